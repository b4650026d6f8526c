/*
 * Base type for level-select menu widgets, which are stacked vertically by layout and then drawn.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Widget {
    public float x;
    public float y;
    public boolean disposed = false;

    public void dispose() {
        if (disposed) {
            return;
        } else {
            disposed = false;
            return;
        }
    }

    /**
     * Ignores the widget unless a subclass accepts children.
     */
    public void addChild(Widget widget) {
    }

    public float getY() {
        return this.y;
    }

    public float getX() {
        return this.x;
    }

    public abstract void draw(PolygonSpriteBatch pixelBatch);

    /**
     * Implementations store the start offset f in x and the end offset, where the next widget
     * begins, in y.
     */
    public abstract void layout(float f);
}
