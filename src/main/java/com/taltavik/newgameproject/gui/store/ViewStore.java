/*
 * Runs the in-game store. The store has a main page of category palettes, placed at the bones of a
 * shop Spine skeleton, and one ShopScreen per category; switchScreen moves between them. Assets,
 * screens and skin skeletons are held in static fields that outlive an instance, and prepare,
 * resetBusy and deallocate release them. Each frame, updateView first applies any queued view
 * change, then either advances the current screen or animates the palettes, and renderOverlay
 * draws the matching layer. Touches go first to a popup, then to the current screen, and otherwise
 * to the palette drag state kept on mainScreen. When the store was opened directly and a skin flag
 * is set, that skin walks right until a threshold ends the store.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.FacebookSkinAnimation;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.gui.store.popup.StorePopup;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.stub.AdManagerStub;

import java.io.IOException;

/**
 * Listens to its own palette objects, which are registered through setEventListener(this) in
 * createPalettes. A release on a palette arrives in onObjectReleased.
 */
public class ViewStore extends GameView implements AnimationEventListener, GUIObjectEventListener {
    public static GameFont storeFont;

    public Bitmap petsImage;
    public Bitmap parachuteImage;
    public Bitmap fruitPacksImage;
    public static Sound boughtSound;

    public StorePopup popup;
    /**
     * Only the first set flag in updateView's else-if chain is animated, in the order classic,
     * yellow, princess, warrior, girl warrior, mummy, santa, facebook, pirate, zombie. While any
     * flag is set and Game.storeOpenedDirectly is true, the touch handlers drop input.
     */
    public boolean classicSkinSelected;
    public boolean princessSkinSelected;
    public boolean girlWarriorSkinSelected;
    public boolean yellowSkinSelected;
    public boolean warriorSkinSelected;
    public boolean mummySkinSelected;
    public boolean santaSkinSelected;
    public boolean pirateSkinSelected;
    public boolean zombieSkinSelected;
    public boolean facebookSkinSelected;
    /**
     * Checked at the start of updateView. There it is cleared and turned into a change to view
     * 501, so a request made from anywhere takes effect on the next frame.
     */
    public static boolean exitRequested = false;

    public static Bitmap backgroundImage;

    /**
     * These ids are resolved once, when the class initializes, through PlatformService.
     */
    public static final int ANIM_COMING = PlatformService.getAnimationId("coming");
    public static final int ANIM_DEFAULT = PlatformService.getAnimationId("default");
    public static final int ANIM_DEFAULT2 = PlatformService.getAnimationId("default2");
    public static final int ANIM_GOING = PlatformService.getAnimationId("going");
    public static final String[] ANIMATION_NAMES = {"coming", "default", "going", null};

    /**
     * Set by the constructor and cleared by prepare, clearStatics and deallocate. switchScreen
     * dereferences it without a check, so it must be non-null while screens are switched.
     */
    public static ViewStore instance;

    /**
     * Filled by findBones from the shop skeleton. createPalettes reads their positions, so it
     * needs findBones to have run first.
     */
    public Bone charactersBone;
    public Bone powerUpsBone;
    public Bone petsBone;
    public Bone parachutesBone;
    public Bone utilitiesBone;
    public Bone fruitPacksBone;

    public SpineSkeleton paletteSkeletonA;
    public SpineSkeleton paletteSkeletonB;
    public SpineSkeleton paletteSkeletonC;
    public SpineSkeleton paletteSkeletonD;
    public SpineSkeleton paletteSkeletonE;
    public SpineSkeleton paletteSkeletonF;
    /**
     * Holds five entries when Game.fullGameUnlocked is set and six otherwise. It is rebuilt by
     * each createPalettes call.
     */
    public GUIObjectAnimated[] paletteButtons;

    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeletonData;

    public static TextureAtlas shopAtlas;
    public static SkeletonData shopSkeletonData;
    public SpineSkeleton storeSkeleton;

    /**
     * Null means the palette page is showing. Otherwise it is the category screen that receives
     * update, render and touch calls.
     */
    public static ShopScreen currentScreen;
    public static ShopScreen characterScreen;
    public static ShopScreen powerUpScreen;
    public static ShopScreen petsScreen;
    public static ShopScreen parachuteScreen;
    public static ShopScreen utilityScreen;
    public static ShopScreen fruitPackScreen;
    /**
     * A CharacterScreen with id -1 that is never shown. Its pointerId, lastTouchPosition and
     * dragDistance fields serve as the drag state for the palette page.
     */
    public static ShopScreen mainScreen;

    public Bitmap backImage;
    public Bitmap charactersImage;
    public Bitmap powerUpsImage;
    public Bitmap utilitiesImage;

    public Bitmap bananaImage;
    public Bitmap fruitPlusImage;
    public Bitmap fruitPlusBarImage;

    public static GUIObject backButton;
    public static GUIObject fruitCounterButton;
    /**
     * The x value given to the walking skin's root bone. It grows by 8 or 7 each frame while a
     * skin walks off.
     */
    public int skinScrollOffset = 0;

    /**
     * -999 means no view change is queued. Any other value is passed to Game.changeViewWithAds at
     * the start of the next updateView and then reset.
     */
    public int pendingTransition = -999;
    /**
     * Set while resetBusy runs, so that a nested call returns at once instead of disposing again.
     */
    public boolean disposing = false;

    public static SpineSkeleton classicSkeleton;
    public static SpineSkeleton yellowSkeleton;
    public static SpineSkeleton warriorSkeleton;
    public static SpineSkeleton mummySkeleton;
    public static SpineSkeleton santaSkeleton;
    public static SpineSkeleton pirateSkeleton;
    public static SpineSkeleton zombieSkeleton;
    public static SpineSkeleton facebookSkeleton;
    public static SpineSkeleton girlWarriorSkeleton;
    public static SpineSkeleton princessSkeleton;

