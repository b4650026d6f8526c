package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Base for credit entries. layout sets top and bottom, and the next entry is placed from
 * getBottom.
 */
public abstract class CreditComponent {

    public float top, bottom;
    public boolean disposed = false;

    public void dispose() {
        if(disposed)  return;

        disposed = false;
    }

    /**
     * Called to paint components to screen
     */
    public abstract void paint(PolygonSpriteBatch g);

    /**
     * Places this component starting at the given y and sets its bottom.
     *
     * @param y top of this component
     */
    public abstract void layout(float y);

    /**
     * Leaf components ignore added children; only containers override this.
     */
    public void add(CreditComponent child) {

    }

    public float getBottom() {
        return bottom;
    }

    public float getTop() {
        return top;
    }
}
