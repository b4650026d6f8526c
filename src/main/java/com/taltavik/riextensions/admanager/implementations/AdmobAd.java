/*
 * Loads and shows AdMob interstitials for the spots "start", "middle", "end" and "interstitial",
 * holding one loaded ad per spot in static fields shared by every instance. cacheAd blocks its
 * caller: it waits for AdmobInitHelper to finish, posts the load request to the UI thread, then
 * polls isLoading every 500 ms until onAdLoaded1, onAdFailedToLoad1 or cancelAd clears it, and
 * returns whether the load succeeded. A loaded ad gets its listeners from setListener before the
 * wait ends. showAd can then display it, and the callbacks report revenue, impressions and clicks,
 * and on dismissal restore the app and resume the game unless the ad was canceled.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.github.anrwatchdog.EventLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.ExtensionManager;

import java.math.BigDecimal;

import com.taltavik.riextensions.admanager.Ad;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AdmobAd extends Ad {

    /**
     * Polled by cacheAd's wait loop; only onAdLoaded1, onAdFailedToLoad1 and cancelAd set it
     * false.
     */
    private boolean isLoading = false;
    /**
     * Read by cacheAd after the wait to pick its return value.
     */
    private boolean isFailedToLoad = false;
    private boolean isAdShown = false;
    /**
     * Set by cancelAd and reset at the start of each cacheAd; while set, returnFromAd does not
     * resume the game.
     */
    private boolean isAdCanceled = false;
    /**
     * The spot of the last cacheAd call, used in log tags and reported events; showAd picks the ad
     * by its own parameter instead.
     */
    private String spot = "";

    /**
     * Forgets the cached start, middle and end ads; the interstitial slot is left as it is.
     */
    public static void _init() {

        Debug.log("admob init");
        start = middle = end = null;
    }


    public static void log(String msg) {
        d(msg);
    }

    public static void d(String msg) {
        Debug.log("AdmobAd>> " + msg);
    }

    private void onClickAd1() {
        AdManager.reportAdClick(AdManager.interstitialClickedEvent, networkName, spot, adUnitID, responseID);
    }


    /**
     * Static, so all instances share one ad per spot and a new load for a spot replaces the
     * earlier ad.
     */
    private static InterstitialAd start, middle, end, interstitial;

    @Override
    public boolean cacheAd(String spot, String unitId) {
        isAdCanceled = false;
        // Set before any work starts, so the wait loop below cannot pass before a callback has
        // run.
        isLoading = true;


        this.spot = spot;
        AdmobInitHelper.init();
        // Waits, checking every 500 ms, so the load below is only issued after initialization has
        // finished.
        while (!AdmobInitHelper.isInitialized) {
            Utility.sleepMillis(500);
        }

        ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This task runs on the UI thread, while cacheAd, having posted it, goes straight
                // on to the wait loop below.
                try {
                    setCacheAdStartTime();
                    Bundle extras = new Bundle();
                    // request non-personalised ads when there is no user consent
                    if (!ExtensionManager.userConsent) {
                        extras.putString("npa", "1");
                    }

                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                    // Each of the two callbacks below ends cacheAd's wait, through
                    // onAdFailedToLoad1 or onAdLoaded1.
                    InterstitialAd.load((Context) ExtensionManager.activity, unitId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            setFailureCode(loadAdError.getCode());
                            setFailureReason(loadAdError.getMessage());
                            // Clears the failed spot's slot so showAd finds null and shows
                            // nothing; a spot name matching no case touches no slot.
                            switch (spot) {
                                case "start":
                                    start = null;
                                    break;

                                case "end":
                                    end = null;
                                    break;

                                case "middle":
                                    middle = null;
                                    break;

                                case "interstitial":
                                    interstitial = null;
                                    break;
                            }

                            Utility.runOnExecutor(new Runnable() {
                                @Override
                                public void run() {
                                    d("onAdFailedToLoad: " + loadAdError.getMessage());
                                    onAdFailedToLoad1();
                                }
                            });

                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            setCacheAdEndTime();

                            // The ad is stored and its listeners attached before onAdLoaded1 ends
                            // the wait, so a caller that shows it right after cacheAd returns
                            // already has the callbacks in place.
                            switch (spot) {
                                case "start":
                                    start = interstitialAd;
                                    setListener(start);
                                    break;

                                case "end":
                                    end = interstitialAd;
                                    setListener(end);
                                    break;

                                case "middle":
                                    middle = interstitialAd;
                                    setListener(middle);
                                    break;

                                case "interstitial":
                                    interstitial = interstitialAd;
                                    setListener(interstitial);
                                    break;
                            }
                            try {
                                Utility.runOnExecutor(new Runnable() {
                                    @Override
                                    public void run() {
                                        // responseID is set before onAdLoaded1 in the same task,
                                        // so it is ready once cacheAd returns true.
                                        responseID = interstitialAd.getResponseInfo().getResponseId();
                                        onAdLoaded1();
                                    }
                                });

                            } catch (Exception e) {
                                // Reached if the executor call throws; the slot is cleared and the
                                // load counts as failed with code -1.
                                switch (spot) {
                                    case "start":
                                        start = null;
                                        break;

                                    case "end":
                                        end = null;
                                        break;

                                    case "middle":
                                        middle = null;
                                        break;

                                    case "interstitial":
                                        interstitial = null;
                                        break;
                                }

                                setFailureCode(-1f);
                                setFailureReason(e.getMessage());
                                onAdFailedToLoad1();

                            }


                        }
                    });

                } catch (Exception e) {
                    // Any error while building or issuing the request also ends the wait as a
                    // failure, so cacheAd stops polling.
                    onAdFailedToLoad1();
                }


            }
        });

        // block until the load callback reports success or failure
        while (isLoading) {
            Utility.sleepMillis(500);
        }

        if (isFailedToLoad) {
            d("Returning false " + spot);
            return false;
        } else {
            d("Returning True " + spot);
            return true;
        }

    }

    /**
     * Ends cacheAd's wait as a success.
     */
    public void onAdLoaded1() {
        EventLogger.e("RI_AdmobAd_onAdLoaded1_" + spot);
        Debug.log("Admob ad loaded");

        isLoading = false;
        isFailedToLoad = false;
    }

    /**
     * Ends cacheAd's wait as a failure; it is also called when a loaded ad fails to show.
     */
    public void onAdFailedToLoad1() {
        EventLogger.e("RI_AdmobAd_onAdFailedToLoad1_" + spot);
        Debug.log("Admob ad failed to load");

        isLoading = false;
        isFailedToLoad = true;
    }


    /**
     * Ends any wait in cacheAd as a failure and marks the ad canceled, so a later dismissal does
     * not call resumeGameAfterAd.
     */
    @Override
    public void cancelAd() {
        EventLogger.e("RI_AdmobAd_cancelAd_" + spot);
        isAdCanceled = true;
        isLoading = false;
        isFailedToLoad = true;
    }


    public void adShown() {
        AdManager.notifyAdShown(spot);
    }

    
    /**
     * If the chosen slot is null nothing is shown, so none of the full-screen callbacks follow.
     */
    @Override
    public void showAd(String spot) {
        EventLogger.e("RI_AdmobAd_showAd_" + this.spot);
        AdManager.prepareAdDisplay((Context) ExtensionManager.activity);

        // Cleared here so isShown reports only an impression from this showing.
        isAdShown = false;
        switch (spot) {

            case "start":
                if (Debug.debugEnabled && start != null)
                    d("interstitial mediation network: " + start.getResponseInfo().getMediationAdapterClassName() + "_spot_" + this.spot);

                if (start != null) {
                    // Immersive mode keeps the system bars hidden while the ad covers the screen.
                    start.setImmersiveMode(true);
                    start.show((Activity) ExtensionManager.activity);
                }
                break;

            case "end":
                if (Debug.debugEnabled && end != null)
                    d("interstitial mediation network: " + end.getResponseInfo().getMediationAdapterClassName() + "_spot_" + this.spot);

                if (end != null) {
                    end.setImmersiveMode(true);
                    end.show((Activity) ExtensionManager.activity);
                }
                break;

            case "middle":
                if (Debug.debugEnabled && middle != null)
                    d("interstitial mediation network: " + middle.getResponseInfo().getMediationAdapterClassName() + "_spot_" + this.spot);

                if (middle != null) {
                    middle.setImmersiveMode(true);
                    middle.show((Activity) ExtensionManager.activity);
                }
                break;

            case "interstitial":
                if (Debug.debugEnabled && interstitial != null)
                    d("interstitial mediation network: " + interstitial.getResponseInfo().getMediationAdapterClassName() + "_spot_" + this.spot);
                if (interstitial != null) {
                    interstitial.setImmersiveMode(true);
                    interstitial.show((Activity) ExtensionManager.activity);
                }
                break;

        }

    }


    /**
     * Attaches revenue logging, a network-name lookup and full-screen callbacks to one loaded ad;
     * a null ad is ignored.
     */
    private void setListener(InterstitialAd interstitialAd) {

        if (interstitialAd == null) {
            return;
        }


        try {
            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    // Each paid event logs one ri_ad_value event with the instance's current
                    // network, spot and unit id.
                    DictionaryKeyValue obj = new DictionaryKeyValue();
                    obj.put("NetworkName", networkName);
                    obj.put("spot", spot);
                    obj.put("mediationNetwork", mediationNetwork);
                    obj.put("adUnitId", adUnitID);
                    obj.put("adType", "interstitial");
                    obj.put("adValueMicros", adValue.getValueMicros());

                    try {
                        obj.put("precisionType", adValue.getPrecisionType() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    obj.put("currency", adValue.getCurrencyCode());
                    // micros to currency units, truncated to five decimals
                    String rawValue = BigDecimal.valueOf(adValue.getValueMicros() * Math.pow(10.0, -6.0)).toString();
                    // 1234567 micros gives about 1.234567, which is cut to "1.23456"; the cut also
                    // drops floating noise from the multiplication. Strings under eight characters
                    // are kept whole.
                    if (rawValue.length() >= 8)
                        rawValue = rawValue.substring(0, Math.min(rawValue.indexOf(".") + 6, rawValue.length()));
                    obj.put("value", Double.parseDouble(rawValue));
                    AnalyticsManager.logEvent("ri_ad_value", obj, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Keeps only the simple class name of the mediation adapter, so
        // "com.google.ads.mediation.admob.AdMobAdapter" becomes "AdMobAdapter"; it is read on the
        // executor and stored in the instance-wide mediationNetwork.
        try {
            try {
                Utility.runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        mediationNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        if (mediationNetwork.contains(".")) {
                            mediationNetwork = mediationNetwork.substring(mediationNetwork.lastIndexOf(".") + 1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utility.runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    mediationNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                    if (mediationNetwork.contains(".")) {
                        mediationNetwork = mediationNetwork.substring(mediationNetwork.lastIndexOf(".") + 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClickAd1();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                d("onAdClosed called" + spot);
                // Dismissal first restores the app's display through restoreAfterAd, then resumes
                // the game through returnFromAd unless the ad was canceled.
                AdManager.restoreAfterAd((Context) ExtensionManager.activity);

                onAdClosed1();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                d("onAdFailedToLoad" + spot);
                // A show failure only sets the load flags through onAdFailedToLoad1; it does not
                // call returnFromAd.
                onAdFailedToLoad1();
            }


            @Override
            public void onAdImpression() {
                // The impression, not onAdShowedFullScreenContent, is what marks the ad as shown
                // and notifies AdManager.
                d("onAdShowedFullScreenContent called" + spot);
                onAdShown1();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }
        });

    }

    public void onAdClosed1() {
        returnFromAd();
    }

    public void onAdShown1() {
        isAdShown = true;
        adShown();
    }

    @Override
    public boolean isShown() {
        // Blocks the caller for six seconds, then reports whether an impression has arrived since
        // the last showAd.
        Utility.sleepMillis(6000);
        return isAdShown;
    }

    public void returnFromAd() {
        // Skipped after cancelAd, so a canceled ad does not resume the game from here.
        if (!isAdCanceled) {
            EventLogger.e("RI_AdmobAd_returnFromAd_" + this.spot);
            AdManager.resumeGameAfterAd();
        }
    }

}
