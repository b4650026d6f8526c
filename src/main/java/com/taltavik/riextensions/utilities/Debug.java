package com.taltavik.riextensions.utilities;

import android.util.Log;

/**
 * Log output of the extension layer. log and logError always write; debugEnabled (and enabled,
 * its other name) only gate the extra detail callers add when it is set.
 */
public class Debug {

    public static boolean debugEnabled = true;
    public static boolean enabled = true;

    public static void log(String message) {
        Log.d("RIExtensions", "" + message);
    }

    public static void log(String message, Throwable error) {
        Log.d("RIExtensions", "" + message, error);
    }

    public static void logError(String message, Throwable error) {
        Log.e("RIExtensions", "" + message, error);
    }

    public static void logException(String message, Throwable error) {
        logError(message, error);
    }
}
