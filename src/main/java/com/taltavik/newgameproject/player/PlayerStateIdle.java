/*
 * Plays one idle animation while the player stands still, then hands back to standing when it ends
 * or a direction slot is pressed. enter uses variant B for the princess skin and otherwise picks
 * one of three at random; variant A also starts a sound. Variant A chains start, loop and end
 * through animation events, while B, C and the end of A set animationDone. exit stops both idle
 * sounds, so an interrupted idle falls silent.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.PlatformService;

public class PlayerStateIdle extends PlayerState {
    public static PlayerStateIdle instance;
    /**
     * Set when the chosen idle sequence finishes and reset in exit, so the next entry starts
     * fresh.
     */
    public boolean animationDone;

    public boolean exiting = false;

    public PlayerStateIdle() {
        stateId = 913;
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

    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerStateIdle();
        return instance;
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        super.dispose();
        exiting = false;
    }


    @Override
    public void onAnimationEvent(int eventId) {
        if (eventId == Constants.ANIM_IDLE_C) {
            animationDone = true;
        } else if (eventId == Constants.ANIM_IDLE_A_START) {
            player.animation.play(Constants.ANIM_IDLE_A_LOOP, false, 10);
        } else if (eventId == Constants.ANIM_IDLE_A_LOOP) {
            player.animation.play(Constants.ANIM_IDLE_A_END, false, 1);
        } else if (eventId == Constants.ANIM_IDLE_A_END || eventId == Constants.ANIM_IDLE_B) {
            animationDone = true;
        }
    }


    @Override
    public void onEvent(int eventIndex, float trackTime, String eventString) {
        // Only event index 22, while variant C plays, triggers its extra sound.
        if (player.animation.animationId == Constants.ANIM_IDLE_C && eventIndex == 22) {
            SoundManager.playSound(Constants.SOUND_IDLE_EVENT);
        }
    }


    @Override
    public void enter(int oldStateId) {
        if (LevelInfo.isPrincessSkin()) {
            player.animation.play(Constants.ANIM_IDLE_B, false, 1);
        }

        else {
            // Each of the three results maps to one variant; only variant A plays the idle sound
            // on entry.
            switch (PlatformService.randomInt(3)) {
                case 0:
                    SoundManager.playSound(Constants.SOUND_IDLE);
                    player.animation.play(Constants.ANIM_IDLE_A_START, false, 1);
                    break;
                case 1:
                    player.animation.play(Constants.ANIM_IDLE_B, false, 1);
                    break;
                case 2:
                    player.animation.play(Constants.ANIM_IDLE_C, false, 1);
                    break;
            }
        }

    }

    @Override
    public void exit() {
        SoundManager.stopSound(Constants.SOUND_IDLE);
        SoundManager.stopSound(Constants.SOUND_IDLE_EVENT);
        animationDone = false;
    }

    @Override
    public PlayerState update() {
        return getNextState();
    }

    public PlayerState getNextState() {
        // Either direction slot ends the idle at once, returning through the stand state rather
        // than going straight to movement.
        if (animationDone || PlayerInput.isSecondSlotActive || PlayerInput.isFirstSlotActive) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }
}
