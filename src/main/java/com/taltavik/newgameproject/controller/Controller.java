/*
 * Abstract base for input sources that turn keys or touches into ControllerListener calls;
 * subclasses set type and fill in the event, drawing, layout, position-saving and cleanup hooks.
 * dragMode is static, so every controller shares it until resetDragMode clears it.
 */
package com.taltavik.newgameproject.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Controller {

    public static boolean dragMode = false;
    public boolean released = false;
    public ControllerListener listener;
    public int type;

    public static void onLoad() {
    }

    public static void resetDragMode() {
        dragMode = false;
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void update() {

    }

    public abstract void keyDown(int keycode);

    public abstract void keyUp(int keycode);

    public abstract void draw(PolygonSpriteBatch spriteBatch);

    public abstract void touchDragged(int pointer, int screenX, int screenY);

    public abstract void touchDown(int pointer, int screenX, int screenY);

    public abstract void touchUp(int pointer, int screenX, int screenY);

    public abstract void layout();

    public abstract void savePositions();

    public abstract void deallocate();

    /**
     * Drops the listener so later events reach no one; skipped if released is already true.
     */
    public void release() {
        if(released)return;
        listener = null;
        released = false;
    }
}
