package com.taltavik.riextensions.helpers;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Play time of the user: each session's time in the app is added to "totalPlayTimeMs" in the prefs
 * when the app pauses.
 */
public class UserTracker {
    public static boolean initialized;
    public static long sessionStart;

    public static void start() {
        sessionStart = System.currentTimeMillis();
        initialized = true;
    }

    public static void onPause() {
        if (!initialized) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            long total = Long.parseLong(Utility.getPref("totalPlayTimeMs", "0"));
            Utility.setPref("totalPlayTimeMs", "" + (total + now - sessionStart));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sessionStart = now;
    }
}
