/*
 * Full-screen house ad screen that plays a looping video and offers play, buy and close buttons.
 * The constructor posts setup to the main thread, which measures the viewport, derives a scale
 * against a design size, places and loads buttons from directoryPath, starts the video, and only
 * then sets active and reports the impression. Every frame, update ticks the skip timer and resets
 * the buttons, and render draws the video or thumbnail and then the buttons. touchDown and touchUp
 * route taps to handleClick, purchase or close. The active flag gates rendering, updating and
 * input, and while skipTimer runs the close button is hidden and back cannot close the ad. Clicks
 * run on a shared single-thread executor, server events are posted on new threads, and dispose
 * releases resources on the main thread.
 */
package app.cytevio;

import android.app.Activity;
import android.content.Intent;

import app.bitmap.Bitmap2;
import app.bitmap.Clock;
import app.bitmap.CountdownTimer;
import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.bitmap.SpriteFont;
import app.bitmap.UiElement;

import app.events.ActivityListener;

import app.utility.SkipTimerView;
import app.utility.Utility;

import app.collections.ObjectMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.promoanims.PromoWidget;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.analytics.Analytics;
import app.device.HttpClient;
import app.device.SessionTime;
import app.video.AnimationStateHolder;

public class HouseAdView extends IapState implements ActivityListener {

    /**
     * fontScale multiplies both the size and the centring offsets of the skip countdown digits in
     * render, starting at 0.6.
     */
    public static float defaultScale = 0.6f;
    public static float fontScale = defaultScale;

    public String campaignId, spotName, directoryPath;
    /**
     * scale multiplies every button's JSON scale; viewportX and viewportY are the origin offsets
     * added to every button position and draw call.
     */
    public float scale, viewportX, viewportY;
    public int screenWidth, screenHeight;
    /**
     * isPortrait rotates each button by 90 degrees and makes render draw the video at -90 degrees.
     */
    public boolean isPortrait;
    /**
     * active turns true only after the posted setup finishes without an exception. closing is set
     * when touchUp closes the ad, so later touches return false.
     */
    public boolean active, closing;

    public Texture videoThumbnail;
    public AnimationStateHolder videoPlayer;
    /**
     * touchPressed is set by touchDown and required by touchUp. resumed is set by onResume and
     * consumed by update, which reloads the video if it was released.
     */
    public boolean touchPressed, resumed;
    public SkipTimerView skipTimerView;
    public CountdownTimer skipTimer;
    public Bitmap2 skipTimerImage;

    public Bitmap2 selectorImage;

    public UiElement playButton, buyButton, videoButton, closeButton;
    /**
     * clickSource is set by handleClick and sent as "source" only with click events.
     */
    public String eventUrl, storeUrl, sku, clickSource;
    public boolean videoClickable;
    public SpriteFont skipFont;

    /**
     * Shared by all instances and created lazily, so click handling from any instance runs one
     * task at a time.
     */
    public static ExecutorService executor;

