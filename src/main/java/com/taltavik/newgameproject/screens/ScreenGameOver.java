/*
 * Runs the game-over screen. It shows a title animation, Exit, Restart and help buttons, an
 * optional watch-ad prompt, and a Spine "save me" widget that revives the player through a
 * rewarded ad or by spending fruit. initButtons builds the layout; the constructor calls it and so
 * does every resetLayout. Each frame runs updateState and then renderForeground, and taps arrive
 * through onPointerUp. The save-me widget's state lives in the skeleton's current animation: taps
 * start animations, and animationStateComplete acts when one finishes. Static fields keep a
 * game-over countdown and a stored freeze timestamp across screen instances.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.WatchAd;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.stub.AdManagerStub;

import java.io.IOException;

public class ScreenGameOver extends Screen implements AnimationEventListener {
    /**
     * The constructor sets these shared sizes to 400 by 150, and resetStaticState sets them back
     * to zero.
     */
    public static float popupWidth = 0, popupHeight = 0;
    /**
     * resetLayout lowers this by one on each showing, and resetStaticState restores it to 3.
     */
    public static int gameOverCount = 3;
    /**
     * Holds the time of the latest game-over layout; saveFreezeTimer also writes it to Storage.
     */
    public static long freezeTimer;
    /**
     * The names are converted to ids once, so checks against skeleton.animationIndex and completed
     * animation ids are int comparisons.
     */
    public static final int animIdle = PlatformService.stringToId("idle"),
            animIdle01 = PlatformService.stringToId("idle01"),
            animFruits = PlatformService.stringToId("fruits"),
            animVideo = PlatformService.stringToId("video"),
            animSaveMeIdle = PlatformService.stringToId("saveMeIdle"),
            animBackPress = PlatformService.stringToId("backPress"),
            animSaveMeIdleCost = PlatformService.stringToId("saveMeIdleCost");
    public Point titlePosition;
    public TextureAtlas watchAdAtlas;
    public SkeletonData watchAdSkeletonData;
    public SpineSkeleton watchAdSkeleton;
    public TextureAtlas saveMeAtlas;
    public SkeletonData saveMeSkeletonData;
    public SpineSkeleton saveMeSkeleton;

    public Point saveMePosition;
    public SpineCollider saveMeCollision;
    public Bone saveMeBone;
    /**
     * Becomes true when idle01 finishes, which opens the free-ad, cost and back choices; while it
     * is true, renderForeground hides the regular buttons and onPointerUp routes taps to those
     * choices.
     */
    public boolean optionsVisible = false;
    /**
     * initButtons resets this to 0, and updateState eases it toward 150.
     */
    public float slideOffset;
    public Bitmap background;
    public GameFont font;
    public ArrayList buttons;
    /**
     * resetLayout raises this before it rebuilds the layout; setupSaveMeSkeleton compares it with
     * LevelInfo.getTimeTarget.
     */
    public int timesShown = 0;
    public Bitmap restartImage, overlayImage;
    public SpineSkeleton titleSkeleton;
    public Sound gameOverSound;
    /**
     * The revive price drawn on the save-me widget; resetLayout sets it.
     */
    public int fruitCount;

    /**
     * Builds the whole layout straight away, then sets the static popup size and the
     * button-selector state.
     */
    public ScreenGameOver(int nativePointerId, GameView gameView) {
        super(nativePointerId, gameView);
        initButtons();
        this.screenName = "GameOver";

        popupWidth = 400;
        popupHeight = 150;
        ButtonExtractor.firstPass = true;

        ButtonSelector.setTargetName("saveMeBox");
    }

    public static void resetStaticState() {
        popupWidth = 0;
        popupHeight = 0;
        gameOverCount = 3;
        freezeTimer = 0L;
    }

    /**
     * Loads the JSON watch-ad skeleton at 0.3 scale. It loops the tv-fruit animation if either
     * video ad is loaded and the loading animation otherwise; onMessage can switch it later. It
     * sits 40 units above the centre of buttons.get(2). It is only called outside ad-free builds,
     * and there that entry is the ad region with id 3.
     */
    private void setupWatchAdSkeleton() {
        watchAdAtlas = BitmapCacher.loadAtlas("Images/GUI/gameOverScreen/watchAd/skeleton.atlas");
        SkeletonJson skeletonJson = new SkeletonJson(watchAdAtlas);
        skeletonJson.setScale(0.3F);
        watchAdSkeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/watchAd/skeleton.json"));
        watchAdSkeleton = new SpineSkeleton(this, watchAdAtlas, watchAdSkeletonData);

        if (AdManagerStub.isAdLoaded("video1") || AdManagerStub.isAdLoaded("video2")) {
            watchAdSkeleton.setAnimationLooped(WatchAd.tvFruitId, true);
        } else {
            watchAdSkeleton.setAnimationLooped(WatchAd.loadingId, true);
        }
        watchAdSkeleton.update();
        watchAdSkeleton.skeleton.setX(((GUIObject) buttons.get(2)).getCenterX());
        watchAdSkeleton.skeleton.setY(((GUIObject) buttons.get(2)).getCenterY() + 40);

        ButtonSelector.setTargetName("saveMeBox");
    }

    /**
     * When no value is stored, the default string gives -999; a stored value that is not numeric
     * makes Long.parseLong throw NumberFormatException.
     */
    public static void loadFreezeTimer() {
        freezeTimer = Long.parseLong(Storage.getString("freezeTimer", "-999"));
    }

    /**
     * Stores the time as a decimal string under the same key that loadFreezeTimer reads.
     */
    public static void saveFreezeTimer(long time) {
        freezeTimer = time;
        Storage.putString("freezeTimer", "" + time);
    }

    /**
     * Uses integer division, so a cost of 12 becomes 2.
     */
    public static void divideReviveCost() {
        Constants.reviveCost /= 5;
    }

    public static void disposeStatics() {

    }

    /**
     * Loads the binary save-me skeleton at 0.5 scale. If ads are not blocked and either
     * defaultEnabled or timeData is set, it shows the free-offer idle and reads bone3; otherwise
     * it shows the cost-only idle and reads bone8. renderForeground uses the chosen bone to place
     * the price label.
     */
    public final void setupSaveMeSkeleton() {
        saveMeAtlas = BitmapCacher.loadAtlas("Images/GUI/gameOverScreen/saveMe/skeleton.atlas");
        SkeletonBinary skeletonBinary = new SkeletonBinary(saveMeAtlas);
        skeletonBinary.setScale(0.5F);
        saveMeSkeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/saveMe/skeleton.skel"));
        saveMeSkeleton = new SpineSkeleton(this, saveMeAtlas, saveMeSkeletonData);

        if (!Game.adsBlocked && (Game.defaultEnabled || LevelInfo.timeData != null)) {
            saveMeSkeleton.setAnimationLooped(animSaveMeIdle, true);
            saveMeSkeleton.update();
            saveMeBone = saveMeSkeleton.skeleton.findBone("bone3");
        } else {
            saveMeSkeleton.setAnimationLooped(animSaveMeIdleCost, true);
            saveMeSkeleton.update();
            saveMeBone = saveMeSkeleton.skeleton.findBone("bone8");
        }
        saveMeSkeleton.update();
        // The widget moves to x = 1200 instead of 400 once the time target is passed. For example,
        // with a target of 2 and the game ready, the third showing gives timesShown 3 > 2, which
        // selects 1200.
        if (Game.ready && LevelInfo.timeData != null && timesShown > LevelInfo.getTimeTarget()) {
            saveMePosition = new Point(400 * 3, 351.84F);
        } else {
            saveMePosition = new Point(400, 351.84F);
        }
        saveMeSkeleton.skeleton.setX(saveMePosition.x);
        saveMeSkeleton.skeleton.setY(saveMePosition.y);

        // The collider is built from the posed skeleton, and onPointerUp asks it which attachment
        // a tap hit.
        saveMeCollision = new SpineCollider(saveMeSkeleton.skeleton);
    }

    /**
     * Saves the fruit count, records the total collected fruit as a currency source, refills lives
     * to the starting value, and then changes to view 501 through the ad-aware path.
     */
    public final void collectFruitsAndExit() {
        PlayerBackpack.saveFruitCount();
        PlayerBackpack.trackCurrencySource("gameOver_fruitsCollected", PlayerBackpack.totalCollectedFruits,LevelInfo.getLevelName());
        PlayerProfile.setLives(Constants.startingLives);
        Game.changeViewWithAds(501);
    }

    /**
     * With the full game unlocked and enough fruit for a fifth of the cost, it spends that fifth;
     * otherwise it needs the full cost. For example, with a cost of 50 and 5 fruit, an unlocked
     * game fails both checks and shows the "Sorry" message. On success it adds a life and opens
     * the retry screen.
     */
    public final void reviveWithFruit() {
        Game.playClickSound();
        if (fruitCount == 0) {
        } else if (Game.fullGameUnlocked && PlayerBackpack.canAfford(Constants.reviveCost / 5)) {
            PlayerBackpack.spendFruits(Constants.reviveCost / 5, true, "saveMe",LevelInfo.getLevelName());
        } else {
            if (!PlayerBackpack.canAfford(Constants.reviveCost)) {
                // If notifyIfCannotAfford returns true, the method ends here, before the sound and
                // the dialog.
                if(PlayerBackpack.notifyIfCannotAfford(Constants.reviveCost,"revive")) return;
                Debug.log("NOT ENOUGH FRUIT");
                Game.playInsufficientSound();
                if (!Game.fullGameUnlocked) {
                    // Marks that the next onBackPressed index is the answer to this Yes/No dialog.
                    confirmPopupShown = true;
                    PlatformService.showDecisionDialog("Insufficient fruits!", "You have insufficient fruits!  Do you want to buy more fruits??", new String[]{"Yes", "No"});
                } else {

                    PlatformService.showMessage("Sorry", "You don't have enough fruits !!!.");
                }

                return;
            } else
                PlayerBackpack.spendFruits(Constants.reviveCost, true, "saveMe",LevelInfo.getLevelName());

        }

        Player.lives++;
        ViewGameplay.getInstance().showRetryScreen();
    }

    /**
     * Moves to the next state when an animation ends. The title intro hands over to its loop.
     * idle01 moves to idle and opens the options. backPress returns to the free-offer idle. video
     * launches the rewarded ad. fruits attempts the fruit revive.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.GAME_OVER_TITLE_INTRO) {
            titleSkeleton.setAnimationLooped(Constants.GAME_OVER_TITLE_LOOP, true);
        } else if (animationId == animIdle01) {
            saveMeSkeleton.setAnimationLooped(animIdle, false);
            optionsVisible = true;
        } else if (animationId == animBackPress) {
            saveMeSkeleton.setAnimationLooped(animSaveMeIdle, false);
        } else if (animationId == animVideo) {
            // With defaultEnabled cleared, the next setupSaveMeSkeleton picks the cost-only idle
            // unless LevelInfo.timeData is set.
            Game.defaultEnabled = false;
            Game.pendingRewardType = 2;
            Game.showRewardedAdWithAnalytics(null, "watchAd_saveMe", null);
            saveMeSkeleton.setAnimationLooped(animSaveMeIdle, false);
            optionsVisible = false;
        } else if (animationId == animFruits) {
            Debug.log("Revive on Fruit");
            optionsVisible = false;
            reviveWithFruit();
            saveMeSkeleton.setAnimationLooped(animSaveMeIdle, false);
        }
    }

    /**
     * Blocks a nested call while disposeScreen is running; it is cleared again at the end, so a
     * later call runs the full release once more.
     */
    public boolean disposed = false;
    @Override
    public void disposeScreen() {
        if(disposed)return;
        disposed = true;
        if (background != null) background.dispose();
        background = null;
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i) != null) ((GUIObject) buttons.get(i)).release();
            }
            buttons.clear();
        }
        buttons = null;
        if (gameOverSound != null) gameOverSound.dispose();
        gameOverSound = null;
        if (titleSkeleton != null) titleSkeleton.dispose();
        titleSkeleton = null;
        if (restartImage != null) restartImage.dispose();
        restartImage = null;
        if (overlayImage != null) overlayImage.dispose();
        overlayImage = null;
        if (saveMeCollision != null) saveMeCollision.dispose();
        saveMeCollision = null;
        if (titlePosition != null) titlePosition.unlock();
        titlePosition = null;
        saveMeBone = null;
        if (watchAdAtlas != null) watchAdAtlas.dispose();
        watchAdAtlas = null;
        watchAdSkeletonData = null;

        if (watchAdSkeleton != null) watchAdSkeleton.dispose();
        watchAdSkeleton = null;

        if (saveMeAtlas != null) saveMeAtlas.dispose();
        saveMeAtlas = null;
        saveMeSkeletonData = null;

        if (saveMeSkeleton != null) saveMeSkeleton.dispose();
        saveMeSkeleton = null;

        if (saveMePosition != null) saveMePosition.unlock();
        saveMePosition = null;
        super.disposeScreen();
        disposed = false;
    }

    @Override
    public void deallocate() {
        disposeScreen();
        disposeStatics();
    }

    @Override
    public void resetLayout() {
        timesShown++;
        // The previous layout's own font, image, atlases and skeletons are released before
        // initButtons replaces them.
        if (font != null) font.dispose();
        if (restartImage != null) restartImage.dispose();
        if (watchAdSkeleton != null) watchAdSkeleton.dispose();
        if (saveMeSkeleton != null) saveMeSkeleton.dispose();
        initButtons();
        MusicManager.stopMusic();
        // initButtons creates the sound whenever the field is null, including after onExit, so
        // play() has a sound here.
        gameOverSound.play();
        background = null;
        gameOverCount--;
        saveFreezeTimer(PlatformService.now());

        if (Game.fullGameUnlocked) fruitCount = Constants.reviveCost / 5;
        else fruitCount = Constants.reviveCost;
        ButtonSelector.updateEnabledState();
    }

    @Override
    public void onExit() {
        gameOverSound.dispose();
        gameOverSound = null;
        if (background != null) background.dispose();
        background = null;
        Debug.log("ishown false gameOver");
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
    public void updateState() {
        try {
            titleSkeleton.update();
            if (!Game.adFreeBuild) watchAdSkeleton.update();
            saveMeCollision.updateBounds();
            saveMeSkeleton.update();

            // Each frame covers 5% of the gap to 150: from 0 it reaches 7.5, then 14.625.
            slideOffset = Utility.lerp(slideOffset, 150, 0.05F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reviveWithFruit sets this, and onBackPressed clears it.
     */
    public boolean confirmPopupShown = false;


    @Override
    public void renderBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void renderForeground(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.drawBitmapRotated(polygonSpriteBatch, backgroundBitmap, 0, 0, 400, 240, 0, 1, 1);
        font.drawTinted("GAME OVER", polygonSpriteBatch, 400 - font.getStringWidth("GAME OVER")/2*2, 249, 255, 0, 0, 255, 2F);
        SpineSkeleton.render(polygonSpriteBatch, titleSkeleton.skeleton);

        if (!optionsVisible) {
            for (int i = 0; i < buttons.size(); i++) {
                ((GUIObject) buttons.get(i)).draw(polygonSpriteBatch);
            }

            PlayerProfile.drawRefillButton(polygonSpriteBatch,1,headingFont,16,465.6f,BitmapCacher.refillIcon);
            // Labels are drawn at 0.8 scale, centred horizontally on button 0 (Exit) and button 1
            // (Restart), and 10 units below each centre.
            BitmapCacher.buttonFont.draw(polygonSpriteBatch, "Exit", ((GUIObject) buttons.get(0)).getCenterX() - BitmapCacher.buttonFont.getStringWidth("Exit") * 0.8f / 2,
                    ((GUIObject) buttons.get(0)).getCenterY() - 10, 0.8f);
            BitmapCacher.buttonFont.draw(polygonSpriteBatch, "Restart", ((GUIObject) buttons.get(1)).getCenterX() - BitmapCacher.buttonFont.getStringWidth("Restart") * 0.8f / 2,
                    ((GUIObject) buttons.get(1)).getCenterY() - 10, 0.8f);
        }

        if (!Game.adsBlocked && !Game.adFreeBuild) {
            SpineSkeleton.render(polygonSpriteBatch, watchAdSkeleton.skeleton);
        }
        SpineSkeleton.render(polygonSpriteBatch, saveMeSkeleton.skeleton);
        // The price is placed at saveMePosition plus the chosen bone's world offset and centred by
        // text width and line height; the leading space is not counted in the width.
        if (optionsVisible || saveMeSkeleton.animationIndex == animSaveMeIdleCost) {
            BitmapCacher.buttonFont.drawAt(" " + fruitCount, polygonSpriteBatch,
                    saveMePosition.x + saveMeBone.getWorldX() - BitmapCacher.buttonFont.getStringWidth("" + fruitCount) / 2,
                    saveMePosition.y + saveMeBone.getWorldY() - BitmapCacher.buttonFont.getLineHeight() / 2);
        }
    }

    @Override
    public void onPointerDown(int pointer, int x, int y) {

    }

    @Override
    public void onPointerUp(int pointer, int x, int y) {

        if (PlayerProfile.handleRefillClick(x, y)) return;
        String hitRegionName = saveMeCollision.getAttachmentAt(x,y);
        if(hitRegionName.equalsIgnoreCase("saveMeBox")){
            Debug.log("Save ME pressed");
            if (saveMeSkeleton.animationIndex == animSaveMeIdle) {
                saveMeSkeleton.setAnimationLooped(animIdle01, false);
            } else if (saveMeSkeleton.animationIndex == animSaveMeIdleCost) {
                reviveWithFruit();
            }
        }else if (optionsVisible) {
            if (hitRegionName.equalsIgnoreCase("freeAd") && saveMeSkeleton.animationIndex == animIdle) {
                Debug.log("FreeAd");
                saveMeSkeleton.setAnimationLooped(animVideo, false);
            } else if (hitRegionName.equalsIgnoreCase("cost") && saveMeSkeleton.animationIndex == animIdle) {
                Debug.log("Cost");
                saveMeSkeleton.setAnimationLooped(animFruits, false);
            } else if (hitRegionName.equalsIgnoreCase("back") && saveMeSkeleton.animationIndex == animIdle) {
                Debug.log("BAck");
                optionsVisible = false;
                saveMeSkeleton.setAnimationLooped(animBackPress, false);
            }
            Debug.log("Bounding Box " + hitRegionName);
        }  else {
            for (int i = 0; i < buttons.size(); i++) {
                GUIObject button = (GUIObject) buttons.get(i);
                if (button.contains(x, y)) {
                    // The ids come from initButtons: 2 is exit, 45 restart, 3 the ad region and 5
                    // help.
                    switch (button.getId()) {
                        case 0:
                            return;
                        case 2:
                            Game.playClickSound();
                            collectFruitsAndExit();
                            return;
                        case 3:

                            if (Game.adsBlocked || Game.adFreeBuild)
                                return;

                            Game.playClickSound();
                            Game.showRewardedAdWithAnalytics(null, "watchAd_GameOver", null);
                            break;
                        case 45:
                            // Refills and stores lives, then leaves through the gameplay view's
                            // level-complete path.
                            PlayerProfile.setLives(Player.lives = Constants.startingLives);
                            ((ViewGameplay)gameView).onLevelComplete();
                            return;
                        case 5:
                            // When menuAdFree is set, break leaves only the switch, and the loop
                            // goes on to the next button.
                            if(Game.menuAdFree) break;
                            Game.playClickSound();
                            PlatformService.openUrl("http://studio.example/misc/showhelp.php?game= ja2");
                            return;
                    }
                }
            }
        }
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {

    }

    @Override
    public void initButtons() {

        try {
            font = new GameFont("Images/GUI/LoadingScreen/fonts", "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        restartImage = new Bitmap("Images/GUI/gameOverScreen/restart.png");
        slideOffset = 0;

        buttons = new ArrayList();
        int exitButtonX = Game.adFreeBuild ? 400 : 480;
        float otherButtonY = 70 + 376;
        buttons.add(GUIObject.createFromBitmap(2,exitButtonX,
        otherButtonY, BitmapCacher.gameOverButtonBitmap));
        buttons.add(GUIObject.createFromBitmap(45, 400, 398, BitmapCacher.gameOverButtonBitmap));
        if (!Game.adFreeBuild) {
            buttons.add(GUIObject.createRegion( 3,704, 388, 100, 100));
        }
        if(!Game.menuAdFree)
            buttons.add(GUIObject.createFromBitmap(5,320, otherButtonY, BitmapCacher.helpButtonBitmap));

        // With loopGameOverTitle set, the alternate animation loops; otherwise the intro plays
        // once and animationStateComplete replaces it with the loop.
        if (Player.loopGameOverTitle) {
            titleSkeleton = new SpineSkeleton(this, BitmapCacher.gameOverTitleAtlas, BitmapCacher.gameOverTitleData);
            titleSkeleton.setAnimationLooped(Constants.GAME_OVER_TITLE_ALTERNATE, true);
        } else {
            titleSkeleton = new SpineSkeleton(this, BitmapCacher.gameOverTitleAtlas, BitmapCacher.gameOverTitleData);
            titleSkeleton.setAnimationLooped(Constants.GAME_OVER_TITLE_INTRO, false);
        }
        titleSkeleton.skeleton.setPosition(400, 160);

        if (gameOverSound == null) gameOverSound = new Sound(100, "audio/gameOver.ogg", 1);

        if (!Game.adFreeBuild) setupWatchAdSkeleton();

        setupSaveMeSkeleton();
    }

    @Override
    public void onMessage(String msg) {
        if (msg.contains("video") && !Game.adFreeBuild)
            watchAdSkeleton.setAnimationLooped(WatchAd.tvFruitId, true);
    }

    @Override
    public void animationEvent(int id, float time, String name) {

    }

    @Override
    public void onBackPressed(int index) {
        if (confirmPopupShown) {
            confirmPopupShown = false;
            if (index == 1) {

            } else if (index == 0) {
                if (Game.useTinyFruitPack) {
                    StoreHouse.purchaseRealMoneyItem(216, ConfirmationPopup.create(216, null), "screenGameOver");
                } else {
                    StoreHouse.purchaseRealMoneyItem(215, ConfirmationPopup.create(215, null), "screenGameOver");
                }
            }
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        ButtonExtractor.active = false;
        for(int i = 0;i<buttons.size();i++){
            ButtonSelector.addSelectable((SelectableButton) buttons.get(i),false);
        }
        ButtonSelector.registerSkeleton(saveMeSkeleton.skeleton,false);
    }

}
