/*
 * Plays a looping sea-water Spine animation from the shared decorations atlas and draws it at the
 * origin rather than at the point that paint receives. The constructor loads the skeleton and
 * starts the loop, and update advances it once per frame. Paint resets the offset point to (0, 0)
 * before every render. Teardown releases the background bitmap and the pooled offset point, and a
 * flag guards it against re-entry.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameBackground;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.SpineSkeleton;

public class DecorationSeaWater extends GameObject {
    public GameBackground background;
    public Point offset;

    public DecorationSeaWater() {
        super();
        ID = 487;

        position = new Point(440.0F, 330.0F);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationsAtlas, BitmapCacher.decorationsSkeleton));
        animation.play(Constants.SEA_WATER_ANIMATION, true, -1);

        // Offset starts as a copy of position (440, 330), but paint overwrites both coordinates
        // with 0 before each render, so this starting value is never what gets drawn.
        offset = new Point(position);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point ignore) {
        // Zeroing here pins the skeleton to the origin on every frame, whatever point the caller
        // passes in the ignore parameter.
        offset.x = 0;
        offset.y = 0;

        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, offset);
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
        // If teardown is already running, this returns early so the bitmap and point are released
        // at most once per pass; the flag is cleared at the end, so a later call runs again.
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (background != null) {
            background.disposeBitmap();
        }
        background = null;
        if (offset != null) {
            offset.unlock();
        }
        offset = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public boolean isInsideRect(Rect viewBounds) {
        // Reports itself inside any rectangle it is given, so it never counts as off-screen.
        return true;
    }
}
