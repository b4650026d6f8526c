/*
 * Keeps one shared ColorPulseSprite. releaseCachedInstance deallocates it before dropping the
 * reference, while clearCachedInstance drops the reference without deallocating it.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.ColorPulseSprite;
import com.taltavik.gamemanager.Point;

public class InstanceHolder {
    public static ColorPulseSprite cachedInstance;
    public boolean paused = false;
    public Point offset = new Point(3f,0);

    public static void releaseCachedInstance(){
        if(cachedInstance != null)
            cachedInstance._deallocateClass();
        cachedInstance = null;
    }
    public static void clearCachedInstance(){
        cachedInstance = null;
    }
}
