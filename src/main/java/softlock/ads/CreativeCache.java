package softlock.ads;

import android.content.Context;

import app.bitmap.GameManager;

import app.collections.ObjectMap;
import app.utility.Utility;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.riextensions.ExtensionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Owns SoftLock's creative cache: parsing the creatives that arrive with the ads config,
 * downloading their assets, choosing which creative is shown, and reporting on all of it.
 *
 * ===============================================
 *              EXPECTED ASSET CONFIG
 * ===============================================
 * creatives is a map. Each creative pairs an impression range with the assets to show once
 * a player's impression count falls inside it:
 *
 * "creatives": {
 *      "1-5": {
 *          "signature": ...,
 *          "landscape": {
 *              "assets": { "background":..., "panel":..., "buyButton":..., "continueButton":... },
 *          },
 *          "portrait": {...}
 *      },
 *      "6-10": {...},
 *      "11+": {...}
 * }
 *
 * Ranges accept "1-5" or "10-20", "11+" for 11 and up, or a single count such as "7".
 *
 * The "landscape"/"portrait" split is OPTIONAL. Without it the assets sit directly on the
 * creative and serve every orientation:
 *
 * "1-5": {
 *     "signature": ...,
 *     "assets": { ... }
 * }
 *
 * Exactly one shape per creative. With the split, each orientation block holds its own
 * "assets"; a split creative covers only the orientations it names, so an orientation that
 * isn't named is logged as "creativeIgnored" and no creative is available.
 *
 * asset value is used as the download URL, or as an "assets/" path copied from the APK.
 * Each creative needs a signature, used as a change fingerprint stored in prefs to not
 * redownload assets; a creative without one is skipped.
 */
public class CreativeCache {
    // All of these are set together by loadConfig() and selectCreative()
    public static volatile boolean available;           // a creative can be shown right now

    // The current selection, in two forms: names, for messages, and parsed nodes, for
    // reading assets. selectedCreative is the node for the impression range that contains
    // the impression count, and orientation is which block of that creative to show
    // ("" for a creative that isn't split by orientation)
    public static JsonValue config;                      // the ads config holding the creatives
    public static volatile JsonValue creatives;          // every creative, by impression range
    public static volatile JsonValue selectedCreative;   // the creative whose impression range covers it
    public static volatile JsonValue activeCreative;     // the orientation assets to apply (the block, or the creative itself)
    public static volatile String orientation;           // which orientation block is active, "" if unsplit

    // Assets that must all be on disk before a creative can be shown.
    public static final String[] requiredAssets = {"background", "panel", "buyButton", "continueButton"};

    public boolean enabled = true;

    // -------------------------------------------------
    //  Downloading each creative's assets
    // -------------------------------------------------

    // Every asset of every creative gets fetched when the config is loaded. An asset that is
    // already on disk is left alone; a creative's assets are cleared and fetched again only
    // when its signature changes - so a signature already stored in prefs means its assets
    // are kept without a single request. And two orientations that name the same asset by the
    // same URL share one download; the second is a copy.

    /**
     * Apply the ads config: download the assets of each creative, then select the one to show.
     */
    public static void loadConfig(JsonValue config) {
        // Every field is cleared before anything is parsed, so a null config or one without
        // creatives leaves nothing selected and available false, rather than keeping the previous
        // selection.
        available = false;
        CreativeCache.config = null;
        creatives = null;
        selectedCreative = null;
        activeCreative = null;
        orientation = null;
        if (config == null) return;

        // Parse the creative config
        JsonValue creatives = config.get("creatives");
        if (creatives == null || creatives.size == 0) {
            SoftLockLog.logEvent("EXT", "config", "creatives", "none");
            return;
        }
        // The config is kept only once it has at least one creative; otherwise config and
        // creatives stay null and selectCreative() returns at once.
        CreativeCache.config = config;
        CreativeCache.creatives = creatives;
        SoftLockLog.logEvent("EXT", "config", "count", String.valueOf(CreativeCache.creatives.size),
                "creatives", getCreativeIds());

        // Download every asset of every creative. The URL map links identical assets across
        // orientations and creatives, so that each URL is downloaded only once.
        ObjectMap<String, String> downloadedAssets = new ObjectMap<>();
        // Creatives are cached in config order with one shared URL map, so an asset first fetched
        // for an earlier creative is copied for a later one with the same URL.
        for (JsonValue creative = CreativeCache.creatives.child; creative != null; creative = creative.next) {
            cacheCreative(creative, downloadedAssets);
        }

        // Choose the creative that shows at this impression count
        selectCreative();
    }

