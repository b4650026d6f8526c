/*
 * A fruit that pops out sideways and falls under gravity, bouncing on map polygons and spinning
 * while airborne until friction stops it. update moves it by velocity, then either pays out a
 * collected fruit, pulls an attracted one toward the player, or runs gravity, ground snap,
 * rotation and bounce in that order. Touching the player collects it at once through onCollision.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class FruitFalling extends Fruit {
    public final float gravity = 0.3f;
    public int direction = 0;
    public boolean deallocating2 = false;
    /**
     * randomInt(2) is mapped so 0 becomes -1, giving a launch x speed of ±2. The collider is built
     * with shrink 40; updateCollisionSize then sets both fields to 0.
     */
    public FruitFalling(float x, float y, int type) {
        super(x, y, type);
            this.direction = PlatformService.randomInt(2);
            direction += direction == 0 ? -1 : 0; // Randomly choose left or right direction
        velocity.x = 2 * direction;
        shrinkPercentX = 40;
        shrinkPercentY = 40;
        collision = new CollisionAABB(this, shrinkPercentX, shrinkPercentY);
        updateCollisionSize();
    }
    /**
     * Adds 0.3 per update only while the speed is below 10, so the fall speed tops out just above
     * 10.
     */
    private void applyGravity() {
        if (velocity.y < 10) {
            velocity.y += 0.3f;
        }
    }

    /**
     * Removes 0.5 of speed in the launch direction on each ground contact and clamps at 0 so the
     * motion never reverses; from 2, the fruit stops after 4 contacts.
     */
    public final void applyHorizontalFriction() {
        velocity.x -= direction * 0.5f;
        if (direction == 1 && velocity.x < 0) {
            velocity.x = 0;
        }
        if (direction == -1 && velocity.x > 0) {
            velocity.x = 0;
        }
    }

    public final void updateRotation() {
        if (!isOnGround) {
            rotation -= direction;
        }
    }

     /**
      * Probes one frame ahead at the collider's bottom; no polygon there means the fruit is
      * airborne. Otherwise it picks the intersection nearest position.y + animation height +
      * velocity.y and places the centre half a collider height above it, rounded with Math.ceil.
      * Expects at least one intersection.
      */
     public void snapToGround() {
        CollisionPoly groundPoly = ViewGameplay.map.findPolyAt(position.x, position.y + collision.getHeight() / 2.0f + velocity.y);

        if (groundPoly == null) {
            isOnGround = false;
            return;
        }

        float[] intersectionHeights = groundPoly.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2.0f + velocity.y);


        int closestIndex = 0;
        for (int i = 1; i < intersectionHeights.length; i++) {
            if (Math.abs(position.y + animation.getHeight() + velocity.y - intersectionHeights[closestIndex]) >
                    Math.abs(position.y + animation.getHeight() + velocity.y - intersectionHeights[i])) {
                closestIndex = i;
            }
        }
        float groundY = intersectionHeights[closestIndex] - collision.getHeight() / 2.0f;

        position.y = (float) Math.ceil(groundY);
        isOnGround = true;
    }

    /**
     * Uses its own flag because the base class sets its guard inside super.
     */
    @Override
    public void _deallocateClass() {
        if (deallocating2) {
            return;
        }
        deallocating2 = true;

        super._deallocateClass();
        deallocating2 = false;
    }

    /**
     * The base call may set attracted, and collect then follows at once, so a collision skips the
     * pull phase.
     */
    @Override
    public boolean onCollision(GameObject other) {
        super.onCollision(other);
        if (attracted){
            attracted = false;
            collect();
        }

        return false;

    }

    /**
     * Collected types 0–7 are drawn at the raw position with no camera offset or rotation.
     * Otherwise the sprite is centred, rotated by rotation and scaled.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (collected && type <= 7) {
            Bitmap.drawBitmap(polygonSpriteBatch, animation.frames[animation.animationId][animation.animationId].bitmap, (int) position.x, (int) position.y);
        } else {
            Bitmap.drawBitmapRotated(polygonSpriteBatch, animation.frames[animation.animationId][animation.animationId].bitmap, (int) (position.x - cameraPoint.x - animation.getWidth() / 2), (int) (position.y - cameraPoint.y - animation.getHeight() / 2), animation.getWidth() / 2, animation.getHeight() / 2, rotation, scale, scale);
        }
        collision.debugDraw(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void updateCollisionSize() {
        shrinkPercentX = 0;
        shrinkPercentY = 0;
    }

    /**
     * Velocity is applied before branching, so the fruit keeps drifting while collected or
     * attracted. A collected fruit is removed in the same update and pays a flat 1 plus one
     * spareCount.
     */
    @Override
    public void update() {
        position.x += velocity.x;
        position.y += velocity.y;
        if (collected) {
            remove = true;
            PlayerBackpack.collectFruits(1);
            PlayerProfile.spareCount += 1;
        } else if (attracted) {
            position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, attractProgress);
            position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, attractProgress);

            attractProgress += 0.02f;

            // Safety cap (prevents overshoot)
            if (attractProgress > 1.0f) attractProgress = 1.0f;
            if (Math.abs(ViewGameplay.player.position.x - position.x) < 20 && Math.abs(ViewGameplay.player.position.y - position.y) < 20) {
                collect();
            }
        }else {
            applyGravity();
            snapToGround();
            updateRotation();
            bounceOffGround();
        }

        collision.updateBounds();
    }

    /**
     * Any upward speed is zeroed, then the speed is divided by -2.5: landing at 10 bounces up at
     * 4, then at 1.6. Friction is applied on each contact.
     */
    public final void bounceOffGround() {
        if (!isOnGround) {
            return;
        }

        if (velocity.y < 0) {
            velocity.y = 0;
        }
        velocity.y /= -2.5f;

        applyHorizontalFriction();
    }
}
