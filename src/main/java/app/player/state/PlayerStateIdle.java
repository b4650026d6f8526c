/*
 * Plays an idle start animation on entry and, when onDamage is called with PLAYER_IDLE_START,
 * switches to PLAYER_IDLE_LOOP, passing -1 where enter passes 1. Steering, stopping and
 * target-speed updates are all no-ops, so targetSpeed stays as it was and smoothVelocity only
 * moves velocity.x toward it by acceleration through moveTowards. nextState lets MoveState2 decide
 * first and only then checks ground, gravity and the Episode1Controller flags.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class PlayerStateIdle extends MoveState2 {

    public static PlayerStateIdle instance;
    public boolean isDisposing = false;

    public PlayerStateIdle() {
        stateId = 919;
    }

    /**
     * Resets the instance before dropping it, whereas clearStatics and clearInstance only drop the
     * reference.
     */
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

    public static PlayerStateIdle getInstance() {
        if (instance == null) {
            instance = new PlayerStateIdle();
        }
        return instance;
    }

    @Override
    public void reset() {
        // Guards against reset being re-entered while super.reset runs.
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        super.reset();
        isDisposing = false;
    }

    @Override
    public void onDamage(int damageType) {
        if (damageType == Constants.PLAYER_IDLE_START) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_IDLE_LOOP, false, -1);
        }
    }

    @Override
    public void enter(int p) {
        PlayerState.player.animation.setAnimation(
                Constants.PLAYER_IDLE_START,
                false,
                1
        );
    }

    @Override
    public void update() {
    }

    @Override
    public PlayerState nextState() {
        PlayerState state = super.nextState();
        if (state != null) {
            return state;
        }
        return selectNextState();
    }

    @Override
    public void handleDirectionInput() {
        // Disable steering in this state
    }

    @Override
    public void stopMoving() {
        // Intentionally do nothing
    }

    /**
     * Uses a fixed step by acceleration rather than lerp, unlike the Skid, Stop and Walk states.
     */
    @Override
    public float smoothVelocity(float targetSpeed) {
        return GeometryUtils.moveTowards(
                PlayerState.player.velocity.x,
                targetSpeed,
                acceleration
        );
    }

    @Override
    public void updateTargetSpeed() {
    }

    public PlayerState selectNextState() {
        // Ground contact goes to PlayerStateLand before gravity is looked at; when airborne with
        // normal gravity and neither type flag set, this returns null.
        if (PlayerState.player.isOnGround) {
            return PlayerStateLand.getInstance();
        }

        if (Player.isGravityInverted) {
            return MoveState.getInstance();
        }

        if (
                Episode1Controller.isFirstType ||
                Episode1Controller.isSecondType
        ) {
            return PlayerStateFall.getInstance();
        }

        return null;
    }
}
