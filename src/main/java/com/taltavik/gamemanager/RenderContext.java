package com.taltavik.gamemanager;

import app.util.Bitmap2;

/**
 * Global renderer holder. isReady starts false.
 */
public class RenderContext {
    public static Bitmap2 renderer;
    public static boolean isReady =false;
}
