/*
 * Hosts the game in a libGDX application and acts as its input processor. Each render call first
 * steps a staged start-up through advanceInit. It then runs the game update in fixed 16 ms steps
 * on the render thread, unless a separate update thread is running, and draws the sprite, 3D and
 * GUI passes in renderOrder2 order. Queued tasks and asset flushes are handed to single-thread
 * executors. Touches reach GameManager and the optional uiListener in HUD viewport coordinates,
 * and keys reach GameManager as the game's own key codes.
 */
package app.util;

import app.analytics.Analytics;
import app.bitmap.FrameMonitor;
import app.collections.ObjectMap;
import app.debug.DebugManager;
import app.debug.DebugStats;
import app.debug.ScreenRecorder;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameResetter;
import com.taltavik.newgameproject.GameController;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameApp extends ApplicationAdapter implements InputProcessor {
    public GameManager gameManager;
    /**
     * Set in initGame to the id of the thread that runs it, and passed to
     * FrameMonitor.onFrameStart every frame.
     */
    public static long mainThreadId;
    /**
     * The executor used to execute tasks in a background thread.
     */
    public static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    /**
     * Optional. Every input and update path checks it for null before calling it.
     */
    public BitmapFont2 uiListener;

    public int screenWidth;
    public int screenHeight;

    /**
     * Timestamp of the last accepted frame. accumulatedTime holds the milliseconds not yet
     * consumed by 16 ms update steps.
     */
    public long lastTimeMillis;
    public long accumulatedTime;

    public long frameDeltaNanos = 1;
    public long lastFrameNanos;     //the time at which the previous render call began
    public long frameStartNanos;   //the time at which the updates of the current frame began
    public long renderEndNanos;    //the time at which rendering of the current frame ended

    /**
     * Running sum and 60-frame average of the values given to updateFpsAverage.
     */
    public float frameTimeAccum;
    public float averageFrameTime;
    public int frameCounter = 0;

    /**
     * Assigned in initGame to the cameras' combined matrices themselves, not copies, so later
     * camera updates carry through to every frame.
     */
    public Matrix4 worldMatrix;
    public Matrix4 screenMatrix;

    public static GameApp instance;
    public Thread gameThread;

    public ExecutorService loaderExecutor;

    public int renderCalls3D;

    public SkeletonRenderer skeletonRenderer;
    public PolygonSpriteBatch spriteBatch;
    public ModelBatch modelBatch;
    /**
     * Guarded by its own monitor. postToMainThread adds to it, and render empties it into a
     * snapshot.
     */
    public static final ArrayList mainThreadTasks = new ArrayList();
    public final int keyCode118 = 118;
    public final int keyCode123 = 123;
    public final int keyCode101 = 101;
    public final int keyCode102 = 102;
    public final int keyCode103 = 103;
    public final int keyCode104 = 104;
    public final int keyCode105 = 105;
    public final int keyCode106 = 106;
    public final int keyCode107 = 107;
    public final int keyCode108 = 108;
    public final int keyCode109 = 109;
    public final int keyCode110 = 110;
    public final int keyCode111 = 111;
    public final int keyCode112 = 112;
    public final int keyCode113 = 113;
    public final int keyCode114 = 114;
    public final int keyCode115 = 115;
    public final int keyCode116 = 116;
    public final int keyCode117 = 117;


    /**
     * Pass identifiers checked by renderFrame. renderOrder2 lists them in drawing order: sprites,
     * then 3D, then GUI.
     */
    public final int passSprites = 1;
    public final int passGui = 2;
    public final int pass3d = 3;
    public final int keyCode16 = 16;
    public Random random = new Random();
    public boolean inputBlocked = false;
    /**
     * Static and set by startRenderThread. While it is true, updateFrame skips its own update so
     * the game is not updated from two threads.
     */
    public static boolean running;
    public boolean loadingFlag = false;
    public boolean paused = false;
    public int[] renderOrder2 = new int[]{passSprites, pass3d, passGui};
    public boolean ready = false;
    public Runnable[] pendingRunnables = null;
    public Vector2 touchPoint = new Vector2();
    /**
     * Incremented on each startRenderThread call, reset in initGame, and used as the prefix of the
     * thread name.
     */
    public static int threadCount;
    public int initRetries = 3;
    public GameHost host;
    /**
     * Runs one task at a time in submission order, so batches of posted tasks never overlap each
     * other.
     */
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public static int frameDrawCount;
    /**
     * Raw libGDX key codes currently held. It filters out repeated keyDown events and keyUp events
     * for keys never recorded as down.
     */
    public ObjectList keyState = new ObjectList();
    /**
     * Start-up stage, moved from 0 toward 6 by advanceInit.
     */
    public int initStep;
    /**
     * Reset at the start of each renderFrame and reported relative to the virtual screen area.
     */
    public static double pixelFillSum;

    /**
     * The static instance always points at the most recently constructed GameApp.
     */
    public GameApp(GameHost host) {
        GameController.iapKeysLoaded = false;
        instance = this;
        this.host = host;
    }

    public static void noop() {
    }

    /**
     * Analytics calls run on the two-thread background pool, so the caller returns before the
     * event is logged.
     */
    public static void runAsync(final String eventID, final ObjectMap map, final boolean isPromotionalEvent) {
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Analytics.logAsync(eventID, map, isPromotionalEvent);
            }
        });

    }

    /**
     * Callable from any thread. Tasks run in a later render call, and only while
     * GameController.soundRunnables is set.
     */
    public static void postToMainThread(Runnable task) {
        synchronized (mainThreadTasks) {
            mainThreadTasks.add(task);
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // A blocked touch still reports true, so libGDX treats it as handled, but nothing is
        // forwarded.
        if (inputBlocked)
            return true;
        host.onInteraction();
        // Converts screen pixels to HUD viewport units, reusing touchPoint, and truncates them to
        // ints. For example 12.7 becomes 12.
        touchPoint = GameManager.resourceLoader.hudViewport.unproject(touchPoint.set(x, y));
        x = (int) touchPoint.x;
        y = (int) touchPoint.y;

        gameManager.pointerPressed(pointer, x, y);
        if (uiListener != null) {
            // On press the position is sent before onPress. touchUp sends onRelease before the
            // position.
            uiListener.onTouch(pointer, x, y);
            uiListener.onPress(pointer);
        }
        return true;
    }

    /**
     * threadCount and running change on every call, but a thread is created only when none is
     * referenced. The loop calls update back to back with no pause until running becomes false.
     */
    public void startRenderThread() {
        threadCount++;
        running = true;

        if (gameThread != null) return;

        gameThread = new Thread(threadCount + "_" + System.currentTimeMillis()) {
            @Override
            public void run() {
                while (running) {
                    gameManager.update();
                }
            }
        };
        gameThread.start();
    }

    /**
     * Only clears the reference. running is left as it is, and the started loop checks only
     * running.
     */
    public void stopRenderThread() {
        if (gameThread != null) {
            gameThread = null;
        }
    }

    public void onMessage(String message) {
        gameManager.onTextInput(message);
    }

    @Override
    public boolean keyUp(int keyCode) {
        // A release with no matching recorded press returns false and reaches neither the game nor
        // the log.
        if (!keyState.contains(keyCode)) return false;


        keyState.remove(keyCode);

        // The chain below converts libGDX codes to game codes. LEFT, RIGHT, UP and DOWN (21, 22,
        // 19, 20) become 116, 117, 114 and 115. The listed letters gain 121, so A (29) becomes
        // 150. NUM_0 (7) becomes 113, and NUM_1 to NUM_9 (8 to 16) become 104 to 112. ENTER or
        // DPAD_CENTER gives 118, DEL or BACK gives 4, and ESCAPE gives 179. Unlisted codes forward
        // nothing but still return true.
        DebugManager.logInfo("GameGDX keyUp " + keyCode);

        // map libGDX key codes to the game's key codes
        if (keyCode == 21) {
            gameManager.keyReleased(116);
        } else if (keyCode == 22) {
            gameManager.keyReleased(117);
        } else if (keyCode == 19) {
            gameManager.keyReleased(114);
        } else if (keyCode == 20) {
            gameManager.keyReleased(115);
        } else if (keyCode == 29) {
            gameManager.keyReleased(150);
        } else if (keyCode == 52) {
            gameManager.keyReleased(173);
        } else if (keyCode == 47) {
            gameManager.keyReleased(168);
        } else if (keyCode == 32) {
            gameManager.keyReleased(153);
        } else if (keyCode == 51) {
            gameManager.keyReleased(172);
        } else if (keyCode == 38) {
            gameManager.keyReleased(159);
        } else if (keyCode == 39) {
            gameManager.keyReleased(160);
        } else if (keyCode == 41) {
            gameManager.keyReleased(162);
        } else if (keyCode == 42) {
            gameManager.keyReleased(163);
        } else if (keyCode == 44) {
            gameManager.keyReleased(165);
        } else if (keyCode == 7) {
            gameManager.keyReleased(113);
        } else if (keyCode == 8) {
            gameManager.keyReleased(104);
        } else if (keyCode == 9) {
            gameManager.keyReleased(105);
        } else if (keyCode == 10) {
            gameManager.keyReleased(106);
        } else if (keyCode == 11) {
            gameManager.keyReleased(107);
        } else if (keyCode == 12) {
            gameManager.keyReleased(108);
        } else if (keyCode == 13) {
            gameManager.keyReleased(109);
        } else if (keyCode == 14) {
            gameManager.keyReleased(110);
        } else if (keyCode == 15) {
            gameManager.keyReleased(111);
        } else if (keyCode == 16) {
            gameManager.keyReleased(112);
        } else if (keyCode == 35) {
            gameManager.keyReleased(156);
        } else if (keyCode == 31) {
            gameManager.keyReleased(152);
        } else if (keyCode == 40) {
            gameManager.keyReleased(161);
        } else if (keyCode == 30) {
            gameManager.keyReleased(151);
        } else if (keyCode == 36) {
            gameManager.keyReleased(157);
        } else if (keyCode == 48) {
            gameManager.keyReleased(169);
        } else if (keyCode == 53) {
            gameManager.keyReleased(174);
        } else if (keyCode == 49) {
            gameManager.keyReleased(170);
        } else if (keyCode == 37) {
            gameManager.keyReleased(158);
        } else if (keyCode == 46) {
            gameManager.keyReleased(167);
        } else if (keyCode == 33) {
            gameManager.keyReleased(154);
        } else if (keyCode == 66 || keyCode == 23) {
            gameManager.keyReleased(118);
        } else if (keyCode == 67 || keyCode == 4 || keyCode == 4) {
            gameManager.keyReleased(4);
        } else if (keyCode == 111) {
            gameManager.keyReleased(179);
        }
        return true;
    }

    public void onHostReady() {
        host.onResourcesReady();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Keys pressed before the game exists are not recorded, so their later keyUp is dropped
        // too.
        if (gameManager == null) return false;

        // libGDX repeats keyDown while a key is held, so only the first one is acted on until
        // keyUp.
        if (keyState.contains(keyCode)) return false;

        keyState.add(keyCode);

        // back and volume keys keep the current input mode
        if (keyCode != 4 && keyCode != 24 && keyCode != 25)
            GameManager.enabled = false;
        // Stores the raw libGDX code, not the translated game code.
        GameManager.state = keyCode;

        // F11 toggles fullscreen
        if (keyCode == 141 && Gdx.graphics.supportsDisplayModeChange()) {
            if (!Gdx.graphics.isFullscreen()) {
                //Changes to fullscreen mode
                Graphics graphics = Gdx.graphics;
                graphics.setFullscreenMode(graphics.getDisplayMode(graphics.getMonitor()));
            } else { //Changes back to default window mode
                // Windowed mode returns at the virtual size of 800 by 480 pixels.
                Gdx.graphics.setWindowedMode(getVirtualWidth(), getVirtualHeight());
            }
        }

        // The chain below uses the same table as keyUp, so each press and its release reach the
        // game with the same code.
        DebugManager.logInfo("GameGdx KeyDown = " + keyCode);
        // map libGDX key codes to the game's key codes
        if (keyCode == 21) {
            gameManager.keyPressed(116);
        } else if (keyCode == 22) {
            gameManager.keyPressed(117);
        } else if (keyCode == 19) {
            gameManager.keyPressed(114);
        } else if (keyCode == 20) {
            gameManager.keyPressed(115);
        } else if (keyCode == 29) {
            gameManager.keyPressed(150);
        } else if (keyCode == 47) {
            gameManager.keyPressed(168);
        } else if (keyCode == 32) {
            gameManager.keyPressed(153);
        } else if (keyCode == 51) {
            gameManager.keyPressed(172);
        } else if (keyCode == 38) {
            gameManager.keyPressed(159);
        } else if (keyCode == 39) {
            gameManager.keyPressed(160);
        } else if (keyCode == 41) {
            gameManager.keyPressed(162);
        } else if (keyCode == 42) {
            gameManager.keyPressed(163);
        } else if (keyCode == 52) {
            gameManager.keyPressed(173);
        } else if (keyCode == 44) {
            gameManager.keyPressed(165);
        } else if (keyCode == 7) {
            gameManager.keyPressed(113);
        } else if (keyCode == 8) {
            gameManager.keyPressed(104);
        } else if (keyCode == 9) {
            gameManager.keyPressed(105);
        } else if (keyCode == 10) {
            gameManager.keyPressed(106);
        } else if (keyCode == 11) {
            gameManager.keyPressed(107);
        } else if (keyCode == 12) {
            gameManager.keyPressed(108);
        } else if (keyCode == 13) {
            gameManager.keyPressed(109);
        } else if (keyCode == 14) {
            gameManager.keyPressed(110);
        } else if (keyCode == 15) {
            gameManager.keyPressed(111);
        } else if (keyCode == 16) {
            gameManager.keyPressed(112);
        } else if (keyCode == 35) {
            gameManager.keyPressed(156);
        } else if (keyCode == 31) {
            gameManager.keyPressed(152);
        } else if (keyCode == 40) {
            gameManager.keyPressed(161);
        } else if (keyCode == 30) {
            gameManager.keyPressed(151);
        } else if (keyCode == 36) {
            gameManager.keyPressed(157);
        } else if (keyCode == 48) {
            gameManager.keyPressed(169);
        } else if (keyCode == 53) {
            gameManager.keyPressed(174);
        } else if (keyCode == 49) {
            gameManager.keyPressed(170);
        } else if (keyCode == 37) {
            gameManager.keyPressed(158);
        } else if (keyCode == 46) {
            gameManager.keyPressed(167);
        } else if (keyCode == 33) {
            gameManager.keyPressed(154);
        } else if (keyCode == 66 || keyCode == 23) {
            gameManager.keyPressed(118);
        } else if (keyCode == 67 || keyCode == 4 || keyCode == 4) {
            gameManager.keyPressed(4);
        } else if (keyCode == 111) {
            gameManager.keyPressed(179);
        }

        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public void resume() {
        // The game is resumed only once it exists. Before initGame finishes, only the flag
        // changes.
        paused = false;

        if (gameManager != null)
            gameManager.resume();
    }

    /**
     * Draws one frame in renderOrder2 order. Sprites use the world camera matrix and the GUI uses
     * the HUD matrix, each inside its own batch begin and end.
     */
    public void renderFrame() {
        pixelFillSum = 0;

        // Counters are reset each frame so the debug values describe this frame only.
        renderCalls3D = frameDrawCount = 0;

        int len = renderOrder2.length;

        // Errors from the frame monitor are swallowed so they cannot stop the frame from drawing.
        try {
            FrameMonitor.onFrameStart(mainThreadId);
        } catch (Throwable t) {
            // ignored
        }

        for (int i = 0; i < len; i++) {
            int type = renderOrder2[i];
            if (type == passSprites) {
                //render sprites
                if (Outline.enabled)
                    GameManager.resourceLoader.updateViews();

                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(worldMatrix);
                //render all sprites etc here
                gameManager.paint(spriteBatch, 0f);

                spriteBatch.end();
                // The batch resets renderCalls on begin, so this value counts only the sprite
                // pass.
                if (DebugStats.showCounters)
                    DebugStats.putValue("rc", spriteBatch.renderCalls);
            } else if (type == passGui) {
                //render gui etc

                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(screenMatrix);
                gameManager.paintGui(spriteBatch);
                spriteBatch.end();

                if (DebugStats.showCounters)
                    DebugStats.putValue("rc_gui", spriteBatch.renderCalls);

            } else if (type == pass3d) {
                //render 3d scene
                if (modelBatch == null) {
                    // With no ModelBatch the 3D pass is skipped and the GUI pass still draws.
                    continue;
                }

                modelBatch.begin(GameManager.resourceLoader.worldCamera);

                //clear the depth buffer before drawing the models
                Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

                //render all models
                gameManager.paint3D(modelBatch);

                modelBatch.end();
                if (DebugStats.showCounters)
                    DebugStats.putValue("rc_3D", renderCalls3D);
            }
        }

        if (DebugStats.showCounters) {
            // Total fill is divided by the 800 by 480 virtual area of 384000 pixels. A
            // pixelFillSum of 768000 shows as "2.000" screens.
            DebugStats.putValue("pixel_fill (screens)", String.format("%.3f", pixelFillSum / (getVirtualWidth() * getVirtualHeight())));
            if (ScreenRecorder.isRecording())
                ScreenRecorder.getInstance().render(spriteBatch);

            spriteBatch.begin();
            spriteBatch.setProjectionMatrix(screenMatrix);

            spriteBatch.end();
        }
    }

    @Override
    public void create() {
        // A repeated create stops any earlier loader thread before replacing it and clears any
        // pending asset flush.
        Assets2.flushPending = false;
        if (loaderExecutor != null) {
            loaderExecutor.shutdownNow();
        }

        loaderExecutor = Executors.newSingleThreadExecutor();
    }


    /**
     * Runs once per 16 ms step from render. uiListener is updated at every step even when the
     * update thread is handling the game.
     */
    public void updateFrame() {
        // when no game thread is running, update on this thread
        if (!running) {
            gameManager.update();
        }

        if (uiListener != null)
            uiListener.onUpdate();
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // Any touch release sets GameManager.enabled, which keyDown clears for keys other than
        // back and volume. The release is not filtered by inputBlocked.
        GameManager.enabled = true;
        touchPoint = GameManager.resourceLoader.hudViewport.unproject(touchPoint.set(x, y));
        x = (int) touchPoint.x;
        y = (int) touchPoint.y;

        gameManager.pointerReleased(pointer, x, y);

        if (uiListener != null) {
            uiListener.onRelease(pointer);
            uiListener.onTouch(pointer, x, y);
        }
        return true;
    }

    public void exit() {
        // Waits 100 ms before asking libGDX to exit.
        PlatformService.sleepThread(100);
        Gdx.app.exit();
    }

    public int getVirtualHeight() {
        // Fixed virtual height used for windowed mode and for pixel-fill reports.
        return 480;
    }

    @Override
    public void resize(int width, int height) {
        // Viewports are updated only after initGame. Init step 5 calls resize again with the
        // current size so they are applied then.
        if (gameManager != null) {
            GameManager.resourceLoader.worldViewport.update(width, height, true);
            GameManager.resourceLoader.hudViewport.update(width, height, true);
        }

        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public void render() {

        // While start-up is in progress, the frame draws nothing and the host is not told a frame
        // started.
        if (advanceInit()) return;

        host.onFrameStart();


        // Time between the starts of successive render calls, used as the denominator for
        // updateFpsAverage.
        frameDeltaNanos = System.nanoTime() - lastFrameNanos;
        lastFrameNanos = System.nanoTime();

        // The loop below busy-waits until 16 ms have passed since the last frame, so render never
        // runs its steps faster than about 62 per second.
        long currentMillis = System.currentTimeMillis();

        // wait until at least 16 ms have passed since the last frame
        while ((currentMillis - lastTimeMillis) < 16) {
            currentMillis = System.currentTimeMillis();
        }
        long diff = currentMillis - lastTimeMillis;
        lastTimeMillis = currentMillis;
        // Gaps over 80 ms count as one 16 ms step, so after a stall the game does not run many
        // catch-up updates. The first frame, with lastTimeMillis at 0, falls under this rule.
        diff = (diff > 16 * 5) ? 16 : diff;
        accumulatedTime += diff;

        frameStartNanos = System.nanoTime();
        // Example: 5 ms carried plus a 37 ms gap gives 42. Updates run at 42 and 26, leaving 10,
        // which carries over. A remainder of 4 ms or less is dropped instead.
        while (accumulatedTime >= 16) {
            updateFrame();
            accumulatedTime -= 16;
            if (accumulatedTime <= 4) {
                accumulatedTime = 0;
            }
        }

        renderFrame();

        renderEndNanos = System.nanoTime();
        // Passes update-plus-render time as a fraction of the whole frame interval. For example 8
        // ms of work in a 16 ms interval gives 0.5.
        updateFpsAverage((float) (renderEndNanos - frameStartNanos) / frameDeltaNanos);

        if (GameController.soundRunnables) {
            if (mainThreadTasks.size() > 0) {
                final ArrayList snapshot;
                synchronized (mainThreadTasks) {
                    // Copying and clearing under the lock keeps posting threads waiting only for
                    // the copy. Tasks posted while a batch runs join the next batch.
                    snapshot = new ArrayList(mainThreadTasks);
                    mainThreadTasks.clear();


                }
                // The batch runs on singleExecutor, not the render thread, one task after another
                // in posting order.
                singleExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (snapshot.size() > 0) {
                            for (int i = 0; i < snapshot.size(); i++) {
                                Runnable runnable = (Runnable) snapshot.get(i);
                                runnable.run();
                            }
                            snapshot.clear();
                        }
                    }
                });
            }
        }

        // The flag is cleared after submitting, so each request causes one flush, run on the
        // loader thread.
        if (Assets2.flushPending) {
            loaderExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    Assets2.flush();

                }
            });
            Assets2.flushPending = false;
        }

    }

    public void showMessage(String s) {
        host.onMessage(s);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public int getVirtualWidth() {
        // Fixed virtual width used for windowed mode and for pixel-fill reports.
        return 800;
    }


    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (inputBlocked)
            return true;
        touchPoint = GameManager.resourceLoader.hudViewport.unproject(touchPoint.set(x, y));
        x = (int) touchPoint.x;
        y = (int) touchPoint.y;
        gameManager.pointerDragged(pointer, x, y);
        if (uiListener != null)
            uiListener.onTouch(pointer, x, y);
        return true;
    }

    /**
     * Runs once from init step 3 on the render thread. It records that thread's id, resets static
     * game state, and makes this object the input processor before creating the batches and the
     * GameManager.
     */
    public final void initGame() {
        //here create the game
        GameApp.mainThreadId = Thread.currentThread().getId();
        GameApp.threadCount = 0;
        GameResetter.resetAll(); //reset any user holding static variables

        Gdx.input.setInputProcessor(GameApp.this);
        spriteBatch = new PolygonSpriteBatch();

        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(false);

        gameManager = new GameManager();

        // Read after GameManager is constructed, because these come from
        // GameManager.resourceLoader.
        worldMatrix = GameManager.resourceLoader.worldCamera.combined;
        screenMatrix = GameManager.resourceLoader.hudCamera.combined;

        gameManager.startGame();
    }

    @Override
    public void pause() {
        // Before initGame, only the flag changes.
        paused = true;

        if (gameManager != null)
            gameManager.pause();
    }


    /**
     * Helper method for render method
     *
     * @return true while initialization is still in progress and render must not proceed, else false
     */
    public final boolean advanceInit() {
        // Steps 0 and 1 each take one frame, and step 1 tells the host that init is complete.
        // Steps 2 and 4 hold render until initStep is moved past them outside this method. Step 3
        // builds the game and lands on 5 in the same call, so the wait at 4 is passed over. Step 5
        // applies the current size and reaches 6, after which render proceeds.
        if (initStep < 6) {
            switch (initStep) {
                case 0:
                    initStep += 1;
                    break;
                case 1:
                    initStep += 1;

                    host.onInitComplete();

                    break;
                case 2:
                case 4:
                    // wait at this step
                    break;
                case 3:
                    initStep++;
                    initGame();
                    // The second increment moves initStep from 4 to 5 right away.
                    initStep++;
                    break;
                case 5:
                    initStep += 1;

                    resize(Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());

                    break;
                default:
                    return false;
            }
            return true;
        }

        return false;
    }


    /**
     * Does nothing when no canvas is current.
     */
    public void flushCache() {

        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.trackHomePressed();
        }

    }


    public boolean shouldRateApp() {
        // This parse is outside the try, so a non-numeric stored launchCount throws
        // NumberFormatException to the caller.
        Integer.parseInt(Assets2.getValue("launchCount", "0"));

        try {
            // "NA" is both the default and the checked value, so the result is true only while no
            // other value is stored under "rateApp".
            String rateAppLinkReplied = Assets2.getValue("rateApp", "NA");

            if (rateAppLinkReplied.equals("NA")) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    public void handleBack() {
        host.onBackPressed();
    }


    /**
     * Averages exactly 60 samples and then restarts. averageFrameTime keeps the last average
     * between updates.
     */
    public final void updateFpsAverage(double dt) {
        frameTimeAccum += dt;
        frameCounter += 1;
        if (frameCounter == 60) {
            averageFrameTime = frameTimeAccum / 60f;
            frameTimeAccum = 0;
            frameCounter = 0;
        }
    }

    public void updateTime(long timeMillis) {
        host.onTimeUpdate(timeMillis);
    }


    public void updateHost() {
        host.onHostUpdate();
    }


}
