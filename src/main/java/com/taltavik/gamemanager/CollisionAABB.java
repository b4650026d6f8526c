package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.Bitmap;

/**
 * A CollisionAABB is a Collision with an axis-aligned box.
 * <p>
 * It detects collisions based on the overlap of the Collision boxes.
 *
 * @see Collision
 */
public class CollisionAABB extends Collision {

    /** The minimum x. */
    public int minX;

    /** The maximum x. */
    public int maxX;

    /** The minimum y. */
    public int minY;

    /** The maximum y. */
    public int maxY;


    /** The owning game object. */
    public GameObject gameObject;

    /** The scale. */
    public float scale;

    /**
     * Instantiates a new collision aabb.
     *
     *@param parent the owning game object
     */
    public CollisionAABB(GameObject parent) {
        this(parent, 0, 0);
    }

    /**
     * Bounds start at 0 until updateBounds or resetBounds runs. Setting aabb to this is how
     * another box's collidesWith reaches these bounds.
     */
    public CollisionAABB(GameObject parent, int xOff, int yOff) {
        gameObject = parent;
        aabb = this;
        scale = 1.0f;
    }


    /**
     * Zeroes all member values, clearing memory for garbage collection.
     */
    public void dispose() {
        // disposed2 is kept apart from the base flag because super.dispose() calls aabb.dispose(),
        // which is this method again, and that call must return here. The owning game object is
        // deallocated too.
        if (disposed2) {
            return;
        }
        disposed2 = true;

        if (gameObject != null) {
            gameObject._deallocateClass();
        }
        gameObject = null;

        super.dispose();


        disposed2 = false;
    }

    /**
     * Gets the width of the bounding rectangle.
     *
     * @return the rectangle width
     */

    public float getWidth() {
        return maxX - minX;
    }

    /**
     * Gets the height of the bounding rectangle.
     *
     * @return the rectangle height
     */
    public float getHeight() {
        return maxY - minY;
    }

    /**
     * Derives shrinkPercentX from the offset of the left edge. With position.x 100, cx 40, minX 60
     * and maxX 140, the result is (80 - 60) * 200 / 80 = 50. A zero width divides by zero in
     * float, and the int cast then yields 0 or an extreme int.
     */
    public void setCenterX(float cx) {
        float dx = cx / 2;
        gameObject.shrinkPercentX = (int) (((int) (gameObject.position.x - dx) - (float) minX) * 200.0f
                / getWidth());
    }

    public void setCenterY(float cy) {
        float dy = cy / 2;
        gameObject.shrinkPercentY = (int) (((int) (gameObject.position.y - dy) - (float) minY) * 200.0f
                / getHeight());

    }

    /**
     * Takes half the percent off each side, so the total shrink equals the percent. With width 80
     * and 50 percent, 80 * 50 / 2 / 100 = 20 comes off each side, leaving 40. Integer division
     * truncates each side.
     */
    public void shrinkCentered(int percentShrinkX, int percentShrinkY) {
        int width = maxX - minX;
        int height = maxY - minY;
        minX += width * percentShrinkX / 2 / 100;
        maxX -= width * percentShrinkX / 2 / 100;
        minY += height * percentShrinkY / 2 / 100;
        maxY -= height * percentShrinkY / 2 / 100;

    }

    /**
     * Keeps minX and minY and pulls in only the max edges. With width 80 and 25 percent, maxX
     * drops by 20.
     */
    public void shrinkFromEdge(int percentShrinkX, int percentShrinkY) {
        int width = maxX - minX;
        int height = maxY - minY;
        maxX -= width * percentShrinkX / 100;
        maxY -= height * percentShrinkY / 100;
    }


    /**
     * Calculates whether this CollisionAABB collides with the specified Collision object.
     *
     * Boxes are tested by overlap; against a spine collision the test is left to the spine.
     *
     *@param c the Collision object to evaluate against
     * @return true, if successful
     */
    public boolean collidesWith(Collision c) {

        if (c.aabb != null) {
            // Uses strict comparisons, so boxes that only share an edge do not collide.
            return minX < c.aabb.maxX && maxX > c.aabb.minX && minY < c.aabb.maxY && maxY > c.aabb.minY;
        } else if (c.spine != null) {
            // Against a spine, the spine's own test decides. A Collision with neither set never
            // collides.
            return c.spine.collidesWith(this);
        } else {
            return false;
        }
    }

    public boolean containsPoint(float x, float y) {
        // Points on the border count as outside.
        return x > minX && x < maxX && y > minY && y < maxY;
    }

    public void debugDraw(PolygonSpriteBatch g, Point cameraPos) {
        if (Debug.collisionsAndPaths == true) {
            Bitmap.drawClosedLines(g, new float[]{minX, minY, maxX, minY, maxX, maxY, minX, maxY}, (int) CameraController.displayScale, 4, 0xFF, 0x00, 0x00, 0xFF, -cameraPos.x, -cameraPos.y);
        }
    }

    public void updateBounds() {
        // Width comes from getWidth() and height from getHeight(), each multiplied by
        // scale.
        int newWidth = (int) (gameObject.animation.getWidth() * scale);
        int newHeight = (int) (gameObject.animation.getHeight() * scale);

        // Centred on position. Width 40 at x 100 gives 80..120. The halving uses integer division,
        // so width 41 also gives 80..120.
        minX = (int) (gameObject.position.x - newWidth / 2);
        maxX = (int) gameObject.position.x + newWidth / 2;
        minY = (int) gameObject.position.y - newHeight / 2;
        maxY = (int) (gameObject.position.y + newHeight / 2);

        shrinkCentered(gameObject.shrinkPercentX, gameObject.shrinkPercentY);


    }


    /**
     * Resets the bounds with the game object's position as the minimum corner.
     */
    public void resetBounds() {
        int newWidth = (int) (gameObject.animation.getWidth() * scale);
        int newHeight = (int) (gameObject.animation.getHeight() * scale);

        // position is the min corner here, and shrinkFromEdge trims only the max edges, so that
        // corner stays fixed.
        minX = (int) gameObject.position.x;
        maxX = (int) gameObject.position.x + newWidth;
        minY = (int) gameObject.position.y;
        maxY = (int) (gameObject.position.y + newHeight);

        shrinkFromEdge(gameObject.shrinkPercentX, gameObject.shrinkPercentY);

    }

    public float getScale() {
        return scale;
    }

    /**
     * Takes effect at the next updateBounds or resetBounds. The current bounds are left as they
     * are.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean disposed2 = false;

}
