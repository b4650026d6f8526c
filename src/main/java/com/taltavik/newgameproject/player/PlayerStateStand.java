/*
 * Handles the player standing still. It does not call an inherited update. Each frame it zeroes
 * horizontal velocity, eases the shrink values back to 0 in water and calls onExit, then picks the
 * next state from a priority list. Entry starts a 10-unit idle timer and picks a stand, landing or
 * recovery animation from water, carried object, previous state id and current animation. If air
 * jumps are enabled, the glide HUD fill bar is recreated.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.hud.HUDContainerGlide;

public class PlayerStateStand extends PlayerState {
    public FrameTimer idleTimer;
    public static PlayerStateStand instance;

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
     * Returns the singleton instance.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateStand();
        }
        return instance;
    }

    /**
     * Constructor setting state ID.
     */
    public PlayerStateStand() {
        super();

        stateId = 902;
    }

    /**
     * The int cast truncates toward zero, so the shrink percentages stay whole numbers as they
     * ease back to 0. Out of water they are left unchanged.
     */
    private void shrinkTowardNormal() {
        if (Player.inWater) {
            player.shrinkPercentX = (int) Utility.lerp(player.shrinkPercentX, 0, 0.1f);
            player.shrinkPercentY = (int) Utility.lerp(player.shrinkPercentY, 0, 0.1f);
        }
    }

    public boolean exiting=false;
    @Override
    public void dispose() {
        // Re-entry guard: a nested call to dispose during super.dispose returns immediately.
        if(exiting) return;
        exiting=true;
        if(idleTimer!=null)idleTimer.releaseLock();
        idleTimer = null;
        super.dispose();
        exiting=false;
    }

    @Override
    public void enter(int previousStateId) {
        idleTimer = new FrameTimer(10f);
        idleTimer.start();
        playStandAnimation(previousStateId);
        if (Player.airJumpEnabled) {
            HUDContainerGlide.recreateFillBar();
        }
    }

    @Override
    public void exit() {
        // Assumes enter has created idleTimer, and dispose nulls it.
        idleTimer.stop();
    }

    @Override
    public PlayerState update() {
        player.velocity.x = 0;
        shrinkTowardNormal();
        PlayerState.onExit();
        return getNextState();
    }

    public PlayerState getNextState() {
        // Priority order: mud swamp, then idle, slope, swim, no input, carried-object turn, flip,
        // ice start, and finally walk.
        if (Player.inMudSwamp) {
            return PlayerStateInMudSwamp.getInstance();
        }
        // Because && stops at the first false operand, idleTimer.tick() is only called when
        // nothing is carried.
        if (PlayerState.carriedObject == null && idleTimer.tick() && !Player.inWater && !Player.isSlipping) {
            return PlayerStateIdle.getInstance();
        }
        if (Player.onSlope && !Player.inWater) {
            return PlayerStateSlide.getInstance();
        }
        if (Player.inWater && (PlayerInput.isFirstSlotActive || PlayerInput.isSecondSlotActive)) {
            return PlayerStateSwim.getInstance();
        }

        // With no direction held, the player stays unless airborne out of water, which leads to
        // the fall state.
        if (!PlayerInput.isFirstSlotActive && !PlayerInput.isSecondSlotActive) {
            if (!player.isOnGround && !Player.inWater) {
                return PlayerStateFall.getInstance();
            }
            return null;
        }

        // While carrying, opposite input turns the player in place by flipping both facing fields,
        // then falls through to walk without using the flip state.
        if (PlayerState.carriedObject != null) {
            if ((PlayerInput.isFirstSlotActive && !Player.facingRight) || (PlayerInput.isSecondSlotActive && Player.facingRight)) {
                Player.facingRight = !Player.facingRight;
                Player.facingDirection = -Player.facingDirection;
            }
        } else {
            if (PlayerInput.isFirstSlotActive && !Player.facingRight) {
                return PlayerStateFlip.getInstance();
            } else if (PlayerInput.isSecondSlotActive && Player.facingRight) {
                return PlayerStateFlip.getInstance();
            } else if (Player.isOnIce) {
                return PlayerStateIceStart.getInstance();
            }
        }

        return PlayerStateWalk.getInstance();
    }

    public final void playStandAnimation(int previousStateId) {
        // A carried object takes priority only out of water. In water, the water animations play
        // even when carrying.
        if (!Player.inWater && PlayerState.carriedObject != null) {
            player.animation.play(Constants.ANIM_STAND_CARRY, false, -1);
        } else if (Player.inWater && previousStateId == 915) {
            player.animation.play(Constants.ANIM_WATER_LAND, false, -1);
        } else if (Player.inWater) {
            player.animation.play(Constants.ANIM_WATER_STAND, false, -1);
        } else {
            // A current animation equal to ANIM_RECOVER_SOURCE takes priority over the landing
            // animation for previous state 915.
            if (player.animation.animationId == Constants.ANIM_RECOVER_SOURCE) {
                player.animation.play(Constants.ANIM_STAND_RECOVER, false, -1);
            } else if (previousStateId == 915) {
                player.animation.play(Constants.ANIM_LAND, false, -1);
            } else {
                player.animation.play(Constants.ANIM_STAND, false, -1);
            }
        }
    }
}
