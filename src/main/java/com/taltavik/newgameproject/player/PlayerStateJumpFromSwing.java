/*
 * Throws the player off a swing and holds a fixed arc until the upward speed runs out. A caller
 * stores the swing and its bone with setSwing. enter takes the sign of the swing's scaled length
 * as the launch side, lets a held direction slot override the facing, and launches with horizontal
 * speed 6 and upward speed 10. Steering, stopping and target-speed updates are disabled, and once
 * the y speed turns positive the state hands over to falling from the swing.
 */
package com.taltavik.newgameproject.player;

import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SwingObject;

public class PlayerStateJumpFromSwing extends PlayerStateMoveAbstract {
    /**
     * Set by setSwing before entry and read in enter. releaseResources deallocates it, while exit
     * and clearReferences only drop it.
     */
    public static SwingObject swing;
    public static Bone swingBone;
    public static PlayerStateJumpFromSwing instance;
    public boolean exiting = false;

    public PlayerStateJumpFromSwing() {
        stateId = 912;
    }

    public static void releaseResources() {
        if (swing != null) {
            swing._deallocateClass();
        }
        swing = null;

        swingBone = null;
        if (instance != null) {
            instance.dispose();
        }
        instance = null;

    }

    public static void clearReferences() {
        swing = null;
        swingBone = null;
        instance = null;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static PlayerStateJumpFromSwing getInstance() {
        if (instance == null) instance = new PlayerStateJumpFromSwing();
        return instance;
    }

    public static void setSwing(SwingObject swing, Bone swingBone) {
        PlayerStateJumpFromSwing.swing = swing;
        PlayerStateJumpFromSwing.swingBone = swingBone;
    }


    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        super.dispose();
        exiting = false;
    }


    @Override
    public void enter(int oldStateId) {
        int swingDirection = Utility.sign(swing.getScaledLength(swingBone));
        float jumpVelX = swingDirection * 6;
        float jumpVelY = 10;


        // The second slot gives -1, and the first slot gives 1 even when both are held; with
        // neither held, the facing follows the swing side.
        int direction = (PlayerInput.isSecondSlotActive ? -1 : 0);

        if (PlayerInput.isFirstSlotActive) {
            direction = 1;
        }
        launch(jumpVelX, jumpVelY, direction != 0 ? direction : swingDirection);
        Debug.log("jumpVelX: " + jumpVelX);
        SoundManager.playSound(Constants.SOUND_JUMP);
    }

    public final void launch(float jumpVelX, float jumpVelY, int direction) {
        player.animation.play(Constants.ANIM_DOUBLE_JUMP_2, true, 1);
        // moveSpeed takes only the magnitude, 6, and the y speed is forced upward to -10 whatever
        // the sign passed in.
        moveSpeed = Math.abs(jumpVelX);
        player.velocity.y = -Math.abs(jumpVelY);


        {
            Player.facingDirection = direction;
            Player.facingRight = (direction == 1) ? true : false;
        }
        // This is the lerp factor computeVelocity uses while the state is active.
        acceleration = 1;
    }

    @Override
    public void exit() {
        swing = null;
        swingBone = null;
    }

    @Override
    public PlayerState update() {
        PlayerState state = super.update();
        if (state != null) {
            return state;
        }
        return getNextState();
    }


    @Override
    public float computeVelocity(float direction) {
        // Horizontal speed is Utility.lerp from the current speed toward the direction, using the
        // acceleration of 1 set in launch.
        return Utility.lerp(player.velocity.x, direction, acceleration);
    }

    @Override
    public void handleDirectionInput() {
        // Disabled while jumping from a swing.
    }

    @Override
    public void stopMovement() {
        // Disabled while jumping from a swing.
    }

    @Override
    public void computeTargetSpeed() {
        // Disabled while jumping from a swing.
    }

    public PlayerState getNextState() {
        // Only the y speed decides the exit; ground contact is not checked here.
        if (player.velocity.y > 0) {
            return PlayerStateFallFromSwing.getInstance();
        }
        return null;
    }
}
