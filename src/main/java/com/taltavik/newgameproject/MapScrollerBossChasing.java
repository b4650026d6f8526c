/*
 * Holds boss-chase scroll offsets shared by every instance, which resetOffsets sets back to zero,
 * plus a per-instance isChasing flag.
 */
package com.taltavik.newgameproject;

public class MapScrollerBossChasing {
    public boolean isChasing = false;
    public static float offsetX = 0;
    public static float offsetY = 0;

    public MapScrollerBossChasing() {
    }

    public static void resetOffsets()
    {
        offsetX = 0;
        offsetY = 0;
    }

    public static void stopChasing()
    {

    }



}
