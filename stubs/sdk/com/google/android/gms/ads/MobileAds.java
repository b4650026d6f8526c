// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. It loads at once, shows by
// reporting shown, impression and dismissed to the callback the caller set, and never pays.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static RequestConfiguration requestConfiguration = new RequestConfiguration();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Completes at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
