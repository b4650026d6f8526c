/*
 * Lets the player glide. Enter plays the glide animation and swaps the glider attachments for the
 * level's parachute type. It saves the speed factor and wing bone rotation, shows the glide HUD
 * and drops any carried object. Each update eases Player.timeScale toward 0.4, fixes the speed
 * factor at 1.2, adjusts glideEnergy and drains glide power. Glide power is kept in static fields
 * of HUDContainerGlide. Exit resets timeScale to 1.0 and restores the saved speed factor and wing
 * rotation.
 */
package com.taltavik.newgameproject.player;

import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.platform.Storage;

/**
 * Player state for gliding.
 * Drains glide power while active and hands back control
 * when the player releases the input or the glide power runs out.
 */
public class PlayerStateGlide extends PlayerStateMoveAbstract {
    public static PlayerStateGlide instance;
    public Bone wingBone;
    public float glideEnergy;
    // Saved values for restoring on exit
    public float savedRotation;
    public float savedGlideSpeed;

    public PlayerStateGlide() {
        stateId = 914;
        // The bone is looked up by name when the instance is built, so the player's skeleton must
        // already exist before the first getInstance call.
        wingBone = PlayerState.player.animation.spineSkeleton.skeleton.findBone("bone80");
    }

    public static void releaseResources() {

    }



    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateGlide();
        }
        return instance;
    }

    public static void extendGlideTime() {


        // A maximum of 4000 still passes and becomes 5000. Anything above 4000 is left as it is.
        // The new value is saved as a string under a fixed storage key.
        if (HUDContainerGlide.maxGlide <= 4000) {
            HUDContainerGlide.maxGlide += 1000;
            Storage.putString("MAX_GLIDING_TIME", HUDContainerGlide.maxGlide+""); // persist the new limit
        } else {
            Debug.log("Limit of Glide power reached");
        }


    }
    @Override
    public void dispose() {

        wingBone = null;
    }

    @Override
    public void enter(int fromState) {

            PlayerState.player.animation.play(Constants.ANIM_GLIDE, false, -1);
            // The skeleton is updated straight away, so the wing rotation saved below is read
            // after the glide animation has been applied.
            PlayerState.player.animation.update();


        // The returned array must hold at least three skin names, one for each attachment slot set
        // below.
        String[] skins = Player.getGliderSkins(LevelInfo.getParachuteType());
        PlayerState.player.animation.spineSkeleton.skeleton.setAttachment("_glideleaf2", skins[0]);
        PlayerState.player.animation.spineSkeleton.skeleton.setAttachment("__climber", skins[1]);
        PlayerState.player.animation.spineSkeleton.skeleton.setAttachment("__climber2", skins[2]);

        savedGlideSpeed = Player.speedFactor;
        savedRotation = wingBone.getRotation();
        HUDContainerGlide.showIfIdle();

        // Drop a carried object, if any

         GameObject carried = PlayerState.carriedObject;
        if (carried != null) {

            carried.playerIsCarrying = false;
            // A dropped object gets a y velocity of -4 before it is released. A hit uses -7
            // instead.
            carried.velocity.y = -4.0f;

        }
        PlayerState.releaseCarriedObject();
    }

    @Override
    public void exit() {
        Player.timeScale = 1.0f;
        Player.speedFactor = savedGlideSpeed;
        wingBone.setRotation(savedRotation);
    }

    @Override
    public PlayerState update() {
        PlayerState transition = super.update();
        if (transition != null) {
            return transition;
        }

        decayGlideSpeed();
        updateGlideEnergy();
        HUDContainerGlide.drainGlide();

        return resolveState();
    }

    @Override
    public void computeTargetSpeed() {
        // The horizontal velocity is set directly to 3.5 on each call instead of storing a target
        // speed.
        PlayerState.player.velocity.x = 3.5f;
    }

    /**
     * Eases the gravity factor toward its gliding value and sets the glide speed.
     */
    public final void decayGlideSpeed() {
        Player.timeScale = Utility.lerp(Player.timeScale, 0.4f, 0.02f);
        Player.speedFactor = 1.2f;
    }

    /**
     * Decides the next state after the glide update.
     *
     * @return New state, or null if gliding should continue.
     */
    public PlayerState resolveState() {
        // Running out of glide power ends the glide. Otherwise the glide goes on only while the
        // player is airborne and holds right, so letting go of right ends it even with power left.
        // Either way the next state is Stand on the ground and Fall in the air.
        boolean stillGliding = HUDContainerGlide.hasGlideEnergy();



        if (!stillGliding) {
            return player.isOnGround ?
                    PlayerStateStand.getInstance() :
                    PlayerStateFall.getInstance();
        }
        if (!player.isOnGround && PlayerInput.isRightPressed) {
            return null;
        }
        return player.isOnGround ?
                PlayerStateStand.getInstance() :
                PlayerStateFall.getInstance();

    }





    /**
     * Smoothly increases or decreases glide energy based on whether inputs are held.
     */
    public final void updateGlideEnergy() {
        if (PlayerInput.isSecondSlotActive || PlayerInput.isFirstSlotActive) {
            // The value rises by 0.5 per update while either slot is active, and stops once it
            // reaches 20. It falls by 0.5 per update otherwise, down to 0. Starting from a
            // multiple of 0.5, it stays between 0 and 20. For example, 19.5 becomes 20 and then
            // holds.
            glideEnergy = (glideEnergy < 20f) ? glideEnergy + 0.5f : glideEnergy;
        } else {
            glideEnergy = (glideEnergy > 0f) ? glideEnergy - 0.5f : glideEnergy;
        }
    }
}
