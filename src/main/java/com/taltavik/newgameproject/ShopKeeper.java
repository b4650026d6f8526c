/*
 * Runs a shop keeper character that switches between a plain idle loop and a waving idle loop
 * depending on how close the player is horizontally, and plays an opening animation when the shop
 * opens. On each update, proximity is checked first, then the collider bounds are refreshed and
 * the skeleton animation is advanced. openShop starts the opening animation. When it completes,
 * the callback returns the keeper to idle and lets the gameplay view show loading if needed. While
 * the opening animation is current, the proximity checks never replace it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;

/**
 * Shop NPC.
 * Plays idle animations, waves when the player is near and performs the shop opening sequence.
 */
public class ShopKeeper extends GameObject {
    /**
     * Animation ids are hashes of the animation names. They are compared against
     * animation.frameCount and the completed animationId.
     */
    public static final int idleAnim = PlatformService.hashString("idle");
    public static final int idleWithHandAnim = PlatformService.hashString("idle_withhand");
    public static final int inOpenAnim = PlatformService.hashString("inOpen");
    public static final int slideOpenAnim = PlatformService.hashString("slideOpen");
    public static final int idleShopClosedAnim = PlatformService.hashString("idle_shopclosed");

    /**
     * Recomputed on every update from the horizontal gap alone; the vertical distance is ignored.
     */
    public boolean playerNearby;
    public boolean deallocating = false;
    /**
     * Horizontal reach in world units. For example, with the shop at x 200 and the player at x 500
     * the gap is 300, which is within 320, so the player counts as nearby.
     */
    public int nearDistance = 320;

    public ShopKeeper(float x, float y, float[] frames, float[] timings, ObjectMap events) {
        this.ID = 505;
        this.position = new Point(x, y);
        this.velocity = new Point(0, 0);

        SpineActor spine = new SpineActor(this, BitmapCacher.inGameShopAtlas, BitmapCacher.inGameShopSkeleton);
        this.animation = new SkeletonAnimator(this, spine);
        this.collision = new BoxCollider(this, 0, 0);

        // Starts on the plain idle loop. The mix then sets a 0.02 blend from the waving idle into
        // the opening animation, the transition used when a nearby player opens the shop.
        playIdle();
        this.animation.renderer.setMix(idleWithHandAnim, inOpenAnim, 0.02f);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void _deallocateClass() {
        // A nested call during the base class teardown returns at once. The flag is cleared
        // afterwards so that a later call runs again.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // Only completion of the opening animation is acted on; other animations completing are
        // ignored.
        if (animationId == inOpenAnim) {
            playIdle();
            ViewGameplay.showLoadingIfNeeded();
        }
    }

    public void openShop() {
        // Input flags are reset and events suspended before the player is flagged as in the shop,
        // and only then does the opening animation start.
        Episode1Controller.resetInputFlags();
        Episode1Controller.suspendEvents();
        ViewGameplay.player.shopOpen = true;

        animation.play(inOpenAnim, true, 1);
    }

    public void playIdle() {
        animation.play(idleAnim, true, -1);
    }

    public void updateProximity() {
        if (Math.abs(ViewGameplay.player.position.x - position.x) > nearDistance) {
            playerNearby = false;
        } else {
            playerNearby = true;
        }

        if (playerNearby) {
            // The checks against the current animation stop the waving loop from restarting on
            // every frame, and they leave the opening animation alone.
            if (animation.frameCount != inOpenAnim && animation.frameCount != idleWithHandAnim) {
                animation.play(idleWithHandAnim, true, -1);
            }
        }
        if (!playerNearby) {
            if (animation.frameCount != inOpenAnim && animation.frameCount != idleAnim) {
                playIdle();
            }
        }
    }

    @Override
    public void update() {
        updateProximity();
        collision.updateBounds();
        animation.updateAnimation();
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        // The skeleton is drawn before the collider, so the collider's drawing lands on top.
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        collision.draw(spriteBatch, cameraPosition);
    }

    @Override
    public boolean onCollision(GameObject obj2) {
        // Returns false for every object.
        return false;
    }
}
