/*
 * Translates Android D-pad, centre and back key codes into game Actions and forwards them to
 * GameApp as keyDown and keyUp, posted to the libGDX rendering thread. Up, down and centre change
 * meaning when GameManager.currentCanvas has id 500 and ViewGameplay.currentScreen is null.
 * ControllerManager.selectHandler makes this handler current when the host reports the requested
 * handler name and kind. Each press records its action by key code, and the matching release sends
 * keyUp for that recorded action rather than remapping.
 */
package app.controller;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Action;

import app.util.GameApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Same press and release scheme as GameControllerKeyHandler but with its own pressedActions: if
 * selectHandler switches handlers between a press and its release, the entry stays here and the
 * other handler maps the release from scratch.
 */
public class RemoteKeyHandler extends KeyHandler {
    // Action sent on keyDown for each key code, so keyUp releases the same action.
    private final Map<Integer, Action> pressedActions = new HashMap<>();

    /**
     * Overrides KeyHandler's default kind of -1 with 6.
     */
    public RemoteKeyHandler(){
        kind = 6;
    }
    
    
    /**
     * ControllerManager also sends stick directions here as Action keycodes, which pass through
     * the same Android key-code switch.
     */
    @Override
    public void keyPressed2(int keycode) {
        System.out.println("Controller" + " Remote>>>>>>>>>>> KeyPressed() ==>" + keycode);
        final Action pending;
        Action action = Action.NO_ACTION;
        // Only back, the four D-pad directions and centre are mapped; BUTTON_SELECT, which
        // GameControllerKeyHandler treats as Back, falls to the default here.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                System.out.println("Controller"+ " Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_BACK keyPressed" + keycode);
                action = Action.Back;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                System.out.println("Controller"+" Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT, keyPressed" + keycode);
                action = Action.MOVE_FORWARD;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT, keyPressed " + keycode);
                action = Action.MOVE_BACKWARD;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // In the gameplay state (canvas 500, no screen) down fires WEAPON, up JUMP and
                // centre JUMP; elsewhere they give ACTION_DOWN, ACTION_UP and SELECT.
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action WEAPON, keyPressed " + keycode);
                    action = Action.WEAPON;
                } else {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN, keyPressed" + keycode);
                    action = Action.ACTION_DOWN;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action JUMP, keyPressed " + keycode);
                    action = Action.JUMP;
                } else {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP, keyPressed" + keycode);
                    action = Action.ACTION_UP;
                }
                break;

            // Example: centre pressed on canvas 500 with ViewGameplay.currentScreen null posts
            // keyDown(JUMP.keycode); on another canvas, or with a screen open,
            // keyDown(SELECT.keycode).
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER Action install, keyPressed " + keycode);
                    action = Action.JUMP;
                } else {
                            System.out.println("Controller" + " Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_DPAD_CENTER Action select, keyPressed" + keycode);
                    action = Action.SELECT;
                }
                break;
            // Unmapped codes, including controller face buttons, still get a NO_ACTION entry below
            // and post nothing.
            default:
                System.out.println("Controller" + " Remote>>>>>>>>>>>  No Match found for KeyPressed, KeyCode = " + keycode);
        }
        pending = action;
        // DPAD_DOWN pressed in gameplay records WEAPON; if a screen opens before the release,
        // keyUp still goes to WEAPON rather than ACTION_DOWN.
        pressedActions.put(keycode, action);
        if (action.keycode != Action.NO_ACTION.keycode) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller" + " Remote>>>>>>>>>>>  WILL CONSUME, keyPressed " + keycode);
                    GameApp game = GameApp.instance;
                    // GameApp.instance is read when the runnable runs; a null instance drops the
                    // event.
                    if (game != null) {
                        game.keyDown(pending.keycode);
                    }
                }
            });
        }
    }

    @Override
    public void keyReleased2(int keycode) {
        System.out.println("Controller"+" Remote>>>>>>>>>>> KeyReleased() ==> " + keycode);
        final Action pending;
        Action action = Action.NO_ACTION;
        // The mapping is checked again at release time, but if an action was recorded at press
        // time, keyUp is sent for that action instead.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                System.out.println("Controller" + " Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_BACK, keyReleased" + keycode);
                action = Action.Back;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT, keyReleased" + keycode);
                action = Action.MOVE_FORWARD;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT, keyReleased" + keycode);
                action = Action.MOVE_BACKWARD;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action WEAPON, keyReleased" + keycode);
                    action = Action.WEAPON;
                } else {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN, keyReleased" + keycode);
                    action = Action.ACTION_DOWN;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action JUMP, keyReleased" + keycode);
                    action = Action.JUMP;
                } else {
                            System.out.println("Controller" + " Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP, keyReleased" + keycode);
                    action = Action.ACTION_UP;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " Remoter>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER Action install, keyReleased" + keycode);
                    action = Action.JUMP;
                } else {
                            System.out.println("Controller" + " Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_DPAD_CENTER Action select, keyReleased" + keycode);
                    action = Action.SELECT;
                }
                break;
        }
        // A recorded NO_ACTION also wins, so a key that mapped to nothing on press sends no keyUp
        // even if the current state now maps it.
        if (pressedActions.containsKey(keycode)) action = pressedActions.remove(keycode);
        pending = action;
        // There is no default case above, so with no record and no mapping nothing is posted.
        if (action.keycode != Action.NO_ACTION.keycode) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller"+" Remote>>>>>>>>>>> POSTED WILL CONSUME keyReleased" + keycode);
                    GameApp game = GameApp.instance;
                    if (game != null) {
                        game.keyUp(pending.keycode);
                    }
                }
            });
        }
    }
    
}
