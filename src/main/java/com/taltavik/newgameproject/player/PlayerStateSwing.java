package com.taltavik.newgameproject.player;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SwingObject;

/**
 * Represents the player state when swinging on an object.
 */
public class PlayerStateSwing extends PlayerStateMoveAbstract {
    /**
     * The swing object and its bone are static. swingBone is captured in enter and later handed to
     * PlayerStateJumpFromSwing.
     */
    public static SwingObject swingObject;
    public Bone handBone;
    public static Bone swingBone;
    public static boolean jumpRequested = false;

    public static PlayerStateSwing instance;

    public static void releaseResources() {
        if (swingObject != null) {
            swingObject._deallocateClass();
        }
        swingObject = null;
        swingBone = null;
    }

    public static void clearReferences() {
        swingObject = null;
        swingBone = null;
        jumpRequested = false;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns the singleton instance of this state.
     */
    public static PlayerStateSwing getInstance() {
        if (instance == null) {
            instance = new PlayerStateSwing();
        }
        return instance;
    }

    /**
     * Sets the state ID and looks up the hand bone.
     */
    public PlayerStateSwing() {
        super();
        stateId = 911;
        // The hand bone is looked up once at construction, so the player's skeleton must be loaded
        // before getInstance first runs.
        handBone = player.animation.spineSkeleton.skeleton.findBone("bone8");
    }

    public static void setSwingObject(SwingObject swingObject) {
        PlayerStateSwing.swingObject = swingObject;
    }

    @Override
    public void dispose() {
        handBone = null;
    }

    @Override
    public void enter(int previousStateId) {
        jumpRequested = false;
        // Clears the carry flag and releases any held object before the swing starts.
        // setSwingObject must have been called before entering.
        if (PlayerState.carriedObject != null) {
            PlayerState.carriedObject.playerIsCarrying = false;
        }
        PlayerState.releaseCarriedObject();
        swingBone = swingObject.getRopeBone();
        swingObject.startSwinging(Player.facingDirection == 1);
        player.animation.play(Constants.ANIM_SWING, false, -1);
        player.resetJumpCount();
    }

    @Override
    public void exit() {
        // Clears swingObject. getNextState passes it to the jump state before this runs.
        swingObject.restartAnimation();
        swingObject = null;
        jumpRequested = false;
        // Restores the normal animation time scale on the way out.
        player.animation.spineSkeleton.setTimeScale(1);
    }

    @Override
    public PlayerState update() {
        PlayerState superState = super.update();
        if (superState != null) return superState;

        // Animation time follows the swing's track time, plus half its animation length when
        // facing left.
        float length = swingObject.getBoundsHeight();
        float width = swingObject.getBoundsWidth();

        if (Player.facingDirection == -1) {
            length += width / 2;
        }

        player.animation.spineSkeleton.setTime(length);

        return getNextState();
    }

    @Override
    public void applyMovement() {

        // The target point is the swing bone offset plus the swing object's position. The player
        // steps toward that target less the hand bone offset, by 10 per call. The offsets are the
        // bones' world positions less their skeleton's position.
        float targetX = swingBone.getWorldX() - swingBone.getSkeleton().getX() + swingObject.position.x;
        float targetY = swingBone.getWorldY() - swingBone.getSkeleton().getY() + swingObject.position.y;

        float deltaX = targetX - (handBone.getWorldX() - handBone.getSkeleton().getX());
        float deltaY = targetY - (handBone.getWorldY() - handBone.getSkeleton().getY());

        player.position.x = Utility.moveTowards(player.position.x, deltaX, 10);
        player.position.y = Utility.moveTowards(player.position.y, deltaY, 10);

        // Vertical velocity is zeroed every frame so no fall speed builds up while hanging.
        player.velocity.y = 0;
    }

    @Override
    public void computeTargetSpeed() {
        player.velocity.x = 0;
    }

    public PlayerState getNextState() {
        if (jumpRequested) {
            player.startSpecialAction();
            PlayerStateJumpFromSwing.setSwing(swingObject, swingBone);
            return PlayerStateJumpFromSwing.getInstance();
        }
        return null;
    }
}
