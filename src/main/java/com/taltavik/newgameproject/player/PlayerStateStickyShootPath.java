/*
 * Carries the player along a path after a spring fires. The spring is stored in the inherited
 * static shootObject through setSpring. Each update, after the inherited step, checks the spring's
 * shootPlayer flag and, when it is set, starts the spring's jump-over and sets pathStartPending.
 * applyMovement then follows the path. Direction input and target speed are disabled. The state
 * ends in death when HP reaches 0, and otherwise in the stand state once the spring is out of
 * jump-over and the player has stopped or landed.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Spring;

public class PlayerStateStickyShootPath extends PlayerStateObjectShootPath {

    public static PlayerStateStickyShootPath instance;

    public static void clearInstance() {
        instance = null;
    }

    public static void setSpring(Spring spring) {
        // getNextState and launchFromSpring cast shootObject to Spring, so only a Spring should be
        // stored here.
        shootObject = spring;
    }

    public PlayerStateStickyShootPath() {
        super();
        stateId = 921;
    }

    /**
     * Returns the singleton instance of this state.
     */
    public static PlayerStateStickyShootPath getInstance() {
        if (instance == null) {
            instance = new PlayerStateStickyShootPath();
        }
        return instance;
    }

    @Override
    public PlayerState update() {
        PlayerState superState = super.update();
        if (superState != null) return superState;

        launchFromSpring();

        return getNextState();
    }

    @Override
    public void applyMovement() {
        // Until the spring fires, the player does not move.
        if (pathStartPending) {
            followPath();
        }
    }

    @Override
    public void handleDirectionInput() {

    }

    @Override
    public void computeTargetSpeed() {
    }

    /**
     * Returns the next state once the player has come to rest or landed.
     */
    public PlayerState getNextState() {
        if (player.HP <= 0) {
            return PlayerStateDie.getInstance();
        }
        // Stays while airborne and either the spring is in jump-over or any velocity remains. For
        // example, a grounded player returns to stand even while still moving.
        if ((((Spring) shootObject).isInJumpOverState() || player.velocity.y != 0 || player.velocity.x != 0) && !player.isOnGround) {
            return null;
        }
        return PlayerStateStand.getInstance();
    }

    /**
     * Starts following the path once the spring shoots the player.
     */
    public final void launchFromSpring() {
        GameObject shootPathObject = shootObject;
        if (shootPathObject.shootPlayer) {
            // Clearing isOnGround makes the airborne check in getNextState, later in the same
            // update, keep the state instead of returning to stand.
            player.isOnGround = false;
            // Resetting the flag makes each shot start the path only once.
            shootPathObject.shootPlayer = false;
            pathStartPending = true;
            ((Spring) shootPathObject).startJumpOver();
        }
    }
}
