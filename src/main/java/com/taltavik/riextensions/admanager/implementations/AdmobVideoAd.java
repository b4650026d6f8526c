/*
 * Loads and shows an AdMob rewarded video for one ad spot, and turns the SDK's asynchronous
 * callbacks into a blocking cacheAd call. cacheAd resets the state and starts attemptToLoadAd,
 * then polls isLoading every 500 ms until a load callback, a failure callback or cancelAd clears
 * it. A loaded ad registers this object as a lifecycle listener, and setListener attaches
 * paid-event analytics and full-screen callbacks. showAd displays the ad with a reward listener.
 * Dismissal or a failure to show goes through onRewardedVideoAdClose, which unregisters the
 * object, tells AdManager unless the ad was canceled, and reports a skip when no reward was
 * earned.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.github.anrwatchdog.EventLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.ExtensionManager;

import com.taltavik.riextensions.LifeCycleEventListener;

import java.math.BigDecimal;

import com.taltavik.riextensions.admanager.VideoAd;

import com.taltavik.riextensions.analytics.AnalyticsManager;

import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class AdmobVideoAd extends VideoAd implements LifeCycleEventListener {
    /**
     * Set by attemptToLoadAd and cleared by onAdLoaded1, onAdFailedToLoad1 or cancelAd; cacheAd
     * keeps blocking while it is true.
     */
    private boolean isLoading = false;
    private boolean isAdLoaded = false;
    private boolean isAdShown = false;
    /**
     * Set only by cancelAd and reset by cacheAd; while true, closing the ad does not call
     * AdManager.onReturnFromAd.
     */
    private boolean isAdCanceled = false;
    private RewardedAd rewardedVideoAd = null;
    /**
     * Reset for each newly loaded ad and set by rewardUser; onRewardedVideoAdClose reads it to
     * choose between a reward and a skip.
     */
    private boolean isRewarded = false;
    public String spot;


    public static void _init() {
        log("admobVideo init");
    }

    private void attemptToLoadAd(final String adUnitID) {
        isLoading = true;
        AdmobInitHelper.init();
        // Polls every 500 ms with no limit on attempts, so the calling cacheAd blocks for as long
        // as initialization takes.
        while (!AdmobInitHelper.isInitialized) {
            Utility.sleepMillis(500);
        }
        ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log("Admob initialization status " + AdmobInitHelper.isInitialized);
                    // Starts the cache timer that setCacheAdEndTime stops in onAdLoaded.
                    setCacheAdStartTime();

                    //Prepare Ad Request
                    Bundle extras = new Bundle();
                    // Without user consent the request carries the AdMob extra "npa"="1", which
                    // asks for non-personalized ads.
                    if (!ExtensionManager.userConsent) {
                        extras.putString("npa", "1");
                    }

                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                    RewardedAd.load((Context) ExtensionManager.activity, adUnitID, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            setFailureCode(loadAdError.getCode());
                            setFailureReason(loadAdError.getMessage());
                            log("onRewardedVideoAdFailedToLoad " + loadAdError.getMessage());
                            // Clears isLoading while isAdLoaded stays false, so the waiting
                            // cacheAd returns false and does not register a listener.
                            onAdFailedToLoad1();
                            rewardedVideoAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            setCacheAdEndTime();
                            rewardedVideoAd = ad;

                            log("onRewardedVideoAdLoaded()");
                            try {
                                // isAdLoaded is set only inside this executor task, through
                                // onAdLoaded1, so cacheAd keeps waiting until the task runs. The
                                // task reads the rewardedVideoAd field, not the callback argument.
                                Utility.runOnExecutor(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseID = rewardedVideoAd.getResponseInfo().getResponseId();
                                        onAdLoaded1();
                                        setListener(rewardedVideoAd); // paid-event analytics and full-screen callbacks
                                    }
                                });
                            } catch (Exception e1) {
                                setFailureCode(-1);
                                setFailureReason(e1.getMessage());
                                onAdFailedToLoad1();
                                rewardedVideoAd = null;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFailedToLoad1();
                }
            }
        });
    }

    public static void log(String msg) {
        Debug.log("AdmobVideoAd >>> " + msg);
    }

    private void onClickAd1() {
        log("admobVideo ad click");
    }

    public void adShown() {
        AdManager.onAdShown(spot);
    }

    /**
     * Returns whether an ad is ready for this spot. Example: a network error reaches
     * onAdFailedToLoad1, isLoading becomes false and isAdLoaded stays false, so the loop exits and
     * false is returned.
     */
    @Override
    public boolean cacheAd(String spot, String ad_id) {
        this.spot = spot;
        isAdCanceled = false;
        log("Request received for spot " + spot);
        isAdLoaded = false;
        // attemptToLoadAd sets isLoading to true again before it returns, so the wait loop below
        // does not exit early.
        isLoading = false;
        attemptToLoadAd(ad_id);

        while (isLoading) {
            Utility.sleepMillis(500);
        }
        // Only a loaded ad receives lifecycle events; returnFromAd and onRewardedVideoAdClose
        // remove it again.
        if (isAdLoaded)
            ExtensionManager.lifecycleListeners.add(this);
        return isAdLoaded;
    }

    @Override
    public void cancelAd() {
        EventLogger.e("RI_AdmobVideoAd_cancelAd_" + spot);
        isAdCanceled = true;
        isLoading = false;
    }

    @Override
    public boolean isShown() {
        // Blocks the caller for 8 s so the impression callback has time to set isAdShown before it
        // is read.
        Utility.sleepMillis(8000);
        return isAdShown;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    public void onAdClosed1() {
        returnFromAd();
    }

    public void onAdFailedToLoad1() {
        EventLogger.e("RI_AdmobVideoAd_onAdFailedToLoad1_" + spot);
        log("admobVideo ad failed to load");
        isLoading = false;
    }

    public void onAdLoaded1() {
        // A new ad starts unrewarded, so a close without a reward callback counts as a skip.
        isRewarded = false;
        EventLogger.e("RI_AdmobVideoAd_onAdLoaded1_" + spot);
        log("admobVideo ad loaded");
        isLoading = false;
        isAdLoaded = true;
    }

    public void onAdShown1() {
        isAdShown = true;
        adShown();
    }

    @Override
    public void onBackKey(Object o) {
    }

    @Override
    public void onExit(Object o) {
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

    /**
     * Unregisters from lifecycle events and drops the loaded state; AdManager is told about the
     * return only for ads that were not canceled.
     */
    public void returnFromAd() {
        ExtensionManager.lifecycleListeners.remove(this);
        isAdLoaded = false;
        if (!isAdCanceled) {
            EventLogger.e("RI_AdmobVideoAd_returnFromAd_" + spot);
            log("onReturnFromAd");
            AdManager.onReturnFromAd();
        }
    }

    public void rewardUser() {
        isRewarded = true;
        AdManager.onRewardUser(AdmobVideoAd.this);
    }

    @Override
    public void showAd(String s) {
        // Resetting isAdShown first makes isShown report only this showing. When no ad is loaded
        // the call does nothing, and isShown then returns false.
        isAdShown = false;
        if (rewardedVideoAd != null) {
            EventLogger.e("RI_AdmobVideoAd_showAd_" + spot);
            log("rewardedVideo mediation network: " + mediationNetwork);
            rewardedVideoAd.setImmersiveMode(true);
            // The reward callback sets isRewarded through rewardUser, and onRewardedVideoAdClose
            // checks that flag to decide whether to call skipUser.
            rewardedVideoAd.show(((Activity) ExtensionManager.activity), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardUser();
                }
            });
        }
    }

    public void skipUser() {
        AdManager.onSkipUser();
    }

    /**
     * Called once per loaded ad from the executor task. It hooks revenue reporting, derives
     * mediationNetwork from the response info, and routes the full-screen events back into this
     * object's flags and AdManager.
     */
    private void setListener(RewardedAd rewardedVideoAd) {
        //Impressions
        try {
            // The paid-event listener is attached on the main thread; failures while posting are
            // printed and ignored.
            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            //Analytics
                            DictionaryKeyValue params = new DictionaryKeyValue();
                            params.put("NetworkName", networkName);
                            params.put("spot", spot);
                            params.put("mediationNetwork", mediationNetwork);
                            params.put("adUnitId", adUnitID);
                            params.put("adType", "rewarded_video");
                            try {
                                params.put("precisionType", adValue.getPrecisionType() + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            params.put("adValueMicros", adValue.getValueMicros());

                            // Converts micros to currency units and keeps at most five digits
                            // after the point, truncating rather than rounding. Example: 1234567
                            // micros gives "1.234567", which has 8 characters, so it is cut at
                            // indexOf(".") + 6 = 7 to "1.23456". Shorter strings such as "0.05"
                            // pass unchanged.
                            String string = BigDecimal.valueOf(adValue.getValueMicros() * Math.pow(10, -6)).toString();
                            if (string.length() >= 8) {
                                string = string.substring(0, Math.min(string.indexOf(".") + 6, string.length()));
                            }
                            params.put("value", Double.parseDouble(string));

                            params.put("currency", adValue.getCurrencyCode());
                            AnalyticsManager.logEvent("ri_ad_value", params, false);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Keeps only the simple class name of the adapter, for example "a.b.SomeAdapter"
            // becomes "SomeAdapter". If the response info or the name is missing, the exception is
            // printed and mediationNetwork keeps its previous value.
            mediationNetwork = rewardedVideoAd.getResponseInfo().getMediationAdapterClassName();
            if (mediationNetwork.contains(".")) {
                mediationNetwork = mediationNetwork.substring(mediationNetwork.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Notifies AdManager that the full-screen ad closed, then runs the shared close
                // handling.
                log("onRewardedVideoAdClosed()");
                AdManager.onFullScreenAdClosed((Context) ExtensionManager.activity);
                onRewardedVideoAdClose();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                log("onRewardedAdFailedToShow()");
                // A failure to show uses the same close path; with no reward earned, the user is
                // reported as skipped.
                onRewardedVideoAdClose();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdImpression() {
                log("onRewardedVideoAdOpened()");
                AdManager.onFullScreenAdOpened((Context) ExtensionManager.activity);
                onAdShown1();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdManager.logAdClick(AdManager.videoClickedEvent, networkName, spot, adUnitID, responseID);
            }
        });
    }

    /**
     * Shared by dismissal and show failure. It unregisters the listener and clears isAdLoaded,
     * notifies the return unless the ad was canceled, and calls skipUser when isRewarded is still
     * false.
     */
    private void onRewardedVideoAdClose() {
        ExtensionManager.lifecycleListeners.remove(this);
        isAdLoaded = false;
        if (!isAdCanceled) AdManager.onReturnFromAd();
        if (!isRewarded) {
            log("Skipping User");
            skipUser();
        }
    }
}
