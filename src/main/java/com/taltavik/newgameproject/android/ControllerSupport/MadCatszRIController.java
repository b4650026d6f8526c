/*
 * Maps gamepad buttons and D-pad key codes to game Actions and forwards them to the GameGDX
 * instance on the libGDX application thread. It uses the same scheme as the TV remote mapper:
 * record the action on press, and send that recorded action on release. A and B depend on the
 * gameplay state, meaning view index 500 with no ViewGameplay screen. A gives JUMP there and
 * SELECT elsewhere; B gives JUMP there and nothing elsewhere. X, Y, Back, Select and the D-pad map
 * the same in every view, except D-pad up. L1, R1, L2 and R2 are matched but produce NO_ACTION.
 */
package com.taltavik.newgameproject.android.ControllerSupport;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Action;
import com.taltavik.platform.GameGDX;

import java.util.HashMap;
import java.util.Map;

public class MadCatszRIController extends RIController {
    // Action sent on keyDown for each key code, so keyUp releases the same action.
    private final Map<Integer, Action> pressedActions = new HashMap<>();

    public MadCatszRIController(){
        // Type tag read through the inherited public field; the TV remote mapper sets 6.
        controllerType = 2;
    }

    @Override
    public void keyPressed(final int keyCode) {
        System.out.println("Controller GameController>>>>>>>>>>>  keyPressed() " + keyCode);
        // Final so the posted Runnable can capture it; every switch branch assigns it exactly
        // once.
        final Action toConsume;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                // The null test guards the index read. In the gameplay state A sends JUMP,
                // otherwise SELECT.
                if (GameManager.currentView != null && GameManager.currentView.index == 500 && ViewGameplay.currentScreen == null) {
                    System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_JUMP keyPressed" + keyCode);
                    toConsume = Action.JUMP;
                }else {
                    System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_SELECT keyPressed" + keyCode);
                    toConsume = Action.SELECT;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                // B sends JUMP only in the gameplay state; elsewhere it yields NO_ACTION, so
                // nothing is posted.
                if (GameManager.currentView != null && GameManager.currentView.index == 500 && ViewGameplay.currentScreen == null) {
                    System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_B  Action ACTION_JUMP keyPressed" + keyCode);
                    toConsume = Action.JUMP;
                }else{
                    toConsume = Action.NO_ACTION;
                }
                break;
            // X sends WEAPON in every view, with no state test.
            case KeyEvent.KEYCODE_BUTTON_X:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_X  Action ACTION_WEAPON keyPressed" + keyCode);
                toConsume = Action.WEAPON;
                break;
            // Y sends SELECT in every view, while A switches to JUMP in the gameplay state.
            case KeyEvent.KEYCODE_BUTTON_Y:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_Y  Action ACTION_INSTALL keyPressed" + keyCode);
                toConsume = Action.SELECT;
                break;
            // The four shoulder buttons are matched only to log them; their NO_ACTION is recorded
            // but never posted.
            case KeyEvent.KEYCODE_BUTTON_L1:
                toConsume = Action.NO_ACTION;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L1 keyPressed" + keyCode);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                toConsume = Action.NO_ACTION;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R1 keyPressed" + keyCode);
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L2 keyPressed" + keyCode);
                toConsume = Action.NO_ACTION;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R2 keyPressed" + keyCode);
                toConsume = Action.NO_ACTION;
                break;

            //remote keys
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                toConsume = Action.Back;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.BUTTON_BACK  Action BACKKEY keyPressed" + keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                toConsume = Action.MOVE_BACKWARD;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT keyPressed " + keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                toConsume = Action.MOVE_FORWARD;
                System.out.println("Controller GameController >>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT keyPressed" + keyCode);
                break;
            // Up is the only D-pad key whose action depends on the gameplay state here.
            case KeyEvent.KEYCODE_DPAD_UP:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP keyPressed" + keyCode);
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.JUMP;
                } else {
                    toConsume = Action.ACTION_UP;
                }
                break;
            // Down sends ACTION_DOWN in every view, where the TV remote mapper sends WEAPON in the
            // gameplay state.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                toConsume = Action.ACTION_DOWN;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN keyPressed" + keyCode);
                break;
            // Center sends JUMP in every view; the TV remote mapper sends SELECT outside the
            // gameplay state.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER but Action ACTION_INSTALL keyPressed" + keyCode);
                toConsume = Action.JUMP;
                break;
            // Last branch, so no break is needed; unlisted keys such as the Start button end here.
            default:
                System.out.println("Controller GameController>>>>>>>>>>>No Match found for KeyPressed" + keyCode);
                toConsume = Action.NO_ACTION;
        }
        // A repeat press of the same key before release overwrites the earlier action.
        pressedActions.put(keyCode, toConsume);
        // Compares keycode values, so NO_ACTION, or any action sharing its keycode, posts nothing.
        if (toConsume.keycode != Action.NO_ACTION.keycode) {
            // postRunnable queues keyDown for the libGDX application thread; it runs after this
            // method returns.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller GameController>>>>>>>>>>> POSTED WILL CONSUME keyPressed " + keyCode);
                    // GameGDX.instance is read when the runnable runs; a null instance drops the
                    // event.
                    if(GameGDX.instance!=null) GameGDX.instance.keyDown(toConsume.keycode);
                }
            });
        }
    }

    @Override
    public void keyReleased(final int keyCode) {
        System.out.println("Controller GameController>>>>>>>>>>> keyReleased() " + keyCode);
        final Action toConsume;

        // This mirrors keyPressed so each keyUp matches its keyDown, so edit both switches
        // together. Cases with a view check evaluate it again at release time, but if an action
        // was recorded at press time, keyUp is sent for that action instead.
        switch (keyCode) {
            // Same state test as the press side; the result is used only when no press was
            // recorded for this key.
            case KeyEvent.KEYCODE_BUTTON_A:
                if (GameManager.currentView != null && GameManager.currentView.index == 500 && ViewGameplay.currentScreen == null) {
                    System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_JUMP, keyReleased" + keyCode);
                    toConsume = Action.JUMP;
                }else {
                    System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_A  Action ACTION_SELECT, keyPressed" + keyCode);
                    toConsume = Action.SELECT;
                }
                break;
            // Example: B pressed on a menu records NO_ACTION. If the gameplay state begins before
            // release, this branch yields JUMP, but the recorded NO_ACTION wins, so no keyUp(JUMP)
            // is posted without its keyDown.
            case KeyEvent.KEYCODE_BUTTON_B:
                if (GameManager.currentView != null && GameManager.currentView.index == 500 && ViewGameplay.currentScreen == null) {
                    System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_B  Action ACTION_JUMP, keyReleased" + keyCode);
                    toConsume = Action.JUMP;
                }else{
                    toConsume = Action.NO_ACTION;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_X  Action ACTION_WEAPON, keyReleased" + keyCode);
                toConsume = Action.WEAPON;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_Y  Action ACTION_INSTALL, keyReleased" + keyCode);
                toConsume = Action.SELECT;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                toConsume = Action.NO_ACTION;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L1, keyReleased" + keyCode);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                toConsume = Action.NO_ACTION;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R1, keyReleased" + keyCode);
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_L2, keyReleased" + keyCode);
                toConsume = Action.NO_ACTION;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_BUTTON_R2, keyReleased" + keyCode);
                toConsume = Action.NO_ACTION;
                break;

            //remote keys
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.BUTTON_BACK  Action BACKKEY, keyReleased" + keyCode);
                toConsume = Action.Back;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_LEFT, keyReleased " + keyCode);
                toConsume = Action.MOVE_BACKWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                System.out.println("Controller GameController >>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_RIGHT, keyReleased" + keyCode);
                toConsume = Action.MOVE_FORWARD;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_UP but Action UP, keyReleased" + keyCode);
                if ((GameManager.currentView != null && GameManager.currentView.index == 500) && ViewGameplay.currentScreen == null) {
                    toConsume = Action.JUMP;
                } else {
                    toConsume = Action.ACTION_UP;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                toConsume = Action.ACTION_DOWN;
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_DOWN but Action ACTION_DOWN, keyReleased" + keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                System.out.println("Controller GameController>>>>>>>>>>> Matched KeyEvent.KEYCODE_DPAD_CENTER but Action ACTION_INSTALL keyPressed" + keyCode);
                toConsume = Action.JUMP;
                break;
            // Unmatched keys are not logged on release, unlike on press.
            default:
                toConsume = Action.NO_ACTION;
        }
        // Example: A pressed in the gameplay state records JUMP. If it is released after leaving
        // that state, the switch yields SELECT, but remove returns JUMP, so keyUp(JUMP) is posted.
        // Removing the entry means a later release with no press falls back to the switch.
        final Action released = pressedActions.containsKey(keyCode) ? pressedActions.remove(keyCode) : toConsume;
        // A recorded NO_ACTION is removed above but skips the post.
        if (released.keycode != Action.NO_ACTION.keycode) {
            System.out.println("Controller GameController>>>>>>>>>>> POST RUNNABLE TO CONSUME EVENT, keyReleased" + keyCode);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Controller GameController>>>>>>>>>>> POSTED WILL CONSUME, keyReleased " + keyCode);
                    // Same run-time null guard as on press; keyUp gets the recorded action's
                    // keycode.
                    if(GameGDX.instance!=null) GameGDX.instance.keyUp(released.keycode);
                }
            });
        }
    }
}
