package com.taltavik.ext_gamemanager;

import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the extension layer asks of the game: its views, stored values, screen size, dialogs and
 * the assets it preloads. The game sets its implementation on ExtensionGDX.gameClientInterface.
 */
public interface GameClientInterface {
    GameViewInterface getCurrentView();
    void drawString(String text, float x, float y, float defaultSize, int fontColor);
    float getTextHeight();
    void refreshView();
    void setDynamicConfigPaused(boolean b);
    void onValuesReceived(HashMap nMap);
    String getStoredString(String key, String defaultValue);
    int getCurrentViewDefaultId();
    String getExtraInfo();
    int getScreenWidth();
    void storeString(String key, String value);
    int getCurrentViewLayer();
    String[] getIncludedAssets();
    boolean isDebugEnabled();
    void removeStoredString(String key);
    int getDynamicConfigViewId();
    void applyPurchases(HashMap nMap);
    Map getAllStoredValues();
    void openDynamicConfigView();
    boolean isProductOrSubViewShowing();
    void refreshBlankView();
    void onInit();
    JSONObject getConfigJson();
    int getScreenHeight();
    void changeView(int viewIndex);
    HashMap getAppInfo();
    void restartGame();
    String[] getAssetsToBank();
    String getStringValue(String key);
    void showDialog(String title, String message, boolean isCheatWarning, DialogBoxButtonInfo... buttons);
    void openDownloaderView();
    String[] getPreloadAssets();
    String getDeviceUID();
    void onRefresh();
    String[] getExcludedAssets();
    Map getExtraParameters();
    void onSkeletonLoaded(SpineSkeletonRI ri);

    /**
     * No installation id is kept apart from the device id.
     */
    default String getInstallationId() {
        return null;
    }

    /**
     * Versions of the downloaded asset bundles by bundle name; none are downloaded.
     */
    default Map<String, String> getBundleVersions() {
        return new HashMap<String, String>();
    }

    default Map getConfig() {
        return getExtraParameters();
    }

    /**
     * Extension log lines are printed only while debug is enabled.
     */
    default boolean isLogDisabled() {
        return !isDebugEnabled();
    }

    default void restartApp() {
        restartGame();
    }

    default void showDialogBox(String title, String message, boolean isCheatWarning, DialogBoxButtonInfo... buttons) {
        showDialog(title, message, isCheatWarning, buttons);
    }
}
