/*
 * Holds a 2D float vector with a dirty flag that this class only clears, plus helpers to subtract
 * and normalize.
 */
package com.taltavik.gamemanager;

public class Vector22 {
    public float x;
    public float y;
    public boolean dirty = false;

    // Vector pointing from the first argument to the second.
    public static Vector22 difference(Vector22 from, Vector22 to) {
        Vector22 result = new Vector22();
        result.x = to.x - from.x;
        result.y = to.y - from.y;
        return result;
    }

    /**
     * The result is always dirty == false, whatever the earlier value.
     */
    public void clearDirty() {
        if (!this.dirty) {
            return;
        }
        this.dirty = false;
    }

    public void normalize() {
        float x = this.x;
        float y = this.y;
        // For (3, 4) the length is 5, giving (0.6, 0.8); a zero vector gives 1/0 = Infinity and
        // turns both parts into NaN.
        float invLength = 1.0F / (float)Math.sqrt(x * x + y * y);
        this.x *= invLength;
        this.y *= invLength;
    }

    @Override
    public String toString() {
        return this.x + ", " + this.y;
    }
}
