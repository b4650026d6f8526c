/*
 * Changes how fast the game runs while this debug view is in use. Slow motion sleeps the thread
 * for 450 ms in every updateView call, and fast forward makes each call run the current game
 * view's updateView two more times. Key 110 flips slow motion on key down, onStop turns both modes
 * off, and resetBusy passes through to DebugView with a re-entry guard.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.PlatformService;

public class DebugSpeedController extends DebugView {

    /**
     * Independent flags; both can be on at once, in which case the sleep runs before the extra
     * updates.
     */
    public boolean slowMotion, fastForward;
    public static DebugSpeedController instance;
    public int speedLimit = 400, speedStep = 80;
    public boolean guardDebugSpeedController = false;

    public static DebugSpeedController getInstance() {
        if (instance == null) {
            instance = new DebugSpeedController();
        }
        return instance;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void updateView() {
        // The sleep blocks whatever thread calls updateView, so everything on that thread stalls
        // 450 ms per call.
        if (slowMotion) {
            PlatformService.sleepThread(450);
        }
        if (fastForward) {
            // While fast forward is on, each call invokes the current view's updateView twice.
            GameManager.currentView.updateView();
            GameManager.currentView.updateView();

        }
    }

    @Override
    public void handleEvent(String s) {
    }

    @Override
    public void onStart(String cmd) {
    }

    /**
     * Reached through DebugView.end, so toggling this view off always brings back normal speed.
     */
    @Override
    public void onStop(String cmd) {
        slowMotion = false;
        fastForward = false;
    }

    @Override
    public void onEvent(int type, int arg) {
    }

    @Override
    public void resetBusy() {
        // guardDebugSpeedController stops re-entry if super.resetBusy leads back here. It is reset afterwards so
        // later calls run normally.
        if (guardDebugSpeedController) {
            return;
        }
        guardDebugSpeedController = true;
        super.resetBusy();
        guardDebugSpeedController = false;
    }

    @Override
    public void onResize(int w, int h) {
    }

    @Override
    public void onKeyDown(int keycode) {
        // Slow motion toggle
        if (keycode == 110) {
            slowMotion = !slowMotion;
        }
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void update() {
    }

    @Override
    public void renderSprites(PolygonSpriteBatch brush, float dx) {
    }

    @Override
    public void render3D(ModelBatch batch) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch brush) {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onTouchStart(int screenX, int screenY, int pointer) {
    }

    @Override
    public void onTouchDragged(int screenX, int screenY, int pointer) {
    }

    @Override
    public void onTouchUp(int screenX, int screenY, int pointer) {
    }

    @Override
    public void deallocate() {
    }
}
