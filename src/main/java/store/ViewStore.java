/*
 * Runs the in-game store screen. It loads Spine skeletons, images and a set of category panels,
 * then routes touch, drag, back and release input to whichever layer is on top: an open dialog, an
 * overlay, the active panel, or the shop landing with its scrolling category buttons. Most shared
 * state sits in static fields, so panels and later instances reuse loaded assets until initStatic,
 * update2 or clearStatics drop them. Screen changes are deferred: input handlers only set
 * pendingScreen or closeRequested, and the next onPause call makes the change. The constructor's
 * load order matters, because bones, images and the shop actor must exist before the category
 * buttons are built from them.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.levelselect.ViewMenu;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import app.store.SpineStateBehaviour;
import app.store.StorePopup;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.PlatformService;
import app.util.SoundEffect;
import app.util.SpineActor;
import ads.AdHelper;

import java.io.IOException;

public class ViewStore extends View2 implements AnimationListener, Filter {
    /**
     * Each id is PlatformService.hashString of a name. Three of those names also appear in
     * ANIM_NAMES, while "default2" has an id but no entry in the name array.
     */
    public static final int ANIM_COMING = PlatformService.hashString("coming");
    public static final int ANIM_DEFAULT = PlatformService.hashString("default");
    public static final int ANIM_DEFAULT2 = PlatformService.hashString("default2");
    public static final int ANIM_GOING = PlatformService.hashString("going");
    public static final String[] ANIM_NAMES = {"coming", "default", "going", null};
    /**
     * Loaded by the constructor. initStatic disposes and nulls it, while clearStatics only nulls
     * it.
     */
    public static SpriteFont storeFont = null;
    public static SoundEffect boughtSound;

    /**
     * Raised from outside this class. onPause consumes it only when no pendingScreen is queued: it
     * resets the flag to false and changes to screen 501.
     */
    public static boolean closeRequested = false;
    /**
     * The constructor picks one of two images, depending on GameController.inStoreView at
     * construction time.
     */
    public static Bitmap2 background = null;
    /**
     * Atlas and skeleton data are cached in pairs. The load methods skip all work while the atlas
     * is non-null, so a new store instance reuses whatever is still here.
     */
    public static TextureAtlas shopAtlas;
    public static SkeletonData shopSkeleton;
    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeleton;
    /**
     * Null means the shop landing is showing, with the shop skeleton and category buttons.
     * Non-null means that panel receives input, update and paint calls in place of the landing.
     */
    public static BaseScreen activePanel = null;
    public static BaseScreen mainPanel;
    public static BaseScreen powerUpsPanel;
    public static BaseScreen petsPanel;
    public static BaseScreen parachutesPanel;
    public static BaseScreen utilitiesPanel;
    public static BaseScreen fruitPacksPanel;
    /**
     * A StoreCharacterScreen built with id -1. Its activePointerId, lastTouchPosition and
     * dragDistance track the one pointer that scrolls the category buttons, and -999 in
     * activePointerId means no pointer owns the scroll.
     */
    public static BaseScreen scrollPanel;
    public static GameEntity backButton;
    public static GameEntity fruitCounterButton;
    /**
     * Set by the constructor. switchPanel and setOverlay reach the current store through it, so
     * switchPanel needs a live instance.
     */
    public static ViewStore instance = null;
    /**
     * Ten preview skins, each built by createSkinActor from its own atlas and binary skeleton.
     * loadSkins fills only the null ones, so they outlive a store instance until update2 disposes
     * them.
     */
    public static SpineActor classicSkin = null;
    public static SpineActor yellowSkin = null;
    public static SpineActor warriorSkin = null;
    public static SpineActor mummySkin = null;
    public static SpineActor santaSkin = null;
    public static SpineActor pirateSkin = null;
    public static SpineActor zombieSkin = null;
    public static SpineActor facebookSkin = null;
    public static SpineActor girlWarriorSkin = null;
    public static SpineActor princessSkin = null;
    public Bitmap2 petsImage = null;
    public Bitmap2 parachutesImage = null;
    public Bitmap2 fruitPacksImage = null;
    /**
     * While non-null, the overlay takes touch, move, drag and release input ahead of any panel,
     * and onBackPressed does nothing.
     */
    public SpineStateBehaviour overlay = null;
    /**
     * onPause acts on at most one selected flag per call, in the order of its if-chain. While any
     * flag is set and inStoreView holds, the touch-start and move handlers ignore input.
     */
    public boolean classicSelected = false;
    public boolean princessSelected = false;
    public boolean girlWarriorSelected = false;
    public boolean yellowSelected = false;
    public boolean warriorSelected = false;
    public boolean mummySelected = false;
    public boolean santaSelected = false;
    public boolean pirateSelected = false;
    public boolean zombieSelected = false;
    public boolean facebookSelected = false;
    /**
     * Set by onTouchStart when a panel is active and cleared by onPointerMoved, which forwards to
     * the panel only while the flag is set.
     */
    public boolean panelTouchActive = false;
    /**
     * Grows by 8 or 7 on each onPause call while a selected skin walks, and is passed to that
     * skin's skeleton every time.
     */
    public int scrollOffset = 0;
    // -999 means no view change is pending
    public int pendingScreen = -999;
    /**
     * Bones of the shop skeleton that fix each category button's position. bindBones fills them,
     * and it must run before createCategoryButtons.
     */
    public Bone charactersBone;
    public Bone powerUpsBone;
    public Bone petsBone;
    public Bone parachutesBone;
    public Bone utilitiesBone;
    public Bone fruitPacksBone;
    /**
     * Six actors that share the palette atlas and skeleton data, created by createSkinActors.
     */
    public SpineActor skinPreviewA;
    public SpineActor skinPreviewB;
    public SpineActor skinPreviewC;
    public SpineActor skinPreviewD;
    public SpineActor skinPreviewE;
    public SpineActor skinPreviewF;
    /**
     * Built by createCategoryButtons. It holds five buttons when
     * GameController.activationEventEnabled is set and six otherwise.
     */
    public SpineEntity[] categoryButtons;
    /**
     * Re-entry guard for update2; it is true only while update2 is running.
     */
    public boolean disposing = false;
    public Bitmap2 backImage;
    public Bitmap2 charactersImage;
    public Bitmap2 powerUpsImage;
    public Bitmap2 utilitiesImage;
    public Bitmap2 bananaImage;
    public Bitmap2 fruitPlusImage;
    public Bitmap2 fruitPlusBarImage;
    /**
     * Created in the constructor from the shop skeleton data. bindBones reads its named bones, and
     * the landing draws and updates it.
     */
    public SpineActor shopActor;

    /**
     * Construction order carries dependencies: skeletons load before shopActor and the skin
     * actors, images before backButton and the buttons, and bindBones before
     * createCategoryButtons. The first try block catches only IOException, so a failed font or
     * image still lets later steps run. The second catches any Exception, and a failure there
     * skips every later step, leaving fields such as categoryButtons or boughtSound null.
     */
    public ViewStore() {
        super("ViewStore", "mainScreen");
        // Published before any loading, so static helpers that go through instance see this object
        // even while the constructor is still running.
        instance = this;
        Targeting.setManualMode(true);
        this.id = 508;
        try {
            storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            bananaImage = new Bitmap2("Images/GUI/pause/banana");
            fruitPlusImage = new Bitmap2("Images/GUI/products/fruitplus");
            fruitPlusBarImage = new Bitmap2("Images/GUI/products/fruitplus_bar");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            // The music manager is created only when none exists; later stores reuse it.
            if (MusicManager.instance == null) {
                MusicManager.init(3);
            }

            if (!GameController.inStoreView)
                background = new Bitmap2("Images/GUI/storeScreen/background.png");
            else
                background = new Bitmap2("Images/GUI/Menu/menubg.png");


            // Must come before shopActor and createSkinActors, which read the shop and palette
            // data.
            loadSkeletons();

            // loadPanels also creates scrollPanel, whose activePointerId is set at the end of this
            // block.
            loadPanels();

            shopActor = new SpineActor(this, shopAtlas, shopSkeleton);
            shopActor.skeleton.x(400.0f, 240.0f);

            // Images must be loaded before backButton and createCategoryButtons, which take their
            // pictures and sizes from them.
            loadImages();
            // With a 60 by 40 back image, this passes 30 and 20 as the coordinates and 120 and 80
            // as the size.
            backButton = GameEntity.createFromFrameSized(7, backImage.getWidth() / 2, backImage.getHeight3() / 2, backImage, backImage.getWidth() * 2.0f, backImage.getHeight3() * 2.0f);
            fruitCounterButton = GameEntity.createFromFrame(8, 760, 33, fruitPlusImage);
            createSkinActors();
            bindBones();
            createCategoryButtons();
            BaseScreen.loadShared();
            loadSkins();
            AdHelper.showAd("start");

            boughtSound = new SoundEffect(100, "audio/itemBought.ogg", 1);
            // Starts with no pointer owning the scroll; every touch handler checks the same -999
            // value.
            scrollPanel.activePointerId = -999;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // switchPanel also sets firstFrame whenever the panel changes.
        GameRenderer.firstFrame = true;
        Targeting.setLockedName("boundingbox");
    }

    /**
     * Nulls the static references and resets closeRequested without calling dispose, release or
     * update2 on any of them, whereas initStatic disposes what it drops.
     */
    public static void clearStatics() {
        background = null;
        shopAtlas = null;
        shopSkeleton = null;
        paletteAtlas = null;
        paletteSkeleton = null;
        activePanel = null;
        mainPanel = null;
        powerUpsPanel = null;
        petsPanel = null;
        parachutesPanel = null;
        utilitiesPanel = null;
        fruitPacksPanel = null;
        scrollPanel = null;
        backButton = null;
        fruitCounterButton = null;
        instance = null;
        classicSkin = null;
        yellowSkin = null;
        warriorSkin = null;
        mummySkin = null;
        santaSkin = null;
        pirateSkin = null;
        zombieSkin = null;
        facebookSkin = null;
        storeFont = null;
        girlWarriorSkin = null;
        princessSkin = null;
        boughtSound = null;
        closeRequested = false;
    }

    /**
     * Loads the back button image and six category images. The fruit and banana images come from
     * the constructor's first try block instead.
     */
    private void loadImages() {

        DebugManager.logInfo("--------inside ViewStore initBitmap-------------");
        backImage = new Bitmap2("Images/GUI/HUD/back.png");
        charactersImage = new Bitmap2("Images/GUI/products/category/Characters.png");
        powerUpsImage = new Bitmap2("Images/GUI/products/category/powerUps.png");
        utilitiesImage = new Bitmap2("Images/GUI/products/category/Utilities.png");
        petsImage = new Bitmap2("Images/GUI/products/category/pet.png");
        fruitPacksImage = new Bitmap2("Images/GUI/products/category/FruitsPacks.png");
        parachutesImage = new Bitmap2("Images/GUI/products/category/Parachutes.png");

    }

    /**
     * Loads the palette before the shop; each loader returns at once when its atlas is already
     * cached.
     */
    public static void loadSkeletons() {

        loadPaletteSkeleton();
        loadShopSkeleton();
    }

    /**
     * Loads only when paletteAtlas is null, so repeat calls and new store instances reuse the
     * cached pair until initStatic or clearStatics nulls it. The skeleton JSON is parsed against
     * that atlas at scale 1.0.
     */
    public static void loadPaletteSkeleton() {
        if (paletteAtlas == null) {
            paletteAtlas = GameAssets.loadAtlas("Images/GUI/storeScreen/palette/skeleton.atlas");

            SkeletonJson json = new SkeletonJson(paletteAtlas);
            json.setScale(1.0f);
            paletteSkeleton = json.readSkeletonData(Gdx.e.a("Images/GUI/storeScreen/palette/skeleton.json"));
        }
    }

    /**
     * Follows the same caching rule as the palette loader, keyed on shopAtlas and read from its
     * own JSON export.
     */
    public static void loadShopSkeleton() {
        if (shopAtlas == null) {
            shopAtlas = GameAssets.loadAtlas("Images/GUI/storeScreen/shop/skeleton.atlas");

            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1.0f);
            shopSkeleton = json.readSkeletonData(Gdx.e.a("Images/GUI/storeScreen/shop/skeleton.json"));
        }
    }

    /**
     * Does nothing when no store instance exists. Passing null removes the overlay, which lets
     * input reach the panels again.
     */
    public static void setOverlay(SpineStateBehaviour pview) {
        if (instance != null) {
            instance.overlay = pview;
        }
    }

    /**
     * Calls onExit on the old panel before onEnter on the new one, then records the switch with
     * trackView and the wallet's elapsed seconds. Passing null returns to the shop landing:
     * resetPanels rebuilds the buttons and the view is tracked as "mainScreen". loadPanels leaves
     * fruitPacksPanel null when activationEventEnabled is set, so switching to it then lands on
     * the shop landing.
     */
    public static void switchPanel(BaseScreen next) {
        if (activePanel != null) activePanel.onExit();
        if (next != null) {
            next.onEnter();
            instance.trackView("ViewStore", next.screenName, FruitWallet.elapsedSeconds());
        } else {
            instance.resetPanels();
            instance.trackView("ViewStore", "mainScreen", FruitWallet.elapsedSeconds());
        }
        // Assigned after onEnter, so activePanel still refers to the old panel while the new
        // panel's onEnter runs.
        activePanel = next;
        GameRenderer.firstFrame = true;
    }

    /**
     * Releases the static assets. It disposes or releases each held object, calls a() on both
     * atlases before nulling them, and runs update2 on the live instance so that panels, skins and
     * per-instance images go too.
     */
    public static void initStatic() {
        if (background != null) background.dispose();
        background = null;

        if (shopAtlas != null) shopAtlas.a();
        shopAtlas = null;
        shopSkeleton = null;
        if (paletteAtlas != null) paletteAtlas.a();
        paletteAtlas = null;
        paletteSkeleton = null;

        if (backButton != null) backButton.dispose();
        backButton = null;
        if (fruitCounterButton != null) fruitCounterButton.dispose();
        fruitCounterButton = null;

        // update2 must run before instance is nulled, because it is reached through instance.
        if (instance != null) instance.update2();
        instance = null;
        if (storeFont != null) storeFont.dispose();
        storeFont = null;

        if (boughtSound != null) boughtSound.release();
        boughtSound = null;
    }

    @Override
    public void onPointerMoved(int pointerID, int touchX, int touchY) {
        // An open dialog blocks move handling entirely.
        if (ViewMenu.activeDialog != null) return;
        // This empty branch swallows input while a selected skin walks in the store view.
        if (GameController.inStoreView && (classicSelected || mummySelected || warriorSelected || yellowSelected || santaSelected ||
                facebookSelected || pirateSelected || zombieSelected || princessSelected || girlWarriorSelected)) {
        } else if (overlay != null) {
            overlay.onPointerPressed(pointerID, touchX, touchY);
        } else if (activePanel != null) {
            if (panelTouchActive) activePanel.onPointerPressed(pointerID, touchX, touchY);
            panelTouchActive = false;
        } else {
            if (scrollPanel.activePointerId == -999) {
                scrollPanel.activePointerId = pointerID;
                if (!GameApp.instance.host.isDesktopMode() && !GameApp.instance.host.isControllerMode())
                    scrollPanel.lastTouchPosition = touchX;
                scrollPanel.dragDistance = 0;
            }
            panelTouchActive = false;
        }
    }

    @Override
    public void onDrag(int pointerID, int touchX, int touchY) {
        // Drags are ignored while ConnectionMonitor.getPending() is above zero.
        if (ConnectionMonitor.getPending() > 0) return;
        if (overlay != null) {
            overlay.onPointerDragged(pointerID, touchX, touchY);
        } else if (activePanel != null) {
            activePanel.onPointerDragged(pointerID, touchX, touchY);
        } else if (scrollPanel.activePointerId == pointerID) {
            scrollPanel.scrollByDrag(touchX, touchY, categoryButtons);
        }
    }

    @Override
    public void onTouchStart(int pointerID, int touchX, int touchY) {
        // Layers are checked in this order: dialog, walking skin, overlay, active panel, then the
        // scroll list. For a panel it sets panelTouchActive, so the next onPointerMoved forwards
        // once more.
        if (ViewMenu.activeDialog != null) return;
        if (GameController.inStoreView && (classicSelected || mummySelected || warriorSelected || yellowSelected || santaSelected ||
                facebookSelected || pirateSelected || zombieSelected || princessSelected || girlWarriorSelected)) {

        } else if (overlay != null) {
            overlay.onPointerPressed(pointerID, touchX, touchY);
        } else if (activePanel != null) {
            panelTouchActive = true;
            activePanel.onPointerPressed(pointerID, touchX, touchY);
        } else {
            // Only the first pointer claims the scroll; a second finger leaves the stored start
            // position and dragDistance alone.
            if (scrollPanel.activePointerId == -999) {
                scrollPanel.activePointerId = pointerID;
                scrollPanel.lastTouchPosition = touchX;
                scrollPanel.dragDistance = 0;
            }
        }
    }

    @Override
    public void onPointerDown(int pointerID, int touchX, int touchY) {
        // An open dialog takes the release through onClaimClicked, and nothing else sees it.
        if (ViewMenu.activeDialog != null) {
            ViewMenu.activeDialog.onClaimClicked(touchX, touchY);
            return;
        }
        // This check lists eight of the ten selected flags; pirateSelected and zombieSelected do
        // not block release handling.
        if (GameController.inStoreView && (classicSelected || mummySelected || warriorSelected || yellowSelected || santaSelected ||
                facebookSelected || princessSelected || girlWarriorSelected)) {

        } else {
            // Ownership is released before the drag test. For example, a dragDistance of 12
            // returns before any button test, while 10 goes on to hit-testing.
            if (scrollPanel.activePointerId == pointerID) {
                scrollPanel.activePointerId = -999;
                // a long drag scrolled the list and is not a click
                if (scrollPanel.dragDistance > 10) {
                    return;
                }
            }
            if (overlay != null) {
                overlay.onPointerReleased(pointerID, touchX, touchY);
            } else if (activePanel != null) {
                activePanel.onPointerReleased(pointerID, touchX, touchY);
            } else if (backButton.contains(touchX, touchY)) {
                FruitWallet.clearPending();
                GameController.playClickSound();
                pendingScreen = 501;
            } else {
                // A hit on the fruit counter opens the fruit packs panel, and the category loop
                // below still runs for the same point.
                if (fruitCounterButton.contains(touchX, touchY)) {
                    GameController.playClickSound();
                    switchPanel(fruitPacksPanel);
                }
                for (SpineEntity button : categoryButtons) {
                    button.contains(touchX, touchY);
                }
            }
        }
    }

    @Override
    public void onAction(int key, int action) {

    }

    @Override
    public void onBackPressed() {
        // An overlay swallows back and an active panel handles it itself. On the landing, back
        // queues screen 501 like the back button, but without the click sound.
        if (overlay != null) return;
        if (activePanel != null) activePanel.onBackPressed();
        else {
            FruitWallet.clearPending();
            pendingScreen = 501;
        }
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onHide() {
        // Hides the overlay and panel, then unloads the category, banana and fruit images from
        // ImageCache by path. onPause's advancing branch calls this on every call.
        if (overlay != null) overlay.onHide();
        if (activePanel != null) activePanel.onHide();
        ImageCache.unload("Images/GUI/products/category/Characters.png");
        ImageCache.unload("Images/GUI/products/category/powerUps.png");
        ImageCache.unload("Images/GUI/products/category/Utilities.png");
        ImageCache.unload("Images/GUI/products/category/pet.png");
        ImageCache.unload("Images/GUI/products/category/Parachutes.png");
        ImageCache.unload("Images/GUI/products/category/FruitsPacks.png");
        ImageCache.unload("Images/GUI/pause/banana.png");
        ImageCache.unload("Images/GUI/products/fruitplus_bar.png");
        ImageCache.unload("Images/GUI/products/fruitplus.png");
    }

    @Override
    public void onShow() {
        if (overlay != null) overlay.onShow();
        // Returns without targeting when a fruit packs panel is up, or when any panel is up in the
        // store view. With no panel, the fruit counter is always made the target.
        if (activePanel != null && (activePanel instanceof FruitPackScreen || GameController.inStoreView)) return;
        Targeting.setTargetEntity(fruitCounterButton, false);
    }

    @Override
    public void updateBackground(PolygonSpriteBatch pSpritebatch, float pDeltaTime) {
    }

    @Override
    public void onPause() {
        // Each call does exactly one of three things: it makes a queued pendingScreen change and
        // clears it, turns closeRequested into a change to 501, or advances the store's state.
        if (pendingScreen != -999) {
            GameController.changeViewWithAd(pendingScreen);
            pendingScreen = -999;
        } else if (closeRequested) {
            closeRequested = false;
            GameController.changeViewWithAd(501);
        } else {
            // In the advancing branch, onHide runs on every call, before the panel or landing
            // update.
            if (overlay != null) overlay.update();
            onHide();
            if (activePanel != null) {
                activePanel.update();

                // A closed dialog is dropped here, which lets input and rendering pass it again;
                // this cleanup happens only while a panel is active.
                if (ViewMenu.activeDialog != null) {
                    if (ViewMenu.activeDialog.isClosed()) {
                        ViewMenu.activeDialog = null;
                    }
                }
                // walk the selected character off screen, then leave the store
                if (GameController.inStoreView && activePanel == mainPanel) {
                    // For the classic skin, successive calls pass 0, 8, 16 and so on, and
                    // applySkin keeps its walk loop running. Santa and the three skins after it
                    // step by 7 instead.
                    if (classicSelected) {
                        classicSkin.skeleton.m().C(scrollOffset);
                        applySkin(classicSkin);
                        scrollOffset += 8;
                    } else if (yellowSelected) {
                        yellowSkin.skeleton.m().C(scrollOffset);
                        applySkin(yellowSkin);
                        scrollOffset += 8;
                    } else if (princessSelected) {
                        princessSkin.skeleton.m().C(scrollOffset);
                        applySkin(princessSkin);
                        scrollOffset += 8;
                    } else if (warriorSelected) {
                        warriorSkin.skeleton.m().C(scrollOffset);
                        applySkin(warriorSkin);
                        scrollOffset += 8;
                    } else if (girlWarriorSelected) {
                        girlWarriorSkin.skeleton.m().C(scrollOffset);
                        applySkin(girlWarriorSkin);
                        scrollOffset += 8;
                    } else if (mummySelected) {
                        mummySkin.skeleton.m().C(scrollOffset);
                        applySkin(mummySkin);
                        scrollOffset += 8;
                    } else if (santaSelected) {
                        santaSkin.skeleton.m().C(scrollOffset);
                        applySkin(santaSkin);
                        scrollOffset += 7;
                    } else if (facebookSelected) {
                        facebookSkin.skeleton.m().C(scrollOffset);
                        applySkin(facebookSkin);
                        scrollOffset += 7;
                    } else if (pirateSelected) {
                        pirateSkin.skeleton.m().C(scrollOffset);
                        applySkin(pirateSkin);
                        scrollOffset += 7;
                    } else if (zombieSelected) {
                        zombieSkin.skeleton.m().C(scrollOffset);
                        applySkin(zombieSkin);
                        scrollOffset += 7;
                    }
                    // The walk ends when any one of the ten skins' r() reaches its limit: 800 for
                    // most, 700 for warrior, 650 for mummy and 550 for santa. All ten skin actors
                    // must be loaded, since each one is dereferenced here.
                    if (classicSkin.skeleton.m().r() >= 800 ||
                            yellowSkin.skeleton.m().r() >= 800 ||
                            warriorSkin.skeleton.m().r() >= 700 ||
                            mummySkin.skeleton.m().r() >= 650 ||
                            santaSkin.skeleton.m().r() >= 550 ||
                            facebookSkin.skeleton.m().r() >= 800 ||
                            pirateSkin.skeleton.m().r() >= 800 ||
                            zombieSkin.skeleton.m().r() >= 800 ||
                            princessSkin.skeleton.m().r() >= 800 ||
                            girlWarriorSkin.skeleton.m().r() >= 800) {
                        // Nine of the selected flags are cleared here along with inStoreView;
                        // scrollOffset keeps its value.
                        GameController.inStoreView = false;
                        classicSelected = false;
                        mummySelected = false;
                        warriorSelected = false;
                        princessSelected = false;
                        girlWarriorSelected = false;
                        yellowSelected = false;
                        santaSelected = false;
                        pirateSelected = false;
                        zombieSelected = false;

                        // With the simplified menu, handlePurchaseOutcome picks the level flow;
                        // otherwise screen 509 is queued for the next call.
                        if (GameController.showSimplifiedMenu) {
                            handlePurchaseOutcome();
                        } else {
                            pendingScreen = 509;
                        }
                    }
                }
            } else {
                // On the landing, the shop skeleton and every category button are updated on each
                // call.
                shopActor.update();
                for (SpineEntity button : categoryButtons) {
                    button.update();
                }
            }
            // scrollPanel is null after update2, so the auto-scroll below must not run then.
            if (scrollPanel == null) return;
            // Buttons auto-scroll with factor 0.1 only when no finger owns the scroll and the
            // landing is showing.
            if (scrollPanel.activePointerId == -999 && activePanel == null) {
                scrollPanel.scrollButtons(categoryButtons, 0.1f);
            }
        }
    }

    /**
     * Rebuilds the category buttons from the current bone positions, drops any scroll owner and
     * puts every button back in state 0, so the landing starts fresh after a panel closes.
     */
    public void resetPanels() {
        createCategoryButtons();
        scrollPanel.activePointerId = -999;
        for (SpineEntity button : categoryButtons) {
            button.setState(0);
            button.update();
        }
    }

    /**
     * All six actors share the palette atlas and skeleton data, so loadPaletteSkeleton must have
     * run first.
     */
    public final void createSkinActors() {
        skinPreviewA = new SpineActor(this, paletteAtlas, paletteSkeleton);
        skinPreviewB = new SpineActor(this, paletteAtlas, paletteSkeleton);
        skinPreviewC = new SpineActor(this, paletteAtlas, paletteSkeleton);
        skinPreviewF = new SpineActor(this, paletteAtlas, paletteSkeleton);
        skinPreviewD = new SpineActor(this, paletteAtlas, paletteSkeleton);
        skinPreviewE = new SpineActor(this, paletteAtlas, paletteSkeleton);
    }

    /**
     * Looks up six bones by name in the shop skeleton. This must run after shopActor exists and
     * before createCategoryButtons reads the bones.
     */
    public final void bindBones() {
        charactersBone = shopActor.skeleton.b("characters");
        powerUpsBone = shopActor.skeleton.b("powerUps");
        petsBone = shopActor.skeleton.b("pets");
        parachutesBone = shopActor.skeleton.b("parachutes");
        utilitiesBone = shopActor.skeleton.b("utilities");
        fruitPacksBone = shopActor.skeleton.b("fruitPacks");
    }

    /**
     * Each panel gets its own id and this store. The fruit packs panel is created only when
     * activationEventEnabled is off, so fruitPacksPanel stays null otherwise.
     */
    public final void loadPanels() {
        DebugManager.logInfo("------------start   inside ViewStore LoadScreen---------");
        mainPanel = new StoreCharacterScreen(1, this);
        powerUpsPanel = new PowerUpScreen(2, this);
        petsPanel = new PetItem(3, this);
        parachutesPanel = new ParachuteItem(4, this);
        utilitiesPanel = new UtilitiesStoreScreen(5, this);
        if (!GameController.activationEventEnabled)
            fruitPacksPanel = new FruitPackScreen(6, this);
        scrollPanel = new StoreCharacterScreen(-1, this);
        DebugManager.logInfo("------------end  inside ViewStore LoadScreen---------");
    }

    /**
     * Builds a preview actor from the skin's atlas and binary skeleton, both under the path given
     * by GameAssets.adduPath. The scale is 0.085, except PRINCESS and GIRL_WARRIOR use 0.22. It is
     * set on the loader before reading, so it applies to the loaded skeleton data.
     */
    public final SpineActor createSkinActor(Player.Skin skinName) {
        String rootname = GameAssets.adduPath(skinName);
        float scale = 0.085f;
        if (Player.Skin.PRINCESS == skinName || Player.Skin.GIRL_WARRIOR == skinName)
            scale = 0.22f;
        TextureAtlas atlas = GameAssets.loadAtlas(rootname + ".atlas");
        SkeletonBinary binary = new SkeletonBinary(atlas);
        binary.setScale(scale);
        SkeletonData data = binary.readSkeletonData(Gdx.e.a(rootname + ".skel"));
        return new SpineActor(this, atlas, data);
    }

    /**
     * Creates only missing skins, so skins left from an earlier store are reused rather than
     * reloaded. update2 disposes and nulls all ten, after which the next store loads them again.
     */
    public final void loadSkins() {
        if (classicSkin == null) {
            classicSkin = createSkinActor(Player.Skin.CLASSIC);
        }
        if (yellowSkin == null) {
            yellowSkin = createSkinActor(Player.Skin.YELLOW);
        }
        if (warriorSkin == null) {
            warriorSkin = createSkinActor(Player.Skin.WARRIOR);
        }
        if (mummySkin == null) {
            mummySkin = createSkinActor(Player.Skin.MUMMY);
        }
        if (santaSkin == null) {
            santaSkin = createSkinActor(Player.Skin.SANTA);
        }
        if (facebookSkin == null) {
            facebookSkin = createSkinActor(Player.Skin.FACEBOOK);
        }
        if (pirateSkin == null) {
            pirateSkin = createSkinActor(Player.Skin.PIRATE);
        }
        if (zombieSkin == null) {
            zombieSkin = createSkinActor(Player.Skin.ZOMBIE);
        }
        if (princessSkin == null) {
            princessSkin = createSkinActor(Player.Skin.PRINCESS);
        }
        if (girlWarriorSkin == null) {
            girlWarriorSkin = createSkinActor(Player.Skin.GIRL_WARRIOR);
        }


    }

    /**
     * Starts the looping walk only if it is not already current, so calling this on every update
     * keeps one continuous animation instead of restarting it.
     */
    public final void applySkin(SpineActor character) {
        if (character.animationId != StoreCharacterScreen.walkAnimId)
            character.playAnimation(StoreCharacterScreen.walkAnimId, true);
    }

    /**
     * Each button's position is its bone's r() plus the skeleton's o(), and the negated bone s()
     * plus the skeleton's p(). Ids -1 to -6 are the keys excludes maps back to panels, so changing
     * an id here needs the same change there. With activationEventEnabled, the fruit packs button
     * is built and attached but left out of categoryButtons, so this class never lays it out,
     * updates it or draws it.
     */
    public final void createCategoryButtons() {
        StoreItemWidget charactersButton = StoreItemWidget.create(-1, charactersBone
                        .r() + shopActor.skeleton.o(),
                -charactersBone.s() + shopActor.skeleton.p(), null, charactersImage, null, "Characters");
        StoreItemWidget powerUpsButton = StoreItemWidget.create(-2, powerUpsBone
                        .r() + shopActor.skeleton.o(),
                -powerUpsBone.s() + shopActor.skeleton.p(), null, powerUpsImage, null, "Power Ups");
        StoreItemWidget petsButton = StoreItemWidget.create(-3, petsBone.r() + shopActor.skeleton.o(),
                -petsBone.s() + shopActor.skeleton.p(), null, petsImage, null, "Pets");
        StoreItemWidget parachutesButton = StoreItemWidget.create(-4, parachutesBone.r() + shopActor.skeleton.o(),
                -parachutesBone.s() + shopActor.skeleton.p(), null, parachutesImage, null, "Parachutes");
        StoreItemWidget utilitiesButton = StoreItemWidget.create(-5, utilitiesBone.r() + shopActor.skeleton.o(),
                -utilitiesBone.s() + shopActor.skeleton.p(), null, utilitiesImage, null, "Utilities");
        StoreItemWidget fruitPacksButton = StoreItemWidget.create(-6, fruitPacksBone.r() + shopActor.skeleton.o(),
                -fruitPacksBone.s() + shopActor.skeleton.p(), null, fruitPacksImage, null, "Fruit Packs");
        charactersButton.attachTo(this);
        powerUpsButton.attachTo(this);
        petsButton.attachTo(this);
        parachutesButton.attachTo(this);
        utilitiesButton.attachTo(this);
        fruitPacksButton.attachTo(this);

        charactersButton.iconOffset.y = 50;
        powerUpsButton.iconOffset.y = 40;
        petsButton.iconOffset.y = 40;
        parachutesButton.iconOffset.y = 30;
        utilitiesButton.iconOffset.y = 40;
        fruitPacksButton.iconOffset.y = 40;

        charactersButton.gapHeight = 10;
        powerUpsButton.gapHeight = 100;
        petsButton.gapHeight = 200;
        parachutesButton.gapHeight = 200;
        utilitiesButton.gapHeight = 100;
        fruitPacksButton.gapHeight = 10;

        charactersButton.categoryKey = "character";
        powerUpsButton.categoryKey = "power";
        petsButton.categoryKey = "pets";
        parachutesButton.categoryKey = "parachutes";
        utilitiesButton.categoryKey = "utilities";
        fruitPacksButton.categoryKey = "fruitPacks";
        // Array order fixes the order passed to BaseScreen.layoutButtons and used by the update,
        // draw and touch loops.
        if (GameController.activationEventEnabled)
            categoryButtons = new SpineEntity[]{charactersButton, powerUpsButton, petsButton, parachutesButton,
                    utilitiesButton};
        else
            categoryButtons = new SpineEntity[]{charactersButton, powerUpsButton, petsButton, parachutesButton,
                    utilitiesButton, fruitPacksButton};

        BaseScreen.layoutButtons(categoryButtons);
    }

    /**
     * Queues the next screen after a skin walk when the simplified menu is on. Experience 1 is
     * checked before unlockVersion; otherwise versions 1, 2 and 3 each pick a level loader and a
     * screen id, and any other version queues nothing. For example, experience 3 with
     * unlockVersion 2 selects episode 2, loads its maxLevel entry and queues 510.
     */
    public final void handlePurchaseOutcome() {
        // This branch also resets gameplay state and queues 500, whatever unlockVersion is.
        if (LevelUnlockTracker.getExperience() == 1) {
            EpisodeSelectScreen.selectedEpisode = LevelUnlockTracker.unlockVersion;
            LevelInfo.advanceLevel(LevelUnlockTracker.lastUnlockedWorld, LevelUnlockTracker.lastUnlockedLevel, 1);
            ViewGameplay.resetLevelState();
            pendingScreen = 500;
        } else if (LevelUnlockTracker.unlockVersion == 1) {
            EpisodeSelectScreen.selectedEpisode = LevelUnlockTracker.unlockVersion;
            LevelInfo.advanceLevel(LevelUnlockTracker.lastUnlockedWorld, LevelUnlockTracker.lastUnlockedLevel, 1);
            pendingScreen = 505;
        } else if (LevelUnlockTracker.unlockVersion == 2) {
            EpisodeSelectScreen.selectedEpisode = LevelUnlockTracker.unlockVersion;
            LevelInfo.loadEpisodeLevel(LevelUnlockTracker.maxLevel, 0, EpisodeSelectScreen.selectedEpisode, "");
            pendingScreen = 510;
        } else if (LevelUnlockTracker.unlockVersion == 3) {
            EpisodeSelectScreen.selectedEpisode = LevelUnlockTracker.unlockVersion;
            LevelInfo.loadEpisodeLevel(LevelUnlockTracker.maxLevel, 0, EpisodeSelectScreen.selectedEpisode, "");
            pendingScreen = 513;
        }
    }

    @Override
    public void onKeyDown(int pKeyCode) {

    }

    @Override
    public void onKeyUp(int pKeyCode) {

    }

    @Override
    public void onKeyPress(int pKeyCode) {

    }

    @Override
    public void animationStateComplete(int animation) {
    }

    @Override
    public void animationEvent(int animation, float time, String event) {
    }

    @Override
    public void dispose() {
        update2();
        GameCleanup.disposeAll();
        BaseScreen.sharedAtlas = null;
        BaseScreen.sharedSkeletonData = null;
        StoreItemWidget.atlas = null;
        StoreItemWidget.skeletonData = null;
        GameAssets.starsAtlas = null;
        GameAssets.starsAnimationData = null;
        background = null;
        shopAtlas = null;
        shopSkeleton = null;
        paletteAtlas = null;
        paletteSkeleton = null;
        if (activePanel != null) activePanel.unload();
        if (mainPanel != null) mainPanel.unload();
        if (powerUpsPanel != null) powerUpsPanel.unload();
        if (petsPanel != null) petsPanel.unload();
        if (parachutesPanel != null) parachutesPanel.unload();
        if (utilitiesPanel != null) utilitiesPanel.unload();
        if (fruitPacksPanel != null) fruitPacksPanel.unload();
        fruitPacksPanel = null;
        utilitiesPanel = null;
        parachutesPanel = null;
        petsPanel = null;
        powerUpsPanel = null;
        mainPanel = null;
        activePanel = null;
        backButton = null;
        bananaImage = null;
        instance = null;
        mummySkin = null;
        warriorSkin = null;
        yellowSkin = null;
        classicSkin = null;
        StorePopup.atlas = null;
        StorePopup.skeletonData = null;
        // Runs last, after every reference above has been cleared.
        Bitmap2.disposeAllPackages();
    }

    @Override
    public boolean matches(GameEntity entity) {
        // Always false, so no entity ever matches this filter.
        return false;
    }

    @Override
    public boolean excludes(GameEntity entity) {
        // Maps the ids given in createCategoryButtons to panels: -1 to -6 switch to the matching
        // panel, and any other id does nothing. It returns true in every case. With
        // activationEventEnabled, id -6 passes a null panel and so returns to the landing.
        DebugManager.logInfo("Clicked " + entity.toString());
        switch (entity.getId()) {
            case -1:
                switchPanel(mainPanel);
                break;
            case -2:
                switchPanel(powerUpsPanel);
                break;
            case -3:
                switchPanel(petsPanel);
                break;
            case -4:
                switchPanel(parachutesPanel);
                break;
            case -5:
                switchPanel(utilitiesPanel);
                break;
            case -6:
                switchPanel(fruitPacksPanel);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void update2() {
        // Disposes and nulls the panels, the scroll tracker, the category images, the overlay, all
        // ten skins and the fruit images, and drops the bones and buttons. The disposing flag
        // makes a nested call during this work return at once. It is reset at the end, so a later
        // call runs in full again.
        if (disposing)
            return;
        disposing = true;

        if (activePanel != null) activePanel.dispose();
        activePanel = null;
        if (mainPanel != null) mainPanel.dispose();
        mainPanel = null;
        if (powerUpsPanel != null) powerUpsPanel.dispose();
        powerUpsPanel = null;
        if (petsPanel != null) petsPanel.dispose();
        petsPanel = null;
        if (parachutesPanel != null) parachutesPanel.dispose();
        parachutesPanel = null;
        if (utilitiesPanel != null) utilitiesPanel.dispose();
        utilitiesPanel = null;
        if (fruitPacksPanel != null) fruitPacksPanel.dispose();
        fruitPacksPanel = null;
        if (scrollPanel != null) scrollPanel.dispose();
        scrollPanel = null;
        charactersBone = null;
        powerUpsBone = null;
        petsBone = null;
        parachutesBone = null;
        utilitiesBone = null;
        fruitPacksBone = null;
        categoryButtons = null;
        if (backImage != null) backImage.dispose();
        backImage = null;
        if (charactersImage != null) charactersImage.dispose();
        charactersImage = null;
        if (powerUpsImage != null) powerUpsImage.dispose();
        powerUpsImage = null;
        if (utilitiesImage != null) utilitiesImage.dispose();
        utilitiesImage = null;
        if (petsImage != null) petsImage.dispose();
        petsImage = null;
        if (parachutesImage != null) parachutesImage.dispose();
        parachutesImage = null;
        if (fruitPacksImage != null) fruitPacksImage.dispose();
        fruitPacksImage = null;
        if (overlay != null) overlay.dispose();
        overlay = null;
        if (classicSkin != null) classicSkin.dispose();
        classicSkin = null;
        if (yellowSkin != null) yellowSkin.dispose();
        yellowSkin = null;
        if (warriorSkin != null) warriorSkin.dispose();
        warriorSkin = null;
        if (mummySkin != null) mummySkin.dispose();
        mummySkin = null;
        if (santaSkin != null) santaSkin.dispose();
        santaSkin = null;
        if (pirateSkin != null) pirateSkin.dispose();
        pirateSkin = null;
        if (zombieSkin != null) zombieSkin.dispose();
        zombieSkin = null;
        if (princessSkin != null) princessSkin.dispose();
        princessSkin = null;
        if (girlWarriorSkin != null) girlWarriorSkin.dispose();
        girlWarriorSkin = null;
        if (facebookSkin != null) facebookSkin.dispose();
        facebookSkin = null;
        if (bananaImage != null) bananaImage.dispose();
        bananaImage = null;
        if (fruitPlusImage != null) fruitPlusImage.dispose();
        fruitPlusImage = null;
        if (fruitPlusBarImage != null) fruitPlusBarImage.dispose();
        fruitPlusBarImage = null;
        disposing = false;
    }

    @Override
    public void onEvent(String pEvent) {

    }

    @Override
    public void onTextInput(String pText) {

    }

    @Override
    public void onNotification(String pMessage) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void render(PolygonSpriteBatch pSpritebatch) {
        Bitmap2.clearScreen();
        Bitmap2.draw(pSpritebatch, background, 0, 0);

        // The back button is drawn only while GameManager.enabled is set, but onPointerDown still
        // tests it either way.
        if (GameManager.enabled) backButton.draw(pSpritebatch);
        if (activePanel != null) {
            activePanel.paint(pSpritebatch);
            if (GameController.inStoreView) {
                // The last skin drawn ends up on top: santa in the xmas edition, classic
                // otherwise.
                if (GameController.xmasEdition) {
                    SpineActor.draw(pSpritebatch, mummySkin.skeleton);
                    SpineActor.draw(pSpritebatch, warriorSkin.skeleton);
                    SpineActor.draw(pSpritebatch, yellowSkin.skeleton);
                    SpineActor.draw(pSpritebatch, facebookSkin.skeleton);
                    SpineActor.draw(pSpritebatch, pirateSkin.skeleton);
                    SpineActor.draw(pSpritebatch, zombieSkin.skeleton);
                    SpineActor.draw(pSpritebatch, princessSkin.skeleton);
                    SpineActor.draw(pSpritebatch, girlWarriorSkin.skeleton);
                    SpineActor.draw(pSpritebatch, classicSkin.skeleton);
                    SpineActor.draw(pSpritebatch, santaSkin.skeleton);
                } else {
                    SpineActor.draw(pSpritebatch, mummySkin.skeleton);
                    SpineActor.draw(pSpritebatch, warriorSkin.skeleton);
                    SpineActor.draw(pSpritebatch, yellowSkin.skeleton);
                    SpineActor.draw(pSpritebatch, facebookSkin.skeleton);
                    SpineActor.draw(pSpritebatch, pirateSkin.skeleton);
                    SpineActor.draw(pSpritebatch, zombieSkin.skeleton);
                    SpineActor.draw(pSpritebatch, santaSkin.skeleton);
                    SpineActor.draw(pSpritebatch, girlWarriorSkin.skeleton);
                    SpineActor.draw(pSpritebatch, princessSkin.skeleton);
                    SpineActor.draw(pSpritebatch, classicSkin.skeleton);

                }
            }
        } else {
            // With no panel, the shop skeleton is drawn under its category buttons.
            SpineActor.draw(pSpritebatch, shopActor.skeleton);
            for (SpineEntity button : categoryButtons) {
                button.draw(pSpritebatch);
            }
        }
        if (overlay != null) {
            overlay.paint(pSpritebatch);
        }
        // The fruit bar and counter button show on the landing, and over a panel other than fruit
        // packs only when activationEventEnabled is off. The fruit count is drawn whenever the
        // store view flag is off. For example, a bar 200 wide and 40 high is drawn at x 512, y 13,
        // centred on (612, 33.6).
        if (!GameController.inStoreView) {
            if (activePanel != fruitPacksPanel) {
                if (activePanel == null) {
                    Bitmap2.draw(pSpritebatch, fruitPlusBarImage, (int) (612 - fruitPlusBarImage.getWidth() / 2), (int) (33.6f - fruitPlusBarImage.getHeight3() / 2));
                    fruitCounterButton.draw(pSpritebatch);
                } else if (activePanel != fruitPacksPanel && !GameController.activationEventEnabled) {
                    Bitmap2.draw(pSpritebatch, fruitPlusBarImage, (int) (612 - fruitPlusBarImage.getWidth() / 2), (int) (33.6f - fruitPlusBarImage.getHeight3() / 2));
                    fruitCounterButton.draw(pSpritebatch);
                }
            }
            GameStorage.drawFruitCountRight(pSpritebatch, storeFont, bananaImage, 0.8f, 1.3f);
        }
        if (!GameApp.instance.host.isDesktopMode()) {
            GameApp.instance.host.isControllerMode();
        }
        // The dialog paints last at Position.ZERO, over the store and any overlay.
        if (ViewMenu.activeDialog != null) {
            ViewMenu.activeDialog.paint(pSpritebatch, Position.ZERO);
        }
    }

    @Override
    public void renderModels(ModelBatch modelBatch) {

    }
}
