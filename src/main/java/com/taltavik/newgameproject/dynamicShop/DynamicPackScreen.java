/*
 * Shows a full-screen sub-view of dynamically configured purchase packs drawn over a Spine
 * background skeleton, reused as one shared instance through getInstance and reopen. Until the
 * dynamic config and IAP manager are ready, it draws a dark overlay with animated loading dots or,
 * once the timeout timer stops, an internet-connection message. When canSetup passes,
 * updateSubView runs setupShop once; setupShop loads the "coinPacks" skeleton and builds a
 * DynamicShopPallete for each configured client whose pallete bone exists in that skeleton. After
 * that, each frame updates and renders the skeleton and palletes and sends one impression event
 * per opening. Touch handling tracks a single pointer's drag distance so that releases after a
 * scroll are not taken as taps.
 */
package com.taltavik.newgameproject.dynamicShop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.BackgroundSpineAssets;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.IOException;

public class DynamicPackScreen extends GuiSubGameView implements AnimationEventListener {
    /**
     * Fallback animation used when the background asset lists no animation names.
     */
    public static int idleAnimation = PlatformService.hashString("idle");
    /**
     * Static; the constructor resets it to 0 and each reopen increments it, so successive openings
     * cycle through the asset's animations.
     */
    public static int packIndex;

    public static DynamicPackScreen instance;
    /**
     * Creates the screen only once but always rebinds parentView, so the same instance can be
     * opened from different views.
     */
    public static DynamicPackScreen getInstance(GameView parentView) {
        if (instance == null) {
            instance = new DynamicPackScreen(parentView);
        }
        instance.parentView = parentView;
        return instance;
    }

    /**
     * The next getInstance call builds a fresh screen; this method does not deallocate the old
     * one.
     */
    public static void clearInstance() {
        instance = null;
    }

    public GUIObject closeButton;
    public ArrayList palletes;
    public Bone topBone, bottomBone, scrollBone;
    public float topHeight;

    public SpineSkeleton backgroundSkeleton;
    /**
     * touchId -999 means no pointer is tracked; setupShop sets that value when it finishes.
     */
    public int touchId, previousY, touchDistance;
    public float scrollVelocity, scrollFriction = 0.1f, scrollStart;

    public boolean impressionSent;
    public String placement = "NA";

    /**
     * Advances the loading-dot count each time it ticks.
     */
    public FrameTimer dotsTimer = new FrameTimer(1);
    public int dotCount = 1;
    public String dots;
    /**
     * While it runs, the loading text is shown; once it ticks it is stopped and the connection
     * message replaces the loading text. reopen activates it again.
     */
    public FrameTimer timeoutTimer;
    public boolean setupStarted, setupFailed;
    public boolean shopReady;
    public final int SCREEN_ID = 1001;

