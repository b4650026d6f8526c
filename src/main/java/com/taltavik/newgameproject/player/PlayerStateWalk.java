/*
 * Handles the walking and running player state. enter picks a carry, run or walk animation,
 * restarts the three phase timers and rebuilds the glide fill bar when air jumps are on. Each
 * update runs the inherited update, switches to the run animation while input is locked, advances
 * the walk phases, spawns dust and checks transitions in a fixed priority. The phase flags are
 * static and outlive both the instance and leaving the state. checkTransitions reads them to
 * decide whether releasing the keys on ice causes a slip.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.platform.PlatformService;

public class PlayerStateWalk extends PlayerStateMoveAbstract {
    /**
     * Set by updatePhases. Cleared only by resetFlags and clearReferences, not by enter or exit.
     */
    public static boolean walkPhaseOne = false;
    public static boolean walkPhaseTwo = false;
    public static boolean walkPhaseThree = false;
    public static PlayerStateWalk instance;

    /**
     * Set by handleDirectionInput when the player presses away from the facing side while carrying
     * nothing. checkTransitions then flips, and enter clears it.
     */
    public boolean turnRequested;

    public boolean disposing = false;

    public FrameTimer mediumTimer, shortTimer, longTimer;
    /**
     * Five run dust effects; spawnDust picks one at random.
     */
    public int[] dustEffects;
    public FrameTimer dustTimer;

    public PlayerStateWalk() {
        this.stateId = 905;
        shortTimer = new FrameTimer(0.5f);
        mediumTimer = new FrameTimer(2.5f);
        longTimer = new FrameTimer(4.0f);
        dustEffects = new int[5];
        dustEffects[0] = VFX.RUN_DUST_1;
        dustEffects[1] = VFX.RUN_DUST_2;
        dustEffects[2] = VFX.RUN_DUST_3;
        dustEffects[3] = VFX.RUN_DUST_4;
        dustEffects[4] = VFX.RUN_DUST_5;
        // Started once here and, unlike the phase timers, not stopped by exit.
        dustTimer = new FrameTimer(0.1f);
        dustTimer.start();
    }

    public static void releaseResources() {
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearReferences() {
        walkPhaseOne = false;
        walkPhaseTwo = false;
        walkPhaseThree = false;
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerStateWalk();
        return instance;
    }

    public static void resetFlags() {
        walkPhaseOne = false;
        walkPhaseTwo = false;
        walkPhaseThree = false;
    }

    @Override
    public void dispose() {
        if (disposing) return;  // prevent re-entry
        disposing = true;

        // Each timer releases its lock and is nulled. After this the instance can no longer be
        // entered, and releaseResources also clears instance so getInstance builds a new one.
        if (mediumTimer != null) {
            mediumTimer.releaseLock();
        }
        mediumTimer = null;

        if (shortTimer != null) {
            shortTimer.releaseLock();
        }
        shortTimer = null;

        if (longTimer != null) {
            longTimer.releaseLock();
        }
        longTimer = null;

        if (dustTimer != null) {
            dustTimer.releaseLock();
        }
        dustTimer = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void onEvent(int t, float targetWaypointId, String direction) {
    }

    @Override
    public void enter(int fromState) {
        turnRequested = false;
        // Carrying takes priority over locked input, so a carrying player never starts the run
        // animation here.
        if (carriedObject != null) {
            player.animation.play(Constants.ANIM_WALK_CARRY, false, -1);
        } else if (PlayerInput.isLocked()) {
            player.animation.spineSkeleton.setTimeScale(0.9f);
            player.animation.play(Constants.ANIM_RUN, false, -1);
        } else {
            player.animation.play(Constants.ANIM_WALK, false, -1);
        }
        resetTimers();

        if (Player.airJumpEnabled)
            HUDContainerGlide.recreateFillBar();
    }

    @Override
    public void exit() {
        mediumTimer.stop();
        shortTimer.stop();
        longTimer.stop();
        PlayerStateManager.cooldownTimer.stop();
    }

    @Override
    public PlayerState update() {
        PlayerState inherited = super.update();
        if (inherited != null) return inherited;

        // The animationId check switches to the run animation only once, instead of restarting it
        // every update.
        if (PlayerInput.isLocked() && player.animation.animationId != Constants.ANIM_RUN) {
            player.animation.play(Constants.ANIM_RUN, false, -1);
            player.animation.spineSkeleton.setTimeScale(0.9f);
        }

        PlayerState.onExit();

        updatePhases();
        return checkTransitions();
    }

    @Override
    public void handleDirectionInput() {
        // True when the held direction points away from the facing side.
        if ((PlayerInput.isRightPressed && !Player.facingRight) || (PlayerInput.isLeftPressed && Player.facingRight)) {
            if (carriedObject == null) turnRequested = true;
            else {
                // A carrying player cannot turn. Horizontal motion stops instead, and a zero x
                // velocity makes checkTransitions return Stand unless an earlier check matches.
                moveSpeed = 0;
                player.velocity.x = 0;
            }
        } else super.handleDirectionInput();
    }

    @Override
    public void computeTargetSpeed() {
        // While running, speed is the converted speed factor times 2.6. Otherwise the inherited
        // speed rule applies.
        if (player.animation.animationId == Constants.ANIM_RUN)
            moveSpeed = Utility.toSpeedFactor(Player.speedFactor) * 2.6f;
        else
            super.computeTargetSpeed();
    }

    /**
     * Order matters: mud, airborne, slide when not in water, ice slip, stopped, then flip. A flip
     * is only chosen while x velocity is nonzero.
     */
    public PlayerState checkTransitions() {
        if (Player.inMudSwamp) return PlayerStateInMudSwamp.getInstance();
        if (!player.isOnGround) return PlayerStateFall.getInstance();
        if (Player.isOnSlide && !Player.inWater) return PlayerStateSlide.getInstance();
        // Slipping on ice needs no direction held and a walk phase flag already set.
        if ((!PlayerInput.isRightPressed && !PlayerInput.isLeftPressed && Player.isOnIce && (walkPhaseOne || walkPhaseTwo)))
            return PlayerStateIceSlip.getInstance();
        if (player.velocity.x == 0) return PlayerStateStand.getInstance();
        if (turnRequested) return PlayerStateFlip.getInstance();
        return null;
    }

    public final void resetTimers() {
        mediumTimer.start();
        shortTimer.start();
        longTimer.start();
    }

    public void spawnDust() {
        if (dustTimer.tick()) {
            // Uses one of the five dust effects, offset vertically by half the collision height.
            int dustEffect = dustEffects[PlatformService.randomInt(dustEffects.length)];
            VFX.playVFX(dustEffect, player.position.x, player.position.y + player.collision.getHeight() / 2.0f, 1, player, false);
        }
    }

    public final void updatePhases() {
        // The else-if chain sets at most one phase per update. Firing the medium timer stops the
        // short timer, and firing the long timer stops both.
        if (shortTimer.tick()) walkPhaseOne = true;
        else if (mediumTimer.tick()) {
            shortTimer.stop();
            walkPhaseTwo = true;
        } else if (longTimer.tick()) {
            mediumTimer.stop();
            shortTimer.stop();
            walkPhaseThree = true;
        }

        spawnDust();
    }
}
