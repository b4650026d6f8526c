/*
 * Holds interleaved vertex data, an index array and a Bitmap2, and hands all three to
 * Bitmap2.drawSpriteOutlined for drawing. Vertex i starts at slot i*5, with x at offset 0, y at 1
 * and a color float at 2; the vertex count uses integer division, so 23 floats give 4 vertices.
 */
package app.util;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class PolygonMesh {
    public float[] vertices;
    public short[] indices;
    public Bitmap2 bitmap;
    public int vertexCount;

    public PolygonMesh(float[] fArr, short[] sArr, Bitmap2 bitmap2) {
        this.vertices = fArr;
        this.indices = sArr;
        this.bitmap = bitmap2;
        // five floats per vertex
        this.vertexCount = fArr.length / 5;
    }

    public void dispose() {
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        this.vertices = null;
        this.indices = null;
        // The bitmap is disposed along with the mesh, so a Bitmap2 shared by two meshes is
        // released when the first of them is disposed.
        Bitmap2 bitmap2 = this.bitmap;
        if (bitmap2 != null) {
            bitmap2.dispose();
        }
        this.bitmap = null;
        this.disposed = false;
    }

    public float getColor(int i) {
        return this.vertices[(i * 5) + 2];
    }

    public float getX(int i) {
        return this.vertices[i * 5];
    }

    public float getY(int i) {
        return this.vertices[(i * 5) + 1];
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch, float f, float f2, float f3, float f4, float f5, float f6, int i, int i2, int i3, int i4) {
        Bitmap2.drawSpriteOutlined(polygonSpriteBatch, this.vertices, f, f2, f3, f4, f5, f6, this.indices, this.bitmap, i, i2, i3, i4);
    }

    public void setColor(int i, float f) {
        this.vertices[(i * 5) + 2] = f;
    }

    public void setX(int i, float f) {
        this.vertices[i * 5] = f;
    }

    public void setY(int i, float f) {
        this.vertices[(i * 5) + 1] = f;
    }

    public boolean disposed = false;
}