    /**
     * Checks the disk on every call, so a file removed after selection makes this false even while
     * available is still true.
     */
    public static boolean isReady() {
        // A creative is shown only when a block is active and every required asset of it is on disk.
        return activeCreative != null && allAssetsOnDisk(selectedCreative, activeCreative, orientation);
    }

    // Download a creative's assets, only when the signature has changed.
    // Assets that have already been downloaded are copied locally when required.
    public static void cacheCreative(JsonValue creative, ObjectMap<String, String> downloadedAssets) {
        // A missing signature skips the creative entirely: nothing is downloaded and its prefs
        // entry is left untouched.
        String signature = creative.getString("signature", null);
        if (signature == null) {
            SoftLockLog.logEvent("EXT", "creative", "name", creative.name, "state", "no_signature");
            return;
        }

        // Keep the assets when already same
        String signatureKey = "softLockSignature_" + creative.name;
        boolean unchanged = Utility.getPrefValue("com.taltavik.non_cloud_prefs", signatureKey, "").equals(signature);
        if (!unchanged) {
            // downloadAssets skips files that already exist by name, so the old directory must go
            // first; without this a changed asset with the same name and extension would keep the
            // stale file.
            Utility.deleteRecursive(new File(getCreativeDir(creative.name)));
            if (hasOrientations(creative)) {
                if (creative.has("landscape")) {
                    downloadAssets(creative, creative.get("landscape"), "landscape", downloadedAssets);
                }
                if (creative.has("portrait")) {
                    downloadAssets(creative, creative.get("portrait"), "portrait", downloadedAssets);
                }
            } else {
                // An unsplit creative passes itself as the block and "" as the key, so its files
                // sit directly in the creative's directory.
                downloadAssets(creative, creative, "", downloadedAssets);
            }
            // The signature is stored here and removed below unless every asset made it, so an
            // incomplete creative is fetched again on the next config load.
            Utility.putPrefString("com.taltavik.non_cloud_prefs", signatureKey, signature);
        }

        // Checked even when the signature is unchanged, so a cached creative whose files were
        // removed loses its stored signature and is fetched again on the next load.
        boolean complete = isComplete(creative);
        if (!complete) {
            Utility.removePrefKey("com.taltavik.non_cloud_prefs", signatureKey);
        }
        // incomplete takes precedence over downloaded, which takes precedence over cached.
        SoftLockLog.logEvent("EXT", "creative", "name", creative.name, "signature", signature,
                "orientations", getOrientations(creative),
                "state", !complete ? "incomplete" : !unchanged ? "downloaded" : "cached");
    }

