/*
 * Collects diagnostic text from static putCounter and putValue calls anywhere in the program and
 * draws it in render. render also draws an fps readout, a stack of fading event messages and a
 * timed full-screen colour flash. The two maps are emptied as they are drawn, so a caller must put
 * an entry again every frame to keep it on screen. All of this state is static and shared; only
 * the fps timing and the two indicator images belong to the instance.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.taltavik.gamemanager.Color2;

import java.io.IOException;

import app.util.AssetUtils;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PlatformService;

public class DebugStats extends ToggleComponent {

    public static boolean showCounters;
    public static boolean showValues;
    public static boolean showFps;
    public static String buildInfo;
    public static int inScreenCount, skeletonUpdates;
    public static DebugStats instance;
    /**
     * The showValues flag draws this map, while showCounters draws values; both maps are emptied
     * only when their block is drawn.
     */
    public static ObjectMap counters = new ObjectMap();
    public static ObjectMap values = new ObjectMap();
    public static boolean flashing;
    public static int sleepMs;
    public static long flashStart;
    public static Color2 flashColor;
    /**
     * Holds FadingMessage items from addGameEvent; render removes each one once its draw returns
     * true.
     */
    public static ObjectList events = new ObjectList();
    public long fpsWindowStart = 0;
    /**
     * frameTimeAcc adds up the instantaneous frame rate of each frame in the current window, and
     * fps is their mean.
     */
    public int frameCount, frameTimeAcc, fps;
    public long lastFrameTime;
    public Bitmap2 fpsBadImage, fpsGoodImage;

    {
        fpsWindowStart = 0;
        fpsBadImage = new Bitmap2("/donotdelete/sad.png");
        fpsGoodImage = new Bitmap2("/donotdelete/happy.png");
    }

    /**
     * buildInfo is static and is re-read on every construction. If either exception occurs, the
     * trace is printed and buildInfo keeps its earlier value; while it is null, render skips the
     * "SVN Rev" entry.
     */
    public DebugStats() {
        try {
            buildInfo = AssetUtils.readText("/buildInfo.txt");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void putCounter(Object key, Object value) {
        counters.put(key, value);
    }

    public static void putValue(Object key, Object value) {
        values.put(key, value);
    }

    /**
     * A later call replaces any flash still running. render fills the 800x480 screen with the
     * colour until ms milliseconds have passed since this call.
     */
    public static void flash(int red, int green, int blue, int alpha, int ms) {
        flashing = true;
        sleepMs = ms;
        flashStart = PlatformService.currentTimeMillis();
        flashColor = new Color2(red, green, blue, alpha);
    }

    public static DebugStats getInstance() {
        if (instance == null) {
            instance = new DebugStats();
        }
        return instance;
    }

    public static void addGameEvent(String text, int color) {
        // If the font height were 20, each event would take 14 px. With 30 events queued the total
        // is 420, so one more is accepted; with 31 it is 434, which exceeds 432, so the new one is
        // dropped.
        if (!DebugManager.topLevelDebug || events.size() * 0.7f * Bitmap2.getFontHeight() > 432.0f) {
            return;
        }
        events.addItem(new FadingMessage(text, color));
    }

    @Override
    public void onPointerDown(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onTouchDragged(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(String name) {

    }

    @Override
    public void onEnable(String name) {

    }

    @Override
    public void onDisable(String name) {

    }

    @Override
    public void onInput(int screenX, int screenY) {

    }

    @Override
    public void update() {

    }

    public void drawFps(PolygonSpriteBatch batch) {

        long delta = System.currentTimeMillis();
        // delta holds a timestamp, not a difference. A 16 ms gap adds 62, since 62.5 is truncated
        // by the int cast.
        frameTimeAcc += (int) (1000.0f / (delta - lastFrameTime));
        frameCount++;
        lastFrameTime = delta;
        // fpsWindowStart starts at 0, so the first call closes a window at once. After that, sixty
        // 16 ms frames sum to 3720, giving fps = 3720 / 60 = 62.
        if (delta - fpsWindowStart > 1000) {
            fps = frameTimeAcc / frameCount;
            frameTimeAcc = 0;
            frameCount = 0;
            fpsWindowStart = delta;
        }
        Bitmap2.drawTextAtPixel(batch, "fps: " + fps, 0, 0, 255, 0, 0, 255);
        // A reading below 55 shows the sad image at x 90 instead of the happy one.
        if (fps < 55) {
            Bitmap2.draw(batch, fpsBadImage, 90, 0);
        } else {
            Bitmap2.draw(batch, fpsGoodImage, 90, 0);
        }
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // These three are put again every frame because the drawing below removes them after one
        // showing.
        if (buildInfo != null) {
            putCounter("SVN Rev", buildInfo);
        }
        putValue("Gameobject inScreen", inScreenCount);
        putValue("Skeleton  updates", skeletonUpdates);
        if (showFps) {
            drawFps(batch);
        }
        float maxX = 0;
        if (showCounters) {
            // Each line sits one font height plus one pixel below the last. maxX ends as the y of
            // the last line, so the block below starts under it.
            Object[] keys = values.getKeys();
            for (int i = 0; i < keys.length; i++) {
                String line = keys[i] + ": " + values.getValue(keys[i]);
                Bitmap2.drawTextColoredScaled(batch, line, 0, (Bitmap2.getFontHeight() + 1) * (i + 1), 255, 0, 0, 255, 0.8f);
                maxX = (Bitmap2.getFontHeight() + 1) * (i + 1);
                // Keys and values here must be Strings for these casts; a pixel_fill value above
                // 100 shows the sad image at x 230.
                if (((String) keys[i]).startsWith("pixel_fill")) {
                    if (Float.parseFloat((String) values.getValue(keys[i])) > 100) {
                        Bitmap2.draw(batch, fpsBadImage, 230, (Bitmap2.getFontHeight() + 1) * (i + 1));
                    } else {
                        Bitmap2.draw(batch, fpsGoodImage, 230, (Bitmap2.getFontHeight() + 1) * (i + 1));
                    }

                }
                // The key array is taken before the loop, so removing entries does not disturb the
                // iteration.
                values.remove(keys[i]);
            }

        }
        if (showValues) {
            Object[] keys = counters.getKeys();
            for (int i = 0; i < keys.length; i++) {
                String line = keys[i] + ": " + counters.getValue(keys[i]);
                Bitmap2.drawTextColoredScaled(batch, line, 0, maxX + (Bitmap2.getFontHeight() + 1) * (i + 1), 255, 0, 0, 255, 0.8f);
                counters.remove(keys[i]);
            }
        }
        // The index steps back after a removal so the next message, which shifts into slot i, is
        // not skipped; i also picks each message's row.
        for (int i = 0; i < events.size(); i++) {
            boolean died = ((FadingMessage) events.getItem(i)).draw(batch, i);
            if (died) {
                events.removeAt(i);
                i--;
            }
        }

        if (flashing) {
            if (PlatformService.currentTimeMillis() - flashStart < sleepMs) {
                Bitmap2.drawPixelRectInt(batch, 0, 0, 800, 480, flashColor.red, flashColor.green, flashColor.blue, flashColor.alpha);
            } else {
                flashing = false;
            }
        }
    }

    @Override
    public void render3d(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch, float delta) {

    }

    @Override
    public void onShow3() {

    }

    @Override
    public void onHide3() {

    }
}
