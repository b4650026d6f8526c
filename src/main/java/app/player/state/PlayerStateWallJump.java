/*
 * Performs a wall jump (id 912) away from the swing target stored by setTarget: entry reads the
 * bone's scaled length for a side, sets a horizontal target speed of 6, an upward velocity of 10
 * and the facing, then leaves steering to smoothVelocity. The base direction, target speed and
 * stop handlers are emptied so input cannot change the jump, and nextState hands over to idle once
 * the player descends. update clears the target, so setTarget must run before each entry.
 */
package app.player.state;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.SwingObject;
import com.taltavik.newgameproject.player.Player;
import app.debug.DebugManager;

public class PlayerStateWallJump extends MoveState {
    public static SwingObject skeleton;
    public static Bone bone;
    public static PlayerStateWallJump instance;
    public boolean executing = false;

    public PlayerStateWallJump() {
        this.stateId = 912;
    }

    public static void releaseStatics() {
        if (skeleton != null) {
            skeleton._deallocateClass();
        }
        skeleton = null;
        bone = null;
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        skeleton = null;
        bone = null;
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerStateWallJump getInstance() {
        if (instance == null) {
            instance = new PlayerStateWallJump();
        }
        return instance;
    }

    public static void setTarget(SwingObject s, Bone b) {
        skeleton = s;
        bone = b;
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
    public void enter(int id) {
        // skeleton and bone must be set; the sign of the scaled length gives the direction, then
        // either controller type flag overrides the facing, the first type winning when both are
        // set.
        int direction = GeometryUtils.signOrPositive(skeleton.getScaledLength(bone));
        float velocityX = direction * 6;
        int facingX = Episode1Controller.isSecondType ? -1 : 0;
        if (Episode1Controller.isFirstType) {
            facingX = 1;
        }
        if (facingX == 0) {
            facingX = direction;
        }
        float velocityY = 10.0F;
        applyWallJump(velocityX, velocityY, facingX);
        DebugManager.logInfo("jumpVelX: " + velocityX);
        SoundBank.playSound(Constants.SOUND_JUMP);
    }

    @Override
    public void update() {
        skeleton = null;
        bone = null;
    }

    @Override
    public PlayerState nextState() {
        PlayerState state = super.nextState();
        return state != null ? state : fallIfDescending();
    }

    @Override
    public float smoothVelocity(float targetVelocity) {
        // Steps velocity.x toward targetSpeed by acceleration, which applyWallJump sets to 1.
        return GeometryUtils.moveTowards(player.velocity.x, targetVelocity, this.acceleration);
    }

    @Override
    public void handleDirectionInput() {
    }

    @Override
    public void updateTargetSpeed() {
    }

    @Override
    public void stopMoving() {
    }

    public PlayerState fallIfDescending() {
        // Switches to idle rather than a fall state as soon as y velocity turns positive.
        if (player.velocity.y > 0.0F) {
            return PlayerStateIdle.getInstance();
        }
        return null;
    }

    public final void applyWallJump(float velocityX, float velocityY, int direction) {
        player.animation.playAnimation(Constants.ANIM_AIR_JUMP_B, true, 1);
        // Only the magnitude is kept, so velocityX of -6 and 6 both give a target speed of 6; here
        // the side is kept only in facingDirection.
        this.targetSpeed = Math.abs(velocityX);
        player.velocity.y = -Math.abs(velocityY);
        Player.facingDirection = direction;
        Player.isFacingRight = direction == 1;
        this.acceleration = 1.0F;
    }
}
