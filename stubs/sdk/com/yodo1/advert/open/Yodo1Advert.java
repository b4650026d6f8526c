// Stand-in for the Yodo1 advert SDK (com.yodo1.advert), which no registry here serves. Written from
// the calls in riextensions/admanager YodoAd and YodoVideoAd; only the members those calls use. Ads
// are always ready; a show reports shown and closed (a video closed as rewarded). It never pays.
package com.yodo1.advert.open;

import android.app.Activity;

import com.yodo1.advert.callback.InterstitialCallback;
import com.yodo1.advert.callback.VideoCallback;

public class Yodo1Advert {
    public static boolean initialized;
    public static boolean logEnabled;
    public static boolean userConsent;

    public static void initSDK(Activity activity, String appKey) {
        initialized = true;
    }

    public static void setOnLog(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static boolean interstitialIsReady(Activity activity) {
        return initialized;
    }

    public static boolean videoIsReady(Activity activity) {
        return initialized;
    }

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        if (callback != null) {
            callback.onInterstitialShowSucceeded();
            callback.onInterstitialClosed();
        }
    }

    public static void showVideo(Activity activity, VideoCallback callback) {
        if (callback != null) {
            callback.onVideoShow();
            callback.onVideoClosed(true);
        }
    }
}
