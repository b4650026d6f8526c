/*
 * Runs a platform that collapses some time after it is triggered, then removes itself. readConfig
 * sets the delay, the speed and one of six level skins from the config. The constructor then
 * builds the Spine skeleton and a spine-shaped collision. Each update advances the animation and
 * calls updateCollapse: while isTriggered is set and the platform is still idle, the collapse
 * timer ticks until it fires, and then the collapse animation for the current variant plays.
 * Animation event 22 removes the collision, and the end of a collapse animation sets remove.
 * onCollision rests ordinary objects on the spine surface and attaches them as children. reset
 * rebuilds the platform in its idle state.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionSpine;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Boulder;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

public class PlatformCollapsing extends GameObject {
    public Timer collapseTimer;
    /**
     * Read once from the collapseTime config key (default "0") and used only to build
     * collapseTimer.
     */
    public float collapseTime;
    /**
     * Nothing in this class sets this flag; it only clears it. Event 22 clears it, and update
     * clears it every frame for variant 2.
     */
    public boolean isTriggered;
    public PlatformPathFollowing.PlatformType platformType;
    public Point initialPosition;
    /**
     * Configured playback speed (config key timeScale, default 1). It reaches the skeleton only
     * after playCollapse copies it into speedScale.
     */
    public float timeScale;
    /**
     * Applied to the skeleton on every update. It starts at 1, so the idle animation runs at
     * normal speed until the first collapse.
     */
    public float speedScale;
    /**
     * Chooses the collapse animation (1, 2 or 3). Variant 2 also starts castle platforms inactive
     * and must be triggered again on every frame.
     */
    public int variant = 1;
    /**
     * Guards _deallocateClass against running again while it is already running.
     */
    public boolean isDeallocating = false;

    /**
     * readConfig must run first because createAnimation switches on platformType. The animation
     * must exist before the mixes are set and before the collision is built from its skeleton.
     * Calling animation.update before updateBounds makes the bounds follow the posed skeleton.
     */
    public PlatformCollapsing(float x, float y, int variant, DictionaryKeyValue<String, String> jsonObject) {
        super();

        this.ID = 300;
        position = new Point(x, y);
        initialPosition = new Point(x, y);
        this.variant = variant;

        this.readConfig(jsonObject);
        createAnimation();
        setAnimationMixes();

        SoundManager.loadPlatformSounds();
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        animation.update();
        collision.updateBounds();
    }

    private void createAnimation() {
        // readConfig always sets one of the six platform types, so the default branch is not
        // reached from the constructor.
        switch(platformType) {
            case PLATFORM_CASTLE: {
                BitmapCacher.loadCastlePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castlePlatform, BitmapCacher.castlePlatformAtlas));
                // Only castle platforms look at variant here. A variant-2 castle platform starts
                // in the inactive pose, and updateCollapse accepts that pose as idle.
                if(variant == 2) {
                    animation.play(Constants.CASTLE_INACTIVE_ANIM, false, -1);
                }
                else {
                    animation.play(Constants.IDLE, false, -1);
                }
                break;
            }
            case PLATFORM_CAVE: {
                BitmapCacher.loadCavePlatform();
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cavePlatform, BitmapCacher.cavePlatformAtlas));
                this.animation.play(Constants.IDLE, false, -1);
                break;
            }
            case PLATFORM_DESERT: {
                BitmapCacher.loadDesertPlatform();
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.desertPlatform, BitmapCacher.desertPlatformAtlas));
                this.animation.play(Constants.IDLE, false, -1);
                break;
            }
            case PLATFORM_FLOATING_ICE: {
                BitmapCacher.loadFloatingIcePlatform();
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.floatingIcePlatform, BitmapCacher.floatingIcePlatformAtlas));
                this.animation.play(Constants.IDLE, false, -1);
                break;
            }
            case PLATFORM_JUNGLE: {
                BitmapCacher.loadJunglePlatform();
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.junglePlatform, BitmapCacher.junglePlatformAtlas));
                this.animation.play(Constants.IDLE, false, -1);
                break;
            }
            case PLATFORM_SKY: {
                BitmapCacher.loadSkyPlatform();
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.skyPlatform, BitmapCacher.skyPlatformAtlas));
                this.animation.play(Constants.IDLE, false, -1);
                break;
            }
            default:
                break;
        }
    }

    private void readConfig(DictionaryKeyValue<String, String> jsonObject) {
        // A value that is not a number throws NumberFormatException. The timer is started here, at
        // construction.
        this.collapseTime = Float.parseFloat(jsonObject.getOrDefault("collapseTime", "0"));
        this.collapseTimer = new Timer(this.collapseTime);
        collapseTimer.start();
        String levelType = jsonObject.getOrDefault("levelType", "Default");

        // The comparison ignores case under the English locale, so "ice" maps to
        // PLATFORM_FLOATING_ICE. Unknown names, including the "Default" fallback, become jungle.
        if(levelType.toUpperCase(Locale.ENGLISH).equals("JUNGLE"))
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE;
        else if(levelType.toUpperCase(Locale.ENGLISH).equals("CASTLE"))
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_CASTLE;
        else if(levelType.toUpperCase(Locale.ENGLISH).equals("ICE"))
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_FLOATING_ICE;
        else if(levelType.toUpperCase(Locale.ENGLISH).equals("SKY"))
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_SKY;
        else if(levelType.toUpperCase(Locale.ENGLISH).equals("CAVE"))
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_CAVE;
        else if(levelType.toUpperCase(Locale.ENGLISH).equals("DESERT"))
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_DESERT;
        else
            this.platformType = PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE;

        this.timeScale = Float.parseFloat(jsonObject.getOrDefault("timeScale", "1"));
        this.speedScale = 1.0f;
    }

    private void setAnimationMixes()
    {
        // Sets a 0.005 crossfade from IDLE into each collapse animation. No mix is set from
        // CASTLE_INACTIVE_ANIM.
        animation.spineSkeleton.mix(Constants.IDLE, Constants.VARIANT_3_COLLAPSE, 0.005f);
        animation.spineSkeleton.mix(Constants.IDLE, Constants.COLLAPSE_ANIM, 0.005f);
        animation.spineSkeleton.mix(Constants.IDLE, Constants.VARIANT_2_COLLAPSE, 0.005f);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        // Releases the helper objects first and then nulls them, before the base class releases
        // shared state.
        if(collapseTimer != null) { collapseTimer.releaseLock(); }
        collapseTimer = null;
        platformType = null;
        if(initialPosition != null) { initialPosition.unlock(); }
        initialPosition = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void addChild(Entity child) {
        // Once a collapse has started, objects that land on the platform are not attached, so the
        // falling platform does not carry them.
        if(isCollapsing())
            return;
        super.addChild(child);
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName)
    {
        // Event 22 drops the platform's collision; event 1 only plays the sound
        if (eventId == 22) {
            SoundManager.playSound(Constants.PLATFORM_COLLAPSE);

            // With no collision, update skips updateBounds, updateObjectBounds leaves the bounds
            // as they were and paint skips the debug outline. reset builds a new collision.
            collision = null;

            // This clears the shared player's ground flag whether or not the player is on this
            // platform.
            ViewGameplay.player.isOnGround = false;
            isTriggered =  false;
        }
        else if (eventId == 1) {
            SoundManager.playSound(Constants.PLATFORM_COLLAPSE);
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // An ending animation that is not a collapse leaves the platform in place.
        if(isCollapsing())
        {
            remove = true;
        }
    }

    @Override
    public void deallocate() {
        // Stops the countdown and clears the trigger, then drops the animation reference.
        collapseTimer.stop();
        isTriggered = false;
        animation = null;
    }

    public final void playCollapse() {
        // Copying timeScale here makes update apply the configured speed from the first frame of
        // the collapse onward.
        speedScale = timeScale;

        // A variant outside 1 to 3 plays nothing. updateCollapse still stops the timer, so the
        // platform stays idle for good.
        if(variant == 1)
            animation.play(Constants.COLLAPSE_ANIM, false, 1);
        else if(variant == 2)
            animation.play(Constants.VARIANT_2_COLLAPSE, false, 1);
        else if(variant == 3)
            animation.play(Constants.VARIANT_3_COLLAPSE, false, 1);
    }

    public final void updateCollapse() {
        // The timer ticks only while the platform is triggered and in its idle or inactive pose.
        // After a collapse animation starts, the condition fails and the timer is not ticked
        // again.
        if(isTriggered && (animation.animationId == Constants.IDLE || animation.animationId == Constants.CASTLE_INACTIVE_ANIM)) {
            if (collapseTimer.tick()) {
                playCollapse();
                collapseTimer.stop();
            }
        }
        else
        if(!isTriggered && variant == 2) {
            collapseTimer.start();
        }
    }

    public final boolean isCollapsing() {
        // True while any of the three collapse animations is current. addChild and
        // animationStateComplete rely on this.
        return (animation.animationId == Constants.COLLAPSE_ANIM || animation.animationId == Constants.VARIANT_2_COLLAPSE || animation.animationId == Constants.VARIANT_3_COLLAPSE);
    }

    @Override
    public boolean onCollision(GameObject other) {

        // Spiky objects, objects on a path, carried objects and these IDs never land on the
        // platform. An object with ID 327 reaches the inner check only if it also passes one of
        // these tests.
        if (other.ID == 304 || other.ID == 100
                || other.isSpiky
                || other.ID == 302 || other.ID == 310 || other.path != null
                || other.playerIsCarrying) {

            if (other.ID == 327) {
                if (((Boulder) other).isChasing) {
                    // Three points are tested, at the object's centre x and half its width to each
                    // side, each offset by 0.45 of its height from its centre. If any of them lies
                    // inside the spine, the chasing object lands.
                    if (collision.containsPoint(other.position.x, other.position.y + (other.collision.getHeight() * 0.45f)) || collision.containsPoint(other.position.x + other.collision.getWidth() / 2, other.position.y + (other.collision.getHeight() * 0.45f)) || collision.containsPoint(other.position.x - other.collision.getWidth() / 2, other.position.y + (other.collision.getHeight() * 0.45f))) {
                        other.isOnGround = true;
                        // y grows downward, so this places the object's bottom on the platform's
                        // top edge. Example: platform y 500 with height 40 and boulder height 100
                        // give 500 - 20 - 50 = 430.
                        other.position.y = this.position.y - (this.collision.getHeight() / 2) - other.collision.getHeight() / 2;
                    }
                }
            }

        }
        else {
            float margin = 15f;
            // The object's bottom edge (y + h/2) must be less than the spine's greatest y plus 15.
            // The object must also be alive, able to be picked up, or thrown by an enemy.
            if (other.position.y + other.collision.getHeight() / 2.0f < this.collision.spine.getMaxY() + margin && (other.isAlive || other.canPlayerPickup || other.isEnemyThrown)) {
                // The sound plays only on the frame ID 308 arrives with vertical speed. After that
                // its velocity is zero, so the sound is not repeated while it rests.
                if (other.ID == 308 && other.velocity.y != 0)
                    SoundManager.playSound(Constants.ENEMY_BARREL_COLLISION);

                other.velocity.y = 0;
                other.isOnGround = true;
                this.addChild(other);
                // previousY is the object's bottom edge, so the snap picks the spine crossing
                // nearest to where the object already stands.
                snapObjectToSpine(other, (CollisionSpine)this.collision, other.position.y + (other.collision.getHeight() / 2.0f));
            }
        }
        // Returns false in every branch.
        return false;
    }

    @Override
    public void initialize() {}

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if(tintColor != null)
            animation.spineSkeleton.skeleton.t(tintColor);
        drawBounds(polygonSpriteBatch, cameraPoint);
        if(collision != null)
            collision.debugDraw(polygonSpriteBatch, cameraPoint);
    }

    public final void playIdle()
    {
        // Makes the same choice as createAnimation, so reset returns the platform to the pose it
        // was built with.
        if(variant == 2 && platformType == PlatformPathFollowing.PlatformType.PLATFORM_CASTLE)
            animation.play(Constants.CASTLE_INACTIVE_ANIM, false, -1);
        else
            animation.play(Constants.IDLE, false, -1);
    }

    @Override
    public void reset() {
        position.x = initialPosition.x;
        position.y = initialPosition.y;
        playIdle();
        // The collision is rebuilt because event 22 may have nulled it. The bounds are measured
        // only after the animation updates, so they follow the idle pose.
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        animation.update();
        animation.update();
        animation.update();
        collision.updateBounds();
        updateObjectBounds();

        // Restarts the countdown and clears any trigger left over from before the reset.
        collapseTimer.start();
        isTriggered = false;
    }

    public final void snapObjectToSpine(GameObject other, CollisionSpine spine, float previousY) {
        // No crossing, for example when the object's x is past the spine's ends, leaves the object
        // where it is.
        float[] intersection = spine.intersectVertical(other.position.x);
        if(intersection != null) {
            float newY = Utility.getClosestValue(intersection, previousY);
            float delta = 2.0f;
            // This leaves the object's bottom 2 units beyond the surface point. Example: newY 300
            // and height 60 give y = 300 - 30 + 2 = 272, with the bottom at 302.
            other.position.y = newY - (other.collision.getHeight() / 2.0f) + delta;
        }
    }

    @Override
    public void update() {

        animation.update();
        updateCollapse();
        if(collision != null) {
            collision.updateBounds();
        }
        // This runs after updateCollapse has seen the flag, so a variant-2 platform counts down
        // only on frames where other code sets isTriggered again.
        if(variant == 2)
            isTriggered = false;

        animation.spineSkeleton.setTimeScale(speedScale);
    }

    @Override
    public void updateObjectBounds() {
        if(collision != null)
        {
            // Bounds are padded beyond the collision: 80 above the spine's greatest y and 30 on
            // each side. Example: x 400, width 200 and scaleX 1 give left 270 and right 530.
            top = collision.spine.getMaxY() - 80.0f;
            bottom = collision.spine.getWidth2() + 160.0f;
            left = position.x - this.collision.getWidth() * scaleX/2 - 30;
            right = position.x + this.collision.getWidth() * scaleX/2 + 30;
        }
    }
}
