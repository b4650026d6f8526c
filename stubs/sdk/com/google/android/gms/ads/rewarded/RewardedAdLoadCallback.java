// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. It loads at once, shows by
// reporting shown, impression and dismissed to the callback the caller set, and never pays.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