    public DynamicPackScreen(GameView parentView) {
        super("");
        index = 437;
        ListsToDisposeLists.isTracking = false;
        packIndex = 0;
        palletes = null;
        dotsTimer.activate();
        timeoutTimer = new FrameTimer(10);

        closeButton = GUIObject.createAnimation(
                SCREEN_ID,
                720,
                48,
                new Bitmap[]{
                        new Bitmap("dynamicShop/donotdelete/close"),
                        new Bitmap("dynamicShop/donotdelete/closePressed")});

        shopReady = true;
        ListsToDisposeLists.isTracking = true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void handleCommand(String cmd) {

    }

    @Override
    public void handleText(String text) {

    }

    @Override
    public void handleEvent(String eventName) {

    }

    @Override
    public void handleKey(int key) {

    }

    @Override
    public void update() {
        removeSubView(this);
    }

    @Override
    public void renderSubView(PolygonSpriteBatch spriteBatch) {
        // Covers the area from -160,-96 to 960,576 around the 800x480 layout centred at 400,240,
        // with colour arguments 0,0,0,240.
        Bitmap.drawPixelScaled(spriteBatch, -160, -96, 1120, 672, 0, 0, 0, 240);
        closeButton.draw(spriteBatch);

        // Loading state: the dot count cycles from 1 to 4, wrapping when it reaches 5, and the
        // method returns before any shop content is drawn.
        if (palletes == null && !setupFailed) {
            if (dotsTimer.tick()) {
                dotCount++;
                if (dotCount >= 5) {
                    dotCount = 1;
                }
            }
            dots = "";
            for (int i = 0; i < dotCount; i++) {
                dots += ".";
            }
            if (timeoutTimer.tick()) {
                timeoutTimer.stop();
            }
            if (!timeoutTimer.isRunning()) {
                GameFont font1 = GuiViewAssetCacher.dialogFont;
                font1.draw(spriteBatch, "Please check your", 400 - (font1.getStringWidth("Please check your") * 1.3f) / 2, 240, 1.3f);
                GameFont font2 = GuiViewAssetCacher.dialogFont;
                font2.draw(spriteBatch, "internet connection !", 400 - (font2.getStringWidth("internet connection !") * 1.3f) / 2, 290, 1.3f);
            } else {
                // The width is measured on "Setting up shop  " with two fixed spaces instead of
                // the current dots, so the text keeps the same x position while the dots change.
                GuiViewAssetCacher.dialogFont.draw(spriteBatch, "Setting up shop" + dots, 400 - (GuiViewAssetCacher.dialogFont.getStringWidth("Setting up shop  ") * 1.3f) / 2, 240, 1.3f);
            }
            return;
        }
        // The error text is drawn, and the following check returns before the skeleton is touched,
        // because backgroundSkeleton may be missing after a failed setup.
        if (setupFailed || DynamicIAPManager.hasError) {
            GameFont font = GuiViewAssetCacher.dialogFont;
            font.draw(spriteBatch, "Error setting up shop...", 400 - (font.getStringWidth("Error setting up shop...") * 1.3f) / 2, 240, 1.3f);
        }
        if (DynamicIAPManager.hasError || setupFailed) {
            return;
        }

        // The background is drawn first so the palletes appear on top of it.
        SpineSkeleton.render(spriteBatch, backgroundSkeleton.skeleton);
        for (int i = 0; i < palletes.size(); i++) {
            DynamicShopPallete p = (DynamicShopPallete) palletes.get(i);
            p.render(spriteBatch);
        }
    }

    @Override
    public boolean onSubTouchDown(int pointerId, int x, int y) {
        // When no pointer is tracked, this touch becomes the scroll pointer, and the method
        // returns before the close button is checked.
        if (touchId == -999) {
            touchId = pointerId;
            previousY = y;
            touchDistance = 0;
            return true;
        } else if (closeButton.contains(x, y)) {
            Game.playClickSound();
            closeButton.nextFrame();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSubTouchUp(int pointerId, int x, int y) {
        // The close button's pressed frame is cleared on any release.
        closeButton.frameIndex = 0;

        // Releasing the tracked pointer frees tracking. More than 10 of accumulated movement
        // counts as a scroll, so the close button and palletes are skipped.
        if (touchId == pointerId) {
            //process button clicks only if touch listener has not moved much
            touchId = -999;
            if (touchDistance > 10) {
                return true;
            }
        }
        if (closeButton.contains(x, y)) {
            // Removes the view directly; closeShop is the path that also resets pallete
            // impressions.
            parentView.removeSubView(this);
        }
        if (palletes != null) {
            for (int i = 0; i < palletes.size(); i++) {
                DynamicShopPallete p = (DynamicShopPallete) palletes.get(i);
                // Stops at the first pallete that handles the touch, so overlapping palletes do
                // not both react.
                if (p.handleTouch(x, y)) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void updateSubView() {
        // Setup is attempted once per instance. An exception sets setupFailed so render shows the
        // error. Because setupShop assigns palletes first, later frames then take the setupFailed
        // return below.
        if (palletes == null) {
            if (setupStarted == false && canSetup()) {
                setupStarted = true;
                try {
                    setupShop();
                } catch (Exception e) {
                    setupFailed = true;
                    e.printStackTrace();
                }
            }
            return;
        }
        if (DynamicIAPManager.hasError) {
            return;
        }
        if(setupFailed){
            return;
        }

        // Once set up, each frame sends the impression (at most once per opening), pins the
        // skeleton to the screen centre, and then updates the palletes against the new pose.
        sendImpressionAnalytics();
        backgroundSkeleton.skeleton.setPosition(400.0f, 240.0f);
        backgroundSkeleton.update();

        for (int i = 0; i < palletes.size(); i++) {
            DynamicShopPallete p = (DynamicShopPallete) palletes.get(i);
            p.update();
        }
        layoutPacks();
    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float dt) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void onResize(int w, int h) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }


    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {
        if (touchId == pointerId) {
            // Moves the velocity halfway toward the latest y delta. For example, a velocity of 0
            // and a 20-pixel move give 10. A velocity above 100 returns before it is added to
            // touchDistance.
            scrollVelocity = Utility.lerp(scrollVelocity, (float) (y - previousY), 0.5f);
            previousY = y;
            if (scrollVelocity > 100) {
                return;
            }
            touchDistance += Math.abs(scrollVelocity);
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {

    }

    @Override
    public void animationEvent(int loopCount, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int loopCount) {

    }

    /**
     * Loads the background, caches its "top", "bottom" and "scroll" bones, and records the scroll
     * bone's starting y for reopen and the top bone's world y after the pose updates. One heading
     * font is shared by every pallete. A font IOException is caught and leaves the pallete list
     * empty. touchId is set to -999 last, which enables scroll tracking.
     */
    public void setupShop() {

        palletes = new ArrayList();
        loadSkeleton("coinPacks");
        topBone = backgroundSkeleton.skeleton.findBone("top");
        bottomBone = backgroundSkeleton.skeleton.findBone("bottom");
        scrollBone = backgroundSkeleton.skeleton.findBone("scroll");
        backgroundSkeleton.skeleton.setPosition(400.0f, 240.0f);
        backgroundSkeleton.update();
        backgroundSkeleton.update();
        scrollStart = scrollBone.getY();

        topHeight = topBone.getWorldY();

        playIdleAnimation();


        DictionaryKeyValue m = DynamicConfigClient.clientMap;
        if (m != null && m.size() > 0) {
            Object[] keys = DynamicConfigClient.clientMap.keys();
            try {
                ListsToDisposeLists.isTracking = false;
                GameFont font = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew");
                ListsToDisposeLists.isTracking = true;
                for (int i = 0; i < keys.length; i++) {

                    DynamicIAPClient prClient = (DynamicIAPClient) DynamicConfigClient.clientMap.get(keys[i]);
                    com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.DynamicShopPallete pallete = prClient.product.shopPallete;
                    if (pallete != null) {
                        // A client is shown only if the background skeleton has a bone with its
                        // pallete's boneName; the pallete is positioned from that bone.
                        Bone b = backgroundSkeleton.skeleton.findBone(pallete.boneName);
                        if (prClient.product.shopPallete != null && b != null) {
                            DynamicShopPallete shopPallete = new DynamicShopPallete(this, prClient, b, backgroundSkeleton, font);
                            palletes.add(shopPallete);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        touchId = -999;
    }

    /**
     * Impressions are reset inside a try, so the view is still removed even if a pallete throws.
     */
    public void closeShop() {
        try {
            if (palletes != null) {
                for (int i = 0; i < palletes.size(); i++) {
                    DynamicShopPallete p = (DynamicShopPallete) palletes.get(i);
                    p.resetImpression();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentView.removeSubView(this);
    }

    /**
     * Sends the "insufficientImpression" event with the current placement at most once until
     * reopen clears impressionSent.
     */
    public final void sendImpressionAnalytics() {
        if (impressionSent)
            return;
        else
            impressionSent = true;

        try {

            DictionaryKeyValue faParams = new DictionaryKeyValue();

            faParams.put("place", this.placement);
            AnalyticsManager.logEvent("insufficientImpression", faParams, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With local assets, only a non-empty client map is needed; otherwise the IAP manager must
     * also be initialized and free of errors.
     */
    public final boolean canSetup() {
        if (DynamicConfigClient.clientMap == null) return false;
        if (DynamicConfigClient.clientMap.size() == 0) return false;
        if (DynamicIAPProduct.useLocalAssets == false) {
            if (DynamicIAPManager.hasError) return false;
            if (DynamicIAPManager.isInitialized == false) return false;
        }
        return true;
    }

    /**
     * Writes the atlas into the array's first slot so the result can be passed back from a
     * Runnable. libGDX texture loading needs the GL thread, which is why loadSkeletonFromFile
     * posts this call.
     */
    public final void loadAtlas(String assetId, TextureAtlas[] atlas) {
        atlas[0] = new TextureAtlas(new FileHandle(((BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(assetId)).atlasFile));
    }

    /**
     * Local assets come from bundled resources; otherwise the downloaded skeleton files are read.
     */
    public final void loadSkeleton(String assetKey) {
        if (DynamicIAPProduct.useLocalAssets) {
            loadSkeletonOnThread(assetKey);
        } else {
            loadSkeletonFromFile(assetKey);
        }
    }

    /**
     * Off the main thread, the atlas load is posted to the libGDX main thread and this thread
     * polls every 2 ms until the slot is filled. On the main thread, it loads directly and the
     * wait loop exits at once. A JSON skeleton is used when its file exists; otherwise the binary
     * file is read, and a failure there leaves data null.
     */
    public final void loadSkeletonFromFile(String assetKey) {
        final String key = assetKey;
        SkeletonData data = null;
        final TextureAtlas[] atlas = {null};
        if (GameGDX.mainThreadId != Thread.currentThread().getId()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    callLoadAtlas(DynamicPackScreen.this, assetKey, atlas);
                }
            });
        } else {
            loadAtlas(key, atlas);
        }
        // wait until the atlas has been loaded on the main thread
        while (atlas[0] == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        BackgroundSpineAssets _backgroundAssets = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(assetKey);
        if (_backgroundAssets.skeletonJsonFile != null && _backgroundAssets.skeletonJsonFile.exists()) {
            SkeletonJson json = new SkeletonJson(atlas[0]);
            json.setScale(_backgroundAssets.scale);
            data = json.readSkeletonData(new FileHandle(_backgroundAssets.skeletonJsonFile));
        } else {
            try {
                SkeletonBinary skeletonBinaryServerLoaded = new SkeletonBinary(atlas[0]);
                skeletonBinaryServerLoaded.setScale(_backgroundAssets.scale);
                data = skeletonBinaryServerLoaded.readSkeletonData(new FileHandle(_backgroundAssets.skeletonBinaryFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        backgroundSkeleton = new SpineSkeleton(this, atlas[0], data);

    }

    /**
     * Turns the downloaded atlas path into a bundled resource path: it strips the download
     * directory prefix and the "/skeleton.atlas" suffix, then prefixes "dynamicShop/". For
     * example, "<prefix>coinPacks/skeleton.atlas" becomes "dynamicShop/coinPacks".
     */
    public final void loadSkeletonFromResources(String assetId) {
        BackgroundSpineAssets as = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(assetId);
        String path = as.atlasFile.getPath();
        path = path.replace("/data/user/0/com.taltavik.streetfight/app_dynamiciap/backgroundSpine/", "");
        path = path.replace("/skeleton.atlas", "");
        path = "dynamicShop/" + path;
        SkeletonResources sr = new SkeletonResources(path, as.scale);
        backgroundSkeleton = new SpineSkeleton(this, sr.atlas, sr.skeletonData);
    }

    /**
     * Same main-thread handoff as loadSkeletonFromFile, but it waits for backgroundSkeleton itself
     * to become non-null.
     */
    public final void loadSkeletonOnThread(final String assetId) {
        if (GameGDX.mainThreadId != Thread.currentThread().getId()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    callLoadSkeleton(DynamicPackScreen.this, assetId);
                }
            });
        } else {
            loadSkeletonFromResources(assetId);
        }
        // wait until the skeleton has been created on the main thread
        while (backgroundSkeleton == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    // used by the main-thread runnables to load the texture atlas and spine skeleton
    public static void callLoadAtlas(DynamicPackScreen instanceObj, String assetId, TextureAtlas[] atlas){
        instanceObj.loadAtlas(assetId, atlas);
    }
    public static void callLoadSkeleton(DynamicPackScreen instanceObj, String assetId){
        instanceObj.loadSkeletonFromResources(assetId);
    }
    public final void layoutPacks() {

    }

    public void setPlacement(String fromView) {
        this.placement = fromView;
    }

    /**
     * Picks the animation at packIndex modulo the number of names; for example, three animations
     * with packIndex 4 give index 1. Nothing happens before a skeleton is loaded.
     */
    public final void playIdleAnimation() {
        if (backgroundSkeleton != null) {
            String[] animations = ((BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get("coinPacks")).animations;

            if(animations!=null) {
                String idle = animations[packIndex % animations.length];
                int animationId = PlatformService.hashString(idle);
                backgroundSkeleton.setAnimationLooped(animationId, true);
            }else{
                backgroundSkeleton.setAnimationLooped(idleAnimation, true);
            }

            backgroundSkeleton.update();
            backgroundSkeleton.update();
        }
    }

    /**
     * Resets the per-opening state: the impression flag, scroll velocity and distance, and the
     * scroll bone back to the y recorded in setupShop. It restarts the timeout and adds the view
     * back to its parent, without running setup again.
     */
    public void reopen(String comingFrom) {
        this.setPlacement(comingFrom);
        packIndex++;
        impressionSent = false;
        playIdleAnimation();
        scrollVelocity = 0;
        touchDistance = 0;
        if (scrollBone != null) {
            scrollBone.setY(scrollStart);
        }
        timeoutTimer.activate();
        parentView.addSubView(this);
    }


    @Override
    public void deallocate() {
        // Releases the close button, palletes and skeleton and nulls each one. Any exception is
        // caught and logged so that teardown does not throw.
        try {
            if (closeButton != null)
                closeButton.deallocate();

            closeButton = null;

            if (palletes != null) {
                for (int i = 0; i < palletes.size(); i++) {
                    DynamicShopPallete p = (DynamicShopPallete) palletes.get(i);
                    p.deallocate();
                }
                palletes.clear();
            }
            palletes = null;

            if (backgroundSkeleton != null) {
                backgroundSkeleton.dispose();
            }
            backgroundSkeleton = null;
        } catch (Exception e) {
            Debug.log("==========================================================Error during shop deallocation=================================================================");
        }
    }
}
