package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

import org.json.JSONObject;

/**
 * The server's dynamic config (the "dynamic_config" object of the server feedback): which offer
 * spot each game screen shows ("screens": screen id to spot name). The registered listener hears
 * when a config arrives.
 */
public class DynamicConfigManager {

    public interface DynamicConfigListener {
        void onConfigReceived(JSONObject config);

        void onMessageReceived(String message);

        void onDynamicIAPReady(DynamicIAPProduct product, boolean refresh);

        void onDynamicIAPPurchased(DynamicIAPProduct product, String category);

        void onDynamicIAPRemoved(DynamicIAPProduct product);
    }

    public static JSONObject currentConfig;
    public static DynamicConfigListener listener;
    public static int lastScreenId = -1;
    public static String lastSpot;
    public static int noOfAdsShown;
    public static boolean enabled = true;

    public static void setListener(DynamicConfigListener configListener) {
        listener = configListener;
    }

    public static void initialize() {
        initialize(true);
    }

    /** Takes the config of the last server feedback, if there is one. */
    public static void initialize(boolean enable) {
        enabled = enable;
        if (enable && ExtensionManager.serverFeedback != null) {
            loadConfig(ExtensionManager.serverFeedback);
        }
    }

    public static void loadConfig(JSONObject serverFeedback) {
        JSONObject config = serverFeedback == null ? null : serverFeedback.optJSONObject("dynamic_config");
        if (config == null) {
            return;
        }
        currentConfig = config;
        if (listener != null) {
            listener.onConfigReceived(config);
        }
    }

    /** The spot of a screen, or null when the config names none for it. */
    public static String getSpotForScreen(int screenId) {
        if (currentConfig == null || !currentConfig.has("screens")) {
            return null;
        }
        JSONObject screens = currentConfig.optJSONObject("screens");
        String spot = screens == null ? null : screens.optString("" + screenId, null);
        lastScreenId = screenId;
        lastSpot = spot;
        return spot;
    }

    public static void setNoOfAdsShown(int count) {
        noOfAdsShown = count;
    }
}
