package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Polls downloader.parts and pushes the averaged progress to the Android progress dialog until it
 * reaches 99.
 */
class FileDownloader$5 implements Runnable {

    public FileDownloader downloader;

    @Override
    public void run() {
        try {
            while (true) {

                int avgProgress = 0;
                for (int i = 0; i < downloader.partCount; i++) {
                    // Summing per-part quotients: with three parts at 100 the total is 99, which
                    // still ends the loop.
                    avgProgress += (((DownloadPart) downloader.parts.get(i)).progress / downloader.partCount);
                }
                // Final copy so the posted runnable shows this poll's value, not one from a later
                // pass.
                final int progress = avgProgress;
                Utility.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidProgressDialogBox.getInstance().setProgress(progress);
                    }
                });
                Debug.log("Setting progress of AAndroid progress dialog " + progress);

                // The final value is posted before breaking, so the dialog gets it.
                if (progress >= 99) {
                    break;
                }
                PlatformService.sleepThread(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
