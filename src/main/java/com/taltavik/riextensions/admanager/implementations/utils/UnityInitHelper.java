/*
 * Provides shared Unity Ads initialization for UnityAd and UnityVideoAd, which poll the public
 * isInitialized flag. init reads the game id from ExtensionManager.initIds. It returns early when
 * the SDK is already up or when the id or the Android context is missing. Otherwise it starts
 * asynchronous initialization once, guarded by alreadyCalled. A failure callback or an exception
 * clears the guard so that the next call retries.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.taltavik.platform.PlatformService;

import com.taltavik.riextensions.admanager.implementations.UnityAd;
import com.taltavik.riextensions.ExtensionManager;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Debug;

public class UnityInitHelper {
    private static boolean alreadyCalled = false;
    public static boolean isInitialized = false;

    public static void _initStatics(){
        // Both flags follow the SDK's own state, so after a reset an SDK that is already up is not
        // initialized again.
        alreadyCalled = isInitialized = UnityAds.isInitialized();
    }

    /**
     * Returns the trimmed "unity_key" value, or null when initIds is null, the key is absent, or
     * the value is blank; " abc " gives "abc" and "   " gives null.
     */
    private static String getGameId() {
        DictionaryKeyValue initIds = ExtensionManager.initIds;
        if (initIds == null) {
            return null;
        }

        Object raw = initIds.get("unity_key");
        if (raw == null) {
            return null;
        }

        String key = raw.toString().trim();
        return key.length() == 0 ? null : key;
    }

    public static boolean hasGameId() {
        return getGameId() != null;
    }


    public static synchronized void init() {
        if (UnityAds.isInitialized()) {
            isInitialized = true;
            alreadyCalled = true;
            Debug.log("Init Already Called");
            return;
        }

        final String gameId = getGameId();
        if (gameId == null) {
            isInitialized = false;
            alreadyCalled = false;
            UnityAd.log("unity_key not found");
            return;
        }

        // Both early exits clear the flags, which leaves waiting ad classes to reach their init
        // timeout.
        if (!(ExtensionManager.activity instanceof Context)) {
            isInitialized = false;
            alreadyCalled = false;
            UnityAd.log("Unity init failed: Android context not found");
            return;
        }

        // The guard is set before initialize, so a call made while initialization is pending logs
        // instead of starting a second one.
        if (!alreadyCalled) {
            final long startTime = System.currentTimeMillis();
            UnityAd.log("initialize Unity...");
            alreadyCalled = true;
            try {
                // The false argument turns off Unity's test mode.
                UnityAds.initialize((Context) ExtensionManager.activity, gameId, false, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        isInitialized = true;
                        UnityAd.log("initialize Unity complete...." + (PlatformService.now() - startTime));
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        // Clearing alreadyCalled lets the next init call retry.
                        isInitialized = false;
                        alreadyCalled = false;
                        UnityAd.log("initialize Unity failed: " + error + " " + message);
                    }
                });
            } catch (Exception e) {
                isInitialized = false;
                alreadyCalled = false;
                UnityAd.log("initialize Unity exception: " + e.getMessage());
            }
        } else {
            Debug.log("Init Already Called");
        }

    }


}
