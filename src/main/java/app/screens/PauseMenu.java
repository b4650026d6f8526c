/*
 * Runs the pause overlay shown over a running level: the constructor loads a Spine panel plus
 * bitmap button entities, onShow starts the panel's intro, and each update repositions and
 * advances the skeleton while easing a dimming cover. Taps on the resume, restart and quit
 * attachments play an animation, and animationStateComplete then closes the menu or raises a
 * yes/no dialog. onDialogResult only sets pending flags, which the next update consumes to retry
 * the level or change view. The atlas, skeleton and icons are static, so each construction
 * replaces them for every instance, and disposeStatics frees them.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import ads.AdHelper;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.AdRewardSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DoubleFruitPowerUp;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.TreasurePickUp2;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.riextensions.ExtensionManager;
import hud.HudManager;

public class PauseMenu extends GameScreen {
    /**
     * Hashed animation names, used as ids for playAnimation and compared both with
     * pauseAnim.animationId and with the value animationStateComplete receives.
     */
    public static final int MENU_COMING = PlatformService.hashString("menuComing");
    public static final int MENU_LOOPED = PlatformService.hashString("menuLooped");
    public static final int RESUME = PlatformService.hashString("resume");
    public static final int RESTART = PlatformService.hashString("restart");
    public static final int QUIT = PlatformService.hashString("quit");

    /**
     * Static and reassigned by every constructor; releaseStatics only drops the references, while
     * disposeStatics disposes them first.
     */
    public static Bitmap2 bananaIcon;
    public static Bitmap2 treasureIcon;
    public static Bitmap2 fruitIcon;

    public boolean disposed = false;

    /**
     * Set by onShow when either pause sound was playing and had to be stopped; resetPauseFlags
     * replays both sounds and clears it.
     */
    public static boolean resetPending;
    public Bitmap2 overlayTexture;
    public SpineActor pauseAnim;
    public SpineCollider pauseButtons;
    //buttons
    public GameEntity controlButton;
    public GameEntity musicButton;
    public GameEntity soundButton;
    public GameEntity storeButton;
    public GameEntity achievementButton;
    public GameEntity leaderboardButton;
    public GameEntity watchAdButton;
    public GameEntity vibrationButton;
    public GameEntity fbShareButton;
    /**
     * Last colour component of the full-screen black rectangle in render; update eases it toward
     * 150 while the menu is shown and back toward 0 while RESUME plays.
     */
    public float slideOffset;
    public Position progressBar;
    public static TextureAtlas pauseAtlas;
    public static SkeletonData pauseSkeleton;
    /**
     * Deferred actions set from onDialogResult; update handles at most one of pendingRetry,
     * pendingRateUs and pendingFailDialog per frame and returns before animating.
     * pendingLevelIntro is only read inside the fail-dialog branch.
     */
    public boolean pendingRateUs;
    public boolean pendingFailDialog;
    public boolean pendingRetry;
    public boolean pendingLevelIntro;

    /**
     * These record which confirmation dialog is open so onDialogResult can route the answer; they
     * are tested there in the order store, restart, quit.
     */
    public boolean pendingStoreExit;
    public boolean pendingRestartConfirm;

    public boolean pendingQuitConfirm;
    public PauseMenu(int id, View2 owner) {
        super(id, owner);
        Bitmap2.loadPackage("Images/GUI/pause/package");
        // The simplified menu flag picks between two skeleton folders; the .atlas and .skel files
        // are loaded from the same base path.
        String pauseSpine = GameController.showSimplifiedMenu ?
                "Images/GUI/pauseNew/skeleton" :
                "Images/GUI/pause/skeleton";
        screenName = "Pause";
        pauseAtlas = Bitmap2.loadAtlas(pauseSpine + ".atlas");
        // The binary skeleton loader is built on the pause atlas, so the atlas must be loaded
        // before the .skel file is read.
        SkeletonBinary binary = new SkeletonBinary(pauseAtlas);
        binary.j(0.5f);
        pauseSkeleton = binary.f(Gdx.e.a(pauseSpine + ".skel"));

        pauseAnim = new SpineActor(this, pauseAtlas, pauseSkeleton);
        // The collider wraps the same skeleton as pauseAnim, so attachment hit-testing follows
        // whatever pose and position that skeleton has; update calls updateBounds every frame
        // after repositioning.
        pauseButtons = new SpineCollider(pauseAnim.skeleton);
        pauseAnim.setScale(0.9f);
        pauseButtons.updateBounds();

        {
            controlButton = createControlButton();
            musicButton = createMusicButton();
            soundButton = createSoundButton();
            storeButton = createStoreButton();
            achievementButton = createAchievementButton();
            leaderboardButton = createLeaderboardButton();
            vibrationButton = createVibrationButton();
            // Frame 0 of this button is the vibrationOn image, so a true livesVisible shows it as
            // on; the same flag is saved as isVibrateEnabled when toggled.
            vibrationButton.frameIndex = GameController.livesVisible ? 0 : 1;

        }
        // Plain 100 by 100 rectangles with ids 65 and 66; they must exist before the two skeleton
        // init calls, which read their positions.
        watchAdButton = GameEntity.createRect(65, 96, 384, 100, 100);
        fbShareButton = GameEntity.createRect(66, 256, 384, 100, 100);
        slideOffset = 0;
        // With the bonus pack active, watchAdAnim stays null; onShow and onEvent check for null,
        // while update and render rely on the same flag instead.
        if (!GameController.bonusPackActive) {
            initWatchAdSkeleton();
        }
        initFbShareSkeleton();

        bananaIcon = new Bitmap2("Images/GUI/pause/banana");
        treasureIcon = new Bitmap2("Images/GUI/pause/treasure");
        fruitIcon = new Bitmap2("Images/GUI/pause/fruitsStored");
        progressBar = new Position(458, 40);
        init();
        // Clears the input targets; onHide registers this menu's skeleton and buttons again.
        Targeting.clearTargets();
        GameRenderer.firstFrame = true;
    }

    public static void releaseStatics() {
        pauseAtlas = null;
        pauseSkeleton = null;
        bananaIcon = null;
        treasureIcon = null;
        fruitIcon = null;
    }

    public SpineActor watchAdAnim;
    public TextureAtlas watchAdAtlas;
    public SkeletonData watchAdSkeletonData;

    /**
     * Loads the watch-ad Spine from JSON and picks its looping animation: the TV fruit one when
     * either "video1" or "video2" reports a loaded ad, otherwise the loading one. The button's x
     * and its y plus 45 are then passed to the skeleton.
     */
    private void initWatchAdSkeleton() {
        String watchAdSpinePath = "Images/GUI/gameOverScreen/watchAd/skeleton";
        watchAdAtlas = GameAssets.loadAtlas(watchAdSpinePath + ".atlas");
        SkeletonJson watch = new SkeletonJson(watchAdAtlas);
        watch.f(0.25f);
        watchAdSkeletonData = watch.d(Gdx.e.a(watchAdSpinePath + ".json"));
        watchAdAnim = new SpineActor(this, watchAdAtlas, watchAdSkeletonData);
        if (AdHelper.isAdLoaded("video1") || AdHelper.isAdLoaded("video2")) {
            watchAdAnim.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
        } else {
            watchAdAnim.playAnimation(AdRewardSpawner.ANIM_LOADING, true);
        }
        watchAdAnim.update();
        watchAdAnim.skeleton.B(watchAdButton.getPosX());
        watchAdAnim.skeleton.C(watchAdButton.getPosY() + 45);
    }
    public SpineActor fbShareAnim;
    public TextureAtlas fbShareAtlas;
    public SkeletonData fbShareSkeletonData;
    public boolean pendingFbShare;

    /**
     * Same pattern as the watch-ad skeleton, with a fixed looping "fb" animation and a y offset of
     * 40 above the share button.
     */
    private void initFbShareSkeleton() {
        String fbSharePath = "Images/GUI/gameOverScreen/fbshare/skeleton";
        fbShareAtlas = GameAssets.loadAtlas(fbSharePath + ".atlas");
        SkeletonJson fb = new SkeletonJson(fbShareAtlas);
        fb.f(0.2f);
        fbShareSkeletonData = fb.d(Gdx.e.a(fbSharePath + ".json"));
        fbShareAnim = new SpineActor(this, fbShareAtlas, fbShareSkeletonData);
        fbShareAnim.playAnimation(PlatformService.hashString("fb"), true);
        fbShareAnim.update();
        fbShareAnim.skeleton.B(fbShareButton.getPosX());
        fbShareAnim.skeleton.C(fbShareButton.getPosY() + 40);
    }

    /**
     * Each factory makes a button with an id, an x and y in screen units and one image; the music,
     * sound and vibration factories take two images and switch between them with frameIndex.
     */
    public final GameEntity createAchievementButton() {
        return GameEntity.createFromFrame(5, 720, 48, new Bitmap2("Images/GUI/pause/achievement.png"));
    }

    public final GameEntity createControlButton() {
        return GameEntity.createFromFrame(1, 720, 240, new Bitmap2("Images/GUI/pause/control_button.png"));
    }

    public final GameEntity createLeaderboardButton() {
        return GameEntity.createFromFrame(6, 608, 144, new Bitmap2("Images/GUI/pause/leaderboard.png"));
    }

    /**
     * Frame 0 is the off image and frame 1 the on image, the mapping syncToggleStates uses for
     * both music and sound.
     */
    public final GameEntity createMusicButton() {
        return GameEntity.createAnimation(2, 720, 336, new Bitmap2[]{new Bitmap2("Images/GUI/pause/musicOff.png"), new Bitmap2("Images/GUI/pause/musicOn.png")});
    }

    public final GameEntity createSoundButton() {
        return GameEntity.createAnimation(3, 720, 432, new Bitmap2[]{new Bitmap2("Images/GUI/pause/soundOff.png"), new Bitmap2("Images/GUI/pause/soundOn.png")});
    }

    public final GameEntity createStoreButton() {
        return GameEntity.createFromFrame(4, 720, 144, new Bitmap2("Images/GUI/pause/store.png"));
    }

    public final GameEntity createVibrationButton() {
        // Image order is reversed here: frame 0 is on and frame 1 is off.
        return GameEntity.createAnimation(7, 616, 48, new Bitmap2[]{new Bitmap2("Images/GUI/pause/vibrationOn.png"), new Bitmap2("Images/GUI/pause/vibrationOff.png")});
    }

    /**
     * Called from onShow so the toggle images match the stored settings even if they changed while
     * the menu was hidden.
     */
    public final void syncToggleStates() {
        musicButton.frameIndex = GameStorage.isMusicOn() ? 1 : 0;
        soundButton.frameIndex = GameStorage.isSfxOn() ? 1 : 0;
    }

    @Override
    public void animationEvent(int trackIndex, float alpha, String event) {

    }

    /**
     * Handles the end of a non-looping panel animation: the intro chains into the looped idle,
     * resume closes the menu, and restart or quit open the confirmation dialog.
     */
    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == MENU_COMING) {
            pauseAnim.playAnimation(MENU_LOOPED, true);
        } else if (trackIndex == RESUME) {
            // Music is stopped before resetPauseFlags clears the current screen, and update2
            // chooses the track again.
            MusicManager.stopMusic();
            resetPauseFlags();
        } else if (trackIndex == RESTART) {
            // The flag is set before the dialog is shown so onDialogResult can tell the answer is
            // for restart.
            pendingRestartConfirm = true;
            PlatformService.showOptionsDialogFlags("Jungle Adventures 2",
                    "All your unsaved progress will be lost, are you sure?",
                    new String[]{"Yes", "No"},
                    new boolean[] {false, false});

            // Going back to the looped animation turns on input again, because onPointerUp only
            // acts during the intro or the loop.
            pauseAnim.setAnimation(MENU_LOOPED, -1);
        } else if (trackIndex == QUIT) {
            pendingQuitConfirm = true;
            PlatformService.showOptionsDialogFlags("Jungle Adventures 2",
                    "All your unsaved progress will be lost, are you sure?",
                    new String[]{"Yes", "No"},
                    new boolean[] {false, false});
            pauseAnim.setAnimation(MENU_LOOPED, -1);
        }
    }

    /**
     * Releases every per-instance resource, testing each for null and then nulling it, so a partly
     * built menu can still be disposed; the static atlas and icons are left to disposeStatics.
     */
    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;

        if (pauseAnim != null) pauseAnim.dispose();
        pauseAnim = null;
        if (pauseButtons != null) pauseButtons.dispose();
        pauseButtons = null;

        if (controlButton != null) controlButton.dispose();
        controlButton = null;

        if (musicButton != null) musicButton.dispose();
        musicButton = null;

        if (soundButton != null) soundButton.dispose();
        soundButton = null;

        if (storeButton != null) storeButton.dispose();
        storeButton = null;

        if (achievementButton != null) achievementButton.dispose();
        achievementButton = null;

        if (leaderboardButton != null) leaderboardButton.dispose();
        leaderboardButton = null;

        if (watchAdButton != null) watchAdButton.dispose();
        watchAdButton = null;

        if (fbShareButton != null) fbShareButton.dispose();
        fbShareButton = null;

        if (vibrationButton != null) vibrationButton.dispose();
        vibrationButton = null;

        if (overlayTexture != null) {
            overlayTexture.dispose();
        }
        overlayTexture = null;

        if (watchAdAtlas != null) watchAdAtlas.a();
        watchAdAtlas = null;

        // The skeleton data only loses its reference; its atlas is handled on the line before.
        watchAdSkeletonData = null;

        if (watchAdAnim != null) watchAdAnim.dispose();
        watchAdAnim = null;

        if (fbShareAtlas != null) fbShareAtlas.a();
        fbShareAtlas = null;
        fbShareSkeletonData = null;

        if (fbShareAnim != null) fbShareAnim.dispose();
        fbShareAnim = null;
        super.dispose();
        // disposed is cleared again after super.dispose, so a later call runs the body once more;
        // every field is null by then and is guarded.
        disposed = false;
    }

    /**
     * Restarts the intro, sets the cover's alpha to 0 so it fades in again, and refreshes the
     * toggle images and the ad animation, because ads may have loaded while the menu was hidden.
     */
    @Override
    public void onShow() {
        pauseAnim.playAnimation(MENU_COMING, false);
        slideOffset = 0;
        overlayTexture = null;
        Episode1Controller.resetInputFlags();
        syncToggleStates();
        pendingStoreExit = false;
        if (watchAdAnim != null) {
            if (AdHelper.isAdLoaded("video1") || AdHelper.isAdLoaded("video2")) {
                watchAdAnim.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
            } else {
                watchAdAnim.playAnimation(AdRewardSpawner.ANIM_LOADING, true);
            }
        }
        // If either pause sound is still playing, both are stopped and resetPending tells
        // resetPauseFlags to replay them when the menu closes.
        if (SoundBank.isPlaying(Constants.pauseLoopSound) || SoundBank.isPlaying(Constants.pauseIntroSound)) {
            resetPending = true;
            SoundBank.stopSound(Constants.pauseLoopSound);
            SoundBank.stopSound(Constants.pauseIntroSound);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    /**
     * Drops the overlay texture when no screen is set. It then picks a music track: 10 while the
     * magnet is active or the double-fruit phase is above 1, otherwise 1 for control state 1 and 2
     * for states 2 and 3; any other state leaves the music as it is.
     */
    @Override
    public void update2() {
        if (ViewGameplay.currentScreen == null) {
            if (overlayTexture != null) {
                overlayTexture.dispose();
            }
            overlayTexture = null;
        }
        if (MagnetPowerUp.active || DoubleFruitPowerUp.phase > 1) {//if any of them active
            MusicManager.playMusic(10);
        } else {
            switch (Player.controlState) {
                case 1:
                    MusicManager.playMusic(1);
                    break;
                case 2:
                case 3:
                    MusicManager.playMusic(2);
            }
        }
        // Volume is raised back to 1 only when music is enabled; when it is off, the volume is
        // left alone.
        if (GameStorage.isMusicOn()) {
            MusicManager.setMusicVolume(1);
        }
    }

    @Override

    public void onStop() {
    }

    /**
     * Leaving the screen by any route runs the same reset as resume, which also replays pause
     * sounds stopped in onShow.
     */
    @Override
    public void onExit() {
        resetPauseFlags();
    }

    /**
     * Clears the screen and redraws the level's background and map, so the paused level stays
     * visible under the dark cover.
     */
    @Override
    public void renderBackground(PolygonSpriteBatch batch) {
        Bitmap2.clearScreen();
        ViewGameplay.gameMap.drawBackground();
        ViewGameplay.renderMap(batch);
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // Covers the whole 800 by 480 screen in black; its last component comes from slideOffset,
        // which starts at 0 and moves toward 150.
        Bitmap2.drawPixelRectInt(batch, 0, 0, 800, 480, 0, 0, 0, (int) slideOffset);
        String fruitsFound;
        String levelNo = LevelInfo.getLevelName();
        HudManager.draw(batch);
        // Outside a sequence, the level name sits at the top with a treasure row showing collected
        // fruit over the treasure instance count; inside a sequence only the level name is drawn,
        // at another position.
        if (!LevelInfo.sequenceActive) {
            GameAssets.hudFont.drawText(LocalizationManager.g("LEVEL") + " " + levelNo, batch, 16, 120, 253, 232, 61, 255, 1f);
            fruitsFound = Integer.toString(TreasurePickUp2.instanceCount);
            Bitmap2.draw(batch, GameAssets.labelIcon, 40, 264);
            Bitmap2.draw(batch, treasureIcon, 48, 266.4f);
            GameAssets.hudFont.drawText(FruitWallet.fruitsCollected + "/" + fruitsFound, batch, 80, 268.8f, 253, 232, 61, 255, 1f);
        } else {
            GameAssets.hudFont.drawText(LocalizationManager.g("LEVEL") + " " + levelNo, batch, 200, 33.6f, 253, 232, 61, 255, 1f);
        }
        // fruitsFound is reused for the wallet's fruit count on the second row.
        fruitsFound = Integer.toString(FruitWallet.getFruitCount());
        Bitmap2.draw(batch, GameAssets.labelIcon, 40, 168);
        // With an ad pending, the banana image stands in for the fruit icon, and onPointerUp
        // treats this row as a tap target.
        if (GameController.hasPendingAd) {
            Bitmap2.draw(batch, UiAssets.bananaImage, 48, 172.8f);
        } else {
            Bitmap2.draw(batch, fruitIcon, 48, 172.8f);
        }
        GameAssets.hudFont.drawText("" + fruitsFound, batch, 80, 172.8f, 253, 232, 61, 255, 1f);
        String totalAmmo;
        totalAmmo = Integer.toString(FruitWallet.getWeaponCount());
        // The weapon row depends on the wallet's weapon type: 0 stone, 2 snowball, 3 gem at 0.85
        // vertical scale, with a "`" glyph in place of the count when the weapon is unlimited. Any
        // other type draws the stone with the count and does not check for unlimited.
        if (FruitWallet.getWeaponType() == 0) {
            Bitmap2.draw(batch, GameAssets.labelIcon, 40, 216);
            Bitmap2.drawRotatedScaled(batch, GameAssets.bigStoneImage, 48, 218.40001f, 0, 0, 0, 1, 1);
            if (FruitWallet.unlimitedWeapon) {
                GameAssets.hudFont.drawText("`", batch, 80, 220.8f, 253, 232, 61, 255, 1f);
            } else {
                GameAssets.hudFont.drawText("" + totalAmmo, batch, 80, 220.8f, 253, 232, 61, 255, 1f);
            }
        } else if (FruitWallet.getWeaponType() == 2) {
            Bitmap2.draw(batch, GameAssets.labelIcon, 40, 216);
            Bitmap2.drawRotatedScaled(batch, GameAssets.snowBallImage, 48, 218.40001f, 0, 0, 0, 1, 1);
            if (FruitWallet.unlimitedWeapon) {
                GameAssets.hudFont.drawText("`", batch, 80, 220.8f, 253, 232, 61, 255, 1f);
            } else {
                GameAssets.hudFont.drawText("" + totalAmmo, batch, 80, 220.8f, 253, 232, 61, 255, 1f);
            }
        } else if (FruitWallet.getWeaponType() == 3) {
            Bitmap2.draw(batch, GameAssets.labelIcon, 40, 216);
            Bitmap2.drawRotatedScaled(batch, GameAssets.gemImage, 48, 218.40001f, 0, 0, 0, 1, 0.85f);
            if (FruitWallet.unlimitedWeapon) {
                GameAssets.hudFont.drawText(" `", batch, 80, 220.8f, 253, 232, 61, 255, 1f);
            } else {
                GameAssets.hudFont.drawText("" + totalAmmo, batch, 80, 220.8f, 253, 232, 61, 255, 1f);
            }
        } else {
            Bitmap2.draw(batch, GameAssets.labelIcon, 40, 216);
            Bitmap2.draw(batch, GameAssets.bigStoneImage, 48, 218.40001f);
            GameAssets.hudFont.drawText("" + totalAmmo, batch, 80, 220.8f, 253, 232, 61, 255, 1f);
        }
        // The panel skeleton is drawn after the stat rows and before the bitmap buttons, so the
        // buttons sit on top of it.
        SpineActor.drawWithOptions(batch, pauseAnim.skeleton, Position.ZERO);
        // These draw conditions match the hit tests in onPointerUp for the control and vibration
        // buttons, so hidden buttons cannot be tapped.
        if (!GameController.bonusPackActive) controlButton.draw(batch);
        soundButton.draw(batch);
        if (!((GameController.premiumActive || GameController.bonusPackActive))){
            vibrationButton.draw(batch);
        }
        musicButton.draw(batch);
        storeButton.draw(batch);
        // Achievement shows only while ads are suspended and the activation event is off;
        // leaderboard also needs an active sequence.
        if (ExtensionManager.isAdsSuspended() && !GameController.activationEventEnabled) {
            achievementButton.draw(batch);
            if (LevelInfo.sequenceActive) {
                leaderboardButton.draw(batch);
            }
        }
        // The watch-ad skeleton exists only when the bonus pack was off at construction, so this
        // check matches the null case.
        if (!GameController.adsLocked && !GameController.bonusPackActive) {
            SpineActor.draw(batch, watchAdAnim.skeleton);
        }
        if (GameController.mainMenuShown) {
            SpineActor.draw(batch, fbShareAnim.skeleton);
        }
    }

    @Override
    public void onPointerDragged(int pointerIndex, int touchX, int touchY) {
    }

    @Override
    public void onPointerUp(int pointerIndex, int touchX, int touchY) {
        // Taps count only during the intro or the idle loop; during resume, restart or quit they
        // are ignored until animationStateComplete returns to the loop.
        if (pauseAnim.animationId == MENU_LOOPED || pauseAnim.animationId == MENU_COMING) {
            // The skeleton collider gives the name of the attachment under the touch; the panel
            // buttons are matched by those names.
            String attachmentAtPoint = pauseButtons.getAttachmentAt(touchX, touchY);
            // The pending-ad hit box covers the fruit row drawn in render: x from 48 to 80 plus
            // the width of six spaces, and y strictly between 172.8 and 172.8 plus the font
            // height. It is tested first, so it wins over any skeleton attachment there.
            if (GameController.hasPendingAd && touchX >= 48 && touchX <= 80 + GameAssets.hudFont.getTextWidth("      ") && touchY > 172.8f && touchY < GameAssets.hudFont.getFontHeight() + 172.79999999999998) {
                GameController.playClickSound();
                PlatformService.showMessage("Pause");
            } else if (attachmentAtPoint.equals("resume")) {
                GameController.playClickSound();
                pauseAnim.playAnimation(RESUME, false);
            } else if (attachmentAtPoint.equals("restart")) {
                GameController.playClickSound();
                // Lives (outside a sequence) and weapon count are saved at once, before the
                // animation ends and the confirmation dialog asks.
                pauseAnim.playAnimation(RESTART, false);
                if (!LevelInfo.sequenceActive) {
                    GameStorage.setLives(Player.lives);
                }
                GameStorage.setWeaponCount(FruitWallet.getWeaponCount());
            } else if (attachmentAtPoint.equals("quit")) {
                GameController.playClickSound();
                pauseAnim.playAnimation(QUIT, false);
            } else {
                // The bitmap buttons are tested in a fixed order and the first hit wins; each test
                // carries the same visibility condition that render uses.
                if (!GameController.bonusPackActive && controlButton.containsPoint(touchX, touchY)) {
                    // The home screen is set with ControlsScreen active, so the controls view is
                    // shown in place of this menu.
                    ViewGameplay.setScreen(ViewGameplay.homeScreen);
                    ControlsScreen.setActive(true);
                    GameController.playClickSound();
                } else if (musicButton.containsPoint(touchX, touchY)) {
                    // The frame is flipped before the setting, which keeps them in step because
                    // frame 1 means on. The callback calls stopMusic if music ends up on and
                    // stopAndClearMusic if it ends up off.
                    musicButton.nextFrame();
                    GameStorage.setMusicVolume(!GameStorage.isMusicOn(), true, new Runnable() {
                        @Override
                        public void run() {
                            if (GameStorage.isMusicOn()) {
                                MusicManager.stopMusic();
                            } else {
                                MusicManager.stopAndClearMusic();
                            }
                        }
                    });

                    GameController.playClickSound();
                    // The new value is stored as the string "true" or "false".
                    PersistentStorage.save("isMusicEnabled", GameStorage.isMusicOn() + "");
                } else if (soundButton.containsPoint(touchX, touchY)) {
                    soundButton.nextFrame();
                    GameStorage.setSfxEnabled(!GameStorage.isSfxOn());
                    // Turning effects off also mutes the sound bank at once; turning them on
                    // unmutes nothing here.
                    if (!GameStorage.isSfxOn()) {
                        SoundBank.muteAll();
                    }
                    GameController.playClickSound();
                    PersistentStorage.save("isSoundEnabled", GameStorage.isSfxOn() + "");
                } else if (!(GameController.premiumActive || GameController.bonusPackActive) && vibrationButton.containsPoint(touchX, touchY)) {
                    GameController.playClickSound();
                    vibrationButton.nextFrame();
                    GameController.livesVisible = !GameController.livesVisible;
                    if (GameController.livesVisible) {
                        // A 200 vibration is given only when the setting is switched on, as
                        // feedback.
                        PlatformService.vibrate(200);
                    }
                    DebugManager.logInfo("Vibrate Pressed " + GameController.livesVisible);
                    PersistentStorage.save("isVibrateEnabled", GameController.livesVisible + "");
                } else if (storeButton.containsPoint(touchX, touchY)) {
                    GameController.playClickSound();
                    // The store needs the same confirmation as restart; a yes in onDialogResult
                    // sets pendingRateUs, and update then changes the view to 508.
                    pendingStoreExit = true;
                    PlatformService.showOptionsDialogFlags("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?",
                            new String[]{"Yes", "No"},
                            new boolean[] {false, false});
                } else if (achievementButton.containsPoint(touchX, touchY)) {
                    // Only a click sound is played here, under the same condition render uses to
                    // show the button.
                    if (ExtensionManager.isAdsSuspended() && !GameController.activationEventEnabled) {
                        GameController.playClickSound();
                    }
                } else if (leaderboardButton.containsPoint(touchX, touchY) && LevelInfo.sequenceActive) {
                    if (ExtensionManager.isAdsSuspended() && !GameController.activationEventEnabled) {
                        GameController.playClickSound();
                    }
                } else if (watchAdButton.containsPoint(touchX, touchY)) {//watch ad button pressed
                    if (!GameController.bonusPackActive) {
                        GameController.playClickSound();
                        GameController.showAdEvent(null, "watchAd_pause", null);
                        // After the ad is requested the animation goes back to loading; onEvent
                        // switches it to the ready animation when an event name containing "video"
                        // arrives.
                        watchAdAnim.playAnimation(AdRewardSpawner.ANIM_LOADING, true);
                    }
                } else if (fbShareButton.containsPoint(touchX, touchY) && !GameController.bonusPackActive && GameController.mainMenuShown && !GameController.altLevelMode) {
                    GameController.playClickSound();
                    PlatformService.showOptionsDialog("Facebook share ", "Would you like to share on facebook?", new String[] {"Yes", "No"});
                    pendingFbShare = true;
                }
            }
        }
    }

    @Override
    public void onPointerCancelled(int pointerIndex, int touchX, int touchY) {

    }

    /**
     * Static, so animationStateComplete and onExit share it. It replays the pause sounds that
     * onShow stopped, only once per stop, then sets the gameplay screen to null, which closes this
     * menu.
     */
    public static void resetPauseFlags() {
        if (resetPending) {
            resetPending = false;
            SoundBank.playSound(Constants.pauseLoopSound);
            SoundBank.playSound(Constants.pauseIntroSound);

        }
        ViewGameplay.setScreen(null);
    }

    /**
     * Unlike releaseStatics, this frees the atlas and the three icons before dropping them; the
     * skeleton data only loses its reference.
     */
    public static void disposeStatics() {
        if (pauseAtlas != null) {
            pauseAtlas.a();
        }
        pauseAtlas = null;
        pauseSkeleton = null;

        if (bananaIcon != null) bananaIcon.dispose();
        bananaIcon = null;

        if (treasureIcon != null) treasureIcon.dispose();
        treasureIcon = null;

        if (fruitIcon != null) fruitIcon.dispose();
        fruitIcon = null;
    }

    /**
     * Turns off the game renderer, registers the panel attachments and the visible buttons with
     * Targeting, and then locks on "resume" if any registered target has that name.
     */
    @Override
    public void onHide() {
        GameRenderer.enabled = false;

        Targeting.registerSkeletonTargets(pauseAnim.skeleton, false);
        Targeting.addTarget(musicButton, false);
        Targeting.addTarget(soundButton, false);
        Targeting.addTarget(storeButton, false);
        // Only ads suspension is checked here, while render also needs the activation event to be
        // off.
        if (ExtensionManager.isAdsSuspended()) {
            Targeting.addTarget(achievementButton, false);
            if (LevelInfo.sequenceActive) {
                Targeting.addTarget(leaderboardButton, false);
            }
        }

        if (!GameController.bonusPackActive) {
            Targeting.addTarget(watchAdButton, false);
            Targeting.addTarget(vibrationButton, false);
            Targeting.addTarget(controlButton, false);
        }
        for (int i = 0; i < Targeting.targets.size(); i++) {
            if (Targeting.targets.get(i).toString().equals("resume")) {
                Targeting.setLockedName("resume");
            }
        }
    }

    /**
     * Pending actions are handled first, one per frame, and each returns before the skeleton is
     * animated. A retry needs the owner to be a ViewGameplay, because of the cast.
     */
    @Override
    public void update() {
        if (pendingRetry) {
            pendingRetry = false;
            ((ViewGameplay) owner).onLevelRetry();
            return;
        }
        if (pendingRateUs) {
            pendingRateUs = false;
            GameController.changeViewWithAd(508);
            return;
        }
        // A fail dialog goes to view 501 when a level intro is pending, or when the simplified
        // menu is on with experience below 2. Otherwise episode 1, 2 or 3 goes to 505, 510 or 513,
        // and any other episode falls through to the normal frame update.
        if (pendingFailDialog) {
            pendingFailDialog = false;
            if (pendingLevelIntro) {
                pendingLevelIntro = false;
                GameController.changeViewWithAd(501);
                return;
            }
            if (GameController.showSimplifiedMenu && LevelUnlockTracker.getExperience() < 2) {
                GameController.changeViewWithAd(501);
                return;
            }
            switch (EpisodeSelectScreen.selectedEpisode) {
                case 1:
                    GameController.changeViewWithAd(505);
                    return;
                case 2:
                    GameController.changeViewWithAd(510);
                    return;
                case 3:
                    GameController.changeViewWithAd(513);
                    return;
            }
        }
        // Each frame the skeleton gets the values 400 and 480, and then the collider bounds are
        // recomputed so that hit-testing uses this frame's pose.
        pauseAnim.skeleton.B(400f);
        pauseAnim.skeleton.C(480f);
        pauseButtons.updateBounds();
        pauseAnim.update();
        // Same bonus-pack condition under which the watch-ad skeleton was created, since
        // watchAdAnim is null otherwise.
        if (!GameController.bonusPackActive) watchAdAnim.update();
        fbShareAnim.update();
        // Eases by 5 percent of the gap each frame; from 0 the cover goes to 7.5, then 14.625,
        // toward 150, and while RESUME plays it decays toward 0.
        if (pauseAnim.animationId == RESUME) {
            slideOffset = GeometryUtils.lerp(slideOffset, 0, 0.05f);
        } else {
            slideOffset = GeometryUtils.lerp(slideOffset, 150, 0.05f);
        }
    }

    /**
     * The store check needs button 0; a store "No" falls through to the final else, which clears
     * pendingStoreExit. Restart and quit clear their flag whatever the answer.
     */
    @Override
    public void onDialogResult(int buttonIndex) {
        if (pendingStoreExit && buttonIndex == 0) {
            if (!GameStorage.isSfxOn()) {
                SoundBank.muteAll();
            }
            GameController.playClickSound();
            pendingRateUs = true;
        } else if (pendingRestartConfirm) {
            pendingRestartConfirm = false;
            if (buttonIndex == 0) {
                // Counts an attempt, stores it under the level name, saves the whole map as its
                // toString text, and lets update start the retry.
                ViewGameplay.attemptCount ++;

                GameController.attemptDict.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
                PersistentStorage.save("attemptDict", GameController.attemptDict.toString());
                pendingRetry = true;
            }
        } else if (pendingQuitConfirm) {
            pendingQuitConfirm = false;
            // Quit resets the wallet and counts an attempt for this level. Lives go to
            // lives outside a sequence and to startingLives inside one. Inside a sequence
            // pendingLevelIntro makes update route to 501. With directMenuOnQuit the view changes
            // to 505 at once; otherwise update handles the fail-dialog route.
            if (buttonIndex == 0) {//yes
                FruitWallet.resetWallet();
                ViewGameplay.attemptCount++;

                GameController.attemptDict.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
                PersistentStorage.save("attemptDict", GameController.attemptDict.toString());
                if (!LevelInfo.sequenceActive) {
                    GameStorage.setLives(Player.lives);
                } else {
                    GameStorage.setLives(Constants.startingLives);
                }
                GameStorage.setWeaponCount(FruitWallet.getWeaponCount());
                if (LevelInfo.sequenceActive) {
                    pendingLevelIntro = true;
                }
                LevelSession.setState(0);
                if (GameController.directMenuOnQuit) {
                    GameController.changeViewWithAd(505);
                } else {
                    try {
                        // always throws; the handler raises the fail dialog flag
                        throw null;
                    } catch(Exception e){
                        e.printStackTrace();
                        pendingFailDialog = true;
                    }
                }
            }
        } else if (pendingFbShare) {
            // Only the flag is cleared; no share action is taken here.
            pendingFbShare = false;
        } else {
            pendingStoreExit = false;
        }
    }

    /**
     * Any event whose name contains "video" switches the watch-ad animation to the ready state;
     * the null check covers the bonus-pack case.
     */
    @Override
    public void onEvent(String eventName) {
        if (eventName.contains("video") && watchAdAnim != null) {
            watchAdAnim.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
        }
    }
}
