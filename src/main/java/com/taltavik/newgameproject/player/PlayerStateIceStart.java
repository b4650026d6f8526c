/*
 * Handles the first steps of walking on ice. enter plays the walk or carrying-walk animation and
 * starts a timer sized like the slip timer, and movement then uses the ice acceleration. Input
 * toward the back while empty-handed requests a flip instead of steering. getNextState picks
 * falling, sliding, standing, walking or flipping in a fixed priority.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;

public class PlayerStateIceStart extends PlayerStateMoveAbstract {
    public static PlayerStateIceStart instance;

    public FrameTimer startTimer;

    /**
     * Reset in enter and set by handleDirectionInput. It is acted on only on frames where the
     * timer has not yet expired.
     */
    public boolean flipRequested;
    public boolean exiting = false;

    public PlayerStateIceStart() {
        stateId = 905;
    }

    public static void releaseResources() {
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerStateIceStart();
        return instance;
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        if (startTimer != null) startTimer.releaseLock();
        startTimer = null;

        super.dispose();
        exiting = false;
    }


    @Override
    public void enter(int oldStateId) {
        flipRequested = false;
        if (carriedObject != null) {
            player.animation.play(Constants.ANIM_WALK_CARRY, false, -1);
        } else {
            player.animation.play(Constants.ANIM_WALK, false, -1);
        }

        // The start phase lasts 2.6 after the walk reached its second phase and 1.2 otherwise.
        if (PlayerStateWalk.walkPhaseTwo) {
            startTimer = new FrameTimer(2.6f);
        } else {
            startTimer = new FrameTimer(1.2f);
        }
        startTimer.start();
    }

    @Override
    public void exit() {
    }

    @Override
    public PlayerState update() {
        PlayerState state = super.update();

        if (state != null) {
            return state;
        }

        PlayerState.onExit();

        return getNextState();
    }


    @Override
    public float computeVelocity(float direction) {
        // Same ice rule as the slip state: dampened at the ice rate without input, approached
        // toward the direction with input.
        acceleration = Player.iceAcceleration;
        if (direction == 0) {
            return Utility.dampen(player.velocity.x, acceleration);
        } else {
            return Utility.approach(player.velocity.x, direction, acceleration);
        }
    }

    @Override
    public void handleDirectionInput() {
        // Input on the slot opposite the current facing counts as a turn. It requests a flip only
        // when nothing is carried, and in either case the base steering is skipped for that frame.
        if ((PlayerInput.isSecondSlotActive && Player.facingRight) || (PlayerInput.isFirstSlotActive && !Player.facingRight)) {
            if (PlayerState.carriedObject == null) {
                flipRequested = true;
            }

        } else {
            super.handleDirectionInput();
        }
    }

    /**
     * Order matters. The timer ticks only when the player is grounded, not sliding and still
     * moving, so it advances only on those frames. A flip is taken only on a frame where the tick
     * did not report expiry.
     */
    public PlayerState getNextState() {
        if (!player.isOnGround) {
            return PlayerStateFall.getInstance();
        } else if (Player.shouldSlide) {
            return PlayerStateSlide.getInstance();
        } else if (player.velocity.x == 0) {
            return PlayerStateStand.getInstance();
        } else if (startTimer.tick()) {
            return PlayerStateWalk.getInstance();
        } else if (flipRequested) {
            return PlayerStateFlip.getInstance();
        }

        return null;
    }


}
