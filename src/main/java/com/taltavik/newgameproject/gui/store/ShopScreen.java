/*
 * Serves as the base for store screens. It holds per-screen touch-scroll state (tracked pointer,
 * last position, accumulated drag and scroll offset) and helpers that stagger, drag and clamp a
 * row of GUIObjectAnimated tiles, plus a static popup skeleton shared by every screen. Subclasses
 * supply input, drawing and lifecycle handlers, while render and refresh forward to draw and
 * onResume.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.AnimationEventListener;

abstract public class ShopScreen implements AnimationEventListener {
    public String name;
    public int screenId;

    public int lastTouchPosition;

    public int dragDistance;
    /**
     * -999 is the sentinel for no tracked gesture, which touch and update handlers test for.
     */
    public int pointerId = -999;
    /**
     * Static fields, so one copy is shared by all screens. They are loaded once by
     * loadPopUpSkeleton while sharedAtlas is null.
     */
    public static TextureAtlas sharedAtlas;
    public static SkeletonData sharedSkeletonData;
    public float scrollOffset = 0;
    public final GameView gameView;
    public boolean disposed = false;

    public ShopScreen(int screenId, GameView gameView) {
        this.screenId = screenId;
        this.gameView = gameView;
    }

    /**
     * Disposes the shared atlas before dropping both references. clearSharedAssets, by contrast,
     * only drops them without disposing anything.
     */
    public static void disposeSharedAtlas() {
        if (sharedAtlas != null) sharedAtlas.dispose();
        sharedAtlas = null;
        sharedSkeletonData = null;
    }

    public static void clearSharedAssets() {
        sharedAtlas = null;
        sharedSkeletonData = null;
    }

    /**
     * Gives tile i a delayTimer of 50 × (i + 1), so ten tiles receive 50 through 500.
     */
    public static void spacePalettes(GUIObjectAnimated[] palettes) {
        int i, x = 50;
        for (i = 0; i < palettes.length; i++) {
            palettes[i].delayTimer = x;
            x += 50;
        }
    }

    public abstract void deallocate();

    public abstract void onLoad();

    public abstract void onHide();

    public abstract void onBackPressed();

    public abstract void draw(PolygonSpriteBatch batch);

    public abstract void onDrag(int x, int y, int pointer);

    public abstract void onTouchDown(int x, int y, int pointer);

    public abstract void onTouchUp(int x, int y, int pointer);

    public abstract void onResume();

    /**
     * Re-reads the item texts, e.g. after the IAP price cache is refreshed.
     */
    public void refresh() {
        onResume();
    }

    public abstract void update();

    public static void loadSharedAssets() {
        loadPopUpSkeleton();
    }

    public static void loadPopUpSkeleton() {
        if (sharedAtlas == null) {
            sharedAtlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(sharedAtlas);
            json.setScale(1.0f);
            sharedSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }

    public void dispose() {
        if (disposed) return;
        disposed = false;
    }

    /**
     * If the first tile's left edge plus the offset passes 30, the offset is computed with
     * Utility.lerp from 0 toward 30 − left. If instead the last tile's right edge plus the offset
     * falls short of 770, it is computed toward 770 − right. Otherwise the offset eases toward 0
     * with a factor of 0.01. Every tile is then translated by the resulting offset, so this runs
     * each frame as a spring.
     */
    public void clampScroll(GUIObjectAnimated[] palettes, float speed) {
        if (palettes == null) return;
        if (palettes[0].getLeft() + scrollOffset > 30) {
            scrollOffset = (int) Utility.lerp(0, -palettes[0].getLeft() + 30, speed);
        } else if (palettes[palettes.length - 1].getRight() + scrollOffset < 770) {
            scrollOffset = (int) Utility.lerp(0, 770 - palettes[palettes.length - 1].getRight(), speed);
        } else {
            scrollOffset = Utility.lerp(scrollOffset, 0, 0.01f);
        }

        for (GUIObjectAnimated paletteCurrent : palettes) {
            paletteCurrent.translate(scrollOffset, 0);

        }
    }

    public void render(PolygonSpriteBatch batch) {
        draw(batch);
    }

    public void dragPalettes(int x, int y, GUIObjectAnimated[] palettes) {
        // Blends the movement since the last position into scrollOffset with weight 0.5.
        // lastTouchPosition is updated before the early return, so the next delta is measured from
        // here even when this step skips translating.
        scrollOffset = Utility.lerp(scrollOffset, x - lastTouchPosition, 0.5f);
        lastTouchPosition = x;
        if (scrollOffset > 100) return;

        // Adds up the absolute step sizes, which onTouchUp compares against 10 to tell a scroll
        // from a tap.
        dragDistance += Math.abs(scrollOffset);
        for (GUIObjectAnimated paletteCurrent : palettes) {
            paletteCurrent.translate(scrollOffset, 0);
        }
    }

    public void preloadAssets() {
    }

    @Override
    public String toString() {
        return "Screen: " + screenId;
    }
}
