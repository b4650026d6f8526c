/*
 * Flies the player out of a cannon under steering input. enter turns the cannon's angle and fire
 * velocity into a horizontal speed and a vertical velocity, puts the player at the cannon tip and
 * may start a timer that holds off gravity. Each update adds steering, moves the player scaled by
 * speedMultiplier and applies gravity once the timer is gone, ending in PlayerStateDie at 0 HP or
 * PlayerStateLand on the ground. A hit sets hurt, which freezes this movement until the hurt
 * animation's event arrives.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;

public class PlayerStateCannonShootInput extends PlayerState {

    public static PlayerStateCannonShootInput instance;
    public static Cannon cannon;
    /**
     * Reset to 0.2 by both exit and clearReferences.
     */
    public static float shootSpeedFactor = 0.2f;
    /**
     * Horizontal motion is kept here rather than in player.velocity.x; only the vertical part uses
     * the player's velocity.
     */
    public float horizontalSpeed;
    public FrameTimer launchTimer;
    public boolean hurt;
    /**
     * Scales movement, gravity and steering; it drops back to 1 once the player starts falling.
     */
    public float speedMultiplier = 1f;
    public boolean disposing = false;

    public PlayerStateCannonShootInput() {
        super.stateId = 923;
    }

    public static void releaseResources() {
        if (cannon != null) cannon._deallocateClass();
        cannon = null;
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearReferences() {
        shootSpeedFactor = 0.2f;
        cannon = null;
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerStateCannonShootInput getInstance() {
        if (instance == null) instance = new PlayerStateCannonShootInput();
        return instance;
    }

    public static void setCannon(Cannon cannonObject)
    {
        cannon = cannonObject;
    }

    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;

        // Releases the timer's lock before dropping it; the disposing flag turns a nested call
        // into a no-op.
        if (launchTimer != null) launchTimer.releaseLock();
        launchTimer = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void onAnimationEvent(int index) {
        // Clears hurt when the hurt animation's event arrives, which lets update move the player
        // again.
        if (index == Constants.hurtAnimation) {
            hurt = false;
            player.animation.play(Constants.cannonFlyAnimation, false, -1);
        }
    }

    public void onHit(GameObject enemy) {
        hurt = true;
        player.animation.play(Constants.hurtAnimation, false, 1);
        // A null enemy still plays the hurt animation but deals no damage; HP is then clamped at
        // 0, and the hurt sound plays only while the player survives.
        if (enemy != null) player.HP -= enemy.damage;
        player.HP = player.HP < 0 ? 0 : player.HP;
        if (player.HP > 0) {
            SoundManager.playSound(Constants.hurtSound);
        }
    }

    @Override
    public void enter(int param) {
        player.isHidden = false;
        player.isOnGround = false;

        // Java's % keeps the sign, so -30 stays -30 while 390 becomes 30.
        float angle = cannon.getCurrentAngle() % 360f;
        float speed = cannon.getFireVelocity();
        Point spawnPoint = cannon.getTipPosition();

        speedMultiplier = cannon.getSpeedMultiplier();

        launchTimer = null;
        float gravityDisableDuration = cannon.getGravityOffDuration();

        // A duration of 0 means no timer, so gravity applies from the first update.
        if (gravityDisableDuration != 0) {
            launchTimer = new FrameTimer(gravityDisableDuration);
            launchTimer.start();
        }

        float cosA = Utility.cos(angle);
        // Negating the sine makes a positive sine give negative, upward velocity, since update
        // adds positive values to velocity.y as gravity.
        float sinA = -Utility.sin(angle);

        horizontalSpeed = cosA * speed;
        player.velocity.y = sinA * speed;

        player.animation.spineSkeleton.setTimeScale(1.3f);
        player.animation.play(Constants.cannonFlyAnimation, true, -1);

        SoundManager.playSound(Constants.cannonFlySound);
        Player.flyingFromCannon = true;

        // The position is moved to the tip after the velocity is set; until then the player is
        // still at the cannon's position from PlayerStateCannonInside.
        player.position.x = spawnPoint.x;
        player.position.y = spawnPoint.y;
    }

    @Override
    public void exit() {
        SoundManager.stopSound(Constants.cannonFlySound);

        hurt = false;
        Player.flyingFromCannon = false;
        shootSpeedFactor = 0.2f;
        player.animation.spineSkeleton.setTimeScale(1);
    }

    @Override
    public void onStateChanged(PlayerState newState) {
        // Acts only while an exit is pending and the new state is not a cannon again (id 922).
        // Water levels request form 2 and leave the flag set; elsewhere form 1 is requested with
        // exitParam and the flag is cleared, but only while HP is above 0.
        if (PlayerStateCannonInside.cannonExitPending && newState.stateId != 922) {
            if (LevelInfo.levelType == LevelType.Water) {
                ViewGameplay.requestForm(2);
            } else if (Player.getPlayer().HP > 0) {
                ViewGameplay.requestFormWithHp(1, PlayerStateCannonInside.exitParam);
                PlayerStateCannonInside.cannonExitPending = false;
            }
        }
    }

    @Override
    public PlayerState update() {
        if (!hurt) {
            applyInputSpeed();

            // A horizontal speed of 6 with a multiplier of 1.5 moves the player 9 units this
            // frame.
            player.position.x += horizontalSpeed * speedMultiplier;
            player.position.y += player.velocity.y * speedMultiplier;

            if (launchTimer != null) {
                // When the timer reports done, it is dropped and gravity starts on the next
                // update.
                if (launchTimer.tick()) launchTimer = null;
            } else {
                // Gravity adds 0.5 × speedMultiplier per update, capped at Player.maxFallSpeed.
                player.velocity.y += 0.5f * speedMultiplier;
                if (player.velocity.y > (Player.maxFallSpeed * 1.0f)) player.velocity.y = (Player.maxFallSpeed * 1.0f);
            }

            // Once the player moves downward, the launch boost ends and movement returns to normal
            // scale.
            if (player.velocity.y > 0) speedMultiplier = 1;

            Player.facingDirection = Utility.sign(horizontalSpeed);
        }

        // Stops the flight sound once another animation, such as the hurt one, has taken over.
        if (player.animation.animationId != Constants.cannonFlyAnimation && SoundManager.isSoundPlaying(Constants.cannonFlySound)) {
            SoundManager.stopSound(Constants.cannonFlySound);
        }

        return nextStateOnGround();
    }

    public PlayerState nextStateOnGround() {
        // Death is checked before landing, so reaching the ground at 0 HP goes to PlayerStateDie.
        if (player.HP <= 0) {
            return PlayerStateDie.getInstance();
        }

        if (player.isOnGround) {
            return PlayerStateLand.getInstance();
        }

        return null;
    }

    /**
     * Each held slot changes the speed by 0.5 × speedMultiplier per update, clamped to
     * ±Player.moveLimit: with a multiplier of 1, a speed of 3 becomes 3.5 under the first slot.
     * Holding both cancels out unless one side was clamped.
     */
    public final void applyInputSpeed() {
        if (PlayerInput.isFirstSlotActive) {
            horizontalSpeed += speedMultiplier * 0.5f;
            if (horizontalSpeed > Player.moveLimit) horizontalSpeed = Player.moveLimit;
        }

        if (PlayerInput.isSecondSlotActive) {
            horizontalSpeed -= speedMultiplier * 0.5f;
            if (horizontalSpeed < -Player.moveLimit) horizontalSpeed = -Player.moveLimit;
        }
    }
}
