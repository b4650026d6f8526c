// Stand-in for the AdColony SDK (com.adcolony.sdk), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. A request is filled at once; a
// show reports opened, the reward (to the reward listener set) and closed. It never pays.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String[] zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        AdColonyInterstitial interstitial = new AdColonyInterstitial(zoneId);
        interstitial.setListener(listener);
        if (listener != null) {
            listener.onRequestFilled(interstitial);
        }
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }
}
