package com.taltavik.riextensions.core;

/**
 * What the extension layer needs to know of the platform it runs on: Android here (not a TV build;
 * TV devices are found by ExtensionManager.detectTV).
 */
public class Platform {
    public static boolean isTvPlatform() {
        return false;
    }

    /** Android waits for the asset bundles before asking for the server feedback. */
    public static boolean skipsBundleWait() {
        return false;
    }

    public static boolean isAudioFocusAsync() {
        return false;
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
