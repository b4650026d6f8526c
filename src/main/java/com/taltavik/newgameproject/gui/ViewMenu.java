/*
 * Runs the main menu view. The constructor loads bitmaps, fonts, sounds and Spine skeletons and
 * places buttons according to Game build flags. The main skeleton moves from an intro to a claim
 * loop awaiting a tap or key, then an outro, then a looping play state in which menuReady is true
 * and buttons respond. Taps are matched to skeleton attachment names; a press starts a button
 * animation and animationStateComplete acts when it ends. Dialog answers reach handleKey, which
 * reads flags set when the dialog opened, and updateView performs screen changes flagged by
 * requestScreen. A treasure chest pays out fruits on a 300-minute countdown.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.MessageQueue;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FacebookSkinAnimation;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SnowGenerator;
import com.taltavik.newgameproject.SnowGeneratorMenu;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.StarterPack;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.TreasurePickUps;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.WatchAd;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.social.share.Share;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.stub.AdManagerStub;

import java.io.IOException;

/**
 * Every SpineSkeleton in this class is constructed with this view as its first argument, the
 * AnimationEventListener whose animationEvent and animationStateComplete methods drive the reward
 * payout and the button actions.
 */
public class ViewMenu extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener
{
    public static int chestCooldown = 5000;
    /**
     * Fruit price shown in the unfreeze and frozen dialogs. reduceUnfreezeCost divides it in place
     * with integer division, so repeated calls compound: with a divisor of 3 it goes 1500, 500,
     * 166. resetDefaults restores 1500.
     */
    public static int unfreezeCost = 1500;
    /**
     * Gates drawing of the watch-ad skeleton in both menu layouts; nothing in this class sets it.
     */
    public static boolean tvAnimationVisible;
    public static TextBox textBox;
    /**
     * When true, loadMenuSkeletons plays the MENU_ON_LOAD_0 intro. loadMenuSkeletons clears it, so
     * only the first menu built after resetDefaults (which sets it back to true) shows the intro;
     * the simplified menu clears it before the check and never shows it.
     */
    public static boolean introPending = true;
    public static boolean unlockPending;
    /**
     * Static although each constructor replaces it through loadClockSkeletons; it draws the chest,
     * and chestCollision is built on its skeleton to detect chest taps. resetBusy disposes it.
     */
    public static SpineSkeleton clockSkeleton;
    public static GUIObject soundToggle;
    public static GUIObject amazonButton;
    /**
     * Millisecond timestamp from PlatformService.now at which the 300-minute chest countdown
     * began; startChestTimer sets and persists it. The constructor treats the value -999 as an
     * already finished countdown, and resetDefaults sets 0, which makes updateTreasureTimer report
     * the chest ready at once.
     */
    public static long chestStartTime;
    /**
     * Set by updateTreasureTimer when the countdown reaches zero or by handleKey when the player
     * pays to open early; cleared by collectTreasure and when a tap starts the fruit rain.
     */
    public static boolean chestReady;
    /**
     * Set by animation event 22 once a reward is rolled; while set, drawClaimOverlay shows the
     * fruit skeleton and the CLAIM label instead of the reward skeleton. Cleared when the fruit
     * rain starts.
     */
    public static boolean treasureOpening;
    public static boolean bossRushUnlocked;
    /**
     * Callbacks handed to showDialogWithCallbacks for the "Not enough fruit" dialogs;
     * initDialogCallbacks fills it, and deallocateStatics and resetDefaults set it to null.
     */
    public static Runnable[] buyFruitsCallbacks;
    /**
     * Set by startNewGame; updateView clears it and changes to view 506 on its next call.
     */
    public static boolean startGameRequested;
    public static GUIObject buyFullGameButton;
    /**
     * Tells handleKey which purchase or quit dialog the next answer belongs to: 201 buys item 39,
     * 202 buys item 300, 203 quits, and -999 means none of these.
     */
    public static int pendingDialogAction;
    /**
     * Set by handleKey when a quit is confirmed; updateView then releases music, packages and
     * cached GUI assets before quitting the app.
     */
    public static boolean exitRequested;
    public static ViewMenu instance;
    /**
     * Static so that loadSharedAssets loads the common and shared packages once, even when several
     * menus are built.
     */
    public static boolean assetsLoaded;
    /**
     * Cleared by Game once the resources and constants are loaded.
     */
    public static boolean initialized;
    /**
     * While non-null, onTouchUp ignores taps and onTouchDragged passes every touch to its
     * onClaimed method instead of the menu buttons.
     */
    public static FacebookSkinAnimation facebookAnimation;
    /**
     * Set when the exit ad is shown; until handleKey clears it after a dialog answer,
     * showExitAdOrQuitDialog does nothing, so repeated exit presses neither replay the ad nor open
     * the quit dialog.
     */
    public static boolean adShown;
    /**
     * Pick-up skeleton data read at scale 0.15 by loadClockSkeletons and shared by clockSkeleton
     * and rewardSkeleton.
     */
    public SkeletonData pickUpSkeletonData;
    public SpineSkeleton timerSkeleton;
    public SpineCollider gameCollision;
    public TextureAtlas extraAtlas;
    public SkeletonData extraSkeletonData;
    public boolean creditsPending;
    /**
     * updateTreasureTimer first stores the full remaining minutes here, then overwrites it with
     * the minutes within the current hour, so readers see values below 60.
     */
    public float minutesLeft;
    public int hoursLeft;
    public TextureAtlas oldAdAtlas;
    public SkeletonData oldAdSkeletonData;
    public Bitmap lockBitmap;
    public SpineSkeleton watchAdSkeleton;
    /**
     * Number of fruitSpawnTimer ticks in the current fruit rain; updateFruitRain compares it with
     * earnedFruits / 15 and resets it to 0 when the rain ends.
     */
    public int fruitSpawnCount;
    public boolean fruitRainActive;
    /**
     * Set by onTouchDragged and consumed by onTouchUp, so a release only counts when a press or
     * drag was seen first, and only while no sub view is open.
     */
    public boolean touchDown;
    /**
     * While set, handleKey restarts adTimer and ignores the answer; onBackPressed and the adTimer
     * tick in updateView clear it.
     */
    public boolean watchingAd;
    /**
     * Set by requestExit; a confirming answer in handleKey then quits, and an answer with keyCode
     * 1 clears it.
     */
    public boolean exitConfirmPending;
    /**
     * Set by a buy-full-game tap; updateView opens the purchase dialog once and clears it, and
     * handleKey later acts on pendingDialogAction.
     */
    public boolean buyFullGamePending;
    /**
     * Fruits won by the last chest roll; it also sizes the fruit rain, which spawns earnedFruits /
     * 15 - 1 fruits.
     */
    public int earnedFruits;
    public Bitmap extraBitmap;
    public SpineSkeleton rewardSkeleton;
    public TextureAtlas pickUpAtlas;
    public SkeletonData fruitSkeletonData;
    /**
     * Set while the "Open Now?" dialog is open; it blocks a second dialog from onChestClicked, and
     * handleKey spends the fruits and opens the chest when the answer is 0.
     */
    public boolean treasureUnlockRequested;
    public Bitmap bossRushBitmap;
    public Bitmap bananaBitmap;
    public Bitmap freeFruitsBitmap;
    /**
     * Marks an informational or "not enough fruit" dialog; the next handleKey call only clears it
     * and returns.
     */
    public boolean dialogPending;
    public Bitmap revivePanelBitmap;
    public boolean bossRushPurchasePending;
    /**
     * True while the chest overlay is up; it hides the chest button, blocks the main menu buttons,
     * and makes getDefaultId and getLayer return -1.
     */
    public boolean chestScreenOpen;
    /**
     * Set by the delayed thread started in requestScreen; updateView calls Game.changeViewWithAds
     * with nextScreenId on each update while it is set.
     */
    public boolean pendingScreenChange;
    public boolean unfreezePending;
    public int nextScreenId;
    public boolean bossRushConfirmPending;
    public SpineSkeleton mainMenuSkeleton;
    public SpineCollider mainMenuCollision;
    public Bitmap openNowBitmap;
    public SpineSkeleton moreMenuSkeleton;
    public SpineCollider moreMenuCollision;
    public TextureAtlas mainAtlas;
    public Bitmap fbLoginBitmap;
    public SkeletonData mainSkeletonData;
    public Bitmap fbLogoutBitmap;
    public TextureAtlas moreAtlas;
    /**
     * Incremented on each updateView call.
     */
    public int frameCounter;
    public SkeletonData moreSkeletonData;
    public TextureAtlas effectsAtlas;
    public boolean rewardClaimed;
    /**
     * Started when the frozen dialog opens from a play tap.
     */
    public FrameTimer freezeTimer = new FrameTimer(0.35f);
    /**
     * Paces the fruit rain: each tick in updateFruitRain either spawns one fruit or ends the rain.
     */
    public FrameTimer fruitSpawnTimer = new FrameTimer(0.15f);
    /**
     * Started by onBackPressed and by handleKey while an ad is watched; its tick in updateView
     * stops it and clears watchingAd.
     */
    public FrameTimer adTimer = new FrameTimer(0.3f);
    public int fruitBatchSize = 1;
    /**
     * Passed to every Fruit.paint call; nothing in this class moves it from (0, 0).
     */
    public Point fruitTarget = new Point(0.0f, 0.0f);
    /**
     * Reentry guard for resetBusy: it is set on entry and cleared at the end, so nested calls
     * during disposal return at once.
     */
    public boolean disposed = false;
    /**
     * Shows the touch-to-continue hint at decorBone; set when the intro animation ends after
     * updateView has marked introAnimationDone, cleared once the menu is ready or the claim loop
     * is tapped.
     */
    public boolean showClaimHint;
    public boolean introAnimationDone;
    public Bitmap touchToContinueBitmap;
    /**
     * Recomputed by updateView from the main skeleton: true only in PLAY_ANIMATION or
     * RECHARGE_ANIMATION. Most button handling and drawing wait for it.
     */
    public boolean menuReady;
    public Slot exitSlot;
    public Slot exitLabelSlot;
    public Slot continueSlot;
    public Slot leafSlot;
    /**
     * Final, so the constructor must assign it; its position and scale place the touch-to-continue
     * hint, drawn 240 above the bone.
     */
    public final Bone decorBone;
    public Sound attackSound;
    public Bitmap backgroundBitmap;
    public Sound purchaseSound;
    public GameFont headingFont;
    /**
     * Set when PLAY_INTRO or PLAY_TEXT_INTRO finishes; the draw methods then start the switch to
     * character select or to gameplay.
     */
    public boolean characterSelectRequested;
    public boolean shopRequested;
    /**
     * Ids 0 and 2 are matched by the switch in onTouchUp; the buttons are neither drawn nor
     * tappable when Game.menuAdFree is set.
     */
    public GUIObject[] socialButtons;
    public GUIObject treasureChestButton;
    public GUIObject openChestButton;
    public GUIObject signInButton;
    public GUIObject signOutButton;
    public GUIObject achievementButton;
    public GUIObject leaderboardButton;
    public GUIObject creditsButton;
    public GUIObject watchAdButton;
    /**
     * The constructor sets it true. When false, a play tap shows the frozen dialog instead of
     * starting, a tap on the chest button asks to unfreeze, and the boss rush button sits beside
     * the chest's center.
     */
    public boolean chestLocked;
    public FrameTimer introTimer;
    public SpineSkeleton chestRevealSkeleton;
    public MessageQueue messageQueue;
    public SpineSkeleton fruitSkeleton;
    public SpineCollider fruitCollision;
    /**
     * Raw list of Fruit objects flying to the fruit counter during the fruit rain; updateFruitRain
     * adds and removes them and both draw paths paint them.
     */
    public ArrayList fruits;
    public SpineCollider chestCollision;
    public GUIObject bossRushButton;
    public GUIObject fbLoginButton;
    public GUIObject fbLogoutButton;
    public SnowGenerator snowGenerator;
    public FrameTimer blinkTimer;
    /**
     * When set, the next plain dialog answer in handleKey only clears it instead of restarting the
     * main animation.
     */
    public boolean dismissPending;
    public StarterPack starterPack;
    public GUIObject offerWallButton;
    public GUIObject subscriptionButton;

