/*
 * Base for an animation attached to an owning Entity, holding sprite-sheet frame tables, an
 * animated model and a renderer, while subclasses supply the per-frame update, playback and size.
 */
package com.taltavik.gamemanager;

import app.util.AnimatedModel;
import app.util.Bitmap2;
import app.util.SpineActor;
import app.util.SpriteSheetParser;

public abstract class Animation2 {
    public Entity owner;
    public int frameCount;
    public SpriteSheetParser[][] frames;
    public int width;
    public int height;
    public AnimatedModel state;
    public SpineActor renderer;
    public boolean disposed = false;

    /**
     * Deallocates the owner through _deallocateClass and disposes the model, then drops every
     * reference. The disposed flag only blocks re-entry while this runs and is cleared at the end,
     * so a later call runs again.
     */
    public void dispose() {
        if (disposed) return;
        disposed = true;

        if (owner != null)
            owner._deallocateClass();

        owner = null;
        frames = null;
        if (state != null)
            state.dispose();

        state = null;
        renderer = null;

        disposed = false;
    }

    public abstract void update4();

    public abstract void play(int id, boolean isLooping, int startIndex);

    /**
     * Does nothing by default; subclasses override this and setFrames to take their own textures
     * or frames.
     */
    public void setTextures(Bitmap2[] textures, int value) {

    }

    public void setFrames(SpriteSheetParser[] spriteSheet, int value) {

    }

    public abstract int getWidth();

    public abstract int getHeight();
}
