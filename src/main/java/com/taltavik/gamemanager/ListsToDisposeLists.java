/*
 * Static registry of graphics objects to be released together. While isTracking is true, newly
 * added atlases and bitmaps are collected in lists. disposeAll later disposes every pixmap, atlas
 * and bitmap held and empties the lists.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ListsToDisposeLists {
    public static ArrayList bitmaps;
    public static ArrayList atlases;
    public static boolean isTracking = false;
    public static ArrayList pixmaps;

    public static void addAtlas(TextureAtlas atlas) {
        // Calls made while tracking is off are ignored, and the list is created on first use.
        if (!isTracking)
            return;
        if (atlases == null)
            atlases = new ArrayList();
        atlases.add(atlas);
    }

    public static void addBitmap(Bitmap bitmap) {
        if (!isTracking)
            return;
        if (bitmaps == null)
            bitmaps = new ArrayList();
        bitmaps.add(bitmap);
    }

    public static void disposeAll() {
        if (ListsToDisposeLists.pixmaps != null) {
            for (int i = 0; i < ListsToDisposeLists.pixmaps.size(); i++) {
                // Each dispose is guarded on its own, so a failing item is printed and the rest
                // are still released.
                try {
                    ((Pixmap) ListsToDisposeLists.pixmaps.get(i)).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list is emptied but kept, so later additions reuse it.
            ListsToDisposeLists.pixmaps.clear();
        }
        if (atlases != null) {
            for (int i = 0; i < atlases.size(); i++) {
                try {
                    ((TextureAtlas) atlases.get(i)).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            atlases.clear();
        }
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                try {
                    ((Bitmap) bitmaps.get(i)).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bitmaps.clear();
        }
    }
}
