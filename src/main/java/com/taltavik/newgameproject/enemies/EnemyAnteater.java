/*
 * Drives a ground enemy that either waits in place facing the player or walks along its facing
 * while snapping to walls and slopes. The constructor's behavior argument picks the start state
 * through setBehavior. Hits move it to a hurt animation, and when that finishes it runs at a fixed
 * speed. Gravity applies both while it is alive and while it is dying. Deallocation unlocks the
 * anchor point before the base class tears down.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyAnteater extends Enemy {

    public boolean isDeallocatingEnemyAnteater = false;
    public Point anchor;
    /**
     * Set to 1 in the constructor; the starting state comes from the behavior argument, not from
     * this field.
     */
    public int mode;
    /**
     * Passed to moveAlongFacing on each walk or run frame.
     */
    public int idleTimer;

    public EnemyAnteater(float position, float position2, int mode, DictionaryKeyValue<String, String> keyValueData) {
        this(position, position2, mode);
        loadAttributes(keyValueData);
    }

    @Override
    public void animationEvent(int eventId, float normalisedTime, String name) {

    }

    @Override
    public boolean onSubCollision(GameObject anotherGameObject) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);

        collision.draw(pbb, cameraOffset);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry during base-class teardown and is cleared afterwards, so a later
        // call runs again.
        if (isDeallocatingEnemyAnteater) return;
        isDeallocatingEnemyAnteater = true;
        if (anchor != null) {
            anchor.unlock();
        }
        anchor = null;
        super._deallocateClass();
        isDeallocatingEnemyAnteater = false;
    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // Both hurt animations end in RUN at velocity.x 3, which is faster than the walk speed of
        // 1 set in the constructor.
        if (animationIndex == Constants.ANTEATER_JUMP_HURT || animationIndex == Constants.ANTEATER_HURT) {
            animation.play(Constants.ANTEATER_RUN, true, -1);
            velocity.x = 3;
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int jumpOverDamage) {
        onFloorHit(jumpOverDamage, Constants.ANTEATER_JUMP_HURT);
    }

    @Override
    public void onFloorHit(int floorHitDamage, int sensorCollisionAnim) {
        // Hits are ignored while any hurt or death animation is playing, so a single hit cannot be
        // counted twice during its own reaction.
        if ((animation.animationId != Constants.ANTEATER_JUMP_HURT) && (animation.animationId != Constants.ANTEATER_DIE) && (animation.animationId != Constants.ANTEATER_HURT)) {
            HP -= floorHitDamage;
            if (HP > 0) {
                // Unlike the angler fish, this plays the animation it was given: JUMP_HURT for a
                // jump-over and HURT for a special animation.
                animation.play(sensorCollisionAnim, true, 1);
            } else {
                playDeathAnim(Constants.ANTEATER_DIE);
            }
        }
    }

    @Override
    public void onSpecialAnim(int specialAnim) {
        onFloorHit(specialAnim, Constants.ANTEATER_HURT);
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            // Only WALK and RUN move the body; IDLE, the hurt animations and DIE leave position
            // changes to snapping and gravity.
            if (animation.animationId == Constants.ANTEATER_WALK || animation.animationId == Constants.ANTEATER_RUN) {
                moveAlongFacing(idleTimer);
            }
            // IDLE turns the anteater toward the player; every other animation updates its facing
            // through updateFacingAnim.
            if (animation.animationId == Constants.ANTEATER_IDLE) {
                facePlayer();
            } else {
                updateFacingAnim();
            }

            snapToWall();
            updateSlopeSnap();

        } else {
            updateDeath();
            updateMovement();
        }

        // Outside the alive branch, so a dying anteater keeps falling.
        applyGravity();

        animation.update();

        collision.updateBounds();

    }

    /**
     * 1 gives IDLE with zero velocity, and 0 gives WALK at movementSpeed with idleTimer 240. Any
     * other value leaves the animation and velocity unchanged.
     */
    public final void setBehavior(int mode) {
        if (mode == 1) {
            velocity = new Point(0, 0);
            animation.play(Constants.ANTEATER_IDLE, true, -1);
        } else if (mode == 0) {
            idleTimer = 240;
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.ANTEATER_WALK, true, -1);
        }
    }

    public EnemyAnteater(float x, float y, int behavior) {
        super(3, 1, Constants.ANTEATER_DIE, Constants.ANTEATER_JUMP_HURT, Constants.ANTEATER_HURT);
        ID = 212;
        mode = 1;
        // Set before setBehavior, so a walking start moves at velocity (1, 0).
        movementSpeed = 1f;
        position = new Point(x, y);
        HP = 3;
        damage = 1;
        facingDirection = -1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.anteaterAtlas, BitmapCacher.anteaterSkeletonData));
        // Runs after the animation exists, because both branches of setBehavior play on it.
        setBehavior(behavior);
        animation.update();
        animation.update();
        collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy Anteater Created", (short) 1);

        idleTimer = 999999;
        saveSpawnState(animation.animationId);
        deathAnimIndex = Constants.ANTEATER_DIE;
        fallAnimIndex = Constants.ANTEATER_JUMP_HURT;
    }
}
