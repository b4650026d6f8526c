/*
 * Plays a looping dance for a fixed time, then ends the level. The player is turned to face a
 * target object set beforehand through setTarget. The frozen and invulnerable flags are set in the
 * constructor, so they take effect only when getInstance first builds the single instance, not on
 * each enter. Exit undoes them, advances to the next level and restores input. Input is reset and
 * blocked for as long as the dance lasts.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.screens.ScreenLevelClear;

public class PlayerStateDance extends PlayerState {
    public static GameObject target;
    public static PlayerStateDance instance;
    public FrameTimer timer;
    public boolean disposing = false;

    public PlayerStateDance() {
        stateId = 927;
        // The length given to this timer decides how long the dance runs before exit is called.
        timer = new FrameTimer(5.0f);
        if(Player.inWater){
            Player.isFrozen = true;
        }
        Player.isInvulnerable = true;

    }

    /**
     * Unlike clearReferences, this deallocates the target and disposes the instance before
     * dropping the references.
     */
    public static void releaseResources() {
        if (target != null) {
            target._deallocateClass();
        }
        target = null;
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        target = null;
        instance = null;
    }
    public static void clearInstance(){
        instance = null;
    }

    public static PlayerStateDance getInstance() {
        if(instance == null){
            instance = new PlayerStateDance();
        }
        return instance;
    }

    public static void setTarget(GameObject target) {
        PlayerStateDance.target = target;
    }

    @Override
    public void dispose() {
        // The guard stops a second dispose from running while one is already in progress. The
        // timer's lock is released and the timer dropped before the parent cleans up.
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
    public void enter(int fromState) {
        PlayerInput.resetInputFlags();
        PlayerInput.blockInput();
        PlayerState.player.animation.play(Constants.ANIM_DANCE, true, -1);
        timer.start();
        Player.facingRight = false;
        // The player faces right only when the target is strictly to the right. An equal x leaves
        // the player facing left.
        if(target.position.x > PlayerState.player.position.x) {
            Player.facingRight = true;
        }
    }

    @Override
    public void exit() {
        // Exit moves on to the next level and tells the gameplay view, then gives back
        // vulnerability and input.
        Player.isFrozen = false;
        ScreenLevelClear.goToNextLevel();
        ViewGameplay.getInstance().onLevelClear();
        Player.isInvulnerable = false;
        PlayerInput.unblockInput();
        timer.stop();
    }

    @Override
    public PlayerState update() {
        return updateDance();
    }


    public PlayerState updateDance() {
        // When the timer tick reports completion, exit is called from inside the update. This
        // method always returns null, so the dance never hands off to another state by itself.
        if(timer.tick()){
            exit();
        }
        return null;
    }

}
