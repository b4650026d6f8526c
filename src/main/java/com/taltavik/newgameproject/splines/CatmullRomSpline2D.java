package com.taltavik.newgameproject.splines;

import com.taltavik.gamemanager.Point;

/**
 * Pairs two independent one-axis splines that share the same t.
 */
public class CatmullRomSpline2D {

    public CatmullRomSpline xSpline;
    public CatmullRomSpline ySpline;

    public CatmullRomSpline2D(Point a, Point b, Point c, Point d) {
        this.xSpline = new CatmullRomSpline(a.x, b.x, c.x, d.x);
        this.ySpline = new CatmullRomSpline(a.y, b.y, c.y, d.y);
    }

    //To interpolate between b & c, we supply a,b,c,d
    // fractional is in [0,1], 0 returns b, 1 returns c
    public Point interpolate(float fractional) {
        // A new Point is returned on every call.
        return new Point(xSpline.interpolate(fractional), ySpline.interpolate(fractional));
    }

}
