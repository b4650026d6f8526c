/*
 * Handles the fall after letting go of a swing. Enter plays the swing-release animation, and the
 * release animation event switches to the fall animation. Horizontal velocity keeps easing toward
 * the inherited target speed, while the hooks for direction input, target speed and stopping are
 * left empty, so input does not change speed in this state. After the parent update, resolveState
 * picks landing, standing in water, staying, or the normal fall.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;

public class PlayerStateFallFromSwing extends PlayerStateMoveAbstract {
    public static PlayerStateFallFromSwing instance;
    public boolean disposing = false;

    public PlayerStateFallFromSwing() {
        stateId = 919;
    }

    public static void releaseResources() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static PlayerStateFallFromSwing getInstance() {
        if (instance == null) {
            instance = new PlayerStateFallFromSwing();
        }
        return instance;
    }

    @Override
    public void dispose() {
        if (disposing)
            return;
        disposing = true;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onAnimationEvent(int eventIndex) {
        // Only the swing-release event index starts the fall animation. Other events are ignored.
        if(eventIndex == Constants.ANIM_SWING_RELEASE){
            PlayerState.player.animation.play(Constants.ANIM_FALL, false, -1);
        }
    }

    @Override
    public void enter(int fromState) {
        PlayerState.player.animation.play(Constants.ANIM_SWING_RELEASE, false, 1);
    }

    @Override
    public void exit() {

    }

    @Override
    public PlayerState update() {
        PlayerState transition = super.update();
        if (transition != null) {
            return transition;
        }
        return resolveState();
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // Velocity moves from its current x value toward the target, limited by the inherited
        // acceleration, so speed carried from the swing fades gradually.
        return Utility.moveTowards(PlayerState.player.velocity.x, targetSpeed, acceleration);
    }
    @Override
    public void handleDirectionInput() {

    }
    @Override
    public void computeTargetSpeed() {}
    @Override
    public void stopMovement() {}


    public PlayerState resolveState() {
        // The checks run in order: ground leads to Land, water leads to Stand, no slot input
        // returns null to stay here, and any active slot switches to the normal Fall state.
        if (PlayerState.player.isOnGround) {
            return PlayerStateLand.getInstance();
        } else if (Player.inWater) {
            return PlayerStateStand.getInstance();
        } else if (!(PlayerInput.isFirstSlotActive || PlayerInput.isSecondSlotActive)) {
            return null;
        }
        return PlayerStateFall.getInstance();
    }


}
