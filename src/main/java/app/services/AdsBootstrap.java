/*
 * Wires the ad-network layer into platform lifecycle callbacks. onInit sets up the static state of
 * the AdMob and Audience Network helpers and then each ad implementation. onResult fills the
 * registry that maps network keys to ad classes. onStatus pushes a consent flag into Unity Ads
 * metadata. Three of the four callbacks do nothing when the lifecycle helper reports ads disabled;
 * onResult has no such check.
 */
package app.services;

import android.content.Context;

import app.collections.KeyValueMap;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.admanager.implementations.AdmobVideoAd;
import com.taltavik.riextensions.admanager.implementations.FacebookAd;
import com.taltavik.riextensions.admanager.implementations.FacebookVideoAd;
import com.taltavik.riextensions.admanager.implementations.ServersideAd;
import com.taltavik.riextensions.admanager.implementations.UnityAd;
import com.taltavik.riextensions.admanager.implementations.UnityVideoAd;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.admanager.implementations.utils.AudienceNetworkInitializeHelper;
import com.taltavik.riextensions.admanager.implementations.utils.UnityInitHelper;
import com.unity3d.ads.metadata.MetaData;

import platform.bridge.PurchaseListener;

public class AdsBootstrap extends PurchaseListener {
    @Override
    public void onInit() {
        if (ExtensionManager.lifecycleHelper.isAdsDisabled()) {
            return;
        }
        // Helper statics are set up before any ad class is initialized, and display ads are
        // initialized before their video counterparts.
        AdmobInitHelper._initStatics();
        AudienceNetworkInitializeHelper._initStatics();
        ServersideAd._init();
        AdmobAd._init();
        UnityAd._init();
        FacebookAd._init();
        AdmobVideoAd._init();
        UnityVideoAd._init();
        FacebookVideoAd._init();
    }

    @Override
    public void onDispose() {
        if (ExtensionManager.lifecycleHelper.isAdsDisabled()) {
            return;
        }
        // Unity is initialized here only when a game id is already known; otherwise the call is
        // skipped.
        if (UnityInitHelper.hasGameId()) {
            UnityInitHelper.init();
        }
    }

    @Override
    public void onResult(boolean z, KeyValueMap networks) {
        // The flag decides whether Facebook entries are offered: true registers them, and false
        // removes any left from an earlier call, so the map follows the latest flag. The other
        // networks are put whatever the flag.
        if (z) {
            networks.put("facebook", FacebookAd.class);
        } else if (networks.containsKey("facebook")) {
            networks.remove("facebook");
        }
        networks.put("unity", UnityAd.class);
        networks.put("admob", AdmobAd.class);
        networks.put("serverside", ServersideAd.class);
        if (z) {
            networks.put("facebookVideo", FacebookVideoAd.class);
        } else if (networks.containsKey("facebookVideo")) {
            networks.remove("facebookVideo");
        }
        networks.put("unityVideo", UnityVideoAd.class);
        networks.put("admobVideo", AdmobVideoAd.class);
    }

    @Override
    public void onStatus(boolean z) {
        if (ExtensionManager.lifecycleHelper.isAdsDisabled()) {
            return;
        }
        // Consent is written under the gdpr and privacy keys, each in a separate Unity metadata
        // object that is committed on its own.
        MetaData metaData = new MetaData((Context) ExtensionManager.activity);
        metaData.set("gdpr.consent", z);
        metaData.commit();
        MetaData metaData2 = new MetaData((Context) ExtensionManager.activity);
        metaData2.set("privacy.consent", z);
        metaData2.commit();
    }
}