    public HouseAdView(ObjectMap param) {
        super("ViewHouseAd", 14, param);

        isFullScreen = true;

        // The executor is created once and is not shut down here.
        if(executor == null) executor = Executors.newSingleThreadExecutor();

        try {
            // If the font fails to load, skipFont stays null and render shows the skip graphic
            // without the countdown digits.
            skipFont = new SpriteFont("skipAdFont/fonts");
        }catch (Exception e){
            e.printStackTrace();
        }

        GameManager.platform.onAdViewOpened(true, true);

        ExtensionManager.lifecycleListeners.add(this);

        // The skip delay in seconds comes from remote config and defaults to "0".
        skipTimer = new CountdownTimer(Float.parseFloat(RemoteConfigManager.getString("skipAdTimerInSec", "0")));

        // Until this task runs, active stays false, so update, render and input all return early.
        // Any exception inside it also leaves active false, and no impression is sent.
        GameManager.postToMainThread(() -> {
            try {
                Viewport vp = GameManager.platform.getViewport();
                if (vp != null) {
                    // With a viewport, its size is used and the origin is its b().a point minus
                    // half that size. Without one, the whole screen is used with origin zero.
                    screenWidth = Math.round(vp.h());
                    screenHeight = Math.round(vp.g());
                    viewportX = vp.b().a.x - vp.h() / 2;
                    viewportY = vp.b().a.y - vp.g() / 2;
                } else {
                    screenWidth = GameManager.getScreenWidth();
                    screenHeight = GameManager.getScreenHeight();
                    viewportX = 0;
                    viewportY = 0;
                }

                // The design size is 1280x720 in landscape and 720x1280 in portrait. On the wearos
                // build it is 720x720 in either orientation.
                isPortrait = screenWidth < screenHeight;
                double targetWidth = 1280;
                double targetHeight = 720;
                if (isPortrait) {
                    if (!Utility.getBuildType().equals("wearos")) {
                        targetWidth = 720;
                        targetHeight = 1280;
                    } else {
                        targetWidth = 720;
                    }
                } else {
                    if (Utility.getBuildType().equals("wearos")) {
                        targetWidth = 720;
                    }
                }

                // geometric mean of the horizontal and vertical scale factors
                scale = (float) Math.pow(10, 0.5f * Math.log10(screenWidth / targetWidth) + 0.5f * Math.log10(screenHeight / targetHeight));

                eventUrl = (String) param.get("event_url");
                storeUrl = (String)param.get("store_url");
                spotName = (String) param.get("spot_name");
                campaignId = (String) param.get("campaign_id");
                directoryPath = (String) param.get("directory_path");

                // The selector becomes the global Bitmap2 overlay once setup succeeds, and close
                // clears it.
                selectorImage = new Bitmap2(new Texture(Gdx.files.i(String.format("%s/selector.png", directoryPath))));

                JSONObject playBtnJson = (JSONObject) param.get("play_button");
                // "position" holds two screen fractions "a,b". Landscape places the button at
                // (w*a, h*b). Portrait uses (w*b, h*(1-a)) to match the 90-degree rotation.
                // Math.abs makes negative fractions act as positive offsets.
                String[] values = playBtnJson.getString("position").split(",");

                Vector2 position;
                if (isPortrait) {
                    // For a 1080x1920 portrait screen and "0.5,0.2", the button goes to (216, 960)
                    // plus the viewport origin. The same input on a 1920x1080 landscape screen
                    // gives (960, 216).
                    position = new Vector2(viewportX + Math.abs(screenWidth * Float.parseFloat(values[1])), viewportY + Math.abs(screenHeight * (1 - Float.parseFloat(values[0]))));
                } else {
                    position = new Vector2(viewportX + Math.abs(screenWidth * Float.parseFloat(values[0])), viewportY + Math.abs(screenHeight * Float.parseFloat(values[1])));
                }

                Texture texture = new Texture(Gdx.files.i(String.format("%s/playnow.png", directoryPath)));
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                playButton = UiElement.ofSprite(1, (int) position.x, (int) position.y, new Bitmap2(texture));

                // The JSON scale is multiplied by the screen scale, so 0.8 at scale 1.5 draws at
                // 1.2.
                float playBtnScale = Float.parseFloat(playBtnJson.get("scale").toString());
                playButton.setScale(playBtnScale * scale);

                if (isPortrait) playButton.setRotation(90);

                // The buy button is optional. When it is absent, buyButton stays null and every
                // later use checks for that.
                if (param.containsKey("buy_button")) {
                    setupBuyButton(param);
                }

                JSONObject closeBtnJson = (JSONObject) param.get("close_button");
                values = closeBtnJson.getString("position").split(",");

                if (isPortrait) {
                    position = new Vector2(viewportX + Math.abs(screenWidth * Float.parseFloat(values[1])), viewportY + Math.abs(screenHeight * (1 - Float.parseFloat(values[0]))));
                } else {
                    position = new Vector2(viewportX + Math.abs(screenWidth * Float.parseFloat(values[0])), viewportY + Math.abs(screenHeight * Float.parseFloat(values[1])));
                }

                texture = new Texture(Gdx.files.i(String.format("%s/cancel.png", directoryPath)));
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Bitmap2 bitmap = new Bitmap2(texture);
                closeButton = UiElement.ofSpriteSized(2, (int) position.x, (int) (position.y), bitmap, bitmap.getHeight(), bitmap.getWidth());

                float closeBtnScale = Float.parseFloat(closeBtnJson.get("scale").toString());
                closeButton.setScale(closeBtnScale * scale);
                if (isPortrait) closeButton.setRotation(90);
                // The skip view is centred on the close button. It reads skipTimerImage, which the
                // constructor assigns after posting this task.
                skipTimerView = new SkipTimerView(closeButton.getCenterX() - skipTimerImage.getWidth() / 2.0f, closeButton.getCenterY() - skipTimerImage.getHeight() / 2.0f, skipTimer.getDuration(), skipTimerImage);

                // The value must be a Boolean, because the cast unboxes it.
                videoClickable = (boolean) param.get("isVideoClickable");

                // The video hit area is a rectangle the size of the viewport, centred on it.
                videoButton = UiElement.ofRect(3, (int) (viewportX + screenWidth / 2f), (int) (viewportY + screenHeight / 2f), screenWidth, screenHeight);

                try {
                    // The thumbnail is optional. If it is missing, render draws no background
                    // until the video texture is available.
                    videoThumbnail = new Texture(Gdx.files.i(String.format("%s/videothumb.png", directoryPath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoThumbnail != null)
                    videoThumbnail.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                // Picks the first entry whose lower-cased name contains "video-new.". File.list
                // gives no ordering guarantee. An unlistable directory or no match throws, and the
                // outer catch then leaves the view inactive.
                String videoFileName = Objects.requireNonNull(Gdx.files.i(directoryPath).file().list((file, s) -> s.toLowerCase().contains("video-new.")))[0];
                videoPlayer = new AnimationStateHolder();
                videoPlayer.load(Gdx.files.i(String.format("%s/%s", directoryPath, videoFileName)));
                videoPlayer.setLooping(true);

                // some platforms play the video muted
                if(GameManager.platform.shouldMuteVideo())
                    videoPlayer.setVolume(0);
                videoPlayer.play();

                Bitmap2.setOverlay(selectorImage);

                // Everything above must have succeeded before input, rendering and updates are
                // enabled.
                active = true;

                // The impression is reported both to local analytics and to the server endpoint.
                trackEvent("houseAdImpression");
                sendServerEvent("impression");

                try {
                    AdManager.onHouseAdShown((String) param.get("spot_name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        skipTimer.reset();
        skipTimerImage = new Bitmap2("donotdelete/skipAdTimer.png");

    }

    /**
     * Uses the same fraction-to-position mapping as the play button, and also stores the sku that
     * purchase sends. Missing JSON keys throw to the caller, so a bad buy_button entry aborts the
     * whole setup.
     */
    public final void setupBuyButton(ObjectMap param) throws Exception {
        JSONObject buyBtnJson = (JSONObject) param.get("buy_button");
        String[] values = buyBtnJson.getString("position").split(",");

        Vector2 position;
        if (isPortrait) {
            position = new Vector2(viewportX + Math.abs(screenWidth * Float.parseFloat(values[1])), viewportY + Math.abs(screenHeight * (1 - Float.parseFloat(values[0]))));

        } else {
            position = new Vector2(viewportX + Math.abs(screenWidth * Float.parseFloat(values[0])), viewportY + Math.abs(screenHeight * Float.parseFloat(values[1])));
        }

        Texture texture = new Texture(Gdx.files.i(String.format("%s/buy.png", directoryPath)));
        texture.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        buyButton = UiElement.ofSprite(1, (int) position.x, (int) position.y, new Bitmap2(texture));

        sku = buyBtnJson.getString("sku");
        float buyBtnScale = Float.parseFloat(buyBtnJson.get("scale").toString());
        buyButton.setScale(buyBtnScale * scale);

        if (isPortrait) buyButton.setRotation(90);
    }

    /**
     * The field is cleared before release, so update, render and touch handling see no player at
     * once and a repeat call returns early. The after callback is passed only to release, so it is
     * never run when there is no player.
     */
    public final void stopVideo(Runnable after) {
        if (videoPlayer == null) return;
        AnimationStateHolder vp = videoPlayer;
        videoPlayer = null;
        vp.release(after);
    }

    /**
     * Each call starts its own thread. It adds the event, session timing, country and device
     * fields to the default params, and nests campaign_id, day_num, android_id and launchCount
     * (renamed session_num) under eventParameters. It POSTs the result as JSON to eventUrl.
     * Nothing is sent when eventUrl is null or empty or focus is suppressed, and failures are only
     * printed.
     */
    public final void sendServerEvent(String event) {
        new Thread(() -> {
            ObjectMap params = Utility.getDefaultParams();
            params.put("serverSideServiceName", "promos");
            params.put("eventName", event);
            params.put("sessionTimeStamp", Long.toString(SessionTime.getSessionStart()));
            params.put("packageName", "com.example.promo");
            // The country comes from the location country when Clock enables it, otherwise from
            // HttpClient.
            params.put("countryISO", Clock.isLocationCountryEnabled() ? Utility.getLocationCountry() : HttpClient.getCountryCode());
            params.put("eventOffset", Long.toString(System.currentTimeMillis() - SessionTime.getSessionStart()));
            params.put("firstSessionTimeStamp", Long.toString(SessionTime.getFirstSessionStart()));
            params.put("deviceModel", HttpClient.getDeviceModel());
            params.put("deviceSubModel", HttpClient.getDeviceSubModel());

            try{
                params.put("intentType", RemoteConfigManager.getString("intentTypeForHouseAd","default"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The click source is attached only to "click" events. It is read when this thread
            // runs, not when the call is made.
            if(Objects.equals(event, "click")){
                params.put("source", clickSource);
            }

            ObjectMap eventParams = new ObjectMap();
            eventParams.put("campaign_id", campaignId);

            if (params.containsKey("day_num"))
                eventParams.put("day_num", String.valueOf(params.get("day_num")));

            if (params.containsKey("android_id"))
                eventParams.put("android_id", (String) params.get("android_id"));

            if (params.containsKey("launchCount"))
                eventParams.put("session_num", (String) params.get("launchCount"));

            params.put("eventParameters", new JSONObject(eventParams.map));

            if (eventUrl != null && !eventUrl.isEmpty() && !ExtensionManager.focusSuppressed) {
                try {
                    URL url = new URL(eventUrl);
                    JSONObject postDataParams = new JSONObject(params.map);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Read timeout is 10 s and connect timeout is 15 s.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream os = conn.getOutputStream();
                    os.write(postDataParams.toString().getBytes("UTF-8"));
                    os.close();

                    // Reading the response code makes the request complete. The code itself is
                    // ignored.
                    conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Logs an analytics event tagged with the campaign as "type", the spot and the intent type.
     * The click source is added only for "houseAdClick".
     */
    public final void trackEvent(String event) {
        ObjectMap eventParam = new ObjectMap();
        eventParam.put("type", campaignId);
        eventParam.put("spot", spotName);
        try {
            eventParam.put("intentType", RemoteConfigManager.getString("intentTypeForHouseAd","default"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if(Objects.equals(event, "houseAdClick")){
            eventParam.put("source", clickSource);
        }
        Analytics.logEvent(event, eventParam, false);
    }

    /**
     * Reports the close, clears the selector overlay, notifies AdManager, and then disposes the
     * screen.
     */
    public final void close() {
        trackEvent("houseAdClose");
        sendServerEvent("close");
        Bitmap2.setOverlay(null);
        AdManager.onHouseAdClosed();
        GameManager.disposeScreen();
    }

    public static void openLink(String storeUrl) {
        launchUrl(storeUrl);
    }

    /**
     * The remote value "default" opens the URL normally. Any other value opens it through
     * openAmazonStore.
     */
    public static void launchUrl(String storeUrl) {
        String intentType = RemoteConfigManager.getString("intentTypeForHouseAd","default");
        if(intentType.equals("default")) {
            Utility.openUrl(storeUrl);
            return;
        }
        Utility.openAmazonStore(storeUrl);
    }

    /**
     * The source is recorded before the task is queued, so the click event carries it. The queued
     * task reports the click, notifies the session helper for store links, stops the video, and
     * then either launches the installed app or opens the link.
     */
    public final void handleClick(String source) {
        clickSource = source;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                trackEventFor(HouseAdView.this,"houseAdClick");
                sendServerEventFor(HouseAdView.this,"click");

                try {
                    String url = getStoreUrl(HouseAdView.this);
                    // "NA" is reported if reading the remote intent type throws.
                    String intentType = "NA";
                    try {
                        intentType = RemoteConfigManager.getString("intentTypeForHouseAd", "default");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    if(url.contains("market://") || url.contains("amzn://")){
                        ExtensionManager.sessionHelper.onStoreLinkClicked(url, intentType, true);
                    }
                }
                catch (Exception e){
                }

                // drop everything from the first '&' of the store link
                String link = getStoreUrl(HouseAdView.this);
                if (link.contains("&")) link = link.substring(0, link.indexOf("&"));
                String encodedLink = link;
                // The app or link is opened only from the release callback, after the player has
                // been released.
                stopVideoFor(HouseAdView.this, new Runnable() {
                    @Override
                    public void run() {
                        // Unless the remote flag is not "true", the package is taken from the full
                        // store URL. If it is installed with a launch intent, it is started
                        // directly. Every other path opens the truncated link.
                        if (RemoteConfigManager.getString("directlyOpenAppIfInstalledForHouseAd", "true").equals("true")) {
                            String packageName = PromoWidget.getPackageFromUrl(getStoreUrl(HouseAdView.this));
                            if (!packageName.equals("")) {
                                Intent launchIntent = ((Activity) ExtensionManager.activity).getPackageManager().getLaunchIntentForPackage(packageName);
                                if (launchIntent != null)
                                    ((Activity) ExtensionManager.activity).startActivity(launchIntent);

                                else
                                    openLink(encodedLink);
                            } else
                                openLink(encodedLink);
                        } else
                            openLink(encodedLink);
                    }
                });
            }
        });
    }

    /**
     * Runs the purchase on a new thread with the stored sku and spot "ViewHouseAd". The
     * pushManager callback closes the ad.
     */
    public final void purchase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ObjectMap params = new ObjectMap();
                params.put("spot", "ViewHouseAd");

                ExtensionManager.pushManager.purchase(
                        getSku(HouseAdView.this),
                        params,
                        new Runnable() {
                            @Override
                            public void run() {
                                closeAdFor(HouseAdView.this);
                            }
                        });
            }
        }).start();
    }

    /**
     * Does nothing while a player exists. It uses the same file selection as setup, so after
     * stopVideo or an earlier release, a resume can bring the video back. Failures are only
     * printed.
     */
    public final void loadVideo() {
        if (videoPlayer != null) return;

        try {
            String videoFileName = Objects.requireNonNull(Gdx.files.i(directoryPath).file().list((file, s) -> s.toLowerCase().contains("video-new.")))[0];
            videoPlayer = new AnimationStateHolder();
            videoPlayer.load(Gdx.files.i(String.format("%s/%s", directoryPath, videoFileName)));
            videoPlayer.setLooping(true);

            if(GameManager.platform.shouldMuteVideo())
                videoPlayer.setVolume(0);
            videoPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clearing active at once stops update, render and input. Textures, the player and button
     * sprites are released later on the main thread, where the lifecycle listener is removed and
     * onAdViewClosed pairs with the constructor's onAdViewOpened.
     */
    @Override
    public void dispose() {
        active = false;

        GameManager.postToMainThread(() -> {
            if (videoThumbnail != null) videoThumbnail.a();
            if (videoPlayer != null) videoPlayer.release(null);
            playButton.disposeSprites();
            if (buyButton != null) buyButton.disposeSprites();
            closeButton.disposeSprites();

            ExtensionManager.lifecycleListeners.remove(this);
            GameManager.platform.onAdViewClosed();
        });

    }

    @Override
    public boolean onKeyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Key code 4 is handled the same way as onBackPressed.
        if (keyCode == 4) {
            if (active){
                // While the skip timer runs, the key is consumed but the ad stays open.
                if(!skipTimer.isRunning()) close();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (active){
            if(!skipTimer.isRunning()) close();
            return true;
        }
        return false;
    }

    /**
     * The player pauses with the activity. onResume resumes it and sets resumed, so the next
     * update can reload a released player.
     */
    @Override
    public void onPause(Object param) {
        if (videoPlayer != null) videoPlayer.pause();
    }

    @Override
    public void onResume(Object param) {
        resumed = true;

        if (videoPlayer != null) videoPlayer.resume();
    }

    /**
     * This callback and the following lifecycle callbacks have no effect here.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int i, int j, Object param) {

    }

    @Override
    public void onBackKey(Object param) {

    }

    @Override
    public void onExit(Object param) {

    }

    @Override
    public void onFocusChanged(boolean hasFocus, String param) {

    }

    /**
     * Draw order is the background first (the video texture, or the thumbnail until the video has
     * one), then the play and buy buttons, then either the close button or the skip countdown.
     * Exceptions are printed so a bad frame does not propagate.
     */
    @Override
    public void render(PolygonSpriteBatch g) {
        if (!active) return;

        try {
            Texture videoTexture = videoPlayer != null ? videoPlayer.getTexture() : null;

            if (isPortrait) {
                if (videoTexture == null && videoThumbnail != null) {
                    // In portrait, the landscape image is drawn with swapped width and height,
                    // rotated -90 degrees about its origin at the top-left of the viewport, so it
                    // fills the tall screen. The final true flips the source vertically.
                    g.draw(videoThumbnail, viewportX, screenHeight + viewportY, 0, 0, screenHeight, screenWidth, 1, 1, -90, 0, 0, videoThumbnail.N(), videoThumbnail.d0(), false, true);
                } else if (videoTexture != null) {
                    g.draw(videoTexture, viewportX, screenHeight + viewportY, 0, 0, screenHeight, screenWidth, 1, 1, -90, 0, 0, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), false, true);
                }
            } else {
                if (videoTexture == null && videoThumbnail != null) {
                    g.draw(videoThumbnail, viewportX, viewportY, screenWidth, screenHeight, 0, 0, videoThumbnail.N(), videoThumbnail.d0(), false, true);
                } else if (videoTexture != null) {
                    g.draw(videoTexture, viewportX, viewportY, screenWidth, screenHeight, 0, 0, videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), false, true);
                }
            }

            playButton.draw(g);
            if (buyButton != null) buyButton.draw(g);
            if(!skipTimer.isRunning()) {
                closeButton.draw(g);
            }
            else {
                skipTimerView.draw(g);
                if(skipFont != null) {
                    // Remaining whole seconds are shown, so with a 5 s duration and 2 elapsed
                    // whole seconds the text is "3".
                    String remainingTimeInWholeSecond = (int) (skipTimer.getDuration() - skipTimer.getElapsedWholeSeconds()) + "";
                    // The text is centred on the close button using its scaled width and line
                    // height. For example, a 40-unit-wide glyph run at scale 0.6 shifts left by
                    // 12.
                    float fontPosX = closeButton.getCenterX() - skipFont.getWidth(remainingTimeInWholeSecond) / 2.0f * fontScale;
                    float fontPosY = closeButton.getCenterY() - skipFont.getLineHeight() * fontScale / 2;

                    if(isPortrait){
                        // In portrait, the digits are rotated 90 degrees about the button centre
                        // so they line up with the rotated button.
                        skipFont.drawRotatedAbout(g, remainingTimeInWholeSecond, fontPosX, fontPosY, fontScale, closeButton.getCenterX(), closeButton.getCenterY(), 90);
                    }
                    else{
                        skipFont.draw(g, remainingTimeInWholeSecond, fontPosX, fontPosY, fontScale);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * touchPressed is set once the view is active and input is unblocked, even when this returns
     * false. The result is true only for presses on the video area (when clickable), the buy
     * button, the play button, or the close button when the skip timer has stopped.
     */
    @Override
    public boolean touchDown(int pointer, float touchX, float touchY) {

        if (!active) return false;
        if (GameManager.platform.isInputBlocked()) return false;
        touchPressed = true;
        if (videoPlayer == null) return false;

        if (videoClickable && videoButton == null) return false;
        if (playButton == null || closeButton == null) return false;

        if (videoClickable && videoButton.contains(touchX, touchY)) return true;
        if (buyButton != null && buyButton.contains(touchX, touchY)) return true;
        return playButton.contains(touchX, touchY) || (!skipTimer.isRunning() && closeButton.contains(touchX, touchY));

    }

    /**
     * Needs a preceding touchDown. Buttons are checked in the order buy, play, close, video. Buy
     * works even with no player, while the other buttons need one. A close tap during the skip
     * timer is consumed without closing.
     */
    @Override
    public boolean touchUp(int pointer, float touchX, float touchY) {
        if (!active) return false;
        if (GameManager.platform.isInputBlocked()) return false;
        if (!touchPressed) return false;
        touchPressed = false;
        if (closing) return false;
        if (playButton == null || closeButton == null) return false;

        if (buyButton != null && buyButton.contains(touchX, touchY)) {
            purchase();
            return true;
        }

        if (videoPlayer == null) return false;
        if (playButton.contains(touchX, touchY)) {
            handleClick("playButton");
            return true;
        }

        if (closeButton.contains(touchX, touchY)) {
            if (!skipTimer.isRunning()) {
                closing = true;
                close();
            }
            return true;
        }

        if (videoClickable && videoButton.contains(touchX, touchY)) {
            handleClick("videoButton");
            return true;
        }

        return false;
    }

    /**
     * Advances the skip timer each frame, stopping it when tick reports true so the close button
     * appears. It also reloads the video after a resume, steps the player, resets every button and
     * updates the skip view's progress while the timer runs.
     */
    @Override
    public void update() {
        if (!active) return;
        try {
            if(skipTimer.tick()) skipTimer.stop();
            if (resumed) {
                loadVideo();
                resumed = false;
            }

            if (videoPlayer != null) videoPlayer.update();

            if (videoClickable) videoButton.reset();
            playButton.reset();
            if (buyButton != null) buyButton.reset();
            closeButton.reset();
            if(skipTimer.isRunning()) skipTimerView.update(skipTimer.getElapsedSeconds());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static helpers forward to the instance and are called from the anonymous Runnables in
     * handleClick and purchase.
     */
    public static String getStoreUrl(HouseAdView instance) {
        return instance.storeUrl;
    }

    public static String getSku(HouseAdView instance) {
        return instance.sku;
    }

    public static void closeAdFor(HouseAdView instance){
        instance.close();
    }

    public static void trackEventFor(HouseAdView instance, String refer){
        instance.trackEvent(refer);
    }

    public static void sendServerEventFor(HouseAdView instance, String refer){
        instance.sendServerEvent(refer);
    }

    public static void stopVideoFor(HouseAdView instance, Runnable runnable){
        instance.stopVideo(runnable);
    }
}
