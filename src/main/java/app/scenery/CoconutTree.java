/*
 * Places a looping animated coconut tree as scenery whose drawn position shifts with the camera
 * according to its depth. The constructor builds the skeleton animator, stores an unsigned scale
 * and a tint read from properties, computes the bounds, widens them at shallow depths and derives
 * swayFactor from z. Each frame, update reapplies the scale and advances the animation, and paint
 * recomputes the position from origin2 before drawing. Collisions are ignored.
 */
package app.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.GameAssets;
import camera.CamManager;
import app.util.PropertyMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class CoconutTree extends GameObject {

    /**
     * The fraction of the offset between origin2 and the viewport centre that paint adds to the
     * position. It is -z/1000 when |z| is over 20 and 0 otherwise, so at z = 200 it is -0.2 and
     * the tree drifts away from the viewport centre.
     */
    public float swayFactor;

    /**
     * A fixed anchor copied from the start position. paint derives position from it on every draw,
     * so any other write to position is overwritten on the next frame.
     */
    public Position origin2;
    public boolean disposing = false;

    public Color tint;

    public CoconutTree(float[] position, float[] scale, float rotation, PropertyMap properties) {
        super();
        ID = 480;
        this.position = new Position(position[0], position[1], position[2]);

        origin2 = new Position(this.position);

        // set Animation
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.coconutTreeAtlas, GameAssets.coconutTreeSkeleton));
        animation.play(PlatformService.hashString("coconutTree"), true, -1);

        // Absolute values are kept, so a negative scale in the level data does not mirror the
        // tree.
        this.scaleX = Math.abs(scale[0]);
        this.scaleY = Math.abs(scale[1]);

        float tintColorReference[];

        // With no properties or no tintColor entry, the tint is opaque white. Otherwise the parsed
        // string must yield at least four floats, which are read as red, green, blue and alpha.
        if (properties == null || properties.getValue("tintColor") == null)
            tintColorReference = new float[]{1f, 1f, 1f, 1f};
        else
            tintColorReference = GeometryUtils.parseFloatArray((String) properties.getValue("tintColor"));

        tint = new Color(tintColorReference[0], tintColorReference[1], tintColorReference[2], tintColorReference[3]);

        this.rotation = rotation;

        // Bounds are computed only after scale and rotation are set, and before the widening below
        // adjusts them.
        updateObjectBounds();

        // widen the bounds for objects close to the camera plane so parallax movement keeps them visible
        if (Math.abs(position[2]) <= 1000) {
            // The widening factor is |z|/(1000-|z|). At z = 500 it is 1, so left moves out by
            // (1200 + width)/2. At z = 0 it is 0 and the bounds stay as computed.
            left = left - (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (1200 + animation.getWidth()) / 2;

            right = right + (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (1200 + animation.getWidth()) / 2;

            top = top - (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (720 + animation.getHeight()) / 2;

            bottom = bottom + (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (720 + animation.getHeight()) / 2;
        }

        if (Math.abs(position[2]) > 20) {
            swayFactor = -position[2] / 1000f;
        } else {
            swayFactor = 0.0f;
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry while the superclass teardown runs. It is cleared afterwards,
        // so a later call tears down again.
        if (disposing)
            return;
        disposing = true;

        tint = null;

        if (origin2 != null) {
            origin2.release();
        }
        origin2 = null;

        super._deallocateClass();
        disposing = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        // Scale is pushed onto the skeleton before the animation advances, so a change to scaleX
        // or scaleY shows on the next frame.
        animation.skeletonAnimation.skeleton.m().z(scaleX);
        animation.skeletonAnimation.skeleton.m().A(scaleY);
        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Position cameraPosition) {
        // Example: origin2.x = 1000, viewport centre x = 1500 and swayFactor = -0.2 give x = 1000
        // + 500 * -0.2 = 900.
        position.x = origin2.x + (CamManager.getViewportCenterX() - origin2.x) * swayFactor;
        position.y = origin2.y + (CamManager.getViewportCenterY() - origin2.y) * swayFactor;

        // draw the animation here.
        SpineActor.drawWithOptions(batch, animation.skeletonAnimation.skeleton, cameraPosition);

        if (tintColor != null) animation.skeletonAnimation.skeleton.t(tintColor);
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }
}
