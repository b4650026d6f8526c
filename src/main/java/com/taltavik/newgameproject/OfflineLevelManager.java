/*
 * Keeps a wallet of offline levels, its limits from config, and a network check against configured
 * domains that decides whether the middle ad counts as loaded. loadConfig feeds the remote config
 * string, or a persisted copy, to parseConfig. parseConfig sets the limits, restarts
 * adBlockerTimer and then calls showMiddleAd. addOfflineLevels earns levels up to
 * maxOfflineLevels, consumeOfflineLevel spends one, and both persist the count, which
 * loadOfflineLevelCount reads back. maybeShowMiddleAd repeats the check once the timer expires.
 */
package com.taltavik.newgameproject;

import com.taltavik.riextensions.StoreConfig;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import cytevio.NetworkCheckListener;
import app.util.PersistentStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineLevelManager {
    /**
     * The increment and the maximum default to 0 until parseConfig sets them.
     */
    public static int offlineLevelCount = 0, offlineLevelIncrement, maxOfflineLevels;
    public static String removeAdsSku = "";
    public static int showAfterLevel = 2;
    public static boolean enabled = false;
    public static FrameTimer adBlockerTimer;
    public static JSONArray adBlockerDomains = null;
    public static boolean  middleAdLoaded = false;

    public static boolean isMiddleAdReady() {
        return middleAdLoaded;
    }

    public static void setMiddleAdLoaded(boolean middleAdLoaded) {
        OfflineLevelManager.middleAdLoaded = middleAdLoaded;
    }

    /**
     * Runs only when config enabled the feature and supplied domains. middleAdLoaded is cleared
     * first and then set from the listener's result; on a false result, the show counters for
     * middle and video1 are bumped.
     */
    public static void  showMiddleAd (){
        if(enabled && adBlockerDomains!=null) {
            OfflineLevelManager.middleAdLoaded = false;
            AdManager.networkRequest(adBlockerDomains, new String[]{"middle"}, new NetworkCheckListener() {
                @Override
                public void onResult(boolean networkAccessTest) {
                    setMiddleAdLoaded( networkAccessTest);
                    if (!isMiddleAdReady()) {
                        AdManager.networkShowCounts("middle");
                        AdManager.networkShowCounts("video1");
                    }
                }
            });
        }
    }

    public static int getOfflineLevelCount() {
        return offlineLevelCount;
    }

    public static void addOfflineLevels() {
        if(!enabled)
            return;

        // Earning needs a level strictly above showAfterLevel, while spending needs a level at or
        // above it; with the default of 2, level 2 spends but does not earn.
        if (LevelInfo.getLevel() > showAfterLevel) {
            offlineLevelCount += offlineLevelIncrement;
            // Example: a count of 9, an increment of 3 and a max of 10 give 12, which is clamped
            // to 10.
            if (offlineLevelCount >= maxOfflineLevels) {
                offlineLevelCount = maxOfflineLevels;
            }
            PersistentStorage.save("numberOfOfflineLevelsInWallet", offlineLevelCount + "");
            System.out.println("offlineLevels: " + offlineLevelCount);
        }
    }

    public static void resetOfflineLevels() {
        middleAdLoaded = false;
        enabled = false;
        adBlockerTimer = new FrameTimer(999999.0f);
    }

    public static boolean isMiddleAdLoaded() {
        return middleAdLoaded;
    }

    public static void consumeOfflineLevel() {
        if(!enabled)
            return;

        if (LevelInfo.getLevel() >= showAfterLevel) {
            // Decrements first, then clamps, so spending from an empty wallet goes to -1 and is
            // reset to 0.
            if(--offlineLevelCount < 0) {
                offlineLevelCount = 0;
            }
            PersistentStorage.save("numberOfOfflineLevelsInWallet", offlineLevelCount + "");
            System.out.println("offlineLevels: " + offlineLevelCount);
        }
    }

    /**
     * Numeric values are stored as strings and parsed with Integer.parseInt. enabled must be
     * present, and any value other than "true" (ignoring case) turns the feature off. Absent
     * optional keys keep their previous values.
     */
    public static void parseConfig(String configJSON) throws JSONException {
        JSONObject obj = new JSONObject(configJSON);
        enabled = Boolean.parseBoolean(obj.getString("enabled"));

        if (obj.has("maxOfflineLevelCount"))
            maxOfflineLevels = Integer.parseInt(obj.getString("maxOfflineLevelCount"));

        if (obj.has("OfflineLevelCountIncrementPerOnlinePlayedLevel"))
            offlineLevelIncrement = Integer.parseInt(obj.getString("OfflineLevelCountIncrementPerOnlinePlayedLevel"));

        if (obj.has("remove_ads_sku"))
            removeAdsSku = obj.getString("remove_ads_sku");

        if (obj.has("show_after_level"))
            showAfterLevel = Integer.parseInt(obj.getString("show_after_level"));

        if(obj.has("domainsToCheckForAdBlocker")){
            adBlockerDomains = obj.getJSONArray("domainsToCheckForAdBlocker");
        }

        // The timer is not recreated here, so it must already exist (resetOfflineLevels creates
        // it); it is given the new duration and restarted.
        if(obj.has("adblockerDetectionDurationInSeconds")){
            // The configured value is in seconds, as the key says, and so is setDuration.
            adBlockerTimer.setDuration(obj.getInt("adblockerDetectionDurationInSeconds"));
            adBlockerTimer.start();
        }
        // Runs after every parse, but does nothing unless enabled and adBlockerDomains are set.
        OfflineLevelManager.showMiddleAd();
    }

    public static void loadOfflineLevelCount() {
        // The "0" default covers a missing key; stored text that is not an integer throws
        // NumberFormatException.
        offlineLevelCount = Integer.parseInt(PersistentStorage.read("numberOfOfflineLevelsInWallet", "0"));
    }

    // Prefers the remote config and caches it; falls back to the cached copy when allowed
    public static void loadConfig(boolean load) {
        // A non-empty remote value wins and is persisted for later fallback. Any exception is
        // printed and swallowed, so fields that parseConfig set before it failed keep their new
        // values.
        try {
            if (RemoteConfigManager.getString(StoreConfig.offlineConfigKey, null) != null
                    && !RemoteConfigManager.getString(StoreConfig.offlineConfigKey, null).equalsIgnoreCase("")) {
                OfflineLevelManager.parseConfig(RemoteConfigManager.getString(StoreConfig.offlineConfigKey, null));

                PersistentStorage.save(StoreConfig.offlineConfigKey, RemoteConfigManager.getString(StoreConfig.offlineConfigKey, null));

            } else if (load) {
                if (!PersistentStorage.read(StoreConfig.offlineConfigKey, "").equals(""))
                    OfflineLevelManager.parseConfig(PersistentStorage.read(StoreConfig.offlineConfigKey, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void maybeShowMiddleAd(){
        // Repeats the check only when tickAndCheckExpired reports expiry and the last check did
        // not mark the ad as loaded.
        if(enabled && adBlockerTimer.tickAndCheckExpired()){
            if(!isMiddleAdLoaded())
              showMiddleAd();
        }
    }
}
