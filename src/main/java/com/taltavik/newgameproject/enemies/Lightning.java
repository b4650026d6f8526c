/*
 * Lightning bolt enemy that moves in a straight line until it leaves the camera view or strikes
 * level geometry. It is built with a velocity scaled by 4, a rotation from the given angle, and a
 * collider from its skeleton. Each updateEnemy copies the camera view into screenBounds, moves,
 * checks bounds and impact, then flips, scales and re-poses the skeleton. reset removes the bolt
 * rather than restoring it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.SpineSkeleton;

public class Lightning extends Enemy {

    public final int segmentCount = 4;
    /**
     * Refilled from the camera every update; released by unlock in _deallocateClass.
     */
    public Rect screenBounds = new Rect();
    public boolean isDeallocatingLightning = false;
    public int direction;

    public Lightning(float x, float y, float velx, float vely, float angle, int direction) {
        super(Constants.LIGHTNING_ENEMY, 1, -1, -1, -1);
        ID = 244;
        isAlive = true;
        isSpiky = true;
        isEnemy = true;
        this.scale = 1;
        // Speed is 4 times the given components, e.g. (1, 0.5) moves 4 and 2 per update.
        velocity = new Point(4 * velx, 4 * vely);

        position = new Point(x, y);
        this.direction = direction;

        setAngle(angle, direction);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.fruitsAndBombsAtlas, BitmapCacher.fruitsAndBombsSkeletonData));
        animation.play(Constants.LIGHTNING_ANIM, false, -1);
        animation.update();
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        collision.updateBounds();

        updateObjectBounds();
        gameObject = this;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {

        if (isDeallocatingLightning)
            return;
        isDeallocatingLightning = true;

        if (screenBounds != null)
        {
            screenBounds.unlock();
        }
        screenBounds = null;

        super._deallocateClass();
        isDeallocatingLightning = false;
    }

    @Override
    public void animationEvent(int animID, float time, String evtName) {
    }

    @Override
    public void animationStateComplete(int animID) {
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch objectGraphicsBatch, Point cameraOffset) {
        SpineSkeleton.renderAt(objectGraphicsBatch, animation.spineSkeleton.skeleton, cameraOffset);
        collision.draw(objectGraphicsBatch, cameraOffset);
    }

    @Override
    public void reset() {
        remove = true;
    }

    // rotation points along the angle; mirrored when facing left
    public final void setAngle(float angle, int direction) {
        // Angle 30 gives rotation 60 for direction 1 and 120 for direction -1 (180 - 60).
        float baseRotation = rotation = 90 - angle;
        if (direction == -1)
            rotation = 180 - baseRotation;
    }

    private void moveByVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    private void checkBoundsOrImpact() {

        // The view check runs first, so a bolt already off screen is removed without an impact
        // VFX.
        if (!isObjectInsideRect(screenBounds)) {
            remove = true;
            return;
        }

        // Probes the bolt's bottom point; touching any collider plays an impact there and removes
        // the bolt.
        if (ViewGameplay.polygonMap.findUnflaggedCollider(this.position.x, this.position.y + collision.getHeight() / 2) != null) {
            VFX.playVFX(VFX.VFX_IMPACT, this.position.x, this.position.y + collision.getHeight() / 2, 1, this, false);
            remove = true;
        }

    }


    @Override
    public void updateEnemy() {
        CameraController.copyViewRect(screenBounds);
        moveByVelocity();
        checkBoundsOrImpact();


        // The skeleton is flipped for direction 1, and the root bone carries the scale, 1 unless
        // changed elsewhere.
        animation.spineSkeleton.skeleton.setFlipX(direction == 1);
        animation.spineSkeleton.skeleton.getRootBone().setScale(scale);
        animation.update();
        collision.updateBounds();

    }


}
