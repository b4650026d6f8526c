/*
 * Defines a swimming shark enemy that either follows a path or drifts in a straight line along its
 * velocity, and turns a front bone of its Spine skeleton toward the player on every update. The
 * spawn type picks the movement: types 0 to 2 use followPath, type 3 uses moveOnPath and gets a
 * random heading, and with no path the shark moves by movementSpeed times velocity. Hits all go
 * through onFloorHit, which plays the hurt animation until HP runs out and then the death
 * animation. animationStateComplete returns hurt and attack to the swim loop, and touching the
 * player during attack attaches the shark.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyShark extends Enemy {
    
    /**
     * Bone looked up by name in the constructor and moved by updateBoneOffsets. It is cleared on
     * deallocation.
     */
    public Bone frontBone;
    /**
     * Returned by getMouthBone and cleared on deallocation.
     */
    public Bone mouthBone;
    /**
     * offsetX and offsetY are the largest shifts applied to frontBone, and boneBaseX and boneBaseY
     * are its rest position.
     */
    public int offsetX = 4;
    public int offsetY = 2;
    public float boneBaseX = 12;
    public float boneBaseY = 0;

    /**
     * For spawn type 3, initialize sets this to the heading in degrees. It is only read again as
     * debug text.
     */
    public float currentSpeed = 0;
    public float detectRange = 80;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocatingEnemyShark = false;
    public int spawnType;

    public EnemyShark(float x, float y, int currSpawnType) {
        super(3, 1, Constants.ANIM_SHARK_DIE, Constants.ANIM_SHARK_HURT, Constants.ANIM_SHARK_HURT);
        ID = 217;

        this.spawnType = currSpawnType;

        movementSpeed = 2.0f;
        fallSpeed = 2.0f;

        position = new Point(x, y);
        velocity = new Point(movementSpeed, fallSpeed);
        facingDirection = 1;
        detectRange = 160;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.EnemySharkAtlas, BitmapCacher.EnemySharkSkeletonData));
        animation.play(Constants.ANIM_SHARK_SWIM, true, -1);

        frontBone = animation.spineSkeleton.skeleton.findBone("bone15");
        animation.update();



        animation.update();

        shrinkPercentX = 25;
        collision = new BoxCollider(this, 25, 0);

        Debug.log("Enemy shark Fish Created width = " + animation.getWidth() + " Height =  " + animation.getHeight());
        // Example heading of 30 degrees: velocity becomes about (0.87, 0.5), so the no-path branch
        // moves about (1.73, 1.0) per update with movementSpeed 2.
        if (currSpawnType == 3) {
            // random starting heading in steps of 10 degrees
            int curDegree = 10 * PlatformService.randomInt(18);
            velocity.x = Utility.cos(curDegree);
            velocity.y = Utility.sin(curDegree);
        }

        saveSpawnState(animation.animationId);
        findMouthBone();
    }

    private void findMouthBone() {
        mouthBone = animation.spineSkeleton.skeleton.findBone("bone13");
    }

    public EnemyShark(float x, float y, int currenttype, DictionaryKeyValue<String, String> attributes) {
        this(x, y, currenttype);
        loadAttributes(attributes);
    }


    @Override
    public void initialize() {
        // Replaces the constructor's heading with a new multiple of 10 degrees, drawn from
        // randomInt(36) instead of randomInt(18).
        if (spawnType == 3) {

            currentSpeed = 10 * PlatformService.randomInt(36);
            velocity.x = Utility.cos(currentSpeed);
            velocity.y = Utility.sin(currentSpeed);
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animIndex) {
        // Hurt and attack both end by resuming the swim loop. Other completions leave the current
        // animation in place.
        if (animIndex == Constants.ANIM_SHARK_HURT) {
            animation.play(Constants.ANIM_SHARK_SWIM, true, -1);
        }else if (animIndex == Constants.ANIM_SHARK_ATTACK) {
            animation.play(Constants.ANIM_SHARK_SWIM, true, -1);
        }
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        // Attaches only when the other object's ID is 100 and the attack animation is playing.
        if (other.ID == 100 && animation.animationId == Constants.ANIM_SHARK_ATTACK) {
            attachToPlayer();
        }
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if (Debug.topLevelEnabled) {
            // The debug marker is drawn where one straight-line step of movementSpeed times
            // velocity would take the shark.
            Bitmap.drawPixelScaled(spriteBatch,position.x + velocity.x * movementSpeed -cameraPoint.x,position.y + velocity.y * movementSpeed -cameraPoint.y,5, 5, 255,255,255,255);
            Bitmap.drawTextColor(spriteBatch,currentSpeed+"",position.x-cameraPoint.x,position.y-cameraPoint.y,255,255,255,255);
            collision.draw(spriteBatch, cameraPoint);

        }
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
    }


    @Override
    public void _deallocateClass() {
        // Returns early if a nested call reaches this override again. The flag is reset afterwards
        // so a later deallocation still runs.
        if (isDeallocatingEnemyShark) return;
        isDeallocatingEnemyShark = true;

        frontBone = null;
        mouthBone = null;

        super._deallocateClass();
        isDeallocatingEnemyShark = false;
    }

    private void updateBoneOffsets() {

        // Moves frontBone by up to offsetX and offsetY along the angle to the player. An angle of
        // 0 gives nx 4 and ny 0, which puts the bone at (16, 0), or at (8, 0) when the skeleton is
        // flipped.
        double currentAngle = Utility.angleBetween(position, ViewGameplay.player.position);
        float nx = (offsetX * Utility.cos((float) currentAngle));
        float ny = (offsetY * Utility.sin((float) currentAngle));
        // When flipped, the x offset is mirrored so the shift points the same way on screen.
        if (animation.spineSkeleton.skeleton.getFlipX()) {
            nx = -nx;
        }
        frontBone.setX(boneBaseX + nx);
        frontBone.setY(boneBaseY + ny);
    }
    @Override
    public void onPathEndReached() {

    }

    @Override
    public void updateEnemy() {

        // Living sharks move by spawn type. A shark with a path and a spawn type outside 0 to 3
        // does not move here. Dead sharks only fall and run the death update.
        if (isAlive) {
            if (path != null) {
                if (spawnType == 1 || spawnType == 0 || spawnType == 2) {
                    followPath();
                } else if (spawnType == 3) {
                    moveOnPath();
                }
            } else {
                position.x += movementSpeed * velocity.x;
                position.y += movementSpeed * velocity.y;
            }
        } else {
            applyGravity();
            updateDeath();
        }

        animation.update();
        // Runs on every update, including during death, so frontBone must have been found.
        updateBoneOffsets();
        collision.updateBounds();

    }

    @Override
    public void deallocate() {

    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void onFloorHit(int hitType, int knockbackAnimIndex) {
        // Hits are ignored while hurt or dying, so the hurt animation gives a window with no
        // further damage. Example: HP 3 and a hit of 1 leaves 2 and plays hurt; a hit of 3 from 3
        // leaves 0 and plays death.
        if (animation.animationId != Constants.ANIM_SHARK_DIE && animation.animationId != Constants.ANIM_SHARK_HURT) {
            HP -= hitType;
            if (HP > 0) {
                animation.play(Constants.ANIM_SHARK_HURT, true, 1);
            } else {
                playDeathAnim(Constants.ANIM_SHARK_DIE);
            }
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Jump-over damage and special attacks both reuse onFloorHit, so the same hurt and death
        // rules apply.
        onFloorHit(damage,Constants.ANIM_SHARK_HURT);
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage,Constants.ANIM_SHARK_HURT);
    }
}
