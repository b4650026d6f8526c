/*
 * Runs horizontal ground movement for player states. Each nextState call first zeroes targetSpeed,
 * then lets direction input set it again, then eases velocity.x toward it and moves position.x.
 * Because of that order, the player only keeps speed on frames where a direction flag is set.
 * Subclasses change the movement by overriding the three step methods.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.player.Player;

public abstract  class BaseState extends PlayerState{
    public float acceleration = 0.05f;
    public float targetSpeed;
    public boolean resetting = false;
    /**
     * The resetting flag stops this method from running again while super.reset is still in
     * progress. It is cleared afterwards so a later reset runs normally.
     */
    public void reset() {
        if (resetting) return; // prevent infinite recursion
        resetting = true;
        super.reset();
        resetting = false;
    }
    public PlayerState nextState()
    {
        // targetSpeed must be cleared before the input check, so that releasing both directions
        // lets velocity decay. nextState never returns a state here, so this base class never
        // causes a transition itself.
        stopMoving();
        handleDirectionInput();
        applyVelocity();
        return null;
    }

    public float smoothVelocity(final float targetSpeed) {
        // A zero target takes the dead-zone path, which shrinks velocity.x by the acceleration
        // factor. Any other target is approached by lerp with the same factor.
        if (targetSpeed == 0.0f) {
            return GeometryUtils.applyDeadZone(PlayerState.player.velocity.x, acceleration);
        }
        return GeometryUtils.lerp(PlayerState.player.velocity.x, targetSpeed, acceleration);
    }
    public void applyVelocity() {
        PlayerState.player.velocity.x = smoothVelocity(targetSpeed);
        // velocity.x holds a magnitude, and the sign comes from facingDirection (±1) times
        // horizontalScale.
        PlayerState.player.position.x += PlayerState.player.velocity.x * Player.facingDirection * Player.horizontalScale;
    }
    public void handleDirectionInput() {
        if (Episode1Controller.isSecondType) {
            Player.isFacingRight = false;
            Player.facingDirection = -1;
            updateTargetSpeed();
        }
        // If both flags are set, this block runs last, so the player ends up facing right with
        // facingDirection 1.
        if (Episode1Controller.isFirstType)
        {
            Player.isFacingRight = true;
            Player.facingDirection = 1;
            updateTargetSpeed();
        }
    }
    public void stopMoving() {
        targetSpeed = 0;
    }

    public void updateTargetSpeed() {

        // Apply bonus pack speed or cosDeg speed
        if (!PlayerState.player.isOnGround && GameController.bonusPackActive) {
            targetSpeed = Player.groundCheckCount * GeometryUtils.cosDeg(PlayerState.player.groundAngle) * 1.3f;
        } else {
            targetSpeed = Player.groundCheckCount * GeometryUtils.cosDeg(PlayerState.player.groundAngle);
        }
    }
}
