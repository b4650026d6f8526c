/*
 * Keeps a looping sunset Spine animation pinned to the camera so that it fills the visible area.
 * Each update copies the current view rectangle into screenRect, centres the object horizontally
 * on the view and puts its y at the view's bottom edge. It then scales the cached root bone
 * against an 800x480 base and advances the animation. Paint renders at the point supplied.
 * Teardown drops the bone and unlocks the pooled offset and rectangle once, guarded against
 * re-entry.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.SpineSkeleton;

public class DecorationSunsetBackground extends GameObject {
    public Point offset;
    public Rect screenRect;
    public Bone bone;

    public DecorationSunsetBackground() {
        super();
        ID = 486;

        position = new Point(400.0F, 480.0F);

        offset = new Point(position);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationsAtlas, BitmapCacher.decorationsSkeleton));
        animation.play(Constants.SUNSET_BACKGROUND_ANIMATION, true, -1);

        // The root bone is cached so that update can rescale the whole skeleton each frame without
        // a lookup. It is set to null in _deallocateClass, so update must not run after teardown.
        bone = animation.spineSkeleton.skeleton.getRootBone();

        screenRect = new Rect();
    }

    @Override
    public void update() {
        // The view rectangle must be refreshed first, because the position and scale below read
        // it. For a view scaled to 1600x960, the root bone gets a scale of 2 on each axis against
        // the 800x480 base.
        CameraController.copyViewRect(screenRect);

        position.x = CameraController.getViewCenterX();
        // Anchoring y to the view's bottom edge, rather than its centre, keeps the skeleton's base
        // on the lower screen edge as the view moves.
        position.y = screenRect.bottom;

        // stretch the skeleton to cover the whole visible area
        bone.setScale(screenRect.getScaledWidth() / 800.0F, screenRect.getScaledHeight() / 480.0F);

        animation.update();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void deallocate() {

    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        // Returns early if teardown is already in progress, so the pooled point and rectangle are
        // unlocked only once per pass.
        if (deallocating) {
            return;
        }
        deallocating = true;

        bone = null;

        if (offset != null) {
            offset.unlock();
        }
        offset = null;

        if (screenRect != null) {
            screenRect.unlock();
        }
        screenRect = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public boolean isInsideRect(Rect viewBounds) {
        // Reports itself inside every rectangle, so it never counts as off-screen.
        return true;
    }
}
