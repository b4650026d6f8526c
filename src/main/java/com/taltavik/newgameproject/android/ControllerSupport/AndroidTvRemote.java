/*
 * Turns Android TV remote key codes into game Actions and hands them to the GameGDX instance on
 * the libGDX application thread. keyPressed picks an action with a switch, records it in
 * pressedActions under the key code, and posts keyDown. keyReleased runs a matching switch but
 * prefers the recorded action, so keyUp names the action that went down even if the view changed
 * in between. D-pad up, down and center choose differently when the current view index is 500 and
 * ViewGameplay has no current screen. Keys outside the switch become NO_ACTION and post nothing.
 */
package com.taltavik.newgameproject.android.ControllerSupport;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Action;
import com.taltavik.platform.GameGDX;

public class AndroidTvRemote extends RIController {
    // Action sent on keyDown for each key code, so keyUp releases the same action.
    private final Map<Integer, Action> pressedActions = new HashMap<>();

    public AndroidTvRemote(){
        // Type tag read through the inherited public field; the gamepad mapper in this package
        // sets 2 instead.
        controllerType = 6;
    }

    @Override
    public void keyPressed(final int keyCode) {
        System.out.println("Controller Remote>>>>>>>>>>> KeyPressed() ==>" + keyCode);
        // Final so the anonymous Runnable below can capture it; every switch branch assigns it
        // exactly once.
        final Action toConsume;

        switch (keyCode) {
            //remote keys
            case KeyEvent.KEYCODE_BACK:
                toConsume = Action.Back;
                System.out.println("Controller Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_BACK keyPressed" + keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                toConsume = Action.MOVE_BACKWARD;
                System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT, keyPressed " + keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                toConsume = Action.MOVE_FORWARD;
                System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT, keyPressed" + keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // The currentView null test comes first, so the index read is skipped when no view
                // is set. In that state up means JUMP, otherwise ACTION_UP.
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.JUMP;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action JUMP, keyPressed " + keyCode);
                } else {
                    toConsume = Action.ACTION_UP;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP, keyPressed" + keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Same state test as up: down becomes WEAPON in that state and ACTION_DOWN in any
                // other.
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.WEAPON;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action WEAPON, keyPressed " + keyCode);
                } else {
                    toConsume = Action.ACTION_DOWN;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN, keyPressed" + keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // In that state center duplicates up and sends JUMP; elsewhere it sends SELECT.
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.JUMP;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER Action install, keyPressed " + keyCode);
                } else {
                    toConsume = Action.SELECT;
                    System.out.println("Controller Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_DPAD_CENTER Action select, keyPressed" + keyCode);
                }
                break;
            // Any key not listed above, such as a volume key, ends here.
            default:
                toConsume = Action.NO_ACTION;
                System.out.println("Controller Remote>>>>>>>>>>>  No Match found for KeyPressed, KeyCode = " + keyCode);
                break;
        }
        // Recorded even for NO_ACTION, so releasing an unmapped key still finds and clears its
        // entry. A second press of the same key before release overwrites the earlier action.
        pressedActions.put(keyCode, toConsume);

        // Compares keycode values, not Action identity, so any action whose keycode equals
        // NO_ACTION's is also dropped.
        if (toConsume.keycode != Action.NO_ACTION.keycode) {
            // postRunnable queues the call for the libGDX application thread, so keyDown runs
            // later, after this method has returned.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller Remote>>>>>>>>>>>  WILL CONSUME, keyPressed " + keyCode);
                    // GameGDX.instance is read when the runnable runs; if it is null at that
                    // point, the event is dropped silently.
                    if(GameGDX.instance!=null) GameGDX.instance.keyDown(toConsume.keycode);
                }
            });
        }
    }

    @Override
    public void keyReleased(final int keyCode) {
        System.out.println("Controller Remote>>>>>>>>>>> KeyReleased() ==> " + keyCode);
        final Action toConsume;
        // This must mirror the press mapping so each keyUp matches its keyDown, so edit both
        // switches together. The view check runs again at release time, but if an action was
        // recorded at press time, keyUp is sent for that action instead.
        switch (keyCode) {
            //remote keys
            case KeyEvent.KEYCODE_BACK:
                System.out.println("Controller Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_BACK, keyReleased" + keyCode);
                toConsume = Action.Back;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT, keyReleased" + keyCode);
                toConsume = Action.MOVE_BACKWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT, keyReleased" + keyCode);
                toConsume = Action.MOVE_FORWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.JUMP;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action JUMP, keyReleased" + keyCode);
                } else {
                    toConsume = Action.ACTION_UP;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP, keyReleased" + keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.WEAPON;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action WEAPON, keyReleased" + keyCode);
                } else {
                    toConsume = Action.ACTION_DOWN;
                    System.out.println("Controller Remote>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN, keyReleased" + keyCode);
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.JUMP;
                    System.out.println("Controller Remoter>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER Action install, keyReleased" + keyCode);
                } else {
                    toConsume = Action.SELECT;
                    System.out.println("Controller Remote>>>>>>>>>>>  Matched KeyEvent.KEYCODE_DPAD_CENTER Action select, keyReleased" + keyCode);
                }
                break;
            // Unlike the press switch, unmatched keys are not logged here.
            default:
                toConsume = Action.NO_ACTION;
                break;
        }
        // Example: DPAD_UP pressed in the gameplay state records JUMP. If the view changes before
        // release, the switch above yields ACTION_UP, yet remove returns JUMP and keyUp(JUMP) is
        // posted. Only a release with no recorded press falls back to toConsume.
        final Action released = pressedActions.containsKey(keyCode) ? pressedActions.remove(keyCode) : toConsume;

        // A recorded NO_ACTION is removed above but posts nothing.
        if (released.keycode != Action.NO_ACTION.keycode) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller Remote>>>>>>>>>>> POSTED WILL CONSUME keyReleased" + keyCode);
                    if (GameGDX.instance != null) GameGDX.instance.keyUp(released.keycode);
                }
            });
        }
    }
}
