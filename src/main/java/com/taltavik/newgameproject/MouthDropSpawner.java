/*
 * Simulates a small set of falling drops, each a point with its own random speed, that start
 * either at a fixed position or at a mouth bone offset by a parent object's position. Each update
 * moves every drop down by gravityScale times its speed. A drop goes back to its start once it
 * leaves the level bounds, and paint draws each drop scaled by that same speed. The points and
 * speeds arrays are parallel and indexed together. initPoints must run after count and
 * gravityScale are settled, because it sizes both arrays from count.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import engine.DrawUtils;
import engine.Geometry;

public class MouthDropSpawner extends GameObject {
    public Point[] points;
    public float[] speeds;
    public Bone mouthBone;
    /**
     * Start height of the most recently reset drop when following the mouth; all drops share it in
     * the below-bottom check in update.
     */
    public float anchorY;
    public int count = 2;
    public GameObject parentObject;
    public float gravityScale = -1.1f;
    public boolean followsMouth = false;
    public boolean isDeallocated = false;

    /**
     * Mouth-following drops: on each reset the parent's position is added to the mouth bone's n()
     * and p() values.
     */
    public MouthDropSpawner(float x, float y, GameObject gameObject) {
        followsMouth = true;
        mouthBone = gameObject.getMouthBone();
        this.parentObject = gameObject;
        position = new Point(x, y);
        // A parent with ID 213 gets four drops and a stronger pull; this has to come before
        // initPoints, which sizes the arrays from count.
        if (gameObject.ID == 213) {
            count = 4;
            gravityScale = -2f;
        }
        initPoints();
    }

    /**
     * Fixed-position drops: followsMouth stays false and anchorY keeps its default of 0, so the
     * 200 threshold in update is measured from y = 0.
     */
    public MouthDropSpawner(float x, float y) {
        position = new Point(x, y);
        updateObjectBounds();
        initPoints();
    }

    public int minSpeed = 2, maxSpeed = 5;

    /**
     * Scales an integer draw from Geometry by a tenth; with the defaults 2 and 5, a draw of 3
     * gives 0.3, which is both the fall factor and the draw scale.
     */
    public final float randomSpeed() {
        return Geometry.randomIntRange(minSpeed, maxSpeed) / 10f;
    }

    public final void initPoints() {
        points = new Point[count];
        speeds = new float[points.length];

        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
            resetPoint(i);
        }

    }

    public final boolean isBelowBottom(int i) {
        return points[i].y < LevelMap.levelBounds.getBottom();
    }

    public final boolean isOutOfView(int i) {
        return points[i].x < LevelMap.levelBounds.getLeft() || points[i].x > LevelMap.levelBounds.getRight() || points[i].y > LevelMap.levelBounds.getTop();
    }

    public final void resetPoint(int i) {
        speeds[i] = randomSpeed();
        resetPosition(i);
    }

    public final void resetPosition(int i) {
        if (followsMouth) {
            points[i].x = mouthBone.n() + parentObject.position.x;
            points[i].y = mouthBone.p() + parentObject.position.y;
            // Each reset overwrites anchorY, so it reflects whichever drop was reset last.
            anchorY = points[i].y;

        } else if (!followsMouth) {
            points[i].x = position.x;
            points[i].y = position.y;
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry while teardown runs, since the parent's teardown is started
        // from here; it is cleared again at the end.
        if (this.isDeallocated) {
            return;
        }
        this.isDeallocated = true;
        this.points = null;
        this.speeds = null;
        if (parentObject != null) {
            parentObject._deallocateClass();
        }
        this.parentObject = null;
        this.mouthBone = null;
        super._deallocateClass();
        this.isDeallocated = false;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {

        for (int i = 0; i < points.length; i++) {
            // Drops are placed against the game map's camera offset rather than the cameraOffset
            // argument, and speeds[i] is used as both the x and y scale, so faster drops look
            // larger.
            DrawUtils.drawRotatedScaled(polygonSpriteBatch, BitmapCacher.mouthDropImage, (int) (points[i].x - ViewGameplay.gameMap.cameraOffset.x), (int) (points[i].y - ViewGameplay.gameMap.cameraOffset.y), 0, 0, 0, speeds[i], speeds[i]);
            drawBounds(polygonSpriteBatch, cameraOffset);
        }

    }

    @Override
    public void update() {
        // Follows the parent's removal so the drops go away with it.
        if (parentObject != null && parentObject.remove) {
            remove = true;
        }
        for (int i = 0; i < points.length; i++) {
            // gravityScale is negative, so y shrinks each tick: with -1.1 and a speed of 0.3 a
            // drop moves 0.33 toward the level bottom per update.
            points[i].y += (gravityScale * speeds[i]);

            if (isBelowBottom(i)) {
                // A drop below the level bottom is recycled only once it is at least 200 under
                // anchorY and the parent, if there is one, is on screen. Until then it keeps
                // falling.
                float belowDistance = anchorY - points[i].y;
                if (belowDistance >= 200 && (parentObject == null || parentObject.isInsideRect(ViewGameplay.gameMap.visibleRect))) {
                    resetPoint(i);
                }
            } else if (isOutOfView(i)) {
                resetPoint(i);
            }
        }
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect levelBounds) {
        return true;
    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        return true;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
