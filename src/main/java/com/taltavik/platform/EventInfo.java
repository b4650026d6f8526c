package com.taltavik.platform;

import com.taltavik.gamemanager.Point;

import java.util.Map;

public class EventInfo {

    public static java.util.ArrayList events;
    public static Point lastPoint;
    public static Map levelData;

    /**
     * Clears the shared list before dropping it, so other holders of that list see it empty;
     * fields that are already null are skipped.
     */
    public static void reset() {
        if (EventInfo.events != null) {
            EventInfo.events.clear();
        }
        EventInfo.events = null;
        if (lastPoint != null) {
            lastPoint.unlock();
        }
        lastPoint = null;
        levelData = null;
    }

}
