/*
 * Runs a shop overlay with a dimmed backdrop and close button, followed by a loading or connection
 * message, an error message, or a Spine skeleton with one PackItem per offer. getInstance keeps a
 * single screen and rebinds its parent on each call. onBack2 drives loading: once isShopAvailable
 * passes, initItems loads the coinPacks skeleton, applies a skin and builds items from
 * OfferManager.productMap, each attached to the bone its shop slot names. Later onBack2 calls
 * update the skeleton and items and send a one-time analytics impression. Skeleton loading can be
 * called from any thread and blocks until the main thread has built the asset, and touch handling
 * tracks one drag pointer so drags are not taken as taps.
 */
package app.shop;

import app.analytics.Analytics;
import app.collections.ObjectMap;
import app.debug.DebugManager;
import app.iap.ShopSlot;
import app.iap.SpineAssetInfo;
import app.offers.DynamicIAPClient;
import app.offers.OfferManager;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.ObjectList;
import app.util.PlatformService;
import app.util.SpineActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.ResourceCache;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.gamemanager.UiScreen;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

import java.io.IOException;

public class ShopScreen extends UiScreen implements AnimationListener {
    public static ShopScreen instance;
    /**
     * Hash of the looping animation played when the coinPacks asset lists no skins.
     */
    public static int idleAnimation = PlatformService.hashString("idle");
    public final int shopId = 1001;
    /**
     * Set when initItems throws; stops further load attempts and selects the error text.
     */
    public boolean loadFailed;

    public SpineActor skeleton;
    public Bone topBone;
    public Bone scrollBone;
    public Bone bottomBone;
    public ObjectList items;

    /**
     * Pointer being tracked as a drag, or -999 for none; initItems sets -999.
     */
    public int activeTouch;
    public boolean loadAttempted;
    public boolean initialized;
    /**
     * Static skin index, reset to 0 by the constructor and advanced by reopenShop;
     * applyCoinPackSkin takes it modulo the skin count.
     */
    public static int packIndex = 0;

    public float dragVelocity;
    /**
     * Accumulated drag since touch down; more than 10 makes the release a drag rather than a tap.
     */
    public int dragDistance;
    public int lastTouchY;
    /**
     * Read from scrollBone in initItems and passed back to scrollBone in reopenShop.
     */
    public float scrollHeight;

    public float scrollSpeed = 0.1f;
    public float topBoneY;

    /**
     * Number of dots after the loading text, cycling from 1 to 4.
     */
    public int dotCount = 1;
    public FrameTimer loadingTimer = new FrameTimer(1);
    public String loadingDots;
    public FrameTimer timeoutTimer;
    public String placement = "NA";
    public GameEntity closeButton;

    /**
     * Guards sendInsufficientImpression so it logs once until reopenShop clears it.
     */
    public boolean closing;

    /**
     * Creates the screen on the first call only; every call rebinds parent, so the same instance
     * can be shown from different views.
     */
    public static ShopScreen getInstance(View2 parent)
    {
            if (instance == null)
            {
            instance = new ShopScreen(parent);
            }
        instance.parent = parent;
        return instance;
    }

    public static void clearInstance()
    {
    instance = null;
    }

    /**
     * Builds only the close button and timers; items and skeleton are left for initItems, which
     * onBack2 calls once offers are available.
     */
    public ShopScreen(View2 parent)
    {
        super("");
        screenId = 437;
        ResourceCache.isEnabled = false;
        packIndex = 0;
        items = null;
        loadingTimer.start();
        timeoutTimer = new FrameTimer(10);
        // Two frames of the same image; nextFrame on press and frameIndex 0 on release switch
        // between them.
        closeButton = GameEntity.createAnimation(shopId, 720, 48,new Bitmap2[]{new Bitmap2("dynamicShop/donotdelete/close"), new Bitmap2("dynamicShop/donotdelete/close")});
        initialized = true;

        ResourceCache.isEnabled = true;
    }

