/*
 * Runs the in-game pause menu: it loads a Spine skeleton whose attachments act as the resume,
 * restart and quit buttons, adds bitmap toggle buttons, and draws the gameplay map behind a fading
 * overlay with level, treasure, fruit and weapon counters. A tap on a skeleton button plays that
 * button's animation, and animationStateComplete acts only once it ends, either resuming play or
 * opening a confirmation dialog. The dialog's answer comes back through onBackPressed, which only
 * sets request flags. updateState reads those flags on the next frame and restarts the level or
 * changes view. Atlas, skeleton data and counter bitmaps are static and shared, so they are freed
 * through disposeStatics rather than disposeScreen.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DoubleFruitsPowerUp;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TreasurePickUps;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.WatchAd;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.stub.AdManagerStub;

/**
 * Pause screen attached to the gameplay view; view changes are deferred through the request flags
 * below instead of being done from input or dialog callbacks.
 */
public class ScreenPause extends Screen {
    /**
     * Animation ids resolved once in the static block; onPointerUp compares them with
     * pauseSkeleton.animationIndex to decide whether taps are accepted.
     */
    public static final int menuComingEvent;
    public static final int menuLoopedEvent;

    /**
     * Ids of the one-shot button animations; their completion is handled in
     * animationStateComplete.
     */
    public static final int resumeEvent;
    public static final int restartEvent;
    public static final int quitEvent;
    /**
     * Shared by all instances and reassigned by every constructor call; only disposeStatics
     * disposes them, while clearStatics just drops the references.
     */
    public static TextureAtlas pauseAtlas;
    public static SkeletonData pauseSkeletonData;
    public static Bitmap bananaBitmap;
    public static Bitmap treasureBitmap;
    public static Bitmap fruitsStoredBitmap;
    /**
     * Set by resetLayout when it had to stop a pause sound, so resumeAfterPause knows to restart
     * both sounds; static because resumeAfterPause is static.
     */
    public static boolean soundsWereMuted = false;
    /**
     * Disposed in disposeScreen, and in onExit when no gameplay screen remains current;
     * resetLayout only clears the reference.
     */
    public Bitmap screenshot;
    /**
     * Each flag records which dialog is open, so onBackPressed can tell what the chosen option
     * index refers to.
     */
    public boolean storeConfirmPending;
    public boolean restartConfirmPending;
    public boolean quitConfirmPending;
    public boolean facebookSharePending;
    /**
     * Watch-ad resources are loaded only when Game.adFreeBuild is false and stay null otherwise;
     * every use is guarded by that flag or a null check.
     */
    public TextureAtlas watchAdAtlas;
    public SkeletonData watchAdSkeletonData;
    public SpineSkeleton watchAdSkeleton;
    public TextureAtlas fbShareAtlas;
    public SkeletonData fbShareSkeletonData;
    public SpineSkeleton fbShareSkeleton;
    public boolean isDisposed = false;
    public SpineSkeleton pauseSkeleton;
    public SpineCollider collisionSpine;
    public GUIObject controlButton;
    public GUIObject musicButton;
    public GUIObject soundButton;
    public GUIObject storeButton;
    public GUIObject achievementButton;
    public GUIObject leaderboardButton;
    public GUIObject vibrationButton;
    public GUIObject watchAdButton;
    public GUIObject facebookButton;
    /**
     * Not read anywhere in this class.
     */
    public Point hudPosition;
    /**
     * Set by onBackPressed and read by updateState, which clears each one before acting on it, so
     * a request runs only once.
     */
    public boolean openStoreRequested;
    public boolean returnToLevelSelectRequested;
    public boolean restartRequested;
    public boolean episodeCompleteRequested;
    /**
     * Eased toward 150 while the menu is up and back toward 0 during the resume animation; passed
     * as the last argument of the full-screen fill in renderForeground.
     */
    public float slideOffset;

