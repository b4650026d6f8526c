/*
 * Abstract base for screens and popups, declaring the input, lifecycle and paint callbacks that
 * subclasses implement. Every construction registers the new view as GameController.viewState. The
 * named constructors also send a tracking event with the view name, a screen name and the current
 * FruitWallet.l() value. Tracking events are built as string maps and passed to GameApp.runAsync;
 * any exception is printed and swallowed, so tracking cannot abort construction.
 */
package com.taltavik.gamemanager;

import app.bundles.FrameSource;
import app.collections.ObjectMap;
import app.util.GameApp;
import app.util.ObjectList;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameController;

public abstract class View2 implements FrameSource {
    public View2 parent;
    public int id;
    public boolean isLoaded = false;
    public String viewName = "";
    public boolean disposed = false;
    public ObjectList entries = new ObjectList();
    public ObjectList tempEntries = new ObjectList();
    public ObjectList subViews = new ObjectList();

    /**
     * Chains to the no-arg constructor first, so viewState is set before the tracking call; the
     * screen name is sent as NA.
     */
    public View2(String viewName) {
        this();
        this.viewName = viewName;
        trackView(viewName, "NA", FruitWallet.l());

    }

    /**
     * Because this runs on every construction, the most recently constructed view becomes
     * viewState, even if it is not yet shown.
     */
    public View2() {
        GameController.viewState = this;
    }

    public View2(String viewName, String screenName) {
        this();
        this.viewName = viewName;
        trackView(viewName, screenName, FruitWallet.l());
    }

    public static void initStatic() {
    }

    public abstract void update();

    public abstract void onMessage(String message);

    public abstract void onEvent(String event);

    public abstract void onCommand(String command);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onResize(int width, int height);

    public abstract void onKeyUp(int key);

    public abstract void onKeyDown(int key);

    public abstract void onPointerDown(int pointerx, int pointery, int pointerId);

    public abstract void onPointerDragged(int pointerX, int pointerY, int pointerId);

    public abstract void onPointerReleased(int pointerX, int pointerY, int pointerId);

    public void onPointerMoved(int pointerX, int pointerY, int pointerId) {
    }

    public abstract void onKeyPress(int key);

    public abstract void paint(PolygonSpriteBatch pbr, float offsetX);

    public abstract void paintGui(PolygonSpriteBatch pbr);

    public void onShow() {
    }

    public void onHide() {
    }

    public abstract void paint3D(ModelBatch pbr);

    public abstract void onDispose();

    /**
     * Both getDefaultId and getViewIndex return -1 unless a subclass overrides them.
     */
    public int getDefaultId() {
        return -1;
    }

    public int getViewIndex(){
        return -1;
    }

    public void addSubView(Popup popup) {
        subViews.removeItem(popup);
    }

    public void removeSubView(Popup popup) {
        subViews.addItem(popup);
    }

    public ObjectList getSubViews() {
        return subViews;
    }

    public void onBack() {
    }

    public void onStart() {
    }

    @Override
    public int getFrameCount() {
        return id;
    }

    public void update2() {
        if (disposed)
            return;
        disposed = false;
    }

    /**
     * Method to track Views
     */
    public void trackView(String viewName, String screenName, float currency) {
        // The currency value is sent as a string by concatenation, e.g. 12.0f becomes "12.0".
        try {
            ObjectMap objectMap = new ObjectMap();
            objectMap.put("ViewName", viewName);
            objectMap.put("ScreenName", screenName);
            objectMap.put("currency", currency + "");
            GameApp.runAsync("GameView", objectMap, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the current viewName as the place, with the screen name fixed to NA.
     */
    public void trackHomePressed() {
        try {
            ObjectMap objectMap = new ObjectMap();
            objectMap.put("place", viewName);
            objectMap.put("ScreenName", "NA");
            objectMap.put("currency", FruitWallet.l() + "");
            GameApp.runAsync("HomePressed", objectMap, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
