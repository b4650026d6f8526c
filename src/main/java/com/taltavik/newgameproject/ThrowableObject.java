/*
 * Runs a thrown projectile (stone, alternate stone or ice ball) from the throw until it is
 * removed. The constructor reads the player's facing, speed and water state to set the launch
 * velocity. Each update then applies capped gravity, bounces off map colliders found ahead of the
 * object, drifts horizontally and advances the animation. gravity and bounceBoost are static, so
 * each construction resets them for every live throwable at once. The object is flagged for
 * removal after maxBounces bounces, on hitting an enemy or an object with ID 308, or when
 * animation state 1 finishes.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.Romi;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public class ThrowableObject extends GameObject {
    /**
     * Re-entrancy guard for _deallocateClass, set only while the superclass teardown runs.
     */
    public boolean deallocating = false;
    public int type;
    public float bounciness;
    /**
     * Shared by all instances: the constructor sets it to 1.8 with Game.fastStone and to 1.0
     * otherwise, and it scales both velocity parts on floor bounces.
     */
    public static float bounceBoost;
    /**
     * Sign of the throw, +1 or -1, fixed at construction from Player.facingRight. moveHorizontally
     * accelerates toward it even after a wall bounce has flipped velocity.x.
     */
    public float direction = 1;
    public int bounceCount = 0;
    /**
     * Static, so the water check in the newest constructor sets the fall rate of every throwable
     * in flight: 0.22 in water, 0.5 otherwise.
     */
    public static float gravity = 0.5f;
    /**
     * Bounce limit, 3 with Game.fastStone and 2 otherwise; update flags the object for removal
     * once bounceCount reaches it.
     */
    public int maxBounces;

    public ThrowableObject(float x, float y, int type) {
        ID = 329;
        canPlayerPickup = false;
        this.position = new Point(x, y);
        this.animation = new FrameAnimation(this);
        this.velocity = new Point();
        if(Game.fastStone) {
            bounceBoost=1.8f;
            maxBounces=3;
        }else{
            bounceBoost=1.0f;
            maxBounces=2;
        }
        this.shrinkPercentX = 0;
        this.shrinkPercentY = 0;
        // Types 0 and 2 give the collider a shrink of -100 on both axes, while type 1 keeps 0.
        switch (type) {
            case 2:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.iceBallBitmap}, 600);
                damage = Constants.SPECIAL_STONE_DAMAGE;
                SoundManager.loadPlatformCrackSound();
                shrinkPercentX = -100;
                shrinkPercentY = -100;
                break;
            case 0:
                animation.loadBitmaps(BitmapCacher.stoneFrames, 600);
                damage = Constants.STONE_DAMAGE;
                shrinkPercentX = -100;
                shrinkPercentY = -100;
                break;
            case 1:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.altStoneBitmap}, 600);
                damage = Constants.SPECIAL_STONE_DAMAGE;
                break;
        }
        // second animation state: played once on impact, then the object is removed
        animation.loadBitmaps(BitmapCacher.stoneBreakFrames, 600);
        // Built after the switch so the collider uses the per-type shrink values.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        direction = Player.facingRight ? 1 : -1;
        // Positive y is downward (gravity adds to it), so the throw starts rising at 1 unit per
        // frame. Fast stones out of water are instead thrown downward at 2.
        this.velocity.y = -1;
        if (Game.fastStone && !Player.inWater) {
            this.velocity.y = 2;
        }
        this.type = type;
        if (Player.inWater) {
            bounciness = 0.1f;
            gravity = 0.22f;
            // Half the player's horizontal speed is added to the base speed. Example: facing right
            // on land with player velocity.x 4 gives (18 + 2) * 1 = 20; facing left in water gives
            // -(15 + 2) = -17.
            this.velocity.x = (15 + ViewGameplay.player.velocity.x / 2) * direction;
        } else {
            gravity = 0.5f;
            bounciness = 0.5f;
            this.velocity.x = (18 + ViewGameplay.player.velocity.x / 2) * direction;
        }
        this.gameObject = this;
    }

    /**
     * Same as the three-argument constructor but with a caller-chosen vertical launch speed, which
     * the fast-stone rule still replaces with 2 out of water.
     */
    public ThrowableObject(float x, float y, int type, float vy) {
        this(x, y, type);
        this.velocity.y = vy;
        if (Game.fastStone && !Player.inWater) {
            this.velocity.y = 2;
        }
    }

    private void applyGravity() {
        // Fall speed is capped at 10. Starting from -1 at gravity 0.5, it reaches the cap after 22
        // frames.
        velocity.y += gravity;
        if (velocity.y > 10) {
            velocity.y = 10;
        }
        position.y += velocity.y;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    public static void _deallocateStatic() {
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // State 1 is the break animation loaded second in the constructor; when it ends, the
        // object is flagged for removal.
        if (animationId == 1) {
            remove = true;
        }
    }

    public static void _initStatic() {
        gravity = 0.5f;
    }

    @Override
    public void initialize() {

    }

    public final void moveHorizontally() {
        // Speed changes by 0.1 per frame toward the throw direction, but only while it is below 10
        // in that direction. A launch at 20 therefore keeps its speed until bounces slow it.
        if (direction > 0) {
            if (velocity.x < 10) {
                velocity.x += 0.1f;
            }
        } else if (velocity.x > -10) {
            velocity.x -= 0.1f;
        }
        position.x += velocity.x;
    }

    public void updateGroundCollision() {
        if (remove) {
            return;
        }
        // Probes for a collider at the position expected next frame; secret-area polygons are
        // ignored for bouncing.
        CollisionPoly polyBelow = ViewGameplay.map.findUnflaggedCollider(position.x + velocity.x, position.y + velocity.y);
        if (polyBelow != null && !polyBelow.isSecretArea) {
            // Mirrors the vertical step. If the point above is also solid, the hit is treated as a
            // wall and only x reverses, damped by bounciness.
            CollisionPoly polyAbove = ViewGameplay.map.findUnflaggedCollider(position.x + velocity.x, position.y - velocity.y);
            if (polyAbove != null) {
                velocity.x = -velocity.x * bounciness;
            } else {
                // Floor bounce. Example on land: velocity.y 10, bounciness 0.5 and bounceBoost 1
                // give -5, and velocity.x 20 becomes 10. With fast stones the factor is 0.9,
                // giving -9 and 18.
                velocity.y = -velocity.y * bounciness * bounceBoost;
                velocity.x = velocity.x * bounciness * bounceBoost;
            }
            // Wall and floor hits both count toward maxBounces.
            bounceCount++;
        } else {
            isOnGround = false;
        }
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        // Enemies consume the projectile; the remove check stops one throwable from hitting twice
        // before it is taken off.
        if (otherGameObject.isEnemy && !remove) {
            // type 2 is the ice ball: it freezes enemies instead of damaging them
            if (type == 2) {
                // Objects with ID 231 get the ice impact sound and effect but no freeze call.
                if (otherGameObject.ID != 231) {
                    ((Enemy) otherGameObject).onFrozenHit(false);
                }
                SoundManager.playSound(Constants.ICE_BALL_IMPACT_SOUND);
                VFX.playVFX(VFX.VFX_ICE_BALL_IMPACT, position, 1, this, false, 0,2);
            } else {
                SoundManager.playSound(Constants.STONE_IMPACT_SOUND);
                ((Enemy) otherGameObject).onSpecialAnim(damage);
                VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, position, 1, this, false);
            }
            remove = true;
        } else if (otherGameObject.ID == 237 && !remove) {
            // ID 237 is killed by stones but not by the ice ball, and this branch leaves the
            // projectile in flight.
            if (type != 2) {
                ((Romi) otherGameObject).die();
            }
        } else if (otherGameObject.ID == 308) {
            if (type == 2) {
                SoundManager.playSound(Constants.ICE_BALL_IMPACT_SOUND);
                VFX.playVFX(VFX.VFX_ICE_BALL_IMPACT, position, 1, this, false, 0,2);
            }else{
                SoundManager.playSound(Constants.STONE_IMPACT_SOUND);
                VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, position, 1, this, false);
            }
            remove = true;
        }
        // Returns false on every branch.
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpriteFrame frame = animation.frames[animation.animationId][animation.frameIndex];
        // Draws the current frame centred on position, shifted by its trim offsets and the map
        // camera offset, and rotated about its centre by the negated rotation.
        Bitmap.drawBitmapRotated(polygonSpriteBatch, frame.bitmap, (int) (position.x + frame.trimX - animation.getWidth() / 2 - ViewGameplay.map.cameraOffset.x), (int) (position.y + frame.trimY - animation.getHeight() / 2 - ViewGameplay.map.cameraOffset.y), animation.getWidth() / 2, animation.getHeight() / 2, -rotation, 1, 1);
        collision.draw(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void update() {
        // Once animation.animationId is 1, movement and collision updates stop for good.
        if (animation.animationId == 1) {
            animation.update();
            return;
        }
        // Gravity runs before the collision probe, so the probe uses this frame's vertical speed.
        applyGravity();
        if (type == 0 || type == 1 || type == 2) {
            updateGroundCollision();
        }
        // The object still moves this frame after being flagged.
        if (bounceCount >= maxBounces) {
            remove = true;
        }
        moveHorizontally();
        animation.update();
        collision.updateBounds();
    }
}
