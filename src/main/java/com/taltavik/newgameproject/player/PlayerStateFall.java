/*
 * Handles the player's falling state through one shared instance created on demand. Entering sets
 * the fall type, picks the acceleration and starts a timer whose expiry marks a hard landing. Each
 * update first lets the shared movement logic change state, then ticks the timer, and finally
 * chooses the next state from climbing, ground contact, a queued fall and input. Animation events
 * from the jump sequence hand the animation over to the looping fall.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;

public class PlayerStateFall extends PlayerStateMoveAbstract {

    /**
     * Created by getInstance; releaseResources disposes it, while clearReferences and
     * resetInstance only drop the reference.
     */
    public static PlayerStateFall instance;
    public static boolean isFastFalling;
    /**
     * Started on entering the fall and stopped when it expires; isHardLanding reads whether it is
     * still running.
     */
    public FrameTimer fallTimer;
    public FallType fallType;

    public PlayerStateFall() {
        stateId = 901;
        fallTimer = new FrameTimer(1.0f);
    }

    public static void releaseResources() {
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearReferences() {
        isFastFalling = false;
        instance = null;
    }

    public static FallType defaultFallType() {
        return FallType.BIG_FALL;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static boolean isHardLanding() {
        // True once the timer has expired and updateTimer has stopped it, meaning the fall lasted
        // at least the timer's duration.
        return !getInstance().fallTimer.isRunning();
    }

    public static PlayerStateFall getInstance() {
        if (instance == null) {
            instance = new PlayerStateFall();
        }
        return instance;
    }

    public boolean isDisposing = false;
    @Override
    public void dispose() {
        if (isDisposing)
            return;
        isDisposing = true;
        fallType = null;
        if (fallTimer != null) fallTimer.dispose();
        fallTimer = null;
        super.dispose();
        isDisposing = false;
    }

    @Override
    public void onAnimationEvent(int damageType) {
        // Only events from the jump sequence switch to the fall loop; any other id is ignored.
        if (damageType != Constants.PLAYER_JUMP_RISE
                && damageType != Constants.PLAYER_JUMP_PEAK
                && damageType != Constants.PLAYER_JUMP_DESCEND
                && damageType != Constants.PLAYER_JUMP_START
                && damageType != Constants.PLAYER_JUMP_TO_FALL) {
            return;
        }

        playIdleFallAnimation();
    }

    @Override
    public void enter(int fromState) {
        fallType = defaultFallType();
        // Entering from 919 still sets fallType to BIG_FALL but skips the acceleration, animation
        // and timer setup.
        if (fromState == 919) {
            return;
        }

        if (isFastFalling) {
            acceleration = 0.01f;
        } else {
            acceleration = 0.05f;
        }

        updateFallAnimation();
        fallTimer.start();
    }

    @Override
    public void exit() {
        isFastFalling = false;

        fallType = FallType.SMALL_FALL;
    }

    @Override
    public PlayerState update() {
        // The shared movement update can force a state change, and that change takes priority over
        // the falling logic.
        PlayerState state = super.update();
        if (state != null) {
            return state;
        }

        PlayerState.onExit();
        updateTimer();
        playFallAnimation();
        // A null result keeps the player in this state.
        return selectNextState();
    }

    public final void updateTimer() {
        if (fallTimer.tickAndCheckExpired()) {
            fallTimer.stop();
        }
    }

    public final void playFallAnimation() {
        if (Player.isClimbing) {
            player.animation.play(Constants.PLAYER_FALL, false, -1);
        }
    }

    public PlayerState selectNextState() {
        if (Player.isClimbing) {
            return PlayerStateInMudSwamp.getInstance();
        }

        if (player.isOnGround) {
            // On landing, a queued fall takes precedence and leads to the damage state.
            if (PlayerStateManager.fallQueued) {
                return PlayerStateHealthTaken.getInstance();
            } else {
                // With neither slot active, the player lands in place; a VERY_SMALL_FALL skips the
                // landing state and goes straight to standing.
                if (!PlayerInput.isFirstSlotActive && !PlayerInput.isSecondSlotActive) {
                    if (fallType == FallType.VERY_SMALL_FALL) {
                        return PlayerStateStand.getInstance();
                    }

                    return PlayerStateLand.getInstance();
                } else {
                    // With input held, a landing effect plays at the player's feet (half the
                    // collider height below position) and the player walks on.
                    VFX.playVFX(VFX.VFX_PLAYER_LAND, player.position.x, player.position.y + player.collision.getHeight() / 2, 1, player, false, 0, 1, 255, 255, 255, 255);
                    return PlayerStateWalk.getInstance();
                }
            }
        } else {
            // While airborne, the player stays in this state unless gravity is inverted.
            if (Player.isGravityInverted) {
                return PlayerStateStand.getInstance();
            }
        }
        return null;
    }

    public final void updateFallAnimation() {
        if (carriedObject != null) {
            player.animation.play(Constants.PLAYER_FALL_CARRYING, false, -1);
            return;
        } else if (!player.isInJumpAnimation()) {
            playIdleFallAnimation();
            return;
        }

        // Only the plain jump animation switches to the play-once transition; other jump
        // animations keep playing until their events reach onAnimationEvent, which starts the fall
        // loop.
        if (player.animation.animationId == Constants.PLAYER_JUMP) {
            player.animation.play(Constants.PLAYER_JUMP_TO_FALL, false, 1);
        }
    }

    public final void playIdleFallAnimation() {
        player.animation.play(Constants.PLAYER_FALL, false, -1);
    }

    public enum FallType {
        VERY_SMALL_FALL, SMALL_FALL, BIG_FALL
    }
}
