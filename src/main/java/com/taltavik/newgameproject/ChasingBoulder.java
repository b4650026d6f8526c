/*
 * Runs a rolling boulder in two modes. One is a loose boulder the player can pick up and throw,
 * which bounces and eases toward a target speed. The other is a level-placed chasing boulder that
 * waits for the player to move, then rolls at the shared boulderSpeed while a looping sound plays.
 * Each update moves it sideways, adds gravity and resolves ground contact, then syncs the skeleton
 * scale, shadow, animation and collider bounds. The "chasingBoulder" property picks the mode,
 * which changes ground probing, bouncing and reset, and the static boulderSpeed and boulderActive
 * are shared by every instance and restored by _initStatic.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;


import java.util.Locale;

public class ChasingBoulder extends GameObject {
    public Shadow shadow;
    public int radius;
    public float targetSpeed; //Target speed to lerp to for easing in
    /**
     * Static, so a "speed" property on any chasing boulder changes the speed of all of them until
     * _initStatic restores 7.5.
     */
    public static float boulderSpeed = 7.5f; //The speed the boulder will be when active
    public boolean isChasing; //Will the boulder start chasing the player
    public Point spawnPosition; //The position the boulder was spawned from
    public static boolean boulderActive = false; //Is the boulder's sound playing
    public FrameTimer cooldownTimer;
    public float initialGravity; //The initial gravity applied to the boulder
    public float gravity = 0.5f; //The gravity applied to the boulder
    public int bounceCount = 3; //Bounces a chasing boulder still makes when it touches ground
    public boolean isDeallocating = false; //Guards against re-entering _deallocateClass

    /**
     * isWaiting holds a chasing boulder still until the player moves; needsRespawn makes the next
     * reset move it to the checkpoint.
     */
    public boolean isWaiting, needsRespawn, isDirty;
    public boolean landed; //Is the boulder on the ground

    /**
     * Builds a loose boulder at normal scale whose radius is half the collider width, so a 40-wide
     * box gives 20; it gets no cooldown timer or spawn position, and isChasing stays false.
     */
    public ChasingBoulder(float x, float y, boolean canPlayerPickup) {
        ID = 327;
        this.canPlayerPickup = canPlayerPickup;
        position = new Point(x, y);
        velocity = new Point(0, 0);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.boulderAtlas, BitmapCacher.boulderSkeleton));

        shrinkPercentX = shrinkPercentY = 40;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        // Bounds are refreshed here because radius is read from the collider width on the next
        // line.
        animation.update();
        collision.updateBounds();
        radius = (int) (collision.boxCollider.getWidth() / 2);

        targetSpeed = 0f;
        damage = 1;

        shadow = new Shadow(this);

        SoundManager.loadBoulderSound();
    }

    /**
     * Builds a level-placed boulder whose first two array entries are its x and y scale; a
     * "chasingBoulder" property makes it a kept-alive, pooled chasing boulder with chasing damage
     * and, optionally, a new shared speed.
     */
    public ChasingBoulder(float x, float y, float ignoreCollisionObjectId[], DictionaryKeyValue properties) {
        ID = 327;
        canPlayerPickup = true;

        position = new Point(x, y);
        velocity = new Point(0, 0);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.boulderAtlas, BitmapCacher.boulderSkeleton));

        scaleX = ignoreCollisionObjectId[0];
        scaleY = ignoreCollisionObjectId[1];

        // Scale 1 gives a 30 percent shrink and scale 0.5 gives 65, so the shrink falls as the
        // scale rises.
        shrinkPercentX = (int) (100 - (70 * scaleX));
        shrinkPercentY = (int) (100 - (70 * scaleY));

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        targetSpeed = 0f;
        damage = 1;
        spawnPosition = new Point(x, y);
        shadow = new Shadow(this);

        if(properties.containsKey("chasingBoulder")) {
            isChasing = true;
            keepAlive = true;
            LevelMap.pool.add(this);

            damage = Constants.CHASING_BOULDER_DAMAGE;

            SoundManager.loadBoulderSound();
            if(properties.containsKey("speed")) {
                // Float.parseFloat throws NumberFormatException if the value is not a number.
                boulderSpeed = Float.parseFloat((String) properties.get("speed"));
            }
        }

        cooldownTimer = new FrameTimer(1.0f);
        // Saved because reset sets gravity to 0, and update restores this value when the chase
        // starts.
        initialGravity = gravity;

        animation.update();
        collision.updateBounds();
        // The int cast applies to the square root before integer halving: a 40-wide box gives
        // sqrt(3200) = 56.57, cast to 56, halved to 28.
        radius = (int) Math.sqrt(collision.boxCollider.getWidth() * 2 * collision.boxCollider.getWidth()) / 2;

        // Clears the shared sound flag each time a boulder is built from level data.
        boulderActive = false;
    }

    public static void _initStatic() {
        boulderSpeed = 7.5f;
        boulderActive = false;
    }

    public static void _deallocateStatic() {
    }

    /**
     * Downward speed is capped at 10 per frame.
     */
    private void applyGravity() {
        velocity.y += gravity;
        if(velocity.y > 10) velocity.y = 10;
        position.y += velocity.y;
    }

    private void resolveGroundCollision() {
        LevelMap map = ViewGameplay.gameMap;
        final Point bubblePos = position;

        float footX = bubblePos.x;
        float leftFootX = 0;
        float rightFootX = 0;

        CollisionPoly groundCollider;

        // Loose boulders probe only under their centre and only for unflagged colliders; chasing
        // boulders accept any collider and fall back to the right, then the left, edge of the box.
        if(!isChasing) {
            groundCollider = map.findUnflaggedCollider(footX, bubblePos.y + radius + velocity.y);
        } else {
            groundCollider = map.findColliderAt(footX, bubblePos.y + radius + velocity.y);

            if(groundCollider == null) {
                rightFootX = collision.boxCollider.right;
                groundCollider = map.findColliderAt(rightFootX, collision.boxCollider.bottom + velocity.y);
            }

            if(groundCollider == null) {
                leftFootX = collision.boxCollider.left;
                groundCollider = map.findColliderAt(leftFootX, collision.boxCollider.bottom + velocity.y);
            }

            // With bounceCount 3 the launches are -30, -20 and then -10. This runs before the
            // upward-motion check and returns without snapping or changing isOnGround.
            if(groundCollider != null && bounceCount > 0) { //Is this boulder one of the bouncers
                velocity.y = -10 * bounceCount;
                bounceCount--;
                return;
            }
        }

        isOnGround = false;

        if(groundCollider == null) return;
        if(velocity.y <= 0) return; // jumping up, ignore

        groundCollider.name.toUpperCase(Locale.ENGLISH);

        // Falling onto a death collider removes the boulder and stops its sound.
        if(groundCollider.isDeath) {
            remove = true;
            deactivate();
            return;
        }

        float[] intersections;
        if(!isChasing) {
            intersections = groundCollider.intersectVerticalLine(bubblePos.x, bubblePos.y + radius + velocity.y);
            bubblePos.y = Utility.nearestValue(intersections, bubblePos.y + radius + velocity.y) - radius;
        } else if(leftFootX != 0) {
            intersections = groundCollider.intersectVerticalLine(leftFootX, collision.boxCollider.bottom);
            bubblePos.y = Utility.nearestValue(intersections, collision.boxCollider.bottom + velocity.y) - collision.getHeight() / 2f;
        } else if(rightFootX != 0) {
            intersections = groundCollider.intersectVerticalLine(rightFootX, collision.boxCollider.bottom);
            bubblePos.y = Utility.nearestValue(intersections, collision.boxCollider.bottom + velocity.y) - collision.getHeight() / 2f;
        } else {
            intersections = groundCollider.intersectVerticalLine(bubblePos.x, bubblePos.y + radius + velocity.y);
            bubblePos.y = Utility.nearestValue(intersections, bubblePos.y + radius + velocity.y) - radius;
        }

        if(!isChasing) {
            // A boss-or-fish floor pushes a loose boulder at the collider's "speed" (2 when
            // absent), and targetSpeed 0 lets update ease it back down.
            if(groundCollider.isBossOrFish) {
                targetSpeed = 0;
                velocity.x = Float.parseFloat((String) groundCollider.properties.getOrDefault("speed", "2"));
            }

        } else {
            // Gravity is 0 only while reset holds the boulder waiting, so a landing then gives it
            // no speed.
            if(gravity != 0) velocity.x = boulderSpeed;
        }

        isOnGround = true;
        landed = true;

        // a non-chasing boulder bounces back up with reduced speed
        if(isOnGround && !isChasing) {
            // For example, a landing speed of 9 becomes -6.
            velocity.y /= -1.5f;
        }
    }

    @Override
    public void _deallocateClass() {
        // Shadow, timer and spawn point are nulled after release, so later calls skip them.
        if(isDeallocating) return;
        isDeallocating = true;

        if(shadow != null) shadow.release();
        shadow = null;

        if(cooldownTimer != null) cooldownTimer.deallocate();
        cooldownTimer = null;

        if(spawnPosition != null) spawnPosition.unlock();
        spawnPosition = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    public final boolean isPathClear() {
        // A horizontal speed of zero probes the left side.
        int rayDirection = velocity.x > 0 ? 1 : -1;

        LevelMap map = ViewGameplay.gameMap;
        float centerX = position.x;

        // The upper probe sits at the leading edge one collider height above the centre and is
        // blocked by any collider; the lower probe at centre height is blocked only by unflagged
        // ones.
        float highCheckX = centerX + (collision.getWidth() * rayDirection / 2);
        float highCheckY = position.y - collision.getHeight();
        CollisionPoly highRay = map.findColliderAt(highCheckX, highCheckY);

        if(highRay != null) {
            return false;
        }

        float lowCheckX = position.x + (collision.getWidth() * rayDirection / 2);
        float lowCheckY = position.y;
        CollisionPoly lowRay = map.findUnflaggedCollider(lowCheckX, lowCheckY);

        return lowRay == null;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {}
    @Override
    public void animationStateComplete(int animationId) {}

    @Override
    public void initialize() {
    }

    @Override
    public boolean isInsideRect(Rect r) {
        // Chasing boulders count as inside any rect, so rect checks never drop them.
        return isChasing || super.isInsideRect(r);
    }

    public void activate() {
        SoundManager.playSound(Constants.SOUND_BOULDER);
        boulderActive = true;
    }

    @Override
    public void paint(PolygonSpriteBatch pg, Point offset) {
        // The shadow is drawn first so the boulder covers it.
        shadow.paint(pg, offset);

        SpineSkeleton.renderAt(pg, animation.spineSkeleton.skeleton, offset);

        // The tint is set after rendering, so it shows from the next frame.
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);

        if (collision != null) collision.draw(pg, offset);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Enemies get the boulder-enemy damage constant; the method returns false in every case.
        if(gameObject instanceof Enemy) {
            ((Enemy) gameObject).onSpecialAnim(Constants.BOULDER_ENEMY_DAMAGE);
        }

        return false;
    }

    public final void deactivate() {
        SoundManager.stopSound(Constants.SOUND_BOULDER);
        boulderActive = false;
    }

    @Override
    public void reset() {
        super.reset();

        // Respawn places it four collider heights above the checkpoint so it drops in.
        if(needsRespawn) {
            position.x = Checkpoint.checkpointX;
            position.y = Checkpoint.checkpointY - collision.getHeight() * 4;

            needsRespawn = false;
        }

        // Zero gravity and zero speed freeze the boulder until update sees the player move.
        isWaiting = true;
        gravity = 0;
        velocity.y = velocity.x = 0;

        landed = false;
        isDirty = false;

        deactivate();

        // Loose boulders are removed on reset; chasing ones stay.
        if(!isChasing) {
            remove = true;
        }
    }

    @Override
    public void throwObj(float velocityX, float velocityY, float direction) {
        super.throwObj(velocityX, velocityY, direction);

        playerIsCarrying = false;
        // Once landed, update eases velocity.x toward this value; direction 1 gives 4.
        targetSpeed = direction * 4;
    }

    @Override
    public void update() {
        final float oldX = position.x;
        if(isChasing) { //Straight ahead boulder
            if(isWaiting) { //Wait until the player starts moving
                // The frame the chase starts only restores gravity and starts the sound, returning
                // before any movement.
                if(ViewGameplay.player.velocity.x != 0) {
                    isWaiting = false;
                    gravity = initialGravity;
                    activate();
                    return;
                }
            } else if(isPathClear()) { //Handle movement
                position.x += velocity.x;
                //Keep the boulder from falling behind the left edge of the camera
                if(position.x < ViewGameplay.gameMap.cameraOffset.x - collision.getWidth() * 0.5f) {
                    position.x = ViewGameplay.gameMap.cameraOffset.x - collision.getWidth() * 0.5f;
                }
            }
        } else if (landed) { //Wait for the boulder to land
            // Each frame closes 3 percent of the gap: going from 10 toward 0, the speed runs 9.7,
            // then 9.409, and so on.
            velocity.x = Utility.lerp(velocity.x, targetSpeed, 0.03f);
            position.x += velocity.x;
        }

        //Handle boulder rotation
        if(!playerIsCarrying && !isWaiting) {
            // Moving right by 10 with radius 28 adds -10 * 57.32 / 28, about -20.5, to rotation.
            rotation += (oldX - position.x) * (57.32f / radius);
        }

        applyGravity();
        resolveGroundCollision();

        if(isChasing) {
            // Damage is reasserted every frame for chasing boulders.
            damage = Constants.CHASING_BOULDER_DAMAGE;
        }

        animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);

        shadow.setPosition(position.x, position.y);

        // The animation is updated before the bounds, as in both constructors.
        animation.update();
        collision.updateBounds();
    }
}
