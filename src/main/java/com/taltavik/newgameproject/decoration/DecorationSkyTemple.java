/*
 * Shows a looping floating-temple Spine animation at a caller-given point, with y shifted by minus
 * half the animation height. The constructor builds the skeleton from the sky-temple atlas and
 * starts the loop before reading that height. Update only advances the animation. Paint renders at
 * the point it receives and then applies any tint to the skeleton.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationSkyTemple extends GameObject {

    public DecorationSkyTemple(float xPos, float yPos) {
        super();
        ID = 485;

        position = new Point(xPos, yPos);

        createAnimation();
        startAnimation();

        // This runs after the animation is created and playing, because it reads the animation's
        // height; for example, a height of 200 with yPos 300 leaves y at 200.
        position.y -= (float) (animation.getHeight() / 2);
    }

    private void createAnimation() {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.skyTempleAtlas, BitmapCacher.skyTempleSkeleton));
    }

    private void startAnimation() {
        animation.play(PlatformService.stringToId("floatingTemple"), true, -1);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point p) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, p);

        // The tint is set after rendering, so a new tintColor first shows on the next frame's
        // draw; a null tint leaves the last applied color in place.
        Color tintColor = this.tintColor;
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void deallocate() {

    }
}
