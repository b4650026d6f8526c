/*
 * Holds the shared dialog and GUI art in static fields and reloads it. loadAll first posts a
 * release of the old textures, patches, font and banana image, then posts creation of the three
 * nine-patch textures with their patches and drawables. Both steps go through
 * Gdx.app.postRunnable, so they run later on the libGDX render thread in the order posted, which
 * puts the release ahead of the reload. Readers should expect these fields to be null until those
 * runnables have run.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import app.util.Bitmap2;

import java.io.IOException;

public class Assets2 {


    public static Texture boxTexture;
    public static Texture buttonTexture;
    public static Texture buttonGreenTexture;

    public static NinePatchDrawable boxDrawable;
    public static NinePatchDrawable buttonGreenDrawable;
    public static NinePatchDrawable buttonDrawable;

    public static NinePatch buttonPatch;
    public static NinePatch boxPatch;
    public static NinePatch buttonGreenPatch;

    public static SpriteFont dialogFont;

    public static Bitmap2 closeImage;
    public static Bitmap2 logoImage;
    public static Bitmap2 bananaImage;

    /**
     * Drops only the plain button and box patches and drawables; the textures, the green patch and
     * drawable, the font and the images keep their references.
     */
    public static void clearPatches(){

        buttonPatch = null;
        boxPatch = null;
        buttonDrawable = null;
        boxDrawable = null;
    }

    public static void disposeTextures(){
        // The release is posted so that it runs on the render thread after any runnables already
        // queued; the null checks let a second call, or a call before loadAll, pass over fields
        // that are already empty.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(boxTexture!=null)
                    boxTexture.a();
                boxTexture = null;

                if(buttonTexture!=null)
                    buttonTexture.a();
                buttonTexture = null;

                if(buttonGreenTexture!=null)
                    buttonGreenTexture.a();
                buttonGreenTexture = null;

                buttonPatch = null;
                boxPatch = null;
                buttonDrawable = null;
                boxDrawable = null;

                if(dialogFont!=null)
                    dialogFont.dispose();
                dialogFont = null;

                if(bananaImage!=null)
                    bananaImage.dispose();
                bananaImage = null;
            }
        });

    }

    public static void loadAll(){

        try {
            disposeTextures();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                boxTexture = new Texture("Images/dialogBox/boxpatch.9.png");
                // The four numbers are the left, right, top and bottom borders in pixels that
                // NinePatch keeps unstretched, so the top-left corner stays 182 by 90 px however
                // large the dialog is drawn.
                boxPatch = new NinePatch(boxTexture, 182, 203, 90, 105);

                buttonTexture = new Texture("Images/dialogBox/buttonpatch.9.png");
                buttonPatch = new NinePatch(buttonTexture, 23, 24, 20, 19);

                buttonGreenTexture = new Texture("Images/dialogBox/buttonpatchGreen.9.png");
                buttonGreenPatch = new NinePatch(buttonGreenTexture, 23, 24, 20, 19);

                buttonDrawable = new NinePatchDrawable(boxPatch);
                boxDrawable = new NinePatchDrawable(buttonPatch);
                buttonGreenDrawable = new NinePatchDrawable(buttonGreenPatch);

                bananaImage = new Bitmap2("Images\\GUI\\pause\\bananaPlus.png");
            }
        });

        // These images and the font are created at once on the calling thread, not in the posted
        // runnable. The font is stored in dialogFont by a runnable posted after disposeTextures'
        // one, so that release does not dispose the new font. disposeTextures does not release
        // closeImage or logoImage.
        closeImage = new Bitmap2("Images/dialogBox/close.png");
        logoImage = new Bitmap2("logo.png");

        try {
            // If SpriteFont throws, no assignment is posted, so once the release runnable has run,
            // dialogFont stays null.
            final SpriteFont font = new SpriteFont("Font/dialogueBoxFont/font", "VS");
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dialogFont = font;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
