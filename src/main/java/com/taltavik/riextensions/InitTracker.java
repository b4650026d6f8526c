package com.taltavik.riextensions;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timings of the start-up steps of the extension layer: start/begin opens a step, end or setStatus
 * closes it with a status, finish logs them all.
 */
public class InitTracker {

    public enum status { success, failed, disabled, pending }

    public static LinkedHashMap<String, Long> startTimes = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> results = new LinkedHashMap<>();

    public static synchronized void reset() {
        startTimes.clear();
        results.clear();
    }

    public static synchronized void start(String step) {
        startTimes.put(step, System.currentTimeMillis());
        results.put(step, status.pending.name());
    }

    public static void begin(String step) {
        start(step);
    }

    public static synchronized void end(String step, status result) {
        Long started = startTimes.get(step);
        long took = started == null ? 0L : System.currentTimeMillis() - started;
        results.put(step, result.name() + " " + took + "ms");
    }

    public static void setStatus(String step, status result) {
        end(step, result);
    }

    public static synchronized void finish() {
        for (Map.Entry<String, String> entry : results.entrySet()) {
            Log.d("InitTracker", entry.getKey() + ": " + entry.getValue());
        }
    }
}
