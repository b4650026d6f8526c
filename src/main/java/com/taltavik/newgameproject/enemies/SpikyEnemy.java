/*
 * A stationary enemy that shows a looping idle skeleton animation and, when certain objects touch
 * it, removes them and spawns a one-shot effect where they were. The static cachedAnimDuration is
 * shared by every instance. The first instance to run update() records the track end in it, and
 * instances built afterwards start their renderer at that time. _initStatic() clears it back to
 * the -1 sentinel. Its collision hooks never report a hit to the caller.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.util.Bitmap2;
import app.util.SpineActor;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.OneShotEffect2;
import com.taltavik.newgameproject.ViewGameplay;

public class SpikyEnemy extends BaseEnemy {
    // Recorded by the first instance that updates; later instances start their animation at this time.
    public static float cachedAnimDuration = -1;

    public SpikyEnemy(float x, float y) {
        // The base values are zeros; the position and collider are set below.
        super(0, 0, 0, 0, 0);
        isEnemy = true;
        isAlive = false;
        // PlatformDescending.onCollision checks isSpiky, so a platform never snaps or attaches
        // this object.
        isSpiky = true;
        ID = 317;

        position = new Point(x, y);

        final SpineActor spineActor = new SpineActor(this, BitmapCacher.lavaStaticAtlas, BitmapCacher.lavaStaticSkeleton);
        animation = new SkeletonAnimator(this, spineActor);
        animation.play(Constants.SPIKY_ENEMY_IDLE, true, 1);
        animation.update4();

        // -1 means no instance has updated yet, so the renderer keeps its own start time.
        if (cachedAnimDuration != -1) {
            animation.renderer.setTime(cachedAnimDuration);
        }

        final BoxCollider boxCollider = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision = boxCollider;
    }


    public static void _deallocateStatic() {

    }

    public static void _initStatic() {
        // Resetting the sentinel makes the next instance that updates record the value again.
        cachedAnimDuration = -1;
    }

    @Override
    public boolean handleCollision(GameObject b) {
        return false;
    }

    public boolean deallocating = false;

    @Override
    public void paintBody(PolygonSpriteBatch batch, Point mapPosition) {

    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call during super._deallocateClass() returns at once, and
        // clearing the flag afterwards lets a later call run.
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();


        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float loopCount, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // Any completed state, not only the idle one, restarts the looping idle animation.
        animation.play(Constants.SPIKY_ENEMY_IDLE, true, 1);
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        // IDs 100 and 307 never trigger removal.
        if (collider.ID != 100 && collider.ID != 307) {

            // The enemy clause can only match 308, 327, 234 or 324, so removal happens for IDs
            // 324, 235 or 495, or for enemies with ID 308, 327 or 234.
            if (collider.ID == 324 ||
                    (collider.isEnemy && collider.ID != 231 && collider.ID != 232 && collider.ID != 332 && (collider.ID == 308 || collider.ID == 327 || collider.ID == 234 || collider.ID == 324))
                    || collider.ID == 235 || collider.ID == 495) {
                // The effect's y is the collider's y plus half its animation height.
                OneShotEffect2 oneShotEffect = new OneShotEffect2(collider.position.x, collider.position.y + collider.animation.getHeight() / 2);
                ViewGameplay.gameMap.effects.add(oneShotEffect);
                collider.remove = true;
            }
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point mapPosition) {
        SpineActor.drawWithOptions(polyBatch, animation.renderer.skeleton, mapPosition);
        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }
        Bitmap2.drawMarkerDifference(polyBatch, position, mapPosition);
    }

    @Override
    public void update() {
        animation.update4();
        if (cachedAnimDuration == -1) {
            cachedAnimDuration = animation.renderer.getTrackEnd();
        }
        // Bounds are refreshed after the animation advances, so they match this frame's pose.
        collision.updateBounds();
    }

    @Override
    public void updateSubclass() {

    }
}
