package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.cloudsync2.ViewCloudSyncConflict;

import java.util.Map;

/**
 * The extension layer's link to the game: the game's client interface, the extension view open
 * over the game, and stored values. GameManager forwards its frames and input here first.
 */
public class ExtensionGDX {
    /**
     * Set by StaticInitializer before initialize() runs.
     */
    public static GameClientInterface gameClientInterface;
    /**
     * platform and gameManager are the client interface under the names the extension code uses.
     */
    public static GameClientInterface platform;
    public static GameClientInterface gameManager;
    public static GameView currentView;
    public static GameFont defaultFont;
    public static long mainThreadId;

    public static void initialize() {
        platform = gameClientInterface;
        gameManager = gameClientInterface;
        closeCurrentView();
    }

    public static void setMainThreadId(long threadId) {
        mainThreadId = threadId;
    }

    public static void saveString(String key, String value) {
        gameClientInterface.storeString(key, value);
    }

    public static String loadString(String key, String defaultValue) {
        return gameClientInterface.getStoredString(key, defaultValue);
    }

    public static Map getAdditionalParams() {
        return gameClientInterface.getAppInfo();
    }

    /**
     * Opens the extension view of the given type; 13 is the cloud sync conflict prompt. The view
     * open before is released first.
     */
    public static void sendEvent(int viewType, DictionaryKeyValueTyped arguments) {
        closeCurrentView();
        if (viewType == 13) {
            currentView = new ViewCloudSyncConflict(arguments);
        }
    }

    public static void closeCurrentView() {
        if (currentView != null) {
            currentView.deallocate();
        }
        currentView = null;
    }

    public static boolean isScreenReady() {
        return currentView != null;
    }

    public static void update() {
        if (currentView != null) {
            currentView.update();
        }
    }

    public static void render(PolygonSpriteBatch batch) {
        if (currentView != null) {
            currentView.paint(batch);
        }
    }

    public static boolean onKeyDown(int keyCode) {
        return currentView != null && currentView.keyPressed(keyCode);
    }

    /**
     * The back key (4) is taken by an open view whatever it answers, so it does not reach the
     * game underneath.
     */
    public static boolean onKeyUp(int keyCode) {
        if (currentView == null) {
            return false;
        }
        return currentView.keyReleased(keyCode) || keyCode == 4;
    }

    /**
     * An open view is modal: it gets the touch and the game does not.
     */
    public static boolean onTouchDown(int pointer, float x, float y) {
        if (currentView == null) {
            return false;
        }
        currentView.pointerPressed(pointer, x, y);
        return true;
    }

    public static boolean onTouchUp(int pointer, float x, float y) {
        if (currentView == null) {
            return false;
        }
        currentView.pointerReleased(pointer, x, y);
        return true;
    }
}