    @Override
    public void show() {
        addSubView(this);
    }

    @Override
    public void renderBackground(PolygonSpriteBatch spriteBatch, float opacity) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    /**
     * Backdrop and close button are drawn in every state; the loading branch returns early, and
     * the skeleton and items are drawn only when neither DynamicIAPManager nor loadFailed reports
     * an error.
     */
    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        Bitmap2.drawPixelRect(spriteBatch, -160, -96, 1120, 672, 0,0,0,240);

        closeButton.draw(spriteBatch);

        if(items == null && !loadFailed)
        {
            // dotCount runs 1, 2, 3, 4 and then wraps to 1 on the next expiry.
            if (loadingTimer.tickAndCheckExpired())
            {
                dotCount++;
                if(dotCount >= 5)
                {
                    dotCount = 1;
                }
            }
            loadingDots = "";
            for (int i = 0; i < dotCount; i++)
            {
                loadingDots += ".";
            }

            // An expired timeout is stopped, and the stopped timer switches the text to the
            // connection message until reopenShop restarts it.
            if(timeoutTimer.tickAndCheckExpired())
            {
                timeoutTimer.stop();
            }

            // Each line is centered on x = 400 by subtracting half its width scaled by 1.3.
            if(!timeoutTimer.isRunning())
            {
                //-- center
                UiAssets.dialogFont.drawScaled(spriteBatch, "Please check your",400 - (UiAssets.dialogFont.measureWidth("Please check your")*1.3f)/2, 240, 1.3f);
                UiAssets.dialogFont.drawScaled(spriteBatch, "internet connection !",400 - (UiAssets.dialogFont.measureWidth("internet connection !")*1.3f)/2, 290, 1.3f);
            }
            else
            {

                // Width is measured on a fixed string, so the text does not shift as the dots
                // change.
                UiAssets.dialogFont.drawScaled(spriteBatch, "Setting up shop" + loadingDots,400 - (UiAssets.dialogFont.measureWidth("Setting up shop  ")*1.3f)/2, 240, 1.3f);
            }
            return;

        }else if(DynamicIAPManager.failed || loadFailed)
        {
            //-- center
            UiAssets.dialogFont.drawScaled(spriteBatch, "Error setting up shop...", 400 - (UiAssets.dialogFont.measureWidth("Error setting up shop...") * 1.3f) / 2, 240, 1.3f);
        }

