/*
 * Stores a horizontal centre and half the shadow bitmap's width and height, all read at
 * construction; the object-based constructor uses the object's collider width as that centre.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

public class Shadow {
    public float centerX;
    public float halfWidth;
    public float halfHeight;
    public boolean disposed=false;
    public Shadow(float r) {
        centerX=r;
        // The half sizes come from the cached shadow bitmap, which must be loaded before any
        // Shadow is built.
        halfWidth = BitmapCacher.shadowBitmap.getWidth() / 2;
        halfHeight = BitmapCacher.shadowBitmap.getHeight() / 2;
    }

    public Shadow(GameObject object) {
        this(object.collision.getWidth());
    }

    public void release() {
        if (disposed) return;
        disposed = false;
    }

    
    public void paint(PolygonSpriteBatch decorationSpriteBatch, Point cameraOffset) {
    }

    public void setPosition(float x, float y) {

    }

}
