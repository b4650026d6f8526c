/*
 * Walks the player after a run or a blocked direction, playing a skid first when the run was long
 * or the player is slowed. enter reads PlayerStateRun's stage flags to choose between a skid with
 * a walk timer and a plain walk, then clears them. While the skid plays, stopMoving keeps a small
 * target speed, and when walkTimer expires, nextState swaps to the walk animation. With inverted
 * gravity, each nextState shrinks the player toward jump-height bounds; no state is chosen until
 * onDamage sets walkActive.
 */
package app.player.state;

import app.debug.DebugManager;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.player.Player;

public class PlayerStateWalk extends MoveState2 {

    public static PlayerStateWalk instance;
    public boolean disposing = false;

    public FrameTimer walkTimer;
    /**
     * 1.5 on Snow levels and 1.0 elsewhere, multiplied into every walkTimer duration.
     */
    public float walkSpeedFactor;
    /**
     * Set by onDamage with any value other than PLAYER_SKID, which sets runRequested instead;
     * update clears both.
     */
    public boolean walkActive;
    public boolean runRequested;

    public PlayerStateWalk() {
        stateId = 918;
    }

    public static void releaseStatics() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerStateWalk getInstance() {
        if (instance == null) {
            instance = new PlayerStateWalk();
        }
        return instance;
    }

    @Override
    public void reset() {
        if (disposing) return;
        disposing = true;

        if (walkTimer != null) walkTimer.dispose();
        walkTimer = null;

        super.reset();
        disposing = false;
    }

    @Override
    public void onDamage(int d) {
        if (d == Constants.PLAYER_SKID) {
            runRequested = true;
        } else {
            walkActive = true;
        }
    }

    @Override
    public void onEvent(int id, float value, String anim) {
        // Only during the walk animations, each event flips both facing fields together, so
        // isFacingRight and facingDirection stay in agreement.
        if (PlayerState.player.animation.currentAnimId == Constants.PLAYER_WALK
                || PlayerState.player.animation.currentAnimId == Constants.PLAYER_WALK_INVERTED) {

            Player.isFacingRight = !Player.isFacingRight;
            Player.facingDirection = -Player.facingDirection;
        }
    }

