package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Manages temporary color tint effects (like a flash when hit).
 * The object returns to its normal color once the flash has elapsed.
 */
public class ColorTinter {

    public static final Color hitColor = new Color(1f, 0.271f, 0f, 1f);
    public static final Color normalColor = new Color(1f, 1f, 1f, 1f);

    public long hitTime;
    public boolean keepAlive=false;
    public Color currentColor;

    public ColorTinter() {
        currentColor = new Color();
        setColor(normalColor);
    }

    public void deallocate() {
        // A tinter with keepAlive set ignores deallocate entirely and keeps its color.
        if(keepAlive)return;
        currentColor = null;
        keepAlive = false;
    }

    // Called when hit
    public void flashHit() {
        setColor(hitColor);
        hitTime = PlatformService.now();
    }

    // Apply to any drawable
    public void applyTo(SpineSkeleton object) {
        object.skeleton.setColor(currentColor);
    }

    public final void setColor(Color c) {
        // The components are copied, so the shared static colors are never modified through
        // currentColor.
        currentColor.set(c.r, c.g, c.b, c.a);
    }

    public void updateTint() {
        long elapsed = (PlatformService.now() - hitTime);
        // The hit color holds until more than 100 units of PlatformService.now() have passed since
        // flashHit.
        if (elapsed > 100) {

            setColor(normalColor);
        }
    }
}
