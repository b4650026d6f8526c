/*
 * A rock enemy that stands and faces the player in mode 0 and walks in any other mode. It follows
 * sloped ground by tilting toward the surface angle. A hit puts it into a broken or hit animation
 * and starts reconstructTimer. While broken, updateSubclass ticks the timer; on expiry it plays
 * the reconstruct animation at scale 1.2. When that animation completes, animationStateComplete
 * restores the mode's animation, life and normal scale. onFreeze handles freezing and bubble hits
 * while the idle or walk animation plays.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

/**
 * Rock enemy. Mode 0 stands still and turns toward the player, other modes walk.
 */
public class RockyEnemy extends BaseEnemy {
    public int mode;
    /**
     * Number of frames spent in the broken animation; it goes back to zero when reconstruction
     * starts.
     */
    public int frozenFrames = 0;
    /**
     * Passed to turnAround on each walking frame.
     */
    public int reconstructCountdown;
    /**
     * Static, so it is shared by every instance; each attributes constructor overwrites it.
     */
    public static int reconstructTimeMs = 8000;
    public CooldownTimer reconstructTimer;
    public boolean isDeallocatingRocky = false;

    public RockyEnemy(float x, float y, int mode, ObjectMap attributes) {
        this(x, y, mode);
        loadAttributes(attributes);
        if (attributes.hasKey("reconstructTime")) {
            // Integer.parseInt throws if the attribute is not a plain integer.
            reconstructTimeMs = Integer.parseInt(((String) attributes.getValue("reconstructTime")));
        } else reconstructTimeMs = 8000;
        // Replaces the timer the chained constructor built from the earlier static value. Integer
        // division drops the remainder, so 2500 ms gives 2.
        reconstructTimer = new CooldownTimer(reconstructTimeMs / 1000);
    }

