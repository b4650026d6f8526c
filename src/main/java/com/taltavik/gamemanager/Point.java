/*
 * Holds a mutable position with z, plus a size, an origin and a scale, and lets that box act as a
 * SelectableButton whose middle is the position plus the origin. setSize() is the one place size
 * and origin change together, and the lifecycle methods only clear the locked flag.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.platform.Bitmap;

public class Point implements SelectableButton {
    /**
     * ZERO is one shared mutable instance, so writing its fields changes it for every user.
     */
    public static Point ZERO = new Point(0.0f, 0.0f, 0.0f);
    /**
     * visible starts false, so isEnabled() reports false until it is set.
     */
    public boolean visible;
    public float x;
    public float y;
    public float z;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float width;
    public float height;
    public float originX;
    public float originY;
    public String name;
    public boolean locked = false;

    /**
     * Truncates toward zero, so a height of 31.9 gives 31.
     */
    public int getHeight() {
        return (int) this.height;
    }

    public int getWidth() {
        return (int) this.width;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
        this.z = 0.0f;
    }

    public Point(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point() {
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
    }

    /**
     * Copies only x, y and z; size, origin, scale, name and flags keep their defaults.
     */
    public Point(Point pointVar) {
        this.x = pointVar.x;
        this.y = pointVar.y;
        this.z = pointVar.z;
    }

    /**
     * Copies the same three fields as the copy constructor and returns this so calls can chain.
     */
    public Point set(Point pointVar) {
        this.x = pointVar.x;
        this.y = pointVar.y;
        this.z = pointVar.z;
        return this;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Compares x and y with exact float equality and ignores z.
     */
    public boolean isSamePosition(Point pointVar) {
        return this.x == pointVar.x && this.y == pointVar.y;
    }

    /**
     * When centerOrigin is true, the origin moves to the centre, so 64x32 gives origin (32, 16). Otherwise
     * the previous origin stays.
     */
    public void setSize(int width, int height, boolean centerOrigin) {
        this.width = (float) width;
        this.height = (float) height;
        if (centerOrigin) {
            this.originX = this.width / 2.0f;
            this.originY = this.height / 2.0f;
        }
    }

    public void setSizeFromBitmap(Bitmap bitmap, boolean centerOrigin) {
        setSize(bitmap.getWidth(), bitmap.getHeight(), centerOrigin);
    }

    @Override // SelectableButton
    public void setSelected(boolean selected) {
    }

    @Override // SelectableButton
    public int getMidY() {
        // With y 100 and originY 16 this gives 116, truncated to an int.
        return (int) (this.y + this.originY);
    }

    @Override // SelectableButton
    public int getMidX() {
        return (int) (this.x + this.originX);
    }

    @Override // SelectableButton
    public float getScaledHeight() {
        // Height 32 at scaleY 0.5 gives 16.
        return this.height * this.scaleY;
    }

    @Override // SelectableButton
    public float getScaledWidth() {
        return this.width * this.scaleX;
    }

    @Override // SelectableButton
    public boolean isEnabled() {
        return this.visible;
    }

    @Override // SelectableButton
    public void setScale(float scale) {
    }

    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }

    /**
     * Only clears locked; nothing in this class sets it to true.
     */
    public void unlock() {
        if (!this.locked) {
            return;
        }
        this.locked = false;
    }

    // Names former Position callers use.

    public void deallocate() {
        unlock();
    }

    public void dispose() {
        unlock();
    }

    public void _deallocateClass() {
        unlock();
    }

    public boolean isEqual(Point pointVar) {
        return isSamePosition(pointVar);
    }

    public void setSelectionSize(int width, int height, boolean centerOrigin) {
        setSize(width, height, centerOrigin);
    }
}
