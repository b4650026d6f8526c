/*
 * Runs a scrollable catalogue of game shelves with a spot-driven entry point. Static methods read
 * spot layout and store configuration, decide whether to open the store screen or fetch its asset
 * bundle, and post analytics events; an instance builds the shelves, draws them and handles touch
 * and key navigation. Layout numbers live in static fields that the constructor rescales from the
 * viewport, and rows, scroller and title read them each frame. Every change of selection goes
 * through setSelectedGame, which shifts row offsets; update then adds scroller deltas to those
 * offsets and repeats held key moves. Callers construct, call update and draw each frame, and call
 * dispose to undo the camera rotation and free textures, fonts and the executor.
 */
package app.mockstore;

import android.util.Log;

import app.analytics.Analytics;
import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.Clock;
import app.bitmap.CountdownTimer;
import app.bitmap.GameManager;
import app.bitmap.SoundEffect;
import app.bitmap.UiElement;
import app.bundles.AssetBundleManager;
import app.bundles.BundleListener;
import app.cloud.CloudConfig;
import app.collections.ObjectList;
import app.collections.ObjectMap;
import app.net.HttpClient;
import app.net.Session;
import app.utility.Utility;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.ProgressDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MockStoreManager {

    /**
     * Fallback image loaded by loadSpots and handed to the spot overlay when updateSelectedSpot
     * first creates it.
     */
    public static Bitmap2 defaultTexture;
    /**
     * Vertical scale applied to item icon heights; the constructor replaces this default with
     * baseRowSpacing times worldScale.
     */
    public static float itemSpacing = 0.34f;
    public static float selectedScale = 1.1f;
    public static float gapScale = 0.2f;
    /**
     * Base gap between shelves before scaling; the constructor stores headerGap times worldScale
     * in rowGap.
     */
    public static float headerGap = 40;
    /**
     * Extra space, scaled by worldScale, added after the first shelf and around the selected row
     * when setSelectedGame shifts offsets.
     */
    public static float itemGap = 24f;
    /**
     * Extra scroll distance, scaled by worldScale, added when vertical navigation leaves or
     * reaches the first row.
     */
    public static float scrollStep = 14f;
    public static float titleGap = 15f;
    public static float baseRowSpacing = 0.26f;
    public static float rowGap = 0;
    public static float titleOffsetY = 0;
    /**
     * Logical screen size used by all layout; the constructor resets it to 1280 by 720 and then
     * reads the platform viewport.
     */
    public static float viewportHeight = 720F;
    public static float viewportWidth = 1280F;
    public static float fontSizeScale = 1.2f;
    public static float labelScaleY = 0.3f;
    public static float labelScaleZ = 0.15f;
    public static float textScale = 1f;
    public static float topMargin = 0;
    /**
     * Name of the spot that opened the store; it is sent with button-click and server-side events.
     */
    public static String spot;
    public static MoreGamesItem selectedGame;
    public static Bitmap2 borderTexture;
    public static Bitmap2 placeholderTexture;
    public static String fontFolder;
    public static TextRenderer catalogFont;
    public static TextRenderer amazonHeadingFont;
    public static boolean useSmallAmazonHeading;
    public static boolean cameraAdjusted;
    public static Camera2 savedCameraPosition;
    public static Camera2 titlePosition;
    public static UiElement spotOverlay;
    /**
     * Runnables queued through postTask; a constructor submits them to the executor once the first
     * shelf has items.
     */
    public static ObjectList<Runnable> backgroundTasks = new ObjectList<>();
    /**
     * Last spot id seen by updateSelectedSpot, with -1 meaning no spot, so the overlay is only
     * rebuilt when the id changes.
     */
    public static int lastSpotIndex = -1;
    public static float edgeMargin;
    public static ObjectMap spots;
    public static String amazonStoreUrl = "https://apps.example/amazonMoreGamesStore/";
    /**
     * Set while a background fetch of the store configuration runs, so a second startStoreFlow
     * without config does not start another one.
     */
    public static boolean retryAttempted = false;
    public static ExecutorService executor;
    public static float scaleFactor = 0;
    public static float worldScale = 1;
    public static ProgressDialog progressDialog;
    public static boolean swapViewport = false;
    public static Camera2 touchPoint = new Camera2();
    public static String mockstoreUrl = "https://apps.example/javaMockstore/index.php";
    public static String analyticsUrl = "https://stats.example/Analytics/fireServerSideEvents.php";
    public static StoreSpot selectedSpot;
    public static JsonValue storeConfig;
    public static boolean exitEnabled;
    public static boolean assetsReady;
    /**
     * Set by exitStore and cleared by startStoreFlow; while it is true on non-TV devices, touches
     * skip the scroller and vertical moves do not scroll.
     */
    public static boolean exitPending;
    public static boolean isDefaultStore;
    public static boolean useLocalConfig;
    /**
     * Checked by selectSpot to ignore new taps and by hideProgressSpinner before it dismisses the
     * dialog.
     */
    public static boolean progressSpinnerShowing;
    /**
     * When true, draw shows only the wait screen; showPlaceholders sets it.
     */
    public boolean loading;
    public Bitmap2 greyStarTexture;
    public Bitmap2 titleTexture;
    public Bitmap2 backgroundTexture;
    public SoundEffect clickSound;
    public ScrollPhysics scroller;

    public final boolean scrollable = true;
    public ObjectList<GameShelf> rows;
    /**
     * True after construction and again after each key-repeat timeout; onKeyDown acts only while
     * it is true, and onKeyUp clears it.
     */
    public boolean ready;
    public Camera camera;
    /**
     * Row that received the current touch-down; its onTouchUp gets the release instead of the
     * scroller.
     */
    public GameShelf pressedRow;
    public boolean touchInProgress;
    public boolean touchHeld;
    /**
     * The value -999 marks that no navigation key is held.
     */
    public int currentKey = -999;
    /**
     * After a key release clears ready, update sets it back once this 0.02 s timer ticks, so the
     * next key press is accepted.
     */
    public CountdownTimer keyRepeatTimer = new CountdownTimer(0.02f);
    public HashSet<Integer> heldKeys = new HashSet<Integer>();
    public boolean keyHeld;
    /**
     * Repeats the held direction every 0.3 s; the constructor creates it.
     */
    public CountdownTimer navRepeatTimer;
    /**
     * Blocks selectGame from starting again until the open for the previous selection has
     * finished.
     */
    public boolean selectInProgress;


    public MockStoreManager(JsonValue localConfig, boolean ei) {
        long totalStart = System.nanoTime();
        Log.d("MockStoreManagerLoad", "Constructor started");
        viewportWidth = 1280F;
        viewportHeight = 720F;
        // The platform viewport size overrides the 1280 by 720 defaults; if reading it throws, the
        // defaults stay.
        try {
            viewportWidth = GameManager.platform.getViewport().getWidth();
            viewportHeight = GameManager.platform.getViewport().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each logTiming call returns the current time, which becomes the start of the next timed
        // step.
        long stepStart = logTiming("read GUI viewport size", totalStart, totalStart);

        // When the window is narrower than the screen, width becomes twice the viewport width
        // minus 720: a 1000-wide viewport gives dif 140 and width 1280, and a 720-wide one is
        // unchanged. swapViewport then takes the viewport's height and width instead.
        if (GameManager.platform.getWindowWidth() < GameManager.getScreenWidth()) {
            float dif = -(360 - (0.5f * GameManager.platform.getViewport().getWidth()));
            viewportWidth += dif * 2;
            if (swapViewport) {
                viewportWidth = GameManager.platform.getViewport().getHeight();
                viewportHeight = GameManager.platform.getViewport().getWidth();
            }
        }
        stepStart = logTiming("calculate orientation dimensions", stepStart, totalStart);

        // Landscape uses a 7% top margin and portrait 25%; scaleFactor maps the long side to 1280,
        // e.g. a 1920 by 1080 viewport gives topMargin 75.6 and scaleFactor 0.667.
        edgeMargin = viewportWidth * .04f;
        if (viewportWidth > viewportHeight) {
            topMargin = viewportHeight * .07f;
            scaleFactor = 1280 / viewportWidth;
        } else {
            topMargin = viewportHeight * .25f;
            scaleFactor = 1280 / viewportHeight;
        }

        // worldScale is the short side over 720, so a height of 1080 gives 1.5; the scaled values
        // below derive from it, e.g. itemSpacing 0.39, rowGap 60, titleOffsetY 22.5 and
        // fontSizeScale 1.8.
        if (viewportWidth > viewportHeight) {
            worldScale = viewportHeight / 720F;
        } else {
            worldScale = viewportWidth / 720F;
        }

        itemSpacing = baseRowSpacing * worldScale;
        rowGap = headerGap * worldScale;
        titleOffsetY = titleGap * worldScale;
        gapScale = itemSpacing * 0.59f;
        textScale = worldScale;
        fontSizeScale = 1.2f * worldScale;
        navRepeatTimer = new CountdownTimer(0.3f);
        fontFolder = localConfig.get("assetsInfo").getString("gameFontFolder");
        // Each child of javaMockstoreConfig becomes one candidate shelf in the loop below.
        JsonValue config = localConfig.get("javaMockstoreConfig");
        executor = Executors.newSingleThreadExecutor();
        rows = new ObjectList<GameShelf>();
        stepStart = logTiming("calculate scales, read JSON config, create executor", stepStart, totalStart);


        try {

            // The border and the fonts below are static and are loaded only if no earlier instance
            // left them; ei picks the extension asset folder over the mockStore one.
            if (borderTexture == null) {
                try {
                    if (ei) {
                        borderTexture = new Bitmap2("extensionRequiredAssets/mockStoreDefault/border.png");
                    } else {
                        borderTexture = new Bitmap2("mockStore/border.png");
                    }
                } catch (Exception ex) {

                }
            }
            if (ei) {
                greyStarTexture = new Bitmap2("extensionRequiredAssets/mockStoreDefault/greyStar.png");
            } else {
                greyStarTexture = new Bitmap2("mockStore/greyStar.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepStart = logTiming("load selection border and star", stepStart, totalStart);

        clickSound = new SoundEffect("mockstore/click.ogg");
        stepStart = logTiming("load mockstore/click.ogg", stepStart, totalStart);


        try {
            // A font load error is printed and leaves the static field null.
            if (catalogFont == null) {
                catalogFont = new TextRenderer((fontFolder + "/catorgory/catorgory.fnt"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepStart = logTiming("load heading font", stepStart, totalStart);

        try {
            // The flag picks the small heading font; the choice sticks as long as the static font
            // stays loaded.
            if (amazonHeadingFont == null) {
                if (useSmallAmazonHeading) {
                    amazonHeadingFont = new TextRenderer((fontFolder + "/amazonHeadingSmall/amazonHeading.fnt"));
                } else {
                    amazonHeadingFont = new TextRenderer((fontFolder + "/amazonHeading/amazonHeading.fnt"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepStart = logTiming("load Amazon heading font", stepStart, totalStart);

        // The first shelf starts below the top margin by two and a half times the catalog font
        // measure at fontSizeScale.
        float y = topMargin + (catalogFont.measureWidth(fontSizeScale) * 2.5f);


        // cont counts only the shelves that are kept, so empty config entries are skipped and do
        // not use up a shelf index.
        int cont = 0;
        for (int i = 0; i < config.size; i++) {
            long rowStart = System.nanoTime();
            GameShelf shelf = new GameShelf(config.get(i), y, cont);
            Log.d("MockStoreManagerLoad", "RowInfo[" + (i) + "] \"" + config.get(i).name + "\" took "
                    + formatMillis(System.nanoTime() - rowStart) + " ms; games=" + shelf.items.size());
            if (shelf.items.size() > 0) {
                rows.add(shelf);
                if (rows.get(0).items.size() > 0) {
                    // Each kept shelf moves y down by rowGap plus the first shelf's first icon
                    // height times itemSpacing, so all shelves share one step; e.g. a 200-pixel
                    // icon at 0.39 with rowGap 60 gives 138. The first shelf also adds itemGap
                    // times worldScale.
                    y += rowGap + (rows.get(0).items.get(0).icon.getHeight() * itemSpacing);
                }
                if (cont == 0) {
                    y += itemGap * worldScale;
                }
                cont++;
            }
        }
        stepStart = logTiming("create all RowInfo/GameInfo objects", stepStart, totalStart);

        // Needs at least one kept shelf. The first game of the first shelf becomes the initial
        // selection, and it makes no click sound because nothing was selected before.
        if (!rows.get(0).items.isEmpty()) {
            setSelectedGame(rows.get(0).items.get(0));
        }
        stepStart = logTiming("select first game", stepStart, totalStart);


        scroller = new ScrollPhysics();
        if (!rows.get(0).items.isEmpty()) {
            // Scroll limits come from the top margin, 96% of the viewport height and the last
            // shelf's first sprite top minus the top margin. Queued tasks run one at a time on the
            // single-thread executor, in queue order.
            scroller.start(topMargin, viewportHeight * 0.96f, rows.get(rows.size() - 1).items.get(0).sprite.getTop() - topMargin, false, true);
            scroller.setSmoothing(0.2f);

            for (int i = 0; i < backgroundTasks.size(); i++) {
                executor.execute(backgroundTasks.get(i));
            }
        }
        stepStart = logTiming("configure scrolling and submit background tasks", stepStart, totalStart);

        try {
            // resetLayout and computeTitleY run only after every shelf exists and the first
            // selection is set.
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).resetLayout();
                rows.get(i).computeTitleY();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepStart = logTiming("reposition rows and titles", stepStart, totalStart);

        ready = true;
        GameManager.platform.notifyMockstoreOpened();
        stepStart = logTiming("onMockstoreOpened callback", stepStart, totalStart);


        camera = GameManager.platform.getViewport().getCamera();

        // On a narrower window the camera is turned 90 degrees once and centred on the viewport.
        // The static cameraAdjusted stops a second instance from turning it again, and dispose
        // turns it back to savedCameraPosition.
        if (GameManager.platform.getWindowWidth() < GameManager.getScreenWidth()) {

            if (!cameraAdjusted) {
                savedCameraPosition = new Camera2(camera.position.x, camera.position.y);
                camera.rotate(camera.direction, 90);
                camera.position.set(viewportWidth / 2, viewportHeight / 2, 0);
                cameraAdjusted = true;
                camera.update();
            }
        }
        stepStart = logTiming("configure camera", stepStart, totalStart);

        titleTexture = new Bitmap2("extensionRequiredAssets/mockStoreDefault/title.png");
        stepStart = logTiming("load title.png", stepStart, totalStart);

        backgroundTexture = new Bitmap2("extensionRequiredAssets/mockStoreDefault/bg.png");
        logTiming("load bg.png", stepStart, totalStart);

        // The title spans the full width and its centre sits half its scaled height down, so its
        // top edge is at 0; e.g. a 640 by 200 title at width 1280 gives ratio 2 and y 200.
        float ratio = (viewportWidth / (float) titleTexture.getWidth());
        titlePosition = new Camera2((viewportWidth * 0.5f), (ratio * titleTexture.getHeight()) * 0.5f);
        Log.d("MockStoreManagerLoad", "Constructor completed in " + elapsedMs(totalStart) + " ms");
    }


    /**
     * Reads spot layout from the remote value MockStoreSpotData and fills spots. defaultTexture is
     * loaded even when no data is present, and in that case spots is left unchanged.
     */
    public static void loadSpots() {
        defaultTexture = new Bitmap2(GameManager.platform.getDefaultTexturePath());
        String spotData = RemoteConfigManager.getValue("MockStoreSpotData");
        if (spotData == null || spotData.isEmpty()) return;
        spots = new ObjectMap();

        JsonValue data = new JsonReader().parse(spotData);

        // When the data is split by orientation, portrait is used if the screen height is below
        // the window height, otherwise landscape.
        if (data.has("landscape") || data.has("portrait")) {
            if (GameManager.getScreenHeight() < GameManager.platform.getWindowHeight()) {
                data = data.get("portrait");
            } else {
                data = data.get("landscape");
            }
        }

        for (int i = 0; i < data.size; i++) {
            JsonValue spotData2 = data.get(i);
            boolean enabled = spotData2.getBoolean("enable");

            Camera2 pos = null;
            if (spotData2.has("iconPos")) {
                // iconPos is an integer pair, e.g. "120,340" gives Camera2(120, 340).
                String[] iconPosStrings = spotData2.getString("iconPos").split(",");
                pos = new Camera2(Integer.parseInt(iconPosStrings[0]), Integer.parseInt(iconPosStrings[1]));
            }

            float scale = spotData2.has("scale") ? spotData2.getFloat("scale") : 1.0f;

            // An entry named exit only toggles exitEnabled. Every other entry becomes a StoreSpot
            // keyed by DynamicIAPProduct.fromName of its name, with scale defaulting to 1.
            if (spotData2.name.equals("exit")) {
                exitEnabled = enabled;
            } else {
                spots.put(DynamicIAPProduct.fromName(spotData2.name), new StoreSpot(spotData2.name, pos, enabled, scale));
            }
        }
    }

    public static void exitStore(String spot) {
        // Reports a click with isDefault true, marks exitPending and opens screen 15; failures are
        // printed.
        try {
            sendButtonClickEvent(true);
            exitPending = true;
            GameManager.openScreen(15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void renderOverlay(PolygonSpriteBatch spriteBatch) {
        // The overlay is drawn only while updateSelectedSpot holds an enabled spot.
        if (spotOverlay != null && selectedSpot != null && selectedSpot.enabled) {
            spotOverlay.draw(spriteBatch);
        }
    }

    /**
     * Returns true when a touch lands on the enabled overlay, after starting selectSpot with that
     * spot's name, so the caller can stop passing the touch on.
     */
    public static boolean onOverlayTouched(int pt, float x, float y) {
        if (spotOverlay != null && selectedSpot != null && selectedSpot.enabled) {
            if (spotOverlay.contains(x, y)) {
                selectSpot(selectedSpot.name);
                return true;
            }
        }
        return false;
    }

    /**
     * Tasks added after a constructor has run wait for the next constructor; clearBackgroundTasks
     * and dispose empty the queue.
     */
    public static void postTask(Runnable runnable) {
        backgroundTasks.add(runnable);
    }

    /**
     * Each call creates a new cancelable dialog and sets progressSpinnerShowing.
     */
    public static void showProgressSpinner() {
        System.out.println(" show progress spiner.....");
        progressSpinnerShowing = true;
        CloudConfig.trace("showProgressSpinner");
        progressDialog = new ProgressDialog(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
    }


    /**
     * Polls the platform's selected spot id and acts only when it has changed. A known id selects
     * its StoreSpot and centres and scales the overlay, which is created once from the mockstore
     * sprite and defaultTexture. An id of -1, or one missing from spots, clears the overlay, the
     * selection and lastSpotIndex.
     */
    public static void updateSelectedSpot() {
        if (spots == null) return;
        if (lastSpotIndex != GameManager.platform.getSelectedSpotId()) {
            lastSpotIndex = GameManager.platform.getSelectedSpotId();
            if (lastSpotIndex != -1) {
                if (spots.containsKey(lastSpotIndex)) {
                    selectedSpot = (StoreSpot) spots.get(lastSpotIndex);
                    StoreSpot spot = (StoreSpot) spots.get(lastSpotIndex);
                    if (spotOverlay == null) {
                        int spriteIndex = Clock.getSpriteIndex("mockstore");
                        spotOverlay = UiElement.ofSpriteAt(spriteIndex, spot.iconPos.x, spot.iconPos.y, defaultTexture);
                    }
                    spotOverlay.setCenter(spot.iconPos.x, spot.iconPos.y);
                    spotOverlay.setScale(spot.scale);
                } else {
                    lastSpotIndex = -1;
                    spotOverlay = null;
                    selectedSpot = null;
                }
            } else {
                lastSpotIndex = -1;
                spotOverlay = null;
                selectedSpot = null;
            }
        }
    }

    /**
     * Shows the spinner, then opens screen 15 at once for the default store or when the first
     * bundle of storeConfig is already preloaded.
     */
    public static void startStoreFlow() {
        exitPending = false;
        showProgressSpinner();
        if (isDefaultStore) {
            sendButtonClickEvent(false);
            GameManager.openScreen(15);

        } else {
            if (storeConfig != null && AssetBundleManager.isPreloaded(storeConfig.get("assetsInfo").get("assetBundleInfo").get(0).name.replace(".zip", ""))) {
                sendButtonClickEvent(false);
                GameManager.openScreen(15);
            } else {
                // The bundle name is the first assetBundleInfo entry without .zip, e.g. store.zip
                // gives store. A preloaded copy whose recorded checksum differs is deleted so it
                // is fetched again. exitStore runs either way, and a download starts if the bundle
                // is now absent.
                if (storeConfig != null) {
                    String bundleName = storeConfig.get("assetsInfo").get("assetBundleInfo").get(0).name.replace(".zip", "");
                    String checksum = storeConfig.get("assetsInfo").get("assetBundleInfo").get(0).getString("checksum");

                    if (AssetBundleManager.isPreloaded(bundleName)) {
                        if (!AssetBundleManager.downloadedChecksums.get(bundleName).equals(checksum)) {
                            AssetBundleManager.deleteBundle(bundleName);
                        }
                    }

                    if (!AssetBundleManager.isPreloaded(bundleName)) {
                        exitStore(amazonStoreUrl);
                        AssetBundleManager.preloadAsset(bundleName, true, true, storeConfig.get("assetsInfo").get("assetBundleInfo").get(0));
                    } else {
                        exitStore(amazonStoreUrl);
                    }
                } else {
                    // Without config, the first call starts one background loadStoreConfig and
                    // clears retryAttempted when it ends; a call made while that fetch runs only
                    // exits.
                    if (retryAttempted) {
                        exitStore(amazonStoreUrl);
                        hideProgressSpinner();
                        return;
                    }
                    retryAttempted = true;
                    hideProgressSpinner();
                    exitStore(amazonStoreUrl);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadStoreConfig(true);
                            retryAttempted = false;
                        }
                    }).start();
                }
            }
        }
        // hideProgressSpinner does nothing once the spinner is hidden, so after the earlier calls
        // on the retry path this one is a no-op.
        hideProgressSpinner();
    }

    public static void sendServerEvent(String action, MoreGamesItem itemData) {
        // Default params are extended with session timing and device fields; eventOffset is
        // milliseconds since the session timestamp, e.g. 1,000,000 now against 940,000 gives
        // 60000.
        ObjectMap map = Utility.getDefaultParams();
        map.put("serverSideServiceName", "mockstore");
        map.put("eventName", action);
        map.put("spot", spot);
        map.put("sessionTimeStamp", Long.toString(Session.getSessionTimeStamp()));
        map.put("packageName", "com.example.mockstore");
        map.put("countryISO", HttpClient.getCountryIso());
        map.put("eventOffset", Long.toString(System.currentTimeMillis() - Session.getSessionTimeStamp()));
        map.put("firstSessionTimeStamp", Long.toString(Session.getFirstSessionTimeStamp()));
        map.put("deviceModel", HttpClient.getDeviceModel());
        map.put("deviceSubModel", HttpClient.getDeviceSubModel());

        // eventParameters nests the item data. day_num and android_id are copied only when the
        // default params carry them, and session_num is taken from launchCount.
        ObjectMap inner = new ObjectMap();
        inner.put("campaign_id", itemData.mockstoreLink);
        inner.put("game_name", itemData.name);
        inner.put("url", itemData.url);
        if (map.containsKey("day_num"))
            inner.put("day_num", String.valueOf(map.get("day_num")));
        if (map.containsKey("android_id")) {
            inner.put("android_id", (String) map.get("android_id"));
        }
        inner.put("session_num", (String) map.get("launchCount"));

        map.put("eventParameters", new JSONObject(inner.map));

        try {
            // While ExtensionManager.focusSuppressed is set, nothing is sent.
            if (ExtensionManager.focusSuppressed) {
                return;
            }
            // A remote serverSideEventUrl replaces analyticsUrl and stays in the static field for
            // later calls.
            analyticsUrl = RemoteConfigManager.getValue("serverSideEventUrl",
                    analyticsUrl);
            URL postUrl = new URL(analyticsUrl);
            JSONObject jsonObj = new JSONObject(map.map);
            HttpURLConnection conn = (HttpURLConnection) postUrl
                    .openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(jsonObj.toString().getBytes("UTF-8"));
            os.close();
            // Reading the response code makes HttpURLConnection complete the request; the body is
            // not read and any error is only printed. This is blocking I/O, and
            // sendEventInBackground runs it on its own thread.
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openGameUrl(MoreGamesItem game) {
        launchGameUrl(game);
    }

    public static boolean setAssetsReady(boolean b) {
        return assetsReady = b;
    }

    public static void startStoreFlowNow() {
        startStoreFlow();
    }

    public static boolean setRetryAttempted(boolean b) {
        return retryAttempted = b;
    }

    /**
     * Logs this step's time and the total time in milliseconds, and returns now so the caller can
     * pass it as the next step's start.
     */
    public static long logTiming(String label, long start, long overallStart) {
        long now = System.nanoTime();
        Log.d("MockStoreManagerLoad", label + " took " + formatMillis(now - start) + " ms; cumulative " + formatMillis(now - overallStart) + " ms");
        return now;
    }

    public static String elapsedMs(long overallStart) {
        return formatMillis(System.nanoTime() - overallStart);
    }

    /**
     * Locale.US keeps a dot as the decimal separator; e.g. 1,234,567 ns prints as 1.235.
     */
    public static String formatMillis(long nanos) {
        return String.format(Locale.US, "%.3f", nanos / 1_000_000.0);
    }

    /**
     * Dismisses and drops the dialog only when the flag says it is showing, so repeated calls are
     * harmless.
     */
    public static void hideProgressSpinner() {
        if (progressSpinnerShowing) {
            CloudConfig.trace("hideProgressSpinner");
            progressSpinnerShowing = false;
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Starts a new thread for each event, so the network call never blocks the caller.
     */
    public static void sendEventInBackground(String action, MoreGamesItem game) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendEventAsync(action, game);
            }
        }).start();
    }

    /**
     * Lets the executor runnable in onKeyUp call selectGame on this instance.
     */
    public static void commitSelection(MockStoreManager mockStoreManager, MoreGamesItem game) {
        mockStoreManager.selectGame(game);
    }

    public static void openGameNow(MoreGamesItem game) {
        openGameUrl(game);
    }

    public static boolean setSelectInProgress(MockStoreManager mockStoreManager, boolean b) {
        return mockStoreManager.selectInProgress = b;
    }

    /**
     * Ignored while the spinner shows. When the network is ready or the caller is on the main
     * thread, the flow runs on a new thread; otherwise it runs inline on the current thread.
     */
    public static void selectSpot(String spot) {
        if (progressSpinnerShowing) return;
        MockStoreManager.spot = spot;
        if (Clock.isNetworkReady() || Utility.isMainThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startStoreFlowNow();
                }
            }).start();
        } else {
            startStoreFlow();
        }
    }

    /**
     * Logs more_games_button_click_ri with the spot and isDefault; exitStore passes true and the
     * direct open paths pass false. Analytics failures are swallowed.
     */
    public static void sendButtonClickEvent(boolean b) {
        try {
            ObjectMap map = new ObjectMap();
            map.put("spot", spot);
            map.put("isDefault", b);
            Analytics.logEvent("more_games_button_click_ri", map, true);
        } catch (Exception e) {

        }
    }

    public static void sendEventAsync(String eventName, MoreGamesItem game) {
        sendServerEvent(eventName, game);
    }

    public static void launchGameUrl(MoreGamesItem game) {
        // When the remote intentTypeForMockstore is default, which is also its fallback, the URL
        // opens through Utility.openUrl; any other value uses Utility's store opener.
        if (RemoteConfigManager.getValue("intentTypeForMockstore", "default").equals("default")) {
            Utility.openUrl(game.url);
        } else {
            Utility.openAmazonStore(game.url);
        }
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives 5; onTouchUp uses it to tell taps from drags.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Loads storeConfig from the bundled riStoreConfig.json when useLocalConfig is set, otherwise
     * posts device params to the remote store URL. A non-empty remote mockstoreURL replaces
     * mockstoreUrl, which then serves as the default for the mockStoreURL lookup used for the
     * post. A null or empty reply keeps the previous storeConfig.
     */
    public static void loadStoreConfig(boolean launchNow) {
        if (useLocalConfig) {
            storeConfig = new JsonReader().parse(Gdx.files.getFileHandle("riStoreConfig.json", Files.FileType.Internal));
        } else {
            String jsonInput = Utility.buildQueryString(Utility.buildParams(true));
            if (!RemoteConfigManager.getValue("mockstoreURL", "").equals("")) {
                mockstoreUrl = RemoteConfigManager.getValue("mockstoreURL", mockstoreUrl);
            }
            String response = Utility.postFormData(RemoteConfigManager.getValue("mockStoreURL", mockstoreUrl), jsonInput, "POST");
            if (response != null && !response.equals("")) {
                storeConfig = new JsonReader().parse(response);
            }
        }

        // Applies the same checksum check as startStoreFlow. A bundle that is neither preloading
        // nor preloaded starts downloading with launchNow for both flags, and a one-shot listener
        // sets assetsReady and removes itself when that bundle reports ready; otherwise
        // assetsReady is set at once.
        if (storeConfig != null) {
            String bundleName = storeConfig.get("assetsInfo").get("assetBundleInfo").get(0).name.replace(".zip", "");
            String checksum = storeConfig.get("assetsInfo").get("assetBundleInfo").get(0).getString("checksum");
            if (AssetBundleManager.isPreloaded(bundleName)) {
                if (!AssetBundleManager.downloadedChecksums.get(bundleName).equals(checksum)) {
                    AssetBundleManager.deleteBundle(bundleName);
                }
            }
            if (!AssetBundleManager.isPreloading(bundleName) && !AssetBundleManager.isPreloaded(bundleName)) {
                AssetBundleManager.preloadAsset(bundleName, launchNow, launchNow, storeConfig.get("assetsInfo").get("assetBundleInfo").get(0));
                AssetBundleManager.addListener(new BundleListener() {
                    @Override
                    public void onBundleReady(String bundleId) {
                        if (bundleName.equals(bundleId)) {
                            setAssetsReady(true);
                            AssetBundleManager.removeListener(this);
                        }
                    }
                });
            } else {
                assetsReady = true;
            }
        }
    }

    public static void clearBackgroundTasks() {
        backgroundTasks.clear();
    }


    /**
     * Static counterpart to dispose. It stops the executor, which interrupts a running task, then
     * only drops the static references and resets the flags, so no texture is disposed here.
     */
    public static void releaseResources() {
        try {
            if (executor != null) executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            executor = null;
            borderTexture = null;
            selectedGame = null;
            if (catalogFont != null) {
                catalogFont.font = null;
            }
            placeholderTexture = null;
            catalogFont = null;
            amazonHeadingFont = null;
            progressDialog = null;
            retryAttempted = false;
            progressSpinnerShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the game's URL once per selection attempt. When cached device RAM is at or below
     * MoreGamesItem.thresholdVersion, every item image is first swapped for placeholders. Away
     * from the thread in GameManager.threadId, the swap is posted to the libGDX render thread and
     * the open follows on a new thread after a one-second pause, so selectInProgress stays set
     * until then.
     */
    public final void selectGame(MoreGamesItem game) {
        if (!selectInProgress) {
            selectInProgress = true;


            if (Utility.getDeviceRamCached() <= MoreGamesItem.thresholdVersion) {

                if (Thread.currentThread().getId() != GameManager.threadId) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showPlaceholders();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    openGameNow(game);
                                    setSelectInProgress(MockStoreManager.this, false);
                                }
                            }).start();
                        }
                    });
                } else {
                    showPlaceholders();
                    openGameUrl(game);
                    selectInProgress = false;
                }


            } else {
                openGameUrl(game);
                selectInProgress = false;
            }

        }
    }

    public void draw(PolygonSpriteBatch ps2d) {
        if (loading) {

            // The box spans from -20% to 120% of the viewport on each axis, behind the centred
            // Please Wait text.
            Bitmap2.drawOutline(ps2d,
                    -viewportWidth * 0.2f, -viewportHeight * 0.2f,
                    viewportWidth * 1.4f, viewportHeight * 1.4f,
                    31, 32, 29, 255);
            amazonHeadingFont.drawText(ps2d, "Please Wait", (int) (viewportWidth * 0.5f) - (amazonHeadingFont.measureHeight("Please Wait", textScale) / 2), (int) (viewportHeight * 0.5f), textScale);
        } else {
            // Cover scaling: the larger ratio fills both axes, centred; e.g. a 1024-pixel square
            // on 1280 by 720 gives 1.25 and is drawn 1280 square, with 280 cropped above and
            // below.
            float bgScale = Math.max(viewportWidth / (float) backgroundTexture.getWidth(), viewportHeight / (float) backgroundTexture.getHeight());

            Bitmap2.drawAt(ps2d, backgroundTexture,
                    viewportWidth / 2 - (backgroundTexture.getWidth() * bgScale) / 2, viewportHeight / 2 - (backgroundTexture.getHeight() * bgScale) / 2, bgScale);


            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).draw(ps2d);
            }
            // The title is drawn at full viewport width around titlePosition, whose y follows
            // scrolling in update.
            float titleScale = viewportWidth / (float) titleTexture.getWidth();
            Bitmap2.drawAt(ps2d, titleTexture, titlePosition.x - ((titleTexture.getWidth() * titleScale) / 2), titlePosition.y - ((titleTexture.getHeight() * titleScale) / 2), titleScale);

            if (selectedGame != null) {
                // This local textScale shadows the static one. The title and the star count share
                // labelScaleY, while the star icon uses labelScaleZ.
                float textScale = labelScaleY * worldScale;
                float starFontScale = labelScaleY * worldScale;
                float iconScale = labelScaleZ * worldScale;
                String title = selectedGame.name;
                String stars = selectedGame.stars + "";
                float titleH = (GameShelf.font.getLineHeight() * textScale);
                float starW = (GameShelf.font.getTextWidth(stars) * starFontScale);
                float starH = (GameShelf.font.getLineHeight() * starFontScale);
                float iconW = greyStarTexture.getWidth() * iconScale;
                float iconH = greyStarTexture.getHeight() * iconScale;
                float gap = 3f * worldScale;

                // Labels sit above the sprite centre by half its height times targetY plus 6
                // scaled pixels. The title starts at the left edge of the scaled sprite, the star
                // icon ends at its right edge, and the count text sits left of the icon.
                float xPos = selectedGame.startPosition.x + (selectedGame.sprite.width * selectedGame.targetY) * 0.5f;
                float titleX = selectedGame.startPosition.x - (selectedGame.sprite.width * selectedGame.targetY) * 0.5f;
                float yPos = selectedGame.sprite.getCenterY() + (selectedGame.sprite.height * selectedGame.targetY * 0.5f) + (6f * worldScale) + (Math.max(Math.max(iconH, starH), titleH) * 0.5f);
                float xIcon = xPos - iconW;
                float yIcon = yPos - iconH * 0.5f;
                yIcon += (2f * worldScale);


                // Labels fade out while the selected item or its row is still moving
                GameShelf selectedRow = rows.get(selectedGame.slot);
                float sideShiftDs = Math.abs(selectedGame.currentPosition.x - selectedGame.startPosition.x)
                        + Math.abs(selectedRow.currentOffset - selectedRow.targetOffset);
                float currentItemH = titleOffsetY + (selectedGame.sprite.width * itemSpacing);
                // Alpha drops with the remaining motion over the item height; e.g. 20 pixels still
                // to travel against a 100-pixel item gives 0.2 and alpha 204, and a shift of one
                // item or more hides the labels.
                float totalYShift = Math.min(1, sideShiftDs / currentItemH);

                int itemsAlpha = (int) ((1 - totalYShift) * 255);

                GameShelf.font.draw(ps2d, title, titleX, yPos - titleH * .3f, textScale, 255, 255, 255, itemsAlpha);
                Bitmap2.drawColored(ps2d, greyStarTexture, xIcon, yIcon, 0.0f, 0.0f, 0.0f, iconScale, iconScale, 255, 255, 255, itemsAlpha);
                GameShelf.font.draw(ps2d, stars, (xIcon - gap) - starW, yPos - starH * .3f, starFontScale, 255, 255, 255, itemsAlpha);
            }


        }
    }

    public void onTouchDown(int ptr, float x, float y) {

        // Handles one touch at a time on non-TV devices; later pointers are ignored until
        // onTouchUp clears touchInProgress. Rows under the point get the press, and the last of
        // them becomes pressedRow. The scroller gets it unless exitPending, and every row gets
        // onPan with the start point.
        if (!ExtensionManager.isTvDevice) {
            if (touchInProgress) return;
            touchInProgress = true;
            touchHeld = true;
            touchPoint.x = x;
            touchPoint.y = y;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).isWithinBounds(x, y)) {
                    pressedRow = rows.get(i);
                    rows.get(i).onTouchDown(ptr, (int) x, (int) y);
                }
            }
            if (scrollable && scroller != null) {
                if (!exitPending || ExtensionManager.isTvDevice) scroller.onTouchDown(ptr, (int) x, (int) y);
            }
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).onPan(x, y);
            }
        }


    }


    public void onTouchUp(int ptr, float x, float y) {

        // A near-still release, under 5 pixels on each axis, above topMargin opens the current
        // selection and returns at once.
        if (Math.abs(x - touchPoint.x) < 5 && Math.abs(y - touchPoint.y) < 5 && y < topMargin) {
            selectGame(selectedGame);
            if (selectedGame != null) {
                selectedGame.trackClick();
            }
            return;
        }
        if (!ExtensionManager.isTvDevice) {
            touchInProgress = false;
            // The release goes to the row that took the press, otherwise to the scroller.
            if (pressedRow != null) {
                pressedRow.onTouchUp(ptr, (int) x, (int) y);
                pressedRow = null;
            } else if (!exitPending || ExtensionManager.isTvDevice) {
                scroller.onTouchUp(ptr, (int) x, (int) y);
            }
            float distance = distance(touchPoint.x, touchPoint.y, x, y);

            // Moves under 30 pixels count as taps; each item sprite under the point queues
            // trackClick for the current selectedGame on Utility's executor.
            if (distance < 30) {

                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).isWithinBounds(x, y)) {
                        for (int j = 0; j < rows.get(i).items.size(); j++) {
                            if (rows.get(i).items.get(j).sprite.contains(x, y)) {

                                Utility.runOnExecutor(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedGame.trackClick();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }


    }

    public void focusSelectedRow() {
        // Relayouts the selected item's row forward from that item.
        rows.get(selectedGame.slot).layoutForward();
    }

    public final void moveSelectionDown() {
        // Does nothing on the last row or when the next row has no visible item; otherwise it
        // selects that row's first visible item.
        if (selectedGame.slot == rows.size() - 1) return;

        GameShelf newRow = rows.get(selectedGame.slot + 1);
        int oldSlot = selectedGame.index;
        int oldRang = selectedGame.slot;
        for (int i = 0; i < newRow.items.size(); i++) {
            if (newRow.items.get(i).isVisible()) {

                setSelectedGame(newRow.items.get(i));

                // Each row's layout is reset when its selection is at index 0, and otherwise
                // shifts backward or forward from that item.
                if (oldSlot == 0) {
                    rows.get(oldRang).resetLayout();
                } else {
                    rows.get(oldRang).layoutBackward();
                }
                if (selectedGame.index == 0) {
                    newRow.resetLayout();
                } else {
                    newRow.layoutForward();
                }

                if ((exitPending && !ExtensionManager.isTvDevice)) return;
                // Scrolls by one shelf step; e.g. rowGap 60, itemSpacing 0.39 and a 200-pixel
                // placeholder give 138, plus scrollStep times worldScale (21 at scale 1.5) when
                // leaving row 0. placeholderTexture must be set.
                float yShift = rowGap + (itemSpacing * placeholderTexture.getHeight());
                if (oldRang == 0) {
                    yShift += scrollStep * worldScale;
                }
                scroller.moveBy(-yShift);
                return;
            }
        }
    }

    public final void moveSelectionLeft() {
        // Steps to the previous item in the same row; nothing happens at the first item or when
        // the selection is not found.
        for (int i = 0; i < rows.get(selectedGame.slot).items.size(); i++) {
            if (rows.get(selectedGame.slot).items.get(i) != selectedGame) continue;
            if (i == 0) break;
            setSelectedGame(rows.get(selectedGame.slot).items.get(i - 1));
            focusSelectedRow();
            rows.get(selectedGame.slot).clampScrollAfterRelease();
            break;
        }
    }

    public final void moveSelectionRight() {
        // Steps to the next item in the same row, then clamps with clampScrollAfterTouch, where
        // the left move uses clampScrollAfterRelease.
        for (int i = 0; i < rows.get(selectedGame.slot).items.size(); i++) {
            if (rows.get(selectedGame.slot).items.get(i) != selectedGame) continue;
            if (i == rows.get(selectedGame.slot).items.size() - 1) break;
            setSelectedGame(rows.get(selectedGame.slot).items.get(i + 1));
            focusSelectedRow();
            rows.get(selectedGame.slot).clampScrollAfterTouch();
            break;
        }
    }

    public final void moveSelectionUp() {
        // Mirrors moveSelectionDown with a positive scroll step; the extra scrollStep applies when
        // arriving at row 0 from row 1.
        if (selectedGame.slot == 0) return;

        GameShelf newRow = rows.get(selectedGame.slot - 1);
        int oldSlot = selectedGame.index;
        int oldRang = selectedGame.slot;
        for (int i = 0; i < newRow.items.size(); i++) {
            if (newRow.items.get(i).isVisible()) {

                setSelectedGame(newRow.items.get(i));

                if (oldSlot == 0) {
                    rows.get(oldRang).resetLayout();
                } else {
                    rows.get(oldRang).layoutBackward();
                }
                if (selectedGame.index == 0) {
                    newRow.resetLayout();
                } else {
                    newRow.layoutForward();
                }

                if ((exitPending && !ExtensionManager.isTvDevice)) return;
                float yShift = rowGap + (itemSpacing * placeholderTexture.getHeight());
                if (oldRang == 1) {
                    yShift += scrollStep * worldScale;
                }
                scroller.moveBy(yShift);
                return;
            }
        }
    }

    /**
     * Moves the highlight from the old item to game and shifts row offsets when the row changes.
     * The click plays only when something was selected before.
     */
    public void setSelectedGame(MoreGamesItem game) {
        System.out.println("Selecting object;;;;;;" + game.name);
        boolean playSound = false;
        int prevRowIndex = -1;
        if (selectedGame != null) {
            prevRowIndex = selectedGame.slot;
        }
        if (!(selectedGame == null)) {
            playSound = true;
            // TV devices also shrink the old item back to itemSpacing and grow the new one by
            // selectedScale.
            if (ExtensionManager.isTvDevice) {
                selectedGame.setTargetY(itemSpacing);
            }
            selectedGame.showHighlight = false;
            rows.get(selectedGame.slot).selected = false;
        }
        selectedGame = game;
        int newRowIndex = selectedGame.slot;
        // Each offset is the new layout minus the old one. Rows below the selected row get
        // itemGap, and rows from a non-first selected row down get scrollStep, both times
        // worldScale. E.g. moving from row 0 to row 1 of three rows at scale 1.5 (gap 36, fix 21)
        // gives row 0 zero, row 1 -15 and row 2 +21.
        if (prevRowIndex >= 0 && prevRowIndex != newRowIndex) {
            float dif = 0;
            float gap = itemGap * worldScale;
            float scrollFix = scrollStep * worldScale;
            int endRow = rows.size();
            for (int i = 0; i < endRow; i++) {
                dif = 0;
                if (i > newRowIndex) {
                    dif += gap;
                }
                if (i > prevRowIndex) {
                    dif -= gap;
                }
                if (newRowIndex > 0) {
                    if (i >= newRowIndex) {
                        dif += scrollFix;
                    }
                }
                if (prevRowIndex > 0) {
                    if (i >= prevRowIndex) {
                        dif -= scrollFix;
                    }
                }
                rows.get(i).targetOffset += dif;
            }
        }

        if (!(selectedGame == null)) {
            selectedGame.showHighlight = true;
            if (ExtensionManager.isTvDevice) {
                selectedGame.setTargetY(itemSpacing * selectedScale);
            }
            rows.get(selectedGame.slot).selected = true;
            // touchPoint moves to the new item's centre, and GameManager.onTouchUp receives that
            // same point.
            touchPoint.x = game.sprite.getCenterX();
            touchPoint.y = game.sprite.getCenterY();
            GameManager.onTouchUp(game.sprite.getCenterX(), game.sprite.getCenterY());
            if (playSound) {
                clickSound.playVolume(0.5f, false);
            }

        }

    }

    public void showPlaceholders() {
        // Makes draw show the wait screen while item images are swapped out.
        loading = true;

        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < rows.get(i).items.size(); j++) {
                try {
                    // Items already showing placeholderTexture are skipped, so the shared
                    // placeholder is not disposed. The old image is disposed only after the swap,
                    // and each item's failure is printed while the loop goes on.
                    if (rows.get(i).items.get(j).sprite.sprites[0] != placeholderTexture) {
                        try {
                            Bitmap2 oldImg = rows.get(i).items.get(j).sprite.sprites[0];
                            rows.get(i).items.get(j).sprite.sprites[0] = placeholderTexture;
                            oldImg.dispose();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void update() {
        // Re-arms key input after a release; see keyRepeatTimer.
        if (keyRepeatTimer.tick()) {
            keyRepeatTimer.reset();
            ready = true;
        }


        // Each navRepeatTimer expiry repeats the held direction; once no key is held the timer is
        // stopped.
        if (navRepeatTimer.tick()) {
            if (currentKey == -999) {
                navRepeatTimer.stop();
            }
            handleRepeatKey();
        }

        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).update();
        }
        if (scrollable && scroller != null) {
            scroller.update();
            // The scroller's per-frame delta moves every row and the title together.
            float dif = scroller.getDeltaOffset();
            if (dif != 0) {
                for (int i = 0; i < rows.size(); i++) {
                    rows.get(i).targetOffset += dif;
                }
            }
            titlePosition.y += dif;
        }
        // Recentres the rotated camera each frame while the adjustment is active.
        if (cameraAdjusted) {
            if (camera.position != null) {
                camera.position.set(viewportWidth / 2, viewportHeight / 2, 0);
                camera.update();
            }
        }
    }

    /**
     * Undoes the constructor's camera rotation, notifies the platform, stops the executor and
     * frees the sound, textures, font and item resources, then clears rows and the task queue.
     * Each group has its own try, so one failure does not stop later groups; inside the texture
     * group, a failure skips the textures that follow it.
     */
    public void dispose() {
        if (cameraAdjusted) {
            cameraAdjusted = false;
            // Rotating by -90 and restoring savedCameraPosition reverses the constructor's change.
            // The flag is cleared first, so another dispose will not rotate again.
            GameManager.platform.getViewport().getCamera().rotate(GameManager.platform.getViewport().getCamera().direction, -90);
            GameManager.platform.getViewport().getCamera().update();
            GameManager.platform.getViewport().getCamera().position.set(savedCameraPosition.x, savedCameraPosition.y, 0);
            GameManager.platform.getViewport().getCamera().update();
        }
        GameManager.platform.notifyMockstoreClosed();


        try {
            executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            clickSound.clip.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            borderTexture.dispose();
            placeholderTexture.dispose();
            greyStarTexture.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            catalogFont.font.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        catalogFont = null;
        amazonHeadingFont = null;
        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < rows.get(i).items.size(); j++) {
                try {
                    rows.get(i).items.get(j).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        backgroundTasks.clear();
        rows.clear();
        executor = null;
        borderTexture = null;
        selectedGame = null;
        placeholderTexture = null;
    }

    public void onKeyDown(int keyCode) {
        // Only a key that is not already held, and only while ready is true, starts navigation.
        // The move happens at once, and update repeats it through navRepeatTimer.
        keyHeld = true;
        if (!heldKeys.contains(keyCode)) {
            if (ready) {
                heldKeys.add(keyCode);
                currentKey = keyCode;
                handleRepeatKey();
            }
        }
    }


    public void onKeyUp(int keyCode) {
        // keyHeld makes the release handling run once per press.
        if (keyHeld) {
            keyHeld = false;
            // confirm keys open the selected game
            if (keyCode == 108 || keyCode == 118 || keyCode == 66) {
                // Tracking and commitSelection run on Utility's executor, and commitSelection
                // passes through selectGame's in-progress guard.
                Utility.runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        selectedGame.trackClick();
                        commitSelection(MockStoreManager.this, selectedGame);
                    }
                });
            }

            heldKeys.remove(keyCode);
            // Clearing ready and resetting keyRepeatTimer lets update set ready again after 0.02
            // s; stopping navRepeatTimer and setting -999 ends the repeating.
            if (ready) {
                ready = false;
                keyRepeatTimer.reset();
                navRepeatTimer.stop();
                currentKey = -999;
            }
        }
    }


    /**
     * Applies one move for currentKey and restarts navRepeatTimer, so a held key repeats every 0.3
     * s: 117 moves right, 116 left, 114 up and 115 down. Any other code clears currentKey and
     * stops the timer. Failures moving left or right are printed, while exceptions moving up or
     * down reach the caller.
     */
    public void handleRepeatKey() {

        if (this.currentKey != -999) {

            if (currentKey == 117) {
                try {
                    moveSelectionRight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("HERE 2");
                navRepeatTimer.reset();

            } else if (currentKey == 116) {
                try {
                    moveSelectionLeft();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("HERE 1");
                navRepeatTimer.reset();
            } else if (currentKey == 114) {
                moveSelectionUp();
                System.out.println("HERE 3");
                navRepeatTimer.reset();
            } else if (currentKey == 115) {
                System.out.println("HERE 4");
                moveSelectionDown();
                navRepeatTimer.reset();
            } else {
                currentKey = -999;
                navRepeatTimer.stop();
            }
        }

    }

}
