/*
 * Maps key codes to the same listener calls the touch pad makes, with no drawing or touch
 * handling. Each action has a fixed set of codes, and left and right also set the EffectsManager
 * type flags the way the touch buttons do.
 */
package app.controls;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EffectsManager;

public class KeyboardController extends Control {

    public KeyboardController() {
        type = 1;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {

    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {

    }

    /**
     * Several codes share each action, so any of them works, and unlisted codes are ignored. Left
     * and right each set one type flag and clear the other, so the direction pressed last wins.
     */
    @Override
    public void onPress(int keyCode) {
        switch (keyCode) {

            case 104:
            case 105:
            case 106:
            case 114:
            case 172:
                //jump
                if (listener != null) {
                    listener.onJumpPressed();
                }
                break;
            case 107:
            case 108:
            case 109:
            case 115:
            case 168:
                //shoot
                if (listener != null) {
                    listener.onShootPressed();
                }
                break;

            case 116:
            case 150:
                //left
                EffectsManager.isSecondType = true;
                EffectsManager.isFirstType = false;
                if (listener != null) {
                    listener.onLeftPressed();
                }
                break;

            case 117:
            case 153:
                //right
                EffectsManager.isFirstType = true;
                EffectsManager.isSecondType = false;
                if (listener != null) {
                    listener.onRightPressed();
                }
                break;
        }
    }

    /**
     * Uses the same code sets as onPress. Releasing a direction clears only its own flag and does
     * not restore the other: hold left, press right, release right, and both flags are false while
     * left is still held.
     */
    @Override
    public void onRelease(int keyCode) {
        switch (keyCode) {


            case 104:
            case 105:
            case 106:
            case 114:
            case 172:
                //jump
                if (listener != null) {
                    listener.onJumpReleased();
                }
                break;
            case 107:
            case 108:
            case 109:
            case 115:
            case 168:
                //shoot
                if (listener != null) {
                    listener.onShootReleased();
                }
                break;

            //left
            case 116:
            case 150:
                EffectsManager.isSecondType = false;
                if (listener != null) {
                    listener.onLeftReleased();
                }
                break;


            //right
            case 117:
            case 153:
                EffectsManager.isFirstType = false;

                if (listener != null) {
                    listener.onRightReleased();
                }
                break;
        }
    }

    @Override
    public void savePositions() {

    }

    @Override
    public void layout() {

    }
}
