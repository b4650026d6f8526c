/*
 * Connects the extension game manager's GameClientInterface to this game's static state. Views
 * come from GameManager.currentView, key-value storage from Storage, screen size from the GameGDX
 * design dimensions, and dialogs, refresh and restart from PlatformService. The view-switching
 * methods deallocate the current view, run ListsToDisposeLists.disposeAll and then call
 * Game.changeView. openDynamicConfigView does this on the calling thread, while openDownloaderView
 * posts it to the libGDX application thread through Gdx.app.postRunnable. The asset methods return
 * fixed path lists that are built anew on each call.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.GameClientInterface;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewDownloader;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExtensionGameClientInterface implements GameClientInterface {
    @Override
    public GameViewInterface getCurrentView() {
        return GameManager.currentView;
    }

    @Override
    public void drawString(String text, float x , float y, float defaultSize, int fontColor) {

    }

    @Override
    public float getTextHeight() {
        return 0;
    }

    @Override
    public void refreshView() {
        PlatformService.refreshView();
    }

    @Override
    public void setDynamicConfigPaused(boolean b) {
        DynamicConfigClient.paused = b;
    }

    @Override
    public void onValuesReceived(HashMap nMap) {

    }

    @Override
    public String getStoredString(String key, String defaultValue) {
        return Storage.getString(key, defaultValue);
    }

    @Override
    public int getCurrentViewDefaultId()
    {
        // Returns -1 both when no view is current and when the dynamic config reports that a
        // product is showing, so callers get the same value in either case.
        if(GameManager.currentView==null||DynamicConfigClient.isAnyProductShowing())
        {
            return -1;
        }
        return GameManager.currentView.getDefaultId();
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public int getScreenWidth() {
        return GameGDX.instance.getDesignWidth();
    }

    @Override
    public void storeString(String key, String value) {
        Storage.putString(key, value);
    }

    @Override
    public int getCurrentViewLayer() {
        GameView view = GameManager.currentView;
        // The static is read once into a local so that the null check and getLayer use the same
        // view; -1 means there is no view.
        return view == null ? -1 : view.getLayer();
    }

    @Override
    public String[] getIncludedAssets() {
        return new String[0];
    }

    @Override
    public boolean isDebugEnabled() {
        return Game.debugEnabled;
    }

    @Override
    public void removeStoredString(String key) {
        Storage.remove(key);
    }

    @Override
    public int getDynamicConfigViewId() {
        // This is the same index that openDynamicConfigView passes to Game.changeView.
        return 501;
    }

    @Override
    public void applyPurchases(HashMap nMap) {
        // The entries are copied into a fresh DictionaryKeyValue because
        // ConfirmationPopup.applyPurchases takes that type rather than a HashMap.
        DictionaryKeyValue dkv =new DictionaryKeyValue();
        dkv.hashMap.putAll(nMap);
        ConfirmationPopup.applyPurchases(dkv, false, 0);
    }

    @Override
    public Map getAllStoredValues() {
        return Storage.getAll();
    }

    @Override
    public void openDynamicConfigView() {

        // currentView is cleared before deallocate, so the static never points at a view that is
        // being torn down. A null view skips deallocation, but the view switch below still
        // happens.
        GameView view = GameManager.currentView;
        GameManager.currentView = null;
        if (view != null) {
            view.deallocate();
        }

        ViewDownloader.setLoadProgress(0);
        // Any failure in disposeAll is printed and swallowed, so Game.changeView(501) still runs.
        try {
            ListsToDisposeLists.disposeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Game.changeView(501);
    }

    @Override
    public boolean isProductOrSubViewShowing() {
        GameView view = GameManager.currentView;
        // True when any product is showing or the current view has at least one sub-view; with no
        // current view, only the product check counts.
        return DynamicConfigClient.isAnyProductShowing()||(view != null && view.getSubViews().size()>0);
    }

    @Override
    public void refreshBlankView() {
        PlatformService.refreshBlankView();
    }

    @Override
    public void onInit() {

    }

    @Override
    public JSONObject getConfigJson() {
        return null;
    }

    @Override
    public int getScreenHeight() {
        return GameGDX.instance.getDesignHeight();
    }

    @Override
    public void changeView(int viewIndex) {
        // Unlike openDynamicConfigView and openDownloaderView, which call Game.changeView
        // directly, this goes through Game.changeViewWithAds.
        Game.changeViewWithAds(viewIndex);
    }

    @Override
    public HashMap getAppInfo() {
        HashMap appInfo = new HashMap();
        // Only desktop builds report the device UID and app version; on other builds the map comes
        // back empty, never null.
        if(PlatformService.isDesktopBuild()){
            appInfo.put("deviceUID", getDeviceUID());
            appInfo.put("appVersion", com.taltavik.riextensions.utilities.Utility.getAppVersion());
        }
        return appInfo;
    }

    @Override
    public void restartGame() {
        PlatformService.restartGame();
    }

    @Override
    public String[] getAssetsToBank() {
        // The single entry is the underscore form of the path maps/episodes/episode1/W3L4P1, which
        // is also the third entry of getPreloadAssets.
        final String[] hackToBank = new String[]{
                "maps_episodes_episode1_W3L4P1"
        };
        return hackToBank;
    }

    @Override
    public String getStringValue(String key) {
        return null;
    }

    @Override
    public void showDialog(String title, String message, boolean isCheatWarning, DialogBoxButtonInfo... buttons) {
        // The dialog id is PlatformService.hashString of the title, and the title itself is passed
        // on as well.
        PlatformService.showDialog(PlatformService.hashString(title), title, message, isCheatWarning, buttons);
    }

    @Override
    public void openDownloaderView() {
        // When a current view exists, the switch happens only if that view's index is 500 and the
        // gameplay screen's id is 400; for any other view or screen this call does nothing.
        if (GameManager.currentView != null) {

            if (GameManager.currentView.index == 500 && ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.screenId == 400) {
                final ScreenLoading screenLoading = (ScreenLoading) ViewGameplay.currentScreen;

                // The teardown and view change run later on the libGDX application thread, so
                // currentView is read again inside the runnable rather than reused from the check
                // above.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        GameView view = GameManager.currentView;
                        GameManager.currentView = null;
                        if (view != null) {
                            view.deallocate();
                        } else {
                            System.out.println("WEW");
                        }

                        //Asks system for GC
                        System.gc();

                        Game.changeView(516);
                        // Load progress is taken from ScreenLoading.loadProgress instead of being
                        // reset to 0 as openDynamicConfigView does.
                        ViewDownloader.setLoadProgress(ScreenLoading.loadProgress);
                    }
                });
            }

        } else {
            // With no current view, the posted task deallocates Game.activeView instead. It then
            // runs disposeAll, printing and ignoring any failure, and switches to view 516 without
            // touching load progress.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    GameView view = Game.activeView;

                    if (view != null) {
                        view.deallocate();
                    }

                    try {
                        ListsToDisposeLists.disposeAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Game.changeView(516);
                }
            });
        }
    }

    @Override
    public String[] getPreloadAssets() {
        // A new array is built on each call, so a caller may keep or change it without affecting
        // later calls.
        String[] preAssets = new String[]{
                "Images/GUI/story/story2",
                "Images/GUI/story/story3",
                "maps/episodes/episode1/W3L4P1",
                "maps/episodes/episode1/W3L4P2",
                "maps/episodes/episode1/W3L5P1",
                "Images/GUI/story/story4",
                "maps/episodes/episode1/W3L6P1",
                "maps/episodes/episode1/W4L1P1",
                "maps/episodes/episode1/W4L2P1",
                "maps/episodes/episode1/W4L3P1",
                "maps/episodes/episode1/W4L4P1",
                "maps/episodes/episode1/W4L4P2",
                "maps/episodes/episode1/W4L5P1",
                "maps/episodes/episode1/W4L5P2",
                "Images/GUI/story/story5",
                "maps/episodes/episode1/W4L6P1",
                "maps/episodes/episode1/W5L1P1",
                "maps/episodes/episode1/W5L2P1",
                "maps/episodes/episode1/W5L2P2",
                "maps/episodes/episode1/W5L2P3",
                "maps/episodes/episode1/W5L3P1",
                "maps/episodes/episode1/W5L4P1",
                "maps/episodes/episode1/W5L5P1",
                "maps/episodes/episode1/W5L6P1",
                "maps/episodes/episode1/W5L7P1",
                "Images/GUI/story/story6",
                "maps/episodes/episode1/W5L8P1",
                "maps/episodes/episode1/W5L9P1",
                "maps/episodes/episode2/S1",
                "maps/episodes/episode2/S2",
                "maps/episodes/episode2/S3",
                "maps/episodes/episode2/S4",
                "maps/episodes/episode2/S5",
                "maps/episodes/episode2/S6",
                "maps/episodes/episode2/S7",
                "maps/episodes/episode2/S8",
                "maps/episodes/episode2/S9",
                "maps/episodes/episode2/S9P2",
                "maps/episodes/episode2/S10",
                "maps/episodes/episode2/S11",
                "maps/episodes/episode2/S12",
                "maps/episodes/episode2/S13",
                "maps/episodes/episode2/S14",
                "maps/episodes/episode2/S15",
                "maps/episodes/episode2/S16",
                "maps/episodes/episode2/S17",
                "maps/episodes/episode2/S18",
                "maps/episodes/episode2/S19",
                "maps/episodes/episode2/S20",

                "maps/episodes/episode3/L1",
                "maps/episodes/episode3/L2",
                "maps/episodes/episode3/L3",
                "maps/episodes/episode3/L4",
                "maps/episodes/episode3/L5",

                "maps/levelSelectEpisode2",
                "maps/levelSelectEpisode3"
        };


        return preAssets;
    }

    @Override
    public String getDeviceUID() {
        // Returns the same fixed literal on every call, and that literal is what getAppInfo
        // reports as deviceUID.
        return "001937ac-73bf-5632-b977-bc20a1de1a4b";
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String[] getExcludedAssets() {
        return new String[0];
    }

    @Override
    public Map getExtraParameters() {
        return null;
    }

    @Override
    public void onSkeletonLoaded(SpineSkeletonRI ri) {

    }
}
