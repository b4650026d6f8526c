/*
 * Builds a stationary looping Spine bush at a 2D point, tinted from an optional tintColor
 * property. It has no basePosition or parallax and never widens its bounds, so position stays
 * wherever the level put it. update reapplies the absolute scale to the root bone and advances the
 * animation. paint renders, then sets the tint and draws the bounds. _deallocateClass drops the
 * tint, guarded against nested calls.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationBush extends GameObject {
    /**
     * True only during _deallocateClass, so a nested call returns at once.
     */
    public boolean disposing = false;

    public Color tint;


    public DecorationBush(float actualX, float actualY, float[] scale, float rotation, DictionaryKeyValue<String, String> props) {
        ID = 482;
        this.position = new Point(actualX, actualY);
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bushAtlas, BitmapCacher.bushSkeletonData));
        this.animation.play(PlatformService.getAnimationId("animation"), true, -1);
        // Absolute values are taken, so a negative level scale never mirrors the bush.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);
        float[] col;
        // Missing props or a missing tintColor entry falls back to opaque white.
        if (props != null && props.get("tintColor") != null) {
            col = Utility.parseColor(props.get("tintColor"));
        } else {
            col = new float[]{1, 1, 1, 1};
        }
        tint = new Color(col[0], col[1], col[2], col[3]);
        this.rotation = rotation;
    }

    @Override
    public void _deallocateClass() {
        if (this.disposing) {
            return;
        }
        this.disposing = true;


        this.tint = null;

        super._deallocateClass();
        this.disposing = false;
    }

    @Override
    public void update() {
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        animation.update();
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationIndex) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraDelta) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraDelta);
        // The tint is set after rendering, so it affects the following frame.
        this.animation.spineSkeleton.skeleton.setColor(this.tint);
        drawBounds(polygonSpriteBatch, cameraDelta);
    }


}
