/*
 * Drives the level loading screen: loadAssets builds the bar art, font and tip text, update adds a
 * growing step to a static progress value, and render fills the bar in proportion to it.
 * updateLogic is the sequencer. On its first tick it starts a platform session. On the next it
 * runs the one-time load through ensureLoaded and loadLevel, which rebuilds the player, map,
 * overlay screens, sounds and analytics for the level described by LevelInfo. Once progress
 * reaches progressMax, the screen clears itself through ViewGameplay.setScreen(null). Much of what
 * it sets is static state on ViewGameplay, Player and GameController.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.RenderContext;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CoconutPlatform;
import com.taltavik.newgameproject.FruitPickup;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.LoadingScreenView;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.TipMessageDisplay;
import com.taltavik.newgameproject.TreasurePickUp2;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.WorldState;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerNormal;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.level.LevelSession;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.ObjectList;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.collections.ObjectMap;
import app.player.state.GameStorage;
import camera.CamManager;
import hud.HudManager;
import store.InGameShop;

import java.io.IOException;

public class LoadingScreen extends GameScreen {

    /**
     * Set when render throws, and cleared by resetError and loadAssets; static, so other code can
     * read it without holding this screen.
     */
    public static boolean loadFailed = false;
    /**
     * Bar progress, in the same units as the fill bitmap's width and clamped to progressMax by
     * update. The constructor and loadAssets reset it to 0, then loadAssets replaces it with
     * LoadingScreenView's value.
     */
    public static float progress = 0.0F;

    /**
     * Amount update adds to progress on each call. It starts at progressMax * 0.001 and is
     * multiplied by 1.1 on each updateLogic tick after setup, so the bar speeds up geometrically.
     */
    public float progressStep;
    /**
     * progress divided by the fill bitmap width, recomputed in each render and used as the fill's
     * horizontal scale.
     */
    public float fillRatio;
    public boolean loaded;
    public Position barLeftPos;
    public Position barOriginPos;
    public Position barHeadPos;
    public TipMessageDisplay tipText;
    public TipMessageDisplay secondaryText;
    public SpriteFont font;
    public boolean setupDone;
    public Bitmap2 background;
    public Bitmap2 remoteBackground;
    public Bitmap2 barFrame;
    public Bitmap2 barFill;
    public Bitmap2 barCap;
    /**
     * Progress value at which update stops growing the bar and updateLogic treats loading as
     * finished.
     */
    public int progressMax = 580;
    /**
     * Re-entry guard that is true only while dispose is running.
     */
    public boolean disposing = false;
    public boolean loadStarted;
    /**
     * Text lines drawn at the top left by render; updateLogic runs its setup and load sequence
     * only while this is null or empty.
     */
    public String[] logLines;

    /**
     * Resets the load flags and the shared progress. When the host reports ready or active, it
     * also clears RenderContext.isReady.
     */
    public LoadingScreen(int id, View2 owner) {
        super(id, owner);
        viewName = "ScreenLoading";
        loadStarted = false;
        logLines = new String[0];
        progress = 0.0F;

        if (GameApp.instance.host.isHostReady() || GameApp.instance.host.isHostActive()) {
            RenderContext.isReady = false;
        }
    }

    public static void resetError() {
        loadFailed = false;
    }

    public static void resetStatics() {
    }

    /**
     * Initialises constants, then runs loadLevel only when the current thread is not
     * GameApp.mainThreadId; on that thread it logs a line and loads nothing.
     */
    public final void ensureLoaded() {
        Constants.initConstants();
        if (Thread.currentThread().getId() == GameApp.mainThreadId) {
            DebugManager.logInfo("Cannot be called on Ui thread !!");
        } else {
            loadLevel();
        }
    }

    /**
     * Synchronized so two callers cannot interleave the rebuild of the level's shared state. The
     * main body sits in one try, so an exception there skips every later step inside it, while the
     * cooldown timer and weapon count at the end still run.
     */
    public synchronized void loadLevel() {
        try {
            // The level target comes from the episode data when that data exists; any exception
            // falls back to 5.
            if (LevelInfo.episodeLevelData != null) {
                Constants.levelTarget = LevelInfo.getLevelTarget();
            }
        } catch (Exception e) {
            Constants.levelTarget = 5;
            e.printStackTrace();
        }

        try {
            BaseEnemy.fruitPool = new ObjectList();
            // Player skins are loaded to match the current gravity orientation.
            GameAssets.loadPlayerSkins(Player.isGravityInverted);
            GameAssets.loadSharedSprites();

            // The per-level pickup and wallet counters are zeroed before the player and map are
            // rebuilt.
            resetCounters();

            // Bonus and treasure fruit totals carry over while a level sequence is active and are
            // zeroed only outside one.
            if (!LevelInfo.sequenceActive) {
                GameStorage.bonusCount = 0;
                TreasurePickUp2.totalFruitsCollected = 0;
            }

            // Discards the previous player singleton and fetches the instance for this level.
            Player.clearInstance();
            ViewGameplay.player = Player.getInstance();

            // Bull-running levels swap that player for a PlayerNormal, clearing the cached
            // instance before calling its getter and forcing the ride flag on. For other level
            // types, an active ride or cutscene requests transition 1 or 2 instead.
            if (LevelInfo.levelType == LevelType.BULL_RUNNING) {
                ViewGameplay.player = null;
                PlayerNormal.playerNormalInstance = null;
                Player.isRideActive = true;
                ViewGameplay.player = PlayerNormal.getPlayerNormalInstance();
            } else if (Player.isRideActive) {
                ViewGameplay.requestTransition(1);
            } else if (Player.isCutsceneActive) {
                ViewGameplay.requestTransition(2);
            }

            ViewGameplay.loadMap();
            ((ViewGameplay) owner).createGlowEffects();

            if (LevelInfo.location == Constants.LEVEL_LOCATION.CAVE) {
                CoconutPlatform.resetStatic();
            }

            Episode1Controller.startStateByMode();
            ((ViewGameplay) owner).viewBounds = new ScaledRect(0.0F, 0.0F, 800.0F, 480.0F);

            ((ViewGameplay) owner).worldState = new WorldState();

            // Static screen setup runs before the overlay screens are built. Each overlay receives
            // an id and the gameplay view as its owner.
            GameScreen.initStatic();
            ViewGameplay.pauseMenu = new PauseMenu(401, owner);
            ViewGameplay.assets = new Assets(403, owner);
            ViewGameplay.resetScreen = new ResetScreen(406, owner);
            ViewGameplay.boosterPopup = new BoosterPopup(411, owner);
            ViewGameplay.playerDieScreen = new PlayerDieScreen(402, owner);

            ViewGameplay.debugMenuScreen = new DebugMenuScreen(408, owner);
            ViewGameplay.gameOverScreen = new GameOverScreen(405, owner);
            ViewGameplay.levelClearScreen = new LevelClearScreen(404, owner);
            ViewGameplay.bossRushOverScreen = new BossRushOverScreen(408, owner);
            ViewGameplay.inGameShop = new InGameShop(409, owner);
            ViewGameplay.saveMeScreen = new SaveMeScreen(412, owner);
            ViewGameplay.noInternetScreen = new NoInternetScreen(413, owner);

            HudManager.reset();

            // Sound loading has its own try, so a failure there only logs and the rest of the load
            // continues.
            try {
                SoundBank.loadLevelSounds();
                MusicManager.playMusicTrack(0);
            } catch (Exception e) {
                DebugManager.logInfo("Exception on loading sound " + e.toString());
                e.printStackTrace();
            }

            ViewGameplay.isReady = true;

            // The attempt count defaults to 1. A level name already in attemptDict supplies its
            // stored count, and a new name is recorded with 1; nothing here increments it.
            ViewGameplay.attemptCount = 1;
            if (LevelInfo.getLevelName() != null) {
                if (GameController.attemptDict.containsKey(LevelInfo.getLevelName())) {
                    ViewGameplay.attemptCount = (Integer) GameController.attemptDict.getOrDefault(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
                } else {
                    GameController.attemptDict.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
                }
            }

            // Sends a Level_Start event with lives, currency, level, attempt and the last unlocked
            // level, which defaults to this level's name. A failure only logs.
            try {
                ObjectMap gameStartedParam = new ObjectMap();
                gameStartedParam.put("lives", Player.lives + "");
                gameStartedParam.put("currency", FruitWallet.getBalance() + "");
                gameStartedParam.put("level", LevelInfo.getLevelName() + "");
                gameStartedParam.put("attempt", ViewGameplay.attemptCount);
                gameStartedParam.put("unlockedLevel", PersistentStorage.read("LatestUnlocked", LevelInfo.getLevelName()));
                GameApp.runAsync("Level_Start", gameStartedParam, false);
            } catch (Exception e) {
                DebugManager.logInfo("Error While Creating Analytics View gamePlay Event");
            }

            // Lives are reset to the episode's wave count when wave data exists, or to 5 if
            // reading it throws.
            try {
                if (LevelInfo.episodeWaveData != null) {
                    Player.lives = LevelInfo.getWaveCount();
                }
            } catch (Exception e) {
                Player.lives = 5;
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cooldown timer starts only outside bonus pack mode and only when it exists.
        if (!GameController.bonusPackActive && ViewGameplay.cooldownTimer != null) {
            ViewGameplay.cooldownTimer.start();
        }

        // The weapon count is read from storage with "-1" as the default. A stored value that is
        // not an integer makes parseInt throw out of loadLevel.
        GameStorage.weaponCount = Integer.parseInt(PersistentStorage.read("NO_OF_WEAPON", "-1"));
    }

    public final void resetCounters() {
        FruitPickup.pickupCounter = 0;
        TreasurePickUp2.instanceCount = 0;
        FruitWallet.sessionBalance = 0;
    }

    @Override
    public void animationEvent(int animCode, float trackTime, String eventName) {
    }

    @Override
    public void animationStateComplete(int animCode) {
    }

    @Override
    public void dispose() {
        // Returns at once if a dispose is already in progress, so a nested call does nothing.
        if (disposing) {
            return;
        }
        disposing = true;
        // Each resource is released or disposed only if present and then nulled, so dispose also
        // works before loadAssets has run or after an earlier dispose.
        if (barLeftPos != null) {
            barLeftPos.release();
        }
        barLeftPos = null;

        if (barOriginPos != null) {
            barOriginPos.release();
        }
        barOriginPos = null;

        if (barHeadPos != null) {
            barHeadPos.release();
        }
        barHeadPos = null;

        if (tipText != null) {
            tipText.dispose();
        }
        tipText = null;

        if (secondaryText != null) {
            secondaryText.dispose();
        }
        secondaryText = null;

        if (font != null) {
            font.dispose();
        }
        font = null;

        if (background != null) {
            background.dispose();
        }
        background = null;

        if (remoteBackground != null) {
            remoteBackground.dispose();
        }
        remoteBackground = null;

        if (barFrame != null) {
            barFrame.dispose();
        }
        barFrame = null;

        if (barFill != null) {
            barFill.dispose();
        }
        barFill = null;

        if (barCap != null) {
            barCap.dispose();
        }
        barCap = null;

        background = null;
        super.dispose();
        // Cleared at the end so a later dispose, after the screen is loaded again, runs in full.
        disposing = false;
    }

    @Override
    public void onShow() {
        // Assets are rebuilt each time the screen is shown, which also resets the load sequence.
        loadAssets();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void loadAssets() {
        // Loads run in order. An IOException is printed and skips the loads after it in this
        // block.
        try {
            font = new SpriteFont("Images/GUI/LoadingScreen/fonts", "TP");
            background = new Bitmap2("Images/GUI/LoadingScreen/background.png");
            remoteBackground = new Bitmap2("Images/GUI/remote4.png");
            barFrame = new Bitmap2("Images/GUI/LoadingScreen/loadingBar1.png");
            barFill = new Bitmap2("Images/GUI/LoadingScreen/loadingBar2.png");
            barCap = new Bitmap2("Images/GUI/LoadingScreen/loadingBar3.png");

            // The frame's left edge is at x 90 and the fill starts at x 109, all on row y 427.
            barLeftPos = new Position(90.0F, 427.0F);
            barOriginPos = new Position(109.0F, 427.0F);
            barHeadPos = new Position(698.0F, 427.0F);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The tip is created with different placement arguments in bonus pack mode, which also
        // draws the other background.
        if (!GameController.bonusPackActive) {
            tipText = TipMessageDisplay.createTip(font, 24, 120);
        } else {
            tipText = TipMessageDisplay.createTip(font, 24, 336);
        }

        tipText.tipPrefix = "Tip : ";
        secondaryText = TipMessageDisplay.createLoadingTip(font, 160, 240);

        // Resets the flags updateLogic steps through, so a screen shown again starts its sequence
        // from the beginning.
        setupDone = false;
        loadStarted = false;
        loaded = false;
        progress = 0.0F;
        // The step is 0.001 of progressMax: 0.58 with the default of 580.
        progressStep = (float) progressMax * 0.001F;
        loadFailed = false;

        Bitmap2.createPackers();

        progress = LoadingScreenView.getProgress();
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch) {
        // Adds the current step and clamps the result. For example, progress 579.5 with step 0.7
        // gives 580.2, which becomes 580.
        progress += progressStep;
        progress = progress > (float) progressMax ? (float) progressMax : progress;
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        try {

            // The fill scale is progress over the fill width. With a 580-wide fill and progress
            // 290, the scale is 0.5: the fill is drawn 290 wide from x 109, and the cap is drawn
            // at x 109 + 290 = 399.
            fillRatio = progress / (float) barFill.getWidth();
            barHeadPos.x = barOriginPos.x + (float) barFill.getWidth() * fillRatio;

            if (!GameController.bonusPackActive) {
                Bitmap2.draw(polygonSpriteBatch, background, 0.0F, 0.0F);
            } else {
                Bitmap2.draw(polygonSpriteBatch, remoteBackground, 0.0F, 0.0F);
            }

            Bitmap2.draw(polygonSpriteBatch, barFrame, barLeftPos.x, barLeftPos.y);
            Bitmap2.drawRotatedScaled(polygonSpriteBatch, barFill, barOriginPos.x, barOriginPos.y, 0.0F, 0.0F, 0.0F, fillRatio, 1.0F);
            // The cap's x offset is truncated to a whole pixel before the fill origin is added.
            Bitmap2.draw(polygonSpriteBatch, barCap, (float) ((int) ((float) barFill.getWidth() * fillRatio)) + barOriginPos.x, barHeadPos.y);

            // The tip is drawn only when decorative tutorials are enabled and the activation event
            // is off.
            if (GameController.decoTutorialsEnabled && tipText != null && !GameController.activationEventEnabled) {
                tipText.paint(polygonSpriteBatch);
            }

            // Log lines are drawn at x 20, starting at y 10 and 15 apart, at half scale.
            int i = 0;
            int length = logLines.length;
            int nCount = 0;
            while (i < length) {
                Bitmap2.drawTextColoredScaled(polygonSpriteBatch, logLines[i], 20, 10 + nCount * 15, 255, 255, 255, 255, 0.5F);
                i++;
                nCount++;
            }

            // The localized loading label is centred on x 400 by subtracting half its measured
            // width.
            String loadingText = LocalizationManager.getString("Loading") + ": " + LevelInfo.getLevelName();
            float textWidth = font.measureWidth(loadingText);
            font.drawScaledColored(loadingText, polygonSpriteBatch, 400.0F - textWidth / 2.0F, 24.0F, 255, 255, 255, 255, 1.0F);
        } catch (Throwable e) {
            DebugManager.log("Caught Throwable - loadlevel paint()", (short) 1);
            e.printStackTrace();
            loadFailed = true;
        }
    }

    @Override
    public void touchDown(int id, int x, int y) {
    }

    @Override
    public void touchUp(int id, int x, int y) {
    }

    @Override
    public void touchDragged(int id, int x, int y) {
    }

    @Override
    public void onResize() {
    }

    @Override
    public void onDeactivate() {
        // Rendering through GameRenderer is switched off when this screen is deactivated.
        GameRenderer.enabled = false;
    }

    @Override
    public void updateLogic() {
        // Zeroes the wallet balance on every tick while this screen runs.
        FruitWallet.balance = 0;

        if (logLines == null || logLines.length <= 0) {
            // First tick: start a platform session and mark setup done; the load waits for the
            // next tick.
            if (!setupDone) {
                PlatformService.startSession();
                setupDone = true;
            } else {
                // One-time load: stop and unload audio, set up the camera, load the HUD and fruit
                // packages and the buttons, then build the level.
                if (!loadStarted) {
                    loadStarted = true;
                    PauseMenu.resetPending = false;
                    MusicManager.disposeMusic();
                    SoundBank.releaseSounds();
                    SoundBank.unloadSounds();

                    CamManager.initialize();
                    Bitmap2.loadPackage("Images/GUI/HUD/package");
                    Bitmap2.loadPackage("Images/GameObjects/Fruits/package");
                    ((ViewGameplay) owner).createButtons();
                    Episode1Controller.startStateByMode();

                    // A NullPointerException from the load clears loadStarted, so the whole block
                    // runs again on the next tick. Other exception types are not caught here.
                    try {
                        ensureLoaded();
                    } catch (NullPointerException e) {
                        loadStarted = false;
                        return;
                    }

                    HudManager.reset();
                    VFX.init();

                    CamManager.resetCamera();
                    ((ViewGameplay) owner).loadingEntity = GameEntity.createFromFrame(122, 780 - (GameAssets.loadingBanner.getWidth() / 2), GameAssets.loadingBanner.getHeight3() / 2 + 20, GameAssets.loadingBanner);

                    System.gc();

                    PlatformService.resetSession();
                    // The checkpoint starts at the new player's position, which relies on the
                    // player that loadLevel built.
                    Checkpoint.checkpointX = ViewGameplay.player.position.x;
                    Checkpoint.checkpointY = ViewGameplay.player.position.y;
                }

                // The step grows by 10% on each tick after setup: 0.58, 0.638, 0.702 and so on.
                progressStep *= 1.1f;
                // Completion depends only on progress reaching progressMax, not on the outcome of
                // the load.
                if (progress >= progressMax) {
                    loaded = true;

                    MusicManager.setMusicVolume(1.0F);
                    ViewGameplay.setScreen(null);

                    // The fade timer starts except on level 1-1, when the session timer is
                    // disabled, or in bonus pack mode. A null level name throws on equals and is
                    // ignored.
                    try {
                        if (!LevelInfo.getLevelName().equals("1-1") && !LevelSession.timerDisabled && !GameController.bonusPackActive) {
                            ViewGameplay.fadeTimer.start();
                        }
                    } catch (Exception ignored) {
                    }

                    Episode1Controller.resetInputFlags();
                    // Resets the shared progress so the next loading screen starts from 0.
                    LoadingScreenView.setProgress(0.0F);
                }
            }
        }
    }

    @Override
    public void onKeyTyped(int keyCode) {
    }

    @Override
    public void onTextInput(String localString) {
    }
}
