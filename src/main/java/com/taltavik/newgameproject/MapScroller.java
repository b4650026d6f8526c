/*
 * Keeps camera-scroll state in static fields shared by every instance: the followed target, camera
 * and last points, a scroll vector, the list of MapBound objects and a free-scroll object.
 * resetStatic creates a fresh bounds list. releaseStatic disposes each bound, releases the other
 * objects and nulls every field it touches, so resetStatic must run before mapBounds is used
 * again. Each instance also holds its own optional bounds and scroll settings.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.FreeScrollObject;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Vector22;
import com.taltavik.platform.ArrayList;

public class MapScroller {

    public static boolean isScrolling;
    public static boolean isReset;
    public static GameObject target;
    public static Point lastPoint;
    public static Point cameraPoint;
    public static Vector22 scrollVector;
    public static ArrayList mapBounds = new ArrayList();
    public static FreeScrollObject freeScroll;


    public MapBound bounds;

    public final float scrollSpeed = 0.03f;
    public final float minX = 480.0f;
    public final float maxX = 680.0f;
    public final float minY = 480.0f;
    public final float maxY = 680.0f;
    public int scrollMode = 0;
    public int scrollStep = 1;
    public int scrollCount = 0;
    public boolean isDisposing = false;

    /**
     * Each new instance replaces the shared freeScroll.
     */
    public MapScroller() {
        freeScroll = new FreeScrollObject();
    }

    /**
     * Null entries in mapBounds are skipped. The target is deallocated here, not just dropped, so
     * callers must not reuse it afterward.
     */
    public static void releaseStatic() {
        if (mapBounds != null) {
            for (int i = 0; i < mapBounds.size(); i++) {
                if (mapBounds.get(i)!=null)
                    ((MapBound) mapBounds.get(i)).dispose();
            }
            mapBounds.clear();
        }
        mapBounds = null;

        if (target!=null)
            target._deallocateClass();
        target = null;

        if (lastPoint!=null)
            lastPoint.unlock();
        lastPoint = null;

        if (cameraPoint!=null)
            cameraPoint.unlock();
        cameraPoint = null;

        if (scrollVector!=null)
            scrollVector.clearDirty();
        scrollVector = null;

        if (freeScroll!=null)
            freeScroll._deallocateClass();
        freeScroll = null;
    }

    /**
     * Leaves lastPoint, scrollVector and freeScroll unchanged.
     */
    public static void resetStatic() {
        isScrolling = false;
        isReset = false;
        mapBounds = new ArrayList();
        target = null;
        cameraPoint = null;
    }

    public static void setTarget(GameObject value) {
        target = value;
    }

    /**
     * Guarded so that a nested call during disposal returns at once.
     */
    public void dispose() {
        if (isDisposing) return;
        isDisposing = true;

        if (bounds != null)
            bounds.dispose();
        bounds = null;

        isDisposing = false;
    }
}
