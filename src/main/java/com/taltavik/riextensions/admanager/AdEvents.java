package com.taltavik.riextensions.admanager;

/**
 * Whether a full-screen ad is on screen, as AdManager reports it.
 */
public class AdEvents {
    public static volatile boolean adOnScreen;

    public static void onAdShown() {
        adOnScreen = true;
    }

    public static void onAdClosed() {
        adOnScreen = false;
    }
}
