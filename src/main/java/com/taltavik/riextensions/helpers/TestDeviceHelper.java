package com.taltavik.riextensions.helpers;

import com.taltavik.riextensions.utilities.Debug;

/**
 * The server marked this device a test device: the extension layer logs in detail.
 */
public class TestDeviceHelper {
    public static boolean enabled;

    public static void enable() {
        enabled = true;
        Debug.debugEnabled = true;
        Debug.enabled = true;
    }
}
