// Stand-in for the AppLovin SDK (com.applovin), which no registry here serves. Written from the
// calls in riextensions/admanager (AppLovinAd, AppLovinNativeAd, AppLovinHelper); only the members
// those calls use. It initialises and loads at once, a shown interstitial reports displayed and
// hidden to the listener set, and nothing is ever paid.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final AppLovinSdk instance = new AppLovinSdk();
    public boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context) {
        instance.initialized = true;
    }

    /** Completes at once. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService();
    }
}
