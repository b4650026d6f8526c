package com.taltavik.riextensions.analytics;

/**
 * A finger on the screen, as PerformanceObserver tracks it: its pointer id and how old the touch
 * event was when it arrived, in ms.
 */
public class TouchPointer {
    public final int pointerId;
    public final long duration;

    public TouchPointer(int pointerId, long duration) {
        this.pointerId = pointerId;
        this.duration = duration;
    }

    public int getPointerId() {
        return pointerId;
    }
}
