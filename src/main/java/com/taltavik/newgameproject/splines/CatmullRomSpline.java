/*
 * Evaluates one coordinate of a uniform Catmull-Rom segment, running from p1 at t = 0 to p2 at t =
 * 1.
 */
package com.taltavik.newgameproject.splines;

class CatmullRomSpline {

    public float p0;
    public float p1;
    public float p2;
    public float p3;

    public CatmullRomSpline(float p0, float p1, float p2, float p3) {
        this.p0 = p0;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    public float interpolate(float t) {
        // Example: p0=0, p1=0, p2=10, p3=10, t=0.5 gives (5 + 7.5 - 2.5) / 2 = 5.
        float result = ((
                2.0f * p1 +
                        (p2 - p0) * t +
                        (2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3) * t * t +
                        (3.0f * p1 - p0 - 3.0f * p2 + p3) * t * t * t
        ) * 1f) / 2f;
        return result;
    }

}
