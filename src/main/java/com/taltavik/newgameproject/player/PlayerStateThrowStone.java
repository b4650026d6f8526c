/*
 * Runs the player's throw: enter plays the throw sound and a swim, ground or air throw animation,
 * an animation event sets throwQueued, and onEvent spawns the projectile through throwStone. Each
 * update defers to the inherited update first. Once throwQueued is set, it picks the fall, swim,
 * stand or walk state. exit clears throwQueued so the next throw waits for a fresh animation
 * event. throwStone builds a ThrowableObject for weapon types below 3 and a Boomerang otherwise,
 * adds it to both map lists and queues its draw order against the player.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.newgameproject.Boomerang;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ThrowableObject;
import com.taltavik.newgameproject.ViewGameplay;

public class PlayerStateThrowStone extends PlayerStateMoveAbstract {
    /**
     * Shared instance, built lazily by getInstance and dropped by the three static reset methods.
     */
    public static PlayerStateThrowStone instance;

    public boolean throwQueued;
    public boolean releasing = false;

    public PlayerStateThrowStone() {
        this.stateId = 906;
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
        if (instance == null) instance = new PlayerStateThrowStone();
        return instance;
    }

    @Override
    public void dispose() {
        // Returns at once if super.dispose calls back into dispose, so it cannot recurse.
        if (releasing) return;
        releasing = true;
        super.dispose();
        releasing = false;
    }

    @Override
    public void onAnimationEvent(int animId) {
        // The animation id is ignored, so any animation event marks the throw as done.
        throwQueued = true;
    }

    @Override
    public void onEvent(int t, float targetWaypointId, String direction) {
        // In water the spawn point is higher on the sprite. With an animation height of 210 it is
        // y-30 while swimming and y-70 otherwise. -999 asks for the default angle.
        if (Player.inWater) {
            throwStone(player.position.x + 0, player.position.y - player.animation.getHeight() / 7, -999);
            return;
        }
        throwStone(player.position.x, player.position.y - player.animation.getHeight() / 3, -999);
    }

    @Override
    public void enter(int prevStateId) {
        SoundManager.playSound(Constants.SOUND_THROW);
        if (Player.inWater) player.animation.play(Constants.ANIM_THROW_SWIM, false, 1);
        else if (player.isOnGround) player.animation.play(Constants.ANIM_THROW_GROUND, false, 1);
        else player.animation.play(Constants.ANIM_THROW_AIR, false, 1);
    }

    @Override
    public void exit() {
        PlayerStateManager.cooldownTimer.stop();
        throwQueued = false;
    }

    @Override
    public PlayerState update() {
        PlayerState inherited = super.update();
        // A state returned by the inherited update wins over this state's own transitions.
        if (inherited != null) return inherited;
        return checkTransitions();
    }

    @Override
    public void applyMovement() {
        // On the ground super.applyMovement is skipped, so only an air throw keeps moving.
        if (!player.isOnGround) super.applyMovement();
    }

    public PlayerState checkTransitions() {
        // Stays in this state until onAnimationEvent has set throwQueued.
        if (!throwQueued) return null;

        // Airborne and not in water falls. A swimming throw is handled below even though the
        // player is not on ground.
        if (!player.isOnGround && !Player.inWater) {
            return PlayerStateFall.getInstance();
        }

        if (Player.inWater) {
            return PlayerInput.isJumpPressed
                    ? PlayerStateSwim.getInstance()
                    : PlayerStateStand.getInstance();
        }

        if (!PlayerInput.isLeftPressed && !PlayerInput.isRightPressed) {
            return PlayerStateStand.getInstance();
        }
        // Horizontal speed is zeroed before handing over to the walk state.
        player.velocity.x = 0;
        return PlayerStateWalk.getInstance();
    }

    public static void throwStone(float x, float y, float angle) {
        // Weapon types 0 to 2 give a thrown object. Any other value gives a boomerang.
        if (PlayerBackpack.getWeaponType() < 3) {
            ThrowableObject stone;

            // -999 means no explicit throw angle
            if (angle == -999)
                stone = new ThrowableObject(x, y, PlayerBackpack.getWeaponType());
            else
                stone = new ThrowableObject(x, y, PlayerBackpack.getWeaponType(), angle);

            // The projectile goes into both the object list and the entity list of the current
            // map.
            ViewGameplay.map.gameObjectList.add(stone);
            ViewGameplay.map.entityList.add(stone);

            if (!PlayerBackpack.isUnlimitedWeapons())
                PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() - 1);

            // Orders the projectile's drawing relative to the player, passing 1.
            DrawOrderManager.queueDrawOrder(stone, ViewGameplay.player, 1);
            return;
        }

        Boomerang boomerang = new Boomerang();
        ViewGameplay.map.gameObjectList.add(boomerang);
        ViewGameplay.map.entityList.add(boomerang);

        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() - 1);
        boomerang.launch();

        DrawOrderManager.queueDrawOrder(boomerang, ViewGameplay.player, 1);
    }
}
