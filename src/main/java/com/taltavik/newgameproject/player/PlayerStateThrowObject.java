/*
 * Plays a throw animation once. The alternate animation is used when the previous state id is 901
 * or 903. The spine event with traceId 1 throws the carried object with the static forces in the
 * facing direction, releases it and plays the throw sound. An animation event from either throw
 * animation sets throwRequested. The next update then goes to the hurt state if a reset is
 * pending, to fall if airborne, or otherwise to stand. Horizontal movement applies only while
 * airborne.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateThrowObject extends PlayerStateMoveAbstract {
    /**
     * Static, so every throw uses the same forces. The default is 10 horizontal and -5 vertical,
     * and throwHeldObject multiplies the direction by 1 or -1 from facing.
     */
    public static float throwForceX = 10;
    public static float throwForceY = -5;
    public boolean throwRequested;

    public static PlayerStateThrowObject instance;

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
    public static PlayerStateThrowObject getInstance() {
        if (instance == null) {
            instance = new PlayerStateThrowObject();
        }
        return instance;
    }

    public PlayerStateThrowObject() {
        super();
        stateId = 906;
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

    @Override
    public void onAnimationEvent(int id) {
        // Events from other animations are ignored, so only the end of one of the two throw
        // animations lets the state finish.
        if (id == Constants.ANIM_THROW || id == Constants.ANIM_THROW_ALT) {
            throwRequested = true;
        }
    }

    @Override
    public void onEvent(int traceId, float time, String eventName) {
        if (traceId == 1) {
            throwHeldObject();
        }
    }

    @Override
    public void enter(int previousStateId) {
        throwRequested = false;

        if (previousStateId == 901 || previousStateId == 903) {
            player.animation.play(Constants.ANIM_THROW_ALT, false, 1);
        } else {
            player.animation.play(Constants.ANIM_THROW, false, 1);
        }
    }

    @Override
    public void exit() {
        // Clears the pending reset so a hurt transition taken here is not repeated. It also
        // releases any object still held, in case the throw event never fired.
        PlayerStateManager.pendingReset = false;
        PlayerState.releaseCarriedObject();
        throwRequested = false;
    }

    @Override
    public PlayerState update() {
        PlayerState baseState = super.update();
        if (baseState != null) return baseState;

        // onExit runs only while an object is still carried, which means before the throw event.
        if (PlayerState.carriedObject != null) {
            PlayerState.onExit();
        }
        return getNextState();
    }

    @Override
    public void applyMovement() {
        // On the ground the inherited movement is skipped, so the player's position does not
        // change during the throw.
        if (!player.isOnGround) {
            super.applyMovement();
        }
    }

    public PlayerState getNextState() {
        if (throwRequested) {
            // A pending reset takes priority over both airborne and grounded endings.
            if(PlayerStateManager.pendingReset){
                return PlayerStateHurt.getInstance();
            }
            if (!player.isOnGround) {
                return PlayerStateFall.getInstance();
            }
            return PlayerStateStand.getInstance();
        }
        return null;
    }

    /**
     * Throws the carried object with configured force and direction.
     */
    public final void throwHeldObject() {
        if (PlayerState.carriedObject != null) {
            PlayerState.carriedObject.throwObj(throwForceX, throwForceY, Player.facingRight ? 1 : -1);
        }
        // Release and sound run even when nothing was carried.
        PlayerState.releaseCarriedObject();
        SoundManager.playSound(Constants.SOUND_THROW);
    }
}
