/*
 * Mutable 3D point that also stores a size, scale, active flag and label, so it can serve as a
 * SizedObject. Sizes set through setSize or setSizeFrom feed getScale, getDepth and the half
 * extents that getX/getY add to the coordinates.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.SizedObject;
import com.taltavik.gamemanager.platform.TextureRegion2;

public class Position  implements SizedObject{

    // x, y, z
    public float x;
    public float y;
    public float z;

    public boolean active;

    public float halfWidth;

    public float halfHeight;

    public float height, width;

    public float scaleX = 1f, scaleY = 1f;

    /**
     * Shared instance with public mutable fields; writing to it changes it for every user.
     */
    public static Position ZERO = new Position(0, 0, 0);

    public String label;

    public boolean isDisposed = false;

    public Position() {
        x = 0;
        y = 0;
        z = 0;
    }

    public Position(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
        z = 0;
    }

    public Position(Position position) {
        x = position.x;
        y = position.y;
        z = position.z;
    }

    public void release() {
        if(isDisposed) return;
        isDisposed = false;
    }

    @Override
    public float getScale() {
        // Height times scaleY; getDepth below gives width times scaleX.
        return this.height * this.scaleY;
    }

    /**
     * Copies x, y and z only, and returns this so calls can be chained.
     */
    public Position copyFrom(Position other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        return this;
    }

    @Override
    public float getDepth() {
        return this.width * this.scaleX;
    }

    @Override
    public void setOpacity(float value) {

    }

    @Override
    public void setVisible(boolean value) {

    }

    public boolean equalsXY(Position other) {
        // Exact float comparison; z is ignored.
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public int getHeight() {
        return (int) this.height;
    }


    @Override
    public int getWidth() {
        return (int) this.width;
    }

    public void setXY(float x, float y)
    {
        this.x=x;
        this.y=y;
    }

    public void setSize(int width, int height, boolean setHalfDimensions)
    {
        this.width = width;
        this.height = height;

        // When the flag is false the half dimensions keep their earlier values, so getX/getY may
        // not match the new size.
        if(setHalfDimensions)
        {
            halfWidth = this.width / 2.0F;
            halfHeight = this.height / 2.0F;
        }
    }

    @Override
    public int getX() {
        // Returns y plus halfHeight, while getY returns x plus halfWidth.
        return (int) (y + halfHeight);
    }

    @Override
    public int getY() {
        return (int)(x + halfWidth);
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    public void setSizeFrom(TextureRegion2 r, boolean setHalfDimensions) {
        this.setSize(r.getWidth(), r.getHeight(), setHalfDimensions);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
