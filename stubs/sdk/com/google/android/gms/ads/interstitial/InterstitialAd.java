// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. It loads at once, shows by
// reporting shown, impression and dismissed to the callback the caller set, and never pays.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    /** Loads at once. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        reportShown(null);
    }
}
