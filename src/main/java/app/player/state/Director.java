/*
 * Player state driven by the absolute boost speed |Player.boostVelocity|. At 8 or above the player
 * is still sliding and brakes or turns; below 8 the state counts as stopped and shows idle or turn
 * animations. enter picks the starting mode, and handleDirectionInput and stopMoving set
 * targetSpeed. nextState runs once per step: it eases targetSpeed2, adjusts Player.timeScale,
 * picks an animation and refreshes stopped. It then returns fall, walk or run, or null while
 * Player.isBoosting.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class Director extends BaseState {

    /**
     * Created lazily by getInstance. releaseStatics calls reset() on it before dropping it, while
     * clearStatics and resetState drop it without a reset, so the next getInstance builds a fresh
     * object.
     */
    public static Director instance = null;

    public Director(){
        stateId = 924;
    }

    public static void releaseStatics() {
        if (instance != null) instance.reset();
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }

    /**
     * True while |boostVelocity| is under 8, as set by enter and updateStopped. It selects idle or
     * turn animations over braking, the slower 0.05 smoothing weight, and a zero target in
     * stopMoving.
     */
    public boolean stopped;
    public float targetSpeed2, lastSpeed;
    // Set when the player pushes against the facing direction while stopped; leads to the walk state.
    public boolean forceExit;
    // Guards reset() against re-entrant calls.
    public boolean inUpdate = false;


    private void adjustSpeed() {

        // Below 5 the time scale is set to 1.8 outright. Otherwise it is blended toward 3 with
        // weight 0.5 when |boostVelocity| exceeds 10, or toward 2.4 with weight 0.2 between 8 and
        // 10. At 8 or less it is left unchanged.
        if (targetSpeed2 < 5f) {
            Player.timeScale = 1.8f;
            return;
        }

        if (Math.abs(Player.boostVelocity) > 10f) {
            Player.timeScale = GeometryUtils.lerp(Player.timeScale, 3f, 0.5f);
        } else if (Math.abs(Player.boostVelocity) > 8f) {
            Player.timeScale = GeometryUtils.lerp(Player.timeScale, 2.4f, 0.2f);
        }
    }

    public static void resetState() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new Director();
        }
        return instance;
    }

    public final void updateAnimation() {
        if (forceExit) return;

        // While still sliding, with no direction held or with the pressing-against check true, the
        // brake plays and facing follows the boost sign. For example, boostVelocity −9 faces left.
        if (!stopped && (isNoInput() || isPressingAgainstSpeed())) {
            state.player.animation.play(Constants.PLAYER_BRAKE, false, -1);

            if (Player.boostVelocity > 0) {
                Player.isFacingRight = true;
                Player.facingDirection = 1;
            } else {
                Player.isFacingRight = false;
                Player.facingDirection = -1;
            }
            return;
        }

        if (stopped && state.player.velocity.x == 0f && !Episode1Controller.isSecondType && !Episode1Controller.isFirstType) {
            if (state.carriedObject == null) state.player.animation.play(Constants.PLAYER_IDLE, false, -1);
            else state.player.animation.play(Constants.PLAYER_IDLE_CARRY, false, -1);
        } else if (stopped && (Episode1Controller.isSecondType || Episode1Controller.isFirstType)) {
            playTurnAnimation();
        }
    }

    public final void playTurnAnimation() {
        if (state.carriedObject == null) state.player.animation.play(Constants.PLAYER_TURN, false, -1);
        else state.player.animation.play(Constants.PLAYER_TURN_CARRY, false, -1);
    }

    public final void approachSpeed(float v) {
        targetSpeed2 = GeometryUtils.lerp(targetSpeed2, v, 0.05f);
    }

    @Override
    public void reset() {
        // inUpdate is raised around super.reset() so that a reset reached again from inside it
        // returns at once instead of recursing.
        if (inUpdate) return;

        inUpdate = true;

        super.reset();

        inUpdate = false;
    }

    @Override
    public void enter(int from) {
        forceExit = false;
        // Under 8 the state starts stopped and plays the turn only if horizontal velocity is
        // nonzero. Otherwise the entry speed is kept in lastSpeed before facing and the brake or
        // turn animation are set.
        if (Math.abs(Player.boostVelocity) < 8f) {
            stopped = true;
            if (state.player.velocity.x != 0f) playTurnAnimation();
            return;
        }

        lastSpeed = Player.boostVelocity;

        faceInput();
        playStopAnimation();
    }

    @Override
    public void update() {
        stopped = false;
        Player.timeScale = 1f;
        targetSpeed2 = 0f;
        lastSpeed = 0f;
        PlayerStateManager.cooldownTimer.resetStatics();
    }

    @Override
    public PlayerState nextState() {
        // A non-null result from the base class wins. The steps run in this order, so
        // updateAnimation still sees the previous step's stopped value, and updateStopped may
        // clear forceExit before chooseNextState reads it.
        PlayerState reset = super.nextState();
        if (reset != null) return reset;

        approachSpeed(lastSpeed);
        state.onStart();
        adjustSpeed();
        updateAnimation();
        updateStopped();

        return chooseNextState();
    }

    @Override
    public float smoothVelocity(float target) {
        float value;
        if (stopped) value = 0.05f;
        else value = 0.40f;

        if (target == 0f) return GeometryUtils.applyDeadZone(state.player.velocity.x, value);
        else return GeometryUtils.lerp(state.player.velocity.x, target, value);
    }

    @Override
    public void applyVelocity() {
        // velocity.x is treated as a magnitude and the sign comes from facingDirection. For
        // example, velocity 4, horizontalScale 1 and facing −1 move position.x by −4.
        state.player.velocity.x = smoothVelocity(targetSpeed);
        state.player.position.x += state.player.velocity.x * Player.horizontalScale * Player.facingDirection;
    }

    @Override
    public void handleDirectionInput() {
        // Pressing against the facing side while stopped and empty-handed only flags forceExit, so
        // chooseNextState returns the walk state.
        if (stopped && (Episode1Controller.isSecondType && Player.isFacingRight || (Episode1Controller.isFirstType && !Player.isFacingRight)) && state.carriedObject == null) {
            forceExit = true;
            return;
        }

        if (Episode1Controller.isSecondType) {
            Player.isFacingRight = false;
            Player.facingDirection = -1;

            // The isSecondType press faces left, so with a positive boost it is a reversal: the
            // turn plays and targetSpeed2 takes Player.boostTime. Otherwise the current speed is
            // kept as lastSpeed. The isFirstType branch mirrors this for the right.
            if (Player.boostVelocity > 0) {
                playTurnAnimation();
                targetSpeed2 = Player.boostTime;
            } else {
                lastSpeed = Math.abs(Player.boostVelocity);
            }
            targetSpeed = targetSpeed2;
        }
        if (Episode1Controller.isFirstType) {
            Player.isFacingRight = true;
            Player.facingDirection = 1;

            if (Player.boostVelocity < 0) {
                playTurnAnimation();
                targetSpeed2 = Player.boostTime;
            } else {
                lastSpeed = Math.abs(Player.boostVelocity);
            }
            targetSpeed = targetSpeed2;
        }
    }

    @Override
    public void stopMoving() {
        if (!stopped) {
            lastSpeed = Math.abs(Player.boostVelocity);
            targetSpeed = targetSpeed2;
        } else {
            targetSpeed = 0f;
        }
    }

    public final void updateStopped() {
        if (Math.abs(Player.boostVelocity) < 8f) {
            stopped = true;
        } else {
            stopped = false;
            forceExit = false;
        }
    }

    public PlayerState chooseNextState() {
        // Checks run in priority order: airborne goes to fall even when forceExit is set, and
        // forceExit beats boosting.
        if (!state.player.isOnGround) return PlayerStateFall.getInstance();
        if (forceExit) return PlayerStateWalk.getInstance();
        if (Player.isBoosting) return null;

        return PlayerStateRun.getInstance();
    }

    public final void faceInput() {
        if (Episode1Controller.isSecondType || Episode1Controller.isFirstType || stopped) return;
        if (Player.boostVelocity > 0) {
            Player.isFacingRight = true;
            Player.facingDirection = 1;
        } else {
            Player.isFacingRight = false;
            Player.facingDirection = -1;
        }
    }

    public final boolean isPressingAgainstSpeed() {
        return Player.boostVelocity > 0 && Episode1Controller.isFirstType || Player.boostVelocity < 0 && Episode1Controller.isSecondType;
    }

    public final boolean isNoInput() {
        return !Episode1Controller.isFirstType && !Episode1Controller.isSecondType;
    }

    public final void playStopAnimation() {
        if (Episode1Controller.isSecondType && Player.isFacingRight || (Episode1Controller.isFirstType && !Player.isFacingRight)) {
            playTurnAnimation();
        } else if ((Episode1Controller.isSecondType && Player.boostVelocity > 0) || (Episode1Controller.isFirstType && Player.boostVelocity < 0)) {
            playTurnAnimation();
        } else {
            state.player.animation.play(Constants.PLAYER_BRAKE, false, -1);
        }
    }
}
