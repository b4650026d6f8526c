package com.taltavik.newgameproject;

import ads.AdHelper;
import game.boosters.BoosterManager;
import camera.CamManager;
import app.collections.ObjectMap;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.CollisionManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.RenderContext;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.BullianPlayer;
import com.taltavik.newgameproject.player.PetSeahorse;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerNormal;
import com.taltavik.riextensions.admanager.AdManager;
import app.debug.DebugManager;
import app.debug.DebugStats;
import app.debug.PositionRecorder;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.CameraShake;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;
import app.enemies.WizardCloneManager;
import hud.HudCounters;
import hud.HudManager;
import app.core.GameRenderer;
import app.screens.GameScreen;
import app.screens.LevelClearScreen;
import app.screens.LoadingScreen;
import screens.OfflineLevelScreen;
import screens.TransitionScreen;
import stats.CarryTracker;
import stats.GameStats;
import app.store.StorePopup;
import app.utility.Utility;

public class ViewGameplay extends View2 implements AnimationListener {
    public static LevelMap gameMap;
    public static Player player;
    public static boolean levelActive;
    public static boolean audioPlaying = false;
    public static SkeletonAnimator skeletonAnimator;
    public static LevelClearScreen loadingScreen;
    public static GameScreen currentScreen;
    public static GameScreen secondaryScreen;
    public static GameScreen overlayScreen;
    public static GameScreen menuScreen;
    public static GameScreen retryScreen;
    public static GameScreen gameOverScreen;
    public static GameScreen pauseScreen;
    public static GameScreen bonusScreen;
    public static GameScreen buyScreen;
    public static GameScreen extraScreen;
    public static TransitionScreen transitionScreen;
    public static OfflineLevelScreen levelCompleteScreen;
    public static int extraLives;
    public static GameEntity middleButton;
    public static Bitmap2 buttonGraphic;
    public static int attemptCount;
    public static boolean analyticsPending;
    public static final int animIn = PlatformService.hashString("in");
    public static final int animOut = PlatformService.hashString("out");
    public static final int animIdle = PlatformService.hashString("idle");
    public static final int animIdle1 = PlatformService.hashString("idle1");

    public final Timer2 screenTimer = new Timer2(2.0f);
    public boolean deathHandled = false;
    public boolean disposing = false;

    public ParticleRain debugPanel;
    public WorldState sceneHelper;
    public ScaledRect sceneEffects;
    public static String debugMessage;
    public static float debugValue;

    public SpineActor characterAnim;
    public Bone anchorBone;
    public SpineCollider skeletonHelper;
    public boolean purchasePending;
    public String purchaseText;
    public GameEntity hudOverlay;
    public GameEntity clearLevelButton;
    public GameEntity debugButton;
    public Timer2 leftCooldown, middleCooldown, rightCooldown;
    public GameEntity leftButton, rightButton;
    public boolean leftPending, middlePending, rightPending;
    public SpineActor leftGlowAnim, middleGlowAnim, rightGlowAnim;
    public int glowAngle;
    public boolean firstUpdate;
    public static boolean isNewSession;
    public static boolean overlayActive;
    public int unlockState;
    public static boolean transitionPending;
    public static int transitionType;
    public static Timer2 fadeTimer = null;
    public static long frameCount = 0L;
    public static int startLevelIndex = 1;
    public static int lastlevelspawn = -1;
    public static Timer2 fadeTimer2 = new Timer2(.5f);

    public static Timer2 hintTimer = new Timer2(1.0f);
    public static String showHint;

    public boolean isTerminating;
    public static ViewGameplay instance = null;

    /**
     * Starts on the loading screen (id 400), so the level does not update until that screen is
     * replaced. Ads are eligible only when adsLocked and bonusPackActive are both false.
     */
    public ViewGameplay() {
        this.viewName = "viewGameplay";
        Constants.load();
        this.id = 500;
        if (!GameController.adsLocked) {
            GameController.adsEligible = true;
        } else {
            GameController.adsEligible = false;
        }
        if (GameController.bonusPackActive) {
            GameController.adsEligible = false;
        }
        instance = this;
        fadeTimer = new Timer2(0.5f);
        // With no level loaded, defaults to world 1, level 1, part 1.
        if (!LevelInfo.levelLoaded) {
            LevelInfo.advanceLevel(1, 1, 1);
        }
        if (LevelInfo.getSkin() == null) {
            LevelInfo.restoreSkin();
        }
        if (LevelInfo.getParachuteType() == null) {
            LevelInfo.restoreParachuteType();
        }
        initLoadingScreen();

        initCooldownTimers();

        // debugPanel exists only in a new session, the same branch that sets overlayActive, so
        // every use is guarded by overlayActive.
        if (GameController.xmasEdition) isNewSession = true;
        if (isNewSession) {
            debugPanel = new ParticleRain();
            overlayActive = true;
        } else {
            overlayActive = false;
        }

        Player.isAutoMoving = false;
        // The width is measured with one extra character plus 10 px padding.
        debugButton = GameEntity.createText(this.id, "Debug (9)", 400, 48,
                Bitmap2.font.measureWidth("Debug (9)0") + 10, Bitmap2.font.getLineHeight() + 10);

        if (RenderContext.isReady) {
            RenderContext.isReady = false;

        }
        Targeting.clearTargets();
        updateCursor();
        GameRenderer.enabled = false;
        GameApp.instance.onGameplayStarted();
        screenTimer.start();
        firstUpdate = true;
        // Snapshot of the offline levels left; onPause opens the offline screen only when it is 0
        // or less.
        unlockState = OfflineLevelManager.getOfflineLevelCount();
        if (GameController.showClearLevelButton) {
            this.clearLevelButton = GameEntity.createText(44, "Clear Level", 720, 475, 100, 50);
        }

    }

    /**
     * -1 means no HP override is pending.
     */
    public static int pendingPlayerHP = -1;

    public static void showBuyFruitsPrompt(String missingItem) {
        if (GameController.hasPendingAd) {
            PlatformService.showMessage(missingItem);
        } else {
            PlatformService.showOptionsDialog("Buy Fruits", "Do you want to buy some Fruits", new String[]{"Yes", "No"});
        }
    }

    public static void showBuyHealthPrompt() {
        // The health price is the life price divided by the divisor. For example, 100 / 4 shows
        // 25.
        PlatformService.showOptionsDialog("Buy Fruits ", "Need " + Constants.lifeCost / Constants.healthCostDivisor + " fruits to buy health." + "Do you want to buy some fruits ", new String[]{"Yes", "No"});
    }

    public static void showBuyLifePrompt() {
        PlatformService.showOptionsDialog("Buy Fruits ", "Need " + Constants.lifeCost + " fruits to buy life ." + "Do you want to buy some fruits? ", new String[]{"Yes", "No"});
    }

    public static void showBuyStonesPrompt() {
        // A selection of -1 or 3 and above is reset to 0 before stoneCosts is indexed.
        if (FruitWallet.getSelectedStone() == -1 || FruitWallet.getSelectedStone() >= 3)
            FruitWallet.setSelectedStone(0);

        PlatformService.showOptionsDialog("Buy Fruits ", "Need " + Constants.stoneCosts[FruitWallet.getSelectedStone()] + " fruits to buy stones." + "Do you want to buy some fruits? ", new String[]{"Yes", "No"});
    }