        // items is non-null here whenever both flags are clear, because the null case returned
        // above.
        if (!DynamicIAPManager.failed && loadFailed == false)
        {
            SpineActor.draw(spriteBatch, skeleton.skeleton);
            for (int i = 0; i < items.size(); i++)
            {
                ((PackItem) items.getItem(i)).render(spriteBatch);
            }
        }
    }

    @Override
    public void renderForeground(PolygonSpriteBatch spriteBatch) {

    }

    /**
     * With no pointer tracked, the touch starts a drag and returns before the close-button check;
     * otherwise a press inside the close button plays the click and shows its pressed frame.
     */
    @Override
    public boolean onTouchDown(int pointer, int x, int y) {
        if(activeTouch == -999)
        {
            activeTouch = pointer;
            lastTouchY = y;
            dragDistance = 0;
            return true;
        }
        if (closeButton.containsPoint(x, y))
        {
            GameController.playClickSound();
            closeButton.nextFrame();
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchUp(int pointer, int x, int y) {
        // The close button returns to its first frame on any release.
        closeButton.frameIndex = 0;

        if(activeTouch == pointer)
        {
            activeTouch = -999;
            // A drag longer than 10 is consumed so it does not also trigger the close button or a
            // pack.
            if (dragDistance > 10)
            {
                return true;
            }
        }


        if (closeButton.containsPoint(x, y))
        {
            GameController.playClickSound();
            parent.addSubView(this);
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Items are offered the tap in list order, and the first that handles it ends the
                // search.
                if (((PackItem) items.getItem(i)).handleTouch(x, y))
                {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void onPointerDown(int x, int y, int pointer) {

    }

    @Override
    public void onPointerUp(int x, int y, int pointer) {

    }

    @Override
    public void onPointerMoved(int pointer, int x, int y) {
        if(activeTouch == pointer)
        {
            // Velocity moves halfway toward the latest delta: from 0, a 20-pixel move gives 10 and
            // a second one gives 15, so dragDistance reaches 25 and the release counts as a drag.
            dragVelocity = GeometryUtils.lerp(dragVelocity, y - lastTouchY, 0.5f);
            lastTouchY = y;
            // Moves whose smoothed velocity exceeds 100 are not added to dragDistance.
            if(!(dragVelocity > 100))
            {
                dragDistance += Math.abs(dragVelocity);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEvent(String events) {

    }

    @Override
    public void onKeyPress(int keyCode) {

    }

    /**
     * Before items exist it attempts initItems once the shop is available, and any exception sets
     * loadFailed so neither branch runs again; after a successful load each call sends the
     * impression, recenters and updates the skeleton, updates every item, then calls onLoaded.
     */
    @Override
    public void onBack2() {

    if (items == null)
    {
        if (!loadAttempted && isShopAvailable())
        {
            loadAttempted = true;
            try
            {
                initItems();
            }
            catch (Exception e)
            {
                loadFailed = true;
                e.printStackTrace();
            }
        }
    }
    else if (!DynamicIAPManager.failed && loadFailed == false)
    {
        sendInsufficientImpression();

        skeleton.skeleton.x(400, 240);
        skeleton.update();
        for (int i = 0; i < items.size(); i++)
        {
            ((PackItem) items.getItem(i)).update();
        }
        onLoaded();
    }
    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void onMessageDismissed(String message) {

    }


    /**
     * Loads the skeleton, reads its top, bottom and scroll bones, records their starting values,
     * applies the current skin, then creates a PackItem for each product whose shop slot names a
     * bone in the skeleton. items is created first, so an exception partway through leaves a
     * non-null list alongside loadFailed.
     */
    public void initItems() {
        items = new ObjectList();
        loadSkeleton("coinPacks");

        topBone = skeleton.skeleton.b("top");
        bottomBone = skeleton.skeleton.b("bottom");
        scrollBone = skeleton.skeleton.b("scroll");

        skeleton.skeleton.x(400, 240);
        skeleton.update();

        skeleton.update();
        scrollHeight = scrollBone.s();
        topBoneY = topBone.p();

        applyCoinPackSkin();

        if(OfferManager.productMap != null && OfferManager.productMap.size() > 0)
        {

            Object[] keys = OfferManager.productMap.keys();
            try {

                // The heading font is loaded with ResourceCache turned off and is shared by all
                // items.
                ResourceCache.isEnabled = false;
                SpriteFont boneFont = new SpriteFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew");
                ResourceCache.isEnabled = true;

                for(int i = 0; i < keys.length; i++)
                {
                    DynamicIAPClient dynamicIAPProduct = (DynamicIAPClient) OfferManager.productMap.get(keys[i]);

                    ShopSlot slot = dynamicIAPProduct.product.shopSlot;

                    // Products without a shop slot, or whose slot bone is absent from the
                    // skeleton, get no item.
                    if(slot == null)
                    {
                        continue;
                    }
                    Bone boneVal = skeleton.skeleton.b(slot.boneName);

                    if(dynamicIAPProduct.product.shopSlot != null && boneVal != null)
                    {
                        PackItem item = new PackItem(this, dynamicIAPProduct, boneVal, skeleton, boneFont);

                        items.addItem(item);
                    }
                }

            } catch (IOException e) {
                // An IOException ends the loop; items added before it remain.
                e.printStackTrace();
            }

        }
        // Marks no pointer as tracked, so the next touch down starts a drag.
        activeTouch = -999;
    }

    /**
     * Logs insufficientImpression with the current placement once per opening; the closing flag
     * blocks repeats until reopenShop clears it, and analytics errors are printed rather than
     * thrown.
     */
    public final void sendInsufficientImpression() {
        if (this.closing == true) {
            return;
        }
        this.closing = true;
        try {
            ObjectMap params = new ObjectMap();
            params.put("place", this.placement);
            Analytics.logEvent("insufficientImpression", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires a non-empty product map; when assets are downloaded rather than local,
     * DynamicIAPManager must also be ready and not failed.
     */
    public final boolean isShopAvailable()
    {
        if (OfferManager.productMap == null) return false;

        //--Check no item available
        if (OfferManager.productMap.size() == 0)
        {
            return false;
        }
        if (!DynamicIAPProduct.useLocalAssets)
        {
            if (DynamicIAPManager.failed)
            {
                return false;
            }
            if (!DynamicIAPManager.ready)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the atlas into atlases[0]; the one-element array lets a posted runnable hand the
     * result back to the waiting thread.
     */
    public final void loadAtlas(String key, final TextureAtlas[] atlases) {
        SpineAssetInfo entry = (SpineAssetInfo) DynamicIAPManager.spineAssets.get(key);
        atlases[0] = new TextureAtlas(new FileHandle(entry.atlasFile));

    }

    /**
     * Local assets take the cached path under dynamicShop/; otherwise the downloaded files listed
     * in spineAssets are used.
     */
    public final void loadSkeleton(String key) {

        if (DynamicIAPProduct.useLocalAssets)
        {
            loadCachedSkeleton(key);
        }else
        {
            loadSkeletonFromFile(key);
        }
    }

    /**
     * Off the main thread, the atlas load is posted to the libGDX application thread, where
     * textures must be created, and the caller polls every 2 ms until atlases[0] is filled. On the
     * main thread it loads directly and the poll exits at once, since posting and then waiting
     * there would block the thread that has to run the task.
     */
    public final void loadSkeletonFromFile(final String key) {
        final TextureAtlas[] atlases = new TextureAtlas[]{null};
        //--Check thread is correct
        if (GameApp.mainThreadId != Thread.currentThread().getId())
        {
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run() {
                    ShopScreen.loadAtlasTask(ShopScreen.this, key, atlases);
                }

            });
        }else
        {
        loadAtlas(key, atlases);
        }
        //--wait for atlas to load
        while (atlases[0] == null)
        {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        final TextureAtlas finalAtlas = atlases[0];


        SpineAssetInfo entry = (SpineAssetInfo) DynamicIAPManager.spineAssets.get(key);
        SkeletonData skeletonData = null;

        // The JSON file is used when it exists, otherwise the binary file; a binary read error is
        // printed and skeletonData stays null.
        if (entry.jsonFile == null || !entry.jsonFile.exists())
        {

            try
            {
                SkeletonBinary skeletonBinary = new SkeletonBinary(finalAtlas);
                skeletonBinary.setScale(entry.scale);
                skeletonData = skeletonBinary.readSkeletonData(new FileHandle(entry.binaryFile));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }else
        {
            SkeletonJson skeletonJson = new SkeletonJson(atlases[0]);
            skeletonJson.setScale(entry.scale);
            skeletonData = skeletonJson.readSkeletonData(new FileHandle(entry.jsonFile));
        }
        skeleton = new SpineActor(this, finalAtlas, skeletonData);
    }

    /**
     * Turns the downloaded atlas path into a local asset path by removing a fixed directory prefix
     * and the /skeleton.atlas suffix, so prefix + coinPacks/skeleton.atlas becomes
     * dynamicShop/coinPacks.
     */
    public final void createSkeletonFromPath(String key)
    {
        SpineAssetInfo entry = (SpineAssetInfo) DynamicIAPManager.spineAssets.get(key);
        String path = "dynamicShop/" + entry.atlasFile.getPath().replace("/data/user/0/com.example.streetfight/app_dynamiciap/backgroundSpine/", "");
        path = path.replace("/skeleton.atlas", "");

        SkeletonHolder skeletonHolder = new SkeletonHolder(path, entry.scale);
        skeleton = new SpineActor(this, skeletonHolder.atlas, skeletonHolder.skeletonData);
    }

    /**
     * Uses the same thread handling as loadSkeletonFromFile, but waits for createSkeletonFromPath
     * to set skeleton.
     */
    public final void loadCachedSkeleton(final String key)
    {
        if (GameApp.mainThreadId != Thread.currentThread().getId())
        {
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    ShopScreen.loadSkeletonTask(ShopScreen.this, key);
                }

            });
        }
        else
        {
            createSkeletonFromPath(key);
        }
        //--wait for skeleton to load
        while (skeleton == null)
        {
            try
            {
                Thread.sleep(2);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrackStart(int trackIndex, int loopCount) {

    }

    @Override
    public void onTrackEnd(int trackIndex) {

    }

    @Override
    public void onTrackInterrupted(int trackIndex) {

    }


    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    /**
     * Releases the close button, every item and the skeleton, nulling each; an exception logs a
     * message and leaves any later steps undone.
     */
    @Override
    public void dispose() {
        try
        {
            if(closeButton != null)
            {
                closeButton.releaseFrames();
            }
            closeButton = null;

            if(items != null)
            {
                for(int i = 0; i < items.size(); i++)
                {
                    ((PackItem)items.getItem(i)).dispose();
                }
                items.clearItems();
            }
            items = null;
            if(skeleton != null)
            {
                skeleton.dispose();
            }
            skeleton = null;
        }catch (Exception e)
        {
            DebugManager.logInfo("==========================================================Error during shop deallocation=================================================================");
        }

    }

    public final void onLoaded()
    {


    }

    /**
     * Static entry points used by the runnables the loaders post to the main thread.
     */
    public static void loadAtlasTask(ShopScreen screen, String key, TextureAtlas[] atlases)
    {
        screen.loadAtlas(key, atlases);
    }

    public static void loadSkeletonTask(ShopScreen screen, String key)
    {
        screen.createSkeletonFromPath(key);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Picks the looping animation by packIndex modulo the coinPacks animation list: with three
     * names and packIndex 4 it plays the second, and with no list it plays idle. Does nothing
     * before the skeleton exists.
     */
    public final void applyCoinPackSkin()
    {
        if(skeleton != null)
        {
            SpineAssetInfo entry = (SpineAssetInfo) DynamicIAPManager.spineAssets.get("coinPacks");
            String[] skins = entry.animations;

            if(skins != null)
            {
                String skinName = skins[packIndex % skins.length];
                skeleton.playAnimation(PlatformService.hashString(skinName), true);
            }
            else
            {
                skeleton.playAnimation(idleAnimation, true);
            }
            skeleton.update();
            skeleton.update();
        }
    }

    /**
     * Prepares the cached screen for another opening: records the placement, advances the skin,
     * re-arms the impression, clears drag state, gives scrollBone the saved scrollHeight, restarts
     * the connection timeout, then detaches from parent.
     */
    public void reopenShop(String place)
    {
        setPlacement(place);
        packIndex++;            // cycle skin using top-level counter
        closing = false;

        // Reapply skin
        applyCoinPackSkin();

        // Reset transient UI state
        dragVelocity = 0;
        dragDistance = 0;

        // Reset scroll bone to initial position
        if (scrollBone != null) {
            // scrollBone is null until initItems has run.
            scrollBone.D(scrollHeight);
        }

        timeoutTimer.start();

        parent.removeSubView(this);
    }

}
