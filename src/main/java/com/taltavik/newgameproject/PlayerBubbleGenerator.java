/*
 * Emits bubbles from a parent object's mouth bone and lets them rise until they leave the paint
 * rect. Each bubble is an entry in two parallel lists: bubblePositions holds its Point, and
 * bubbleSpeeds holds a Float used as both draw scale and rise speed, so the lists must stay
 * index-aligned. update counts frames toward a delay that depends on whether the parent moves,
 * spawns when the delay is reached, lifts every bubble and drops those out of bounds. paint draws
 * the bubbles offset by the map camera.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PlayerBubbleGenerator extends GameObject {
    /**
     * Updates since the last spawn, compared against currentSpawnDelay / 33.
     */
    public int frameCounter;
    public int currentSpawnDelay;
    /**
     * Bounds passed to randomIntRange; the result is divided by 10, so scales come from this range
     * in tenths.
     */
    public int minScale = 2;
    public int maxScale = 5;
    public boolean isDeallocated = false;
    public ArrayList bubblePositions;
    public ArrayList bubbleSpeeds;
    public Bone mouthBone;
    public int randomSpawnDelay;
    public GameObject parentObject;

    /**
     * Requires a non-null parent that exposes a mouth bone. The first bubble spawns immediately,
     * which also rolls the first delay.
     */
    public PlayerBubbleGenerator(float x, float y, GameObject gameObject) {
        bubblePositions = new ArrayList();
        bubbleSpeeds = new ArrayList();
        mouthBone = gameObject.getMouthBone();
        parentObject = gameObject;
        position = new Point(x, y);
        spawnBubble();
    }

    private float randomScale() {
        // Example: a draw of 3 gives a scale of 0.3.
        float rand = PlatformService.randomIntRange(minScale, maxScale) / 10f;
        return rand;
    }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry while the teardown below runs, which includes deallocating the
        // parent.
        if (isDeallocated) return;
        isDeallocated = true;

        if (bubblePositions != null) {
            for (int i = 0; i < bubblePositions.size(); i++) {
                if (bubblePositions.get(i) != null) {
                    ((Point) bubblePositions.get(i)).unlock();
                }
            }
            bubblePositions.clear();
        }
        bubblePositions = null;

        if (bubbleSpeeds != null) {
            bubbleSpeeds.clear();
        }
        bubbleSpeeds = null;

        if (parentObject != null) {
            parentObject._deallocateClass();
        }
        parentObject = null;

        mouthBone = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void deallocate() {
        bubblePositions = null;
        bubbleSpeeds = null;
    }

    private void spawnBubble() {
        // The spawn point is the parent's position plus mouthBone.n() on x and mouthBone.p() on y,
        // read at spawn time.
        bubblePositions.add(new Point(mouthBone.n() + parentObject.position.x, mouthBone.p() + parentObject.position.y));
        bubbleSpeeds.add(randomScale());
        // A new delay is rolled only when a bubble spawns, so it stays fixed between spawns.
        randomSpawnDelay = generateRandomDelay();
    }

    /**
     * True when the bubble lies beyond any edge of PolygonMap.paintRect.
     */
    public final boolean isBubbleOutOfBounds(int i) {
        return ((Point) bubblePositions.get(i)).y < PolygonMap.paintRect.getTop() ||
                ((Point) bubblePositions.get(i)).x < PolygonMap.paintRect.getLeft() ||
                ((Point) bubblePositions.get(i)).x > PolygonMap.paintRect.getRight() ||
                ((Point) bubblePositions.get(i)).y > PolygonMap.paintRect.getBottom();
    }

    public final boolean isParentStationary() {
        return parentObject.velocity.x == 0f && parentObject.velocity.y == 0f;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        for (int i = 0; i < bubblePositions.size(); i++) {
            // Positions are stored in map space and shifted by the camera offset at draw time. The
            // same Float scales both x and y, with no rotation.
            Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.bubbleBitmap, (int) (((Point) bubblePositions.get(i)).x - ViewGameplay.map.cameraOffset.x), (int) (((Point) bubblePositions.get(i)).y - ViewGameplay.map.cameraOffset.y), 0f, 0f, 0f, (Float) bubbleSpeeds.get(i), (Float) bubbleSpeeds.get(i));
            drawBounds(polygonSpriteBatch, point);
        }
    }

    /**
     * spawnBubble uses whatever bone is stored here, so call this after the parent's bone changes.
     */
    public void refreshMouthBone() {
        mouthBone = parentObject.getMouthBone();
    }

    public final int generateRandomDelay() {
        // Divided by 33 in update, a delay of 100 to 2000 becomes a threshold of 3 to 60 updates.
        return PlatformService.randomIntRange(100, 2000);
    }

    @Override
    public void update() {
        // A stationary parent uses 9000, which is 272 updates after integer division; a moving
        // parent with a rolled 1000 waits 30.
        if (isParentStationary()) {
            currentSpawnDelay = 9000;
        } else {
            currentSpawnDelay = randomSpawnDelay;
        }

        // frameCounter climbs by one per update from 0, so a threshold of 30 spawns on the 31st
        // update after the previous spawn.
        if (frameCounter >= currentSpawnDelay / 33) {
            frameCounter = 0;
            spawnBubble();
        } else {
            frameCounter++;
        }

        // Follows the parent's removal flag.
        if(parentObject.remove)
            remove=true;

        // Each update lowers y by 0.9 times the bubble's scale, so a 0.3 bubble rises 0.27 units
        // per update.
        for (int i = 0; i < bubblePositions.size(); i++) {
            ((Point) bubblePositions.get(i)).y += (Float) bubbleSpeeds.get(i) * -0.9f;

            if (isBubbleOutOfBounds(i)) {
                bubblePositions.removeAt(i);
                bubbleSpeeds.removeAt(i);
            }
        }
    }

    /**
     * Reports itself inside any rect it is asked about.
     */
    @Override
    public boolean checkIfInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int stateId) {
    }

    @Override
    public void initialize() {
    }

    /**
     * Reports itself inside any rect, the same as checkIfInsideRect.
     */
    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }
}
