/*
 * Turns quick taps into debug toggles by adding up the x coordinate of each touch and acting when
 * the total hits one of four fixed sums. The total restarts after a gap longer than timeout
 * between touches, and also after each sum that matches. Every other callback is left empty.
 * getInstance lazily creates the one shared instance.
 */
package app.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import app.util.GameApp;
import app.util.PlatformService;

public class CheatCodeHandler extends ToggleComponent {

    public static CheatCodeHandler instance;
    /**
     * Longest gap, in milliseconds as read from PlatformService.currentTimeMillis, allowed between
     * touches before the running total restarts; the constructor fixes it at 1000.
     */
    public final int timeout;
    public long lastKeyTime;
    /**
     * Despite the name, this is a running sum of touch x coordinates, not a count of keys.
     */
    public int keyCount;

    public CheatCodeHandler() {
        timeout = 1000;
    }

    /**
     * On first creation only, this also calls PlatformService.createTouchTracker, but only when
     * GameApp.instance.uiListener is null at that moment; later calls just return the cached
     * instance.
     */
    public static CheatCodeHandler getInstance() {
        if (instance == null) {
            instance = new CheatCodeHandler();
            if (GameApp.instance.uiListener == null) {
                PlatformService.createTouchTracker();
            }
        }
        return instance;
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
        long time = PlatformService.currentTimeMillis();
        // The test is strictly greater than, so touches at 0 ms and 1000 ms keep the total, while
        // touches at 0 ms and 1001 ms reset it.
        if (time - lastKeyTime > timeout) {
            keyCount = 0;
        }
        lastKeyTime = time;
        // Worked sum: taps at x = 100, 120 and 134 within a second total 354, which flips
        // DebugOverlay.throttled. A total that passes a target without equalling it keeps growing
        // until a long enough gap resets it.
        keyCount += x;
        switch (keyCount) {
            case 354:
                DebugOverlay.getInstance().throttled = !DebugOverlay.getInstance().throttled;
                keyCount = 0;
                break;
            case 357:
                DebugOverlay.getInstance().stressEnabled = !DebugOverlay.getInstance().stressEnabled;
                keyCount = 0;
                break;
            case 360:
                ConsoleLog.getInstance().logging = !ConsoleLog.getInstance().logging;
                keyCount = 0;
                break;
            case 242:
                Gdx.d.m(true);
                DebugManager.logInfo("showing keyboard");
                keyCount = 0;
                break;
        }
    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {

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

    @Override
    public void onTouchDragged(int pointer, int screenX, int screenY) {

    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {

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
