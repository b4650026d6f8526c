/*
 * Static lava hazard with a looping animation that destroys certain objects on contact, spawning a
 * splash, while the player is ignored. The static savedStartTime is filled from an instance's
 * played time on its first update while unset, and each later instance starts its animation at
 * that time; _initStatic clears it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LavaSplash;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class LavaStatic extends Enemy {
    /**
     * -1 means no time saved yet; shared by all instances.
     */
    public static float savedStartTime = -1;
    public boolean isDeallocatingLavaStatic = false;

    public LavaStatic(float x, float y) {
        super(0, 0, 0, 0, 0);
        isEnemy = true;
        // Not alive, but spiky and an enemy; a free pickup from FruitAndFallingBombs explodes on
        // spiky objects.
        isAlive = false;
        isSpiky = true;
        ID = 317;
        position = new Point(x, y);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.lavaAtlas, BitmapCacher.lavaSkeletonData));
        animation.play(Constants.LAVA_ANIM, true, 1);
        animation.update();
        // Instances created after the first update start at the saved time instead of the
        // animation's start.
        if (savedStartTime != -1) {
            animation.spineSkeleton.setTime(savedStartTime);
        }
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    public static void _initStatic()
    {
        savedStartTime = -1;
    }

    @Override
    public void _deallocateClass() {

        if (isDeallocatingLavaStatic)
            return;
        isDeallocatingLavaStatic = true;
        super._deallocateClass();
        isDeallocatingLavaStatic = false;
    }

    @Override
    public void animationEvent(int animID, float time, String evtName) {

    }

    @Override
    public void animationStateComplete(int animID) {
        // Any completed state restarts the looping lava animation.
        animation.play(Constants.LAVA_ANIM, true, 1);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch objectGraphicsBatch, Point cameraOffset) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        // Splashes objects with ID 324, 235 or 495, and enemies with ID 308, 327 or 234; the
        // player (100) and ID 307 never. The splash sits at the object's bottom edge, and the
        // object is flagged for removal.
        int id = other.ID;
        if (id != 100 && id != 307 && (id == 324
                || other.isEnemy && id != 231 && id != 232 && id != 332 && (id == 308 || id == 327 || id == 234 || id == 324)
                || id == 235 || id == 495)) {
            LavaSplash lavaSplash = new LavaSplash(other.position.x, other.position.y + other.animation.getHeight() / 2);
            ViewGameplay.polygonMap.entities.add(lavaSplash);
            other.remove = true;
        }

        return false;
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch objectGraphicsBatch, Point cameraOffset) {
        SpineSkeleton.renderAt(objectGraphicsBatch, animation.spineSkeleton.skeleton, cameraOffset);
        // The tint is applied after rendering, so it shows from the next frame's draw.
        if (this.tintColor != null)
            animation.spineSkeleton.skeleton.setColor(this.tintColor);

        Bitmap.drawPointDifference(objectGraphicsBatch, position, cameraOffset);

    }

    @Override
    public void update() {

        animation.update();
        // The first update to find no saved time records this instance's played time for later
        // instances.
        if (savedStartTime == -1) {
            savedStartTime = animation.spineSkeleton.getPlayedTime();
        }
        collision.updateBounds();

    }

    @Override
    public void updateEnemy() {

    }

    public static void _deallocateStatic() {

    }
}