    /**
     * Order matters in this frame step. A player swap requested while the map updates is applied
     * before removables and collisions run, and one requested during collisions is applied before
     * the HUD and controllers run. That way every later step sees the new player in the same
     * frame.
     */
    public static void updateGameplay() {

        // The timer is ticked before adsLocked is checked, so it keeps ticking while ads are
        // locked, but the switch to transitionScreen only happens when they are not. The timer is
        // stopped on expiry, so the switch fires once.
        if (fadeTimer2.tickAndCheckExpired() && !GameController.adsLocked) {
            fadeTimer2.stop();
            setScreen(transitionScreen);
        }

        CamManager.update();
        instance.updateParticles();
        gameMap.update();
        processPendingTransition();
        gameMap.updateRemovables();
        CollisionManager.checkCollisions();
        processPendingTransition();
        Episode1Controller.endCurrentState();

        HudManager.update();
        WizardCloneManager.update();

        if (overlayActive)
            instance.debugPanel.update();


        try {
            // Short-circuit: while the bonus pack is active the timer is not ticked at all.
            if (!GameController.bonusPackActive && fadeTimer.tickAndCheckExpired()) {
                {

                    try {
                        fadeTimer.stop();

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
     * Only drops references and releases nothing; deallocateStatic does the releasing. buyScreen,
     * extraScreen, transitionScreen, levelCompleteScreen and instance are left as they are.
     * fadeTimer is recreated, not nulled, so updateGameplay can still tick it.
     */
    public static void resetStaticState() {
        gameMap = null;
        player = null;
        levelActive = false;
        skeletonAnimator = null;
        currentScreen = null;
        secondaryScreen = null;
        overlayScreen = null;
        menuScreen = null;
        retryScreen = null;
        loadingScreen = null;
        gameOverScreen = null;
        pauseScreen = null;
        bonusScreen = null;
        isNewSession = false;
        overlayActive = false;
        transitionPending = false;
        transitionType = 0;
        extraLives = 0;
        middleButton = null;
        buttonGraphic = null;
        fadeTimer = new Timer2(0.5f);
        analyticsPending = false;
    }

    /**
     * The swap is deferred and runs from processPendingTransition. Type 1 rides BullianPlayer, 2
     * switches to PetSeahorse, 3 switches to PlayerNormal and 4 returns to the base Player. Any HP
     * left over from an earlier request is cleared, so a plain request never inherits it.
     */
    public static void requestTransition(int type) {
        pendingPlayerHP = -1;
        transitionPending = true;
        transitionType = type;
    }

    public static void requestTransitionWithHP(int type, int hp) {
        // This must come before the HP assignment, because requestTransition resets
        // pendingPlayerHP to -1.
        requestTransition(type);
        pendingPlayerHP = hp;
    }

    /**
     * The flag is cleared even for an unrecognised type, which drops that request. Only
     * switchToPlayerA reads pendingPlayerHP; the other types leave it set until the next request
     * resets it.
     */
    public static void processPendingTransition() {
        if (transitionPending) {
            if (transitionType == 1) switchToPlayerA();
            else if (transitionType == 2) switchToPlayerC();
            else if (transitionType == 4) switchBackToPlayer();
            else if (transitionType == 3) switchToPlayerB();
            transitionPending = false;
        }
    }

    public static ViewGameplay getInstance() {
        return instance;
    }

    private void initCooldownTimers() {
        leftCooldown = new Timer2(1.0f);
        rightCooldown = new Timer2(1.0f);
        middleCooldown = new Timer2(1.0f);
        leftCooldown.start();
        rightCooldown.start();
        middleCooldown.start();
    }

    /**
     * "W0L0P0.map" paths load with the "mapData" key and all others with "gameData". player must
     * be set once the map is built, because the checkpoint reads its position right after.
     */
    public static void loadMap() {
        Episode1Controller.resetInputFlags();
        Episode1Controller.setLevelUnlocks();
        if (LevelInfo.getMapPath().contains("W0L0P0.map"))
            gameMap = new LevelMap(LevelInfo.getMapPath(), null, ".tex", "mapData", new LevelObjectLoader());
        else
            gameMap = new LevelMap(LevelInfo.getMapPath(), null, ".tex", "gameData", new LevelObjectLoader());
        CamManager.setTarget(player);
        Checkpoint.checkpointX = player.position.x;
        Checkpoint.checkpointY = player.position.y;
        Checkpoint.checkpointCount = Player.facingDirection;
    }

    public static void renderMap(PolygonSpriteBatch polygonSpriteBatch) {
        if (gameMap != null) {
            gameMap.paint(polygonSpriteBatch);
            if (DebugManager.topLevelDebug)
                gameMap.paintColliders(polygonSpriteBatch);
            CamManager.render(polygonSpriteBatch, gameMap.cameraOffset);
            DebugStats.show("map: ", LevelInfo.getMapPath());

            DebugStats.show("camera pos: ", (int) CamManager.getViewportCenterX() + "," + (int) CamManager.getViewportCenterY());

        }
    }

    public static void startMusicFade() {
        MusicManager.setMusicVolume(0.1f);
        SoundBank.playSound(Constants.alertSound);
        PlatformService.runDelayed(new Runnable() {
            public void run() {
                MusicManager.setMusicVolume(1.0f);
            }
        }, 2000);
    }

    public static void loadExtraLives() {
        // A non-numeric stored value makes parseInt throw. A missing key reads as "0".
        extraLives = Integer.parseInt(PersistentStorage.read("NO_OF_LIVES_TO_ADD", "0"));
    }

    /**
     * Does nothing for a null entity or a null cellID. A bad cell index is logged and skipped, so
     * the remaining cells are still cleared.
     */
    public static void removeFromCells(Entity entity) {
        if (entity == null || entity.cellID == null) return;

        for (int index = 0; index < entity.cellID.length; index++) {
            try {
                gameMap.cellGrid.getCell(entity.cellID[index]).getContents().remove(entity);
            } catch (IndexOutOfBoundsException e) {
                DebugManager.log("IndexOutOfBoundsException Caught : Removing " + entity.name + " from " + entity.cellID[index], (short) 4);
                e.printStackTrace();
            }
        }
    }

    /**
     * Lives are set to the stored lives plus the bonus, or to exactly 1 during a sequence. For
     * example, 3 stored and 2 extra gives 5. The bonus is then zeroed, and addExtraLives(0) writes
     * "0" to storage.
     */
    public static void resetLevelState() {
        if (!LevelInfo.sequenceActive)
            Player.lifeBuyCount = GameStats.getLives() + extraLives;
        else
            Player.lifeBuyCount = 1;

        extraLives = 0;
        addExtraLives(0);
        HudCounters.reset();
        Player.hasDiedInLevel = false;

        FruitWallet.refresh();

        MagnetPowerUp.resetActive();
    }

    /**
     * Both list indices are looked up while player still holds the outgoing object, because
     * indexOf needs that reference. The new player is then put in the same slots, so update and
     * draw order stay the same. The outgoing player must be in both lists. While a ride is active,
     * further calls do nothing.
     */
    public static void switchToPlayerA() {
        if (Player.isRideActive) return;
        int entityIndex = ViewGameplay.gameMap.entities.indexOf(ViewGameplay.player);
        int gameObjectIndex = ViewGameplay.gameMap.gameObjects.indexOf(ViewGameplay.player);
        Player.isRideActive = true;
        BullianPlayer.instance2 = null;

        int entityId = ViewGameplay.player.index;
        Color color = ViewGameplay.player.tintColor;

        // The carried object is dropped and the cells are cleared before player is reassigned, so
        // both act on the outgoing object.
        CarryTracker.dropCarriedObject();
        removeFromCells(player);
        player = BullianPlayer.getInstance2();
        player.gameObject = player;
        WorldState.setCurrentState(player);
        CamManager.setTarget(player);

        // The pending HP is applied once and then reset to -1, the "no override" marker.
        if (pendingPlayerHP != -1) {
            player.HP = pendingPlayerHP;
            pendingPlayerHP = -1;
        }

        // Tint and entity index carry over from the outgoing player, so the swap keeps its colour
        // and id.
        player.tintColor = color;
        player.tintCostumeSlots();
        player.index = entityId;
        Player.isHitCooldown = false;
        Player.isHurtState = false;
        player.isHidden = false;
        ViewGameplay.gameMap.entities.removeAt(entityIndex);
        ViewGameplay.gameMap.entities.insertAt(entityIndex, player);
        ViewGameplay.gameMap.gameObjects.removeAt(gameObjectIndex);
        ViewGameplay.gameMap.gameObjects.insertAt(gameObjectIndex, player);
    }

    /**
     * Each resource is released and then nulled, so a second call does nothing. The instance's
     * screens and buttons go through update2 before the instance is dropped.
     */
    public static void deallocateStatic() {
        if (gameMap != null) {
            gameMap.dispose();
        }
        gameMap = null;
        if (player != null) {
            player._deallocateClass();
        }
        player = null;
        if (skeletonAnimator != null) {
            skeletonAnimator.deallocate();
        }
        skeletonAnimator = null;
        if (middleButton != null) {
            middleButton.dispose();
        }
        middleButton = null;
        if (buttonGraphic != null) {
            buttonGraphic.dispose();
        }
        buttonGraphic = null;
        if (fadeTimer != null) {
            fadeTimer.dispose();
        }
        fadeTimer = null;
        if (instance != null) {
            instance.update2();
        }
        instance = null;
    }

    public static void showBuyScreen() {
        if (currentScreen == null) {
            setScreen(buyScreen);
            GameController.playClickSound();
            if (!Episode1Controller.isSuspended())
                Episode1Controller.resetInputFlags();
        }
    }

    public static void addExtraLives(int count) {
        // The compound assignment updates the field before it is saved, so storage holds the new
        // total. For example, 2 + 3 saves "5".
        PersistentStorage.save("NO_OF_LIVES_TO_ADD", "" + (extraLives += count));
    }

    /**
     * Returns unless a cutscene or ride is active. The base Player is put at the outgoing player's
     * position and in its list slots.
     */
    public static void switchBackToPlayer() {
        if (!Player.isCutsceneActive && !Player.isRideActive) return;
        // This holds the outgoing player's Position object. It is read after player is reassigned,
        // so it still gives the old position.
        Point position = player.position;
        Player.isCutsceneActive = false;
        Player.isRideActive = false;
        player.animation.reset();
        int entityIndex = ViewGameplay.gameMap.entities.indexOf(ViewGameplay.player);
        int gameObjectIndex = ViewGameplay.gameMap.gameObjects.indexOf(ViewGameplay.player);
        removeFromCells(player);
        int entityId = ViewGameplay.player.index;
        player = Player.getInstance();
        player.gameObject = player;
        WorldState.setCurrentState(player);
        CamManager.setTarget(player);
        player.tintCostumeSlots();
        player.position.x = position.x;
        player.position.y = position.y + 0;
        player.index = entityId;
        ViewGameplay.gameMap.entities.removeAt(entityIndex);
        ViewGameplay.gameMap.entities.insertAt(entityIndex, player);
        ViewGameplay.gameMap.gameObjects.removeAt(gameObjectIndex);
        ViewGameplay.gameMap.gameObjects.insertAt(gameObjectIndex, player);
        // The cached state is rebound to the base player only while gravity is inverted.
        if (Player.isGravityInverted) {
            Player.cachedState.source = player;
            Player.cachedState.refreshMouthBone();
        }

        player.isOnGround = true;
        Player.isHitCooldown = false;
        Player.isHurtState = false;
        player.isHidden = false;
        // Only a positive facingDirection faces right; zero or negative faces left.
        if (Player.facingDirection > 0) {
            Player.isFacingRight = true;
        } else
            Player.isFacingRight = false;
        player.setupState();
        if (Player.isOnDamageZone) {
            player.resetComboAndState();
            Player.isOnDamageZone = false;
        }

    }

    /**
     * Unlike the A and C swaps, this one leaves the map's entity and gameObject lists and
     * player.gameObject as they are.
     */
    public static void switchToPlayerB() {
        if (!Player.isRideActive) {

            Player.isRideActive = true;
            removeFromCells(player);
            player = PlayerNormal.getInstance3();
            WorldState.setCurrentState(player);
            CamManager.setTarget(player);
            Player.isHitCooldown = false;
            Player.isHurtState = false;
            player.isHidden = false;
        }
    }

    /**
     * Input flags are reset first so held inputs don't carry into the new screen. The old screen
     * is deactivated before the new one is activated. null returns to play and is tracked as
     * "Game". instance must be set.
     */
    public static void setScreen(GameScreen screen) {
        Episode1Controller.resetInputFlags();
        if (currentScreen != null) currentScreen.deactivate();
        if (screen != null) {
            Targeting.checkTargetingEnabled();
            instance.trackView("ViewGameplay", screen.screenName, FruitWallet.getFruitCount());
            screen.activate();
        } else {
            instance.trackView("ViewGameplay", "Game", FruitWallet.getFruitCount());
        }
        currentScreen = screen;
        GameRenderer.firstFrame = true;
    }

    /**
     * While a cutscene is active, further calls do nothing. Cells are cleared before player is
     * reassigned so the outgoing object is removed from the grid.
     */
    public static void switchToPlayerC() {
        if (Player.isCutsceneActive) return;
        int entityIndex = ViewGameplay.gameMap.entities.indexOf(ViewGameplay.player);
        int gameObjectIndex = ViewGameplay.gameMap.gameObjects.indexOf(ViewGameplay.player);
        Player.isCutsceneActive = true;
        PetSeahorse.instance4 = null;
        removeFromCells(player);
        Color color = ViewGameplay.player.tintColor;
        int entityId = ViewGameplay.player.index;
        player = PetSeahorse.getInstance4();
        player.gameObject = player;
        WorldState.setCurrentState(player);
        CamManager.setTarget(player);
        player.tintColor = color;
        player.index = entityId;
        ViewGameplay.gameMap.entities.removeAt(entityIndex);
        ViewGameplay.gameMap.entities.insertAt(entityIndex, player);
        ViewGameplay.gameMap.gameObjects.removeAt(gameObjectIndex);
        ViewGameplay.gameMap.gameObjects.insertAt(gameObjectIndex, player);
        // The cached state is pointed at the pet so later mouth-bone lookups read the new
        // skeleton.
        Player.cachedState.source = player;
        Player.cachedState.refreshMouthBone();
        Player.isHitCooldown = false;
        Player.isHurtState = false;
        player.isHidden = false;
    }

    /**
     * With no screen, or with screen 402 or 406, targeting is off and the cursor is parked at
     * (-1000, -1000). storeReady is true only with the bonus pack and an available store. On other
     * screens the bonus pack forces it false, and without the pack it is left unchanged.
     */
    public static void updateCursor() {
        if (currentScreen == null || currentScreen.screenId == 402 || currentScreen.screenId == 406) {
            Targeting.disableTargeting();
            GameManager.setCursorPosition(-1000.0f, -1000.0f);
            if (GameController.bonusPackActive && GameApp.instance.device.isStoreAvailable()) {
                GameManager.storeReady = true;
                return;
            } else {
                GameManager.storeReady = false;
                return;
            }
        }
        Targeting.checkTargetingEnabled();
        if (GameController.bonusPackActive) GameManager.storeReady = false;
    }

    @Override
    public void onPointerDown(int mouseID, int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerDown(mouseID, x, y);
            return;
        }
        Episode1Controller.onTouchMove(mouseID, x, y);
        if (DebugManager.topLevelDebug && this.debugButton.containsPoint(x, y))
            showBonusScreen();
    }

    @Override
    public void onResume() {
    }

    public final void updateParticles() {
        if (skeletonAnimator != null) {
            skeletonAnimator.animationState.update();
        }
    }

    /**
     * The retained list is rebuilt so the HUD, pause, popup, panel and quick-buy textures stay
     * loaded. With no screen open, this view's own list is cleared instead of the canvas's.
     */
    @Override
    public void onHide() {
        if (currentScreen == null) {
            retainedAssets.clear();
            return;
        }
        GameManager.currentCanvas.retainedAssets.clear();
        currentScreen.onHide();
        if (BitmapCacher.pauseBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(BitmapCacher.pauseBitmap.texturePath);
        }
        if (BitmapCacher.popupBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(BitmapCacher.popupBitmap.texturePath);
        }
        if (HudManager.hudBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(HudManager.hudBitmap.texturePath);
        }
        if (HudManager.barBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(HudManager.barBitmap.texturePath);
        }
        if (BitmapCacher.panelBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(BitmapCacher.panelBitmap.texturePath);
        }
        if (BitmapCacher.lifeButtonBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(BitmapCacher.lifeButtonBitmap.texturePath);
        }
        if (BitmapCacher.healthButtonBitmap != null) {
            GameManager.currentCanvas.retainedAssets.add(BitmapCacher.healthButtonBitmap.texturePath);
        }

        if (ViewGameplay.buttonGraphic != null) {
            GameManager.currentCanvas.retainedAssets.add(ViewGameplay.buttonGraphic.texturePath);
        }
    }

    @Override
    public void onStart() {
        if (currentScreen == null) return;
        currentScreen.onStart();
    }

    /**
     * Each call does one of three things: the one-shot teardown when isTerminating is set, only
     * the purchase character while the prompt is up, or advancing the open screen or the level.
     */
    @Override
    public void onPause() {
        if (isTerminating) {
            try {
                MusicManager.disposeMusic();
                Bitmap2.disposeAllPackages();
                RenderContext.isReady = false;
                RenderContext.renderer.dispose();
                RenderContext.renderer = null;
                UiAssets.disposeTextures();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlatformService.releaseTracker();
            isTerminating = false;
            return;
        }
        // While the purchase prompt is shown, the level and the open screen are not advanced.
        if (purchasePending) {
            characterAnim.skeleton.x(400.0f, 240.0f);
            characterAnim.update();
            skeletonHelper.updateBounds();
            return;
        }
        if (currentScreen == null && audioPlaying) {
            MusicManager.resumeMusic();
            audioPlaying = false;
        }
        frameCount++;

        // Returns while a screen is open, so the button cooldowns and timed screens below advance
        // only during play.
        if (currentScreen != null) {
            SnowEffect.updateInstance();
            currentScreen.update();
            return;
        } else {
            {
                SnowEffect.updateInstance();
                updateGameplay();
            }
        }
        // Each cooldown fires once: on expiry its button is armed and the timer stopped. The tap
        // handler restarts the timer after use, so each quick-buy button can be used at most once
        // per second.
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
        OfflineLevelManager.maybeShowMiddleAd();
        // After the 2 s timer, the offline-level screen opens only when none were left at
        // construction and the stored completed-level count reaches showAfterLevel. A bad stored
        // count is caught and skips the screen.
        if (this.screenTimer.tickAndCheckExpired() && currentScreen == null) {
            if (OfflineLevelManager.enabled && this.unlockState <= 0 && !GameController.adsDisabled && !AdManager.isAdShowing() && !GameApp.instance.device.isAdFree()) {
                try {
                    if (Integer.parseInt(PersistentStorage.read("totalNoOfCompletedLevels", "0")) >= OfflineLevelManager.showAfterLevel) {
                        setScreen(levelCompleteScreen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // firstUpdate limits this to one offline level consumed per view instance.
            if (!Utility.isNetworkConnected() && firstUpdate) {
                firstUpdate = false;

                OfflineLevelManager.consumeOfflineLevel();
            }
        }
    }

    @Override
    public void onEvent(String eventName) {
        DebugManager.log("Received " + eventName, (short) 1);
        ObjectSpawner.spawnFromName(eventName);
    }

    /**
     * While analyticsPending is set, the next selection is taken by the buy-fruits dialog. Only
     * keyCode 0 starts a purchase, and none starts while activationEventEnabled is set.
     */
    @Override
    public void onKeyPress(int keyCode) {
        DebugManager.logInfo("Selection " + keyCode);

        if (analyticsPending) {
            ObjectMap analyticsMap = new ObjectMap();
            try {
                analyticsMap.put("Current Level ", LevelInfo.getLevelName());
                analyticsMap.put("Lives ", "" + Player.lifeBuyCount);
                analyticsMap.put("Launch Count ", PersistentStorage.read("launchCount", "Unable To read Launch Count"));
                analyticsMap.put("UnlockedLevels", PersistentStorage.read("LatestUnlocked", "Unable To read LatestUnlocked"));
                analyticsMap.put("Current Fruits", "" + FruitWallet.getFruitCount());
                // Positions are snapped down to an 800x480 block. For example, x 1750 and y 500
                // give (1600.0 , 480.0). The int cast truncates toward zero, so x -50 gives 0.
                analyticsMap.put("screenPosition", "(" + (float) ((int) (player.position.x / 800) * 800) + " , " + (float) ((int) (player.position.y / 480) * 480) + ")");

                // This uses a 100x50 grid instead. For example, x 1750 and y 130 give (1700.0 ,
                // 100.0).
                analyticsMap.put("PlayerPosition", "(" + (float) ((int) (player.position.x / 100) * 100) + " , " + (float) ((int) (player.position.y / 50) * 50) + ")");
                analyticsMap.put("currentWeapon", FruitWallet.getSelectedStone() + " ");
            } catch (Exception e) {
                DebugManager.logInfo("Error While Creating Analytics add weapon Event");
            }

            analyticsPending = false;
            DebugManager.logInfo(" VG  Selection " + keyCode);
            if (keyCode == 0) {
                if (GameController.activationEventEnabled)
                    return;
                if (GameController.useTinyFruitPack) {
                    // With useTinyFruitPack set, store item 216 is bought; otherwise item 215.
                    StoreManager.purchaseRealMoneyItem(216, StorePopup.createStorePopup(216, null), "viewGameplay");
                } else {
                    StoreManager.purchaseRealMoneyItem(215, StorePopup.createStorePopup(215, null), "viewGameplay");
                }
            }

            return;
        }

        if (currentScreen != null) {
            DebugManager.logInfo("screen  Selection " + keyCode);

            currentScreen.onSelection(keyCode);
        }
    }

    /**
     * This is the purchase path used by the prompt character's buy area. It picks the same items
     * as onKeyPress, but with no key check.
     */
    public final void sendAnalyticsEvent() {
        ObjectMap analyticsMap = new ObjectMap();
        try {
            analyticsMap.put("Current Level ", LevelInfo.getLevelName());
            analyticsMap.put("Lives ", "" + Player.lifeBuyCount);
            analyticsMap.put("Launch Count ", PersistentStorage.read("launchCount", "Unable To read Launch Count"));
            analyticsMap.put("UnlockedLevels", PersistentStorage.read("LatestUnlocked", "Unable To read LatestUnlocked"));
            analyticsMap.put("Current Fruits", "" + FruitWallet.getFruitCount());
            analyticsMap.put("screenPosition", "(" + (float) ((int) (player.position.x / 800) * 800) + " , " + (float) ((int) (player.position.y / 480) * 480) + ")");

            analyticsMap.put("PlayerPosition", "(" + (float) ((int) (player.position.x / 100) * 100) + " , " + (float) ((int) (player.position.y / 50) * 50) + ")");
            analyticsMap.put("currentWeapon", FruitWallet.getSelectedStone() + " ");
        } catch (Exception e) {
            DebugManager.logInfo("Error While Creating Analytics add weapon Event");
        }

        analyticsPending = false;
        if (GameController.activationEventEnabled)
            return;
        if (GameController.useTinyFruitPack) {
            StoreManager.purchaseRealMoneyItem(216, StorePopup.createStorePopup(216, null), "viewGameplay");
        } else {
            StoreManager.purchaseRealMoneyItem(215, StorePopup.createStorePopup(215, null), "viewGameplay");
        }
    }

    /**
     * Shown only in debug with a hint set. The hint clears once hintTimer has expired and the
     * camera is not shaking.
     */
    public final void renderFloatingLabel(PolygonSpriteBatch polygonSpriteBatch) {
        if (showHint == null || !DebugManager.topLevelDebug)
            return;
        else {
            Bitmap2.drawText(polygonSpriteBatch, "" + debugMessage, 80.0f, 24.0f);
            Bitmap2.drawText(polygonSpriteBatch, showHint + ": " + debugValue, 80.0f, 48.0f);
            if (hintTimer.tickAndCheckExpired() && !CameraShake.shaking)
                showHint = null;
        }
    }

    public void createButtons() {
        BitmapCacher.loadPurchaseHudImages();
        FruitWallet.refresh();
        // The int cast turns 38.399998 into 38. The three buttons sit 80 px apart, at x 520, 600
        // and 680.
        float y = (int) (GameController.quickBuyVfx ? 38.399998f : 24.0f);
        leftButton = GameEntity.createFromFrame(101, 520.0f, y, BitmapCacher.healthButtonBitmap);
        // Keeps any graphic assigned earlier and falls back to the weapon button.
        ViewGameplay.buttonGraphic = ViewGameplay.buttonGraphic == null ? BitmapCacher.weaponButtonBitmap : ViewGameplay.buttonGraphic;
        middleButton = GameEntity.createFromFrame(102, 600.0f, y, ViewGameplay.buttonGraphic);
        rightButton = GameEntity.createFromFrame(103, 680.0f, y, BitmapCacher.lifeButtonBitmap);
    }

    /**
     * This must run before showBuyPrompt, renderHud or a tap uses characterAnim, anchorBone or
     * skeletonHelper. The prompt label is centred on "bone2".
     */
    public void createGlowEffects() {
        this.leftGlowAnim = new SpineActor(null, BitmapCacher.glowAtlas, BitmapCacher.glowSkeletonJson);
        this.leftGlowAnim.playAnimationByName("quickShopGlow", true);
        this.rightGlowAnim = new SpineActor(null, BitmapCacher.glowAtlas, BitmapCacher.glowSkeletonJson);
        this.rightGlowAnim.playAnimationByName("quickShopGlow", true);
        this.middleGlowAnim = new SpineActor(null, BitmapCacher.glowAtlas, BitmapCacher.glowSkeletonJson);
        this.middleGlowAnim.playAnimationByName("quickShopGlow", true);

        BitmapCacher.loadPurchaseCharacter();
        this.characterAnim = new SpineActor(this, BitmapCacher.purchaseCharacterData);

        this.skeletonHelper = new SpineCollider(this.characterAnim.skeleton);
        this.anchorBone = this.characterAnim.skeleton.b("bone2");
        this.purchasePending = false;
    }

    public final void renderGlowButtons(PolygonSpriteBatch polygonSpriteBatch) {
        // The angle steps 10 degrees per call and goes back to 0 once it passes 360. 360 is still
        // drawn once.
        this.glowAngle += 10;
        if (this.glowAngle > 360) {
            this.glowAngle = 0;
        }
        // A glowing button pulses at 1 + 0.1·sin(angle), from 0.9 to 1.1. For example, 90 degrees
        // gives 1.1. Without a glow the scale stays at 1.
        float leftScale = 1;
        if (isLowHealthGlowVisible() && this.leftGlowAnim != null) {
            this.leftGlowAnim.skeleton.m().x(1.0f);
            this.leftGlowAnim.skeleton.x(this.leftButton.getPosX(), this.leftButton.getPosY());
            this.leftGlowAnim.update();
            SpineActor.draw(polygonSpriteBatch, this.leftGlowAnim.skeleton);
            leftScale = 1.0f + Utility.sinDeg(this.glowAngle) * 0.1f;
        }
        this.leftButton.drawScaled(polygonSpriteBatch, leftScale);

        float middleScale = 1;
        if (isLowFruitGlowVisible() && this.middleGlowAnim != null) {
            this.leftGlowAnim.skeleton.m().x(1.0f);
            this.middleGlowAnim.skeleton.x(this.middleButton.getPosX(), this.middleButton.getPosY());
            this.middleGlowAnim.update();
            SpineActor.draw(polygonSpriteBatch, this.middleGlowAnim.skeleton);
            middleScale = 1.0f + Utility.sinDeg(this.glowAngle) * 0.1f;
        }
        this.middleButton.drawScaled(polygonSpriteBatch, middleScale);
        // The lives button is neither drawn nor tappable during a sequence.
        if (!LevelInfo.sequenceActive) {
            float rightScale = 1;
            if (isLowLivesGlowVisible() && this.rightGlowAnim != null) {
                this.rightGlowAnim.skeleton.m().x(1.0f);
                this.rightGlowAnim.skeleton.x(this.rightButton.getPosX(), this.rightButton.getPosY());
                this.rightGlowAnim.update();
                SpineActor.draw(polygonSpriteBatch, this.rightGlowAnim.skeleton);
                rightScale = 1.0f + Utility.sinDeg(this.glowAngle) * 0.1f;
            }
            this.rightButton.drawScaled(polygonSpriteBatch, rightScale);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    /**
     * When "in" finishes, an idle loop starts (idle1 for the tiny pack). When "out" finishes,
     * purchasePending is cleared, which hides the character and sends taps back to the buttons.
     */
    @Override
    public void animationStateComplete(int state) {
        if (state == animIn) {
            if (GameController.useTinyFruitPack)
                characterAnim.playAnimation(animIdle1, true);
            else
                characterAnim.playAnimation(animIdle, true);
            return;
        }
        if (state == animOut) {
            this.purchasePending = false;
        }
    }

    @Override
    public void reset() {
        Constants.walkNormalAnim = PlatformService.hashString("walkNormal");
        BoosterManager.deactivateAll();
        update2();
        GameCleanup.disposeAll();
        SoundBank.stopAllSounds();
        SoundBank.unloadSounds();
        MusicManager.disposeMusic();
        Bitmap2.disposeAllPackages();
    }

    public void showMenuScreen() {
        setScreen(menuScreen);
    }

    /**
     * The attempt count is saved with the whole attempt dictionary as a string. The view is then
     * reloaded with a possible ad.
     */
    public void onLevelRetry() {
        ViewGameplay.attemptCount += 1;
        GameController.attemptDict.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
        PersistentStorage.save("attemptDict", GameController.attemptDict.toString());

        // Some level codes retry from a fixed world, level and part instead of the current one.
        switch (LevelInfo.getLevelCode()) {
            case 161:
                LevelInfo.advanceLevel(1, 5, 1);
                break;
            case 261:
                LevelInfo.advanceLevel(2, 5, 1);
                break;
            case 361:
                LevelInfo.advanceLevel(3, 5, 1);
                break;
            case 461:
                LevelInfo.advanceLevel(4, 5, 2);
                break;
            case 563:
            case 564:
                LevelInfo.advanceLevel(5, 7, 1);
            default:
                // This loop always ends on its first pass and serves as a block that break can
                // leave. Episode 1 reloads the current world, level and part. Episode 2 keeps part
                // 2 only at stage 9 part 2 and uses -1 otherwise. Episode 3 always uses -1. Any
                // other episode loads nothing here.
                for (; ; ) {
                    if (EpisodeSelectScreen.selectedEpisode == 1) {
                        LevelInfo.advanceLevel(LevelInfo.getWorld(), LevelInfo.getLevel(), LevelInfo.getPart());
                        break;
                    }

                    if (EpisodeSelectScreen.selectedEpisode == 2) {
                        if (LevelInfo.stage == 9 && LevelInfo.getPart() == 2)
                            LevelInfo.loadEpisodeLevel(LevelInfo.stage, 2, EpisodeSelectScreen.selectedEpisode, null);
                        else
                            LevelInfo.loadEpisodeLevel(LevelInfo.stage, -1, EpisodeSelectScreen.selectedEpisode, null);
                        break;
                    }

                    if (EpisodeSelectScreen.selectedEpisode == 3) {
                        LevelInfo.loadEpisodeLevel(LevelInfo.stage, -1, EpisodeSelectScreen.selectedEpisode, null);
                        break;
                    }
                    break;
                }
        }

        resetLevelState();

        gameMap.clearKeepAliveList();

        Player.isCutsceneActive = false;
        Player.isRideActive = false;

        player.resetHealth();

        Episode1Controller.resetInputFlags();
        LevelInfo.reapplyLevelType();
        CamManager.initialize();

        if (LevelInfo.location == Constants.LEVEL_LOCATION.CAVE)
            CoconutPlatform.resetStatic();

        Episode1Controller.resumeEvents();
        BaseEnemy.skipUpdate = false;

        GameController.changeViewWithAd(this.id);
    }

    public void showPauseMenu() {
        setScreen(pauseScreen);
    }


    /**
     * The disposing flag blocks re-entry while the release is under way. The flag is reset at the
     * end, so a later call runs again. The shared static screens are released here, not in
     * resetStaticState.
     */
    @Override
    public void update2() {
        if (disposing) return;
        disposing = true;
        if (sceneHelper != null) {
            sceneHelper.dispose();
        }
        sceneHelper = null;
        if (sceneEffects != null) {
            sceneEffects.dispose();
        }
        sceneEffects = null;

        if (hudOverlay != null) {
            hudOverlay.dispose();
        }
        hudOverlay = null;
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        currentScreen = null;
        if (secondaryScreen != null) {
            secondaryScreen.dispose();
        }
        secondaryScreen = null;
        if (overlayScreen != null) {
            overlayScreen.dispose();
        }
        overlayScreen = null;
        if (menuScreen != null) {
            menuScreen.dispose();
        }

        menuScreen = null;
        if (retryScreen != null) {
            retryScreen.dispose();
        }
        retryScreen = null;

        // The level-complete screen only gets onPause here, not dispose, before it is dropped.
        if (levelCompleteScreen != null) {
            levelCompleteScreen.onPause();
        }
        levelCompleteScreen = null;

        if (loadingScreen != null) {
            loadingScreen.dispose();
        }
        loadingScreen = null;
        if (gameOverScreen != null) {
            gameOverScreen.dispose();
        }
        gameOverScreen = null;

        if (pauseScreen != null) {
            pauseScreen.dispose();
        }
        pauseScreen = null;
        if (bonusScreen != null) {
            bonusScreen.dispose();
        }
        bonusScreen = null;

        if (buyScreen != null) {
            buyScreen.dispose();
        }
        buyScreen = null;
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
            leftButton.dispose();
        }
        leftButton = null;
        if (rightButton != null) {
            rightButton.dispose();
        }
        rightButton = null;
        if (debugButton != null) {
            debugButton.dispose();
        }
        debugButton = null;
        disposing = false;
    }

    public final void showBonusScreen() {
        if (currentScreen == null) {
            bonusScreen.loadAssets();
            setScreen(bonusScreen);
        }
    }

    /**
     * While deathHandled is set, repeat calls do nothing; showLevelFailScreen clears it. Below the
     * remote level cap the retry screen opens at once. With ads allowed, a loaded "start" ad is
     * swapped for "middle" and "end", otherwise a loaded "middle" is swapped for "start", and with
     * neither the retry screen opens.
     */
    public void onLevelFail() {
        if (deathHandled) return;
        try {
            ViewGameplay.attemptCount += 1;
            GameController.attemptDict.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
            PersistentStorage.save("attemptDict", GameController.attemptDict.toString());
            ObjectMap objectMap = new ObjectMap();
            objectMap.put("lives", "" + Player.lifeBuyCount);
            objectMap.put("currency", "" + FruitWallet.getFruitCount());
            objectMap.put("level", "" + LevelInfo.getLevelName());
            objectMap.put("attempt", ViewGameplay.attemptCount);
            objectMap.put("unlockedLevel", PersistentStorage.read("LatestUnlocked", LevelInfo.getLevelName()));
            GameApp.runAsync("Level_Fail", objectMap, false);
        } catch (Exception e) {
            DebugManager.logInfo("Error While Creating Analytics GameOver Event");
        }

        if (LevelInfo.getLevel() < GameController.interstitialLevelCapRemote) {
            showLevelFailScreen();
        }
        if (GameController.adsAllowed() && !GameController.adsDisabled && AdHelper.isAdLoaded("start")) {
            deathHandled = true;
            GameController.interstitialCap = 52;
            AdHelper.hideAd("start");
            AdHelper.showAd("middle");
            AdHelper.showAd("end");

        } else if (GameController.adsAllowed() && !GameController.adsDisabled && AdHelper.isAdLoaded("middle")) {
            deathHandled = true;
            GameController.interstitialCap = 52;
            AdHelper.hideAd("middle");
            AdHelper.showAd("start");
        } else {
            DebugManager.logInfo("VIEW GAMEPLAY WALA DEBUGG<<<<<< ");
            showLevelFailScreen();
        }
    }

    @Override
    public void forwardTextInput(String text) {
        if (currentScreen != null) {
            currentScreen.onTextInput(text);
        }
    }

    public void showLevelFailScreen() {

        setScreen(retryScreen);

        deathHandled = false;
    }

    @Override
    public void onNotify(String msg) {

    }

    //loads next level screen
    public void onLevelComplete() {
        // The clear is recorded first. Below the cap ads are skipped: for example, with cap 5 and
        // level 3 the next-level screen opens directly.
        boolean levelCompleteNoAds = LevelInfo.getLevel() < GameController.interstitialLevelCapRemote;
        LevelClearScreen.recordLevelClear();
        if (levelCompleteNoAds) {
            showNextLevelScreen();
            return;
        }
        if (GameController.adsAllowed() && !GameController.adsDisabled && AdHelper.isAdLoaded("start")) {
            GameController.interstitialCap = 53;
            AdHelper.hideAd("start");
            AdHelper.showAd("middle");
            AdHelper.showAd("end");
        } else if (GameController.adsAllowed() && !GameController.adsDisabled && AdHelper.isAdLoaded("middle")) {
            GameController.interstitialCap = 53;
            AdHelper.hideAd("middle");
            AdHelper.showAd("start");
        } else {
            showNextLevelScreen();
        }

    }

    /**
     * Screen 400 maps to 3, 401 to 4, 404 to 5 (or -999 while the clear dialog is open), 405 to 6,
     * and anything else to -1. The save-progress screen forces -1.
     */
    @Override
    public int getDefaultId() {
        if (loadingScreen != null && loadingScreen.saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            return -1;
        }

        if (currentScreen == null || GameManager.currentCanvas == null) {
            return -1;
        } else if (currentScreen.screenId != 400) {
            if (currentScreen.screenId == 401) {
                return 4;
            } else if (currentScreen.screenId == 404) {
                if (LevelClearScreen.isDialogOpen) {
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
     * The "middle" ad is requested only when it is neither ready nor loaded.
     */
    public void showNextLevelScreen() {
        if (!GameController.adsDisabled && !AdHelper.isAdReady("middle") && !AdHelper.isAdLoaded("middle")) {
            AdHelper.showAd("middle");
        }
        setScreen(loadingScreen);
    }

    public void initLoadingScreen() {
        currentScreen = new LoadingScreen(400, this);
        currentScreen.loadAssets();
        trackView("ViewGameplay", "LoadingScreen", FruitWallet.getFruitCount());
    }

    /**
     * Uses the same mapping as getDefaultId, but gives -1 whenever a subview, the save-progress
     * screen or the clear dialog is open.
     */
    @Override
    public int getViewIndex() {
        if (currentScreen == null) {
            return -1;
        } else if (GameManager.currentCanvas != null && GameManager.currentCanvas.subViews != null && GameManager.currentCanvas.subViews.size() > 0) {
            return -1;
        } else {
            if (ScreenSaveYourProgress.isActive) {
                return -1;
            }
            if (loadingScreen != null && LevelClearScreen.isDialogOpen) {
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
    public void onSizeChanged(int pushH, int pushV) {
    }

    /**
     * Does nothing while the controller is suspended. Play pauses into secondaryScreen, not
     * pauseScreen.
     */
    public void showPauseScreen() {
        if (Episode1Controller.isSuspended()) {
            return;
        }

        if (currentScreen == null) {
            setScreen(secondaryScreen);

            if (!Episode1Controller.isSuspended())
                Episode1Controller.resetInputFlags();
        }
    }

    /**
     * Keys do nothing while a screen is open. Keys 112, 110 and 111 act as pointer moves onto the
     * middle, right and left buttons. While debug position recording is on, the state controller
     * gets no keys.
     */
    @Override
    public void onKeyDown(int keyCode) {

        if (ViewGameplay.currentScreen != null)
            return;

        if (DebugManager.topLevelDebug && keyCode == 165) {

            LevelClearScreen.setLevelPosition(LevelInfo.getWorld(), LevelInfo.getLevel() + 1, 1);
            getInstance().onLevelComplete();
            return;
        }
        if (keyCode == 161 && GameApp.instance.device.usesKeyNavigation()) {
            this.onBackPressed();
        }

        if (currentScreen != null && (GameController.bonusPackActive || GameApp.instance.device.usesKeyNavigation()) && RenderContext.isReady) {
            currentScreen.onKeyDown(keyCode);
            return;
        }

        if (keyCode == 112) {
            this.onPointerMoved(0, (int) middleButton.getPosX(), (int) middleButton.getPosY());
        }
        if (keyCode == 110) {
            this.onPointerMoved(0, (int) rightButton.getPosX(), (int) rightButton.getPosY());
        }
        if (keyCode == 111) {
            this.onPointerMoved(0, (int) leftButton.getPosX(), (int) leftButton.getPosY());
        }
        if (DebugManager.topLevelDebug) {
            if (!PositionRecorder.recording) {
                Episode1Controller.updateCurrentState(keyCode);
            }
        } else {
            Episode1Controller.updateCurrentState(keyCode);
        }
    }

    public void onPlayerDie() {
        try {
            ObjectMap objectMap = new ObjectMap();
            objectMap.put("lives", "" + Player.lifeBuyCount);
            objectMap.put("currency", "" + FruitWallet.getFruitCount());
            objectMap.put("level", "" + LevelInfo.getLevelName());
            objectMap.put("unlockedLevel", PersistentStorage.read("LatestUnlocked", LevelInfo.getLevelName()));
            objectMap.put("playerPosition", "(" + ViewGameplay.player.position.x + " , " + ViewGameplay.player.position.y + ")");
            GameApp.runAsync("PlayerDie", objectMap, false);
        } catch (Exception e) {
            DebugManager.logInfo("Error While Creating Analytics Die Event");
        }
        showDieScreen();
    }

    @Override
    public void onKeyUp(int keyCode) {
        if (currentScreen != null && (GameController.bonusPackActive || GameApp.instance.device.usesKeyNavigation()) && RenderContext.isReady) {
            currentScreen.onKeyUp(keyCode);
            return;
        }

        if (DebugManager.topLevelDebug) {
            CamManager.releaseKey(keyCode);
            if (!PositionRecorder.recording) {
                Episode1Controller.handleStateEvent(keyCode);
            }
        } else {
            Episode1Controller.handleStateEvent(keyCode);
        }
    }

    public void showDieScreen() {
        setScreen(gameOverScreen);
    }

    /**
     * Ignored while a subview is open. Otherwise it pauses play or goes to the open screen's back
     * handler.
     */
    @Override
    public void onBackPressed() {
        if (this.subViews.size() > 0)
            return;
        if (currentScreen == null) {
            showPauseScreen();
        } else {
            currentScreen.onBack();
        }
    }

    @Override
    public void trackHomePressed() {
        try {
            ObjectMap objectMap = new ObjectMap();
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
            objectMap.put("currency", "" + FruitWallet.getFruitCount());
            GameApp.runAsync("HomePressed", objectMap, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderScreen(PolygonSpriteBatch spriteBatch, float a) {
        if (currentScreen == null) {
            Bitmap2.clearScreen();
            renderMap(spriteBatch);
            if (overlayActive)
                debugPanel.render(spriteBatch);
            return;
        }
        currentScreen.render(spriteBatch, a);
    }

    @Override
    public void onRender3D(ModelBatch modelBatch) {
    }

    /**
     * hudOverlay must be set whenever no screen is open, since it is drawn without a null check.
     * updateCursor runs on every HUD pass to keep targeting in step with the open screen.
     */
    @Override
    public void renderHud(PolygonSpriteBatch spriteBatch) {
        FruitWallet.paint(spriteBatch);
        if (currentScreen == null) {
            Episode1Controller.renderCurrentState(spriteBatch);
            hudOverlay.draw(spriteBatch);

            HudManager.render(spriteBatch);

            gameMap.paintGUI(spriteBatch);

            if (DebugManager.topLevelDebug)
                debugButton.draw(spriteBatch);

            if (!GameController.bonusPackActive)
                renderGlowButtons(spriteBatch);

            renderFloatingLabel(spriteBatch);

            if (purchasePending) {
                SpineActor.draw(spriteBatch, this.characterAnim.skeleton);
                SpriteFont font = UiAssets.dialogFont;
                float fontHeight = font.lineHeight;
                float width = font.measureWidth(purchaseText);
                float scale = this.anchorBone.h();
                // The label is centred on the bone at the bone's scale. For example, width 200 at
                // scale 0.5 starts 50 px left of the bone.
                UiAssets.dialogFont.drawScaledColored(purchaseText, spriteBatch, this.anchorBone.o() - ((width * scale) / 2), this.anchorBone.q() - ((fontHeight * scale) / 2), 255, 255, 255, 255, scale);
                this.skeletonHelper.draw(spriteBatch, Point.ZERO);
            }
            CamManager.renderDebug(spriteBatch);
            if (this.clearLevelButton != null) {
                this.clearLevelButton.draw(spriteBatch);
            }
        } else {
            CamManager.renderDebug(spriteBatch);
            currentScreen.renderHud(spriteBatch);
        }
        if (LevelMap.mapName != null) {
            Bitmap2.drawTextColoredScaled(spriteBatch, "Exception: " + LevelMap.mapName, 10.0f, 200.0f, 255, 255, 255, 255, 0.5f);
        }
        if (currentScreen == null || currentScreen.showsEffects()) {
            SnowEffect.getInstance();
            SnowEffect.draw(spriteBatch);
        }
        updateCursor();
    }

    /**
     * The quick-buy glows stay off in world 1, levels 1 to 3. Health glows at HP 1 or less.
     */
    public final boolean isLowHealthGlowVisible() {
        if (!GameController.quickBuyVfx) return false;

        if (LevelInfo.getWorld() == 1 && LevelInfo.getLevel() < 4) return false;
        return player.HP <= 1;
    }

    public final boolean isLowLivesGlowVisible() {
        if (!GameController.quickBuyVfx) return false;
        if (LevelInfo.getWorld() == 1 && LevelInfo.getLevel() < 4) return false;
        return Player.lifeBuyCount <= 1;
    }

    /**
     * Never glows with unlimited stones; otherwise glows at 1 stone or fewer.
     */
    public final boolean isLowFruitGlowVisible() {
        if (!GameController.quickBuyVfx) return false;
        if (FruitWallet.unlimitedStones) return false;
        if (LevelInfo.getWorld() == 1 && LevelInfo.getLevel() < 4)
            return false;
        else
            return FruitWallet.getStoneCount() <= 1;
    }

    /**
     * Opens the pause screen only when interstitialCap is 50 and no treasure item was just picked.
     */
    @Override
    public void onAppPaused() {
        DebugManager.logInfo("ViewGamePlay paused with screen ---Before,,,- " + currentScreen);
        if (GameController.interstitialCap == 50) {
            if (TreasureItem.lastPicked != null)
                return;
            showPauseScreen();
        }
        DebugManager.logInfo("ViewGamePlay paused with screen ---- " + currentScreen);
    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {
        if (currentScreen != null) {
            currentScreen.onTouchUp(pointer, screenX, screenY);
            return;
        }
        Episode1Controller.onTouchDown(pointer, screenX, screenY);
    }

    /**
     * A debug tap in the open 0..80 corner square sends "Add Object". A tap the camera accepts is
     * not passed on to anything else.
     */
    @Override
    public void onTouchTap(int touchId, int pointerX, int pointerY) {
        if (pointerX > 0 && pointerX < 80 && pointerY > 0 && pointerY < 80 && DebugManager.topLevelDebug) {
            PlatformService.sendEvent("Add Object");
        }
        if (!CamManager.isAllowed(touchId, pointerX, pointerY)) {
            if (currentScreen != null) {
                currentScreen.onTouchTap(touchId, pointerX, pointerY);
                return;
            }

            // In the clear-level path, every stage-1 door is collided with by the player before
            // the level is completed.
            if (this.clearLevelButton != null && this.clearLevelButton.containsPoint(pointerX, pointerY)) {
                for (int i = 0; i < gameMap.gameObjects.size(); i++) {
                    if (gameMap.gameObjects.get(i) instanceof Door) {
                        if (((Door) gameMap.gameObjects.get(i)).stage == 1) {
                            ((GameObject) gameMap.gameObjects.get(i)).onCollision(ViewGameplay.player);
                        }
                    }
                }
                if (this.clearLevelButton.containsPoint(pointerX, pointerY)) {
                    onLevelComplete();
                    return;
                }
            }
            if (this.purchasePending) {
                // getAttachmentAt must return non-null here. "boundingbox2" just dismisses the
                // prompt, while "boundingbox" buys and then dismisses it.
                String attachmentName = this.skeletonHelper.getAttachmentAt(pointerX, pointerY);
                if (attachmentName.equals("boundingbox2")) {
                    this.characterAnim.playAnimation(animOut, false);
                } else if (attachmentName.equals("boundingbox")) {
                    sendAnalyticsEvent();
                    this.characterAnim.playAnimation(animOut, false);
                }
            } else {
                // At most one quick-buy button acts per tap. Each needs its armed flag, and the
                // health and weapon buttons also need the player out of a special animation.
                if (leftButton.containsPoint(pointerX, pointerY) && !player.isInSpecialAnimation() && this.leftPending && !GameController.bonusPackActive) {
                    GameStats.refillHealth();
                    this.leftPending = false;
                    this.leftCooldown.start();
                } else if (middleButton.containsPoint(pointerX, pointerY) && !player.isInSpecialAnimation() && this.middlePending && !GameController.bonusPackActive) {
                    Player.purchaseWeapon();
                    this.middlePending = false;
                    this.middleCooldown.start();
                } else if (rightButton.containsPoint(pointerX, pointerY) && !LevelInfo.sequenceActive && this.rightPending && !GameController.bonusPackActive) {
                    DebugManager.log("clicked for 1 up", (short) 1);
                    Player.purchaseLife();
                    this.rightPending = false;
                    this.rightCooldown.start();
                }

                Episode1Controller.onTouchUp(touchId, pointerX, pointerY);


                // The pause button also pauses music and saves the wallet before the pause screen
                // opens.
                if (hudOverlay != null && this.hudOverlay.containsPoint(pointerX, pointerY)) {

                    MusicManager.pauseMusic();
                    FruitWallet.save();

                    GameController.playClickSound();
                    showPauseScreen();
                }

            }
        }
    }

    /**
     * The prompt stays up until the "out" animation completes, because animationStateComplete
     * clears purchasePending.
     */
    public void showBuyPrompt() {
        this.purchasePending = true;
        if (GameController.useTinyFruitPack) {
            this.purchaseText = StoreManager.getItemLabel(216);
        } else {
            this.purchaseText = StoreManager.getItemLabel(215);
        }
        this.characterAnim.playAnimation(animIn, false);
    }
}
