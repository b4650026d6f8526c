/*
 * Runs a walking ground enemy whose current Spine animation id decides when it moves. Construction
 * picks HOAX_WALK or HOAX_WALK_ALT at random through initState and records that choice as the
 * spawn state. Jump-over and special hits share onFloorHit, which plays HOAX_HIT while HP stays
 * above zero and HOAX_DIE otherwise. When HOAX_HIT completes, HOAX_WALK resumes. updateEnemy
 * advances it along its facing during either walk animation, and otherwise it only turns, snaps to
 * walls and falls.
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
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Starts facing left and walks only during HOAX_WALK or HOAX_WALK_ALT. Any hit plays HOAX_HIT, whatever animation the
 * caller passes.
 */
public class EnemyHoax extends Enemy {
    private static final int IDLE_WALK_DURATION = 4;
    public byte stage;
    public int timeLimit;
    public boolean deallocating = false;
    public Point tempPoint;

    public EnemyHoax(float x, float y) {
        super(3, 1, Constants.HOAX_DIE, Constants.HOAX_STOMPED, Constants.HOAX_HIT);
        this.ID = 203;
        this.stage = 1;
        // movementSpeed and facingDirection are assigned before initState, because initState
        // copies movementSpeed into velocity.
        this.movementSpeed = 1;
        position = new Point(x, y);
        this.facingDirection = -1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyHoaxAtlas, BitmapCacher.enemyHoaxSkeletonData));
        initState(stage);
        this.animation.update();
        animation.update();
        collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy hoax Created", (short) 1);
        // Replaces the 240 that initState set (IDLE_WALK_DURATION 4 times 60), so moveAlongFacing
        // receives 20000.
        timeLimit = 20000;
        // Saved after initState, so the spawn state holds whichever walk animation was picked at
        // random.
        saveSpawnState(this.animation.animationId);
    }

    public EnemyHoax(float x, float y, DictionaryKeyValue<String, String> attributes) {
        this(x, y);
        loadAttributes(attributes);
    }

    @Override
    public boolean onSubCollision(GameObject other_obj) {

        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, offset);
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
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
        if (tempPoint != null) tempPoint.unlock();
        tempPoint = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // After the hit animation it always resumes HOAX_WALK, even if it spawned on HOAX_WALK_ALT.
        if (animationIndex == Constants.HOAX_HIT)
            animation.play(Constants.HOAX_WALK, true, -1);
    }

    @Override
    public void takeDamageFromJumpOver(int value) {
        onFloorHit(value, Constants.HOAX_STOMPED);
    }

    @Override
    public void onFloorHit(int value, int animation) {
        // Hits during HOAX_HIT, HOAX_STOMPED or HOAX_DIE are ignored, so one hit cannot land twice before its animation
        // ends.
        if (this.animation.animationId == Constants.HOAX_STOMPED || this.animation.animationId == Constants.HOAX_HIT
                || this.animation.animationId == Constants.HOAX_DIE) return;
        // Example: with HP 2 and a value of 1, HP becomes 1 and HOAX_HIT plays once. A later hit
        // at HP 1 reaches 0 and starts HOAX_DIE.
        HP -= value;
        if (HP > 0) {
            this.animation.play(Constants.HOAX_HIT, false, 1);
            return;
        }
        playDeathAnim(Constants.HOAX_DIE);
    }

    @Override
    public void onSpecialAnim(int value) {
        onFloorHit(value, Constants.HOAX_HIT);
    }

    @Override
    public void updateEnemy() {
        // A dead hoax falls and skips slope snapping during the death animation. It runs the death
        // update before updateMovement.
        if (!isAlive) {
            applyGravity();
            if (animation.animationId != deathAnimIndex) updateSlopeSnap();
            updateDeath();
            updateMovement();
        } else {
            // It moves only during HOAX_WALK or HOAX_WALK_ALT. During HOAX_HIT it stays in place but still turns, snaps to
            // walls and falls.
            if (animation.animationId == Constants.HOAX_WALK
                    || animation.animationId == Constants.HOAX_WALK_ALT)
                moveAlongFacing(timeLimit);
            updateFacingAnim();
            snapToWall();
            applyGravity();
            updateSlopeSnap();
        }
        // The animation and collider bounds update last in both branches, so the bounds follow the
        // position set this frame.
        animation.update();
        collision.updateBounds();
    }

    public final void initState(byte stage) {
        timeLimit = IDLE_WALK_DURATION * 60;
        // Replaces velocity with a horizontal speed of movementSpeed, which is 1 at construction.
        velocity = new Point(movementSpeed, 0);
        // picks one of the two starting animations at random
        if (PlatformService.randomInt(2) == 1)
            this.animation.play(Constants.HOAX_WALK, true, -1);
        else
            this.animation.play(Constants.HOAX_WALK_ALT, true, -1);
    }

}
