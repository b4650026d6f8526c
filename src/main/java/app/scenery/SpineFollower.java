/*
 * Keeps a looping skeletal animation pinned to the camera. Each update copies the viewport into
 * bounds, centres the object horizontally on it, and sets y to the viewport's top edge. It then
 * passes the viewport size relative to 800 by 480 to the bone taken from the skeleton and advances
 * the animation. Because isInsideRect always answers true, the object stays active wherever the
 * camera is.
 */
package app.scenery;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import app.util.SpineActor;
import camera.CamManager;

public class SpineFollower extends GameObject {

    public ScaledRect bounds;
    public Point2D targetPosition;
    public Bone bone;
    public boolean isDisposed = false;

    public SpineFollower() {
        ID = 486;
        position = new Point2D(400, 480);
        targetPosition = new Point2D(position);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.sunsetAtlas, GameAssets.sunsetSkeleton));
        animation.play(Constants.SUNSET_LOOP, true, -1);
        // Kept so update can set it each frame; teardown only drops the reference.
        bone = animation.spineActor.skeleton.m();
        bounds = new ScaledRect();
    }

    @Override
    public void _deallocateClass() {
        // Makes a nested call during teardown return at once; cleared at the end so a later call
        // runs again.
        if (isDisposed) return;
        isDisposed = true;

        bone = null;

        if (targetPosition != null) {
            targetPosition.release();
        }
        targetPosition = null;

        if (bounds != null)bounds.unblock();
        bounds = null;

        super._deallocateClass();
        isDisposed = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        // Must come first: the position and the ratios below read the bounds it fills.
        CamManager.copyViewport(bounds);

        position.x = CamManager.getViewportCenterX();
        position.y = bounds.top;

        // scale the skeleton relative to an 800x480 viewport
        bone.y(bounds.getWidth() / 800.0F, bounds.getHeight() / 480.0F);
        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point2D cameraFocus) {
        SpineActor.drawWithOptions(polyBatch, animation.spineActor.skeleton, cameraFocus);
    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String event) {

    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject otherObject) {

        return false;
    }
}
