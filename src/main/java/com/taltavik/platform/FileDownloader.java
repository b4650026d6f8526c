package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;

import javax.swing.JProgressBar;

/**
 * A download split into byte-range parts (DownloadPart). The runnables below poll the parts'
 * progress and show it on a desktop progress bar or the Android progress dialog.
 */
public class FileDownloader {
    public int partCount = 1;
    public ArrayList parts;
    /**
     * Desktop progress bar; null where the Android progress dialog shows the progress.
     */
    public JProgressBar progressBar;

    /**
     * Polls part progress and mirrors the average into the progress bar until it reaches 99.
     */
    static class BarProgressPoll implements Runnable {

        public ArrayList parts;
        public FileDownloader downloader;

        @Override
        public void run() {
            try {
                while (true) {
                    int avgProgress = 0;
                    for (int i = 0; i < downloader.partCount; i++) {
                        // Parts are summed first and divided once, so finished parts average to 100,
                        // which meets the stop test.
                        avgProgress += ((DownloadPart) parts.get(i)).progress;
                    }
                    avgProgress /= downloader.partCount;
                    if (downloader.progressBar != null) {
                        downloader.progressBar.setValue(avgProgress);
                        downloader.progressBar.setString(avgProgress + " %");
                    }

                    if (avgProgress >= 99) {
                        break;
                    }

                    PlatformService.sleepThread(1000);
                }
            } catch (Exception ex) {
                // Any exception, such as parts holding fewer entries than partCount, ends polling
                // after the trace.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Polls the parts and pushes their averaged progress to the Android progress dialog until it
     * reaches 99.
     */
    static class DialogProgressPoll implements Runnable {

        public ArrayList parts;
        public FileDownloader downloader;

        @Override
        public void run() {
            try {
                while (true) {

                    int avgProgress = 0;
                    for (int i = 0; i < downloader.partCount; i++) {
                        // Summed first and divided once: parts all at 100 average to 100.
                        avgProgress += ((DownloadPart) parts.get(i)).progress;
                    }
                    avgProgress /= downloader.partCount;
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

    /**
     * Same polling as FileDownloader$2, but reads the list from downloader.parts.
     */
    static class BarPartsProgressPoll implements Runnable {

        public FileDownloader downloader;

        @Override
        public void run() {
            try {
                while (true) {
                    int avgProgress = 0;
                    for (int i = 0; i < downloader.partCount; i++) {
                        // Summed first and divided once: parts all at 100 average to 100, which ends
                        // the loop.
                        avgProgress += ((DownloadPart) downloader.parts.get(i)).progress;
                    }
                    avgProgress /= downloader.partCount;
                    if (downloader.progressBar != null) {
                        downloader.progressBar.setValue(avgProgress);
                        downloader.progressBar.setString(avgProgress + " %");
                    }

                    if (avgProgress >= 99) {
                        break;
                    }

                    PlatformService.sleepThread(1000);
                }
            } catch (Exception ex) {
                // An exception from the list or the bar ends polling after its trace is printed.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Polls downloader.parts and pushes the averaged progress to the Android progress dialog until it
     * reaches 99.
     */
    static class DialogPartsProgressPoll implements Runnable {

        public FileDownloader downloader;

        @Override
        public void run() {
            try {
                while (true) {

                    int avgProgress = 0;
                    for (int i = 0; i < downloader.partCount; i++) {
                        // Summed first and divided once: with all parts at 100 the average is 100,
                        // which ends the loop.
                        avgProgress += ((DownloadPart) downloader.parts.get(i)).progress;
                    }
                    avgProgress /= downloader.partCount;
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

    /**
     * Only dismisses the Android progress dialog; wrapped as a Runnable so it can be posted to another
     * thread.
     */
    static class DialogDismiss implements Runnable {

        @Override
        public void run() {
            AndroidProgressDialogBox.dismiss();
        }
    }
}
