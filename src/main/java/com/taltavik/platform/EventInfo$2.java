package com.taltavik.platform;

import com.taltavik.gamemanager.Point;

import java.util.Comparator;

/**
 * Orders points by x alone; points with equal x compare as equal whatever their other fields.
 */
class EventInfo$2 implements Comparator<Point> {

    @Override
    public int compare(Point o, Point e) {
        if (o.x > e.x) return 1;
        if (o.x == e.x) return 0;
        return -1;
    }
}
