/*
 * Abstract base for popup views; subclasses handle touch up and down, draw an overlay and respond
 * to back.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Popup extends View2 {
    public Popup(String name) {
        super("");
    }

    public abstract boolean onTouchUp(int x, int y, int pointer);

    public abstract boolean onTouchDown(int x, int y, int pointer);
    public abstract void renderOverlay(PolygonSpriteBatch spriteBatch);

    public abstract void onBack2();
}
