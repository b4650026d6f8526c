/*
 * Handles the player's death and what follows. Enter tells a fall death (pit or out of view, and
 * not in water) apart from an ordinary death, and checks whether the camera's current node is a
 * bonus area, which means the player respawns in place. An ordinary death plays the sound and
 * animation at once, and an animation event starts the timer. A fall death waits in update until
 * the player has moved past the view top, then plays the sound and starts the timer. When the
 * timer ends, updateState either shows a bonus message and returns to Stand, or takes a life and
 * tells the view.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.platform.PlatformService;

public class PlayerStateDie extends PlayerState {
    public static PlayerStateDie instance;
    public boolean deathFinished;
    public boolean respawnInPlace;
    public boolean fellToDeath;
    public boolean disposing = false;
    public FrameTimer timer;

    public PlayerStateDie() {
        stateId = 916;
        // The timer sets the delay between the death trigger (animation event or fall) and the end
        // of the death sequence.
        timer = new FrameTimer(1.0f);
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
        if(instance == null){
            instance = new PlayerStateDie();
        }
        return instance;
    }

    @Override
    public void dispose() {
        if (disposing)
            return;
        disposing = true;


        if (timer != null) {
            timer.releaseLock();
        }
        timer = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void onAnimationEvent(int eventIndex) {
        // Any animation event, whatever its index, starts the finishing timer.
        timer.start();
    }

    @Override
    public void enter(int fromState) {
        HUDContainerGlide.refillGlide();
        // Both flags are worked out again on each enter from the player and camera state at that
        // moment.
        fellToDeath = Player.fellIntoPit || Player.fellOutOfView;
        respawnInPlace = CameraController.isCurrentNodeBonusArea();

        // In a bonus area the player stays controllable and alive, because they will respawn in
        // place.
        if (!respawnInPlace) {
            Player.isControllable = false;
            PlayerState.player.isAlive = false;
        }

        // The camera is paused only for a fall death outside a bonus area. updateState resumes it
        // under the same fall condition; the bonus-area branch returns before that point.
        if (fellToDeath && !Player.inWater) {
            if (!respawnInPlace) {
                CameraController.pauseUpdates();
            }
        } else {
            playDeathSound();
            playDeathAnimation();
        }
    }

    @Override
    public void exit() {
        fellToDeath = false;
        Player.fellIntoPit = false;
        Player.isFrozen = false;
        PlayerInput.resetInputFlags();
        PlayerInput.blockInput();
    }

    @Override
    public PlayerState update() {
        // The check that the timer is not running makes this branch fire only once. After that the
        // timer is running, so later updates take the tick branch instead.
        if (fellToDeath && !Player.inWater && (PlayerState.player.position.y - PlayerState.player.animation.getHeight()) > CameraController.getViewTop() && !timer.isRunning()) {
            playDeathSound();
            timer.start();
            Player.isFrozen = true;
        } else if (timer.tick()) {
            deathFinished = true;
            timer.stop();
        }
        return updateState();
    }


    public PlayerState updateState() {
        if (deathFinished) {
            // The flag is cleared so the end of the death is handled only once.
            deathFinished = false;

            if (respawnInPlace) {
                respawnInPlace = false;
                ViewGameplay.setScreen(new ScreenBonusMessage(
                        407,
                        ViewGameplay.getInstance(),
                        "Better Luck Next Time!",
                        2000,
                        null, 1.5f));
                // Exit is called directly, and the respawn flag is set after it. No life is taken
                // in a bonus area.
                exit();
                Player.isRespawning = true;
                return PlayerStateStand.getInstance();
            }

            // No state is returned on this path. What follows the death is left to onPlayerDied in
            // the gameplay view.
            Player.lives--;
            if (fellToDeath && !Player.inWater) {
                CameraController.resumeUpdates();
            }
            ViewGameplay.getInstance().onPlayerDied();
            exit();
        }
        return null;
    }

    public final void playDeathAnimation() {
        if(!Player.inWater) {
            // On land, one of two death animations is picked with equal odds. In water, the water
            // death animation always plays.
            if(PlatformService.randomInt(2) == 0)
                PlayerState.player.animation.play(Constants.ANIM_DIE, false, 1);
            else
                PlayerState.player.animation.play(Constants.ANIM_DIE_ALT, false, 1);
        }else{
            PlayerState.player.animation.play(Constants.ANIM_DIE_WATER, false, 1);
        }

    }

    public final void playDeathSound() {
        SoundManager.playSound(Constants.SOUND_DIE);
    }


}
