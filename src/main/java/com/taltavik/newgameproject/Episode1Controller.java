/*
 * Keeps static input flags and one current ControlState, and routes touch events to that state
 * unless input is suspended or frozen. Before forwarding, updateCurrentState swaps a type-2 state
 * for a new NoOpControl and onTouchUp swaps a type-1 state for a new TouchControl; each new state
 * gets the lazily created singleton as its listener. The state's callbacks land in the instance
 * methods at the bottom, which set drag, press and event flags and call into the player.
 * startEvent and suspendEvents block input; resetInputFlags, resumeEvents and resetAll lift the
 * block, and destroy disposes the state.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.player.Player;
import controls.ControlState;
import controls.InputListener;
import controls.NoOpControl;
import controls.TouchControl;

/**
 * Handles input abstraction for their respective event triggers.
 */
public class Episode1Controller extends InputListener {

    // --- Global state flags (public for cross-screen access) ---
    public static boolean isSuspended;
    public static boolean isFrozen;
    public static boolean isFirstType;
    public static boolean isSecondType;

    public static boolean isDragging;
    public static boolean isPressed;
    public static boolean isTouchHeld;
    public static boolean isActionHeld;

    public static boolean isEventA;
    public static boolean isEventB;

    // --- Instance ---
    public boolean isReleased = false;

    public static ControlState currentState;
    public static Episode1Controller instance;

    // --- Feature flags (level unlock controls) ---
    public static boolean isBoostEnabled;
    public static boolean isShieldEnabled;
    public static boolean isMagnetEnabled;
    public static boolean isDoubleEnabled;

    /* -------------------- State Engine -------------------- */

    public static void updateCurrentState(int x) {
        // Each static entry point returns early while isSuspended or isFrozen is set, so events
        // arriving during startEvent or suspendEvents are dropped, not queued.
        if (isSuspended || isFrozen) return;
        // A type-2 state is replaced by a fresh NoOpControl before the press is forwarded, so the
        // press reaches the new state, not the old one.
        if (currentState != null && currentState.type == 2) startStateTwo();
        if (null != currentState)currentState.onPress(x);
    }

    public static void handleStateEvent(int y) {
        if (isSuspended || isFrozen) return;
        if (currentState != null) currentState.onRelease(y);
    }

    public static void renderCurrentState(PolygonSpriteBatch batch) {
        if (currentState != null) currentState.draw(batch);
    }

    public static void onTouchDown(int pointerId, int x, int y) {
        if (isSuspended || isFrozen) return;
        // The event is routed to the state's drag handler.
        if (currentState != null) currentState.onTouchDragged(pointerId, x, y);
    }

    public static void onTouchUp(int pointerId,int x, int y) {
        if (isSuspended || isFrozen) return;
        // A type-1 state is replaced by a fresh TouchControl first, and the event then goes to
        // that new state.
        if(currentState != null && currentState.type == 1){
            startStateOne();
        }
        if (currentState != null) currentState.onTouchDown(pointerId, x, y);
    }

    public static void onTouchMove(int pointerId,int x, int y) {
        if (isSuspended || isFrozen) return;
        if (currentState != null) currentState.onTouchUp(pointerId,x, y);
    }

    public static void resetInputFlags() {
        // isFrozen is left as it is here, so a freeze from suspendEvents survives; only
        // resumeEvents or resetAll clear it.
        isSuspended = isDragging = isTouchHeld = isPressed = isActionHeld = isFirstType = isSecondType = isEventA = isEventB = false;
    }

    public static void setLevelUnlocks() {
        // A level name containing "1-1" disables all four features; any other name, or a null
        // name, enables them. For example, "1-1" gives false and "2-3" gives true.
        if (LevelInfo.getLevelName() != null && LevelInfo.getLevelName().contains("1-1")) {
            isBoostEnabled = isShieldEnabled = isMagnetEnabled = isDoubleEnabled = false;
        } else {
            isBoostEnabled = isShieldEnabled = isMagnetEnabled = isDoubleEnabled = true;
        }
    }

    public static void clearHeldFlags() {
        isActionHeld = isTouchHeld = isEventB = isEventA = false;
    }

    public static void startStateOne() {
        if (isSuspended || isFrozen) return;
        // The singleton listener is attached so that the new state's callbacks reach onPress,
        // onHoldStart and the other methods below.
        TouchControl controller = new TouchControl() ;
        currentState = controller;
        controller.setListener(getInstance());
    }

    public static void startStateTwo() {
        if (isSuspended || isFrozen) return;
        ControlState state = new NoOpControl();
        currentState = state;
        state.setListener(getInstance());
    }

    public static void endCurrentState() {
        // The state object is kept and only refreshed; isDragging and isPressed are not cleared by
        // clearHeldFlags.
        if (currentState != null) currentState.refresh();
        clearHeldFlags();
    }

    public static void resetAll() {
        isSuspended = isFrozen = isFirstType = isSecondType = false;
        isDragging = isPressed = isTouchHeld = isActionHeld = false;
        isEventA = isEventB = false;
        // References are dropped without calling dispose or releaseOnce, unlike destroy.
        currentState = null;
        instance = null;
    }

    public static void destroy() {
        if (currentState != null) currentState.dispose();
        currentState = null;
        if (instance != null) instance.releaseOnce();
        instance = null;
    }

    /* -------------------- Event logic -------------------- */

    public static void startEvent(int ts) {
        // Flags are cleared first so no earlier press carries over. Setting isSuspended then
        // blocks every entry point and listener callback that checks it, until resetInputFlags or
        // resetAll runs.
        resetInputFlags();        // stop leftover actions
        isSuspended = true;       // block controls

        // ts equal to 1 sets isFirstType; any other value, including 0, sets isSecondType.
        if (ts == 1) {
            isFirstType = true;
        } else {
            isSecondType = true;
        }
    }

    public static void suspendEvents() {
        isFrozen = true;
    }

    public static void resumeEvents() {
        isFrozen = false;
    }

    public static Episode1Controller getInstance() {
        if (instance == null) {
            instance = new Episode1Controller();
        }
        return instance;
    }
    public static void startStateByMode() {
        // When GameManager.enabled is set, a TouchControl becomes current; otherwise a NoOpControl
        // does.
        if (GameManager.enabled) startStateOne();
        else startStateTwo();
    }

    // --- Getters (read-only access from other classes) ---
    public static boolean hasActiveFlag() { return isEventB || isEventA || isActionHeld || isTouchHeld; }
    public static boolean isSuspended() { return isSuspended; }

    @Override public void onPress() {
        if (isSuspended || isFrozen) return;
        isDragging = true;
        isTouchHeld = true;
        // The player may not exist yet, so the call is skipped when it is null.
        Player player = ViewGameplay.player;
        if (player != null) player.stopStateTicks();
    }
    @Override public void onRelease() { if (isSuspended || isFrozen) return; isDragging = false; }
    @Override public void onHoldStart() { if (isSuspended || isFrozen) return; isPressed = true; isActionHeld = true; Player player = ViewGameplay.player; if (player != null) player.tryJump(); }
    @Override public void onHoldEnd() { if (isSuspended || isFrozen) return; isPressed = false; }
    /**
     * These event A/B callbacks skip the suspended/frozen check, so the flags keep tracking even
     * while input is blocked.
     */
    @Override public void onEventAStart() { isEventA = true; }
    @Override public void onEventAEnd() { isEventA = false; }
    @Override public void onEventBStart() { isEventB = true; }
    @Override public void onEventBEnd() { isEventB = false; }
    public void releaseOnce() {
        if (isReleased) return;
        isReleased = false;
    }

}
