package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.Timer2;
import com.taltavik.newgameproject.VFX;

import app.player.state.MoveState;
import app.player.state.MoveState2;
import app.player.state.PlayerState;
import app.player.state.PlayerStateCarry;
import app.player.state.PlayerStateLand;
import app.player.state.PlayerStateManager;
import app.player.state.PlayerStateRun;
import app.player.state.PlayerStateSlide;

public class PlayerStateFall extends MoveState2 {

    public static PlayerStateFall instance;
    public static boolean isFastFalling;
    public Timer2 fallTimer;
    public FallType fallType;

    public PlayerStateFall() {
        stateId = 901;
        fallTimer = new Timer2(1.0f);
    }

    /**
     * Resets the instance, which disposes the timer, before dropping it. clearStatics drops it
     * without a reset but also clears isFastFalling.
     */
    public static void releaseStatics() {
        if (instance != null) instance.reset();
        instance = null;
    }

    public static void clearStatics() {
        isFastFalling = false;
        instance = null;
    }

    public static FallType defaultFallType() {
        return FallType.BIG_FALL;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static boolean isTimerFinished() {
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
    public void reset() {
        if (isDisposing)
            return;
        isDisposing = true;
        fallType = null;
        if (fallTimer != null) fallTimer.dispose();
        fallTimer = null;
        super.reset();
        isDisposing = false;
    }

    @Override
    public void onDamage(int damageType) {
        // Only the jump-phase values switch to the idle fall animation. All other values are
        // ignored.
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
        // Entering from state 919 keeps the previous acceleration and animation and does not
        // restart the timer.
        if (fromState == 919) {
            return;
        }

        // A fast fall sets the lower acceleration, 0.01 against 0.05.
        if (isFastFalling) {
            acceleration = 0.01f;
        } else {
            acceleration = 0.05f;
        }

        updateFallAnimation();
        fallTimer.start();
    }

    @Override
    public void update() {
        // After the first update, fallType is SMALL_FALL. BIG_FALL from enter holds only until
        // then.
        isFastFalling = false;

        fallType = FallType.SMALL_FALL;
    }

    @Override
    public PlayerState nextState() {
        // A transition from the parent state takes priority over everything here.
        PlayerState state = super.nextState();
        if (state != null) {
            return state;
        }

        PlayerState.onStart();
        updateTimer();
        playFallAnimation();
        return selectNextState();
    }

    public final void updateTimer() {
        // Stopping the timer after it expires is what makes isTimerFinished report true.
        if (fallTimer.tickAndCheckExpired()) {
            fallTimer.stop();
        }
    }

    public final void playFallAnimation() {
        if (Player.isClimbing) {
            player.animation.play(Constants.PLAYER_FALL, false, -1);
        }
    }

    /**
     * The checks run in order: climbing, then ground with a pending carry, then episode-specific
     * landing. In the air with gravity inverted, it returns MoveState. Null keeps the player
     * falling.
     */
    public PlayerState selectNextState() {
        if (Player.isClimbing) {
            return PlayerStateSlide.getInstance();
        }

        if (player.isOnGround) {
            if (PlayerStateManager.fallPending) {
                return PlayerStateCarry.getInstance();
            } else {
                if (!Episode1Controller.isFirstType && !Episode1Controller.isSecondType) {
                    if (fallType == FallType.VERY_SMALL_FALL) {
                        return MoveState.getInstance();
                    }

                    return PlayerStateLand.getInstance();
                } else {
                    // The landing effect is placed at the player's feet (y + half height).
                    VFX.playVFX(VFX.VFX_PLAYER_LAND, player.position.x, player.position.y + player.collision.getHeight() / 2, 1, player, false, 0, 1, 255, 255, 255, 255);
                    return PlayerStateRun.getInstance();
                }
            }
        } else {
            if (Player.isGravityInverted) {
                return MoveState.getInstance();
            }
        }
        return null;
    }

    public final void updateFallAnimation() {
        // Carrying takes precedence over the jump-based choice below.
        if (carriedObject != null) {
            player.animation.play(Constants.PLAYER_FALL_CARRYING, false, -1);
            return;
        } else if (!player.isInJumpAnimation()) {
            playIdleFallAnimation();
            return;
        }

        if (player.animation.frameCount == Constants.PLAYER_JUMP) {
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
