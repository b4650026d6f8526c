package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * An object that allows for collision detection.
 * Collision is an abstract class.
 */
public abstract class Collision {

    /**
     * CollisionAABB sets aabb to itself. collidesWith picks its test by which of these is
     * non-null.
     */
    public CollisionAABB aabb;
    public CollisionSpine spine;

    /**
     * Zeroes all member values, clearing memory for garbage collection.
     */
    public void dispose() {
        // For a CollisionAABB, aabb is the object itself, so aabb.dispose() calls back into its
        // override. That override's own flag ends the loop. This flag is cleared on exit.
        if (disposed) {
            return;
        }
        disposed = true;

        if (aabb != null) {
            aabb.dispose();
        }
        aabb = null;

        if (spine != null) {
            spine.dispose();
        }
        spine = null;

        disposed = false;
    }

    /**
     * Redraws the collisions visible in Debug
     *
     * @param g used for drawing the Collisions with
     * @param cameraPos a global location used as an offset for drawing
     */
    public abstract void debugDraw(PolygonSpriteBatch g, Point cameraPos);

    /**
     * Gets the width of the bounding rectangle.
     *
     * @return the rectangle width
     */
    public abstract float getWidth();

    /**
     * Gets the height of the bounding rectangle.
     *
     * @return the rectangle height
     */
    public abstract float getHeight();

    /**
     * Calculates whether this Collision object collides with the given Collision object.
     * <p>
     * This definition is declared in derived classes.
     *
     * @param c the Collision object to evaluate against
     * @return true, if successful
     */
    public abstract boolean collidesWith(Collision c);

    public abstract boolean containsPoint(float x, float y);

    public abstract void updateBounds();

    public abstract void resetBounds();

    public boolean disposed = false;
}
