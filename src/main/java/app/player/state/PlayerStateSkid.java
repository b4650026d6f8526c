/*
 * Slows the player into a skid after a long run. enter picks a 2.6 or 1.2 timer depending on
 * PlayerStateRun.stageTwoReached and then clears all run stage flags, so that read must come
 * first. Velocity eases toward the target at Player.slowVelocity instead of the base rate. Each
 * nextState defers to MoveState2, then leaves as soon as isSlowed drops or the timer expires,
 * showing a tired animation once onDamage reports PLAYER_SKID.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.player.Player;

public class PlayerStateSkid extends MoveState2 {

    public static PlayerStateSkid instance;

    /**
     * Set by onDamage with PLAYER_SKID and cleared by update; selectNextState uses it to pick a
     * tired animation.
     */
    public boolean jumpActive;
    public FrameTimer skidTimer;
    public boolean disposing = false;

    public PlayerStateSkid() {
        stateId = 917;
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
            instance = new PlayerStateSkid();
        }
        return instance;
    }

    @Override
    public void reset() {
        if (disposing) return;
        disposing = true;

        if (skidTimer != null) skidTimer.dispose();
        skidTimer = null;

        super.reset();
        disposing = false;
    }

    @Override
    public void onDamage(int d) {
        if (d == Constants.PLAYER_SKID) {
            jumpActive = true;
        }
    }

    @Override
    public void enter(int p) {
        if (PlayerStateRun.stageTwoReached) {
            skidTimer = new FrameTimer(2.6f);
        } else {
            skidTimer = new FrameTimer(1.2f);
        }

        PlayerState.player.animation.setAnimation(Constants.PLAYER_SKID, false, 1);
        skidTimer.start();

        PlayerStateRun.clearStageFlags();
    }

    @Override
    public void update() {
        jumpActive = false;
    }

    @Override
    public float smoothVelocity(float target) {
        // Also overwrites acceleration, so base-class code reading it after this call sees
        // slowVelocity.
        acceleration = Player.slowVelocity;
        // A zero target uses applyDeadZone instead of lerp.
        if (target == 0f) {
            return GeometryUtils.applyDeadZone(
                    PlayerState.player.velocity.x, Player.slowVelocity);
        }
        return GeometryUtils.lerp(
                PlayerState.player.velocity.x, target, Player.slowVelocity);
    }

    @Override
    public PlayerState nextState() {
        PlayerState s = super.nextState();
        if (s != null) return s;

        return selectNextState();
    }

    public PlayerState selectNextState() {
        if (!Player.isSlowed) {
            return PlayerStateRun.getInstance();
        }

        // With either type flag set, PLAYER_RUN is set again on each call that reaches here.
        if (Episode1Controller.isSecondType ||
                Episode1Controller.isFirstType) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN, false, -1);
        }

        if (jumpActive && PlayerState.carriedObject != null) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_TIRED_CARRY, false, -1);
        } else if (jumpActive) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_TIRED, false, -1);
        }

        // The timer is ticked only while isSlowed holds; on expiry, a type flag sends the player
        // back to PlayerStateRun, and otherwise to MoveState.
        boolean expired = skidTimer.tickAndCheckExpired();
        if (expired &&
                (Episode1Controller.isSecondType ||
                        Episode1Controller.isFirstType)) {
            return PlayerStateRun.getInstance();
        }

        if (expired) {
            return MoveState.getInstance();
        }

        return null;
    }
}
