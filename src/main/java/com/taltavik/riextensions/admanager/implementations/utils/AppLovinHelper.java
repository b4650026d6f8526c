/*
 * Starts AppLovin SDK initialization once until _initStatics clears the guard. init builds a
 * configuration from the app's applovin_sdk_key string resource with the "max" mediation provider.
 * It then posts the SDK initialize call to the main thread. Nothing records completion, so callers
 * cannot poll readiness here.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.ExtensionManager;

import java.util.Arrays;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AppLovinHelper {
    private static boolean alreadyCalled = false;
    public static void _initStatics(){
        alreadyCalled = false;
    }

    public static synchronized void init() {
        if (!alreadyCalled) {
            // The guard is set before the main-thread post, so a second call logs instead of
            // queuing another initialize.
            alreadyCalled = true;
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(((Context) ExtensionManager.activity).getString(R.string.applovin_sdk_key), (Context) ExtensionManager.activity)
                    .setTestDeviceAdvertisingIds(Arrays.asList("YOUR_TEST_DEVICE_ADVERTISING_ID"))
                    .setMediationProvider("max")
                    .build();


            // Only the initialize call runs on the main thread; the configuration is built on the
            // calling thread.
            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppLovinSdk.getInstance((Context) ExtensionManager.activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {

                        }
                    });
                }
            });
        } else {
            Debug.log("Init Already Called");
        }
    }
}
