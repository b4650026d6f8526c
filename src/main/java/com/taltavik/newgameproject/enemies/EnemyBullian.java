/*
 * Runs an enemy that charges along its facing direction, snapping to walls and ground while alive
 * and tilting to follow the ground beneath it. updateEnemy advances it only while the run
 * animation plays, so a hit or hurt animation pauses it until animationStateComplete restarts the
 * run. Rotation and gravity are applied every frame, alive or dead.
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

public class EnemyBullian extends Enemy {

    public int lifeTimer;

    private void updateRotation() {
        // Samples the ground under the collider's left and right edges at its top edge's y,
        // passing in the previous rotation.
        float p1x = position.x - collision.getWidth() / 2;
        float p2x = position.x + collision.getWidth() / 2;
        float p1y = position.y - collision.getHeight() / 2;
        rotation = getAngleFromGroundProjection(p2x, p1x, p1y, rotation);
        // Negated when facing 1, matching the skeleton flip in updateEnemy.
        rotation *= -facingDirection;
    }


    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        collision.draw(pbb, cameraOffset);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyBullian) return;
        isDeallocatingEnemyBullian = true;
        super._deallocateClass();
        isDeallocatingEnemyBullian = false;
    }

    public boolean isDeallocatingEnemyBullian = false;

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int type, float animationTime, String event) {

    }

    @Override
    public void animationStateComplete(int animationType) {
        if (animationType == Constants.BULLIAN_HIT || animationType == Constants.BULLIAN_HURT) {
            animation.play(Constants.BULLIAN_RUN, true, -1);
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void takeDamageFromJumpOver(int HP) {
        onFloorHit(HP, Constants.BULLIAN_HIT);
    }

    @Override
    public void onFloorHit(int damage, int hitAnim) {
        // Hits are ignored during the hit, hurt and death animations.
        if (animation.animationId == Constants.BULLIAN_HIT || animation.animationId == Constants.BULLIAN_DIE || animation.animationId == Constants.BULLIAN_HURT)
            return;
        // HP drops first; at zero or below the death animation plays.
        if ((HP -= damage) > 0) {
            animation.play(hitAnim, true, 1);
        } else
            playDeathAnim(Constants.BULLIAN_DIE);
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, Constants.BULLIAN_HURT);
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            // Only the run animation advances the enemy, with lifeTimer passed to moveAlongFacing.
            if (animation.animationId == Constants.BULLIAN_RUN)
                moveAlongFacing(lifeTimer);
            snapToWall();
            updateGroundSnap();
            // The skeleton is flipped when facing right (facingDirection 1), so unflipped it faces
            // left.
            animation.spineSkeleton.skeleton.setFlipX(facingDirection == 1);
        } else {
            updateDeath();
            updateMovement();
        }
        // Rotation and gravity run even while the enemy is dead.
        updateRotation();
        applyGravity();
        animation.update();
        collision.updateBounds();
    }


    public EnemyBullian(float xPos, float yPos, DictionaryKeyValue<String, String> dataFromTiledEditor) {
        this(xPos, yPos);
        loadAttributes(dataFromTiledEditor);
    }

    public EnemyBullian(float xPos, float yPos) {
        super(3, 1, Constants.BULLIAN_DIE, Constants.BULLIAN_HIT, Constants.BULLIAN_HURT);
        ID = 205;
        position = new Point(xPos, yPos);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bullianAtlas, BitmapCacher.bullianSkeleton));
        Debug.log("Animation bullian........");
        animation.play(Constants.BULLIAN_RUN, true, -1);
        movementSpeed = 3;
        fallSpeed = 0;
        // Starts facing left with speed 3.
        facingDirection = -1;
        velocity = new Point(movementSpeed, fallSpeed);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        saveSpawnState(animation.animationId);
        lifeTimer = 20000;
        // Sets the death and fall animation indices again after the base constructor.
        deathAnimIndex = Constants.BULLIAN_DIE;
        fallAnimIndex = Constants.BULLIAN_HIT;
    }
}