    public ViewStore() {
        // The second argument matches the analytics name that switchScreen sends when returning to
        // the palette page.
        super("ViewStore", "mainScreen");
        instance = this;
        ButtonSelector.setDirectionalMode(true);
        index = 508;

        // If this block fails, the font or images that were not reached stay null, but
        // construction goes on to the next block.
        try {
            storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            bananaImage = new Bitmap("Images/GUI/pause/banana");
            fruitPlusImage = new Bitmap("Images/GUI/products/fruitplus");
            fruitPlusBarImage = new Bitmap("Images/GUI/products/fruitplus_bar");

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The order of these steps matters. loadSkeletons fills shopAtlas and paletteAtlas before
        // storeSkeleton and the palette skeletons are built, loadBitmaps supplies backImage before
        // backButton, and findBones and loadBitmaps both run before createPalettes. An exception
        // skips every later step, but the two lines after the catch still run.
        try {
            if (MusicManager.currentMusic == null) {
                MusicManager.playMusic(3);
            }

            // Direct openings use the menu background, because the character walk-off is drawn
            // over it.
            if (!Game.storeOpenedDirectly) {
                backgroundImage = new Bitmap("Images/GUI/storeScreen/background.png");
            } else {
                backgroundImage = new Bitmap("Images/GUI/Menu/menubg.png");
            }

            loadSkeletons();
            createScreens();
            storeSkeleton = new SpineSkeleton(this, shopAtlas, shopSkeletonData);
            storeSkeleton.skeleton.setPosition(400.0f, 240.0f);
            loadBitmaps();

            backButton = GUIObject.createImage(7, backImage.getWidth() / 2, backImage.getHeight() / 2, backImage, backImage.getWidth() * 2.0f, backImage.getHeight() * 2.0f);
            fruitCounterButton = GUIObject.createFromBitmap(8, 760.0f, 33.0f, fruitPlusImage);
            createPaletteSkeletons();
            findBones();
            createPalettes();
            ShopScreen.loadSharedAssets();
            createSkinSkeletons();
            AdManagerStub.trackEvent("start");
            boughtSound = new Sound(100, "audio/itemBought.ogg", 1);

            // -999 is the "no finger tracking the palettes" sentinel that the touch handlers and
            // updateView test for.
            mainScreen.pointerId = -999;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetName("boundingbox");
    }

    /**
     * Only drops references and disposes nothing, unlike prepare. It also resets exitRequested, so
     * the next store does not leave on its first frame.
     */
    public static void clearStatics() {
        backgroundImage = null;
        shopAtlas = null;
        shopSkeletonData = null;
        paletteAtlas = null;
        paletteSkeletonData = null;
        currentScreen = null;
        characterScreen = null;
        powerUpScreen = null;
        petsScreen = null;
        parachuteScreen = null;
        utilityScreen = null;
        fruitPackScreen = null;
        mainScreen = null;
        backButton = null;
        fruitCounterButton = null;
        instance = null;
        classicSkeleton = null;
        yellowSkeleton = null;
        warriorSkeleton = null;
        mummySkeleton = null;
        santaSkeleton = null;
        pirateSkeleton = null;
        zombieSkeleton = null;
        facebookSkeleton = null;
        storeFont = null;
        girlWarriorSkeleton = null;
        princessSkeleton = null;
        boughtSound = null;
        exitRequested = false;
    }

    /**
     * Builds six independent skeleton instances over one shared atlas and data. It needs
     * loadPaletteSkeleton to have set paletteAtlas and paletteSkeletonData.
     */
    private void createPaletteSkeletons() {
        paletteSkeletonA = new SpineSkeleton(this, paletteAtlas, paletteSkeletonData);
        paletteSkeletonB = new SpineSkeleton(this, paletteAtlas, paletteSkeletonData);
        paletteSkeletonC = new SpineSkeleton(this, paletteAtlas, paletteSkeletonData);
        paletteSkeletonD = new SpineSkeleton(this, paletteAtlas, paletteSkeletonData);
        paletteSkeletonE = new SpineSkeleton(this, paletteAtlas, paletteSkeletonData);
        paletteSkeletonF = new SpineSkeleton(this, paletteAtlas, paletteSkeletonData);
    }

    /**
     * resetBusy disposes these images and sets them to null.
     */
    private void loadBitmaps() {
		
		Debug.Log("--------inside ViewStore initBitmap-------------");
        backImage = new Bitmap("Images/GUI/HUD/back.png");
        charactersImage = new Bitmap("Images/GUI/products/category/Characters.png");
        powerUpsImage = new Bitmap("Images/GUI/products/category/powerUps.png");
        utilitiesImage = new Bitmap("Images/GUI/products/category/Utilities.png");
        petsImage = new Bitmap("Images/GUI/products/category/pet.png");
        fruitPacksImage = new Bitmap("Images/GUI/products/category/FruitsPacks.png");
        parachuteImage = new Bitmap("Images/GUI/products/category/Parachutes.png");

    }

    /**
     * The names must match bones in the shop skeleton data. Spine's findBone returns null for a
     * name it does not find, and createPalettes would then fail on getX.
     */
    private void findBones() {
        charactersBone = storeSkeleton.skeleton.findBone("characters");
        powerUpsBone = storeSkeleton.skeleton.findBone("powerUps");
        petsBone = storeSkeleton.skeleton.findBone("pets");
        parachutesBone = storeSkeleton.skeleton.findBone("parachutes");
        utilitiesBone = storeSkeleton.skeleton.findBone("utilities");
        fruitPacksBone = storeSkeleton.skeleton.findBone("fruitPacks");
    }

    /**
     * Releases the static assets and the live instance's own resources through resetBusy, then
     * clears instance. The null checks let it run when nothing was ever loaded.
     */
    public static void prepare() {
        if (backgroundImage != null) {
            backgroundImage.dispose();
        }
        backgroundImage = null;
        if (shopAtlas != null) {
            shopAtlas.dispose();
        }
        shopAtlas = null;
        shopSkeletonData = null;
        if (paletteAtlas != null) {
            paletteAtlas.dispose();
        }
        paletteAtlas = null;
        paletteSkeletonData = null;
        if (backButton != null) {
            backButton.release();
        }
        backButton = null;
        if (fruitCounterButton != null) {
            fruitCounterButton.release();
        }
        fruitCounterButton = null;
        // resetBusy disposes the screens, popup and skin skeletons. These are not otherwise
        // handled in this method.
        if (instance != null) {
            instance.resetBusy();
        }
        instance = null;
        if (storeFont != null) {
            storeFont.dispose();
        }
        storeFont = null;
        if (boughtSound != null) {
            boughtSound.dispose();
        }
        boughtSound = null;
    }

    @Override
    public void onResume() {

    }


    /**
     * updateView calls this every frame as well as on show. The nine paths are therefore appended
     * to pendingViews on each of those calls.
     */
    @Override
    public void onShow() {
        if (popup != null) {
            popup.onEnter();
        }
        if (currentScreen != null) {
            currentScreen.preloadAssets();
        }

        pendingViews.add("Images/GUI/products/category/Characters.png");
        pendingViews.add("Images/GUI/products/category/powerUps.png");
        pendingViews.add("Images/GUI/products/category/Utilities.png");
        pendingViews.add("Images/GUI/products/category/pet.png");
        pendingViews.add("Images/GUI/products/category/Parachutes.png");
        pendingViews.add("Images/GUI/products/category/FruitsPacks.png");
        pendingViews.add("Images/GUI/pause/banana.png");
        pendingViews.add("Images/GUI/products/fruitplus_bar.png");
        pendingViews.add("Images/GUI/products/fruitplus.png");

    }

    /**
     * Because of operator precedence, the condition reads: no current screen, or (not a
     * FruitPackScreen and not opened directly). On the palette page the fruit button is therefore
     * added even when Game.storeOpenedDirectly is true.
     */
    @Override
    public void onHide() {
        if (popup != null) {
            popup.updateSelection();
        }
        if (currentScreen == null || !(currentScreen instanceof FruitPackScreen) && !Game.storeOpenedDirectly) {
            ButtonSelector.addSelectable(fruitCounterButton, false);
        }
    }

    @Override
    public void updateView() {

        // A queued change ends the frame at once, so no screen updates after the view has been
        // told to change.
        if (pendingTransition != -999) {
            Game.changeViewWithAds(pendingTransition);
            pendingTransition = -999;
            return;
        }

        if (exitRequested) {
            exitRequested = false;
            Game.changeViewWithAds(501);
            return;
        }

        if (popup != null) {
            popup.update();
        }

        // Refreshes popup entry, screen preloading and the pending asset list each frame.
        onShow();

        if (currentScreen != null) {
            currentScreen.update();
            if (ViewMenu.facebookAnimation != null) {
                if (ViewMenu.facebookAnimation.updateGift()) {
                    ViewMenu.facebookAnimation = null;
                }
            }
            // Walk-off mode: the selected skin's root x is set to the current offset, and the
            // offset is then raised. Example: classic starts at 0 and moves 8 per frame, so its x
            // is 8n on frame n and first reaches 800 at n = 100.
            if (Game.storeOpenedDirectly && currentScreen == characterScreen) {
                if (classicSkinSelected) {
                    classicSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(classicSkeleton);
                    skinScrollOffset += 8;
                } else if (yellowSkinSelected) {
                    yellowSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(yellowSkeleton);
                    skinScrollOffset += 8;
                } else if (princessSkinSelected) {
                    princessSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(princessSkeleton);
                    skinScrollOffset += 8;
                } else if (warriorSkinSelected) {
                    warriorSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(warriorSkeleton);
                    skinScrollOffset += 8;
                } else if (girlWarriorSkinSelected) {
                    girlWarriorSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(girlWarriorSkeleton);
                    skinScrollOffset += 8;
                } else if (mummySkinSelected) {
                    mummySkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(mummySkeleton);
                    skinScrollOffset += 8;
                } else if (santaSkinSelected) {
                    santaSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(santaSkeleton);
                    // Santa, facebook, pirate and zombie step 7 per frame. Example: santa's limit
                    // of 550 is first met at 7 × 79 = 553.
                    skinScrollOffset += 7;
                } else if (facebookSkinSelected) {
                    facebookSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(facebookSkeleton);
                    skinScrollOffset += 7;
                } else if (pirateSkinSelected) {
                    pirateSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(pirateSkeleton);
                    skinScrollOffset += 7;
                } else if (zombieSkinSelected) {
                    zombieSkeleton.skeleton.getRootBone().setX(skinScrollOffset);
                    resetSkinAnimation(zombieSkeleton);
                    skinScrollOffset += 7;
                }
                // The test reads all ten skin skeletons, so createSkinSkeletons must have built
                // each one. Warrior stops at 700, mummy at 650 and santa at 550; every other skin
                // stops at 800.
                if (classicSkeleton.skeleton.getRootBone().getX() >= 800 || yellowSkeleton.skeleton.getRootBone().getX() >= 800 || warriorSkeleton.skeleton.getRootBone().getX() >= 700 || mummySkeleton.skeleton.getRootBone().getX() >= 650 || santaSkeleton.skeleton.getRootBone().getX() >= 550 || facebookSkeleton.skeleton.getRootBone().getX() >= 800 || pirateSkeleton.skeleton.getRootBone().getX() >= 800 || zombieSkeleton.skeleton.getRootBone().getX() >= 800 || princessSkeleton.skeleton.getRootBone().getX() >= 800 || girlWarriorSkeleton.skeleton.getRootBone().getX() >= 800) {

                    // Clearing storeOpenedDirectly ends walk-off mode, so this block runs once per
                    // walk.
                    Game.storeOpenedDirectly = false;
                    classicSkinSelected = false;
                    mummySkinSelected = false;
                    warriorSkinSelected = false;
                    princessSkinSelected = false;
                    girlWarriorSkinSelected = false;
                    yellowSkinSelected = false;
                    santaSkinSelected = false;
                    pirateSkinSelected = false;
                    zombieSkinSelected = false;

                    // Either startSelectedLevel queues a level view, or view 509 is queued. In
                    // both cases the change is applied at the top of the next updateView.
                    if (Game.simplifiedMenu) {
                        startSelectedLevel();
                    } else {
                        pendingTransition = 509;
                    }
                    return;
                }
            }
        } else {
            // The palette skeleton and buttons animate only while no category screen is open.
            storeSkeleton.update();
            for (GUIObjectAnimated paletteButton : paletteButtons) paletteButton.update();
        }

        // Eases the palette row back into range only while no finger is dragging it, using a
        // factor of 0.1.
        if (mainScreen != null && mainScreen.pointerId == -999 && currentScreen == null) {
            mainScreen.clampScroll(paletteButtons, 0.1f);
        }
    }

    @Override
    public void handleEvent(String event) {
    }

    @Override
    public void handleCommand(String command) {
    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void handleKey(int keyCode) {
    }

    /**
     * Creates fresh palette objects at the bone positions and drops any drag in progress. It then
     * sets each palette to animation state 0 and updates it once, so the next draw reflects that
     * state. It needs the bones and images that resetBusy nulls.
     */
    public void resetPalettes() {
        createPalettes();
        mainScreen.pointerId = -999;
        for (GUIObjectAnimated paletteButton : paletteButtons) {
            paletteButton.setAnimationState(0);
            paletteButton.update();
        }
    }

    /**
     * Screen ids 1 to 6 follow the order of the palette ids -1 to -6. When the full game is
     * unlocked, fruitPackScreen is left with whatever value it already had, which is null after
     * resetBusy or on first load.
     */
    public final void createScreens() {
		Debug.Log("------------start   inside ViewStore LoadScreen---------");
        characterScreen = new CharacterScreen(1, this);
        powerUpScreen = new PowerUpScreen(2, this);
        petsScreen = new PetsScreen(3, this);
        parachuteScreen = new ParachutScreen(4, this);
        utilityScreen = new UtilityScreen(5, this);

        if (!Game.fullGameUnlocked) {
            fruitPackScreen = new FruitPackScreen(6, this);
        }
        mainScreen = new CharacterScreen(-1, this);
		Debug.Log("------------end  inside ViewStore LoadScreen---------");
    }

    private void createPalettes() {
        // Each palette is placed at its bone's x plus the skeleton x, and at the negated bone y
        // plus the skeleton y. Example: with the skeleton at (400, 240), a bone at (-150, 60)
        // gives (250, 180).
        GUIObjectPalette characterPalette = GUIObjectPalette.create(
                -1, charactersBone.getX() + storeSkeleton.skeleton.getX(),
                -charactersBone.getY() + storeSkeleton.skeleton.getY(),
                null, charactersImage, null, "Characters");

        GUIObjectPalette powerUpPalette = GUIObjectPalette.create(
                -2, powerUpsBone.getX() + storeSkeleton.skeleton.getX(),
                -powerUpsBone.getY() + storeSkeleton.skeleton.getY(),
                null, powerUpsImage, null, "Power Ups");

        GUIObjectPalette petsPalette = GUIObjectPalette.create(
                -3, petsBone.getX() + storeSkeleton.skeleton.getX(),
                -petsBone.getY() + storeSkeleton.skeleton.getY(),
                null, petsImage, null, "Pets");

        GUIObjectPalette parachutePalette = GUIObjectPalette.create(
                -4, parachutesBone.getX() + storeSkeleton.skeleton.getX(),
                -parachutesBone.getY() + storeSkeleton.skeleton.getY(),
                null, parachuteImage, null, "Parachutes");

        GUIObjectPalette utilityPalette = GUIObjectPalette.create(
                -5, utilitiesBone.getX() + storeSkeleton.skeleton.getX(),
                -utilitiesBone.getY() + storeSkeleton.skeleton.getY(),
                null, utilitiesImage, null, "Utilities");

        GUIObjectPalette fruitPackPalette = GUIObjectPalette.create(
                -6, fruitPacksBone.getX() + storeSkeleton.skeleton.getX(),
                -fruitPacksBone.getY() + storeSkeleton.skeleton.getY(),
                null, fruitPacksImage, null, "Fruit Packs");

        characterPalette.setEventListener(this);
        powerUpPalette.setEventListener(this);
        petsPalette.setEventListener(this);
        parachutePalette.setEventListener(this);
        utilityPalette.setEventListener(this);
        fruitPackPalette.setEventListener(this);
        // These values raise each category icon within its palette, by 30 to 50.
        characterPalette.iconOffset.y = 50;
        powerUpPalette.iconOffset.y = 40;
        petsPalette.iconOffset.y = 40;
        parachutePalette.iconOffset.y = 30;
        utilityPalette.iconOffset.y = 40;
        fruitPackPalette.iconOffset.y = 40;

        // Timer values run 10, 100, 200, 200, 100, 10 from first palette to last, so the outer
        // palettes get the smallest values.
        characterPalette.delayTimer = 10;
        powerUpPalette.delayTimer = 100;
        petsPalette.delayTimer = 200;
        parachutePalette.delayTimer = 200;
        utilityPalette.delayTimer = 100;
        fruitPackPalette.delayTimer = 10;

        characterPalette.label = "character";
        powerUpPalette.label = "power";
        petsPalette.label = "pets";
        parachutePalette.label = "parachutes";
        utilityPalette.label = "utilities";
        fruitPackPalette.label = "fruitPacks";

        if (Game.fullGameUnlocked) {
            paletteButtons = new GUIObjectAnimated[]{characterPalette, powerUpPalette, petsPalette, parachutePalette, utilityPalette};
        } else {
            paletteButtons = new GUIObjectAnimated[]{characterPalette, powerUpPalette, petsPalette, parachutePalette, utilityPalette, fruitPackPalette};
        }
        // The array length follows Game.fullGameUnlocked, and loops over paletteButtons must not
        // assume six entries.
        ShopScreen.spacePalettes(paletteButtons);
    }

    /**
     * Does nothing when no store instance exists. A popup set here blocks back handling in update
     * and takes touches before the screens do.
     */
    public static void setPopup(StorePopup currentPopup) {
        if (instance != null) {
            instance.popup = currentPopup;
        }
    }

    /**
     * The old screen's onHide runs while currentScreen still points at it, before the new screen
     * loads. Null returns to the palette page and rebuilds the palettes there. Analytics carry the
     * screen name and the current fruit count.
     */
    public static void switchScreen(ShopScreen screen) {

        if (currentScreen != null) {
            currentScreen.onHide();
        }
        if (screen != null) {
            screen.onLoad();
            instance.sendViewAnalytics("ViewStore", screen.name, PlayerBackpack.getFruitCount());
        } else {
            instance.resetPalettes();
            instance.sendViewAnalytics("ViewStore", "mainScreen", PlayerBackpack.getFruitCount());
        }
        currentScreen = screen;
        // Set again on each switch, as in the constructor, so that the buttons of the new screen
        // are picked up again.
        ButtonExtractor.firstPass = true;
    }

    /**
     * The palette data must load before the shop data, because createPaletteSkeletons uses it
     * right after storeSkeleton is built.
     */
    public static void loadSkeletons() {
        loadPaletteSkeleton();
        loadShopSkeleton();
    }

    public static void loadPaletteSkeleton() {
        // Loads only while the atlas is null. prepare, clearStatics and deallocate null it, which
        // makes the next store reload it.
        if (paletteAtlas == null) {
            paletteAtlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(paletteAtlas);
            json.setScale(1.0f);
            paletteSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }
    }

    public static void loadShopSkeleton() {
        if (shopAtlas == null) {
            shopAtlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/shop/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1.0f);
            shopSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/shop/skeleton" + ".json"));
        }
    }

    /**
     * Acts as the back action. A popup blocks it, an open screen gets onBackPressed, and on the
     * palette page the fruit count is saved before view 501 is queued.
     */
    @Override
    public void update() {
        if (popup != null) {
            return;
        }
        if (currentScreen != null) {
            currentScreen.onBackPressed();
        } else {
            PlayerBackpack.saveFruitCount();
            pendingTransition = 501;
        }
    }

    @Override
    public void renderSprites(PolygonSpriteBatch pgSpriteBatch, float cameraX) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch) {
        // The screen is cleared and the background drawn first, so everything after it appears on
        // top.
        Bitmap.clearScreen();
        Bitmap.drawBitmap(batch, backgroundImage, 0.0f, 0.0f);
        if (GameManager.isActive) {
            backButton.draw(batch);
        }
        if (currentScreen != null) {
            currentScreen.render(batch);
            // During a direct opening, all ten skins are drawn over the character screen,
            // including those not walking.
            if (Game.storeOpenedDirectly) {
                // The skeleton drawn last appears in front: santa when Game.xmasEdition is set,
                // classic otherwise.
                if (Game.xmasEdition) {
                    SpineSkeleton.render(batch, mummySkeleton.skeleton);
                    SpineSkeleton.render(batch, warriorSkeleton.skeleton);
                    SpineSkeleton.render(batch, yellowSkeleton.skeleton);
                    SpineSkeleton.render(batch, facebookSkeleton.skeleton);
                    SpineSkeleton.render(batch, pirateSkeleton.skeleton);
                    SpineSkeleton.render(batch, zombieSkeleton.skeleton);
                    SpineSkeleton.render(batch, princessSkeleton.skeleton);
                    SpineSkeleton.render(batch, girlWarriorSkeleton.skeleton);
                    SpineSkeleton.render(batch, classicSkeleton.skeleton);
                    SpineSkeleton.render(batch, santaSkeleton.skeleton);
                } else {
                    SpineSkeleton.render(batch, mummySkeleton.skeleton);
                    SpineSkeleton.render(batch, warriorSkeleton.skeleton);
                    SpineSkeleton.render(batch, yellowSkeleton.skeleton);
                    SpineSkeleton.render(batch, facebookSkeleton.skeleton);
                    SpineSkeleton.render(batch, pirateSkeleton.skeleton);
                    SpineSkeleton.render(batch, zombieSkeleton.skeleton);
                    SpineSkeleton.render(batch, santaSkeleton.skeleton);
                    SpineSkeleton.render(batch, girlWarriorSkeleton.skeleton);
                    SpineSkeleton.render(batch, princessSkeleton.skeleton);
                    SpineSkeleton.render(batch, classicSkeleton.skeleton);
                }
            }
        } else {
            SpineSkeleton.render(batch, storeSkeleton.skeleton);
            for (GUIObjectAnimated paletteButton : paletteButtons) paletteButton.draw(batch);
        }

        if (popup != null) {
            popup.draw(batch);
        }
        // The fruit bar is centred at x 612 and y 33.6. Example: a 200 by 40 bar is drawn at (512,
        // 13), because (int)(33.6 - 20) is 13. On category screens it appears only while the full
        // game is locked.
        if (!Game.storeOpenedDirectly) {
            //draw fruit button inside store
            if (currentScreen != fruitPackScreen) {
                if (currentScreen == null) {
                    Bitmap.drawBitmap(batch, fruitPlusBarImage, 612 - fruitPlusBarImage.getWidth() / 2, (int) ((33.6f) - fruitPlusBarImage.getHeight() / 2));
                    fruitCounterButton.draw(batch);
                } else if (currentScreen != fruitPackScreen) {
                    if (!Game.fullGameUnlocked) {
                        Bitmap.drawBitmap(batch, fruitPlusBarImage, 612 - fruitPlusBarImage.getWidth() / 2, (int) ((33.6f) - fruitPlusBarImage.getHeight() / 2));
                        fruitCounterButton.draw(batch);
                    }
                }
            }

            //Hud fruit Counter
            PlayerProfile.drawHudRefillCount(batch, storeFont, bananaImage, 0.8f, 1.3f);
        }
        // The overlay is refreshed every frame while it is inactive.
        if (!GameGDX.instance.platformUtilities.isOverlayActive()) {
            GameGDX.instance.platformUtilities.updateOverlay();
        }
        // Painted last so that it covers the store and the popup.
        if (ViewMenu.facebookAnimation != null) {
            ViewMenu.facebookAnimation.paint(batch, Point.ZERO);
        }
    }

    @Override
    public boolean onObjectPressed(GUIObject object) {
        return false;
    }

    /**
     * Maps palette ids -1 to -6 onto their screens. It returns true for every id, including ids it
     * ignores.
     */
    @Override
    public boolean onObjectReleased(GUIObject object) {
        Debug.Log("Clicked " + object.toString());
        switch (object.getId()) {
            case -6:
                ViewStore.switchScreen(fruitPackScreen);
                break;

            case -5:
                ViewStore.switchScreen(utilityScreen);
                break;

            case -4:
                ViewStore.switchScreen(parachuteScreen);
                break;

            case -3:
                ViewStore.switchScreen(petsScreen);
                break;

            case -2:
                ViewStore.switchScreen(powerUpScreen);
                break;

            case -1:
                ViewStore.switchScreen(characterScreen);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int screenX, int screenY) {
        // Ignored while any sub-view is open. Otherwise the popup, then the open screen, and last
        // the palette drag get the event, and only the finger that claimed the palettes may drag
        // them.
        if (subViews.size() > 0) {
            return;
        }
        if (popup != null) {
            popup.pointerDown(pointerId, screenX, screenY);
            return;
        }
        if (currentScreen != null) {
            currentScreen.onDrag(pointerId, screenX, screenY);
        } else if (mainScreen.pointerId == pointerId) {
            mainScreen.dragPalettes(screenX, screenY, paletteButtons);
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int screenX, int screenY) {
        if (ViewMenu.facebookAnimation != null) {
            return;
        }

        // Input is dropped while a skin walks off, so the walk cannot be interrupted.
        if (Game.storeOpenedDirectly && (classicSkinSelected || mummySkinSelected || warriorSkinSelected || yellowSkinSelected || santaSkinSelected || facebookSkinSelected || pirateSkinSelected || zombieSkinSelected || princessSkinSelected || girlWarriorSkinSelected)) {
            return;
        }
        if (popup != null) {
            popup.pointerDragged(pointerId, screenX, screenY);
            return;
        }
        if (currentScreen != null) {
            // Marks that this gesture was passed to the screen, so that onTouchDown forwards the
            // next event as well.
            touchForwarded = true;
            currentScreen.onTouchDown(pointerId, screenX, screenY);
        } else {
            // The first finger claims the palette drag. Its x becomes the drag origin, and the
            // distance restarts at 0.
            if (mainScreen.pointerId == -999) {
                mainScreen.pointerId = pointerId;
                mainScreen.lastTouchPosition = screenX;
                mainScreen.dragDistance = 0;
            }
        }
    }

    /**
     * Set in onTouchDragged when a touch goes to a category screen. onTouchDown forwards to the
     * screen only while it is set, then clears it.
     */
    public boolean touchForwarded;

    @Override
    public void onTouchDown(int pointerId, int screenX, int screenY) {
        if (ViewMenu.facebookAnimation != null) {
            return;
        }

        if (Game.storeOpenedDirectly && (classicSkinSelected || mummySkinSelected || warriorSkinSelected || yellowSkinSelected || santaSkinSelected || facebookSkinSelected || pirateSkinSelected || zombieSkinSelected || princessSkinSelected || girlWarriorSkinSelected)) {
            return;
        }

        // Popups receive pointerDragged here too, the same call that onTouchDragged makes.
        if (popup != null) {
            popup.pointerDragged(pointerId, screenX, screenY);
            return;
        }
        if (currentScreen != null) {
            if (touchForwarded) {
                currentScreen.onTouchDown(pointerId, screenX, screenY);
            }
            touchForwarded = false;
            return;
        }
        if (mainScreen.pointerId == -999) {
            mainScreen.pointerId = pointerId;
            // The drag origin is recorded only when the overlay is inactive and updateOverlay
            // returns false. Otherwise the previous lastTouchPosition is kept.
            if (!GameGDX.instance.platformUtilities.isOverlayActive()) {

                if (!GameGDX.instance.platformUtilities.updateOverlay()) {
                    mainScreen.lastTouchPosition = screenX;
                }
            }
            mainScreen.dragDistance = 0;
        }
        touchForwarded = false;
    }

    @Override
    public void onTouchUp(int pointerId, int screenX, int screenY) {
        // While the facebook gift animation is up, every release goes to it, and nothing else
        // receives the touch.
        if (ViewMenu.facebookAnimation != null) {
            ViewMenu.facebookAnimation.onClaimed(screenX, screenY);

            return;
        }
        if (Game.storeOpenedDirectly && (classicSkinSelected || mummySkinSelected || warriorSkinSelected || yellowSkinSelected || santaSkinSelected || facebookSkinSelected||princessSkinSelected || girlWarriorSkinSelected)) {
            return;
        }
        // Releasing the tracked finger frees the palettes. A move of more than 10 counts as a
        // scroll rather than a tap: for example, 15 returns here before any button is tested. This
        // runs before the popup check.
        if (mainScreen.pointerId == pointerId) {
            mainScreen.pointerId = -999;
            if (mainScreen.dragDistance > 10) {
                return;
            }
        }
        if (popup != null) {
            popup.pointerUp(pointerId, screenX, screenY);
            return;
        }
        if (currentScreen != null) {
            currentScreen.onTouchUp(pointerId, screenX, screenY);
        } else {
            // Does the same as the palette-page branch of update, with an added click sound.
            if (backButton.contains(screenX, screenY)) {
                PlayerBackpack.saveFruitCount();
                Game.playClickSound();
                pendingTransition = 501;
                return;
            }

            if (fruitCounterButton.contains(screenX, screenY)) {
                Game.playClickSound();
                // If fruitPackScreen was never created, this passes null, and switchScreen
                // rebuilds the palettes.
                ViewStore.switchScreen(fruitPackScreen);
            }

            // Each palette is hit-tested. The boolean results are discarded in this method.
            for (GUIObjectAnimated paletteButton : paletteButtons) paletteButton.contains(screenX, screenY);
        }
    }

    /**
     * Each call loads its own atlas and binary skeleton data from the path BitmapCacher gives for
     * the skin. Princess and girl warrior use scale 0.22, and every other skin uses 0.085.
     */
    public final SpineSkeleton createSkinSkeleton(Player.Skin skin) {
        String skinString = BitmapCacher.getPlayerSkeletonPath(skin);
        float scale = 0.085f;
        if (Player.Skin.PRINCESS == skin) {
            scale = 0.22f;
        } else if (Player.Skin.GIRL_WARRIOR == skin) {
            scale = 0.22f;
        }
        TextureAtlas tempAtlas = BitmapCacher.loadAtlas(skinString + ".atlas");
        SkeletonBinary binary = new SkeletonBinary(tempAtlas);
        binary.setScale(scale);
        SkeletonData data = binary.readSkeletonData(Gdx.files.internal(skinString + ".skel"));
        return new SpineSkeleton(this, tempAtlas, data);
    }

    /**
     * Builds only the skeletons that are still null. Because they are static, they carry over to
     * later store instances until resetBusy disposes them.
     */
    public final void createSkinSkeletons() {
        if (classicSkeleton == null) {
            classicSkeleton = createSkinSkeleton(Player.Skin.CLASSIC);
        }
        if (yellowSkeleton == null) {
            yellowSkeleton = createSkinSkeleton(Player.Skin.YELLOW);
        }
        if (warriorSkeleton == null) {
            warriorSkeleton = createSkinSkeleton(Player.Skin.WARRIOR);
        }
        if (mummySkeleton == null) {
            mummySkeleton = createSkinSkeleton(Player.Skin.MUMMY);
        }
        if (santaSkeleton == null) {
            santaSkeleton = createSkinSkeleton(Player.Skin.SANTA);
        }
        if (facebookSkeleton == null) {
            facebookSkeleton = createSkinSkeleton(Player.Skin.FACEBOOK);
        }
        if (pirateSkeleton == null) {
            pirateSkeleton = createSkinSkeleton(Player.Skin.PIRATE);
        }
        if (zombieSkeleton == null) {
            zombieSkeleton = createSkinSkeleton(Player.Skin.ZOMBIE);
        }
        if (princessSkeleton == null) {
            princessSkeleton = createSkinSkeleton(Player.Skin.PRINCESS);
        }
        if (girlWarriorSkeleton == null) {
            girlWarriorSkeleton = createSkinSkeleton(Player.Skin.GIRL_WARRIOR);
        }
    }

    /**
     * Leaves a skeleton that is already walking alone. updateView calls this every frame, and this
     * check stops it from setting the walk animation again each time.
     */
    public final void resetSkinAnimation(SpineSkeleton skeleton) {
        if (skeleton.animationIndex != CharacterScreen.walkAnimation) {
            skeleton.setAnimationLooped(CharacterScreen.walkAnimation, true);
        }

    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    /**
     * Experience 1 is checked first and queues view 500 after applying lives. Otherwise episode
     * index 1 uses world and level, while 2 and 3 use latestLevel by number. Any other index
     * queues no view change.
     */
    public final void startSelectedLevel() {

        if (PlayerExpAndLastPlayedInfo.getExperience() == 1) {
            ViewEpisodeSelect.nextEpisodeId = PlayerExpAndLastPlayedInfo.latestEpisodeIndex;
            LevelInfo.setLevel(PlayerExpAndLastPlayedInfo.lastUnlockedWorld, PlayerExpAndLastPlayedInfo.lastUnlockedLevel, 1);
            ViewGameplay.applyLivesAndReset();
            pendingTransition = 500;
        } else if (PlayerExpAndLastPlayedInfo.latestEpisodeIndex == 1) {
            ViewEpisodeSelect.nextEpisodeId = PlayerExpAndLastPlayedInfo.latestEpisodeIndex;
            LevelInfo.setLevel(PlayerExpAndLastPlayedInfo.lastUnlockedWorld, PlayerExpAndLastPlayedInfo.lastUnlockedLevel, 1);
            pendingTransition = 505;
        } else if (PlayerExpAndLastPlayedInfo.latestEpisodeIndex == 2) {
            ViewEpisodeSelect.nextEpisodeId = PlayerExpAndLastPlayedInfo.latestEpisodeIndex;
            LevelInfo.setLevelByNumber(PlayerExpAndLastPlayedInfo.latestLevel, 0, ViewEpisodeSelect.nextEpisodeId, "");
            pendingTransition = 510;
        } else if (PlayerExpAndLastPlayedInfo.latestEpisodeIndex == 3) {
            ViewEpisodeSelect.nextEpisodeId = PlayerExpAndLastPlayedInfo.latestEpisodeIndex;
            LevelInfo.setLevelByNumber(PlayerExpAndLastPlayedInfo.latestLevel, 0, ViewEpisodeSelect.nextEpisodeId, "");
            pendingTransition = 513;
        }
    }

    /**
     * Disposes the screens, images, popup and skin skeletons, and nulls each reference so a second
     * call finds nothing to release. The disposing flag ignores calls made while this one is
     * running.
     */
    @Override
    public void resetBusy() {
        if (disposing) {
            return;
        }
        disposing = true;

        if (currentScreen != null) {
            currentScreen.dispose();
        }
        currentScreen = null;

        if (characterScreen != null) {
            characterScreen.dispose();
        }
        characterScreen = null;

        if (powerUpScreen != null) {
            powerUpScreen.dispose();
        }
        powerUpScreen = null;

        if (petsScreen != null) {
            petsScreen.dispose();
        }
        petsScreen = null;

        if (parachuteScreen != null) {
            parachuteScreen.dispose();
        }
        parachuteScreen = null;

        if (utilityScreen != null) {
            utilityScreen.dispose();
        }
        utilityScreen = null;

        if (fruitPackScreen != null) {
            fruitPackScreen.dispose();
        }
        fruitPackScreen = null;

        if (mainScreen != null) {
            mainScreen.dispose();
        }
        mainScreen = null;

        // Nulling the bones and palette list means resetPalettes and createPalettes cannot run
        // again until a new instance rebuilds them.
        charactersBone = null;
        powerUpsBone = null;
        petsBone = null;
        parachutesBone = null;
        utilitiesBone = null;
        fruitPacksBone = null;

        paletteButtons = null;

        if (backImage != null) {
            backImage.dispose();
        }
        backImage = null;

        if (charactersImage != null) {
            charactersImage.dispose();
        }
        charactersImage = null;

        if (powerUpsImage != null) {
            powerUpsImage.dispose();
        }
        powerUpsImage = null;

        if (utilitiesImage != null) {
            utilitiesImage.dispose();
        }
        utilitiesImage = null;

        if (petsImage != null) {
            petsImage.dispose();
        }
        petsImage = null;

        if (parachuteImage != null) {
            parachuteImage.dispose();
        }
        parachuteImage = null;

        if (fruitPacksImage != null) {
            fruitPacksImage.dispose();
        }
        fruitPacksImage = null;

        if (popup != null) {
            popup.dispose();
        }
        popup = null;

        // The skin skeletons are static, so disposing them here affects every store instance. The
        // next constructor rebuilds them through createSkinSkeletons.
        if (classicSkeleton != null) {
            classicSkeleton.dispose();
        }
        classicSkeleton = null;
        if (yellowSkeleton != null) {
            yellowSkeleton.dispose();
        }
        yellowSkeleton = null;
        if (warriorSkeleton != null) {
            warriorSkeleton.dispose();
        }
        warriorSkeleton = null;
        if (mummySkeleton != null) {
            mummySkeleton.dispose();
        }
        mummySkeleton = null;
        if (santaSkeleton != null) {
            santaSkeleton.dispose();
        }
        santaSkeleton = null;
        if (pirateSkeleton != null) {
            pirateSkeleton.dispose();
        }
        pirateSkeleton = null;
        if (zombieSkeleton != null) {
            zombieSkeleton.dispose();
        }
        zombieSkeleton = null;
        if (princessSkeleton != null) {
            princessSkeleton.dispose();
        }
        princessSkeleton = null;
        if (girlWarriorSkeleton != null) {
            girlWarriorSkeleton.dispose();
        }
        girlWarriorSkeleton = null;

        if (facebookSkeleton != null) {
            facebookSkeleton.dispose();
        }
        facebookSkeleton = null;

        if (bananaImage != null) {
            bananaImage.dispose();
        }
        bananaImage = null;

        if (fruitPlusImage != null) {
            fruitPlusImage.dispose();
        }
        fruitPlusImage = null;

        if (fruitPlusBarImage != null) {
            fruitPlusBarImage.dispose();
        }
        fruitPlusBarImage = null;

        disposing = false;
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    /**
     * Runs resetBusy first, then clears shared statics held in ShopScreen, GUIObjectPalette,
     * BitmapCacher and ConfirmationPopup, and the store's own skeleton data. This makes
     * loadPaletteSkeleton and loadShopSkeleton reload on the next store. Bitmap.unloadAllPackages
     * runs last, after every reference has been dropped.
     */
    @Override
    public void deallocate() {
        resetBusy();
        DeallocateStatic.releaseStatics();
        ShopScreen.sharedAtlas = null;
        ShopScreen.sharedSkeletonData = null;
        GUIObjectPalette.atlas = null;
        GUIObjectPalette.skeletonData = null;
        BitmapCacher.cachedTextureY = null;
        BitmapCacher.cachedTextureZ = null;
        backgroundImage = null;
        shopAtlas = null;
        shopSkeletonData = null;
        paletteAtlas = null;
        paletteSkeletonData = null;
        if (currentScreen != null) {
            currentScreen.deallocate();
        }
        if (characterScreen != null) {
            characterScreen.deallocate();
        }
        if (powerUpScreen != null) {
            powerUpScreen.deallocate();
        }
        if (petsScreen != null) {
            petsScreen.deallocate();
        }
        if (parachuteScreen != null) {
            parachuteScreen.deallocate();
        }
        if (utilityScreen != null) {
            utilityScreen.deallocate();
        }
        if (fruitPackScreen != null) {
            fruitPackScreen.deallocate();
        }
        fruitPackScreen = null;
        utilityScreen = null;
        parachuteScreen = null;
        petsScreen = null;
        powerUpScreen = null;
        characterScreen = null;
        currentScreen = null;

        backButton = null;
        bananaImage = null;
        instance = null;
        mummySkeleton = null;
        warriorSkeleton = null;
        yellowSkeleton = null;
        classicSkeleton = null;

        ConfirmationPopup.atlas = null;
        ConfirmationPopup.skeletonData = null;
        Bitmap.unloadAllPackages();

    }
}
