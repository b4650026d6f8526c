/*
 * Models a breakable wall that draws one cached bitmap and owns a box collider; onCollision
 * decides what each touching object does. A qualifying hit from an ID 100 object during a ride, or
 * from a wall-breaking ID 235 enemy, lowers hits, and reaching zero calls breakWall, which starts
 * a break effect and flags the wall for removal. Enemies and ID 308 objects arriving from above
 * are attached as children and seated on top, while others are pushed out of the side or below.
 * update calls removeAllChildren, so attachments made in onCollision do not outlast the next
 * update.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Collider;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;

public class BrickWall extends GameObject {

    /**
     * Set while teardown runs so a re-entrant call returns at once; it is cleared at the end so a
     * later teardown can run again.
     */
    public boolean deallocated = false;
    /**
     * Damage left before the wall breaks; with the default of 1, a single takeHit(1) breaks it.
     */
    public int hits = 1;
    /**
     * When non-null, paint draws this layer instead of the wall bitmap, and it is torn down
     * together with the wall.
     */
    public ScrollingLayer subObject;

    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;

        if (subObject != null)
            subObject._deallocateClass();
        subObject = null;

        super._deallocateClass();
        deallocated = false;
    }

    public BrickWall(String name, float x, float y) {
        ID = 496;
        this.name = name;
        position = new Point(x, y);

        animation = new FrameAnimation(this);
        // Single-frame animation built from the cached wall image; paint reads the frame at
        // animationId and frameIndex.
        animation.loadBitmaps(new Bitmap[]{BitmapCacher.wallImage}, 100);

        // Shrink percentages are inherited fields and decide how far the collider is inset from
        // the sprite.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
    }

    @Override
    public boolean onCollision(GameObject other) {

        // Only the two hit branches return true; every other path returns false.
        if (other.ID == 100 && Player.isRideActive && ViewGameplay.player.isOnPlatform) {
            takeHit(1);
            return true;
        } else if (other.ID == 235 && ((Enemy) other).canBreakWall) {
            takeHit(1);
            return true;
        } else if ((other.isEnemy && (other.isAlive || other.ID == 207)) || other.ID == 308) {
            // Landing test: the object's lower edge (centre plus half its collider height) must be
            // less than the wall top plus 15, e.g. top 200, y 180, height 40 gives 200 < 215, so
            // it lands.
            if (other.position.y + other.collision.getHeight() / 2f < collision.boxCollider.top + 15 &&
                    (other.isAlive || other.canPlayerPickup
                            || other.ID == 207
                            || other.ID == 308)) {
                // The object is attached as a child before being flagged grounded and
                // repositioned.
                addChild(other);
                other.isOnGround = true;
                if (other.ID == 308) {
                    ((ThrowableBox) other).isThrown = false;
                }
                placeOnTop(other, collision);
            } else if (other.isEnemy) {
                Enemy enemy = (Enemy) other;
                // The enemy goes to the side facing away from its movement, e.g. facing -1, right
                // edge 300, width 40 puts its centre at 320, and it is stopped.
                if (enemy.facingDirection == -1)
                    enemy.position.x = collision.boxCollider.right + enemy.animation.getWidth() * 0.5f;
                else
                    enemy.position.x = collision.boxCollider.left - enemy.animation.getWidth() * 0.5f;

                enemy.canMove = false;
            } else {
                // Only a non-enemy ID 308 object reaches here, so the ThrowableBox cast below
                // holds.
                float otherY = other.position.y;
                float otherH = other.collision.getHeight();
                int bottom = collision.boxCollider.bottom;
                // Moving with negative y velocity, the box is placed clear of the wall's bottom,
                // e.g. bottom 300 and height 40 give y 330, and returns before the side push.
                if (other.velocity.y < 0) {
                    other.position.y = bottom + other.collision.getHeight() / 2f + 10;
                    other.velocity.y = -1f;

                    other.collision.updateBounds();
                    return false;
                }
                // Side push mirrors the enemy case, then the box reverses direction and loses
                // three quarters of its x speed, e.g. 8 becomes 2.
                ThrowableBox throwableBox = (ThrowableBox) other;
                throwableBox.hitWall = false;
                if (throwableBox.direction == -1)
                    throwableBox.position.x = collision.boxCollider.right + throwableBox.animation.getWidth() * 0.5f;
                else
                    throwableBox.position.x = collision.boxCollider.left - throwableBox.animation.getWidth() * 0.5f;

                throwableBox.direction = -throwableBox.direction;
                throwableBox.velocity.x /= 4f;

                // Bounds are refreshed so the moved position is used by later checks.
                throwableBox.collision.updateBounds();
            }
        }

        return false;
    }

    /**
     * Sets the centre so the lower edge sits 2 units past the wall top, e.g. top 200, height 40
     * gives y 182; enemies use collisionHeight instead of their collider height.
     */
    public final void placeOnTop(GameObject other, Collider collision) {
        if (!other.isEnemy) {
            other.position.y = collision.boxCollider.top - other.collision.getHeight() / 2f + 2;
        } else {
            Enemy enemy = (Enemy) other;
            other.position.y = collision.boxCollider.top - enemy.collisionHeight / 2f + 2;
        }
    }

    public void breakWall() {
        // The wall is passed as owner of the break effect; removal is flagged at once rather than
        // waiting for an animation.
        VFX.playVFX(VFX.VFX_BRICKWALL_BREAK, position.x, position.y, 1, this, false, 0f, 1.2f);
        this.remove = true;
    }

    public void takeHit(int damage) {
        hits -= damage;
        if (hits <= 0) {
            breakWall();
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // A completed WALL_BREAK_STATE animation also flags removal.
        if (animationId == Constants.WALL_BREAK_STATE) this.remove = true;
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String frameName) {

    }

    @Override
    public void updateObjectBounds() {
        // Copies the collider box into the object's own bounds, so the bounds follow the shrunken
        // collider rather than the sprite.
        if (animation != null) {
            BoxCollider collisionBox = collision.boxCollider;
            this.left = collisionBox.left;
            this.right = collisionBox.right;
            this.top = collisionBox.top;
            this.bottom = collisionBox.bottom;
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void removeGameObject() {

        if (childrenList != null) {
            // Walks backwards; enemies are only detached and stay alive, while every other child
            // is flagged for removal.
            for (int i = childrenList.size() - 1; i >= 0; i--) {
                Entity entity = (Entity) childrenList.get(i);
                if (entity.isEnemy) {
                    entity.breakFromParent();
                } else {
                    entity.remove = true;
                }
            }

            // Lists are emptied and then nulled, so a second call skips this block and only
            // detaches from the parent.
            childrenList.clear();
            childrenName.clear();
            childrenName = null;
            childrenList = null;
        }
        breakFromParent();
    }

    @Override
    public void update() {
        // Collider bounds are refreshed before the children are dropped.
        collision.updateBounds();
        removeAllChildren();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (subObject == null) {
            Animation animation = this.animation;
            // Draws the current frame centred on position relative to the camera, rotating about
            // its own centre.
            Bitmap.drawBitmapRotated(polygonSpriteBatch,
                    animation.frames[animation.animationId][animation.frameIndex].bitmap,
                    (int) (position.x - cameraPosition.x - animation.getWidth() / 2),
                    (int) (position.y - cameraPosition.y - this.animation.getHeight() / 2),
                    this.animation.getWidth() / 2, this.animation.getHeight() / 2,
                    rotation, 1f, 1f);
        } else {
            subObject.paint(polygonSpriteBatch, cameraPosition);
        }

        // The collider and bounds are drawn on top of the bitmap or the layer in both cases.
        collision.draw(polygonSpriteBatch, cameraPosition);
        drawBounds(polygonSpriteBatch, cameraPosition);
    }
}
