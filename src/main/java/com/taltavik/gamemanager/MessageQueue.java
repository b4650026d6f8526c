/*
 * Floating text messages live in one list: the add methods append a Message, update moves each one
 * by its velocity and counts its timer down, and render draws each centred on its x with the font
 * taken from BitmapCacher.messageFont at construction. After dispose both the list and the font
 * are null, so add, update and render need a queue that has not been disposed.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;

/**
 * Manages a queue in which Messages can be added.
 * Each message is moved, drawn and removed when its timer runs out.
 */

public class MessageQueue {
    public boolean disposing = false;
    /** the list used to hold the individual messages */
    public ArrayList messages;

    /** the font used to draw the messages */
    public GameFont font;

    public MessageQueue() {
        messages = new ArrayList();
        font = BitmapCacher.messageFont;
    }

    public void deallocate() {
        dispose();
    }

    public void dispose() {
        if (disposing)
            return;
        disposing = true;
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) != null) {
                    ((Message) messages.get(i)).dispose();
                }
            }
            messages.clear();
        }
        messages = null;
        if (font != null) {
            font.dispose();
        }
        font = null;
        disposing = false;
    }

    /**
     * Adds a new message with the given text, timer, position
     * and velocity.
     */
    public void addMessage( String text, int timer, Point position, Point velocity ) {
        // Plain messages are drawn in white (255, 255, 255) at scale 1.
        Message m = new Message( text, timer, position, velocity, 255, 255, 255, 1.0f );
        messages.add(m);
    }

    /**
     * The add overloads, addColoredMessage and addText only forward; every one ends in addMessage
     * or addStyledMessage.
     */
    public void add( String text, int timer, Point position, Point velocity ) {
        addMessage(text, timer, position, velocity);
    }

    public void add( String text, int timer, Point position, Point velocity, int r, int g, int b, float scale ) {
        addStyledMessage(text, timer, position, velocity, r, g, b, scale);
    }

    public void addColoredMessage( String text, int timer, Point position, Point velocity, int r, int g, int b, float scale ) {
        addStyledMessage(text, timer, position, velocity, r, g, b, scale);
    }

    public void addText( String text, int timer, Point position, Point velocity, int r, int g, int b, float scale ) {
        addStyledMessage(text, timer, position, velocity, r, g, b, scale);
    }

    public void addStyledMessage( String text, int timer, Point position, Point velocity, int r, int g, int b, float scale ) {
        Message m = new Message( text, timer, position, velocity, r, g, b, scale );
        messages.add(m);
    }

    /**
     * Renders the queue of messages
     */
    public void render( PolygonSpriteBatch g ) {
        for ( int i = 0; i < messages.size(); i++ ) {
            Message msg = (Message) messages.get(i);

            // The font check sits inside the loop, so an empty queue logs nothing and a missing
            // font stops drawing at the first message.
            if ( font == null ) {
                Debug.logLevel("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }
            // Subtracting half the string width centres the text: at x 200 with a width of 60 it
            // is drawn from x 170.
            float w = font.getStringWidth(msg.text);
            font.drawTinted(msg.text, g, (int) (msg.position.x - w / 2), (int) msg.position.y, msg.red, msg.green, msg.blue, 255, msg.scale);

        }
    }

    /**
     * Update the messages
     */
    public void update() {
        for (int i = 0; i < messages.size(); i++) {
            Message msg = (Message) messages.get(i);
            msg.position.x += msg.velocity.x;
            msg.position.y += msg.velocity.y;
            // Each update takes 16 off the timer, so a timer of 1000 lasts 63 updates: after 62 it
            // is 8, after 63 it is -8 and the message is removed.
            msg.timer -= 16;
            if ( msg.timer <= 0 ) {
                // Decrementing i after removeAt makes the loop revisit the same index, which now
                // holds the next message, so none is skipped.
                messages.removeAt(i--);
                if (messages.size() > 0) {
                    msg = (Message) messages.get(0);
                }
            }
        }
    }
}
