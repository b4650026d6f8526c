package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/**
 * Stores an anchor, an unscaled size and a scale. The left/right/top/bottom fields are cached
 * copies that every setter refreshes.
 */
public class Rect {

    /**
     * The reference is final but the fields are mutable, so writes affect every user.
     */
    public static final Rect ZERO = new Rect(0.0f, 0.0f, 0.0f, 0.0f);
    public float bottom;
    public float x;
    public float y;
    public float height;
    public boolean locked = false;
    public float left;
    public float right;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float top;
    public float width;

    /**
     * At scale 1, computeLeft() equals x and computeTop() equals y. So the first two
     * values act as the unscaled left and top edges.
     */
    public Rect(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    public Rect() {
        setX(0.0f);
        setY(0.0f);
        setWidth(0.0f);
        setHeight(0.0f);
    }

    public void setScale2(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    public void setRect(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    public void setBounds(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Like clone(), bakes rect's scale into the size and keeps scale 1, so the edges match rect's
     * edges (callers such as LevelMap's expandedRect rely on the baked size).
     */
    public void set(Rect rect) {
        setX(rect.computeLeft());
        setY(rect.computeTop());
        setWidth(rect.getScaledWidth());
        setHeight(rect.getScaledHeight());
        setScale(1.0f, 1.0f);
    }

    /**
     * The copy bakes the scale into its size and keeps scale 1, so its edges match this rect's
     * edges.
     */
    public Rect clone() {
        Rect rect = new Rect();
        rect.setX(computeLeft());
        rect.setY(computeTop());
        rect.setWidth(getScaledWidth());
        rect.setHeight(getScaledHeight());
        return rect;
    }

    /**
     * Scale is left unchanged.
     */
    public void reset() {
        setX(0.0f);
        setY(0.0f);
        setWidth(0.0f);
        setHeight(0.0f);
    }

    public void unlock() {
        if (this.locked) {
            return;
        }
        this.locked = false;
    }

    /**
     * Only the setters call this. Writing width, x or the other fields directly leaves the
     * cached edges stale.
     */
    public void updateBounds() {
        this.left = getLeft();
        this.right = getRight();
        this.top = getTop();
        this.bottom = getBottom();
    }

    public float getTop() {
        return computeTop();
    }

    public float getBottom() {
        return computeTop() + getScaledHeight();
    }

    public float getScaledWidth() {
        float unscaled = this.width;
        // Equals width * scaleX, so 20 at scale 1.5 gives 30.
        return unscaled + (getScaleX() - 1.0f) * unscaled;
    }

    public float getScaledHeight() {
        float unscaled = this.height;
        return unscaled + (getScaleY() - 1.0f) * unscaled;
    }

    public float computeTop() {
        // Scaling grows about the middle of the unscaled box. y 10, height 20 and scale 2
        // give top 0 and bottom 40.
        return this.y - ((this.height / 2.0f) * (getScaleY() - 1.0f));
    }

    public float getRight() {
        return computeLeft() + getScaledWidth();
    }

    public float getLeft() {
        return computeLeft();
    }

    public float computeLeft() {
        return this.x - ((this.width / 2.0f) * (getScaleX() - 1.0f));
    }

    /**
     * Equals x + width / 2 at any scale, because scaling is symmetric about that point.
     */
    public float getCenterX() {
        return (getLeft() + getRight()) / 2.0f;
    }

    public float getCenterY() {
        return (getTop() + getBottom()) / 2.0f;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setWidth(float width) {
        this.width = width;
        updateBounds();
    }

    public void setHeight(float height) {
        this.height = height;
        updateBounds();
    }

    public void setX(float x) {
        this.x = x;
        updateBounds();
    }

    public void setY(float y) {
        this.y = y;
        updateBounds();
    }

    public void setScale(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch, String label, Point offset, int r, int g, int b, int a, float size) {
        // Edges are truncated to int before the offset is subtracted. The label is inset by 3% of
        // the scaled width and height from the top-left corner.
        Bitmap.drawRectFloat(polygonSpriteBatch, ((int) computeLeft()) - offset.x, ((int) computeTop()) - offset.y, (int) getScaledWidth(), (int) getScaledHeight(), r, g, b, a, (int) size);
        Bitmap.drawTextColor(polygonSpriteBatch, "" + label, ((int) computeLeft()) + (getScaledWidth() * 0.03f) - offset.x, computeTop() + (getScaledHeight() * 0.03f) - offset.y, r, g, b, a);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        updateBounds();
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        updateBounds();
    }

    public String toString() {
        return "(x=" + computeLeft() + ", y=" + computeTop() + ", w=" + getScaledWidth() + ", h=" + getScaledHeight() + ")";
    }

    // Names callers use for the members above; y grows downwards, so top is the minimum.

    public float getMinX() {
        return getLeft();
    }

    public float getMaxX() {
        return getRight();
    }

    public float getMinY() {
        return getTop();
    }

    public float getMaxY() {
        return getBottom();
    }

    public void update() {
        updateBounds();
    }

    public float getWidth() {
        return getScaledWidth();
    }

    public float getHeight() {
        return getScaledHeight();
    }

    public void deallocate() {
        unlock();
    }

    public void dispose() {
        unlock();
    }

    public void release() {
        unlock();
    }
}
