/*
 * A marker game object that only draws: a 10x10 square at its position, with no update, collision
 * or cleanup behaviour.
 */
package com.taltavik.newgameproject.splines;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

public class CatmulTestGameObject extends GameObject  {
    @Override
    public void initialize() {

    }

    @Override
    public void update() {

    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point cameraPoint) {
        // cameraPoint is not used, so the square sits at position unshifted; ViewTestCatmulSpline
        // passes null.
        Bitmap.drawPixelInt(ex, (int) position.x, (int) position.y, 10, 10, 255, 0, 0, 255);
    }

    @Override
    public boolean onCollision(GameObject endObject) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
