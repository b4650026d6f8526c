/*
 * Places a fern scenery object whose animation alternates between two clips chosen by level, and
 * whose drawn position shifts with the camera according to its depth. The constructor turns bounds
 * offsets into working bounds and unwidened base copies, widens the working bounds at shallow
 * depths and derives swayFactor from z. update reapplies the scale and advances the animation,
 * paint moves the position from origin before drawing, and animationStateComplete switches between
 * the clips. checkIfInsideRect tests the base bounds, shifted by the sway that the rect's centre
 * would cause.
 */
package app.scenery;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import camera.CamManager;
import app.util.PropertyMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class Fern extends GameObject {

    /**
     * Animation ids for the two alternating clips. Levels 0 and 1 pick a pair from Constants; any
     * other level leaves both at 0.
     */
    public int firstAnimation;
    public int secondAnimation;

    /**
     * Set to -z/1000 when |z| is over 20 and to 0 otherwise. paint and checkIfInsideRect both
     * multiply it by the offset from origin.
     */
    public float swayFactor;

    public Position origin;
    public boolean disposing = false;

    /**
     * These are the bounds before the parallax widening. checkIfInsideRect uses them, and the
     * widened left/right/top/bottom are not used there.
     */
    public float baseLeft;
    public float baseRight;
    public float baseTop;
    public float baseBottom;

    public Fern(String name, float[] position, int level, float[] bounds, float[] scale, float rotation, PropertyMap properties) {
        super();
        this.name = name;
        this.position = new Position(position[0], position[1], position[2]);

        origin = new Position(position[0], position[1], position[2]);

        scaleX = scale[0];
        scaleY = scale[1];
        scaleZ = scale[2];

        this.rotation = rotation;

        // set animation
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.lavaMountainAtlas, GameAssets.lavaMountainSkeleton));

        switch (level) {
            case 0:
                firstAnimation = Constants.FERN_0_FIRST_ANIM;
                secondAnimation = Constants.FERN_0_SECOND_ANIM;
                break;
            case 1:
                firstAnimation = Constants.FERN_1_FIRST_ANIM;
                secondAnimation = Constants.FERN_1_SECOND_ANIM;
                break;
        }

        animation.play(firstAnimation, true, PlatformService.randomIntRange(1, 5));

        animation.skeletonAnimation.skeleton.m().y(scaleX, scaleY);

        // bounds holds offsets from the position: index 0 is left, 1 is top, 2 is right and 3 is
        // bottom.
        left = position[0] + bounds[0];
        baseLeft = left;
        right = position[0] + bounds[2];
        baseRight = right;
        top = position[1] + bounds[1];
        baseTop = top;
        bottom = position[1] + bounds[3];
        baseBottom = bottom;

        // widen the bounds for objects close to the camera plane so parallax movement keeps them visible
        if (Math.abs(position[2]) <= 1000) {
            // This uses the same factor |z|/(1000-|z|) as the other scenery, but the added span is
            // twice the offset's size instead of the animation size. At z = 500 and bounds[0] =
            // -100, left moves out by (1200 + 200)/2 = 700.
            left = left - (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (1200 + Math.abs(2 * bounds[0])) / 2;

            right = right + (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (1200 + Math.abs(2 * bounds[2])) / 2;

            top = top - (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (720 + Math.abs(2 * bounds[1])) / 2;

            bottom = bottom + (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (720 + Math.abs(2 * bounds[3])) / 2;
        }

        if (Math.abs(position[2]) > 20) {
            swayFactor = -position[2] / 1000f;
        } else {
            swayFactor = 0.0f;
        }
    }

    /**
     * The disposing flag guards against re-entry during the superclass teardown and is reset
     * afterwards, as in the other scenery classes.
     */
    @Override
    public void _deallocateClass() {
        if (disposing)
            return;
        disposing = true;

        if (origin != null)
            origin.release();
        origin = null;

        super._deallocateClass();
        disposing = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        // Scale is reapplied every frame before the animation advances.
        animation.skeletonAnimation.skeleton.m().z(scaleX);
        animation.skeletonAnimation.skeleton.m().A(scaleY);
        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Position cameraPosition) {
        // The position is rebuilt from origin on each draw. For z = -300 the factor is 0.3, so the
        // fern moves 30% of the way toward the viewport centre.
        position.x = origin.x + (CamManager.getViewportCenterX() - origin.x) * swayFactor;
        position.y = origin.y + (CamManager.getViewportCenterY() - origin.y) * swayFactor;

        SpineActor.drawWithOptions(polyBatch, animation.skeletonAnimation.skeleton, cameraPosition);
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
        // When the first clip completes, the second plays with 1. When the second completes, the
        // first plays again with a value from randomIntRange(1, 3), so the two clips keep
        // alternating.
        if (trackIndex == firstAnimation)
            animation.play(secondAnimation, true, 1);
        else if (trackIndex == secondAnimation)
            animation.play(firstAnimation, true, PlatformService.randomIntRange(1, 3));
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect rect) {
        // The shift is the same one paint would apply if the viewport centre sat at the rect's
        // centre.
        float xShift = (rect.getCenterX() - origin.x) * swayFactor;
        float yShift = (rect.getCenterY() - origin.y) * swayFactor;

        // This is an overlap test on both axes, with top compared as the smaller value and bottom
        // as the larger. Example: baseLeft 0, baseRight 100 and xShift 50 overlap a rect from 120
        // to 300, because 50 < 300 and 150 > 120.
        return (baseLeft + xShift < rect.right && baseRight + xShift > rect.left && baseTop + yShift < rect.top && baseBottom + yShift > rect.bottom);
    }
}
