/*
 * Simulates a boulder that falls, lands and rolls, in two modes. An ordinary boulder can be
 * carried and thrown. After landing, it eases its horizontal speed toward rollSpeed and bounces
 * lower on each landing. A chasing boulder is made when the properties hold "chasingBoulder"; it
 * stays alive off screen, waits frozen after reset until the player moves, then rolls at the
 * shared chaseSpeed and bounces a fixed number of times before settling. Each update moves it
 * sideways, turns it by the distance travelled, applies gravity, then resolves ground contact. The
 * static speed and roll-sound flag are shared by every boulder and restored by _initStatic.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

public class Boulder extends GameObject {

    /**
     * Static, so a "speed" property on any chasing boulder changes the speed used by every chasing
     * boulder.
     */
    public static float chaseSpeed = 7.5f;
    public float gravity = 0.5f;
    public float initialGravity;

    public Timer timer;

    public Point spawnPoint;
    public boolean hasLanded;
    /**
     * Bounces left for a chasing boulder; each landing with bounces left throws it up at 10 times
     * this count before the count drops.
     */
    public int bounceCount = 3;
    public boolean isDeallocating = false;

    public Shadow shadow;
    public static boolean rollSoundPlaying;

    public float rollSpeed;
    public boolean isChasing;
    public boolean awaitingRelease;
    public boolean wasReset;

    public boolean needsCheckpointReset; // When set, reset() moves the boulder to the checkpoint

    /**
     * Distance from the centre to the point the ground probe looks at; rotation per pixel
     * travelled is also scaled by it.
     */
    public int radius;

    public Boulder(float x, float y, float[] scale, DictionaryKeyValue<String, String> properties) {

        this.ID = 327;
        canPlayerPickup = true;

        position = new Point(x, y);

        velocity = new Point(0, 0);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.jungleObjects, BitmapCacher.junglePlatform));

        this.scaleX = scale[0];
        this.scaleY = scale[1];
        // A larger scale keeps more of the box: scale 1 gives 30 and scale 0.5 gives 65.
        this.shrinkPercentX = (int) (100f - scaleX * 70);
        this.shrinkPercentY = (int) (100f - scaleY * 70);
        collision = new CollisionAABB(this, (int) shrinkPercentX, (int) shrinkPercentY);
        rollSpeed = 0;
        damage = 1;
        spawnPoint = new Point(x, y);
        shadow = new Shadow(this);
        if (properties.containsKey("chasingBoulder")) {
            isChasing = true;
            keepAlive = true;
            PolygonMap.keepAliveEntities.add(this);

            damage = Constants.chasingDamage;

            SoundManager.loadBoulderSound();

            if (properties.containsKey("speed"))
                chaseSpeed = Float.parseFloat(properties.get("speed"));
        }

        timer = new Timer(1f);
        initialGravity = gravity;
        // Animation and bounds are updated before the radius is read, because the radius comes
        // from the box width.
        animation.update();
        collision.updateBounds();
        // Half the diagonal of a square as wide as the box: a width of 100 gives sqrt(20000)/2,
        // about 70.7, stored as 70.
        radius = (int) (Math.sqrt((double) (2.0F * collision.aabb.getWidth() * collision.aabb.getWidth())) / 2.0D);
        rollSoundPlaying = false;
    }


    public Boulder(float x, float y, boolean canPlayerPickup) {

        this.ID = 327;

        this.canPlayerPickup = canPlayerPickup;

        position = new Point(x, y);

        velocity = new Point(0, 0);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.jungleObjects, BitmapCacher.junglePlatform));

        this.shrinkPercentY = 40;
        this.shrinkPercentX = 40;
        collision = new CollisionAABB(this, (int) shrinkPercentX, (int) shrinkPercentY);
        animation.update();
        collision.updateBounds();
        // Here the radius is half the box width, not half its diagonal.
        radius = (int) (collision.aabb.getWidth() / 2);
        rollSpeed = 0;
        damage = 1;

        shadow = new Shadow(this);

        SoundManager.loadBoulderSound();

    }


    public static void _initStatic() {
        chaseSpeed = 7.5f;
        rollSoundPlaying = false;
    }

    public static void _deallocateStatic() {

    }

    private void applyGravity() {
        velocity.y += gravity;
        // Fall speed is capped at 10 per frame however long the drop.
        if (velocity.y > 10) velocity.y = 10;
        position.y += velocity.y;
    }

    private void resolveCollisions() {
        float centerX = position.x;
        CollisionPoly collidingPoly = null;
        float collidingPointLeftX = 0;
        float collidingPointRightX = 0;
        if (!isChasing) {
            // The probe sits radius plus this frame's fall below the centre, so ground is found
            // before the boulder sinks into it; ordinary boulders land only on solid polygons.
            collidingPoly = ViewGameplay.map.findSolidPolyAt(centerX, position.y + radius + velocity.y);
        } else {
            // chasing boulders also probe below both bottom corners
            collidingPoly = ViewGameplay.map.findPolyAt(centerX, position.y + radius + velocity.y);
            // The right corner is tried before the left; the X of the corner that hit is kept so
            // the snap below can use it.
            if (collidingPoly == null) {
                collidingPointRightX = collision.aabb.maxX;
                collidingPoly = ViewGameplay.map.findPolyAt(collision.aabb.maxX, collision.aabb.maxY + velocity.y);
            }
            if (collidingPoly == null) {
                collidingPointLeftX = collision.aabb.minX;
                collidingPoly = ViewGameplay.map.findPolyAt(collision.aabb.minX, collision.aabb.maxY + velocity.y);
            }

            // bounce with decreasing strength before settling
            if (collidingPoly != null) {
                if (bounceCount > 0) {
                    // With the starting count of 3 the bounces launch at -30, -20 and -10; at 0
                    // the boulder goes on to the normal landing code.
                    velocity.y = bounceCount * -10;
                    bounceCount--;
                    // Returning here skips the landing snap, so a bouncing boulder is not pinned
                    // to the surface that frame.
                    return;
                }
            }
        }
        // Ground state is rebuilt on each call and is set only when the boulder is moving down
        // onto a polygon.
        isOnGround = false;
        if (collidingPoly != null && velocity.y > 0) {
            collidingPoly.name.toUpperCase(Locale.ENGLISH);
            // A death polygon removes the boulder and silences the roll.
            if (collidingPoly.isDeathPoly) {
                remove = true;
                stopRollSound();
                return;
            }

            if (!isChasing) {
                // Snaps so the bottom, centre plus radius, rests on the surface point nearest the
                // probe.
                position.y = (Utility.nearestYAt(collidingPoly.intersectVerticalLine(position.x, position.y + radius + velocity.y), position.y + radius + velocity.y)) - radius;
            } else if (collidingPointLeftX != 0) {
                // A corner hit places the centre half the box height above the surface under that
                // corner.
                position.y = (Utility.nearestYAt(collidingPoly.intersectVerticalLine(collidingPointLeftX, collision.aabb.maxY), collision.aabb.maxY + velocity.y)) - collision.getHeight() / 2.0f;

            } else if (collidingPointRightX != 0) {
                position.y = (Utility.nearestYAt(collidingPoly.intersectVerticalLine(collidingPointRightX, collision.aabb.maxY), collision.aabb.maxY + velocity.y)) - collision.getHeight() / 2.0f;

            } else
                position.y = (Utility.nearestYAt(collidingPoly.intersectVerticalLine(position.x, position.y + radius + velocity.y), position.y + radius + velocity.y)) - radius;

            if (!isChasing) {
                if (collidingPoly.isBoulder) {
                    rollSpeed = 0;
                    // Landing on a polygon flagged as boulder ground sets the target to zero and
                    // kicks the boulder sideways by that polygon's "speed", 2 if absent; update
                    // then eases it back by 0.03 a frame, about 67 frames from 2.
                    velocity.x = Float.parseFloat(collidingPoly.properties.getOrDefault("speed", "2"));
                }
            } else if (gravity != 0)
                velocity.x = chaseSpeed;

            isOnGround = true;
            hasLanded = true;
        }
        if (isOnGround && !isChasing) {
            // Reverses and damps the vertical speed: a landing at 9 leaves -6, so each bounce is
            // two thirds as fast until it dies out.
            velocity.y /= -1.5f;
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag stops a nested call from freeing the same shadow, timer and spawn point twice
        // while the parent cleanup runs.
        if (isDeallocating)
            return;
        isDeallocating = true;
        if (shadow != null)
            shadow.release();
        shadow = null;
        if (timer != null)
            timer.releaseLock();
        timer = null;
        if (spawnPoint != null)
            spawnPoint.unlock();
        spawnPoint = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        if (isChasing) {
            // A chasing boulder counts as inside any rect, so rect-based culling never drops it.
            return true;
        }

        return super.isInsideRect(rect);
    }

    public final boolean canRollForward() {
        // A speed of zero counts as moving left.
        int direction = velocity.x > 0 ? 1 : -1;
        // The first probe is at the leading edge, one box height above the centre; any polygon
        // there blocks, solid or not.
        CollisionPoly collidingPoly = ViewGameplay.map.findPolyAt(position.x + (direction * collision.getWidth() / 2f), position.y - collision.getHeight());
        if (collidingPoly != null) {
            return false;
        }
        // The second probe is at the leading edge at centre height, and only solid polygons block
        // there.
        collidingPoly = ViewGameplay.map.findSolidPolyAt(position.x + (direction * collision.getWidth() / 2f), position.y);
        return collidingPoly == null;
    }

    public void startRollSound() {
        SoundManager.playSound(Constants.rollSoundId);
        rollSoundPlaying = true;
    }

    @Override
    public boolean onCollision(GameObject anotherEntity) {
        if (anotherEntity instanceof Enemy) {
            ((Enemy) (anotherEntity)).onSpecialAnim(Constants.specialAnimId);
        }
        // Always reports false, after asking an enemy to play its special animation.
        return false;
    }

    public final void stopRollSound() {
        SoundManager.stopSound(Constants.rollSoundId);
        rollSoundPlaying = false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // The shadow is drawn first so the boulder covers it.
        shadow.paint(polygonSpriteBatch, cameraPoint);
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.t(tintColor);
        }

        if (collision != null)
            collision.debugDraw(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    @Override
    public void animationStateComplete(int animationID) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void reset() {
        super.reset();

        if (needsCheckpointReset) {
            // Set position to checkpoint - 4 times collision height
            position.x = Checkpoint.spawnX;
            // Four box heights above the checkpoint spawn, so the boulder drops in instead of
            // appearing on the ground.
            position.y = Checkpoint.spawnY - collision.getHeight() * 4;

            // Reset the flag
            needsCheckpointReset = false;
        }

        // Together with zero gravity this freezes the boulder until update sees the player move.
        awaitingRelease = true;

        gravity = 0;
        velocity.x = 0;
        velocity.y = 0;
        hasLanded = false;
        wasReset = false;
        stopRollSound();
        // Ordinary boulders are removed on reset; only chasing ones wait to be released again.
        if (!isChasing)
            remove = true;
    }


    @Override
    public void throwObj(float velX, float velY, float direction) {
        super.throwObj(velX, velY, direction);
        this.playerIsCarrying = false;
        // Sets the speed the boulder eases toward after landing: direction times 4.
        rollSpeed = direction * 4.0F;
    }

    @Override
    public void update() {


        float oldPosX = position.x;

        if (isChasing) {
            if (awaitingRelease) {
                // start chasing once the player moves
                if (ViewGameplay.player.velocity.x != 0) {
                    // The release frame only restores gravity and starts the sound; movement
                    // begins on the next frame.
                    awaitingRelease = false;
                    gravity = initialGravity;
                    startRollSound();
                    return;
                }
            } else {
                // Forward motion stops while something blocks the front, but gravity and bouncing
                // below still run.
                if (canRollForward()) {
                    position.x += velocity.x;
                    if (position.x < ViewGameplay.map.cameraOffset.x - (collision.getWidth() * 0.5f)) {
                        // Keeps the boulder at most half its width left of the camera offset, so
                        // it never drops behind the left edge of the view.
                        position.x = ViewGameplay.map.cameraOffset.x - (collision.getWidth() * 0.5f);
                    }
                }
            }
        } else if (hasLanded) {
            velocity.x = Utility.moveTowards(velocity.x, rollSpeed, 0.03f);
            position.x += velocity.x;
        }
        // Turns by distance over radius, in degrees (57.32 is about 180 over pi): moving 10 to the
        // right with radius 50 adds about -11.5.
        if (!playerIsCarrying && !awaitingRelease) rotation += ((oldPosX - position.x) * (57.32f / radius));

        applyGravity();
        resolveCollisions();

        // Chasing damage is written back every frame, overriding any change made elsewhere.
        if (isChasing)
            damage = Constants.chasingDamage;


        animation.spineSkeleton.skeleton.m().z(scaleX);
        animation.spineSkeleton.skeleton.m().A(scaleY);

        shadow.setPosition(position.x, position.y);

        // Animation and bounds are refreshed last so the next frame's corner probes use this
        // frame's final position.
        animation.update();
        collision.updateBounds();
    }
}
