/*
 * Holds one bitmap as a single quad-shaped polygon face and edits that face's vertex positions in
 * place to rotate or scale it about a pivot point. rotation, scaleX and scaleY keep the running
 * totals, so rotateTo and scaleTo can turn an absolute target into the relative step that rotate
 * and scale apply.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PolygonFace;

/**
 * Wraps a Bitmap in a polygon face that can be rotated and scaled.
 */
public class BitmapBuffer {
    public Bitmap bitmap;
    public float rotation;
    public float scaleX;
    public float scaleY;


    public int red, green, blue, alpha;
    public PolygonFace[] faces;

    public BitmapBuffer(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Four corners, each stored as x, y, the Color.toFloatBits(255, 255, 255, 255) color slot, u, v. The
        // corners are (0,0), (0,h), (w,h) and (w,0), and the texture coordinates span 0..1.
        float[] v = {0, 0, Color.toFloatBits(255, 255, 255, 255), 0, 0,
                0, bitmap.getHeight(), Color.toFloatBits(255, 255, 255, 255), 0, 1,
                bitmap.getWidth(), bitmap.getHeight(), Color.toFloatBits(255, 255, 255, 255), 1, 1,
                bitmap.getWidth(), 0, Color.toFloatBits(255, 255, 255, 255), 1, 0};
        // Two triangles, corners 0-1-2 and 0-2-3, cover the quad.
        short[] indexes = {0, 1, 2, 0, 2, 3};
        faces = new PolygonFace[1];
        faces[0] = new PolygonFace(v, indexes, bitmap);
        scaleX = scaleY = 1;
        rotation = 0;
        red = 255;
        green = 255;
        blue = 255;
        alpha = 255;
    }

    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;

        if (bitmap != null) {
            bitmap.dispose();
        }
        bitmap = null;

        faces = null;

        // The flag is only raised while the release runs, so a nested call during it returns
        // early.
        disposed = false;
    }

    public boolean disposed = false;

    public BitmapBuffer rotate(float px, float py, float degrees) {
        if (degrees == 0) {
            return this;
        }

        degrees = -degrees;

        // Converts degrees to radians (pi / 180).
        double rads = degrees * 0.017453292519943295;

        for (PolygonFace face : faces) {
            for (int i = 0; i < face.vertexCount; ++i) {
                float x = face.getX(i) - px;
                float y = face.getY(i) - py;
                // Standard 2D rotation of the offset from the pivot, then shifted back by the
                // pivot.
                float x2 = (float) (x * Math.cos(rads) - y * Math.sin(rads) + px);
                float y2 = (float) (x * Math.sin(rads) + y * Math.cos(rads) + py);
                face.setX(i, x2);
                face.setY(i, y2);
            }
        }
        // degrees was negated above, so this adds the requested angle
        rotation -= degrees;
        return this;
    }

    /**
     * Moves every vertex away from or toward the pivot by the factors and multiplies them into the
     * running scale; factors of 1 and 1 change nothing.
     */
    public final BitmapBuffer scale(float px, float py, float sx, float sy) {
        if (sx == 1 && sy == 1) {
            return this;
        }

        for (PolygonFace face : faces) {
            for (int i = 0; i < face.vertexCount; ++i) {
                face.setX(i, px + (face.getX(i) - px) * sx);
                face.setY(i, py + (face.getY(i) - py) * sy);
            }
        }

        scaleX *= sx;
        scaleY *= sy;

        return this;
    }

    public float getRotation() {
        return rotation;
    }

    public BitmapBuffer rotateTo(float px, float py, float degrees) {
        // Rotates by the difference from the current total: at 30 degrees, rotateTo 90 rotates by
        // 60 and leaves rotation at 90.
        return rotate(px, py, degrees - getRotation());
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public BitmapBuffer scaleTo(float px, float py, float sx, float sy) {
        // Divides the target by the current scale to get the step: scaleX 2 with a target of 3
        // scales by 1.5.
        return scale(px, py, sx / getScaleX(), sy / getScaleY());
    }

}
