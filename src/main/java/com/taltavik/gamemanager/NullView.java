/*
 * Popup with no behaviour: every input, lifecycle and paint callback is empty, and both touch
 * handlers return false. A lazily created singleton with id 4 can be registered on the current
 * canvas, where its presence is detected by id rather than by reference.
 */
package com.taltavik.gamemanager;

import app.util.ObjectList;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class NullView extends Popup {

    public static NullView instance;

    /**
     * The depth argument becomes the popup id that isRegistered matches on.
     */
    public NullView(int depth) {
        super("");
        id = depth;
    }

    /**
     * Created on first call with depth 4; clearInstance drops it so that the next call builds a
     * new one.
     */
    public static NullView getInstance() {
        if (instance == null) {
            instance = new NullView(4);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public boolean isRegistered() {
        // With no current canvas this reports true, so register then adds nothing.
        if (GameManager.currentCanvas == null) return true;
        ObjectList subviews = GameManager.currentCanvas.getSubViews();
        for (int i = 0; i < subviews.size(); i++) {
            // Matches by id only, so any popup on the canvas with the same id counts as this one;
            // the cast assumes every subview is a Popup.
            if (((Popup) subviews.getItem(i)).id == id) {
                return true;
            }
        }
        return false;
    }

    public void register() {
        // Adds at most once per canvas, since a matching id stops a second add.
        if (!isRegistered()) {
            GameManager.currentCanvas.addSubView(this);
        }
    }

    @Override
    public void onBack2() {
    }

    @Override
    public void update() {
    }

    @Override
    public boolean onTouchDown(int x, int y, int id) {
        return false;
    }

    @Override
    public boolean onTouchUp(int x, int y, int id) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onEvent(String event) {
    }

    @Override
    public void onCommand(String command) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onKeyUp(int key) {
    }

    @Override
    public void onKeyDown(int key) {
    }

    @Override
    public void onKeyPress(int key) {
    }

    @Override
    public void onPointerDown(int pointerx, int pointery, int pointerId) {
    }

    @Override
    public void onPointerDragged(int pointerX, int pointerY, int pointerId) {
    }

    @Override
    public void onPointerReleased(int pointerX, int pointerY, int pointerId) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void paint(PolygonSpriteBatch pbr, float offsetX) {
    }

    @Override
    public void paint3D(ModelBatch pbr) {
    }

    @Override
    public void paintGui(PolygonSpriteBatch pbr) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch pbr) {
    }

    @Override
    public void onDispose() {
    }

}
