/*
 * Holds the player in a mud swamp. Entering stops all motion, resets jumps and plays a standing
 * hop, and isRightJustPressed adds a y speed of -7. Each update shrinks horizontalScale while
 * sinking, pulls timeScale toward 0.1 and picks a hop, turn or walk animation. Input toward the
 * back requests a turn, which the turn animation's event completes by flipping the facing. When
 * the swamp flag clears, the state leaves to falling.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;

public class PlayerStateInMudSwamp extends PlayerStateMoveAbstract {
    public static PlayerStateInMudSwamp instance;

    /**
     * Set by input toward the back; cleared when a turn event flips the facing, or on entry and
     * exit.
     */
    public boolean escapeRequested;

    public boolean exiting = false;

    public PlayerStateInMudSwamp() {
        stateId = 925;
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

    public static PlayerStateInMudSwamp getInstance() {
        if (instance == null) instance = new PlayerStateInMudSwamp();
        return instance;
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        super.dispose();
        exiting = false;
    }


    @Override
    public void onAnimationEvent(int eventId) {

    }


    @Override
    public void onEvent(int eventIndex, float trackTime, String eventString) {
        // Any event during the turn animation reverses both facing fields together, keeping
        // facingRight and facingDirection in step.
        if (player.animation.animationId == Constants.ANIM_TURN) {
            Player.facingRight = !Player.facingRight;
            Player.facingDirection = -Player.facingDirection;
            escapeRequested = false;
        }
    }


    @Override
    public void enter(int oldStateId) {
        // Both speeds start at zero so no momentum is carried into the swamp.
        player.velocity.x = player.velocity.y = 0;

        player.resetJumpCount();

        escapeRequested = false;

        if (PlayerInput.isRightJustPressed) {
            player.animation.play(Constants.ANIM_JUMP_STANDING_1, false, 1);
            player.velocity.y = -7;
        } else player.animation.play(Constants.ANIM_JUMP_STANDING_1, false, 1);

    }

    @Override
    public void exit() {
        escapeRequested = false;
    }

    @Override
    public PlayerState update() {
        PlayerState state = super.update();
        if (state != null) {
            return state;
        }


        // A positive y speed means sinking. horizontalScale is then moved toward 0.05 by
        // Utility.approach with 0.2, and it snaps back to 0.5 whenever the y speed is zero or
        // upward.
        if (player.velocity.y > 0) {
            Player.horizontalScale = Utility.approach(Player.horizontalScale, 0.05f, 0.2f);
        } else {
            Player.horizontalScale = 0.5f;
        }

        // The jump state restores timeScale and horizontalScale to 1.0 when it is entered from
        // this state's id, 925.
        Player.timeScale = Utility.approach(Player.timeScale, 0.1f, 0.1f);

        if (escapeRequested) {
            player.animation.play(Constants.ANIM_TURN, false, 1);
        } else if (PlayerInput.isRightJustPressed) {
            player.animation.play(Constants.ANIM_JUMP_STANDING_1, false, 1);
            player.velocity.y = -7;
        } else if (player.velocity.x != 0 || player.animation.animationId == Constants.ANIM_JUMP_STANDING_1) {
            if (player.animation.animationId != Constants.ANIM_JUMP_STANDING_1) {
                player.animation.play(Constants.ANIM_WALK, false, -1);
            }
        }


        return getNextState();
    }


    @Override
    public void handleDirectionInput() {
        if ((PlayerInput.isSecondSlotActive && Player.facingRight) || (PlayerInput.isFirstSlotActive && !Player.facingRight)) {
            escapeRequested = true;
        } else {
            super.handleDirectionInput();
        }
    }

    public PlayerState getNextState() {
        if (!Player.inMudSwamp) {
            // airJumpCount is set to 1 before falling, the same value a normal first jump sets.
            player.airJumpCount = 1;
            return PlayerStateFall.getInstance();
        }
        return null;
    }

}
