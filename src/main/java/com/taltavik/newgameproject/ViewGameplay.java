/*
 * Runs the in-level gameplay view. It keeps the level map, the current player form and the set of
 * overlay screens as static state that other game objects read directly. Each frame updateView
 * either ticks the open Screen or runs updateGameplay, which updates the camera, map, collisions
 * and HUD, and then handles the quick-buy cooldowns and the offline-level check. Input and
 * rendering follow the same split: with currentScreen set, touches, keys and drawing go to the
 * screen, and with it null they go to PlayerInput, the quick-buy buttons and the map. Player form
 * changes are queued with requestForm and applied by processPendingTransition at fixed points of
 * the frame. Level end and death pass through optional interstitial ads before the level-clear or
 * game-over screens, and resetBusy, prepare and resetStatics release and clear the shared state.
 */
package com.taltavik.newgameproject;

import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.camera.CameraController;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.CollisionManager;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.RenderContext;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.enemies.BossWizardManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.BullianPlayer;
import com.taltavik.newgameproject.player.PetSeahorse;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerNormal;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.screens.Screen;
import com.taltavik.newgameproject.screens.ScreenBoosterV2;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPlayerDie;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.CamShakeSpine;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.stub.AdManagerStub;

/**
 * Also acts as the animation listener of the quick-buy character skeleton, so
 * animationStateComplete drives that prompt's in, idle and out sequence.
 */
public class ViewGameplay extends GameView implements AnimationEventListener {
    /**
     * One level map, read under several names by the objects of the level. createMap sets them
     * all together and the resets clear them together.
     */
    public static LevelMap map, gameMap, polygonMap, currentMap;
    /**
     * The controlled form. The switch methods replace it with another object but keep its slot in
     * gameMap's entity and object lists.
     */
    public static Player player;
    public static boolean levelActive;
    public static boolean musicPending = false;
    /**
     * When set, its skeleton is stepped each gameplay frame by updateParticles, and prepare
     * deallocates it.
     */
    public static SkeletonAnimation skeletonAnimator;
    public static SkeletonAnimation fishAnimator;
    public static ScreenLevelClear levelClearScreen;
    /**
     * null means plain gameplay. Set it through setScreen so the previous screen gets onExit and
     * analytics are sent. Nearly every input and render path branches on it.
     */
    public static Screen currentScreen;
    public static Screen pauseScreen;
    public static Screen overlayScreen;
    public static Screen menuScreen;
    public static Screen gameOverScreen;
    public static ScreenPlayerDie restartScreen;
    public static Screen retryScreen;
    public static Screen storeScreen;
    public static Screen levelStartScreen;
    public static Screen extraScreen;
    public static ScreenBoosterV2 boosterScreen;
    public static Screen noInternetScreen;
    public static Screen continueScreen;
    public static Screen unusedScreen;
    /**
     * Bonus lives added on top of the profile lives at the next applyLivesAndReset. addLives
     * mirrors it in storage under NO_OF_LIVES_TO_ADD, and loadLivesToAdd reads it back.
     */
    public static int extraLives;
    /**
     * Static, so resetGameplay keeps an icon chosen earlier instead of the stone image.
     */
    public static GUIObject secondButton;
    public static Bitmap secondIcon;
    /**
     * Counts attempts in this run. restartLevel and onGameOver each add one and persist the
     * per-level map as attemptDict.
     */
    public static int attemptCount;
    /**
     * When set, the next handleKey is taken as the answer to the buy-fruits dialog and does not
     * reach the screen.
     */
    public static boolean awaitingAnalyticsChoice;
    public static int inEventId;
    public static boolean storeOpenedFromBooster;
    public static boolean snowEnabled;
    public static boolean pausedFlag;
    public static float speedFactor = 1;
    public static int lastSelection = -1;
    /**
     * Hashed animation names. They are compared with the state ids passed to
     * animationStateComplete and are used to start the quick-buy character's animations.
     */
    public static final int animIn = PlatformService.hashString("in");
    public static final int animOut = PlatformService.hashString("out");
    public static final int animIdle = PlatformService.hashString("idle");
    public static final int animIdle1 = PlatformService.hashString("idle1");

    /**
     * Delay before the offline-level screen may open. It is ticked only in frames where no screen
     * is open.
     */
    public final FrameTimer screenTimer = new FrameTimer(2.0f);
    /**
     * Set while an interstitial shown on game over is pending, so a second game-over call does
     * nothing.
     */
    public boolean deathHandled = false;
    public boolean disposing = false;

    /**
     * Created only when isNewSession is set, and touched only while overlayActive is set. The
     * constructor sets both together.
     */
    public ParticleRain debugPanel;
    public MapScroller mapScroller;
    public Rect boundsRect;
    public static String debugText;
    public static float debugValue;

    /**
     * The quick-buy prompt character. anchorBone and skeletonHelper are taken from its skeleton in
     * createSkeletons.
     */
    public SpineSkeleton characterAnim;
    public Bone anchorBone;
    public SpineCollider skeletonHelper;
    /**
     * Static, although it is read through this. While it is set, updateView only animates the
     * prompt character and the rest of gameplay is held.
     */
    public static boolean purchasePending;
    public String purchaseText;
    public GUIObject menuButton;
    public GUIObject clearLevelButton;
    public GUIObject debugButton;
    /**
     * Cooldowns of 1.0 for the three quick-buy buttons. Each one sets its pending flag on expiry
     * and is restarted when its button is used.
     */
    public FrameTimer leftCooldown, middleCooldown, rightCooldown;
    public GUIObject leftButton, rightButton;
    public boolean leftPending, middlePending, rightPending;
    public SpineSkeleton leftGlowAnim, middleGlowAnim, rightGlowAnim;
    /**
     * Pulse angle for the glow, advanced by 10 on each renderGlowButtons call.
     */
    public int glowAngle;
    /**
     * Lets the offline check consume an offline level only once per view instance.
     */
    public boolean firstUpdate;
    public static boolean isNewSession;
    public static boolean overlayActive;
    public int unlockState;
    /**
     * A queued player form change, applied by processPendingTransition. transitionType picks the
     * switch method.
     */
    public static boolean transitionPending;
    public static int transitionType;
    /**
     * Recreated in the constructor and in resetStatics, and set to null by prepare.
     */
    public static FrameTimer transitionTimer = null;
    /**
     * Counts only the updateView frames that reach the screen or gameplay branch, not frames spent
     * on termination or on the purchase prompt.
     */
    public static long frameCount = 0L;
    public static int startLevelIndex = 1;
    public static int lastlevelspawn = -1;
    /**
     * Ticked by updateGameplay. When it expires and ads are not blocked, it opens the booster
     * screen.
     */
    public static FrameTimer actionTimer = new FrameTimer(.5f);

    /**
     * Sets how long the debug label drawn by renderFloatingLabel stays up.
     */
    public static FrameTimer debugTimer = new FrameTimer(1.0f);
    public static String debugLabel;

    /**
     * When set, the next updateView releases music, texture packages and the renderer, clears the
     * flag and does nothing else that frame.
     */
    public boolean isTerminating;
    /**
     * The live view, set by the constructor and cleared by prepare. The static helpers call
     * through it, so they need a constructed view.
     */
    public static ViewGameplay instance = null;

    /**
     * Sets up a fresh view. It applies constants, decides ad eligibility, makes sure a level, skin
     * and parachute type are loaded, and opens the loading screen before the first frame.
     */
    public ViewGameplay() {
        this.viewName = "viewGameplay";
        Constants.load();
        this.index = 500;
        // adsEligible ends up as !adsBlocked, and is then forced false in the ad-free build. For
        // example, adsBlocked false with adFreeBuild true still gives false.
        if (!Game.adsBlocked) {
            Game.adsEligible = true;
        } else {
            Game.adsEligible = false;
        }
        if (Game.adFreeBuild) {
            Game.adsEligible = false;
        }
        instance = this;
        transitionTimer = new FrameTimer(0.5f);
        // Falls back to world 1, stage 1, point 1 when no level was chosen before the view was
        // built.
        if (!LevelInfo.levelLoaded) {
            LevelInfo.setLevel(1, 1, 1);
        }
        if (LevelInfo.getSkin() == null) {
            LevelInfo.loadSkin();
        }
        if (LevelInfo.getParachuteType() == null) {
            LevelInfo.loadParachuteType();
        }
        // currentScreen is set directly, not through setScreen, so the view starts on the loading
        // screen and updateView ticks that screen instead of gameplay.
        initLoadingScreen();

        // All three cooldowns start now, so the quick-buy buttons first become usable when their
        // first 1.0 period expires.
        initCooldownTimers();

        // The holiday build always takes the new-session path, which creates the overlay panel.
        if (Game.xmasEdition) isNewSession = true;
        if (isNewSession) {
            debugPanel = new ParticleRain();
            overlayActive = true;
        } else {
            overlayActive = false;
        }

        Player.isAutoMoving = false;
        // The width is measured on the label plus one extra character, then padded by 10.
        debugButton = GUIObject.createText(this.index, "Debug (9)", 400, 48,
                Bitmap.font.getStringWidth("Debug (9)0") + 10, Bitmap.font.getLineHeight() + 10);

        if (RenderContext.isReady) {
            RenderContext.isReady = false;

        }
        // Button targeting is rebuilt for the loading screen that initLoadingScreen has just
        // opened.
        ButtonSelector.clearButtons();
        updateCursor();
        ButtonExtractor.active = false;
        // Because the check in updateView needs no open screen, the offline-level check can only
        // fire after the loading screen has closed.
        screenTimer.start();
        firstUpdate = true;
        // Snapshot of the offline levels left; update opens the offline screen only when it is 0
        // or less.
        unlockState = OfflineLevelWallet.getOfflineLevelCount();
        if (Game.showClearLevelButton) {
            this.clearLevelButton = GUIObject.createText(44, "Clear Level", 720, 475, 100, 50);
        }

    }

