/*
 * Shows one promotional video spot inside a framed rectangle, driven by a small state machine, and
 * reports its impressions and clicks. load finds the spot through PromoAnimationManager, turns its
 * thumbnail, frame and video files into textures and an AnimationStateHolder, and moves
 * INITIALIZED to LOADED. show or setBounds then places it and moves it to SHOWING, the only state
 * in which update and render do anything. hide and unhide, also reached from onPause and onResume,
 * switch between SHOWING and HIDDEN, while dismiss and cancel free the textures and end in
 * DISMISSED. click reports the click and opens the installed app or the link; around that, the
 * animation is released and then reloaded on the next update. One shared static instance, made by
 * create, is registered as a lifecycle listener.
 */
package com.taltavik.riextensions.admanager.promoanims;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.admanager.implementations.ServerSideAdCacheManager;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import com.taltavik.riextensions.LifeCycleEventListener;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import com.taltavik.riextensions.utilities.Utility;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.os.Build;

import com.taltavik.riextensions.analytics.AnalyticsManager;

public class PromoWidget implements LifeCycleEventListener {

    /**
     * Holds the object create builds, whose runtime class is PromoAdView rather than this class.
     */
    public static PromoWidget instance;



    /**
     * Fraction of width and height that the thumbnail or video covers; show replaces 0 or 1 with
     * orientation defaults.
     */
    public float widthScale;
    public float heightScale;
    public float width;
    public float height;

    public float y; // initial position on screen y axis
    public float x; // initial position on screen x axis

    public FileHandle videoHandle;
    public Texture frame; // frame drawn around the video
    public Texture thumbnail;
    /**
     * Left offset of the inner image as a fraction of width, (1 - widthScale) / 2, so the image is
     * centred in the frame; insetY does the same vertically.
     */
    public float insetX;
    public float insetY;
    /**
     * Null until load builds it, and set to null again by releaseAnimation and releaseResources;
     * update and render check for null.
     */
    public AnimationStateHolder animation;
    /**
     * Name of the last spot passed to load; click and refresh look the spot up again by it.
     */
    public String spotName;

    public boolean reloadPending; // set after a click so the animation is reloaded on the next update

    /**
     * Null until create sets INITIALIZED; see State.
     */
    public PromoWidget.State state;

    public PromoWidget() {
    }

    /**
     * Dispose method to free memory
     */

    private void releaseResources() {
        // The animation is released with no callback, and each texture is disposed and nulled, so
        // a second call does nothing.
        if (animation != null) {
            animation.release(null);
            animation = null;
        }
        if (thumbnail != null) {
            thumbnail.dispose();
            thumbnail = null;
        }
        if (frame != null) {
            frame.dispose();
            frame = null;
        }
    }

    /**
     * Releases the animation, then runs onComplete.
     */
    private void releaseAnimation(final Runnable onComplete) {
        // With no animation held, nothing is released and onComplete is not run.
        if (animation == null) {
            return;
        }
        AnimationStateHolder oldAnim = animation;
        // The field is cleared before release starts, so update and render stop using the old
        // holder at once; onComplete is handed to release, which decides when to call it.
        animation = null;
        oldAnim.release(onComplete);
    }

    /**
     * Extracts the value of the q= parameter from a url
     */
    public static String extractQueryParam(String url) {
        // Null yields an empty string, as does a url with no q= piece.
        if (url == null) return "";
        String[] urlSplits = url.split("&");
        for (int i = 0; i < urlSplits.length; i++) {
            // The first piece that contains q= anywhere wins, and everything after that q= is
            // returned. Example: id=a&q=pkg&r=1 splits into id=a, q=pkg and r=1, and the second
            // piece gives pkg.
            if (urlSplits[i].contains("q=")) {
                String queryString = urlSplits[i];
                String qSplit = queryString.substring(queryString.indexOf("q=") + "q=".length());
                return qSplit;
            }
        }
        return "";

    }


    /**
     * Creates the instance and registers it for lifecycle events
     */
    public static void create() {
        // The same object is added to the lifecycle listeners so onPause and onResume reach it;
        // calling create again replaces instance and adds another listener, and the earlier one
        // stays registered.
        instance = new com.taltavik.riextensions.ui.webView.implementations.PromoAdView();
        ExtensionManager.lifecycleListeners.add(instance);
        instance.state = PromoWidget.State.INITIALIZED;
    }

