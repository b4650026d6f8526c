/*
 * Keeps the player riding an enemy. Each update first lets the inherited movement step pick a
 * state, and if it picks none, sets the player's y to the enemy's y less 50, zeroes vertical
 * velocity and calls the enemy's grabByPlayer. Horizontal speed comes from the enemy's
 * movementSpeed scaled by the cosine of the player's rotation. The enemy, the queued-jump flag and
 * the dismount animation id are static, so outside code sets them through setEnemy and the fields.
 * A queued jump switches to the jump state, and exit plays the dismount animation on the enemy
 * before clearing it.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;

public class PlayerStateRide extends PlayerStateMoveAbstract {
    /**
     * Static so setEnemy can fill it before the singleton runs. exit and computeTargetSpeed
     * dereference it without a check, so it has to be set while this state is active.
     */
    public static Enemy ridingEnemy = null;
    public static boolean jumpQueued = false;
    public static PlayerStateRide instance;
    /**
     * Animation id passed to the enemy's playAnimOnce on exit. It starts at 0, and clearReferences
     * puts it back to 0.
     */
    public static int dismountType = 0;

    /**
     * Constructor for PlayerStateRide.
     */
    public PlayerStateRide() {
        super();
        stateId = 908;
    }

    /**
     * Unlike clearReferences, this also deallocates the enemy object and leaves jumpQueued and
     * dismountType as they are.
     */
    public static void releaseResources() {
        if (ridingEnemy != null) {
            ridingEnemy._deallocateClass();
        }
        ridingEnemy = null;
    }

    public static void clearReferences() {
        ridingEnemy = null;
        jumpQueued = false;
        dismountType = 0;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns the singleton instance of this state.
     */
    public static PlayerStateRide getInstance() {
        if (instance == null) {
            instance = new PlayerStateRide();
        }
        return instance;
    }

    public static void setEnemy(GameObject enemy) {
        // The cast throws ClassCastException for any GameObject that is not an Enemy, and the
        // field is left unchanged.
        ridingEnemy = (Enemy) enemy;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void enter(int id) {
    }

    @Override
    public void exit() {
        ridingEnemy.playAnimOnce(dismountType);
        ridingEnemy = null;
        jumpQueued = false;
    }

    @Override
    public PlayerState update() {
        PlayerState baseState = super.update();
        // When the inherited step has already chosen a new state, the riding logic is skipped for
        // this frame.
        if (baseState != null) return baseState;

        if (ridingEnemy != null) {
            attachToEnemy();
        }
        return getJumpTransition();
    }

    @Override
    public void computeTargetSpeed() {
        // For example, movementSpeed 4 with rotation 0 gives velocity.x 4, because cos(0) is 1.
        player.velocity.x = ridingEnemy.movementSpeed * Utility.cos(player.rotation);
    }

    public PlayerState getJumpTransition() {
        if (jumpQueued) {
            return PlayerStateJump.getInstance();
        }
        return null;
    }

    /**
     * Snaps the player's position and vertical velocity to align with the enemy.
     */
    public final void attachToEnemy() {
        player.position.y = ridingEnemy.position.y - 50;
        player.velocity.y = 0;
        ridingEnemy.grabByPlayer();
    }
}
