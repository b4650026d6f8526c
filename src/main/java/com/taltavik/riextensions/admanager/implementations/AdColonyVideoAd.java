/*
 * Rewarded-video counterpart of AdColonyAd, and it relies on that class's static SDK setup and
 * initialized flag. cacheAd requests an ad and polls every 500 ms until fill, no fill or cancel. A
 * fill is stored in videoInterstitial and sets videoReady. The reward listener only logs the
 * outcome. showAd clears videoReady and shows the stored ad, and isReady waits a timeout and then
 * returns videoReady.
 */
package com.taltavik.riextensions.admanager.implementations;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import org.json.JSONException;

public class AdColonyVideoAd extends VideoAd {

    public AdColonyInterstitial videoInterstitial;
    @Override
    public boolean cacheAd(String key, String placementId) throws JSONException {
        // Shares AdColonyAd's one-time configuration, so the SDK is not configured separately for
        // video.
        AdColonyAd.initializeSdk();
        try {

            if (!AdColonyAd.initialized) {
                return false;
            }
            cancelled = false;
            videoPending = true;
            log("cacheAd > " + key + "---" + placementId);
            AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    // A fill after cancel is discarded, leaving videoInterstitial and videoReady
                    // as they were.
                    if (cancelled) {
                        videoPending = false;
                        videoFailed = false;
                        return;
                    }
                    videoPending = false;
                    videoFailed = false;

                    videoInterstitial = ad;
                    videoReady = true;
                }

                public void onRequestNotFilled(AdColonyZone zone) {
                    //Ad request was not filled
                    videoPending = false;
                    // A no-fill also drops readiness left over from an earlier fill.
                    videoReady = false;
                    videoFailed = true;
                    log("onRequestNotFilled");
                }
            };
            AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward reward) {
                    log("onReward > " + reward.success());
                }
            };


            AdColony.requestInterstitial(placementId, listener);
            // The reward listener is registered on the SDK as a whole, after the request is sent,
            // and it only logs reward.success().
            AdColony.setRewardListener(rewardListener);
            // Block until the request callback arrives or the request is cancelled
            while (videoPending) {
                // The loop ends on fill, no fill or cancel. Only no fill makes videoFailed true,
                // so cancel returns true.
                Utility.sleep(500);
            }
            return !videoFailed;
        } catch (Exception e) {
            log(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public boolean videoReady=false;
    @Override
    public boolean isReady() {
        // Returns true only between a fill and the next showAd, and only after the timeout sleep.
        Utility.sleep(ExtensionManager.ADCOLONY_AD_SDK_TIMEOUT);
        return videoReady;
    }

    public static void log(String s) {
        Debug.log("<AD_COLONY_VIDEO> " + s);
    }

    public boolean videoPending, videoFailed;
    @Override
    public void showAd(String key) {
        log("showAd() > " + key + "---"+this.videoInterstitial);
        // Cleared before the show attempt, so isReady is false afterwards even when no ad was
        // stored.
        videoReady=false;
        if (videoInterstitial != null) {
            videoInterstitial.show();
        }
    }


    public boolean cancelled;

    @Override
    public void cancel() {
        log("Cancelled");
        // Setting videoPending to false releases the polling loop in cacheAd.
        cancelled = true;
        videoPending = false;
        videoFailed = false;
    }
}
