/*
 * Holds a static ready flag that reset clears and init leaves alone, plus a helper that disposes a
 * Bitmap2 when it is not null.
 */
package com.taltavik.newgameproject;

import app.util.Bitmap2;

public class SharedState {
    public static void init() {

    }

    public static void reset() {
        ready = false;
    }

    public static boolean ready = false;

    public static void disposeAnimation(Bitmap2 animation) {
        if (animation != null) {
            animation.dispose();
        }

    }

    public boolean active = false;

}
