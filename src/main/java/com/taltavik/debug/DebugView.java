/*
 * Abstract base that adds an on/off state and the entry points used by Debug on top of GameView.
 * begin and end set active and then call the subclass's onStart or onStop; toggle picks one of
 * them from active, and activate and deactivate lead to the same pair. The pointer, key and text
 * methods forward to GameView hooks that this class leaves empty, so a subclass overrides only the
 * hooks it uses. handleKey and keyUp both reach onEvent with type -999 and the key as arg.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;

public abstract class DebugView extends GameView {

    public boolean active;
    public boolean guard;

    public DebugView() {
        guard = false;
    }

    @Override
    public void handleKey(int key) {
        onEvent(-999, key);
    }

    /**
     * active is set before onStart runs, so onStart already sees the view as on; being final keeps
     * the flag and the callback together.
     */
    public final void begin(String params) {
        active = true;
        onStart(params);
    }

    public final void end(String params) {
        active = false;
        onStop(params);
    }

    /**
     * On a fresh view active is false, so the first toggle begins and the second ends.
     */
    public void toggle(String params) {
        if (active) {
            end(params);
        } else {
            begin(params);
        }
    }

    public abstract void onStart(String cmd);

    public abstract void onStop(String cmd);

    /**
     * Key input arrives here through handleKey with type -999.
     */
    public abstract void onEvent(int type, int arg);

    @Override
    public void resetBusy() {
        if (guard) return;
        guard = false;
    }

    @Override
    public void handleCommand(String cmd) {
    }

    @Override
    public void handleText(String text) {
    }

    // Debug dispatches to its views under these names.

    public void activate(String params) {
        begin(params);
    }

    public void deactivate(String params) {
        end(params);
    }

    public void pointerPressed(int pointerId, int x, int y) {
        onTouchDragged(pointerId, x, y);
    }

    public void pointerDragged(int pointerId, int x, int y) {
        onTouchStart(pointerId, x, y);
    }

    public void pointerReleased(int pointerId, int x, int y) {
        onTouchUp(pointerId, x, y);
    }

    public void keyPressed(int keyCode) {
        onKeyDown(keyCode);
    }

    public void keyReleased(int keyCode) {
        onKeyUp(keyCode);
    }

    /**
     * A dialog answer, as the game view gets it through handleKey.
     */
    public void keyUp(int buttonIndex) {
        handleKey(buttonIndex);
    }

    // Views that take the Debug calls above directly leave these GameView hooks empty.

    @Override
    public void renderSprites(PolygonSpriteBatch batch, float layer) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch) {
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void handleEvent(String event) {
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    /**
     * Swipes are not used by the debug views.
     */
    public void mouseMoved(int x, int y) {
    }

    public void renderOnScreen(PolygonSpriteBatch batch) {
        renderOverlay(batch);
    }

    /**
     * render, renderOnScreen and textInput hand straight on to renderSprites, renderOverlay and
     * handleEvent.
     */
    public void render(PolygonSpriteBatch batch, float layer) {
        renderSprites(batch, layer);
    }

    public void textInput(String text) {
        handleEvent(text);
    }
}
