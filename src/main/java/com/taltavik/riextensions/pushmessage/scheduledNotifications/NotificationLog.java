/*
 * Writes notification diagnostics to Logcat only when the app is debuggable or the device is
 * flagged as a test device. isDebugOrTestDevice gates every logNotification call, and the
 * debuggable result is cached in a static field after its first computation.
 */
package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.content.Context;
import android.util.Log;

import com.taltavik.riextensions.ExtensionManager;

public class NotificationLog {

    public static Boolean testDeviceCache;
    public boolean enabled = true;

    /**
     * Checks three sources in order: the cached debuggable flag, ExtensionManager.isTestDevice,
     * then the "isTestDevice" preference, which must be exactly "true". A null context or any
     * exception gives false.
     */
    public static boolean isDebugOrTestDevice(Context context) {
        if (context == null) return false;
        try {
            Boolean cached = testDeviceCache;
            if (cached == null) {
                cached = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                testDeviceCache = cached;
            }
            if (cached) return true;

            if (ExtensionManager.isTestDevice) return true;

            android.content.SharedPreferences prefs = context.getSharedPreferences("com.taltavik.non_cloud_prefs", Context.MODE_PRIVATE);
            return "true".equals(prefs.getString("isTestDevice", "false"));
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void logNotification(Context context, String tag, String msg, String... kv) {
        if (!isDebugOrTestDevice(context)) return;
        try {
            StringBuilder sb = new StringBuilder(msg);
            if (kv != null) {
                // Arguments are read as key, value pairs. A trailing key without a value is
                // ignored, and pairs whose value is null are skipped.
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    String key = kv[i];
                    String value = kv[i + 1];
                    if (value != null) {
                        sb.append(' ').append(key).append('=').append(value);
                    }
                }
            }
            // The tag is padded to 21 characters so messages line up; for example "NOTIFICATION"
            // (12 characters) is followed by 9 spaces.
            Log.d("RI_NOTIFICATION", String.format("%-21s %s", tag != null ? tag : "NOTIFICATION", sb.toString()));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static String getNotificationTag(String source) {
        return "purchase".equals(source) ? "PURCHASE_NOTIFICATION" : "NOTIFICATION";
    }
}
