package com.taltavik.platform;

/**
 * A timed event of a 3D animation or a music track: it fires once when playback passes frame (at
 * 60 fps) and hands id, value and data to the listener; fired is cleared when playback restarts.
 */
public class Event {
    public int id;
    public float value;
    public String data;
    public float frame;
    public boolean fired;
}
