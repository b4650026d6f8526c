package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.AdRewardSpawner;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.TreasurePickUp2;
import ads.AdHelper;
import app.core.GameRenderer;
import app.levelselect.ViewMenu;
import app.player.state.GameStorage;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.PlatformService;
import app.util.SoundEffect;
import app.util.SpineActor;

/**
 * Game-over screen for the boss rush. It shows bosses defeated and the fruit total, with retry,
 * menu and, without the bonus pack, watch-ad buttons.
 */
public class BossRushOverScreen extends GameScreen {
    public Bitmap2 backdrop;
    public float animTimer = 0;
    public ObjectList buttons;
    public SoundEffect gameOverSound;
    public GameEntity fbShareButton;
    public TextureAtlas watchAdAtlas;
    public SkeletonData watchAdSkeleton;
    public SpineActor watchAdAnimation;
    public TextureAtlas fbShareAtlas;
    public SkeletonData fbShareSkeleton;
    public SpineActor fbShareAnimation;
    public int fruitCount;

    public BossRushOverScreen(int id, View2 view) {
        super(id, view);
        this.viewName = "BossRushOver";
        // Built here so the buttons and skeletons exist before the first render or touch.
        loadAssets();
        GameRenderer.firstFrame = true;
        Targeting.setLockedImage(buttonBitmap);
    }

    /**
     * Ends the active level sequence. The menu button calls this before changing view.
     */
    public static void resetProgress(int i) {
        LevelInfo.sequenceActive = false;
        LevelInfo.activeSequence = null;
    }

    public boolean adPending = false, disposed = false;

