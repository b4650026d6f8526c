package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PolygonFace;

/**
 * Scrolling layer whose mesh vertex colours pulse in grey between black and white, following
 * |sin(elapsed)| in degrees.
 */
public class ColorPulseSprite extends ScrollingLayer {
    public float elapsed;
    public float maxHeight;
    public float maxWidth;
    public float offset;
    public float[] pulseValues;
    public float pulseRate;
    public float pulseAngle;
    public boolean deallocating;

    public ColorPulseSprite(String str, float[] fArr, float[] fArr2, float[][][] fArr3, int[][] iArr, float[][][] fArr4, Bitmap[] bitmap2Arr, DictionaryKeyValue gameObject, float[] fArr5) {
        super(str, fArr, fArr2, fArr3, iArr, fArr4, bitmap2Arr, gameObject, fArr5);
        this.elapsed = 0.0f;
        this.offset = 0.0f;
        this.maxWidth = 100.0f;
        this.maxHeight = 100.0f;
        this.pulseRate = 0.2f;
        this.pulseAngle = 90.0f;
        this.deallocating = false;
        // Bounds are the position plus offsets: left = x + fArr2[0], top = y + fArr2[1], right = x
        // + fArr2[2], bottom = y + fArr2[3]. For example, x = 100 and fArr2[0] = -20 give left =
        // 80.
        this.left = fArr2[0] + fArr[0];
        this.right = fArr[0] + fArr2[2];
        this.top = fArr[1] + fArr2[1];
        this.bottom = fArr[1] + fArr2[3];
        // One slot per entry in fArr3.
        this.pulseValues = new float[fArr3.length];
        new Point();
        new Point();
        if (this.moves) {
            // For example, fArr[2] = 50 gives a moveSpeed of -0.05. Non-moving layers get 0.
            this.moveSpeed = (-fArr[2]) / 1000.0f;
        } else {
            this.moveSpeed = 0.0f;
        }
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass deallocates.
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
            int i2 = 0;
            while (true) {
                PolygonFace polygonMesh = this.meshes[i];
                if (i2 >= polygonMesh.vertexCount) {
                    break;
                }
                Debug.logLevel(i2 + "  " + polygonMesh.getZ(i2) + "  " + Utility.sinDeg(this.elapsed), (short) 1);
                // Every vertex gets the same grey. For example, elapsed = 30 gives 0.5. Alpha
                // stays 1.
                this.meshes[i].setZ(i2, Color.toFloatBits(Math.abs(Utility.sinDeg(this.elapsed)) * 1.0f, Math.abs(Utility.sinDeg(this.elapsed)) * 1.0f, Math.abs(Utility.sinDeg(this.elapsed)) * 1.0f, 1.0f));
                i2++;
            }
        }
        // One degree per update, so |sin| repeats every 180 updates.
        this.elapsed += 1.0f;
    }
}