    /**
     * The order matters here: the skeleton must exist before its collider, and watchAdButton and
     * facebookButton must exist before loadWatchAdSkeleton and loadFbShareSkeleton, which place
     * their skeletons at those buttons' centres.
     */
    public ScreenPause(int instanceID, GameView parentView) {
        super(instanceID, parentView);
        Bitmap.loadPackage("Images/GUI/pause/package");
        String atlasPath;
        // The same base path supplies both the .atlas and the .skel file, so the two must sit side
        // by side in the chosen folder.
        atlasPath = (Game.useNewPauseScreen) ? "Images/GUI/pauseNew/skeleton" : "Images/GUI/pause/skeleton";
        screenName = "Pause";
        pauseAtlas = Bitmap.loadPackageRegions(atlasPath + ".atlas");
        // A binary Spine loader despite the variable name; it reads the .skel file at half scale,
        // using regions from the atlas just loaded.
        SkeletonBinary json = new SkeletonBinary(pauseAtlas);
        json.setScale(0.5f);
        pauseSkeletonData = json.readSkeletonData(Gdx.files.internal(atlasPath + ".skel"));
        pauseSkeleton = new SpineSkeleton(this, pauseAtlas, pauseSkeletonData);
        // The collider maps screen points to skeleton attachment names; its bounds are computed
        // now so hit tests work before the first updateState call.
        collisionSpine = new SpineCollider(pauseSkeleton.skeleton);
        pauseSkeleton.setTimeScale(0.9f);
        collisionSpine.updateBounds();
        controlButton = createControlButton();

        musicButton = createMusicButton();
        soundButton = createSoundButton();
        storeButton = createStoreButton();
        achievementButton = createAchievementButton();
        leaderboardButton = createLeaderboardButton();
        vibrationButton = createVibrationButton();
        // Frame 0 of the vibration button is the vibrationOn image, so Game.gameReady true shows
        // "on" and false shows "off".
        vibrationButton.frameIndex = (!Game.gameReady) ? 1 : 0;
        // Plain hit regions with no bitmap; their centres also position the watch-ad and share
        // skeletons.
        watchAdButton = GUIObject.createRegion(65, 96, 384, 100, 100);
        facebookButton = GUIObject.createRegion(66, 256, 384, 100, 100);
        slideOffset = 0f;
        // In ad-free builds the watch-ad skeleton is never created, so later code must keep
        // checking Game.adFreeBuild or null before touching it.
        if (!Game.adFreeBuild)
            loadWatchAdSkeleton();
        loadFbShareSkeleton();
        bananaBitmap = new Bitmap("Images/GUI/pause/banana");
        treasureBitmap = new Bitmap("Images/GUI/pause/treasure");
        fruitsStoredBitmap = new Bitmap("Images/GUI/pause/fruitsStored");
        hudPosition = new Point(458, 40);
        // initButtons is empty; ButtonSelector is cleared so no earlier screen's selectables
        // remain, and onHide registers this screen's buttons.
        initButtons();
        ButtonSelector.clearButtons();
        ButtonExtractor.firstPass = true;

    }

    static {
        // Animation names are looked up once, when the class loads.
        menuComingEvent = PlatformService.getAnimationId("menuComing");
        menuLoopedEvent = PlatformService.getAnimationId("menuLooped");

        resumeEvent = PlatformService.getAnimationId("resume");
        restartEvent = PlatformService.getAnimationId("restart");
        quitEvent = PlatformService.getAnimationId("quit");
    }

    /**
     * Drops the shared references without disposing them; use disposeStatics when the GPU
     * resources must actually be freed.
     */
    public static void clearStatics() {
        pauseAtlas = null;
        pauseSkeletonData = null;
        bananaBitmap = null;
        treasureBitmap = null;
        fruitsStoredBitmap = null;
    }

