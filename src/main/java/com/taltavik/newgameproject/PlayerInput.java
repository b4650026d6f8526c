/*
 * Routes raw key and touch events to a single current Controller and turns the controller's
 * callbacks into static input flags read elsewhere. A touch while a type-1 controller is active
 * swaps in a DpadController, and a key press while a type-2 controller is active swaps in a
 * KeyboardController. Each new controller gets the lazily created singleton as its listener. Lock
 * and block flags gate the event handlers, direction callbacks and swap methods. The reset methods
 * differ in what they clear, so callers must pick the one that matches how much state should
 * survive.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.controller.Controller;
import com.taltavik.newgameproject.controller.DpadController;
import com.taltavik.newgameproject.controller.JungleAdvControllerEventListener;
import com.taltavik.newgameproject.controller.KeyboardController;
import com.taltavik.newgameproject.player.Player;

public class PlayerInput extends JungleAdvControllerEventListener {
    /**
     * Set by lockInput together with one slot flag; cleared by resetInputFlags and resetState.
     */
    public static boolean isLocked;
    /**
     * Separate from isLocked: only blockInput, unblockInput and resetState change it.
     */
    public static boolean isInputBlocked;
    public static boolean isFirstSlotActive;
    public static boolean isSecondSlotActive;
    public static boolean isLeftPressed;
    public static boolean isRightPressed;
    /**
     * One-shot flags, set on press and cleared by resetActionFlags or the broader resets, never by
     * release.
     */
    public static boolean isLeftJustPressed;
    public static boolean isRightJustPressed;
    public static boolean isFirePressed;
    public static boolean isJumpPressed;
    public static Controller currentController;
    /**
     * These four are set only by updateLevelRestrictions.
     */
    public static boolean isMoveEnabled;
    public static boolean isJumpEnabled;
    public static boolean isAttackEnabled;
    public static boolean isPowerEnabled;
    public static PlayerInput instance;
    public boolean isDisposed = false;

    public static void onKeyDown(int keyCode) {
        if (PlayerInput.isLocked || isInputBlocked) {
            return;
        }

        // The swap happens before forwarding, so the key reaches the new controller. Nothing
        // happens when no controller exists.
        if (currentController != null && currentController.type == 2) {
            useKeyboardController();
        }

        if (currentController != null) {
            currentController.keyDown(keyCode);
        }
    }

    public static void onKeyUp(int keyCode) {
        if (PlayerInput.isLocked || isInputBlocked) {
            return;
        }

        if (currentController != null) {
            currentController.keyUp(keyCode);
        }
    }

    public static void renderController(PolygonSpriteBatch polygonSpriteBatch) {
        if (currentController != null) {
            currentController.draw(polygonSpriteBatch);
        }
    }

    public static void onTouchDragged(int deltaX, int deltaY, int pointer) {
        if (PlayerInput.isLocked || isInputBlocked) {
            return;
        }

        if (currentController != null) {
            currentController.touchDragged(deltaX, deltaY, pointer);
        }
    }

    public static void onTouchDown(int touchX, int touchY, int pointer) {
        if (PlayerInput.isLocked || isInputBlocked) {
            return;
        }

        // As with keys, the swap comes first, so the touch reaches the new Dpad controller.
        if (currentController != null && currentController.type == 1) {
            useDpadController();
        }


        if (currentController != null) {
            currentController.touchDown(touchX, touchY, pointer);
        }
    }

    public static void onTouchUp(int touchX, int touchY, int pointer) {
        if (PlayerInput.isLocked || isInputBlocked) {
            return;
        }


        if (currentController != null) {
            currentController.touchUp(touchX, touchY, pointer);
        }
    }

    /**
     * Clears isLocked and the pressed and slot flags, but leaves isInputBlocked, the controller
     * and the instance in place.
     */
    public static void resetInputFlags() {
        isLocked = false;
        isLeftPressed = false;
        isRightPressed = false;
        isLeftJustPressed = false;
        isRightJustPressed = false;
        isFirstSlotActive = false;
        isSecondSlotActive = false;
        isFirePressed = false;
        isJumpPressed = false;
    }

    public static void updateLevelRestrictions() {
        // Any level name containing "1-1" turns off all four abilities; a null name enables them
        // all.
        if (LevelInfo.getLevelName() != null && LevelInfo.getLevelName().contains("1-1")) {
            isAttackEnabled = false;
            isPowerEnabled = false;
            isMoveEnabled = false;
            isJumpEnabled = false;
        } else {
            isAttackEnabled = true;
            isPowerEnabled = true;
            isMoveEnabled = true;
            isJumpEnabled = true;
        }
    }

    /**
     * Clears only the one-shot and action flags; the held left and right flags survive.
     */
    public static void resetActionFlags() {
        isRightJustPressed = false;
        isLeftJustPressed = false;
        isJumpPressed = false;
        isFirePressed = false;
    }

    /**
     * Does nothing while locked or blocked, so the previous controller stays active.
     */
    public static void useDpadController() {
        if (isLocked || isInputBlocked) return;
        currentController = new DpadController();
        currentController.setListener(getInstance());
    }

    public static void useKeyboardController() {
        if (isLocked || isInputBlocked) return;
        currentController = new KeyboardController();
        currentController.setListener(getInstance());
    }

    /**
     * Lets the controller update once before the one-shot flags are cleared.
     */
    public static void stopController() {
        if (currentController != null) {
            currentController.update();
        }
        resetActionFlags();
    }

    /**
     * Releases the controller and disposes the listener, so the next getInstance creates a fresh
     * one.
     */
    public static void releaseController() {
        if (currentController != null) {
            currentController.release();
        }
        currentController = null;
        if (instance != null) {
            instance.disposeInstance();
        }
        instance = null;
    }

    /**
     * Unlike releaseController, drops the controller and instance references without calling
     * release or disposeInstance.
     */
    public static void resetState() {
        isLocked = false;
        isInputBlocked = false;
        isFirstSlotActive = false;
        isSecondSlotActive = false;

        isLeftPressed = false;
        isRightPressed = false;
        isLeftJustPressed = false;
        isRightJustPressed = false;
        isFirePressed = false;
        isJumpPressed = false;
        currentController = null;
        instance = null;
    }

    /**
     * resetInputFlags runs first, so any held direction is dropped. causeId 1 marks the first
     * slot; any other value marks the second.
     */
    public static void lockInput(int causeId) {
        resetInputFlags();
        isLocked = true;
        if (causeId == 1) {
            isFirstSlotActive = true;
        } else {
            isSecondSlotActive = true;
        }
    }

    public static void blockInput() {
        isInputBlocked = true;
    }

    public static void unblockInput() {
        isInputBlocked = false;
    }

    /**
     * Lazily creates the one listener shared by every controller built through useDpadController
     * or useKeyboardController.
     */
    public static PlayerInput getInstance() {
        if (instance == null) {
            instance = new PlayerInput();
        }
        return instance;
    }

    /**
     * When GameManager.isActive is set, the Dpad controller is chosen; otherwise the keyboard one.
     */
    public static void selectControllerByMode() {
        if (GameManager.isActive) {
            useDpadController();
        } else {
            useKeyboardController();
        }
    }

    /**
     * Covers the one-shot direction presses and the fire and jump flags, but not held directions.
     */
    public static boolean isAnyActionPressed() {
        return isJumpPressed || isFirePressed || isRightJustPressed || isLeftJustPressed;
    }

    public static boolean isLocked() {
        return isLocked;
    }

    @Override
    public void onLeftPressed() {
        if (isLocked || isInputBlocked) {
            return;
        }
        // Both the held and one-shot flags are set before the player is notified. There is no
        // notification when ViewGameplay.player is null.
        isLeftPressed = true;
        isLeftJustPressed = true;
        Player player = ViewGameplay.player;
        if (player != null)
            player.onLeftInput();

    }

    @Override
    public void onLeftReleased() {
        if (isLocked || isInputBlocked) return;
        // Leaves isLeftJustPressed set until resetActionFlags runs.
        isLeftPressed = false;
    }

    @Override
    public void onRightPressed() {
        if (isLocked || isInputBlocked) {
            return;
        }

        isRightPressed = true;
        isRightJustPressed = true;

        Player player = ViewGameplay.player;
        if (player != null)
            player.onRightInput();
    }

    @Override
    public void onRightReleased() {
        if (isLocked || isInputBlocked) return;
        isRightPressed = false;
    }

    /**
     * Unlike the direction callbacks, fire and jump update their flags even while input is locked
     * or blocked.
     */
    @Override
    public void onFirePressed() {
        isFirePressed = true;
    }

    @Override
    public void onFireReleased() {
        isFirePressed = false;
    }

    @Override
    public void onJumpPressed() {
        isJumpPressed = true;
    }

    @Override
    public void onJumpReleased() {
        isJumpPressed = false;
    }

    public void disposeInstance() {
        if (isDisposed) return;
        isDisposed = false;
    }

    /**
     * Same effect as resetInputFlags.
     */
    public static void reset() {
        resetInputFlags();
    }
}