    public ViewMenu()
    {
        super("ViewMenu");
        // -999 is the "no purchase or quit dialog" value that handleKey checks against 201, 202
        // and 203.
        pendingDialogAction = -999;
        // Drops the atlas and skeleton data references cached in BitmapCacher before this view
        // loads its own.
        clearCache();

        showClaimHint = false;
        introAnimationDone = false;
        touchToContinueBitmap = new Bitmap("Images/GUI/Menu/MainButtons/touchToCountinue.png");
        loadSharedAssets();
        if (GameGDX.instance.platformUtilities.isSelectorRequired()) Selector.isActive = true;
        // Same value animationStateComplete stores in ViewCredits.screenId before requesting view
        // 502.
        index = 501;
        instance = this;
        menuReady = false;

        // Must run before the slot and bone lookups below, because it creates mainMenuSkeleton; it
        // also decides whether the intro plays.
        loadMenuSkeletons();

        // Slots and the bone are found by name in the skeleton data; a name missing from the data
        // leaves the field null.
        exitSlot = mainMenuSkeleton.skeleton.findSlot("EXIT");
        exitLabelSlot = mainMenuSkeleton.skeleton.findSlot("exit");
        continueSlot = mainMenuSkeleton.skeleton.findSlot("touchToCountinue");
        leafSlot = mainMenuSkeleton.skeleton.findSlot("LEAF1");

        decorBone = mainMenuSkeleton.skeleton.findBone("bone72");

        attackSound = new Sound(1, "/audio/player/bullian/bullAttack.ogg", 1);
        // The holiday edition swaps the menu background, and a snow generator is created further
        // down under the same flag.
        if (Game.xmasEdition)
        {
            backgroundBitmap = new Bitmap("Images/GUI/Menu/menu_bg.png");
        }
        else
            backgroundBitmap = new Bitmap("Images/GUI/Menu/menubg.png");

        purchaseSound = new Sound(1, "audio/itemBought.ogg", 1);
        SoundManager.loadAwardRevealSound();

        // loadBitmaps runs inside the same try as the font, so an IOException from the font also
        // skips every bitmap load and leaves those fields null.
        try
        {
            headingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew4");
            loadBitmaps();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        characterSelectRequested = false;
        shopRequested = false;
        // The sound toggle shows frame 0 when both effects and music are on and frame 1 when both
        // are off; a mixed setting leaves the frame GUIObject.createAnimation gave it.
        if (Game.menuAdFree)
        {
            soundToggle = GUIObject.createAnimation(0, 760, 336, new Bitmap[]
            {
                new Bitmap("Images/GUI/Menu/MoreButtons/soundOn.png"),
                new Bitmap("Images/GUI/Menu/MoreButtons/soundOff.png")
            });
            if (PlayerProfile.isSfxOn() && PlayerProfile.isMusicOn())
            {
                soundToggle.frameIndex = 0;
            }
            else if (!PlayerProfile.isSfxOn() && !PlayerProfile.isMusicOn()) soundToggle.frameIndex = 1;
        }
        // The ids given here (0 and 2) are what onTouchUp's switch uses to tell the buttons apart.
        socialButtons = new GUIObject[]
        {
            GUIObject.createFromBitmap(0, 760f, 384f, new Bitmap("Images/GUI/Menu/fb")),
            GUIObject.createFromBitmap(2, 760f, 432f, new Bitmap("Images/GUI/Menu/twitter"))
        };
        if (Game.fullGameUnlocked)
            socialButtons[0].visible = false;

        // -999 marks a countdown that is treated as already over, so the chest can be claimed at
        // once.
        if (chestStartTime == -999L) chestReady = true;

        // Placed from the panel's size: x = width * 0.3 + 40 and y = 91.2 - height * 0.05,
        // truncated to int. A 200 by 100 panel gives x = 100 and y = 86.
        treasureChestButton = GUIObject.createFromBitmap(5, (int) ((revivePanelBitmap.getWidth() * 0.3f) + 40f), (int) ((91.2f) - (revivePanelBitmap.getHeight() * 0.05f)), revivePanelBitmap);

        // Needs treasureChestButton first, because its position comes from that button's width,
        // center and height.
        openChestButton = GUIObject.createFromBitmap(6, treasureChestButton.width / 2, (int) (treasureChestButton.getCenterY() - (treasureChestButton.height * 0.05f)), new Bitmap("Images/GUI/Menu/treasure_box_open.png"));

        signInButton = GUIObject.createFromBitmap(101, 568f, 432f, new Bitmap("Images/GUI/Menu/GPGS/sign_in"));
        signOutButton = GUIObject.createFromBitmap(102, 568f, 432f, new Bitmap("Images/GUI/Menu/GPGS/sign_out"));
        achievementButton = GUIObject.createFromBitmap(103, 708f, 432f, new Bitmap("Images/GUI/Menu/achievement"));
        leaderboardButton = GUIObject.createFromBitmap(104, 656f, 432f, new Bitmap("Images/GUI/Menu/leaderboard"));

        creditsButton = GUIObject.createAnimation(11000, 656, 432, new Bitmap[]{
                new Bitmap("Images/credits.png"), new Bitmap("Images/creditsPressed.png")});
        creditsButton.scale = 0.5f;

        // The watch-ad hit region is a 100 by 100 box whose x depends on the menu layout;
        // loadWatchAdSkeleton later centers the TV animation on it.
        if (Game.simplifiedMenu)
        {
            watchAdButton = GUIObject.createRegion(465, 720f, 393f, 100f, 100f);
        }
        else
            watchAdButton = GUIObject.createRegion(465, 416f, 393f, 100f, 100f);

        // Set before the boss rush repositioning below, which therefore does not run for a menu
        // built here.
        chestLocked = true;
        introTimer = new FrameTimer(2f);
        // Both loaders must run before chestCollision is built, because loadClockSkeletons creates
        // clockSkeleton.
        loadTimerSkeleton();
        loadClockSkeletons();
        Bitmap.loadPackage("Images/GameObjects/Fruits/package");
        BitmapCacher.loadVfx();
        BitmapCacher.loadFruitBitmaps();
        // Centered on the 800 by 480 screen that the overlays fill; resetRewardAnimations restarts
        // this reveal each time the chest opens.
        chestRevealSkeleton = new SpineSkeleton(this, BitmapCacher.vfxAtlas, BitmapCacher.vfxSkeletonData);
        chestRevealSkeleton.skeleton.setPosition(400f, 240f);
        chestRevealSkeleton.setAnimationLooped(VFX.VFX_AWARD_REVEAL, false);
        BitmapCacher.gameFont = this.headingFont;
        messageQueue = new MessageQueue();
        // Ad-free builds get no watch-ad skeleton; it reads watchAdButton's center, so the button
        // must already exist.
        if (!Game.adFreeBuild)
            loadWatchAdSkeleton();
        // Loads the pick-up atlas and data at scale 0.3 if not loaded yet; the fruit skeleton and
        // its collider below need them.
        loadPickUpAssets();
        fruitSkeleton = new SpineSkeleton(this, pickUpAtlas, fruitSkeletonData);
        fruitSkeleton.skeleton.setPosition(400f, 240f);
        fruitCollision = new SpineCollider(fruitSkeleton.skeleton);
        fruits = new ArrayList<>();
        chestCollision = new SpineCollider(clockSkeleton.skeleton);
        // Rebuilds the static callbacks used by the "not enough fruit" dialogs.
        initDialogCallbacks();
        // Placed one chest width to the right of the chest button's center.
        bossRushButton = GUIObject.createFromBitmap(3, treasureChestButton.getCenterX() + treasureChestButton.width, 42f, bossRushBitmap);
        // The full-game button is created for one of two configurations; otherwise the static
        // field keeps whatever an earlier menu left in it, or null after deallocateStatics.
        if (Game.adFreeBuild && !Game.adsBlocked)
        {
            buyFullGameButton = GUIObject.createAnimation(0, 560, 48, new Bitmap[]{
                    new Bitmap("Images/GUI/buyFullGame.png")});

            buyFullGameButton.visible = true;
        }
        else if (Game.isUsRegion && !Game.adsBlocked &&
                StoreHouse.getItemLevel(39) == -1 && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE"))
        {
            buyFullGameButton = GUIObject.createAnimation(0, 584, 360, new Bitmap[]{
                    new Bitmap("Images/GUI/buyFullGame.png")});
        }
        fbLoginButton = GUIObject.createFromBitmap(105, 400f, bossRushButton.getCenterY(), fbLoginBitmap);
        fbLogoutButton = GUIObject.createFromBitmap(106, 400f, bossRushButton.getCenterY(), fbLogoutBitmap);

        if (!chestLocked)
            bossRushButton.setPosition((int) (treasureChestButton.getCenterX() + treasureChestButton.width), treasureChestButton.getCenterY());

        BitmapCacher.snowflakeBitmap = new Bitmap("/Images/GameObjects/snowflakes/snowflakes.png");
        // Only the holiday edition gets snow; the draw and update calls check for null.
        if (Game.xmasEdition) snowGenerator = new SnowGeneratorMenu();
        blinkTimer = new FrameTimer(0.3f);
        dismissPending = false;

        GameGDX.instance.showPlatformScreen();
        MusicManager.playMusic(3);
        // When shown, the starter pack is drawn and tapped through starterPack methods in the draw
        // and touch handlers.
        if (Game.showStarterPack)
            starterPack = new StarterPack("newbiePack");

        // The else belongs to the inner if, so no offer wall button exists unless
        // Game.showOfferWall is set; its x then depends on the menu layout.
        if (Game.showOfferWall)
            if (Game.simplifiedMenu) offerWallButton = GUIObject.createFromBitmap(953, 400f, 432f, new Bitmap("Images/GUI/Menu/offerWallButton.png"));
            else offerWallButton = GUIObject.createFromBitmap(953, 600f, 432f, new Bitmap("Images/GUI/Menu/offerWallButton.png"));
        // Always created so the draw and touch code can use it without a null check; only its
        // visibility follows the subscription flag.
        subscriptionButton = GUIObject.createFromBitmap(123456, 600f, 432f, new Bitmap("Images/GUI/subscription/subscription.png"));
        subscriptionButton.visible = Game.showSubscription;
    }

    /**
     * Restores static menu state to its start values; it releases nothing, which deallocateStatics
     * does.
     */
    public static void resetDefaults()
    {
        chestCooldown = 5000;
        unfreezeCost = 1500;
        introPending = true;
        unlockPending = false;
        chestStartTime = 0L;
        chestReady = false;
        treasureOpening = false;
        bossRushUnlocked = false;
        buyFruitsCallbacks = null;
        facebookAnimation = null;
        adShown = false;
    }

    /**
     * Called from the delayed thread in requestScreen. It only sets the flag; the actual view
     * change happens later in updateView.
     */
    public static boolean setMenuPending(ViewMenu menu, boolean pending)
    {
        menu.pendingScreenChange = pending;
        return pending;
    }

    /**
     * Sets 203 after opening the dialog, so a confirming answer in handleKey sets exitRequested
     * and updateView quits.
     */
    public static void showQuitDialog()
    {
        PlatformService.showDialog("Jungle Adventures 2", "Do you want to quit?", new String[]{"Yes", "No"});
        pendingDialogAction = 203;
    }

    /**
     * A new array on each call; the first entry opens view 508 and switches the store to its
     * fruit-pack screen, the second is null.
     */
    public static void initDialogCallbacks()
    {
        buyFruitsCallbacks = new Runnable[]{
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Game.changeViewWithAds(508);
                        ViewStore.switchScreen(ViewStore.fruitPackScreen);
                    }
                },
                null
        };
    }