    /**
     * Reuses the game-over screen's watch-ad JSON skeleton at quarter scale. It starts on the
     * loading animation when neither "video1" nor "video2" is available, and on the tvFruit
     * animation otherwise.
     */
    private void loadWatchAdSkeleton() {
        watchAdAtlas = BitmapCacher.loadTextureAtlas("Images/GUI/gameOverScreen/watchAd/" + "skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(watchAdAtlas);
        json.setScale(0.25f);
        watchAdSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/watchAd/" + "skeleton" + ".json"));
        watchAdSkeleton = new SpineSkeleton(this, watchAdAtlas, watchAdSkeletonData);

        if (!AdManagerStub.isVideoAdAvailable("video1") && !AdManagerStub.isVideoAdAvailable("video2"))
            watchAdSkeleton.setAnimationLooped(WatchAd.loadingId, true);
        else
            watchAdSkeleton.setAnimationLooped(WatchAd.tvFruitId, true);

        // One update poses the skeleton before it is placed 45 units above the button centre, so
        // the first rendered frame is already posed.
        watchAdSkeleton.update();
        watchAdSkeleton.skeleton.setX(watchAdButton.getCenterX());
        watchAdSkeleton.skeleton.setY(watchAdButton.getCenterY() + 45);
    }

    /**
     * Same setup as the watch-ad skeleton, but at 0.2 scale, looping the "fb" animation and
     * sitting 40 units above the share button centre.
     */
    private void loadFbShareSkeleton() {
        fbShareAtlas = BitmapCacher.loadTextureAtlas("Images/GUI/gameOverScreen/fbshare/" + "skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(fbShareAtlas);
        json.setScale(0.2f);
        fbShareSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/fbshare/" + "skeleton" + ".json"));
        fbShareSkeleton = new SpineSkeleton(this, fbShareAtlas, fbShareSkeletonData);
        fbShareSkeleton.setAnimationLooped(PlatformService.getAnimationId("fb"), true);

        fbShareSkeleton.update();
        fbShareSkeleton.skeleton.setX(facebookButton.getCenterX());
        fbShareSkeleton.skeleton.setY(facebookButton.getCenterY() + 40);
    }

    /**
     * Static so both the resume animation's completion and onDismiss can share it. It replays the
     * two pause sounds that resetLayout stopped, then clears the gameplay screen to leave the
     * pause menu.
     */
    public static void resumeAfterPause() {
        if (soundsWereMuted) {
            soundsWereMuted = false;
            SoundManager.playSound(Constants.pauseSoundOne);
            SoundManager.playSound(Constants.pauseSoundTwo);
        }
        ViewGameplay.setScreen(null);
    }

    /**
     * Each dispose is null-checked and each field nulled, so repeated calls are harmless; skeleton
     * data owns no texture and is only dropped.
     */
    public static void disposeStatics() {
        if (pauseAtlas != null)
            pauseAtlas.dispose();
        pauseAtlas = null;
        pauseSkeletonData = null;
        if (bananaBitmap != null)
            bananaBitmap.dispose();
        bananaBitmap = null;
        if (treasureBitmap != null)
            treasureBitmap.dispose();
        treasureBitmap = null;
        if (fruitsStoredBitmap != null)
            fruitsStoredBitmap.dispose();
        fruitsStoredBitmap = null;
    }

    /**
     * createFromBitmap takes an id, a position and a bitmap; the ids 1 to 7 used by these
     * factories keep each button distinct.
     */
    public final GUIObject createAchievementButton() {
        return GUIObject.createFromBitmap(5, 720, 48, new Bitmap("Images/GUI/pause/achievement.png"));
    }

    public final GUIObject createControlButton() {
        return GUIObject.createFromBitmap(1, 720, 240, new Bitmap("Images/GUI/pause/control_button.png"));
    }

    public final GUIObject createLeaderboardButton() {
        return GUIObject.createFromBitmap(6, 608, 144, new Bitmap("Images/GUI/pause/leaderboard.png"));
    }

    /**
     * Frames are ordered off then on, so frameIndex 1 means music on, matching
     * refreshToggleStates.
     */
    public final GUIObject createMusicButton() {
        Bitmap musicOnBitmap = new Bitmap("Images/GUI/pause/musicOn.png");
        return GUIObject.createAnimation(2, 720, 336, new Bitmap[]{new Bitmap("Images/GUI/pause/musicOff.png"), musicOnBitmap});
    }

    public final GUIObject createSoundButton() {
        Bitmap soundOnBitmap = new Bitmap("Images/GUI/pause/soundOn.png");
        return GUIObject.createAnimation(3, 720, 432, new Bitmap[]{new Bitmap("Images/GUI/pause/soundOff.png"), soundOnBitmap});
    }

    public final GUIObject createStoreButton() {
        return GUIObject.createFromBitmap(4, 720, 144, new Bitmap("Images/GUI/pause/store.png"));
    }

    /**
     * Unlike music and sound, frame 0 here is the "on" image.
     */
    public final GUIObject createVibrationButton() {
        return GUIObject.createAnimation(7, 616, 48, new Bitmap[]{new Bitmap("Images/GUI/pause/vibrationOn.png"), new Bitmap("Images/GUI/pause/vibrationOff.png")});

    }

    /**
     * Syncs the toggle frames with the profile; for example, music on and sound off give
     * musicButton frame 1 (musicOn) and soundButton frame 0 (soundOff).
     */
    public final void refreshToggleStates() {
        musicButton.frameIndex = PlayerProfile.isMusicOn() ? 1 : 0;
        soundButton.frameIndex = PlayerProfile.isSfxOn() ? 1 : 0;
    }

    /**
     * The entry animation hands over to the looping menu. Resume leaves the screen only once its
     * animation finishes. Restart and quit open the confirmation dialog and put the skeleton back
     * on menuLooped, so onPointerUp accepts taps again while the dialog is answered.
     */
    @Override
    public void animationStateComplete(int animationStateCompleted) {

        if (animationStateCompleted == menuComingEvent) {
            pauseSkeleton.setAnimationLooped(menuLoopedEvent, true);
        } else if (animationStateCompleted == resumeEvent) {
            MusicManager.muteMusic();
            resumeAfterPause();
        } else if (animationStateCompleted == restartEvent) {
            restartConfirmPending = true;
            // The answer reaches onBackPressed as an option index; 0 is "Yes", and
            // restartConfirmPending tells it which action to run.
            PlatformService.showOptionsDialog("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?", new String[]{"Yes", "No"}, new boolean[]{false, true});
            pauseSkeleton.setAnimation(menuLoopedEvent, -1);
        } else if (animationStateCompleted == quitEvent) {
            quitConfirmPending = true;
            PlatformService.showOptionsDialog("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?", new String[]{"Yes", "No"}, new boolean[]{false, true});
            pauseSkeleton.setAnimation(menuLoopedEvent, -1);
        }
    }

    /**
     * isDisposed stops re-entry while disposal runs; the null checks let it run on a partly built
     * or already cleared screen. Static resources are left for disposeStatics.
     */
    @Override
    public void disposeScreen() {
        if (isDisposed)
            return;
        isDisposed = true;
        if (pauseSkeleton != null)
            pauseSkeleton.dispose();
        pauseSkeleton = null;
        if (collisionSpine != null)
            collisionSpine.dispose();
        collisionSpine = null;
        if (controlButton != null)
            controlButton.release();
        controlButton = null;
        if (musicButton != null)
            musicButton.release();
        musicButton = null;
        if (soundButton != null)
            soundButton.release();
        soundButton = null;
        if (storeButton != null)
            storeButton.release();
        storeButton = null;
        if (achievementButton != null)
            achievementButton.release();
        achievementButton = null;
        if (leaderboardButton != null)
            leaderboardButton.release();
        leaderboardButton = null;
        if (watchAdButton != null)
            watchAdButton.release();
        watchAdButton = null;
        if (facebookButton != null)
            facebookButton.release();
        facebookButton = null;
        if (vibrationButton != null)
            vibrationButton.release();
        vibrationButton = null;
        if (screenshot != null)
            screenshot.dispose();
        screenshot = null;
        if (watchAdAtlas != null)
            watchAdAtlas.dispose();
        watchAdAtlas = null;
        watchAdSkeletonData = null;
        if (watchAdSkeleton != null)
            watchAdSkeleton.dispose();
        watchAdSkeleton = null;
        if (fbShareAtlas != null)
            fbShareAtlas.dispose();
        fbShareAtlas = null;
        fbShareSkeletonData = null;
        if (fbShareSkeleton != null)
            fbShareSkeleton.dispose();
        fbShareSkeleton = null;
        super.disposeScreen();
        isDisposed = false;
    }

    /**
     * Tears down instance resources first, then the shared statics, then unloads the bitmap
     * package loaded in the constructor.
     */
    @Override
    public void deallocate() {
        disposeScreen();
        disposeStatics();
        Bitmap.unloadPackage("Images/GUI/pause/package");
    }

    /**
     * Restarts the entry animation without looping, resets the overlay and input, refreshes the
     * toggles, and picks the watch-ad animation with the same video check used at load time.
     */
    @Override
    public void resetLayout() {
        pauseSkeleton.setAnimationLooped(menuComingEvent, false);
        slideOffset = 0;
        screenshot = null;
        PlayerInput.resetInputFlags();
        refreshToggleStates();
        storeConfirmPending = false;
        if (watchAdSkeleton != null) {
            if (!AdManagerStub.isVideoAdAvailable("video1") && !AdManagerStub.isVideoAdAvailable("video2"))
                watchAdSkeleton.setAnimationLooped(WatchAd.loadingId, true);
            else
                watchAdSkeleton.setAnimationLooped(WatchAd.tvFruitId, true);
        }
        // If either pause sound is still playing, both are stopped and soundsWereMuted remembers
        // to replay them on resume.
        if (SoundManager.isSoundPlaying(Constants.pauseSoundOne) || SoundManager.isSoundPlaying(Constants.pauseSoundTwo)) {
            soundsWereMuted = true;
            SoundManager.stopSound(Constants.pauseSoundOne);
            SoundManager.stopSound(Constants.pauseSoundTwo);
        }
    }

    /**
     * Picks the music to resume with. When the magnet is active or DoubleFruitsPowerUp.fruitState
     * is above 1 it plays track 10; otherwise it chooses by area type. For example, areaType 3
     * plays track 2, and any area type other than 1, 2 or 3 starts nothing new.
     */
    @Override
    public void onExit() {
        if (ViewGameplay.currentScreen == null) {
            if (screenshot != null)
                screenshot.dispose();
            screenshot = null;
        }
        boolean speedMultiplierActive = Magnet.magnetActive || DoubleFruitsPowerUp.fruitState > 1;
        if (speedMultiplierActive)
            MusicManager.playMusic(10);
        else {
            switch (Player.areaType) {
                case 1:
                    MusicManager.playMusic(1);
                    break;
                case 2:
                case 3:
                    MusicManager.playMusic(2);
                    break;
                default:
                    break;
            }
        }
        // Volume goes back to full only when the profile has music enabled.
        if (PlayerProfile.isMusicOn())
            MusicManager.setVolume(1.0f);
    }

    @Override
    public void initButtons() {

    }

    @Override
    public void onKeyDown(int keycode) {

    }

    @Override
    public void onKeyUp(int keycode) {

    }

    /**
     * Dismissing the screen takes the same exit as the resume animation, but without the muteMusic
     * call.
     */
    @Override
    public void onDismiss() {
        resumeAfterPause();
    }

    /**
     * The paused level's map is redrawn every frame behind the overlay.
     */
    @Override
    public void renderBackground(PolygonSpriteBatch spriteBatch) {
        Bitmap.clearScreen();
        ViewGameplay.prepareRender();
        ViewGameplay.renderMap(spriteBatch);
    }

    /**
     * Draws the overlay first, then the counters, then the menu skeleton and buttons on top. The
     * button visibility conditions match the ones onPointerUp uses for hit tests.
     */
    @Override
    public void renderForeground(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawPixelInt(spriteBatch, 0, 0, 800, 480, 0, 0, 0, (int) slideOffset);
        String levelName = LevelInfo.getLevelName();
        HUDManager.paintBars(spriteBatch);
        // Outside a sequence the level label sits above a treasure row; inside one the label moves
        // to the top and the treasure row is hidden.
        if (!LevelInfo.sequenceActive) {
            BitmapCacher.gameFont.drawString(LocalizationManager.getLocalizedText("LEVEL") + " " + levelName, spriteBatch, 16, 120, 253, 232, 61, 255, 1.0f);
            String treasureCount = Integer.toString(TreasurePickUps.instanceCount);
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.hudBackground, 40, 264);//hud background
            Bitmap.drawBitmap(spriteBatch, treasureBitmap, 48, 266.4f);
            // Shows spent against total, e.g. PlayerBackpack.spentCount 2 with 5 TreasurePickUps
            // instances prints "2/5".
            BitmapCacher.gameFont.drawString(PlayerBackpack.spentCount + "/" + treasureCount, spriteBatch, 80, 268.8f, 253, 232, 61, 255, 1.0f);
        } else {
            BitmapCacher.gameFont.drawString(LocalizationManager.getLocalizedText("LEVEL") + " " + levelName, spriteBatch, 200, 33.6f, 253, 232, 61, 255, 1.0f);

        }
        String fruitCount = Integer.toString(PlayerBackpack.getFruitCount());
        Bitmap.drawBitmap(spriteBatch, BitmapCacher.hudBackground, 40, 168);//hud background
        // While Game.remoteConfigPending is set, the fruit row shows the banana icon, and
        // onPointerUp turns a tap on this row into the pack screen.
        if (Game.remoteConfigPending) {
            Bitmap.drawBitmap(spriteBatch, GuiViewAssetCacher.bananaBitmap, 48, 172.8f);
        } else {
            Bitmap.drawBitmap(spriteBatch, fruitsStoredBitmap, 48, 172.8f);
        }
        BitmapCacher.gameFont.drawString(fruitCount + "", spriteBatch, 80, 172.8f, 253, 232, 61, 255, 1.0f);
        String weaponCount = Integer.toString(PlayerBackpack.getWeaponCount());

        // Weapon types 0, 2 and 3 each draw their own icon and honour hasUnlimitedWeapons; any
        // other type falls back to the type-zero icon and always prints the count.
        if (PlayerBackpack.getWeaponType() == 0) {
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.hudBackground, 40, 216);//hud background
            Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.weaponTypeZeroIcon, 48, 218.40001f, 0, 0, 0, 1, 1);

            if (PlayerBackpack.hasUnlimitedWeapons)
                BitmapCacher.gameFont.drawString("`", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
            else
                BitmapCacher.gameFont.drawString(weaponCount + "", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
        } else if (PlayerBackpack.getWeaponType() == 2) {
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.hudBackground, 40, 216);//hud background
            Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.weaponTypeTwoIcon, 48, 218.40001f, 0, 0, 0, 1, 1);

            if (PlayerBackpack.hasUnlimitedWeapons)
                BitmapCacher.gameFont.drawString("`", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
            else
                BitmapCacher.gameFont.drawString(weaponCount + "", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
        } else if (PlayerBackpack.getWeaponType() == 3) {
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.hudBackground, 40, 216);//hud background
            Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.weaponTypeThreeIcon, 48, 218.40001f, 0, 0, 0, 1, 0.85f);

            if (PlayerBackpack.hasUnlimitedWeapons)
                BitmapCacher.gameFont.drawString(" `", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
            else
                BitmapCacher.gameFont.drawString(weaponCount + "", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
        } else {
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.hudBackground, 40, 216);//hud background
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.weaponTypeZeroIcon, 48, 218.40001f);
            BitmapCacher.gameFont.drawString(weaponCount + "", spriteBatch, 80, 220.8f, 253, 232, 61, 255, 1.0f);
        }
        // Drawn at the origin because updateState already placed the skeleton at (400, 480).
        SpineSkeleton.renderAt(spriteBatch, pauseSkeleton.skeleton, Point.ZERO);
        if (!Game.adFreeBuild)
            controlButton.draw(spriteBatch);

