package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.admanager.implementations.AdColonyAd;
import com.taltavik.riextensions.admanager.implementations.AdColonyVideoAd;
import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.admanager.implementations.AdmobVideoAd;
import com.taltavik.riextensions.admanager.implementations.AppLovinAd;
import com.taltavik.riextensions.admanager.implementations.FacebookAd;
import com.taltavik.riextensions.admanager.implementations.FacebookVideoAd;
import com.taltavik.riextensions.admanager.implementations.ServersideAd;
import com.taltavik.riextensions.admanager.implementations.UnityAd;
import com.taltavik.riextensions.admanager.implementations.UnityVideoAd;
import com.taltavik.riextensions.admanager.implementations.YodoAd;
import com.taltavik.riextensions.admanager.implementations.YodoVideoAd;
import com.taltavik.riextensions.admanager.implementations.utils.UnityInitHelper;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * The ad networks of this platform (Android): which Ad class serves each network name a waterfall
 * names. With the SDK off only the server-side ads are registered.
 */
public class AdSdkProvider {
    public boolean adSdkEnabled = true;

    public void init() {
    }

    public void setAdSdkEnabled(boolean enabled) {
        adSdkEnabled = enabled;
    }

    public void registerAdClasses(boolean sdkEnabled, DictionaryKeyValue adClassStore) {
        adClassStore.put("serverside", ServersideAd.class);
        if (!sdkEnabled || !adSdkEnabled) {
            return;
        }
        adClassStore.put("admob", AdmobAd.class);
        adClassStore.put("admobVideo", AdmobVideoAd.class);
        adClassStore.put("facebook", FacebookAd.class);
        adClassStore.put("facebookVideo", FacebookVideoAd.class);
        adClassStore.put("unity", UnityAd.class);
        adClassStore.put("unityVideo", UnityVideoAd.class);
        adClassStore.put("applovin", AppLovinAd.class);
        adClassStore.put("adcolony", AdColonyAd.class);
        adClassStore.put("adcolonyVideo", AdColonyVideoAd.class);
        adClassStore.put("yodo", YodoAd.class);
        adClassStore.put("yodoVideo", YodoVideoAd.class);
    }

    public void initUnity() {
        UnityInitHelper.init();
    }
}
