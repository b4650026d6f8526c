/*
 * Plays the lava-bubbles Spine animation once at a given point and flags itself for removal when
 * it completes; update() advances and paint() draws it, with no collisions.
 */
package com.taltavik.newgameproject;

import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;

public class OneShotEffect extends GameObject {
    /**
     * Plays just one animation and never loops it.
     */

    public OneShotEffect(float x, float y) {
        position = new Point(x, y);
        animation = new SkeletonAnimator(this,new SpineActor( this, BitmapCacher.lavaBubblesAtlas, BitmapCacher.lavaBubblesSkeleton));

        animation.play(Constants.ONE_SHOT_EFFECT_ANIM, false, 1);
    }


    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animFrame) {
        // Any completed state ends the effect, since only the one-shot animation is ever played.
        remove = true;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject collidingObject) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbds, Point p) {
        SpineActor.drawWithOptions(pbds, animation.renderer.skeleton, p);
    }

    @Override
    public void update() {
        animation.update();
    }

}
