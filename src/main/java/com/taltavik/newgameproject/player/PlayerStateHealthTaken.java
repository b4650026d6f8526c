/*
 * Plays the player's reaction to being hit. Enter clears any queued fall, makes the player
 * invulnerable and plays the swim or land hurt animation and sound. It also throws off any carried
 * object and stops horizontal movement. Each update eases the shrink back to zero while in water,
 * then picks the next state. Pressing any action cancels the reaction at once. Otherwise the state
 * ends when an animation event arrives, and exit clears invulnerability.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateHealthTaken extends PlayerState {
    public static PlayerStateHealthTaken instance;
    public boolean animationFinished;
    public boolean disposing = false;

    public PlayerStateHealthTaken() {
        stateId = 915;
    }

    public static void releaseResources() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateHealthTaken();
        }
        return instance;
    }

    @Override
    public void dispose() {
        if (disposing)
            return;
        disposing = true;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onAnimationEvent(int eventIndex) {
        // Any animation event, whatever its index, counts as the end of the hurt animation.
        animationFinished = true;
    }

    @Override
    public void enter(int fromState) {
        // A fall queued before the hit is cleared, so it is no longer pending once the hurt state
        // takes over.
        if (PlayerStateManager.fallQueued) {
            PlayerStateManager.fallQueued = false;
        }
        Player.isInvulnerable = true;

        if (Player.inWater) {
            PlayerState.player.animation.play(Constants.ANIM_SWIM_HURT, false, 1);
        } else {
            PlayerState.player.animation.play(Constants.ANIM_HURT, false, 1);
        }

        SoundManager.playSound(Constants.SOUND_HURT);

        GameObject carried = PlayerState.carriedObject;
        if (carried != null) {
            carried.playerIsCarrying = false;
            // A carried object gets a y velocity of -7 before it is released, a harder throw than
            // the -4 used when gliding.
            carried.velocity.y = -7.0f;
        }

        PlayerState.releaseCarriedObject();

        // Stop horizontal movement on health taken
        player.velocity.x = 0;
    }

    @Override
    public void exit() {
        Player.isInvulnerable = false;
        animationFinished = false;
    }

    @Override
    public PlayerState update() {
        restoreScale();
        return resolveState();
    }


    /**
     * Picks the next state after being hit, based on current input
     * and whether the hurt animation has finished.
     */
    public PlayerState resolveState(){
         // Action input is checked before the animation, so pressing an action ends the hurt state
         // early and exit drops invulnerability then. The last two branches both return Stand, so
         // water makes no difference there.
         if (!Player.inWater && PlayerInput.isAnyActionPressed()) {
            return PlayerStateWalk.getInstance();
        } else if (Player.inWater && PlayerInput.isAnyActionPressed()) {
            return PlayerStateSwim.getInstance();
        } else if (Player.inWater && animationFinished) {
            return PlayerStateStand.getInstance();
        } else if (animationFinished) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }

    public final void restoreScale() {
        if (Player.inWater) {
            // Both shrink values ease toward zero by a factor of 0.1 per update, which undoes the
            // swim shrink. The int cast keeps only the whole part of each step.
            player.shrinkPercentX = (int) Utility.lerp(player.shrinkPercentX, 0, 0.1f);
            player.shrinkPercentY = (int) Utility.lerp(player.shrinkPercentY, 0, 0.1f);
        }
    }


}
