/*
 * Translates Android game-pad key codes into game Actions and forwards them to the shared GameApp
 * as keyDown and keyUp calls, posted through Gdx.app.postRunnable so they run on the libGDX
 * rendering thread. keyPressed2 maps the button, for some buttons by whether
 * GameManager.currentCanvas has id 500 and ViewGameplay.currentScreen is null. It records the
 * chosen action per key code and posts keyDown with that action's keycode. keyReleased2 maps the
 * button again but prefers the recorded action, so the keyUp it posts matches the earlier keyDown
 * even if the game state changed in between. Buttons that end up as NO_ACTION post nothing.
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
 * Press records live in this instance's pressedActions, so only releases that reach this same
 * handler can match them; ControllerManager's constructor stores an instance in gameHandler.
 */
public class GameControllerKeyHandler extends KeyHandler {
    // Action sent on keyDown for each key code, so keyUp releases the same action.
    private final Map<Integer, Action> pressedActions = new HashMap<>();

    /**
     * Overrides KeyHandler's default kind of -1 with 2.
     */
    public GameControllerKeyHandler(){
        kind = 2;
    }
    
    /**
     * ControllerManager calls this for controller buttons and also for stick directions past 0.4,
     * passing an Action's keycode, which then goes through the same Android key-code switch.
     */
    @Override
    public void keyPressed2(int keycode) {
        System.out.println("Controller"+" GameController>>>>>>>>>>>  keyPressed() "+keycode);
        // Final copy of the chosen action so the posted Runnable can capture it; action itself is
        // reassigned in the switch and could not be captured.
        final Action pending;
        Action action = Action.NO_ACTION;
        // X and Y map to fixed actions, while B, A and DPAD_UP change meaning with the game-state
        // test below; D-pad left, right and down map to movement and ACTION_DOWN.
        switch (keycode) {
            case KeyEvent.KEYCODE_BUTTON_X:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_X  Action ACTION_WEAPON keyPressed" + keycode);
                action = Action.WEAPON;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_Y  Action ACTION_INSTALL keyPressed" + keycode);
                action = Action.SELECT;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                // B only does something on canvas 500 with no open screen; elsewhere it stays
                // NO_ACTION, nothing is posted, and the NO_ACTION is still recorded for its
                // release.
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_B  Action ACTION_JUMP keyPressed" + keycode);
                    action = Action.JUMP;
                }
                break;
            // Example: A pressed on canvas 500 with no screen gives JUMP; the same press with a
            // screen open, or on another canvas or none, gives SELECT.
            case KeyEvent.KEYCODE_BUTTON_A:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_JUMP keyPressed" + keycode);
                    action = Action.JUMP;
                } else {
                    System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_SELECT keyPressed" + keycode);
                    action = Action.SELECT;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                System.out.println("Controller"+" GameController >>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT keyPressed" + keycode);
                action = Action.MOVE_FORWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT keyPressed " + keycode);
                action = Action.MOVE_BACKWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN keyPressed" + keycode);
                action = Action.ACTION_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP keyPressed" + keycode);

                // Same state test as for A and B: up jumps on canvas 500 with no screen, otherwise
                // it is ACTION_UP.
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                    action = Action.JUMP;
                } else {
                    action = Action.ACTION_UP;
                }
                break;
            // The centre button maps to JUMP whatever the game state.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER but Action ACTION_INSTALL keyPressed" + keycode);
                action = Action.JUMP;
                break;
            // The select button and the Android back key share the Back action.
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BACK:
                action = Action.Back;
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.BUTTON_BACK  Action BACKKEY keyPressed" + keycode);
                break;

