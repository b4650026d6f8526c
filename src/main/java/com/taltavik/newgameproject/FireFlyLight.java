/*
 * Holds one static light shared by all instances: releaseSharedLight deallocates it, while
 * clearSharedLight and deallocate only drop the reference.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.StaticLight;

public class FireFlyLight {
    public boolean loaded = false;
    public static StaticLight sharedLight;
    public Point offset = new Point(3, 0);

    public static void releaseSharedLight() {
        if (sharedLight != null) {
            sharedLight._deallocateClass();
        }
        sharedLight = null;
    }

    public static void clearSharedLight() {
        sharedLight = null;
    }

    public void deallocate() {
        sharedLight = null;
    }
}
