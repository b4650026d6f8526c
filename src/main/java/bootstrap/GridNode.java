/*
 * Axis-aligned rectangle built up by the placement scan. It starts as a point, grows to cover each
 * point passed to moveBoundedTo, and clipTo can trim it back to a view rectangle. Right and bottom
 * are derived from x, y, width and height rather than stored. A debug colour from a static
 * per-hash cache can be attached for drawing its outline.
 */
package bootstrap;

import app.bitmap.BaseState;
import app.bitmap.Bitmap2;
import app.bitmap.Clock;
import app.bitmap.Color2;
import app.collections.HashObjectMap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class GridNode {
    public static HashObjectMap colorCache = new HashObjectMap();
    public Color2 region;
    public float x = 0.0F;
    public float y = 0.0F;
    public float width = 0.0F;
    public float height = 0.0F;

    // Returns a random debug color, cached per hash
    public static Color2 colorFor(int hash) {
        // A second node with the same hash gets the same colour object.
        if (colorCache.get(hash) != null) return (Color2) colorCache.get(hash);

        int r = Clock.randomInt(255);
        int g = Clock.randomInt(255);
        int b = Clock.randomInt(255);
        Color2 color = new Color2(r, g, b, 255);
        colorCache.put(hash, color);
        return color;
    }

    // Grows the node so that it contains the given point
    public void moveBoundedTo(float targetX, float targetY) {
        // Moving the left edge keeps the right edge fixed: x=10 and width 5 (right 15) with
        // targetX 4 give x=4, width 11, right still 15. A point already inside the box changes
        // nothing.
        if (targetX < getX()) {
            float delta = getX() - targetX;
            this.x = targetX;
            this.width += delta;
        } else if (targetX > getRight()) {
            float delta = targetX - getRight();
            this.width += delta;
        }

        if (targetY < getY()) {
            float delta = getY() - targetY;
            this.y = targetY;
            this.height += delta;
        } else if (targetY > getBottom()) {
            float delta = targetY - getBottom();
            this.height += delta;
        }
    }

    public float getBottom() {
        return this.y + this.height;
    }

    public float getCenterX() {
        return this.getX() + this.getWidth() / 2.0F;
    }

    public float getCenterY() {
        return this.getY() + this.getHeight() / 2.0F;
    }

    public float getHeight() {
        return this.height;
    }

    public float getRight() {
        return this.x + this.width;
    }

    public float getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void drawBorder(PolygonSpriteBatch pixelBatch) {
        // region is set only when the scan runs in debug mode, so other nodes draw nothing.
        if (this.region == null) return;

        // Draws four one-pixel lines for the left, right, top and bottom edges. The right and
        // bottom lines sit at x+width and y+height, so the outline covers width+1 by height+1
        // pixels.
        Bitmap2.drawPixelRect(pixelBatch, (int) this.getX(), (int) this.getY(), 1, (int) (this.getBottom() - this.getY()), this.region.red, this.region.green, this.region.blue, this.region.alpha);
        Bitmap2.drawPixelRect(pixelBatch, (int) this.getRight(), (int) this.getY(), 1, (int) (this.getBottom() - this.getY()), this.region.red, this.region.green, this.region.blue, this.region.alpha);
        Bitmap2.drawPixelRect(pixelBatch, (int) this.getX(), (int) this.getY(), (int) (this.getRight() - this.getX()), 1, this.region.red, this.region.green, this.region.blue, this.region.alpha);
        Bitmap2.drawPixelRect(pixelBatch, (int) this.getX(), (int) this.getBottom(), (int) (this.getRight() - this.getX()), 1, this.region.red, this.region.green, this.region.blue, this.region.alpha);
    }

    /**
     * Hook called once when the scan creates a node for an object; it does nothing here.
     */
    public void onPlaced(Object placed) {
    }

    // Trims the node to the bounds, only when its center lies inside them
    public void clipTo(BaseState bounds) {
        float centerX = this.getCenterX();
        float centerY = this.getCenterY();

        // A node whose centre lies outside the bounds is left untouched, even if it partly
        // overlaps them.
        if (centerX > bounds.getRight() || centerX < bounds.getLeft() || centerY > bounds.getBottom() || centerY < bounds.getTop()) {
            return;
        }

        // Only one side is trimmed per axis, and the left or top side takes precedence: x=-10 and
        // width 50 against a left bound of 0 become x=0 and width 40.
        if (this.getX() < bounds.getLeft()) {
            float delta = bounds.getLeft() - this.getX();
            this.x = bounds.getLeft();
            this.width -= delta;
        } else if (this.getRight() > bounds.getRight()) {
            float delta = this.getRight() - bounds.getRight();
            this.width -= delta;
        }

        if (this.getY() < bounds.getTop()) {
            float delta = bounds.getTop() - this.getY();
            this.y = bounds.getTop();
            this.height -= delta;
        } else if (this.getBottom() > bounds.getBottom()) {
            float delta = this.getBottom() - bounds.getBottom();
            this.height -= delta;
        }
    }

    @Override
    public String toString() {
        return "(x=" + this.x + ", y=" + this.y + ", w=" + this.width + ", h=" + this.height + ")";
    }
}