            // Shoulder and trigger buttons are only logged; action stays NO_ACTION, so no keyDown
            // is posted.
            case KeyEvent.KEYCODE_BUTTON_L1:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L1 keyPressed" + keycode);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R1 keyPressed" + keycode);

                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L2 keyPressed" + keycode);
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R2 keyPressed" + keycode);
                break;
            // Any other key code also leaves NO_ACTION.
            default:
                System.out.println("Controller"+" GameController>>>>>>>>>>>No Match found for KeyPressed" + keycode);
        }

        pending = action;
        // Recorded even when action is NO_ACTION, and a repeated press of the same key overwrites
        // the earlier entry; keyReleased2 removes it, so one release clears the record however
        // many presses came before.
        pressedActions.put(keycode, action);
        // Compares keycode values rather than identity, so any action sharing NO_ACTION's keycode
        // is skipped too.
        if (action.keycode != Action.NO_ACTION.keycode) {
            // keyDown runs later on the libGDX rendering thread rather than on the thread that
            // delivered the controller event.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller" + " GameController>>>>>>>>>>> POSTED WILL CONSUME keyPressed " + keycode);
                    GameApp game = GameApp.instance;
                    // GameApp.instance is read when the runnable runs, not when it is posted; if
                    // it is null then, the event is dropped.
                    if (game != null) {
                        game.keyDown(pending.keycode);
                    }
                }
            });
        }
    }

    /**
     * Called from ControllerManager.buttonUp and when a stick axis returns inside 0.4 or swings to
     * the opposite direction.
     */
    @Override
    public void keyReleased2(int keycode) {

        System.out.println("Controller" + " GameController>>>>>>>>>>> keyReleased() " + keycode);
        final Action pending;
        Action action = Action.NO_ACTION;
        // The state is checked again at release, but if an action was recorded at press time,
        // keyUp is sent for that action instead.
        switch (keycode) {
            case KeyEvent.KEYCODE_BUTTON_X:
                System.out.println("Controller" + " GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_X  Action ACTION_WEAPON, keyReleased" + keycode);
                action = Action.WEAPON;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                System.out.println("Controller" + " GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_Y  Action ACTION_INSTALL, keyReleased" + keycode);
                action = Action.SELECT;
                break;
            // Outside the gameplay state B stays NO_ACTION here, but if B was pressed in that
            // state the recorded JUMP below still gets its keyUp.
            case KeyEvent.KEYCODE_BUTTON_B:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_B  Action ACTION_JUMP, keyReleased" + keycode);
                    action = Action.JUMP;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                            System.out.println("Controller" + " GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_JUMP, keyReleased" + keycode);
                    action = Action.JUMP;
                } else {
                    System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_SELECT, keyPressed" + keycode);
                    action = Action.SELECT;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                System.out.println("Controller"+" GameController >>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT, keyReleased" + keycode);
                action = Action.MOVE_FORWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT, keyReleased " + keycode);
                action = Action.MOVE_BACKWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN, keyReleased" + keycode);
                action = Action.ACTION_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP, keyReleased" + keycode);

                if (GameManager.currentCanvas != null && GameManager.currentCanvas.id == 500 && ViewGameplay.currentScreen == null) {
                    action = Action.JUMP;
                } else {
                    action = Action.ACTION_UP;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L1, keyReleased" + keycode);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R1, keyReleased" + keycode);
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L2, keyReleased" + keycode);
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R2, keyReleased" + keycode);
                break;
            // Maps to JUMP exactly as on press.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER but Action ACTION_INSTALL keyPressed" + keycode);
                action = Action.JUMP;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BACK:
                System.out.println("Controller"+" GameController>>>>>>>>>>> Matched KeyEvent.BUTTON_BACK  Action BACKKEY, keyReleased" + keycode);
                action = Action.Back;
                break;
        }
        // There is no default case, so an unlisted code stays NO_ACTION unless a press was
        // recorded. The recorded value wins even when it is NO_ACTION: B pressed outside gameplay
        // and released on canvas 500 sends no keyUp, though the switch gave JUMP.
        if (pressedActions.containsKey(keycode)) action = pressedActions.remove(keycode);
        pending = action;
        // A release with no recorded press and no mapping posts nothing.
        if (action.keycode != Action.NO_ACTION.keycode) {
            System.out.println("Controller"+" GameController>>>>>>>>>>> POST RUNNABLE TO CONSUME EVENT, keyReleased" + keycode);
            // libGDX runs posted runnables in posting order, so this keyUp follows the keyDown
            // posted for the same press.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller"+" GameController>>>>>>>>>>> POSTED WILL CONSUME, keyReleased " + keycode);
                    GameApp game = GameApp.instance;
                    if (game != null) {
                        game.keyUp(pending.keycode);
                    }
                }
            });
        }

    }


 
    
}