    /** Logs why a spot was not loaded. */
    public static void logLoadSkipped(PromoSpot s, String reason, String missing) {
        // Writes the spot id, campaign id, reason and the missing file names as key and value
        // pairs to the tester log.
        ServerSideAdCacheManager.logForTester("PROMO", "loadSkipped",
                "spot",       s.spotId,
                "campaignId", s.campaignId,
                "reason",     reason,
                "missing",    missing);
    }

    /**
     * Each call starts its own thread to build and post the event, so the caller never waits on
     * the network.
     */
    public static void sendEvent(final String eventName, final PromoSpot spot) {
        Thread thread = new Thread(() -> {
            // Starts from the default params and adds session, timing, country and device fields;
            // eventOffset is milliseconds since ExtensionManager.initStartTime.
            DictionaryKeyValue<String, Object> eventparams = Utility.getDefaultParams();
            eventparams.put("serverSideServiceName", "promos");

            eventparams.put("eventName", eventName);

            eventparams.put("sessionTimeStamp", Long.toString(ExtensionManager.initStartTime));
            eventparams.put("packageName", "com.taltavik.promo");
            eventparams.put("eventOffset", Long.toString(System.currentTimeMillis() - ExtensionManager.initStartTime));
            // An empty ExtensionManager.country falls back to Utility.getLocationCountry.
            eventparams.put("countryISO", ExtensionManager.country.isEmpty() ? Utility.getLocationCountry() : ExtensionManager.country);
            eventparams.put("firstSessionTimeStamp", "" + ExtensionManager.installTimestamp);
            eventparams.put("deviceModel", Build.MODEL);
            eventparams.put("deviceSubModel", Build.DEVICE);
            // A failure reading the remote config only drops the intentType field.
            try {
                String intentType=RemoteConfigManager.getString("intentTypeForPromo","default");
                eventparams.put("intentType",intentType);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Per-campaign fields go into a nested JSON object under eventParameters; day_num and
            // android_id are copied only when the default params have them.
            DictionaryKeyValue<String, Object> innerParams = new DictionaryKeyValue<>();
            innerParams.put("campaign_id", spot.campaignId);
            if (eventparams.containsKey("day_num")) {
                innerParams.put("day_num", String.valueOf(eventparams.get("day_num")));
            }
            if (eventparams.containsKey("android_id")) {
                innerParams.put("android_id", (String) eventparams.get("android_id"));
            }
            innerParams.put("session_num", (String) eventparams.get("launchCount"));

            JSONObject mDataJSONObj = new JSONObject(innerParams.map);

            eventparams.put("eventParameters", mDataJSONObj);

            try {
                // The post goes to the URL held in PromoAnimationManager.pendingSpotName; a null
                // or empty value, or a no-network build, logs the event as skipped instead.
                if(PromoAnimationManager.pendingSpotName != null && !PromoAnimationManager.pendingSpotName.isEmpty()) {
                    if (ExtensionManager.noNetworkBuild) {
                        ServerSideAdCacheManager.logPromoEventForTester(eventName, spot.spotId, spot.campaignId, "skipped", "no_network_build");
                    } else {

                        URL url = new URL(PromoAnimationManager.pendingSpotName);
                        JSONObject jpData = new JSONObject(eventparams.map);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Read timeout is 10 s and connect timeout 15 s; the body is the whole
                        // param map as UTF-8 JSON.
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");

                        OutputStream os = conn.getOutputStream();
                        byte[] input = jpData.toString().getBytes("UTF-8");
                        os.write(input, 0, input.length);
                        os.close();
                        // Reading the response code completes the request; the code is logged, but
                        // the response body is never read.
                        int responseCode = conn.getResponseCode();
                        ServerSideAdCacheManager.logPromoEventForTester(eventName, spot.spotId, spot.campaignId, "sent","http_" +responseCode);
                    }
                }else{
                    ServerSideAdCacheManager.logPromoEventForTester(eventName, spot.spotId, spot.campaignId, "skipped", "no_event_url");
                }
            } catch (Exception e) {
                ServerSideAdCacheManager.logPromoEventForTester(eventName, spot.spotId, spot.campaignId, "failed", e.getClass().getSimpleName());
                e.printStackTrace();
            }

        });
        thread.start();

    }

    /** Logs an analytics event for the spot. */
    public static void logSpotEvent(final String eventName, PromoSpot spot){
        // Analytics event whose type field carries the campaign id; intentType is left out if the
        // remote config read throws.
        DictionaryKeyValue params =  new DictionaryKeyValue();


        params.put("type",spot.campaignId);
        params.put("spotID", spot.spotId);
        try {
            String intentType = RemoteConfigManager.getString("intentTypeForPromo", "default");
            params.put("intentType",intentType);
        }catch (Exception e){
            e.printStackTrace();
        }


        AnalyticsManager.logEvent(eventName, params, false);
    }
    /** Names which assets are missing. */
    public static String missingAssets(FileHandle t, FileHandle f, FileHandle v) {
        // Returns a comma-separated list in the fixed order thumbnail, frame, video. Example: only
        // the thumbnail and video missing gives videothumb.png,video.webm.
        StringBuilder sb = new StringBuilder();
        if (t == null) sb.append("videothumb.png");
        if (f == null) sb.append(sb.length()>0 ? "," : "").append("frame.png");
        if (v == null) sb.append(sb.length()>0 ? "," : "").append("video.webm");
        return sb.toString();
    }

    /**
     * Function to open targeted app when clicked on promoting app
     */
    private void openTarget(String url) {
        final String target = url;
        String intentType=RemoteConfigManager.getString("intentTypeForPromo","default");
        // Any intentTypeForPromo other than default hands the URL to Utility's alternate store
        // opener and keeps the animation. The default path releases the animation first, then from
        // the release callback flags it for reload on the next update and opens the URL.
        if (!intentType.equals("default")) {
            Utility.openAmazonStore(url);
        } else {
            releaseAnimation(new Runnable() {
                @Override
                public void run() {
                    reloadPending = true;
                    Utility.openUrl(target);
                }
            });

        }
    }




    /**
     * Releases the assets and dismisses the widget while it is showing
     */


    public void cancel() {
        // Only a showing widget is cancelled; dismiss covers the other states.
        if (state == PromoWidget.State.SHOWING) {
            releaseResources();
            state = PromoWidget.State.DISMISSED;
            PromoAnimationManager.listener = null;
        }
    }

    /**
     * Releases the assets and dismisses the widget.
     */

    public void dismiss() {
        // Every state except DISMISSED is torn down, and PromoAnimationManager.listener is cleared
        // as well.
        if (
                state == PromoWidget.State.SHOWING || state == PromoWidget.State.HIDDEN || state == PromoWidget.State.LOADED || state == PromoWidget.State.INITIALIZED) {
            releaseResources();
            state = PromoWidget.State.DISMISSED;
            PromoAnimationManager.listener = null;
        }
        // state will have no effect if not applicable
    }

    /**
     * Hides the widget while it is showing.
     */

    public void hide() {
        // Hiding keeps every resource, so unhide can return to SHOWING without loading again.
        if (state == PromoWidget.State.SHOWING) {
            state = PromoWidget.State.HIDDEN;
        }
        // state will have no effect if not applicable
    }

    public final void loadAnimation() {
        try {
            // Creates the holder if needed and loads the video from videoHandle; a
            // FileNotFoundException is only printed and the holder stays assigned.
            if (animation == null) animation = new AnimationStateHolder();
            animation.load(videoHandle);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Load everything required and keep ready for Rendering
     */
    public void load(String spotName) {
        // Textures from a previous spot are freed before anything else. If the spot is not found,
        // the state is reset to INITIALIZED.
        releaseResources();
        // Assets come from the spot's assetFiles; file names must match exactly, and a later file
        // with the same name replaces an earlier one.
        PromoSpot matchedSpot = PromoAnimationManager.findSpotByName(spotName);
        if (matchedSpot == null) {
            resetToInitialized();
            return;
        }

        this.spotName = spotName;
        FileHandle internalThumbnail = null;
        FileHandle internalFrame = null;
        // videoHandle is cleared so a handle from an earlier spot cannot satisfy the check below.
        videoHandle = null;
        if (matchedSpot.assetFiles != null) {
            for (File file : matchedSpot.assetFiles) {
                if (file != null && file.exists()) {
                    if (file.getName().equals("videothumb.png")) {
                        internalThumbnail = Gdx.files.absolute(file.getAbsolutePath());
                    } else if (file.getName().equals("frame.png")) {
                        internalFrame = Gdx.files.absolute(file.getAbsolutePath());
                    } else if (file.getName().equals("video.webm")) {
                        videoHandle = Gdx.files.absolute(file.getAbsolutePath());
                    }
                }
            }
        }
        // All three files are required; otherwise the missing names are logged, the spot is marked
        // failed and the widget goes back to INITIALIZED.
        if (internalThumbnail == null || internalFrame == null || videoHandle == null) {
            logLoadSkipped(matchedSpot, "assets_missing", missingAssets(internalThumbnail, internalFrame, videoHandle));
            matchedSpot.markFailed();
            resetToInitialized();
            return;
        }

        try {
            // A thumbnail that fails to decode is tolerated: render then shows only the video, or
            // nothing inside the frame while no video texture is ready.
            this.thumbnail = new Texture(internalThumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.thumbnail != null && thumbnail != null) {
            thumbnail.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        try {
            this.frame = new Texture(internalFrame);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frame != null) {
            frame.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        } else {
            // The frame is required; without it the spot is not shown.
            logLoadSkipped(matchedSpot, "border_texture_failed", "frame.png");
            releaseResources();
            resetToInitialized();
            return;
        }
        // A fresh holder is made here, and loadAnimation loads into it because the field is no
        // longer null.
        this.animation = new AnimationStateHolder();
        loadAnimation();
        // A FileNotFoundException in loadAnimation does not stop this, so the impression is
        // counted and sent at load time, before show is called.
        matchedSpot.markShown();
        logSpotEvent("promoImpression", matchedSpot);
        sendEvent("impression", matchedSpot);
        state = PromoWidget.State.LOADED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void onBackKey(Object v) {
    }

    @Override
    public void onExit(Object v) {
    }

    @Override
    public void onFocusChanged(boolean b, String c) {
    }

    @Override
    public void onPause(Object v) {
        // Pausing the app hides a showing widget and resuming shows it again.
        hide();

    }


    @Override
    public void onResume(Object v) {
        unhide();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void click() {
        // The spot is looked up again by name; if it is gone, the click does nothing and nothing
        // is logged.
        PromoSpot matchedSpot = PromoAnimationManager.findSpotByName(spotName);
        if (matchedSpot == null) {
            return;
        }

        logSpotEvent("promoClick", matchedSpot);
        sendEvent("click", matchedSpot);
        String clickURL = matchedSpot.clickUrl;
        try {
            String type = "NA";
            try {
                type = RemoteConfigManager.getString("intentTypeForPromo", "default");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Store-scheme links are also passed to swipeHelper here; any exception from that is
            // ignored, and the open logic below still runs.
            if (clickURL.contains("market://") || clickURL.contains("amzn://")) {
               ExtensionManager.swipeHelper.openStoreLink(clickURL, type, true);
            }
        } catch (Exception e) {

        }

        // Everything from the first & onward is cut. Example: a link ending in id=pkg&ref=1
        // becomes one ending in id=pkg.
        if (clickURL.contains("&")) { // clipping the referral part of link
            clickURL = clickURL.substring(0, clickURL.indexOf("&"));
        }
        String directlyOpenAppOnDevice = RemoteConfigManager.getString("directlyOpenAppIfInstalledForPromo", "true");
        if (directlyOpenAppOnDevice.equals("true")) {
            // The package name is taken from the unclipped clickUrl, since a q= parameter may sit
            // after the first &.
            String targetPackageName = extractQueryParam(matchedSpot.clickUrl);
            if (!targetPackageName.equals("")) {
                PackageManager manager = ((Activity) ExtensionManager.activity).getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(targetPackageName);
                // An installed app with a launch intent is started directly; otherwise, or when
                // the option is off or no q= value exists, the clipped link goes to openTarget.
                if (intent != null) {
                    ((Activity) ExtensionManager.activity).startActivity(intent);
                } else {
                    openTarget(clickURL);
                }
            } else {
                openTarget(clickURL);
            }
        } else {
            openTarget(clickURL);
        }
    }


    public void render(PolygonSpriteBatch lvar) {
        // The inner image is drawn before the frame so the frame covers its edges.
        if (state != PromoWidget.State.SHOWING) return;
        if (animation != null) {
            // The current video texture is preferred; the thumbnail fills in while the holder has
            // no texture, and also when no holder exists.
            Texture currentAnimationTexture = animation.getTexture();
            if (currentAnimationTexture == null) {
                if (thumbnail != null) {
                    // Example: with x and y 0, width 100, height 300 and scales 0.92 and 0.95, the
                    // image starts at 4, 7.5 and is 92 by 285. Source size comes from the texture,
                    // and the last flag flips it vertically.
                    lvar.draw(thumbnail, x + (insetX * width), y + (insetY * height), width * widthScale, height * heightScale, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), false, true);
                }
            } else {
                lvar.draw(currentAnimationTexture, x + (insetX * width), y + (insetY * height), width * widthScale, height * heightScale, 0, 0, animation.getWidth(), animation.getHeight(), false, true);
            }
        } else if (thumbnail != null) {
            lvar.draw(thumbnail, x + (insetX * width), y + (insetY * height), width * widthScale, height * heightScale, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), false, true);
        }
        // The frame fills the full rectangle at x, y.
        lvar.draw(frame, x, y, width, height, 0, 0, frame.getWidth(), frame.getHeight(), false, true);
    }

    public final void resetToInitialized() {

        // Used after a failed load so a later load can try again.
        state = PromoWidget.State.INITIALIZED;
    }


    public void show(
            float initX,  // initial position on screen x axis
            float initY,  // initial position on screen y axis
            float width, // Resize width of widget
            float height, float widthscale, float heightScale) {
        if (state == PromoWidget.State.LOADED) {
            this.x = initX;
            this.y = initY;
            this.widthScale = widthscale;
            this.heightScale = heightScale;
            this.width = width;
            this.height = height;


            // A scale of 0 or 1 on either axis means use the defaults, chosen by orientation.
            // Example: width 100 and height 300 pick 0.92 and 0.95, giving insets 0.04 and 0.025.
            if (widthscale == 0 || widthscale == 1 || heightScale == 0 || heightScale == 1) {
                if (width < height) { // Vertical bottom banner case
                    this.widthScale = 0.92f;
                    this.heightScale = 0.95f;
                } else { // horizontal side banner case
                    this.widthScale = 0.94f;
                    this.heightScale = 0.91f;
                }
            }


            insetX = (1 - this.widthScale) / 2f;
            insetY = (1 - this.heightScale) / 2f;

            state = PromoWidget.State.SHOWING;
        } else {
            // Showing a widget that is not LOADED frees its resources and dismisses it, including
            // a widget already showing or hidden.
            this.releaseResources();
            state = PromoWidget.State.DISMISSED;
        }

    }

    public void unhide() {
        if (state == PromoWidget.State.HIDDEN) {
            state = PromoWidget.State.SHOWING;
        }
        // state will have no effect if not applicable
    }

    public enum State {
        INITIALIZED,
        SHOWING,
        HIDDEN,
        DISMISSED,
        LOADED;

        public static State[] all() {
            // Returns a new array on each call, in declaration order.
            return new State[]{INITIALIZED, SHOWING, HIDDEN, DISMISSED, LOADED};
        }

    }

    /**
     * Advances the animation while showing, reloading it first if needed.
     */

    public void update() {
        // Does nothing unless showing, so a reload requested while hidden waits until the widget
        // shows again.
        if (state != PromoWidget.State.SHOWING) return;
        if (reloadPending) {
            loadAnimation();
            reloadPending = false;
        }
        if (animation != null) {
            if (!animation.isPlaying()) {
                // A holder that is not playing is set to loop with speed 0 and started; it is then
                // advanced once per update call.
                animation.setLoop(true);
                animation.setSpeed(0);
                animation.play();
            }
            animation.advance();
        }
    }

    // ---- The names PromoAnimationManager and AdManager call the widget by.

    public static void init() {
        create();
    }

    /** The store id a promo or house-ad link points at (its q= parameter). */
    public static String extractStoreId(String url) {
        return extractQueryParam(url);
    }

    public void loadSpot(String spotName) {
        load(spotName);
    }

    /** Loads the current spot again (its assets may have changed). */
    public void refresh() {
        if (spotName != null) {
            load(spotName);
        }
    }

    public void draw(PolygonSpriteBatch batch) {
        // update runs first so a pending reload and the frame advance are in place before drawing.
        update();
        render(batch);
    }

    public void pause() {
        hide();
    }

    public void resume() {
        unhide();
    }

    /**
     * Last bounds given to setBounds; updatePosition moves the widget back to boundsX and boundsY.
     */
    public float boundsX, boundsY, boundsWidth, boundsHeight;
    public int horizontalAlign, verticalAlign;

    /** Where the loaded spot goes on screen (game units); a loaded widget is shown there. */
    public void setBounds(float x, float y, float width, float height, int horizontalAlign, int verticalAlign) {
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        // Scales of 0 make show use its orientation defaults; if the widget is not LOADED, the
        // call dismisses it instead.
        show(x, y, width, height, 0, 0);
    }

    /** Keeps a shown widget at its bounds. */
    public void updatePosition() {
        // Only the position is restored; width, height and scales stay as show set them.
        if (state == PromoWidget.State.SHOWING) {
            this.x = boundsX;
            this.y = boundsY;
        }
    }
}
