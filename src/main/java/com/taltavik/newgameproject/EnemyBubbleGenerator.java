/*
 * A bubble effect with a fixed-size pool of points that float upward. Each bubble rises at a speed
 * scaled by its own random size. When a bubble leaves the paint area it is reset to its spawn
 * point, either the owner's mouth bone or the generator's own position. An attached generator
 * marks itself for removal when its owner is removed, and it deallocates the owner when it is torn
 * down.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/// bubbles rising from an object's mouth bone, or from a fixed point
public class EnemyBubbleGenerator extends GameObject {
    public Point[] bubbles;
    public float[] bubbleScales;
    /**
     * Negative because a rising bubble's y decreases. Each update moves a bubble by riseSpeed ×
     * its scale.
     */
    public float riseSpeed = -1.1f;
    public int bubbleCount = 2;
    public GameObject attachedObject;
    public Bone mouthBone;
    public boolean attachedToObject = false;
    /**
     * y at which the latest bubble was respawned in attached mode, shared by all bubbles. This
     * class writes it nowhere else, so in detached mode it stays at its initial 0.
     */
    public float baseY;
    public int minSize = 2, maxSize = 5;
    public boolean deallocating = false;

    public EnemyBubbleGenerator(float x, float y, GameObject go) {
        attachedToObject = true;
        // The mouth bone is read once here, and positionBubble needs it on every reset.
        mouthBone = go.getMouthBone();
        attachedObject = go;
        position = new Point(x, y);
        if (go.ID == 213) {
            bubbleCount = 4;
            riseSpeed = -2;
        }

        initBubbles();
    }

    public EnemyBubbleGenerator(float x, float y) {
        position = new Point(x, y);
        updateObjectBounds();
        initBubbles();
    }

    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        bubbles = null;
        bubbleScales = null;
        if (attachedObject != null) {
            attachedObject._deallocateClass();
        }
        attachedObject = null;
        mouthBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    public void deallocate() {
        bubbles = null;
        bubbleScales = null;
    }

    public final float randomSize() {
        // A tenth of a random integer from minSize to maxSize. For example, 3 gives scale 0.3,
        // which rises 0.33 per update at the default speed.
        return PlatformService.randomIntRange(minSize, maxSize) / 10f;
    }

    public final void initBubbles() {
        bubbles = new Point[bubbleCount];
        bubbleScales = new float[bubbleCount];
        for (int i = 0; i < bubbles.length; i++) {
            bubbles[i] = new Point();
            resetBubble(i);
        }
    }

    public final boolean isBelowMap(int i) {
        // True once the bubble has moved above the top edge of paintRect.
        return (bubbles[i].y < LevelMap.paintRect.getTop());
    }

    public final boolean isOutsideMap(int i) {
        return (bubbles[i].x < LevelMap.paintRect.getLeft() ||
                bubbles[i].x > LevelMap.paintRect.getRight() ||
                bubbles[i].y > LevelMap.paintRect.getBottom());
    }

    /**
     * Always true, so this generator never counts as outside any rectangle.
     */
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    public boolean checkIfInsideRect(Rect rect) {
        return true;
    }

    public void initialize() {

    }

    public boolean onCollision(GameObject obj) {
        return false;
    }

    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        for (int i = 0; i < bubbles.length; i++) {
            // Positions are offset by the map's camera offset, not by the cameraOffset argument.
            Bitmap.drawBitmapRotated(g, BitmapCacher.bubbleBitmap, (int) (bubbles[i].x - ViewGameplay.map.cameraOffset.x), (int) (bubbles[i].y - ViewGameplay.map.cameraOffset.y), 0, 0, 0, bubbleScales[i], bubbleScales[i]);
            drawBounds(g, cameraOffset);
        }
    }

    public final void resetBubble(int i) {
        bubbleScales[i] = randomSize();
        positionBubble(i);
    }

    public final void positionBubble(int i) {
        if (attachedToObject) {
            // The bone's world coordinates are added to the owner's position.
            bubbles[i].x = mouthBone.getWorldX() + attachedObject.position.x;
            bubbles[i].y = mouthBone.getWorldY() + attachedObject.position.y;
            baseY = bubbles[i].y;
        } else if (!attachedToObject) {
            bubbles[i].x = position.x;
            bubbles[i].y = position.y;
        }
    }

    @Override
    public void update() {
        if (attachedToObject && attachedObject.remove) {
            remove = true;
        }
        for (int i = 0; i < bubbles.length; i++) {
            // Every bubble still moves on the update in which its owner is found removed.
            bubbles[i].y += riseSpeed * bubbleScales[i];
            if (isBelowMap(i)) {
                // A bubble past the top is recycled only after it has risen at least 200 from
                // baseY and while the owner, if there is one, is visible.
                if (baseY - bubbles[i].y >= 200 && (!attachedToObject || attachedObject.isInsideRect(ViewGameplay.map.visibleRect))) {
                    resetBubble(i);
                }
            } else if (isOutsideMap(i)) {
                // A bubble that leaves through the left, right or bottom edge is reset at once.
                resetBubble(i);
            }
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