    @Override
    public void enter(int prev) {
        // Inverted gravity skips the skid check and the timer, so walkTimer stays as it was.
        if (Player.isGravityInverted) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_WALK_INVERTED, true, 1);
            clearStageFlags();
            return;
        }

        // 905 is the stateId used by both PlayerStateRun and PlayerStateStop; entering from either
        // with stage two or three reached, or while slowed, starts the skid.
        boolean runTransition =
                prev == 905 &&
                        (PlayerStateRun.stageTwoReached ||
                                PlayerStateRun.stageThreeReached ||
                                Player.isSlowed);

        if (runTransition) {
            DebugManager.logInfo("Enter...Eneter");
            PlayerState.player.animation.setAnimation(Constants.PLAYER_SKID, true, 1);
            startWalkTimer();
        } else {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_WALK, true, 1);
        }
        // Cleared only after startWalkTimer has read the flags, since its duration depends on
        // them.
        clearStageFlags();
    }

    @Override
    public void handleDirectionInput() {
        boolean blockedRight =
                Episode1Controller.isSecondType && Player.isFacingRight;
        boolean blockedLeft =
                Episode1Controller.isFirstType && !Player.isFacingRight;

        // Facing the side blocked by the Episode1Controller flags skips the base steering
        // entirely.
        if (blockedRight || blockedLeft) {
            float target = 0.05f;
            smoothVelocity(target);
            return;
        }

        super.handleDirectionInput();
    }

    @Override
    public float smoothVelocity(float target) {
        // Fixed 0.05 rate for both the dead zone and the lerp, independent of Player.slowVelocity.
        acceleration = 0.05f;
        if (target == 0f) {
            return GeometryUtils.applyDeadZone(
                    PlayerState.player.velocity.x, 0.05f
            );
        }
        return GeometryUtils.lerp(
                PlayerState.player.velocity.x, target, 0.05f
        );
    }

    @Override
    public void stopMoving() {
        // During the skid animation the target stays above zero, at 0.05 normally and 1.0 on Snow;
        // any other animation sets it to 0.
        if (PlayerState.player.animation.currentAnimId != Constants.PLAYER_SKID) {
            targetSpeed = 0f;
        } else {
            if (LevelInfo.levelType != LevelType.Snow) {
                targetSpeed = 0.05f;
            } else {
                targetSpeed = 1.0f;
            }
        }
    }

    @Override
    public void update() {
        walkActive = false;
        runRequested = false;
        // walkTimer is null until startWalkTimer runs, hence the check.
        if (walkTimer != null) walkTimer.stop();
    }

    @Override
    public PlayerState nextState() {
        PlayerState next = super.nextState();
        if (next != null) {
            return next;
        }

        shrinkPlayerStep();

        // The short-circuit order means the timer is ticked only when it exists, and the animation
        // is switched only if the skid is still playing.
        if (walkTimer != null &&
                walkTimer.tickAndCheckExpired() &&
                PlayerState.player.animation.currentAnimId == Constants.PLAYER_SKID) {

            PlayerState.player.animation.setAnimation(Constants.PLAYER_WALK, true, 1);
        }

        return selectNextState();
    }

    private void shrinkPlayerStep() {
        if (Player.isGravityInverted) {
            // Moves shrinkPercentX toward -maxJumpHeight and shrinkPercentY toward minJumpHeight
            // with factor 0.1, truncating each result to int.
            PlayerState.player.shrinkPercentX =
                    (int) GeometryUtils.lerp(
                            PlayerState.player.shrinkPercentX,
                            -PlayerState.player.maxJumpHeight,
                            0.1f
                    );
            PlayerState.player.shrinkPercentY =
                    (int) GeometryUtils.lerp(
                            PlayerState.player.shrinkPercentY,
                            PlayerState.player.minJumpHeight,
                            0.1f
                    );
        }
    }

    public PlayerState selectNextState() {
        // Inverted gravity is checked first, then boosting, exact zero speed and slowing;
        // otherwise the player returns to a run.
        if (walkActive) {
            if (Player.isGravityInverted) {
                return ShrinkState.getInstance();
            }
            if (Player.isBoosting) {
                return PlayerStateRun2.getInstance();
            }
            if (PlayerState.player.velocity.x == 0f) {
                return MoveState.getInstance();
            }
            if (Player.isSlowed) {
                return PlayerStateStop.getInstance();
            }
            return PlayerStateRun.getInstance();
        }

        return null;
    }

    public final void startWalkTimer() {
        if (LevelInfo.levelType == LevelType.Snow) {
            walkSpeedFactor = 1.5f;
        } else {
            walkSpeedFactor = 1.0f;
        }

        // With the Snow factor of 1.5, the durations are 0.75 for stage three or slowed and 0.45
        // otherwise; stage two and the default branch share 0.3 and differ only in the log
        // message.
        if (PlayerStateRun.stageThreeReached || Player.isSlowed) {
            DebugManager.logInfo("playerWalkingForVeryLongTime");
            walkTimer = new FrameTimer(0.5f * walkSpeedFactor);
        } else if (PlayerStateRun.stageTwoReached) {
            DebugManager.logInfo("playerWalkingForLongTime 2");
            walkTimer = new FrameTimer(0.3f * walkSpeedFactor);
        } else {
            DebugManager.logInfo("playerWalking");
            walkTimer = new FrameTimer(0.3f * walkSpeedFactor);
        }
        walkTimer.start();
    }

    public final void clearStageFlags() {
        PlayerStateRun.stageTwoReached = false;
        PlayerStateRun.stageOneReached = false;
        PlayerStateRun.stageThreeReached = false;
    }
}
