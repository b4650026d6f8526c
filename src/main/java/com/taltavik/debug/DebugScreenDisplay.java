/*
 * Debug overlay drawn in renderOverlay. It can show an fps counter with a happy or sad icon, a
 * list of stat values and a list of display values that static callers fill between frames,
 * stacked toast messages, and a full-screen colour flash. Each value list is emptied as it is
 * drawn, so a value shows for one frame unless it is put again; values in a hidden list stay until
 * the list is shown. Toasts are removed once ToastMessage.render reports them done, and the flash
 * ends after its duration. Most state is static, while the fps counters and icons belong to the
 * instance from getInstance.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

import java.io.IOException;

public class DebugScreenDisplay extends DebugView {
    public static ColorRGBA flashColor;
    public static int toastDuration;

    public static DictionaryKeyValue displayValues = new DictionaryKeyValue();
    public static DictionaryKeyValue statValues = new DictionaryKeyValue();
    public static ArrayList toasts = new ArrayList();
    public static boolean flashActive;
    public static long flashStartTime;
    public static boolean showStatValues = false;
    public static boolean showDisplayValues = false;
    public static boolean showFps;

    public static DebugScreenDisplay instance;
    public static String buildInfo;

    public static void putDisplayValue(Object key, Object value) {
        displayValues.put(key, value);
    }

    public static void showValue(String key, float value) {
        putDisplayValue(key, value);
    }

    public static void putStat(Object key, Object value) {
        statValues.put(key, value);
    }

    /**
     * A new call restarts the flash and replaces its colour and duration; the duration is in the
     * same units as PlatformService.now and is stored in toastDuration.
     */
    public static void showFlash(int r, int g, int b, int a, int duration) {
        flashActive = true;
        toastDuration = duration;
        flashStartTime = PlatformService.now();
        flashColor = new ColorRGBA(r, g, b, a);
    }

    public static DebugScreenDisplay getInstance() {
        if (instance == null) instance = new DebugScreenDisplay();
        return instance;
    }

    public DebugScreenDisplay() {
        try {
            // Read on each construction; a missing or unreadable file is printed and leaves
            // buildInfo unchanged, and renderOverlay skips it while it is null.
            buildInfo = LoadResources.readText("/buildInfo.txt");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String string, int duration) {
        // Toasts are ignored unless Debug.topLevelEnabled is set.
        if (!Debug.topLevelEnabled) return;

        // Caps the stack height at 432 units of 0.7 font height per toast: with a font height of
        // 24, the 26th toast is accepted (25 × 16.8 = 420), and every later one is dropped while
        // 26 remain (26 × 16.8 = 436.8).
        if (toasts.size() * 0.7f * Bitmap.getFontHeight() > 432f) return;

        toasts.add(new ToastMessage(string, duration));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void onEvent(int type, int count) {

    }

    public int fps;
    public int frameSum;
    public int frameCount;
    public long lastFrameTime;
    public long fpsWindowStart = 0;
    public Bitmap sadIcon = new Bitmap("/donotdelete/sad.png");
    public Bitmap happyIcon = new Bitmap("/donotdelete/happy.png");

    public void renderFps(PolygonSpriteBatch spriteBatch) {
        long currentFrameTime = System.currentTimeMillis();
        // Adds this frame's instantaneous rate: a 16 ms gap adds 62 (1000 / 16 = 62.5, truncated).
        // The first frame measures from lastFrameTime 0, so it adds about 0.
        frameSum += ((int) (1000f / (currentFrameTime - lastFrameTime)));
        frameCount++;
        lastFrameTime = currentFrameTime;
        // Once more than a second has passed since the window began, fps becomes the mean of the
        // per-frame rates and the window restarts; between updates the last value stays on screen.
        if (currentFrameTime - fpsWindowStart > 1000) {
            fps = frameSum / frameCount;
            frameSum = 0;
            frameCount = 0;
            fpsWindowStart = currentFrameTime;
        }
        Bitmap.drawTextInt(spriteBatch, "fps: " + fps, 0, 0, 255, 0, 0, 255);
        // Below 55 fps the sad icon is drawn beside the counter, otherwise the happy one.
        if (fps < 55) {
            Bitmap.drawBitmap(spriteBatch, sadIcon, 90, 0);
        } else {
            Bitmap.drawBitmap(spriteBatch, happyIcon, 90, 0);
        }
    }


    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void update() {

    }

    public static int gameObjectsInScreen;
    public static int skeletonUpdates;


    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float worldScale) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {

        // The build info is put again every frame because drawing the display list removes its
        // entries.
        if (buildInfo != null) putDisplayValue("SVN Rev", buildInfo);

        putStat("Gameobject inScreen", gameObjectsInScreen);
        putStat("Skeleton  updates", skeletonUpdates);

        if (showFps) {
            renderFps(spriteBatch);
        }


        // Both lists share textCursor, so display values stack below any stat lines, each line one
        // font height plus one unit below the previous.
        int textCursor = 0;

        if (showStatValues) {
            Object[] elements = statValues.keysArray();

            for (int i = 0; i < elements.length; i++) {
                String line = elements[i] + ": " + statValues.get(elements[i]);
                Bitmap.drawTextColorScaled(spriteBatch, line, 0, (1 + Bitmap.getFontHeight()) * (++textCursor), 255, 0, 0, 255, 0.8f);

                // A stat whose key starts with pixel_fill must hold a String that parses as a
                // float; a value above 100 puts the sad icon beside its line.
                if (((String) elements[i]).startsWith("pixel_fill")) {
                    float fill = Float.parseFloat((String) statValues.get((elements[i])));

                    if (fill > 100) {
                        Bitmap.drawBitmap(spriteBatch, sadIcon, 230, (1 + Bitmap.getFontHeight()) * textCursor);
                    } else {
                        Bitmap.drawBitmap(spriteBatch, happyIcon, 230, (1 + Bitmap.getFontHeight()) * textCursor);
                    }
                }
                statValues.remove(elements[i]);
            }
        }


        if (showDisplayValues) {
            Object[] elements = displayValues.keysArray();

            for (int i = 0; i < elements.length; i++) {
                String line = elements[i] + ": " + displayValues.get(elements[i]);
                Bitmap.drawTextColorScaled(spriteBatch, line, 0, (1 + Bitmap.getFontHeight()) * (++textCursor), 255, 0, 0, 255, 0.8f);
                displayValues.remove(elements[i]);
            }
        }

        // Each toast gets its index to place itself; after a finished toast is removed, i steps
        // back so the toast that shifted into slot i is not skipped.
        for (int i = 0; i < toasts.size(); i++) {

            if (((ToastMessage) toasts.get(i)).render(spriteBatch, i)) {
                toasts.removeAt(i);
                i--;
            }
        }

        if (flashActive) {
            // The flash fills the 800x480 area while the elapsed time is below the duration: a
            // duration of 200 started at t=1000 draws through t=1199 and switches off on the first
            // frame at or after t=1200.
            if (PlatformService.now() - flashStartTime < toastDuration) {
                Bitmap.drawPixelInt(spriteBatch, 0, 0, 800, 480, flashColor.red, flashColor.green, flashColor.blue, flashColor.alpha);
            } else flashActive = false;
        }

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {

    }


    @Override
    public void deallocate() {

    }


}
