/*
 * Runs the libGDX application. Each frame does nothing until a subscription is active; startup is
 * then spread over the first frames. After that, each frame steps the GameManager at a fixed 16 ms
 * rate, draws world, 3D and GUI passes, and hands queued runnables and storage flushes to worker
 * threads. Touch input is unprojected through the UI viewport before it reaches the GameManager
 * and the gesture tracker, and libGDX key codes are translated to the game's codes. Platform
 * services such as ads, alerts, feedback and the store listing go to the PlatformUtilities passed
 * in, while the static instance, update flag and pending list are shared with other threads and
 * classes.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.DebugScreenRecorder;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.riextensions.analytics.AnalyticsManager;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameGDX extends ApplicationAdapter implements InputProcessor {
    /**
     * Id of the thread that ran initGame; renderFrame hands it to ExtensionGDX each frame.
     */
    public static long mainThreadId;
    /**
     * Filled by queueRunnable from any thread and drained by render, both synchronizing on the
     * list itself.
     */
    public static final java.util.ArrayList pendingRunnables = new java.util.ArrayList();
    /**
     * Two worker threads for analytics events, so two submitted events may run at the same time
     * and finish out of order.
     */
    public static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    /**
     * Incremented by startUpdateThread and used in the update thread's name; initGame sets it back
     * to 0.
     */
    public static int runCount = 0;
    /**
     * While true, updateGame skips gameManager.update, and the separate update thread loops on it
     * instead.
     */
    public static boolean updating = false;
    public PlatformUtilities platformUtilities;
    /**
     * The host under the names views use for it; all are platformUtilities.
     */
    public PlatformUtilities platform;
    public PlatformUtilities platformBridge;
    public PlatformUtilities platformService;
    public static GameGDX instance;
    public GameManager gameManager;
    public Matrix4 projectionMatrix;
    public Matrix4 guiMatrix;
    public PolygonSpriteBatch spriteBatch;
    public SkeletonRenderer skeletonRenderer;
    public ModelBatch modelBatch;
    /**
     * currentTimeMillis of the last frame that got past the 16 ms wait in render.
     */
    public long lastMillis;
    /**
     * Milliseconds of game time not yet simulated; render drains it in 16 ms steps.
     */
    public long frameAccumulator;
    /**
     * nanoTime at the previous render; deltaNanos is the gap between two renders.
     */
    public long lastNanoTime;
    /**
     * Taken before the update steps, so the measured cost covers simulation as well as drawing.
     */
    public long renderStartNanos;
    public long renderEndNanos;
    public final int controllerKeyA = 118;
    public final int controllerKeyB = 123;
    public final int controllerKeyC = 101;
    public final int controllerKeyD = 102;
    public final int controllerKeyE = 103;
    public final int controllerKeyF = 104;
    public final int controllerKeyG = 105;
    public final int controllerKeyH = 106;
    public final int controllerKeyI = 107;
    public final int controllerKeyJ = 108;
    public final int controllerKeyK = 109;
    public final int controllerKeyL = 110;
    public final int controllerKeyM = 111;
    public final int controllerKeyN = 112;
    public final int controllerKeyO = 113;
    public final int controllerKeyP = 114;
    public final int controllerKeyQ = 115;
    public final int controllerKeyR = 116;
    public final int controllerKeyS = 117;
    public final int controllerKeyT = 1;
    public final int controllerKeyU = 2;
    public final int controllerKeyV = 3;
    public final int controllerKeyW = 16;
    public MyGesture gesture;
    public Random random = new Random();
    /**
     * When true, touchUp and touchDragged return true at once without reaching the game.
     */
    public boolean inputLocked = false;
    public boolean keyboardEnabled = false;
    public int screenWidth;
    public int screenHeight;
    public boolean paused = false;
    public int[] renderPasses = {1, 3, 2}; // 1 - gameplay, 2 - GUI, 3 - 3D models
    public long deltaNanos = 1L;
    public int renderCount;
    /**
     * Mean over 60 frames of busy time divided by frame interval, set by updateFps.
     */
    public float averageFrameTime;
    public int frameSamples = 0;
    public float frameTimeSum;
    /**
     * Consumed by the next onDialogClosed call, which clears it.
     */
    public boolean dialogPending = false;
    /**
     * Actions indexed by dialog button code; onDialogClosed posts the chosen one and drops the
     * whole array.
     */
    public Runnable[] pendingActions = null;
    /**
     * Reused for each touch conversion; libGDX's unproject converts the vector in place and
     * returns it.
     */
    public Vector2 touchPoint = new Vector2();
    /**
     * A single thread, so batches of queued runnables run one after another in the order render
     * submits them.
     */
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Single-threaded so Storage.flushCache calls never overlap; replaced on each create.
     */
    public ExecutorService storageExecutor;
    /**
     * The thread started by startUpdateThread, or null.
     */
    public Thread gameThread;
    /**
     * Pixels drawn this frame, reset at the start of renderFrame and reported in screen-sized
     * units.
     */
    public static double pixelFillTotal;

    public GameGDX(PlatformUtilities platformUtilities) {
        // Becomes the static instance and clears Game.remoteConfigLoaded for this run.
        instance = this;
        Game.remoteConfigLoaded = false;
        this.platformUtilities = platformUtilities;
        this.platform = platformUtilities;
        this.platformBridge = platformUtilities;
        this.platformService = platformUtilities;
        // In place before the launcher starts the extensions (IAP.init), so the purchases billing
        // reports at start reach the game.
        IapListener.registerListener();
    }

    public static void doNothing() {
    }

    @Override
    public void create() {

        Storage.dirty = false;

        // shutdownNow interrupts a running flush and discards queued ones, so only the new
        // executor serves this run.
        if (storageExecutor != null) {

            storageExecutor.shutdownNow();
        }
        storageExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (inputLocked) {
            return true;
        }

        // Each release that gets past the lock first calls disposeAds.
        platformUtilities.disposeAds();
        this.touchPoint.set(screenX, screenY);
        // Coordinates pass through uiViewport.unproject and are truncated to int before the game and the
        // gesture tracker get them.
        this.touchPoint = GameManager.camera.uiViewport.unproject(this.touchPoint);
        screenX = (int) this.touchPoint.x;
        screenY = (int) this.touchPoint.y;
        gameManager.pointerReleased(pointer, screenX, screenY);
        if (this.gesture != null) {
            // The final position is sampled before release, so the gesture tracker sees where the
            // pointer lifted.
            this.gesture.addSample(pointer, screenX, screenY);
            this.gesture.release(pointer);
        }
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public boolean shouldShowRateApp() {

        String launchCountStr = Storage.getString("launchCount", "0");
        int count = Integer.parseInt(launchCountStr);

        try {
            int modulo;

            modulo = count % launchCountModulo;

            // True only when no rateApp answer is stored (the default "NA" comes back) and the
            // level code has reached Constants.MIN_LEVEL_FOR_RATE_APP.
            if (Storage.getString("rateApp", "NA").equals("NA") && LevelInfo.getLevelCode() >= Constants.MIN_LEVEL_FOR_RATE_APP) {
                return true;
            }

            return false;

        } catch (Exception ex) {
            // Any exception inside the check is printed and the answer is false.
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Design size 800 x 480; also passed to Gdx.graphics.setWindowedMode on F11 and used to scale the pixel fill stat.
     */
    public int getDesignWidth() {
        return 800;
    }

    public int getDesignHeight() {
        return 480;
    }

    @Override
    public void resize(int width, int height) {
        // Viewports are left alone until initGame creates the game manager; runStartupStep calls
        // resize again once they exist.
        if (gameManager != null) {
            GameManager.camera.worldViewport.update(width, height, true);
            GameManager.camera.uiViewport.update(width, height, true);
        }
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void pause() {
        paused = true;
        if (gameManager != null) {
            gameManager.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        if (gameManager != null) {
            gameManager.resume();
        }
    }

    public void refreshView() {
        if (GameManager.currentView != null) {
            GameManager.currentView.onHomePressed();
        }
    }

    @Override
    public void render() {
        // IapListener sets this flag when billing reports an owned subscription; until then even
        // startup waits.
        if (!Game.subscriptionActive) {
            return;
        }

        // initialization is spread over the first frames
        if (runStartupStep()) {
            return;
        }

        platformUtilities.redrawGameView();

        // Compared with currentTimeMillis differences, so this step is 16 milliseconds.
        long simulationNanos = 16L;

        deltaNanos = System.nanoTime() - lastNanoTime;
        lastNanoTime = System.nanoTime();

        // wait until at least one step has passed since the last frame
        long currentMillis = System.currentTimeMillis();
        long delta = currentMillis - lastMillis;
        // The loop spins without sleeping, which caps the rate near 62 frames a second and gives
        // each frame at least one update step.
        while (delta < simulationNanos) {
            currentMillis = System.currentTimeMillis();
            delta = currentMillis - lastMillis;
        }
        lastMillis = currentMillis;

        // long frames count as a single step
        if (delta > 5 * simulationNanos) {
            // A 200 ms stall, or the first frame when lastMillis is still 0, adds only 16 ms so
            // the game doesn't jump ahead; 80 ms or less is kept.
            delta = simulationNanos;
        }

        //fixed deltatime simulation
        frameAccumulator += delta;
        renderStartNanos = System.nanoTime();
        // Example: delta 35 gives two updates (35 to 19 to 3), and the leftover 3 ms is dropped by
        // the rule below.
        while (frameAccumulator >= simulationNanos) {
            updateGame();
            frameAccumulator -= simulationNanos;
            // Remainders of 4 ms or less are discarded rather than carried to the next frame.
            if (frameAccumulator <= 4) {
                frameAccumulator = 0;
            }
        }
        renderFrame();
        renderEndNanos = System.nanoTime();
        float renderElapsed = (float) (renderEndNanos - renderStartNanos);//nano

        // Fraction of the frame interval spent updating and drawing; 8 ms of work in a 16 ms
        // interval gives 0.5.
        double frameProgress = renderElapsed / deltaNanos;
        updateFps(frameProgress);

        // Queued runnables stay in the list while Game.soundRunnables is false.
        if (Game.soundRunnables) {
            if (pendingRunnables.size() > 0) {
                final java.util.ArrayList batch;
                synchronized (pendingRunnables) {
                    // Copying and clearing under the lock lets queueRunnable keep adding while the
                    // batch runs on singleExecutor.
                    batch = new java.util.ArrayList(pendingRunnables);
                    pendingRunnables.clear();
                }
                singleExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (batch.size() > 0) {
                            for (int i = 0; i < batch.size(); i++) {
                                ((Runnable) batch.get(i)).run();
                            }
                            batch.clear();
                        }
                    }
                });
            }
        }

        if (Storage.dirty) {
            storageExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    Storage.flushCache();
                }
            });
            // Cleared after the submit, so writes made afterwards mark it again and get their own
            // flush on a later frame.
            Storage.dirty = false;
        }
    }

    public final void updateFps(double average) {
        // Sums 60 samples, then stores their mean and starts over, so averageFrameTime changes
        // once every 60 frames.
        frameTimeSum += average;
        frameSamples++;
        if (frameSamples == 60) {
            averageFrameTime = frameTimeSum / 60.0f;
            frameTimeSum = 0.0f;
            frameSamples = 0;
        }
    }

    public void renderFrame() {
        // Per-frame counters are reset here and read by the stat display at the end.
        pixelFillTotal = 0;
        renderCount = 0;
        drawCount = 0;
        int count = renderPasses.length;
        ExtensionGDX.setMainThreadId(mainThreadId);
        // Passes run in renderPasses order; the default draws world, then 3D models, then GUI, so
        // the GUI lands on top.
        for (int i = 0; i < count; i++) {
            switch (renderPasses[i]) {
                case 1:
                    if (CamShakeSpine.shaking) {
                        GameManager.camera.update();
                    }
                    spriteBatch.begin();
                    spriteBatch.setProjectionMatrix(projectionMatrix);
                    gameManager.paint(spriteBatch, 0.0f);
                    spriteBatch.end();
                    if (DebugScreenDisplay.showStatValues) {
                        DebugScreenDisplay.putStat("rc", spriteBatch.renderCalls);
                    }
                    break;
                case 2:
                    spriteBatch.begin();
                    spriteBatch.setProjectionMatrix(guiMatrix);
                    gameManager.paintGUI(spriteBatch);
                    spriteBatch.end();
                    if (DebugScreenDisplay.showStatValues) {
                        DebugScreenDisplay.putStat("rc_gui", spriteBatch.renderCalls);
                    }
                    break;
                case 3:
                    // Skipped while modelBatch is null; the depth buffer is cleared first, so
                    // models are depth-tested only against each other.
                    if (modelBatch != null) {
                        modelBatch.begin(GameManager.camera.worldCamera);
                        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
                        gameManager.paint3D(modelBatch);
                        modelBatch.end();
                        if (DebugScreenDisplay.showStatValues) {
                            DebugScreenDisplay.putStat("rc_3D", renderCount);
                        }
                        break;
                    }
            }
        }
        if (DebugScreenDisplay.showStatValues) {
            // Example: 768000 pixels drawn over the 800 x 480 design size (384000) reads as 2.000
            // screens.
            DebugScreenDisplay.putStat("pixel_fill (screens)", String.format("%.3f", pixelFillTotal / (getDesignWidth() * getDesignHeight())));
            if (DebugScreenRecorder.isRecording()) {
                DebugScreenRecorder.getInstance().renderOnScreen(spriteBatch);
            }
            spriteBatch.begin();
            spriteBatch.setProjectionMatrix(guiMatrix);
            spriteBatch.end();
        }
    }

    public void updateGame() {
        // While the separate update thread runs it owns gameManager.update, so only swipe
        // detection happens here.
        if (!updating) {
            gameManager.update();
        }
        if (gesture != null) {
            gesture.detectSwipes();
        }
    }

    public void quitApp() {
        Gdx.app.exit();
    }

    public void sendFeedback() {
        platformUtilities.sendFeedback();
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (inputLocked) {
            return true;
        }
        this.touchPoint.set(screenX, screenY);
        this.touchPoint = GameManager.camera.uiViewport.unproject(this.touchPoint);
        screenX = (int) this.touchPoint.x;
        screenY = (int) this.touchPoint.y;
        gameManager.pointerDragged(pointer, screenX, screenY);
        if (this.gesture != null) {
            this.gesture.addSample(pointer, screenX, screenY);
        }
        return true;
    }

    // libGDX key codes are translated to the game's own key codes
    @Override
    public boolean keyDown(int keycode) {
        // A key already held returns false without reaching the game, so a repeated press sends
        // only one keyPressed.
        if (pressedKeys.contains(keycode)) {
            return false;
        }
        pressedKeys.add(keycode);
        // back and volume keys leave the active flag untouched
        if (keycode != 4 && keycode != 24 && keycode != 25) {
            GameManager.isActive = false;
        }
        // The raw libGDX code is also stored in GameManager.loadCounter.
        GameManager.loadCounter = keycode;

        // F11 toggles fullscreen
        if (keycode == 141 && Gdx.graphics.supportsDisplayModeChange()) {
            if (!Gdx.graphics.isFullscreen()) {

                Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode(Gdx.graphics.getMonitor()));

            } else {
                Gdx.graphics.setWindowedMode(getDesignWidth(), getDesignHeight());
            }
        }
        Debug.log("GameGdx KeyDown = " + keycode);
        // Arrows LEFT, RIGHT, UP and DOWN (21, 22, 19, 20) become 116, 117, 114 and 115, the
        // values of controllerKeyR, S, P and Q.
        if (keycode == 21) {
            gameManager.keyPressed(116);
        } else if (keycode == 22) {
            gameManager.keyPressed(117);
        } else if (keycode == 19) {
            gameManager.keyPressed(114);
        } else if (keycode == 20) {
            gameManager.keyPressed(115);
        } else if (keycode == 29) {
            gameManager.keyPressed(150);
        } else if (keycode == 47) {
            gameManager.keyPressed(168);
        } else if (keycode == 32) {
            gameManager.keyPressed(153);
        } else if (keycode == 51) {
            gameManager.keyPressed(172);
        } else if (keycode == 38) {
            gameManager.keyPressed(159);
        } else if (keycode == 39) {
            gameManager.keyPressed(160);
        } else if (keycode == 41) {
            gameManager.keyPressed(162);
        } else if (keycode == 42) {
            gameManager.keyPressed(163);
        } else if (keycode == 52) {
            gameManager.keyPressed(173);
        } else if (keycode == 44) {
            gameManager.keyPressed(165);
        } else if (keycode == 7) {
            // Digit 0 (7) becomes 113, and digits 1 to 9 (8 to 16) become 104 to 112.
            gameManager.keyPressed(113);
        } else if (keycode == 8) {
            gameManager.keyPressed(104);
        } else if (keycode == 9) {
            gameManager.keyPressed(105);
        } else if (keycode == 10) {
            gameManager.keyPressed(106);
        } else if (keycode == 11) {
            gameManager.keyPressed(107);
        } else if (keycode == 12) {
            gameManager.keyPressed(108);
        } else if (keycode == 13) {
            gameManager.keyPressed(109);
        } else if (keycode == 14) {
            gameManager.keyPressed(110);
        } else if (keycode == 15) {
            gameManager.keyPressed(111);
        } else if (keycode == 16) {
            gameManager.keyPressed(112);
        } else if (keycode == 35) {
            gameManager.keyPressed(156);
        } else if (keycode == 31) {
            gameManager.keyPressed(152);
        } else if (keycode == 40) {
            gameManager.keyPressed(161);
        } else if (keycode == 30) {
            gameManager.keyPressed(151);
        } else if (keycode == 36) {
            gameManager.keyPressed(157);
        } else if (keycode == 48) {
            gameManager.keyPressed(169);
        } else if (keycode == 53) {
            gameManager.keyPressed(174);
        } else if (keycode == 49) {
            gameManager.keyPressed(170);
        } else if (keycode == 37) {
            gameManager.keyPressed(158);
        } else if (keycode == 46) {
            gameManager.keyPressed(167);
        } else if (keycode == 33) {
            gameManager.keyPressed(154);
        } else if (keycode == 66 || keycode == 23) {
            gameManager.keyPressed(118);
        } else if (keycode == 67 || keycode == 4) {
            gameManager.keyPressed(4);
        } else if (keycode == 111) {
            gameManager.keyPressed(179);
        }

        // Returns true for every newly pressed key, mapped or not, so libGDX treats it as handled.
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Only a key this object saw go down produces a release, and the same code table as
        // keyDown is used.
        if (!pressedKeys.contains(keycode)) {
            return false;
        }
        pressedKeys.remove(keycode);
        Debug.log("GameGDX keyUp " + keycode);
        if (keycode == 21) {
            gameManager.keyReleased(116);
        } else if (keycode == 22) {
            gameManager.keyReleased(117);
        } else if (keycode == 19) {
            gameManager.keyReleased(114);
        } else if (keycode == 20) {
            gameManager.keyReleased(115);
        } else if (keycode == 29) {
            gameManager.keyReleased(150);
        } else if (keycode == 52) {
            gameManager.keyReleased(173);
        } else if (keycode == 47) {
            gameManager.keyReleased(168);
        } else if (keycode == 32) {
            gameManager.keyReleased(153);
        } else if (keycode == 51) {
            gameManager.keyReleased(172);
        } else if (keycode == 38) {
            gameManager.keyReleased(159);
        } else if (keycode == 39) {
            gameManager.keyReleased(160);
        } else if (keycode == 41) {
            gameManager.keyReleased(162);
        } else if (keycode == 42) {
            gameManager.keyReleased(163);
        } else if (keycode == 44) {
            gameManager.keyReleased(165);
        } else if (keycode == 7) {
            gameManager.keyReleased(113);
        } else if (keycode == 8) {
            gameManager.keyReleased(104);
        } else if (keycode == 9) {
            gameManager.keyReleased(105);
        } else if (keycode == 10) {
            gameManager.keyReleased(106);
        } else if (keycode == 11) {
            gameManager.keyReleased(107);
        } else if (keycode == 12) {
            gameManager.keyReleased(108);
        } else if (keycode == 13) {
            gameManager.keyReleased(109);
        } else if (keycode == 14) {
            gameManager.keyReleased(110);
        } else if (keycode == 15) {
            gameManager.keyReleased(111);
        } else if (keycode == 16) {
            gameManager.keyReleased(112);
        } else if (keycode == 35) {
            gameManager.keyReleased(156);
        } else if (keycode == 31) {
            gameManager.keyReleased(152);
        } else if (keycode == 40) {
            gameManager.keyReleased(161);
        } else if (keycode == 30) {
            gameManager.keyReleased(151);
        } else if (keycode == 36) {
            gameManager.keyReleased(157);
        } else if (keycode == 48) {
            gameManager.keyReleased(169);
        } else if (keycode == 53) {
            gameManager.keyReleased(174);
        } else if (keycode == 49) {
            gameManager.keyReleased(170);
        } else if (keycode == 37) {
            gameManager.keyReleased(158);
        } else if (keycode == 46) {
            gameManager.keyReleased(167);
        } else if (keycode == 33) {
            gameManager.keyReleased(154);
        } else if (keycode == 66 || keycode == 23) {
            gameManager.keyReleased(118);
        } else if (keycode == 67 || keycode == 4) {
            gameManager.keyReleased(4);
        } else if (keycode == 111) {
            gameManager.keyReleased(179);
        }
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    public void showPlatformScreen() {
        platformUtilities.openMoreGames();
    }

    public static void logAnalyticsEvent(final String name, final com.taltavik.riextensions.utilities.DictionaryKeyValue params, final boolean fabric) {
        // Returns at once; the event is logged on backgroundExecutor.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.logEvent(name, params, fabric);
            }
        });
    }

    // queued runnables are executed off the render thread during the next frame
    public static void queueRunnable(Runnable runnable) {
        synchronized (pendingRunnables) {
            pendingRunnables.add(runnable);
        }
    }

    public void startUpdateThread() {
        runCount++;
        updating = true;
        // A call while gameThread is set only bumps runCount and sets updating; no second thread
        // starts.
        if (gameThread != null) {
            return;
        }
        gameThread = new Thread(runCount + "_" + System.currentTimeMillis()) {
            @Override
            public void run() {
                // Loops without pause until updating is cleared, calling update as fast as it can.
                while (GameGDX.updating) {
                    gameManager.update();
                }
            }
        };
        gameThread.start();
    }

    public void clearUpdateThread() {
        // Only forgets the reference; the thread keeps looping until updating becomes false.
        if (gameThread != null) {
            gameThread = null;
        }
    }

    public void onStringReceived(String value) {
        gameManager.onStringReceived(value);
    }

    public void dispatchMessage(String value) {
        onStringReceived(value);
    }

    public void setAlarm(long delay) {
        platformUtilities.setAlarm(delay);
    }

    public void openStoreListing() {
        platformUtilities.openStoreListing();
    }

    public void onDialogClosed(int buttonCode) {
        // A pending dialog takes precedence: button 0 calls openStoreListing, and no action or
        // permission result follows.
        if (dialogPending) {
            dialogPending = false;
            if (buttonCode == 0) {
                openStoreListing();
            }
            return;
        }
        if (pendingActions != null) {
            // A buttonCode past the array or with a null entry runs nothing, but the array is
            // still dropped.
            if (pendingActions.length > buttonCode && pendingActions[buttonCode] != null) {
                // Posted so the action runs on the render thread at the next frame.
                Gdx.app.postRunnable(pendingActions[buttonCode]);
            }
            pendingActions = null;
        }
        // Reached for every close not consumed by dialogPending, whether or not an action ran.
        gameManager.onPermissionResult(currentLevel, buttonCode);
    }

    /**
     * Startup phase read by runStartupStep; 6 means done.
     */
    public int initStep = 0;
    /**
     * Passed as the first argument of onPermissionResult.
     */
    public int currentLevel;

    // steps 2 and 4 wait until the step counter is advanced elsewhere
    public final boolean runStartupStep() {
        if (initStep < 6) {
            if (initStep == 0) {
                // Each call advances the phase and returns true, so render does nothing else until
                // phase 6.
                initStep++;
                return true;
            } else if (initStep == 1) {
                initStep++;
                platformUtilities.startGameWhenExtensionsReady();
                return true;
            } else if (initStep == 2 || initStep == 4) {
                return true;
            } else if (initStep == 3) {
                // Phase 4 lasts only while initGame runs; initStep reaches 5 within the same call.
                initStep++;
                initGame();
                initStep++;

                return true;
            } else if (initStep == 5) {
                initStep++;
                // Uses Gdx.app.getGraphics()'s size, since resize skipped the viewports before the game
                // manager existed.
                resize(Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());
                return true;
            }
        }
        return false;
    }

    public int launchCountModulo = 3;

    public final void initGame() {

        // initGame is reached from render, so this records the render thread.
        mainThreadId = Thread.currentThread().getId();

        runCount = 0;
        // run all static initializations
        StaticInitializer.initializeAll();

        // Input reaches this object only from here on, so no touch or key handler runs before
        // gameManager exists.
        Gdx.input.setInputProcessor(this);

        spriteBatch = new PolygonSpriteBatch();
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(false);

        gameManager = new GameManager();
        // projectionMatrix is the world camera's combined matrix itself, so each camera update
        // reaches the world pass without reassigning.
        projectionMatrix = GameManager.camera.worldCamera.combined;
        guiMatrix = GameManager.camera.uiCamera.combined;

        gameManager.startGame();

    }

    @Override
    public boolean touchDown(int touchX, int touchY, int pointer, int button) {
        // Any touch marks the game active, while most key presses clear the flag.
        GameManager.isActive = true;
        this.touchPoint.set(touchX, touchY);
        this.touchPoint = GameManager.camera.uiViewport.unproject(this.touchPoint);
        touchX = (int) this.touchPoint.x;
        touchY = (int) this.touchPoint.y;
        gameManager.pointerPressed(pointer, touchX, touchY);
        if (this.gesture != null) {
            // The pointer's fired state is reset before the first sample of the new touch.
            this.gesture.clearFired(pointer);
            this.gesture.addSample(pointer, touchX, touchY);
        }
        return true;
    }

    public void showTextInput(String msg) {
        platformUtilities.showTextInput(msg);
    }

    /**
     * Keys currently held, in libGDX codes; keyDown and keyUp use it to pair presses with
     * releases.
     */
    public ArrayList pressedKeys = new ArrayList<>();
    /**
     * Reset at the start of each renderFrame.
     */
    public static int drawCount;

    /**
     * Shows a platform alert with the title, message and button labels set on its fields; game
     * must be set before run.
     */
    static class AlertRunnable implements Runnable {

        public GameGDX game;
        public String title;
        public String message;
        public String[] buttons;

        @Override
        public void run() {
            game.platformUtilities.showAlert(title, message, buttons);
        }
    }
}
