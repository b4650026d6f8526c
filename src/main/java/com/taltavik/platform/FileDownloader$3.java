package com.taltavik.platform;

import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Polls the parts and pushes their averaged progress to the Android progress dialog until it
 * reaches 99.
 */
class FileDownloader$3 implements Runnable {

    public ArrayList parts;
    public FileDownloader downloader;

    @Override
    public void run() {
        try {
            while (true) {

                int avgProgress = 0;
                for (int i = 0; i < downloader.partCount; i++) {
                    // Integer division per part: three parts at 100 sum to 99, never 100.
                    avgProgress += (((DownloadPart) parts.get(i)).progress / downloader.partCount);
                }
                // Copied into a final local so the posted runnable shows this poll's value, not a
                // later one.
                final int progress = avgProgress;
                // The dialog is updated through runOnUiThread rather than directly from the
                // polling loop.
                Utility.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidProgressDialogBox.getInstance().setProgress(progress);
                    }
                });
                System.out.println("Setting progress of AAndroid progress dialog " + progress);

                // The reading of 99 is posted before the loop ends, so the dialog receives the
                // final value.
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
