/*
 * Wraps AdColony interstitials behind the Ad contract. initializeSdk configures the SDK once,
 * using the consent flag and four keys from ExtensionManager. cacheAd then requests an ad and
 * blocks the calling thread, polling every 500 ms until the request listener reports fill or no
 * fill, or until cancel clears the wait. A filled ad is stored with a second listener that sets
 * adDismissed on close. showAd clears that flag and shows the ad, and isReady waits a timeout
 * before reporting whether the ad was closed. The static fields are also read by AdColonyVideoAd.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import org.json.JSONException;

public class AdColonyAd extends Ad {
    /**
     * Becomes true only once configure returns without throwing. AdColonyVideoAd also checks it,
     * so the SDK is configured once for both ad kinds.
     */
    public static boolean initialized = false;

    /**
     * Lets the next initializeSdk call run the configuration again.
     */
    public static void markUninitialized() {
        initialized = false;
    }
    public static AdColonyAppOptions appOptions;
    public static void initializeSdk() {
        if (initialized) {
            return;
        }
        log("initializeSDK");
        try {
            appOptions = new AdColonyAppOptions();
            // Consent becomes "1" or "0" from ExtensionManager.consentGiven, and GDPR is always
            // marked required.
            appOptions.setGDPRConsentString(ExtensionManager.consentGiven ? "1" : "0");
            appOptions.setGDPRRequired(true);

            // All four keys are required. If any is missing, initialized stays false, so every
            // later cacheAd retries this check and returns false.
            if (!ExtensionManager.adKeys.containsKey("adColony_app_id") || !ExtensionManager.adKeys.containsKey("adColony_start") || !ExtensionManager.adKeys.containsKey("adColony_middle") || !ExtensionManager.adKeys.containsKey("adColony_video")) {
                log("Keys Missing");
                return;
            }

            // The three zone ids are passed in start, middle, video order. If a key's value is not
            // a String, the cast throws and the catch below leaves initialized false.
            AdColony.configure((Activity) ExtensionManager.context, appOptions, (String) ExtensionManager.adKeys.get("adColony_app_id"), new String[]{(String) ExtensionManager.adKeys.get("adColony_start"), (String) ExtensionManager.adKeys.get("adColony_middle"), (String) ExtensionManager.adKeys.get("adColony_video")});
            initialized = true;
        } catch (Exception e) {
            log(e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean waitingForAd = false;
    public boolean adFailed = false;
    //Interstitial
    public AdColonyInterstitial interstitial;
    @Override
    public boolean cacheAd(String key, String placementId) throws JSONException {
        initializeSdk();
        try {

            if (!initialized) {
                return false;
            }
            log("cacheAd > "+key+ "---" + placementId);
            // Reset on every request, so a cancel only affects a request already in flight.
            cancelled = false;
            waitingForAd = true;

            AdColony.requestInterstitial(placementId, new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    // A fill that arrives after cancel is dropped, and any earlier interstitial is
                    // kept.
                    if (cancelled) {
                        waitingForAd = false;
                        adFailed = false;
                        return;
                    }
                    waitingForAd = false;
                    adFailed = false;
                    //Ad passed back in request filled callback, ad can now be shown
                    interstitial = ad;
                    // This replaces the request listener for the stored ad; only onClosed changes
                    // state here.
                    interstitial.setListener(new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial ad) {
                            log("onRequestFilled");
                        }

                        public void onClicked(AdColonyInterstitial ad) {
                            log("onClicked");
                        }

                        public void onClosed(AdColonyInterstitial ad) {
                            log("onClosed");
                            adDismissed = true;
                        }

                        public void onExpiring(AdColonyInterstitial ad) {
                            log("onExpiring");
                        }

                        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int quantity) {
                            log("onIAPEvent");
                        }

                        public void onLeftApplication(AdColonyInterstitial ad) {
                            log("onLeftApplication");
                        }

                        public void onOpened(AdColonyInterstitial ad) {
                            log("onOpened");
                        }
                    });
                }

                public void onRequestNotFilled(AdColonyZone zone) {
                    //Ad request was not filled
                    waitingForAd = false;
                    // Makes the polling loop end with cacheAd returning false.
                    adFailed = true;
                    log("onRequestNotFilled");
                }
            });
            // Block until the request callback arrives or the request is cancelled
            while (waitingForAd) {
                // Either callback or cancel clears waitingForAd. After a fill or a cancel,
                // adFailed is false, so the result is true.
                Utility.sleep(500);
            }
            return !adFailed  ;
        } catch (Exception e) {
            log(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isReady() {
        // Sleeps for the configured timeout first, then reports whether onClosed has fired since
        // the last showAd.
        Utility.sleep(ExtensionManager.ADCOLONY_AD_SDK_TIMEOUT);
        return adDismissed;
    }


    public static void log(String s) {
        Debug.log("<AD_COLONY> " + s);
    }

    public boolean adDismissed;
    @Override
    public void showAd(String key) {
        log("showAd() > " + key + "---"+interstitial);
        // Cleared before showing so isReady tracks only this showing. With no cached ad, nothing
        // is shown and the flag stays false.
        adDismissed = false;
        if (interstitial != null) {
            interstitial.show();
        }
    }

    /**
     * Each cacheAd clears this, so a cancel drops fills only until the next request on this instance.
     */
    public boolean cancelled;

    @Override
    public void cancel() {
        log("Cancelled");
        // Clearing waitingForAd releases the loop in cacheAd, and with adFailed false that call
        // returns true.
        cancelled = true;
        waitingForAd = false;
        adFailed = false;
    }
}
