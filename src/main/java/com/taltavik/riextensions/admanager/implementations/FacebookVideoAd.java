/*
 * Loads and shows an Audience Network rewarded video for a spot, and blocks in cacheAd until an
 * anonymous listener reports load or error. Like the interstitial version, it keeps a static map
 * from spot to the latest ad object, so each new load destroys the previous video for that spot,
 * and _init destroys every entry and starts a new map. cacheAd waits up to about six seconds for
 * SDK initialization, then loads and polls isLoading every 500 ms, and isFailedToLoad decides the
 * result. The listener turns impression, completion and close events into adShown, rewardUser and
 * onAdClosed, and onAdClosed unregisters the object and notifies the return unless the ad was
 * canceled.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.view.KeyEvent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.AudienceNetworkInitializeHelper;
import com.taltavik.riextensions.ExtensionManager;

import com.taltavik.riextensions.LifeCycleEventListener;

import com.taltavik.riextensions.admanager.VideoAd;

import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class FacebookVideoAd extends VideoAd implements LifeCycleEventListener {
    /**
     * Set by cacheAd and cleared by the load or error callback, or by cancelAd; cacheAd polls it.
     */
    private boolean isLoading;
    private String spot;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set by onError, cancelAd or an initialization timeout, and cleared on load; cacheAd returns
     * false when it is true.
     */
    private boolean isFailedToLoad;
    private boolean isAdShown;
    private boolean isAdCanceled = false;
    /**
     * Maps each spot to its last FacebookVideoAd. _init must create it before cacheAd uses it.
     */
    private static DictionaryKeyValue spotVscachedAds;

    /**
     * Destroys every cached video, clears the map even if destroying throws, and then replaces it
     * with an empty map.
     */
    public static void _init() {
        if (spotVscachedAds != null) {
            try {
                for (Object o : spotVscachedAds.keys()) {
                    FacebookVideoAd ad = (FacebookVideoAd) spotVscachedAds.get(o);
                    if (ad != null) {
                        ad.destroy();
                    }
                }
                spotVscachedAds.clear();
            } catch (Exception e1) {
                spotVscachedAds.clear();
                log("ERROR while destroying list");
            }
        }
        spotVscachedAds = new DictionaryKeyValue();
        log("facebook init");
    }

    private static void log(String s) {
        Debug.log("<<FacebookVideoAd>> " + s);
    }

    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Resets isAdShown and stops lifecycle events before notifying the return, so a closed ad is
     * no longer treated as showing.
     */
    private void onAdClosed() {
        isAdShown = false;
        ExtensionManager.lifecycleListeners.remove(this);
        returnFromAd();
    }

    private void onAdFailedToLoad() {
        isLoading = false;
        isFailedToLoad = true;
    }

    private void onAdLoaded1() {
        isLoading = false;
        isFailedToLoad = false;
    }

    public void adShown() {
        isAdShown = true;
        AdManager.onAdShown(spot);
    }

    /**
     * Both parameters are final because the listener below captures them; click logging uses this
     * adUnitID parameter and the spot parameter.
     */
    @Override
    public boolean cacheAd(final String spot, final String adUnitID) {
        this.spot = spot;
        isAdCanceled = false;
        isLoading = true;


        AudienceNetworkInitializeHelper.init();

        // Checks initialization at most six times, one second apart, before the final check below.
        int loopCount = 0;
        while (
                (AudienceNetworkInitializeHelper.isInitialized() == false) && loopCount < 6) {
            Utility.sleepMillis(1000);
            log("Waiting For Init To Finish");
            loopCount++;
        }

        // if not initialized, abort !!
        if (AudienceNetworkInitializeHelper.isInitialized() == false) {
            log("Audience Network not initialized yet..");
            // Returns false without loading, caching or registering this object.
            onAdFailedToLoad();
            return false;
        }

        log("Audience Network Initialized" + AudienceNetworkInitializeHelper.isInitialized());

        try {
            // Destroys the video previously loaded for this spot before a new one is created;
            // exceptions are logged and loading goes on.
            FacebookVideoAd ad = (FacebookVideoAd) spotVscachedAds.get(spot);
            if (ad != null) {
                ad.destroy();
                log("Destroyed Ad For Spot " + spot + " Before loading another one..");
            }
        } catch (Exception e) {
            log("Failed to destroy previous ad for this spot " + spot);
            e.printStackTrace();
        }

        //put this AD for this spot
        spotVscachedAds.put(spot, this);

        //load a fresh ad
        rewardedVideoAd = new RewardedVideoAd((Context) ExtensionManager.activity, adUnitID);

        // Each callback feeds this object's flags: load and error end the cacheAd wait, the
        // impression marks the ad shown, completion rewards the user and close runs onAdClosed.
        RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        log("onAdClicked");
                        AdManager.logAdClick(AdManager.videoClickedEvent, networkName, spot, adUnitID, responseID);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        log("ad loaded");
                        setCacheAdEndTime();
                        onAdLoaded1();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        log("Error occured = " + ad.getPlacementId() + " and i = " + adError.getErrorMessage() + " , " + adError.getErrorCode());
                        setFailureCode(adError.getErrorCode());
                        setFailureReason(adError.getErrorMessage());

                        // Clears isLoading and sets isFailedToLoad, so cacheAd returns false.
                        onAdFailedToLoad();

                    }

                    // The logged impression, not a separate display event, is what marks the ad as
                    // shown and notifies AdManager.
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        log("adShown" + ad);
                        AdManager.onFullScreenAdOpened((Context) ExtensionManager.activity);
                        adShown();

                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        log("Ad Closed ");
                        AdManager.onFullScreenAdClosed((Context) ExtensionManager.activity);
                        onAdClosed();
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        log("reward user");
                        rewardUser();
                    }
                };
        // Registers fixed device identifiers as test devices with AdSettings before the load.
        AdSettings.addTestDevice("0c6a5278-cf74-44b5-bfac-dce05add761b");
        AdSettings.addTestDevice("dea102e6-b494-4265-9d40-5c0546bdcbf5");
        AdSettings.addTestDevice("e7207d89-20a1-4172-a164-6c422c8b44c0");

        RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(adListener).build();
        // Starts the cache timer that setCacheAdEndTime stops in onAdLoaded.
        setCacheAdStartTime();
        rewardedVideoAd.loadAd(adConfig);

        // Ends when onAdLoaded, onError or cancelAd clears isLoading.
        while (isLoading)
            Utility.sleepMillis(500);


        // Error and cancel both leave isFailedToLoad true; only a successful load registers the
        // lifecycle listener.
        if (isFailedToLoad) //this check will only pass if ad fails!!
            return false;

        //if control is reaching here, the ad has been loaded!!
        ExtensionManager.lifecycleListeners.add(this);
        return true;


    }

    @Override
    public void cancelAd() {
        // Ends a pending cacheAd wait with false and suppresses the return notification on close.
        isAdCanceled = true;
        isLoading = false;
        isFailedToLoad = true;
    }

    @Override
    public boolean isShown() {
        // Blocks the caller for 6 s so the impression callback has time to set isAdShown.
        Utility.sleepMillis(6000);
        return isAdShown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void onBackKey(Object o) {
    }

    @Override
    public void onExit(Object o) {
        // Releases the SDK video when the app exits; exceptions from destroy are printed and
        // ignored.
        try {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFocusChanged(boolean b, String s) {
    }

    public void onKeyDown(int keyCode, KeyEvent keyEvent) {
    }

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    @Override
    public void onPause(Object o) {
    }

    @Override
    public void onResume(Object o) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void returnFromAd() {
        if (!isAdCanceled) {
            AdManager.onReturnFromAd();
        }
    }

    public void rewardUser() {
        AdManager.onRewardUser(this);
    }

    @Override
    public void showAd(String spot) {
        // Shows only a video that the SDK reports as loaded; otherwise nothing happens, and
        // isShown returns false.
        isAdShown = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public void skipUser() {
        AdManager.onSkipUser();
    }
}
