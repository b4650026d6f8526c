package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Every hit and death uses JELLY_DIE. Type 0 is faster and bobs around its spawn height. Types 1 and 2
 * follow a path when one is set.
 */
public class EnemyJelly extends Enemy {
    public float bobSpeed = 0.05f;
    public float bobHeight = 40 * 0.48f;
    public float baseSpeed;
    public boolean deallocating = false;
    public int jellyType;
    public boolean attacking;
    public float startY;
    public int fastType;
    public Bone mouthBone;
    public VFX vfx;
    /** Degrees the bob angle of a type 0 jelly advances per update, doubled in updateEnemy. */
    public static final int ROTATION_SPEED = 1;
    /** Hurt animations passed on to onFloorHit, which plays JELLY_DIE for every hit. */
    public int jumpOverHurtAnimIndex = Constants.JELLY_DIE, specialHurtAnimIndex = Constants.JELLY_DIE;

    public EnemyJelly(float x, float y, int mode) {
        super(1, 1, Constants.JELLY_DIE, Constants.JELLY_DIE, Constants.JELLY_DIE);
        this.ID = 213;
        this.movementSpeed = 2;
        this.fallSpeed = 2;
        position = new Point(x, y);
        velocity = new Point(movementSpeed, fallSpeed);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyJellyAtlas, BitmapCacher.enemyJellySkeletonData));
        jellyType = mode;
        // Type 0 raises speed to 3 and loops JELLY_SWIM. Every other type plays JELLY_ATTACK.
        if (this.jellyType == 0) {
            this.fastType = 1;
            this.movementSpeed = 3;
            animation.play(Constants.JELLY_SWIM, true, -1);
        } else {
            animation.play(Constants.JELLY_ATTACK, true, 1);
        }

        // The mix is set both ways so a switch between JELLY_SWIM and JELLY_ATTACK blends in either direction.
        animation.spineSkeleton.mix(Constants.JELLY_SWIM, Constants.JELLY_ATTACK, 0.008f);
        animation.spineSkeleton.mix(Constants.JELLY_ATTACK, Constants.JELLY_SWIM, 0.008f);
        saveSpawnState(animation.animationId);

        cacheMouthBone();
    }

    private void cacheMouthBone() {
        // Looked up once by name so getMouthBone does not search the skeleton on every call.
        this.mouthBone = animation.spineSkeleton.skeleton.findBone("bone15");
    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void updateSizeFactors() {
        computeScaleFactors();
        // Example: collisionWidth 30 with baseRadius 60 gives frozenScaleX 1.
        frozenScaleX = 2 * this.collisionWidth / baseRadius;
        frozenScaleY = 2 * this.collisionHeight / baseRadius;
    }

    @Override
    public boolean onSubCollision(GameObject other_obj) {
        return false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onHurtingPlayer() {

    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, offset);
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(polygonSpriteBatch, offset);

    }

    @Override
    public void rotateTowardVelocity() {
        // Both angles are compared with rotation shifted by 90, then shifted back before the lerp.
        // Example: shifted rotation 350 and target 10 give a diff of 340. Rotation becomes -10, so
        // the lerp crosses 20 degrees instead of 340.
        rotation += 90;
        targetAngle = -Utility.getAngle(velocity.x, velocity.y);
        final float diff = Math.abs(rotation - targetAngle);

        if (diff > 180) {//take the shorter way round
            if (rotation > targetAngle) rotation -= 360;
            else rotation += 360;
        }
        targetAngle -= 90;
        rotation -= 90;
        rotation = Utility.lerp(rotation, targetAngle, 0.1f);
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
        mouthBone = null;
        if (vfx != null) vfx._deallocateClass();
        vfx = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
        // Any event from any animation sets attacking.
        attacking = true;
    }

    @Override
    public void animationStateComplete(int animationIndex) {

        // Any completed animation returns to JELLY_ATTACK and sets speed to 15. Path-following jellies then
        // lerp this toward -1 with factor 0.05 each frame.
        animation.play(Constants.JELLY_ATTACK, true, 1);
        attacking = false;
        movementSpeed = 15;

    }

    @Override
    public void takeDamageFromJumpOver(int value) {
        onFloorHit(value, jumpOverHurtAnimIndex);
    }

    @Override
    public void onFloorHit(int value, int animation) {
        // Hits are ignored while JELLY_DIE plays or once dead.
        if (this.animation.animationId == Constants.JELLY_DIE || this.animation.animationId == Constants.JELLY_DIE || !isAlive)
            return;
        HP -= value;
        if (HP > 0) {
            this.animation.play(Constants.JELLY_DIE, true, -1);
            return;
        }
        playDeathAnim(Constants.JELLY_DIE);
    }

    @Override
    public void onSpecialAnim(int value) {
        onFloorHit(value, specialHurtAnimIndex);
    }

    @Override
    public void updateEnemy() {

        if (!isAlive) {
            applyGravity();
            updateDeath();
            // On death the effect is only flagged for removal and released, not deallocated here.
            if (vfx != null) {
                vfx.remove = true;
                vfx = null;
            }
        } else {
            if ((jellyType == 1 || jellyType == 2) && path != null) {
                movementSpeed = Utility.lerp(movementSpeed, -1, 0.05f);
                followPath();
            }

            if (this.jellyType == 0) {
                // bob up and down around the spawn height
                position.y = (savedPosition.y + Utility.sin(targetAngle) * 10);
                targetAngle = (targetAngle + (ROTATION_SPEED * 2)) % 360;
            }
        }
        animation.update();
        collision.updateBounds();
    }

    public EnemyJelly(float x, float startY, int mode, DictionaryKeyValue<String, String> attributes) {
        this(x, startY, mode);
        loadAttributes(attributes);
        // Read after loadAttributes so a speed set by attributes becomes baseSpeed.
        baseSpeed = movementSpeed;
        this.startY = startY;
    }

}
