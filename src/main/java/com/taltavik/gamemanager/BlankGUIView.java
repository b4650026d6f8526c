/*
 * Provides a GUI sub-view whose lifecycle, input and render callbacks all do nothing, reached
 * through a lazily built shared instance with index 4. show() puts it into the current view's
 * sub-view list, and isAdded() checks whether that list already holds one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.ArrayList;

public class BlankGUIView extends GuiSubGameView {

    public static BlankGUIView instance;

    /**
     * Built on first call; later calls return the same object until resetInstance.
     */
    public static BlankGUIView getInstance() {
        if (instance == null) {
            instance = new BlankGUIView(4);
        }
        return instance;
    }
    /**
     * Dropping the reference makes the next getInstance build a fresh view.
     */
    public static void resetInstance() {
        instance = null;
    }

    public BlankGUIView(int viewIndex) {
        super("");
        index = viewIndex;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void handleKey(int key) {

    }

    @Override
    public void handleCommand(String command) {

    }

    @Override
    public void handleText(String text) {

    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int key) {

    }

    @Override
    public void onKeyUp(int key) {

    }

    @Override
    public void update() {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float _alpha) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int x, int y, int p) {

    }

    @Override
    public void onTouchDragged(int x, int y, int p) {

    }

    @Override
    public void onTouchUp(int x, int y, int p) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void renderSubView(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public boolean onSubTouchDown(int x, int y, int p) {
        return false;
    }

    @Override
    public boolean onSubTouchUp(int x, int y, int p) {
        return false;
    }

    @Override
    public void updateSubView() {

    }

    /**
     * Matches on index, not identity, so any sub-view sharing this index counts as added. With no
     * current view it reports true, which keeps show from calling into a null view.
     */
    public boolean isAdded() {
        GameView v = GameManager.currentView;
        if (v == null) return true;
        ArrayList list = v.getSubViews();
        for (int i = 0; i < list.size(); ++i) {
            if (((GuiSubGameView) list.get(i)).index == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds this view only when no sub-view with its index is present, so repeated calls do not
     * stack copies.
     */
    public void show() {
        if (!isAdded()) {
            GameManager.currentView.addSubView(this);
        }
    }
}
