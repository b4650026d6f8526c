package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.TreasurePickUps;
import com.taltavik.newgameproject.WatchAd;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.stub.AdManagerStub;

/**
 * Game-over screen for the boss rush. It shows bosses defeated and the fruit total, with retry,
 * menu and, outside the ad-free build, watch-ad buttons.
 */
public class ScreenBossRushOver extends Screen {
    public Bitmap backdrop;
    public float animTimer = 0;
    public ArrayList buttons;
    public Sound gameOverSound;
    public GUIObject fbShareButton;
    public TextureAtlas watchAdAtlas;
    public SkeletonData watchAdSkeleton;
    public SpineSkeleton watchAdAnimation;
    public TextureAtlas fbShareAtlas;
    public SkeletonData fbShareSkeleton;
    public SpineSkeleton fbShareAnimation;
    public int fruitCount;

    public ScreenBossRushOver(int id, GameView view) {
        super(id, view);
        this.screenName = "BossRushOver";
        // Built here so the buttons and skeletons exist before the first render or touch.
        initButtons();
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetBitmap(restartBitmap);
    }

    /**
     * Ends the active level sequence. The menu button calls this before changing view.
     */
    public static void resetLevelInfo(int i) {
        LevelInfo.sequenceActive = false;
        LevelInfo.sequence = null;
    }

    public boolean adPending = false, disposed = false;

