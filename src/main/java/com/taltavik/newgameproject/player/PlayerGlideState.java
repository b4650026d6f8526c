/*
 * Implements a glide state for the player state machine, kept as a single lazily built instance.
 * enter starts the glide animation, sets parachute slots for the level's parachute type, records
 * maxFallSpeed and the glide bone's value, refreshes GlideContainer and drops anything carried.
 * Each nextState first defers to the parent state. It then slows time, caps fall speed, tracks
 * glideEnergy, consumes glide and picks the next state. update puts back the recorded time scale,
 * fall speed and bone value.
 */
package com.taltavik.newgameproject.player;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.LevelInfo;
import hud.GlideContainer;
import app.debug.DebugManager;
import app.util.PersistentStorage;
import app.player.state.MoveState;
import app.player.state.MoveState2;
import app.player.state.PlayerState;

public class PlayerGlideState extends MoveState2 {
    public static PlayerGlideState instance = null;

    public Bone glideBone;
    public float glideEnergy, savedSpeedFactor, savedBoneAngle;

    /**
     * Reads the bone from PlayerState.player's skeleton, so the player must exist before the first
     * getInstance call.
     */
    public PlayerGlideState() {
        this.stateId = 914;
        glideBone = PlayerState.player.animation.renderer.skeleton.b("bone80");
    }

    public static void releaseStatics() {
    }

    @Override
    public void reset() {
        glideBone = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerGlideState();
        }
        return instance;
    }

    public static void increaseGlideTime() {
        // Adds 1000 while capacity is 4000 or less, so it stops at 5000: at 4000 it saves 5000,
        // and at 5000 only the log line runs.
        if (GlideContainer.glideCapacity <= 4000) {
            GlideContainer.glideCapacity += 1000;
            PersistentStorage.save("MAX_GLIDING_TIME", "" + GlideContainer.glideCapacity);
        } else {
            DebugManager.logInfo("Limit of Glide power reached");
        }
    }

    @Override
    public void enter(int oldStateID) {
        PlayerState.player.animation.play(Constants.PLAYER_GLIDE, false, -1);
        PlayerState.player.animation.update4();

        //play parachute animation
        String[] slotNames = Player.getParachuteSlotNames(LevelInfo.getParachuteType());
        PlayerState.player.animation.renderer.skeleton.q("_glideleaf2", slotNames[0]);
        PlayerState.player.animation.renderer.skeleton.q("__climber", slotNames[1]);
        PlayerState.player.animation.renderer.skeleton.q("__climber2", slotNames[2]);

        // Recorded before smoothGravity overwrites maxFallSpeed with 1.2, so update can restore
        // the value from before the glide.
        savedSpeedFactor = Player.maxFallSpeed;
        savedBoneAngle = glideBone.g();

        GlideContainer.refreshContainer();
        //drop if carrying any object
        if (carriedObject != null) {
            carriedObject.playerIsCarrying = false;
            carriedObject.velocity.y = -4;
        }
        dropCarriedObject();
    }

    @Override
    public void updateTargetSpeed() {
        PlayerState.player.velocity.x = 3.5F;
    }

    @Override
    public void update() {
        //revert changes
        Player.timeScale = 1F;
        Player.maxFallSpeed = savedSpeedFactor;
        //reset bone angle
        glideBone.w(savedBoneAngle);
    }

    @Override
    public PlayerState nextState() {
        // A non-null state from the parent wins and skips this frame's glide slowdown, energy
        // change and glide consumption.
        PlayerState userInput = super.nextState();
        if (userInput != null) return userInput;
        smoothGravity();
        updateGlideEnergy();

        GlideContainer.consumeGlide();

        return resolveNextState();
    }

    public final void smoothGravity() {
        Player.timeScale = Utility.lerp(Player.timeScale, 0.4F, 0.02F);
        Player.maxFallSpeed = 1.2F;
    }

    public final void updateGlideEnergy() {
        if (Episode1Controller.isSecondType || Episode1Controller.isFirstType) {
            // Rises by 0.5 up to 20 while either flag is set, and otherwise falls by 0.5 to 0:
            // from 19.5 one step gives 20 and then it stops.
            if (glideEnergy < 20) {
                glideEnergy += 0.5f;
            }
        } else if (glideEnergy > 0) {
            glideEnergy -= 0.5F;
        }
    }

    public PlayerState resolveNextState() {
        if (!GlideContainer.isGlideActive()) {
            // Running out of glide ends the state even while the button is held: MoveState on the
            // ground, PlayerStateFall in the air.
            return PlayerState.player.isOnGround ? MoveState.getInstance() : PlayerStateFall.getInstance();
        }

        // Keep gliding while in air and button is pressed
        if (!PlayerState.player.isOnGround && Episode1Controller.isPressed) {
            return null;
        }

        return PlayerState.player.isOnGround ? MoveState.getInstance() : PlayerStateFall.getInstance();
    }
}
