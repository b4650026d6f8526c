/*
 * A one-shot lava splash effect. The constructor places it at the given point, starts the splash
 * skeleton animation and plays the splash sound. Each update advances that animation, and when any
 * animation completes the object marks itself for removal. It never reports a collision.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.SpineSkeleton;

public class LavaSplash extends GameObject {

    public LavaSplash(float x, float y) {
        position = new Point(x, y);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.lavaSplashAtlas, BitmapCacher.lavaSplashSkeletonData));
        animation.play(Constants.LAVA_SPLASH_ANIM, true, 1);
        SoundManager.playSound(Constants.SOUND_SPLASH);

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Draws at the point the caller passes in, not at the object's own position field.
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void animationEvent(int eventId, float alpha, String s) {

    }

    @Override
    public void animationStateComplete(int animID) {
        // Any completed animation ID sets the flag, so the splash lasts until its animation first
        // completes.
        remove = true;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }
}
