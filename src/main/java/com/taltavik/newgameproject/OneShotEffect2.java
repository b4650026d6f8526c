package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.util.SpineActor;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;

/**
 * Plays a one-shot splash animation at a given position, then removes itself when it finishes.
 */
public class OneShotEffect2 extends GameObject {

    /**
     * Spawns the splash at (x, y) and immediately starts the one-shot animation.
     * @param x world x position of the splash origin
     * @param y world y position of the splash origin
     */
    public OneShotEffect2(float x, float y) {
        //	Initialize object at splash origin position
        position = new Point(x, y);

        //	Load and configure the lava splash animation
        SpineActor splashActor = new SpineActor(this, BitmapCacher.lavaSplashAtlas, BitmapCacher.lavaSplashSkeleton);
        // Every burn that creates this effect also plays the splash sound once, from the
        // constructor.
        animation = new SkeletonAnimator(this, splashActor);
        // Removal depends on the completion callback below firing for this animation.
        animation.play(Constants.lavaSplash, true, 1);

        //	Play the splash sound effect
        Audio.playSound(Constants.SOUND_SPLASH);
    }

    /**
     * Advances the animation each frame.
     */
    @Override
    public void update() {
        animation.update4();
    }

    /**
     * Marks the effect for removal once the animation has completed.
     */
    @Override
    public void animationStateComplete(int frameCount) {
        // Any completed track marks the effect for removal.
        remove = true;
    }

    /**
     * Renders the splash at the provided draw position.
     * @param spriteBatch  active sprite batch
     * @param drawPosition draw position
     */
    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point drawPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, drawPosition);
    }

    // Stubs

    @Override
    public boolean onCollision(GameObject other) {
        // this object has no collider — nothing to do here
        return false;
    }

    @Override
    public void initialize() {
        // intentionally empty
    }

    @Override
    public void animationEvent(int frameCount, float f, String s) {
        // intentionally empty
    }
}
