/*
 * Base type for the player's state machine: each state implements enter, exit and update, where
 * update returns the next state, and in the subclasses here returns null to stay put. The player
 * and the carried object are static, so every state reads and changes the same two objects.
 * updateCarriedObject pins the carried object to the player's arm bone each frame, and
 * releaseCarriedObject notifies it and drops it.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;

public abstract class PlayerState {

    public static Player player;
    public static GameObject carriedObject;
    public int stateId;
    public boolean busy = false;

    /**
     * Deallocates both objects before clearing them, while clearReferences only drops the
     * references.
     */
    public static void releaseResources() {
        if (player != null) player._deallocateClass();
        player = null;
        if (carriedObject != null) carriedObject._deallocateClass();
        carriedObject = null;
    }

    public static void clearReferences() {
        player = null;
        carriedObject = null;
    }

    public abstract void enter(int direction);

    public abstract void exit();

    public abstract PlayerState update();

    public void onEvent(int id, float value, String msg) {}

    public void onAnimationEvent(int index) {}

    public void onStateChanged(PlayerState newState) {}

    public static void onExit()
    {
    }

    public static void releaseCarriedObject()
    {
        // The object is told it was released before the reference is cleared, so it can reset its
        // own carry state.
        if (carriedObject != null) carriedObject.onPlayerRelaease();
        carriedObject = null;
    }

    // Keeps the carried object attached to the player
    public static void updateCarriedObject()
    {
        // Returns early without a carried object or a positioned player, so callers can run it
        // every frame.
        if (carriedObject == null || player == null || player.position == null) return;

        carriedObject.playerIsCarrying = true;

        carriedObject.position.x = player.armBone.getWorldX();
        // The object hangs 40% of its collision height from the arm bone's y: a height of 50 puts
        // it 20 units away.
        carriedObject.position.y = player.armBone.getWorldY() - carriedObject.collision.getHeight() * 0.4f;

        carriedObject.velocity.y = 0;
        carriedObject.velocity.x = 0;

        if (carriedObject.animation.spineSkeleton != null)
        {
            carriedObject.animation.spineSkeleton.skeleton.getRootBone().setScale(carriedObject.scale);
            // The skeleton is flipped to match Player.facingRight, so the object turns with the
            // player.
            carriedObject.animation.spineSkeleton.skeleton.setFlipX(Player.facingRight);
        }

        if (carriedObject.animation != null) carriedObject.animation.update();
        if (carriedObject != null && carriedObject.collision != null)
        {
            carriedObject.collision.updateBounds();
        }
    }

    public void dispose() {
        if (busy) return;
        busy = false;
    }
}
