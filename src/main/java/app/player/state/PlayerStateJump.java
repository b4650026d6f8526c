/*
 * Drives the jump state (id 903): on entry it picks a carry, air or ground jump animation and,
 * unless a standing start was chosen, sets the upward velocity at once, with negative y meaning
 * up. A standing start leaves grounded set and waits for the animation event, which applies the
 * launch velocity and clears grounded; until then nextStateAfterJump returns null. Afterwards the
 * state moves to falling, standing or stays, depending on vertical velocity, inverted gravity and
 * the current animation. Static flags such as highJump and lowGravity are consumed on entry and
 * cleared by update.
 */
package app.player.state;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;
import app.util.PlatformService;

public class PlayerStateJump extends MoveState {
    /**
     * Launch speed, applied as -jumpForce; resetJumpForce and boostJumpForce switch it between 12
     * and 16.
     */
    public static int jumpForce = 12;
    public static boolean highJump;
    public static boolean lowGravity;
    public static PlayerStateJump instance;

    public boolean grounded;
    public boolean executing = false;
    public float savedSpeed;

    public PlayerStateJump() {
        this.stateId = 903;
    }

    public static void releaseStatics() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    /**
     * Unlike the other clear methods, this leaves instance and jumpForce untouched.
     */
    public static void clearStatics() {
        highJump = false;
        lowGravity = false;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void resetJumpForce() {
        jumpForce = 12;
    }

    public static void boostJumpForce() {
        jumpForce = 16;
    }

    public static float calcAirSpeed() {
        // Maps vertical velocity linearly from -16 at -jumpForce to -12 at 0; with jumpForce 12
        // and velocity.y -6 it gives -16 + 6/12*4 = -14.
        float max = -jumpForce;
        return -16.0F + (player.velocity.y - max) / (0.0F - max) * 4.0F;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateJump();
        }
        return instance;
    }

    @Override
    public void reset() {
        // Guards against the base reset calling back into this one
        if (!this.executing) {
            this.executing = true;
            super.reset();
            this.executing = false;
        }
    }

    @Override
    public void onEvent(int id, float x, String y) {
        if (player.animation.current != Constants.ANIM_JUMP_START_A && player.animation.current != Constants.ANIM_JUMP_START_B) {
            return;
        }

        SoundBank.playSound(Constants.SOUND_JUMP);
        player.airJumpCount = 1;
        player.isOnGround = false;
        // slopeAngle is added to the launch speed and kept in savedSpeed for later air jumps.
        player.velocity.y = -jumpForce + player.slopeAngle;
        this.savedSpeed = player.slopeAngle;
        this.grounded = false;
    }

    @Override
    public void enter(int id) {
        if (lowGravity) {
            this.acceleration = 0.01F;
        } else {
            this.acceleration = 0.05F;
        }

        // 925 is the slide state's id; the time and horizontal scales it slows are restored to 1
        // here.
        if (id == 925) {
            Player.timeScale = 1.0F;
            Player.horizontalScale = 1.0F;
            player.airJumpCount = 1;
        }

        playJumpAnimation();

        // Every non-standing jump sets its velocity here; an air jump while descending (velocity.y
        // > 0) gets the full -jumpForce, otherwise the eased calcAirSpeed value, and both add
        // savedSpeed, which the carry and air-jump paths leave at its last value.
        if (player.animation.current != Constants.ANIM_JUMP_START_A && player.animation.current != Constants.ANIM_JUMP_START_B) {
            player.isOnGround = false;

            if (player.airJumpCount > 1) {
                float jumpSpeed = player.velocity.y > 0.0F ? -jumpForce : calcAirSpeed();
                player.velocity.y = jumpSpeed + this.savedSpeed;
            } else {
                player.velocity.y = -jumpForce + this.savedSpeed;
            }
        }

        // highJump overrides every velocity set above; it also forces the running animation, so no
        // later launch event replaces it.
        if (highJump) {
            player.velocity.y = -16.0F;
        }
    }

    @Override
    public void update() {
        highJump = false;
        this.grounded = false;
        player.shrinkPercentX = 0;
        player.shrinkPercentY = 0;
        lowGravity = false;
    }

    @Override
    public PlayerState nextState() {
        PlayerState state = super.nextState();
        if (state != null) {
            return state;
        }

        PlayerState.onStart();
        return nextStateAfterJump();
    }

    public PlayerState nextStateAfterJump() {
        // grounded still set means a standing start is waiting for its launch event.
        if (this.grounded) {
            return null;
        }

        // Positive y is descending: without inverted gravity this becomes a fast fall, with it a
        // stop only when there is no horizontal speed.
        if (player.velocity.y > 0.0F) {
            if (!Player.isGravityInverted) {
                PlayerStateFall.isFastFalling = true;
                return PlayerStateFall.getInstance();
            }

            if (player.velocity.x == 0.0F) {
                return PlayerStateStand.getInstance();
            }
        } else if (Player.isGravityInverted || !player.isOnGround) {
            if (player.animation.current == Constants.ANIM_JUMP_TOP && !Player.isGravityInverted) {
                return PlayerStateFall.getInstance();
            }
        } else {
            return PlayerStateStand.getInstance();
        }

        return null;
    }

    public final void spawnJumpDust() {
        int effectId = VFX.JUMP_DUST;
        VFX.playVFX(effectId, player.position.x, player.position.y + player.collision.getHeight() / 2.0F, 1, player, false);
    }

    public final void playJumpAnimation() {
        if (carriedObject != null) {
            SoundBank.playSound(Constants.SOUND_JUMP);
            player.animation.playAnimation(Constants.ANIM_JUMP_CARRY, true, -1);
            spawnJumpDust();
            return;
        }

        if (player.airJumpCount > 1) {
            SoundBank.playSound(Constants.SOUND_AIR_JUMP);
            if (PlatformService.randomInt(2) == 0) {
                player.animation.playAnimation(Constants.ANIM_AIR_JUMP_A, true, 1);
            } else {
                player.animation.playAnimation(Constants.ANIM_AIR_JUMP_B, true, -1);
            }
            return;
        }

        player.isPendingLanding = true;
        player.jumpBufferTimer.start();
        this.savedSpeed = player.slopeAngle;

        if (player.velocity.x != 0.0F || highJump || !player.isOnGround) {
            SoundBank.playSound(Constants.SOUND_JUMP);
            player.animation.playAnimation(Constants.ANIM_JUMP_RUNNING, true, 1);
            spawnJumpDust();
            return;
        }

        // Standing jump: velocity is applied later by the animation event
        this.grounded = true;

        if (PlatformService.randomInt(2) == 0) {
            player.animation.playAnimation(Constants.ANIM_JUMP_START_A, true, 1);
        } else {
            player.animation.playAnimation(Constants.ANIM_JUMP_START_B, true, 1);
        }

        spawnJumpDust();
    }
}
