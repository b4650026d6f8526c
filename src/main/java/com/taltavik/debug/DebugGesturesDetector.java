/*
 * Turns onResize calls into debug toggles. The width of each call is added to a running sum, and
 * the sum resets when more than keyTimeoutMillis pass between calls. When the sum hits one of four
 * fixed values, the code flips slow motion or fast forward on DebugSpeedController, flips
 * DebugLogger visibility, or opens the on-screen keyboard. getInstance hands out one shared
 * instance and, when it first creates it, starts the platform gesture service if GameGDX has none.
 * Every other view callback is empty.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class DebugGesturesDetector extends DebugView {

    public int keyAccumulator = 0;
    public long lastKeyTime = 0;
    public final int keyTimeoutMillis = 1000;

    public static DebugGesturesDetector instance;

    /**
     * Lazily creates the shared instance; the gesture check runs only on that first creation, not
     * on later calls.
     */
    public static DebugGesturesDetector getInstance(){
        if(instance==null){
            instance=new DebugGesturesDetector();
            if (GameGDX.instance.gesture == null) {
                PlatformService.startGesture();
            }
        }

        return instance;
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
    public void onResize(int width, int height) {

        // values arriving within the timeout are summed; certain sums trigger debug toggles
        long now = PlatformService.now();
        // A gap longer than the timeout starts a fresh sum: widths 100 at t=0 and 257 at t=500 sum
        // to 357, but if the second call came at t=1500 the sum would restart at 257.
        if (now - lastKeyTime > keyTimeoutMillis) {
            keyAccumulator = 0;
        }
        lastKeyTime = now;

        keyAccumulator += width;

        // Only exact sums match, and a sum that passes every case keeps growing until the timeout
        // clears it; each match resets the sum to 0 so the next gesture starts clean.
        switch (keyAccumulator) {
            case 357: // slow motion gesture
                DebugSpeedController.getInstance().slowMotion=!DebugSpeedController.getInstance().slowMotion;
                keyAccumulator = 0;
                break;
            case 354: // fast forward gesture
                DebugSpeedController.getInstance().fastForward=!DebugSpeedController.getInstance().fastForward;
                keyAccumulator = 0;
                break;
            case 360: // on screen console gesture
                DebugLogger.getInstance().visible = !DebugLogger.getInstance().visible;
                keyAccumulator = 0;
                break;
            case 242: // show keyboard gesture
                Gdx.input.setOnscreenKeyboardVisible(true);
                Debug.log( "showing keyboard");
                keyAccumulator = 0;
                break;

        }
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
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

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
