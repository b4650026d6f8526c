/*
 * Shows the game-over overlay: a dim backdrop, a title, an exit skeleton, exit, restart, watch-ad
 * and help buttons, and a Spine "save me" revive widget. The constructor and each show() build the
 * layout through initLayout, which creates the buttons and then the watch-ad and save-me
 * skeletons; show() first tears down the previous layout with releaseLayout. pointerReleased
 * checks save-me hit boxes first, then the revive options while showingButtons is set, and
 * otherwise the button list. Revive choices only start a Spine animation, and
 * animationStateComplete carries out the action when that animation ends. The static revive count
 * and freeze time outlive instances until resetStatics.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.AdRewardSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SizedObject;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import java.io.IOException;

import ads.AdHelper;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.player.state.GameStorage;
import app.store.StorePopup;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SoundEffect;
import app.util.SpineActor;

// Game-over screen with revive ("save me"), restart and exit options.
// Implements AnimationListener for Spine animation callbacks.
public class GameOverScreen extends GameScreen implements AnimationListener
{

    // ── Static fields ─────────────────────────────────────────────────────────

    public static float  boxWidth  = 0, boxHeight = 0;
    /**
     * show() lowers this by one on every call, and resetStatics puts it back to 3.
     */
    public static int    remainingRevives = 3;
    /**
     * A millisecond timestamp: show() sets it to the current time and persists it under
     * "freezeTimer", and loadFreezeTimer reads it back.
     */
    public static long   freezeTime       = 0;

    // Animation IDs (stable hashes)
    public static final int idleAnimId           = PlatformService.hashString("idle");
    /**
     * These ids are compared with saveMeSkeleton.animationId and with the id passed to
     * animationStateComplete, so each must match the hash of an animation name in the save-me
     * skeleton data.
     */
    public static final int idle01AnimId         = PlatformService.hashString("idle01");    // Revive slide-in
    public static final int fruitsAnimId         = PlatformService.hashString("fruits");    // Pay with fruits
    public static final int videoAnimId          = PlatformService.hashString("video");     // Watch ad
    public static final int saveMeIdleAnimId     = PlatformService.hashString("saveMeIdle");
    public static final int backPressAnimId      = PlatformService.hashString("backPress");
    /**
     * While this paid-mode loop is current, a tap on saveMeBox pays at once and paint draws the
     * cost label.
     */
    public static final int saveMeIdleCostAnimId = PlatformService.hashString("saveMeIdleCost");

    // ── Instance fields — Spine UI ────────────────────────────────────────────

    public SpineActor       watchAdSkeleton;   // Ad/loading/fruit animation
    /**
     * Released through a() and then set to null in both releaseLayout and dispose, so a repeat
     * release skips it.
     */
    public TextureAtlas     watchAdAtlas;
    public SkeletonData     watchAdSkeletonData;

    public SpineActor       saveMeSkeleton;    // Revive button animation
    public TextureAtlas     saveMeAtlas;
    public SkeletonData     saveMeSkeletonData;
    /**
     * Root position of the save-me skeleton; paint adds saveMeBone's offsets to it to place the
     * cost label.
     */
    public Point2D          saveMePosition;
    /**
     * Either bone3 (free-ad mode) or bone8 (paid mode), as chosen in loadSaveMeSkeleton.
     */
    public Bone             saveMeBone;

    /**
     * Built from the save-me skeleton; update() calls updateBounds every frame so getAttachmentAt
     * works on the current pose.
     */
    public SpineCollider    hitBoxes;          // Tap detection
    /**
     * Set when the idle01 slide-in completes and cleared by back, video or fruits; while it is
     * true, paint hides the plain buttons and taps reach only the revive options.
     */
    public boolean          showingButtons;    // True when revive slide-in is done

    // ── Buttons list ──────────────────────────────────────────────────────────

    public ObjectList buttons;

    /**
     * Raised at the start of show() before the layout is rebuilt, so loadSaveMeSkeleton's position
     * test sees this show's count; the constructor's first build sees 0.
     */
    public int gameOverCount;                  // Number of times this screen was shown

    // ── Drawing ───────────────────────────────────────────────────────────────

    public SpriteFont font;
    /**
     * Reset to 0 by each initLayout and eased toward 150 by GeometryUtils.lerp with factor 0.05 on
     * each update.
     */
    public float offsetY;
    public Bitmap2 adImage;
    public Bitmap2 restartImage;

    // ── Exit skeleton ─────────────────────────────────────────────────────────

    public SpineActor  exitSkeleton;

    public Bitmap2          backImage;

    // ── Revive cost ───────────────────────────────────────────────────────────

    public int     reviveCost;
    /**
     * onAlertResult ignores any result while this is false and clears it before acting, so each
     * prompt is handled at most once.
     */
    public boolean pendingPrompt = false;      // Waiting for "buy more" alert response

    // ── Audio ─────────────────────────────────────────────────────────────────

    public SoundEffect sound;

    // ── Dispose guard ─────────────────────────────────────────────────────────

    public boolean disposing = false;
    public Point2D restartPosition;

    // ── Static lifecycle ──────────────────────────────────────────────────────

    public static void resetStatics()
    {
        // Restores the static defaults; the box size is set again by each constructor.
        boxWidth = 0;
        boxHeight = 0;
        remainingRevives = 3;
        freezeTime = 0;
    }

    // ── Constructor ───────────────────────────────────────────────────────────

    public GameOverScreen(int id, View2 parent) {
        // initLayout runs here, so buttons and skeletons exist before the first show(), which
        // releases and rebuilds them.
        super(id, parent);
        initLayout();

        viewName = "GameOver";
        boxWidth = 400;
        boxHeight = 150;
        GameRenderer.firstFrame = true;
        // "saveMeBox" is the same attachment name that pointerReleased tests first.
        Targeting.setLockedName("saveMeBox");
    }

    // ── Private setup helpers ─────────────────────────────────────────────────

    private void loadWatchAdSkeleton()
    {
        // The atlas and the JSON skeleton data share this base path and differ only by suffix.
        String basePath = "Images/GUI/gameOverScreen/watchAd/skeleton";
        watchAdAtlas = GameAssets.loadAtlas(basePath + ".atlas");
        SkeletonJson json = new SkeletonJson(watchAdAtlas);
        json.f(0.3f);
        watchAdSkeletonData = json.d(Gdx.e.a(basePath + ".json"));
        watchAdSkeleton = new SpineActor(this, watchAdAtlas, watchAdSkeletonData);

        // The loading animation plays only when neither "video1" nor "video2" is loaded;
        // onAdLoaded switches to ANIM_TV_FRUIT once a video tag arrives.
        if (!AdHelper.isAdLoaded("video1") && !AdHelper.isAdLoaded("video2")) {
            watchAdSkeleton.playAnimation(AdRewardSpawner.ANIM_LOADING, true);
        } else {
            watchAdSkeleton.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
        }
        watchAdSkeleton.update();
        // Place over the watch-ad button (buttons[2])
        watchAdSkeleton.skeleton.B(((GameEntity) buttons.getItem(2)).getPosX());
        // Index 2 is the watch-ad rect (id 3) only when bonusPackActive is false; initLayout calls
        // this method only in that case and only after building the list, so the item exists. The
        // skeleton sits 40 units off the button's y.
        watchAdSkeleton.skeleton.C(((GameEntity) buttons.getItem(2)).getPosY() + 40f);

        Targeting.setLockedName("saveMeBox");
    }

    // ── Freeze timer (static, uses PersistentStorage directly) ────────────────

    public static void loadFreezeTimer() {
        // When no value is stored, the default "-999" is parsed to -999; a stored value that is
        // not a whole number makes Long.parseLong throw NumberFormatException.
        freezeTime = Long.parseLong(PersistentStorage.read("freezeTimer", "-999"));
    }

    public static void saveFreezeTimer(long millis) {
        // Keeps the static and the stored copy in step; it is written as a decimal string so
        // loadFreezeTimer can parse it.
        freezeTime = millis;
        PersistentStorage.save("freezeTimer", freezeTime + "");
    }

    // ── Static utility ────────────────────────────────────────────────────────

    public static void reduceFruitCost() { Constants.reviveFruitCost /= 5; }

    public static void releaseStatics() { }

    /**
     * initLayout calls this last, after the buttons exist. It loads the binary skeleton, picks the
     * free-ad or paid idle and the bone used for the cost label, places the skeleton and builds
     * the collider from it.
     */
    public final void loadSaveMeSkeleton()
    {
        // The atlas is loaded into saveMeAtlas, which both the skeleton data and the actor use.
        saveMeAtlas = GameAssets.loadAtlas("Images/GUI/gameOverScreen/saveMe/skeleton.atlas");
        SkeletonBinary binary = new SkeletonBinary(saveMeAtlas);
        binary.j(0.5f);
        saveMeSkeletonData = binary.f(Gdx.e.a("Images/GUI/gameOverScreen/saveMe/skeleton.skel"));
        saveMeSkeleton = new SpineActor(this, saveMeAtlas, saveMeSkeletonData);

        // Free-ad mode needs ads unlocked plus either a first launch or episode target data; for
        // example, adsLocked being true always gives the paid idle and bone8.
        if (!GameController.adsLocked && (GameController.firstLaunch || LevelInfo.episodeTargetData != null)) {
            saveMeSkeleton.playAnimation(saveMeIdleAnimId, true);
            saveMeSkeleton.update();
            saveMeBone = saveMeSkeleton.skeleton.b("bone3"); // Free-ad mode bone
        } else {
            saveMeSkeleton.playAnimation(saveMeIdleCostAnimId, true);
            saveMeSkeleton.update();
            saveMeBone = saveMeSkeleton.skeleton.b("bone8"); // Paid mode bone
        }
        saveMeSkeleton.update();

        // Off-screen once the game-over count exceeds the target count, otherwise centred
        if (GameController.enabledByDefault && LevelInfo.episodeTargetData != null && gameOverCount > LevelInfo.getTargetCount()) {
            // With enabledByDefault and target data present, and a target count of 2, the third
            // show (count 3) places the skeleton at x 1200, while the second show (count 2) keeps
            // it at x 400.
            saveMePosition = new Point2D(1200, 351.84f);
        } else {
            saveMePosition = new Point2D(400, 351.84f);
        }

        saveMeSkeleton.skeleton.B(saveMePosition.x);
        saveMeSkeleton.skeleton.C(saveMePosition.y);

        // The collider is built last, from the placed skeleton; pointerReleased reads attachment
        // names from it.
        hitBoxes = new SpineCollider(saveMeSkeleton.skeleton);
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    /** Banks all fruits and exits to main menu. */
    public final void claimRewardAndExit()
    {
        FruitWallet.bankCollectedFruits();
        FruitWallet.logFruitEvent("gameOver_fruitsCollected", FruitWallet.collectedFruits, LevelInfo.getCurrentLevel());
        // Lives go back to DEFAULT_LIVES before the switch to view id 501 through
        // changeViewWithAd.
        GameStorage.setLives(Constants.DEFAULT_LIVES);
        GameController.changeViewWithAd(501);
    }

    /**
     * Pays for a revive with fruits; when short of fruits, prompts to buy more
     * (pendingPrompt = true → onAlertResult(int) handles the dialog result).
     */
    public final void reviveWithFruits()
    {
        GameController.playClickSound();
        // A reviveCost of 0 skips every payment check and goes straight to the revive at the end.
        if (reviveCost != 0)
        {
            // With the activation event on, a fifth of the price is tried first: a reviveFruitCost
            // of 500 spends 100.
            if (GameController.activationEventEnabled && FruitWallet.hasEnough(Constants.reviveFruitCost / 5)) {
                FruitWallet.spend(Constants.reviveFruitCost / 5, true, "saveMe", LevelInfo.getCurrentLevel());

            } else if (FruitWallet.hasEnough(Constants.reviveFruitCost)) {
                FruitWallet.spend(Constants.reviveFruitCost, true, "saveMe", LevelInfo.getCurrentLevel());

            }
            else {
                // When offerTopUp returns true, the method ends here with no revive, sound or
                // dialog.
                if(FruitWallet.offerTopUp(Constants.reviveFruitCost, "revive"))
                    return;
                DebugManager.logInfo("NOT ENOUGH FRUIT");
                GameController.playInsufficientSound();
                // Without the activation event, a Yes/No dialog is shown and pendingPrompt routes
                // its answer to onAlertResult; with the event on, only a plain alert is shown.
                if (!GameController.activationEventEnabled) {

                    pendingPrompt=true;
                    String title = "Insufficient fruits!";
                    String message = "You have insufficient fruits!  Do you want to buy more fruits??";
                    String[] buttons = { "Yes", "No" };
                    PlatformService.showOptionsDialog(title, message, buttons);
                    return;
                }
                PlatformService.showAlert("Sorry", "You don't have enough fruits !!!.");
                return;
            }
        }

        // Reached only after a payment or at zero cost: one life is added, then the gameplay view
        // runs the revive.
        Player.lives++;
        ViewGameplay.getInstance().runRevive();
    }

    // ── AnimationListener ─────────────────────────────────────────────────────

    @Override
    public void animationEvent(int trackIndex, float animTime, String eventName) { }

    /**
     * Dispatches on the finished animation id. The video and fruits actions run here, after their
     * press animations, rather than at the tap.
     */
    @Override
    public void animationStateComplete(int animationId)
    {
        // initLayout plays GAME_OVER_ANIM without looping; when it ends, this branch swaps in the
        // looping animation.
        if (animationId == Constants.GAME_OVER_ANIM) {
            // Intro animation done → start looping animation
            exitSkeleton.playAnimation(Constants.GAME_OVER_LOOP_ANIM, true);
        } else if (animationId == idle01AnimId) {
            // Revive slide-in complete → start idle, show buttons
            saveMeSkeleton.playAnimation(idleAnimId, false);
            // pointerReleased accepts freeAd, cost and back only while idleAnimId is the current
            // animation.
            showingButtons = true;
        } else if (animationId == backPressAnimId) {
            // "Back" animation done → return to idle
            saveMeSkeleton.playAnimation(saveMeIdleAnimId, false);
        } else if (animationId == videoAnimId) {
            // "Watch Ad" pressed → show ad, return to idle
            GameController.firstLaunch = false;
            // Clearing firstLaunch means that later builds of the save-me skeleton pick free-ad
            // mode only when ads are unlocked and episodeTargetData is set.
            GameController.pendingRewardType = 2;

            GameController.showRewardedVideo(null, "watchAd_saveMe", null);
            saveMeSkeleton.playAnimation(saveMeIdleAnimId, false);
            // Clearing the flag hides the revive options and brings back the plain buttons and
            // labels.
            showingButtons = false;
        } else if (animationId == fruitsAnimId) {
            // "Pay with fruits" pressed → revive, return to idle
            DebugManager.logInfo("Revive on Fruit");
            showingButtons = false;
            // Even when reviveWithFruits returns early for lack of fruit, the skeleton still goes
            // back to saveMeIdle below.
            reviveWithFruits();

            saveMeSkeleton.playAnimation(saveMeIdleAnimId, false);
        }
    }

    // ── dispose ───────────────────────────────────────────────────────────────

    /** Releases all resources; guarded against re-entry. */
    @Override
    public void dispose()
    {
        // Re-entry while disposing returns at once; the flag is cleared at the end, so a later
        // dispose runs the full body again.
        if (disposing) return;
        disposing = true;

        // Each resource is disposed and then set to null, so a second dispose skips everything
        // already released.
        if (adImage != null) adImage.dispose();
        adImage = null;

        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.getItem(i) != null) ((GameEntity) buttons.getItem(i)).dispose();
            }
            buttons.clearItems();
        }
        buttons = null;

        if (sound != null) sound.release();
        sound = null;

        if (exitSkeleton != null) exitSkeleton.dispose();
        exitSkeleton = null;

        if (restartImage != null) restartImage.dispose();
        restartImage = null;

        if (backImage != null) backImage.dispose();
        backImage = null;

        if (hitBoxes != null) hitBoxes.dispose();
        hitBoxes = null;
        if (restartPosition != null) restartPosition.dispose();
        restartPosition = null;
        saveMeBone = null;

        if (watchAdAtlas != null) watchAdAtlas.a();
        watchAdAtlas = null;
        watchAdSkeletonData = null;
        if (watchAdSkeleton != null) watchAdSkeleton.dispose();
        watchAdSkeleton = null;

        if (saveMeAtlas != null) saveMeAtlas.a();
        saveMeAtlas = null;
        saveMeSkeletonData = null;
        if (saveMeSkeleton != null) saveMeSkeleton.dispose();
        saveMeSkeleton = null;
        if (saveMePosition != null) saveMePosition.dispose();
        saveMePosition = null;

        // The base class is disposed last, after all resources owned here.
        super.dispose();
        disposing = false;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void show()
    {
        // The count rises before the rebuild so that loadSaveMeSkeleton's position test uses this
        // show's count.
        gameOverCount++;
        // Every show releases (releaseLayout) and then rebuilds the buttons, skeletons and hit
        // boxes that the constructor or the previous show built.
        releaseLayout();
        initLayout();

        MusicManager.stopAndClearMusic();
        // hide() drops the sound, and initLayout just above creates a new one when it is null, so
        // an effect exists here on every show.
        sound.play();

        adImage = null;
        // One revive fewer for each game over shown.
        remainingRevives--;
        // Records and persists the time of this game over.
        saveFreezeTimer(PlatformService.currentTimeMillis());

        // Same rule as in reviveWithFruits: a reviveFruitCost of 500 gives a cost of 100 with the
        // event on and 500 without it.
        if (GameController.activationEventEnabled)
            reviveCost = Constants.reviveFruitCost / 5;
        else
            reviveCost = Constants.reviveFruitCost;

        Targeting.checkTargetingEnabled();
    }

    private void releaseLayout()
    {
        // Only disposes what initLayout built; most fields keep their old references until
        // initLayout assigns new ones, and sound is left untouched so initLayout can reuse it.
        if (font != null) font.dispose();
        if (restartImage != null) restartImage.dispose();
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.getItem(i) != null) ((GameEntity) buttons.getItem(i)).dispose();
            }
            buttons.clearItems();
        }
        if (hitBoxes != null) hitBoxes.dispose();
        if (watchAdSkeleton != null) watchAdSkeleton.dispose();
        // The watch-ad fields are set to null because initLayout does not reload them in bonus
        // pack mode, and dispose checks for null.
        watchAdSkeleton = null;
        if (watchAdAtlas != null) watchAdAtlas.a();
        watchAdAtlas = null;
        if (saveMeSkeleton != null) saveMeSkeleton.dispose();
        if (saveMeAtlas != null) saveMeAtlas.a();
        if (saveMePosition != null) saveMePosition.dispose();
    }

    @Override
    public void hide()
    {
        // Release the game-over sound
        sound.release();
        // Setting this to null makes the next initLayout create a fresh effect.
        sound = null;
        if (adImage != null) adImage.dispose();
        adImage = null;
        DebugManager.logInfo("ishown false gameOver");
    }

    @Override
    public void initLayout()
    {
        try
        {
            // If loading fails, font keeps whatever it held before; on a repeat show releaseLayout
            // has already disposed that font.
            font = new SpriteFont("Images/GUI/LoadingScreen/fonts", "");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // A new image is loaded on each layout build; releaseLayout disposes the previous one.
        restartImage = new Bitmap2("Images/GUI/gameOverScreen/restart.png");
        offsetY = 0;

        buttons = new ObjectList();

        // [0] Exit, [1] Restart, then the watch-ad and help buttons when enabled
        int offsetX = GameController.bonusPackActive ? 400 : 480;
        // This local offsetY shadows the field: exit and help sit at y 446, and restart sits 48
        // lower at 398.
        float offsetY = 480-34;
        // Exit (id 2) is always list index 0, at x 400 in bonus pack mode and at x 480 otherwise.
        buttons.addItem(GameEntity.createFromFrame(2, offsetX, offsetY, GameAssets.buttonFrame));
        // Restart has id 45 and is always list index 1.
        buttons.addItem(GameEntity.createFromFrame(45, 400, offsetY - 48, GameAssets.buttonFrame));
        if (!GameController.bonusPackActive)
            buttons.addItem(GameEntity.createRect(3, 400+ 304, 388, 100, 100));
        if (!GameController.premiumActive)
            buttons.addItem(GameEntity.createFromFrame(5, 320, 480-34, GameAssets.helpButtonFrame));
        // With inverted gravity the inverted animation loops from the start; otherwise
        // GAME_OVER_ANIM plays once and animationStateComplete switches it to the loop.
        if (Player.isGravityInverted) {
            exitSkeleton = new SpineActor(this, GameAssets.exitSkeletonAtlas, GameAssets.exitSkeletonData);
            exitSkeleton.playAnimation(Constants.GAME_OVER_INVERTED_ANIM, true);
        }else{
            exitSkeleton = new SpineActor(this, GameAssets.exitSkeletonAtlas, GameAssets.exitSkeletonData);
            exitSkeleton.playAnimation(Constants.GAME_OVER_ANIM, false);
        }

        exitSkeleton.skeleton.x(400, 160);

        // The effect is created only when none is held, so it survives shows until hide() releases
        // it.
        if (sound == null)
            sound = new SoundEffect(100, "audio/gameOver.ogg", 1);

        if (!GameController.bonusPackActive)  // No ads in bonus pack mode
            loadWatchAdSkeleton();
        // The save-me skeleton loads last so that it follows the buttons and, where present, the
        // watch-ad skeleton.
        loadSaveMeSkeleton();
    }

    @Override
    public void keyPressed(int keyCode)
    {
        // No key handling on game over screen
    }

    @Override
    public void keyReleased(int keyCode) { }

    @Override
    public void refresh()
    {
        // No per-frame logic — update() drives all animation
    }

    @Override
    public void paintBackground(PolygonSpriteBatch batch)
    {
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        // Dim background
        Bitmap2.drawRotatedScaled(g, GameScreen.dimImage, 0, 0, 400, 240, 0, 1, 1);

        // "GAME OVER" title
        font.drawScaledColored("GAME OVER", g, 400 - font.measureWidth("GAME OVER")/2*2, 249, 255, 0, 0, 255, 2f);

        // Exit skeleton
        SpineActor.draw(g, exitSkeleton.skeleton);

        // Drawing order sets the layering: dim image, title, exit skeleton, buttons, ad skeleton,
        // save-me skeleton, then the cost text on top.
        if (!showingButtons) {
            for (int i = 0; i < buttons.size(); i++) {
                ((GameEntity) buttons.getItem(i)).draw(g);
            }
            // Collected fruits count
            GameStorage.drawFruitCountAtPosition(g, 1f, fruitHudValue, 16, 465.6f, GameAssets.fruitCountFont);
            // Labels are centred on the button: with a measured width of 50 at scale 0.8, the text
            // starts 20 left of posX and 10 above posY.
            GameAssets.buttonFont.drawScaled(g, "Exit", ((GameEntity) buttons.getItem(0)).getPosX() - GameAssets.buttonFont.measureWidth("Exit") * 0.8f / 2, ((GameEntity) buttons.getItem(0)).getPosY() - 10, 0.8f);
            GameAssets.buttonFont.drawScaled(g, "Restart", ((GameEntity) buttons.getItem(1)).getPosX() - GameAssets.buttonFont.measureWidth("Restart") * 0.8f / 2, ((GameEntity) buttons.getItem(1)).getPosY() - 10, 0.8f);

        }

        // This checks bonusPackActive, so the watch-ad skeleton, which is null in that mode, is
        // never drawn; adsLocked hides it too.
        if (!GameController.adsLocked && !GameController.bonusPackActive)  // No ad slot in bonus pack mode
            SpineActor.draw(g, watchAdSkeleton.skeleton);

        SpineActor.draw(g, saveMeSkeleton.skeleton);

        // Revive cost overlay (only while the buttons show or in paid mode)
        if (showingButtons || saveMeSkeleton.animationId == saveMeIdleCostAnimId)
        {
            // The label sits at the skeleton position plus saveMeBone's n() and p() values,
            // shifted left by half the text width and up by half the line height.
            GameAssets.buttonFont.drawAtPixel(" "+reviveCost, g, saveMePosition.x + saveMeBone.n() - (GameAssets.buttonFont.measureWidth("" + reviveCost)) / 2, saveMePosition.y + saveMeBone.p() - GameAssets.buttonFont.getLineHeight() / 2);
        }
    }

    @Override
    public void pointerPressed(int id, int x, int y) { }

    @Override
    public void pointerReleased(int id, int x, int y)
    {
        // Taps handled by the fruit counter are consumed here
        if (GameStorage.handleRefillTap(x, y)) return;

        // Find the Spine bounding box under the touch
        String hitBoxName = hitBoxes.getAttachmentAt(x, y);

        // saveMeBox is tested before showingButtons, so it answers in any state: from the free
        // idle it starts the slide-in, from the paid idle it pays at once, and any other state
        // consumes the tap.
        if (hitBoxName.equalsIgnoreCase("saveMeBox"))
        {
            DebugManager.logInfo("Save ME pressed");
            // Only first press opens the menu. Do nothing when already visible.
            if (saveMeSkeleton.animationId == saveMeIdleAnimId) {
                saveMeSkeleton.playAnimation(idle01AnimId, false);  // idle → idle01 slide-in
            } else if (saveMeSkeleton.animationId == saveMeIdleCostAnimId) {
                // Paid version — pay immediately without showing menu
                reviveWithFruits();
            }
            return;
        }

        // While the revive buttons are shown, only they take input
        if (showingButtons)
        {
            // Each option acts only while idleAnimId is current, so taps during a press animation
            // do not restart it.
            if (hitBoxName.equalsIgnoreCase("freeAd") && saveMeSkeleton.animationId == idleAnimId)
            {
                DebugManager.logInfo("FreeAd");
                saveMeSkeleton.playAnimation(videoAnimId, false);
            }
            else if (hitBoxName.equalsIgnoreCase("cost") && saveMeSkeleton.animationId == idleAnimId)
            {
                DebugManager.logInfo("Cost");
                saveMeSkeleton.playAnimation(fruitsAnimId, false);
            }
            else if (hitBoxName.equalsIgnoreCase("back") && saveMeSkeleton.animationId == idleAnimId){
                DebugManager.logInfo("BAck");
                showingButtons = false;
                saveMeSkeleton.playAnimation(backPressAnimId, false);
            }
            // Any tap while the options are showing is consumed here, even one that hits no box.
            DebugManager.logInfo("Bounding Box " + hitBoxName);
            return;
        }
        // Button hit detection (exit, restart, watch ad, help)
        for (int i = 0; i < buttons.size(); i++)
        {
            // The switch works on the entity id rather than the list index, since the index of
            // help shifts with bonus pack mode.
            GameEntity b = (GameEntity) buttons.getItem(i);
            if (b.containsPoint(x, y))
            {
                switch (b.getId())
                {
                    case 0:
                        return;

                    case 2: // Exit: bank fruits and go to the main menu
                        GameController.playClickSound();
                        claimRewardAndExit();
                        return;

                    case 5: // Help page
                        // In premium mode the break leaves the switch and the loop goes on to the
                        // other buttons.
                        if (GameController.premiumActive)
                            break;
                        GameController.playClickSound();
                        PlatformService.openUrl("http://studio.example/misc/showhelp.php?game= ja2");
                        return;

                    // The cast below needs parentView to be a ViewGameplay.
                    case 45: // Restart current level
                        // The assignment sets lives to DEFAULT_LIVES and passes the same
                        // value to setLives.
                        GameStorage.setLives(Player.lives = Constants.DEFAULT_LIVES);
                        ((ViewGameplay) parentView).onLevelRetry();
                        return;

                    case 3: // Watch ad
                        // Both guards are checked again, even though the rect is not added in
                        // bonus pack mode.
                        if (GameController.adsLocked) return;
                        if (GameController.bonusPackActive) return;
                        GameController.playClickSound();
                        GameController.showRewardedVideo(null, "watchAd_GameOver", null);
                        // break lets the loop go on to check the remaining buttons.
                        break;
                }
            }
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) { }

    @Override
    public void onResume() { }

    // ── register ──────────────────────────────────────────────────────

    @Override
    public void registerTargets()
    {
        GameRenderer.enabled = false;
        for (int i = 0; i < buttons.size(); i++) {
            // Every button is registered as a SizedObject, then the save-me skeleton's targets
            // follow.
            Targeting.addTarget((SizedObject) buttons.getItem(i), false);
        }
        Targeting.registerSkeletonTargets(saveMeSkeleton.skeleton, false);
    }

    // ── update ────────────────────────────────────────────────────────────────

    @Override
    public void update()
    {
        // Any exception from these updates is printed and swallowed, so the next frame still runs.
        try
        {
            exitSkeleton.update();
            // Skipped in bonus pack mode, where watchAdSkeleton is null.
            if (!GameController.bonusPackActive)
                watchAdSkeleton.update();
            hitBoxes.updateBounds();
            saveMeSkeleton.update();
            offsetY = GeometryUtils.lerp(offsetY, 150f, 0.05f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Response to the buy-more-fruits dialog.
     * 0 = Yes (buy more fruits), 1 = No.
     */
    @Override
    public void onAlertResult(int buttonIndex)
    {
        // Results that arrive when no buy-more prompt is pending are ignored.
        if (!pendingPrompt) return;
        pendingPrompt = false;

        // Cancel -> Stay on current view.
        if (buttonIndex == 1) { return; }

        // OK -> Open the correct shop popup based on variant.
        if (buttonIndex == 0)
        {
            // The tiny pack variant opens store item and popup 216, and the other variant opens
            // 215.
            if (GameController.useTinyFruitPack)
            {
                int popupId = 216;
                StoreManager.purchaseRealMoneyItem(216, StorePopup.createStorePopup(popupId, null), "screenGameOver");
            }
            else
            {
                int popupId = 215;
                StoreManager.purchaseRealMoneyItem(215, StorePopup.createStorePopup(popupId, null), "screenGameOver");
            }
        }
    }

    // ── onAdLoaded(String) ────────────────────────────────────────────────────

    @Override
    public void onAdLoaded(String spineRewardTag)
    {
        // Only tags containing "video" switch the ad skeleton, and never in bonus pack mode,
        // which loads no ad skeleton; other loaded ads are ignored.
        if (spineRewardTag.contains("video") && !GameController.bonusPackActive)
        {
            // The animation loops, so the fruit TV stays on until the next layout rebuild.
            watchAdSkeleton.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
        }
    }

}