    // Download the assets of one orientation block into the given directory,
    // copying URLs that have already been downloaded.
    public static void downloadAssets(JsonValue creative, JsonValue orientation, String dirKey,
                                      ObjectMap<String, String> downloadedAssets) {
        // orientation here is the block node, or the creative itself for an unsplit one; dirKey
        // names its subdirectory, "" for none.
        JsonValue assets = orientation.get("assets");
        if (assets == null) {
            SoftLockLog.logEvent("EXT", "assetFailed", "name", creative.name, "orientation", orientationLabel(dirKey),
                    "reason", "no assets block");
            return;
        }

        String dir = getAssetDir(creative.name, dirKey);
        // Recreates the directory that cacheCreative deleted before downloading.
        new File(dir).mkdirs();

        long start = System.currentTimeMillis();
        int downloaded = 0, copied = 0, bundled = 0, failed = 0;
        for (JsonValue asset = assets.child; asset != null; asset = asset.next) {
            String url = asset.asString();
            // Empty values are skipped without a log, so a required asset left empty only shows up
            // later as "not on disk".
            if (url == null || url.length() == 0) continue;

            // Skip assets that are already on disk
            String localPath = dir + "/" + assetFileName(asset.name, url);
            // Existence is judged by the file name alone, which is the asset name plus the URL's
            // extension; contents are not compared.
            if (new File(localPath).exists()) continue;

            // Copy if the URL is already downloaded; or download it.
            String alreadyDownloaded = downloadedAssets.get(url);
            // A failed copy falls through and fetches the asset from its source instead.
            if (alreadyDownloaded != null && copyFile(alreadyDownloaded, localPath)) {
                copied++;
                continue;
            }

            // "assets/" paths are copied from the APK rather than downloaded. They are counted
            // apart from downloads, and recorded in the URL map like them.
            if (url.startsWith("assets/")) {
                if (!Utility.copyAssetToFile(url, localPath)) {
                    logAssetFailure(creative, dirKey, asset.name, "apk_copy", url);
                    failed++;
                    continue;
                }
                bundled++;
            } else {
                if (!Utility.downloadFile(url, localPath)) {
                    logAssetFailure(creative, dirKey, asset.name, "download", url);
                    failed++;
                    continue;
                }
                downloaded++;
            }
            // Only fetched files are recorded; copies are not, so the map keeps the first path for
            // each URL.
            downloadedAssets.put(url, localPath);
        }

        // Split the file count by where each came from: the network, a local copy, or the APK.
        SoftLockLog.logEvent("EXT", "download", "name", creative.name, "orientation", orientationLabel(dirKey),
                "files", downloaded + "net/" + copied + "copy/" + bundled + "asset",
                "failed", failed == 0 ? null : String.valueOf(failed),
                "timeSec", String.format(Locale.US, "%.1f", (System.currentTimeMillis() - start) / 1000f));
    }

    // Copy a file to another location.
    // Used in cases the url is already downloaded
    public static boolean copyFile(String src, String dst) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(dst);