    /**
     * -1 means no HP was requested with the form change. switchToPlayerA applies a set value once
     * and then resets it.
     */
    public static int pendingPlayerHP = -1;

    /**
     * missingItem is shown only while remote config is pending. The Yes/No dialog uses fixed text.
     */
    public static void showBuyFruitsPrompt(String missingItem) {
        if (Game.remoteConfigPending) {
            PlatformService.showMessage("Buy Fruits", missingItem);
        } else {
            PlatformService.showSimpleDialog("Buy Fruits", "Do you want to buy some Fruits", new String[]{"Yes", "No"});
        }
    }

    /**
     * Division binds tighter than string concatenation, so the message shows the quotient of
     * lifeCost and healthCostDivisor, not two joined numbers.
     */
    public static void showBuyHealthPrompt() {
        PlatformService.showSimpleDialog("Buy Fruits ", "Need " + Constants.lifeCost / Constants.healthCostDivisor + " fruits to buy health." + "Do you want to buy some fruits ", new String[]{"Yes", "No"});
    }

    public static void showBuyLifePrompt() {
        PlatformService.showSimpleDialog("Buy Fruits ", "Need " + Constants.lifeCost + " fruits to buy life ." + "Do you want to buy some fruits? ", new String[]{"Yes", "No"});
    }

    public static void showBuyStonesPrompt() {
        // Out-of-range weapon types are reset to 0 before stoneCosts is indexed, so only types 0
        // to 2 reach the array. A stored -1 or 3 shows the cost of type 0.
        if (PlayerBackpack.getWeaponType() == -1 || PlayerBackpack.getWeaponType() >= 3)
            PlayerBackpack.setWeaponType(0);

        PlatformService.showSimpleDialog("Buy Fruits ", "Need " + Constants.stoneCosts[PlayerBackpack.getWeaponType()] + " fruits to buy stones." + "Do you want to buy some fruits? ", new String[]{"Yes", "No"});
    }

