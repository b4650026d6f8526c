// Stand-in for the AppLovin SDK (com.applovin), which no registry here serves. Written from the
// calls in riextensions/admanager (AppLovinAd, AppLovinNativeAd, AppLovinHelper); only the members
// those calls use. It initialises and loads at once, a shown interstitial reports displayed and
// hidden to the listener set, and nothing is ever paid.
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

/** A native ad with a title and a call to action but no media. */
public class AppLovinNativeAd {
    public String getTitle() {
        return "AppLovin";
    }

    public String getCtaText() {
        return "Open";
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public boolean isVideoPrecached() {
        return false;
    }

    public void launchClickTarget(Context context) {
    }

    public void trackImpression(AppLovinPostbackListener listener) {
        if (listener != null) {
            listener.onPostbackSuccess("impression");
        }
    }
}
