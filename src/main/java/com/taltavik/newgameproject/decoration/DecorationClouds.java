/*
 * Builds a looping Spine cloud whose atlas and animation are both chosen by cloudType, tinted from
 * an optional tintColor property. The constructor creates the skeleton before starting its
 * animation, because playAnimation calls into the animation that createSkeleton assigns. update
 * reapplies the absolute scale to the root bone and advances the animation. paint renders and then
 * sets the tint, without drawing bounds or applying parallax.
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

public class DecorationClouds extends GameObject {
    /**
     * Types 1–4 are handled; any other value matches no case in either switch.
     */
    public int cloudType;
    public boolean disposing = false;
    public Color tint;

    public DecorationClouds(float actualX, float actualY, int cloudType, float[] scale, float rotation, DictionaryKeyValue<String, String> props) {
        ID = 484;
        this.position = new Point(actualX, actualY);
        this.cloudType = cloudType;
        createSkeleton();
        playAnimation();
        // Absolute values are taken, so a negative scale never mirrors the cloud.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);
        float[] col;
        // Missing props or a missing tintColor entry gives opaque white.
        if (props != null && props.get("tintColor") != null) {
            col = Utility.parseColor(props.get("tintColor"));
        } else {
            col = new float[]{1, 1, 1, 1};
        }
        tint = new Color(col[0], col[1], col[2], col[3]);
        this.rotation = rotation;
    }


    private void createSkeleton() {
        // Types 1–2 use the first cloud atlas and types 3–4 the second.
        switch (cloudType) {
            case 1:
            case 2:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.clouds1Atlas, BitmapCacher.clouds1SkeletonData));
                break;
            case 3:
            case 4:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.clouds2Atlas, BitmapCacher.clouds2SkeletonData));
                break;
        }
    }

    private void playAnimation() {
        // Odd types play "cloud1" and even types play "cloud2", each inside the atlas picked by
        // createSkeleton.
        switch (cloudType) {
            case 1:
                animation.play(PlatformService.getAnimationId("cloud1"), true, -1);
                break;
            case 2:
                animation.play(PlatformService.getAnimationId("cloud2"), true, -1);
                break;
            case 3:
                animation.play(PlatformService.getAnimationId("cloud1"), true, -1);
                break;
            case 4:
                animation.play(PlatformService.getAnimationId("cloud2"), true, -1);
                break;
        }
    }

    @Override
    public void _deallocateClass() {
        // A nested call made while the superclass release runs returns here.
        if (this.disposing) {
            return;
        }
        this.disposing = true;


        this.tint = null;

        super._deallocateClass();
        // Cleared afterwards, so a later call runs the release again.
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
    public void deallocate() {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraDelta) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraDelta);
        // The tint is set after rendering, so it applies from the next frame.
        this.animation.spineSkeleton.skeleton.setColor(this.tint);
    }
}
