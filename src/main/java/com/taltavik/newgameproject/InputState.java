/*
 * Holds touch coordinates shared statically, which resetTouch sets back to zero; update does
 * nothing.
 */
package com.taltavik.newgameproject;

public class InputState {
    public static float touchX, touchY;
    public boolean touched = false;

    public static void update(){

    }

    public static void resetTouch() {
        touchX = 0;
        touchY = 0;
    }
}
