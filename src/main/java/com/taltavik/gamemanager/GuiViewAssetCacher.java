/*
 * Holds shared dialog and button graphics as static fields: box and button nine-patch textures,
 * their drawables, a few bitmaps and the dialog font. load first calls dispose, which queues the
 * release of the old resources. It then queues texture creation on the libGDX application thread
 * with postRunnable. The close and logo bitmaps and the font are built at once on the calling
 * thread. Posted runnables run in the order they are queued, so the queued release runs before the
 * queued creation.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class GuiViewAssetCacher {
    public static Texture boxTexture;
    public static Texture buttonTexture;
    public static  Texture buttonGreenTexture;
    public static  NinePatchDrawable buttonDrawable;
    public static NinePatchDrawable buttonGreenDrawable;
    public static  NinePatchDrawable boxDrawable;
    public static GameFont dialogFont;
    public static Bitmap closeBitmap;
    public static Bitmap logoBitmap;
    public static Bitmap bananaBitmap;
    public static NinePatch buttonPatch;
    public static NinePatch boxPatch;
    public static NinePatch buttonGreenPatch;

    /**
     * Drops only the references to the box and button patches and drawables; no texture is
     * disposed here.
     */
    public static void clearPatches() {
        buttonPatch = null;
        boxPatch = null;
        boxDrawable = null;
        buttonDrawable = null;
    }

    public static void load() {
        try {
            // A failure while queueing the release is printed so that loading still goes ahead.
            dispose();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Textures need the GL context, so their creation is posted to the render thread instead
        // of running here.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                boxTexture = new Texture("Images/dialogBox/boxpatch.9.png");
                // The four numbers are the left, right, top and bottom border widths in pixels
                // that stay unscaled when the patch is stretched.
                boxPatch = new NinePatch(boxTexture, 182, 203, 90, 105);

                buttonTexture = new Texture("Images/dialogBox/buttonpatch.9.png");
                buttonPatch = new NinePatch(buttonTexture, 23, 24, 20, 19);

                buttonGreenTexture = new Texture("Images/dialogBox/buttonpatchGreen.9.png");
                buttonGreenPatch = new NinePatch(buttonGreenTexture, 23, 24, 20, 19);

                boxDrawable = new NinePatchDrawable(boxPatch);
                buttonDrawable = new NinePatchDrawable(buttonPatch);
                buttonGreenDrawable = new NinePatchDrawable(buttonGreenPatch);
                bananaBitmap = new Bitmap("Images\\GUI\\pause\\bananaPlus.png");
            }
        });

        closeBitmap = new Bitmap("Images/dialogBox/close.png");
        logoBitmap = new Bitmap("logo.png");

        try {
            // An unreadable font is printed and leaves dialogFont without a new value from this
            // call.
            dialogFont = new GameFont("Font/dialogueBoxFont/font", "VS");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void dispose() {
        // Runs later on the render thread, so the textures stay usable for the rest of the current
        // frame. Each field is null-checked, so disposing before any load, or twice, just skips
        // the empty fields.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(boxTexture!=null)
                    boxTexture.dispose();
                boxTexture = null;

                if(buttonTexture!=null)
                    buttonTexture.dispose();
                buttonTexture = null;

                if(buttonGreenTexture!=null)
                    buttonGreenTexture.dispose();
                buttonGreenTexture = null;

                buttonPatch = null;
                boxPatch = null;

                boxDrawable = null;
                buttonDrawable = null;

                if(dialogFont!=null)
                    dialogFont.dispose();
                dialogFont = null;

                if(bananaBitmap!=null)
                    bananaBitmap.dispose();
                bananaBitmap = null;
            }
        });
    }
}
