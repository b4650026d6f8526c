/*
 * Drives the player's default movement state as a lazily created singleton. enter starts a 10-unit
 * cooldown, picks a start animation from the previous state id, and refills the glide bar when air
 * jumps are enabled. Each nextState zeroes vertical velocity, eases the shrink back under inverted
 * gravity and runs onStart. pickState then tests the transitions in priority order, returning null
 * to stay.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.EffectsManager;
import hud.GlideContainer;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class MoveState extends PlayerState {
    public static MoveState instance = null;
    public CooldownTimer timer;

    public MoveState() {
        this.stateId = 902;
    }

    public static void releaseStatics() {
        MoveState moveState = instance;
        if (moveState != null) {
            moveState.reset();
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
     * Creates the instance on first use; releaseStatics, clearStatics or resetInstance drop it so
     * the next call builds a fresh one.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new MoveState();
        }
        return instance;
    }

    private void applyShrink() {
        if (Player.isGravityInverted) {
            // Moves each shrink percent 10% toward zero. The int cast truncates, so 50 becomes 45
            // and 1 becomes 0, and a positive value drops by at least one per call.
            PlayerState.player.shrinkPercentX = (int) GeometryUtils.lerp(PlayerState.player.shrinkPercentX, 0.0f, 0.1f);
            PlayerState.player.shrinkPercentY = (int) GeometryUtils.lerp(PlayerState.player.shrinkPercentY, 0.0f, 0.1f);
        }
    }

    public boolean disposing = false;

    @Override
    public void reset() {
        // Guards against a nested reset while the timer is being disposed.
        if (disposing) return;
        disposing = true;

        if (timer != null) timer.dispose();
        timer = null;

        super.reset();

        disposing = false;

    }


    @Override
    public void enter(int i) {
        this.timer = new CooldownTimer(10.0f);
        this.timer.start();
        playAnimation(i);
        if (Player.airJumpEnabled) {
            GlideContainer.reloadFillBar();
        }
    }

    @Override
    public void update() {
        this.timer.stop();
    }

    @Override
    public PlayerState nextState() {
        PlayerState.player.velocity.y = 0.0f;
        applyShrink();
        PlayerState.onStart();

        return pickState();
    }

    public PlayerState pickState() {
        if (Player.isClimbing) {
            return PlayerStateSlide.getInstance();
        }
        // Crouch needs empty hands, an expired cooldown, normal gravity and not having landed;
        // climbing is checked earlier and wins over it.
        if (PlayerState.carriedObject == null && this.timer.tickAndCheckExpired() && !Player.isGravityInverted && !Player.isLanded) {
            return PlayerStateCrouch.getInstance();
        }
        if (Player.isBoosting && !Player.isGravityInverted) {
            return PlayerStateRun2.getInstance();
        }
        if (Player.isGravityInverted && (EffectsManager.isFirstType || EffectsManager.isSecondType)) {
            return ShrinkState.getInstance();
        }
        // With neither effect type active, the state holds on the ground or under inverted gravity
        // and otherwise falls.
        if (!EffectsManager.isFirstType && !EffectsManager.isSecondType) {
            if (PlayerState.player.isOnGround || Player.isGravityInverted) {
                return null;
            }
            return PlayerStateFall.getInstance();
        } else if (PlayerState.carriedObject != null) {
            // Flips facing when it points against the active type, with the first type toward
            // right and the second toward left. It keeps facingDirection's sign in step before
            // running.
            if ((EffectsManager.isFirstType && !Player.isFacingRight) || (EffectsManager.isSecondType && Player.isFacingRight)) {
                Player.isFacingRight = !Player.isFacingRight;
                Player.facingDirection = -Player.facingDirection;
            }
            return PlayerStateRun.getInstance();
        } else if (EffectsManager.isFirstType && !Player.isFacingRight) {
            return PlayerStateWalk.getInstance();
        } else {
            if (EffectsManager.isSecondType && Player.isFacingRight) {
                return PlayerStateWalk.getInstance();
            }
            if (Player.isSlowed) {
                return PlayerStateStop.getInstance();
            }
            return PlayerStateRun.getInstance();
        }
    }

    public final void playAnimation(int i) {
        // Carrying under normal gravity outranks every other choice. 915 as the previous state id
        // picks the entry variants, and a special pose already playing gets its own follow-up.
        if (!Player.isGravityInverted && PlayerState.carriedObject != null) {
            PlayerState.player.animation.setAnimation(Constants.MOVE_CARRYING_ANIMATION, false, -1);
        } else if (Player.isGravityInverted && i == 915) {
            PlayerState.player.animation.setAnimation(Constants.MOVE_INVERTED_ENTRY_ANIMATION, false, -1);
        } else if (Player.isGravityInverted) {
            PlayerState.player.animation.setAnimation(Constants.MOVE_INVERTED_ANIMATION, false, -1);
        } else if (PlayerState.player.animation.currentAnimation == Constants.SPECIAL_POSE_ANIMATION) {
            PlayerState.player.animation.setAnimation(Constants.MOVE_AFTER_SPECIAL_POSE_ANIMATION, false, -1);
        } else if (i == 915) {
            PlayerState.player.animation.setAnimation(Constants.MOVE_ENTRY_ANIMATION, false, -1);
        } else {
            PlayerState.player.animation.setAnimation(Constants.MOVE_ANIMATION, false, -1);
        }
    }
}
