/*
 * A stationary enemy that fires spikes on a timer. updateEnemy starts the one-shot shoot animation
 * when shootTimer ticks and no shot is already playing. The skeleton's animation events then
 * create an EnemySpike at the "bullet" bone, and animationStateComplete puts the turret back to
 * idle when the shot ends. Damage from onFloorHit or onSpecialAnim lowers HP; at zero the turret
 * detaches from its parent and falls under gravity in updateEnemy. The root bone is rescaled from
 * scaleX and scaleY every frame, so a negative scaleX both mirrors the drawing and reverses the
 * spike's x direction.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class EnemyTurretFlower extends Enemy {
    /**
     * Started in the constructor. _deallocateClass releases it and sets it to null, so updateEnemy
     * must not run after that.
     */
    public FrameTimer shootTimer;
    /**
     * Bone named "bullet" in the turret skeleton; each spike is created at its world position.
     */
    public final Bone bulletBone;
    public float initialRotation;
    /**
     * Magnitude of every spike's velocity; animationEvent splits it into x and y by rotation.
     */
    public float bulletSpeed = 5.0f;
    /**
     * Re-entrancy guard for _deallocateClass, true only while that method runs.
     */
    public boolean isDeallocatingEnemyTurretFlower = false;

    public EnemyTurretFlower(final String name, final float posX, final float posY, final float rotation, final float[] scales,
                             final Color tintColor, final float shootDelay) {
        super(2, 1, -1, -1, -1);
        BitmapCacher.loadPorcupine();
        this.ID = 236;
        this.name = name;
        this.position = new Point(posX, posY);
        this.initialRotation = rotation;
        this.scaleX = scales[0];
        this.scaleY = scales[1];
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyTurretFlowerAtlas, BitmapCacher.enemyTurretFlowerSkeletonData));
        // Short crossfades in both directions between shoot and idle, so a switch after a shot, or
        // at the next tick, blends instead of snapping.
        this.animation.spineSkeleton.mix(Constants.SHOOT_ANIM, Constants.IDLE_ANIM, 0.005f);
        this.animation.spineSkeleton.mix(Constants.IDLE_ANIM, Constants.SHOOT_ANIM, 0.005f);
        this.bulletBone = this.animation.spineSkeleton.skeleton.findBone("bullet");
        this.collision = new BoxCollider(this);
        this.tintColor = tintColor;
        this.animation.play(Constants.IDLE_ANIM, true, -1);
        saveSpawnState(this.animation.animationId);
        savedPosition = null;

        this.rotation = rotation;

        // shootDelay sets the interval between shots, and the timer runs from construction onward.
        shootTimer = new FrameTimer(shootDelay);
        shootTimer.start();
    }

    private void returnToIdle() {
        this.animation.play(Constants.IDLE_ANIM, false, -1);
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onSubCollision(final GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(final PolygonSpriteBatch spriteBatch, final Point point) {
        SpineSkeleton.renderAt(spriteBatch, this.animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // If this method is reached again while super._deallocateClass runs, the nested call
        // returns at once instead of releasing the timer a second time.
        if (isDeallocatingEnemyTurretFlower) {
            return;
        }
        isDeallocatingEnemyTurretFlower = true;
        if (shootTimer != null) {
            shootTimer.releaseLock();
        }
        shootTimer = null;

        super._deallocateClass();

        isDeallocatingEnemyTurretFlower = false;
    }

    @Override
    public void animationEvent(final int eventId, final float event, final String eventName) {
        if (this.name.equalsIgnoreCase(("EnemyFlowerTurret.006"))) {
            Debug.log("Stop");
        }
        SoundManager.playSound(Constants.SPIKE_SOUND);
        // The spike spawns at the "bullet" bone's world point (the skeleton stands at the turret's
        // position).
        final float bPX = this.bulletBone.getWorldX();
        final float bPY = this.bulletBone.getWorldY();
        Entity spike = null;
        // A negative scaleX flips only the x component. With rotation 0 the spike moves at (5, 0)
        // for scaleX 1 and at (-5, 0) for scaleX -1; with rotation 90 both get a y of -5.
        if (this.scaleX < 0) {
            spike = new EnemySpike(bPX, bPY, -1, false, bulletSpeed, 1);
            spike.velocity = new Point(-bulletSpeed * Utility.cosDegrees(rotation), -bulletSpeed * Utility.sinDegrees(rotation));
        } else {
            spike = new EnemySpike(bPX, bPY, 1, false, bulletSpeed, 1);
            spike.velocity = new Point(bulletSpeed * Utility.cosDegrees(rotation), -bulletSpeed * Utility.sinDegrees(rotation));
        }

        // The spike joins both map lists, entities and gameObjects, and is queued in draw order
        // relative to the turret.
        ViewGameplay.map.entities.add(spike);
        ViewGameplay.map.gameObjects.add(spike);
        DrawOrderManager.queueDrawOrder(spike, this, -1);
    }

    @Override
    public void animationStateComplete(final int animationId) {
        // Completions are ignored once the turret is dead, so a falling corpse is not put back
        // into the shoot/idle cycle.
        if (!this.isAlive)
            return;
        // Shoot completion returns to idle. Idle is played with -1, which loops and never
        // completes, so the next shot waits for the shoot timer.
        if (animationId == Constants.SHOOT_ANIM) {
            returnToIdle();
        } else if (animationId == Constants.IDLE_ANIM) {
            this.animation.play(Constants.SHOOT_ANIM, false, 1);
        }
    }

    @Override
    public void reset() {
        this.animation.play(Constants.IDLE_ANIM, true, -1);
    }

    @Override
    public void onFloorHit(final int hp, final int index) {
        // hp is subtracted and index is ignored. At zero or below the turret is marked dead, gets
        // an initial y velocity of -5, plays the death sound and leaves its parent. Later frames
        // run updateDeath and applyGravity.
        this.HP -= hp;
        if (this.HP <= 0) {
            this.velocity.y = -5;
            this.isAlive = false;
            SoundManager.playSound(Constants.DEATH_SOUND);
            this.breakFromParent();
        }
    }

    @Override
    public void onSpecialAnim(final int hp) {
        // Damage from a special animation takes the same path as a floor hit.
        this.onFloorHit(hp, -1);
    }

    @Override
    public void updateEnemy() {
        if (!this.isAlive) {
            this.updateDeath();
            this.applyGravity();
        } else {
            // The SHOOT_ANIM check keeps a tick from restarting a shot in progress. Because &&
            // short-circuits, the timer is not ticked at all while the shot plays.
            if (this.animation.animationId != Constants.SHOOT_ANIM && shootTimer.tick()) {
                this.animation.play(Constants.SHOOT_ANIM, false, 1);
            }
        }
        // Root scale is reapplied every frame from scaleX and scaleY; this is how the
        // constructor's scales, including a mirrored scaleX, reach the skeleton.
        this.animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        this.animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        this.animation.update();
    }
}
