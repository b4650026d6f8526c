/*
 * Screen state that hosts the mock store. Construction creates the MockStoreManager, resets the
 * placement grid, pauses the game through the platform and registers for lifecycle callbacks,
 * timing and logging each step. Touch and key input goes to the manager unless the platform blocks
 * input. Each onPause3 call either updates the manager or, once back has been pressed, leaves the
 * screen. onDispose resumes the game, unregisters the listener and deallocates the manager.
 */
package app.mockstore;

import android.util.Log;
import android.view.KeyEvent;

import app.bitmap.CountdownTimer;
import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.events.ActivityListener;

import bootstrap.PlacementGrid;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.riextensions.ExtensionManager;

import java.util.Locale;

public class MockStoreView extends IapState implements ActivityListener {
    public final boolean ready = true;
    public MockStoreManager mockStore;
    /**
     * Set by back; the screen is actually left on the next onPause3 call.
     */
    public boolean finishRequested;
    public final boolean loaded;
    /**
     * One-second timer, reset on resume while the store is still loading.
     */
    public CountdownTimer timer = new CountdownTimer(1f);

    public MockStoreView(JsonValue jsonValue, boolean back) {
        super("ViewMockStoreView",15,null );
        // Timing starts after the super constructor returns, so the logged total leaves it out.
        long totalStartTimeNs = System.nanoTime();
        Log.d("ViewMockStoreLoad", "Constructor entered (GameView super constructor already completed)");
        long stepStartTimeNs = totalStartTimeNs;

        this.mockStore = new MockStoreManager(jsonValue, back);
        // Each logStep returns the current time, which becomes the start of the next step.
        stepStartTimeNs = logStep("new MockStoreManager", stepStartTimeNs, totalStartTimeNs);

        loaded = true;
        stepStartTimeNs = logStep("set useDefault", stepStartTimeNs, totalStartTimeNs);

        PlacementGrid.reset();
        stepStartTimeNs = logStep("ButtonScanner.clearAllButtons", stepStartTimeNs, totalStartTimeNs);

        GameManager.platform.pauseGame(true,true);
        stepStartTimeNs = logStep("pauseGame", stepStartTimeNs, totalStartTimeNs);

        ExtensionManager.lifecycleListeners.add(this);
        logStep("register lifecycle listener", stepStartTimeNs, totalStartTimeNs);

        Log.d("ViewMockStoreLoad", "Constructor completed in " + formatElapsed(totalStartTimeNs) + " ms (excluding GameView super constructor)");
    }

    /**
     * Logs the step's own duration and the time since the constructor began, both in milliseconds.
     */
    public static long logStep(String stepName, long previousTimeNs, long totalStartTimeNs) {
        long nowNs = System.nanoTime();
        Log.d("ViewMockStoreLoad", stepName + " took " + formatMillis(nowNs - previousTimeNs) + " ms; cumulative " + formatMillis(nowNs - totalStartTimeNs) + " ms");
        return nowNs;
    }

    public static String formatElapsed(long startTimeNs) {
        return formatMillis(System.nanoTime() - startTimeNs);
    }

    /**
     * Divides nanoseconds by one million and keeps three decimals; Locale.US keeps a dot as the
     * separator, e.g. 1_234_567 ns gives 1.235.
     */
    public static String formatMillis(long elapsedNs) {
        return String.format(Locale.US, "%.3f", elapsedNs / 1_000_000.0);
    }

    @Override
    public void onDispose() {
        GameManager.platform.resumeGame();
        ExtensionManager.lifecycleListeners.remove(this);
        mockStore.deallocate();
    }

    public boolean onPauseState() {
        return false;
    }

    @Override
    public boolean onKeyDown(final int code) {
        if (GameManager.platform.isInputBlocked()) {
            return false;
        }
        this.mockStore.onKeyDown(code);
        return false;
    }

    public boolean onResumeState() {
        if (mockStore.loading) {
            timer.reset();
        }
        return false;
    }

    @Override
    public void onBackKey(Object o) {

    }

    @Override
    public void onPause(Object o) {
        onPauseState();
    }

    @Override
    public void onResume(Object o) {
        onResumeState();
    }

    @Override
    public void onActivityResult(int i, int i1, Object o) {

    }

    @Override
    public void onExit(Object o) {

    }

    @Override
    public void onFocusChanged(boolean b, String s) {

    }

    @Override
    public void onPause3() {
        // Until back is requested, the manager is updated here. Afterwards the screen closes: it
        // exits the whole game when spot is GAME_EXIT, and otherwise disposes the screen and
        // resumes the game.
        if (!this.finishRequested) {
            mockStore.update();
        } else {
            if (MockStoreManager.spot != null && MockStoreManager.spot.equals("GAME_EXIT")) {
                GameManager.platform.exitGame();
            } else {
                GameManager.disposeScreen();
                GameManager.platform.resumeGame();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onKeyUp(final int code) {
        if (GameManager.platform.isInputBlocked()) {
            return false;
        }

        // Back is consumed here and never reaches the manager; other keys are forwarded and
        // reported as unhandled.
        if (code == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }

        this.mockStore.onKeyUp(code);
        return false;
    }

    @Override
    public boolean onBackPressed() {
        finishRequested = true;
        return false;
    }

    @Override
    public boolean isInputEnabled() {
        return !GameManager.platform.isInputBlocked();
    }


    @Override
    public void render(final PolygonSpriteBatch polygonSpriteBatch) {
        this.mockStore.render(polygonSpriteBatch);
    }

    @Override
    public boolean onTouchDown(final int pointer, final float x, final float y) {
        // Touches are reported as handled whenever input is not blocked.
        if (GameManager.platform.isInputBlocked()) {
            return false;
        }
        this.mockStore.onTouchDown(pointer, x, y);
        return true;
    }

    @Override
    public boolean onTouchUp(final int pointer, final float x, final float y) {
        if (GameManager.platform.isInputBlocked()) {
            return false;
        }
        this.mockStore.onTouchUp(pointer, x, y);
        return true;
    }
}
