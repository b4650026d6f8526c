/*
 * Starts Google Mobile Ads initialization at most once until _initStatics clears the guard. init
 * applies a child age treatment when EnemyBullet.isChildDirected is set, then calls
 * MobileAds.initialize, whose completion callback sets isInitialized. Callers poll isInitialized
 * to learn when the SDK is ready.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.github.anrwatchdog.EventLogger;
import com.google.android.gms.ads.AgeRestrictedTreatment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.EnemyBullet;
import com.taltavik.riextensions.ExtensionManager;

import com.taltavik.riextensions.utilities.Debug;

public class AdmobInitHelper {
    private static boolean alreadyCalled = false;
    public static boolean  isInitialized = false;

    public static void _initStatics(){
        isInitialized = false;
        alreadyCalled = false;
    }


    public static synchronized void init() {


        // alreadyCalled is set before the asynchronous call, so later calls only log, even while
        // initialization is still pending. Because init is synchronized, two threads cannot both
        // pass this check.
        if (!alreadyCalled) {
            alreadyCalled = true;


            // The current request configuration is copied into a builder so that only the age
            // treatment changes, and it is applied before initialize.
            RequestConfiguration.Builder configuration = MobileAds.getRequestConfiguration().toBuilder();

            if(EnemyBullet.isChildDirected){
                configuration.setAgeRestrictedTreatment(AgeRestrictedTreatment.CHILD);
            }

            MobileAds.setRequestConfiguration(configuration.build());


            EventLogger.e("RI_AdmobInitHelper_init");
            MobileAds.initialize((Context) ExtensionManager.activity, new OnInitializationCompleteListener() {


                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    EventLogger.e("RI_AdmobInitHelper_onInitializationComplete");

                    isInitialized =true;
                    AdmobAd.log("Initialization Complete....");
                }
            });
        } else {
            Debug.log("Init Already Called");
        }
    }

}
