package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle events kept in order and handed to AnalyticsManager in one go on flush (focus lost,
 * pause, exit).
 */
public class EventTracker {
    public static java.util.ArrayList<Object[]> queue = new java.util.ArrayList<>();

    public static void onCreate() {
        queue.clear();
    }

    public static synchronized void logEvent(String name, HashMap params, Object extra) {
        queue.add(new Object[]{name, params});
    }

    public static synchronized void flush() {
        for (Object[] event : queue) {
            DictionaryKeyValue params = new DictionaryKeyValue();
            if (event[1] != null) {
                for (Object entry : ((HashMap) event[1]).entrySet()) {
                    params.put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
                }
            }
            AnalyticsManager.logEvent((String) event[0], params, true);
        }
        queue.clear();
    }

    public static void onPause() {
        flush();
    }

    public static void onExit() {
        flush();
    }
}
