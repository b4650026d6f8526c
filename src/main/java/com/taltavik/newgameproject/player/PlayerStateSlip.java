/*
 * Holds the player in a slip for a limited time. On entry it plays the slip animation once and
 * starts a timer whose length depends on the walk-phase flags: 0.5 for phase three, 0.3 for phase
 * two and 0.1 otherwise, with phase three checked first. Any animation event, or the timer
 * expiring, sends the player to the stand state. While slipping, horizontal velocity eases toward
 * its target at a fixed rate of 0.03.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;

public class PlayerStateSlip extends PlayerStateMoveAbstract {
    /**
     * Set by any animation event and cleared on exit, so a stale request does not end the next
     * slip at once.
     */
    public boolean endRequested;
    /**
     * Created anew on each entry. dispose releases and nulls it, so getNextState needs enter to
     * have run since the last dispose.
     */
    public FrameTimer slipTimer;

    public static PlayerStateSlip instance;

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
     * Starts the slip timer based on walk phases.
     */
    private void startSlipTimer() {
        if (PlayerStateWalk.walkPhaseThree) {
            slipTimer = new FrameTimer(0.5f);
        } else if (PlayerStateWalk.walkPhaseTwo) {
            slipTimer = new FrameTimer(0.3f);
        } else {
            slipTimer = new FrameTimer(0.1f);
        }
        slipTimer.start();
    }

    public PlayerStateSlip() {
        super();
        stateId = 917;
    }

    public boolean exiting=false;
    @Override
    public void dispose() {
        // Re-entry guard: a nested call to dispose during super.dispose returns immediately.
        if(exiting) return;
        exiting=true;
        if(slipTimer!=null)slipTimer.releaseLock();
        slipTimer = null;
        super.dispose();
        exiting=false;
    }

    @Override
    public void onAnimationEvent(int id) {
        // The event id is ignored, so any animation event ends the slip.
        endRequested = true;
    }

    @Override
    public void enter(int id) {
        // The walk-phase flags are read to size the timer before PlayerStateWalk.resetFlags runs,
        // so this order matters.
        startSlipTimer();
        player.animation.play(Constants.ANIM_SLIP, false, 1);
        PlayerStateWalk.resetFlags();
    }

    @Override
    public void exit() {
        endRequested = false;
    }

    @Override
    public PlayerState update() {
        PlayerState baseState = super.update();
        if (baseState != null) return baseState;

        return getNextState();
    }

    @Override
    public float computeVelocity(float targetSpeedX) {
        // Overwrites the inherited acceleration on every call, so slipping always eases velocity
        // at 0.03 whatever the target.
        acceleration = 0.03f;
        if (targetSpeedX == 0) {
            return Utility.lerpToZero(player.velocity.x, acceleration);
        } else {
            return Utility.lerp(player.velocity.x, targetSpeedX, acceleration);
        }
    }

    public PlayerState getNextState() {
        if (endRequested) {
            return PlayerStateStand.getInstance();
        }
        // The timer is ticked only when no end was requested, because an animation event returns
        // first.
        if (slipTimer.tick()) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }
}
