/*
 * Stores a collision width, taken from a game object's collider or given directly, together with
 * halves of two values read from BitmapCacher.shadowImage; updatePosition and render have empty
 * bodies.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

public class ScreenBounds {
    public boolean disposed = false;
    public float collisionWidth;
    public float halfScreenWidth;
    public float halfScreenHeight;

    public ScreenBounds(GameObject gameObject) {
        // Requires gameObject.collision to be non-null.
        this(gameObject.collision.getWidth());
    }

    public ScreenBounds(float collisionWidth) {
        this.collisionWidth = collisionWidth;
        halfScreenWidth = BitmapCacher.shadowImage.R() / 2;
        halfScreenHeight = BitmapCacher.shadowImage.M() / 2;
    }

    public void updatePosition(float x, float y) {

    }

    public void render(PolygonSpriteBatch gcp, Point cp){

    }

    public void dispose(){
        if(disposed) return;
        disposed = false;
    }
}
