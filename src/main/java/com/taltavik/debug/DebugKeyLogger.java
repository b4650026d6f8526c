/*
 * Logs every key press and release through Debug.log with a label. Four known key codes are turned
 * into names and any other code is printed as its number. The view draws nothing and ignores touch
 * and lifecycle callbacks.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class DebugKeyLogger extends DebugView {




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
    public void onStart(String name) {

    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void onEvent(int type, int count) {

    }

    @Override
    public void onResize(int width, int height) {

    }

    /**
     * Re-entry guard for resetBusy; it is true only while super.resetBusy runs.
     */
    public boolean releasing;
    @Override
    public void resetBusy() {
        if (releasing) return;
        releasing = true;// prevent call loop between resetbusy of inherited view and this resetBusy

        super.resetBusy();
        releasing = false;
    }

    public final String keyName(int keyCode) {
        switch (keyCode) {

            case 116:
                return "LEFT";

            case 114:
                return "UP";

            case 117:
                return "RIGHT";

            case 150:
                return "A";

        }
        // Unmapped codes fall through to their decimal text, so code 42 is logged as "42 Pressed"
        // or "42 Released".
        return "" + keyCode;
    }

    @Override
    public void onKeyDown(int keyCode) {
        // Press and release share keyName, so both events of one key carry the same label.
        Debug.log(keyName(keyCode) + " Pressed");
    }

    @Override
    public void onKeyUp(int keyCode) {
        Debug.log(keyName(keyCode) + " Released");
    }

    @Override
    public void update() {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float worldScale) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {

    }

    @Override
    public void deallocate() {

    }

}
