/*
 * Defines an enemy that rolls along the ground at a fixed speed, falls under gravity and snaps
 * back to the floor, using a collider built from its Spine skeleton. The constructor starts the
 * looping roll animation and advances it once before building the collider and computing its
 * bounds. All per-frame work happens in updateEnemy, and the animation-event, completion and
 * collision hooks do nothing.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyRollingSpikeBall extends Enemy {

    /**
     * Sets up position, speed, the skeleton animation and the collider, saves the spawn state from
     * the roll animation, and only then applies the level attributes.
     */
    public EnemyRollingSpikeBall(float x, float y, DictionaryKeyValue<String, String> attributes) {
        super(0, 1,0,0,0);

        ID = 319;
        position = new Point(x, y);

        movementSpeed = 0.5f;
        velocity = new Point(movementSpeed, 0);
        this.attributes = attributes;
        facingDirection = -1;

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.eRollingSpikeBallAtlas, BitmapCacher.eRollingSpikeBallSkeletonData));
        animation.play(Constants.ANIM_ROLLING_SPIKE_BALL_ROLL, true, -1);
        animation.update();

        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        collision.updateBounds();
        saveSpawnState(animation.animationId);
        loadAttributes(attributes);
    }

    @Override
    public void initialize() {

    }
    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animIndex) {

    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(spriteBatch, cameraPoint);
    }

    @Override
    public void updateEnemy() {
        // velocity.x holds the unsigned speed and facingDirection the sign, so 0.5 times -1 moves
        // the ball 0.5 units toward smaller x on each update.
        position.x +=  velocity.x * facingDirection;
        applyGravity();
        updateGroundSnap();
        // The animation is advanced before the bounds are recomputed, so the collider follows this
        // frame's pose.
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void deallocate() {

    }


}
