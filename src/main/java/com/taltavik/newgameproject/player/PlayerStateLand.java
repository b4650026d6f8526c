/*
 * Landing state: enter picks a carry, hard or normal landing animation, spawns a landing effect at
 * the player's feet and, when air jumps are enabled, rebuilds the glide fill bar. update then
 * waits for the animation-end event, which goes to stand, or switches to slide when the player
 * lands fast enough. exit clears animDone for the next landing.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDContainerGlide;

public class PlayerStateLand extends PlayerState {
    public boolean animDone;
    public static PlayerStateLand instance;

    public PlayerStateLand() {
        stateId = 904;
    }

    public static void releaseResources() {
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerStateLand();
        return instance;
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
        animDone = true;
    }

    @Override
    public void enter(int fromStateId) {
        // Priority order: carrying an object always uses the carry landing, even after a hard
        // fall, and only a hard landing plays the extra sound.
        if (carriedObject != null) {
            player.animation.play(Constants.LAND_CARRY_ANIM, false, 1);
        } else if (PlayerStateFall.isHardLanding()) {
            SoundManager.playSound(Constants.SOUND_HARD_LAND);
            player.animation.play(Constants.LAND_HARD_ANIM, false, 1);
        } else {
            player.animation.play(Constants.LAND_ANIM, false, 1);
        }

        // The effect is placed half the collision height below the centre, so it appears at ground
        // contact.
        VFX.playVFX(VFX.VFX_PLAYER_LAND, player.position.x,
                player.position.y + player.collision.getHeight() / 2f, 1, player, false, 0.0f, 1, 255, 255, 255, 255);
        if (Player.airJumpEnabled) {
            HUDContainerGlide.recreateFillBar();
        }
    }

    @Override
    public void exit() {
        animDone = false;
    }

    @Override
    public PlayerState update() {
        PlayerState.onExit();
        return resolveNextState();
    }

    public PlayerState resolveNextState() {
        // A finished animation wins over the slide check, so a landing whose animation has ended
        // goes to stand even at high speed.
        if (animDone) {
            Debug.log("landAnimDone");
            return PlayerStateStand.getInstance();
        }
        // Slide needs the skill, dry ground and a ground speed magnitude above 8 in either
        // direction, e.g. groundSpeed -9.5 gives abs 9.5 > 8 and switches to slide, while 8.0
        // exactly does not.
        if (Player.canSlide && Math.abs(Player.groundSpeed) > 8.0f && !Player.inWater) {
            return PlayerStateSlide.getInstance();
        }
        return null;
    }
}