    /**
     * Runs one gameplay step, called by updateView only when no screen is open. Camera, skeleton,
     * map, collisions, input, HUD and boss update in that order, and pending form changes are
     * applied between the steps.
     */
    public static void updateGameplay() {

        // The timer is ticked before adsBlocked is checked, so it keeps ticking while ads are
        // blocked, but the switch to boosterScreen only happens when they are not. The timer is
        // stopped on expiry, so the switch fires once.
        if (actionTimer.tickAndCheckExpired() && !Game.adsBlocked) {
            actionTimer.stop();
            setScreen(boosterScreen);
        }

        CameraController.update();
        instance.updateParticles();
        gameMap.update();
        // Applying a queued form change right after the map update means the collision checks
        // already see the new player object.
        processPendingTransition();
        gameMap.updateRemovables();
        CollisionManager.checkCollisions();
        // The second application catches form changes queued by collision handlers before input
        // and the HUD run.
        processPendingTransition();
        PlayerInput.stopController();

        HUDManager.update();
        BossWizardManager.update();

        // debugPanel exists only when the constructor set overlayActive together with it.
        if (overlayActive)
            instance.debugPanel.update();


        try {
            // Short-circuit: in the ad-free build the timer is not ticked at all.
            if (!Game.adFreeBuild && transitionTimer.tickAndCheckExpired()) {
                {

                    try {
                        transitionTimer.stop();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only drops references and releases nothing; prepare does the releasing.
     * levelStartScreen, extraScreen, boosterScreen, noInternetScreen and instance are left as
     * they are. transitionTimer is recreated, not nulled, so updateGameplay can still tick it.
     */
    public static void resetStatics() {
        map = gameMap = polygonMap = currentMap = null;
        player = null;
        levelActive = false;
        skeletonAnimator = null;
        currentScreen = null;
        pauseScreen = null;
        overlayScreen = null;
        menuScreen = null;
        gameOverScreen = null;
        levelClearScreen = null;
        restartScreen = null;
        retryScreen = null;
        storeScreen = null;
        isNewSession = false;
        overlayActive = false;
        transitionPending = false;
        transitionType = 0;
        extraLives = 0;
        secondButton = null;
        secondIcon = null;
        transitionTimer = new FrameTimer(0.5f);
        awaitingAnalyticsChoice = false;
    }

    /**
     * Only queues the change, which takes effect at the next processPendingTransition. It also
     * clears any HP left over from an earlier request.
     */
    public static void requestForm(int type) {
        pendingPlayerHP = -1;
        transitionPending = true;
        transitionType = type;
    }

    public static void requestFormWithHp(int type, int hp) {
        // This must come before the HP assignment, because requestForm resets
        // pendingPlayerHP to -1.
        requestForm(type);
        pendingPlayerHP = hp;
    }

    /**
     * Types 1 to 4 each select one switch method, and any other value is cleared without a switch.
     * The flag is cleared after the switch, so a request made from inside a switch is dropped.
     */
    public static void processPendingTransition() {
        if (transitionPending) {
            if (transitionType == 1) switchToPlayerA();
            else if (transitionType == 2) switchToPlayerC();
            else if (transitionType == 4) switchBackToPlayer();
            else if (transitionType == 3) switchToRunningBull();
            transitionPending = false;
        }
    }

    public static ViewGameplay getInstance() {
        return instance;
    }

    /**
     * All three start together, so they also unlock together on the first expiry.
     */
    private void initCooldownTimers() {
        leftCooldown = new FrameTimer(1.0f);
        rightCooldown = new FrameTimer(1.0f);
        middleCooldown = new FrameTimer(1.0f);
        leftCooldown.start();
        rightCooldown.start();
        middleCooldown.start();
    }

    /**
     * player must be non-null once the map is built, because the camera target and the checkpoint
     * read it. The W0L0P0 map loads with the mapData key and every other path loads with gameData.
     */
    public static void createMap() {
        PlayerInput.resetInputFlags();
        PlayerInput.updateLevelRestrictions();
        if (LevelInfo.getMapPath().contains("W0L0P0.map"))
            gameMap = new LevelMap(LevelInfo.getMapPath(), null, ".tex", "mapData", new LevelObjectLoader());
        else
            gameMap = new LevelMap(LevelInfo.getMapPath(), null, ".tex", "gameData", new LevelObjectLoader());
        map = polygonMap = currentMap = gameMap;
        CameraController.setTarget(player);
        // The starting position becomes the first checkpoint, and the facing direction is stored
        // in checkpointCount.
        Checkpoint.checkpointX = player.position.x;
        Checkpoint.checkpointY = player.position.y;
        Checkpoint.checkpointCount = Player.facingDirection;
    }

    /**
     * Does nothing before createMap or after prepare. In debug builds, colliders are drawn over
     * the map and the map path and camera centre are posted as stats.
     */
    public static void renderMap(PolygonSpriteBatch polygonSpriteBatch) {
        if (gameMap != null) {
            gameMap.paint(polygonSpriteBatch);
            if (Debug.topLevelEnabled)
                gameMap.paintColliders(polygonSpriteBatch);
            CameraController.draw(polygonSpriteBatch, gameMap.cameraOffset);
            DebugScreenDisplay.putStat("map: ", LevelInfo.getMapPath());

            // The camera centre is truncated to whole units for the stat, so 412.7 shows as 412.
            DebugScreenDisplay.putStat("camera pos: ", (int) CameraController.getViewCenterX() + "," + (int) CameraController.getViewCenterY());

        }
    }

    /**
     * Lowers the music to a tenth while the alert plays and restores full volume on a runnable
     * delayed by 2000.
     */
    public static void startMusicFade() {
        MusicManager.setVolume(0.1f);
        SoundManager.playSound(Constants.alertSound);
        PlatformService.runDelayed(new Runnable() {
            public void run() {
                MusicManager.setVolume(1.0f);
            }
        }, 2000);
    }

    public static void loadLivesToAdd() {
        // parseInt throws on a stored value that is not a whole number. A missing key reads as
        // "0", which gives 0.
        extraLives = Integer.parseInt(Storage.getString("NO_OF_LIVES_TO_ADD", "0"));
    }

    /**
     * Removes the entity from every grid cell listed in its cellID. An out-of-range cell is logged
     * and skipped so the remaining cells are still cleared. A null entity, or one with no cell
     * list, is ignored.
     */
    public static void removeFromCells(Entity entity) {
        if (entity == null || entity.cellID == null) return;

        for (int index = 0; index < entity.cellID.length; index++) {
            try {
                gameMap.cellGrid.getCell(entity.cellID[index]).getContents().remove(entity);
            } catch (IndexOutOfBoundsException e) {
                Debug.logLevel("IndexOutOfBoundsException Caught : Removing " + entity.name + " from " + entity.cellID[index], (short) 4);
                e.printStackTrace();
            }
        }
    }

    /**
     * Lives are set to the stored lives plus the bonus, or to exactly 1 during a sequence. For
     * example, 3 stored and 2 extra gives 5. The bonus is then zeroed, and addLives(0) writes
     * "0" to storage.
     */
    public static void applyLivesAndReset() {
        if (!LevelInfo.sequenceActive)
            Player.lives = PlayerProfile.getLives() + extraLives;
        else
            Player.lives = 1;

        extraLives = 0;
        addLives(0);
        HUDManager.resetState();
        Player.hasDiedInLevel = false;

        PlayerBackpack.restoreWeaponState();

        Magnet.resetMagnetActive();
    }

    /**
     * Swaps the player for the BullianPlayer form in the same list slots, carrying over tint,
     * entity index and any pending HP. Returns at once if a ride is already active.
     */
    public static void switchToPlayerA() {
        if (Player.isRideActive) return;
        // The slots are looked up before player is reassigned, because indexOf on the new object
        // would not find the old entry.
        int entityIndex = ViewGameplay.gameMap.entities.indexOf(ViewGameplay.player);
        int gameObjectIndex = ViewGameplay.gameMap.gameObjects.indexOf(ViewGameplay.player);
        Player.isRideActive = true;
        // The cached static instance is cleared before the getter is asked for one.
        BullianPlayer.bullianPlayerInstance = null;

        int entityId = ViewGameplay.player.index;
        Color color = ViewGameplay.player.tintColor;

        // The carried object is released and the old form is removed from the grid cells before
        // the swap, so no cell keeps pointing at it.
        PlayerState.releaseCarriedObject();
        removeFromCells(player);
        player = BullianPlayer.getBullianPlayerInstance();
        player.gameObject = player;
        MapScroller.setTarget(player);
        CameraController.setTarget(player);

        // A requested HP overrides the new form's own HP and is then consumed, so it applies to
        // one switch only.
        if (pendingPlayerHP != -1) {
            player.HP = pendingPlayerHP;
            pendingPlayerHP = -1;
        }

        player.tintColor = color;
        player.tintCostumeSlots();
        player.index = entityId;
        Player.isHitCooldown = false;
        Player.isHurtState = false;
        player.isHidden = false;
        // removeAt followed by addAt at the same index keeps the player's position in update and
        // draw order.
        ViewGameplay.gameMap.entities.removeAt(entityIndex);
        ViewGameplay.gameMap.entities.addAt(entityIndex, player);
        ViewGameplay.gameMap.gameObjects.removeAt(gameObjectIndex);
        ViewGameplay.gameMap.gameObjects.insert(gameObjectIndex, player);
    }

    /**
     * Tears down the level. It disposes the map, deallocates the player and skeleton, releases the
     * extra button and icon, disposes the transition timer, and runs resetBusy on the instance
     * before dropping it. After this, helpers that call through instance or tick transitionTimer
     * need a new view.
     */
    public static void prepare() {
        if (gameMap != null) {
            gameMap.dispose();
        }
        map = gameMap = polygonMap = currentMap = null;
        if (player != null) {
            player._deallocateClass();
        }
        player = null;
        if (skeletonAnimator != null) {
            skeletonAnimator.deallocate();
        }
        skeletonAnimator = null;
        if (secondButton != null) {
            secondButton.release();
        }
        secondButton = null;
        if (secondIcon != null) {
            secondIcon.dispose();
        }
        secondIcon = null;
        if (transitionTimer != null) {
            transitionTimer.dispose();
        }
        transitionTimer = null;
        if (instance != null) {
            instance.resetBusy();
        }
        instance = null;
    }

    /**
     * Opens the level-start screen only from plain play, with a click sound. Input flags are reset
     * unless input is locked.
     */
    public static void showBuyScreen() {
        if (currentScreen == null) {
            setScreen(levelStartScreen);
            Game.playClickSound();
            if (!PlayerInput.isLocked())
                PlayerInput.resetInputFlags();
        }
    }

    /**
     * Adds to extraLives and writes the new total. With 2 held, addLives(3) stores "5", and
     * addLives(0) just rewrites the current value.
     */
    public static void addLives(int count) {
        Storage.putString("NO_OF_LIVES_TO_ADD", "" + (extraLives += count));
    }

    /**
     * Restores the normal Player at the current form's position and list slot, ending a cutscene
     * or ride. Returns when neither is active.
     */
    public static void switchBackToPlayer() {
        if (!Player.isCutsceneActive && !Player.isRideActive) return;
        // The old form's Point is held before player is reassigned, so its coordinates can be
        // copied onto the normal form.
        Point position = player.position;
        Player.isCutsceneActive = false;
        Player.isRideActive = false;
        // The old form's skeleton is put back into its setup pose before the form leaves the map.
        player.animation.spineSkeleton.skeleton.setToSetupPose();
        int entityIndex = ViewGameplay.gameMap.entities.indexOf(ViewGameplay.player);
        int gameObjectIndex = ViewGameplay.gameMap.gameObjects.indexOf(ViewGameplay.player);
        removeFromCells(player);
        int entityId = ViewGameplay.player.index;
        player = Player.getInstance();
        player.gameObject = player;
        MapScroller.setTarget(player);
        CameraController.setTarget(player);
        player.tintCostumeSlots();
        player.position.x = position.x;
        player.position.y = position.y + 0;
        player.index = entityId;
        ViewGameplay.gameMap.entities.removeAt(entityIndex);
        ViewGameplay.gameMap.entities.addAt(entityIndex, player);
        ViewGameplay.gameMap.gameObjects.removeAt(gameObjectIndex);
        ViewGameplay.gameMap.gameObjects.insert(gameObjectIndex, player);
        // With gravity inverted, the cached state is pointed back at the normal player and its
        // mouth bone is refreshed.
        if (Player.isGravityInverted) {
            Player.cachedState.source = player;
            Player.cachedState.refreshMouthBone();
        }

        player.isOnGround = true;
        Player.isHitCooldown = false;
        Player.isHurtState = false;
        player.isHidden = false;
        // A facingDirection above 0 means facing right; 0 or less means facing left.
        if (Player.facingDirection > 0) {
            Player.facingRight = true;
        } else
            Player.facingRight = false;
        player.setupState();
        // If the swap happened on a damage zone, combo and state are reset and the flag is
        // cleared.
        if (Player.isOnDamageZone) {
            player.resetComboAndState();
            Player.isOnDamageZone = false;
        }

    }

    /**
     * Switches to the PlayerNormal form and retargets the scroller and camera. gameMap's entity
     * and object lists, and the tint and index, are left as they are. Does nothing while a ride is
     * active.
     */
    public static void switchToRunningBull() {
        if (!Player.isRideActive) {

            Player.isRideActive = true;
            removeFromCells(player);
            player = PlayerNormal.getPlayerNormalInstance();
            MapScroller.setTarget(player);
            CameraController.setTarget(player);
            Player.isHitCooldown = false;
            Player.isHurtState = false;
            player.isHidden = false;
        }
    }

    /**
     * Input flags are reset first so held inputs don't carry into the new screen. The old screen
     * exits, after currentScreen already names the new one, before the new one is laid out. null returns to play and is tracked as
     * "Game". instance must be set.
     */
    public static void setScreen(Screen screen) {
        PlayerInput.resetInputFlags();
        Screen previousScreen = currentScreen;
        currentScreen = screen;
        if (previousScreen != null) previousScreen.onExit();
        if (screen != null) {
            ButtonSelector.updateEnabledState();
            instance.sendViewAnalytics("ViewGameplay", screen.screenName, PlayerBackpack.getFruitCount());
            screen.resetLayout();
        } else {
            instance.sendViewAnalytics("ViewGameplay", "Game", PlayerBackpack.getFruitCount());
        }
        ButtonExtractor.firstPass = true;
    }

    /**
     * Switches to the pet form. The cached PetSeahorse is cleared, then the new form takes the
     * slot, tint and index of the current one, and the cached state is pointed at it with its
     * mouth bone refreshed. Returns if a cutscene is already active.
     */
    public static void switchToPlayerC() {
        if (Player.isCutsceneActive) return;
        int entityIndex = ViewGameplay.gameMap.entities.indexOf(ViewGameplay.player);
        int gameObjectIndex = ViewGameplay.gameMap.gameObjects.indexOf(ViewGameplay.player);
        Player.isCutsceneActive = true;
        PetSeahorse.petSeahorseInstance = null;
        removeFromCells(player);
        Color color = ViewGameplay.player.tintColor;
        int entityId = ViewGameplay.player.index;
        player = PetSeahorse.getPetSeahorseInstance();
        player.gameObject = player;
        MapScroller.setTarget(player);
        CameraController.setTarget(player);
        player.tintColor = color;
        player.index = entityId;
        ViewGameplay.gameMap.entities.removeAt(entityIndex);
        ViewGameplay.gameMap.entities.addAt(entityIndex, player);
        ViewGameplay.gameMap.gameObjects.removeAt(gameObjectIndex);
        ViewGameplay.gameMap.gameObjects.insert(gameObjectIndex, player);
        Player.cachedState.source = player;
        Player.cachedState.refreshMouthBone();
        Player.isHitCooldown = false;
        Player.isHurtState = false;
        player.isHidden = false;
    }

    /**
     * With no screen, or with screen 402 or 406, targeting is off and the cursor is parked at
     * (-1000, -1000). storeReady is true only in the ad-free build with the platform bridge
     * available. On other screens the ad-free build forces it false, and otherwise it is left
     * unchanged.
     */
    public static void updateCursor() {
        if (currentScreen == null || currentScreen.screenId == 402 || currentScreen.screenId == 406) {
            ButtonSelector.disable();
            GameManager.setTouchPosition(-1000.0f, -1000.0f);
            if (Game.adFreeBuild && GameGDX.instance.platformBridge.isAvailable()) {
                GameManager.storeReady = true;
                return;
            } else {
                GameManager.storeReady = false;
                return;
            }
        }
        ButtonSelector.updateEnabledState();
        if (Game.adFreeBuild) GameManager.storeReady = false;
    }

    /**
     * Releases go to the open screen. Otherwise they go to PlayerInput, and in debug builds a
     * release on the debug button opens the bonus store.
     */
    @Override
    public void onTouchUp(int mouseID, int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerUp(mouseID, x, y);
            return;
        }
        PlayerInput.onTouchUp(mouseID, x, y);
        if (Debug.topLevelEnabled && this.debugButton.contains(x, y))
            showBonusScreen();
    }

    @Override
    public void update() {
        onBackPressed();
    }

    @Override
    public void onResume() {
    }

    /**
     * Steps the optional skeleton. It is called from updateGameplay through instance.
     */
    public final void updateParticles() {
        if (skeletonAnimator != null) {
            skeletonAnimator.spineSkeleton.update();
        }
    }

    /**
     * The open screen is told it is hidden.
     */
    @Override
    public void onHide() {
        if (currentScreen == null) {
            return;
        }
        currentScreen.onHide();
    }

    /**
     * Shows the open screen again when the view is re-entered.
     */
    @Override
    public void onEnter() {
        if (currentScreen == null) return;
        currentScreen.onShow();
    }

    /**
     * Per-frame update. Termination and the quick-buy prompt each take the whole frame. Otherwise
     * an open screen is ticked and the method returns, so the cooldowns and the offline check run
     * only during play.
     */
    @Override
    public void updateView() {
        if (isTerminating) {
            try {
                MusicManager.releaseMusic();
                Bitmap.unloadAllPackages();
                RenderContext.isReady = false;
                RenderContext.renderer.dispose();
                RenderContext.renderer = null;
                GuiViewAssetCacher.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isTerminating = false;
            return;
        }
        if (purchasePending) {
            // The prompt character is pinned at 400, 240 and its bounds are refreshed, so taps are
            // tested against this frame's pose.
            characterAnim.skeleton.setPosition(400.0f, 240.0f);
            characterAnim.update();
            skeletonHelper.updateBounds();
            return;
        }
        // Music that was held back by a screen resumes on the first frame without one.
        if (currentScreen == null && musicPending) {
            MusicManager.resumeMusic();
            musicPending = false;
        }
        frameCount++;

        if (currentScreen != null) {
            // Snow keeps animating under screens as well as during play.
            SnowEffect.updateInstance();
            currentScreen.tick();
            return;
        } else {
            {
                SnowEffect.updateInstance();
                updateGameplay();
            }
        }
        // Each expiry arms its button and stops the timer until that button is used, which
        // restarts it.
        if (this.leftCooldown.tickAndCheckExpired()) {
            this.leftPending = true;
            this.leftCooldown.stop();
        }
        if (this.middleCooldown.tickAndCheckExpired()) {
            this.middlePending = true;
            this.middleCooldown.stop();
        }
        if (this.rightCooldown.tickAndCheckExpired()) {
            this.rightPending = true;
            this.rightCooldown.stop();
        }
        OfflineLevelWallet.checkAdBlockerIfNeeded();
        if (this.screenTimer.tickAndCheckExpired() && currentScreen == null) {
            // The offline screen needs the feature on, no offline levels left, no ad showing or
            // ads disabled, not the ad-free build, and at least showAfterLevel completed levels. A
            // stored count that fails to parse is caught and the screen is skipped.
            if (OfflineLevelWallet.isEnabled && this.unlockState <= 0 && !Game.adsDisabled && !Game.adShowing && !Game.adFreeBuild) {
                try {
                    if (Integer.parseInt(Storage.getString("totalNoOfCompletedLevels", "0")) >= OfflineLevelWallet.showAfterLevel) {
                        setScreen(noInternetScreen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Spends one offline level the first time this check runs while offline. firstUpdate
            // stops it from repeating.
            if (!PlatformService.isConnected() && firstUpdate) {
                firstUpdate = false;

                OfflineLevelWallet.consumeOfflineLevel();
            }
        }
    }

    /**
     * The event name is passed straight to ObjectSpawner, which decides what to spawn for it.
     */
    @Override
    public void handleEvent(String eventName) {
        Debug.logLevel("Received " + eventName, (short) 1);
        ObjectSpawner.spawnFromName(eventName);
    }

    /**
     * While awaitingAnalyticsChoice is set, the next selection is taken by the buy-fruits
     * dialog. Only keyCode 0 starts a purchase, and none starts once the full game is unlocked.
     */
    @Override
    public void handleKey(int keyCode) {
        Debug.log("Selection " + keyCode);

        if (awaitingAnalyticsChoice) {
            DictionaryKeyValue analyticsMap = new DictionaryKeyValue();
            try {
                analyticsMap.put("Current Level ", LevelInfo.getLevelName());
                analyticsMap.put("Lives ", "" + Player.lives);
                analyticsMap.put("Launch Count ", Storage.getString("launchCount", "Unable To read Launch Count"));
                analyticsMap.put("UnlockedLevels", Storage.getString("LatestUnlocked", "Unable To read LatestUnlocked"));
                analyticsMap.put("Current Fruits", "" + PlayerBackpack.getFruitCount());
                // The position is bucketed to its 800 by 480 screen, so x 1750 and y 500 give
                // (1600.0 , 480.0). The int cast truncates toward zero.
                analyticsMap.put("screenPosition", "(" + (float) ((int) (player.position.x / 800) * 800) + " , " + (float) ((int) (player.position.y / 480) * 480) + ")");

                // A finer 100 by 50 bucket, so x 1750 and y 123 give (1700.0 , 100.0).
                analyticsMap.put("PlayerPosition", "(" + (float) ((int) (player.position.x / 100) * 100) + " , " + (float) ((int) (player.position.y / 50) * 50) + ")");
                analyticsMap.put("currentWeapon", PlayerBackpack.getWeaponType() + " ");
            } catch (Exception e) {
                Debug.log("Error While Creating Analytics add weapon Event");
            }

            awaitingAnalyticsChoice = false;
            Debug.log(" VG  Selection " + keyCode);
            // Item 216 is picked when useTinyFruitPack is set and 215 otherwise, which matches the
            // price label that startDialog shows.
            if (keyCode == 0) {
                if (Game.fullGameUnlocked)
                    return;
                if (Game.useTinyFruitPack) {
                    StoreHouse.purchaseRealMoneyItem(216, ConfirmationPopup.create(216, null), "viewGameplay");
                } else {
                    StoreHouse.purchaseRealMoneyItem(215, ConfirmationPopup.create(215, null), "viewGameplay");
                }
            }

            return;
        }

        // Without the dialog flag, the key goes to the open screen's onBackPressed.
        if (currentScreen != null) {
            Debug.log("screen  Selection " + keyCode);

            currentScreen.onBackPressed(keyCode);
        }
    }

    /**
     * This is the purchase path used by the prompt character's buy area. It picks the same items
     * as handleKey, but with no key check.
     */
    public final void sendAnalyticsEvent() {
        DictionaryKeyValue analyticsMap = new DictionaryKeyValue();
        try {
            analyticsMap.put("Current Level ", LevelInfo.getLevelName());
            analyticsMap.put("Lives ", "" + Player.lives);
            analyticsMap.put("Launch Count ", Storage.getString("launchCount", "Unable To read Launch Count"));
            analyticsMap.put("UnlockedLevels", Storage.getString("LatestUnlocked", "Unable To read LatestUnlocked"));
            analyticsMap.put("Current Fruits", "" + PlayerBackpack.getFruitCount());
            analyticsMap.put("screenPosition", "(" + (float) ((int) (player.position.x / 800) * 800) + " , " + (float) ((int) (player.position.y / 480) * 480) + ")");

            analyticsMap.put("PlayerPosition", "(" + (float) ((int) (player.position.x / 100) * 100) + " , " + (float) ((int) (player.position.y / 50) * 50) + ")");
            analyticsMap.put("currentWeapon", PlayerBackpack.getWeaponType() + " ");
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics add weapon Event");
        }

        awaitingAnalyticsChoice = false;
        if (Game.fullGameUnlocked)
            return;
        if (Game.useTinyFruitPack) {
            StoreHouse.purchaseRealMoneyItem(216, ConfirmationPopup.create(216, null), "viewGameplay");
        } else {
            StoreHouse.purchaseRealMoneyItem(215, ConfirmationPopup.create(215, null), "viewGameplay");
        }
    }

    /**
     * Shown only in debug with a label set. The label clears once debugTimer has expired and the
     * camera is not shaking.
     */
    public final void renderFloatingLabel(PolygonSpriteBatch polygonSpriteBatch) {
        if (debugLabel == null || !Debug.topLevelEnabled)
            return;
        else {
            // "" + debugText prints a null text as "null".
            Bitmap.drawText(polygonSpriteBatch, "" + debugText, 80.0f, 24.0f);
            Bitmap.drawText(polygonSpriteBatch, debugLabel + ": " + debugValue, 80.0f, 48.0f);
            if (debugTimer.tickAndCheckExpired() && !CamShakeSpine.shaking)
                debugLabel = null;
        }
    }

    /**
     * Builds the three quick-buy buttons 80 apart, at x 520, 600 and 680.
     */
    public void resetGameplay() {
        BitmapCacher.loadInGamePurchaseHud();
        PlayerBackpack.restoreWeaponState();
        // The float is truncated to int, giving 38 with quickBuyVfx and 24 otherwise.
        float y = (int) (Game.quickBuyVfx ? 38.399998f : 24.0f);
        leftButton = GUIObject.createFromBitmap(101, 520.0f, y, BitmapCacher.healthImage);
        // Keeps an icon that was set earlier and falls back to the stone image.
        ViewGameplay.secondIcon = ViewGameplay.secondIcon == null ? BitmapCacher.stoneHudImage : ViewGameplay.secondIcon;
        secondButton = GUIObject.createFromBitmap(102, 600.0f, y, ViewGameplay.secondIcon);
        rightButton = GUIObject.createFromBitmap(103, 680.0f, y, BitmapCacher.oneUpImage);
    }

    /**
     * This must run before startDialog, renderOverlay or a tap uses characterAnim, anchorBone or
     * skeletonHelper. The prompt label is centred on "bone2".
     */
    public void createSkeletons() {
        BitmapCacher.loadPurchaseCharacter();
        // The three glows share one atlas and skeleton data, and each loops the same animation.
        this.leftGlowAnim = new SpineSkeleton(null, BitmapCacher.glowAtlas, BitmapCacher.glowSkeletonJson);
        this.leftGlowAnim.setAnimationByNameLooped("quickShopGlow", true);
        this.rightGlowAnim = new SpineSkeleton(null, BitmapCacher.glowAtlas, BitmapCacher.glowSkeletonJson);
        this.rightGlowAnim.setAnimationByNameLooped("quickShopGlow", true);
        this.middleGlowAnim = new SpineSkeleton(null, BitmapCacher.glowAtlas, BitmapCacher.glowSkeletonJson);
        this.middleGlowAnim.setAnimationByNameLooped("quickShopGlow", true);

        // Passing this makes the view the listener, so animationStateComplete sees the ends of the
        // character's in and out animations.
        this.characterAnim = new SpineSkeleton(this, BitmapCacher.purchaseCharacterData);

        this.skeletonHelper = new SpineCollider(this.characterAnim.skeleton);
        this.anchorBone = this.characterAnim.skeleton.findBone("bone2");
        this.purchasePending = false;
    }

    /**
     * Draws the three quick-buy buttons, adding a glow and a pulse to each one whose low-resource
     * check is true. glowAngle steps 10 per call and wraps once it passes 360: 350, 360, 370, then
     * 0.
     */
    public final void renderGlowButtons(PolygonSpriteBatch polygonSpriteBatch) {
        this.glowAngle += 10;
        if (this.glowAngle > 360) {
            this.glowAngle = 0;
        }
        float leftScale = 1;
        if (isLowHealthGlowVisible() && this.leftGlowAnim != null) {
            this.leftGlowAnim.skeleton.getRootBone().setScale(1.0f);
            this.leftGlowAnim.skeleton.setPosition(this.leftButton.getCenterX(), this.leftButton.getCenterY());
            this.leftGlowAnim.update();
            SpineSkeleton.render(polygonSpriteBatch, this.leftGlowAnim.skeleton);
            // The pulse scale is 1 plus a tenth of sinDeg(glowAngle), the same value for every
            // button that glows this frame.
            leftScale = 1.0f + Utility.sinDeg(this.glowAngle) * 0.1f;
        }
        this.leftButton.drawScaled(polygonSpriteBatch, leftScale);

        float middleScale = 1;
        if (isLowFruitGlowVisible() && this.middleGlowAnim != null) {
            this.leftGlowAnim.skeleton.getRootBone().setScale(1.0f);
            this.middleGlowAnim.skeleton.setPosition(this.secondButton.getCenterX(), this.secondButton.getCenterY());
            this.middleGlowAnim.update();
            SpineSkeleton.render(polygonSpriteBatch, this.middleGlowAnim.skeleton);
            middleScale = 1.0f + Utility.sinDeg(this.glowAngle) * 0.1f;
        }
        this.secondButton.drawScaled(polygonSpriteBatch, middleScale);
        // During a sequence the lives button is neither drawn nor tappable, and applyLivesAndReset
        // fixes lives at 1.
        if (!LevelInfo.sequenceActive) {
            float rightScale = 1;
            if (isLowLivesGlowVisible() && this.rightGlowAnim != null) {
                this.rightGlowAnim.skeleton.getRootBone().setScale(1.0f);
                this.rightGlowAnim.skeleton.setPosition(this.rightButton.getCenterX(), this.rightButton.getCenterY());
                this.rightGlowAnim.update();
                SpineSkeleton.render(polygonSpriteBatch, this.rightGlowAnim.skeleton);
                rightScale = 1.0f + Utility.sinDeg(this.glowAngle) * 0.1f;
            }
            this.rightButton.drawScaled(polygonSpriteBatch, rightScale);
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    /**
     * The end of in starts a looped idle, chosen by the same flag as the purchase item. The end of
     * out clears the prompt, which lets updateView run gameplay again.
     */
    @Override
    public void animationStateComplete(int state) {
        if (state == animIn) {
            if (Game.useTinyFruitPack)
                characterAnim.setAnimationLooped(animIdle1, true);
            else
                characterAnim.setAnimationLooped(animIdle, true);
            return;
        }
        if (state == animOut) {
            this.purchasePending = false;
        }
    }

    /**
     * Releases boosters, this view's resources, shared statics, sounds, music and texture
     * packages, in that order.
     */
    @Override
    public void deallocate() {
        Constants.walkNormalAnim = PlatformService.hashString("walkNormal");
        BoosterManager.deactivateAll();
        resetBusy();
        DeallocateStatic.releaseStatics();
        SoundManager.stopAllSounds();
        SoundManager.unloadAll();
        MusicManager.releaseMusic();
        Bitmap.unloadAllPackages();
    }

    public void showMenuScreen() {
        setScreen(menuScreen);
    }

    /**
     * Counts the attempt, picks the level to reload, resets lives, player, input and camera, then
     * reloads the view through changeViewWithAds.
     */
    public void restartLevel() {
        ViewGameplay.attemptCount += 1;
        Game.attemptCounts.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
        Storage.putString("attemptDict", Game.attemptCounts.toString());

        // A few level codes restart at a fixed level instead of their own. All other codes go by
        // nextEpisodeId.
        switch (LevelInfo.getLevelCode()) {
            case 161:
                LevelInfo.setLevel(1, 5, 1);
                break;
            case 261:
                LevelInfo.setLevel(2, 5, 1);
                break;
            case 361:
                LevelInfo.setLevel(3, 5, 1);
                break;
            case 461:
                LevelInfo.setLevel(4, 5, 2);
                break;
            case 563:
            case 564:
                LevelInfo.setLevel(5, 7, 1);
            default:
                for (; ; ) {
                    // Episode 1 reloads the same world, stage and point. Episodes 2 and 3 reload
                    // by level number, and episode 2 passes 2 instead of -1 only on level 9 at
                    // point 2.
                    if (ViewEpisodeSelect.nextEpisodeId == 1) {
                        LevelInfo.setLevel(LevelInfo.getWorld(), LevelInfo.getStage(), LevelInfo.getPoint());
                        break;
                    }

                    if (ViewEpisodeSelect.nextEpisodeId == 2) {
                        if (LevelInfo.levelNumber == 9 && LevelInfo.getPoint() == 2)
                            LevelInfo.setLevelByNumber(LevelInfo.levelNumber, 2, ViewEpisodeSelect.nextEpisodeId, null);
                        else
                            LevelInfo.setLevelByNumber(LevelInfo.levelNumber, -1, ViewEpisodeSelect.nextEpisodeId, null);
                        break;
                    }

                    if (ViewEpisodeSelect.nextEpisodeId == 3) {
                        LevelInfo.setLevelByNumber(LevelInfo.levelNumber, -1, ViewEpisodeSelect.nextEpisodeId, null);
                        break;
                    }
                    break;
                }
        }

        applyLivesAndReset();

        // Keep-alive entries from the old run are cleared before the reload.
        gameMap.clearKeepAliveList();

        Player.isCutsceneActive = false;
        Player.isRideActive = false;

        player.resetHealth();

        PlayerInput.resetInputFlags();
        LevelInfo.reapplyLevelType();
        CameraController.initialize();

        // Cave levels also reset the placement of the rising hazard.
        if (LevelInfo.location == Constants.LEVEL_LOCATION.CAVE)
            LavaOrSandRising.resetPlacement();

        PlayerInput.unblockInput();
        Enemy.skipUpdates = false;

        Game.changeViewWithAds(this.index);
    }

    public void showPauseMenu() {
        setScreen(pauseScreen);
    }


    /**
     * The disposing flag blocks re-entry while the release is under way. The flag is reset at the
     * end, so a later call runs again. The shared static screens are released here, not in
     * resetStatics.
     */
    @Override
    public void resetBusy() {
        if (disposing) return;
        disposing = true;
        if (mapScroller != null) {
            mapScroller.dispose();
        }
        mapScroller = null;
        if (boundsRect != null) {
            boundsRect.unlock();
        }
        boundsRect = null;

        if (menuButton != null) {
            menuButton.release();
        }
        menuButton = null;
        if (currentScreen != null) {
            currentScreen.disposeScreen();
        }
        currentScreen = null;
        if (pauseScreen != null) {
            pauseScreen.disposeScreen();
        }
        pauseScreen = null;
        if (overlayScreen != null) {
            overlayScreen.disposeScreen();
        }
        overlayScreen = null;
        if (menuScreen != null) {
            menuScreen.disposeScreen();
        }

        menuScreen = null;
        if (gameOverScreen != null) {
            gameOverScreen.disposeScreen();
        }
        gameOverScreen = null;

        // The offline-level screen only gets onExit here, not disposeScreen, before it is
        // dropped.
        if (noInternetScreen != null) {
            noInternetScreen.onExit();
        }
        noInternetScreen = null;

        if (levelClearScreen != null) {
            levelClearScreen.disposeScreen();
        }
        levelClearScreen = null;
        if (restartScreen != null) {
            restartScreen.disposeScreen();
        }
        restartScreen = null;

        if (retryScreen != null) {
            retryScreen.disposeScreen();
        }
        retryScreen = null;
        if (storeScreen != null) {
            storeScreen.disposeScreen();
        }
        storeScreen = null;

        if (levelStartScreen != null) {
            levelStartScreen.disposeScreen();
        }
        levelStartScreen = null;
        if (leftCooldown != null) {
            leftCooldown.dispose();
        }
        leftCooldown = null;
        if (middleCooldown != null) {
            middleCooldown.dispose();
        }
        middleCooldown = null;
        if (rightCooldown != null) {
            rightCooldown.dispose();
        }
        rightCooldown = null;
        if (debugPanel != null) {
            debugPanel.dispose();
        }
        debugPanel = null;
        if (leftButton != null) {
            leftButton.release();
        }
        leftButton = null;
        if (rightButton != null) {
            rightButton.release();
        }
        rightButton = null;
        if (debugButton != null) {
            debugButton.release();
        }
        debugButton = null;
        disposing = false;
    }

    /**
     * The store's buttons are built before the screen is set, and only from plain play.
     */
    public final void showBonusScreen() {
        if (currentScreen == null) {
            storeScreen.initButtons();
            setScreen(storeScreen);
        }
    }

    /**
     * While deathHandled is set, repeat calls do nothing; showLevelFailScreen clears it. Below the
     * remote level cap the game-over screen opens at once. With ads allowed, a cached "start" ad
     * is shown and "middle" and "end" are cached, otherwise a cached "middle" is shown and "start"
     * cached, and with neither the game-over screen opens. After an ad, rewardCap 53 makes the
     * return call retryLevel.
     */
    public void onGameOver() {
        if (deathHandled) return;
        try {
            // The attempt is counted and logged before any branch, so the ad paths record it too.
            ViewGameplay.attemptCount += 1;
            Game.attemptCounts.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
            Storage.putString("attemptDict", Game.attemptCounts.toString());
            DictionaryKeyValue objectMap = new DictionaryKeyValue();
            objectMap.put("lives", "" + Player.lives);
            objectMap.put("currency", "" + PlayerBackpack.getFruitCount());
            objectMap.put("level", "" + LevelInfo.getLevelName());
            objectMap.put("attempt", ViewGameplay.attemptCount);
            objectMap.put("unlockedLevel", Storage.getString("LatestUnlocked", LevelInfo.getLevelName()));
            GameGDX.logAnalyticsEvent("Level_Fail", objectMap, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics GameOver Event");
        }

        if (LevelInfo.getStage() < Game.interstitialLevelCap) {
            showLevelFailScreen();
            return;
        }
        if (Game.canShowInterstitial() && !Game.adsDisabled && AdManagerStub.isAdAvailable("start")) {
            deathHandled = true;
            Game.rewardCap = 53;
            AdManagerStub.showAd("start");
            AdManagerStub.cacheAd("middle");
            AdManagerStub.cacheAd("end");

        } else if (Game.canShowInterstitial() && !Game.adsDisabled && AdManagerStub.isAdAvailable("middle")) {
            deathHandled = true;
            Game.rewardCap = 53;
            AdManagerStub.showAd("middle");
            AdManagerStub.cacheAd("start");
        } else {
            Debug.log("VIEW GAMEPLAY WALA DEBUGG<<<<<< ");
            showLevelFailScreen();
        }
    }

    /**
     * Text input goes only to the open screen and is dropped when none is open.
     */
    @Override
    public void handleText(String text) {
        if (currentScreen != null) {
            currentScreen.onMessage(text);
        }
    }

    /**
     * Clearing deathHandled here lets the next death be handled again.
     */
    public void showLevelFailScreen() {

        setScreen(gameOverScreen);

        deathHandled = false;
    }

    public void retryLevel() {
        showLevelFailScreen();
    }

    public void showRetryScreen() {
        setScreen(retryScreen);
    }

    public void showContinueScreen() {
        setScreen(continueScreen);
    }

    /**
     * Called after the extra-life reward of a watched video; play goes on from the retry screen.
     */
    public void onRewardGranted() {
        showRetryScreen();
    }

    /**
     * The return from an ad shown while the player-die screen was open carries its animation on.
     */
    public void continueGameplay() {
        // Does nothing once the die screen has been released.
        if (restartScreen != null) {
            restartScreen.updateDeath();
        }
    }

    @Override
    public void handleCommand(String msg) {

    }

    //loads next level screen
    public void onLevelComplete() {
        // Stages below interstitialLevelCap skip ads. For example, a cap of 5 skips them for
        // stages 1 to 4.
        boolean levelCompleteNoAds = LevelInfo.getStage() < Game.interstitialLevelCap;
        // The clear is recorded before any branch, so both the ad and the no-ad paths keep it.
        ScreenLevelClear.recordLevelCleared();
        if (levelCompleteNoAds) {
            showNextLevelScreen();
            return;
        }
        // After an ad, rewardCap 52 makes the return call nextLevel.
        if (Game.canShowInterstitial() && !Game.adsDisabled && AdManagerStub.isAdAvailable("start")) {
            Game.rewardCap = 52;
            AdManagerStub.showAd("start");
            AdManagerStub.cacheAd("middle");
            AdManagerStub.cacheAd("end");
        } else if (Game.canShowInterstitial() && !Game.adsDisabled && AdManagerStub.isAdAvailable("middle")) {
            Game.rewardCap = 52;
            AdManagerStub.showAd("middle");
            AdManagerStub.cacheAd("start");
        } else {
            showNextLevelScreen();
        }

    }

    /**
     * The door reached at the end of a level clears it.
     */
    public void onLevelClear() {
        onLevelComplete();
    }

    public void nextLevel() {
        showNextLevelScreen();
    }

    /**
     * Maps the open screen to a default selection: 400 gives 3, 401 gives 4, 404 gives 5, 405
     * gives 6, and any other id gives -1. With the rating prompt up, 404 gives -999, and the
     * save-progress prompt or no screen gives -1.
     */
    @Override
    public int getDefaultId() {
        if (levelClearScreen != null && ScreenSaveYourProgress.isActive) {
            return -1;
        }

        if (currentScreen == null || GameManager.currentView == null) {
            return -1;
        } else if (currentScreen.screenId != 400) {
            if (currentScreen.screenId == 401) {
                return 4;
            } else if (currentScreen.screenId == 404) {
                if (levelClearScreen != null && levelClearScreen.ratePromptShown) {
                    return -999;
                }
                return 5;
            } else if (currentScreen.screenId == 405) {
                return 6;
            } else {
                return -1;
            }
        } else {
            return 3;
        }
    }

    /**
     * The "middle" ad is cached only when it is neither caching nor available.
     */
    public void showNextLevelScreen() {
        if (!Game.adsDisabled && !AdManagerStub.isCaching("middle") && !AdManagerStub.isAdAvailable("middle")) {
            AdManagerStub.cacheAd("middle");
        }
        setScreen(levelClearScreen);
    }

    /**
     * Creates a fresh ScreenLoading with id 400 and logs it as LoadingScreen without going through
     * setScreen.
     */
    public void initLoadingScreen() {
        currentScreen = new ScreenLoading(400, this);
        currentScreen.initButtons();
        sendViewAnalytics("ViewGameplay", "LoadingScreen", PlayerBackpack.getFruitCount());
    }

    /**
     * Uses the same mapping as getDefaultId, but returns -1 whenever a sub-view is open or the
     * rating prompt is shown on any screen. So 404 with the prompt up gives -1 here where
     * getDefaultId gives -999.
     */
    public int getViewIndex() {
        if (currentScreen == null) {
            return -1;
        } else if (GameManager.currentView != null && GameManager.currentView.subViews != null && GameManager.currentView.subViews.size() > 0) {
            return -1;
        } else {
            if (ScreenSaveYourProgress.isActive) {
                return -1;
            }
            if (levelClearScreen != null && levelClearScreen.ratePromptShown) {
                return -1;
            }
            if (currentScreen.screenId != 400) {
                if (currentScreen.screenId == 401) {
                    return 4;
                } else if (currentScreen.screenId == 404) {
                    return 5;
                } else if (currentScreen.screenId == 405) {
                    return 6;
                }
                return -1;
            } else {
                return 3;
            }

        }
    }

    @Override
    public void onResize(int pushH, int pushV) {
    }

    /**
     * Does nothing while the input is locked.
     */
    public void showPauseScreen() {
        if (PlayerInput.isLocked()) {
            return;
        }

        if (currentScreen == null) {
            setScreen(pauseScreen);

            if (!PlayerInput.isLocked())
                PlayerInput.resetInputFlags();
        }
    }

    @Override
    public void onKeyDown(int keyCode) {

        // Keys act on play only when no screen is open.
        if (ViewGameplay.currentScreen != null)
            return;

        // Debug key 165 jumps to the next stage and completes the level, so from world 2 stage 3
        // it sets 2, 4, 1.
        if (Debug.topLevelEnabled && keyCode == 165) {

            ScreenLevelClear.setLevelPosition(LevelInfo.getWorld(), LevelInfo.getStage() + 1, 1);
            getInstance().onLevelComplete();
            return;
        }
        // Key 161 acts as back on a D-pad remote.
        if (keyCode == 161 && GameManager.hasDpadRemote) {
            this.onBackPressed();
        }

        if (currentScreen != null && (Game.adFreeBuild || GameManager.hasDpadRemote) && RenderContext.isReady) {
            currentScreen.onKeyDown(keyCode);
            return;
        }

        // Keys 112, 110 and 111 act as taps at the centres of the middle, right and left quick-buy
        // buttons, so they go through the same cooldown checks.
        if (keyCode == 112) {
            this.onTouchDragged(0, (int) secondButton.getCenterX(), (int) secondButton.getCenterY());
        }
        if (keyCode == 110) {
            this.onTouchDragged(0, (int) rightButton.getCenterX(), (int) rightButton.getCenterY());
        }
        if (keyCode == 111) {
            this.onTouchDragged(0, (int) leftButton.getCenterX(), (int) leftButton.getCenterY());
        }
        // In debug builds, keys are withheld from PlayerInput while the free scroller is active.
        if (Debug.topLevelEnabled) {
            if (!DebugFreeScroller.scrollerActive) {
                PlayerInput.onKeyDown(keyCode);
            }
        } else {
            PlayerInput.onKeyDown(keyCode);
        }
    }

    /**
     * A failure while building the analytics event is logged and does not stop the die screen from
     * opening.
     */
    public void onPlayerDied() {
        try {
            DictionaryKeyValue objectMap = new DictionaryKeyValue();
            objectMap.put("lives", "" + Player.lives);
            objectMap.put("currency", "" + PlayerBackpack.getFruitCount());
            objectMap.put("level", "" + LevelInfo.getLevelName());
            objectMap.put("unlockedLevel", Storage.getString("LatestUnlocked", LevelInfo.getLevelName()));
            objectMap.put("playerPosition", "(" + ViewGameplay.player.position.x + " , " + ViewGameplay.player.position.y + ")");
            GameGDX.logAnalyticsEvent("PlayerDie", objectMap, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics Die Event");
        }
        showDieScreen();
    }

    @Override
    public void onKeyUp(int keyCode) {
        // Key releases go to the open screen only on ad-free or D-pad builds with the renderer
        // ready.
        if (currentScreen != null && (Game.adFreeBuild || GameManager.hasDpadRemote) && RenderContext.isReady) {
            currentScreen.onKeyUp(keyCode);
            return;
        }

        if (Debug.topLevelEnabled) {
            CameraController.clearPendingKey(keyCode);
            if (!DebugFreeScroller.scrollerActive) {
                PlayerInput.onKeyUp(keyCode);
            }
        } else {
            PlayerInput.onKeyUp(keyCode);
        }
    }

    public void showDieScreen() {
        setScreen(restartScreen);
    }

    /**
     * Back does nothing while a sub-view is open. From play it opens the pause screen, and on a
     * screen it dismisses that screen.
     */
    @Override
    public void onBackPressed() {
        if (this.subViews.size() > 0)
            return;
        if (currentScreen == null) {
            showPauseScreen();
        } else {
            currentScreen.onDismiss();
        }
    }

    /**
     * Logs a HomePressed event with the view, screen name and fruit count. The player position is
     * added only in play or on screen 401, and an error there does not stop the event.
     */
    @Override
    public void onHomePressed() {
        try {
            DictionaryKeyValue objectMap = new DictionaryKeyValue();
            objectMap.put("place", this.viewName);
            String screenName = ((currentScreen == null) ? "Game" : currentScreen.screenName);
            try {
                if (currentScreen == null || currentScreen.screenId == 401) {
                    if (ViewGameplay.player != null)
                        objectMap.put("playerPosition", "(" + ViewGameplay.player.position.x + " , " + ViewGameplay.player.position.y + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            objectMap.put("ScreenName", screenName);
            objectMap.put("currency", "" + PlayerBackpack.getFruitCount());
            GameGDX.logAnalyticsEvent("HomePressed", objectMap, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In play, the map is drawn, plus the overlay panel when it is active. With a screen open, the
     * screen draws the whole frame.
     */
    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float a) {
        if (currentScreen == null) {
            prepareRender();
            renderMap(spriteBatch);
            if (overlayActive)
                debugPanel.render(spriteBatch);
            return;
        }
        currentScreen.renderFrame(spriteBatch, a);
    }

    /**
     * Clears the screen before the level is drawn behind a screen or on its own.
     */
    public static void prepareRender() {
        Bitmap.clearScreen();
    }

    /**
     * Lets a screen draw the level behind itself.
     */
    public static void drawGameplay(PolygonSpriteBatch spriteBatch) {
        prepareRender();
        renderMap(spriteBatch);
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    /**
     * menuButton must be set whenever no screen is open, since it is drawn without a null check.
     * updateCursor runs on every HUD pass to keep targeting in step with the open screen.
     */
    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        PlayerBackpack.paint(spriteBatch);
        if (currentScreen == null) {
            PlayerInput.renderController(spriteBatch);
            menuButton.draw(spriteBatch);

            HUDManager.paint(spriteBatch);

            gameMap.paintGUI(spriteBatch);

            if (Debug.topLevelEnabled)
                debugButton.draw(spriteBatch);

            if (!Game.adFreeBuild)
                renderGlowButtons(spriteBatch);

            renderFloatingLabel(spriteBatch);

            if (purchasePending) {
                SpineSkeleton.render(spriteBatch, this.characterAnim.skeleton);
                GameFont font = GuiViewAssetCacher.dialogFont;
                float fontHeight = font.getLineHeight();
                float width = font.getStringWidth(purchaseText);
                float scale = this.anchorBone.getScaleX();
                // The label is centred on the bone at the bone's scale. A width of 100, scale 1.2
                // and bone x 400 give x 340.
                GuiViewAssetCacher.dialogFont.drawTinted(purchaseText, spriteBatch, this.anchorBone.getWorldX() - ((width * scale) / 2), this.anchorBone.getWorldY() - ((fontHeight * scale) / 2), 255, 255, 255, 255, scale);
                this.skeletonHelper.draw(spriteBatch, Point.ZERO);
            }
            CameraController.drawOverlay(spriteBatch);
            if (this.clearLevelButton != null) {
                this.clearLevelButton.draw(spriteBatch);
            }
        } else {
            CameraController.drawOverlay(spriteBatch);
            currentScreen.renderOverlay(spriteBatch);
        }
        // A set LevelMap.mapName is drawn as an exception label on top of every frame.
        if (LevelMap.mapName != null) {
            Bitmap.drawTextColorScaled(spriteBatch, "Exception: " + LevelMap.mapName, 10.0f, 200.0f, 255, 255, 255, 255, 0.5f);
        }
        if (currentScreen == null && snowEnabled) {
            SnowEffect.getInstance();
            SnowEffect.draw(spriteBatch);
        }
        updateCursor();
    }

    /**
     * These glows stay off when quickBuyVfx is off, and in world 1 stages 1 to 3.
     */
    public final boolean isLowHealthGlowVisible() {
        if (!Game.quickBuyVfx) return false;

        if (LevelInfo.getWorld() == 1 && LevelInfo.getStage() < 4) return false;
        return player.HP <= 1;
    }

    public final boolean isLowLivesGlowVisible() {
        if (!Game.quickBuyVfx) return false;
        if (LevelInfo.getWorld() == 1 && LevelInfo.getStage() < 4) return false;
        return Player.lives <= 1;
    }

    /**
     * Never glows with unlimited weapons. Otherwise it glows when one weapon or fewer is left.
     */
    public final boolean isLowFruitGlowVisible() {
        if (!Game.quickBuyVfx) return false;
        if (PlayerBackpack.hasUnlimitedWeapons) return false;
        if (LevelInfo.getWorld() == 1 && LevelInfo.getStage() < 4)
            return false;
        else
            return PlayerBackpack.getWeaponCount() <= 1;
    }

    /**
     * Opens the pause screen only when rewardCap is 50 and no treasure item was just picked.
     */
    public void onAppPaused() {
        Debug.log("ViewGamePlay paused with screen ---Before,,,- " + currentScreen);
        if (Game.rewardCap == 50) {
            if (TreasureItem.lastPicked != null)
                return;
            showPauseScreen();
        }
        Debug.log("ViewGamePlay paused with screen ---- " + currentScreen);
    }

    /**
     * A touch start is routed to the drag handlers of the screen or of PlayerInput.
     */
    @Override
    public void onTouchStart(int pointer, int screenX, int screenY) {
        if (currentScreen != null) {
            currentScreen.onPointerDrag(pointer, screenX, screenY);
            return;
        }
        PlayerInput.onTouchDragged(pointer, screenX, screenY);
    }

    /**
     * Holds the press logic for the debug corner, clear-level button, purchase prompt, quick-buy
     * buttons, player input and menu button. It is skipped when the camera blocks the point.
     */
    @Override
    public void onTouchDragged(int touchId, int pointerX, int pointerY) {
        // The debug corner covers 1 to 79 on both axes, and the touch still goes on to the later
        // checks.
        if (pointerX > 0 && pointerX < 80 && pointerY > 0 && pointerY < 80 && Debug.topLevelEnabled) {
            PlatformService.showTextInput("Add Object");
        }
        if (!CameraController.isBlocked(pointerX, pointerY, touchId)) {
            if (currentScreen != null) {
                currentScreen.onPointerDown(touchId, pointerX, pointerY);
                return;
            }

            // Every door in state 1 collides with the player before the level is completed.
            if (this.clearLevelButton != null && this.clearLevelButton.contains(pointerX, pointerY)) {
                for (int i = 0; i < gameMap.gameObjects.size(); i++) {
                    if (gameMap.gameObjects.get(i) instanceof Door) {
                        if (((Door) gameMap.gameObjects.get(i)).state == 1) {
                            ((GameObject) gameMap.gameObjects.get(i)).onCollision(ViewGameplay.player);
                        }
                    }
                }
                if (this.clearLevelButton.contains(pointerX, pointerY)) {
                    onLevelComplete();
                    return;
                }
            }
            if (this.purchasePending) {
                // boundingbox2 only closes the prompt, while boundingbox buys and then closes it.
                String attachmentName = this.skeletonHelper.getAttachmentAt(pointerX, pointerY);
                if (attachmentName.equals("boundingbox2")) {
                    this.characterAnim.setAnimationLooped(animOut, false);
                } else if (attachmentName.equals("boundingbox")) {
                    sendAnalyticsEvent();
                    this.characterAnim.setAnimationLooped(animOut, false);
                }
            } else {
                // With else-if, one tap uses at most one quick-buy button. Each button also needs
                // its pending flag, which limits it to one use per cooldown. The health and weapon
                // buttons are blocked during a special animation.
                if (leftButton.contains(pointerX, pointerY) && !player.isInSpecialAnimation() && this.leftPending && !Game.adFreeBuild) {
                    PlayerProfile.onRefillHealthClicked();
                    this.leftPending = false;
                    this.leftCooldown.start();
                } else if (secondButton.contains(pointerX, pointerY) && !player.isInSpecialAnimation() && this.middlePending && !Game.adFreeBuild) {
                    Player.purchaseWeapon();
                    this.middlePending = false;
                    this.middleCooldown.start();
                } else if (rightButton.contains(pointerX, pointerY) && !LevelInfo.sequenceActive && this.rightPending && !Game.adFreeBuild) {
                    Debug.logLevel("clicked for 1 up", (short) 1);
                    Player.purchaseLife();
                    this.rightPending = false;
                    this.rightCooldown.start();
                }

                // The touch reaches PlayerInput whether or not a button was used.
                PlayerInput.onTouchDown(touchId, pointerX, pointerY);


                // Music is paused and the fruit count saved before the pause screen opens.
                if (menuButton != null && this.menuButton.contains(pointerX, pointerY)) {

                    MusicManager.pauseMusic();
                    PlayerBackpack.saveFruitCount();

                    Game.playClickSound();
                    showPauseScreen();
                }

            }
        }
    }

    /**
     * Needs createSkeletons first. The price label matches the item that handleKey and
     * sendAnalyticsEvent buy.
     */
    public void startDialog() {
        this.purchasePending = true;
        if (Game.useTinyFruitPack) {
            this.purchaseText = StoreHouse.getItemPriceLabel(216);
        } else {
            this.purchaseText = StoreHouse.getItemPriceLabel(215);
        }
        this.characterAnim.setAnimationLooped(animIn, false);
    }

    /**
     * The in-game shop opens on its first screen once its opening animation is over.
     */
    public static void showFirstScreen() {
        setScreen(levelStartScreen);
    }

    public static GameView getCurrentView() {
        return instance;
    }

    /**
     * Auto-moves take the player out of control, so an open quick-buy prompt is dropped.
     */
    public static void clearAutoMove() {
        purchasePending = false;
    }

    /**
     * Records the store opened from the booster screen as a view of the store.
     */
    public static void trackStoreOpen(String place) {
        instance.sendViewAnalytics("ViewStore", place, PlayerBackpack.getFruitCount());
    }

    /**
     * Names the player objects use for the members above.
     */
    public static ViewGameplay getScreen() {
        return instance;
    }

    /**
     * Alias of onPlayerDied.
     */
    public void onPlayerDie() {
        onPlayerDied();
    }

    /**
     * Aliases of requestForm and requestFormWithHp.
     */
    public static void requestTransition(int type) {
        requestForm(type);
    }

    public static void requestTransitionWithHP(int type, int hp) {
        requestFormWithHp(type, hp);
    }

    public void showBuyPrompt() {
        startDialog();
    }
}
