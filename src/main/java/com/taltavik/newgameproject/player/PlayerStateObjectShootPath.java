/*
 * Base for states where the player rides the path of a shooting object such as a cannon.
 * enterShootPath marks the player as on a shoot path, takes the cannon's fire velocity as
 * pathSpeed, copies the object's path to the player and starts the fly animation. Because
 * direction input and target speed are overridden to do nothing, the inherited update only
 * advances along the path. takeHit pauses that movement until the hit animation ends, and exit
 * undoes every flag, the path, the sound and the animation time scale.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;

public abstract class PlayerStateObjectShootPath extends PlayerStateMoveAbstract {
    public static GameObject shootObject;
    public boolean hitTaken;
    public float pathSpeed = 10;
    public static boolean pathStartPending = false;

    public static void releaseResources() {
        if (shootObject != null) shootObject._deallocateClass();
        shootObject = null;
    }

    public static void clearReferences() {
        shootObject = null;
        pathStartPending = false;
    }

    /**
     * Separate guard from the parent's updating flag, so each dispose level can run once per call.
     */
    public boolean disposingPlayerStateObjectShootPath = false;
    @Override
    public void dispose() {
        if(disposingPlayerStateObjectShootPath) return;
        disposingPlayerStateObjectShootPath = true;

        super.dispose();

        disposingPlayerStateObjectShootPath = false;
    }

    // ----- Animation Events -----

    @Override
    public void onAnimationEvent(int id) {
        // Ending the hit animation both resumes path following and restores the looping fly
        // animation.
        if (id == Constants.SHOOT_PATH_HIT_ANIM) {
            hitTaken = false;
            player.animation.play(Constants.SHOOT_PATH_FLY_ANIM, false, -1);
        }
    }

    @Override
    public void enter(int fromStateId) {
        enterShootPath();
    }

    @Override
    public void exit() {
        SoundManager.stopSound(Constants.SOUND_SHOOT_PATH);
        Player.onShootPath = false;
        hitTaken = false;
        pathStartPending = false;
        player.path = null;
        shootObject = null;
        // The time scale is put back to 1 so that later states animate at normal speed.
        player.animation.spineSkeleton.setTimeScale(1.0f);
    }

    @Override
    public void onStateChanged(PlayerState nextState) {
        // Apply a pending cannon exit when leaving for any state other than cannon-inside.
        if (PlayerStateCannonInside.cannonExitPending && nextState.stateId != 922) {
            if (LevelInfo.levelType == LevelType.Water) {
                ViewGameplay.requestForm(2);
            } else {
                ViewGameplay.requestFormWithHp(1, PlayerStateCannonInside.exitParam);
            }
            PlayerStateCannonInside.cannonExitPending = false;
        }
    }

    // ----- Movement override -----

    @Override
    public void applyMovement() {
        // The path is followed only on frames where pathStartPending is true; enterShootPath and
        // exit both leave it false.
        if (pathStartPending) {
            followPath();
        }
    }

    @Override
    public void handleDirectionInput() {
        // no player control during path movement
    }

    // Disable acceleration logic during shoot path
    @Override
    public void computeTargetSpeed() {
        // no target speed needed — path controls position directly
    }

    // ----- Path follow -----

    public void followPath() {
        if (hitTaken) return;

        // The returned velocity is scaled by pathSpeed, e.g. velocity (0.6, -0.8) with pathSpeed
        // 10 moves the player by (6, -8) and faces it right.
        player.velocity = player.path.followPathWithEvent(player.position, player.velocity, pathSpeed, 2);
        player.position.x += pathSpeed * player.velocity.x;
        player.position.y += pathSpeed * player.velocity.y;
        Player.facingDirection = Utility.sign(player.velocity.x);
    }

    // ----- Hit handling -----

    public void takeHit(GameObject source) {
        // hitTaken halts followPath until the hit animation's end event. A null source plays the
        // animation without damage, and HP is clamped at 0, e.g. HP 3 and damage 5 give 0 with no
        // hurt sound.
        hitTaken = true;
        player.animation.play(Constants.SHOOT_PATH_HIT_ANIM, false, 1);
        if (source != null) {
            player.HP -= source.damage;
        }

        player.HP = player.HP >= 0 ? player.HP : 0;
        if (player.HP > 0) {
            SoundManager.playSound(Constants.SOUND_HURT);
        }
    }

    // ----- Shoot path init -----

    public final void enterShootPath() {
        Player.onShootPath = true;
        // Only a Cannon changes pathSpeed; any other object keeps the instance's previous value,
        // which is 10 on a fresh instance.
        if (shootObject instanceof Cannon cannon) {
            pathSpeed = cannon.getFireVelocity();
        }

        // shootObject must be set before entering, as it is dereferenced here. Both branches play
        // the same animation, and the only difference is whether the player gets a path.
        if (shootObject.path != null) {
            player.path = shootObject.path;
            player.followPath();
            player.animation.play(Constants.SHOOT_PATH_FLY_ANIM, true, -1);
            pathStartPending = false;
        } else {
            player.animation.play(Constants.SHOOT_PATH_FLY_ANIM, true, -1);
            pathStartPending = false;
        }
    }
}
