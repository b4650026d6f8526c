/*
 * Downloads a file from a URL either in one request or as several byte-range parts fetched on
 * separate threads, then combines the part files into the output file in index order. download
 * splits totalSize into ranges, builds a DownloadPart per range, calls showProgress, starts one
 * thread per part and polls status and progress every 50 ms until all parts finish or one fails.
 * showProgress and updateProgress may start a background poller that pushes the averaged
 * percentage to a progress dialog each second, and hideProgress dismisses it. The static
 * progressShown flag is shared by every instance and stops the dialog from being started twice.
 */
package app.bitmap;

import app.analytics.Analytics;
import app.bundles.AssetBundleManager;
import app.collections.ObjectList;
import app.collections.ObjectMap;
import app.utility.Logger;
import app.utility.Utility;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.riextensions.ui.dialogbox.implementations.ProgressDialog;
import com.taltavik.riextensions.utilities.NetworkUtils;

import java.util.Map;

public class ChunkedDownloader {
    /**
     * Number of parts, set by the constructor and lowered by download when parts would fall below
     * minChunkSize; the lowered value stays for later calls. Every progress average divides by it,
     * so it must match the size of chunks.
     */
    public int chunkCount = 1;
    /**
     * 512,000 bytes (500 * 1024); download lowers chunkCount so each part reaches at least this
     * size whenever totalSize allows it.
     */
    public final long minChunkSize;
    /**
     * Rebuilt by each chunked download with one DownloadPart per index from 0 to chunkCount - 1;
     * the pollers read it from other threads.
     */
    public ObjectList chunks;

    /**
     * Static, so it is shared by all downloaders: only one progress display is started until
     * hideProgress clears it.
     */
    public static boolean progressShown;

    /**
     * Average part progress, written only by the chunked wait loop in download.
     */
    public int downloadedPercent;
    /**
     * Handed to each DownloadPart as its cancelSignal when download builds the parts.
     */
    public SoundPredicate listener;
    /**
     * Copied into each part's usePost field when the parts are built; a later change does not
     * reach parts already created.
     */
    public boolean paused;
    /**
     * Passed to each part as params; it stays null unless set before download is called.
     */
    public Map headers;

    /**
     * The requested count goes through MathUtil.clamp with the bounds 1 and 10; headers starts
     * null.
     */
    public ChunkedDownloader(int chunkCount) {
        this.minChunkSize = 500 * 1024;
        this.chunkCount = (int) MathUtil.clamp(1, 10, chunkCount);
        headers = null;
    }

    /**
     * Sends a downloadShown analytics event with the bundle name and both flags. showProgress
     * passes false and updateProgress passes true for isShownBeforeThrsh, which is sent under the
     * key isForegroundToBackground.
     */
    public final void sendDownloadShown(String bundleName, boolean isNotificationMode, boolean isShownBeforeThrsh) {
        ObjectMap args = new ObjectMap();
        args.put("isForegroundToBackground", isShownBeforeThrsh);
        args.put("bundle", bundleName);
        args.put("isBackground", isNotificationMode);
        Analytics.send("downloadShown", args, false);
    }

