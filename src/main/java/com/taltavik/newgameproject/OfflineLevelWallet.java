/*
 * Keeps a count of offline levels the player may play, set up by a JSON config taken from remote
 * config or from a stored copy, and flags whether the ad network addresses can be reached. All
 * state is static and shared. loadConfig picks the config text and hands it to parseConfig, which
 * sets the limits and then starts an ad blocker check. addOfflineLevels and consumeOfflineLevel
 * change the count and save it as a string under the key that loadOfflineLevelCount reads back.
 * resetWallet must run before a config with a detection duration is parsed, since it creates the
 * timer that parseConfig restarts and checkAdBlockerIfNeeded ticks.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.NetworkCheckCallback;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineLevelWallet {
    public static int offlineLevelCount;
    public static boolean isEnabled;
    public static String removeAdsSku = "";
    public static int maxOfflineLevelCount;
    public static int offlineLevelIncrement;
    /**
     * Stage threshold: adding levels needs a stage above it, while consuming needs a stage at or
     * above it.
     */
    public  static int showAfterLevel = 2;
    public static JSONArray adBlockerDomains;
    public static boolean adBlockerDetected;
    public static FrameTimer adBlockerTimer;

    public static boolean isAdBlockerDetected() {
        return adBlockerDetected;
    }

    public static boolean setAdBlockerDetected(boolean set) {
        adBlockerDetected = set;
        return set;
    }

    public static void checkAdBlocker() {
        if(!isEnabled || adBlockerDomains == null) {
            return;
        }
        // Cleared before the asynchronous check, so the flag reports a blocker only after the
        // callback sets it.
        adBlockerDetected = false;
        AdManager.checkNetworkAddresses(adBlockerDomains, new String[]{"middle"}, new NetworkCheckCallback() {
            @Override
            public void onResult(boolean status) {
                // A true status is stored as a detected blocker, and only a false status caches
                // the middle and video ads.
                setAdBlockerDetected(status);
                if(!isAdBlockerDetected()) {
                    AdManager.cacheAd("middle");
                    AdManager.cacheAd("video1");
                }
            }
        });
    }

    public static int getOfflineLevelCount() {
        return offlineLevelCount;
    }

    public static void addOfflineLevels() {
        if (!isEnabled) {
            return;
        }
        if (LevelInfo.getStage() <= showAfterLevel)
            return;

        offlineLevelCount += offlineLevelIncrement;
        // Clamp at the cap: with increment 2, max 5 and count 4, the sum of 6 becomes 5.
        if (offlineLevelCount >= maxOfflineLevelCount) {
            offlineLevelCount = maxOfflineLevelCount;
        }
        Storage.putString("numberOfOfflineLevelsInWallet", offlineLevelCount + "");
        System.out.println("offlineLevels: "+ offlineLevelCount);
    }

    public static void resetWallet() {
        adBlockerDetected = false;
        isEnabled = false;
        adBlockerTimer = new FrameTimer(999999.0f);
    }

    public static boolean isAdBlockerFlagSet() {
        return adBlockerDetected;
    }

    public static void consumeOfflineLevel() {
        if (!isEnabled) {
            return;
        }
        if (LevelInfo.getStage() < showAfterLevel)
            return;

        offlineLevelCount--;
        // Never goes below zero, so consuming from an empty wallet keeps it at 0.
        if (offlineLevelCount < 0) {
            offlineLevelCount = 0;
        }

        Storage.putString("numberOfOfflineLevelsInWallet", offlineLevelCount + "");
        System.out.println("offlineLevels: " + offlineLevelCount);
    }

    public static void parseConfig(String config) throws JSONException {
        JSONObject response = new JSONObject(config);

        // Values arrive as strings and are parsed here. A missing enabled key throws JSONException
        // before anything else in this call is set.
        isEnabled = Boolean.parseBoolean(response.getString("enabled"));
        if(response.has("maxOfflineLevelCount")) {
            maxOfflineLevelCount = Integer.parseInt(response.getString("maxOfflineLevelCount"));
        }

        if (response.has("OfflineLevelCountIncrementPerOnlinePlayedLevel")) {
            offlineLevelIncrement = Integer.parseInt(response.getString("OfflineLevelCountIncrementPerOnlinePlayedLevel"));
        }

        if(response.has("remove_ads_sku")) {
            removeAdsSku = response.getString("remove_ads_sku");
        }

        if(response.has("show_after_level")) {
            showAfterLevel = Integer.parseInt(response.getString("show_after_level"));
        }

        if(response.has("domainsToCheckForAdBlocker")) {
            adBlockerDomains = response.getJSONArray("domainsToCheckForAdBlocker");
        }

        if(response.has("adblockerDetectionDurationInSeconds")) {
            // The duration is read as an int and passed to the timer as float seconds, so the
            // timer must already exist from resetWallet.
            adBlockerTimer.restartWith((float) response.getInt("adblockerDetectionDurationInSeconds"));
            adBlockerTimer.start();
        }

        checkAdBlocker();
    }

    public static void loadOfflineLevelCount() {
        offlineLevelCount = Integer.parseInt(Storage.getString("numberOfOfflineLevelsInWallet", "0"));
    }

    public static void loadConfig(boolean isFromStorageIfNet) {
        try {
            // A non-empty remote value wins and is then saved to storage, which makes it the
            // fallback read below.
            if (RemoteConfigManager.getString(ExtensionConstants.OFFLINE_WALLET_KEY, null) != null && !RemoteConfigManager.getString(ExtensionConstants.OFFLINE_WALLET_KEY, null).equalsIgnoreCase("")) {
                parseConfig(RemoteConfigManager.getString(ExtensionConstants.OFFLINE_WALLET_KEY, null));

                // Store the fetched data
                Storage.putString(ExtensionConstants.OFFLINE_WALLET_KEY, RemoteConfigManager.getString(ExtensionConstants.OFFLINE_WALLET_KEY, null));
            } else {
                // The stored copy is used only when the caller asks for it and one has been saved.
                if (isFromStorageIfNet) {
                    if (!Storage.getString(ExtensionConstants.OFFLINE_WALLET_KEY, "").equals("")) {
                        parseConfig(Storage.getString(ExtensionConstants.OFFLINE_WALLET_KEY, ""));
                    }
                }
            }
        }
        catch (Exception e) {
            // Any parse or format failure is only printed, so fields set before the failure keep
            // their new values.
            e.printStackTrace();
        }
    }

    public static void checkAdBlockerIfNeeded() {
        // The timer is ticked on every call, and a recheck runs only when tick returns true and no
        // blocker has been flagged yet.
        if(!isEnabled || !adBlockerTimer.tick()) {
            return;
        }
        if(!adBlockerDetected) {
            checkAdBlocker();
        }
    }
}
