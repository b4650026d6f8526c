/*
 * Drives the player's slide on ice. enter starts a frame timer, longer when the walk had reached
 * its second phase, and plays the slip animation. That animation's event sets brakeRequested,
 * after which each update replays a slip-end animation. Movement uses the ice acceleration. The
 * state returns to walking or standing when the timer runs out, or to walking at once when the
 * player leaves ice.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;

public class PlayerStateIceSlip extends PlayerStateMoveAbstract {
    public static PlayerStateIceSlip instance;

    public FrameTimer slipTimer;
    public boolean brakeRequested;

    public boolean exiting = false;

    public PlayerStateIceSlip() {
        stateId = 917;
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
        if (instance == null) instance = new PlayerStateIceSlip();
        return instance;
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        if (slipTimer != null) slipTimer.releaseLock();
        slipTimer = null;

        super.dispose();
        exiting = false;
    }


    @Override
    public void onAnimationEvent(int eventId) {
        if (eventId == Constants.ANIM_ICE_SLIP) {
            brakeRequested = true;
        }
    }


    @Override
    public void enter(int oldStateId) {
        if (PlayerStateWalk.walkPhaseTwo) {
            // The slide lasts 2.6 when the walk was in its second phase and 1.2 otherwise, in
            // FrameTimer's units.
            slipTimer = new FrameTimer(2.6f);
        } else {
            slipTimer = new FrameTimer(1.2f);
        }

        player.animation.play(Constants.ANIM_ICE_SLIP, false, 1);

        slipTimer.start();

        // Walk flags are reset only after walkPhaseTwo has been read to size the timer.
        PlayerStateWalk.resetFlags();
    }


    @Override
    public void exit() {
        brakeRequested = false;
    }


    @Override
    public PlayerState update() {
        PlayerState state = super.update();

        if (state != null) {
            return state;
        }

        return getNextState();
    }


    @Override
    public float computeVelocity(float direction) {
        acceleration = Player.iceAcceleration;
        if (direction == 0) {
            // With no direction input, the current speed goes through Utility.dampen at the ice
            // rate; otherwise Utility.approach moves it toward the direction at that rate.
            return Utility.dampen(player.velocity.x, acceleration);
        } else {
            return Utility.approach(player.velocity.x, direction, acceleration);
        }
    }

    public PlayerState getNextState() {
        // Leaving ice overrides everything else here, including a timer that is still running.
        if (!Player.isOnIce) {
            return PlayerStateWalk.getInstance();
        }
        if (PlayerInput.isSecondSlotActive || PlayerInput.isFirstSlotActive) {
            player.animation.play(Constants.ANIM_WALK, false, -1);
        }
        if (brakeRequested && carriedObject != null) {
            player.animation.play(Constants.ANIM_SLIP_END_CARRY, false, -1);

        } else if (brakeRequested) {
            player.animation.play(Constants.ANIM_SLIP_END, false, -1);

        }

        // The timer ticks once per update. On expiry, a held direction slot continues into
        // walking; otherwise the player stands.
        boolean expired = slipTimer.tick();
        if (expired && (PlayerInput.isSecondSlotActive || PlayerInput.isFirstSlotActive)) {
            return PlayerStateWalk.getInstance();
        }
        if (expired) {
            return PlayerStateStand.getInstance();
        }

        return null;
    }

}
