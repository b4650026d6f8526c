package com.taltavik.gamemanager;

import app.util.Bitmap2;

/**
 * Holds one Bitmap2. The instance exists from class load, but it stays null after
 * releaseInstance() and is not recreated here, so callers must check for null.
 */
public class ResourceHolder {

    /**
     * Singleton instance.
     */
    public static ResourceHolder instance = new ResourceHolder();

    /** The {@link Bitmap2} managed by this holder. */
    public Bitmap2 resource;

    public int frameSlot;

    public int frameCount;

    /** Guard flag used to prevent reentrant disposal. */
    public boolean disposing = false;

    /**
     * Releases the global {@code instance} and any resources it holds.
     */
    public static void releaseInstance() {
        ResourceHolder resourceHolder = instance;
        if (resourceHolder != null) {
            resourceHolder.dispose();
        }
        instance = null;
    }

    /**
     * Disposes the managed {@link Bitmap2} resource.
     */
    public void dispose() {
        if (disposing) {
            return;
        }
        // The flag is cleared again at the end, so the holder can be disposed again after a new
        // resource is assigned.
        disposing = true;

        Bitmap2 bitmap2 = resource;
        if (bitmap2 != null) {
            bitmap2.dispose();
        }
        resource = null;
        disposing = false;
    }

    public ResourceHolder() {
    }
}
