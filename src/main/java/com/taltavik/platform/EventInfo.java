/*
 * Static holder for shared event state: a list of events, a last point and level data, all cleared
 * together by reset, plus two comparators.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.Point;

import java.util.Comparator;
import java.util.Map;

public class EventInfo {

    public static java.util.ArrayList events;
    public static Point lastPoint;
    public static Map levelData;

    /**
     * Clears the list before dropping it, and unlocks lastPoint before forgetting it.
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

    static class LevelComparator implements Comparator<Map<String, String>> {

        @Override
        public int compare(Map<String, String> o, Map<String, String> e) {
            // Orders by the CurrentLevel strings, so "10" sorts before "9".
            return o.get("CurrentLevel").compareTo(e.get("CurrentLevel"));
        }
    }

    static class PointXComparator implements Comparator<Point> {

        @Override
        public int compare(Point o, Point e) {
            if (o.x > e.x) return 1;
            if (o.x == e.x) return 0;
            return -1;
        }
    }
}