    /**
     * Returns true only when the file was fetched and written. A null direct fetch, any part with
     * status 3 or 4, or any exception gives false. The call blocks the calling thread until the
     * parts finish, sleeping between polls.
     */
    public boolean download(String fileName, String url, FileHandle outputFile, long totalSize, boolean isNotificationMode) {
        try {
            // Direct mode fetches the whole URL in one request and hands the bytes to
            // AssetBundleManager.cacheBytes; no parts, threads or progress display are used, and
            // totalSize is ignored.
            if (GameStats.isDirectDownload()) {
                byte[] bytes = NetworkUtils.fetchBytes(url);
                if(bytes == null)
                    return false;
                else {
                    AssetBundleManager.cacheBytes(outputFile.u(), bytes);
                    return true;
                }
            } else {
                // Lowers chunkCount so that parts are not smaller than minChunkSize. Example:
                // totalSize 1,200,000 with chunkCount 4 gives 300,000 per part, below 512,000, so
                // chunkCount becomes 1,200,000 / 512,000 = 2 and each part is 600,000 bytes. Any
                // totalSize under 512,000 yields 0 here, which is raised to 1.
                if (totalSize / chunkCount < minChunkSize) {
                    chunkCount = (int) (totalSize / minChunkSize);
                    if (chunkCount == 0) chunkCount = 1;
                }
                // Integer division; whatever is left over goes to the last part.
                final long chunkSize = totalSize / chunkCount;

                chunks = new ObjectList();
                for (int i = 0; i < chunkCount; i++) {
                    // Ranges are inclusive. Example: totalSize 10,000,003 in 3 parts gives
                    // chunkSize 3,333,334 and the ranges 0..3,333,333, 3,333,334..6,666,667 and
                    // 6,666,668..10,000,002, where the last end is moved from 10,000,001 to cover
                    // the leftover byte.
                    long start = i * chunkSize;
                    long endPos = start + chunkSize - 1;
                    if (i == chunkCount - 1) {
                        endPos = totalSize - 1;
                    }

                    DownloadPart part = null;
                    // Each part gets its own file, named from outputFile.u() plus .tmp and the
                    // part index, so no two parts share a temp file and they can be combined later
                    // by index.
                    part = new DownloadPart(url, Gdx.e.i(outputFile.u() + ".tmp" + i), start, endPos);
                    part.usePost = paused;
                    part.params = headers;
                    part.cancelSignal = listener;
                    chunks.add(part);
                }

                // Called before any download thread starts, so its progress check sees parts that
                // have not begun running.
                showProgress(fileName, isNotificationMode, chunks, totalSize);

                for (int i = 0; i < chunkCount; i++) {
                    final DownloadPart part = (DownloadPart) chunks.get(i);
                    // One thread per part. An exception from part.download sets status 3, which
                    // the wait loop reads as failure, so a throwing part ends the download with
                    // false instead of leaving the loop waiting.
                    Thread downloadThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                part.download();
                            } catch (Exception e) {
                                e.printStackTrace();
                                part.status = 3;
                            }
                        }
                    });
                    downloadThread.start();
                }

                //waiting until all chunks are downloaded
                while (true) {

                    //Checking download status of each chunk
                    boolean finished = true;
                    // Rebuilt from zero on every pass. The parts' progress is summed, then divided by
                    // chunkCount, so three parts at 90, 60 and 30 give 180 / 3 = 60.
                    downloadedPercent = 0;

                    for (int i = 0; i < chunkCount; i++) {
                        DownloadPart ch = (DownloadPart) chunks.get(i);
                        downloadedPercent += ch.progress;

                        // Status 3 or 4 in any part ends the download at once with false, and any
                        // status other than 2 means a part is still running. Only a pass that sees
                        // status 2 in every part leads to combining.
                        if (ch.status == 4 || ch.status == 3) {
                            hideProgress(isNotificationMode);
                            return false;
                        } else if (ch.status != 2) {
                            finished = false;
                        }
                    }
                    downloadedPercent /= chunkCount;

                    //if finished, then join parts
                    if (finished) {
                        // Before combining, waits for the j() check on every part file to pass,
                        // polling every 16 ms. waitStart counts milliseconds slept; the loop gives
                        // up once it passes 2000, after 126 sleeps, and combines the parts even if
                        // some check is still false.
                        long waitStart = 0;
                        while(true)
                        {
                            boolean done = true;
                            for (int i = 0; i < chunkCount; i++) {
                                if(!((DownloadPart)chunks.get(i)).file.j())
                                    done = false;
                            }
                            if(done || waitStart > 2000)
                                break;
                            else
                            {
                                GameStats.sleep(16);
                                waitStart += 16;
                            }
                        }

                        // Parts are handled in index order, which matches their ascending byte
                        // ranges. The first call to H passes false and every later one passes
                        // true, and each part file gets e() right after it is passed to H.
                        for (int j = 0; j < chunkCount; j++) {
                            DownloadPart p = (DownloadPart) chunks.get(j);
                            if(j == 0)
                                outputFile.H(p.file.x(), false);
                            else
                                outputFile.H(p.file.x(), true);
                            p.file.e();
                        }

                        // Hidden before returning true, which clears progressShown for the next
                        // download when not in notification mode.
                        hideProgress(isNotificationMode);
                        if(!GameManager.isSilent())
                            System.out.println("[ABM-E][CLD] File successfully downloaded: " + url);
                        return true;
                    }

                    // 50 ms between status passes.
                    GameStats.sleep(50);
                }

            }
        } catch (Exception e) {
            // Any exception in either mode ends in false, and the progress display is hidden
            // on this path.
            e.printStackTrace();
            hideProgress(isNotificationMode);
        }
        return false;
    }

    /**
     * Does nothing when isNotificationMode is true, matching showProgress, which only sets
     * progressShown when it is false. The dialog is dismissed only when GameStats reports dialog
     * mode and not notification mode, and ProgressDialog.hide runs through
     * Utility.runOnMainThread.
     */
    public void hideProgress(boolean isNotificationMode) {
        if (!isNotificationMode) {
            progressShown = false;
            if (!GameStats.isNotificationMode() && GameStats.isDialogMode()) {
                if(!GameManager.isSilent())
                    System.out.println("[ABM-E][CLD] Hiding progress bar");
                Utility.runOnMainThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialog.hide();
                    }
                }));
            }
        }
    }

    /**
     * Same flow as showProgress, but it reads the chunks field, requires it to be non-null and
     * non-empty, and reports isShownBeforeThrsh as true. It can bring up the display for a
     * download already running, and returns early once progressShown is set.
     */
    public void updateProgress(String fileName, boolean isNotificationMode) {
        if (!isNotificationMode && chunks != null && chunks.size() != 0) {
            if(!progressShown)
            {
                int percent = 0;
                for (int i = 0; i < chunkCount; i++) {
                    percent += ((DownloadPart) chunks.get(i)).progress;
                }
                percent /= chunkCount;
                // Example: parts at 100, 100 and 95 average 295 / 3 = 98, so the display is
                // started; at 100, 100 and 98 the average is 99, nothing is shown and
                // progressShown stays false.
                if (percent < 99) {
                    sendDownloadShown(fileName, isNotificationMode, true);

                    // Set before any poller starts, so a later call returns early instead of
                    // starting another one.
                    progressShown = true;
                    try {
                        // The isNotificationMode argument is already false here; these branches
                        // choose their behaviour from the global GameStats mode instead.
                        if (GameStats.isNotificationMode()) {
                            // Polling download progress until it completes or fails
                            Thread progressListener = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Notification-mode poller: once a second it averages
                                        // progress and stops at 99 or at the first part with
                                        // status 3 or 4; it updates no display.
                                        while (true) {
                                            boolean finished = false;
                                            int percent = 0;

                                            for (int i = 0; i < chunkCount; i++) {
                                                DownloadPart ch = (DownloadPart) chunks.get(i);
                                                percent += ch.progress;
                                                if (ch.status == 4 || ch.status == 3) {
                                                    finished = true;
                                                    break;
                                                }
                                            }
                                            percent /= chunkCount;

                                            if (percent >= 99) {
                                                break;
                                            }

                                            if (finished) {
                                                break;
                                            }
                                            GameStats.sleep(1000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            progressListener.start();
                        } else if (GameStats.isDialogMode()) {
                            // Showing AAndroid progress dialog
                            ProgressDialog.show();


                            Thread progressListener = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Dialog poller: each second it posts the average to
                                        // ProgressDialog on the main thread, then stops at 99 or
                                        // when any part has status 3 or 4. The post comes before
                                        // both exit checks, so the final value is still sent.
                                        while (true) {
                                            boolean finished = false;
                                            int percent = 0;
                                            for (int i = 0; i < chunkCount; i++) {
                                                DownloadPart ch = (DownloadPart) chunks.get(i);
                                                percent += ch.progress;
                                                if (ch.status == 4 || ch.status == 3) {
                                                    finished = true;
                                                }
                                            }
                                            percent /= chunkCount;

                                            final int finalPercent = percent;
                                            Utility.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ProgressDialog.getInstance().setProgress(finalPercent);
                                                }
                                            });
                                            Logger.log("Setting progress of AAndroid progress dialog " + finalPercent);
                                            if (percent >= 99) {
                                                break;
                                            }
                                            if (finished) {
                                                break;
                                            }
                                            GameStats.sleep(1000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            progressListener.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Called from download with the parts just built; its pollers read the chunks parameter rather
     * than the field, and it reports isShownBeforeThrsh as false.
     */
    public final void showProgress(String fileName, boolean isNotificationMode, ObjectList chunks, long totalSize) {
        if (!isNotificationMode) {
            if(!progressShown)
            {
                int percent = 0;
                for (int i = 0; i < chunkCount; i++) {
                    percent += ((DownloadPart) chunks.get(i)).progress;
                }
                percent /= chunkCount;
                // Uses the same 99 threshold as the pollers' exit test, so a display is not
                // started for a download the pollers would treat as finished.
                if (percent < 99) {
                    sendDownloadShown(fileName, isNotificationMode, false);

                    progressShown = true;
                    try {
                        if (GameStats.isNotificationMode()) {
                            // Polling download progress until it completes or fails
                            Thread progressListener = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        while (true) {
                                            boolean finished = false;
                                            int percent = 0;

                                            for (int i = 0; i < chunkCount; i++) {
                                                DownloadPart ch = (DownloadPart) chunks.get(i);
                                                percent += ch.progress;
                                                if (ch.status == 4 || ch.status == 3) {
                                                    finished = true;
                                                    break;
                                                }
                                            }
                                            percent /= chunkCount;

                                            if (percent >= 99) {
                                                break;
                                            }
                                            
                                            if (finished) {
                                                break;
                                            }
                                            GameStats.sleep(1000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            progressListener.start();
                        } else if (GameStats.isDialogMode()) {
                            // Showing AAndroid progress dialog
                            ProgressDialog.show();


                            Thread progressListener = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        while (true) {
                                            boolean finished = false;
                                            int percent = 0;
                                            for (int i = 0; i < chunkCount; i++) {
                                                DownloadPart ch = (DownloadPart) chunks.get(i);
                                                percent += ch.progress;
                                                if (ch.status == 4 || ch.status == 3) {
                                                    finished = true;
                                                }
                                            }
                                            percent /= chunkCount;

                                            final int finalPercent = percent;
                                            Utility.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ProgressDialog.getInstance().setProgress(finalPercent);
                                                }
                                            });
                                            // Logs each posted value unless
                                            // GameManager.isSilent(); updateProgress logs through
                                            // Logger instead.
                                            if(!GameManager.isSilent())
                                                System.out.println("[ABM-E][CLD] Setting progress of AAndroid progress dialog " + finalPercent);
                                            if (percent >= 99) {
                                                break;
                                            }
                                            if (finished) {
                                                break;
                                            }
                                            GameStats.sleep(1000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            progressListener.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
