// Stand-in for the AppLovin SDK (com.applovin), which no registry here serves. Written from the
// calls in riextensions/admanager (AppLovinAd, AppLovinNativeAd, AppLovinHelper); only the members
// those calls use. It initialises and loads at once, a shown interstitial reports displayed and
// hidden to the listener set, and nothing is ever paid.
package com.applovin.sdk;

import android.content.Context;

import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    public String sdkKey;
    public String mediationProvider;
    public List<String> testDeviceAdvertisingIds;

    public static Builder builder(String sdkKey, Context context) {
        Builder builder = new Builder();
        builder.configuration.sdkKey = sdkKey;
        return builder;
    }

    public static class Builder {
        public final AppLovinSdkInitializationConfiguration configuration = new AppLovinSdkInitializationConfiguration();

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            configuration.testDeviceAdvertisingIds = ids;
            return this;
        }

        public Builder setMediationProvider(String provider) {
            configuration.mediationProvider = provider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return configuration;
        }
    }
}
