/*
 * Moves a path-following enemy whose mode chooses its axis and animation, with the current Spine
 * animation id serving as its state. applyMode sets velocity and the looping animation for modes 1
 * to 3. It runs both at construction and from reset, which restores the mode saved in initialMode.
 * Hits go through onFloorHit, which plays JHUMRU_HURT while HP stays above zero, and when that
 * animation completes the mode's loop resumes. While dying, it spins and falls in updateEnemy.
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

/**
 * Modes 1 and 2 move along a path horizontally or vertically on JHUMRU_MOVE. Mode 3 plays JHUMRU_SLOW_MOVE at speed 1.5.
 * Hits are ignored during JHUMRU_DIE or JHUMRU_HURT.
 */
public class EnemyJhumru extends Enemy {

    public int mode;
    /**
     * Kept so that reset can restore the spawn mode.
     */
    public int initialMode;
    public boolean deallocating;

    public EnemyJhumru(float x, float y, int mode, DictionaryKeyValue<String, String> attributes) {
        super(2, 1, Constants.JHUMRU_DIE, Constants.JHUMRU_HURT, Constants.JHUMRU_HURT);
        this.ID = 211;

        this.mode = mode;
        initialMode = mode;
        this.movementSpeed = 2;
        this.deallocating = false;
        this.position = new Point(x, y);
        this.facingDirection = 1;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyJhumruAtlas, BitmapCacher.enemyJhumruSkeletonData));
        // applyMode runs after the skeleton is built because it plays the mode's animation. It
        // runs before saveSpawnState, so that animation is recorded as the spawn state.
        applyMode(mode);
        this.animation.update();
        this.animation.update();
        this.scaleBone = this.animation.spineSkeleton.skeleton.getRootBone();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        Debug.logLevel("Enemy Jhumru Created", (short) 1);
        saveSpawnState(this.animation.animationId);
    }

    /**
     * Mode 2 gets velocity (0, 2) and mode 1 gets (2, 0). Mode 3 first lowers movementSpeed to
     * 1.5, giving (1.5, 0). Any other mode changes neither velocity nor animation.
     */
    private void applyMode(int mode) {
        switch (mode) {
            case 2:
                velocity = new Point(0, movementSpeed);
                this.animation.play(Constants.JHUMRU_MOVE, true, -1);
                break;
            case 1:
                velocity = new Point(movementSpeed, 0);
                this.animation.play(Constants.JHUMRU_MOVE, true, -1);
                break;
            case 3:
                this.movementSpeed = 1.5f;
                velocity = new Point(movementSpeed, 0);
                this.animation.play(Constants.JHUMRU_SLOW_MOVE, true, -1);
                break;
        }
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
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // The flag keeps a nested call during the superclass teardown from running this body
        // again, and it is cleared afterwards.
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
    public void animationStateComplete(int animationId) {
        // After the hit animation JHUMRU_HURT, mode 3 returns to JHUMRU_SLOW_MOVE and every other mode to JHUMRU_MOVE.
        if (animationId == Constants.JHUMRU_HURT)
            if (mode == 3)
                animation.play(Constants.JHUMRU_SLOW_MOVE, true, -1);
            else
                animation.play(Constants.JHUMRU_MOVE, true, -1);
    }

    @Override
    public void reset() {
        // The spawn mode, with its velocity and looping animation, is reapplied before the
        // inherited reset runs.
        mode = initialMode;
        applyMode(mode);
        super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.JHUMRU_HURT);
    }

    @Override
    public void onFloorHit(int damage, int animIndex) {
        int currentFrame = animation.animationId;
        // A hit is ignored while JHUMRU_DIE or JHUMRU_HURT is current. Example: with HP 2, damage
        // 1 leaves HP 1 and plays animIndex once. A second damage 1, after the hurt animation
        // ends, reaches 0 and plays the inherited death animation.
        if (currentFrame != Constants.JHUMRU_DIE && currentFrame != Constants.JHUMRU_HURT) {
            HP -= damage;
            if (HP > 0)
                animation.play(animIndex, false, 1);
            else
                playDeathAnim(deathAnimIndex);
        }
    }

    @Override
    public void onSpecialAnim(int value) {
        onFloorHit(value, Constants.JHUMRU_HURT);
    }

    @Override
    public void updateEnemy() {
        // Mode 3 never moves here. Modes 1 and 2 move only while JHUMRU_MOVE is current and a path exists.
        if ((mode == 1 || mode == 2) && animation.animationId == Constants.JHUMRU_MOVE && path != null)
            followPath();
        // During JHUMRU_DIE it spins 1 degree per frame and falls. Gravity is applied only then.
        if (animation.animationId == Constants.JHUMRU_DIE) {
            rotation += 1;
            applyGravity();
        }
        // The animation and collider bounds update on every frame, after any path step or death
        // fall.
        animation.update();
        collision.updateBounds();
    }

}
