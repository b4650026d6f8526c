/*
 * Simulates a heavy box the player can carry, throw, stack and stand on. Each update saves old
 * state, takes its facing from the player while carried, then runs gravity, a contact check above
 * the top edge (resolveFall), a landing check below the bottom edge (landOnGround) and a wall
 * check (moveHorizontally), before refreshing animation, bounds and children. The two vertical
 * checks share bounceCount, allowing one damped bounce before the box stops. gravity is forced
 * back to 0.5 at the end of every update, so the 0.1 from resetPhysics lasts a single frame. A
 * thrown box hits the first live enemy it touches and can attach to a platform entity when it
 * lands.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;
import com.taltavik.newgameproject.player.Player;


public class ThrowableBox extends GameObject {

    public int direction;      // direction of movement (1 for right, -1 for left)
    public float gravity;
    /**
     * Set true when moveHorizontally finds no blocking terrain ahead, or ignoresEnemy terrain,
     * which lets update drift the box by velocity.x; set false once a wall is met.
     */
    public boolean hitWall;
    /**
     * Set by landOnGround on mud; the next update then calls resetPhysics.
     */
    public boolean hitCeiling;
    public boolean isThrown;               // set when thrown, cleared on landing or on hitting an enemy
    /**
     * Shared by resolveFall and landOnGround: 0 allows one damped bounce, and 1 means the next
     * contact stops the box.
     */
    public int bounceCount = 0;
    public boolean isDeallocating = false; // guards against re-entering _deallocateClass

    public ThrowableBox(float x, float y) {
        ID = 308;

        position = new Point(x, y);
        animation = new FrameAnimation(this);
        // The image is loaded before its bitmap is handed to the animation.
        BitmapCacher.loadHeavyBoxImage();
        animation.loadBitmaps(new Bitmap[]{BitmapCacher.heavyBoxImage}, 5000);
        shrinkPercentY = 20;
        shrinkPercentX = 10;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        velocity = new Point(0, 0);
        direction = 1;
        canPlayerPickup = true;

        gravity = 0.5f;
        gameObject = this;
    }

    @Override
    public void _deallocateClass() {
        // Stops a nested call from running the parent teardown twice.
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    public void applyGravity() {
        // no gravity while on the ground or while held by a player whose update is locked
        if ((playerIsCarrying && Player.isUpdateLocked) || isOnGround) return;
        velocity.y += gravity;
        // Falling speed is capped at 8 per frame.
        if (velocity.y > 8) velocity.y = 8;
        position.y += velocity.y;
    }

    public final void moveRiderBy(float dx, float dy) {
        // Moves the standing player by the same delta plus one unit of y, then clears the flag, so
        // each time the flag is set the player is carried once.
        if (isPlayerStandingOn) {
            Player player = ViewGameplay.player;
            player.setPosition(player.position.x + dx, player.position.y + dy + 1);
            isPlayerStandingOn = false;
        }
    }

    public boolean moveHorizontally()
    {
        // Probes the leading edge pushed further by velocity.x; with width 40, velocity.x 3 and
        // direction -1, the probe lands 23 left of the centre.
        float targetX = position.x + direction * (collision.getWidth() / 2 + velocity.x);

        CollisionPoly terrain = ViewGameplay.gameMap.findUnflaggedCollider(targetX, position.y);


        // Boulder, mud and secret-area colliders do not block, so they fall through to the
        // open-path branch.
        if (terrain != null && (!terrain.isBoulder && !terrain.isMud && !terrain.isSecretArea)) {
            if (terrain.ignoresEnemy) {
                hitWall = true;
                return true;
            }

            // Death terrain marks the box for removal, but the wall snap below still runs.
            if (terrain.isDeath) {
                remove = true;                    // thisObject will be removed from game if it touches the death collider
            }

            float[] wallXIntersections = terrain.intersectHorizontal(position.y);

            float pointToCheckIntersectionX;
            // A carried box snaps to the wall point nearest the player. When the player's
            // animationId equals CARRY_BLOCKED_ANIMATION it returns without snapping.
            if (playerIsCarrying) {
                pointToCheckIntersectionX = ViewGameplay.player.position.x;
                if (ViewGameplay.player.animation.animationId == Constants.CARRY_BLOCKED_ANIMATION) {
                    return true;
                }
            } else pointToCheckIntersectionX = targetX;

            float wallX = Utility.nearestValue(wallXIntersections, pointToCheckIntersectionX);

            if (playerIsCarrying) {
                // A carried box sits half a width short of the wall on its facing side.
                position.x = wallX - (collision.getWidth() / 2) * direction;
            } else {
                // A loose box reverses and sits on the near side: direction 1, a wall at 100 and
                // width 40 give direction -1 and x = 80.
                direction *= -1;
                position.x = wallX + (collision.getWidth() / 2) * direction;
            }

            // Horizontal speed drops to a tenth after a wall hit.
            velocity.x /= 10;
            hitWall = false;

            if (playerIsCarrying) {
                ViewGameplay.player.velocity.x = 0;
                Player.horizontalScale = 0f;
                // Stops the player and places it at the box x minus the arm bone's world x.
                ViewGameplay.player.position.x = position.x - ViewGameplay.player.armBone.getWorldX();
            }

            return false;
        }
        hitWall = true;
        return true;
    }

    public final void resolveFall() {
        final Player player = ViewGameplay.player;
        // While the player is in a blocking state, a carried box skips this check.
        if (player.isStateBlocking() && playerIsCarrying) return;
        // Probes half a height above the centre, shifted against velocity.y.
        Object collider = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y - collision.getHeight() / 2 - velocity.y);

        if (collider == null) {
            isOnGround = false;
            return;
        }    //  early exit

        CollisionPoly terrain = (CollisionPoly) collider;

        if (terrain.isBoulder || terrain.isMud || terrain.isSecretArea) {
            isOnGround = false;
            return;
        }

        // ignoresEnemy terrain returns without changing isOnGround.
        if (terrain.ignoresEnemy) {
            return;
        }

        if (terrain.isDeath) {
            remove = true;                    // thisObject will be removed from game if it falls into the death collider
            return;
        }

        float targetY = position.y - collision.getHeight() / 2 - velocity.y;
        float[] intersections = terrain.intersectVerticalLine(position.x, targetY);

        // A first hit faster than 3 reverses and damps the box: velocity.y 6 becomes -1.8, and
        // velocity.x drops to 20 percent. The next contact, with bounceCount 1, stops it.
        if (bounceCount < 1 && Math.abs(velocity.y) > 3) {
            velocity.y *= -0.3f;
            velocity.x *= 0.2f;
            bounceCount++;
        } else if (bounceCount == 1) {
            velocity.y = 0;
            velocity.x = 0;
            bounceCount = 0;
        }
        // The sound plays on every contact that reaches this point.
        SoundManager.playSound(Constants.BOX_IMPACT_SOUND);

        targetY = Utility.nearestValue(intersections, targetY);
        // Places the centre 0.55 heights past the hit, just clear of it.
        position.y = targetY + collision.getHeight() * 0.55f;

        isOnGround = false;

        // A carried box meeting something here sets the player's vertical speed to 1.
        if (playerIsCarrying) player.velocity.y = 1;
    }

    @Override
    public void paint(PolygonSpriteBatch pg, Point cameraPos) {
        SpriteFrame[][] currentFrame = animation.frames;
        int count = animation.animationId;
        // The bitmap is centred on position relative to the camera, indexed by animationId in both
        // dimensions.
        Bitmap.drawBitmap(pg, currentFrame[count][count].bitmap, (int) (position.x - cameraPos.x - animation.getWidth() / 2),
                (int) (position.y - cameraPos.y - animation.getHeight() / 2));

        collision.draw(pg, cameraPos);
    }

    /**
     * Only a parentless box on a poly collider can join, and only an ID 3326 entity named by
     * "belongsTo" adopts it.
     */
    public void attachToPlatform(CollisionPoly terrain) {
        if (parentName != null || !terrain.isPolyCollider) return;
        String platformName = (String) terrain.properties.get("belongsTo");
        if (platformName == null) return;
        // A registry value that is not an Entity would throw ClassCastException here.
        Entity platform = (Entity) LevelMap.registry.get(platformName);
        if (platform == null) return;
        if (platform.ID == 3326) platform.addChild(this);
    }

    public final void resetPhysics() {
        // Clears all motion and the hitCeiling flag, so the mud reaction runs once.
        gravity = 0.1f;
        isOnGround = false;
        velocity.y = 0;
        velocity.x = 0;
        hitCeiling = false;
    }

    public final void handleBoxCollision(GameObject gObj) {
        // The other box's edges are estimated with this box's collider size, not its own.
        final float thisLeft = position.x - collision.getWidth() / 2;
        final float thisRight = position.x + collision.getWidth() / 2;
        final float thisBottom = position.y + collision.getHeight() / 2;

        final float otherTop = gObj.position.y - collision.getHeight() / 2;
        final float otherLeft = gObj.position.x - collision.getWidth() / 2;
        final float otherRight = gObj.position.x + collision.getWidth() / 2;

        // Stacks when the other box is not carried, this box's bottom is within a quarter height
        // of its top, and the horizontal edge gaps exceed 25 and 15 percent of the width.
        if (!gObj.playerIsCarrying &&
                Math.abs(otherTop - thisBottom) < (collision.getHeight() * 0.25f) &&
                Math.abs(otherRight - thisLeft) > (collision.getWidth() * 0.25f) &&
                Math.abs(otherLeft - thisRight) > (collision.getWidth() * 0.15f)) {
            // Rests the box 0.95 heights above the other and adds it to the other box's parent, if
            // any.
            position.y = gObj.position.y - collision.getHeight() * 0.95f;
            isOnGround = true;
            velocity.x = 0;
            velocity.y = 0;

            if (gObj.parent != null) {
                gObj.parent.addChild(this);
            }

        } else if (velocity.x != 0) { //Lateral Hit
            // A lateral hit pushes the box 95 percent of the other's width to whichever side its
            // left edge lies on.
            if (thisLeft > gObj.position.x) {
                position.x = gObj.position.x + gObj.collision.getWidth() * 0.95f;   //  95% of collision width
            } else position.x = gObj.position.x - gObj.collision.getWidth() * 0.95f;

            SoundManager.playSound(Constants.BOX_IMPACT_SOUND);
            velocity.x = 0;
        }

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Only airborne, uncarried boxes react, and only to uncarried objects.
        if (!gameObject.playerIsCarrying && !playerIsCarrying && !isOnGround) {
            // 308 is the ID this class assigns itself, so this handles box-on-box contact.
            if (gameObject.ID == 308) {
                handleBoxCollision(gameObject);
            }
            if (gameObject.isEnemy && gameObject.isAlive && isThrown) {
                // Cleared first, so one throw damages only one enemy.
                isThrown = false;
                // Entity 207 takes jump-over damage of 3; other enemies get the special reaction
                // with 3 and the impact sound.
                if (gameObject.ID == 207) {
                    gameObject.takeDamageFromJumpOver(3);
                } else {
                    SoundManager.playSound(Constants.BOX_IMPACT_SOUND);
                    ((Enemy) gameObject).onSpecialAnim(3);
                }
            }
        }
        return false;
    }

    @Override
    public void onPlayerRelaease() {
        super.onPlayerRelaease();
    }

    public void landOnGround() {

        if (playerIsCarrying) return;
        // Probes below the bottom edge, shifted by velocity.y.
        float targetY = position.y + collision.getHeight() / 2 + velocity.y;
        Object collider = ViewGameplay.gameMap.findUnflaggedCollider(position.x, targetY);


        if (collider == null) {
            isOnGround = false;
            return;
        }    //  early exit

        CollisionPoly terrain = (CollisionPoly) collider;

        // Mud sets hitCeiling, so the next update calls resetPhysics.
        if (terrain.isMud) {
            hitCeiling = true;
            return;
        }

        // Boulder colliders count as ground, with no snapping.
        if (terrain.isBoulder) {
            isOnGround = true;
            return;
        }

        if (terrain.ignoresEnemy) {
            isOnGround = false;
            return;
        }

        if (terrain.isDeath) {
            remove = true;                    // thisObject will be removed from game if it falls into the death collider
            return;
        }

        float[] intersections = terrain.intersectVerticalLine(position.x, targetY);

        // The landing threshold is 5 rather than resolveFall's 3; a bounce here also plays the
        // sound and a small bang effect at the bottom edge.
        if (bounceCount < 1 && Math.abs(velocity.y) > 5) {
            velocity.y *= -0.3f;
            velocity.x *= 0.2f;
            bounceCount++;
            SoundManager.playSound(Constants.BOX_IMPACT_SOUND);
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, animation.getHeight() / 2 + position.y, 1, this, false);
        } else if (bounceCount == 1) {
            velocity.y = 0;
            velocity.x = 0;
            bounceCount = 0;
        }

        targetY = Utility.nearestValue(intersections, targetY);

        // Puts the bottom edge on the surface.
        position.y = targetY - collision.getHeight() / 2;
        isOnGround = true;

        // Only after snapping does it try to join a platform; any landing ends the throw.
        attachToPlatform(terrain);
        isThrown = false;
    }

    @Override
    public void throwObj(float velocityX, float velocityY, float direction) {
        // Leaves any parent before flying.
        breakFromParent();
        isThrown = true;
        playerIsCarrying = false;
        // The int cast truncates toward zero, so 0.5 gives 0.
        this.direction = (int) direction;
        // Thrown horizontal speed is half the given value; zero means a plain drop with no upward
        // launch.
        velocity.x = velocityX / 2;

        if (velocity.x == 0) {    //  stationary variant
            velocity.y = 0;
            return;
        }
        // Otherwise the box is launched with -9 vertical speed.
        velocity.y = -9;
    }


    @Override
    public void updateFromParent(float xTrans, float yTrans, float rotation) {
        final float oldX = position.x, oldY = position.y;
        // Passes the box's own movement from the parent on to a standing player.
        super.updateFromParent(xTrans, yTrans, rotation);

        moveRiderBy(position.x - oldX, position.y - oldY);
    }

    @Override
    public void update() {
        saveOldParameters();
        if (playerIsCarrying) {
            direction = Player.facingRight ? 1 : -1;
        }

        // Drifts only while airborne and only if the last wall check found the way open.
        if (!isOnGround && hitWall) position.x += velocity.x * direction;

        if (hitCeiling) resetPhysics();

        applyGravity();
        resolveFall();
        landOnGround();
        // The result is ignored; only the position, direction and hitWall changes matter.
        moveHorizontally();
        animation.update();
        collision.updateBounds();
        gravity = 0.5f;
        // Children are updated after the box's own bounds.
        updateChildren();
    }


}
