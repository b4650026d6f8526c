/*
 * Keeps the app's global state in static fields and routes frame, input and render calls to the
 * active screen, or to ExtensionManager.lifecycleHelper when no screen is set. initialize()
 * disposes any old screen, creates a fresh task list and a single-thread background executor, and
 * posts the rest of the setup to the main thread. onFrameStart runs queued tasks and then
 * updateLogic. render runs the service hook and then renderOverlays. Touches pass through the
 * layers of onTouchDown in a fixed order. New screens are built in switchScreen, which the loading
 * flag guards so that one switch runs at a time.
 */
package app.bitmap;

import app.collections.ObjectList;
import app.collections.ObjectMap;
import app.core.AppConfigLoader;
import app.feedback.FeedbackView;
import app.feedback.RateMeView;
import app.cytevio.HouseAdView;
import app.utility.Utility;
import bootstrap.PlacementGrid;
import cloud.CloudOverlay;
import cloud.CloudScreen;
import cloud.LoginService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.admanager.promoanims.PromoWidget;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import effects.floatingtext.FloatingTextManager;
import events.EventDispatcher;
import hooks.RenderHook;
import scheduler.Scheduler;
import sync.SyncManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameManager {
    /**
     * Supplies screen size, stored values, strings and config. Every method that delegates to it
     * needs it set first, and only renderOverlays checks it for null.
     */
    public static PlatformBridge platform;
    public boolean alive = true;
    /**
     * The active screen gets keys, touches, updates and drawing. While it is null, updates,
     * touches and drawing go to ExtensionManager.lifecycleHelper, and keys report unhandled.
     */
    public static IapState currentScreen;
    /**
     * Cleared at the start of each onTouchDown and set when the screen or cloud overlay takes the
     * touch; isTouchConsumed also reports it.
     */
    public static boolean inputConsumed;
    public static IapState nextScreen;
    public static GameManager instance;
    /**
     * Set while a switchScreen runs; a switch requested in the meantime is dropped, not queued.
     */
    public static boolean loading;
    public static boolean initialized;
    public static boolean adVisible = false;
    public static Thread mainThread;
    /**
     * Once RenderHook.onFrame throws, this stays set and the hook is not called again; nothing
     * here clears it.
     */
    public static boolean crashed;

    public static SpriteFont prefs;

    public static SoundEffect overlay;
    public static long threadId;
    /**
     * runPendingTasks drains and clears these Runnables at each onFrameStart. initialize replaces
     * the list, dropping anything still queued.
     */
    public static ObjectList pendingTasks;
    /**
     * Single thread, so background work runs one task at a time in submission order.
     */
    public static ExecutorService backgroundExecutor;
    /**
     * 0.2 seconds is 12 ticks. It is created stopped; updateLogic starts it and uses it to space
     * out keep-screen-on cancels.
     */
    public static CountdownTimer adTimer = new CountdownTimer(0.2F);

    public static void initialize()
    {
        // An old screen is disposed at once on the main thread and otherwise through a posted
        // runnable, so when called off the main thread it may still be alive while the rest of
        // initialize runs.
        if (currentScreen != null)
        {
            try
            {
                if (Clock.isOnMainThread())
                {
                    if (!Clock.isThreaded()) {
                        threadId = Thread.currentThread().getId();
                    }
                    currentScreen.dispose();
                    currentScreen = null;
                }
                else {
                    Gdx.app.postRunnable(new Runnable()
                    {
                        public void run()
                        {
                            threadId = Thread.currentThread().getId();
                            currentScreen.dispose();

                            currentScreen = null;
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        instance = new GameManager();
        pendingTasks = new ObjectList();

        // shutdownNow interrupts the running task and drops queued ones before a fresh executor
        // replaces it.
        if (backgroundExecutor != null) {
            backgroundExecutor.shutdownNow();
            backgroundExecutor = null;
        }
        backgroundExecutor = Executors.newSingleThreadExecutor();

        Clock.init();
        SoundManager.init();
        SoundEffect.initChannels();

        if (Clock.isStandalone()) {
            AppConfigLoader.loadAppInfo();
        }
        PlacementGrid.initView();
        // The rest of the setup runs later on the main thread. setAdVisible(true) sits outside the
        // try, so it runs even if static init, the config request or loading the click sound
        // throws.
        postToMainThread(new Runnable() {
            public boolean started = true;

            @Override
            public void run() {
                threadId = Thread.currentThread().getId();


                try {
                    Bitmap2.initStatics();

                    update();

                    setOverlay(new SoundEffect("extensionRequiredAssets/click.ogg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setAdVisible(true);
            }
        });
    }

    public static void update() {
        pumpAds();
    }

    /**
     * Does work only in standalone mode, where it sends the app config request; failures are
     * printed and ignored.
     */
    public static void pumpAds()
    {


        if (Clock.isStandalone()) {
            try {
                AppConfigLoader.sendConfigRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the flags and the overlay sound but leaves currentScreen in place.
     */
    public static void resetState() {
        loading = false;
        adVisible = false;
        nextScreen = null;
        overlay = null;
    }

    public static SoundEffect setOverlay(SoundEffect soundEffect) {
        return overlay = soundEffect;
    }

    public static boolean setAdVisible(boolean adVisible) {
        return GameManager.adVisible = adVisible;
    }

    public static boolean isAdVisible() {
        return adVisible;
    }

    public static boolean setLoading(boolean loading) {
        return GameManager.loading = loading;
    }

    public static boolean isSilent() {
        return ExtensionManager.isTestDevice;
    }

    public static boolean onKeyDown(int keyCode)
    {
        boolean handled = false;
        if (currentScreen != null)
            handled = currentScreen.onKeyDown(keyCode);
        return handled;
    }

    public static boolean onKeyUp(int keyCode)
    {
        boolean handled;
        if (currentScreen != null)
        {
            handled = currentScreen.onKeyUp(keyCode);
            // For key code 4 the screen's onBackPressed also runs, and the key counts as handled
            // whatever onKeyUp returned. An exception from onBackPressed is printed.
            if (keyCode == 4) {
                try {
                    currentScreen.onBackPressed();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        }
        else
        {
            handled = false;
        }
        return handled;
    }

    public static void initServices() {
        if (crashed || Clock.isStandalone()) {
            return;
        }
        try {
            RenderHook.onFrame();
        } catch (Throwable e) {
            crashed = true;
            e.printStackTrace();
        }
    }

    /**
     * Uses type 17, which switchScreen builds as a RateMeView; that branch ignores params, so null
     * is passed.
     */
    public static void openMainMenu()
    {
        switchScreen(17, null);
    }

    public static void openScreen(int screenType) {
        switchScreen(screenType, new ObjectMap());
    }

    public static void render(PolygonSpriteBatch batch) {
        // The service hook runs before the null check, so it fires even when there is no batch to
        // draw into.
        initServices();

        if (batch == null) {
            return;
        }
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderOverlays(batch);
    }

    /**
     * Disposes the current screen and builds the next one by type: 13, 14, 17 and 18 create
     * screens, 15 stops the lifecycle helper, and any other type goes to
     * lifecycleHelper.openScreen. The last two branches assign no currentScreen in this method.
     */
    public static void switchScreen(final int screenType, final ObjectMap params) {
        if (loading) {
            return;
        }
        loading = true;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    disposeScreen();

                    if (screenType == 13) {
                        currentScreen = new CloudScreen(params);
                    } else if (screenType == 14) {
                        currentScreen = new HouseAdView(params);
                    } else if (screenType == 15) {
                        ExtensionManager.lifecycleHelper.onStop();
                    } else if (screenType == 17) {
                        currentScreen = new RateMeView();
                    } else if (screenType == 18) {
                        currentScreen = new FeedbackView();
                    } else {
                        ExtensionManager.lifecycleHelper.openScreen(screenType, params);
                    }

                } finally {
                    // Cleared in finally, so a throwing constructor cannot block every later
                    // switch; the exception still propagates.
                    setLoading(false);
                }
            }
        };

        // In threaded mode the switch is posted to the main thread and this call returns at once.
        // Otherwise it completes inline.
        if (Clock.isThreaded()) {
            postToMainThread(runnable);

        } else {
            runnable.run();
        }
    }

    /**
     * Runs the tasks in list order and prints exceptions, so one failure does not stop the rest.
     * The size is read on each pass, so tasks added while draining also run before the single
     * clear at the end.
     */
    public static void runPendingTasks() {
        if (pendingTasks == null || pendingTasks.size() <= 0) {
            return;
        }

        for (int i = 0; i < pendingTasks.size(); i++) {
            Runnable runnable = (Runnable) pendingTasks.get(i);
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pendingTasks.clear();
    }

    public static int getScreenWidth() {
        return platform.getWidth();
    }

    public static int getScreenHeight() {
        return platform.getOffset();
    }

    public static Map getConfig() {
        return platform.getValues();
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static void updateScreen() {
        if (overlay != null) overlay.playOnce();
        else {
            platform.reset();
        }
    }
    public static void storeValue(String key, String value)
    {
        platform.setValue(key, value);
    }

    public static void disposeScreen() {
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        currentScreen = null;
    }

    /**
     * Exceptions from execute are printed, and the task is then not run. These include a
     * RejectedExecutionException after shutdown, or a null executor before initialize.
     */
    public static void executeInBackground(Runnable runnable) {
        try {
            backgroundExecutor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isTouchConsumed(int pointer, float x, float y) {
        boolean consumed = (currentScreen != null) && (currentScreen.isTouchConsumed(pointer, x, y));

        return consumed || inputConsumed;
    }

    /**
     * Layers are tried in order: cloud overlay, promo widget, current screen, then lifecycle
     * helper. The first layer to take the touch ends the search.
     */
    public static boolean onTouchDown(int pointer, float x, float y) {
        inputConsumed = false;
        if (CloudOverlay.isShowing()) {
            if (CloudOverlay.onTouch(x, y)) {
                // A touch taken by the cloud overlay counts as consumed.
                inputConsumed = true;
                return true;
            }
        }

        if (PromoAnimationManager.instance != null &&
                PromoWidget.instance != null &&
                PromoWidget.instance.state == PromoWidget.State.SHOWING &&
                PromoAnimationManager.instance.tween != null) {

            UiElement uiElement = PromoAnimationManager.instance.tween;
            if (uiElement.contains(x, y)) {

                // Threaded mode reloads inline; otherwise the reload goes through
                // Utility.runOnExecutor. Either way the touch is taken.
                if (Clock.isThreaded()) {
                    PromoAnimationManager.reloadIfWebAd();
                } else {
                    Utility.runOnExecutor(new Runnable() {
                        @Override
                        public void run() {
                            PromoAnimationManager.reloadIfWebAd();
                        }
                    });
                }
                return true;
            }
        }


        // inputConsumed is always false at this point, so this only tests for a screen. Without
        // one, the lifecycle helper's answer is returned directly, or false if there is no helper.
        if (!inputConsumed && currentScreen != null) {
            inputConsumed = currentScreen.onTouchDown(pointer, x, y);
        } else {
            if (ExtensionManager.lifecycleHelper != null) {
                return ExtensionManager.lifecycleHelper.handleTouch(pointer, x, y);
            }
        }

        return inputConsumed;
    }

    public static void renderOverlays(PolygonSpriteBatch batch)
    {
        if (mainThread == null)
            mainThread = Thread.currentThread();
        // Draw order sets the layering: screen or lifecycle helper first, then the promo spot,
        // debug text and floating text, and the cloud overlay last, on top.
        if (currentScreen != null) {
            currentScreen.render(batch);
        } else {
            if (ExtensionManager.lifecycleHelper != null) {
                ExtensionManager.lifecycleHelper.render(batch);
            }
        }
        if (PromoAnimationManager.instance != null) {
            PromoAnimationManager.instance.drawSpot(batch);
        }

        //Rendering debug info at the end
        if (platform != null )
        {

            if (!platform.isOpen())
            {
                try {
                    Bitmap2.drawTextRight(batch, ExtensionManager.buildDebugSummary(), getScreenHeight(), 0.0f, 0.5f);
                } catch (Exception ignored) {}

                if( Bitmap2.font != null )
                {
                    try {
                        // Debug lines sit at multiples of line height times 0.6. With a 20-pixel
                        // line height, the three lines are at y offsets 12, 24 and 36, after the
                        // summary at 0.
                        Bitmap2.drawTextRight(batch, "Consent=" + ExtensionManager.userConsent, getScreenHeight(),  Bitmap2.font.getLineHeight() * 1.2f * 0.5f  , 0.5f);

                        Bitmap2.drawTextRightColor(batch, "RemoteConfig=" + RemoteConfigManager.getState(), getScreenHeight(), Bitmap2.font.getLineHeight() * 1.2f * 0.5f * 2, 0.5f, 255, 0, 0, 255);
                        Bitmap2.drawTextRightColor(batch, "CloudPrimaryKey=" + LoginService.cloudPrimaryKey, getScreenHeight(), Bitmap2.font.getLineHeight() * 1.2f * 0.5f * 3, 0.5f, 255, 0, 0, 255);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                FloatingTextManager.getInstance().renderAll( batch );
            }
        }

        if (CloudOverlay.isShowing()) {
            CloudOverlay.draw(batch);
        }
    }


    public static void renderEffects(PolygonSpriteBatch spriteBatch) {
        if (PlacementGrid.enabled) {
            PlacementGrid.drawDebug(spriteBatch);
        }
    }

    public static boolean isScreenReady()
    {
        return (currentScreen != null && currentScreen.ready);
    }

    /**
     * Gdx.app.postRunnable runs the task on the render thread before the next frame, so callers
     * return at once.
     */
    public static void postToMainThread(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    public static void logEvent(String eventName) {
        platform.setTitle(eventName);
    }

    public static String getString(String key, String string) {
        return platform.resolve(key, string);
    }

    public static int getOrientation() {
        return platform.getHeight();
    }

    public static void onTouchUp(float x, float y) {

        platform.setSize(x, y);
    }

    /**
     * Per frame, the thread id is stored first. Then come the queued tasks, the sound tick and
     * updateLogic, followed by the scheduler, event dispatch and sync.
     */
    public static void onFrameStart(long threadId) {
        GameManager.threadId = threadId;
        runPendingTasks();
        SoundEffect.tick();
        updateLogic();
        Scheduler.update();
        EventDispatcher.update();
        SyncManager.update();
    }

    public static void updateLogic() {

        // When the timer passes 12 ticks it completes and is stopped, which lets the
        // keep-screen-on check below start it again.
        if (adTimer.tick()) {
            adTimer.stop();
        }

        if (currentScreen != null) {


            currentScreen.update();
            // This allows at most one cancel per 13 frames. reset starts the timer at 0, the timer
            // completes on the 13th tick and stops, and only then can a new reset and cancel
            // happen.
            if (ExtensionManager.isKeepScreenOn() && !adTimer.isRunning()) {
                adTimer.reset();
                ExtensionManager.cancelKeepScreenOn();
            }

        } else {
            // With no screen, the lifecycle helper's onResume is called on every frame.
            if (ExtensionManager.lifecycleHelper != null) {
                ExtensionManager.lifecycleHelper.onResume();
            }
        }


        if (PromoAnimationManager.instance != null) {
            try {
                PromoAnimationManager.instance.updateSpotState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PlacementGrid.enabled) PlacementGrid.tick();

        if (ExtensionManager.performanceObserver != null) {
            ExtensionManager.performanceObserver.postWatchdogPing();
        }
    }
}
