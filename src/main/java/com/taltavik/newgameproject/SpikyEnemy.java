/*
 * Defines an enemy that moves along its facing direction and jumps whenever it is on the ground.
 * It removes itself once it leaves the level's removal rectangle. The constructor sets its flags,
 * starting velocity, Spine animation and box collider. updateEnemy then moves it, snaps it to the
 * ground, jumps, applies gravity, checks for removal, and refreshes the skeleton scale, animation
 * and collider bounds in that order.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.SpineSkeleton;

public class SpikyEnemy extends Enemy{


    public SpikyEnemy(float x, float y, int direction) {
        super(Constants.SPIKY_ENEMY_TYPE, 2, -1, -1, -1);
        this.ID = 243;
        this.isAlive = true;
        isSpiky = true;
        isEnemy = true;
        scale = 2;
        velocity = new Point(6, 20);
        facingDirection = direction;
        this.position = new Point(x,y);
        this.animation =new SkeletonAnimation(this,new SpineSkeleton(this, BitmapCacher.bombsAtlas, BitmapCacher.bombsSkeleton));
        animation.play(Constants.SPIKY_ENEMY_ANIM, false, -1);
        shrinkPercentX = -500;
        shrinkPercentY = -400;
        // The shrink values are stored on the object before the collider is built from them, and
        // bounds are computed once so the collider is valid before the first update.
        this.collision = new BoxCollider(this,shrinkPercentX, shrinkPercentY);
        this.collision.updateBounds();
        gameObject = this;
        this.damage = 2;
    }



    @Override
    public void animationEvent(int eventId, float totalDuration, String eventName)
    {

    }

    @Override
    public void animationStateComplete(int animationId){

    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, cameraOffset);
        this.collision.draw(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void reset() {
        // Resetting discards this enemy instead of restoring its state.
        this.remove = true;

    }

    @Override
    public void updateEnemy() {
        moveAlongFacing(0);
        updateGroundSnap();
        // A jump happens only after updateGroundSnap has set isOnGround. jump clears the flag, so
        // each landing gives exactly one jump.
        if (isOnGround) {
            jump();
        }
        applyGravity();
        // Leaving LevelMap.removeRect marks the enemy for removal.
        if (!checkIfInsideRect(LevelMap.removeRect)) {
            this.remove = true;
        }
        // The root bone scale is applied again every frame, before the animation update, so the
        // skeleton keeps the value of the scale field, which is 2 here.
        animation.spineSkeleton.skeleton.getRootBone().setScale(scale);
        this.animation.update();
        collision.updateBounds();
    }
    public final void jump() {
        SoundManager.playSound(Constants.SOUND_SPIKY_JUMP);
        // Replaces any vertical velocity with an upward speed of 18 and plays the jump sound each
        // time.
        velocity.y = -18;
        isOnGround = false;
    }
}
