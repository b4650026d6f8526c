/*
 * Moves the player along a launch path after a cannon fires. Entering clears the ground and
 * platform flags, marks a new path start as pending, speeds up the skeleton animation and plays
 * the launch sound. Each update first defers to the inherited shoot-path update, then cuts the
 * launch sound once the fly animation stops, then picks the next state. The cannon is held in the
 * static shootObject set through setCannon, and it must be a Cannon by the time resolveState runs,
 * because it is cast there.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateCannonShootPath extends PlayerStateObjectShootPath {
    public static PlayerStateCannonShootPath instance;

    public PlayerStateCannonShootPath() {
        stateId = 920;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static PlayerStateCannonShootPath getInstance() {
        if (instance == null)
            instance = new PlayerStateCannonShootPath();
        return instance;
    }

    public static void setCannon(GameObject cannon) {
        // This writes a static field, so the value is shared by the class rather than stored per
        // instance.
        shootObject = cannon;
    }

    @Override
    public void enter(int prevState) {
        super.enter(prevState);
        PlayerState.player.isOnPlatform = false;
        PlayerState.player.isOnGround = false;
        pathStartPending = true;
        PlayerState.player.animation.spineSkeleton.setTimeScale(1.3f);
        SoundManager.playSound(Constants.SOUND_CANNON_SHOOT);
    }

    @Override
    public PlayerState update() {
        PlayerState transition = super.update();
        if (transition != null) return transition;

        // The launch sound is cut as soon as the fly animation is no longer playing, as when the
        // hit animation plays.
        if (PlayerState.player.animation.animationId != Constants.SHOOT_PATH_FLY_ANIM && SoundManager.isSoundPlaying(Constants.SOUND_CANNON_SHOOT)) {
            SoundManager.stopSound(Constants.SOUND_CANNON_SHOOT);
        }

        return resolveState();
    }

    @Override
    public void applyMovement() {
        // Path following replaces normal movement. The direction-input and target-speed hooks
        // below are empty, so player input cannot steer the launch.
        followPath();
    }

    @Override
    public void handleDirectionInput() {}

    @Override
    public void computeTargetSpeed() {}

    public PlayerState resolveState() {
        // Stand is chosen only when the cannon's fire animation is over and both velocity
        // components are exactly zero; this check runs before the collision check. A collision
        // zeroes velocity and switches to Fall. Otherwise null keeps the flight going.
        if (!((Cannon) shootObject).isFireAnimationPlaying()) {
            if (PlayerState.player.velocity.y == 0 && PlayerState.player.velocity.x == 0)
                return PlayerStateStand.getInstance();
        }
        if (PlayerState.player.hasCollided) {
            PlayerState.player.velocity.x = 0;
            PlayerState.player.velocity.y = 0;
            return PlayerStateFall.getInstance();
        }
        return null;
    }
}
