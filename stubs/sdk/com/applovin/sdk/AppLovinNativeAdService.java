// Stand-in for the AppLovin SDK (com.applovin), which no registry here serves. Written from the
// calls in riextensions/admanager (AppLovinAd, AppLovinNativeAd, AppLovinHelper); only the members
// those calls use. It initialises and loads at once, a shown interstitial reports displayed and
// hidden to the listener set, and nothing is ever paid.
package com.applovin.sdk;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    /** Loads count native ads at once; they carry no media (no image, icon or video URL). */
    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        List<AppLovinNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new AppLovinNativeAd());
        }
        listener.onNativeAdsLoaded(ads);
    }
}
