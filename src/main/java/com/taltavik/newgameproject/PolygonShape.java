/*
 * Builds a polygon from map strings: position, vertices and edges are parsed,
 * Utility.convexHullMesh turns vertices and edges into a vertex list, and each vertex is shifted
 * by position. The list is then split into an upper chain and a lower chain of equal length.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import app.util.ObjectMap;

public class PolygonShape {
    public float[][] upperVerts;
    public float[][] lowerVerts;

    public PolygonShape(ObjectMap polygonData) {
        float[] position = Utility.parseFloatArray((String) polygonData.getValue("position"));
        float[][] vertices = Utility.parseFloatMatrix(Utility.splitString((String) polygonData.getValue("vertices"), "),("));
        float[][] edges = Utility.parseFloatMatrix(Utility.splitString((String) polygonData.getValue("edges"), "),("));
        Utility.parseKeyValues(Utility.splitString((String) polygonData.getValue("attributes"), ";"), "=");

        ObjectMap slopes = Utility.convexHullMesh(vertices, edges);
        float[][] verts = (float[][]) slopes.getValue("verts");

        //Add position to all verts
        for (int i = 0; i < verts.length; i++) {
            verts[i][0] += position[0];
            verts[i][1] += position[1];
        }

        //Divide the vertices into upper vertex and lower vertex
        upperVerts = new float[verts.length / 2][2];
        lowerVerts = new float[verts.length / 2][2];
        // Upper takes the first half in order and lower takes the second half from the end; six
        // vertices give upper v0, v1, v2 and lower v5, v4, v3, and with an odd count the middle
        // vertex goes into neither.
        for (int i = 0; i < verts.length / 2; i++) {
            upperVerts[i][0] = verts[i][0];
            upperVerts[i][1] = verts[i][1];
            lowerVerts[i][0] = verts[(verts.length - 1) - i][0];
            lowerVerts[i][1] = verts[(verts.length - 1) - i][1];
        }
    }

    public boolean disposed = false;
    public void dispose()
    {
        if (disposed)
            return;
        disposed = false;

    }
}
