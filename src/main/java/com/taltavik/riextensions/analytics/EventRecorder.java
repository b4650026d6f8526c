package com.taltavik.riextensions.analytics;

import java.util.HashMap;

/**
 * Records the focus changes and events of the current session (event names with the time they
 * came), for the session summary written on exit.
 */
public class EventRecorder {
    public static StringBuilder session = new StringBuilder();
    public static boolean hasFocus = true;

    public static synchronized void logEvent(String name, HashMap params, Object extra, boolean immediate) {
        session.append(System.currentTimeMillis()).append(' ').append(name).append(' ').append(params).append('\n');
    }

    public static void onFocusChanged(boolean focus) {
        hasFocus = focus;
    }

    public static synchronized void onExit() {
        android.util.Log.i("RIAnalytics", "session events:\n" + session);
        session = new StringBuilder();
    }
}
