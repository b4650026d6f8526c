/*
 * Keeps a static list of screen animations. disposeAll disposes each non-null entry, empties the
 * list and sets screenAnims to null until it is assigned again.
 */
package com.taltavik.newgameproject.screenanimation;

import com.taltavik.platform.ArrayList;

public class ScreenAnimManager {
    public static ArrayList screenAnims;
    public boolean active = false;

    public static void disposeAll() {
        if (screenAnims != null) {
            for (int i = 0; i < screenAnims.size(); i++) {
                if (screenAnims.get(i) != null) {
                    ((ScreenAnim) screenAnims.get(i)).dispose();
                }
            }
            screenAnims.clear();
        }
        screenAnims = null;
    }

}