    public RockyEnemy(float x, float y, int mode) {
        super(3, 1, Constants.ROCKY_ENEMY_BROKEN, Constants.ROCKY_ENEMY_HIT, Constants.ROCKY_ENEMY_BROKEN);
        ID = 207;
        this.mode = mode;
        movementSpeed = 0.7f;

        position = new Point(x, y);
        facing = 1;
        animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.rockyAtlas, BitmapCacher.rockySkeleton));
        setInitialAnimation();
        animation.update4();
        animation.update4();
        headBone = animation.renderer.skeleton.m();
        // Turns toward the player once at spawn; mode 0 keeps doing this every update.
        faceTowardPlayer();
        // Blends from reconstruct into walk, so a walker resumes smoothly after reforming.
        animation.renderer.setMix(Constants.ROCKY_ENEMY_RECONSTRUCT, Constants.ROCKY_ENEMY_WALK, 0.004f);

        collisionScaleX = 0.75f;
        collision = new BoxCollider(this, 0, 0);

        DebugManager.log("Enemy rocky Created", (short) 1);

        reconstructCountdown = 20000;
        initOnSpawn(animation.frameCount);
        isFacingRight = true;
        reconstructTimer = new CooldownTimer(reconstructTimeMs/1000);
    }


    private void setInitialAnimation() {
        if (mode == 0) {
            velocity = new Point(0.0f, 0.0f);
            isEnemy = true;
            animation.play(Constants.ROCKY_ENEMY_IDLE, true, -1);
        } else {
            velocity = new Point(movementSpeed, 0.0f);
            isEnemy = true;
            animation.play(Constants.ROCKY_ENEMY_WALK, true, -1);
        }
    }

    public static void _deallocateStatic() {
    }

    public static void _initStatic() {
        reconstructTimeMs = 8000;
    }

    @Override
    public boolean handleCollision(GameObject collider) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        // The tint is set after drawing, so it shows from the next draw on.
        if (tintColor != null) animation.renderer.skeleton.setColor(tintColor);
        collision.draw(spriteBatch, cameraPosition);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingRocky) return;
        isDeallocatingRocky = true;

        if (reconstructTimer != null) reconstructTimer.release();
        reconstructTimer = null;

        super._deallocateClass();
        isDeallocatingRocky = false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int state) {
        // Runs when the ROCKY_ENEMY_RECONSTRUCT reconstruction animation finishes. It restores the mode animation and
        // life, and undoes the 1.2 scale.
        if (!isReconstructing() && isReconstructed()) {
            if (mode == 0) {
                isEnemy = true;
                animation.play(Constants.ROCKY_ENEMY_IDLE, true, -1);
            } else {
                isEnemy = true;
                animation.play(Constants.ROCKY_ENEMY_WALK, true, -1);
                velocity = new Point(movementSpeed, 0.0f);
            }
            isAlive = true;

            animation.renderer.setScale(1.0f);
        }
    }

    @Override
    public void checkGroundBelowSlope() {
        // Probes 0.55 of the collision height below the center.
        TerrainPolygon ground = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + collisionHeight * 0.55f);

        if (ground != null && !ground.ignoresEnemy && !ground.isDeathCollider) {
            // The array holds pairs of surface height and surface angle, so the loop visits only
            // even indices and the angle is read at closestY + 1.
            float yIntersects[] = ground.getYIntersectionsWithSlopes(position.x);
            int closestY = 0;
            float oldYDistance = Math.abs(position.y - yIntersects[0]);

            for (int i = 2; i < yIntersects.length; i += 2) {
                float newYDistance = Math.abs(position.y - yIntersects[i]);
                if (newYDistance < oldYDistance) {
                    closestY = i;
                    oldYDistance = newYDistance;
                }
            }

            float surfaceAngle = yIntersects[closestY + 1];
            // A 90-degree angle gives a rotation of 0; any other angle goes through
            // getTargetRotation.
            if (surfaceAngle == 90.0f) {
                surfaceAngle = 0.0f;
            } else {
                surfaceAngle = getTargetRotation(surfaceAngle);
            }
            // Rotation moves 40% of the way to the target on each call: from 0 toward 10 it goes
            // 4, then 7.6.
            rotation = Utility.lerp(rotation, surfaceAngle, 0.4f);
            position.y = (float) Math.ceil(yIntersects[closestY] - collisionHeight / 2);

            // The landing puff plays only on the frame the enemy lands.
            if (!isOnGround) {
                VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y +
                        animation.getHeight() / 2, 1, this, false, 0, 0.4f);
            }

            isOnGround = true;
            gravityAccel = 0.5f;
        } else {
            isOnGround = false;
        }
    }


    @Override
    public void die(int damage) {
        // Death is routed into the jump-over damage path with 0, so the enemy breaks and starts
        // reconstructing instead of being removed here.
        takeDamageFromJumpOver(0);
    }

    private boolean isReconstructing() {
        return animation.frameCount == Constants.ROCKY_ENEMY_BROKEN;
    }

    public final boolean isReconstructed() {
        return animation.frameCount == Constants.ROCKY_ENEMY_RECONSTRUCT;
    }

    @Override
    public void onFreeze(boolean freeze) {
        // This only reacts while the idle (ROCKY_ENEMY_IDLE) or walk (ROCKY_ENEMY_WALK) animation plays.
        if (animation.frameCount == Constants.ROCKY_ENEMY_IDLE || animation.frameCount == Constants.ROCKY_ENEMY_WALK) {
            // A false freeze argument runs the freeze setup: unless the ID-233 branch applies, the
            // collider shrinks and the enemy becomes pickable and not alive.
            if (!freeze){
                addToKeepAliveList();
                 if (ID == 233 && !isExploded) {
                    animation.play(Constants.ROCKY_ENEMY_FROZEN_HIT_REACTION, false, 1);
                    isExploded = true;
                } else {
                    if (collision.boxCollider != null) {
                        // Width is cut by shrinkPercentX percent (20 leaves 0.8 of it), and height
                        // is cut to 0.6.
                        collision.boxCollider.setRelativeWidth(baseWidth * scaleX * 1.0f * (1 - shrinkPercentX / 100));
                        collision.boxCollider.setRelativeHeight(baseHeight * scaleY * 0.6f);
                    }
                    animation.renderer.skeleton.i().d = 0.5f;
                    playSpawnAnimation();
                    animation.renderer.setScale(0.0f);
                    froze = true;
                    animationController.renderer.skeleton.B(position.x);
                    animationController.renderer.skeleton.C(position.y);
                    canPlayerPickup = true;
                    isAlive = false;
                    bubbleTimer.start();
                    velocity.x = 0;
                    throwSpeed = 0;
                }
            } else if (scale == 1) {
                bubbleHit = true;
                velocity.y = 2f;
                // The collider becomes a square from the larger half-size; half-sizes 20 and 30
                // with weight 1 give 30 * 0.7 = 21.
                float size = Math.max(hitboxHalfWidth, hitboxHalfHeight);
                collision.boxCollider.setRelativeWidth(weight * size * 0.7f);
                collision.boxCollider.setRelativeHeight(weight * size * 0.7f);
                playHitAnimation();
                isEnemy = isAlive = false;
                animation.renderer.setScale(0.0f);
                froze = true;
            }
        }
    }

    @Override
    public void shatterIce() {
        super.shatterIce();
        // Walking speed comes back once the ice is gone.
        velocity.x = movementSpeed;
    }

    @Override
    public void applyDamage(int tag, int enemyState) {
        throwSpeed = 0;

        // A negative tag plays the animation, stops the timer and leaves the enemy dead, so it
        // does not reconstruct.
        if (tag < 0) {
            animation.play(enemyState, false, 1);
            reconstructTimer.stop();
            isAlive = false;
        } else {
            // Hits are ignored while broken, hit or reconstructing, so the timer is not restarted
            // during those animations.
            if (animation.frameCount != Constants.ROCKY_ENEMY_BROKEN && animation.frameCount != Constants.ROCKY_ENEMY_HIT
                    && animation.frameCount != Constants.ROCKY_ENEMY_RECONSTRUCT) {
                reconstructTimer.start();
                if (HP > 0) {
                    animation.play(enemyState, false, 1);
                    isEnemy = isAlive = false;
                }
            }
        }
    }


    @Override
    public void onAnimationEvent(int damage) {
        // Animation-event damage counts only while the player's ride is active.
        if (Player.isRideActive) {
            applyDamage(damage, Constants.ROCKY_ENEMY_HIT);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        applyDamage(damage, Constants.ROCKY_ENEMY_HIT);
    }

    @Override
    public void updateSubclass() {
        // A walking rock turns by the countdown and updates its facing animation only while
        // grounded.
        if (animation.frameCount == Constants.ROCKY_ENEMY_WALK && isAlive) {
            turnAround(reconstructCountdown);
            if (isOnGround) {
                updateFacingAnimation();
            }
        } else if (isReconstructing()) {
            // Counts frames spent waiting. Timer expiry plays ROCKY_ENEMY_RECONSTRUCT at scale 1.2, which
            // animationStateComplete later resets.
            frozenFrames++;
            if (reconstructTimer.tickAndCheckExpired()) {
                animation.play(Constants.ROCKY_ENEMY_RECONSTRUCT, true, 1);
                animation.renderer.setScale(1.2f);
                frozenFrames = 0;
            }
        }

        // Gravity is applied before the slope check, so the ground snap corrects the fall within
        // the same frame.
        checkEdgeAhead();

        applyGravity();
        checkGroundBelowSlope();

        // Only a dead or broken rock runs the shared enemy update here.
        if (!isAlive) {
            updateEnemy();
        }

        if (mode == 0 && isAlive) {
            faceTowardPlayer();
        }

        // Animation and collider bounds update last, so they match this frame's position.
        animation.update4();
        collision.updateBounds();
    }


}
