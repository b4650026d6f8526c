/*
 * Shows a perched parrot on a Spine skeleton that takes off when the player comes within 250 units
 * horizontally, and is removed once it has flown above the visible area. A map attribute picks a
 * front or back variant, which fixes the animation ids for waiting, takeoff and flight. Velocity
 * stays zero until the takeoff animation completes, so update only moves the bird after launch.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import debug.Debug2;
import util.AttributeMap;
import app.util.PlatformService;
import app.util.SpineActor;

import java.util.Locale;

public class FlyingEnemy extends GameObject {
    public final int type;
    public boolean deallocating = false;
    public int waitAnim;
    public int followupAnim;
    public int triggerAnim;

    public FlyingEnemy(float x, float y, AttributeMap attributes) {
        ID = 489;
        position = new Point(x, y);
        velocity = new Point();
        animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.parrotAtlas, BitmapCacher.parrotSkeleton));
        // resolveType must run before applyType, and applyType before the first play call, because
        // waitAnim is 0 until applyType fills it.
        type = resolveType(attributes);
        applyType(type);
        animation.update4();
        SoundBank.loadBirdSound();
        animation.play(waitAnim, false, -1);
        collision = null;
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: if the superclass teardown calls back into this method, the nested call
        // returns at once. The flag is then cleared so a later teardown still runs.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animID) {
        // Only the end of the takeoff animation launches the bird; the end of the wait or fly
        // animation is ignored.
        if (animID == triggerAnim) {
            SoundBank.playSound(Constants.BIRD_LAUNCH_SOUND);
            animation.play(followupAnim, false, -1);
            launch();
        }
    }

    @Override
    public void initialize() {
    }

    public final void launch() {
        // Horizontal speed comes from randomIntRange(-2, 3), and the bird tilts against it: a
        // speed of 2 gives rotation -20 and -2 gives 20. The upward speed is always 6 per update.
        velocity.x = PlatformService.randomIntRange(-2, 3);
        velocity.y = -6;
        rotation = (-10 * velocity.x);
    }

    public final boolean isOffScreen() {
        // True only while the fly animation plays and position.y plus the skeleton height is less
        // than the visible rect's top, so the bird has flown out past the top edge.
        return animation.frameCount == followupAnim && this.position.y + animation.getHeight() < ViewGameplay.gameMap.visibleRect.getTop();
    }

    public final int resolveType(AttributeMap attributes) {
        String name = (String) attributes.getValue("type");
        if (name == null) return randomType();
        // Uppercasing with Locale.ENGLISH makes the match independent of the device locale, so
        // "front" and "Front" both give 1. An unrecognised name gives 0, which applyType only
        // logs, leaving the animation ids at 0.
        name = name.toUpperCase(Locale.ENGLISH);
        if (name.equals("FRONT")) return 1;
        if (name.equals("BACK")) return 2;
        if (name.equals("RANDOM")) return randomType();
        return 0;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    public final int randomType() {
        return PlatformService.randomInt(2) == 0 ? 1 : 2;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraOffset);
        animation.renderer.skeleton.setColor(tintColor);
    }

    public final void applyType(int type) {
        switch (type) {
            case 1: {
                waitAnim = Constants.BIRD_FRONT_WAIT;
                followupAnim = Constants.BIRD_FRONT_FLY;
                triggerAnim = Constants.BIRD_FRONT_TAKEOFF;
                return;
            }
            case 2: {
                waitAnim = Constants.BIRD_BACK_WAIT;
                followupAnim = Constants.BIRD_BACK_FLY;
                triggerAnim = Constants.BIRD_BACK_TAKEOFF;
                return;
            }
            default: {
                Debug2.logInfo("TYPE NOT DETECTED CORRECTLY: " + type + ", name: " + this.name);
            }
        }
    }

    public final void triggerIfPlayerNear() {
        // Compares the animator's current animation id with waitAnim, so the trigger fires once:
        // after takeoff starts, the id no longer matches.
        if (animation.frameCount == waitAnim && Math.abs(position.x - ViewGameplay.player.position.x) <= 250.0f) {
            animation.play(triggerAnim, false, 1);
        }
    }

    @Override
    public void update() {
        triggerIfPlayerNear();
        position.x += velocity.x;
        position.y += velocity.y;
        if (isOffScreen()) remove = true;
        animation.update4();
    }
}
