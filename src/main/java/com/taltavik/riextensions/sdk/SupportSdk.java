package com.taltavik.riextensions.sdk;

/**
 * The in-app support desk of the platform; on Android support pages open in WebViewActivity.
 */
public class SupportSdk {
    public boolean initialized;

    public void initialize() {
        initialized = true;
    }
}
