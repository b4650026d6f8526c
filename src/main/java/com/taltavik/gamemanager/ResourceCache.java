/*
 * Keeps TextureAtlas and Bitmap renderer objects in static lists while isEnabled is true, so they
 * can be released together later. The lists are created lazily on the first add. disposeCaches
 * releases the items in the pixmap list, then the atlas list, then the renderer list, and empties
 * each list but keeps it. reset drops the lists and turns caching off without releasing anything.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import platform.Bitmap;
import app.util.ObjectList;

/**
 * Used to store native resources explicitly and release them together.
 * Not thread-safe.
 */
public class ResourceCache {

    public static boolean isEnabled;

    public static ObjectList rendererCache;
    public static ObjectList pixmapCache;
    public static ObjectList atlasCache;

    //static methods

    public static void cacheAtlas(com.badlogic.gdx.graphics.g2d.TextureAtlas textureAtlas){
        // While caching is off, the atlas is not tracked, so disposeCaches will never release it.
        if (!isEnabled) return;

        if (atlasCache == null) atlasCache = new ObjectList();
        atlasCache.addItem(textureAtlas);
    }

    public static void cacheRenderer(Bitmap renderer) {
        if (!isEnabled) return;

        if (rendererCache == null)
            rendererCache = new ObjectList();

        rendererCache.addItem(renderer);
    }

    public static void disposeCaches() {
        // Each item is released inside its own try, so one failure is logged and the loop goes on
        // to the remaining items.
        if(pixmapCache != null ) {
            int length = pixmapCache.size();
            for (int i=0;i<length;i++) {
                try {
                    ((Pixmap)pixmapCache.getItem(i)).a();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            pixmapCache.clearItems();

        }
        if(atlasCache != null ) {
            int length = atlasCache.size();
            for (int i=0;i<length;i++) {
                try {
                    ((TextureAtlas) atlasCache.getItem(i)).a();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            atlasCache.clearItems();
        }
        if (rendererCache != null) {
            int rendererCount = rendererCache.size();
            //dispose all the renderers
            for (int i = 0; i < rendererCount; i++) {
                try{
                    Bitmap renderer = (Bitmap)rendererCache.getItem(i);
                    renderer.dispose();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            rendererCache.clearItems();

        }
    }


    /**
     * Calling reset before disposeCaches drops the only references held here without releasing
     * them.
     */
    public static void reset() {
        isEnabled = false;
        rendererCache = null;
        pixmapCache = null;
        atlasCache = null;
    }
}