    /**
     * Each static GUI object is deallocated before its reference is cleared; the null checks allow
     * calling this when a menu was never built.
     */
    public static void deallocateStatics()
    {
        if (textBox != null) textBox.deallocate();
        textBox = null;
        if (soundToggle != null) soundToggle.deallocate();
        soundToggle = null;
        if (amazonButton != null) amazonButton.deallocate();
        amazonButton = null;
        buyFruitsCallbacks = null;
        if (buyFullGameButton != null) buyFullGameButton.deallocate();
        buyFullGameButton = null;
        if (facebookAnimation != null) facebookAnimation._deallocateClass();
        facebookAnimation = null;
    }

    /**
     * Clears the shared atlas and skeleton data references in BitmapCacher without disposing them.
     */
    public void clearCache()
    {
        BitmapCacher.cachedAtlas = null;
        BitmapCacher.cachedSkeletonData = null;
    }

    /**
     * The boss rush button image depends on Game.tutorialsAllowed; the other bitmaps load
     * regardless.
     */
    public final void loadBitmaps()
    {
        if (Game.tutorialsAllowed)
            bossRushBitmap = new Bitmap("Images/GUI/Menu/bossRush");
        else
            bossRushBitmap = new Bitmap("Images/GUI/Menu/bossRushLocalization");

        revivePanelBitmap = new Bitmap("Images/GUI/Menu/revivePanel");
        bananaBitmap = new Bitmap("Images/GUI/pause/banana");
        lockBitmap = new Bitmap("Images/GUI/levelSelect/lock");
        openNowBitmap = new Bitmap("Images/GUI/Menu/open_now.png");
        freeFruitsBitmap = new Bitmap("Images/GUI/Menu/freeFruits.png");
        fbLogoutBitmap = new Bitmap("Images/GUI/Menu/fbLogOut");
        fbLoginBitmap = new Bitmap("Images/GUI/Menu/fbLogin");
    }

    /**
     * Loads the main and "more" skeletons from a binary .skel next to a .atlas of the same path,
     * picking the simplified variants when Game.simplifiedMenu is set. Both read at scale 0.4.
     */
    public final void loadMenuSkeletons()
    {
        String menuAtlasPath;
        if (Game.simplifiedMenu)
        {
            introPending = false;
            menuAtlasPath = "Images/GUI/Menu/MainButtons/simplified/skeleton";
        }
        else menuAtlasPath = "Images/GUI/Menu/MainButtons/skeleton";

        mainAtlas = Bitmap.loadPackageRegions(menuAtlasPath + ".atlas");

        SkeletonBinary skeletonJsonReader = new SkeletonBinary(mainAtlas);
        skeletonJsonReader.setScale(0.4f);
        mainSkeletonData = skeletonJsonReader.readSkeletonData(Gdx.files.internal(menuAtlasPath + ".skel"));

        mainMenuSkeleton = new SpineSkeleton(this, mainAtlas, mainSkeletonData);
        mainMenuSkeleton.skeleton.setX(0.0f);
        mainMenuSkeleton.skeleton.setY(480f);

        PlayerExpAndLastPlayedInfo.initPlayerExpInfo();

        // On the first build the intro plays and its completion leads through the claim loop;
        // otherwise the button selector is pointed at the "play" button and the main animation
        // starts at once, with menuReady already true.
        if (introPending) mainMenuSkeleton.setAnimationLooped(Constants.MENU_ON_LOAD_0, false);
        else
        {
            ButtonSelector.clearButtons();
            ButtonSelector.updateEnabledState();
            ButtonExtractor.firstPass = true;
            ButtonSelector.setTargetName("play");
            playMainAnimation();
            menuReady = true;
        }
        // Cleared unconditionally so later menus skip the intro until resetDefaults sets it again.
        introPending = false;
        mainMenuCollision = new SpineCollider(mainMenuSkeleton.skeleton);

        String moreAtlasPath;
        if (Game.simplifiedMenu) moreAtlasPath = "Images/GUI/Menu/MoreButtons/simplified/skeleton";
        else moreAtlasPath = "Images/GUI/Menu/MoreButtons/skeleton";

        moreAtlas = Bitmap.loadPackageRegions(moreAtlasPath + ".atlas");

        SkeletonBinary moreSkeletonReader = new SkeletonBinary(moreAtlas);
        moreSkeletonReader.setScale(0.4f);
        moreSkeletonData = moreSkeletonReader.readSkeletonData(Gdx.files.internal(moreAtlasPath + ".skel"));

        moreMenuSkeleton = new SpineSkeleton(this, moreAtlas, moreSkeletonData);
        moreMenuSkeleton.skeleton.setX(139f);
        moreMenuSkeleton.skeleton.setY(380f);
        moreMenuSkeleton.setAnimationLooped(Constants.MORE_CLOSED, true);

        // Needs moreMenuSkeleton, which holds the sound slot, to exist.
        updateSoundToggle();

        // Mix times of 0.005 make the switch between the pressed states and the opened state
        // nearly instant in both directions.
        moreMenuSkeleton.mix(Constants.MESSAGE_BUTTON_PRESS, Constants.MORE_OPENED, 0.005f);
        moreMenuSkeleton.mix(Constants.MORE_OPENED, Constants.MESSAGE_BUTTON_PRESS, 0.005f);

        moreMenuSkeleton.mix(Constants.OTHER_BTN_PRESSED, Constants.MORE_OPENED, 0.005f);
        moreMenuSkeleton.mix(Constants.MORE_OPENED, Constants.OTHER_BTN_PRESSED, 0.005f);
        moreMenuCollision = new SpineCollider(moreMenuSkeleton.skeleton);
    }

