package com.taltavik.riextensions.analytics;

import android.util.Log;

import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONObject;

/**
 * Analytics of the extension layer and the game. No analytics SDK is linked on this platform, so
 * every event goes to the log ("RIAnalytics": name and parameters) and is counted. Events logged
 * before init are kept and written out by init.
 */
public class AnalyticsManager {

    public static boolean initialized;
    public static int eventCount;
    public static java.util.ArrayList<String> pending = new java.util.ArrayList<>();

    public static void onCreate() {
        initialized = false;
    }

    public static synchronized void init() {
        initialized = true;
        for (String line : pending) {
            Log.i("RIAnalytics", line);
        }
        pending.clear();
    }

    public static synchronized void logEvent(String name, DictionaryKeyValue params, boolean immediate) {
        eventCount++;
        String line = name + " " + (params == null ? "{}" : params.toString());
        if (!initialized && !immediate) {
            pending.add(line);
            return;
        }
        Log.i("RIAnalytics", line);
    }

    public static void logImmediateEvent(String name, DictionaryKeyValue params, boolean fabric) {
        logEvent(name, params, true);
    }

    public static void trackEvent(String name, DictionaryKeyValue params, boolean fabric) {
        logEvent(name, params, fabric);
    }

    /** Data the server asked to be logged (its "log_data"). */
    public static void logData(JSONObject data) {
        Log.i("RIAnalytics", "log_data " + data);
    }

    public static void onPermissionRequested(String permission) {
        com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
        params.put("permission", permission);
        logEvent("ri_permission_requested", params, false);
    }

    public static void onPermissionGranted(String permission) {
        com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
        params.put("permission", permission);
        logEvent("ri_permission_granted", params, false);
    }

    public static void onPermissionDenied(String permission) {
        com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
        params.put("permission", permission);
        logEvent("ri_permission_denied", params, false);
    }
}