    @Override
    public void dispose() {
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
                if (buttons.getItem(i) != null) {
                    ((GameEntity) buttons.getItem(i)).dispose();
                }
            }
            buttons.clearItems();
        }
        buttons = null;
        if (gameOverSound != null) {
            gameOverSound.release();
        }
        gameOverSound = null;
        if (fbShareButton != null) {
            fbShareButton.dispose();
        }
        fbShareButton = null;
        if (watchAdAtlas != null) {
            watchAdAtlas.a();
        }
        watchAdAtlas = null;
        watchAdSkeleton = null;
        if (watchAdAnimation != null) {
            watchAdAnimation.dispose();
        }
        watchAdAnimation = null;
        if (fbShareAtlas != null) {
            fbShareAtlas.a();
        }
        fbShareAtlas = null;
        fbShareSkeleton = null;
        if (fbShareAnimation != null) {
            fbShareAnimation.dispose();
        }
        fbShareAnimation = null;
        // Own fields are released first, then the base class runs its disposal.
        super.dispose();
        disposed = false;
    }

    /**
     * fbShareButton must be set first, because the skeleton is placed at its position.
     */
    public final void loadFbShareAnimation() {
        fbShareAtlas = GameAssets.loadAtlas("Images/GUI/gameOverScreen/" + "fbshare/skeleton" + ".atlas");
        SkeletonJson fbSkeletonJson = new SkeletonJson(fbShareAtlas); // This loads skeleton data (bone positions, slot images) from JSON.
        fbSkeletonJson.f(.2f);
        fbShareSkeleton = fbSkeletonJson.d(Gdx.e.a("Images/GUI/gameOverScreen/" + "fbshare/skeleton" + ".json"));
        fbShareAnimation = new SpineActor(this, fbShareAtlas, fbShareSkeleton);
        fbShareAnimation.playAnimation(PlatformService.hashString("fb"), true);
        fbShareAnimation.update();
        fbShareAnimation.skeleton.B(fbShareButton.getPosX());
        fbShareAnimation.skeleton.C(fbShareButton.getPosY());
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    public float slideOffset;

    @Override
    public void onShow() {
        // Sends the same count that render shows as bosses defeated.
        GameController.trackTimedEvent("YOUR_LEADERBOARD_ID", LevelInfo.completedSteps);

        // Music is stopped first so the game-over sound plays alone.
        MusicManager.stopAndClearMusic();
        gameOverSound.play();

        // Reset on every show so a previous visit does not carry over.
        adPending = false;


        watchAdShown = false;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void loadAssets() {
        slideOffset = 0;
        buttons = new ObjectList();
        float buttonPosV = 303, largePosY = 400;
        // Order matters: retry is index 0, menu 1, watch ad 2. loadWatchAdAnimation reads item 2
        // for its position.
        buttons.addItem(GameEntity.createFromFrame(0, 300, buttonPosV, buttonBitmap)); //retry
        buttons.addItem(GameEntity.createFromFrame(2, 500, buttonPosV, secondButtonBitmap)); //menu
        // With the bonus pack, neither the watch-ad nor the share button exists, and their
        // animations stay null.
        if (!GameController.bonusPackActive) {
            buttons.addItem(GameEntity.createRect(3, 704, largePosY, 100, 100)); //watch ad
            fbShareButton = GameEntity.createRect(21, 544, largePosY, 100, 100);
        }

        // Kept across reloads so a second load does not create another sound.
        if (gameOverSound == null) {
            gameOverSound = new SoundEffect(100, "audio/gameOver.ogg", 1);
        }
        if (!GameController.bonusPackActive) {
            // Must run after the buttons are added, since both animations read button positions.
            loadWatchAdAnimation();
            loadFbShareAnimation();
        }
        GameRenderer.firstFrame = true;
        Targeting.setLockedImage(buttonBitmap);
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
    public void drawOverlay(PolygonSpriteBatch batch) {

    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        Bitmap2.draw(batch, backgroundBitmap, 0, 0);

        // Each line is centred on x 400, half the 800-wide layout. A 200-pixel text starts at 300.
        font.drawScaledColored("Boss Rush Over", batch, 400 - (font.measureWidth("Boss Rush Over") / 2), 96 - ((GameAssets.bodyFont.getLineHeight() * 1.5f) / 2), 255, 255, 255, 255, 1.0f);

        GameAssets.bodyFont.drawAtPixel(LocalizationManager.g("Total Bosses defeated") + "  :  " + LevelInfo.completedSteps, batch, 400 - (GameAssets.bodyFont.measureWidth(LocalizationManager.g("Total Bosses defeated") + "  :  " + LevelInfo.completedSteps) / 2), 192 - (GameAssets.bodyFont.getLineHeight() / 2));

        GameAssets.bodyFont.drawAtPixel(LocalizationManager.g("Total Fruits earned") + "  :  " + fruitCount, batch, 400 - (GameAssets.bodyFont.measureWidth(LocalizationManager.g("Total Fruits earned") + "   :  " + fruitCount) / 2), 240 - (GameAssets.bodyFont.getLineHeight() / 2));
        GameStorage.drawLivesHud(batch, GameAssets.bodyFont, GameAssets.livesIcon, 1.1f);

        for (int i = 0; i < buttons.size(); i++) {
            ((GameEntity) buttons.getItem(i)).draw(batch);
        }
        // The watch-ad skeleton exists only without the bonus pack, so the same check guards
        // drawing it.
        if (!GameController.adsLocked && !GameController.bonusPackActive)
            SpineActor.drawSkeleton(batch, watchAdAnimation.skeleton);
        if (!watchAdShown && !GameController.bonusPackActive) {
            watchAdShown = true;
        }
    }

    @Override
    public void touchDown(int touchX, int touchY, int finger) {

    }

    @Override
    public void touchUp(int x, int y, int pointer) {
        // Only the first button under the touch acts, because each handled case returns. The share
        // button is not in this list, so it never reacts here.
        for (int i = 0; i < buttons.size(); i++) {
            GameEntity button = (GameEntity) buttons.getItem(i);
            if (!button.containsPoint(x, y)) {
                continue;
            }
            switch (button.getId()) {
                case 0: //retry
                    GameController.playClickSound();
                    LevelInfo.sequenceActive = true;
                    ViewMenu.startNewGame();
                    return;
                case 2: //menu
                    GameController.playClickSound();
                    // The sequence is ended before the view changes.
                    resetProgress(0);
                    ViewMenu.resetGameRequested = false;
                    GameController.changeViewWithAd(501);
                    return;
                case 3: //watch ad
                    if (!GameController.adsLocked && !GameController.bonusPackActive) {
                        GameController.showRewardedAd(null, "watchAd_screenBossRushOver", null);
                    }
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public void touchDragged(int i, int i1, int pointer) {

    }

    @Override
    public void updateLogic() {
        // Cleared before changing view so the request fires only once.
        if (ViewMenu.resetGameRequested) {
            ViewMenu.resetGameRequested = false;
            GameController.changeViewWithAd(506);
            return;
        }
        slideOffset = GeometryUtils.lerp(slideOffset, 150, .05f);
        // Recomputed every tick so the total follows pickups while the screen is up.
        fruitCount = GameStorage.bonusCount + TreasurePickUp2.totalFruitsCollected;
        // The skeleton is only created without the bonus pack, hence the guard.
        if (!GameController.bonusPackActive)
            watchAdAnimation.update();
    }

    public boolean watchAdShown = false;

    @Override
    public void onKeyTyped(int keyCode) {
        if (adPending) {
            adPending = false;
        }
    }

    @Override
    public void onTextInput(String text) {
        // Text containing "video" switches the ad button from the loading loop to the fruit loop.
        if (text.contains("video")) {
            watchAdAnimation.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
        }
    }

    private void loadWatchAdAnimation() {
        watchAdAtlas = GameAssets.loadAtlas("Images/GUI/gameOverScreen/" + "watchAd/skeleton" + ".atlas");
        SkeletonJson skeletonJson = new SkeletonJson(watchAdAtlas); // This loads skeleton data (bone positions, slot images) from JSON.
        skeletonJson.f(.3f);
        watchAdSkeleton = skeletonJson.d(Gdx.e.a("Images/GUI/gameOverScreen/" + "watchAd/skeleton" + ".json"));
        watchAdAnimation = new SpineActor(this, watchAdAtlas, watchAdSkeleton);

        // Starts on the fruit loop if either video ad is already loaded. Otherwise it loops the
        // loading animation until onTextInput switches it.
        if (AdHelper.isAdLoaded("video1") || AdHelper.isAdLoaded("video2"))
            watchAdAnimation.playAnimation(AdRewardSpawner.ANIM_TV_FRUIT, true);
        else {
            watchAdAnimation.playAnimation(AdRewardSpawner.ANIM_LOADING, true);
        }

        watchAdAnimation.update();
        watchAdAnimation.skeleton.B(((GameEntity) buttons.getItem(2)).getPosX());
        watchAdAnimation.skeleton.C(((GameEntity) buttons.getItem(2)).getPosY());
    }
}
