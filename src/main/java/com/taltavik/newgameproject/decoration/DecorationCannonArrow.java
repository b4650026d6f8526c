/*
 * Places a looping cannon-arrow Spine skeleton whose bounds come from explicit offsets, drawn at a
 * root-bone scale of 3. It has no tint, no parallax and no release override. update advances the
 * animation and then fixes the root scale, and paint only renders.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.SpineSkeleton;

public class DecorationCannonArrow extends GameObject {

    public DecorationCannonArrow(String name, float[] position, float[] rotation, float[] props) {
        this.name = name;
        this.position = new Point(position[0], position[1], position[2]);
        // Only the z component of the rotation array is used.
        this.rotation = rotation[2];
        // props holds offsets in the order right, top, left, bottom. The x offsets are added to
        // position[0] and the y offsets to position[1], on top of whatever the bounds already
        // hold.
        right += props[0] + position[0];
        top += props[1] + position[1];
        left += props[2] + position[0];
        bottom += props[3] + position[1];

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cannonArrowAtlas, BitmapCacher.cannonArrowSkeletonData));
        animation.play(Constants.CANNON_ARROW_ANIMATION, true, -1);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        animation.update();
        // Set after animation.update on every frame, so the scale of 3 is in place when paint
        // renders.
        animation.spineSkeleton.skeleton.getRootBone().setScale(3.0f);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraDelta) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraDelta);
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
}
