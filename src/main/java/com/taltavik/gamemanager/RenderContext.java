/*
 * Holds a shared renderer and a readiness flag, initially false.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

public class RenderContext {
    public static Bitmap renderer;
    public static boolean isReady =false;
}
