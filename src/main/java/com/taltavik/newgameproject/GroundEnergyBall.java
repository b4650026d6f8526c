/*
 * Spawns a spiky energy ball enemy that moves in its facing direction and bounces each time it
 * lands. Each updateEnemy moves it, snaps it to the ground, launches it upward if grounded,
 * applies gravity, and removes it once it leaves PolygonMap.removeRect. reset also just removes
 * it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.SpineSkeleton;

public class GroundEnergyBall extends Enemy {

    public GroundEnergyBall(float x, float y, int facing) {
        // The ball starts at scale 2 with velocity (6, 20) and deals 2 damage.
        super(Constants.energyBallType, 2, -1, -1, -1);
        this.ID = 243;
        this.isAlive = true;
        this.isSpiky = true;
        this.isEnemy = true;
        this.scale = 2;
        this.velocity = new Point(6, 20);
        this.facingDirection = facing;
        this.position = new Point(x, y);
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.energyBallSkeletonJson, BitmapCacher.energyBallSkeletonAtlas));
        animation.play(Constants.energyBallIdleAnim, false, -1);
        shrinkPercentX = -500;
        shrinkPercentY = -400;
        // The shrink percentages are stored on the object before being passed to the collision
        // box, which is then sized immediately.
        collision = new CollisionAABB(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        this.gameObject = this;
        damage = 2;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void reset() {
        remove = true;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraTop) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraTop);
        collision.debugDraw(pbb, cameraTop);
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void updateEnemy() {
        moveAlongFacing(0);
        updateGroundSnap();
        // The bounce is set before applyGravity runs, so the launch velocity already gets this
        // frame's gravity step.
        if (isOnGround) bounceUp();
        applyGravity();

        // Leaving the removal rectangle is the ball's only way out besides reset.
        if (!checkIfInsideRect(PolygonMap.removeRect)) remove = true;

        animation.spineSkeleton.skeleton.getRootBone().setScaleX(scale);
        animation.update();
        collision.updateBounds();
    }

    /**
     * Plays the jump sound and sets an upward speed of 18. Clearing isOnGround marks the ball
     * airborne so it does not relaunch until it is grounded again.
     */
    public final void bounceUp() {
        SoundManager.playSound(Constants.energyBallJumpSound);
        velocity.y = -18;
        isOnGround = false;
    }

}
