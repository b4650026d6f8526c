/*
 * Moves a collectible enemy that hops across the map. While free it falls, lands on map polygons,
 * rebounds lower each time and slows sideways. Once attracted it homes in on the player, and once
 * collected it marks itself for removal and adds to the player's counts. update moves by velocity
 * first, then runs gravity, snapToGround, spin and bounce in that order, since bounce reads the
 * isOnGround flag that snapToGround sets.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;

public class BouncingEnemy extends Fruit {
    /**
     * Added to the downward velocity each free frame, so it acts as the gravity step rather than
     * the rebound ratio.
     */
    public final float bounceFactor = 0.3f;
    public int direction;
    public boolean isDeallocating = false;

    public BouncingEnemy(float rx, float ry, int type) {
        super(rx, ry, type);
        direction = PlatformService.randomInt(2);

        // A 0 from randomInt becomes -1, so direction is a sign shared by horizontal travel and
        // spin.
        if(direction == 0){
            direction = -1;
        }

        velocity.x = direction * 2;
        shrinkPercentX = 40;
        shrinkPercentY = 40;
        collision = new BoxCollider(this, 40,40);
        // The override below resets both shrink percentages to 0, so the 40 values set above do
        // not persist.
        updateCollisionSize();
    }

    private void applyGravity() {
        // Fall speed only grows while under 10, so it stops just past that: 9.9 becomes 10.2 and
        // then stays.
        if (velocity.y < 10)
            velocity.y += bounceFactor;
    }

    public final void decelerate() {
        // Moves horizontal speed 0.5 toward zero and clamps rather than reversing; starting at 2,
        // it reaches 0 after four calls.
        velocity.x -= direction * 0.5f;
        if (direction == 1 && velocity.x < 0) {
            velocity.x = 0;
        }
        if (direction == -1 && velocity.x > 0) {
            velocity.x = 0;
        }
    }

    public final void spin() {

        if (!isOnGround)
            rotation -= direction;

    }

    public void snapToGround() {
        // look for ground just below the collider's bottom edge after this frame's fall
        CollisionPoly collider = ViewGameplay.gameMap.findColliderAt(position.x, position.y + collision.getHeight() / 2 + velocity.y);

        if (collider == null) {
            isOnGround = false;
            return;
        }

        float[] intersections = collider.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2 + velocity.y);

        int min = 0;
        // pick the intersection closest to the predicted bottom of the animation
        for (int i = 1; i < intersections.length; i++) {
            // Distances are measured from the animation's height, while the probe point used half
            // the collider's height.
            if (Math.abs(position.y + animation.getHeight() + velocity.y - intersections[min]) > Math.abs(position.y + animation.getHeight() + velocity.y - intersections[i])) {
                min = i;
            }
        }

        // Rests the collider's bottom on the chosen surface, rounded up to a whole pixel.
        position.y = (float)Math.ceil(intersections[min] - collision.getHeight() / 2);
        isOnGround = true;
    }

    @Override
    public void _deallocateClass() {
        // Stops reentry while the superclass deallocation is still running.
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public boolean onCollision(GameObject other) {
        super.onCollision(other);

        if(attracted) {
            attracted = false;
            collect();
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPos) {

        // Collected sprites of type 7 or below are drawn at their raw position, with no camera
        // offset or rotation.
        if (collected && type <= 7) {
            Bitmap.drawBitmap(spriteBatch, animation.frames[animation.animationId][animation.frameIndex].bitmap, (int) (position.x), (int) (position.y));
        } else
            Bitmap.drawBitmapRotated(spriteBatch, animation.frames[animation.animationId][animation.frameIndex].bitmap, (int) (position.x - cameraPos.x - animation.getWidth() / 2), (int) (position.y - cameraPos.y - animation.getHeight() / 2), animation.getWidth() / 2, animation.getHeight() / 2, rotation, scale, scale);

        collision.draw(spriteBatch, cameraPos);
    }

    @Override
    public void updateCollisionSize() {
        shrinkPercentX = 0;
        shrinkPercentY = 0;
    }

    @Override
    public void update() {
         position.x += velocity.x;
         position.y += velocity.y;

        if(collected)
        {
            remove = true;
            PlayerBackpack.collectFruits(1);
            PlayerProfile.spareCount++;
        }
        else if(attracted)
        {
            // homing to player
            position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, attractProgress);
            position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, attractProgress);

            // At 0.02 per frame, the lerp fraction reaches 1 after 50 frames, which places the
            // enemy on the player.
            attractProgress += 0.02f;

            if (attractProgress > 1) {
                attractProgress = 1;
            }
            // Collects once within 20 units on both axes.
            if (Math.abs(ViewGameplay.player.position.x - position.x) < 20 && Math.abs(ViewGameplay.player.position.y - position.y) < 20) {
                collect();
            }
        }
        else {
            applyGravity();
            snapToGround();
            spin();
            bounce();
        }

        collision.updateBounds();
    }

    public final void bounce() {
        if (!isOnGround) return;


        // Upward speed is dropped, then the fall speed is reversed and divided by 2.5: landing at
        // 5 rebounds at -2.
        if (velocity.y < 0) {
            velocity.y = 0;
        }
        velocity.y /= -2.5f;

        decelerate();
    }
}
