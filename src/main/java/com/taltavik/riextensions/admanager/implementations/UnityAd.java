/*
 * Loads and shows Unity interstitial ads for a spot, blocking the calling thread while caching.
 * cacheAd checks for a Unity game id and starts SDK initialization through UnityInitHelper. It
 * then polls that helper's isInitialized flag, requests a load, and polls its own isLoading flag
 * until the load listener or cancelAd clears it. showAd plays the ad for the adUnitID saved by the
 * last cacheAd that got past initialization, and the show listener sends start, click and
 * completion back to AdManager. The lifecycle callbacks are empty, and returnFromAd only detaches
 * this object from ExtensionManager.lifecycleListeners.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.view.KeyEvent;

import com.github.anrwatchdog.EventLogger;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.UnityInitHelper;
import com.taltavik.riextensions.ExtensionManager;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import com.taltavik.riextensions.LifeCycleEventListener;

import com.taltavik.riextensions.admanager.Ad;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class UnityAd extends Ad implements LifeCycleEventListener {

    /**
     * isLoading is the flag cacheAd waits on; once the wait ends, isFailedToLoad decides what
     * cacheAd returns.
     */
    private boolean isLoading = false;
    private boolean isFailedToLoad = false;

    /**
     * Static, so every UnityAd instance shares it; showAd clears it and the show-start callback
     * sets it.
     */
    private static boolean isAdShown =false;
    public String spot;
    private String adUnitID = null;

    /**
     * Set by cancelAd; while it is set, returnFromAd skips the AdManager.returnFromAd
     * notification.
     */
    private boolean isAdCanceled = false;

    /**
     * Resets the shared shown flag and Unity's init bookkeeping, so the next cacheAd tries
     * initialization again unless the SDK is already up.
     */
    public static void _init() {
        log("unity ad init");
       isAdShown =false;
        UnityInitHelper._initStatics();
    }


    public static void log(String msg) {
        Debug.log("UnityAdInterstitial>>> " + msg);
    }



    /**
     * Reported to AdManager as an interstitial click, with the spot and unit id saved by cacheAd.
     */
    private void onAdClicked1() {
        AdManager.onAdClicked(AdManager.interstitialClickedEvent, networkName,spot, adUnitID, responseID);
    }

    private void onAdClosed1() {
        log("unity ad closed");
        returnFromAd();
    }

    /**
     * Clearing isLoading here ends the wait loop in cacheAd, and isFailedToLoad then makes cacheAd
     * return false. Show failures also arrive here, and they only change these flags.
     */
    private void onAdFailedToLoad1()
    {
        EventLogger.e("RI_UnityAd_onAdFailedToLoad1_"+spot);
        isLoading =false;
        isFailedToLoad = true;

    }

    private void onAdLoaded1() {
        EventLogger.e("RI_UnityAd_onAdLoaded1_"+spot);
        log("unity ad loaded");
        isLoading =false;
        isFailedToLoad = false;
    }

    private void onAdShown1() {
        log("unity ad shown");
        isAdShown =true;
        adShown();
    }


    private void onClickAd1() {
        log("unity ad click");
    }


    public void adShown() {
        AdManager.onAdShown(spot);
    }


    /**
     * Blocks the calling thread until the ad loads, fails or is cancelled; it returns true only
     * after the load listener reports success.
     */
    @Override
    public boolean cacheAd(String spot, String adUnitID) {
        this.spot = spot;
        isAdCanceled = false;
        if (!UnityInitHelper.hasGameId()) {
            log("unity_key not found");
            setFailureReason("unity_key not found");
            return false;
        }
        // If cancelAd runs during the init wait, isLoading stays false. The wait after
        // UnityAds.load then ends at once, and cacheAd returns false because isFailedToLoad is
        // set.
        isLoading = true;
        log("Unity about to cache " + spot);

        try {
            UnityInitHelper.init();
        } catch (Exception e) {
            setFailureReason(e.getMessage());
            onAdFailedToLoad1();
            return false;
        }

        // Wait in 500 ms steps for the SDK to finish initializing, at least 10 seconds
        final long maxWaitMillis = Math.max(10, timeOut - 3) * 1000L;
        // Example: timeOut 20 gives max(10, 17) = 17 s, or up to 34 sleeps of 500 ms; timeOut 8
        // gives the 10 s floor. The flag is read once more after the last sleep.
        long waitedMillis = 0L;
        boolean initialized;
        while (true) {
            initialized = UnityInitHelper.isInitialized;
            if (initialized || waitedMillis >= maxWaitMillis) {
                break;
            }
            waitedMillis += 500L;
            Utility.sleepMillis(500);
        }

        // No load listener will run after an init timeout, so the flags are reset here directly.
        if (!initialized) {
            setFailureReason("InitTimedOut");
            isLoading =false;
            isFailedToLoad = true;
            return false;
        }
        // The start mark is set only once the SDK is ready, so the span up to the end mark in the
        // success callback covers the load alone.
        setCacheAdStartTime();
        this.adUnitID = adUnitID;


        UnityAds.load(adUnitID, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                setCacheAdEndTime();
                onAdLoaded1();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                // The failure code is the ordinal of Unity's load error enum.
                setFailureCode(unityAdsLoadError.ordinal());
                setFailureReason(message);
                log("onAdFailedToLoad: " + message);
                onAdFailedToLoad1();
            }
        });



        // Polls every 500 ms with no upper bound; only the load callbacks or cancelAd end this
        // loop.
        while (isLoading) {
            Utility.sleepMillis(500);
        }

        if (isFailedToLoad) {
            log("Returning false " + spot);
            return false;
        }

        log("Returning True " + spot);
        return true;
    }


    /**
     * Marks the ad as failed and cancelled. This ends a pending cacheAd with false and stops
     * returnFromAd from notifying AdManager.
     */
    @Override
    public synchronized void cancelAd() {
        EventLogger.e("RI_UnityAd_cancelAd_"+spot);
        isAdCanceled = true;
        isLoading = false;
        isFailedToLoad = true;
    }

    /**
     * Sleeps 6 seconds before reading the static flag, which gives the show-start callback time to
     * set it.
     */
    @Override
    public boolean isShown() {
        Utility.sleepMillis(6000);
        return isAdShown;
    }


    /**
     * The spot argument is not used; logging and the AdManager callbacks use the spot saved by
     * cacheAd.
     */
    @Override
    public void showAd(String spot) {
        isAdShown =false;
        EventLogger.e("RI_UnityAd_showAd_"+this.spot);


        UnityAds.show((Activity) ExtensionManager.activity, adUnitID, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                UnityAd.this.onAdFailedToLoad1();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                UnityAd.this.onAdShown1();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                UnityAd.this.onAdClicked1();
            }

            // Every completion state, including a skip, is handled as a close.
            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                UnityAd.this.onAdClosed1();
            }
        });

    }


    @Override
    public void onBackKey(Object e) {

    }

    @Override
    public void onExit(Object data) {

    }

    @Override
    public void onResume(Object data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFocusChanged(boolean hasFocus, String reason) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {

    }

    public void onKeyUp(int keyCode, KeyEvent event) {

    }

    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void onPause(Object data) {
    }


    /**
     * Runs when the ad closes; the listener removal is skipped if the list is null.
     */
    public void returnFromAd() {
        if(ExtensionManager.lifecycleListeners != null)
            ExtensionManager.lifecycleListeners.remove(this);
        if (!isAdCanceled)
        {
            EventLogger.e("RI_UnityAd_returnFromAd_"+spot);
            AdManager.returnFromAd();
        }
    }
}
