package com.taltavik.platform;

/**
 * Same polling as FileDownloader$2, but reads the list from downloader.parts.
 */
class FileDownloader$4 implements Runnable {

    public FileDownloader downloader;

    @Override
    public void run() {
        try {
            while (true) {
                int avgProgress = 0;
                for (int i = 0; i < downloader.partCount; i++) {
                    // Per-part integer division: four parts at 100 give 25 each, total 100; three
                    // give 99, which still ends the loop.
                    avgProgress += (((DownloadPart) downloader.parts.get(i)).progress / downloader.partCount);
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
            // An exception from the list or the bar ends polling after its trace is printed.
            ex.printStackTrace();
        }
    }
}
