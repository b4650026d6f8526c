/*
 * Textured quad built from a bitmap as one polygon mesh, with rotation and scaling applied
 * directly to the mesh vertices. The rotation and scale fields record the totals applied so far,
 * so setRotation and setScale apply only the difference from the current value.
 */
package com.taltavik.gamemanager;

import app.util.Bitmap2;
import app.util.PolygonMesh;
import com.badlogic.gdx.graphics.Color;

public class SpriteQuad {

    public Bitmap2 graphics;
    public PolygonMesh[] meshes;
    public float rotation;
    public float scaleX, scaleY;
    public int alpha, red, green, blue;
    public boolean disposed = false;

    public SpriteQuad(Bitmap2 bitmap) {
        this.graphics = bitmap;
        meshes = new PolygonMesh[1];
        // Four vertices of five floats each (x, y, packed white colour, u, v), running from the
        // origin corner down, across and back up, with texture coordinates matching each corner.
        float[] quadReqs = new float[]{
                0, 0, Color.m(255, 255, 255, 255), 0, 0,
                0, bitmap.getHeight3(), Color.m(255, 255, 255, 255), 0, 1,
                bitmap.getWidth3(), bitmap.getHeight3(), Color.m(255, 255, 255, 255), 1, 1,
                bitmap.getWidth3(), 0, Color.m(255, 255, 255, 255), 1, 0
        };
        // Two triangles, 0-1-2 and 0-2-3, cover the quad.
        short[] indices = new short[]{0, 1, 2, 0, 2, 3};
        meshes[0] = new PolygonMesh(quadReqs, indices, bitmap);
        scaleY = 1;
        scaleX = 1;
        rotation = 0;
        red = 255;
        green = 255;
        blue = 255;
        alpha = 255;
    }

    public SpriteQuad rotate(float rx, float ry, float degrees) {
        if (degrees == 0)
            return this;
        // The angle is negated before rotating about (rx, ry); e.g. 90 moves a vertex at (rx+1,
        // ry) to (rx, ry-1). The rotation field still grows by the angle as it was passed.
        degrees = -degrees;
        double radians = ((double) (degrees) * (Math.PI / 180));
        for (PolygonMesh mesh : meshes) {
            for (int i = 0; i < mesh.vertexCount; i++) {
                float x = mesh.getX(i) - rx;
                float y = mesh.getY(i) - ry;

                mesh.setX(i, (float) (x * Math.cos(radians) - y * Math.sin(radians) + rx));
                mesh.setY(i, (float) (x * Math.sin(radians) + y * Math.cos(radians) + ry));

            }
        }

        rotation += -degrees;
        return this;
    }

    public final SpriteQuad scale(float rx, float ry, float sx, float sy) {
        // Vertices scale about (rx, ry) and the stored factors multiply, e.g. scaling by 2 twice
        // gives a scaleX of 4.
        if (sx == 1 && sy == 1)
            return this;

        for (PolygonMesh mesh : meshes) {
            for (int i = 0; i < mesh.vertexCount; i++) {
                mesh.setX(i, ((mesh.getX(i) - rx) * sx) + rx);
                mesh.setY(i, ((mesh.getY(i) - ry) * sy) + ry);

            }
        }

        scaleX = scaleX * sx;
        scaleY = scaleY * sy;

        return this;
    }

    public float getRotation() {
        return rotation;
    }

    public SpriteQuad setRotation(float rx, float ry, float degrees) {
        // Rotates only by the gap, e.g. going from 30 to 90 degrees applies 60.
        return rotate(rx, ry, degrees - getRotation());
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public SpriteQuad setScale(float rx, float ry, float sx, float sy) {
        // Divides by the current scale, e.g. going from 2 to 3 applies 1.5.
        return scale(rx, ry, sx / getScaleX(), sy / getScaleY());
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;

        // Disposes the bitmap handed to the constructor, so the quad owns that bitmap.
        if (graphics != null)
            graphics.dispose();
        graphics = null;
        meshes = null;
        disposed = false;
    }


}
