/*
 * Shows a loading bar while a gameplay level is built, and closes itself once the bar is full.
 * updateState works in phases, and does nothing while messages holds text. On the first empty
 * frame it calls PlatformService.refreshGame. On the next frame it releases audio, loads packages
 * and calls startLoad, which runs setupLevel to build the player, the map, the sub-screens and the
 * sounds. renderBackground advances the static loadProgress by progressStep, and updateState grows
 * that step every frame. When loadProgress reaches barMaxWidth the screen clears itself through
 * ViewGameplay.setScreen(null). disposeScreen releases what initButtons loaded.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LavaOrSandRising;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.MapScroller;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.TipMessage;
import com.taltavik.newgameproject.TreasurePickUps;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewDownloader;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.InGameShopScreen;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerNormal;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.IOException;

public class ScreenLoading extends Screen {
    /**
     * Set when renderForeground throws; cleared by clearPaintError and by initButtons.
     */
    public static boolean paintFailed = false;
    /**
     * Bar progress in pixels, clamped to barMaxWidth by renderBackground; initButtons seeds it
     * from ViewDownloader and updateState's completion check compares against it.
     */
    public static float loadProgress;
    /**
     * Debug lines drawn at the top left; while this holds any entry, updateState skips all loading
     * work and the bar never completes.
     */
    public String[] messages;
    public int barMaxWidth;
    public boolean disposing;
    /**
     * Pixels added to loadProgress per renderBackground call; starts at 580 * 0.001 = 0.58 and is
     * multiplied by 1.1 on each updateState once loading starts.
     */
    public float progressStep;
    public float progressRatio;
    public boolean loadComplete;
    public Point barOrigin;
    public Point barFillPoint;
    public Point barEndPoint;
    public TipMessage tipMessage;
    public TipMessage tipMessageAlt;
    public GameFont font;
    public boolean platformInitDone;
    public Bitmap background;
    public Bitmap remoteBackground;
    public Bitmap loadingBarBack;
    public Bitmap loadingBarFill;
    public Bitmap loadingBarCap;
    public boolean levelStarted;

    public ScreenLoading(int id, GameView gameView) {
        super(id, gameView);
        screenName = "ScreenLoading";
        disposing = false;
        levelStarted = false;
        messages = new String[0];
        barMaxWidth = 580;
        loadProgress = 0.0f;
        // Keyboard-style selection is turned off on touch or mobile devices.
        if (GameGDX.instance.platformUtilities.isTouchDevice() || GameGDX.instance.platformUtilities.isMobileDevice()) {
            Selector.isActive = false;
        }
    }

    public static void clearPaintError() {
        paintFailed = false;
    }

    public static void disposeStatics() {
    }

    /**
     * setupLevel runs only when the current thread is not GameGDX.mainThreadId; otherwise only a
     * log line is written and nothing is built.
     */
    public final void startLoad() {
        Constants.init();
        if (Thread.currentThread().getId() == GameGDX.mainThreadId) {
            Debug.log("Cannot be called on Ui thread !!");
        } else {
            setupLevel();
        }
    }

    /**
     * Synchronized so two loads cannot interleave. One outer catch prints any exception and stops
     * the remaining setup steps, but the action timer start and the weapon count read below still
     * run.
     */
    public synchronized void setupLevel() {
        try {
            Enemy.frozenEnemies = new ArrayList();
            BitmapCacher.loadPlayerResources(Player.selectedCharacter);
            BitmapCacher.loadGameplayBitmaps();
            resetCounters();
            // Spare count and collected treasure are kept only when LevelInfo.retainProgress asks
            // for it.
            if (!LevelInfo.retainProgress) {
                PlayerProfile.spareCount = 0;
                TreasurePickUps.collectedTotal = 0;
            }
            // Player statics are reset before createPlayer so the new player does not inherit
            // flags such as forms from the last level.
            Player.resetStatics();
            ViewGameplay.player = Player.createPlayer();
            // Bull-running levels discard the normal player, force bull mode on and clear
            // playerNormalInstance before getPlayerNormalInstance is called. Otherwise bull mode takes form 1 ahead of
            // alternate form 2.
            if (LevelInfo.levelType == LevelType.BULL_RUNNING) {
                ViewGameplay.player = null;
                PlayerNormal.playerNormalInstance = null;
                Player.isBullMode = true;
                ViewGameplay.player = PlayerNormal.getPlayerNormalInstance();
            } else if (Player.isBullMode) {
                ViewGameplay.requestForm(1);
            } else if (Player.isAlternateForm) {
                ViewGameplay.requestForm(2);
            }
            ViewGameplay.createMap();
            ((ViewGameplay) this.gameView).createSkeletons();
            if (LevelInfo.location == Constants.LEVEL_LOCATION.CAVE) {
                LavaOrSandRising.resetPlacement();
            }
            PlayerInput.selectControllerByMode();
            (
                    (ViewGameplay) this.gameView).boundsRect = new Rect(0.0f, 0.0f, 800.0f, 480.0f
            );
            ((ViewGameplay) this.gameView).mapScroller = new MapScroller();
            Screen.loadBitmaps();
            ViewGameplay.pauseScreen = new ScreenPause(401, this.gameView);
            ViewGameplay.extraScreen = new ScreenAdjustControll(403, this.gameView);
            ViewGameplay.retryScreen = new ScreenReset(406, this.gameView);
            ViewGameplay.boosterScreen = new ScreenBoosterV2(411, this.gameView);
            ViewGameplay.restartScreen = new ScreenPlayerDie(402, this.gameView);
            ViewGameplay.storeScreen = new ScreenDebug(408, this.gameView);
            ViewGameplay.gameOverScreen = new ScreenGameOver(405, this.gameView);
            ViewGameplay.levelClearScreen = new ScreenLevelClear(404, this.gameView);
            ViewGameplay.continueScreen = new ScreenBossRushOver(408, this.gameView);
            ViewGameplay.levelStartScreen = new InGameShopScreen(409, this.gameView);
            ViewGameplay.unusedScreen = new ScreenSaveME(412, this.gameView);
            ViewGameplay.noInternetScreen = new ScreenNoInternet(413, this.gameView);
            HUDManager.load();
            try {
                SoundManager.loadLevelSounds();
                MusicManager.selectTrack(0);
            } catch (Exception exception) {
                Debug.log("Exception on loading sound " + exception.toString());
                exception.printStackTrace();
            }
            ViewGameplay.musicPending = true;
            ViewGameplay.attemptCount = 1;
            // If the level name is already in Game.attemptCounts, its stored count is used;
            // otherwise 1 is stored for it. For example, a level first seen records 1.
            if (LevelInfo.getLevelName() != null) {
                if (Game.attemptCounts.containsKey(LevelInfo.getLevelName())) {
                    ViewGameplay.attemptCount = (Integer) Game.attemptCounts.getOrDefault(LevelInfo.getLevelName(), Integer.valueOf(ViewGameplay.attemptCount));
                } else {
                    Game.attemptCounts.put(LevelInfo.getLevelName(), Integer.valueOf(ViewGameplay.attemptCount));
                }
            }
            try {
                DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
                dictionaryKeyValue.put("lives", "" + Player.lives);
                dictionaryKeyValue.put("currency", PlayerBackpack.getFruitCount() + "");
                dictionaryKeyValue.put("level", LevelInfo.getLevelName() + "");
                dictionaryKeyValue.put("attempt", ViewGameplay.attemptCount);
                // The unlocked level falls back to the current level name when nothing is stored.
                dictionaryKeyValue.put("unlockedLevel", Storage.getString("LatestUnlocked", LevelInfo.getLevelName()));
                GameGDX.logAnalyticsEvent("Level_Start", dictionaryKeyValue, false);
            } catch (Exception exception) {
                Debug.log("Error While Creating Analytics View gamePlay Event");
            }
            try {
                // Lives are replaced by the level's coin target when coin data exists and ads are
                // not removed; the analytics above logged the earlier value. Any exception here
                // sets lives to 5.
                if (LevelInfo.coinData != null && (!IapManager.isAdsRemoved())) {
                    Player.lives = LevelInfo.getCoinTarget();
                }
            } catch (Exception exception) {
                Player.lives = 5;
                exception.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (!Game.adFreeBuild) {
            FrameTimer timer = ViewGameplay.actionTimer;
            if (timer != null) {
                timer.start();
            }
        }
        // With nothing stored, the default "-1" gives a weapon count of -1.
        PlayerProfile.weaponCount = Integer.parseInt(Storage.getString("NO_OF_WEAPON", "-1"));
    }

    /**
     * Clears the per-level pickup and spend counters; setupLevel calls this before the player is
     * created.
     */
    public final void resetCounters() {
        Fruit.pickupCount = 0;
        TreasurePickUps.instanceCount = 0;
        PlayerBackpack.spentCount = 0;
    }

    @Override
    public void disposeScreen() {
        // Guards against a re-entrant call while disposal runs; the flag is cleared at the end, so
        // a later call disposes again.
        if (this.disposing) {
            return;
        }
        this.disposing = true;
        // Each point is unlocked before its reference is dropped. Every field is nulled so a
        // repeated dispose skips it.
        Point barOrigin = this.barOrigin;
        if (barOrigin != null) {
            barOrigin.unlock();
        }
        this.barOrigin = null;
        Point barFillPoint = this.barFillPoint;
        if (barFillPoint != null) {
            barFillPoint.unlock();
        }
        this.barFillPoint = null;
        Point barEndPoint = this.barEndPoint;
        if (barEndPoint != null) {
            barEndPoint.unlock();
        }
        this.barEndPoint = null;
        TipMessage tipMessage = this.tipMessage;
        if (tipMessage != null) {
            tipMessage.dispose();
        }
        this.tipMessage = null;
        TipMessage tipMessageAlt = this.tipMessageAlt;
        if (tipMessageAlt != null) {
            tipMessageAlt.dispose();
        }
        this.tipMessageAlt = null;
        GameFont font = this.font;
        if (font != null) {
            font.dispose();
        }
        this.font = null;
        Bitmap background = this.background;
        if (background != null)
            background.dispose();
        this.background = null;
        Bitmap remoteBackground = this.remoteBackground;
        if (remoteBackground != null)
            remoteBackground.dispose();
        this.remoteBackground = null;
        Bitmap loadingBarBack = this.loadingBarBack;
        if (loadingBarBack != null)
            loadingBarBack.dispose();
        this.loadingBarBack = null;
        Bitmap loadingBarFill = this.loadingBarFill;
        if (loadingBarFill != null)
            loadingBarFill.dispose();
        this.loadingBarFill = null;
        Bitmap loadingBarCap = this.loadingBarCap;
        if (loadingBarCap != null)
            loadingBarCap.dispose();
        this.loadingBarCap = null;
        this.background = null;
        super.disposeScreen();
        this.disposing = false;
    }

    @Override
    public void deallocate() {
        // Instance resources go first, then the static hook, then every loaded bitmap package.
        disposeScreen();
        disposeStatics();
        Bitmap.unloadAllPackages();
    }

    @Override
    public void resetLayout() {
        initButtons();
    }

    @Override
    public void onExit() {
    }

    /**
     * Loads the loading-screen assets and resets all progress flags, so resetLayout can reuse this
     * instance for a new load. An IOException is only printed; fields assigned after the failing
     * load stay as they were.
     */
    @Override
    public void initButtons() {
        try {
            this.font = new GameFont("Images/GUI/LoadingScreen/fonts", "TP");
            this.background = new Bitmap("Images/GUI/LoadingScreen/background.png");
            this.remoteBackground = new Bitmap("Images/GUI/remote4.png");
            this.loadingBarBack = new Bitmap("Images/GUI/LoadingScreen/loadingBar1.png");
            this.loadingBarFill = new Bitmap("Images/GUI/LoadingScreen/loadingBar2.png");
            this.loadingBarCap = new Bitmap("Images/GUI/LoadingScreen/loadingBar3.png");
            this.barOrigin = new Point((float) 90, (float) 427);
            this.barFillPoint = new Point((float) 109, (float) 427);
            this.barEndPoint = new Point((float) 698, (float) 427);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // The tip sits at y 120 in the normal build and at y 336 in the ad-free build.
        if (!Game.adFreeBuild) {
            this.tipMessage = TipMessage.createTip(this.font, 24, 120);
        } else {
            this.tipMessage = TipMessage.createTip(this.font, 24, 336);
        }
        this.tipMessage.title = "Tip : ";
        this.tipMessageAlt = TipMessage.createAnimated(this.font, 160, 240);
        this.platformInitDone = false;
        this.levelStarted = false;
        this.loadComplete = false;
        loadProgress = 0.0f;
        this.progressStep = ((float) this.barMaxWidth) * 0.001f;
        paintFailed = false;
        Bitmap.createPackers();
        // Progress starts from the downloader's value rather than zero, continuing the bar from
        // the download step.
        loadProgress = ViewDownloader.getProgress();
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void renderBackground(PolygonSpriteBatch polygonSpriteBatch) {
        // Adds one step and clamps, for example 579.8 + 0.58 = 580.38, which is stored as 580.
        float newRate = loadProgress + this.progressStep;
        loadProgress = newRate;
        loadProgress = newRate > ((float) this.barMaxWidth) ? (float) this.barMaxWidth : newRate;
    }

    @Override
    public void renderForeground(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            // The ratio is progress over the fill bitmap's width. For example, with a 580-pixel
            // fill and progress 290, the ratio is 0.5.
            this.progressRatio = loadProgress / ((float) this.loadingBarFill.getWidth());
            this.barEndPoint.x = this.barFillPoint.x + (((float) this.loadingBarFill.getWidth()) * this.progressRatio);
            if (!Game.adFreeBuild) {
                Bitmap.drawBitmap(polygonSpriteBatch, this.background, 0.0f, 0.0f);
            } else {
                Bitmap.drawBitmap(polygonSpriteBatch, this.remoteBackground, 0.0f, 0.0f);
            }
            Bitmap.drawBitmap(polygonSpriteBatch, this.loadingBarBack, this.barOrigin.x, this.barOrigin.y);
            // progressRatio is passed as the horizontal scale, so the fill stretches from
            // barFillPoint as progress grows.
            Bitmap.drawBitmapRotated(polygonSpriteBatch, this.loadingBarFill, this.barFillPoint.x, this.barFillPoint.y, (float) 0, 0.0f, 0.0f, this.progressRatio, 1.0f);
            // The cap follows the fill's right edge, which is truncated to whole pixels; with the
            // example above it lands at 109 + 290 = 399.
            Bitmap.drawBitmap(polygonSpriteBatch, this.loadingBarCap, this.barFillPoint.x + ((int) (((float) this.loadingBarFill.getWidth()) * this.progressRatio)), this.barEndPoint.y);
            // The tip shows only when tutorials are allowed and the full game is not unlocked.
            if (Game.tutorialsAllowed && this.tipMessage != null && (!Game.fullGameUnlocked)) {
                this.tipMessage.paint(polygonSpriteBatch);
            }
            String[] strArr = this.messages;
            int length = strArr.length;
            int m = 0;
            int i = 0;
            // Messages stack 15 pixels apart from y 10, drawn white at half scale.
            while (i < length) {
                Bitmap.drawTextColorScaled(polygonSpriteBatch, strArr[i], 20, 10 + (m * 15), 255, 255, 255, 255, 0.5f);
                i++;
                m++;
            }
            String label = LocalizationManager.getText("Loading") + ": " + LevelInfo.getLevelName();
            // The label is centered on x 400, the middle of the 800-wide layout.
            this.font.drawString(label, polygonSpriteBatch, 400.0f - (this.font.getStringWidth(label) / 2.0f), 24.0f, 255, 255, 255, 255, 1.0f);
        } catch (Throwable e) {
            Debug.logLevel("Caught Throwable - loadlevel paint()", (short) 1);
            e.printStackTrace();
            paintFailed = true;
        }
    }

    @Override
    public void onPointerDown(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerDrag(int pointerId, int x, int y) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        ButtonExtractor.active = false;
    }

    @Override
    public void updateState() {
        // Cleared on every frame while this screen is active.
        PlayerBackpack.totalCollectedFruits = 0;
        String[] strArr = this.messages;
        if (strArr == null || strArr.length <= 0) {
            // Platform refresh gets a frame to itself; returning here makes level setup start on
            // the next frame.
            if (!this.platformInitDone) {
                PlatformService.refreshGame();
                this.platformInitDone = true;
                return;
            }
            // levelStarted makes the heavy setup below run once per load.
            if (!this.levelStarted) {
                this.levelStarted = true;
                ScreenPause.soundsWereMuted = false;
                // Audio is released before startLoad, whose setupLevel loads the level sounds
                // again.
                MusicManager.releaseMusic();
                SoundManager.releaseSounds();
                SoundManager.unloadAll();
                CameraController.initialize();
                Bitmap.loadPackage("Images/GUI/HUD/package");
                Bitmap.loadPackage("Images/GameObjects/Fruits/package");
                ((ViewGameplay) this.gameView).resetGameplay();
                PlayerInput.selectControllerByMode();
                try {
                    startLoad();
                } catch (NullPointerException e2) {
                    this.levelStarted = false;
                    return;
                }
                HUDManager.load();
                VFX.init();
                CameraController.clearNodeMap();
                ((ViewGameplay) this.gameView).menuButton = GUIObject.createFromBitmap(122, 800 - BitmapCacher.menuButtonBitmap.getWidth() / 2, BitmapCacher.menuButtonBitmap.getHeight() / 2, BitmapCacher.menuButtonBitmap);
                System.gc();
                PlatformService.restartGame();
                // The checkpoint starts at the new player's spawn position; this relies on
                // setupLevel having set ViewGameplay.player.
                Checkpoint.checkpointX = ViewGameplay.player.position.x;
                Checkpoint.checkpointY = ViewGameplay.player.position.y;
            }
            // The step grows 10% per frame. If render and update alternate one to one, the bar
            // fills from zero in about 49 frames, because 5.8 × (1.1^n − 1) reaches 580 at n ≈
            // 48.4.
            this.progressStep *= 1.1f;
            if (loadProgress >= ((float) this.barMaxWidth)) {
                this.loadComplete = true;
                MusicManager.setVolume(1.0f);
                ViewGameplay.setScreen((Screen) null);
                try {
                    // The transition timer is skipped for level "1-1", when the menu requested the
                    // start, and in the ad-free build. Any exception here is swallowed so the
                    // resets below still run.
                    if (!LevelInfo.getLevelName().equals("1-1") && !ViewMenu.startGameRequested && !Game.adFreeBuild) {
                        ViewGameplay.transitionTimer.start();
                    }
                } catch (Exception e) {
                }
                PlayerInput.resetInputFlags();
                // Clearing the downloader progress makes the next load's bar start at zero.
                ViewDownloader.setProgress(0.0f);
            }
        }
    }

    @Override
    public void onBackPressed(int keyCode) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
