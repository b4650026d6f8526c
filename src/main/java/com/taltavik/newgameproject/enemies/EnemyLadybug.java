/*
 * Controls a two-hit ground enemy whose current Spine animation id serves as its state.
 * setMoveState picks a LADYBUG_WALK or LADYBUG_IDLE loop from mode and refills HP. It runs at
 * construction, on revival and from resetBounceCount. Jump-over and special hits deal damage only
 * outside the cooldown that hitFlashTimer starts, and when a hurt animation completes,
 * playTrappedAnim follows. releaseFromThrow ends a carry by flipping the tilt bone and resuming
 * the walk loop, and no damage is taken.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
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

/**
 * Walks while LADYBUG_WALK is current, or stands on LADYBUG_IDLE and faces the player in mode 1. Hits are gated by a
 * cooldown set with hitFlashTimer.
 */
public class EnemyLadybug extends Enemy {
    public boolean deallocating = false;
    public int mode;
    public int timeLimit;

    public EnemyLadybug(float x, float y, int mode) {
        super(2, 1, Constants.LADYBUG_DIE, Constants.LADYBUG_HURT, Constants.LADYBUG_HURT);
        this.ID = 229;

        this.mode = mode;
        this.movementSpeed = 1;
        this.fallSpeed = 2;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyLadybugAtlas, BitmapCacher.enemyLadybugSkeletonData));
        position = new Point(x, y);
        // setMoveState needs the animation built above. It runs before saveSpawnState, so the
        // chosen loop is saved as the spawn state.
        setMoveState(mode, 2);
        this.animation.update();
        this.animation.update();
        this.scaleBone = this.animation.spineSkeleton.skeleton.getRootBone();
        collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy LadyBug Created", (short) 1);
        // The tilt and head bones are looked up once here. resetBounceCount and releaseFromThrow
        // later rotate tiltBone.
        tiltBone = animation.spineSkeleton.skeleton.findBone("bone");
        headBone = animation.spineSkeleton.skeleton.findBone("bone2");
        saveSpawnState(this.animation.animationId);
    }

    public EnemyLadybug(float x, float y, int mode, Color tint, DictionaryKeyValue<String, String> attributes) {
        this(x, y, mode);
        this.tintColor = tint;
        this.applyTintToSlots();
        loadAttributes(attributes);
    }

    /**
     * timeLimit is set only for mode 0. Mode 1 gets zero velocity and LADYBUG_IDLE. Both reset HP.
     */
    private void setMoveState(int mode, int HP) {
        if (mode == 0) {
            timeLimit = 20000;
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.LADYBUG_WALK, true, -1);
        } else {
            velocity = new Point(0, 0);
            animation.play(Constants.LADYBUG_IDLE, true, -1);
        }
        this.HP = HP;
    }

    /**
     * True while LADYBUG_RECOVER is current, and animationStateComplete uses it to decide on
     * revival.
     */
    public boolean isDying() {
        return animation.animationId == Constants.LADYBUG_RECOVER;
    }

    @Override
    public boolean onSubCollision(GameObject other_obj) {
        int otherObjectId = other_obj.ID;
        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, offset);
        collision.draw(polygonSpriteBatch, offset);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // Any completion while LADYBUG_RECOVER is current revives with HP 2 in the spawn mode.
        if (isDying()) {
            isAlive = true;
            setMoveState(mode, 2);
        } else if (animationIndex == Constants.LADYBUG_JUMP_HURT || animationIndex == Constants.LADYBUG_HURT) {
            playTrappedAnim(Constants.LADYBUG_WALK);
        }
    }

    @Override
    public void resetBounceCount() {
        super.resetBounceCount();
        // Revives at once with HP 2 in the spawn mode, without waiting for LADYBUG_RECOVER to
        // complete.
        isAlive = true;
        setMoveState(mode, 2);
        shrinkPercentX = 0;
        // Clears the 180-degree flip that releaseFromThrow applies.
        tiltBone.setRotation(0);
        // setMoveState above replaces velocity with a new Point, so this vertical -7 has to come
        // after it or it would be overwritten.
        velocity.y = -7;
        isOnGround = false;
        animation.spineSkeleton.setTimeScale(1);
    }

    @Override
    public void onThrowStart() {
    }

    @Override
    public boolean releaseFromThrow() {
        // Only LADYBUG_CARRIED counts as thrown. Otherwise it returns false so damage is applied.
        if (animation.animationId != Constants.LADYBUG_CARRIED) return false;
        animation.play(Constants.LADYBUG_WALK, true, -1);
        tiltBone.setRotation(180);
        return super.releaseFromThrow();
    }

    @Override
    public void takeDamageFromJumpOver(int value) {
        if (releaseFromThrow()) return;
        // Damage lands only when no cooldown is set. Then, if hitFlashTimer is idle, the cooldown
        // flag is set and the timer started, so a quick second hit is skipped. A throw release
        // returns first and starts no cooldown.
        if (!isHitCooldown) onFloorHit(value, Constants.LADYBUG_JUMP_HURT);
        if (!hitFlashTimer.isActive()) {
            isHitCooldown = true;
            hitFlashTimer.activate();
        }
    }

    @Override
    public void onFloorHit(int value, int animation) {
        // Hits during LADYBUG_HURT, LADYBUG_JUMP_HURT or LADYBUG_DIE are ignored.
        if (this.animation.animationId == Constants.LADYBUG_HURT || this.animation.animationId == Constants.LADYBUG_JUMP_HURT || this.animation.animationId == Constants.LADYBUG_DIE)
            return;
        // Example: from HP 2, a value of 1 leaves HP 1 and plays the passed hurt animation once. A
        // second hit after that animation ends reaches 0 and plays LADYBUG_DIE.
        HP -= value;
        if (HP > 0) {
            this.animation.play(animation, false, 1);
            return;
        }
        playDeathAnim(Constants.LADYBUG_DIE);
    }

    @Override
    public void onSpecialAnim(int value) {
        // Uses the same cooldown gate as takeDamageFromJumpOver, but plays LADYBUG_HURT.
        if (!isHitCooldown) onFloorHit(value, Constants.LADYBUG_HURT);
        if (!hitFlashTimer.isActive()) {
            isHitCooldown = true;
            hitFlashTimer.activate();
        }
    }

    @Override
    public void updateEnemy() {

        // A dead or pickable ladybug runs only the shared movement and death updates.
        if (!isAlive || canPlayerPickup) {
            updateMovement();
            updateDeath();
        } else {
            // Walking depends on LADYBUG_WALK being current and not being grabbed, not on mode. A mode 1
            // ladybug released onto LADYBUG_WALK also walks.
            if (animation.animationId == Constants.LADYBUG_WALK && !isGrabbed) {
                moveAlongFacing(timeLimit);
                updateFacingAnim();
                // The shadow attachment is set again on every walking frame.
                animation.spineSkeleton.skeleton.setAttachment("shadow", "shadow");
            } else if (mode == 1) facePlayer();

            // Wall snapping runs on every frame while alive, whether the ladybug is walking,
            // facing the player or neither.
            snapToWall();
        }
        // Gravity and slope snapping run in both branches, with slope snapping skipped during the
        // death animation. After that, the animation and collider bounds update.
        applyGravity();
        if (animation.animationId != deathAnimIndex) updateSlopeSnap();
        animation.update();
        collision.updateBounds();
    }

}
