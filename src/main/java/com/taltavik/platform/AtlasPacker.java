/*
 * Loads a PNG through AssetsBundleManager into a Pixmap, packs it with a libGDX PixmapPacker, and
 * builds a new TextureAtlas or updates a given one. Pixmap loading and atlas generation run on the
 * main thread: from any other thread the work is posted with Gdx.app.postRunnable, and the caller
 * polls Bitmap.threadResults, keyed by its thread id, every 5 ms until the runnable stores true.
 * sourcePixmap, atlas and atlasCache are static, so every instance and thread shares them.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

public class AtlasPacker{
    public PixmapPacker packer;
    public static Pixmap sourcePixmap;
    public static TextureAtlas atlas;
    public static TextureAtlas atlasCache;

    public boolean loaded=false;

    /**
     * Pages are RGBA8888; padding and duplicateBorder pass straight to PixmapPacker.
     */
    public AtlasPacker(int pageWidth, int pageHeight, int padding, boolean duplicateBorder){
        packer = new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, padding,duplicateBorder);
    }

    /**
     * Disposes and nulls the shared static resources; a failure while disposing atlasCache is
     * printed rather than thrown.
     */
    public static void disposeStatic(){
        if (sourcePixmap != null) sourcePixmap.dispose();
        sourcePixmap = null;
        if (atlas != null) atlas.dispose();
        atlas = null;
        try {
            if (atlasCache != null) atlasCache.dispose();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        atlasCache = null;
    }

    /**
     * Runs inside the posted runnables, so the Pixmap is created on the main thread.
     */
    public static void loadPixmapOnMainThread(AtlasPacker caller, final String path,final float scale){
        caller.loadPixmap(path,scale);
    }

    /**
     * Returns what it stores, so a runnable can save the generateTextureAtlas output in the static
     * field in one call.
     */
    public static TextureAtlas setAtlasCache(final TextureAtlas atlas){
        atlasCache=atlas;
        return atlasCache;
    }

    public static PixmapPacker getPacker(final AtlasPacker caller){
        return caller.packer;
    }


    /**
     * Leaves packer null, so this instance cannot pack again afterwards; the static atlas field is
     * not touched here, only by disposeStatic.
     */
    public void dispose() {
        try {
            if(packer!=null) {
                try {
                    packer.dispose();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        packer=null;
        if(atlasCache!=null)
        {
            try {
                atlasCache.dispose();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        atlasCache=null;

    if(sourcePixmap!=null)
    {
        try {
            sourcePixmap.dispose();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    sourcePixmap=null;

    }


    public TextureAtlas createAtlas(final String path,final float scale){
        // Drops the shared references without disposing them, so an earlier atlas stays with
        // whoever holds it.
        atlas=null;
        sourcePixmap=null;
        atlasCache=null;

        final long threadId=Thread.currentThread().getId();

        if(Thread.currentThread().getId()!= GameGDX.mainThreadId) {
            // The key must exist before the wait loop runs, since unboxing the null of a missing
            // entry would throw.
            Bitmap.threadResults.put(threadId,false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadPixmapOnMainThread(AtlasPacker.this,path,scale);
                    Bitmap.threadResults.put(threadId,true);
                }
            });
            while (!(boolean) Bitmap.threadResults.get(threadId)) {
                PlatformService.sleepThread(5);
            }
            // Removing the key keeps the map from gaining an entry for every calling thread.
            Bitmap.threadResults.remove(threadId);
        }
        else{
            loadPixmap(path,scale);
        }

        // A skipped asset leaves sourcePixmap null, and the atlas is then built from whatever the
        // packer already holds. The region is named by path as passed, without the .png that
        // loadPixmap may add.
        if (sourcePixmap != null) packer.pack(path, sourcePixmap);

        if(Thread.currentThread().getId()!= GameGDX.mainThreadId) {
            Bitmap.threadResults.put(threadId,false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // generateTextureAtlas creates GL textures, so it has to run on the main
                    // thread.
                    setAtlasCache(getPacker(AtlasPacker.this).generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false));
                    Bitmap.threadResults.put(threadId,true);
                }
            });
            while (!(boolean) Bitmap.threadResults.get(threadId)) {
                PlatformService.sleepThread(5);
            }
            Bitmap.threadResults.remove(threadId);
        }
        else{
            atlasCache = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        }

        // The packer has copied the pixels into its page, so the source Pixmap can be freed here.
        if (sourcePixmap != null) {
            sourcePixmap.dispose();
            sourcePixmap = null;
        }

        return atlasCache;
    }

    /**
     * Appends .png when missing, e.g. "ui/button" loads "ui/button.png"; the change stays local to
     * this call. A skipped asset returns without touching sourcePixmap.
     */
    public final void loadPixmap(String path,float scale){
        if(!path.endsWith(".png")) path+=".png";
        if(AssetsBundleManager.shouldSkipAsset(path))return;
        sourcePixmap = new Pixmap(AssetsBundleManager.getFileHandle(path));
    }

    /**
     * Same load-and-pack steps as createAtlas, but the new region is added to the given atlas with
     * updateTextureAtlas, and that same atlas is returned.
     */
    public TextureAtlas packInto(String path, final TextureAtlas atlas,float scale){
        final long threadId=Thread.currentThread().getId();

        if(Thread.currentThread().getId()!= GameGDX.mainThreadId) {
            Bitmap.threadResults.put(threadId,false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadPixmapOnMainThread(AtlasPacker.this,path,scale);
                    Bitmap.threadResults.put(threadId,true);
                }
            });
            while (!(boolean) Bitmap.threadResults.get(threadId)) {
                PlatformService.sleepThread(5);
            }
            Bitmap.threadResults.remove(threadId);
        }
        else{
            loadPixmap(path,scale);
        }

        if (sourcePixmap != null) packer.pack(path, sourcePixmap);

        if(Thread.currentThread().getId()!= GameGDX.mainThreadId) {
            Bitmap.threadResults.put(threadId,false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getPacker(AtlasPacker.this).updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
                    Bitmap.threadResults.put(threadId,true);
                }
            });
            while (!(boolean) Bitmap.threadResults.get(threadId)) {
                PlatformService.sleepThread(5);
            }
            Bitmap.threadResults.remove(threadId);
        }
        else{
            packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        }

        if (sourcePixmap != null) {
            sourcePixmap.dispose();
        }
        sourcePixmap = null;

        return atlas;
    }
  
}
