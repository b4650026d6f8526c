/*
 * Scenery object that plays one looping skeletal animation at a fixed spot. The constructor builds
 * the animator, starts the loop, then shifts its own y. Update advances the animation each frame,
 * and paint draws the skeleton, then applies tintColor when one is set. It reports no collisions
 * and ignores animation callbacks.
 */
package app.scenery;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.GameAssets;
import app.util.SpineActor;
import util.Utility;

public class FloatingTemple extends GameObject {

    public FloatingTemple(float x, float y) {
        ID = 485;
        position = new Point2D(x, y);
        initAnimation();
        playLoopAnimation();
        // Must follow initAnimation, since it reads the animation's height; a height of 200
        // subtracts 100 from y.
        position.y -= animation.getHeight() / 2;
    }

    private void initAnimation() {
        super.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.floatingTempleAtlas, GameAssets.floatingTempleSkeleton));
    }

    private void playLoopAnimation() {
        animation.play(Utility.hashString("floatingTemple"), true, -1);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point2D cameraFocus) {
        SpineActor.drawWithOptions(polyBatch, animation.spineActor.skeleton, cameraFocus);

        if (tintColor != null)
            animation.spineActor.skeleton.t(tintColor);
    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String event) {

    }

    @Override
    public boolean onCollision(GameObject otherObject) {
        return false;
    }
}
