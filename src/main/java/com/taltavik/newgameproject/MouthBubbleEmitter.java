/*
 * Spawns bubbles at a source object's mouth bone and floats them upward until they leave the
 * level's paint rectangle. Each bubble is a Point in bubblePositions paired by index with a Float
 * scale in bubbleScales, so both lists must grow and shrink together. update counts frames toward
 * a spawn delay and calls resetBubble when the count is reached. That delay is random while the
 * source moves and fixed while it is stationary. update also marks the emitter for removal once
 * the source is marked. paint draws each bubble at its own scale relative to the gameplay camera.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class MouthBubbleEmitter extends GameObject {

    public int minSize = 2;
    public int maxSize = 5;
    public int frameCounter;
    public int spawnDelay;
    public boolean isDeallocating = false;
    public GameObject source;
    /**
     * resetBubble reads this cached bone, so after the source's bone changes, refreshMouthBone
     * must re-read it.
     */
    public Bone mouthBone;
    public ArrayList bubblePositions;
    public ArrayList bubbleScales;
    /**
     * Drawn after each spawn from randomSpawnDelay and used as spawnDelay only while the source
     * moves.
     */
    public int randomDelay;

    public MouthBubbleEmitter(float x, float y, GameObject source) {
        bubblePositions = new ArrayList();
        bubbleScales = new ArrayList();
        this.mouthBone = source.getMouthBone();
        this.source = source;
        this.position = new Point(x, y);
        // The emitter starts with one bubble already emitted.
        resetBubble();
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if(bubblePositions!=null){
            for(int i=0;i<bubblePositions.size();i++){
                if(bubblePositions.get(i)!=null){
                    ((Point)(bubblePositions.get(i))).unlock();
                }
            }
            bubblePositions.clear();
        }
        bubblePositions=null;
        if (bubbleScales != null) {
            bubbleScales.clear();
        }
        bubbleScales=null;
        // Deallocating the emitter also deallocates its source object.
        if (source != null) {
            source._deallocateClass();
        }

        source = null;
        mouthBone = null;
        super._deallocateClass();

        isDeallocating = false;
    }
    private void resetBubble() {
        // Turns the bone's world position into an offset from its skeleton's origin, then adds the
        // source's position to place the bubble at the mouth in level coordinates.
        bubblePositions.add(new Point(mouthBone.getWorldX() - mouthBone.getSkeleton().getX() + source.position.x, mouthBone.getWorldY() - mouthBone.getSkeleton().getY() + source.position.y));
        bubbleScales.add(randomSize());
        randomDelay = randomSpawnDelay();
    }

    private float randomSize() {
        // The integer size is divided by 10, so the defaults give scales in tenths: a roll of 3
        // gives 0.3.
        return PlatformService.randomIntRange(minSize, maxSize) / 10f;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    /**
     * True when bubble i lies outside paintRect on any side.
     */
    public final boolean isOutOfBounds(int i) {
        return (((Point) bubblePositions.get(i)).y < LevelMap.paintRect.getTop() ||
                ((Point) bubblePositions.get(i)).x < LevelMap.paintRect.getLeft() || ((Point) bubblePositions.get(i)).x > LevelMap.paintRect.getRight() || ((Point) bubblePositions.get(i)).y > LevelMap.paintRect.getBottom());
    }

    public final boolean isSourceStationary() {
        return source.velocity.x == 0 && source.velocity.y == 0;
    }

    public final int randomSpawnDelay() {
        return PlatformService.randomIntRange(100, 2000);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        for (int i = 0; i < bubblePositions.size(); i++) {
            Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.bubbleBitmap, (int) (((Point) bubblePositions.get(i)).x - ViewGameplay.gameMap.cameraOffset.x),
                    (int) (((Point) bubblePositions.get(i)).y - ViewGameplay.gameMap.cameraOffset.y), 0, 0, 0, (Float) (bubbleScales.get(i)), (Float) (bubbleScales.get(i)));
            drawBounds(polygonSpriteBatch, cameraOffset);
        }
    }

    public void refreshMouthBone() {
        mouthBone = source.getMouthBone();
    }

    @Override
    public void update() {
        if (isSourceStationary()) {
            // A stationary source gets a long fixed delay of 9000/33 = 272 frames between bubbles.
            // A moving one waits between 100/33 = 3 and 2000/33 = 60 frames.
            spawnDelay = 9000;
        } else {
            spawnDelay = randomDelay;
        }
        // Integer division turns the delay into a frame count.
        if (frameCounter < spawnDelay/33) {
            frameCounter++;
        } else {
            frameCounter = 0;
            resetBubble();
        }
        if (source.remove) {
            remove = true;
        }
        for (int i = 0; i < bubblePositions.size(); i++) {

            ((Point) bubblePositions.get(i)).y +=-0.9f* (Float)(bubbleScales.get(i));
            if (isOutOfBounds(i)) {
                bubblePositions.removeAt(i);
                bubbleScales.removeAt(i);
            }
        }

    }

    @Override
    public boolean isInsideRect(Rect scaledRect) {
        return true;
    }

    @Override
    public boolean checkIfInsideRect(Rect scaledRect) {
        return true;
    }
}
