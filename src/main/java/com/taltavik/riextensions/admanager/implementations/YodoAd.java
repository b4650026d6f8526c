/*
 * Wraps the Yodo1 interstitial as an Ad. cacheAd starts the shared SDK setup on the UI thread,
 * waits until it has run, then polls readiness. showAd hands Yodo1 a callback that turns show and
 * close events into AdManager notifications. The static initialized flag is also read by the video
 * wrapper, so whichever wrapper caches first sets the SDK up for both. The shown and closed flags
 * are set by callbacks and close() and read by isShown and onReturnFromAd.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import com.yodo1.advert.callback.InterstitialCallback;
import com.yodo1.advert.entity.AdErrorCode;
import com.yodo1.advert.open.Yodo1Advert;

import org.json.JSONException;

public class YodoAd extends Ad {
    public boolean shown = false;
    public boolean closed = false;

    public static boolean initialized = false;

    /**
     * Returns right after posting the runnable, so callers must wait on initialized themselves, as
     * cacheAd does; the check inside the runnable keeps a repeated call from setting the SDK up
     * again.
     */
    public static synchronized void initSdk() {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initialized) return;
                logMessage("Initialize SDK");
                Yodo1Advert.initSDK((Activity) ExtensionManager.activity, (String) ExtensionManager.config.get("yodo_app_key"));
                Yodo1Advert.setOnLog(true);
                Yodo1Advert.setUserConsent(ExtensionManager.userConsent);
                // Set last, so a caller waiting on the flag proceeds only after the key, logging
                // and consent calls have run.
                initialized = true;
            }
        });
    }

    @Override
    public boolean cacheAd(String type, String loc) throws JSONException {
        logMessage("Cache ad");

        initSdk();

        // Waits in one-second steps with no upper bound until the posted setup sets the flag.
        while (!initialized)
            Utility.sleep(1000);

        // Gives the ad about 30 seconds: each pass sleeps before it checks, so even a ready ad is
        // reported only after one second, and false comes after the 30th failed check.
        int tries = 30;
        while (tries > 0) {
            Utility.sleep(1000);
            tries--;
            if (Yodo1Advert.interstitialIsReady((Activity) ExtensionManager.activity))
                return true;
        }
        return false;
    }

    @Override
    public boolean isShown() {
        // Waits ExtensionManager.adShowWaitTime first, so the result reflects only a show callback
        // that arrives within that wait.
        Utility.sleep(ExtensionManager.adShowWaitTime);
        return shown;
    }

    @Override
    public void close() {
        // Only marks the ad; onReturnFromAd reads the mark and then skips AdManager.returnFromAd.
        closed = true;
    }

    @Override
    public void showAd(String type) {
        Yodo1Advert.showInterstitial((Activity) ExtensionManager.activity, new InterstitialCallback() {
            @Override
            public void onInterstitialShowSucceeded() {
                YodoAd.this.onAdShown();
            }

            // A failed show leaves shown false, so isShown reports false once its wait ends.
            @Override
            public void onInterstitialShowFailed(AdErrorCode error) {
            }

            @Override
            public void onInterstitialClosed() {
                YodoAd.this.onReturnFromAd();
            }

            @Override
            public void onInterstitialClicked() {
            }
        });
    }


    public void onAdShown() {
        shown = true;
        logMessage("adShown()");
        // Read once into a local so the null check and the call use the same listener.
        AdListener loadingListener = AdManager.listener;
        if (loadingListener != null) loadingListener.onAdShown();
    }

    public void onReturnFromAd() {
        logMessage("returnFromAd()");
        // The message is logged either way, but a closed ad or a missing listener leaves AdManager
        // untouched.
        if (!closed && AdManager.listener != null) {
            AdManager.returnFromAd();
        }
    }

    public static void logMessage(String logMessage) {
        Debug.log("<YODO>" + logMessage);
    }

}
