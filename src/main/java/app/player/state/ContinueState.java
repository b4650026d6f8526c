/*
 * Plays the continue animation and returns control to MoveState after a short cooldown, or as soon
 * as damage arrives. enter sizes the cooldown from the PlayerStateRun stage flags, starts it and
 * the animation, and then clears those flags. nextState asks the base class first and falls back
 * to pickState. update resets finished each frame, so damage causes the switch only if nextState
 * runs between onDamage and the next update.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;

public class ContinueState extends BaseState {
    public static ContinueState instance = null;
    public boolean finished;
    public CooldownTimer timer;

    public ContinueState() {
        this.stateId = 917;
    }

    public static void releaseStatics() {
        ContinueState continueState = instance;
        if (continueState != null) {
            continueState.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Stage three is checked first, so with both flags set the 0.5 cooldown wins; with neither set
     * it is 0.1.
     */
    private void setupTimer() {
        if (PlayerStateRun.stageThreeReached) {
            this.timer = new CooldownTimer(0.5f);
        } else if (PlayerStateRun.stageTwoReached) {
            this.timer = new CooldownTimer(0.3f);
        } else {
            this.timer = new CooldownTimer(0.1f);
        }
        this.timer.start();
    }

    @Override
    public void onDamage(int i) {
        this.finished = true;
    }

    public boolean disposing = false;

    @Override
    public void reset() {
        // The disposing flag makes a nested reset during disposal return at once instead of
        // disposing the timer twice.
        if (disposing) return;
        disposing = true;

        if (timer != null) timer.dispose();
        timer = null;

        super.reset();

        disposing = false;

    }

    @Override
    public void enter(int i) {
        setupTimer();
        PlayerState.player.animation.setAnimation(Constants.CONTINUE_ANIMATION, false, 1);
        // Must come after setupTimer, which reads the stage flags that this clears.
        PlayerStateRun.clearStageFlags();
    }

    @Override
    public void update() {
        this.finished = false;
    }

    @Override
    public PlayerState nextState() {
        PlayerState nextState = super.nextState();
        if (nextState != null) {
            return nextState;
        }
        return pickState();
    }


    @Override
    public float smoothVelocity(float f) {
        this.acceleration = 0.03f;
        // With a zero target, horizontal velocity passes through a 0.03 dead zone. Otherwise it
        // moves 3% of the way toward f.
        if (f == 0.0f) {
            return GeometryUtils.applyDeadZone(PlayerState.player.velocity.x, 0.03f);
        }
        return GeometryUtils.lerp(PlayerState.player.velocity.x, f, 0.03f);
    }

    public PlayerState pickState() {
        if (this.finished) {
            return MoveState.getInstance();
        }
        // Only reached when no damage was flagged; null keeps this state until the timer expires.
        if (this.timer.tickAndCheckExpired()) {
            return MoveState.getInstance();
        }
        return null;
    }
}
