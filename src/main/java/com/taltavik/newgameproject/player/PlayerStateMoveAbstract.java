/*
 * Base for states that move the player sideways: each update clears the target speed, sets it
 * again from any held direction, then eases velocity.x toward it and moves the position. update
 * always returns null, so these states never request a transition through it.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerInput;

// Base class for states that move the player horizontally.
// Handles input, acceleration, and velocity

public abstract class PlayerStateMoveAbstract extends PlayerState {
    public float acceleration = 0.05f;  // how fast the player speeds up / slows down
    public float moveSpeed;             // target speed the player is accelerating toward

    public boolean updating = false;
    @Override
    public void dispose() {
        if(updating) return;
        updating = true;

        super.dispose();
        
        updating = false;
    }

    // ----- Main update -----

    @Override
    public PlayerState update() {
        // Order matters: because moveSpeed is zeroed first, a frame without direction input eases
        // the velocity back toward zero.
        stopMovement();
        handleDirectionInput();
        applyMovement();
        return null;
    }

    public float computeVelocity(float targetSpeed) {
        if (targetSpeed == 0) {
            // A zero target uses approachZero, and any other target eases toward that value by
            // acceleration per call.
            return Utility.approachZero(player.velocity.x, acceleration);
        }
        return Utility.approach(player.velocity.x, targetSpeed, acceleration);
    }

    public void applyMovement() {
        player.velocity.x = computeVelocity(moveSpeed);
        // velocity.x is treated as a speed magnitude, and its sign comes from facingDirection,
        // e.g. velocity 2, facing -1 and scale 1 move x by -2.
        player.position.x += player.velocity.x * Player.facingDirection * Player.horizontalScale;
    }

    // ----- Input -----

    public void handleDirectionInput() {
        // If both slots are held, the first-slot check runs last and the player ends up facing
        // right.
        if (PlayerInput.isSecondSlotActive) {
            Player.facingRight = false;
            Player.facingDirection = -1;
            computeTargetSpeed();
        }
        if (PlayerInput.isFirstSlotActive) {
            Player.facingRight = true;
            Player.facingDirection = 1;
            computeTargetSpeed();
        }
    }

    public void computeTargetSpeed() {
        // An airborne player in an ad-free build gets 1.3 times the ground speed, e.g. a base
        // product of 4 becomes 5.2.
        if (!player.isOnGround && Game.adFreeBuild) {
            // faster while airborne
            moveSpeed = Player.moveSpeed * Utility.scale(Player.speedFactor) * 1.3f;
        } else {
            moveSpeed = Player.moveSpeed * Utility.scale(Player.speedFactor);
        }
    }

    // ----- Movement -----

    public void stopMovement() {
        moveSpeed = 0.0f;
    }
}
