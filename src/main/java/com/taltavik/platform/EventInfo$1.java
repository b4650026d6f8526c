package com.taltavik.platform;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders maps by their "CurrentLevel" text compared as strings, so "10" sorts before "9".
 */
class EventInfo$1 implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> o, Map<String, String> e) {
        // A map without "CurrentLevel" makes this throw a NullPointerException.
        return o.get("CurrentLevel").compareTo(e.get("CurrentLevel"));
    }
}
