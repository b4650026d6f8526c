/*
 * Keeps the run animation while easing the player's speed at Player.slowVelocity for a timed
 * period: 2.6 after stage two of a run and 1.2 otherwise. handleDirectionInput blocks steering
 * toward the side flagged by Episode1Controller and, when nothing is carried, queues a walk. Each
 * nextState defers to MoveState2 and calls PlayerState.onStart. It then checks ground, boosting,
 * zero speed, the timer and the queued walk, in that order.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class PlayerStateStop extends MoveState2 {

    public static PlayerStateStop instance;

    public boolean stopQueued;
    public FrameTimer stopTimer;
    public boolean disposing = false;

    public PlayerStateStop() {
        // 905 is also PlayerStateRun's id, so PlayerStateWalk.enter treats an entry from this
        // state like one from a run.
        stateId = 905;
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

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateStop();
        }
        return instance;
    }

    @Override
    public void reset() {
        if (disposing) return;
        disposing = true;

        if (stopTimer != null) stopTimer.dispose();
        stopTimer = null;

        super.reset();
        disposing = false;
    }

    @Override
    public void enter(int p) {
        stopQueued = false;

        if (PlayerState.carriedObject != null) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN_CARRY, false, -1);
        } else {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN, false, -1);
        }

        // Reads the run stage flag without clearing it, unlike PlayerStateSkid.enter.
        if (PlayerStateRun.stageTwoReached) {
            stopTimer = new FrameTimer(2.6f);
        } else {
            stopTimer = new FrameTimer(1.2f);
        }
        stopTimer.start();
    }

    @Override
    public void handleDirectionInput() {
        boolean badRight = Episode1Controller.isSecondType && Player.isFacingRight;
        boolean badLeft = Episode1Controller.isFirstType && !Player.isFacingRight;
        if (badRight || badLeft) {
            // When carrying, the blocked direction only skips steering, whereas PlayerStateRun
            // zeroes the speed in the same case.
            if (PlayerState.carriedObject == null) {
                stopQueued = true;
            }
            return;
        }
        super.handleDirectionInput();
    }

    @Override
    public void update() {
    }

    @Override
    public float smoothVelocity(float target) {
        // Same easing as PlayerStateSkid: acceleration is overwritten with slowVelocity, a zero
        // target uses applyDeadZone, and any other target uses lerp.
        acceleration = Player.slowVelocity;
        if (target == 0f) {
            return GeometryUtils.applyDeadZone(
                    PlayerState.player.velocity.x,
                    Player.slowVelocity);
        }
        return GeometryUtils.lerp(
                PlayerState.player.velocity.x,
                target,
                Player.slowVelocity);
    }

    @Override
    public PlayerState nextState() {
        PlayerState s = super.nextState();
        if (s != null) return s;

        PlayerState.onStart();
        return selectNextState();
    }

    public PlayerState selectNextState() {
        if (!PlayerState.player.isOnGround) {
            return PlayerStateFall.getInstance();
        }
        // Boosting goes to PlayerStateRun2 regardless of gravity here, unlike in PlayerStateRun.
        if (Player.isBoosting) {
            return PlayerStateRun2.getInstance();
        }
        if (PlayerState.player.velocity.x == 0) {
            return MoveState.getInstance();
        }
        // The timer ticks only on calls that pass the earlier checks, so it advances only while
        // the player is grounded, not boosting and moving.
        if (stopTimer.tickAndCheckExpired()) {
            return PlayerStateRun.getInstance();
        }
        if (stopQueued) {
            return PlayerStateWalk.getInstance();
        }
        return null;
    }
}