    @Override
    public void disposeScreen() {
        // The flag blocks re-entry only while disposal runs. It is cleared at the end, so a later
        // call disposes again.
        if (disposed) {
            return;
        }
        disposed = true;
        if (backdrop != null) {
            backdrop.dispose();
        }
        backdrop = null;
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i) != null) {
                    ((GUIObject) buttons.get(i)).release();
                }
            }
            buttons.clear();
        }
        buttons = null;
        if (gameOverSound != null) {
            gameOverSound.dispose();
        }
        gameOverSound = null;
        if (fbShareButton != null) {
            fbShareButton.release();
        }
        fbShareButton = null;
        if (watchAdAtlas != null) {
            watchAdAtlas.dispose();
        }
        watchAdAtlas = null;
        watchAdSkeleton = null;
        if (watchAdAnimation != null) {
            watchAdAnimation.dispose();
        }
        watchAdAnimation = null;
        if (fbShareAtlas != null) {
            fbShareAtlas.dispose();
        }
        fbShareAtlas = null;
        fbShareSkeleton = null;
        if (fbShareAnimation != null) {
            fbShareAnimation.dispose();
        }
        fbShareAnimation = null;
        // Own fields are released first, then the base class runs its disposal.
        super.disposeScreen();
        disposed = false;
    }

    @Override
    public void deallocate() {
        disposeScreen();
    }

    /**
     * fbShareButton must be set first, because the skeleton is placed at its position.
     */
    public final void loadFbShareAnimation() {
        fbShareAtlas = BitmapCacher.loadAtlas("Images/GUI/gameOverScreen/" + "fbshare/skeleton" + ".atlas");
        SkeletonJson fbSkeletonJson = new SkeletonJson(fbShareAtlas); // This loads skeleton data (bone positions, slot images) from JSON.
        fbSkeletonJson.setScale(.2f);
        fbShareSkeleton = fbSkeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/" + "fbshare/skeleton" + ".json"));
        fbShareAnimation = new SpineSkeleton(this, fbShareAtlas, fbShareSkeleton);
        fbShareAnimation.setAnimationLooped(PlatformService.hashString("fb"), true);
        fbShareAnimation.update();
        fbShareAnimation.skeleton.setX(fbShareButton.getCenterX());
        fbShareAnimation.skeleton.setY(fbShareButton.getCenterY());
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    public float slideOffset;

    @Override
    public void onShow() {
        // Sends the same count that render shows as bosses defeated.
        Game.onTimeUpdate("YOUR_LEADERBOARD_ID", LevelInfo.sequenceCount);

        // Music is stopped first so the game-over sound plays alone.
        MusicManager.stopMusic();
        gameOverSound.play();

        // Reset on every show so a previous visit does not carry over.
        adPending = false;


        watchAdShown = false;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void resetLayout() {
        initButtons();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void initButtons() {
        slideOffset = 0;
        buttons = new ArrayList();
        float buttonPosV = 303, largePosY = 400;
        // Order matters: retry is index 0, menu 1, watch ad 2. loadWatchAdAnimation reads item 2
        // for its position.
        buttons.add(GUIObject.createFromBitmap(0, 300, buttonPosV, restartBitmap)); //retry
        buttons.add(GUIObject.createFromBitmap(2, 500, buttonPosV, exitBitmap)); //menu
        // In the ad-free build, neither the watch-ad nor the share button exists, and their
        // animations stay null.
        if (!Game.adFreeBuild) {
            buttons.add(GUIObject.createRegion(3, 704, largePosY, 100, 100)); //watch ad
            fbShareButton = GUIObject.createRegion(21, 544, largePosY, 100, 100);
        }

        // Kept across reloads so a second load does not create another sound.
        if (gameOverSound == null) {
            gameOverSound = new Sound(100, "audio/gameOver.ogg", 1);
        }
        if (!Game.adFreeBuild) {
            // Must run after the buttons are added, since both animations read button positions.
            loadWatchAdAnimation();
            loadFbShareAnimation();
        }
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetBitmap(restartBitmap);
    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onBackPressed(int keyCode) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch batch) {

    }

    @Override
    public void renderForeground(PolygonSpriteBatch batch) {
        Bitmap.drawBitmap(batch, backgroundBitmap, 0, 0);

        // Each line is centred on x 400, half the 800-wide layout. A 200-pixel text starts at 300.
        headingFont.drawTinted("Boss Rush Over", batch, 400 - (headingFont.getStringWidth("Boss Rush Over") / 2), 96 - ((BitmapCacher.buttonFont.getLineHeight() * 1.5f) / 2), 255, 255, 255, 255, 1.0f);

        BitmapCacher.buttonFont.drawAt(LocalizationManager.getText("Total Bosses defeated") + "  :  " + LevelInfo.sequenceCount, batch, 400 - (BitmapCacher.buttonFont.getStringWidth(LocalizationManager.getText("Total Bosses defeated") + "  :  " + LevelInfo.sequenceCount) / 2), 192 - (BitmapCacher.buttonFont.getLineHeight() / 2));

        BitmapCacher.buttonFont.drawAt(LocalizationManager.getText("Total Fruits earned") + "  :  " + fruitCount, batch, 400 - (BitmapCacher.buttonFont.getStringWidth(LocalizationManager.getText("Total Fruits earned") + "   :  " + fruitCount) / 2), 240 - (BitmapCacher.buttonFont.getLineHeight() / 2));
        PlayerProfile.drawRefillCount(batch, BitmapCacher.buttonFont, BitmapCacher.refillIcon, 1.1f);

        for (int i = 0; i < buttons.size(); i++) {
            ((GUIObject) buttons.get(i)).draw(batch);
        }
        // The watch-ad skeleton exists only outside the ad-free build, so the same check guards
        // drawing it.
        if (!Game.adsBlocked && !Game.adFreeBuild)
            SpineSkeleton.render(batch, watchAdAnimation.skeleton);
        if (!watchAdShown && !Game.adFreeBuild) {
            watchAdShown = true;
        }
    }

    @Override
    public void onPointerDown(int pointer, int touchX, int touchY) {

    }

    @Override
    public void onPointerUp(int pointer, int x, int y) {
        // Only the first button under the touch acts, because each handled case returns. The share
        // button is not in this list, so it never reacts here.
        for (int i = 0; i < buttons.size(); i++) {
            GUIObject button = (GUIObject) buttons.get(i);
            if (!button.contains(x, y)) {
                continue;
            }
            switch (button.getId()) {
                case 0: //retry
                    Game.playClickSound();
                    LevelInfo.sequenceActive = true;
                    ViewMenu.startNewGame();
                    return;
                case 2: //menu
                    Game.playClickSound();
                    // The sequence is ended before the view changes.
                    resetLevelInfo(0);
                    ViewMenu.startGameRequested = false;
                    Game.changeViewWithAds(501);
                    return;
                case 3: //watch ad
                    if (!Game.adsBlocked && !Game.adFreeBuild) {
                        Game.showRewardedAdWithAnalytics(null, "watchAd_screenBossRushOver", null);
                    }
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {

    }

    @Override
    public void updateState() {
        // Cleared before changing view so the request fires only once.
        if (ViewMenu.startGameRequested) {
            ViewMenu.startGameRequested = false;
            Game.changeViewWithAds(506);
            return;
        }
        slideOffset = Utility.lerp(slideOffset, 150, .05f);
        // Recomputed every tick so the total follows pickups while the screen is up.
        fruitCount = PlayerProfile.spareCount + TreasurePickUps.collectedTotal;
        // The skeleton is only created outside the ad-free build, hence the guard.
        if (!Game.adFreeBuild)
            watchAdAnimation.update();
    }

    public boolean watchAdShown = false;

    @Override
    public void onDismiss() {
        if (adPending) {
            adPending = false;
        }
    }

    @Override
    public void onMessage(String text) {
        // Text containing "video" switches the ad button from the loading loop to the fruit loop.
        if (text.contains("video")) {
            watchAdAnimation.setAnimationLooped(WatchAd.tvFruitId, true);
        }
    }

    private void loadWatchAdAnimation() {
        watchAdAtlas = BitmapCacher.loadAtlas("Images/GUI/gameOverScreen/" + "watchAd/skeleton" + ".atlas");
        SkeletonJson skeletonJson = new SkeletonJson(watchAdAtlas); // This loads skeleton data (bone positions, slot images) from JSON.
        skeletonJson.setScale(.3f);
        watchAdSkeleton = skeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/" + "watchAd/skeleton" + ".json"));
        watchAdAnimation = new SpineSkeleton(this, watchAdAtlas, watchAdSkeleton);

        // Starts on the fruit loop if either video ad is already loaded. Otherwise it loops the
        // loading animation until onMessage switches it.
        if (AdManagerStub.isAdLoaded("video1") || AdManagerStub.isAdLoaded("video2"))
            watchAdAnimation.setAnimationLooped(WatchAd.tvFruitId, true);
        else {
            watchAdAnimation.setAnimationLooped(WatchAd.loadingId, true);
        }

        watchAdAnimation.update();
        watchAdAnimation.skeleton.setX(((GUIObject) buttons.get(2)).getCenterX());
        watchAdAnimation.skeleton.setY(((GUIObject) buttons.get(2)).getCenterY());
    }
}
