/*
 * Drives a spiked ball that moves sideways at a constant speed and bounces each time it lands. Its
 * rotation advances one step per frame in the facing direction. It draws a single cached bitmap
 * turned by the negated rotation. It removes itself once it leaves the map's paint rectangle, and
 * its object bounds copy its collider box.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public class EnemyBouncingSpikedBall extends Enemy {

    public EnemyBouncingSpikedBall(float x, float y) {
        // All three animation indices are −1, matching a single-frame animation that has no death
        // or hurt states.
        super(1, 1, -1, -1, -1);
        ID = 1204;
        position = new Point(x, y);
        // Moves 3 per frame along x, multiplied by facingDirection in updateEnemy.
        velocity = new Point(3f, 0.0f);
        animation = new FrameAnimation(this);
        ((FrameAnimation) animation).loadBitmaps(new Bitmap[]{BitmapCacher.bouncingSpikedBall}, 1000);
        animation.play(0, true, -1);
        animation.update();
        collision = new BoxCollider(this);
        ((BoxCollider) collision).updateBounds();
        // Fills the object bounds from the collider right away, so they are valid before the first
        // update.
        updateObjectBounds();
        isSpiky = true;
    }

    @Override
    public void animationEvent(int eventId, float normalisedTime, String name) {

    }

    @Override
    public void animationStateComplete(int animationIndex) {

    }

    @Override
    public boolean onSubCollision(GameObject anotherGameObject) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        drawBounds(pbb, cameraOffset);
        SpriteFrame frame = animation.frames[animation.animationId][animation.frameIndex];
        // Drawn rotated about its centre (half of getWidth and getHeight) at 0.75 scale;
        // the rotation is negated.
        Bitmap.drawBitmapRotated(pbb, BitmapCacher.bouncingSpikedBall, (int) (position.x + frame.trimX - (animation.getWidth() / 2) - ViewGameplay.map.cameraOffset.x), (int) (position.y + frame.trimY - (animation.getHeight() / 2) - ViewGameplay.map.cameraOffset.y), animation.getWidth() / 2, animation.getHeight() / 2, -rotation, 0.75f, 0.75f);

    }

    @Override
    public void deallocate() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void spawnSmallBang() {
        // The bang effect is shown only while the ball is airborne and not carried.
        if (!isOnGround && !playerIsCarrying) {
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y, 1, this, false, 0.0f, 0.4f);
        }
    }

    @Override
    public void updateObjectBounds() {
        // The object bounds are copied from the collider's box rather than computed from the
        // sprite.
        left = collision.boxCollider.left;
        right = collision.boxCollider.right;
        top = collision.boxCollider.top;
        bottom = collision.boxCollider.bottom;
    }


    @Override
    public void updateEnemy() {
        // Once the ball leaves LevelMap.paintRect it is flagged for removal, but the rest of this
        // frame's update still runs.
        if (!checkIfInsideRect(LevelMap.paintRect)) {
            remove = true;
        }
        position.x += velocity.x * facingDirection;
        // Each landing sets the vertical velocity to −14 and clears isOnGround, so the next
        // gravity step starts a new bounce instead of leaving the ball resting.
        if (isOnGround) {
            velocity.y = -14f;
            isOnGround = false;
        }
        // Rotation changes by 1 per frame in the facing direction; paintEnemy negates it when
        // drawing.
        rotation += +facingDirection;
        applyGravity();
        updateGroundSnap();
        animation.update();
        ((BoxCollider) collision).updateBounds();
    }
}