            // Using copy buffer to FileOutputStream
            byte[] copyBuffer = new byte[16384];
            for (int read; (read = input.read(copyBuffer)) != -1; ) {
                output.write(copyBuffer, 0, read);
            }
            return true;
        } catch (Exception notCopiable) {
            // Log the failure and let the caller fetch the asset instead
            SoftLockLog.logEvent("EXT", "assetFailed", "source", "local_copy", "from", src, "to", dst);
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (input != null) input.close();
            } catch (Exception ignore) {
            }
            try {
                if (output != null) output.close();
            } catch (Exception ignore) {
            }
        }
    }

    // -------------------------------------------------
    //  Paths and validation
    // -------------------------------------------------

    // Locate a creative's asset file on disk, or null.
    public static String findAssetPath(JsonValue creative, JsonValue orientation, String dirKey, String assetName) {
        // Must build the same path as downloadAssets does through getAssetDir and assetFileName,
        // or finished downloads are never found.
        if (creative == null || orientation == null) return null;

        JsonValue assets = orientation.get("assets");
        if (assets == null) return null;

        String url = assets.getString(assetName, null);
        if (url == null || url.length() == 0) return null;

        String localPath = getAssetDir(creative.name, dirKey) + "/" + assetFileName(assetName, url);
        return new File(localPath).exists() ? localPath : null;
    }

    /**
     * For example creative "1-5" with key "landscape" gives <SoftLock dir>/1-5/landscape; an empty
     * key gives the creative's directory itself.
     */
    public static String getAssetDir(String creativeName, String dirKey) {
        String dir = getCreativeDir(creativeName);
        if (dirKey.length() == 0) {
            return dir;
        }
        return dir + "/" + dirKey;
    }

    public static String getCreativeDir(String creativeName) {
        // The range key is sanitized before use as a directory name, so "11+" is stored under
        // "11_".
        return getAppDir("SoftLock") + "/" + sanitize(creativeName);
    }

    public static String getAppDir(String name) {
        // Mode 0 is a private directory; Context.getDir creates it when it does not exist.
        return ((Context) ExtensionManager.activity).getDir(name, 0).getPath();
    }

    // A creative is complete when every orientation block it names has all of its
    // required assets on disk
    public static boolean isComplete(JsonValue creative) {
        if (!hasOrientations(creative)) return allAssetsOnDisk(creative, creative, "");
        boolean complete = true;
        if (creative.has("landscape")) {
            complete = allAssetsOnDisk(creative, creative.get("landscape"), "landscape");
        }
        if (creative.has("portrait")) {
            // The non-short-circuit & still checks portrait after landscape failed, so missing
            // assets of both blocks get logged.
            complete = complete & allAssetsOnDisk(creative, creative.get("portrait"), "portrait");
        }
        return complete;
    }

    // Is every required asset of the given block on disk.
    public static boolean allAssetsOnDisk(JsonValue creative, JsonValue orientation, String dirKey) {
        // Stops at the first missing asset, so only that one is logged per block.
        for (int i = 0; i < requiredAssets.length; i++) {
            if (findAssetPath(creative, orientation, dirKey, requiredAssets[i]) == null) {
                // Note: it can also be "never downloaded" or "not complete" or invalid URL
                SoftLockLog.logEvent("EXT", "assetFailed", "name", creative.name, "orientation", orientationLabel(dirKey),
                        "asset", requiredAssets[i], "reason", "not on disk");
                return false;
            }
        }
        return true;
    }

    // -------------------------------------------------
    //  Choosing which creative is shown
    // -------------------------------------------------

    /**
     * Select which creative is shown based on impression count
     */
    public static void selectCreative() {
        // Cleared first so every early return below leaves available false and nothing active.
        selectedCreative = null;
        activeCreative = null;
        orientation = null;
        available = false;
        if (creatives == null) return;

        // Only one creative can be selected (first match)
        int impressions = getImpressionCount();
        // Config order decides: the first range covering the count wins, and later overlapping
        // ranges are logged and skipped.
        for (JsonValue creative = creatives.child; creative != null; creative = creative.next) {
            if (!matchesImpressionRange(creative.name, impressions)) continue;
            // A later range that also covers the count is ignored
            if (selectedCreative != null) {
                SoftLockLog.logEvent("EXT", "creativeIgnored", "name", creative.name,
                        "impression", String.valueOf(impressions), "reason", "an earlier range already covers it");
                continue;
            }
            selectedCreative = creative;
        }
        if (selectedCreative == null) {
            // A count of 0 is reported apart, since the impression pref reads as 0 before any
            // impression is stored.
            logSelection(impressions, impressions == 0 ? "not_counted_yet" : "no_range_covers");
            return;
        }

        // Orientation selection
        orientation = pickOrientation(selectedCreative, isLandscape());
        // A split creative without a block for this orientation leaves activeCreative null and
        // available false.
        if (orientation == null) {
            logSelection(impressions, "orientation_missing");
            return;
        }
        // "" means the creative itself holds the assets; otherwise the named block does.
        activeCreative = orientation.length() == 0 ? selectedCreative : selectedCreative.get(orientation);

        // Mark creative as available, only when the assets are on disk.
        available = isReady();
        logSelection(impressions, !available ? "assets_missing" : null);
    }

    public static boolean hasOrientations(JsonValue creative) {
        return creative.has("landscape") || creative.has("portrait");
    }

    public static boolean isLandscape() {
        // Falls back to false when the screen size can't be read
        try {
            // Screen dimensions are the fallback when the platform has no viewport.
            Viewport viewport = GameManager.platform.getViewport();
            if (viewport != null) {
                return viewport.h() < viewport.g();
            }
            return GameManager.getScreenHeight() < GameManager.getScreenWidth();
        } catch (Exception ignore) {
        }
        // Any failure reading the size counts as not landscape.
        return false;
    }

    // Give SoftLock the block to render: "" for a creative that isn't split by orientation,
    // or null when the creative has no block for the requested orientation.
    public static String pickOrientation(JsonValue creative, boolean portrait) {
        // Unsplit creatives serve every orientation, so "" is returned and no block is chosen.
        if (!hasOrientations(creative)) return "";

        // A device is only one of the two, but configs may legitimately not include one
        // of them. The orientation that is not valid for us is to be ignored rather than a flaw in the config
        String chosen = portrait ? "portrait" : "landscape";
        if (creative.has(chosen)) return chosen;

        SoftLockLog.logEvent("EXT", "creativeIgnored", "name", creative.name, "reason", "no " + chosen + " block");
        return null;
    }

    public static int getImpressionCount() {
        try {
            // A missing pref reads as "0"; an unparsable one also counts as 0.
            return Integer.parseInt(Utility.getPrefValue("com.taltavik.non_cloud_prefs", "softLockImpressionCount", "0"));
        } catch (Exception ignore) {
            return 0;
        }
    }

    /**
     * Parse impression key (range) like "1-5","10-20", "11+" or a single count, and returns if it is in range
     * <p>
     * Note: the dash is searched from index 1, so a leading minus sign is not taken as the separator
     */
    public static boolean matchesImpressionRange(String key, int impressions) {
        try {
            String range = key.trim();
            // "11+" matches 11 and above, e.g. 11 and 500 but not 10.
            if (range.endsWith("+")) {
                return impressions >= Integer.parseInt(range.substring(0, range.length() - 1).trim());
            }
            // Searching from index 1 lets "-3" parse as a single count instead of splitting at its
            // sign.
            int dash = range.indexOf('-', 1);
            if (dash != -1) {
                int lower = Integer.parseInt(range.substring(0, dash).trim());
                int upper = Integer.parseInt(range.substring(dash + 1).trim());
                // Both bounds are inclusive: "6-10" matches 6 through 10. A lower bound above the
                // upper one matches nothing.
                return impressions >= lower && impressions <= upper;
            }
            return impressions == Integer.parseInt(range);
        } catch (Exception unreadableKey) {
            // Any unreadable key, e.g. "abc" or "5-", is logged and never matches.
            SoftLockLog.logEvent("EXT", "creativeIgnored", "range", key, "reason", "unreadable impression range");
            return false;
        }
    }

    // -------------------------------------------------
    //  Small helpers
    // -------------------------------------------------

    public static String sanitize(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Anything other than a letter, digit, '-' or '_' becomes '_', e.g. "11+" becomes
            // "11_"; the length never changes.
            out.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
        }
        return out.toString();
    }

    public static String assetFileName(String assetName, String url) {
        // Drop any query string, so the extension comes from the path rather than the whole URL;
        // ".png" when the path has none
        int query = url.indexOf('?');
        if (query != -1) url = url.substring(0, query);

        int dot = url.lastIndexOf('.');
        // The dot must come after the last '/', so a dot only in the host or a directory doesn't
        // count; e.g. "background" with ".../bg.webp?v=2" gives "background.webp", and a path
        // without an extension gives "background.png".
        String extension = dot > url.lastIndexOf('/') ? url.substring(dot) : ".png";
        return assetName + extension;
    }

    public static String getCreativeIds() {
        StringBuilder ids = new StringBuilder();
        // Reads creatives without a null check; loadConfig calls this only after setting a
        // non-empty map.
        for (JsonValue creative = creatives.child; creative != null; creative = creative.next) {
            if (ids.length() > 0) ids.append(',');
            ids.append(creative.name);
        }
        return ids.toString();
    }

    public static String getOrientations(JsonValue creative) {
        // "both" marks an unsplit creative, whose assets serve either orientation.
        if (!hasOrientations(creative)) return "both";
        if (creative.has("landscape") && creative.has("portrait")) return "landscape,portrait";
        return creative.has("landscape") ? "landscape" : "portrait";
    }

    public static String orientationLabel(String dirKey) {
        return dirKey.length() == 0 ? "either orientation" : dirKey;
    }

    // -------------------------------------------------
    //  Load logging
    // -------------------------------------------------

    public static void logAssetFailure(JsonValue creative, String dirKey, String assetName, String source, String url) {
        SoftLockLog.logEvent("EXT", "assetFailed", "name", creative.name, "orientation", orientationLabel(dirKey),
                "asset", assetName, "source", source, "url", url);
    }

    /**
     * Log the selection result: the creative shown (or none) and why.
     */
    public static void logSelection(int impressions, String reason) {
        SoftLockLog.logEvent("EXT", "select", "impression", String.valueOf(impressions),
                "creative", selectedCreative != null ? selectedCreative.name : "none",
                "orientation", activeCreative != null ? orientationLabel(orientation) : null,
                "available", String.valueOf(available),
                "reason", reason);
    }
}
