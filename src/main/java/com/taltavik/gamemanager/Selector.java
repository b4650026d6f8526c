/*
 * Shares one static cursor bitmap and an active flag across all callers.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

public class Selector {
    public static Bitmap cursorBitmap;
    public static boolean isActive;
}
