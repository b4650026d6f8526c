/*
 * Loads and shows an Audience Network interstitial for a spot; this object is also the SDK
 * listener, so its onAdLoaded and onError callbacks end the blocking wait in cacheAd. A static map
 * from spot to the latest ad object lets a new load destroy the previous interstitial for that
 * spot, and _init destroys all of them and starts with an empty map. cacheAd waits up to about six
 * seconds for SDK initialization, starts the load and polls isLoading every 500 ms, and
 * isFailedToLoad then decides the result. Display and dismissal callbacks notify AdManager, and a
 * canceled ad skips the return notification.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.AudienceNetworkInitializeHelper;
import com.taltavik.riextensions.ExtensionManager;

import com.taltavik.riextensions.LifeCycleEventListener;


import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class FacebookAd extends com.taltavik.riextensions.admanager.Ad implements InterstitialAdListener, LifeCycleEventListener {

    private InterstitialAd interstitial;

    private boolean isLoading = false;

    /**
     * Set by onError, cancelAd or an initialization timeout, and cleared on load; after its wait,
     * cacheAd returns false whenever this is true.
     */
    private boolean isFailedToLoad = false; //hacky!! Really hate this solution!!

    private boolean isAdShown = false;

    private boolean isAdCanceled = false;

    private String spot = "";

    /**
     * Maps each spot to the last FacebookAd loaded for it. _init must run first; until then this
     * is null, and cacheAd ends in its failure path.
     */
    private static DictionaryKeyValue spotVscachedAds;

    /**
     * Destroys every cached interstitial and then replaces the map. If destroying throws, the map
     * is still cleared, so stale entries never survive a re-init.
     */
    public static void _init() {
        if (spotVscachedAds != null) {
            try {
                for (Object o : spotVscachedAds.keys()) {
                    FacebookAd ad = (FacebookAd) spotVscachedAds.get(o);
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
        Debug.log("<<FacebookAd>> " + s);
    }

    /**
     * Releases the SDK interstitial and nulls the field; showAd needs a non-null interstitial, so
     * it requires a new cacheAd after this.
     */
    public void destroy() {
        try {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAdClosed1() {
        log("facebook ad closed");
        returnFromAd();
    }

    private void onAdFailedToLoad1() {
        log("facebook ad failed to load");
        isLoading = false;
        isFailedToLoad = true;
    }

    private void onAdLoaded1() {
        log("facebook ad loaded");
        isLoading = false;
        isFailedToLoad = false;
    }

    private void onAdShown1() {
        log("facebook ad shown");
        isAdShown = true;
        adShown();
    }

    private void onClickAd1() {
        log("facebook ad click");
    }

    public void adShown() {
        AdManager.onAdShown(spot);
    }

    @Override
    public boolean cacheAd(String spot, String ad_id) {
        this.spot = spot;
        isAdCanceled = false;
        isLoading = true;
        AudienceNetworkInitializeHelper.init();

        // Checks initialization at most six times, one second apart, so the wait lasts about 6 s
        // before the final check below.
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
            onAdFailedToLoad1();
            return false;
        }

        try {
            log("Audience Network Initialized" + AudienceNetworkInitializeHelper.isInitialized());
            //else load the ad
            //First destroy
            try {
                // Destroys the interstitial previously loaded for this spot. When this same object
                // is cached again, its own old interstitial is destroyed before the new one is
                // created.
                FacebookAd ad = (FacebookAd) spotVscachedAds.get(spot);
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
            interstitial = new InterstitialAd((Activity) ExtensionManager.activity, ad_id);
            // FacebookAd.this is the load listener, so onAdLoaded and onError are what end the
            // wait below.
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitial.buildLoadAdConfig().withAdListener(FacebookAd.this).build();
            // Registers fixed device identifiers as test devices with AdSettings before each load.
            AdSettings.addTestDevice("db1f241d387d03b0daf04a2e99cc4727");
            AdSettings.addTestDevice("5c10baa8ca751ed9bb504a2f90855b5f");
            AdSettings.addTestDevice("e7207d89-20a1-4172-a164-6c422c8b44c0");
            AdSettings.addTestDevice("dea102e6-b494-4265-9d40-5c0546bdcbf5");

            setCacheAdStartTime();

            interstitial.loadAd(loadAdConfig);
        } catch (Exception ignored) {
            // Any exception during setup marks the load as failed, so the wait loops below end at
            // once and cacheAd returns false.
            onAdFailedToLoad1();
        }

        while (interstitial == null && isLoading) //wait for interstitial to load!!
            Utility.sleepMillis(500);

        // Ends when onAdLoaded, onError or cancelAd clears isLoading.
        while (isLoading)
            Utility.sleepMillis(500);


        // Error and cancel both leave isFailedToLoad true; only a successful load reaches the
        // listener registration.
        if (isFailedToLoad) //this check will only pass if ad fails!!
            return false;

        //if control is reaching here, the ad has been loaded!!
        ExtensionManager.lifecycleListeners.add(FacebookAd.this);
        return true;
    }

    @Override
    public void cancelAd() {
        isAdCanceled = true;
        isLoading = false;
        isFailedToLoad = true;
    }

    @Override
    public boolean isShown() {
        // Blocks the caller for 6 s so onInterstitialDisplayed has time to set isAdShown.
        Utility.sleepMillis(6000);
        return isAdShown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        AdManager.logAdClick(AdManager.interstitialClickedEvent, networkName, spot, adUnitID, responseID);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        setCacheAdEndTime();
        onAdLoaded1();
    }

    @Override
    public void onBackKey(Object o) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        setFailureCode(adError.getErrorCode());
        setFailureReason(adError.getErrorMessage());
        onAdFailedToLoad1();
    }

    @Override
    public void onExit(Object o) {
        // Releases the interstitial when the app exits, so it cannot be shown afterwards.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void onFocusChanged(boolean b, String s) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        //onAdClosed
        AdManager.onFullScreenAdClosed((Context) ExtensionManager.activity);
        onAdClosed1();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Display is what marks the ad as shown, both for isShown and for AdManager.onAdShown.
        AdManager.onFullScreenAdOpened((Context) ExtensionManager.activity);
        onAdShown1();
    }

    public void onKeyDown(int keyCode, KeyEvent keyEvent) {

    }

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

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

    @Override
    public void showAd(String spot) {
        // Requires an interstitial from a successful cacheAd that has not since been destroyed or
        // released by onExit.
        isAdShown = false;
        interstitial.show();
    }
}
