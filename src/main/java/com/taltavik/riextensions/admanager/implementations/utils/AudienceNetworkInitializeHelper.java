/*
 * Wraps Audience Network initialization without any flag of its own: both init and isInitialized
 * ask the SDK directly. init starts initialization only when the SDK reports it is not yet
 * initialized, and it registers a new helper instance whose onInitialized logs the result.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.github.anrwatchdog.EventLogger;
import com.taltavik.riextensions.ExtensionManager;

import com.taltavik.riextensions.utilities.Debug;

public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {
    public AudienceNetworkInitializeHelper() {
    }
    public static void _initStatics() {
    }

    public static synchronized void init() {
        // This check reflects finished initialization, so it blocks repeat calls only once the SDK
        // reports it is done.
        if (AudienceNetworkAds.isInitialized((Context) ExtensionManager.activity) == false) {
            EventLogger.e("RI_AudienceNetworkInitializeHelper_init");
            AudienceNetworkAds.buildInitSettings((Context) ExtensionManager.activity).withInitListener(new AudienceNetworkInitializeHelper()).initialize();
        } else {
            Debug.log("<<FacebookAd>>  AudienceNetwork already initialized");
        }
    }

    public static boolean isInitialized() {
        return AudienceNetworkAds.isInitialized((Context) ExtensionManager.activity);
    }

    /**
     * Logs whether initialization succeeded; nothing is stored.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        EventLogger.e("RI_AudienceNetworkInitializeHelper_onInitialized");
        Debug.log("<<FacebookAd>> Audience Network Initialization Result " + initResult.isSuccess());
    }

}
