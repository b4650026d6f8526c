package com.taltavik.riextensions.helpers;

import android.util.Log;

/**
 * Marks points of the start-up with the time since the first mark.
 */
public class Profiler {
    public static long firstMark;

    public static void mark(String label) {
        long now = System.currentTimeMillis();
        if (firstMark == 0L) {
            firstMark = now;
        }
        Log.d("Profiler", label + " +" + (now - firstMark) + "ms");
    }
}
