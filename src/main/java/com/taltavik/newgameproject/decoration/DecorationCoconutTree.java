/*
 * Builds a looping Spine coconut-tree decoration with depth parallax. The level position is kept
 * as basePosition, and paint recomputes position from it and the camera view centre on every
 * frame. The constructor starts the animation, applies absolute scale and an optional tintColor,
 * sizes the bounds, then widens them by the z depth using the animation's width and height. update
 * reapplies the scale to the root bone and advances the animation. _deallocateClass unlocks and
 * drops basePosition, guarded against nested calls.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationCoconutTree extends GameObject {
    public boolean disposing = false;

    public Color tint;
    /**
     * Unshifted anchor; position is overwritten from it on each paint, so a change made to
     * position alone does not persist.
     */
    public Point basePosition;
    public float parallaxFactor;


    public DecorationCoconutTree(float[] position, float[] scale, float rotation, DictionaryKeyValue<String, String> props) {
        ID = 480;
        this.position = new Point(position[0], position[1], position[2]);
        // Kept apart from position, so paint's per-frame rewrite never moves the anchor.
        this.basePosition = new Point(this.position);
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.coconutTreeAtlas, BitmapCacher.coconutTreeSkeletonData));
        this.animation.play(PlatformService.getAnimationId("coconutTree"), true, -1);
        // Absolute values are taken, so a negative level scale never mirrors the tree.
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
        updateObjectBounds();
        // widen the bounds in proportion to the depth (z)
        if (Math.abs(position[2]) <= 1000.0f) {
            // Each side grows by |z|/(1000−|z|) × (animation width + 1200)/2. For z = 250 and
            // width 300 that is 1/3 × 750, so left and right each move 250. A |z| above 1000 skips
            // widening entirely.
            float pixelX = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (this.animation.getWidth() + 1200.0f) / 2.0f;
            left -= pixelX;
            pixelX = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (this.animation.getWidth() + 1200.0f) / 2.0f;
            right += pixelX;
            // Top and bottom use height + 720: z = 250 with height 480 gives 1/3 × 600 = 200.
            float pixelY = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (this.animation.getHeight() + 720.0f) / 2.0f;
            top -= pixelY;
            pixelY = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (this.animation.getHeight() + 720.0f) / 2.0f;
            bottom += pixelY;
        }
        // Within ±20 of zero the tree does not shift. Otherwise the factor is −z/1000; for
        // example, z = −300 draws it 30% of the way from basePosition toward the view centre.
        if (Math.abs(position[2]) > 20) {
            this.parallaxFactor = -position[2] / 1000.0f;
        } else {
            this.parallaxFactor = 0;
        }
    }

    @Override
    public void _deallocateClass() {
        // A nested call made while the superclass release runs returns here, so basePosition is
        // not unlocked twice.
        if (this.disposing) {
            return;
        }
        this.disposing = true;


        this.tint = null;
        if (this.basePosition != null) {
            this.basePosition.unlock();
        }
        this.basePosition = null;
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
        // move towards the camera centre by the parallax factor
        this.position.x = this.basePosition.x + (CameraController.getViewCenterX() - this.basePosition.x) * this.parallaxFactor;
        // Both axes are recomputed from basePosition on each paint, so the shift tracks the
        // current camera centre without accumulating.
        this.position.y = this.basePosition.y + (CameraController.getViewCenterY() - this.basePosition.y) * this.parallaxFactor;
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraDelta);
        Color tintColor = this.tintColor;
        if (tintColor != null) {
            this.animation.spineSkeleton.skeleton.setColor(tintColor);
        }
    }
}
