/*
 * Base for input schemes: subclasses turn touches or key codes into calls on the ControlListener
 * and draw themselves, and GameController reads the static paused flag to let touches move buttons
 * instead of pressing them.
 */
package app.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Control {
    /**
     * GameController sets 2 and KeyboardController sets 1.
     */
    public int type;
    public ControlListener listener;
    public static boolean paused;

    public static void initStatic() {
    }

    public static void resetPause() {
        paused = false;
    }

    public boolean disposed = false;

    public void dispose() {
        if (disposed) {
            return;
        }
        listener = null;

        disposed = false;
    }

    public void setListener(ControlListener l) {
        listener = l;
    }

    public abstract void draw(PolygonSpriteBatch spriteBatch);

    public abstract void onTouchDragged(int pointer, int x, int y);

    public abstract void onTouchDown(int pointer, int x, int y);

    public abstract void onTouchUp(int pointer, int x, int y);

    public abstract void onPress(int keyCode);

    public abstract void onRelease(int keyCode);

    public abstract void savePositions();

    public abstract void layout();

    public void refresh() {
    }
}
