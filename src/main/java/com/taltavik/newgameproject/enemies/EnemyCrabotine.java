/*
 * Runs a ground enemy that walks when its variant is 2 and idles for any other variant. The first
 * constructor builds the Spine skeleton, picks velocity and a looping animation, and saves the
 * spawn state; the data-taking constructor then applies loaded attributes. While the enemy is
 * alive, updateEnemy moves it only during the walk animation, then snaps it to walls and updates
 * its facing. Once it is dead, it falls and runs the death update. Hits go through onFloorHit, and
 * when a hit or hurt animation finishes, updateAnimation picks the next looping animation from HP
 * and variant.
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

public class EnemyCrabotine extends Enemy {

    public int variant;
    /**
     * Range passed to moveAlongFacing on each walking frame; the constructor sets it to 20000.
     */
    public int idleLimit;
    public boolean isDeallocatingEnemyCrabotine = false;

    public EnemyCrabotine(float startX, float startY, int variantIn) {
        super(2, 1, Constants.CRABOTINE_DIE, Constants.CRABOTINE_HURT, Constants.CRABOTINE_HIT);
        ID = 202;
        variant = variantIn;
        movementSpeed = 2;
        fallSpeed = 2;
        position = new Point(startX, startY);
        facingDirection = 1;
        // initAnimation reads variant and movementSpeed, so both must be set before this call.
        initAnimation();
        collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy Crabotine Created", (short) 1);
        idleLimit = 20000;
        saveSpawnState(animation.animationId);
    }

    /**
     * Variant 2 gets velocity (movementSpeed, 0) and the walk loop; any other variant gets zero
     * velocity and the idle loop. Both branches update the skeleton twice so it starts out posed.
     */
    private void initAnimation() {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.crabotineAtlas, BitmapCacher.crabotineSkeletonData));
        if (variant == 2) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.CRABOTINE_WALK, true, -1);
            ((SkeletonAnimation) animation).update();
            ((SkeletonAnimation) animation).update();
        } else {
            velocity = new Point(0, 0);
            animation.play(Constants.CRABOTINE_IDLE, true, -1);
            ((SkeletonAnimation) animation).update();
            ((SkeletonAnimation) animation).update();
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        SpineSkeleton.renderAt(polygonSpriteBatch, (((SkeletonAnimation) animation).spineSkeleton).skeleton, cameraPos);
        // The tint is set after drawing, so a color change shows from the next render onward.
        if (tintColor != null)(((SkeletonAnimation) animation).spineSkeleton.skeleton).setColor(tintColor);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyCrabotine)
            return;
        isDeallocatingEnemyCrabotine = true;



        super._deallocateClass();
        isDeallocatingEnemyCrabotine = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // When the hit or hurt animation ends, updateAnimation picks death, idle or walk from HP
        // and variant.
        if (animationId == Constants.CRABOTINE_HIT || animationId == Constants.CRABOTINE_HURT) {
            updateAnimation();
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {

        onFloorHit(damage, Constants.CRABOTINE_HURT);
    }

    @Override
    public void onFloorHit(int damage, int damageAnim) {
        // Damage is ignored while the death, hit or hurt animation plays, so each damage animation
        // absorbs one hit.
        if (animation.animationId == Constants.CRABOTINE_DIE || animation.animationId == Constants.CRABOTINE_HIT || animation.animationId == Constants.CRABOTINE_HURT)
            return;

        HP = HP - damage;

        if (HP > 0) {
            animation.play(damageAnim, false, 1);

        } else {
            playDeathAnim(Constants.CRABOTINE_DIE);

        }
    }

    @Override
    public void onSpecialAnim(int damage) {

        // Special attacks play the hit animation and jump-overs play the hurt animation; both hand
        // back to updateAnimation when they complete.
        onFloorHit(damage, Constants.CRABOTINE_HIT);

    }

    @Override
    public void updateEnemy() {

        // Movement happens only during the walk animation, so hit and hurt keep the enemy in
        // place.
        if (isAlive) {
            if (animation.animationId == Constants.CRABOTINE_WALK) {
                moveAlongFacing(idleLimit);
            }
            snapToWall();
            updateFacingAnim();
        } else {
            applyGravity();
            updateDeath();
            updateMovement();
        }
        // Any animation other than deathAnimIndex gets gravity and slope snapping on this frame.
        if (animation.animationId != deathAnimIndex) {
            applyGravity();
            updateSlopeSnap();
        }

        ((SkeletonAnimation) animation).update();
        collision.updateBounds();
    }

    public final void updateAnimation() {
        // HP of 0 or below counts as dead. Otherwise variant 2 walks and every other value idles.
        if (HP < 1) {
            animation.play(Constants.CRABOTINE_DIE, true, -1);
        } else {
            if (variant != 2) {
                animation.play(Constants.CRABOTINE_IDLE, true, -1);
            } else {
                animation.play(Constants.CRABOTINE_WALK, true, -1);
            }
        }
    }

    /**
     * The call delegates first, so saveSpawnState has already run before loadAttributes applies
     * the data.
     */
    public EnemyCrabotine(float startX, float startY, int variantIn, DictionaryKeyValue<String, String> data) {
        this(startX, startY, variantIn);

        loadAttributes(data);
    }
}
