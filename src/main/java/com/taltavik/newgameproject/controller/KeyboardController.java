/*
 * Maps key codes to the same listener calls the touch pad makes, and for right and left it also
 * sets PlayerInput's first and second slot flags as the pad does. Several codes share each action
 * through empty cases that fall through. The touch, drawing, layout and cleanup hooks do nothing,
 * so this controller draws no buttons.
 */
package com.taltavik.newgameproject.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.PlayerInput;

public class KeyboardController extends Controller {
    public KeyboardController() {
        // Type 1 marks the keyboard; DpadController uses 2.
        this.type = 1;
    }

    @Override
    public void keyDown(int keycode) {
        // Empty cases fall through: 153 acts as 117 for right and 150 as 116 for left. 172, 104,
        // 105 and 106 act as 114 for jump, and 168, 107, 108 and 109 act as 115 for shoot. Unlike
        // on the touch pad, jump and shoot set no PlayerInput flag here.
        switch (keycode) {
            case 153:

            case 117:
                PlayerInput.isFirstSlotActive = true;
                PlayerInput.isSecondSlotActive = false;
                if (this.listener != null)
                    this.listener.rightPressed();
                break;
            case 150:

            case 116:
                PlayerInput.isSecondSlotActive = true;
                PlayerInput.isFirstSlotActive = false;
                if (this.listener != null)
                    this.listener.leftPressed();
                break;
            case 172:

            case 104:

            case 105:

            case 106:

            case 114:
                if (this.listener != null)
                    this.listener.jumpPressed();
                break;
            case 168:

            case 107:

            case 108:

            case 109:

            case 115:
                if (this.listener != null)
                    this.listener.shootPressed();
                break;
        }
    }

    @Override
    public void keyUp(int keycode) {
        // Uses the same code groups as keyDown. Releasing right or left clears only that
        // direction's slot flag and leaves the other flag as it is.
        switch (keycode) {
            case 153:

            case 117:
                PlayerInput.isFirstSlotActive = false;
                if (this.listener != null)
                    this.listener.rightReleased();
                break;
            case 150:

            case 116:
                PlayerInput.isSecondSlotActive = false;
                if (this.listener != null)
                    this.listener.leftReleased();
                break;
            case 172:

            case 104:

            case 105:

            case 106:

            case 114:
                if (this.listener != null)
                    this.listener.jumpReleased();
                break;
            case 168:

            case 107:

            case 108:

            case 109:

            case 115:

                if (this.listener != null)
                    this.listener.shootReleased();
                break;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void touchDragged(int pointer, int screenX, int screenY) {

    }

    @Override
    public void touchDown(int pointer, int screenX, int screenY) {

    }

    @Override
    public void touchUp(int pointer, int screenX, int screenY) {

    }

    @Override
    public void layout() {

    }

    @Override
    public void savePositions() {

    }

    @Override
    public void deallocate() {

    }


}
