package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

/**
 * Server-defined (dynamic) IAP offers.
 */
public class DynamicIAPManager {
    public static boolean isInitialized;
    public static boolean hasError;

    public static void reset() {
        isInitialized = false;
        hasError = false;
    }
}
