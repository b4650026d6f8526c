/*
 * Keeps a static isEnabled flag that prepare() clears, and disposes a bitmap only when a non-null
 * one is passed.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Bitmap;

public class Disposal {
    public static boolean isEnabled = false;

    public boolean isDisposed = false;

    public static void resetState() {
    }
    public static void prepare() {
        isEnabled = false;
    }

    public static void disposeBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            bitmap.dispose();
        }
    }
}
