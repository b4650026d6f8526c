/*
 * Holds one floating text message: its colour, scale, remaining timer, and Point instances for
 * position and velocity, which dispose unlocks and clears.
 */
package com.taltavik.gamemanager;

/**
 * Stores data about a message, such as timer, position and text.
 */

public class Message {
    public String text;
    public int timer;
    public boolean done = false;
    public Point position;
    public Point velocity;

    public int red, green, blue;
    public float scale;

    /**
     * Message constructor
     */
    public Message( String text, int timer, Point position, Point velocity, int r, int g, int b, float scale ) {
        this.text = text;
        this.timer = timer;
        this.position = new Point( position );
        this.velocity = new Point( velocity );
        this.red = r;
        this.green = g;
        this.blue = b;
        this.scale = scale;
    }

    public void dispose() {
        // The done flag blocks re-entry while disposing and is cleared at the end; a later call
        // only finds null fields and skips both unlocks.
        if (done)
            return;
        done = true;
        if (position != null) {
            position.unlock();
        }
        position = null;
        if (velocity != null) {
            velocity.unlock();
        }
        velocity = null;
        done = false;
    }
}
