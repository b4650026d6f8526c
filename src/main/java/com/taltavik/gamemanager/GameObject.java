/*
 * Abstract base for gameplay entities that adds an animation, a collider and a set of gameplay
 * flags on top of Entity. Bounds come from the animation size and scale. Visibility tests check
 * the parent first, then the movement path, then the object's own bounds. Deallocation disposes
 * the animation and collider before the Entity cleanup and is guarded against re-entry. Player
 * pick-up and release toggle playerIsCarrying, which CollisionManager uses to skip the object. A
 * ground-slope probe samples map colliders below two x positions.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;

public abstract class GameObject extends Entity {


    public Animation animation;
    public Collider collision;
    public FrameTimer ignoreCollsionTimer = new FrameTimer(3.0f);
    public float scale = 1;
    public float scaleCollider = 1;
    public int shrinkPercentX;
    public int shrinkPercentY;
    public boolean isAlive;
    public boolean addOnceToKeepAliveList;
    public int HP;
    public int damage;
    public boolean isOnGround;
    public boolean ignoreLava;
    public boolean isFruit = false;
    public float collisionReduction = 0.4f;
    public boolean isSpiky;

    public boolean playerIsCarrying;


    public boolean isEnemyThrown;

    public boolean isTutorialObj;

    public boolean bubbleHit;
    public boolean canPlayerRide;
    public boolean isPlayerStandingOn;
    public boolean shootPlayer;
    public boolean canPlayerPickup;
    public boolean froze;
    public boolean giveReward;

    int i = 0;
    /**
     * Set during _deallocateClass so that nested calls made while disposing return at once.
     */
    boolean blockDeallocation = false;

    public abstract void initialize();

    public abstract boolean onCollision(GameObject other);

    /** Subclasses release what they hold beyond _deallocateClass; nothing by default. */
    public void deallocate() {
    }

    /**
     * Probes downwards from y1 at both x positions until ground is found and returns the
     * slope angle between the two ground points, or the fallback value if none is found.
     */
    public float getAngleFromGroundProjection(float x, float x1, float y1, float fallBackValue) {
        // Both searches step 30 units from y1 and use the first collider found at offsets 30
        // through 150; a search that finds nothing by then ends and returns fallBackValue.
        float incrementRate = 30;
        float angleBoundary = 150;
        CollisionPoly otherGround = null;
        float y = y1;
        CollisionPoly ground = null;

        do {
            if (ground != null) {
                float srcY = Utility.nearestValue(ground.intersectVertical(x), y);
                float otherY = y1;
                do {
                    if (otherGround != null) {
                        float dY = srcY - Utility.nearestValue(otherGround.intersectVertical(x1), otherY);
                        float dX = x - x1;

                        // Equal x positions give no horizontal run for a slope, so the fallback is
                        // returned.
                        if (dX != 0) {
                            float angle = Utility.atan2Degrees(Math.abs(dX), Math.abs(dY));
                            // The sign follows dY: a negative dY returns the angle unchanged,
                            // while zero or a positive dY returns it negated.
                            return -(dY < 0 ? -angle : angle);
                        }
                        return fallBackValue;
                    }
                    otherY += incrementRate;
                    otherGround = ViewGameplay.gameMap.findColliderAt(x1, otherY);
                } while (!(otherY - y1 > angleBoundary));
                return fallBackValue;
            }
            y += incrementRate;
            ground = ViewGameplay.gameMap.findColliderAt(x, y);
        } while (!(y - y1 > angleBoundary));

        return fallBackValue;
    }

    @Override
    public void updateObjectBounds() {
        if (animation != null) {
            // Bounds form a box centred on position; e.g. width 100, scaleX 2 and x 500 give left
            // 400 and right 600. With no animation the previous bounds are kept.
            left = position.x - (animation.getWidth() * scaleX) / 2;
            right = position.x + (animation.getWidth() * scaleX) / 2;

            top = position.y - (animation.getHeight() * scaleY) / 2;
            bottom = position.y + (animation.getHeight() * scaleY) / 2;
        }
    }

    public void throwObj(float velocityX, float velocityY, float rotation) {
        // The rotation argument multiplies only the x velocity, e.g. -1 reverses the horizontal
        // direction while y is kept as given.
        velocity.x = velocityX * rotation;
        velocity.y = velocityY;

    }

    public boolean isEqual(GameObject o1) {
        // Equal only when index, position and name all match; it is false when the other object's
        // name is null.
        if (o1.index != index)
            return false;
        if (!position.isSamePosition(o1.position))
            return false;

        return o1.name != null && name.equals(o1.name);
    }

    @Override
    public void updateFromParent(float dx, float dy, float dr) {
        super.updateFromParent(dx, dy, dr);
        // Collider bounds follow the moved position so that collision tests see the new location.
        if (collision != null)
            collision.updateBounds();
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;
        blockDeallocation = true;

        if (animation != null)
            animation.dispose();

        animation = null;
        if (collision != null)
            collision.dispose();

        collision = null;
        super._deallocateClass();

        // Cleared afterwards so that a later call deallocates again instead of being blocked.
        blockDeallocation = false;
    }

    public void drawString(PolygonSpriteBatch pbr, String string, int offsetY, Point point2D) {
        Bitmap.drawTextOffset(pbr, string, position.x, position.y + offsetY, point2D);
    }

    @Override
    public boolean isInsideRect(Rect scaledRect) {
        // A parent with ID 496 never counts; the path is checked only when the parent test fails,
        // and the object's own bounds are the last test.
        boolean insideParent = parent != null && parent.ID != 496 && parent.isInsideRect(scaledRect);
        boolean insidePath = !insideParent && path != null && isPathInMap(scaledRect);
        return insideParent || insidePath || isObjectInsideRect(scaledRect);
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect scaledRect) {
        // An overlap test, not a containment test: it uses strict comparisons, so boxes that only
        // touch at an edge count as outside.
        return left < scaledRect.right && right > scaledRect.left
                && top < scaledRect.bottom &&
                bottom > scaledRect.top;
    }

    @Override
    public boolean isObjectInsideRect(Rect scaledRect) {
        return left < scaledRect.right && right > scaledRect.left
                && top < scaledRect.bottom &&
                bottom > scaledRect.top;
    }

    public boolean isPathInMap(Rect scaledRect) {
        // Reads the path without a null check; isInsideRect calls this only when path is non-null.
        PolygonPath polygonPath = path;

        return (polygonPath.left < scaledRect.right && polygonPath.right > scaledRect.left &&
                polygonPath.bottom < scaledRect.bottom &&
                polygonPath.top > scaledRect.top
        );

    }

    public void takeDamageFromJumpOver(int amount) {
        return;
    }

    public void onPlayerRelaease() {
        playerIsCarrying = false;
    }

    public Bone getMouthBone() {
        return null;
    }

    public void onPlayerPickUp() {
        // Setting this flag drops the object from collision checks; it is then detached from its
        // parent and queued in draw order relative to the player.
        playerIsCarrying = true;
        breakFromParent();
        DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, -1);
    }

    public void onHurtingPlayer() {

    }

    public void onAdReset(){

    }

}
