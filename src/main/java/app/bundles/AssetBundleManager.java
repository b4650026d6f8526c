package app.bundles;

import android.content.Context;

import app.bitmap.AssetListReader;
import app.bitmap.CountdownTimer;
import app.bitmap.GameManager;
import app.bitmap.ChunkedDownloader;
import app.bitmap.MathUtil;
import app.bitmap.Clock;
import app.bitmap.DeferredTask;
import app.collections.ObjectList;
import app.collections.ObjectMap;
import app.collections.ConcurrentObjectMap;
import app.collections.HashObjectMap;
import app.utility.Logger;
import app.utility.Preferences2;
import app.utility.Utility;
import config.GameConfig;
import analytics.Analytics;
import ads.AdSessionManager;
import com.taltavik.riextensions.ExtensionManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetBundleManager {
    /**
     * Bundles that setMarker pins with "-999" and that deleteLru never evicts; replaced from the
     * platform in initialize.
     */
    public static ObjectMap excludedBundles = new ObjectMap();
    /**
     * Bundle lists read from the platform in initialize; entries use "/" as separator, while every
     * key stored in the maps below uses "_" in its place.
     */
    public static String[] primaryBundles, secondaryBundles, preloadBundles, allBundles;
    /**
     * Last bundle handled by updateAccessBuffer, which skips recording an access again while the
     * same bundle stays current.
     */
    public static String currentBundle;
    /**
     * Bundle name to checksum of its extracted copy; containing a key is what isPreloaded means.
     * Null before initialize and after reset, which is how isInitialized detects a fresh start.
     */
    public static ConcurrentObjectMap downloadedChecksums;
    /**
     * Ordered from least to most recently opened, since updateAccessBuffer removes a name and
     * appends it again; saved as a comma-separated list under "access_buffer".
     */
    public static ObjectList accessBuffer;
    /**
     * Preload bundles whose extracted copy was deleted; startPreloading does not bring these back
     * on its own. Saved under "delete_buffer".
     */
    public static ObjectList deleteBuffer;
    /**
     * Bundles a foreground caller asked for while a background download of them was already
     * running; downloadFromServer uses it to switch views or report failure for that caller.
     */
    public static HashObjectMap foregroundPreloads;
    /**
     * Zip name ("name.zip") to Integer byte size as returned by fetchBundleSizes; recordAccess
     * sums these to size the upcoming chain, and an empty map makes notifyListeners fetch again.
     */
    public static ObjectMap serverSizes = new ObjectMap();
    /**
     * Single-threaded, so file deletions queued by finishDownload and deleteHandleAsync run one
     * after another off the caller's thread.
     */
    public static ExecutorService ioExecutor;
    /**
     * View id to switch to when the named bundle finishes downloading; scheduleDownload keeps only
     * the first registration per bundle.
     */
    public static HashObjectMap viewIdsByBundle = new HashObjectMap();
    /**
     * View object refreshed with update() before the switch to the id in viewIdsByBundle; removed
     * once used.
     */
    public static HashObjectMap viewsByBundle = new HashObjectMap();
    /**
     * In order: bundles with a preload under way, ChunkedDownloader per downloading bundle,
     * "name.zip" to the following zip names, checksums from the default bundle list, and bundles
     * whose downloadChain is running.
     */
    public static HashObjectMap preloadingMap, bundleDownloads, bundleChains, expectedChecksums, chainInProgress;
    /**
     * Lets reportFailure show a single failure dialog; cleared when one is shown and set again by
     * the dialog's posted runnable.
     */
    public static boolean offlineMessageAllowed = true;
    /**
     * Single-threaded, so chain prefetches queued by ensureBundle never overlap.
     */
    public static ExecutorService chainExecutor;
    /**
     * Runs the boot analytics task and size fetches when Clock.needsBackgroundFetch; reset
     * replaces it with a fresh executor.
     */
    public static ExecutorService bootExecutor;
    /**
     * String form of the last JSON handed to verifyChecksums.
     */
    public static String lastJson;
    public static NetJavaImpl netClient;
    /**
     * Ordered bundle names ("/" form) consulted after the primary and secondary lists by
     * resolveBundleName, fetchBundleSizes and recordAccess.
     */
    public static ObjectList chainOrder = new ObjectList();
    /**
     * Web only: path to downloaded zip bytes, so that checksum and unzip can reuse the bytes
     * instead of reading the file again.
     */
    public static final ConcurrentObjectMap byteCache = new ConcurrentObjectMap();
    /**
     * Id of the thread that holds the web download gate, or -1 when it is free.
     */
    public static volatile long gateOwnerThread = -1L;
    /**
     * Re-entry count of the gate owner, and the number of foreground callers waiting, which makes
     * background callers hold back.
     */
    public static volatile int webGateDepth = 0, webGatePending = 0;
    /**
     * Time and heap of the previous memory probe; logMemProbe reports the change since then, and
     * logMemProbeStart clears both.
     */
    public static long lastMemProbeTime;
    public static long lastHeapBytes = -1L;
    /**
     * Receivers of onBundleLoaded, created lazily by addListener; each entry is cast to
     * AnimationBase.
     */
    public static ObjectList listeners;
    public static String preloadedBundlesKey = "preloaded_assets_bundles";
    /**
     * Internal paths known to exist, so resolveHandle can skip a file system check;
     * checkAndPreload clears it once it holds more than 150 entries.
     */
    public static ObjectMap fileExistsCache;
    /**
     * Preference key holding the serialized download state written by persistDownloadState and
     * read by restoreDownloadState.
     */
    public static String doubleBufferKey = preloadedBundlesKey + "_double_buffer";
    public static ObjectList pendingBundles = new ObjectList();
    public static String statusMessage = "";
    /**
     * False until verifyChecksums has compared stored checksums with the server's; startPreloading
     * waits on it.
     */
    public static boolean configReady = true;
    /**
     * Volatile because other threads poll it while initialize runs; it is set only as the last
     * step.
     */
    public static volatile boolean initDone = false;
    public static boolean enabled;
    /**
     * Guards fileExistsCache, which the render thread and loader threads both read and write.
     */
    public static final Object lock = new Object();
    /**
     * Maximum number of following bundles buildChainMap stores for each bundle.
     */
    public static int chainLength = 10;
    /**
     * Bundle to marker string: "0" when new, raised by recordAccess, and "-999" for pinned bundles
     * that are never aged.
     */
    public static ConcurrentObjectMap markers;
    /**
     * Download-buffer caps in MB for regular players and for subscribers; the setters clamp these
     * on web.
     */
    public static int downloadBufferMb = 250, downloadBufferSubscriberMb = 250;
    /**
     * Played-buffer caps in MB that deleteLru keeps the access buffer under.
     */
    public static int playedBufferMb = 150, playedBufferSubscriberMb = 150;
    /**
     * Earliest time at which yieldCpu may sleep again.
     */
    public static long nextYieldTime = 0;
    /**
     * Marker value at which recordAccess deletes a bundle outside the access buffer and the
     * upcoming chain.
     */
    public static int maxMarkerBeforeDelete = 3;
    /**
     * Single-threaded, so access-buffer updates and LRU deletions never run at the same time.
     */
    public static ExecutorService accessExecutor;
    /**
     * Set on the first benchmark run so the 8 MiB probe happens at most once per process.
     */
    public static boolean md5Benchmarked = false;
    /**
     * View id that the next ensureBundle for a missing bundle attaches to its download; -1 when
     * none is waiting.
     */
    public static int pendingViewId = -1;
    /**
     * Web only: bundle to Long extracted bytes, used instead of walking folders; saved as
     * "name,bytes|..." under "extracted_bundle_sizes".
     */
    public static ConcurrentObjectMap extractedSizes;
    /**
     * Preload bundles downloaded at least once; startPreloading treats these as background bundles
     * and does not force them at startup.
     */
    public static ObjectList backgroundHistory;
    public static String backgroundHistoryKey = "background_preloaded_bundles_history";

    /**
     * Runs the MD5 throughput probe, which only acts on web and only once.
     */
    public static void benchmark() {
        runMd5Benchmark();
    }

    /**
     * Downloaded bundle names together with the same names as a "|"-joined list of zip names;
     * produced by buildChainEntries.
     */
    public static class BundleChain {
        public String[] bundleNames;
        public String zipList;

        public BundleChain(String[] bundleNames, String zipList) {
            this.bundleNames = bundleNames;
            this.zipList = zipList;
        }
    }

    /**
     * Rebuilds all bundle state from the platform lists and preferences. Prior download state must
     * be restored before pruneSizeLedger, because that drops ledger entries for bundles that are
     * not recorded. The merged state is then saved back, boot analytics and a size fetch for the
     * primary bundles are started, and initDone is set last so that threads waiting on it see
     * complete state.
     */
    public static void initialize(boolean showUpdate) {
        ensureBootExecutor();
        serverSizes = new ObjectMap();

        ensureNetClient();
        fileExistsCache = new ObjectMap();
        configReady = false;
        expectedChecksums = new HashObjectMap();
        primaryBundles = GameManager.platform.getPrimaryBundles();
        secondaryBundles = GameManager.platform.getSecondaryBundles();
        preloadBundles = GameManager.platform.getPreloadBundles();
        allBundles = GameManager.platform.getAllBundles();
        excludedBundles = GameManager.platform.getExcludedBundles();
        // Off desktop, values are copied from the GameManager store into the separate non-cloud
        // preference store; migratePref copies a key only when its stored value differs from the
        // given default.
        if (!Clock.isDesktop()) {

            migratePref(preloadedBundlesKey, null);
            // The default passed here is whatever the non-cloud store already holds under the old
            // key, and the old key is removed right after.
            migratePref(doubleBufferKey, readSetting(preloadedBundlesKey, null));
            Utility.removePrefKey(preloadedBundlesKey, "com.taltavik.non_cloud_prefs");
            migratePref("delete_buffer", "");
            migratePref("access_buffer", "");
            migratePref("bundle_cache_counter", "");
            migratePref(backgroundHistoryKey, "");
        }
        // Fresh maps for this session; any lists built by a previous initialize are dropped.
        ChunkedDownloader.progressShown = false;
        offlineMessageAllowed = true;
        pendingBundles = new ObjectList();
        foregroundPreloads = new HashObjectMap();
        downloadedChecksums = new ConcurrentObjectMap();
        preloadingMap = new HashObjectMap();
        markers = new ConcurrentObjectMap();
        bundleDownloads = new HashObjectMap();
        bundleChains = new HashObjectMap();
        backgroundHistory = new ObjectList();
        chainInProgress = new HashObjectMap();
        // Earlier executors are stopped with shutdownNow, which interrupts running tasks, so work
        // queued against the old maps does not touch the new ones.
        try {
            if (ioExecutor != null && !ioExecutor.isShutdown()) ioExecutor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ioExecutor = Executors.newSingleThreadExecutor();
        if (chainExecutor != null) {
            try {
                chainExecutor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        chainExecutor = Executors.newSingleThreadExecutor();
        try {
            if (accessExecutor != null && !accessExecutor.isShutdown()) accessExecutor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        accessExecutor = Executors.newSingleThreadExecutor();
        // downloadedChecksums was emptied a few lines above, so each bundle in the default list is
        // recorded here with its listed checksum and a pinned "-999" marker, and counts as
        // preloaded without being downloaded.
        if (secondaryBundles != null && secondaryBundles.length > 0) {
            HashObjectMap secondaryBundleMap = AssetListReader.readMap("default_assets_bundles_list.txt");
            Object[] keys = secondaryBundleMap.keys();
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                if (!isPreloaded(key)) {
                    expectedChecksums.put(key, (String) secondaryBundleMap.get(key));
                    recordWithMarker(key, (String) secondaryBundleMap.get(key), true);
                }
            }
        }

        // restoreDownloadState replays saved entries; recordDownloaded keeps the pinned markers
        // set just above because it only sets "0" when no marker exists.
        restoreDownloadState();


        loadDeleteBuffer();
        loadAccessBuffer();
        loadBackgroundHistory();
        loadExtractedSizes();
        pruneSizeLedger();
        persistDownloadState();
        // Sizes are measured off the calling thread because walking extracted folders can be slow;
        // the download buffer is reported as extracted total minus access buffer, e.g. 300 MB
        // extracted and 120 MB accessed gives 180 MB.
        bootExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObjectMap accessSizes = new ObjectMap();
                    float accessBufferSizeMb = measureAccessBuffer(getAccessBuffer(), accessSizes);
                    float extractedMb = getExtractedMb();
                    logMemProbeStart("boot.abm-initialized extracted=" + extractedMb + "MB", -1L);
                    benchmark();
                    ObjectMap eventMap = new ObjectMap();
                    eventMap.put("BUNDLE_ACCESSED_BUFFER_SIZE_MB", "" + accessBufferSizeMb);
                    eventMap.put("BUNDLE_DOWNLOAD_BUFFER_SIZE_MB", "" + (extractedMb - accessBufferSizeMb));
                    eventMap.put("ASSETS_BUNDLES_EXTRACTED_SIZE_IN_MB", "" + extractedMb);
                    Analytics.logEvent("assetsBundleManager_initialized", eventMap, false);
                } catch (Exception e) {
                }
            }

        });
        // Asks only for primary bundle sizes; notifyListeners asks again including chainOrder if
        // the map is still empty.
        fetchSizesOrQueue(true, false, null);
        initDone = true;
    }

    /**
     * Web only; keeps downloaded zip bytes by path until deleteHandleAsync or unzipBundleWeb
     * evicts them.
     */
    public static void cacheBytes(String path, byte[] bytes) {
        if (!Clock.isWeb() || path == null || bytes == null) return;
        byteCache.put(path, bytes);
    }

    public static void evictCachedBytes(String path) {
        if (!Clock.isWeb() || path == null) return;
        byteCache.remove(path);
    }

    public static byte[] getCachedBytes(String path) {
        if (!Clock.isWeb() || path == null) return null;
        return (byte[]) byteCache.get(path);
    }


    public static void ensureNetClient() {
        // Created once and reused; the argument is the libGDX maximum thread count for this
        // client.
        if (netClient == null) netClient = new NetJavaImpl(20);
    }


    public static void saveState() {
        persistDownloadState();
    }


    // Serializes web downloads to one thread at a time; background requests wait while foreground ones are pending.
    public static boolean acquireWebGate(String bundleName, boolean isBackground) {
        // Off web there is no gate; returning false makes releaseWebGate a no-op for the matching
        // call.
        if (!Clock.isWeb()) return false;
        long tid = Thread.currentThread().getId();
        // Re-entry by the owner only deepens the count, so nested downloads on one thread do not
        // wait on themselves.
        if (gateOwnerThread == tid) {
            webGateDepth++;

            return true;
        }
        // A foreground caller counts itself as pending so that background callers keep waiting
        // while it is queued.
        if (!isBackground) webGatePending++;

        long waitStart = 0;
        try {
            // Polls every 50 ms; after 120000 ms (2400 polls) it takes the gate anyway and logs
            // the wait.
            while (gateOwnerThread != -1L || (isBackground && webGatePending > 0)) {
                if (waitStart >= 120000L) {
                    Logger.log("[ABM-E] web download gate: waited " + waitStart + "ms for " + bundleName + ", proceeding anyway");
                    break;
                }
                Clock.sleep(50);
                waitStart += 50L;
            }
        } finally {
            // In finally so the pending count drops even if the sleep throws.
            if (!isBackground) webGatePending--;
        }
        gateOwnerThread = tid;
        webGateDepth = 1;

        return true;
    }

    public static void releaseWebGate(boolean didAcquire) {
        if (!didAcquire) return;
        // The gate becomes free when the owner's outermost acquire is released; the depth is
        // floored at 0.
        if ((--webGateDepth) <= 0) {
            webGateDepth = 0;
            gateOwnerThread = -1L;
        }
    }

    public static HashObjectMap getBundleChains() {
        return bundleChains;
    }

    /**
     * Clearing downloadedChecksums and initDone makes isInitialized false, so the next
     * isPreloaded, preloadAsset or resolveHandle call runs initialize again.
     */
    public static void reset() {
        fileExistsCache = null;
        lastJson = null;
        downloadedChecksums = null;
        chainInProgress = null;
        configReady = false;
        initDone = false;
        if (bootExecutor != null) bootExecutor.shutdownNow();
        bootExecutor = Executors.newSingleThreadExecutor();
        currentBundle = null;
    }

    public static void ensureAccessSeeded() {
        seedAccessBuffer();
    }

    public static boolean isInitialized() {
        // True as soon as the maps exist, even while initialize is still running, so isPreloaded
        // calls from inside initialize do not start it again.
        return initDone || downloadedChecksums != null;
    }

    /**
     * Web only: sleeps 1 ms at most once every 8 ms so long loops give other work on the thread a
     * turn.
     */
    public static void yieldCpu() {
        if (!Clock.isWeb()) return;
        if (Clock.now() < nextYieldTime) return;
        try {
            Thread.sleep(1);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        nextYieldTime = Clock.now() + 8;
    }

    public static HashObjectMap getExpectedChecksums() {
        return expectedChecksums;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void removeBundle(String bundleName) {
        forgetBundle(bundleName);
    }

    public static boolean isPreloaded(String bundleName) {
        // Initializes on first use, so callers need not order this after initialize themselves.
        if (!isInitialized()) initialize(false);
        return downloadedChecksums.containsKey(bundleName);
    }

    public static void flushBackground() {
        archiveAllToBackground();
    }

    public static boolean isPreloading(String bundleName) {
        if (!isInitialized()) initialize(false);
        return preloadingMap.containsKey(bundleName);
    }

    public static boolean preloadSync(String bundleName, boolean isBackground) {
        return preloadWithRetries(bundleName, isBackground);
    }

    public static void buildChainMap(String ignoreLevel) {
        // Secondary bundles come first and primary bundles follow, so each key chains into the
        // bundles after it in that combined order.
        String[] allArray = new String[primaryBundles.length + secondaryBundles.length];
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(secondaryBundles));
        list.addAll(Arrays.asList(primaryBundles));
        allArray = (String[]) list.toArray(allArray);
        String[] arr = allArray;
        for (int i = 0; i < arr.length; i++) {
            String key = arr[i].replace("/", "_");
            // Array length is the number of bundles left after i, capped at chainLength; e.g. with
            // [a, b, c] and chainLength 10, a maps to [b.zip, c.zip], b to [c.zip] and c to an
            // empty array.
            String[] bundles = new String[chainLength > arr.length - i - 1 ? arr.length - i - 1 : chainLength];
            for (int j = 1; j <= chainLength && i + j < arr.length; j++) {
                try {
                    bundles[j - 1] = (arr[i + j].replace("/", "_") + ".zip").intern();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Keys containing ignoreLevel get no chain entry; null keeps every key.
            if (ignoreLevel == null || !key.contains(ignoreLevel)) {
                bundleChains.put((key + ".zip").intern(), bundles);
            }
        }
    }

    public static void runFetchBundleSizes(boolean includePrimary, boolean includeChain, Runnable callback) {
        fetchBundleSizes(includePrimary, includeChain, callback);
    }

    /**
     * Runs on the render thread so that state changes made by download threads apply in posting
     * order. A bundle fetched again is taken off the delete list, every recorded bundle joins the
     * background history, the new checksum is recorded, and the preload mark is cleared.
     */
    public static void finishDownload(final String bundleName, final String checksum) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                cancelQueuedDelete(bundleName);

                flushBackground();

                recordDownloadedAlias(bundleName, checksum);
                clearPreloadingState(bundleName);

                try {
                    // When the downloaded checksum equals the one from the default list,
                    // resolveHandle serves the internal copy, so the extracted folder is removed
                    // on the io thread; deleteBundle keeps the record because the checksums match.
                    if (getExpectedChecksums().containsKey(bundleName) && checksum.equals(getExpectedChecksums().get(bundleName))) {
                        getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                deleteBundle(bundleName);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Saves after the record so that restarts see the new bundle.
                saveState();
            }
        });
    }

    public static float getBudget() {
        return getBudgetMb();
    }

    /**
     * Runs on accessExecutor so access-buffer edits happen one at a time. For a bundle other than
     * the current one, recordAccess runs only if the bundle is not yet in the access buffer and
     * its marker is absent or not "-999". The bundle is then moved to the tail and the list saved.
     */
    public static void updateAccessBuffer(final String bundleName) {
        accessExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!bundleName.equals(getCurrentBundle())) {
                    try {
                        if (!getAccessBuffer().contains(bundleName) && (markers.containsKey(bundleName) && !((String) markers.get(bundleName)).equals("-999") || (!markers.containsKey(bundleName)))) {

                            recordAccess(bundleName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Remove-then-add moves an existing entry to the tail, which marks it most
                    // recent for deleteLru.
                    getAccessBuffer().remove(bundleName);
                    getAccessBuffer().add(bundleName);
                    // Brackets and spaces are stripped to get the comma-separated form that
                    // loadAccessBuffer splits again.
                    writePref("access_buffer", getAccessBuffer().toString().replace("[", "").replace("]", "").replace(" ", ""));
                    try {
                        System.out.println("[ABM-E]-[DOUBLE_BUFFER][UPDATE] Update Operation - Access Buffer " + getAccessBuffer());
                        try {
                            // Download buffer for the log: every recorded bundle that is not in
                            // the access buffer.
                            Object[] keys = downloadedChecksums.keys();
                            ObjectList accessBuffer = new ObjectList();
                            for (int i = 0; i < keys.length; i++) {
                                accessBuffer.add((String) keys[i]);
                            }

                            accessBuffer.items.removeAll(getAccessBuffer().items);
                            System.out.println("[ABM-E]-[DOUBLE_BUFFER][UPDATE] Update Operation - Download Buffer " + accessBuffer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                }
                // Set even when the bundle was already current, so the next different bundle is
                // compared with this one.
                setCurrentBundle(bundleName);
            }
        });
    }

    public static void markForDelete(String bundle) {
        try {

            // Only preload bundles go on the delete list, and each name appears at most once.
            if (MathUtil.contains(preloadBundles, bundle) && !deleteBuffer.contains(bundle)) {
                deleteBuffer.add(bundle);
                writeSetting("delete_buffer", deleteBuffer.toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Web only and once per process: hashes 8 MiB of generated bytes and prints the time. MB/s is
     * 8000 divided by milliseconds, e.g. 400 ms gives 20; a zero or negative duration prints -1.
     */
    public static void runMd5Benchmark() {
        if (!Clock.isWeb() || md5Benchmarked) return;
        md5Benchmarked = true;
        try {
            final int n = 8 * 1024 * 1024;
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) data[i] = (byte) (i * 31 + 7);
            long t0 = Clock.now();
            MessageDigest d = MessageDigest.getInstance("MD5");
            d.update(data, 0, n);
            byte[] digest = d.digest();
            long dt = Clock.now() - t0;
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < digest.length; i++) {
                sb.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
                sb.append(Character.forDigit((digest[i] & 0xF), 16));
            }
            long mbPerSec = dt <= 0 ? -1 : 8000L / dt;
            System.out.println("[MD5-BENCH] 8MB in " + dt + "ms = ~" + mbPerSec + "MB/s (was 5MB/s) digest=" + sb);
        } catch (Throwable t) {
            System.out.println("[MD5-BENCH] failed: " + t);
        }
    }

    /**
     * Sets "0" only when no marker exists, so a pinned "-999" survives a new download.
     */
    public static void recordDownloaded(String bundle, String checksum) {
        downloadedChecksums.put(bundle, checksum);

        if (!markers.containsKey(bundle)) {
            setMarker(bundle, "0");
        }
    }

    /**
     * Null entries are skipped; each listener is cast to AnimationBase.
     */
    public static void notifyListeners(String bundle) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) != null) {

                    ((AnimationBase) listeners.get(i)).onBundleLoaded(bundle);
                }
            }
        }

        // If sizes were never fetched, a load is taken as a chance to fetch them, this time
        // including chainOrder.
        if (serverSizes.isEmpty()) {
            fetchSizesOrQueue(true, true, null);
        }
    }

    /**
     * Bundles known on the server side are pinned with "-999", others start at "0"; an existing
     * marker is left alone.
     */
    public static void recordWithMarker(final String bundle, final String checksum, final boolean preloadedOnServer) {
        downloadedChecksums.put(bundle, checksum);

        if (!markers.containsKey(bundle)) {
            if (preloadedOnServer) {
                setMarker(bundle, "-999");
            } else {
                setMarker(bundle, "0");
            }
        }
    }

    /**
     * isForesReference picks between a download on a new thread and one on the calling thread; the
     * result follows preloadAsset's rule.
     */
    public static boolean tryPreload(String bundleName, boolean isBackground, boolean isForesReference) {
        return preloadAsset(bundleName, isBackground, isForesReference, null);
    }

    /**
     * Only names in preloadBundles are kept, each once; the list is saved by
     * archiveAllToBackground.
     */
    public static void addToBackground(String name) {
        try {
            boolean bundleExist = MathUtil.contains(preloadBundles, name);

            if (!backgroundHistory.contains(name) && bundleExist) {
                backgroundHistory.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the bundle is already preloaded or a zip found in internal or local
     * storage was unpacked.
     * A started download, including a synchronous one that succeeds, returns false. Callers see
     * success on a later call, after finishDownload's posted record has run.
     */
    public static boolean preloadAsset(String assetBundleName, final boolean isBackground, boolean isForesReference, final JsonValue jsonValue) {
        if (!isInitialized()) initialize(false);
        // "a/b.zip" gives zippedBundle "a/b" for file paths and bundleName "a_b" as the map key.
        final String zippedBundle = assetBundleName.replace(".zip", "");
        final String bundleName = zippedBundle.replace("/", "_");
        try {
            if (isPreloaded(bundleName)) {
                if (Logger.debug) System.out.println("[ABM-E] Asset Bundle already preloaded:" + bundleName);
                return true;
            } else if (preloadingMap.containsKey(bundleName)) {
                if (!isBackground) {
                    foregroundPreloads.put(zippedBundle, zippedBundle);
                    ChunkedDownloader downloader = (ChunkedDownloader) bundleDownloads.get(bundleName);
                    if (downloader != null) downloader.updateProgress(bundleName, false);
                    if (Logger.debug) System.out.println("[ABM-E] Preloading on foregroud:" + bundleName);
                }
                if (Logger.debug) System.out.println("[ABM-E] Asset Bundle already preloading:" + bundleName);
                return false;
            } else {
                if (Logger.debug) System.out.println("[ABM-E] Preloading Asset bundle:" + bundleName);
                // Marked before any file work so that concurrent callers take the branch above.
                markPreloading(bundleName, "");

                // A zip shipped with the app is unpacked first; when unpacking fails the local
                // copy and then the server are tried.
                FileHandle file = Gdx.files.internal("assets_bundles/" + zippedBundle + ".zip");
                if (file.exists()) {
                    if (Logger.debug) System.out.println("[ABM-E] Asset bundle found in internal storage: " + zippedBundle);
                    if (!isPreloaded(bundleName)) {
                        if (unzipBundle(file, Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator, bundleName)) {
                            finishDownload(bundleName, "");
                            notifyListeners(bundleName);
                            return true;
                        } else {
                            if (Logger.debug) System.out.println("[ABM-E] Asset bundle unzip failed: " + zippedBundle);
                        }
                    }
                }

                // A zip left in local storage is deleted whether or not it unpacked, so a broken
                // file cannot block later attempts.
                file = Gdx.files.local("assets_bundles/" + zippedBundle + ".zip");
                if (file.exists()) {
                    if (Logger.debug) System.out.println("[ABM-E] Asset bundle found in local storage: " + zippedBundle);
                    if (!isPreloaded(bundleName)) {
                        if (unzipBundle(file, Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator, bundleName)) {
                            finishDownload(bundleName, "");
                            notifyListeners(bundleName);
                            file.delete();
                            return true;
                        }
                    }
                    if (Logger.debug) System.out.println("[ABM-E] Asset bundle unzip failed, deleting...: " + zippedBundle);
                    file.delete();

                }

                // The download runs on a new thread that notifies listeners when it ends;
                // otherwise it runs on the calling thread and blocks it for up to three tries.
                if (isForesReference) {

                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadBundle(zippedBundle, bundleName, isBackground, jsonValue);
                            notifyBundleReady(bundleName);

                        }
                    })).start();
                } else {
                    downloadFromServer(zippedBundle, bundleName, isBackground, jsonValue);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void markPreloading(String bundle, String tip) {
        preloadingMap.put(bundle, tip);
    }

    public static void scheduleDownload(String bundleName, int gameViewId, FrameSource gameView, boolean isForesReference, JsonValue jsonValue) {
        // First registration wins, so a later request does not replace the view chosen by the
        // first.
        if (gameViewId != -1 && !viewIdsByBundle.containsKey(bundleName)) {
            viewIdsByBundle.put(bundleName, gameViewId);
        }
        if (gameView != null && !viewsByBundle.containsKey(bundleName)) {
            viewsByBundle.put(bundleName, gameView);
        }
        preloadIfAbsent(bundleName, false, true, jsonValue);


    }

    /**
     * Empty values become "0"; keys containing "mockStore" and bundles in excludedBundles are
     * always pinned to "-999". Only unpinned values are logged.
     */
    public static void setMarker(String key, String newValue) {

        if (newValue.isEmpty()) newValue = "0";
        if (!key.contains("mockStore")) {
            if (excludedBundles != null && excludedBundles.containsKey(key)) {
                newValue = "-999";
            }
        } else {
            newValue = "-999";

        }
        markers.put(key, "" + newValue);
        if (!newValue.equals("-999")) {
            System.out.println("[ABM-E]-[DOUBLE_BUFFER][marker] adding " + key + " count " + newValue);
        }
    }

    /**
     * Prefetches the bundles chained after currentBundle while the download buffer (extracted
     * total minus access buffer) stays under getMaxDownloadMb. Example with a 250 MB cap: 300 MB
     * extracted and 120 MB accessed gives 180 MB, so downloading goes on; at 250 MB or more it
     * stops. Each download runs on this thread, so the method blocks until the chain is done or
     * the budget is reached.
     */
    public static void downloadChain(String currentBundle) {
        ObjectMap accessSizes = new ObjectMap();
        float accessBufferSizeMb = measureAccessSize(accessBuffer, accessSizes);

        float extractedSizeMb = measureExtractedMb();

        float downloadBufferSizeMb = extractedSizeMb - accessBufferSizeMb;
        if (Logger.debug)
            System.out.println("[ABM-E]-[DOUBLE_BUFFER][CHAINING] access_buffer_size = " + accessBufferSizeMb + ", download_buffer_size = " + downloadBufferSizeMb + " ,assets_bundles_extracted_size = " + extractedSizeMb);
        if (downloadBufferSizeMb >= getMaxDownloadMb()) {
            Logger.log("[ABM-E]-[DOUBLE_BUFFER] unable to download chain..." + downloadBufferSizeMb + " Download buffer Size exceed by = " + (getMaxDownloadMb() - downloadBufferSizeMb) + "MB" + " ,  bundle = " + currentBundle);

            return;
        }
        // Chain keys carry ".zip", matching the keys written by buildChainMap.
        String[] chain = (String[]) bundleChains.get(currentBundle + ".zip");
        if (chain == null) {
            Logger.log("[ABM-E]-[DOUBLE_BUFFER][CHAINING] no chain entry for " + currentBundle + ".zip" + ", chain map size = " + bundleChains.size());
        }
        if (chain != null) {
            for (final String chainedBundle : chain) {

                if (!isPreloaded(chainedBundle.replace(".zip", "")) && !isPreloading(chainedBundle.replace(".zip", ""))) {
                    Logger.log("[ABM-E]  Is Preloaded " + isPreloaded(chainedBundle.replace(".zip", "")) + " Is Preloading" + isPreloading(chainedBundle.replace(".zip", "")));
                    // Background and not on a new thread, so the download completes on this thread
                    // before sizes are measured again.
                    preloadIfMissing(chainedBundle.replace(".zip", ""), true, false);
                    downloadBufferSizeMb = measureExtractedMb() - accessBufferSizeMb;
                    if (downloadBufferSizeMb >= getMaxDownloadMb()) {
                        Logger.log("[ABM-E] max directory size exceeded " + downloadBufferSizeMb + " Diff = " + (getMaxDownloadMb() - downloadBufferSizeMb));
                        return;

                    }
                    // The check is posted after the runnable that finishDownload posted, so it
                    // runs after the record is made; a bundle still not preloaded then means the
                    // download failed and the chain stops.
                    final boolean[] done = {false};
                    final boolean[] interrupted = {false};
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            if (!AssetBundleManager.isPreloaded(chainedBundle.replace(".zip", ""))) {
                                Logger.log("[ABM-E]-[DOUBLE_BUFFER] Chained Bundle download interrupted.." + chainedBundle.replace(".zip", ""));
                                interrupted[0] = true;
                            }
                            done[0] = true;
                        }
                    });
                    // Busy-waits in 2 ms steps for the render thread; this thread must therefore
                    // not be the render thread.
                    while (!done[0]) {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (interrupted[0]) {
                        return;
                    }
                }
            }

            // Continues from the last bundle of this chain; e.g. a chain for "a" holding ten
            // bundles ending in "k" continues with k's chain. It stops when the budget is reached,
            // a chain is missing or has fewer than two entries, or a download is interrupted.
            if (measureExtractedMb() - accessBufferSizeMb < getMaxDownloadMb() && chain.length > 1) {
                downloadChain(chain[chain.length - 1].replace(".zip", ""));
            }
        }
    }

    /**
     * A bundle counts as foreground until it enters backgroundHistory.
     */
    public static boolean isForegroundBundle(String bundle) {
        if (!backgroundHistory.contains(bundle)) {
            return true;
        }
        return false;
    }

    /**
     * Makes up to three attempts with 3 s between them: it gets the bundle's URL, checksum and
     * size (from jsonData or a POST), preloads dependencies, downloads through the web gate,
     * checks the MD5, unpacks, and switches to a view registered for the bundle. Failures clear
     * the preloading mark so later calls can try again; foreground callers get a failure dialog.
     */
    public static void downloadFromServer(final String zippedBundle, final String bundleName, final boolean isBackground, final JsonValue jsonData) {
        boolean isShown = false;
        String statusResponse = "";
        int tries = 3;
        while (tries > 0) {
            isShown = false;
            try {
                // Without a network connection the attempt only counts down; the bundle is given
                // up only on the last try.
                if (!Clock.isDesktop() && !Utility.isNetworkConnected()) {

                    if (tries <= 1) {
                        if (Logger.debug)
                            System.out.println("[ABM-E] Max tries over..no internet" + bundleName + " is On bg " + isBackground + " TID " + Thread.currentThread().getId());
                        if (!isBackground) reportFailure(bundleName, 3, "");
                        clearPreloadingState(bundleName);
                        statusResponse = "noInternet";
                        break;
                    }
                } else {
                    String hitResponse = null;
                    JsonValue jsonValue = jsonData;
                    // With no JSON supplied the server is asked. Desktop builds the query from the
                    // package name, app version and platform server params; other platforms use
                    // Utility's parameters; both add the zip name.
                    if (jsonValue == null) {
                        String packageName = "&packageName=" + getPackageName();
                        String queryString = packageName;
                        if (!Clock.isDesktop()) {
                            queryString = Utility.buildQueryString(Utility.buildParams(true));
                        } else {
                            queryString += "&appVersion=" + Utility.getAppVersionCode();
                            HashMap<String, String> extraParams = GameManager.platform.getServerParams();
                            if (extraParams != null) {
                                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                                    queryString += "&" + entry.getKey() + "=" + entry.getValue();
                                }
                            }
                        }


                        queryString += "&bundleName=" + zippedBundle + ".zip";

                        int timeOut = (GameConfig.getInstance().getRequestTimeout());
                        if (Logger.debug) {
                            System.out.println("[ABM-E] " + zippedBundle + " :: Contacting Server: https://assets.example/RemoteAssets/getAssetBundle.php");
                            System.out.println("[ABM-E] Waiting For Server Response.. timeout is " + timeOut + "ms");
                        }

                        final long timer = Clock.now();
                        hitResponse = new Clock().post("https://assets.example/RemoteAssets/getAssetBundle.php", queryString, timeOut);
                        // A null response leaves jsonValue null, which skips the download and
                        // falls to the retry check.
                        jsonValue = hitResponse != null ? (new JsonReader()).parse(hitResponse) : null;
                        final long timeTaken = Clock.now() - timer;
                        if (Logger.debug)
                            System.out.println("[ABM-E] " + zippedBundle + " server Response timeTaken: " + timeTaken);
                        if (Logger.debug) System.out.println("[ABM-E] RESPONSE: " + hitResponse);

                    }
                    if (jsonValue != null) {
                        String url = jsonValue.getString("url");
                        String checksum = jsonValue.getString("checksum");
                        long filesize = jsonValue.getLong("filesize");
                        boolean dependenciesReady = true;
                        // Each dependency goes through tryPreload, which returns true only when
                        // the bundle is already present or unpacked from storage. The first one
                        // still missing ends all attempts for this bundle, not just this one.
                        if (jsonValue.has("dependencies")) {
                            JsonValue jsonArray = jsonValue.get("dependencies");
                            for (int i = 0; i < jsonArray.size; i++) {
                                String dependencyBundle = jsonArray.getString(i);
                                if (!tryPreload(dependencyBundle, isBackground, false)) {
                                    if (Logger.debug) System.out.println("[ABM-E] Dependency not preloaded: " + dependencyBundle);
                                    dependenciesReady = false;
                                    break;
                                }
                            }
                        }
                        if (!dependenciesReady) break;


                        // Held for the download, checksum and unzip; the finally block releases it
                        // whichever way the try ends.
                        boolean gateAcquired = acquireWebGate(zippedBundle, isBackground);
                        try {
                            ChunkedDownloader chunkedDownloader = new ChunkedDownloader(1);
                            // Foreground downloads set chunkCount to 3 on the downloader.
                            if (!isBackground) chunkedDownloader.chunkCount = 3;
                            bundleDownloads.put(bundleName, chunkedDownloader);
                            logMemProbeStart("00.pre-download " + zippedBundle, filesize);
                            FileHandle fileHandle = Gdx.files.local("assets_bundles/" + zippedBundle + ".zip");
                            chunkedDownloader.download(zippedBundle, url, fileHandle, filesize, isBackground);
                            FileHandle targetFile = Gdx.files.local("assets_bundles/" + zippedBundle + ".zip");
                            logMemProbe("04.download-returned", filesize);
                            String downloadedChecksum = null;
                            try {
                                // A read failure leaves the checksum null, which is handled like a
                                // mismatch.
                                downloadedChecksum = computeChecksum(targetFile);
                            } catch (GdxRuntimeException gre) {
                                gre.printStackTrace();
                            }
                            if (downloadedChecksum != null && downloadedChecksum.equals(checksum)) {
                                // On web the downloaded bytes may be held only in byteCache, which
                                // counts as present.
                                if (targetFile.exists() || isCached(targetFile.path())) {
                                    if (Logger.debug) System.out.println("[ABM-E] Asset bundle found in remote storage: " + zippedBundle);

                                    if (unzipBundle(targetFile, Gdx.files.getLocalStoragePath() + "assets_bundles_extracted/", bundleName)) {
                                        finishDownload(bundleName, checksum);
                                        notifyListeners(bundleName);

                                        deleteHandleAsync(targetFile);
                                        int gvi = -1;
                                        // Only bundles with a registered view id reach
                                        // "unzipSuccess"; without one the result is "noViewToSet",
                                        // but both end the loop as a success.
                                        if (viewIdsByBundle.get(bundleName) != null) {
                                            gvi = (int) ((Integer) viewIdsByBundle.get(bundleName));

                                            // The view switches for a foreground download, or for
                                            // a background one that a foreground caller joined.
                                            if (gvi != -1 && (!isBackground || foregroundPreloads.containsKey(bundleName))) {
                                                if (Logger.debug) System.out.println("[ABM-E] Setting gameView:" + gvi);

                                                GameManager.platform.onBeforeViewChange();
                                                final int finalGvi = gvi;
                                                // Posted to the render thread: refreshes the stored
                                                // view, hides every progress display and then
                                                // switches the view id.
                                                Gdx.app.postRunnable(new Runnable() {
                                                    public void run() {
                                                        FrameSource gameView = (FrameSource) getViewsByBundle().get(bundleName);
                                                        try {
                                                            if (gameView != null) gameView.update();
                                                            getViewsByBundle().remove(bundleName);
                                                            cancelBundleHandlers("");
                                                            getBundleDownloads().remove(bundleName);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        GameManager.platform.setGameView(finalGvi);
                                                    }
                                                });
                                            }

                                            isShown = true;
                                            foregroundPreloads.remove(bundleName);
                                            viewIdsByBundle.remove(bundleName);
                                            statusResponse = "unzipSuccess";

                                        } else {
                                            statusResponse = "noViewToSet";
                                        }
                                        break;
                                    } else {
                                        // isShown is set so the final block does not report this
                                        // failure a second time.
                                        isShown = true;
                                        deleteHandleAsync(targetFile);
                                        clearPreloadingState(bundleName);
                                        if (Logger.debug) System.out.println("[ABM-E] unzip failed.." + bundleName + " is On bg " + isBackground);
                                        if (!isBackground) reportFailure(bundleName, 1, "");

                                        bundleDownloads.remove(bundleName);
                                        statusResponse = "unzipFailed";
                                        break;
                                    }
                                }

                            } else {
                                if (Logger.debug)
                                    System.out.println("[ABM-E] Incorrect bundle checksum: " + computeChecksum(targetFile) + " :" + zippedBundle);
                                deleteHandleAsync(targetFile);
                                clearPreloadingState(bundleName);

                            }
                        } finally {
                            releaseWebGate(gateAcquired);
                        }

                    }

                    // Reached when there was no JSON, the checksum did not match, or the file was
                    // missing; only the last try gives up and reports.
                    if (tries <= 1) {
                        if (Logger.debug)
                            System.out.println("[ABM-E] Max tries over..but internet is connected" + bundleName + " is On bg " + isBackground);
                        if (!isBackground) reportFailure(bundleName, 2, "serverResponse_" + hitResponse);
                        clearPreloadingState(bundleName);
                        statusResponse = "triesOver";

                        break;
                    }
                }
                if (Logger.debug)
                    System.out.println("[ABM-E] Current Try " + tries + " over.." + bundleName + " is On bg " + isBackground + " TID " + Thread.currentThread().getId());
                tries--;
                Clock.sleep(3000);
            } catch (Exception e) {
                clearPreloadingState(bundleName);
                if (!isBackground) {
                    reportFailure(bundleName, 4, "");
                    isShown = true;
                }
                e.printStackTrace();
                statusResponse = "exception";
                break;
            }
        }

        // A foreground caller that joined a background download and saw no result gets its
        // progress hidden and a failure report with the last status.
        if (foregroundPreloads.containsKey(bundleName) && !isShown) {
            dismissDownloads(bundleName);
            bundleDownloads.remove(bundleName);
            foregroundPreloads.remove(bundleName);
            reportFailure(bundleName, 4, statusResponse);
        }

    }

    /**
     * Bytes to MB rounded to three decimals, e.g. 1572864 bytes gives 1.5.
     */
    public static float toMb(long b) {
        return (float) (Math.round((b / 1048576.0) * 1000.0) / 1000.0);
    }

    /**
     * preloadAsset returns false when it has just downloaded, because the record is posted to the
     * render thread; a later attempt 3 s on finds the bundle recorded and returns true. After
     * three false attempts it gives up.
     */
    public static boolean preloadWithRetries(String bundleName, boolean isBackground) {
        if (!isPreloaded(bundleName)) {
            int tries = 3;
            while (tries > 0) {
                if (tryPreload(bundleName, isBackground, false)) return true;
                tries--;
                if (tries > 0) Clock.sleep(3000);
            }
            boolean logging = Logger.debug;
            if (logging) if (logging)
                System.out.println("[ABM-E] Assets bundle preloading failed: " + bundleName + " TID " + Thread.currentThread().getId());
        }
        return false;
    }

    /**
     * Totals the extracted bytes of the listed bundles and stores each bundle's bytes in sizeMap,
     * which deleteLru later sums with sumSizes. Web reads the size ledger; elsewhere the extracted
     * folder is walked on disk, under the app files dir on Android. Bundle names map back to paths
     * by turning "_" into "/".
     */
    public static float measureAccessSize(ObjectList bundleList, ObjectMap sizeMap) {
        long startTime = System.currentTimeMillis();

        long totalSize = 0;
        try {
            // Works on a copy because other threads may change the access buffer while sizes are
            // measured.
            ObjectList copy = new ObjectList(bundleList);

            for (int i = 0; i < copy.size(); i++) {
                String bundle = (String) copy.get(i);
                // Empty entries come from splitting an empty saved buffer and are skipped.
                if (bundle.isEmpty()) continue;
                String path = "assets_bundles_extracted/" + bundle.replace("_", "/");
                long size;
                if (Clock.isWeb()) {
                    if (extractedSizes == null) size = 0;
                    else size = (Long) extractedSizes.get(bundle, 0L);
                } else {
                    size = sizeOfFile(Clock.isAndroid() ? new File(((Context) ExtensionManager.activity).getFilesDir(), path) : Gdx.files.internal(path).file());
                }

                totalSize += size;
                sizeMap.put(bundle, size);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long timeTaken = endTime - startTime;
        if (Logger.debug) {
            System.out.println("[ABM-E] access buffer size calculation took " + timeTaken);
        }
        return toMb(totalSize);
    }

    public static void preloadIfMissing(String bundleName, boolean isBackground, boolean isForesReference) {
        preloadIfAbsent(bundleName, isBackground, isForesReference, null);
    }

    /**
     * Bundles absent from sizeMap count as 0 bytes; the total is returned in MB.
     */
    public static float sumSizes(ObjectList buffer, ObjectMap sizeMap) {
        long total = 0;
        for (int i = 0; i < buffer.size(); i++) {
            String b = (String) buffer.get(i);
            total += (Long) sizeMap.get(b, 0L);
        }
        return toMb(total);
    }

    /**
     * Skips already-recorded bundles before calling preloadAsset.
     */
    public static void preloadIfAbsent(String bundleName, boolean isBackground, boolean isForesReference, JsonValue jsonValue) {
        if (!isPreloaded(bundleName)) preloadAsset(bundleName, isBackground, isForesReference, jsonValue);
    }

    /**
     * Progress displays are always hidden, but a dialog appears only when none is showing and the
     * bundle is not a mock store bundle. Callers pass 1 for unzip failure, 2 for tries exhausted
     * while online, 3 for no internet and 4 for exceptions or a foreground caller left waiting.
     */
    public static void reportFailure(final String bundleName, final int libType, final String res) {
        dismissDownloads(bundleName);
        if (bundleName.contains("mockStore")) return;
        if (!offlineMessageAllowed) return;
        offlineMessageAllowed = false;
        showDownloadFailure(bundleName, libType, res);
    }

    public static boolean setOfflineMessageAllowed(boolean b) {
        offlineMessageAllowed = b;
        return b;
    }

    /**
     * One decimal, truncated: 1572864 bytes gives 15 tenths, shown as "1.5"; negative input gives
     * "n/a".
     */
    public static String formatMb(long b) {
        if (b < 0) return "n/a";
        long mb = (b * 10L) / (1024L * 1024L);
        return (mb / 10) + "." + (mb % 10);
    }

    /**
     * A downloaded bundle whose checksum differs from the default list (or that has no listed
     * checksum) is served from the extracted folder. Otherwise the internal asset is used when it
     * exists, known from fileExistsCache or a file check. On web, paths outside any bundle also
     * return the internal handle unchecked. Everything else falls back to the extracted path.
     */
    public static FileHandle resolveHandle(String path) {
        if (!isInitialized()) initialize(false);
        String assetBundleName = resolveBundleName(path);

        if (assetBundleName != null && isPreloaded(assetBundleName)) {
            try {
                if (!((String) downloadedChecksums.get(assetBundleName)).equals((String) expectedChecksums.get(assetBundleName))) {
                    FileHandle file = Gdx.files.local("assets_bundles_extracted/" + path);
                    if (file.exists()) return file;
                }
            } catch (Exception e) {
                FileHandle file = Gdx.files.local("assets_bundles_extracted/" + path);
                if (file.exists()) return file;
            }

        }

        FileHandle original = Gdx.files.internal(path);

        Boolean cached;
        synchronized (lock) {
            cached = fileExistsCache == null ? null : (Boolean) fileExistsCache.get(original.path());
        }
        if ((cached != null ? cached : original.exists()) || (assetBundleName == null && Clock.isWeb())) return original;
        return Gdx.files.local("assets_bundles_extracted/" + path);
    }

    public static void loadAccessBuffer() {
        try {
            accessBuffer = new ObjectList();
            String buffer = readSetting("access_buffer", "");
            if (buffer != null) {
                // An empty setting splits into one empty string, so the buffer can hold "" and
                // readers skip empty names.
                String[] bundles = buffer.replace(" ", "").split(",");

                for (int i = 0; i < bundles.length; i++) {
                    if (!accessBuffer.contains(bundles[i])) accessBuffer.add(bundles[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribers only: once initialization is done, seeds the access buffer and chain on a
     * separate thread.
     */
    public static void startBootThread() {
        if (!AdSessionManager.isSubscriber()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (getBundleChains() == null || getBundleChains().size() != 0) {
                    // Polling stops early if storageSizes is null, and the seeding then runs
                    // without waiting.
                    while (!AssetBundleManager.isInitDone() && ExtensionManager.storageSizes != null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        ensureAccessSeeded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Desktop stores through GameManager; other platforms use the separate non-cloud preference
     * store.
     */
    public static String readSetting(String key, String def) {
        return Clock.isDesktop() ? GameManager.getString(key, def) : Utility.getPrefValue("com.taltavik.non_cloud_prefs", key, def);
    }

    public static boolean checkFileExists(String filePath) {
        return checkFileExistsWithMap(filePath, null);
    }

    public static void loadDeleteBuffer() {
        try {
            deleteBuffer = new ObjectList();
            String buffer = readSetting("delete_buffer", "");
            if (buffer != null) {
                // Same format as the access buffer; duplicate names are dropped on load.
                String[] bundles = buffer.replace(" ", "").split(",");

                for (int i = 0; i < bundles.length; i++) {
                    if (!deleteBuffer.contains(bundles[i])) deleteBuffer.add(bundles[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkFileExistsWithMap(String filePath, HashMap map) {
        return checkAndPreload(filePath, map, null);
    }

    public static void loadBackgroundHistory() {
        try {
            String buffer = readSetting(backgroundHistoryKey, "");
            if (buffer != null) {
                String[] bundles = buffer.replace(" ", "").split(",");

                for (int i = 0; i < bundles.length; i++) {
                    // Passing names through addToBackground drops any that are no longer preload
                    // bundles.
                    addToBackground(bundles[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the asset is not yet available: either a file outside every bundle is
     * missing from the app (map gets "fileNotFound"), or ensureBundle had to start a download.
     * Returns false when the file exists or its bundle is already present. Paths accepted by
     * ArchiveJob.isExcludedPath are handled like files outside a bundle.
     */
    public static boolean checkAndPreload(String filePath, HashMap map, JsonValue jsonValue) {
        if (!isInitialized()) initialize(false);
        String assetBundleName = resolveBundleName(filePath);
        if (assetBundleName == null || ArchiveJob.isExcludedPath(filePath)) {
            FileHandle fileHandle = Gdx.files.internal(filePath);
            if (!fileHandle.exists()) {
                if (Logger.debug) System.out.println("[ABM-E] This file is missing from bundles please add it: " + filePath);
                if (map != null) map.put("fileNotFound", "true");
                return true;
            } else {
                synchronized (lock) {
                    // Cleared all at once rather than trimmed, which keeps the cache small at the
                    // cost of rechecking files.
                    if (fileExistsCache.size() > 150) fileExistsCache.clear();
                    fileExistsCache.put(fileHandle.path(), Boolean.TRUE);
                }
            }
            return false;
        }

        return ensureBundle(assetBundleName, jsonValue);
    }

    /**
     * The map always exists after this call, but it is filled only on web; malformed numbers are
     * skipped one entry at a time.
     */
    public static void loadExtractedSizes() {
        extractedSizes = new ConcurrentObjectMap();
        if (!Clock.isWeb()) return;
        try {
            String raw = readSetting("extracted_bundle_sizes", "");
            if (raw == null || raw.isEmpty()) return;
            String[] entries = MathUtil.split(raw, "\\|");
            for (int i = 0; i < entries.length; i++) {
                String[] pair = MathUtil.split(entries[i], ",");
                if (pair.length >= 2) {
                    try {
                        extractedSizes.put(pair[0], Long.parseLong(pair[1].trim()));
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the chain map, starts the subscriber boot thread, and preloads on a new thread once
     * config, initialization and remote config are all ready. Foreground bundles are preloaded one
     * by one; background ones only when recently opened. Failures are retried afterwards, one
     * bundle at a time.
     */
    public static void startPreloading() {
        buildChainMap(null);
        startBootThread();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                ObjectList failedList = new ObjectList();

                try {
                    while ((!configReady || !isInitialized() || !RemoteConfigManager.isFetched())) Utility.sleepMillis(100);

                    ObjectList accessProbeList = new ObjectList();
                    for (int i = 0; i < getPreloadBundles().length; i++) {
                        String bundleName = getPreloadBundles()[i].replace(".zip", "");
                        // A background bundle qualifies only when it is in the access buffer, not
                        // on the delete list, and not yet recorded.
                        if (isNotBackground(bundleName)) {
                            if (!preloadSync(bundleName, true)) failedList.add(bundleName);
                        } else if (!getDeleteBuffer().contains(bundleName) && getAccessBuffer().contains(bundleName) && !isPreloaded(bundleName)) {
                            accessProbeList.add(bundleName);
                        }
                    }

                    if (accessProbeList.count() != 0) {
                        int preloadCount;
                        try {
                            preloadCount = Integer.parseInt(Preferences2.getString("checksum_changed_preload_count", "3"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            preloadCount = 3;
                        }
                        // Walks the access buffer from the most recent entry and visits at most
                        // preloadCount entries (default 3), whether or not they qualify; e.g. [a,
                        // b, c, d] with 3 checks d, c and b.
                        int j = getAccessBuffer().size() - 1;
                        int n = 0;
                        while (j >= 0 && n < preloadCount) {
                            String b2 = (String) getAccessBuffer().get(j);
                            if (accessProbeList.contains((String) getAccessBuffer().get(j)) && !preloadSync(b2, true))
                                failedList.add(b2);
                            n++;
                            j--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (failedList.size() > 0) {
                    CountdownTimer retryTimer = new CountdownTimer(1f);
                    retryTimer.start();
                    // Defaults to 9999 attempts when the remote value is missing or not a number.
                    int maxOfflineTries = 9999;
                    try {
                        maxOfflineTries = Integer.parseInt(RemoteConfigManager.getValue("max_offline_preload_tries"));
                    } catch (Exception e) {
                    }
                    // Only the head of the failed list is retried; it leaves the list only on
                    // success, and each attempt spends one try.
                    while (failedList.size() > 0 && maxOfflineTries > 0) {
                        if (retryTimer.hasElapsed()) {
                            maxOfflineTries--;
                            String currentBundle = (String) failedList.get(0);
                            if (AssetBundleManager.preloadSync(currentBundle, true)) failedList.remove(currentBundle);
                        }
                    }
                }
            }
        })).start();
    }

    /**
     * Records the access, then checks that a recorded bundle still has its extracted folder.
     * Returns true when a download had to be scheduled. In both cases a chain prefetch is queued
     * unless one for this bundle is already running.
     */
    public static boolean ensureBundle(final String bundleName, final JsonValue jsonValue) {
        updateAccessBuffer(bundleName);

        // "_" is turned back into "/" except after "Scene", e.g. "a_Scene_b" becomes "a/Scene/b"
        // and then "a/Scene_b".
        FileHandle extractedHandle = Gdx.files.local("assets_bundles_extracted/" + bundleName.replace("_", "/").replace("Scene/", "Scene_"));
        if (!extractedHandle.exists() && isPreloaded(bundleName)) {
            // A missing folder is fine when the checksum matches the default list, because the
            // internal copy serves it; otherwise the stale record is dropped and the saved state
            // rewritten.
            if (expectedChecksums.containsKey(bundleName)) {
                try {
                    if (!((String) downloadedChecksums.get(bundleName)).equals((String) expectedChecksums.get(bundleName))) {
                        rebuildDownloadState(bundleName);
                    }
                } catch (Exception e) {
                    rebuildDownloadState(bundleName);
                }
            } else {
                rebuildDownloadState(bundleName);
            }
        }
        if (!isPreloaded(bundleName)) {
            int vid = pendingViewId;
            // A waiting view id is used by this one download and then cleared on both sides.
            if (vid != -1) {
                scheduleDownload(bundleName, vid, GameManager.platform.getCurrentView(), true, jsonValue);
                pendingViewId = -1;
                GameManager.platform.clearPendingView();
            } else {
                scheduleDownload(bundleName, -1, null, true, jsonValue);
            }

            // Checked here and again inside the task, because tasks queued before one starts
            // running would otherwise repeat the same chain.
            if (chainInProgress.containsKey(bundleName)) {
                if (Logger.debug) {
                    System.out.println("[ABM-E]-[DOUBLE_BUFFER] skipping chained download since its already in progress");
                }
                return false;
            }

            chainExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getChainInProgress().containsKey(bundleName)) {
                            if (Logger.debug) {
                                System.out.println("[ABM-E]-[DOUBLE_BUFFER] skipping chained download since its already in progress");
                            }
                            return;
                        }
                        getChainInProgress().put(bundleName, "");
                        try {
                            downloadChain(bundleName);
                        } finally {
                            getChainInProgress().remove(bundleName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return true;
        }

        if (chainInProgress.containsKey(bundleName)) {
            if (Logger.debug) {
                System.out.println("[ABM-E]-[DOUBLE_BUFFER] skipping chained download since its already in progress");
            }
            return false;
        }
        chainExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getChainInProgress().containsKey(bundleName)) {
                        if (Logger.debug) {
                            System.out.println("[ABM-E]-[DOUBLE_BUFFER] skipping chained download since its already in progress");
                        }
                        return;
                    }
                    getChainInProgress().put(bundleName, "");
                    try {
                        downloadChain(bundleName);
                    } finally {
                        getChainInProgress().remove(bundleName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return false;
    }

    /**
     * Restores records only when the extracted folder exists. Each "name,checksum[,marker]" entry
     * sets its marker first, so that recordDownloaded keeps it; a missing marker means "0", and
     * entries with fewer than two fields are skipped.
     */
    public static void restoreDownloadState() {
        String downloadBufferRaw = readSetting(doubleBufferKey, null);
        if (downloadBufferRaw != null) {
            FileHandle extractedDir = Gdx.files.local("assets_bundles_extracted");
            if (!extractedDir.exists()) return;

            String[] entries = MathUtil.split(downloadBufferRaw, "\\|");
            if (entries.length > 0) {
                for (int i = 0; i < entries.length; i++) {
                    String[] parts = MathUtil.split(entries[i], ",");
                    if (1 < parts.length) {
                        String value = parts[1];
                        if (parts.length == 3) {
                            setMarker(parts[0], parts[2]);
                        } else {
                            setMarker(parts[0], "0");
                        }
                        recordDownloaded(parts[0], value);
                    }
                }
            }
        }
    }

    /**
     * Not on desktop. Asks the server for sizes of the primary and/or chain bundles in one request
     * and stores them under their zip names. The reply is read as comma-separated sizes in the
     * order the names were sent; a null reply or one without a comma stores nothing and does not
     * call onDone.
     */
    public static void fetchBundleSizes(boolean includePrimary, boolean includeChain, Runnable onDone) {
        if (Clock.isDesktop()) return;
        ObjectMap map = Utility.buildParams((boolean) true);
        map.put("getFilesizeOfBundles", "true");

        StringBuilder nameBuilder = new StringBuilder(512);
        boolean empty = true;
        if (includePrimary && primaryBundles != null) {
            for (int i = 0; i < primaryBundles.length; i++) {
                String p = primaryBundles[i];
                if (p == null || p.isEmpty()) continue;
                // Names are joined with "|" and converted to zip names, e.g. "w/l1" and "w/l2"
                // give "w_l1.zip|w_l2.zip".
                if (!empty) nameBuilder.append('|');
                nameBuilder.append(p.replace("/", "_"));
                nameBuilder.append(".zip");
                empty = false;
            }
        }
        if (includeChain && chainOrder != null) {
            for (int i = 0; i < chainOrder.size(); i++) {
                String c = (String) chainOrder.get(i);
                if (c == null || c.isEmpty()) continue;
                if (!empty) nameBuilder.append('|');
                nameBuilder.append(c.replace("/", "_"));
                nameBuilder.append(".zip");
                empty = false;
            }
        }

        String bundleList = nameBuilder.toString();
        if (bundleList.isEmpty()) return;
        map.put("bundleName", bundleList);
        String queryStr = Utility.buildQueryString(map);
        int timeOut = GameConfig.getInstance().getRequestTimeout();
        if (Logger.debug) {
            System.out.println("[ABM-E] " + bundleList + " :: Contacting Server: https://assets.example/RemoteAssets/getAssetBundle.php");
            System.out.println("[ABM-E] Waiting For Server Response.. timeout is " + timeOut + "ms");
        }
        String rawResponse = new Clock().post("https://assets.example/RemoteAssets/getAssetBundle.php", queryStr, timeOut);
        if (rawResponse == null || !rawResponse.contains(",")) return;
        String[] sizeStrings = rawResponse.split(",");
        String[] nameStrings = bundleList.split("\\|");
        // Pairs by position up to the shorter list; entries reading "not found" and unparsable
        // sizes are skipped.
        int limit = Math.min(sizeStrings.length, nameStrings.length);
        for (int i = 0; i < limit; i++) {
            if (sizeStrings[i].contains("not found")) continue;
            try {
                serverSizes.put(nameStrings[i], Integer.valueOf(sizeStrings[i]));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (onDone != null) onDone.run();
    }

    /**
     * Only when no access buffer was ever saved: starts from the last accessed bundle, or the
     * first primary bundle if none is stored, preloads it on a new thread and runs its chain on
     * the calling thread.
     */
    public static void seedAccessBuffer() {
        if (readSetting("access_buffer", "").equals("")) {
            if (Preferences2.getString("lastAccessBundle", "").equals("")) {
                preloadInBackground(primaryBundles[0].replace("/", "_"));
                downloadChain(primaryBundles[0].replace("/", "_"));
            } else {
                preloadInBackground(Preferences2.getString("lastAccessBundle", ""));
                downloadChain(Preferences2.getString("lastAccessBundle", ""));
            }
        }

    }

    /**
     * Web only: drops ledger entries for bundles that are no longer recorded and saves only if
     * something was dropped.
     */
    public static void pruneSizeLedger() {
        if (!Clock.isWeb() || extractedSizes == null) return;
        try {
            Object[] ledgerKeys = extractedSizes.keys();
            boolean changed = false;
            for (int i = 0; i < ledgerKeys.length; i++) {
                String k = (String) ledgerKeys[i];
                if (!downloadedChecksums.containsKey(k)) {
                    extractedSizes.remove(k);

                    if (Logger.debug) System.out.println("[ABM-E] size ledger: dropped stale entry " + k);
                    changed = true;
                }
            }
            if (changed) saveExtractedSizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ObjectList getAccessBuffer() {
        return accessBuffer;
    }

    /**
     * On web the budgets cap heap use, so anything above 64 MB becomes 64; e.g. 250 gives 64.
     * Elsewhere the value is returned unchanged.
     */
    public static int clampBudget(int mb, String tag) {
        if (Clock.isWeb() && mb > 64) {
            Logger.log("[ABM-E] web budget clamp: " + tag + " " + mb + "MB -> 64MB (this budget is HEAP on web, not disk)");
            return 64;
        }
        return mb;
    }

    /**
     * Saves the whole ledger on every update so sizes survive a restart.
     */
    public static void recordExtractedSize(String bundle, long bytes) {
        if (!Clock.isWeb() || bundle == null || extractedSizes == null) return;
        extractedSizes.put(bundle, bytes);
        saveExtractedSizes();

    }

    public static float measureAccessBuffer(ObjectList buffer, ObjectMap sizeMap) {
        return measureAccessSize(buffer, sizeMap);

    }

    /**
     * Does nothing when the menu view is already showing. Otherwise it posts to the render thread:
     * resets loading, allows the next failure message, shows an error dialog for "exception" and a
     * connection dialog for anything else, and logs the reason code, bundle and details.
     */
    public static void showDownloadFailure(final String bundleName, final int libType, final String res) {
        if (Logger.debug) System.out.println("[ABM-E] Setting gameView:Menu View");
        GameManager.platform.onBeforeViewChange();
        FrameSource gameView = GameManager.platform.getCurrentView();
        int menuView = GameManager.platform.getMenuViewId();
        if (gameView != null && gameView.getViewId() == menuView) return;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameManager.platform.resetLoadingState();
                setOfflineMessageAllowed(true);
                if (res.equals("exception")) {
                    GameManager.platform.showDialog("Error", "You seem to have encountered an error, please contact us at support@studio.example", true, new DeferredTask("Ok"));
                } else {
                    GameManager.platform.showDialog("No Internet Connection", "Please check your internet connection and try again later. ", true, new DeferredTask("Ok"));
                }

                ObjectMap eventMap = new ObjectMap();
                eventMap.put("reason", libType);
                eventMap.put("bundle", bundleName);
                eventMap.put("details", res);
                Analytics.logEvent("downloadFailed", eventMap, false);

            }
        });
    }

    public static void removeListener(AnimationBase listener) {
        // Ignores null and calls made before any listener was added.
        if (listeners == null || listener == null) return;
        listeners.remove(listener);
    }

    public static float sumDownloadSizes(ObjectList buffer, ObjectMap sizeMap) {
        return sumSizes(buffer, sizeMap);
    }

    /**
     * Starts at once if initialization is done; otherwise a named thread polls every 100 ms and
     * gives up after 60000 ms, leaving chaining off for the session.
     */
    public static void startDelayedPreload() {
        if (initDone) {
            startPreloading();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                long waited = 0;
                while (!isInitDone()) {
                    if (waited >= 60000) {
                        Logger.log("[ABM-E]-[DOUBLE_BUFFER][CHAINING] gave up waiting for ABM init after " + waited + "ms, makeChain() skipped, chaining is off for this session");
                        return;
                    }
                    Clock.sleep(100);
                    waited += 100;
                }
                startPreloadingNow();
            }
        }, "abm-delayedPreloading").start();
    }

    /**
     * Saves only when an entry was actually removed.
     */
    public static void refreshSizeLedger(String bundle) {
        if (!Clock.isWeb() || bundle == null || extractedSizes == null) return;
        if (extractedSizes.remove(bundle) == null) return;
        saveExtractedSizes();
    }

    public static void writePref(String key, String value) {
        writeSetting(key, value);
    }

    /**
     * Runs preloadSync on a new thread, so the caller does not wait for the retries or the
     * download.
     */
    public static void preloadInBackground(final String bundleName) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isPreloaded(bundleName)) preloadSync(bundleName, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    public static void removeFromDeleteBuffer(String bundle) {
        try {
            deleteBuffer.remove(bundle);
            // Writes the same comma-separated format that loadDeleteBuffer reads.
            writeSetting("delete_buffer", deleteBuffer.toString().replace("[", "").replace("]", "").replace(" ", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queueDelete(String bundle) {
        markForDelete(bundle);
    }

    public static void cancelQueuedDelete(String bundle) {
        removeFromDeleteBuffer(bundle);
    }

    public static void evictIfOverBudget() {
        deleteLru();
    }

    /**
     * Drops the record and its size ledger entry; a pinned "-999" marker is kept, so a later
     * download of the bundle stays pinned.
     */
    public static void forgetBundle(String bundle) {
        downloadedChecksums.remove(bundle);

        refreshSizeLedger(bundle);

        if (!"-999".equals((String) markers.get(bundle))) {
            markers.remove(bundle);
        }
    }

    public static HashObjectMap getChainInProgress() {
        return chainInProgress;
    }

    /**
     * Removes the extracted folder, trying up to 10 times with 5 ms pauses. The record is kept
     * when its checksum matches the default list, since the internal copy still serves it;
     * otherwise it is forgotten. Saving the state and listing the bundle for deletion are posted
     * to the render thread.
     */
    public static void deleteBundle(final String bundleName) {
        try {
            long startTime = System.currentTimeMillis();
            final FileHandle bundleDirectory = Gdx.files.local("assets_bundles_extracted/" + bundleName.replace("_", "/"));
            int maxTries = 0;

            while (bundleDirectory.exists() && maxTries < 10) {
                maxTries++;
                Clock.sleep(5);
                if (Logger.debug) System.out.println("[ABM-E] Deleting: " + bundleName);
                bundleDirectory.deleteDirectory();
            }
            long endTime = System.currentTimeMillis();
            if (Logger.debug)
                System.out.println("[ABM-E] Deletion: Took " + (endTime - startTime) + " For Bundle " + bundleName);

            try {
                String downloadedChecksum = (String) downloadedChecksums.get(bundleName);
                String expectedChecksum = (String) expectedChecksums.get(bundleName);

                if (downloadedChecksum == null || !downloadedChecksum.equals(expectedChecksum)) {
                    forgetBundle(bundleName);
                }
            } catch (Exception e) {
                forgetBundle(bundleName);
            }

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    saveDownloadedState();
                    queueDelete(bundleName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPreloading(String bundle) {
        preloadingMap.remove(bundle);
    }

    public static String getCurrentBundle() {
        return currentBundle;
    }

    /**
     * Cache eviction happens at once. The file delete runs on ioExecutor up to 10 times, each
     * after a 3 s pause, while the file still exists.
     */
    public static void deleteHandleAsync(final FileHandle f) {
        evictCachedBytes(f.path());
        ioExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (f.exists() && i < 10) {
                    i++;
                    Clock.sleep(3000);
                    f.delete();
                }
                if (Logger.debug) System.out.println("[ABM-E] MAX TRIES = " + i + " " + f.path());
            }
        });
    }

    /**
     * Forgets the bundle, then writes the remaining records as "name,checksum,marker" joined by
     * "|", pairing keys()[i] with values()[i]; with no records an empty string is saved.
     */
    public static void rebuildDownloadState(String bundle) {
        forgetBundle(bundle);

        Object[] keys = downloadedChecksums.keys();
        Object[] values = downloadedChecksums.values();
        String serialized = "";
        for (int i = 0; i < keys.length; i++) {
            String value = i < values.length ? values[i].toString() : "";
            String marker = (String) markers.get(keys[i].toString(), "0");
            serialized += keys[i] + "," + value + "," + marker + "|";
        }
        if (serialized.length() == 0) {
            writeSetting(doubleBufferKey, "");
        } else {
            writeSetting(doubleBufferKey, serialized.substring(0, serialized.length() - 1));
        }
    }

    public static String setCurrentBundle(String currentBundle) {
        return AssetBundleManager.currentBundle = currentBundle;
    }

    /**
     * Runs on accessExecutor. Deletes bundles from the oldest end of the access buffer while its
     * size exceeds the played budget, and never deletes the most recent entry. Sizes are measured
     * once and then summed from that snapshot over a simulated list. Example with a 150 MB budget
     * and [a 60, b 50, c 70]: 180 MB, so a is deleted and 120 MB ends the loop. A single 200 MB
     * entry is left as it is.
     */
    public static void deleteLru() {
        accessExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (Logger.debug) {
                    System.out.println("[ABM-E]-[DOUBLE_BUFFER][DELETE] Delete Operation - Access Buffer " + getAccessBuffer());

                    try {
                        Object[] keys = downloadedChecksums.keys();
                        ObjectList downloadBuffer = new ObjectList();
                        for (int i = 0; i < keys.length; i++) {
                            downloadBuffer.add((String) keys[i]);
                        }
                        downloadBuffer.items.removeAll(getAccessBuffer().items);
                        System.out.println("[ABM-E]-[DOUBLE_BUFFER][DELETE] Delete Operation - Download Buffer " + downloadBuffer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ObjectMap accessSizes = new ObjectMap();
                float accessSizeMb = measureAccessBuffer(getAccessBuffer(), accessSizes);
                float extractedSizeMb = getExtractedMb();

                float downloadBufferSizeMb = extractedSizeMb - accessSizeMb;
                if (Logger.debug) {
                    System.out.println("[ABM-E]-[DOUBLE_BUFFER][DELETE] access_buffer_size = " + accessSizeMb + ", download_buffer_size = " + downloadBufferSizeMb + " ,assets_bundles_extracted_size = " + extractedSizeMb);
                }

                float maxBudget = getBudget();

                String bundle;
                ObjectList deletedInThisRun = new ObjectList();

                ObjectList simAccess = new ObjectList(getAccessBuffer());
                // The condition is checked against the live size after each deletion, so the loop
                // stops as soon as the budget is met.
                for (int i = 0; i < getAccessBuffer().size() && accessSizeMb > maxBudget; i++) {
                    if (i == getAccessBuffer().size() - 1) {

                        System.out.println("[ABM-E] LRU: refusing to evict in-use bundle " + (String) getAccessBuffer().get(i) + " \u2014 it alone is " + accessSizeMb + "MB against a " + maxBudget + "MB budget. Cache left over budget.");
                        break;
                    }
                    bundle = (String) getAccessBuffer().get(i);
                    if (excludedBundles.containsKey(bundle) || bundle.equals("")) continue;
                    if (Logger.debug) {
                        System.out.println("[ABM-E] Proceed To delete " + bundle + " ,currentSize =" + accessSizeMb + " max size " + maxBudget);
                    }
                    if (!bundle.isEmpty() && !excludedBundles.containsKey(bundle)) {
                        // Runs synchronously here, so the isPreloaded check right after sees
                        // whether the record was kept.
                        deleteBundle(bundle);
                        // A bundle still recorded after deletion matched the default list; it
                        // stays in the access buffer and is not reported as deleted.
                        if (isPreloaded(bundle)) {
                            bundle = null;
                        } else {
                            deletedInThisRun.add(bundle);
                            simAccess.remove(bundle);
                        }
                    } else {
                        bundle = null;
                    }
                    accessSizeMb = sumDownloadSizes(simAccess, accessSizes);
                    if (bundle != null) {
                        try {
                            ObjectMap eventMap = new ObjectMap();
                            eventMap.put("bundleName", "" + bundle);
                            eventMap.put("BUNDLE_ACCESSED_BUFFER_SIZE_MB", "" + accessSizeMb);
                            eventMap.put("BUNDLE_DOWNLOAD_BUFFER_SIZE_MB", "" + downloadBufferSizeMb);
                            eventMap.put("ASSETS_BUNDLES_EXTRACTED_SIZE_IN_MB", "" + extractedSizeMb);
                            Analytics.logEvent("assetsBundleManager_bundleDeleted", eventMap, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only bundles actually forgotten leave the access buffer before it is saved.
                getAccessBuffer().items.removeAll(deletedInThisRun.items);
                System.out.println("[ABM-E]-Delete Access Buffer Updated = " + deletedInThisRun);
                writePref("access_buffer", getAccessBuffer().toString().replace("[", "").replace("]", "").replace(" ", ""));
            }
        });
    }

    /**
     * Same "name,checksum,marker|..." format as rebuildDownloadState, with missing markers written
     * as "0".
     */
    public static void persistDownloadState() {
        Object[] keys = downloadedChecksums.keys();
        Object[] values = downloadedChecksums.values();
        String output = "";
        for (int i = 0; i < keys.length; i++) {
            String marker = (String) markers.get(keys[i].toString(), "0");
            String saved = i < values.length ? values[i].toString() : "";
            output += keys[i] + "," + saved + "," + marker + "|";
        }
        if (output.length() == 0) {
            writeSetting(doubleBufferKey, "");
        } else {
            writeSetting(doubleBufferKey, output.substring(0, output.length() - 1));
        }

    }

    public static void downloadBundle(final String zippedBundle, final String bundleName, final boolean isBackground, final JsonValue jsonData) {
        downloadFromServer(zippedBundle, bundleName, isBackground, jsonData);
    }

    public static void ensureBootExecutor() {
        if (bootExecutor == null) {
            bootExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Null values are ignored, so a null never overwrites a stored setting.
     */
    public static void writeSetting(String key, String val) {
        if (val == null) return;
        if (Clock.isDesktop()) GameManager.storeValue(key, val);
        else Utility.putPrefString("com.taltavik.non_cloud_prefs", key, val);
    }

    public static void notifyBundleReady(String bundle) {
        notifyListeners(bundle);

    }

    /**
     * Where Clock.needsBackgroundFetch, the blocking POST runs on bootExecutor; otherwise it runs
     * on the calling thread.
     */
    public static void fetchSizesOrQueue(final boolean includePrimary, final boolean includeChain, final Runnable onDone) {
        ensureBootExecutor();
        if (Clock.needsBackgroundFetch()) {
            bootExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AssetBundleManager.runFetchBundleSizes(includePrimary, includeChain, onDone);
                }
            });
        } else {
            fetchBundleSizes(includePrimary, includeChain, onDone);
        }
    }

    /**
     * Every recorded preload bundle joins the background history, which is then saved, so
     * startPreloading stops forcing it.
     */
    public static void archiveAllToBackground() {
        Object[] entries = downloadedChecksums.keys();
        for (int i = 0; i < entries.length; i++) {
            addToBackground((String) entries[i]);
        }
        writeSetting(backgroundHistoryKey, backgroundHistory.toString().replace("[", "").replace("]", "").replace(" ", ""));
    }

    public static HashObjectMap getViewsByBundle() {
        return viewsByBundle;
    }

    /**
     * Finds the bundle that owns an asset path by substring search over the primary list, then the
     * secondary list, then chainOrder; the first match wins. A match counts only when it ends the
     * path or is followed by a space or "/"; e.g. "w/l1" matches "w/l1/tex.png" but not
     * "w/l10/tex.png". Names ending in "/" get the path's last segment added. Paths inside the
     * extracted folder return null.
     */
    public static String resolveBundleName(String path) {
        String normalized = path.replace('\\', '/');
        if (normalized.startsWith("/")) normalized = normalized.substring(1);
        if (normalized.endsWith("/")) normalized = normalized.substring(0, normalized.length() - 1);
        if (normalized.contains("assets_bundles_extracted")) return null;
        int i = 0;
        while (i < primaryBundles.length) {
            if (normalized.contains(primaryBundles[i])) {
                int end = normalized.indexOf(primaryBundles[i]) + primaryBundles[i].length();
                if (end == normalized.length() || normalized.charAt(end) == ' ' || normalized.charAt(end) == '/') {
                    if (primaryBundles[i].endsWith("/"))
                        return (primaryBundles[i] + normalized.substring(normalized.lastIndexOf("/") + 1)).replace("/", "_");
                    return primaryBundles[i].replace("/", "_");
                }
            }
            i++;
        }
        i = 0;
        while (i < secondaryBundles.length) {
            if (normalized.contains(secondaryBundles[i])) {
                int end = normalized.indexOf(secondaryBundles[i]) + secondaryBundles[i].length();
                if (end == normalized.length() || normalized.charAt(end) == ' ' || normalized.charAt(end) == '/') {
                    if (secondaryBundles[i].endsWith("/"))
                        return (secondaryBundles[i] + normalized.substring(normalized.lastIndexOf("/") + 1)).replace("/", "_");
                    return secondaryBundles[i].replace("/", "_");
                }
            }
            i++;
        }
        i = 0;
        while (i < chainOrder.size()) {
            String bundle = (String) chainOrder.get(i);
            if (!normalized.contains(bundle)) {
                i++;
                continue;
            }
            int end = normalized.indexOf(bundle) + bundle.length();
            if (end == normalized.length() || normalized.charAt(end) == ' ' || normalized.charAt(end) == '/') {
                if (bundle.endsWith("/"))
                    return (bundle + normalized.substring(normalized.lastIndexOf("/") + 1)).replace("/", "_");
                return bundle.replace("/", "_");
            }
            i++;
        }
        return null;
    }

    /**
     * Writes "name,bytes" entries joined by "|", skipping null sizes, in the format
     * loadExtractedSizes reads.
     */
    public static void saveExtractedSizes() {
        try {
            Object[] keys = extractedSizes.keys();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                String k = (String) keys[i];
                Long v = (Long) extractedSizes.get(k);
                if (v == null) continue;
                if (sb.length() > 0) sb.append("|");
                sb.append(k).append(",").append(v);
            }
            writeSetting("extracted_bundle_sizes", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelBundleHandlers(String bundleName) {
        dismissDownloads(bundleName);
    }

    /**
     * Hex MD5 of the file read in 16 KiB blocks. BigInteger drops leading zero digits, so the
     * string is padded back to 32 characters. Any failure returns "", which never equals a
     * 32-character checksum.
     */
    public static String computeChecksum(FileHandle file) {
        if (Clock.isWeb()) {
            return computeChecksumBuffered(file);
        }
        try {
            byte[] buffer = new byte[16384];
            MessageDigest shaDigest = MessageDigest.getInstance("MD5");
            InputStream fis = file.read();
            int n = 0;

            while ((n = fis.read(buffer)) > 0) {
                shaDigest.update(buffer, 0, n);
            }
            byte[] digest = shaDigest.digest();
            String checksum = new BigInteger(1, digest).toString(16);
            while (checksum.length() < 32) {
                checksum = "0" + checksum;
            }

            fis.close();
            return checksum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Saves the records in the same "name,checksum,marker" format as persistDownloadState.
     */
    public static void saveDownloadedState() {
        Object[] keys = downloadedChecksums.keys();
        String output = "";
        for (int i = 0; i < keys.length; i++) {
            if (downloadedChecksums.get((String) keys[i], null) != null) {
                String marker = (String) markers.get((String) keys[i], "0");
                output += ((String) keys[i] + "," + ((String) downloadedChecksums.get((String) keys[i])) + "," + marker);
                if (i != keys.length - 1) output += "|";
            }
        }
        writeSetting(doubleBufferKey, output);
    }

    public static HashObjectMap getBundleDownloads() {
        return bundleDownloads;
    }

    /**
     * Hashes the cached bytes when present, otherwise the whole file read into memory, in 128 KiB
     * slices with yieldCpu between them. Two hex digits per byte give 32 characters without
     * padding.
     */
    public static String computeChecksumBuffered(FileHandle file) {
        runMd5Benchmark();
        try {
            byte[] bytes = getCachedBytes(file.path());
            boolean fromCache = bytes != null;
            if (bytes == null) bytes = file.readBytes();
            logMemProbe(fromCache ? "05.checksum-frombuffer" : "05.checksum-readbytes", bytes.length);
            MessageDigest shaDigest = MessageDigest.getInstance("MD5");
            final int CHUNK = 128 * 1024;
            int off = 0;
            while (off < bytes.length) {
                int len = Math.min(CHUNK, bytes.length - off);
                shaDigest.update(bytes, off, len);
                off += len;
                yieldCpu();
            }
            byte[] digest = shaDigest.digest();
            logMemProbe("06.checksum-done", -1L);
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < digest.length; i++) {
                sb.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
                sb.append(Character.forDigit((digest[i] & 0xF), 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the list on first use; nulls are ignored and duplicates are not checked.
     */
    public static void addListener(AnimationBase listener) {
        if (listener == null) return;
        if (listeners == null) listeners = new ObjectList();
        listeners.add(listener);
    }

    public static float getExtractedMb() {
        return measureExtractedMb();
    }

    /**
     * Recursive total in bytes; a missing file or an unreadable directory counts as 0.
     */
    public static long sizeOfFile(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children == null) return 0;
        for (File c : children) total += sizeOfFile(c);
        return total;
    }

    public static void setDownloadBufferMb(int mb) {
        downloadBufferMb = clampBudget(mb, "downloadBuffer");
    }

    /**
     * Web sums the size ledger; other platforms measure the bundles folder through
     * ExtensionManager.
     */
    public static float measureExtractedMb() {
        if (Clock.isWeb()) {
            long total = 0L;
            if (extractedSizes != null) {
                Object[] sizes = extractedSizes.values();
                for (int i = 0; i < sizes.length; i++) {
                    Object size = sizes[i];
                    if (size != null) total += (Long) size;
                }
            }
            return toMb(total);
        }
        return ExtensionManager.getFolderSizeMb(ExtensionManager.getBundlesFolder());
    }

    public static void setDownloadBufferSubscriberMb(int mb) {
        downloadBufferSubscriberMb = clampBudget(mb, "downloadBufferSubscriber");
    }


    public static boolean isInitDone() {
        return initDone;
    }

    /**
     * Subscribers get their own played budget; deleteLru reads it through getBudget.
     */
    public static float getBudgetMb() {
        return AdSessionManager.isSubscriber() ? playedBufferSubscriberMb : playedBufferMb;
    }

    public static void setPlayedBufferMb(int mb) {
        playedBufferMb = clampBudget(mb, "playedBuffer");
    }

    public static void startPreloadingNow() {
        startPreloading();
    }

    /**
     * Download-buffer cap used by downloadChain and, in bytes, by recordAccess.
     */
    public static float getMaxDownloadMb() {
        return AdSessionManager.isSubscriber() ? downloadBufferSubscriberMb : downloadBufferMb;
    }

    public static void setPlayedBufferSubscriberMb(int mb) {
        playedBufferSubscriberMb = clampBudget(mb, "playedBufferSubscriber");
    }

    public static String[] getPreloadBundles() {
        return preloadBundles;
    }

    public static String getPackageName() {
        return Utility.getPackageId();
    }

    /**
     * Copies a GameManager value into the non-cloud store when it exists and differs from def, and
     * logs an event named after the key.
     */
    public static void migratePref(String key, String def) {

        String value = GameManager.getString(key, def);
        if (value != null && !value.equals(def)) {
            Utility.putPrefString("com.taltavik.non_cloud_prefs", key, value);
            GameManager.logEvent(key);
        }
    }

    public static boolean isNotBackground(String bundleName) {
        return isForegroundBundle(bundleName);
    }

    /**
     * Builds "a.zip|b.zip" from the recorded bundle names, with no separator after the last.
     */
    public static BundleChain buildChainEntries() {
        Object[] keys = downloadedChecksums.keys();

        String serialized = "";
        String[] names = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            if (i != keys.length - 1)
                serialized += keys[i] + ".zip|";
            else serialized += keys[i] + ".zip";
            names[i] = (String) keys[i];
        }
        return new BundleChain(names, serialized);
    }

    /**
     * Unpacks to extractLocation off web. Each entry's canonical path must stay under the
     * extraction folder, or the whole unzip returns false. The result is true only if at least one
     * file was written; an IOException returns whatever state was reached.
     */
    public static boolean unzipBundle(FileHandle file, String extractLocation, String bundleName) {
        if (Clock.isWeb()) {
            return unzipBundleWeb(file, extractLocation, bundleName);
        }
        File dir = new File(extractLocation);
        if (!dir.exists()) dir.mkdirs();
        byte[] buffer = new byte[1024];

        boolean status = false;
        try {
            String basePath = dir.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            InputStream inputBuffer = file.read();
            ZipInputStream stream = new ZipInputStream(inputBuffer);
            ZipEntry entry = stream.getNextEntry();
            while (entry != null) {
                // Backslashes become "/" so entries zipped on Windows land in subfolders.
                File newFile = new File(extractLocation, entry.getName().replace("\\", "/"));
                if (!newFile.getCanonicalPath().startsWith(basePrefix)) {
                    stream.close();
                    return false;
                }
                File dirFile = null;
                if (entry.isDirectory()) {
                    dirFile = newFile;
                } else {
                    dirFile = newFile.getParentFile();
                }

                if (!dirFile.isDirectory()) {
                    if (!dirFile.mkdirs()) {
                        return false;
                    }
                }
                if (entry.isDirectory()) {
                    stream.closeEntry();
                    entry = stream.getNextEntry();
                    continue;
                }

                FileOutputStream output = new FileOutputStream(newFile);
                int len = 0;
                while ((len = stream.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
                output.close();
                status = true;
                stream.closeEntry();
                entry = stream.getNextEntry();
            }
            stream.closeEntry();
            stream.close();
            file.read().close();
            return status;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return status;
    }

    public static ObjectList getDeleteBuffer() {
        return deleteBuffer;
    }

    /**
     * Web only: prints a heap figure read from getTimeB and an idb figure read from getTimeA, the
     * change since the previous probe, and the time since it. Errors are swallowed so probing
     * never breaks the caller.
     */
    public static void logMemProbe(String tag, long payloadBytes) {
        if (!Clock.isWeb()) return;
        try {
            long heap = ExtensionManager.lifecycleHelper == null ? -1L : ExtensionManager.lifecycleHelper.getTimeB();
            long idb = ExtensionManager.lifecycleHelper == null ? -1L : ExtensionManager.lifecycleHelper.getTimeA();
            long now = Clock.now();
            StringBuilder sb = new StringBuilder(160);
            sb.append("[MEM-PROBE][").append("b7-bypass").append("] ").append(tag);
            if (payloadBytes >= 0) sb.append(" payload=").append(formatMb(payloadBytes)).append("MB");
            sb.append(" heap=").append(formatMb(heap)).append("MB");
            if (lastHeapBytes >= 0 && heap >= 0) {
                long delta = heap - lastHeapBytes;
                sb.append(delta < 0 ? " delta=-" : " delta=+").append(formatMb(delta < 0 ? -delta : delta)).append("MB");
            }
            if (lastMemProbeTime > 0) sb.append(" +").append(now - lastMemProbeTime).append("ms");
            sb.append(" idb=").append(formatMb(idb)).append("MB");
            System.out.println(sb.toString());
            lastHeapBytes = heap;
            lastMemProbeTime = now;
        } catch (Throwable t) {
        }
    }

    /**
     * Web unzip through Gdx local files. Once read, the archive is dropped from the cache or
     * storage before entries are inflated, so its bytes and the extracted files are not both kept
     * in storage. Each entry is buffered whole and then written. Entries that would leave the root
     * abort with false, and the total is added to the size ledger only if some file was written.
     */
    public static boolean unzipBundleWeb(FileHandle file, String extractLocation, String bundleName) {

        // Makes the target relative to local storage, e.g. "/data/" with
        // "/data/assets_bundles_extracted/" gives "assets_bundles_extracted".
        String relRoot = extractLocation.replace('\\', '/');
        String indexedDbRoot = Gdx.files.getLocalStoragePath().replace('\\', '/');
        if (relRoot.startsWith(indexedDbRoot)) relRoot = relRoot.substring(indexedDbRoot.length());
        while (relRoot.startsWith("/")) relRoot = relRoot.substring(1);
        while (relRoot.endsWith("/")) relRoot = relRoot.substring(0, relRoot.length() - 1);
        boolean status = false;
        ZipInputStream stream = null;
        try {
            byte[] archiveBytes = getCachedBytes(file.path());
            boolean fromCache = archiveBytes != null;
            if (archiveBytes == null) archiveBytes = file.readBytes();

            logMemProbe(fromCache ? "07.unzip-frombuffer" : "07.unzip-readbytes", archiveBytes.length);
            StringBuilder hdr = new StringBuilder();
            for (int i = 0; i < Math.min(4, archiveBytes.length); i++)
                hdr.append(Integer.toHexString(archiveBytes[i] & 0xff)).append(' ');
            System.out.println("[UNZIP-WEB] read len=" + archiveBytes.length + " hdr=" + hdr + " relRoot=" + relRoot);
            // Dropping the archive here means a failed extraction needs a new download.
            if (fromCache) evictCachedBytes(file.path());
            else file.delete();
            logMemProbe("08.unzip-archive-dropped", -1L);
            stream = new ZipInputStream(new ByteArrayInputStream(archiveBytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            long extractedBytes = 0;

            int entries = 0, written = 0;
            ZipEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                entries++;
                if (entry.isDirectory()) {
                    stream.closeEntry();
                    continue;
                }
                String name = entry.getName().replace('\\', '/');
                if (!isRelativeInside(name)) {
                    stream.closeEntry();
                    return false;
                }

                out.reset();
                int len;
                while ((len = stream.read(chunk)) > 0) {
                    out.write(chunk, 0, len);
                }
                stream.closeEntry();
                String writePath = relRoot.length() == 0 ? name : relRoot + "/" + name;
                byte[] entryBytes = out.toByteArray();
                Gdx.files.local(writePath).writeBytes(entryBytes, false);
                extractedBytes += entryBytes.length;
                written++;
                status = true;
                // Logs progress every 50 files written.
                if (written % 50 == 0)
                    logMemProbe("09.unzip-progress entries=" + written, extractedBytes);

                yieldCpu();
            }
            if (status) recordExtractedSize(bundleName, extractedBytes);
            logMemProbe("10.unzip-done extracted=" + written + " entries", extractedBytes);
            System.out.println("[UNZIP-WEB] entries=" + entries + " written=" + written + " success=" + status + " bytes=" + extractedBytes + " bundle=" + bundleName);
        } catch (Exception e) {
            System.out.println("[UNZIP-WEB] EXCEPTION: " + e);
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (Exception ignore) {
            }
        }
        return status;
    }

    /**
     * Rejects absolute names, a first segment containing ":", and any ".." that would climb above
     * the start. Example: "a/../b" is accepted, while "a/../../b" reaches depth -1 and is
     * rejected.
     */
    private static boolean isRelativeInside(String name) {
        if (name.startsWith("/")) return false;
        int depth = 0;
        String[] parts = name.split("/");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.isEmpty() || part.equals(".")) continue;
            if (i == 0 && part.indexOf(':') >= 0) return false;
            if (part.equals("..")) {
                if (--depth < 0) return false;
            } else {
                depth++;
            }
        }
        return true;
    }

    /**
     * Clears the baseline so this probe prints no delta or elapsed time.
     */
    public static void logMemProbeStart(String tag, long payloadBytes) {
        lastHeapBytes = -1;
        lastMemProbeTime = 0;
        logMemProbe(tag, payloadBytes);
    }

    /**
     * Saves the JSON, then on the render thread compares each recorded bundle's checksum with the
     * server's value, read either as an object with "checksum" or as a plain string. Mismatches
     * are forgotten, except mock store bundles and default-list bundles the server reports as not
     * found. It then saves, archives and sets configReady. With no JSON or no bundles, configReady
     * is set straight away.
     */
    public static void verifyChecksums(final String[] bundles, final JSONObject obj, boolean wait) {

        try {
            if (obj != null) {
                lastJson = obj.toString();

                if (bundles.length > 0) {
                    final boolean[] done = {false};
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            try {


                                for (int i = 0; i < bundles.length; i++) {
                                    if (!downloadedChecksums.containsKey(bundles[i])) {
                                        continue;
                                    }
                                    String checksum = (String) downloadedChecksums.get(bundles[i]);
                                    String serverChecksum;
                                    try {
                                        serverChecksum = obj.getJSONObject(bundles[i] + ".zip").getString("checksum");
                                    } catch (Exception e) {
                                        try {
                                            serverChecksum = obj.getString(bundles[i] + ".zip");
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                            continue;
                                        }
                                    }

                                    boolean isMockStore = false;
                                    try {
                                        if (getExpectedChecksums().containsKey(bundles[i]) && serverChecksum.toLowerCase().contains("bundle not found"))
                                            continue;
                                        isMockStore = bundles[i].toLowerCase().contains("mockstore");
                                    } catch (Exception e) {
                                        // fall through to the checksum comparison
                                    }
                                    if (isMockStore)
                                        continue;
                                    if (!checksum.equals(serverChecksum)) {
                                        removeBundle(bundles[i]);
                                    }


                                }
                                AssetBundleManager.saveDownloadedState();
                                flushBackground();
                                configReady = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            done[0] = true;


                        }
                    });
                    // Waiting polls until the posted runnable has run, so wait must only be true
                    // off the render thread.
                    if (wait) {
                        while (!done[0]) {
                            Clock.sleep(16);
                        }
                    }

                } else configReady = true;
            } else {
                configReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordDownloadedAlias(String bundleName, String checksum) {
        recordDownloaded(bundleName, checksum);
    }

    /**
     * Hides the progress of every tracked download, but only the named bundle's downloader is
     * removed from tracking.
     */
    public static void dismissDownloads(String bundle) {
        if (bundleDownloads != null) {
            Object[] keys = bundleDownloads.keys();
            for (int i = 0; i < keys.length; i++) {
                ChunkedDownloader downloader = (ChunkedDownloader) bundleDownloads.get((String) keys[i]);
                if (downloader != null) downloader.hideProgress(false);
            }
            bundleDownloads.remove(bundle);
        }
    }

    public static void clearPreloadingState(String bundleName) {
        clearPreloading(bundleName);

    }

    /**
     * Updates lastAccessBundle only when the new bundle is further along the primary list, or
     * along chainOrder when the old one is not a primary bundle. With sizes known and a network
     * connection, it lists the upcoming bundles whose summed server sizes fit the download cap.
     * Every other recorded bundle outside the access buffer then has its marker raised, and
     * reaching maxMarkerBeforeDelete deletes it.
     */
    public static void recordAccess(String bundleName) {
        String lastBundle = Preferences2.getString("lastAccessBundle", "");
        if (lastBundle.equals("")) {
            Preferences2.putString("lastAccessBundle", bundleName);
        } else {
            int lastIndex = indexOf(primaryBundles, lastBundle.replace("_", "/"));
            int newIndex = indexOf(primaryBundles, bundleName.replace("_", "/"));

            if (lastIndex == -1) {
                int lastUIndex = chainOrder.indexOf(lastBundle);
                if (newIndex == -1 && lastUIndex < chainOrder.indexOf(bundleName))
                    Preferences2.putString("lastAccessBundle", bundleName);
            } else {
                if (newIndex != -1 && lastIndex < newIndex) Preferences2.putString("lastAccessBundle", bundleName);
            }
        }

        if (serverSizes.size() == 0 || !Utility.isNetworkConnected()) return;
        float budgetMb = (float) getMaxDownloadMb();
        // MB to bytes so it can be compared with the server sizes, e.g. 250 MB gives 262144000.
        budgetMb = budgetMb * 1024f * 1024f;

        String key = bundleName.replace(".zip", "");
        int index = indexOf(primaryBundles, key.replace("_", "/"));
        index = index + 1;
        ObjectList bundleNames = new ObjectList();
        float size = 0;
        String name;
        if (index != 0) {
            // A bundle not in the primary list gives index 0 and skips this walk.
            while (size <= budgetMb && index < primaryBundles.length) {
                name = primaryBundles[index].replace("/", "_");
                bundleNames.add(name);
                size = size + ((Integer) serverSizes.get(name + ".zip", 0));
                index++;
            }
        }

        // When the bundle is not in chainOrder, indexOf gives -1, so the walk starts at
        // chainOrder's first entry.
        int position = index == -1 ? 0 : (chainOrder.indexOf(bundleName.replace(".zip", "").replace("_", "/")));
        position = position + 1;

        if (size <= budgetMb && chainOrder != null && chainOrder.size() != 0) {
            while (size <= budgetMb && position < chainOrder.size()) {
                name = ((String) chainOrder.get(position)).replace("/", "_");
                bundleNames.add(name);
                size = size + ((Integer) serverSizes.get(name + ".zip", 0));
                position++;
            }
        }
        System.out.println("[ABM-E]-[DOUBLE_BUFFER][marker] bundles in chain: " + bundleNames.toString());


        Object[] keys = downloadedChecksums.keys();
        String deletedBundles = "";
        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].toString().equals(bundleName) && !bundleNames.contains(keys[i].toString()) && !accessBuffer.contains((String) keys[i])) {
                String b = (String) keys[i];
                // A missing marker reads as "-1" and so becomes "0"; "-999" stays unchanged and
                // can never reach the threshold.
                String markerValue = (String) markers.get(b, "-1");
                int m = Integer.parseInt(markerValue);
                if (!markerValue.equals("-999")) m = m + 1;
                markers.put(b, "" + m);
                // Example: a bundle at "1" goes to "2" on this access and to "3" on the next,
                // which deletes it.
                if (m >= maxMarkerBeforeDelete) {
                    if (!bundleName.replace(".zip", "").equals(keys[i].toString().replace(".zip", ""))) {
                        deletedBundles += keys[i].toString() + ",";
                        System.out.println("[ABM-E]-[DOUBLE_BUFFER][marker]Deleting: " + keys[i] + " with marker: " + m);

                        deleteBundle((String) keys[i]);
                    }
                }

            }
        }

        // Logs the unpinned markers of bundles outside the access buffer.
        Object[] m = markers.keys();
        for (int i = 0; i < m.length; i++) {
            if (!accessBuffer.contains(m[i].toString())) {
                if (!((String) markers.get((String) m[i])).equals("-999")) {
                    System.out.println("[ABM-E]-[DOUBLE_BUFFER][marker] " + m[i] + " : " + ((String) markers.get((String) m[i], "0")));
                }

            }
        }
        if (!deletedBundles.equals("")) {
            ObjectMap eventMap = new ObjectMap();
            eventMap.put("bundlesDeleted", deletedBundles);
            Analytics.logEvent("levelsDeletedFromDownloadBuffer", eventMap, false);
        }
    }

    public static ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    /**
     * Linear search that also finds a null element; a null or empty array gives -1.
     */
    public static int indexOf(String[] a, String s) {
        if (a == null || a.length == 0) return -1;
        if (s == null) {
            for (int i = 0; i < a.length; i++) if (a[i] == null) return i;
        } else {
            for (int i = 0; i < a.length; i++) if (s.equals(a[i])) return i;
        }
        return -1;
    }

    /**
     * Web only; elsewhere the cache is never filled, so this is false.
     */
    public static boolean isCached(String path) {
        return getCachedBytes(path) != null;
    }
}
