// Stand-in for EventLogger, a class the project's own build of ANR-WatchDog (com.github.anrwatchdog)
// carries and anrwatchdog 1.4.0 lacks. Written from its calls in riextensions: d() starts a new log,
// e(event) records one lifecycle or ad event; the last events are kept for an ANR report.
package com.github.anrwatchdog;

import java.util.ArrayDeque;

public class EventLogger {
    public static final int MAX_EVENTS = 50;
    public static final ArrayDeque<String> events = new ArrayDeque<>();

    public static synchronized void d() {
        events.clear();
    }

    public static synchronized void e(String event) {
        if (events.size() >= MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(System.currentTimeMillis() + " " + event);
    }

    public static synchronized String dump() {
        return String.join("\n", events);
    }
}
