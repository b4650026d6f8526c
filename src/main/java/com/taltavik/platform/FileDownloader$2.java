package com.taltavik.platform;

/**
 * Polls part progress and mirrors the average into the progress bar until it reaches 99.
 */
class FileDownloader$2 implements Runnable {

    public ArrayList parts;
    public FileDownloader downloader;

    @Override
    public void run() {
        try {
            while (true) {
                int avgProgress = 0;
                for (int i = 0; i < downloader.partCount; i++) {
                    // Each part is divided before summing, so three finished parts give 33 + 33 +
                    // 33 = 99, which still meets the stop test.
                    avgProgress += (((DownloadPart) parts.get(i)).progress / downloader.partCount);
                }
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