    /**
     * Puts the "soundOn" or "soundOff" attachment into the "soundOff" slot to match
     * Game.isSoundOn. updateView calls it on every update, and any exception, such as one from a
     * missing attachment, is printed rather than raised.
     */
    public final void updateSoundToggle()
    {
        try
        {
            String skinSlot = Game.isSoundOn() ? "soundOn" : "soundOff";
            if (moreMenuSkeleton != null) moreMenuSkeleton.skeleton.setAttachment("soundOff", skinSlot);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the watch atlas through BitmapCacher; its idle animation's time is later driven by
     * updateTreasureTimer as a progress dial, with the root bone scaled to 0.65.
     */
    public final void loadTimerSkeleton()
    {
        BitmapCacher.loadWatch();
        timerSkeleton = new SpineSkeleton(this, BitmapCacher.watchAtlas, BitmapCacher.watchSkeletonData);
        timerSkeleton.skeleton.setPosition(30.0f, 68.2f);
        timerSkeleton.setAnimationLooped(Constants.WATCH_IDLE, true);
        timerSkeleton.skeleton.getRootBone().setScale(0.65f);
    }

    /**
     * The null check keeps repeated calls from loading the atlas again; both fields are filled
     * together.
     */
    public final void loadPickUpAssets()
    {
        if (pickUpAtlas == null)
        {
            pickUpAtlas = BitmapCacher.loadAtlas("Images/GameObjects/PickUps/skeleton" + ".atlas");
            SkeletonBinary skeletonJsonReader = new SkeletonBinary(pickUpAtlas);
            skeletonJsonReader.setScale(0.3f);
            fruitSkeletonData = skeletonJsonReader.readSkeletonData(Gdx.files.internal("Images/GameObjects/PickUps/skeleton" + ".skel"));
        }
    }

    public final void loadSharedAssets()
    {
        if (assetsLoaded) return;
        assetsLoaded = true;
        Bitmap.loadCommonPackages();
        Bitmap.loadSharedPackages();
    }

    /**
     * Event 1 plays the reward sound. Event 22 rolls the chest reward: it places the reward
     * skeleton, resets the fruit skeleton's pose, picks one of the twelve rewards, shows "+N
     * Fruits" at the fruit skeleton and credits the fruits.
     */
    @Override
    public void animationEvent(int eventId, float loopCount, String event)
    {
        Debug.logLevel(eventId + " ", (short) 1);
        if (eventId == 1) playRewardSound();
        else if (eventId == 22)
        {
            treasureOpening = true;
            rewardSkeleton.skeleton.setPosition(400f, 240f);
            fruitSkeleton.skeleton.setToSetupPose();
            // Any value outside 0 to 11 would fall to the default "fruitBunch" case in
            // playRewardAnimation.
            earnedFruits = playRewardAnimation(PlatformService.randomInt(12));
            fruitSkeleton.update();
            fruitSkeleton.update();

            messageQueue.addMessage("+" + earnedFruits + " " + LocalizationManager.translate("Fruits"), 6000, new Point(fruitSkeleton.skeleton.getX(), fruitSkeleton.skeleton.getY()), Point.ZERO);
            // Credits the fruits and, unless the chest was bought open, restarts the 300-minute
            // countdown.
            collectTreasure(earnedFruits);

            SoundManager.playSound(Constants.AWARD_REVEAL_SOUND);
        }
    }

    /**
     * Button presses only start an animation; the action runs here once that animation ends, so
     * the press animation always plays fully before screens change or dialogs appear.
     */
    @Override
    public void animationStateComplete(int animation)
    {
        // The intro moves into the looping claim animation, which waits for a tap or key to start
        // MENU_OUTRO; the hint is shown only if updateView has run in the meantime on a
        // non-ad-free build.
        if (animation == Constants.MENU_ON_LOAD_0)
        {
            if (introAnimationDone)
                showClaimHint = true;
            mainMenuSkeleton.setAnimationLooped(Constants.CLAIM_ANIMATION, true);
        }
        else if (animation == Constants.MENU_OUTRO)
        {
            // End of the outro: the button selector is pointed at "play" and the main animation
            // starts, which updateView reads as menuReady.
            ButtonSelector.clearButtons();
            ButtonSelector.updateEnabledState();
            ButtonExtractor.firstPass = true;
            ButtonSelector.setTargetName("play");
            playMainAnimation();
            menuReady = true;
        }
        else if (animation == Constants.PLAY_INTRO || animation == Constants.PLAY_TEXT_INTRO)
        {
            // go to character select screen
            characterSelectRequested = true;
        }
        else if (animation == Constants.CREDIT_BUTTON_PRESS)
        {
            // Tells the credits view which screen to return to before view 502 is requested.
            ViewCredits.screenId = 501;
            requestScreen(502);
        }
        else if (animation == Constants.TUTORIAL_BUTTON_PRESS || animation == Constants.HELP_BOX_BUTTON_PRESS)
        {
            // Ad-free builds whose tutorial is done go to view 512; every other case goes to view
            // 504.
            if (Game.adFreeBuild && GameGDX.instance.platformUtilities.hasCompletedTutorial())
                requestScreen(512);
            else
                requestScreen(504);
        }
        else if (animation == Constants.POWER_BUTTON_PRESS)
        {
            // Both share buttons open a fixed page when the full game is unlocked and a share
            // dialog otherwise, then return the more menu to its opened loop.
            if (Game.fullGameUnlocked)
            {
                PlatformService.openUrl("https://facebook.com/ExampleStudio");
            }
            else
                Share.shareOnFacebook();
            moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPENED, true);
        }
        else if (animation == Constants.SHARE_BOX_BUTTON_PRESS)
        {
            if (Game.fullGameUnlocked)
            {
                PlatformService.openUrl("https://twitter.com/ExampleStudio");
            }
            else
                Share.shareOnTwitter();
            moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPENED, true);
        }
        else if (animation == Constants.EXIT_BUTTON_PRESS)
        {
            // The exit press animation has ended; either the exit ad plays or the quit dialog
            // opens.
            showExitAdOrQuitDialog();
        }
        else if (animation == Constants.MORE_OPEN_SOUND_OFF || animation == Constants.MORE_OPEN_SOUND_ON)
        {
            moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPENED, true);
        }
        else if (animation == Constants.MORE_CLOSE_SOUND_OFF || animation == Constants.MORE_CLOSE_SOUND_ON)
        {
            // Opening and closing animations have sound-on and sound-off variants; each settles in
            // the matching looped state.
            moreMenuSkeleton.setAnimationLooped(Constants.MORE_CLOSED, true);
        }
        else if (animation == Constants.MESSAGE_BUTTON_PRESS)
        {
            moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPENED, true);
            PlatformService.sendFeedback();
        }
        else if (animation == Constants.OTHER_BTN_PRESSED)
        {
            moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPENED, true);
            // Device parameters are turned into a query string and a leading "&" is dropped, so
            // "&a=1&b=2" becomes "a=1&b=2" before it is appended.
            String rc = Utility.toQueryString(Utility.getDeviceParameters());
            PlatformService.openUrl("http://www.studio.example/moreapps.php?" + (rc.startsWith("&") ? rc.substring(1) : rc));
        }
    }

    public void onSignIn()
    {
    }

    /**
     * Builds the TV animation at scale 0.23; it starts in the available state if either rewarded
     * video is downloaded, and sits 40 units above the watch-ad region's center.
     */
    public final void loadWatchAdSkeleton()
    {
        oldAdAtlas = BitmapCacher.loadAtlas("Images/GUI/gameOverScreen/watchAd/old/skeleton" + ".atlas");
        SkeletonBinary skeletonJsonReader = new SkeletonBinary(oldAdAtlas);
        skeletonJsonReader.setScale(0.23f);
        oldAdSkeletonData = skeletonJsonReader.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/watchAd/old/skeleton" + ".skel"));
        watchAdSkeleton = new SpineSkeleton(this, oldAdAtlas, oldAdSkeletonData);
        Debug.log("!!! AdManagerStub.isDownloaded(Game.VIDEO_1) " + AdManagerStub.isDownloaded("video1"));
        Debug.log("!!! AdManagerStub.isDownloaded(Game.VIDEO_2) " + AdManagerStub.isDownloaded("video2"));
        if (AdManagerStub.isDownloaded("video1") || AdManagerStub.isDownloaded("video2"))
        {
            watchAdSkeleton.setAnimationLooped(WatchAd.AD_AVAILABLE_ANIMATION, true);
        }
        else
        {
            watchAdSkeleton.setAnimationLooped(WatchAd.AD_UNAVAILABLE_ANIMATION, true);
        }
        // One update applies the chosen animation before the skeleton is positioned.
        watchAdSkeleton.update();
        watchAdSkeleton.skeleton.setX(watchAdButton.getCenterX());
        watchAdSkeleton.skeleton.setY(watchAdButton.getCenterY() + 40f);
    }

    /**
     * Any command containing "video" switches the TV animation to the available state; errors,
     * including a null skeleton in ad-free builds, are printed and logged.
     */
    @Override
    public void handleCommand(String command)
    {
        try
        {
            Debug.log("!!!viewMenu Add Download completed " + command);
            if (command.contains("video"))
            {
                watchAdSkeleton.setAnimationLooped(WatchAd.AD_AVAILABLE_ANIMATION, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Debug.log("Failed to set TV Anim onDownloadComplete");
        }
    }

    /**
     * Any text containing "video" switches the TV to the unavailable state unless it is already
     * showing the available one.
     */
    @Override
    public void handleText(String text)
    {
        try
        {
            if (text.contains("video"))
            {
                if (watchAdSkeleton.animationIndex != WatchAd.AD_AVAILABLE_ANIMATION)
                {
                    watchAdSkeleton.setAnimationLooped(WatchAd.AD_UNAVAILABLE_ANIMATION, true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Debug.log("Failed to set TV Anim onDownloadFailed");
        }
    }

    /**
     * Releases every instance resource plus the static clock skeleton, null-checking each so a
     * partly built menu can still be released. Each Fruit still in the list is deallocated before
     * the list is cleared.
     */
    @Override
    public void resetBusy()
    {
        if (disposed) return;
        disposed = true;

        if (bossRushBitmap != null) bossRushBitmap.dispose();
        bossRushBitmap = null;
        if (freezeTimer != null) freezeTimer.deallocate();
        freezeTimer = null;
        socialButtons = null;
        if (mainMenuSkeleton != null) mainMenuSkeleton.dispose();
        mainMenuSkeleton = null;
        if (mainMenuCollision != null) mainMenuCollision.dispose();
        mainMenuCollision = null;
        if (moreMenuSkeleton != null) moreMenuSkeleton.dispose();
        moreMenuSkeleton = null;
        if (moreMenuCollision != null) moreMenuCollision.dispose();
        moreMenuCollision = null;
        if (mainAtlas != null) mainAtlas.dispose();
        mainAtlas = null;
        mainSkeletonData = null;
        if (moreAtlas != null) moreAtlas.dispose();
        moreAtlas = null;
        moreSkeletonData = null;
        if (effectsAtlas != null) effectsAtlas.dispose();
        effectsAtlas = null;
        pickUpSkeletonData = null;
        if (attackSound != null) attackSound.dispose();
        attackSound = null;
        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;
        if (headingFont != null) headingFont.dispose();
        headingFont = null;
        if (timerSkeleton != null) timerSkeleton.dispose();
        timerSkeleton = null;
        if (clockSkeleton != null) clockSkeleton.dispose();
        clockSkeleton = null;
        if (chestCollision != null) chestCollision.dispose();
        chestCollision = null;
        if (gameCollision != null) gameCollision.dispose();
        gameCollision = null;
        if (extraAtlas != null) extraAtlas.dispose();
        extraAtlas = null;
        extraSkeletonData = null;
        if (bossRushButton != null) bossRushButton.deallocate();
        bossRushButton = null;
        if (lockBitmap != null) lockBitmap.dispose();
        lockBitmap = null;
        if (treasureChestButton != null) treasureChestButton.deallocate();
        treasureChestButton = null;
        if (achievementButton != null) achievementButton.deallocate();
        achievementButton = null;
        if (leaderboardButton != null) leaderboardButton.deallocate();
        leaderboardButton = null;
        if (watchAdButton != null) watchAdButton.deallocate();
        watchAdButton = null;
        if (signInButton != null) signInButton.deallocate();
        signInButton = null;
        if (signOutButton != null) signOutButton.deallocate();
        signOutButton = null;
        if (fbLoginButton != null) fbLoginButton.deallocate();
        fbLoginButton = null;
        if (fbLogoutButton != null) fbLogoutButton.deallocate();
        fbLogoutButton = null;
        if (snowGenerator != null) snowGenerator.deallocate();
        snowGenerator = null;
        if (extraBitmap != null) extraBitmap.dispose();
        extraBitmap = null;
        if (introTimer != null) introTimer.deallocate();
        introTimer = null;
        if (chestRevealSkeleton != null) chestRevealSkeleton.dispose();
        chestRevealSkeleton = null;
        if (fruitSkeleton != null) fruitSkeleton.dispose();
        fruitSkeleton = null;
        if (rewardSkeleton != null) rewardSkeleton.dispose();
        rewardSkeleton = null;
        if (pickUpAtlas != null) pickUpAtlas.dispose();
        pickUpAtlas = null;
        fruitSkeletonData = null;
        if (fruitCollision != null) fruitCollision.dispose();
        fruitCollision = null;
        if (openChestButton != null) openChestButton.deallocate();
        openChestButton = null;
        if (bananaBitmap != null) bananaBitmap.dispose();
        bananaBitmap = null;
        if (freeFruitsBitmap != null) freeFruitsBitmap.dispose();
        freeFruitsBitmap = null;
        if (revivePanelBitmap != null) revivePanelBitmap.dispose();
        revivePanelBitmap = null;
        if (purchaseSound != null) purchaseSound.dispose();
        purchaseSound = null;
        if (openNowBitmap != null) openNowBitmap.dispose();
        openNowBitmap = null;
        if (fruits != null)
        {
            for (int i = 0; i < fruits.size(); i++)
            {
                if (fruits.get(i) != null) ((Fruit) fruits.get(i))._deallocateClass();
            }
            fruits.clear();
        }
        fruits = null;
        if (messageQueue != null) messageQueue.deallocate();
        messageQueue = null;
        if (fbLoginBitmap != null) fbLoginBitmap.dispose();
        fbLoginBitmap = null;
        if (fbLogoutBitmap != null) fbLogoutBitmap.dispose();
        fbLogoutBitmap = null;
        if (watchAdSkeleton != null) watchAdSkeleton.dispose();
        watchAdSkeleton = null;
        if (oldAdAtlas != null) oldAdAtlas.dispose();
        oldAdAtlas = null;
        oldAdSkeletonData = null;

        disposed = false;
    }

    /**
     * Three outcomes: nothing when an exit ad was already shown, the "end" ad when ads are allowed
     * and downloaded, otherwise the quit dialog. handleKey clears adShown after the next answer.
     */
    public void showExitAdOrQuitDialog()
    {
        if (adShown)
        {
            return;
        }
        else if ((!Game.awaitingStartAd && !Game.adsDisabled) && Game.canShowAds() && AdManagerStub.isDownloaded("end"))
        {
            adShown = true;
            Game.rewardCap = 54;
            AdManagerStub.showAd("end");
        }
        else
        {
            showQuitDialog();
        }
    }

    /**
     * Instance resources go first through resetBusy, then the static ones, all bitmap packages,
     * the watch atlases and the platform's pending tasks.
     */
    @Override
    public void deallocate()
    {
        resetBusy();
        DeallocateStatic.releaseStatics();
        Bitmap.unloadAllPackages();
        BitmapCacher.disposeWatchAtlases();
        GameGDX.instance.platformUtilities.clearPendingTasks();
        GameGDX.instance.platformUtilities.releaseResources();
    }

    /**
     * Runs on each updateView. Each spawn timer tick increments fruitSpawnCount and spawns a fruit
     * at screen center while the count is below earnedFruits / 15. With 100 fruits, 100 / 15 is 6,
     * so ticks 1 to 5 spawn five fruits and tick 6 ends the rain, clears the list and points the
     * selector back at "play".
     */
    public final void updateFruitRain()
    {
        if (!fruitRainActive) return;

        if (fruitSpawnTimer.tick())
        {
            fruitSpawnCount += 1;
            if (fruitSpawnCount < earnedFruits / 15)
            {
                Fruit f = new Fruit(400.0f, 240.0f, 7);
                fruits.add(f);
            }
            else
            {
                chestScreenOpen = false;
                fruitRainActive = false;

                fruitSpawnCount = 0;
                fruits.clear();
                ButtonExtractor.firstPass = true;
                ButtonSelector.setTargetName("play");
            }
        }

        // Each frame moves every fruit 15% of the way toward a point near the fruit counter, found
        // from the banana bitmap's size, and removes it once within 100 units.
        for (int i = 0; i < fruits.size(); i++)
        {
            Point targetPosOfFruit = new Point(bananaBitmap.getWidth() * 0.2f, 480 - (bananaBitmap.getHeight() * 1.5f));
            Fruit temp = (Fruit) fruits.get(i);
            temp.position.x = com.taltavik.gamemanager.Utility.lerp(temp.position.x, targetPosOfFruit.x, 0.15f);
            temp.position.y = com.taltavik.gamemanager.Utility.lerp(temp.position.y, targetPosOfFruit.y, 0.15f);

            // check for collision with top right GUI fruit
            if (com.taltavik.gamemanager.Utility.distance(temp.position, targetPosOfFruit) < 100.0f)
            {
                fruits.remove(temp);
            }
        }
    }

    /**
     * Remaining minutes are 300 minus the minutes since chestStartTime. Started 90 minutes ago:
     * 210 left, so hoursLeft 3 and minutesLeft 30, interval (180 + 30) / 300 = 0.7, and the watch
     * dial shows 30% of its animation. At 10 minutes past zero, hoursLeft is 0, minutesLeft -10
     * and the dial time is 1.033 of the animation end.
     */
    public final void updateTreasureTimer()
    {
        float minutesLeftTemp = (float) (300.0 - (PlatformService.now() - chestStartTime) / 1000.0 / 60.0);
        this.minutesLeft = minutesLeftTemp;

        if (minutesLeftTemp <= 0)
        {
            chestReady = true;
        }
        hoursLeft = (int) (minutesLeftTemp / 60.0f);
        minutesLeft = (int) (minutesLeftTemp % 60.0f);
        float interval = (hoursLeft * 60 + minutesLeft) / 300.0f;
        if (timerSkeleton != null)
        {
            timerSkeleton.setTime(timerSkeleton.getAnimationEnd() * Math.abs(1.0f - interval));
            timerSkeleton.update();
        }
    }

    /**
     * If the chest is not ready, a player who can pay gets a "pay to open" dialog unless one is
     * already pending, and one who cannot gets a "not enough fruit" dialog or the remaining time.
     * A ready chest opens the chest overlay and restarts the reveal animations.
     */
    public final void onChestClicked()
    {
        if (!chestReady)
        {
            if (PlayerBackpack.canAfford(Constants.TREASURE_OPEN_COST / Constants.FRUIT_COST_DIVISOR) && !treasureUnlockRequested)
            {
                treasureUnlockRequested = true;
                Game.playClickSound();
                PlatformService.showDialog("Open Now?", "Would you like to open the chest for " + Constants.TREASURE_OPEN_COST / Constants.FRUIT_COST_DIVISOR + " Fruits?", new String[]{"Yes", "No"});
            }
            else if (!PlayerBackpack.canAfford(Constants.TREASURE_OPEN_COST / Constants.FRUIT_COST_DIVISOR))
            {
                dialogPending = true;
                Game.playInsufficientSound();
                if (!Game.fullGameUnlocked)
                {
                    PlatformService.showDialogWithCallbacks("Not enough fruit", "Sorry, you have to wait till treasure opens. Would you like to buy more fruits to get treasure?", new String[]{"Yes", "No"}, buyFruitsCallbacks);
                }
                else
                {
                    PlatformService.showMessage("Wait For Treasure Opening", "Treasure will open in  " + hoursLeft + "H :" + (int) minutesLeft + "M");
                }
            }
        }
        else
        {
            chestScreenOpen = true;
            resetRewardAnimations();
        }
    }

    /**
     * Any key during the claim loop starts the outro, matching a tap; the chest overlay blocks
     * this.
     */
    @Override
    public void onKeyDown(int keyCode)
    {
        if (mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION && !chestScreenOpen)
        {
            Game.playClickSound();
            mainMenuSkeleton.setAnimationLooped(Constants.MENU_OUTRO, false);
        }
    }

    /**
     * Starts the reward animation for roll i and returns its fruit value, the matching
     * TreasurePickUps value divided by FRUIT_COST_DIVISOR with integer division; other rolls get
     * the "fruitBunch" animation worth 100 divided the same way.
     */
    public final int playRewardAnimation(int i)
    {
        int cost;
        switch (i)
        {
            case 0:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_A, true);
                cost = TreasurePickUps.treasureValue0 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 1:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_B, true);
                cost = TreasurePickUps.treasureValue1 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 2:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_C, true);
                cost = TreasurePickUps.treasureValue2 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 3:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_D, true);
                cost = TreasurePickUps.treasureValue3 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 4:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_E, true);
                cost = TreasurePickUps.treasureValue4 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 5:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_F, true);
                cost = TreasurePickUps.treasureValue5 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 6:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_G, true);
                cost = TreasurePickUps.treasureValue6 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 7:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_H, true);
                cost = TreasurePickUps.treasureValue7 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 8:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_I, true);
                cost = TreasurePickUps.treasureValue8 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 9:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_J, true);
                cost = TreasurePickUps.treasureValue9 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 10:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_K, true);
                cost = TreasurePickUps.treasureValue10 / Constants.FRUIT_COST_DIVISOR;
                break;
            case 11:
                fruitSkeleton.setAnimationLooped(Constants.ANIMATION_REWARD_L, true);
                cost = TreasurePickUps.treasureValue11 / Constants.FRUIT_COST_DIVISOR;
                break;
            default:
                fruitSkeleton.setAnimationByNameLooped("fruitBunch", true);
                cost = 100 / Constants.FRUIT_COST_DIVISOR;
        }
        return cost;
    }

    /**
     * Both reveal animations are set non-looping from the start, so each chest opening replays the
     * wood break and the sparkle.
     */
    public void resetRewardAnimations()
    {
        rewardSkeleton.setAnimationLooped(Constants.TREASURE_WOOD_BREAK, false);
        chestRevealSkeleton.setAnimationLooped(VFX.VFX_AWARD_REVEAL, false);
    }

    /**
     * After a paid early opening, rewardClaimed is set, so the flag is cleared and the existing
     * countdown keeps running; a chest that opened on its timer restarts the countdown.
     */
    public final void collectTreasure(int tokenCount)
    {
        PlayerBackpack.addFruits(tokenCount, true, true, "Menu_Treasure", "NA");
        PlayerBackpack.saveFruitCount();
        chestReady = false;
        if (rewardClaimed)
        {
            rewardClaimed = false;
        }
        else startChestTimer();
    }

    /**
     * The start time is saved as a decimal string so it survives restarts. A stored notification
     * time is parsed outside the try, so a non-numeric value throws from here; only setAlarm's
     * failure is caught.
     */
    public final void startChestTimer()
    {
        chestStartTime = PlatformService.now();
        Storage.putString("treasure_chest_start_time", "" + chestStartTime);
        String chestAlarmPendingIntent = Storage.getString("treasure_chest_notification_time", "NA");
        if (!chestAlarmPendingIntent.equalsIgnoreCase("NA"))
        {
            long alarmTimeInMillis = Long.parseLong(chestAlarmPendingIntent);
            try
            {
                GameGDX.instance.setAlarm(alarmTimeInMillis);
            }
            catch (Exception e)
            {
                Debug.log("Error While removing alarm");
            }
        }
    }

    @Override
    public void onKeyUp(int keyCode)
    {
    }

    /**
     * Returns early while any sub view is open. Otherwise an opened more menu is closed first; in
     * the main states, simplified-menu players with experience of 1 or less get the exit ad or
     * quit dialog, and everyone else gets the exit press animation.
     */
    @Override
    public void update()
    {
        try
        {
            if (subViews.size() > 0) return; // if sub view present, stops updating
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (moreMenuSkeleton == null || mainMenuSkeleton == null) return;
        if (moreMenuSkeleton.animationIndex == Constants.MORE_OPENED) closeMoreMenu();
        else if (mainMenuSkeleton.animationIndex == Constants.PLAY_ANIMATION || mainMenuSkeleton.animationIndex == Constants.RECHARGE_ANIMATION || mainMenuSkeleton.animationIndex == Constants.MENU_OUTRO)
        {
            if (Game.simplifiedMenu && PlayerExpAndLastPlayedInfo.getExperience() <= 1) showExitAdOrQuitDialog();
            else
                requestExit();
        }
    }

    /**
     * The exit animation's completion calls showExitAdOrQuitDialog; the flag lets a confirming
     * answer in handleKey quit.
     */
    public final void requestExit()
    {
        exitConfirmPending = true;
        Game.playClickSound();
        mainMenuSkeleton.setAnimationLooped(Constants.EXIT_BUTTON_PRESS, false);
    }

    /**
     * Affordability is checked against Constants.UNFREEZE_FRUIT_COST while the dialog shows
     * unfreezeCost; the shortfall branch sets dialogPending so the answer is only consumed.
     */
    public final void requestUnfreeze()
    {
        if (PlayerBackpack.canAfford(Constants.UNFREEZE_FRUIT_COST))
        {
            unfreezePending = true;
            PlatformService.showDialog("Unfreeze!", "Unfreeze game for " + unfreezeCost + " Fruits?", new String[]{"Yes", "No"});
        }
        else
        {
            dialogPending = true;
            Game.playInsufficientSound();
            PlatformService.showDialogWithCallbacks("Not enough fruit", "Sorry, you have to wait till freeze time is over. Would you like to buy more fruits to unfreeze game?", new String[]{"Yes", "No"}, buyFruitsCallbacks);
        }
    }

    public static void reduceUnfreezeCost()
    {
        unfreezeCost /= Constants.FRUIT_COST_DIVISOR;
    }

    /**
     * Simplified-menu players with experience above 1 get the recharge loop, all others the play
     * loop; updateView treats both as menuReady.
     */
    public final void playMainAnimation()
    {
        if (Game.simplifiedMenu && PlayerExpAndLastPlayedInfo.getExperience() > 1)
        {
            mainMenuSkeleton.setAnimationLooped(Constants.RECHARGE_ANIMATION, true);
        }
        else
        {
            mainMenuSkeleton.setAnimationLooped(Constants.PLAY_ANIMATION, true);
        }
    }

    /**
     * Keeps watchingAd set until adTimer fires in updateView. handleKey restarts the timer and
     * ignores keys meanwhile.
     */
    @Override
    public void onBackPressed()
    {
        adTimer.start();
        watchingAd = false;
    }

    /**
     * The close variant matches the current sound state; its completion sets the MORE_CLOSED loop.
     */
    public final void closeMoreMenu()
    {
        if (!Game.isSoundOn()) moreMenuSkeleton.setAnimationLooped(Constants.MORE_CLOSE_SOUND_OFF, false);
        else moreMenuSkeleton.setAnimationLooped(Constants.MORE_CLOSE_SOUND_ON, false);
    }

    public void requestScreen(int screen)
    {
        // The target is stored now; the 200 ms delay lets the current animation or the "PLEASE
        // WAIT" text show before updateView changes the view.
        nextScreenId = screen;
        // the screen change is flagged after a short delay and performed on the next update
        new Thread()
        {
            @Override
            public void run()
            {
                PlatformService.sleepThread(200);
                setMenuPending(ViewMenu.this, true);
            }
        }.start();
    }

    /**
     * The simplified menu always counts as interactive; the classic menu does not during the intro
     * or the claim loop.
     */
    public final boolean isMenuInteractive()
    {
        if (Game.simplifiedMenu) return true;
        return mainMenuSkeleton.animationIndex != Constants.MENU_ON_LOAD_0 && mainMenuSkeleton.animationIndex != Constants.CLAIM_ANIMATION;
    }

    @Override
    public void renderSprites(PolygonSpriteBatch g, float deltaTime)
    {
    }

    /**
     * Centers the string horizontally on the 800-wide screen at y 240: a 200-wide string starts at
     * x 300.
     */
    public final void drawCenteredText(PolygonSpriteBatch g, String s)
    {
        headingFont.drawTinted(s, g, 0.5f * (800f - 1f * headingFont.getStringWidth(s)), 240f, 255, 255, 255, 255, 1f);
    }

    /**
     * Dims the whole screen with black at alpha 180, then shows the fruit skeleton during the
     * reward or rain, or the chest skeleton before the roll; the reveal sparkle is drawn on top
     * either way.
     */
    public final void drawClaimOverlay(PolygonSpriteBatch g)
    {
        if (!chestScreenOpen) return;

        Bitmap.drawPixelInt(g, 0, 0, 800, 480, 0, 0, 0, 180);
        if (treasureOpening || fruitRainActive)
        {
            SpineSkeleton.render(g, fruitSkeleton.skeleton);

            if (!fruitRainActive)
            {
                headingFont.drawAt("CLAIM", g, 400 - headingFont.getStringWidth("CLAIM") / 2, 384.0f - headingFont.getLineHeight() / 2);
            }
        }
        else
            SpineSkeleton.render(g, rewardSkeleton.skeleton);
        SpineSkeleton.render(g, chestRevealSkeleton.skeleton);
    }

    /**
     * The countdown text sits right of the chest center; "Claim Now!" is centered using half of
     * half its width because it is drawn at scale 0.5. A lock covers the clock until the chest is
     * ready.
     */
    public final void drawTreasureChest(PolygonSpriteBatch g)
    {
        if (!chestScreenOpen)
        {
            treasureChestButton.draw(g);
            String message = hoursLeft + "H:" + (int) minutesLeft + "M";
            float stringWidth = treasureChestButton.getCenterX() + ((treasureChestButton.width * 0.3f)) - headingFont.getStringWidth(message) / 2;
            if (chestReady)
            {
                message = "Claim Now!";
                stringWidth = treasureChestButton.getCenterX() - ((headingFont.getStringWidth(message) / 2) * 0.5f);
            }
            message = LocalizationManager.translate(message);
            headingFont.drawTinted(message, g, stringWidth, treasureChestButton.getCenterY() - (treasureChestButton.height * 0.4f), 255, 255, 255, 255, 0.5f);

            if (!chestReady && timerSkeleton != null)
            {
                SpineSkeleton.render(g, timerSkeleton.skeleton);
            }
            // The clock is moved before each draw, so the lock drawn from its position follows it.
            clockSkeleton.skeleton.setPosition(treasureChestButton.width * 0.6f, treasureChestButton.height * 0.65f);
            SpineSkeleton.render(g, clockSkeleton.skeleton);
            if (!chestReady)
            {
                Bitmap.drawBitmapRotated(g, lockBitmap, (int) (clockSkeleton.skeleton.getX() - 15f), (int) (clockSkeleton.skeleton.getY() - 18f), 0, 0, 0, 0.25f, 0.25f);
            }
            Bitmap.drawBitmap(g, freeFruitsBitmap, treasureChestButton.getCenterX() - (freeFruitsBitmap.getWidth() / 2), treasureChestButton.getCenterY() + (treasureChestButton.height * 0.32f));
        }
    }

    @Override
    public void render3D(ModelBatch g)
    {
    }

    /**
     * The player ID line is drawn at a quarter scale near the top, centered by a quarter of its
     * width.
     */
    @Override
    public void renderOverlay(PolygonSpriteBatch g)
    {
        if (Game.simplifiedMenu)
            drawSimplifiedMenu(g);
        else drawClassicMenu(g);
        try
        {
            if (Game.showPlayerID)
            {
                String playerID = "PlayerID:" + Utility.getPlayerId() + " ";
                GuiViewAssetCacher.dialogFont.drawTinted(playerID, g, 400 - (GuiViewAssetCacher.dialogFont.getStringWidth(playerID) * 0.25f / 2), 460, 255, 255, 255, 100, 0.25f);
            }
        }
        catch (Throwable e)
        {
            // the player id overlay is optional, failures are ignored
        }
    }

    /**
     * Draw order sets layering: background, chest, hint, then the two request branches, which draw
     * a wait message and return before the menu skeletons. The request flags are not cleared here,
     * so a branch repeats each frame until the view changes.
     */
    public void drawClassicMenu(PolygonSpriteBatch g)
    {
        Bitmap.drawBitmap(g, backgroundBitmap, 0, 0);

        if (menuReady)
        {
            drawTreasureChest(g);
            showClaimHint = false;
        }
        else if (showClaimHint)
        {
            Bitmap.drawBitmapCentered(g, decorBone.getX(), decorBone.getY() + 240, decorBone.getScaleX(), decorBone.getScaleY(), touchToContinueBitmap);
        }

        if (characterSelectRequested)
        {
            drawCenteredText(g, "PLEASE WAIT");
            Debug.log("change to characterSelect");
            requestScreen(511);
            return;
        }
        if (shopRequested)
        {
            drawCenteredText(g, "OPENING SHOP");
            requestScreen(508);
            return;
        }
        // The intro and the claim loop are drawn over a black layer at alpha 100 and hide the more
        // menu.
        if (mainMenuSkeleton.animationIndex == Constants.MENU_ON_LOAD_0 || mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION)
        {
            Bitmap.drawPixelInt(g, 0, 0, 800, 480, 0, 0, 0, 100);
        }
        SpineSkeleton.render(g, mainMenuSkeleton.skeleton);
        if (Debug.collisionsAndPaths)
        {
            mainMenuCollision.draw(g, Point.ZERO);
        }

        if (!(mainMenuSkeleton.animationIndex == Constants.MENU_ON_LOAD_0) && !(mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION))
        {
            if (!Game.menuAdFree) SpineSkeleton.render(g, moreMenuSkeleton.skeleton);
            if (Debug.collisionsAndPaths)
            {
                moreMenuCollision.draw(g, Point.ZERO);
            }
        }

        // store and share GUI rendering
        if (menuReady)
        {
            for (GUIObject guiObject : socialButtons)
            {
                if (!Game.menuAdFree)
                {
                    guiObject.draw(g);
                }
            }

            bossRushButton.draw(g);
            // The full-game button is drawn only while the matching store item (39 or 300) has
            // level -1 and the button exists.
            if (Game.adFreeBuild && !Game.adsBlocked && StoreHouse.getItemLevel(39) == -1)
            {
                if (buyFullGameButton != null) buyFullGameButton.draw(g);
            }
            else if (Game.isUsRegion && !Game.adsBlocked && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE") &&
                    StoreHouse.getItemLevel(300) == -1)
            {
                if (buyFullGameButton != null) buyFullGameButton.draw(g);
            }

            if (!bossRushUnlocked)
            {
                Bitmap.drawBitmapRotated(g, lockBitmap, (int) (bossRushButton.getCenterX() + (0.27f * bossRushButton.width)), (int) (bossRushButton.getCenterY()), 0, .0f, 0, 0.4f, 0.4f);
            }

            if (amazonButton != null)
            {
                amazonButton.draw(g);
            }

            if (Game.menuAdFree) soundToggle.draw(g);

            PlayerProfile.drawRefillButton(g, 1.0f, headingFont, 16.0f, 465.6f, bananaBitmap);

            if (ExtensionManager.isGameServicesAvailable() && !Game.fullGameUnlocked)
            {
                if (Game.gpgsSignedIn)
                    signOutButton.draw(g);
                else
                    signInButton.draw(g);

                achievementButton.draw(g);
                leaderboardButton.draw(g);
            }

            if (!Game.adsBlocked && !Game.adFreeBuild && tvAnimationVisible)
            {
                SpineSkeleton.render(g, watchAdSkeleton.skeleton);
            }

            if (offerWallButton != null)
            {
                offerWallButton.draw(g);
            }

            drawClaimOverlay(g);
            subscriptionButton.draw(g);
        }

        if (starterPack != null && isMenuInteractive())
            starterPack.render(g);
        for (int j = 0; j < fruits.size(); j++)
        {
            Fruit fruit = (Fruit) fruits.get(j);
            fruit.paint(g, fruitTarget);
        }

        if (fruitRainActive)
            messageQueue.render(g);

        if (snowGenerator != null) snowGenerator.draw(g);

        // Each frame the first active dynamic IAP client's button is added to the button selector
        // when it has both a button and a product.
        if (DynamicConfigClient.activeClients.size() == 0) return;
        DynamicIAPClient client = DynamicConfigClient.activeClients.get(0);
        if (client.button != null && client.getProduct() != null) ButtonSelector.addObject(client.button);
    }

    /**
     * Same layering as drawClassicMenu, but players with experience of 1 or less see no chest,
     * boss rush, refill, TV or more menu, and their play request starts the last unlocked level
     * directly instead of character select.
     */
    public final void drawSimplifiedMenu(PolygonSpriteBatch g)
    {
        Bitmap.drawBitmap(g, backgroundBitmap, 0, 0);

        if (menuReady && PlayerExpAndLastPlayedInfo.getExperience() > 1)
        {
            drawTreasureChest(g);
            showClaimHint = false;
        }
        else if (showClaimHint)
        {
            Bitmap.drawBitmapCentered(g, decorBone.getX(), decorBone.getY() + 240, decorBone.getScaleX(), decorBone.getScaleY(), touchToContinueBitmap);
        }

        if (characterSelectRequested)
        {
            if (PlayerExpAndLastPlayedInfo.getExperience() <= 1)
            {
                // The play path for new players sets the last unlocked world and level and goes
                // straight to view 506.
                LevelInfo.setLevel(PlayerExpAndLastPlayedInfo.lastUnlockedWorld, PlayerExpAndLastPlayedInfo.lastUnlockedLevel, 1);
                ViewGameplay.applyLivesAndReset();
                Game.changeViewWithAds(506);
            }
            else
            {
                drawCenteredText(g, "PLEASE WAIT");
                Debug.log("change to characterSelect");
                requestScreen(511);
                // On the character select path any running level sequence is dropped.
                if (LevelInfo.sequenceActive)
                {
                    LevelInfo.sequenceActive = false;
                    LevelInfo.sequence = null;
                }
            }
            return;
        }
        if (shopRequested)
        {
            drawCenteredText(g, "OPENING SHOP");
            requestScreen(508);
            return;
        }

        SpineSkeleton.render(g, mainMenuSkeleton.skeleton);
        if (Debug.collisionsAndPaths)
        {
            mainMenuCollision.draw(g, Point.ZERO);
        }

        if (!(mainMenuSkeleton.animationIndex == Constants.MENU_ON_LOAD_0) && !(mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION))
        {
            if (!Game.menuAdFree && PlayerExpAndLastPlayedInfo.getExperience() > 1)
                SpineSkeleton.render(g, moreMenuSkeleton.skeleton);
            if (Debug.collisionsAndPaths)
            {
                moreMenuCollision.draw(g, Point.ZERO);
            }
        }

        // store and share GUI rendering
        if (menuReady)
        {
            creditsButton.draw(g);
            if (PlayerExpAndLastPlayedInfo.getExperience() > 1)
                bossRushButton.draw(g);
            if (Game.adFreeBuild && !Game.adsBlocked && StoreHouse.getItemLevel(39) == -1)
            {
                if (buyFullGameButton != null) buyFullGameButton.draw(g);
            }
            else if (Game.isUsRegion && !Game.adsBlocked && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE") &&
                    StoreHouse.getItemLevel(300) == -1)
            {
                if (buyFullGameButton != null) buyFullGameButton.draw(g);
            }

            if (PlayerExpAndLastPlayedInfo.getExperience() > 1)
            {
                if (!bossRushUnlocked)
                    Bitmap.drawBitmapRotated(g, lockBitmap, (int) (bossRushButton.getCenterX() + (0.27f * bossRushButton.width)), (int) (bossRushButton.getCenterY()), 0, .0f, 0, 0.4f, 0.4f);
            }
            if (amazonButton != null)
                amazonButton.draw(g);

            if (Game.menuAdFree)
                soundToggle.draw(g);
            if (PlayerExpAndLastPlayedInfo.getExperience() > 1)
                PlayerProfile.drawRefillButton(g, 1.0f, headingFont, 16.0f, 465.6f, bananaBitmap);

            if (ExtensionManager.isGameServicesAvailable() && !Game.fullGameUnlocked)
            {
                if (Game.gpgsSignedIn)
                    signOutButton.draw(g);
                else
                    signInButton.draw(g);

                achievementButton.draw(g);
                leaderboardButton.draw(g);
            }

            if (PlayerExpAndLastPlayedInfo.getExperience() > 1 && !Game.adsBlocked && !Game.adFreeBuild && tvAnimationVisible)
                SpineSkeleton.render(g, watchAdSkeleton.skeleton);

            if (PlayerExpAndLastPlayedInfo.getExperience() > 1)
                drawClaimOverlay(g);
            if (offerWallButton != null)
            {
                offerWallButton.draw(g);
            }

            subscriptionButton.draw(g);
        }

        if (starterPack != null)
            starterPack.render(g);
        for (int j = 0; j < fruits.size(); j++)
        {
            Fruit fruit = (Fruit) fruits.get(j);
            fruit.paint(g, fruitTarget);
        }

        if (fruitRainActive)
            messageQueue.render(g);
        if (snowGenerator != null) snowGenerator.draw(g);

        if (DynamicConfigClient.activeClients.size() == 0) return;
        DynamicIAPClient client = DynamicConfigClient.activeClients.get(0);
        if (client.button != null && client.getProduct() != null) ButtonSelector.addObject(client.button);
    }

    @Override
    public void onEnter()
    {
    }

    /**
     * The list is cleared first so showing the view again does not repeat paths.
     */
    @Override
    public void onShow()
    {
        pendingViews.clear();
        pendingViews.add("Images/GUI/pause/banana.png");
        pendingViews.add("Images/GUI/levelSelect/lock.png");
        pendingViews.add("Images/GUI/Menu/open_now.png");
        pendingViews.add("Images/GUI/Menu/revivePanel");
        pendingViews.add("Images/GUI/Menu/freeFruits.png");
        pendingViews.add("xtv_continue.png");
        pendingViews.add("Images/GameObjects/snowflakes/snowflakes.png");
    }

    /**
     * Only one branch runs: an open dynamic product is dismissed; else an open chest overlay
     * points the selector at the fruit skeleton's "boundingbox"; else non-ad-free builds register
     * the watch-ad region.
     */
    @Override
    public void onHide()
    {
        if (DynamicConfigClient.isAnyProductShowing())
        {
            DynamicIAPClient.current.dismiss(true);
        }
        else if (chestScreenOpen)
        {
            ButtonExtractor.active = false;
            ButtonSelector.registerSkeleton(fruitSkeleton.skeleton, false);
            ButtonExtractor.firstPass = true;
            ButtonSelector.setTargetName("boundingbox");
        }
        else if (!Game.adFreeBuild)
        {
            ButtonSelector.addSelectable(watchAdButton, false);
        }
    }

    @Override
    public void onResume()
    {
    }

    /**
     * Pending actions run in a fixed order and most end the update: credits, quit, game start,
     * then the buy dialog. After them come the skeleton updates with collider bounds, menuReady,
     * the chest overlay, messages, screen change, snow, fruit rain, the countdown and the ad
     * timer.
     */
    @Override
    public void updateView()
    {
        if (creditsPending)
        {
            Game.changeViewWithAds(517);
            creditsPending = false;
            return;
        }
        if (exitRequested)
        {
            exitRequested = false;
            try
            {
                MusicManager.releaseMusic();
                Bitmap.unloadAllPackages();
                GuiViewAssetCacher.dispose();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            PlatformService.quitApp();
            return;
        }
        if (startGameRequested)
        {
            startGameRequested = false;
            Game.changeViewWithAds(506);
            return;
        }
        if ((Game.adFreeBuild || Game.isUsRegion) && buyFullGamePending)
        {
            buyFullGamePending = false;
            PlatformService.showDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
        }

        frameCounter++;
        updateSoundToggle();
        mainMenuSkeleton.update();
        mainMenuCollision.updateBounds();
        moreMenuSkeleton.update();
        moreMenuCollision.updateBounds();
        // With ads blocked, the more-games entries are removed from the more menu on every update.
        if (Game.adsBlocked)
        {
            moreMenuSkeleton.skeleton.setAttachment("moreGames", null);
            moreMenuSkeleton.skeleton.setAttachment("game", null);
        }
        menuReady = mainMenuSkeleton.animationIndex == Constants.PLAY_ANIMATION || mainMenuSkeleton.animationIndex == Constants.RECHARGE_ANIMATION;

        clockSkeleton.update();
        chestCollision.updateBounds();
        if (chestScreenOpen)
        {
            chestRevealSkeleton.update();
            rewardSkeleton.update();
            chestRevealSkeleton.skeleton.getRootBone().setScale(2.0f, 2.0f);
            fruitSkeleton.update();
            fruitCollision.updateBounds();
        }
        messageQueue.update();
        if (pendingScreenChange)
        {
            Game.changeViewWithAds(nextScreenId);
        }
        if (snowGenerator != null) snowGenerator.update();
        updateFruitRain();
        updateTreasureTimer();
        if (watchAdSkeleton != null)
            watchAdSkeleton.update();
        if (adTimer != null && adTimer.tick())
        {
            adTimer.stop();
            watchingAd = false;
        }
        // On non-ad-free builds the continue attachment is hidden and introAnimationDone is set on
        // every update.
        if (!Game.adFreeBuild)
        {
            continueSlot.setAttachment(null);
            introAnimationDone = true;
        }

        if (starterPack != null) starterPack.updateStatus();
    }

    @Override
    public void handleEvent(String s)
    {
    }

    /**
     * Handles the answer to the last platform dialog; keyCode 0 is treated as confirmation. The
     * checks run in priority order and each dialog flag is cleared when read, so one answer is
     * used once. Afterwards adShown is cleared so the exit ad can be offered again.
     */
    @Override
    public void handleKey(int keyCode)
    {
        touchDown = false;
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetName("play");

        if (watchingAd)
        {
            adTimer.start();
            return;
        }

        if (pendingDialogAction == 201)
        {
            pendingDialogAction = -999;
            if (keyCode == 0)
            {
                StoreHouse.purchaseRealMoneyItem(39, ConfirmationPopup.create(39, null), "viewMenu");
            }
            return;
        }
        if (pendingDialogAction == 202)
        {
            pendingDialogAction = -999;
            if (keyCode == 0)
            {
                StoreHouse.purchaseRealMoneyItem(300, ConfirmationPopup.create(300, null), "viewMenu");
            }
            return;
        }
        if (dialogPending)
        {
            dialogPending = false;
            return;
        }
        // Paying early marks the chest ready, spends the fruits, opens the overlay and sets
        // rewardClaimed so collectTreasure leaves the countdown running.
        if (treasureUnlockRequested)
        {
            treasureUnlockRequested = false;
            if (keyCode == 0)
            {
                chestReady = true;
                PlayerBackpack.spendFruits(Constants.TREASURE_OPEN_COST / Constants.FRUIT_COST_DIVISOR, true, "menuTreasurePurchase", "NA");
                chestScreenOpen = true;
                resetRewardAnimations();
                rewardClaimed = true;
            }
        }
        else if (bossRushConfirmPending)
        {
            bossRushConfirmPending = false;
            if (keyCode == 0)
            {
                startNewGame();
            }
        }
        else if (bossRushPurchasePending)
        {
            bossRushPurchasePending = false;
            // Confirming plays the purchase sound, starts the store purchase of item 24 and
            // unlocks boss rush at once.
            if (keyCode == 0)
            {
                purchaseSound.play();
                StoreHouse.startPurchase(24, null, "viewMenu");
                unlockBossRush();
                bossRushPurchasePending = false;
            }
        }
        else if ((keyCode == 0 && exitConfirmPending) || (keyCode == 0 && pendingDialogAction == 203))
        {
            exitRequested = true;
        }
        else
        {
            // Any other answer returns the menu to its main loop unless dismissPending asks for
            // only that flag to be cleared.
            if (dismissPending)
            {
                dismissPending = false;
            }
            else
            {
                playMainAnimation();
                menuReady = true;
                dialogPending = false;
            }
        }
        if (keyCode == 1 && exitConfirmPending)
            exitConfirmPending = false;
        adShown = false;
    }

    /**
     * Sets up the game start with these fixed values: level 0, 0, character 1, no spares and no
     * combo. updateView then opens the game view on its next call.
     */
    public static void startNewGame()
    {
        LevelInfo.initSequence();
        LevelInfo.setLevel(0, 0, 0);
        ViewGameplay.applyLivesAndReset();
        Player.selectedCharacter = 1;
        PlayerProfile.spareCount = 0;
        TreasurePickUps.collectedTotal = 0;
        startGameRequested = true;
    }

    /**
     * Returns -1 until the menu is ready and the chest is closed. After that, while a screen
     * change is pending, it returns 0 only when the current view exists with an empty sub view
     * list and -1 otherwise; with nothing pending it returns 0.
     */
    @Override
    public int getDefaultId()
    {
        if (!menuReady) return -1;
        if (chestScreenOpen) return -1;
        if (!menuReady || pendingScreenChange || chestScreenOpen)
        {
            GameView current = GameManager.currentView;
            if (current != null)
            {
                ArrayList views = current.subViews;
                if (views != null && views.size() <= 0) return 0;
            }
            return -1;
        }
        return 0;
    }

    /**
     * Acts on release only after a press seen by onTouchDragged. The starter pack and new
     * simplified-menu players are handled first; then, when ready, the social, chest and service
     * buttons, the fruit claim, the claim loop, the main menu attachments and the more menu.
     */
    @Override
    public void onTouchUp(int id, int tx, int ty)
    {
        if (!touchDown)
        {
            return;
        }
        touchDown = false;

        if (menuReady && Game.simplifiedMenu)
        {
            creditsButton.frameIndex = 0;

            if (creditsButton.contains(tx, ty))
            {
                Game.changeViewWithAds(502);
                return;
            }
        }

        // A tap while the starter pack's intro plays closes it and, if inside, registers the pack
        // with the store; a tap on the idle pack starts its intro and falls through.
        if (starterPack != null && starterPack.isActive() && isMenuInteractive())
        {
            if (starterPack.isIntroPlaying())
            {
                if (starterPack.containsPoint(tx, ty))
                {
                    starterPack.registerWithStore();
                }

                starterPack.playOut();
                return;
            }
            else if (starterPack.containsPoint(tx, ty))
            {
                starterPack.playIntro();
            }
        }

        // Players with experience of 1 or less in the simplified menu only have play and shop.
        if (Game.simplifiedMenu && PlayerExpAndLastPlayedInfo.getExperience() <= 1)
        {
            String name = mainMenuCollision.getAttachmentAt(tx, ty);
            if (name.equals("play"))
            {
                Game.playClickSound();
                mainMenuSkeleton.setAnimationLooped(Constants.PLAY_INTRO, false);
            }
            else if (name.equals("shopBox"))
            {
                Game.playClickSound();
                shopRequested = true;
            }
            return;
        }

        if (facebookAnimation != null)
        {
            return;
        }
        /** Touch Input is bypassed when fruit rain is active */
        if (fruitRainActive) return;

        if (menuReady && !chestScreenOpen)
        {
            for (GUIObject button : socialButtons)
            {
                if (button.contains(tx, ty) && !Game.menuAdFree)
                {
                    switch (button.getId())
                    {
                        case 0:
                            if (!Game.simplifiedMenu)
                            {
                                Game.playClickSound();
                                if (Game.fullGameUnlocked)
                                {
                                    PlatformService.openUrl("https://facebook.com/ExampleStudio");
                                }
                                else
                                    Share.shareOnFacebook();
                            }
                            break;

                        case 2:
                            if (!Game.simplifiedMenu)
                            {
                                Game.playClickSound();
                                if (Game.fullGameUnlocked)
                                {
                                    PlatformService.openUrl("https://twitter.com/ExampleStudio");
                                }
                                else
                                    Share.shareOnTwitter();
                            }
                            break;

                        case 4:
                            if (!Game.fullGameUnlocked)
                            {
                                Game.playClickSound();
                            }
                            break;
                    }
                    return;
                }
            }

            if (!chestLocked && treasureChestButton.contains(tx, ty))
                requestUnfreeze();
            // The chest is hit-tested through the clock skeleton's "boundingbox" attachment rather
            // than the chest button's rectangle.
            if (chestCollision.getAttachmentAt(tx, ty).equals("boundingbox") && !chestScreenOpen)
            {
                Game.playClickSound();
                onChestClicked();
            }

            if (ExtensionManager.isGameServicesAvailable())
            {
                if (!Game.fullGameUnlocked && signInButton.contains(tx, ty))
                {
                    Game.playClickSound();
                    onSignIn();
                }
                if (!Game.fullGameUnlocked && achievementButton.contains(tx, ty))
                {
                    Game.playClickSound();
                }
            }
            if (!Game.fullGameUnlocked && leaderboardButton.contains(tx, ty))
            {
                Game.playClickSound();
            }
        }
        // Tapping the rolled fruit starts the fruit rain; earnedFruits from event 22 sets how many
        // fruits fly.
        if (fruitCollision.getAttachmentAt(tx, ty).equals("boundingbox") && chestScreenOpen)
        {
            Game.playClickSound();
            fruitRainActive = true;
            chestReady = false;
            treasureOpening = false;
            fruitSpawnTimer.start();
            return;
        }
        if (mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION && !chestScreenOpen)
        {
            Game.playClickSound();
            mainMenuSkeleton.setAnimationLooped(Constants.MENU_OUTRO, false);
            showClaimHint = false;
        }
        else if ((mainMenuSkeleton.animationIndex == Constants.PLAY_ANIMATION || mainMenuSkeleton.animationIndex == Constants.RECHARGE_ANIMATION || mainMenuSkeleton.animationIndex == Constants.MENU_OUTRO) && !chestScreenOpen)
        {
            String name = mainMenuCollision.getAttachmentAt(tx, ty);
            if (name.equals("play"))
            {
                Game.playClickSound();
                // Play leads to character select through the intro animation's completion; an
                // unlocked chestLocked setting shows the frozen dialog instead.
                if (chestLocked)
                {
                    if (Game.simplifiedMenu && PlayerExpAndLastPlayedInfo.getExperience() > 1)
                        mainMenuSkeleton.setAnimationLooped(Constants.PLAY_TEXT_INTRO, false);
                    else
                        mainMenuSkeleton.setAnimationLooped(Constants.PLAY_INTRO, false);
                }
                else
                {
                    unfreezePending = true;
                    PlatformService.showDialog("Game Frozen", "Wait for " + hoursLeft + "H : " + (int) minutesLeft + "M or Unlock now for" + unfreezeCost + " fruits.", new String[]{"Unlock", "Wait"});
                    freezeTimer.start();
                }
            }
            else if (name.equals("help"))
            {
                Game.playClickSound();
                mainMenuSkeleton.setAnimationLooped(Constants.TUTORIAL_BUTTON_PRESS, false);
            }
            else if (name.equals("credits"))
            {
                Game.playClickSound();
                mainMenuSkeleton.setAnimationLooped(Constants.CREDIT_BUTTON_PRESS, false);
            }
            else if (name.equals("exit"))
            {
                requestExit();
            }
            else if (name.equals("shopBox"))
            {
                Game.playClickSound();
                shopRequested = true;
                return;
            }

            // The more menu's own hit test; its entries respond only while the menu sits in
            // MORE_OPENED, and the "more" tab toggles between open and closed.
            String moreName = moreMenuCollision.getAttachmentAt(tx, ty);
            if (!Game.menuAdFree)
            {
                if (moreName.equals("more"))
                {
                    Game.playClickSound();
                    if (moreMenuSkeleton.animationIndex == Constants.MORE_CLOSED)
                    {
                        if (!Game.isSoundOn())
                            moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPEN_SOUND_OFF, false);
                        else moreMenuSkeleton.setAnimationLooped(Constants.MORE_OPEN_SOUND_ON, false);
                    }
                    else if (moreMenuSkeleton.animationIndex == Constants.MORE_OPENED) closeMoreMenu();
                }
                else if (moreMenuSkeleton.animationIndex == Constants.MORE_OPENED)
                {
                    if (moreName.equals("moreGames"))
                    {
                        Game.playClickSound();
                        moreMenuSkeleton.setAnimationLooped(Constants.OTHER_BTN_PRESSED, false);
                    }
                    else if (moreName.equals("messegeBox"))
                    {
                        Game.playClickSound();
                        moreMenuSkeleton.setAnimationLooped(Constants.MESSAGE_BUTTON_PRESS, false);
                    }
                    else if (moreName.equals("helpBox"))
                    {
                        Game.playClickSound();
                        moreMenuSkeleton.setAnimationLooped(Constants.HELP_BOX_BUTTON_PRESS, false);
                    }
                    else if (moreName.equals("fbBox"))
                    {
                        Game.playClickSound();
                        moreMenuSkeleton.setAnimationLooped(Constants.POWER_BUTTON_PRESS, false);
                    }
                    else if (moreName.equals("twitter"))
                    {
                        Game.playClickSound();
                        moreMenuSkeleton.setAnimationLooped(Constants.SHARE_BOX_BUTTON_PRESS, false);
                    }
                    else if (moreName.equals("sound"))
                    {
                        Game.updateAudioMenu();
                        updateSoundToggle();
                        Game.playClickSound();
                        if (PlayerProfile.isMusicOn()) MusicManager.resumeMusic();
                    }
                }
            }
        }
        // The subscription tap is recorded as a pending action that updateView carries out on
        // its next call.
        if (subscriptionButton.contains(tx, ty))
        {
            creditsPending = true;
        }
    }

    @Override
    public void onTouchStart(int id, int tx, int ty)
    {
    }

    /**
     * Works as the press handler: it drives the refill button and credits press frame, arms
     * touchDown for onTouchUp, and runs the sound, purchase, boss rush and watch-ad buttons at
     * once instead of on release.
     */
    @Override
    public void onTouchDragged(int id, int tx, int ty)
    {
        PlayerProfile.handleRefillClick(tx, ty);

        if (menuReady && Game.simplifiedMenu)
        {
            if (creditsButton.contains(tx, ty))
            {
                Game.playClickSound();
                creditsButton.frameIndex = 1;
            }
        }

        if (subViews == null || subViews.size() == 0)
        {
            touchDown = true;
        }
        if (Game.simplifiedMenu && PlayerExpAndLastPlayedInfo.getExperience() <= 1)
            return;
        if (facebookAnimation != null)
        {
            facebookAnimation.onClaimed(tx, ty);
            return;
        }
        else if (menuReady)
        {
            if (Game.menuAdFree)
            {
                if (soundToggle.contains(tx, ty))
                {
                    Game.updateAudioMenu();
                    updateSoundToggle();
                    Game.playClickSound();
                    if (PlayerProfile.isMusicOn()) MusicManager.resumeMusic();
                }
            }

            if (amazonButton != null && amazonButton.contains(tx, ty))
            {
                PlatformService.openUrl("amzn://apps/android?p=com.example.game&showAll=1");
            }

            // Only records the purchase request; updateView shows the dialog and handleKey buys
            // item 39 or 300.
            if (buyFullGameButton != null)
            {
                if (Game.adFreeBuild && buyFullGameButton.contains(tx, ty))
                {
                    if (StoreHouse.getItemLevel(39) == -1)
                    {
                        buyFullGamePending = true;
                        pendingDialogAction = 201;
                    }
                }
                else if (Game.isUsRegion && buyFullGameButton.contains(tx, ty) &&
                        !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE") &&
                        StoreHouse.getItemLevel(300) == -1)
                {
                    buyFullGamePending = true;
                    pendingDialogAction = 202;
                }
            }

            // Boss rush asks to start when unlocked, asks to buy item 24 when affordable, and
            // otherwise shows a shortfall dialog unless notifyIfCannotAfford returned true; the
            // tap ends here so the watch-ad check is skipped.
            if (bossRushButton.contains(tx, ty))
            {
                Game.playClickSound();
                if (bossRushUnlocked)
                {
                    bossRushConfirmPending = true;
                    PlatformService.showDialog("Boss Rush", "Start Boss Rush?", new String[]{"Yes", "No"});
                }
                else
                {
                    if (PlayerBackpack.canAfford(StoreHouse.getItem(24).getNextPrice()))
                    {
                        bossRushPurchasePending = true;
                        PlatformService.showDialog("Buy Boss Rush", "Buy BossRush for " + StoreHouse.getItem(24).getNextPrice() + " Fruits?", new String[]{"Yes", "No"});
                    }
                    else if (!PlayerBackpack.notifyIfCannotAfford(StoreHouse.getItem(24).getNextPrice(), "bossRush"))
                    {
                        dialogPending = true;
                        Game.playInsufficientSound();
                        if (!Game.fullGameUnlocked)
                            PlatformService.showDialogWithCallbacks("Not enough fruits!", "Need " + StoreHouse.getItem(24).getNextPrice() + " fruits to unlock boss rush mode. Would you like to buy more fruits?", new String[]{"Yes", "No"}, buyFruitsCallbacks);
                        else
                            PlatformService.showMessage("Not enough fruits!", "Need " + StoreHouse.getItem(24).getNextPrice() + " fruits to unlock boss rush mode.");
                    }
                }
                return;
            }
            else if (!Game.adsBlocked && !Game.adFreeBuild && menuReady)
            {
                // A watch-ad tap requests "video1" under the shown conditions, shows a rewarded
                // ad, marks watchingAd so dialog answers are ignored, and sets the TV to
                // unavailable.
                if (!chestScreenOpen && !watchingAd && watchAdButton.contains(tx, ty))
                {
                    if (Game.adsBlocked) return;
                    if (watchAdSkeleton.animationIndex != WatchAd.AD_UNAVAILABLE_ANIMATION && (!AdManagerStub.isLoading("video1") || !AdManagerStub.isLoading("video2")))
                    {
                        AdManagerStub.loadAd("video1");
                    }
                    Game.playClickSound();
                    watchingAd = true;
                    Game.showRewardedAdWithAnalytics(null, "watchAd_menu", null);
                    watchAdSkeleton.setAnimationLooped(WatchAd.AD_UNAVAILABLE_ANIMATION, true);
                }
            }
        }
    }

    @Override
    public void onResize(int x, int y)
    {
    }

    /**
     * Same rules as getDefaultId, with -1 also returned while any dynamic product is showing.
     */
    @Override
    public int getLayer()
    {
        if (DynamicConfigClient.isAnyProductShowing()) return -1;
        if (!menuReady) return -1;
        if (chestScreenOpen) return -1;
        if (!menuReady || pendingScreenChange || chestScreenOpen)
        {
            GameView current = GameManager.currentView;
            if (current != null)
            {
                ArrayList views = current.subViews;
                if (views != null && views.size() <= 0) return 0;
            }
            return -1;
        }
        return 0;
    }

    public void playRewardSound()
    {
        if (PlayerProfile.isSfxOn())
        {
            attackSound.play();
        }
    }

    /**
     * The flag is stored as the string "true" or "false" under a fixed key.
     */
    public static void lockBossRush()
    {
        bossRushUnlocked = false;
        Storage.putString("UNlOCK_BOSS_RUSH", "" + bossRushUnlocked);
    }

    public static void unlockBossRush()
    {
        bossRushUnlocked = true;
        Storage.putString("UNlOCK_BOSS_RUSH", "" + bossRushUnlocked);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so a missing key,
     * through its "false" default, or any other text leaves boss rush locked.
     */
    public static void loadBossRushUnlock()
    {
        bossRushUnlocked = Boolean.parseBoolean(Storage.getString("UNlOCK_BOSS_RUSH", "false"));
    }

    /**
     * Loads the pick-up atlas at scale 0.15 once; the clock loops the chest animation and the
     * reward skeleton shares the data, placed at (400, 384) with a non-looping wood break.
     */
    public final void loadClockSkeletons()
    {
        if (effectsAtlas == null)
        {
            effectsAtlas = BitmapCacher.loadAtlas("Images/GameObjects/PickUps/skeleton" + ".atlas");
            SkeletonBinary skeletonJsonReader = new SkeletonBinary(effectsAtlas);
            skeletonJsonReader.setScale(0.15f);
            pickUpSkeletonData = skeletonJsonReader.readSkeletonData(Gdx.files.internal("Images/GameObjects/PickUps/skeleton" + ".skel"));
        }

        clockSkeleton = new SpineSkeleton(this, effectsAtlas, pickUpSkeletonData);
        clockSkeleton.setAnimationLooped(Constants.ANIMATION_CHEST, true);

        rewardSkeleton = new SpineSkeleton(this, effectsAtlas, pickUpSkeletonData);
        rewardSkeleton.skeleton.setPosition(400f, 384f);
        rewardSkeleton.setAnimationLooped(Constants.TREASURE_WOOD_BREAK, false);
    }
}
