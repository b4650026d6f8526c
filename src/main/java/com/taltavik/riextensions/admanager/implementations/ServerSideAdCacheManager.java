/*
 * Keeps size-capped on-disk caches of downloaded ad asset folders, laid out as
 * cacheRoot/group/entry, and reports their state through analytics events and an optional logcat
 * tester stream. Before a download, prepareForDownload scans every entry folder two levels below
 * the root and compares the total size to a cap read from remote config. It then deletes the least
 * recently accessed entries until the cache fits, or refuses the download when protected entries
 * keep it over the cap. After caching, onCached stamps the folder's access time through a marker
 * file and logs sizes and file counts. getCacheLocation decides where a folder lives, reusing an
 * existing folder of that name in any group. Shared static state is limited to the set of tags
 * whose initialized event was already sent and a lazily resolved debuggable flag for the host app.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltavik.riextensions.analytics.AnalyticsManager;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ServerSideAdCacheManager {
    /**
     * 1024 * 1024, used to turn the megabyte cap from remote config into bytes.
     */
    private static final long BYTES_IN_MB = 1048576L;
    /**
     * Marker file written inside each entry folder. Its modified time is the entry's access time
     * for eviction order, and it also counts toward the folder's size.
     */
    private static final String LAST_ACCESS_FILE_NAME = ".last_access";
    /**
     * Group folder under the cache root that receives new folders when no existing folder of the
     * same name is found.
     */
    private static final String SHARED_CACHE_DIRECTORY_NAME = "shared";
    /**
     * Tags whose adCache_initialized event has already been sent in this process. Access is
     * synchronized on the set itself, so the check and the insert happen as one step.
     */
    private static final HashSet<String> initializedEventLoggedCaches = new HashSet<>();
    /**
     * Logcat tag for all tester logs. Every line starts with the cache label
     * (e.g. HOUSE_AD, PROMO), so all caches can be read in one stream.
     */
    public static final String TESTER_LOG_TAG = "SERVER_AD_CACHE";
    private static final String FIELD_INDENT = "    ";
    private static final String FIELD_CONTINUATION_INDENT = "        ";
    /**
     * Config ids up to this length are logged unchanged, and longer ones are shortened by
     * minifyConfigId.
     */
    private static final int CONFIG_ID_MAX_LENGTH = 16;
    /** Time after a fetch during which an unshown cached ad counts as protected. */
    public static final long UNSHOWN_PROTECTION_WINDOW_MS = 5 * 60 * 1000L;
    /**
     * Stays null until it is resolved from a context, then holds its value for the rest of the
     * process.
     */
    private static Boolean hostAppDebuggable;

    /**
     * Snapshot of one entry folder taken during a scan. Its size and access time are not refreshed
     * after later changes on disk.
     */
    public static class CacheEntry {
        final File directory;
        final long sizeInBytes;
        final long lastAccessTime;

        public CacheEntry(File directory, long sizeInBytes, long lastAccessTime) {
            this.directory = directory;
            this.sizeInBytes = sizeInBytes;
            this.lastAccessTime = lastAccessTime;
        }
    }

    /** Resolved cache-folder placement: the folder name plus its absolute and asset-relative paths. */
    public static class CacheLocation {
        /** Sanitized folder name. */
        public final String directoryName;
        /** Device-absolute path of the folder. */
        public final String absoluteDirectoryPath;
        /** Asset-relative path of the folder (see {@link #getCacheLocation(String, String, String)}). */
        public final String localDirectoryPath;

        public CacheLocation(String directoryName, String absoluteDirectoryPath, String localDirectoryPath) {
            this.directoryName = directoryName;
            this.absoluteDirectoryPath = absoluteDirectoryPath;
            this.localDirectoryPath = localDirectoryPath;
        }
    }

    /**
     * getString throws JSONException when the key is missing, so a bad response fails here before
     * any path is built.
     */
    public static String getDirectoryName(JSONObject response, String cacheKey) throws JSONException {
        return sanitizeDirectoryName(response.getString(cacheKey));
    }

    /** Resolves the cache location for the folder named by {@code response.getString(cacheKey)}. */
    public static CacheLocation getCacheLocation(String cacheRoot, String assetDirectoryName, JSONObject response, String cacheKey) throws JSONException {
        return getCacheLocation(cacheRoot, assetDirectoryName, getDirectoryName(response, cacheKey));
    }

    /**
     * Resolves where a cached folder lives. An existing folder of that name one level below any
     * subfolder of {@code cacheRoot} is reused; otherwise it is placed under {@code <cacheRoot>/shared}.
     * The asset-relative path has the form {@code /<assetDirectoryName>/<relative path>/}.
     *
     * @param cacheRoot          the cache type root
     * @param assetDirectoryName the asset directory that prefixes the asset-relative path
     * @param sharedFolderName   the folder name (sanitized before use)
     */
    public static CacheLocation getCacheLocation(String cacheRoot, String assetDirectoryName, String sharedFolderName) {
        // Sanitizing first makes the lookup and the new path use the same name, so "Summer Sale!"
        // is searched for and placed as "Summer_Sale_".
        String safeDirectoryName = sanitizeDirectoryName(sharedFolderName);
        File root = new File(cacheRoot);
        // Only folders exactly one group below the root are searched, and the first match in
        // listFiles order wins when two groups hold the same name.
        File sharedDirectory = findExistingDirectory(root, safeDirectoryName);
        // Only the path is built here. The folder itself is not created.
        if (sharedDirectory == null) sharedDirectory = new File(new File(root, SHARED_CACHE_DIRECTORY_NAME), safeDirectoryName);
        // Example: root ".../ads", asset directory "assets" and a new folder "abc" give the
        // relative path "shared/abc" and the local path "/assets/shared/abc/".
        String relativeRoot = getRelativePath(root, sharedDirectory);
        String localDirectoryPath = String.format("/%s/%s/", assetDirectoryName, relativeRoot);
        return new CacheLocation(safeDirectoryName, sharedDirectory.getPath(), localDirectoryPath);
    }

    public static void onCached(String cacheRoot, String cacheFileDirectory, String maxBufferSizeParameter, long defaultMaxBufferSizeMB, String tag) {
        // Passes no spot, so no analytics event is sent, and a cache time of -1, so the tester log
        // leaves out timeSec.
        onCached(cacheRoot, cacheFileDirectory, maxBufferSizeParameter, defaultMaxBufferSizeMB, tag, null, null, 0, 0, 0, -1f);
    }

    public static void onCached(String cacheRoot, String cacheFileDirectory, String maxBufferSizeParameter, long defaultMaxBufferSizeMB, String tag, String spotName, String configId, int filesFromNet, int filesFromCache, int filesFromAssets, float cacheTimeInSec) {
        // Touching the folder before the scan gives the just-cached folder the newest access time,
        // so it sorts last for the next eviction. This method only measures and logs; it never
        // deletes.
        touchDirectory(cacheFileDirectory, tag);
        try {
            File cacheRootDirectory = new File(cacheRoot);
            // A missing root still gets the touch above but produces no logs.
            if (!cacheRootDirectory.exists() || !cacheRootDirectory.isDirectory()) return;
            ArrayList<CacheEntry> entries = getCacheEntries(cacheRootDirectory);
            long maxSizeInBytes = getMaxBufferSizeInBytes(maxBufferSizeParameter, defaultMaxBufferSizeMB, tag);
            long totalSize = getTotalSize(entries);
            // The folder's own size is reported separately, and it is also part of totalSize when
            // the folder lies under the root.
            long assetSize = getDirectorySize(cacheFileDirectory == null ? null : new File(cacheFileDirectory));
            String cache = friendlyCacheLabel(tag);
            // The folder name is what the tester log shows under configId, shortened by
            // minifyConfigId.
            String directoryName = cacheFileDirectory == null ? null : new File(cacheFileDirectory).getName();
            logDownloadResultForTester(cache, spotName, directoryName, filesFromNet, filesFromCache, filesFromAssets, cacheTimeInSec, assetSize, totalSize, maxSizeInBytes, entries.size());
            // The analytics event needs a spot. The tester log above is written whenever tester
            // logging is on.
            if (spotName != null) {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("cache", cache);
                params.put("spot", spotName);
                params.put("campaignId", configId == null ? "none" : configId);
                params.put("assetSizeMB", toMbValue(assetSize));
                params.put("usedSizeMB", toMbValue(totalSize));
                params.put("maxSizeMB", toMbValue(maxSizeInBytes));
                params.put("totalCached", entries.size());
                params.put("filesFromNet", filesFromNet);
                params.put("filesFromCache", filesFromCache);
                params.put("filesFromAssets", filesFromAssets);
                // A negative cache time means it is not known, so the param is left out.
                if (cacheTimeInSec >= 0) params.put("cacheTimeInSec", cacheTimeInSec);
                AnalyticsManager.logEvent("adCache_downloadResult", params, false);
            }
        } catch (Exception e) {
            Debug.logException(tag + "->onCached", e);
        }
    }

    public static boolean prepareForDownload(String cacheRoot, String cacheFileDirectory, String maxBufferSizeParameter, long defaultMaxBufferSizeMB, String tag) {
        // With no protected directories, nothing can block the download.
        return prepareForDownload(cacheRoot, cacheFileDirectory, maxBufferSizeParameter, defaultMaxBufferSizeMB, tag, null);
    }

    public static boolean prepareForDownload(String cacheRoot, String cacheFileDirectory, String maxBufferSizeParameter, long defaultMaxBufferSizeMB, String tag, Set<String> protectedDirectories) {
        // Returns false only when protected entries keep the cache over its cap. It returns true
        // in every other case, including a missing root and errors, and the caller is expected to
        // skip the download on false.
        return pruneCache(cacheRoot, cacheFileDirectory, maxBufferSizeParameter, defaultMaxBufferSizeMB, tag, protectedDirectories);
    }

    /** Tells the cache whether tester logging is on (Constants2.isTestDevice or a debuggable host). */
    public static boolean areTesterLogsEnabled() {
        // A test device turns logging on without needing a context.
        if (ExtensionManager.isTestDevice) return true;
        if (hostAppDebuggable == null) {
            try {
                Context context = (Context) ExtensionManager.activity;
                // Not cached yet: retried once a context is available.
                if (context == null) return false;
                // Reads the FLAG_DEBUGGABLE bit of the host application's flags.
                hostAppDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception ignored) {
                // A failure caches false, so it is not retried later.
                hostAppDebuggable = false;
            }
        }
        return Boolean.TRUE.equals(hostAppDebuggable);
    }

    /** Removes the legacy response entries that were kept in shared preferences. */
    public static void cleanupLegacySyncedResponseCaches() {
        try {
            SharedPreferences preferences = Utility.getSharedPreferences();
            // The keys come from the map returned by getAll, so removing them through the editor
            // does not disturb this loop.
            Iterator<String> keys = preferences.getAll().keySet().iterator();
            SharedPreferences.Editor editor = null;
            int removedKeys = 0;
            while (keys.hasNext()) {
                String key = keys.next();
                if (key != null && (key.startsWith("promo_spot_response_") || key.startsWith("house_ad_response_"))) {
                    // The editor is created only on the first match, so nothing is written when no
                    // key matches.
                    if (editor == null) editor = preferences.edit();
                    editor.remove(key);
                    removedKeys++;
                }
            }
            // commit writes synchronously and returns once the removal is stored.
            if (editor != null) editor.commit();
            // The count is logged only when at least one key was removed.
            if (areTesterLogsEnabled() && removedKeys > 0) testerLog("CACHE", "legacyCleanup", "removedSyncedResponseKeys", String.valueOf(removedKeys));
        } catch (Exception e) {
            Debug.logException("ServerSideAdCacheManager->cleanupLegacySyncedResponseCaches", e);
        }
    }

    /** Maps the internal tag to the friendly cache label used in tester logs. */
    private static String friendlyCacheLabel(String tag) {
        // PROMO_CACHE becomes PROMO and the tester tag becomes HOUSE_AD. Any other tag is used as
        // it is.
        if ("PROMO_CACHE".equals(tag)) return "PROMO";
        if (TESTER_LOG_TAG.equals(tag)) return "HOUSE_AD";
        return tag;
    }

    /**
     * keyValues is read as key/value pairs. A null value drops its pair, which is how optional
     * fields are left out, and an odd trailing key is ignored. Example: ("PROMO", "request",
     * "endpoint", "ads", "spots", null) logs "PROMO request endpoint=ads".
     */
    private static void testerLog(String cache, String event, String... keyValues) {
        StringBuilder builder = new StringBuilder(cache).append(" ").append(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String value = keyValues[i + 1];
            if (value == null) continue;
            builder.append(" ").append(keyValues[i]).append("=").append(value);
        }
        Log.i(TESTER_LOG_TAG, builder.toString());
    }

    /** Bytes → "&lt;value&gt;MB" (MB = 1024*1024), matching the logcat tester format. */
    private static String toMb(long bytes) {
        // Example: 1572864 bytes gives "1.50MB". Locale.US keeps '.' as the decimal mark.
        return String.format(Locale.US, "%.2f", bytes / 1_048_576.0) + "MB";
    }

    /**
     * Shortens a config id longer than {@link #CONFIG_ID_MAX_LENGTH} for logs: an id of the form
     * {@code for<name>from...} becomes {@code <name>}, plus {@code #<digits>} when it ends in digits;
     * any other long id is clamped by {@link #minify}.
     */
    public static String minifyConfigId(String configId) {
        // Example: "forWinterSalefromServer123" (26 chars) has "from" at index 13, so the name is
        // "WinterSale". The trailing "123" gives "WinterSale#123". The extracted name is not
        // clamped to the length limit.
        if (configId == null || configId.length() <= CONFIG_ID_MAX_LENGTH) return configId;
        String name = null;
        int fromIndex;
        // The search for "from" starts after the prefix, and fromIndex > 3 requires a non-empty
        // name. "forfrom..." therefore falls through to minify, as does any id without both
        // markers (the match is case-sensitive).
        if (configId.startsWith("for") && (fromIndex = configId.indexOf("from", 3)) > 3) name = configId.substring(3, fromIndex);
        if (name == null) return minify(configId, CONFIG_ID_MAX_LENGTH);
        int digitsStart = configId.length();
        while (digitsStart > 0 && Character.isDigit(configId.charAt(digitsStart - 1))) digitsStart--;
        if (digitsStart == configId.length()) return name;
        return name + "#" + configId.substring(digitsStart);
    }

    /** Bytes → number-only MB for analytics params (no unit suffix); the "MB" is implied by the param name. */
    private static String toMbValue(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / 1_048_576.0);
    }

    private static String minifyName(String name) {
        // A null name is logged as the text "null".
        return name == null ? "null" : minifyConfigId(name);
    }

    /** Clamps a value longer than {@code max} chars to exactly {@code max}, keeping its head and tail joined by '~'. */
    public static String minify(String value, int max) {
        if (value == null || value.length() <= max) return value;
        // With max 16, the head gets 7 chars and the tail 8, and '~' makes 16. Example:
        // "abcdefghijklmnopqrst" gives "abcdefg~mnopqrst".
        int headLen = (max - 1) / 2;
        int tailLen = (max - 1) - headLen;
        return value.substring(0, headLen) + "~" + value.substring(value.length() - tailLen);
    }

    public static void touchDirectory(String directoryPath) {
        // The default tag only labels exception logs.
        touchDirectory(directoryPath, "DISK_ASSET_CACHE");
    }

    /**
     * Stamps an existing directory as just accessed, setting both its own modified time and the
     * marker file. Missing paths and plain files are left alone, and nothing is created apart from
     * the marker.
     */
    public static void touchDirectory(String directoryPath, String tag) {
        if (directoryPath == null) return;
        try {
            File directory = new File(directoryPath);
            if (!directory.exists() || !directory.isDirectory()) return;
            long now = System.currentTimeMillis();
            directory.setLastModified(now);
            File lastAccessFile = new File(directory, LAST_ACCESS_FILE_NAME);
            Writer writer = null;
            try {
                // false overwrites the marker. The timestamp text written into it is not read
                // back; getLastAccessTime uses the file's modified time.
                writer = new FileWriter(lastAccessFile, false);
                writer.write(String.valueOf(now));
            } finally {
                if (writer != null) writer.close();
            }
            // Sets the marker's modified time to exactly the same instant as the folder's.
            lastAccessFile.setLastModified(now);
        } catch (Exception e) {
            Debug.logException(tag + "->touchDirectory", e);
        }
    }

    /** Sends the cache's initialized event once per cache tag: used/max size, entry count and the buffer size source. */
    public static void logCacheInitializedEvent(String cacheTag, String cacheRootDirectory, String maxBufferSizeParameter, long defaultMaxBufferSizeMB) {
        try {
            synchronized (initializedEventLoggedCaches) {
                // The tag is recorded before the event is built, so the event is attempted at most
                // once per tag per process, even if a later step throws.
                if (!initializedEventLoggedCaches.add(cacheTag)) return;
            }
            long maxSizeInBytes = getMaxBufferSizeInBytes(maxBufferSizeParameter, defaultMaxBufferSizeMB, cacheTag);
            String bufferSource = "fallback_parse_error";
            try {
                // Parses the same remote value as getMaxBufferSizeInBytes. A positive number is
                // labelled remote_config, zero or less is labelled fallback_nonpositive, and a
                // parse failure keeps fallback_parse_error.
                bufferSource = Float.parseFloat(RemoteConfigManager.getConfigData(maxBufferSizeParameter, String.valueOf(defaultMaxBufferSizeMB))) > 0f ? "remote_config" : "fallback_nonpositive";
            } catch (Exception ignored) {
            }
            ArrayList<CacheEntry> entries = getCacheEntries(new File(cacheRootDirectory));
            long totalSize = getTotalSize(entries);
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("cache", cacheTag);
            params.put("usedSizeMB", toMbValue(totalSize));
            params.put("maxSizeMB", toMbValue(maxSizeInBytes));
            params.put("totalCached", entries.size());
            params.put("bufferSource", bufferSource);
            AnalyticsManager.logEvent("adCache_initialized", params, false);
        } catch (Throwable t) {
            // Catching Throwable keeps any failure in the report from reaching the caller.
            t.printStackTrace();
        }
    }

    private static boolean pruneCache(String addRootDirectory, String cacheFileDirectory, String maxBufferSizeParameter, long defaultMaxBufferSizeMB, String tag, Set<String> protectedDirectories) {
        try {
            File addRoot = new File(addRootDirectory);
            // No root means nothing to evict, so the download may go ahead.
            if (!addRoot.exists() || !addRoot.isDirectory()) return true;
            File currentCacheDirectory = cacheFileDirectory == null ? null : new File(cacheFileDirectory);
            ArrayList<CacheEntry> entries = getCacheEntries(addRoot);
            long maxSizeInBytes = getMaxBufferSizeInBytes(maxBufferSizeParameter, defaultMaxBufferSizeMB, tag);
            long totalSize = getTotalSize(entries);
            if (totalSize <= maxSizeInBytes) return true; // within budget, nothing to evict
            // Least recently accessed first.
            Collections.sort(entries, new Comparator<CacheEntry>() {
                @Override
                public int compare(CacheEntry first, CacheEntry second) {
                    if (first.lastAccessTime == second.lastAccessTime) return first.directory.getPath().compareTo(second.directory.getPath());
                    return first.lastAccessTime < second.lastAccessTime ? -1 : 1;
                }
            });

            String cache = friendlyCacheLabel(tag);
            ArrayList<CacheEntry> deletedEntries = new ArrayList<>();
            long initialTotalSize = totalSize;
            // How far over the cap the cache is before eviction, used only for the evictionStart
            // log.
            long sizeToFreeBytes = totalSize - maxSizeInBytes;
            int protectedSkipped = 0;
            // Entries are only selected in this loop, and deletion waits until after the blocked
            // check, so a blocked run deletes nothing.
            for (CacheEntry entry : entries) {
                if (totalSize <= maxSizeInBytes) break;
                // The folder being downloaded into is never selected. It is skipped when any other
                // scanned folder still exists, and the loop stops when it is the only one.
                // Example: with A (oldest), current C and B, A and then B are selected.
                if (isSameFile(entry.directory, currentCacheDirectory) && hasOtherEntries(entries, entry)) continue;
                if (isSameFile(entry.directory, currentCacheDirectory) && !hasOtherEntries(entries, entry)) break;
                // Protected directories are never evicted.
                if (isProtected(entry.directory, protectedDirectories)) { protectedSkipped++; continue; }
                deletedEntries.add(entry);
                totalSize -= entry.sizeInBytes;
            }
            // Protected entries keep the cache over its budget, so the download is blocked.
            if (totalSize > maxSizeInBytes && protectedSkipped > 0) {
                logDownloadBlockedForTester(cache, initialTotalSize, maxSizeInBytes, protectedSkipped, entries.size());
                DictionaryKeyValue blockedParams = new DictionaryKeyValue();
                blockedParams.put("cache", cache);
                blockedParams.put("usedSizeMB", toMbValue(initialTotalSize));
                blockedParams.put("maxSizeMB", toMbValue(maxSizeInBytes));
                blockedParams.put("protectedEntries", protectedSkipped);
                blockedParams.put("totalCached", entries.size());
                AnalyticsManager.logEvent("adCache_downloadBlocked", blockedParams, false);
                return false;
            }
            // Logged even when no entry was selected.
            logEvictionStartForTester(cache, sizeToFreeBytes, deletedEntries.size(), initialTotalSize, maxSizeInBytes);
            long freedBytes = 0;
            for (CacheEntry entry : deletedEntries) {
                // freedBytes adds the size recorded during the scan and does not check what
                // deleteRecursive actually removed.
                Utility.deleteRecursive(entry.directory);
                freedBytes += entry.sizeInBytes;
            }
            long usedAfterBytes = initialTotalSize - freedBytes;
            // The names string is only built when tester logging is on.
            if (areTesterLogsEnabled()) logEvictionResultForTester(cache, freedBytes, deletedEntries.size(), usedAfterBytes, maxSizeInBytes, entries.size() - deletedEntries.size(), minifiedNames(deletedEntries));
            // The analytics event is only sent when something was deleted.
            if (!deletedEntries.isEmpty()) {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("cache", cache);
                params.put("entriesDeleted", deletedEntries.size());
                params.put("deletedNames", fullNames(deletedEntries));
                params.put("freedMB", toMbValue(freedBytes));
                params.put("usedSizeMB", toMbValue(usedAfterBytes));
                params.put("maxSizeMB", toMbValue(maxSizeInBytes));
                params.put("totalCached", entries.size() - deletedEntries.size());
                AnalyticsManager.logEvent("adCache_evicted", params, false);
            }
            return true;
        } catch (Exception e) {
            Debug.logException(tag + "->pruneCache", e);
            // Errors allow the download, so a failed prune never blocks caching.
            return true;
        }
    }

    private static String sanitizeDirectoryName(String name) {
        if (name == null) return "";
        // Trims the name, then turns every character other than letters, digits, '.', '_' and '-'
        // into '_'. A name that is blank after trimming becomes "unknown", and null is handled
        // separately above.
        String sanitized = name.trim().replaceAll("[^A-Za-z0-9._-]", "_");
        return sanitized.length() == 0 ? "unknown" : sanitized;
    }

    private static File findExistingDirectory(File root, String directoryName) {
        // Searches the same depth that getCacheEntries scans: root/group/name.
        if (root == null || !root.exists() || !root.isDirectory()) return null;
        File[] topLevel = root.listFiles();
        if (topLevel == null) return null;
        for (File candidate : topLevel) {
            if (candidate == null || !candidate.isDirectory()) continue;
            File[] nested = candidate.listFiles();
            if (nested == null) continue;
            for (File file : nested) {
                if (file != null && file.isDirectory() && directoryName.equals(file.getName())) return file;
            }
        }
        return null;
    }

    /** Path of {@code file} relative to {@code root} with '/' separators, or the file name when it is not under root. */
    private static String getRelativePath(File root, File file) {
        try {
            // Canonical paths resolve symlinks and ".." parts, so the prefix test compares real
            // locations.
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.startsWith(rootPath)) {
                String relativePath = filePath.substring(rootPath.length());
                // Drops the leading separator and uses '/' so the result can go straight into the
                // asset path.
                return (relativePath.startsWith(File.separator) ? relativePath.substring(1) : relativePath).replace(File.separatorChar, '/');
            }
        } catch (Exception e) {
            Debug.logException("ServerSideAdCacheManager->getRelativePath", e);
        }
        // Reached when the file is outside the root or canonicalization fails, giving just the
        // folder name.
        return file.getName();
    }

    /**
     * Entries are the folders exactly two levels below the root. Files at either level and the
     * group folders themselves are not entries. Each entry costs two recursive walks, one for size
     * and one for access time.
     */
    private static ArrayList<CacheEntry> getCacheEntries(File addRootDirectory) {
        ArrayList<CacheEntry> entries = new ArrayList<>();
        File[] firstLevel = addRootDirectory.listFiles();
        if (firstLevel == null) return entries;
        for (File parent : firstLevel) {
            if (parent == null || !parent.isDirectory()) continue;
            File[] children = parent.listFiles();
            if (children == null) continue;
            for (File child : children) {
                if (child != null && child.isDirectory())
                    entries.add(new CacheEntry(child, getDirectorySize(child), getLastAccessTime(child)));
            }
        }
        return entries;
    }

    private static long getTotalSize(ArrayList<CacheEntry> entries) {
        long total = 0; for (CacheEntry entry : entries) total += entry.sizeInBytes; return total;
    }

    /** Comma-joined entry directory names, for the eviction event's deletedNames param. */
    private static String fullNames(ArrayList<CacheEntry> entries) {
        StringBuilder builder = new StringBuilder();
        for (CacheEntry entry : entries) {
            if (builder.length() > 0) builder.append(",");
            builder.append(entry.directory.getName());
        }
        // An empty list gives "none" instead of an empty param.
        return builder.length() == 0 ? "none" : builder.toString();
    }

    /** Comma-joined shortened entry directory names, for the eviction tester log. */
    private static String minifiedNames(ArrayList<CacheEntry> entries) {
        StringBuilder builder = new StringBuilder();
        for (CacheEntry entry : entries) {
            if (builder.length() > 0) builder.append(",");
            builder.append(minifyName(entry.directory.getName()));
        }
        return builder.length() == 0 ? "none" : builder.toString();
    }

    private static long getMaxBufferSizeInBytes(String maxBufferSizeParameter, long defaultMaxBufferSizeMB, String tag) {
        try {
            // Example: "2.5" gives (long) (2.5 * 1048576) = 2621440 bytes. Fractions of a byte are
            // truncated by the cast.
            float maxBufferSizeMB = Float.parseFloat(RemoteConfigManager.getConfigData(maxBufferSizeParameter, String.valueOf(defaultMaxBufferSizeMB)));
            if (maxBufferSizeMB > 0) return (long) (maxBufferSizeMB * BYTES_IN_MB);
        } catch (Exception e) {
            Debug.logException(tag + "->getMaxBufferSizeInBytes", e);
        }
        // Used when the remote value is zero or less or cannot be parsed.
        return defaultMaxBufferSizeMB * BYTES_IN_MB;
    }

    private static long getDirectorySize(File path) {
        // Sums file lengths recursively, and directories themselves add nothing. Missing or
        // unlistable paths count as 0.
        if (path == null || !path.exists()) return 0;
        if (path.isFile()) return path.length();
        File[] children = path.listFiles();
        if (children == null) return 0;
        long size = 0; for (File child : children) size += getDirectorySize(child); return size;
    }

    private static long getLastAccessTime(File directory) {
        File lastAccessFile = new File(directory, LAST_ACCESS_FILE_NAME);
        // The marker's time is preferred. Without a marker, the newest modified time of the folder
        // or anything inside it is used instead.
        if (lastAccessFile.exists()) return lastAccessFile.lastModified();
        return getLatestModifiedTime(directory);
    }

    private static long getLatestModifiedTime(File path) {
        // A missing path counts as time 0, which sorts first for eviction.
        if (path == null || !path.exists()) return 0;
        long lastModified = path.lastModified();
        if (!path.isDirectory()) return lastModified;
        File[] children = path.listFiles();
        if (children == null) return lastModified;
        for (File child : children) lastModified = Math.max(lastModified, getLatestModifiedTime(child));
        return lastModified;
    }

    private static boolean isProtected(File directory, Set<String> protectedDirectories) {
        // Returns false when there is no set, the set is empty, or the directory is null.
        if (directory == null || protectedDirectories == null || protectedDirectories.isEmpty()) return false;
        for (String protectedPath : protectedDirectories) {
            if (protectedPath == null) continue;
            // Compares canonical paths, so different spellings of the same folder still match.
            // Null entries in the set are skipped.
            if (isSameFile(directory, new File(protectedPath))) return true;
        }
        return false;
    }

    private static boolean hasOtherEntries(ArrayList<CacheEntry> entries, CacheEntry entryToIgnore) {
        // Other entries are told apart by reference, not by path, and only count while their
        // folder still exists on disk.
        for (CacheEntry entry : entries) if (entry != entryToIgnore && entry.directory.exists()) return true; return false;
    }

    private static boolean isSameFile(File first, File second) {
        if (first == null || second == null) return false;
        // If canonicalization fails, absolute paths are compared instead, which does not resolve
        // symlinks.
        try { return first.getCanonicalPath().equals(second.getCanonicalPath()); }
        catch (Exception ignored) { return first.getAbsolutePath().equals(second.getAbsolutePath()); }
    }

    /** True when {@code lastFetchTime} is set and lies less than {@link #UNSHOWN_PROTECTION_WINDOW_MS} in the past. */
    public static boolean isWithinUnshownProtectionWindow(long lastFetchTime) {
        // 0 means never fetched. Example: a fetch 4 minutes ago is protected, and one exactly 5
        // minutes ago is not.
        if (lastFetchTime == 0) return false;
        return System.currentTimeMillis() - lastFetchTime < UNSHOWN_PROTECTION_WINDOW_MS;
    }

    /** Extracts the config id from a response, or from its first "render" entry. */
    private static String extractConfigId(JSONObject promoResponse) {
        if (promoResponse == null) return "none";
        try {
            // A top-level config_id wins. Otherwise only the first element of "render" is checked.
            if (promoResponse.has("config_id") && !promoResponse.isNull("config_id")) return promoResponse.getString("config_id");
            if (promoResponse.has("render") && !promoResponse.isNull("render")) {
                org.json.JSONArray promos = promoResponse.getJSONArray("render");
                if (promos.length() > 0) {
                    JSONObject promo = promos.getJSONObject(0);
                    if (promo.has("config_id") && !promo.isNull("config_id")) return promo.getString("config_id");
                }
            }
        } catch (Exception ignored) {
            // Any JSON failure, such as "render" not being an array, gives "error", so the log
            // shows that parsing failed rather than that the id was missing.
            return "error";
        }
        return "none";
    }

    /** Last path segment of a URL, without its query string. */
    private static String shortEndpointName(String url) {
        if (url == null) return "none";
        String endpoint = url;
        int query = endpoint.indexOf('?');
        if (query >= 0) endpoint = endpoint.substring(0, query);
        int slash = endpoint.lastIndexOf('/');
        // Example: "/api/v2/spots?x=1" gives "spots". With a trailing slash the path is kept
        // whole, because the slash is the last character.
        if (slash >= 0 && slash < endpoint.length() - 1) endpoint = endpoint.substring(slash + 1);
        return endpoint;
    }

    /**
     * Generic tester entry point that follows testerLog's pairing and null-skipping rules.
     */
    public static void logForTester(String cacheTag, String event, String... keyValues) {
        if (!areTesterLogsEnabled()) return;
        testerLog(cacheTag, event, keyValues);
    }

    /** Request log, e.g. {@code PROMO request endpoint=<last path segment> spots=x,y,z}. */
    public static void logRequestForTester(String cacheTag, String spots, String requestUrl) {
        if (!areTesterLogsEnabled()) return;
        testerLog(cacheTag, "request", "endpoint", shortEndpointName(requestUrl), "spots", spots);
    }

    /**
     * Config response log: source, origin, reason, the hex hash of the body, and the body's
     * isFetchedByWorker flag, response timestamp and age in seconds.
     */
    public static void logConfigResponseForTester(String cacheTag, String source, String origin, String reason, String responseString) {
        if (!areTesterLogsEnabled()) return;
        // The hex hashCode is a short fingerprint for comparing bodies across log lines. Different
        // bodies can share it.
        String hash = responseString == null ? "none" : Integer.toHexString(responseString.hashCode());
        String fetchedByWorker;
        String responseTimestamp = "none";
        String ageSec = "none";
        if (responseString == null) {
            fetchedByWorker = "none";
        } else {
            try {
                JSONObject response = new JSONObject(responseString);
                // A missing flag is reported as false.
                fetchedByWorker = String.valueOf(response.optBoolean("isFetchedByWorker", false));
                if (response.has("response_timestamp")) {
                    long timestamp = response.getLong("response_timestamp");
                    responseTimestamp = String.valueOf(timestamp);
                    // The timestamp is subtracted from the current time in milliseconds, and the
                    // difference is divided down to whole seconds.
                    ageSec = String.valueOf((System.currentTimeMillis() - timestamp) / 1000);
                }
            } catch (Exception ignored) {
                // Any parse or type failure reports parse_error for the flag, even if it had
                // already been read.
                fetchedByWorker = "parse_error";
            }
        }
        testerLog(cacheTag, "configResponse", "source", source, "origin", origin, "reason", reason, "hash", hash, "fetchedByWorker", fetchedByWorker, "responseTimestamp", responseTimestamp, "ageSec", ageSec);
    }

    /**
     * Response log for a spot: source, origin, reason, the hex hash of the raw body ("none" when null)
     * and the shortened config id.
     */
    public static void logResponseForTester(String cacheTag, String originTag, String source, String origin, String reason, String responseString, JSONObject promoResponse) {
        if (!areTesterLogsEnabled()) return;
        String hash = responseString == null ? "none" : Integer.toHexString(responseString.hashCode());
        // "none" or "error" from extraction pass through unchanged, because both fit within the
        // length limit.
        String configId = minifyConfigId(extractConfigId(promoResponse));
        testerLog(cacheTag, "response", "spot", originTag, "source", source, "origin", origin, "reason", reason, "hash", hash, "configId", configId);
    }

    /** Stored data for a spot, with one extra key/value field. */
    public static void logStoreDataForTester(String cacheTag, String label, String campaign, String creative) {
        if (!areTesterLogsEnabled()) return;
        // campaign is logged as the key and creative as its value. A null creative drops the pair.
        testerLog(cacheTag, "storeData", "spot", label, campaign, creative);
    }

    /** Events sent for a spot. */
    public static void logLogDataForTester(String cacheTag, String spot, String events) {
        if (!areTesterLogsEnabled()) return;
        testerLog(cacheTag, "logData", "spot", spot, "events", events);
    }

    /** Promo event with its spot, campaign, status and detail. */
    public static void logPromoEventForTester(String eventName, String spot, String configId, String status, String reason) {
        if (!areTesterLogsEnabled()) return;
        // Always logged under the PROMO label, whatever cache produced the event.
        testerLog("PROMO", "promoEvent", "event", eventName, "spot", spot, "campaignId", configId, "status", status, "detail", reason);
    }

    /** Impression-clock transition per spot. */
    public static void logImpressionClockForTester(String spot, String oldConfigId, String state) {
        if (!areTesterLogsEnabled()) return;
        testerLog("PROMO", "impressionClock", "spot", spot, "configId", minifyConfigId(oldConfigId), "state", state);
    }

    /** A refetch completion for a spot: old/new config ids and result. */
    public static void logRefetchDoneForTester(String cacheTag, String spot, String reason, String oldId, String newId, String result) {
        if (!areTesterLogsEnabled()) return;
        // minifyConfigId returns null for null, and string concatenation renders it as "null", so
        // a first fetch logs "null->newId".
        String configId = minifyConfigId(oldId) + "->" + minifyConfigId(newId);
        testerLog(cacheTag, "refetchDone", "spot", spot, "reason", reason, "result", result, "configId", configId);
    }

    /** Result of a promo sweep; {@code uninit} is omitted when zero. */
    public static void logSweepForTester(String reason, float interstitialIntervalSec, int staleRemoved, int uninitRemoved, String survivors) {
        if (!areTesterLogsEnabled()) return;
        // The window is printed from the float, so 30 seconds appears as "30.0".
        testerLog("PROMO", "sweep",
                "reason", reason,
                "windowSec", String.valueOf(interstitialIntervalSec),
                "expired", String.valueOf(staleRemoved),
                "uninit", uninitRemoved == 0 ? null : String.valueOf(uninitRemoved),
                "spots", survivors);
    }

    /** Refetch-worker run transitions. `durationMS` is omitted when negative. */
    public static void logRefetchWorkerForTester(String reason, String spots, String state, long durationMS) {
        if (!areTesterLogsEnabled()) return;
        // A negative duration becomes a null value, which testerLog leaves out.
        testerLog("PROMO", "worker",
                "reason", reason,
                "state", state,
                "spots", spots,
                "durationMS", (durationMS < 0 ? null : String.valueOf(durationMS)));
    }

    /** An entry stored under spot key {@code requestedKey} describes itself as the spot {@code entryName}. */
    public static void logSpotNameMismatchForTester(String cacheTag, String requestedKey, String entryName) {
        if (!areTesterLogsEnabled()) return;
        // The note repeats both names in quotes so the mismatch is readable without matching the
        // keys.
        testerLog(cacheTag, "spotNameMismatch", "key", requestedKey, "entryName", entryName,
                "note", "served as '" + requestedKey + "' but describes itself as '" + entryName + "'");
    }

    /**
     * Eviction-start snapshot: how much must be freed, how many entries
     * must go, and the fill at decision time.
     */
    public static void logEvictionStartForTester(String cacheTag, long spaceRequiredBytes, int entriesToDelete, long fillBytes, long maxSizeBytes) {
        if (!areTesterLogsEnabled()) return;
        // spaceRequired is the initial fill minus the cap, and entriesToDelete counts only the
        // selected, unprotected entries.
        testerLog(cacheTag, "evictionStart",
                "spaceRequired", toMb(spaceRequiredBytes),
                "entriesToDelete", String.valueOf(entriesToDelete),
                "usedSize", toMb(fillBytes),
                "maxSize", toMb(maxSizeBytes));
    }

    /** Eviction result — what was actually freed, which entries went, and the resulting fill. */
    public static void logEvictionResultForTester(String cacheTag, long freedBytes, int deletedEntries, long newFillBytes, long maxSizeBytes, int totalEntriesLeft, String deletedEntryNames) {
        if (!areTesterLogsEnabled()) return;
        // remainingSize is the cap minus the new fill, so it is negative while the cache is still
        // over the cap.
        testerLog(cacheTag, "evictionResult",
                "freed", toMb(freedBytes),
                "entriesDeleted", String.valueOf(deletedEntries),
                "deleted", deletedEntryNames,
                "usedSize", toMb(newFillBytes),
                "remainingSize", toMb(maxSizeBytes - newFillBytes),
                "maxSize", toMb(maxSizeBytes),
                "totalCached", String.valueOf(totalEntriesLeft));
    }

    /** Download blocked: eviction could not get the cache under its cap because of protected entries. */
    public static void logDownloadBlockedForTester(String cacheTag, long fillBytes, long maxSizeBytes, int protectedEntries, int totalEntries) {
        if (!areTesterLogsEnabled()) return;
        testerLog(cacheTag, "downloadBlocked",
                "usedSize", toMb(fillBytes),
                "maxSize", toMb(maxSizeBytes),
                "protectedEntries", String.valueOf(protectedEntries),
                "totalCached", String.valueOf(totalEntries));
    }

    /**
     * Download result: per-source file counts (only with a spot), cache time (only when not negative),
     * the asset size and the cache fill against its cap.
     */
    public static void logDownloadResultForTester(String cacheTag, String spot, String configId, int filesFromNet, int filesFromCache, int filesFromAssets, float cacheTimeInSec, long assetSizeBytes, long usedSizeBytes, long maxSizeBytes, int totalCached) {
        if (!areTesterLogsEnabled()) return;
        // The configId field receives whatever the caller passes, which onCached fills with the
        // folder name. The timeSec test is written as !(x < 0), so NaN counts as not negative and
        // is printed.
        testerLog(cacheTag, "downloadResult",
                "spot", spot,
                "configId", minifyConfigId(configId),
                "files", spot == null ? null : filesFromNet + "net/" + filesFromCache + "cache/" + filesFromAssets + "asset",
                "timeSec", !(cacheTimeInSec < 0) ? String.valueOf(cacheTimeInSec) : null,
                "assetSize", toMb(assetSizeBytes),
                "usedSize", toMb(usedSizeBytes),
                "remainingSize", toMb(maxSizeBytes - usedSizeBytes),
                "maxSize", toMb(maxSizeBytes),
                "totalCached", String.valueOf(totalCached));
    }

    /** A failed download, always reported (not gated by tester logging), with the current connectivity. */
    public static void logDownloadFailedEvent(String cacheTag, String spot, String campaignId, String reason, String details) {
        // The event is sent without the tester logging check. Null spot and campaign become
        // "none", and null details become an empty string.
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("cache", cacheTag);
            params.put("spot", spot == null ? "none" : spot);
            params.put("campaignId", campaignId == null ? "none" : campaignId);
            params.put("reason", reason);
            params.put("details", details == null ? "" : details);
            // Connectivity is read when the failure is reported, not when the download failed.
            params.put("isInternetConnected", Utility.isNetworkConnected());
            params.put("isWiFiConnected", Utility.isWifiConnected());
            AnalyticsManager.logEvent("adCache_downloadFailed", params, false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
