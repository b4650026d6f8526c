/*
 * Moves the player through water. Each update runs the inherited step. If right is pressed it sets
 * velocity.y to -5, then eases the shrink values toward the swim shape before choosing the next
 * state. Speed is fixed at 11. Input against the current facing sets a pending flip instead of
 * moving. Transitions go to flip, to fall once out of water, or to stand when the player has no
 * horizontal speed and velocity.y is not negative.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;

public class PlayerStateSwim extends PlayerStateMoveAbstract {
    public boolean flipPending;
    public static PlayerStateSwim instance;

    public static void releaseResources() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns the singleton instance of this state.
     */
    public static PlayerStateSwim getInstance() {
        if (instance == null) {
            instance = new PlayerStateSwim();
        }
        return instance;
    }

    public PlayerStateSwim() {
        super();
        stateId = 910;
    }

    private void applySwimShrink() {
        // X eases toward the negative of swimShrinkX and Y toward swimShrinkY. The int cast
        // truncates, and the stand state eases both back to 0 while in water.
        player.shrinkPercentX = (int) Utility.lerp(player.shrinkPercentX, -player.swimShrinkX, 0.1f);
        player.shrinkPercentY = (int) Utility.lerp(player.shrinkPercentY, player.swimShrinkY, 0.1f);
    }

    public boolean exiting=false;
    @Override
    public void dispose() {
        // Re-entry guard: a nested call to dispose during super.dispose returns immediately.
        if(exiting) return;
        exiting=true;
        super.dispose();
        exiting=false;
    }

    /**
     * The empty overrides make animation and spine events do nothing while swimming.
     */
    @Override
    public void onAnimationEvent(int id) {
    }

    @Override
    public void onEvent(int traceId, float time, String eventName) {
    }

    @Override
    public void enter(int previousStateId) {
        flipPending = false;
        player.animation.play(Constants.ANIM_SWIM, false, -1);
    }

    @Override
    public void exit() {
        flipPending = false;
    }

    @Override
    public PlayerState update() {
        PlayerState baseState = super.update();
        if (baseState != null) return baseState;

        if (PlayerInput.isRightPressed) {
            // This sets velocity.y outright on each frame the key is held, rather than adding to
            // it.
            player.velocity.y = -5f;
        }
        applySwimShrink();
        return getNextState();
    }

    @Override
    public void handleDirectionInput() {
        // Input against the facing skips the inherited direction handling, so the player does not
        // move that frame, and getNextState returns the flip state.
        if ((PlayerInput.isSecondSlotActive && Player.facingRight) ||
                (PlayerInput.isFirstSlotActive && !Player.facingRight)) {
            flipPending = true;
            return;
        }
        super.handleDirectionInput();
    }

    @Override
    public void computeTargetSpeed() {
        moveSpeed = 11f;
    }

    public PlayerState getNextState() {
        if (flipPending) {
            return PlayerStateFlip.getInstance();
        }
        // A pending flip is checked before leaving water, so a flip can start even on the frame
        // the player exits the water.
        if (!Player.inWater) {
            return PlayerStateFall.getInstance();
        }
        // For example, with velocity.x 0 and velocity.y -5 after a stroke the player keeps
        // swimming, and stands once velocity.y reaches 0 or more.
        if (player.velocity.x == 0 && player.velocity.y >= 0) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }
}
