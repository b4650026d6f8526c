/*
 * Wraps an AppLovin interstitial behind the Ad interface. load() builds the SDK dialog and
 * requests an ad for the placement zone on the UI thread, while the calling thread polls the
 * loading flag until a load callback clears it. show() hands the cached ad to that dialog. The
 * display and video-start callbacks set the static adShown flag and notify AdManager.listener.
 * Hiding the ad dismisses the dialog, unregisters it from ExtensionManager.listeners and reports
 * the close. destroy() ends a pending wait as a failure and stops the close from being reported.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AppLovinAd extends Ad implements LifeCycleEventListener {
    /**
     * Static, so every instance shares it: it is cleared at each show() and set by onAdShown, and
     * isReady reports it.
     */
    public static boolean adShown = false;
    public com.applovin.sdk.AppLovinAd loadedAd = null;
    public AppLovinInterstitialAdDialog dialog;
    public boolean loading = false;
    public boolean loadFailed = false;
    public boolean destroyed = false;


    public AppLovinAd(){

    }



    @Override
    public boolean isReady() {
        // Waits ExtensionManager.adWaitTime before answering, which gives a just-started show()
        // time to raise its display callback; the answer says whether the ad was displayed, not
        // whether one is loaded.
        Utility.sleep(ExtensionManager.adWaitTime);
        return adShown;
    }

    @Override
    public boolean load(String adName, String placement) {
        // Without a network no request is made and the instance is not registered as a listener.
        if(!Utility.isNetworkAvailable())
        {
            return false;
        }
        // Set before posting so that the poll below waits until onAdLoaded, onAdLoadFailed or
        // destroy clears it.
        loading = true;
        ((Activity)ExtensionManager.context).runOnUiThread(new Runnable() {
            public void run() {
                try
                {
                    //  Create an ad.
                    AppLovinSdk.initializeSdk((Context) ExtensionManager.context);
                    AppLovinSdk sdk = AppLovinSdk.getInstance((Context) ExtensionManager.context);
                    dialog = AppLovinInterstitialAd.create(sdk, (Activity) ExtensionManager.context);
                    // The placement string is used as the AppLovin zone id.
                    AppLovinSdk.getInstance((Context) ExtensionManager.context).getAdService().loadNextAdForZoneId(placement, new AppLovinAdLoadListener()
                    {
                        @Override
                        public void adReceived(com.applovin.sdk.AppLovinAd ad)
                        {
                            logMessage("Ad loaded" + ad);
                            loadedAd = ad;
                            onAdLoaded();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode)
                        {
                            logMessage("Ad failed to load with error code = " +errorCode);
                            onAdLoadFailed();
                        }
                    });
                    dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(com.applovin.sdk.AppLovinAd ad) {
                            logMessage("AppLovin Ad displayed");
                            onAdShown();
                        }

                        @Override
                        public void adHidden(com.applovin.sdk.AppLovinAd ad) {
                            logMessage("AppLovin Ad Closed");
                            onAdHidden();
                        }
                    });
                    dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(com.applovin.sdk.AppLovinAd appLovinAd) {
                            logMessage("AppLovin video interstitial Ad displayed");
                            // Either the display callback or the video-start callback leads to
                            // onAdShown and the listener's adShown.
                            onAdShown();
                        }

                        @Override
                        public void videoPlaybackEnded(com.applovin.sdk.AppLovinAd appLovinAd, double v, boolean b) {
                            logMessage("AppLovin video interstitial Ad Ended");
                        }
                    });
                }
                catch (Exception e)
                {
                    // Any exception while creating the SDK objects ends the wait as a failure.
                    onAdLoadFailed();
                    logMessage("Some error occured while caching");
                }
            }
        });
        // The calling thread waits here, sleeping via Utility.sleep(500) between checks, until the
        // outcome of the posted work is known.
        while (loading)
        {
            Utility.sleep(500);
        }
        if(loadFailed)
        {
            return  false;
        }
        // Registered only after a successful load; dismissDialog and destroy remove it again.
        ExtensionManager.listeners.add(this);
        return  true;
    }

    @Override
    public void show(String placement) {
        adShown = false;
        // loadedAd is set only by a successful load, so this needs one to have completed.
        dialog.showAndRender(loadedAd);
    }

    /**
     * Called from the SDK failure callback or the catch block; clearing loading lets load() stop
     * waiting and return false.
     */
    public final void onAdLoadFailed()
    {
        Debug.log("AppLovin ad failed to load");
        loading = false;
        loadFailed = true;
    }

    public final void onAdLoaded()
    {
        Debug.log("AppLovin ad loaded");
        loading = false;
        loadFailed = false;
    }


    public void dismissDialog()
    {
        if(dialog != null)
        {
            dialog.dismiss();
        }
        ExtensionManager.listeners.remove(this);
        // After destroy() the close is no longer reported to AdManager.
        if(!destroyed)
        {
            if(AdManager.listener!=null)
            {
                AdManager.onAdClosed();
            }
        }

    }

    public final void onAdHidden()
    {

        if(dialog != null)
            {
                dialog.dismiss();
            }
        Debug.log("AppLovin ad closed");
        dismissDialog();
    }

    public void onAdShown()
    {
        Debug.log("AppLovin ad shown");
        adShown = true;
        notifyShown();
    }

    public void notifyShown()
    {
        if (AdManager.listener != null)
        {
            AdManager.listener.adShown();
        }
    }

    @Override
    public void destroy() {
        // Clearing loading and setting loadFailed releases a load() that is still polling, which
        // then returns false.
        destroyed = true;
        loading = false;
        loadFailed = true;
        ExtensionManager.listeners.remove(this);
    }

    /**
     * The lifecycle hooks do nothing; the instance sits in ExtensionManager.listeners only between
     * a successful load and dismissDialog or destroy.
     */
    public void onResult(int activityId,int resultCode, Object juegoObj) {

    }

    public void onAttach(Object obj) {

    }

    public void onDetach(Object obj) {

    }

    public void onSuspend(Object juegoObj) {

    }

    public void onRestore(Object juegoObj) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Every message gets the AppLovin tag before it goes to Debug.log.
     */
    public static void logMessage( String message  )
    {
        logAppLovinEvent(message);
    }

    public static void logAppLovinEvent(final String text )
    {
        Debug.log("<< AppLovin >> " + text);
    }
}
