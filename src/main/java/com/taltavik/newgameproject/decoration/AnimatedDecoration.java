/*
 * Builds a looping Spine decoration whose skeleton and animation are both chosen by the variant
 * number, tinted from an optional tintColor property and shifted by depth parallax. The
 * constructor keeps the level position as basePosition, creates the skeleton and starts its
 * animation, then sizes the bounds and widens them by the z depth. Each frame, update pushes
 * scaleX/scaleY onto the root bone and advances the animation. After that, paint rebuilds position
 * from basePosition and the camera view centre before it renders. _deallocateClass unlocks
 * basePosition and drops the tint, guarded against nested calls.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AnimatedDecoration extends GameObject {
    /**
     * Values 1–24 select a skeleton and animation; any other value matches no case in either
     * createSkeleton or playAnimation.
     */
    public int variant;
    /**
     * True only while _deallocateClass is running, so a nested call made during the superclass
     * release returns at once.
     */
    public boolean disposing = false;
    public Color tint;
    /**
     * Unshifted level position; paint derives position from it on every frame, so a change made to
     * position alone is overwritten at the next paint.
     */
    public Point basePosition;
    public float parallaxFactor;


    public AnimatedDecoration(float[] position, int variant, float[] scale, float rotation, DictionaryKeyValue<String, String> props) {
        ID = 482;
        this.position = new Point(position[0], position[1], position[2]);
        // A separate Point copy, so the per-frame rewrite of position in paint never moves this
        // anchor.
        this.basePosition = new Point(this.position);
        this.variant = variant;
        // playAnimation calls into the animation that createSkeleton assigns, so these two must
        // run in this order.
        createSkeleton();
        playAnimation();
        collision = new BoxCollider(this);
        // Absolute values are taken, so a negative scale from level data never mirrors the
        // skeleton.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);
        float[] col;
        // With no props, or no tintColor entry, the tint falls back to opaque white, which leaves
        // the skeleton's own colours as drawn.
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
            // The widening offsets the current left/right/top/bottom, so it comes after
            // updateObjectBounds. Each side grows by |z|/(1000−|z|) times half of (collider width
            // + 1200); for z = 500 and width 200 the ratio is 1, so left and right each move 700.
            // Depths beyond ±1000 skip widening, and at exactly ±1000 the divisor is zero, so
            // float division gives infinite bounds.
            float pixelX = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (collision.getWidth() + 1200.0f) / 2.0f;
            left -= pixelX;
            pixelX = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (collision.getWidth() + 1200.0f) / 2.0f;
            right += pixelX;
            // Vertical growth uses the same ratio with collider height + 720; for z = 500 and
            // height 100, top and bottom each move (100 + 720) / 2 = 410.
            float pixelY = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (collision.getHeight() + 720.0f) / 2.0f;
            top -= pixelY;
            pixelY = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (collision.getHeight() + 720.0f) / 2.0f;
            bottom += pixelY;
        }
        // Depths within ±20 get no parallax. Otherwise the factor is −z/1000: z = −500 gives 0.5,
        // so paint draws the decoration halfway from its base toward the view centre. z = 200
        // gives −0.2, which pushes it a further 20% of that distance away from the centre.
        if (Math.abs(position[2]) > 20) {
            this.parallaxFactor = -position[2] / 1000.0f;
        } else {
            this.parallaxFactor = 0;
        }
    }


    private void createSkeleton() {
        // Variants 1–14 each have their own atlas, 15–21 share one tree atlas and 22–23 share one
        // grass atlas. Which animation plays within a shared atlas is decided by playAnimation.
        switch (variant) {
            case 1:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant1Atlas, BitmapCacher.plant1SkeletonData));
                break;
            case 2:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant2Atlas, BitmapCacher.plant2SkeletonData));
                break;
            case 3:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant3Atlas, BitmapCacher.plant3SkeletonData));
                break;
            case 4:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant4Atlas, BitmapCacher.plant4SkeletonData));
                break;
            case 5:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant5Atlas, BitmapCacher.plant5SkeletonData));
                break;
            case 6:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant6Atlas, BitmapCacher.plant6SkeletonData));
                break;
            case 7:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant7Atlas, BitmapCacher.plant7SkeletonData));
                break;
            case 8:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant8Atlas, BitmapCacher.plant8SkeletonData));
                break;
            case 9:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant9Atlas, BitmapCacher.plant9SkeletonData));
                break;
            case 10:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant10Atlas, BitmapCacher.plant10SkeletonData));
                break;
            case 11:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant11Atlas, BitmapCacher.plant11SkeletonData));
                break;
            case 12:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant12Atlas, BitmapCacher.plant12SkeletonData));
                break;
            case 13:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant13Atlas, BitmapCacher.plant13SkeletonData));
                break;
            case 14:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.plant14Atlas, BitmapCacher.plant14SkeletonData));
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.treesAtlas, BitmapCacher.treesSkeletonData));
                break;
            case 22:
            case 23:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.grassAtlas, BitmapCacher.grassSkeletonData));
                break;

            case 24:
                this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.monsterFaceAtlas, BitmapCacher.monsterFaceSkeletonData));
                // Logs the monster face skeleton's size at the moment it is created.
                Debug.log("monster face width: " + animation.getWidth() + " Height: " + animation.getHeight());
                break;
        }

    }

    @Override
    public void _deallocateClass() {
        // A nested call made while super._deallocateClass runs returns here, so the release is not
        // repeated.
        if (this.disposing) {
            return;
        }
        this.disposing = true;


        this.tint = null;
        if (this.basePosition != null) {
            // basePosition is unlocked before its reference is dropped.
            this.basePosition.unlock();
        }
        this.basePosition = null;

        super._deallocateClass();
        // Cleared after the superclass finishes, so a later call on the same object runs the
        // release again.
        this.disposing = false;
    }

    /**
     * Maps the variant to an animation name resolved through PlatformService.getAnimationId.
     * Variants 1 and 11 both play the one named "animation", and the shared-atlas variants 15–24
     * each pick a distinct name inside their atlas.
     */
    public final void playAnimation() {
        switch (variant) {
            case 1:
                animation.play(PlatformService.getAnimationId("animation"), true, -1);
                break;
            case 2:
                animation.play(PlatformService.getAnimationId("plant2"), true, -1);
                break;
            case 3:
                animation.play(PlatformService.getAnimationId("plant3"), true, -1);
                break;
            case 4:
                animation.play(PlatformService.getAnimationId("plant4"), true, -1);
                break;
            case 5:
                animation.play(PlatformService.getAnimationId("plant5"), true, -1);
                break;
            case 6:
                animation.play(PlatformService.getAnimationId("plant6"), true, -1);
                break;
            case 7:
                animation.play(PlatformService.getAnimationId("plant7"), true, -1);
                break;
            case 8:
                animation.play(PlatformService.getAnimationId("plant8"), true, -1);
                break;
            case 9:
                animation.play(PlatformService.getAnimationId("plant9"), true, -1);
                break;
            case 10:
                animation.play(PlatformService.getAnimationId("plant10"), true, -1);
                break;
            case 11:
                animation.play(PlatformService.getAnimationId("animation"), true, -1);
                break;
            case 12:
                animation.play(PlatformService.getAnimationId("plant12"), true, -1);
                break;
            case 13:
                animation.play(PlatformService.getAnimationId("plant13"), true, -1);
                break;
            case 14:
                animation.play(PlatformService.getAnimationId("plant14"), true, -1);
                break;

            case 15:
                animation.play(PlatformService.getAnimationId("tree01"), true, -1);
                break;

            case 16:
                animation.play(PlatformService.getAnimationId("tree02"), true, -1);
                break;

            case 17:
                animation.play(PlatformService.getAnimationId("tree03"), true, -1);
                break;

            case 18:
                animation.play(PlatformService.getAnimationId("tree04"), true, -1);
                break;

            case 19:
                animation.play(PlatformService.getAnimationId("tree05"), true, -1);
                break;

            case 20:
                animation.play(PlatformService.getAnimationId("tree06"), true, -1);
                break;

            case 21:
                animation.play(PlatformService.getAnimationId("tree07"), true, -1);
                break;

            case 22:
                animation.play(PlatformService.getAnimationId("grassBig"), true, -1);
                break;
            case 23:
                animation.play(PlatformService.getAnimationId("grass2"), true, -1);
                break;
            case 24:
                animation.play(PlatformService.getAnimationId("stand"), true, -1);
                break;
        }
    }

    @Override
    public void update() {
        // The root bone scale is reapplied every frame before the animation advances, so a change
        // to scaleX or scaleY shows up at the next update.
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
    public boolean checkIfInsideRect(Rect r) {
        // Reports the decoration as inside every rectangle, whatever its bounds.
        return true;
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
        // Y uses the same factor as X, so both axes share one parallax ratio. Both are recomputed
        // from basePosition on each paint, so the shift follows the camera without accumulating.
        this.position.y = this.basePosition.y + (CameraController.getViewCenterY() - this.basePosition.y) * this.parallaxFactor;
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraDelta);

        // The tint is set after renderAt, so the colour applied here is used by the next frame's
        // render.
        this.animation.spineSkeleton.skeleton.setColor(this.tint);
        drawBounds(polygonSpriteBatch, cameraDelta);
    }
}
