package com.taltavik.riextensions.analytics;

/**
 * A finger on the screen, as PerformanceObserver tracks it: its pointer id and the wall-clock time
 * in ms of its touch event.
 */
public class TouchPointer {
    public final int pointerId;
    public final long touchTime;

    public TouchPointer(int pointerId, long touchTime) {
        this.pointerId = pointerId;
        this.touchTime = touchTime;
    }

    public int getPointerId() {
        return pointerId;
    }
}
