package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Model3D;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

/**
 * The Animation allow to play animations based on SpriteFrames.
 */
public abstract class Animation {

    /** The owner. */
    public Entity owner;

    /** The frames. */
    public SpriteFrame frames[][];
    public int loopsLeft;
    public int animationId;
    public int frameIndex;


    public SpineSkeleton spineSkeleton;
    public Model3D model3D;

    /**
     * Performs cleanup of the animation
     */
    public abstract void deallocate();

    /**
     * Will play the specified animation to the animation's owner.
     */
    public abstract void play(int animationId, boolean resetFirst, int loopCount);

    public abstract int getWidth();
    /**
     * Advances the animation by one step; called once per frame.
     */
    public abstract void update();

    public abstract int getHeight();

    /**
     * Zeroes all member values, clearing memory for garbage collection.
     */
    public void dispose() {
        if (disposeInProgress) {
            return;
        }
        disposeInProgress = true;

        if (owner != null) {
            owner._deallocateClass();
        }
        owner = null;

        frames = null;

        // The skeleton is disposed before its reference is dropped. model3D is only set to null
        // and is not disposed.
        if (spineSkeleton != null) {
            spineSkeleton.dispose();
        }
        spineSkeleton = null;

        model3D = null;

        disposeInProgress = false;
    }

    public boolean disposeInProgress = false;
    /**
     * Both are empty here, so calling them on a subclass that does not override them has no
     * effect.
     */
    public void setFrames(SpriteFrame[] frames, int length){}
    public void loadBitmaps(Bitmap[] bitmaps, int length) {}





}
