/*
 * Builds a boundary polyline from a level record. It parses the position, vertices and edges,
 * joins them through Utility.buildVertexData and offsets each resulting vertex by the position.
 * The first half of the vertices becomes points, and the second half, in reverse order, becomes
 * mirroredPoints.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;

public class MapBound{

    public float[][] points, mirroredPoints;
    public boolean disposed = false;

    public MapBound(DictionaryKeyValue<String, String> line) {
        float position[] = Utility.parseFloatArray(line.get("position"));
        float vertices[][] = Utility.parseFloatArrays(Utility.splitString(line.get("vertices"), "),("));
        float edges[][] = Utility.parseFloatArrays(Utility.splitString(line.get("edges"), "),("));
        Utility.parseKeyValuePairs(Utility.splitString(line.get("attributes"), ";"), "=");
        DictionaryKeyValue vertDict = Utility.buildVertexData(vertices, edges);
        float[][] verts = (float[][]) vertDict.get("verts");
        // Moves vertices from local to world coordinates. With position (100, 50), a vertex (10,
        // 0) becomes (110, 50).
        for (int i = 0; i < verts.length; i++) {
            verts[i][0] += position[0];
            verts[i][1] += position[1];
        }


        // Integer halving drops the middle vertex of an odd count. With 5 vertices, each array
        // gets 2 entries, verts[2] is unused and mirroredPoints[0] is verts[4].
        points = new float[verts.length / 2][2];
        mirroredPoints = new float[verts.length / 2][2];

        for (int i = 0; i < verts.length / 2; i++) {
            points[i][0] = verts[i][0];
            points[i][1] = verts[i][1];
            mirroredPoints[i][0] = verts[verts.length - 1 - i][0];
            mirroredPoints[i][1] = verts[verts.length - 1 - i][1];
        }
    }

    public void dispose() {
        if (disposed) return;
        disposed = false;
    }

}
