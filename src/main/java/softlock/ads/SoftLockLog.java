/*
 * Writes soft-lock events to the Android debug log under "SOFT_LOCK", but only while the ad
 * manager reports tester logs as enabled. logEvent builds an "event key=value" line and hands it
 * to writeLog, which pads the tag. Both methods check the flag again and swallow any error, so
 * logging never throws into the caller.
 */
package softlock.ads;

import android.util.Log;

import com.taltavik.riextensions.admanager.implementations.ServerSideAdCacheManager;

public class SoftLockLog {
    public boolean enabled = true;


    // -------------------------------------------------
    //  Logging
    // -------------------------------------------------
    public static boolean isLogEnabled() {
        // Any Throwable here, including a class that fails to load, counts as logging disabled.
        try {
            return ServerSideAdCacheManager.areTesterLogsEnabled();
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Log a soft-lock event, skipping pairs whose value is null:
     * <pre>   TAG    event key1=value1 key2=value2 ... </pre>
     */
    public static void logEvent(String tag, String event, String... keyValues) {
        if (!isLogEnabled()) return;
        try {
            StringBuilder message = new StringBuilder(event);
            if (keyValues != null) {
                // Pairs are read two at a time, so a trailing key with no value is dropped:
                // ("a","1","b") gives "a=1".
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    if (keyValues[i + 1] == null) continue; // null value
                    message.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
                }
            }
            writeLog(tag, message.toString());
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public static void writeLog(String tag, String message) {
        if (!isLogEnabled()) return;
        try {
            // The tag is left-justified to six characters: "EXT" and "select x=1" give "EXT
            // select x=1".
            String line = String.format("%-6s %s", tag == null ? "" : tag, message == null ? "" : message);
            Log.d("SOFT_LOCK", line);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }
}
