/*
 * Declares empty nested classes that group analytics constants.
 */
package com.taltavik.newgameproject;

public class AnalyticsConstants {
    public class Events {}

    public class Parameters {}

    public class Values {}

    public class EventsValues {}

}
