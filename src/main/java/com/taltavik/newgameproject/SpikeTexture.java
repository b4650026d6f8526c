/*
 * A spike decoration polygon. Its constructor rotates every face vertex around the origin by the
 * negative of its "rotation" property and packs the rotated vertices into vertexData. It then
 * shifts position.x by half the lowest stored y times the sine of the rotation, and sets reserved
 * from the bounding box. _deallocateClass only adds a reentry guard around the base teardown.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.DecorationPolygon;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PolygonFace;

public class SpikeTexture extends DecorationPolygon {
    public float[] vertexData;

    public SpikeTexture(String optimizeLevel, float[] vertices, float[] boundingBox, float[][][] indices, int[][] localToGlobalVertexIndexMap, float[][][] uvCoordinates, Bitmap[] orderedTextures, DictionaryKeyValue < String, String > properties, float[] color) {
        super(optimizeLevel, vertices, boundingBox, indices, localToGlobalVertexIndexMap, uvCoordinates, orderedTextures, properties, color);
        // parseFloat throws NumberFormatException if the property is not a number; "0" is the
        // fallback passed to the lookup.
        rotation = Float.parseFloat((String) properties.get("rotation", "0"));
        // Five floats per vertex of every face, face after face.
        int total = 0;
        // The vertices are counted first so vertexData can be sized in one allocation. Slots 2 to
        // 4 of each vertex are never written and stay 0.
        for (int p = 0; p < faces.length; p++) total += faces[p].vertexCount;
        vertexData = new float[total * 5];
        float minY = 0;
        // offset is the index of the current face's first vertex. After a 4-vertex face, the next
        // face starts at vertex 4, which is floats 20 to 24.
        int offset = 0;
        for (int p = 0; p < faces.length; p++) {
            for (int v = 0; v < faces[p].vertexCount; v++) {
                float x = faces[p].getX(v);
                float y = faces[p].getY(v);
                // Both rotate calls read the original x and y saved above, so setting x first does
                // not skew the y result.
                faces[p].setX(v, Utility.rotatePointX(0, 0, x, y, -rotation));
                faces[p].setY(v, Utility.rotatePointY(0, 0, x, y, -rotation));
                vertexData[(offset + v) * 5 + 0] = faces[p].getX(v);
                // A positive y is stored as 0 and a non-positive y is doubled, so y 5 gives 0 and
                // y -3 gives -6.
                vertexData[(offset + v) * 5 + 1] = faces[p].getY(v) > 0 ? 0 : faces[p].getY(v) * 2;
                // keeps the smallest value
                if (vertexData[(offset + v) * 5 + 1] < minY) {
                    minY = vertexData[(offset + v) * 5 + 1];
                }
            }
            offset += faces[p].vertexCount;
        }
        // minY starts at 0 and is never positive. A minY of -6 adds 3 times sin(rotation) to
        // position.x.
        position.x += Math.abs(minY / 2.0f) * Utility.sin(rotation);
        // reserved is Utility.distance over boundingBox entries 0 to 3.
        reserved = Utility.distance(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]);
    }
    public boolean disposing = false;

    @Override
    public void _deallocateClass() {
        // A nested call made during teardown returns at once instead of running the base
        // deallocation twice.
        if (disposing)
            return;
        disposing = true;

        super._deallocateClass();
        disposing = false;
    }
}