        soundButton.draw(spriteBatch);
        // The same condition guards the vibration tap in onPointerUp, so the button cannot be hit
        // while hidden.
        if (!Game.menuAdFree && !Game.adFreeBuild)
            vibrationButton.draw(spriteBatch);
        musicButton.draw(spriteBatch);
        storeButton.draw(spriteBatch);
        // Achievement and leaderboard buttons need the game service and Game.fullGameUnlocked
        // false; the leaderboard also needs an active sequence.
        if (ExtensionManager.isGameServiceAvailable() && !Game.fullGameUnlocked) {
            achievementButton.draw(spriteBatch);
            if (LevelInfo.sequenceActive)
                leaderboardButton.draw(spriteBatch);
        }
        // The adFreeBuild check also keeps the null watchAdSkeleton of ad-free builds from being
        // drawn.
        if (!Game.adsBlocked) {
            if (!Game.adFreeBuild) {
                SpineSkeleton.render(spriteBatch, watchAdSkeleton.skeleton);
            }
        }
        // The share skeleton is drawn only while Game.loadingFlag is set, the same flag the share
        // tap requires.
        if (Game.loadingFlag) {
            SpineSkeleton.render(spriteBatch, fbShareSkeleton.skeleton);
        }
    }

    @Override
    public void onPointerDown(int button, int x, int y) {

    }

    /**
     * Taps are ignored unless the menu is entering or looping, which drops input during the
     * resume, restart and quit animations. After that the branches are tried in order and only the
     * first match acts.
     */
    @Override
    public void onPointerUp(int button, int x, int y) {
        if (pauseSkeleton.animationIndex != menuLoopedEvent && pauseSkeleton.animationIndex != menuComingEvent)
            return;
        String clickEvent = collisionSpine.getAttachmentAt(x, y);

        // Hit box for the fruit row: x from 48 to 80 plus the width of six spaces, y from 172.8 to
        // 172.8 plus the font's line height. It is tested before the skeleton buttons, so it wins
        // where they overlap.
        if (Game.remoteConfigPending && (x >= 48 && (x <= BitmapCacher.gameFont.getStringWidth("      ") + 80.0f) && (y > 172.8f && y < BitmapCacher.gameFont.getLineHeight() + 172.79999999999998))) {
            PlatformService.showPackScreen("Pause");
        } else if (clickEvent.equals("resume")) {
            Game.playClickSound();
            // Only the animation starts here; animationStateComplete does the resume once it
            // finishes.
            pauseSkeleton.setAnimationLooped(resumeEvent, false);
        } else if (clickEvent.equals("restart")) {
            Game.playClickSound();
            pauseSkeleton.setAnimationLooped(restartEvent, false);
            // The dialog is only shown once the restart animation completes.
        } else if (clickEvent.equals("quit")) {
            Game.playClickSound();
            pauseSkeleton.setAnimationLooped(quitEvent, false);
        } else if (!Game.adFreeBuild && controlButton.contains(x, y)) {
            ViewGameplay.setScreen(ViewGameplay.extraScreen);
            ScreenAdjustControll.setAdjustMode(true);
            Game.playClickSound();
        } else if (musicButton.contains(x, y)) {
            // The frame is advanced before the profile toggles, and the saved string is the new
            // state, "true" or "false".
            musicButton.nextFrame();
            PlayerProfile.setMusicEnabled(!PlayerProfile.isMusicOn(), true, new Runnable() {
                @Override
                public void run() {
                    if (PlayerProfile.isMusicOn()) {
                        MusicManager.muteMusic();
                    } else {
                        MusicManager.stopMusic();
                    }
                }
            });
            Game.playClickSound();
            Storage.putString("isMusicEnabled", PlayerProfile.isMusicOn() + "");
        } else if (soundButton.contains(x, y)) {
            // Turning sound off also mutes sounds that are already playing; the new state is saved
            // as "true" or "false".
            soundButton.nextFrame();
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxOn());
            if (!PlayerProfile.isSfxOn()) {
                SoundManager.muteSounds();
            }
            Game.playClickSound();
            Storage.putString("isSoundEnabled", PlayerProfile.isSfxOn() + "");
        } else if (!Game.menuAdFree && !Game.adFreeBuild && vibrationButton.contains(x, y)) {
            Game.playClickSound();
            vibrationButton.nextFrame();
            // Game.gameReady is the stored vibration setting here; a short vibration confirms it
            // when switched on.
            Game.gameReady = !Game.gameReady;
            if (Game.gameReady)
                PlatformService.vibrate(200);
            Debug.log("Vibrate Pressed " + Game.gameReady);
            Storage.putString("isVibrateEnabled", Game.gameReady + "");
        } else if (storeButton.contains(x, y)) {
            Game.playClickSound();
            // Leaving for the store asks for confirmation first; onBackPressed checks
            // storeConfirmPending before any other flag.
            storeConfirmPending = true;
            PlatformService.showOptionsDialog("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?", new String[]{"Yes", "No"}, new boolean[]{false, true});
        } else if (achievementButton.contains(x, y)) {
            if (ExtensionManager.isGameServiceAvailable() && !Game.fullGameUnlocked) {
                Game.playClickSound();
            }
        } else if (leaderboardButton.contains(x, y) && LevelInfo.sequenceActive) {
            if (ExtensionManager.isGameServiceAvailable() && !Game.fullGameUnlocked) {
                Game.playClickSound();
            }
        } else if (watchAdButton.contains(x, y)) {
            if (Game.adFreeBuild) return;
            Game.playClickSound();

            // The skeleton switches to loading after the request; onMessage switches it back to
            // tvFruit when a "video" message arrives.
            Game.showRewardedAdWithAnalytics(null, "watchAd_pause", null);
            watchAdSkeleton.setAnimationLooped(WatchAd.loadingId, true);
        } else if (facebookButton.contains(x, y)) {
            if (Game.adFreeBuild) return;
            // Sharing needs Game.loadingFlag set and Game.initialPurchaseCheck clear;
            // onBackPressed only clears facebookSharePending, whatever the answer.
            if (Game.loadingFlag && !Game.initialPurchaseCheck) {
                Game.playClickSound();
                PlatformService.showShareDialog("Facebook share ", "Would you like to share on facebook?", new String[]{"Yes", "No"});
                facebookSharePending = true;
            }
        }
    }

    @Override
    public void onPointerDrag(int button, int x, int y) {

    }

    @Override
    public void onShow() {

    }

    /**
     * Registers the skeleton and the visible buttons with ButtonSelector for non-touch navigation,
     * then targets the entry named "resume" if one is registered.
     */
    @Override
    public void onHide() {
        ButtonExtractor.active = false;
        ButtonSelector.registerSkeleton(pauseSkeleton.skeleton, false);
        ButtonSelector.addSelectable(musicButton, false);
        ButtonSelector.addSelectable(soundButton, false);
        ButtonSelector.addSelectable(storeButton, false);
        // Unlike renderForeground, this check ignores Game.fullGameUnlocked.
        if (ExtensionManager.isGameServiceAvailable()) {
            ButtonSelector.addSelectable(achievementButton, false);
            if (LevelInfo.sequenceActive)
                ButtonSelector.addSelectable(leaderboardButton, false);
        }
        if (!Game.adFreeBuild) {
            ButtonSelector.addSelectable(watchAdButton, false);
            ButtonSelector.addSelectable(vibrationButton, false);
            ButtonSelector.addSelectable(controlButton, false);
        }
        for (int i = 0; i < ButtonSelector.buttons.size(); i++) {
            if (ButtonSelector.buttons.get(i).toString().equals("resume"))
                ButtonSelector.setTargetName("resume");
        }
    }


    /**
     * Handles at most one request per frame and returns without animating. Restart comes first,
     * then the store, then leaving to level select.
     */
    @Override
    public void updateState() {

        if (restartRequested) {
            restartRequested = false;
            ((ViewGameplay) gameView).restartLevel();
            return;
        } else if (openStoreRequested) {
            openStoreRequested = false;
            Game.changeViewWithAds(508);
            return;
        } else if (returnToLevelSelectRequested) {
            returnToLevelSelectRequested = false;
            // A quit during a sequence and, with the new pause screen, a player whose experience
            // is below 2 both go to view 501.
            if (episodeCompleteRequested) {
                episodeCompleteRequested = false;
                Game.changeViewWithAds(501);
                return;
            }
            if (Game.useNewPauseScreen && PlayerExpAndLastPlayedInfo.getExperience() < 2) {
                Game.changeViewWithAds(501);
                return;
            }
            // Otherwise the next episode id picks the view, e.g. nextEpisodeId 2 calls
            // changeViewWithAds(510); any other id falls through to the normal update with the
            // request already cleared.
            if (ViewEpisodeSelect.nextEpisodeId == 1) {
                Game.changeViewWithAds(505);
                return;
            } else if (ViewEpisodeSelect.nextEpisodeId == 2) {
                Game.changeViewWithAds(510);
                return;
            } else if (ViewEpisodeSelect.nextEpisodeId == 3) {
                Game.changeViewWithAds(513);
                return;
            }
        }

        // The skeleton is pinned every frame and the collider bounds refreshed before the
        // animation advances, so hit tests follow the current pose.
        pauseSkeleton.skeleton.setX(400);
        pauseSkeleton.skeleton.setY(480);
        collisionSpine.updateBounds();
        pauseSkeleton.update();
        if (!Game.adFreeBuild)
            watchAdSkeleton.update();
        fbShareSkeleton.update();
        // The overlay value moves toward 0 only while the resume animation plays; at every other
        // time it moves toward 150, using Utility.moveTowards with 0.05.
        if (pauseSkeleton.animationIndex == resumeEvent) {
            slideOffset = Utility.moveTowards(slideOffset, 0, 0.05f);
        } else {
            slideOffset = Utility.moveTowards(slideOffset, 150, 0.05f);
        }
    }

    /**
     * clickedOption is the index of the chosen dialog button, 0 meaning "Yes". A store "Yes" is
     * checked first and leaves storeConfirmPending set; an unmatched answer with no other dialog
     * pending clears it in the last branch.
     */
    @Override
    public void onBackPressed(int clickedOption) {
        if (storeConfirmPending && clickedOption == 0) {
            if (!PlayerProfile.isSfxOn())
                SoundManager.muteSounds();
            Game.playClickSound();
            openStoreRequested = true;
        } else {
            if (restartConfirmPending) {
                restartConfirmPending = false;
                // Restart "Yes" records one more attempt for this level and saves the whole map
                // under "attemptDict". Lives are reset only outside a sequence, and the weapon
                // count is kept before updateState restarts the level.
                if (clickedOption == 0) {
                    ViewGameplay.attemptCount++;
                    Game.attemptCounts.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
                    Storage.putString("attemptDict", Game.attemptCounts.toString());
                    if (!LevelInfo.sequenceActive)
                        PlayerProfile.setLives(Constants.startingLives);

                    PlayerProfile.setWeaponCount(PlayerBackpack.getWeaponCount());
                    restartRequested = true;

                }
            } else if (quitConfirmPending) {
                quitConfirmPending = false;
                // Quit "Yes" saves fruit, counts the attempt, and resets lives to the sequence or
                // normal starting value.
                if (clickedOption == 0) {

                    PlayerBackpack.saveFruitCount();

                    ViewGameplay.attemptCount++;
                    Game.attemptCounts.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
                    Storage.putString("attemptDict", Game.attemptCounts.toString());
                    if (!LevelInfo.sequenceActive)
                        PlayerProfile.setLives(Constants.startingLives);
                    else
                        PlayerProfile.setLives(Constants.bossRushLives);
                    PlayerProfile.setWeaponCount(PlayerBackpack.getWeaponCount());
                    // During a sequence this flag sends updateState to the episode-complete branch
                    // instead of choosing a view by episode id.
                    if (LevelInfo.sequenceActive)
                        episodeCompleteRequested = true;

                    ScreenBossRushOver.resetLevelInfo(0);

                    // With debug level select the view changes at once; otherwise the promo view
                    // is dismissed, a failure there is only printed so the quit still goes ahead,
                    // and updateState performs the change.
                    if (Game.debugLevelSelect)
                        Game.changeViewWithAds(505);
                    else {
                        try {
                            PromoAdView.instance.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        returnToLevelSelectRequested = true;
                    }

                }
            } else if (facebookSharePending) {
                facebookSharePending = false;
            } else
                storeConfirmPending = false;

        }

    }

    /**
     * Any message containing "video" puts the watch-ad skeleton back on its tvFruit animation; the
     * null check covers ad-free builds, where the skeleton was never loaded.
     */
    @Override
    public void onMessage(String msg) {
        if (msg.contains("video") && watchAdSkeleton != null) {
            watchAdSkeleton.setAnimationLooped(WatchAd.tvFruitId, true);
        }
    }

    @Override
    public void animationEvent(int event, float time, String stringValue) {

    }


}
