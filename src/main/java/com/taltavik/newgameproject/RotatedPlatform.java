/*
 * Builds a scrolling layer whose mesh vertices are rotated back by the platform's rotation
 * attribute, and records per-vertex values in one flat array.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class RotatedPlatform extends ScrollingLayer {

    public float[] vertexData;
    public boolean deallocating = false;

    public RotatedPlatform(String id, float[] position, float[] size,float[][][] vertices, int[][] colors, float[][][] triangles, Bitmap[] textures, DictionaryKeyValue attributes, float[] velocity) {
        super(id, position, size, vertices, colors, triangles, textures, attributes, velocity);
        // A missing rotation attribute gives 0, which leaves the vertices unchanged.
        this.rotation = Float.parseFloat((String)attributes.getOrDefault("rotation", "0"));
        // Filled mesh after mesh, each mesh starting after the previous mesh's vertices.
        int totalVertices = 0;
        for(int i = 0; i < meshes.length; i++) totalVertices += meshes[i].vertexCount;
        // Five floats per vertex; only the first two slots are written, the rest stay 0.
        vertexData = new float[5 * totalVertices];
        float lowestPos = 0.0f;
        int offset = 0;
        for(int i = 0; i < meshes.length; i++) {
            for(int j = 0; j < meshes[i].vertexCount; j++) {
                // Undo the platform rotation on every mesh vertex
                float x = meshes[i].getX(j);
                float y = meshes[i].getY(j);
                meshes[i].setX(j, Utility.rotatedX(0.0f,0.0f,x,y,-rotation));
                meshes[i].setY(j, Utility.rotatedY(0.0f,0.0f,x,y,-rotation));
                int k = offset + j;
                vertexData[5*k] = meshes[i].getX(j);
                // Positive y is flattened to 0 and other y values are doubled, e.g. -20 becomes
                // -40; lowestPos keeps the most negative result.
                vertexData[5*k+1] = (meshes[i].getY(j) >0 ? 0 : meshes[i].getY(j) * 2 );
                lowestPos = Math.min(lowestPos, vertexData[5*k+1]);
            }
            offset += meshes[i].vertexCount;
        }
        // Shifts x by half that depth times sinDeg of the rotation: a lowest value of -40 at a
        // rotation of 30 degrees adds 20 × 0.5 = 10.
        this.position.x += Math.abs(lowestPos/2) * Utility.sinDeg(this.rotation);
        depthFactor = Utility.distance(size[0], size[1],size[2],size[3]);


    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

}
