package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Owns its arrays and texture once constructed. Vertex data is flat: vertex n starts at index n*5,
 * with X, Y and Z at offsets 0, 1 and 2.
 */
public class PolygonFace {
    /**
     * Vertex data, five floats per vertex; the first three are the X, Y and Z coordinates
     * Length is vertex count multiplied by 5
     */
    public float [] vertices;

    /**
     * Specifies the draw order
     */
    public short [] indices;

    /**
     * Stores the bitmap instance to be mapped on to the polygon mesh
     */
    public Bitmap texture;

    /**
     * Stores the number of vertices that define this polygon
     * It is computed by dividing the length of vertices by 5
     */
    public int vertexCount;

    /**
     * Guards against re-entrant disposal while dispose is running
     */
    public boolean disposed = false;

    /**
     * Constructs a polygon face with the given geometry and texture
     * @param vertices Vertex data, five floats per vertex
     * @param indices Indices that specify the mesh draw order
     * @param texture Texture instance to be mapped onto the polygon mesh
     */
    public PolygonFace(float [] vertices, short [] indices, Bitmap texture) {
        // The arrays are stored by reference, so later edits through the setters show up in the
        // caller's arrays, and edits by the caller show up here.
        this.vertices = vertices;
        this.indices = indices;
        this.texture = texture;
        // Integer division ignores any trailing floats. For example, 12 floats give 2 vertices.
        vertexCount = vertices.length/5;
    }

    /**
     * Disposes the face instance along with any data and texture instance
     * contained within it.
     */
    public void dispose() {
        // A call made while dispose is still running returns here.
        if(disposed) return;
        disposed = true;
        vertices = null;
        indices = null;
        // The texture is disposed along with the face, so a Bitmap shared with other faces is
        // released for them too.
        if(texture != null) texture.dispose();
        texture = null;
        // The flag is cleared again, so a later call runs once more; with every field already
        // null, it only reassigns nulls.
        disposed = false;
    }

    /**
     * Returns the Z axis coordinate of a vertex
     * @param vNo Vertex number
     * @return Returns the Z coordinate of the specified vertex number
     * */
    public float getZ(int vNo){
        // Vertex 3 reads index 3*5+2 = 17. After dispose the array is null and every accessor
        // throws.
        return vertices[vNo*5+2];
    }

    /**
     * Returns the X axis coordinate of a vertex
     * @param vNo Vertex number
     * @return Returns the X coordinate of the specified vertex number
     * */
    public float getX(int vNo){
        return vertices[vNo*5+0];
    }

    /**
     * Returns the Y axis coordinate of a vertex
     * @param vNo Vertex number
     * @return Returns the Y coordinate of the specified vertex number
     * */
    public float getY(int vNo){
        return vertices[vNo*5+1];
    }

    /**
     * Draws the polygon mesh with the given position, transformation and tint
     */
    public void draw(PolygonSpriteBatch batch, float x, float y, float sx, float sy, float scaleX, float scaleY, int tintR, int tintG, int tintB, int tintA) {
        Bitmap.drawMesh(batch, vertices, x, y, sx, sy, scaleX, scaleY, indices, texture, tintR, tintG, tintB, tintA);
    }

    /**
     * Sets the Z axis of a vertex to the specified value
     * @param vNo Vertex Number
     * @param value New Z value for the given vertex number
     * */
    public void setZ(int vNo, float value){
        vertices[vNo*5+2] = value;
    }

    /**
     * Sets the X axis of a vertex to the specified value
     * @param vNo Vertex Number
     * @param value New X value for the given vertex number
     * */
    public void setX(int vNo, float value){
        vertices[vNo*5+0] = value;
    }

    /**
     * Sets the Y axis of a vertex to the specified value
     * @param vNo Vertex Number
     * @param value New Y value for the given vertex number
     * */
    public void setY(int vNo, float value){
        vertices[vNo*5+1] = value;
    }
}
