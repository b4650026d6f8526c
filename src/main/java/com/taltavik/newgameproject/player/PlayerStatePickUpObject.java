/*
 * Pick-up state: enter clears the flags, plays the pick-up animation and caches the skeleton's
 * "pickedUpObject" bone on the player. The object staged in pendingPickUp by
 * PlayerStateManager.startPickUp becomes carriedObject when the animation fires a keyframe event.
 * When the pick-up animation ends, a held direction leads to walk and otherwise the state leads to
 * stand.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;

public class PlayerStatePickUpObject extends PlayerState {
    public boolean walkRequested;
    public boolean pickUpDone;
    public static PlayerStatePickUpObject instance;
    public static GameObject pendingPickUp;

    public PlayerStatePickUpObject() {
        stateId = 907;
    }

    public static void releaseResources() {
        if (pendingPickUp != null) pendingPickUp._deallocateClass();
        pendingPickUp = null;

        if (instance != null) instance.dispose();
        instance = null;
    }

    /**
     * Only the staged object is dropped, and the singleton instance is kept.
     */
    public static void clearReferences() {
        pendingPickUp = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerStatePickUpObject getInstance() {
        if (instance == null) instance = new PlayerStatePickUpObject();
        return instance;
    }

    // Called by state manager before entering — tells us what object to pick up
    public static void setPendingPickUp(GameObject obj) {
        pendingPickUp = obj;
    }

    public boolean updating = false;
    @Override
    public void dispose() {
        if(updating) return;
        updating = true;

        super.dispose();
        updating = false;
    }

    // ----- Animation Events -----

    @Override
    public void onAnimationEvent(int id) {
        if (id == Constants.PICK_UP_ANIM) {
            // A direction held at the moment the animation ends sends the player straight to
            // walking instead of standing.
            if (PlayerInput.isFirstSlotActive || PlayerInput.isSecondSlotActive) {
                walkRequested = true;
            } else {
                pickUpDone = true;
            }
        }
    }

    @Override
    public void onEvent(int id, float timeInSeconds, String value) {
        // Any keyframe event id takes the object, which becomes the carried object only if one was
        // staged.
        if (pendingPickUp != null) {
            carriedObject = pendingPickUp;
            pendingPickUp.onPlayerPickUp();
        }
    }

    @Override
    public void enter(int fromStateId) {
        walkRequested = false;
        pickUpDone = false;
        player.animation.play(Constants.PICK_UP_ANIM, true, 1);

        player.armBone = player.animation.spineSkeleton.skeleton.findBone("pickedUpObject");
    }

    @Override
    public void exit() {
        // nothing to clean up
    }

    @Override
    public PlayerState update() {

        PlayerState.onExit();

        return resolveNextState();
    }

    public PlayerState resolveNextState() {
        // Only one of the two flags is set per animation end, so the order of these checks decides
        // nothing in practice.
        if (pickUpDone) {
            return PlayerStateStand.getInstance();
        }
        if (walkRequested) {
            return PlayerStateWalk.getInstance();
        }
        return null;
    }
}
