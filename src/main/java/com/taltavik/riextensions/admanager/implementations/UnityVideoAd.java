/*
 * Caches and shows Unity rewarded video ads. cacheAd blocks until UnityInitHelper reports the SDK
 * ready and the load listener answers, and showAd then plays the ad with the adUnitID saved during
 * caching. While the ad plays, game progress is paused through AdManager, and it is resumed on
 * close. The completion state decides whether the user is rewarded or skipped before the close is
 * handled. cancelAd and the load callbacks share the isLoading and isFailedToLoad flags that the
 * caching loop reads, and isAdCanceled stops returnFromAd from notifying AdManager.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.github.anrwatchdog.EventLogger;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.UnityInitHelper;
import com.taltavik.riextensions.ExtensionManager;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import com.taltavik.riextensions.LifeCycleEventListener;

import com.taltavik.riextensions.admanager.VideoAd;

import org.json.JSONException;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class UnityVideoAd extends VideoAd implements LifeCycleEventListener {

    public boolean isLoading = false;
    private boolean isFailedToLoad = false;
    private boolean isAdCanceled = false;
    private static boolean isInitialized = false;
    private String adUnitID = null;

    private String spot;
    /**
     * Shared by all instances; showAd and _init clear it, the show-start callback sets it, and
     * isShown reads it.
     */
    private static boolean isAdShown = false;

    /**
     * Resets this class's static flags; unlike UnityAd._init, it leaves UnityInitHelper untouched.
     */
    public static void _init() {
        log("unity video ad init");
        isAdShown = false;
        isInitialized = false;
    }

    private static void log(String msg) {
        Debug.log("UnityAdVideo>>> " + msg);
    }

    public void adShown() {
        AdManager.onAdShown(spot);
    }

    /**
     * Resumes game progress before returning, undoing the pause made in onAdShown1.
     */
    public void onAdClosed1() {
        log("unity video ad closed");
        AdManager.resumeGameProgress((Context) ExtensionManager.activity);
        returnFromAd();
    }


    /**
     * Clearing isLoading ends the wait in cacheAd, which then returns false. Show failures also
     * come here, so a failed show pauses nothing and does not call returnFromAd.
     */
    public void onAdFailedToLoad1() {

        EventLogger.e("RI_UnityVideoAd_onAdFailedToLoad1_" + spot);
        log("unity video ad failed to load");
        isLoading =false;
        isFailedToLoad = true;
    }

    public void onAdLoaded1() {
        EventLogger.e("RI_UnityVideoAd_onAdLoaded1_" + spot);
        log("unity video ad loaded");
        isLoading =false;
        isFailedToLoad = false;
    }

    /**
     * Pauses game progress when playback starts; onAdClosed1 resumes it.
     */
    public void onAdShown1() {
        log("unity video ad shown");
        isAdShown = true;
        AdManager.pauseGameProgress((Context) ExtensionManager.activity);

        adShown();
    }


    public void onClickAd1() {
        log("unity video ad click");

    }

    @Override
    public void onResume(Object e) {
    }


    /**
     * Blocks the caller until the load succeeds, fails or is cancelled; it returns true only after
     * a successful load callback.
     */
    @Override
    public boolean cacheAd(String spot, String adUnitID) throws JSONException {

        this.spot = spot;
        // Cleared on each cache attempt, so an earlier cancel does not suppress the next return
        // notification.
        isAdCanceled = false;
        if (!UnityInitHelper.hasGameId()) {
            log("unity_key not found");
            setFailureReason("unity_key not found");
            return false;
        }

        try {
            UnityInitHelper.init();
        } catch (Exception e) {
            setFailureReason(e.getMessage());
            onAdFailedToLoad1();
            return false;
        }

        // Wait in 500 ms steps for the SDK to finish initializing, at least 10 seconds
        final long maxWaitMillis = Math.max(10, timeOut - 3) * 1000L;
        // Example: timeOut 15 gives max(10, 12) = 12 s, or 24 sleeps of 500 ms; any timeOut of 13
        // or less gives the 10 s floor.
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

        // isLoading has not been set yet at this point, so nothing needs resetting on timeout.
        if (!initialized) {
            setFailureReason("InitTimedOut");
            return false;
        }
        setCacheAdStartTime();


        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("unity video ad spot", spot);
        // A cancelAd that ran during the init wait is overwritten here, so it does not end the
        // load wait below.
        isLoading = true;
        log("Unity video about to cache for " + adUnitID);
        this.adUnitID = adUnitID;
        UnityAds.load(adUnitID, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                setCacheAdEndTime();
                onAdLoaded1();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                // Only the message is recorded for video load errors; no failure code is set.
                setFailureReason(message);
                log("onAdFailedToLoad: " + message);
                onAdFailedToLoad1();
            }
        });


        // Ends only through the load callbacks or cancelAd; this loop has no timeout.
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
     * Waits 6 seconds so the show-start callback has time to set the static flag.
     */
    @Override
    public boolean isShown() {
        Utility.sleepMillis(6000);
        return isAdShown;
    }


    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * The spot argument is ignored; the callbacks use the spot saved by cacheAd.
     */
    @Override
    public void showAd(String spot) {

        EventLogger.e("RI_UnityVideoAd_showAd_" + this.spot);
        isAdShown = false;


        UnityAds.show((Activity) ExtensionManager.activity, adUnitID, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                onAdFailedToLoad1();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                onAdShown1();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                // Clicks are reported as rewarded clicks, with the spot and unit id saved by
                // cacheAd.
                AdManager.onAdClicked(AdManager.rewardedClickedEvent, networkName, UnityVideoAd.this.spot, adUnitID, responseID);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

                // COMPLETED rewards the user and SKIPPED skips; any other state does neither, and
                // the ad is closed in every case.
                if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    rewardUser();
                } else if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                    skipUser();
                }
                UnityVideoAd.this.onAdClosed1();
            }
        });

    }


    @Override
    public void onBackKey(Object e) {

    }

    @Override
    public void onExit(Object e) {

    }

    @Override
    public void onPause(Object e) {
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


    /**
     * Detaches this object from lifecycle events, then notifies AdManager unless cancelAd ran
     * after the last cacheAd.
     */
    public void returnFromAd() {
        ExtensionManager.lifecycleListeners.remove(this);
        if (!isAdCanceled) {
            EventLogger.e("RI_UnityVideoAd_returnFromAd_" + spot);
            AdManager.returnFromAd();
        }

    }

    public void rewardUser() {
        AdManager.rewardUserCallBack(this);
    }


    public void skipUser()
    {
        AdManager.skipUserCallBack();

    }


    /**
     * Ends a pending cacheAd wait with false and keeps returnFromAd from notifying AdManager.
     */
    @Override
    public void cancelAd() {
        EventLogger.e("RI_UnityVideoAd_cancelAd_" + this.spot);
        isAdCanceled = true;
        isLoading = false;
        isFailedToLoad = true;
    }
}
