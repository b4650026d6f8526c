package com.taltavik.platform;

import com.badlogic.gdx.Input;

/**
 * A game input that TV remotes and gamepads produce, as the libGDX key code that GameGDX.keyDown
 * and keyUp translate for the game.
 */
public class Action {
    public static final Action NO_ACTION = new Action(-1);
    public static final Action MOVE_BACKWARD = new Action(Input.Keys.DPAD_LEFT);
    public static final Action MOVE_FORWARD = new Action(Input.Keys.DPAD_RIGHT);
    public static final Action ACTION_UP = new Action(Input.Keys.DPAD_UP);
    public static final Action ACTION_DOWN = new Action(Input.Keys.DPAD_DOWN);
    public static final Action SELECT = new Action(Input.Keys.DPAD_CENTER);
    public static final Action Back = new Action(Input.Keys.BACK);
    /**
     * W and S, which the keyboard controller reads as jump and shoot.
     */
    public static final Action JUMP = new Action(Input.Keys.W);
    public static final Action WEAPON = new Action(Input.Keys.S);

    public int keycode;

    public Action(int keycode) {
        this.keycode = keycode;
    }
}
