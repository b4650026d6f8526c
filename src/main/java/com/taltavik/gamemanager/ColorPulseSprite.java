/*
 * Draws a scrolling layer whose mesh vertices pulse in grey as frames pass. The constructor turns
 * bounds offsets into absolute edges, gives pulseValues one slot per coords entry, and sets
 * moveSpeed only for layers that move. Each update runs the parent update first, then writes a
 * packed grey value into every vertex of every mesh through setZ, and then steps elapsed.
 * Deallocation is guarded by a flag.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PolygonFace;

public class ColorPulseSprite extends ScrollingLayer {
    public float elapsed;
    public float maxHeight;
    public float maxWidth;
    public float offset;
    public float[] pulseValues;
    public float pulseRate;
    public float pulseAngle;
    public boolean deallocating;

    public ColorPulseSprite(String layerType, float[] position, float[] bounds, float[][][] coords, int[][] indices, float[][][] uvs, Bitmap[] textures, DictionaryKeyValue attributes, float[] tintColor) {
        super(layerType, position, bounds, coords, indices, uvs, textures, attributes, tintColor);
        this.elapsed = 0.0f;
        this.offset = 0.0f;
        this.maxWidth = 100.0f;
        this.maxHeight = 100.0f;
        this.pulseRate = 0.2f;
        this.pulseAngle = 90.0f;
        this.deallocating = false;
        // Bounds are the position plus offsets: left = x + bounds[0], top = y + bounds[1], right = x
        // + bounds[2], bottom = y + bounds[3]. For example, x = 100 and bounds[0] = -20 give left =
        // 80.
        this.left = bounds[0] + position[0];
        this.right = position[0] + bounds[2];
        this.top = position[1] + bounds[1];
        this.bottom = position[1] + bounds[3];
        // One slot per entry in coords.
        this.pulseValues = new float[coords.length];
        new Point();
        new Point();
        if (this.moves) {
            // For example, position[2] = 50 gives a moveSpeed of -0.05. Non-moving layers get 0.
            this.moveSpeed = (-position[2]) / 1000.0f;
        } else {
            this.moveSpeed = 0.0f;
        }
    }

    @Override
    public void _deallocateClass() {
        // If the parent deallocation calls back into this method, the flag makes the nested call
        // return at once. It is cleared afterwards so a later call can run again.
        if (this.deallocating) {
            return;
        }
        this.deallocating = true;
        super._deallocateClass();
        this.deallocating = false;
    }

    @Override
    public void update() {
        super.update();
        for (int i = 0; i < this.meshes.length; i++) {
            int vertex = 0;
            while (true) {
                PolygonFace polygonMesh = this.meshes[i];
                if (vertex >= polygonMesh.vertexCount) {
                    break;
                }
                Debug.logLevel(vertex + "  " + polygonMesh.getZ(vertex) + "  " + Utility.sinDeg(this.elapsed), (short) 1);
                // The same |sinDeg(elapsed)| value feeds red, green and blue, with alpha 1, so
                // every vertex gets one grey level. For example, a sinDeg result of -0.5 gives 0.5
                // in each channel.
                this.meshes[i].setZ(vertex, Color.toFloatBits(Math.abs(Utility.sinDeg(this.elapsed)) * 1.0f, Math.abs(Utility.sinDeg(this.elapsed)) * 1.0f, Math.abs(Utility.sinDeg(this.elapsed)) * 1.0f, 1.0f));
                vertex++;
            }
        }
        // Stepped once per update, after all meshes, so every vertex in one frame shares the same
        // brightness.
        this.elapsed += 1.0f;
    }
}
