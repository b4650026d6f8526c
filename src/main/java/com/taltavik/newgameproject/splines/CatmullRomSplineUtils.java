/*
 * Turns a control polyline into a smooth Catmull-Rom point list, one segment per neighbouring
 * pair, with the end points repeated as outer neighbours.
 */
package com.taltavik.newgameproject.splines;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;

public class CatmullRomSplineUtils {

    public static Point[] subdivide(Point[] points, int subdivisions) {
        // Fewer than three points only logs and carries on.
        if(points.length < 3) Debug.logLevel("NEEDS AT LEAST 3 POINTS", (short) 2);
        // Segments share their end points: segment i writes indices i*s to i*s+s, so 5 points at
        // 100 give 401.
        Point[] _splinePoints = new Point[(points.length - 1) * subdivisions + 1];
        float n = 1f / subdivisions;
        for(int i = 0; i < points.length - 1; i++) {
            Point start = i == 0 ? points[i] : points[i - 1];
            Point end = points[i + 1];
            Point next = (i + 2 == points.length) ? end : points[i + 2];
            CatmullRomSpline2D spline = new CatmullRomSpline2D(start, points[i], end, next);
            for (int j = 0; j <= subdivisions; j++) {
                float x = j * n;
                Point point = spline.interpolate(x);
                _splinePoints[i * subdivisions + j] = point;
            }
        }
        return _splinePoints;
    }

}
