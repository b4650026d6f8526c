/*
 * Runs the screen shown after a level is cleared. Static helpers record the clear (storage flags,
 * unlocks, analytics), store the next world, stage and point in static indices, and
 * navigateAfterClear turns those into a pending view state that updateState hands to
 * Game.changeViewWithAds. When showReward is set, a Spine panel with three reward cards, a
 * multiplier watch-ad button and an optional bonus button is driven by animation-complete
 * callbacks; otherwise a plain stats page with GUI buttons is drawn. A rate-app prompt can overlay
 * either and takes all pointer input while shown. The constructor builds resources through
 * initButtons, resetLayout picks rewards on each entry, and disposeScreen releases them.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Door;
import com.taltavik.newgameproject.DoubleFruitsPowerUp;
import com.taltavik.newgameproject.FacebookSkinAnimation;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AdEventListener;
import com.taltavik.platform.AnimationEventListener;
import java.util.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.PostNotificationRuntimePermissionManager;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * The screen passes itself as the listener to the panel and button skeletons it creates, so its
 * animationEvent and animationStateComplete callbacks drive the reward-panel flow, while
 * onObjectReleased handles the animated next-level button.
 */
public class ScreenLevelClear extends Screen implements AndroidProgressDialogBox.AndroidProgessListener, GUIObjectEventListener {

    /**
     * Set on each resetLayout from LevelClearRewardJsonInfo, and cleared when ads are blocked or
     * the level is outside the configured ranges. It chooses between the reward panel and the
     * stats page in rendering, updating and input, and isReady reports its negation.
     */
    public static boolean showReward = false;
    /**
     * Decides whether the "no thanks" tap or the first ad reward leads on to the second bonus
     * screen instead of straight to navigation or the after-ad state.
     */
    public static boolean hasDoubleReward = false;
    /**
     * Animation ids are resolved once when the class loads. Comparing them with
     * skeleton.animationIndex is how every method here tells which phase of the panel flow is
     * running.
     */
    public static int screen2IdleAnim = PlatformService.getAnimationId("2ndScreen_idle");
    public static int panelEnterAnim = PlatformService.getAnimationId("panel_enter");
    public static int noThanksClickAnim = PlatformService.getAnimationId("1st_noThanks_click");
    public static int secondIdleAnim = PlatformService.getAnimationId("2nd_idle");
    public static int secondNextClickAnim = PlatformService.getAnimationId("2nd_next_click");
    public static int afterWatchAdIdleAnim = PlatformService.getAnimationId("1st_afterWatchAd_idle");
    public static int afterWatchAdNextClickAnim = PlatformService.getAnimationId("1st_afterWatchAd_nextClick");
    /**
     * Chosen per entry in resetLayout from the index of the picked card: "1st_enterN" and
     * "1st_enterN_idle" for N = 1 to 3.
     */
    public static int enterAnim, enterIdleAnim;
    /**
     * Together with PlatformService.shouldShowRateApp, gates the rate prompt in initButtons.
     * resetStatics sets it back to true.
     */
    public static boolean rateAppEnabled = true;
    public static boolean isSpecialLevel;
    /**
     * Shared by all instances. recordLevelCleared reads isSpecial from it, initButtons replaces it
     * with Door.getInstance(), and disposeScreen deallocates and clears it.
     */
    public static Door door;
    public static String levelName;
    /**
     * Target position of the next level, written by setLevelPosition and read by unlockNextLevel
     * and navigateAfterClear. By setLevelPosition's parameter order, levelIndex holds the stage
     * and stageIndex holds the point.
     */
    public static int worldIndex;
    public static int levelIndex;
    public static int stageIndex;
    /**
     * Star points hold the left edge x and the vertical centre y of each star, as both paintStars
     * and isTouchInside use them. rateCenterPoint centres the prompt base image.
     */
    public Point rateCenterPoint;
    public Point star1Point;
    public Point star2Point;
    public Point star3Point;
    public Point star4Point;
    public Point star5Point;
    /**
     * Images of the rate prompt, loaded in initButtons and disposed in disposeScreen.
     */
    public Bitmap initialBitmap;
    public Bitmap emptyReviewBitmap;
    public Bitmap fullReviewBitmap;
    public Bitmap baseBitmap;
    public Bitmap doubleFruitsBitmap;

    /**
     * Resets only the unlock flags and the three target indices. showReward, door and levelName
     * keep their values.
     */
    public static void resetStatics() {
        rateAppEnabled = true;
        isSpecialLevel = false;
        worldIndex = 0;
        levelIndex = 0;
        stageIndex = 0;
    }

    /**
     * -999 is the "no view change requested" sentinel. updateState sends any other value to
     * Game.changeViewWithAds once and then restores the sentinel.
     */
    public int pendingState = -999;
    /**
     * Set at the start of disposeScreen so a nested call during the same disposal returns early,
     * then cleared again when disposal finishes.
     */
    public boolean disposed = false;
    /**
     * Makes onHide focus the first selectable button once after construction.
     */
    public boolean needsButtonFocus;

    //rate the app

    public ArrayList<GUIObject> rateButtons;
    /**
     * Created stopped in initButtons and released in disposeScreen.
     */
    public FrameTimer rateTimer;
    public Bitmap submitBitmap;
    public Point submitPoint;
    /**
     * 0 means no star has been chosen yet; 1 to 5 is set by star touches in onPointerDown.
     */
    public int rating;

    /**
     * initButtons runs before needsButtonFocus is set, so every resource and button list exists
     * before onHide can use them.
     */
    public ScreenLevelClear(int id, GameView parent) {
        super(id, parent);
        screenName = "LevelClear";
        initButtons();
        needsButtonFocus = true;
        ButtonExtractor.firstPass = true;
    }

    /**
     * Steps run in a fixed order: offline wallet, asset bundle, fruit save, level name,
     * special-level flag, storage writes by episode, analytics, currency tracking, then the
     * optional activation event. In episode 1, unlockNextLevel reads the static target indices as
     * they stand, so they must already hold the next position written by goToNextLevel or
     * setLevelPosition.
     */
    public static void recordLevelCleared() {

        //add offline levels
        if (Utility.isOffline())
            OfflineLevelWallet.addOfflineLevels();

        // -999 marks that no asset bundle is active, so only a bundled map reports its clear.
        if (AssetsBundleManager.currentBundleId != -999) {
            AssetsBundleManager.onLevelCleared(LevelInfo.getMapPath());
        }

        //save fruit count
        PlayerBackpack.saveFruitCount();

        // Stored here and reused later as the level label on the reward panel and in currency
        // tracking.
        levelName = LevelInfo.getLevelName();
        // checkSpecialLevel can only set the flag to true; onExit and resetStatics clear it.
        checkSpecialLevel();

        // Sequence play writes no completion flags and unlocks nothing.
        if (!LevelInfo.sequenceActive) {
            String storageValue;
            switch (ViewEpisodeSelect.nextEpisodeId) {
                case 1:
                    // World 2 stage 3 gives the key "W2L3P1". The "_completed" flag is written
                    // only for a special door, but unlockNextLevel runs for every episode 1 clear.
                    storageValue = "W" + LevelInfo.getWorld() + "L" + LevelInfo.getStage() + "P1";
                    if (ScreenLevelClear.door != null && ScreenLevelClear.door.isSpecial) {
                        Storage.putString(storageValue + "_completed", "DONE");
                    }
                    unlockNextLevel();
                    break;
                case 2:
                    // Episode 2 level 7 writes "E2S7_completed"; episode 3 uses the "E3L" prefix
                    // the same way. Any other episode id writes nothing.
                    storageValue = "E2S" + LevelInfo.levelNumber;
                    Storage.putString(storageValue + "_completed", "DONE");
                    break;
                case 3:
                    storageValue = "E3L" + LevelInfo.levelNumber;
                    Storage.putString(storageValue + "_completed", "DONE");
                    break;
            }
        }

        //Analytics
        try {
            // The attempt reset and its save sit in the same try, so they run only if every
            // earlier put and the logging call finish without an exception.
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("lives", (Player.lives + ""));
            params.put("currency", (PlayerBackpack.getFruitCount() + ""));
            params.put("level", (LevelInfo.getLevelName() + ""));
            params.put("attempt", ViewGameplay.attemptCount);
            // Falls back to the current level name when nothing is stored under "LatestUnlocked".
            params.put("unlockedLevel", Storage.getString("LatestUnlocked", LevelInfo.getLevelName()));
            GameGDX.logAnalyticsEvent("Level_Clear", params, false);
            ViewGameplay.attemptCount = 1;
            // The whole attempt map is saved as its toString form under "attemptDict".
            Game.attemptCounts.put(LevelInfo.getLevelName(), ViewGameplay.attemptCount);
            Storage.putString("attemptDict", Game.attemptCounts.toString());

        } catch (Exception e) {
            Debug.log("Error While Creating Analytics Level clear Event");
        }
        // Uses the run's total collected fruits, not the backpack balance sent in the analytics
        // event.
        PlayerBackpack.trackCurrencySource("levelClear_fruitsCollected", PlayerBackpack.totalCollectedFruits, levelName);

        if (!Game.adsBlocked && Game.activationEventEnabled)
            logMultiplyRewardActivation();
    }

    /**
     * Logs only when the configured experiment type is "multiplyReward". The exception guard wraps
     * only the event building and logging.
     */
    public static void logMultiplyRewardActivation() {
        if (LevelClearRewardJsonInfo.experimentType.equals("multiplyReward")) {
            try {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("experiment", LevelClearRewardJsonInfo.experimentName);
                params.put("variant", LevelClearRewardJsonInfo.variant);
                params.put("level", "" + LevelInfo.getLevelName());
                AnalyticsManager.logEvent("activateEvent", params, false);

            } catch (Exception e) {
                Debug.log("Error while logging event");
            }
        }
    }

    /**
     * Sets the flag to true for the six listed level codes and leaves it unchanged for all others.
     */
    public static void checkSpecialLevel() {
        switch (LevelInfo.getLevelCode()) {
            case 161:
            case 261:
            case 361:
            case 461:
            case 563:
            case 564:
                isSpecialLevel = true;
                break;
        }
    }

    /**
     * Stores the door as shared static state, which recordLevelCleared reads and disposeScreen
     * deallocates.
     */
    public static void setDoor(Door door) {
        ScreenLevelClear.door = door;
    }

    /**
     * Called by deallocate after disposeScreen; it has no body.
     */
    public static void disposeStatics() {
    }

    /**
     * Computes the next world, stage and point. In episode 1, worlds 1 to 4 go to the next world's
     * first stage, e.g. world 2 gives W3 L1 P1. World 5 stage 8 moves to stage 9 point 1, and
     * world 5 stage 9 moves to point 2. Episodes 2 and 3 take the last branch, whatever episode 1
     * level LevelInfo still holds from before.
     */
    public static void goToNextLevel() {

        int newWorld;
        // Only the second world-5 branch changes the stage; the else branch overwrites this
        // default.
        int newStage = 1;
        int newPoint;

        if (ViewEpisodeSelect.nextEpisodeId == 1 && LevelInfo.getWorld() >= 1 && LevelInfo.getWorld() < 5) {
            newWorld = LevelInfo.getWorld() + 1;
            newPoint = 1;
        } else if (ViewEpisodeSelect.nextEpisodeId == 1 && LevelInfo.getWorld() == 5 && LevelInfo.getStage() == 8) {
            newWorld = LevelInfo.getWorld();
            newStage = LevelInfo.getStage() + 1;
            newPoint = 1;
        } else if (ViewEpisodeSelect.nextEpisodeId == 1 && LevelInfo.getWorld() == 5 && LevelInfo.getStage() == 9) {
            newWorld = LevelInfo.getWorld();
            newStage = LevelInfo.getStage();
            newPoint = 2;
        } else {
            // Episode 1 world 5 stages other than 8 and 9 also land here. Level number 9 gives -1
            // for world, stage and point, which navigateAfterClear takes as the end of episodes 2
            // and 3. Any other number gives 0, 0, 0.
            newStage = LevelInfo.levelNumber == 9 ? -1 : 0;
            newWorld = newStage;
            newPoint = newWorld;
        }

        // In a sequence, the computed position goes straight into LevelInfo after advancing, and
        // the static target indices stay untouched.
        if (LevelInfo.sequenceActive) {
            LevelInfo.advanceSequence();
            LevelInfo.setLevel(newWorld, newStage, newPoint);
            return;
        }
        setLevelPosition(newWorld, newStage, newPoint);
    }

    /**
     * Parameter order maps level to levelIndex and point to stageIndex.
     */
    public static void setLevelPosition(int world, int level, int point) {
        ScreenLevelClear.worldIndex = world;
        ScreenLevelClear.levelIndex = level;
        ScreenLevelClear.stageIndex = point;

    }

    /**
     * Builds the unlock key from the target world and stage with the point fixed at 1; for example
     * worldIndex 3 and levelIndex 1 give "W3L1P1". The listed level codes replace the key with a
     * fixed one, so those levels unlock that key instead.
     */
    public static void unlockNextLevel() {
        String idToUnlock = "W" + ScreenLevelClear.worldIndex + "L" + ScreenLevelClear.levelIndex + "P1";
        switch (LevelInfo.getLevelCode(ScreenLevelClear.worldIndex, ScreenLevelClear.levelIndex, ScreenLevelClear.stageIndex)) {
            case 161:
                idToUnlock = "W1L5P1";
                break;
            case 261:
                idToUnlock = "W2L5P1";
                break;
            case 361:
                idToUnlock = "W3L5P1";
                break;
            case 461:
                idToUnlock = "W4L5P1";
                break;
            case 563:
            case 564:
            case 565:
                idToUnlock = "W5L7P1";
                break;
        }

        // Only keys not yet stored are written. Clearing an old level again therefore never moves
        // "LatestUnlocked" back or reloads progress.
        if (Storage.getString(idToUnlock, null) == null) {
            Storage.putString(idToUnlock, "DONE");
            Storage.putString("LatestUnlocked", idToUnlock);
            PlayerExpAndLastPlayedInfo.loadProgress();
        }
    }

    /**
     * Only clears the screen; renderForeground draws everything, including the background image.
     */
    @Override
    public void renderBackground(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.clearScreen();
    }

    /**
     * Reports not ready while the reward panel is active.
     */
    @Override
    public boolean isReady() {

        return !showReward;
    }

    /**
     * The reward branch returns early, so the stats page and the Facebook gift animation are never
     * drawn on top of the panel. In both branches the rate prompt is painted above the screen
     * content.
     */
    @Override
    public void renderForeground(PolygonSpriteBatch g) {
        if (skeleton != null && showReward) {
            Bitmap.drawBitmapRotated(g, levelClearBgBitmap, 0, 0, 400, 240, 0, 1, 1);
            // The rectangle starts at -500 and spans 1800 by 1480, so it covers the whole 800 by
            // 480 layout with a dark overlay at alpha 210.
            Bitmap.drawPixelInt(g, -500, -500, 1800, 1480, 0, 0, 0, 210);
            // getInstance is called before the static renderScaled; its return value is not used.
            ConfettiGenerator.getInstance();
            ConfettiGenerator.renderScaled(g, LevelClearRewardJsonInfo.confettiScale);
            SpineSkeleton.render(g, skeleton.skeleton);
            extraReward.paint(g);
            watchAdButton.paint(g);
            bonusWatchAdButton.paint(g);

            for (int i = 0; i < rewardItems.size(); i++) {
                rewardItems.get(i).paint(g);
            }
            collision.draw(g, Point.ZERO);
            paintStars(g);

            String levelNo = levelName;
            // The level label appears only in the second-screen and after-ad phases. Its position
            // is the bone's world position plus the skeleton offset, and it is scaled by the
            // bone's x scale.
            if (skeleton.animationIndex == secondIdleAnim || skeleton.animationIndex == secondNextClickAnim ||
                    skeleton.animationIndex == afterWatchAdIdleAnim || skeleton.animationIndex == afterWatchAdNextClickAnim) {
                levelFont.drawCentered(g, LocalizationManager.getText("LEVEL") + " " + levelNo,
                        levelNumberBone.getWorldX() + levelNumberBone.getSkeleton().getX(),
                        levelNumberBone.getWorldY() + levelNumberBone.getSkeleton().getY(),
                        levelNumberBone.getScaleX());
            }

            // Drawn last so the refill button sits above the panel.
            PlayerProfile.drawRefillButton(g, 1.0f, headingFont, 16.0f, 465.6f, BitmapCacher.refillButtonIcon);
            return;
        }

        // Sequence play skips the stats page, but the rate prompt, gift animation and refill
        // button below are still drawn.
        if (!LevelInfo.sequenceActive) {
            Bitmap.drawBitmapRotated(g, levelClearBgBitmap, 0, 0, 400, 240, 0, 1, 1);
            HUDManager.paintBars(g);
            String title = LocalizationManager.getText("LEVEL CLEARED") + " ";
            float titleWidth = headingFont.getStringWidth(title);
            // The title is drawn at scale 1.2, so it is centred at x = 400 − width × 1.2 / 2; a
            // 200-pixel-wide title starts at 280.
            headingFont.drawTinted(title, g, 400 - (titleWidth * 1.2f / 2), 45.6f, 255, 255, 255, 255, 1.2f);

            //fruitsCollectedInTheLevel
            String fruitsCollected = Integer.toString(PlayerProfile.spareCount);
            String fruitCollectedString = LocalizationManager.getText("FRUITS COLLECTED") + ":  " + fruitsCollected;
            float fruitsWidth = BitmapCacher.statsFont.getStringWidth(fruitCollectedString);
            // The stat lines use scale 1 in the same centring formula, tinted yellow.
            BitmapCacher.statsFont.drawTinted(fruitCollectedString, g, 400 - (fruitsWidth * 1f / 2), 144f, 253, 232, 61, 255, 1f);

            //spentTreasures
            String spentTreasures = Integer.toString(PlayerBackpack.spentCount);
            String treasureCollectedString = LocalizationManager.getText("TREASURE COLLECTED") + ":  " + spentTreasures;
            float treasureWidth = BitmapCacher.statsFont.getStringWidth(treasureCollectedString);
            BitmapCacher.statsFont.drawTinted(treasureCollectedString, g, 400 - (treasureWidth * 1f / 2), 192f, 253, 232, 61, 255, 1f);

            PlayerProfile.drawRefillButton(g, 1f, headingFont, 16f, 465.6f, BitmapCacher.refillButtonIcon);
            for (int i = 0; i < guiObjects.size(); i++) {
                guiObjects.get(i).draw(g);
            }
        }

        // Painted after the GUI buttons so the rate prompt overlays them.
        paintStars(g);
        //FACEBOOK GIFT ANIMATION
        if (ViewMenu.facebookAnimation != null) {
            ViewMenu.facebookAnimation.paint(g, Point.ZERO);
        }
        PlayerProfile.drawRefillButton(g, 1.0f, headingFont, 16.0f, 465.6f, BitmapCacher.refillButtonIcon);
    }

    /**
     * Draws nothing unless the prompt is shown. It lays a translucent white layer, centres the
     * base image on rateCenterPoint, picks a headline image for the rating range, then fills stars
     * up to the rating; rating 3 draws stars 1 to 3 full and 4 to 5 empty.
     */
    public final void paintStars(PolygonSpriteBatch g) {
        if (ratePromptShown) {
            Bitmap.drawPixelInt(g, 0, 0, 800, 480, 255, 255, 255, 200);
            Bitmap.drawBitmap(g, baseBitmap, rateCenterPoint.x - baseBitmap.getWidth() / 2, rateCenterPoint.y - baseBitmap.getHeight() / 2);

            // headline image depends on the chosen rating
            if (rating == 0) {
                Bitmap.drawBitmap(g, initialBitmap, rateCenterPoint.x - baseBitmap.getWidth() * 0.4f - initialBitmap.getWidth() / 2,
                        rateCenterPoint.y + baseBitmap.getHeight() * 0.09f - baseBitmap.getHeight() / 2);
            } else if (rating == 1 || rating == 2) {
                Bitmap.drawBitmap(g, oneTwoStarBitmap, rateCenterPoint.x - baseBitmap.getWidth() * 0.3f - oneTwoStarBitmap.getWidth() / 2,
                        rateCenterPoint.y + baseBitmap.getHeight() * 0.2f - baseBitmap.getHeight() / 2);
            } else if (rating == 3 || rating == 4) {
                Bitmap.drawBitmap(g, threeFourStarBitmap, rateCenterPoint.x - baseBitmap.getWidth() * 0.4f - threeFourStarBitmap.getWidth() / 2,
                        rateCenterPoint.y + baseBitmap.getHeight() * 0.09f - baseBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(g, fiveStarBitmap, rateCenterPoint.x - baseBitmap.getWidth() * 0.5f - fiveStarBitmap.getWidth() / 2,
                        rateCenterPoint.y + baseBitmap.getHeight() * 0.13f - baseBitmap.getHeight() / 2);
            }

            if (rating > 0) {
                // The empty star's height is used to centre both the full and the empty image on
                // the star's y.
                Bitmap.drawBitmap(g, fullReviewBitmap, star1Point.x, star1Point.y - emptyReviewBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(g, emptyReviewBitmap, star1Point.x, star1Point.y - emptyReviewBitmap.getHeight() / 2);
            }
            if (rating > 1) {
                Bitmap.drawBitmap(g, fullReviewBitmap, star2Point.x, star2Point.y - emptyReviewBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(g, emptyReviewBitmap, star2Point.x, star2Point.y - emptyReviewBitmap.getHeight() / 2);
            }
            if (rating > 2) {
                Bitmap.drawBitmap(g, fullReviewBitmap, star3Point.x, star3Point.y - emptyReviewBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(g, emptyReviewBitmap, star3Point.x, star3Point.y - emptyReviewBitmap.getHeight() / 2);
            }
            if (rating > 3) {
                Bitmap.drawBitmap(g, fullReviewBitmap, star4Point.x, star4Point.y - emptyReviewBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(g, emptyReviewBitmap, star4Point.x, star4Point.y - emptyReviewBitmap.getHeight() / 2);
            }
            if (rating > 4) {
                Bitmap.drawBitmap(g, fullReviewBitmap, star5Point.x, star4Point.y - emptyReviewBitmap.getHeight() / 2);
            } else {
                Bitmap.drawBitmap(g, emptyReviewBitmap, star5Point.x, star4Point.y - emptyReviewBitmap.getHeight() / 2);
            }

            // Centred on submitPoint, the same box that onPointerDown tests for the submit tap.
            Bitmap.drawBitmap(g, submitBitmap, submitPoint.x - submitBitmap.getWidth() / 2, submitPoint.y - submitBitmap.getHeight() / 2);
        }
    }


    /**
     * Holds the animated next button (id 1) and, when ads are allowed, the double-fruits button
     * (id 3). onPointerUp also handles id 0 as restart and id 4 as opening the rate prompt.
     */
    public ArrayList<GUIObject> guiObjects;

    /**
     * The panel skeleton. Its animation index is the phase machine: panel enter, card enter, card
     * idle, then either "no thanks" to the second screen or an ad reward to the after-ad idle, and
     * finally a next-click animation that navigates.
     */
    public SpineSkeleton skeleton;
    /**
     * Maps touches to attachment names on the panel, such as "noThanks_box".
     */
    public SpineCollider collision;
    /**
     * The first-screen multiplier button and the second-screen bonus button share one resource set
     * and both follow the panel's "button" bone.
     */
    public LevelClearWatchADButton watchAdButton;
    public LevelClearWatchADButton bonusWatchAdButton;
    /**
     * The first three entries are always the cards. Ad rewards append display copies, which
     * resetLayout trims off on the next entry.
     */
    public ArrayList<RewardItem> rewardItems;
    /**
     * The card whose reward pickReward chose. Ad rewards add to its amount.
     */
    public RewardItem selectedReward;
    /**
     * Base amount of the chosen reward, kept apart from selectedReward.amount, which grows with ad
     * rewards.
     */
    public int rewardAmount;
    /**
     * Panel bone the selected card moves to on the second screen or after an ad.
     */
    public Bone rewardBone;
    public Bone levelNumberBone;

    public GameFont levelFont;


    /**
     * Small counter on the left of the panel showing the player's current total of the rewarded
     * item.
     */
    public RewardItem extraReward;

    /**
     * Runs on each entry. It resolves whether the reward panel shows, picks a reward group and
     * card, resets cards and buttons, and restarts the panel animation. The
     * notification-permission check runs in either case.
     */
    @Override
    public void resetLayout() {
        // Assigned again on each entry, as in initButtons.
        nextLevelBitmap = new Bitmap("Images/GUI/gameOverScreen/next_level.png");

        SoundManager.stopAllSounds();
        showReward = LevelClearRewardJsonInfo.showLevelClearTripleReward;
        hasDoubleReward = LevelClearRewardJsonInfo.show2ndWatchAdScreen;
        if (Game.adsBlocked) {
            showReward = false;
            hasDoubleReward = false;
        }


        // Range filtering applies only outside sequence play, and it can only turn the panel off.
        if (!LevelInfo.sequenceActive) {
            if (!LevelClearRewardJsonInfo.isLevelInAnyRange(ViewEpisodeSelect.nextEpisodeId, LevelInfo.getWorld(), LevelInfo.getStage())) {
                showReward = false;
            }
        }

        if (showReward) {
            try {
                // A font load failure is printed and ignored, leaving levelFont as it was.
                levelFont = new GameFont("Images/GUI/levelClearedScreen/levelClear_font/fonts", "levelClearRewardFont");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The group must hold at least three rewards, since cards 0 to 2 read indexes 0 to 2.
            ArrayList<LevelClearRewardJsonInfo.LvlClearReward> rewards = LevelClearRewardJsonInfo.pickRandomRewardGroup();


            // Matched by reference in the card loop. If the picked reward is not one of the first
            // three objects, index stays 0 and the first card is treated as chosen.
            LevelClearRewardJsonInfo.LvlClearReward clearReward = LevelClearRewardJsonInfo.pickReward(rewards);


            int index = 0;

            // Drop copies left from an earlier flow and restore the three cards and ad buttons.
            while (rewardItems.size() > 3) {
                rewardItems.remove(rewardItems.size() - 1);
            }
            // Returns the buttons to the first-screen state, since a previous entry may have
            // swapped them.
            watchAdButton.disabled = false;
            bonusWatchAdButton.disabled = true;

            for (int i = 0; i < 3; i++) {
                LevelClearRewardJsonInfo.LvlClearReward reward = rewards.get(i);
                RewardItem item = rewardItems.get(i);
                item.setTaken(false);
                item.showCopyLabel = false;
                // Each card follows its "card1" to "card3" bone; card i+1 gets entry i of the
                // group.
                item.setAnchorBone(skeleton.skeleton.findBone("card" + (i + 1)));
                item.setReward(reward.rewardName, reward.rewardAmount);
                // setReward runs first because setItemSlot uses the item name as the attachment.
                item.setItemSlot();
                item.playIdle();
                if (clearReward == reward) {
                    index = i;
                }

            }

            // The chosen card's index picks its enter animations; for example index 1 uses
            // "1st_enter2" and "1st_enter2_idle".
            switch (index) {
                case 0:
                    enterAnim = PlatformService.getAnimationId("1st_enter1");
                    enterIdleAnim = PlatformService.getAnimationId("1st_enter1_idle");
                    selectedReward = rewardItems.get(0);
                    break;
                case 1:
                    enterAnim = PlatformService.getAnimationId("1st_enter2");
                    enterIdleAnim = PlatformService.getAnimationId("1st_enter2_idle");
                    selectedReward = rewardItems.get(1);
                    break;
                case 2:
                    enterAnim = PlatformService.getAnimationId("1st_enter3");
                    enterIdleAnim = PlatformService.getAnimationId("1st_enter3_idle");
                    selectedReward = rewardItems.get(2);
                    break;
            }

            // Cards are logged through RewardItem.toString, for example "fruits-10".
            logMultiplyImpression(rewardItems, clearReward);
            rewardAmount = clearReward.rewardAmount;
            // animationStateComplete chains the rest: panel enter, then enterAnim, then
            // enterIdleAnim.
            skeleton.setAnimationLooped(panelEnterAnim, false);
            // Music is lowered to 0.3; updateState mutes it completely while music 11 plays.
            MusicManager.setVolume(0.3f);
            applyRewardState();
        }

        try {
            // Only episode 1 levels at point 1 are checked. Exceptions are printed, not thrown.
            if (ViewEpisodeSelect.nextEpisodeId == 1 && LevelInfo.getPoint() == 1) {
                PostNotificationRuntimePermissionManager.showIfEligible(getLevelIndex());
            }
        } catch (Exception p) {
            p.printStackTrace();
        }
    }

    /**
     * Computes (world − 1) × 5 + stage; world 2 stage 3 gives 8.
     */
    private int getLevelIndex() {
        int levelIndex;
        levelIndex = LevelInfo.getWorld() - 1;
        levelIndex = (levelIndex * 5) + LevelInfo.getStage();
        return levelIndex;
    }

    /**
     * Syncs the weapon count from the backpack, turns the magnet off and sets the fruit state to
     * 1. onPointerUp also calls it for every GUI button hit.
     */
    public final void applyRewardState() {
        PlayerProfile.setWeaponCount(PlayerBackpack.getWeaponCount());
        Magnet.magnetActive = false;
        DoubleFruitsPowerUp.fruitState = 1;
    }

    public Sound gameOverSound;

    /**
     * While true, onPointerDown handles only star and submit taps, onPointerUp and onDismiss do
     * nothing, and onHide registers the rate regions instead of the screen buttons.
     */
    public boolean ratePromptShown = false; //rate the app prompt

    /**
     * Static accessors and wrappers through which the inner classes reach the outer screen's
     * state.
     */
    public static RewardItem getSelectedReward(ScreenLevelClear screenLevelClear) {
        return screenLevelClear.selectedReward;
    }

    public static RewardItem getExtraReward(ScreenLevelClear screenLevelClear) {
        return screenLevelClear.extraReward;
    }

    public static int getRewardAmount(ScreenLevelClear screenLevelClear) {
        return screenLevelClear.rewardAmount;
    }

    public static void initWatchAd(ScreenLevelClear screenLevelClear) {
        screenLevelClear.initWatchAdButton();
    }

    /**
     * A Spine button following a panel bone. First-screen flow: selectWatchAnim picks a factor and
     * plays the watch animation, then idle; a tap plays the click animation, whose completion
     * shows a rewarded ad with this button as listener. onAdClosed sets a flag that the next
     * update turns into the grant. The bonus variant starts through setupIdle.
     */
    public class LevelClearWatchADButton implements AnimationEventListener, AdEventListener {

        public SpineSkeleton skeleton;
        public SpineCollider collision;
        public Bone anchorBone;
        public Bone countBone;
        /**
         * Holds the extra factor on top of what the card already gave, so the first button's value
         * is the chosen factor minus one.
         */
        public float multiplier;
        public boolean isBonus;
        /**
         * Set by the ad callback and consumed on the next update, so the grant happens inside the
         * game's update loop.
         */
        public boolean adCompleted;
        /**
         * A disabled button is not painted, ignores taps and plays no event sounds, but update
         * still runs.
         */
        public boolean disabled = false;
        public int watchAnim = -1;
        public int idleAnim = -1;
        public int clickAnim = -1;

        public LevelClearWatchADButton(SkeletonResources resources, Bone bone, boolean isBonus) {
            skeleton = new SpineSkeleton(this, resources);
            collision = new SpineCollider(skeleton.skeleton);
            anchorBone = bone;
            this.isBonus = isBonus;
            countBone = skeleton.skeleton.findBone("count");
        }

        /**
         * The pending grant runs before the button is moved and animated, so addReward sees the
         * panel phase as it was when the ad closed.
         */
        public void update() {
            if (adCompleted) {
                grantReward();
                adCompleted = false;
            }

            if (anchorBone != null) {
                skeleton.skeleton.setX(anchorBone.getWorldX() + anchorBone.getSkeleton().getX());
                skeleton.skeleton.setY(anchorBone.getWorldY() + anchorBone.getSkeleton().getY());
            }

            if (!isBonus) {
                if (skeleton.animationIndex == watchAnim) {
                    // While the first button's watch animation plays, its "smallPanel" attachment
                    // is cleared.
                    skeleton.skeleton.setAttachment("smallPanel", null);
                }
            }

            skeleton.update();
            collision.updateBounds();
        }

        public void paint(PolygonSpriteBatch g) {
            if (disabled) return;

            SpineSkeleton.render(g, skeleton.skeleton);

            if (isBonus && selectedReward != null) {
                // Truncated to int, and shown only above 1: base 10 with multiplier 2 displays
                // "20".
                int amount = (int) (getRewardAmount(ScreenLevelClear.this) * multiplier);
                if (amount > 1) {
                    levelFont.drawCenteredTinted(g, "" + amount,
                            countBone.getWorldX() + countBone.getSkeleton().getX(),
                            countBone.getWorldY() + countBone.getSkeleton().getY(),
                            countBone.getScaleX(), 255, 255, 255, 255);
                }
            } else if (!isBonus && selectedReward != null && (skeleton.animationIndex == idleAnim || skeleton.animationIndex == clickAnim)) {
                // The first button shows "+amount" only in its idle or click animation, in green;
                // a 10-fruit card with a factor of 3 (multiplier 2) shows "+20".
                levelFont.drawCenteredTinted(g, "+" + (int) (getRewardAmount(ScreenLevelClear.this) * multiplier),
                        countBone.getWorldX() + countBone.getSkeleton().getX(),
                        countBone.getWorldY() + countBone.getSkeleton().getY(),
                        countBone.getScaleX(), 8, 98, 11, 255);
            }
        }

        @Override
        public void animationEvent(int eventId, float time, String eventName) {
            // Sounds are suppressed while the button is disabled.
            if (disabled) return;

            playEventSound(ScreenLevelClear.this, eventId);
        }

        @Override
        public void animationStateComplete(int animationId) {
            // After the watch animation the button loops idle. The first button also switches its
            // "item" attachment to the selected reward.
            if (animationId == watchAnim) {
                skeleton.setAnimationLooped(idleAnim, true);

                if (!isBonus && getSelectedReward(ScreenLevelClear.this) != null) {
                    skeleton.skeleton.setAttachment("item", getSelectedReward(ScreenLevelClear.this).itemName);
                }
            }
            // The rewarded ad opens only once the click animation has finished, with the placement
            // name given here.
            if (animationId == clickAnim) {
                skeleton.setAnimationLooped(idleAnim, true);
                Game.showRewardedAdWithAnalytics(this, "LevelClearTripleRewardWatchAd", null);
            }
        }

        @Override
        public float getVolume() {
            return 400;
        }

        @Override
        public void setMuted(boolean b) {
        }

        /**
         * The first button multiplies the selected card's current amount; the bonus button
         * multiplies the stored base amount, since the card's amount grows with each ad reward. A
         * 10-fruit card with multiplier 2 grants 20 here, and addReward then raises the card to
         * 30.
         */
        public final void grantReward() {

            int rewardAmount = (int) (getSelectedReward(ScreenLevelClear.this).amount * multiplier);
            if (isBonus) rewardAmount = (int) (getRewardAmount(ScreenLevelClear.this) * multiplier);
            String rewardName = getSelectedReward(ScreenLevelClear.this).itemName;

            // Items go to the player first; addReward then updates the panel display.
            ScreenLevelClear.this.grantReward(rewardName, rewardAmount);
            addRewardTo(ScreenLevelClear.this, rewardAmount, rewardName);
        }

        @Override
        public void onAdClosed() {
            // Only sets the flag; the grant runs on the next update.
            adCompleted = true;
        }

        @Override
        public float getDuration() {
            return 240;
        }

        /**
         * A tap counts only while the idle animation plays and the point hits any attachment; an
         * empty id means a miss.
         */
        public boolean isTouched(float x, float y) {
            if (disabled) return false;

            String id = collision.getAttachmentAt(x, y);
            if (!id.equals("") && skeleton.animationIndex == idleAnim) {
                return true;
            }
            return false;
        }

        /**
         * The first button logs multiplier + 1, which is the factor that was chosen; multiplier 2
         * logs 3.
         */
        public void handleClick() {
            skeleton.setAnimationLooped(clickAnim, false);
            if (isBonus) logFruitDoubleAdClick();
            else logMultiplyAdClick((int) (multiplier + 1));
        }

        /**
         * Sets up the second-screen button. It needs a selected reward for the item attachment and
         * takes its multiplier from the configuration.
         */
        public void setupIdle() {
            idleAnim = PlatformService.getAnimationId("2nd_idle");
            clickAnim = PlatformService.getAnimationId("2nd_click");
            skeleton.setAnimationLooped(idleAnim, true);
            skeleton.skeleton.setAttachment("item", getSelectedReward(ScreenLevelClear.this).itemName);
            multiplier = LevelClearRewardJsonInfo.secondWatchAdScreenMultiplier;
        }

        /**
         * Sets the first button's factor and its enter animation, then points idle and click at
         * the first-screen animations that follow the watch animation.
         */
        public void selectWatchAnim() {

            // Factors 2 to 5 match enter animations 1 to 4.
            switch (PlatformService.getRandom(3)) {
                case 0:
                    watchAnim = PlatformService.getAnimationId("1st_enter1");
                    multiplier = 2;
                    break;
                case 1:
                    watchAnim = PlatformService.getAnimationId("1st_enter2");
                    multiplier = 3;
                    break;
                case 2:
                    watchAnim = PlatformService.getAnimationId("1st_enter3");
                    multiplier = 4;
                    break;
                case 3:
                    watchAnim = PlatformService.getAnimationId("1st_enter4");

                    multiplier = 5;
                    break;
            }


            // The card's own amount is granted when the enter animation completes, so the ad adds
            // only the difference. Factor 3 gives multiplier 2, and a 10-fruit card ends at 30 in
            // total.
            multiplier -= 1;
            skeleton.setAnimationLooped(watchAnim, false);

            // Set after the watch animation starts; the watch animation's completion switches the
            // button to this idle loop.
            idleAnim = PlatformService.getAnimationId("1st_idle");
            clickAnim = PlatformService.getAnimationId("1st_click");
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }

    /**
     * Called when a card's taken animation completes, which brings in the first watch-ad button.
     */
    public final void initWatchAdButton() {
        watchAdButton.selectWatchAnim();
    }

    public void logMultiplyAdClick(int multiplicationValue) {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("multiplicationValue", "" + multiplicationValue);
            params.put("level", "" + LevelInfo.getLevelName());
            AnalyticsManager.logEvent("multiplyAdClick", params, false);
        } catch (Exception e) {
            Debug.log("Error while logging event");
        }
    }

    /**
     * Logs the three cards and the chosen reward through their toString forms.
     */
    public void logMultiplyImpression(ArrayList rewards, LevelClearRewardJsonInfo.LvlClearReward clearReward) {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("card1", "" + rewards.get(0));
            params.put("card2", "" + rewards.get(1));
            params.put("card3", "" + rewards.get(2));
            params.put("cardChosen", "" + clearReward);
            params.put("level", "" + LevelInfo.getLevelName());

            AnalyticsManager.logEvent("multiplyImpression", params, false);
        } catch (Exception e) {
            Debug.log("Error while logging event");
        }
    }

    public void logFruitDoubleAdClick() {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("level", "" + LevelInfo.getLevelName());
            AnalyticsManager.logEvent("fruitDoubleAdClick", params, false);
        } catch (Exception e) {
            Debug.log("Error while logging event");
        }
    }


    public static GameFont getLevelFont(ScreenLevelClear g) {
        return g.levelFont;
    }

    /**
     * A Spine reward display. Types 1 to 3 are the three cards, and type 4 or 5 is an ad copy or
     * the HUD counter. The type selects the "takenN" and "takenIdle_N" animations. While anchored,
     * it follows a panel bone; otherwise it uses its own position and scale.
     */
    public class RewardItem implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public Point position;
        public boolean taken;
        public boolean highlighted;
        public int amount = 0;
        public String itemName = "";
        public float scale;
        public int type;
        public int takenAnim, takenIdleAnim;
        public Bone anchorBone, nameBone, name2Bone;
        /**
         * Also draws the amount at the "name2" bone. showItem sets it, and resetLayout clears it
         * on the cards.
         */
        public boolean showCopyLabel;

        public RewardItem(SkeletonResources resources, int type) {
            highlighted = false;
            scale = 1;
            skeleton = new SpineSkeleton(this, resources);
            this.type = type;
            position = new Point();
            nameBone = skeleton.skeleton.findBone("name");
            name2Bone = skeleton.skeleton.findBone("name2");
            takenAnim = PlatformService.getAnimationId("taken" + type);
            takenIdleAnim = PlatformService.getAnimationId("takenIdle_" + type);
        }

        /**
         * These static setters return the value they store.
         */
        public static boolean markTaken(RewardItem item, boolean taken) {
            item.taken = taken;
            return taken;
        }

        public static float setScale(RewardItem item, float scale) {
            item.scale = scale;
            return scale;
        }

        public static boolean setHighlighted(RewardItem item, boolean highlighted) {
            item.highlighted = highlighted;
            return highlighted;
        }

        public static Point getPosition(RewardItem item) {
            return item.position;
        }

        @Override
        public void animationEvent(int eventId, float time, String eventName) {
            // Event sounds stop once the item is taken.
            if (!taken)
                playEventSound(ScreenLevelClear.this, eventId);
        }

        @Override
        public void animationStateComplete(int animationId) {
            // Ad copies (type 4 or 5) hide themselves when their taken animation ends. Cards start
            // the first watch-ad button and loop their taken idle. The HUD counter's amount is
            // then refreshed from the fruit or weapon count so it shows totals after the grant.
            if (animationId == takenAnim) {
                if (type == 4 || type == 5) {
                    taken = true;
                } else {
                    initWatchAd(ScreenLevelClear.this);
                    skeleton.setAnimationLooped(takenIdleAnim, true);
                }
                if (getExtraReward(ScreenLevelClear.this).itemName != null) {
                    if (getExtraReward(ScreenLevelClear.this).itemName.equals("fruits")) {
                        getExtraReward(ScreenLevelClear.this).amount = PlayerBackpack.getFruitCount();
                    } else
                        getExtraReward(ScreenLevelClear.this).amount = PlayerProfile.getWeaponCount();
                }
            }
        }

        // true while the taken animation is still playing
        public boolean isAvailable() {
            // onPointerUp ignores panel taps while any item is in this state.
            return !taken && skeleton.animationIndex == takenAnim;
        }

        /**
         * Hidden once taken. The main amount label is white when highlighted and a dark brown tint
         * otherwise, and it is drawn only for positive amounts.
         */
        public void paint(PolygonSpriteBatch g) {
            if (taken) return;
            SpineSkeleton.render(g, skeleton.skeleton);
            if (amount > 0) {
                if (showCopyLabel)
                    getLevelFont(ScreenLevelClear.this).drawCenteredTinted(g, "" + amount, name2Bone.getWorldX() + name2Bone.getSkeleton().getX(), name2Bone.getWorldY() + name2Bone.getSkeleton().getY(), name2Bone.getScaleX(), 255, 255, 255, 255);
                if (highlighted) {
                    getLevelFont(ScreenLevelClear.this).drawCenteredTinted(g, "" + amount, nameBone.getWorldX() + nameBone.getSkeleton().getX(), nameBone.getWorldY() + nameBone.getSkeleton().getY(), nameBone.getScaleX(), 255, 255, 255, 255);
                } else {
                    getLevelFont(ScreenLevelClear.this).drawCenteredTinted(g, "" + amount, nameBone.getWorldX() + nameBone.getSkeleton().getX(), nameBone.getWorldY() + nameBone.getSkeleton().getY(), nameBone.getScaleX(), 135, 42, 16, 255);
                }
            }
        }

        /**
         * Moves the card into the second-screen idle loop and sets the panel's level or boss
         * attachment.
         */
        public void playEnterAnim() {
            skeleton.setAnimationLooped(screen2IdleAnim, true);
            updateLevelPanel(ScreenLevelClear.this);

        }

        /**
         * Uses the item name directly as the "item" attachment, so call it after setReward.
         */
        public void setItemSlot() {
            skeleton.skeleton.setAttachment("item", itemName);
        }

        public void setAnchorBone(Bone rewardBone) {
            this.anchorBone = rewardBone;
        }

        public void playHudIdle() {
            skeleton.setAnimationByNameLooped("hud_idle", true);
        }

        public void setTaken(boolean taken) {
            this.taken = taken;
        }

        public void playIdle() {
            skeleton.setAnimationByNameLooped("idle", true);
        }

        /**
         * Changes only the data; the attachment changes when setItemSlot runs.
         */
        public void setReward(String rewardName, int rewardAmount) {
            this.amount = rewardAmount;
            this.itemName = rewardName;
        }

        /**
         * Dropping the anchor makes updatePosition use the item's own position and scale from now
         * on.
         */
        public void showItem() {

            anchorBone = null;
            skeleton.setAnimationLooped(takenAnim, false);
            skeleton.skeleton.setAttachment("item2", itemName);
            showCopyLabel = true;
        }

        /**
         * An anchored item takes the bone's world position and x scale; a detached one keeps its
         * position and uses its own scale, 0.7 for the HUD counter.
         */
        public void updatePosition() {
            if (anchorBone != null) {
                position.setPosition(anchorBone.getWorldX() + anchorBone.getSkeleton().getX(), anchorBone.getWorldY() + anchorBone.getSkeleton().getY());
                skeleton.skeleton.getRootBone().setScale(anchorBone.getScaleX());
            } else {
                skeleton.skeleton.getRootBone().setScale(scale);
            }

            skeleton.skeleton.setX(position.x);
            skeleton.skeleton.setY(position.y);

            skeleton.update();
        }

        @Override
        public String toString() {
            // Used as the analytics value for cards, for example "stones-5".
            return itemName + "-" + amount;
        }

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        playEventSound(ScreenLevelClear.this, eventId);
    }

    public static void playEventSound(ScreenLevelClear g, int trackIndex) {
        g.playSoundEvent(trackIndex);
    }

    /**
     * Event ids 21 to 26 map to sounds, with 23 playing the click sound; any other id is silent.
     */
    public final void playSoundEvent(int trackIndex) {
        switch (trackIndex) {
            case 21:
                SoundManager.playSound(Constants.SOUND_ANIM_EVENT_21);
                break;
            case 22:
                SoundManager.playSound(Constants.SOUND_ANIM_EVENT_22);
                break;
            case 23:
                Game.playClickSound();
                break;
            case 24:
                SoundManager.playSound(Constants.SOUND_ANIM_EVENT_24);
                break;
            case 25:
                SoundManager.playSound(Constants.SOUND_ANIM_EVENT_25);
                break;
            case 26:
                SoundManager.playSound(Constants.SOUND_ANIM_EVENT_26);
                break;
        }
    }

    /**
     * Game calls this once the double-fruit reward of the rewarded video is granted.
     */
    public void onRewardGranted() {
        removeDoubleFruitsButton();
    }

    /**
     * Removes entries with id 3 from the GUI list. An exception is printed and the list is left as
     * it stands.
     */
    public void removeDoubleFruitsButton() {
        int i = 0;
        try {
            for (; i < guiObjects.size(); i++) {
                if (guiObjects.get(i).getId() == 3) {
                    guiObjects.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == afterWatchAdNextClickAnim) {
            skeleton.setAnimationLooped(afterWatchAdIdleAnim, true);
            navigateAfterClear();
        } else if (animationId == secondNextClickAnim) {
            skeleton.setAnimationLooped(secondIdleAnim, true);
            navigateAfterClear();
        } else if (animationId == noThanksClickAnim) {
            if (hasDoubleReward) {
                showBonusRewards();
            } else
                navigateAfterClear();
        } else if (animationId == panelEnterAnim) {
            // Played once; its completion is handled by the enterAnim branch below.
            skeleton.setAnimationLooped(enterAnim, false);

        } else if (animationId == enterAnim) {
            skeleton.setAnimationLooped(enterIdleAnim, true);

            //i.e taken out fruits
            extraReward.setReward(selectedReward.itemName, 0);
            extraReward.setItemSlot();
            extraReward.playHudIdle();
            // Unhides the counter, which initButtons created as taken.
            RewardItem.markTaken(extraReward, false);
            if (extraReward.itemName != null) {
                if (extraReward.itemName.equals("fruits")) {
                    extraReward.amount = PlayerBackpack.getFruitCount();
                } else {
                    // Maps names to the weapon types grantReward uses: stones 0, iceballs 2,
                    // boomerang 3. An unknown name keeps 0. When the type differs from the
                    // equipped weapon, the counter shows 0.
                    int weaponType = 0;
                    if (extraReward.itemName.equals("stones")) {
                        weaponType = 0;
                    } else if (extraReward.itemName.equals("iceballs")) {
                        weaponType = 2;
                    } else if (extraReward.itemName.equals("boomerang")) {
                        weaponType = 3;
                    }

                    if (weaponType != PlayerProfile.loadWeaponType()) {
                        extraReward.amount = 0;
                    } else
                        extraReward.amount = PlayerProfile.getWeaponCount();
                }
            }


            // The counter was filled before this grant, so it shows the pre-grant total until the
            // card's taken animation completes and refreshes it.
            grantReward(selectedReward.itemName, selectedReward.amount);

            // Starts the card's taken animation, whose completion brings in the watch-ad button.
            selectedReward.showItem();

        }

    }

    public static void updateLevelPanel(ScreenLevelClear screenLevelClear) {
        screenLevelClear.updateLevelPanel();
    }

    /**
     * Boss levels use the "bossPanel" attachment in the "levelPanel" slot.
     */
    public final void updateLevelPanel() {
        if (LevelInfo.isBoss())
            skeleton.skeleton.setAttachment("levelPanel", "bossPanel");
        else
            skeleton.skeleton.setAttachment("levelPanel", "levelPanel");
    }

    /**
     * Fruits go to the backpack with the "LevelClearReward" source. Boomerang, iceballs and stones
     * add to TreasureItem types 3, 2 and 0. Any other name grants nothing.
     */
    public void grantReward(String rewardName, int rewardAmount) {
        if (rewardName.equals("fruits")) {
            PlayerBackpack.addFruits(rewardAmount, true, true, "LevelClearReward", "NA");
        } else if (rewardName.equals("boomerang")) {
            TreasureItem.addScore(3, rewardAmount);
        } else if (rewardName.equals("iceballs")) {
            TreasureItem.addScore(2, rewardAmount);
        } else if (rewardName.equals("stones")) {
            TreasureItem.addScore(0, rewardAmount);
        }
    }

    public static void addRewardTo(ScreenLevelClear screenLevelClear, int rewardAmount, String rewardName) {
        screenLevelClear.addReward(rewardAmount, rewardName);
    }

    /**
     * Updates the panel after an ad reward, which the caller has already granted. In card idle
     * with a bonus screen, it opens the bonus screen and shows a type 4 copy. In card idle without
     * one, it moves the card, shows the copy, goes to after-ad idle and disables the first button.
     * In second idle, it shows a type 5 copy. In any other phase it changes nothing.
     */
    public final void addReward(int rewardAmount, String rewardName) {

        if (skeleton.animationIndex == enterIdleAnim) {
            if (hasDoubleReward) {
                //when free 2nd chance is presented
                showBonusRewards();
                // The card's amount accumulates: 10 plus a granted 20 displays 30.
                selectedReward.amount += rewardAmount;
                RewardItem extraReward = new RewardItem(BitmapCacher.rewardItemResources, 4);
                extraReward.setReward(rewardName, rewardAmount);
                extraReward.setItemSlot();
                // The copy starts at the screen centre, and showItem detaches it so it stays
                // there.
                RewardItem.getPosition(extraReward).setPosition(400, 240);
                extraReward.showItem();
                rewardItems.add(extraReward);

            } else {
                //when second level clear reward grid screen is skipped
                hideOtherRewards();
                selectedReward.setAnchorBone(rewardBone);
                selectedReward.playEnterAnim();
                selectedReward.amount += rewardAmount;
                RewardItem extraReward = new RewardItem(BitmapCacher.rewardItemResources, 4);
                extraReward.setReward(rewardName, rewardAmount);
                extraReward.setItemSlot();
                RewardItem.getPosition(extraReward).setPosition(400, 240);
                extraReward.showItem();
                rewardItems.add(extraReward);
                skeleton.setAnimationLooped(afterWatchAdIdleAnim, true);
                watchAdButton.disabled = true;
                updateLevelPanel();
            }

        } else if (skeleton.animationIndex == secondIdleAnim) {
            bonusWatchAdButton.disabled = true;
            selectedReward.amount += rewardAmount;
            RewardItem extraReward = new RewardItem(BitmapCacher.rewardItemResources, 5);
            extraReward.setReward(rewardName, rewardAmount);
            extraReward.setItemSlot();
            RewardItem.getPosition(extraReward).setPosition(400, 240);
            extraReward.showItem();
            rewardItems.add(extraReward);
            skeleton.setAnimationLooped(afterWatchAdIdleAnim, true);
            updateLevelPanel();
        }
    }

    /**
     * Hides the two unselected cards among the first three; appended copies are untouched.
     */
    public final void hideOtherRewards() {
        for (int i = 0; i < 3; i++) {
            RewardItem item = rewardItems.get(i);
            if (item != selectedReward) {
                item.setTaken(true);
            }
        }
    }

    /**
     * Switches the panel to the second screen: second idle loop, bonus button on and first button
     * off, other cards hidden, and the selected card moved to the reward bone.
     */
    public final void showBonusRewards() {
        skeleton.setAnimationLooped(secondIdleAnim, true);
        bonusWatchAdButton.disabled = false;
        watchAdButton.disabled = true;
        bonusWatchAdButton.setupIdle();
        hideOtherRewards();
        selectedReward.setAnchorBone(rewardBone);
        selectedReward.playEnterAnim();
    }


    /**
     * The box runs from the point's x to x plus width and half a height above and below y, with
     * strict bounds. A hypothetical 60-pixel star at (230, 328) accepts x 231 to 289 and y 299 to
     * 357.
     */
    public final boolean isTouchInside(float x, float y, Point selectedPoint, Bitmap starBitmap) {

        if (x > selectedPoint.x && x < selectedPoint.x + starBitmap.getWidth()
                && y > (selectedPoint.y - starBitmap.getHeight() / 2)
                && y < (selectedPoint.y + starBitmap.getHeight() / 2)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onObjectPressed(GUIObject object) {
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject object) {
        if (object.getId() == 1) {
            navigateAfterClear();
        }
        return false;
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onPointerDrag(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerDown(int pointerId, int x, int y) {
        // The refill button takes priority, and an active Facebook gift animation blocks all other
        // down handling.
        if (PlayerProfile.handleRefillClick(x, y)) {
            return;
        }
        if (ViewMenu.facebookAnimation != null) {
            return;
        }
        if (ratePromptShown) {
            float touchX = x;
            float touchY = y;
            // Stars are tested in order, and the first hit sets the rating.
            if (isTouchInside(touchX, touchY, star1Point, fullReviewBitmap)) {
                rating = 1;
            } else if (isTouchInside(touchX, touchY, star2Point, fullReviewBitmap)) {
                rating = 2;
            } else if (isTouchInside(touchX, touchY, star3Point, fullReviewBitmap)) {
                rating = 3;
            } else if (isTouchInside(touchX, touchY, star4Point, fullReviewBitmap)) {
                rating = 4;
            } else if (isTouchInside(touchX, touchY, star5Point, fullReviewBitmap)) {
                rating = 5;
            } else if (touchX > submitPoint.x - submitBitmap.getWidth() / 2 && touchX < submitPoint.x + submitBitmap.getWidth() / 2
                    && touchY > submitPoint.y - submitBitmap.getHeight() / 2 && touchY < submitPoint.y + submitBitmap.getHeight() / 2) {
                Game.playClickSound();
                ratePromptShown = false;
                try {
                    DictionaryKeyValue params = new DictionaryKeyValue();
                    params.put("RateApp", "" + rating);
                    // The prompt counter stored by initButtons, defaulting to "1" when missing.
                    params.put("promptCount", Storage.getString("rateAppPrompt", "1"));
                    params.put("currency", PlayerBackpack.getFruitCount());
                    AnalyticsManager.logEvent("RateApp", params, false);
                } catch (Exception e) {
                    Debug.log("Error while logging event");
                }
                if (rating == 5) {
                    try {
                        DictionaryKeyValue params = new DictionaryKeyValue();
                        params.put("RateApp", "" + rating);
                        params.put("promptCount", Storage.getString("rateAppPrompt", "1"));
                        params.put("currency", PlayerBackpack.getFruitCount());
                        AnalyticsManager.logEvent("GoodRating", params, false);
                    } catch (Exception e) {
                        Debug.log("Error while logging event");
                    }
                } else if (rating != 0) {
                    try {
                        DictionaryKeyValue params = new DictionaryKeyValue();
                        params.put("RateApp", "" + rating);
                        params.put("promptCount", Storage.getString("rateAppPrompt", "1"));
                        params.put("currency", PlayerBackpack.getFruitCount());
                        AnalyticsManager.logEvent("BadRating", params, false);
                    } catch (Exception e) {
                        Debug.log("Error while logging event");
                    }
                }
                Storage.putString("rateApp", "rated");
                for (int i = 0; i < guiObjects.size(); i++) {
                    if (guiObjects.get(i).getId() == 4) {
                        guiObjects.remove(i);
                    }
                }
                if (rating <= 4 && rating != 0) {
                    PlatformService.showMessage("Jungle Adventures 2", "Thank you for rating");
                }
                if (rating == 5 && !Game.isStoreRatingDisabled) {
                    PlatformService.openStoreRating();
                }
            }
        }
    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        if (ratePromptShown) {
            return;
        }
        if (!Game.isFacebookDisabled) {
            FacebookSkinAnimation animation = ViewMenu.facebookAnimation;
            if (animation != null) {
                animation.onClaimed(x, y);
                return;
            }
        }
        if (showReward) {
            for (int i = 0; i < rewardItems.size(); i++) {
                if (rewardItems.get(i).isAvailable()) {
                    return;
                }
            }
            float touchX = x;
            float touchY = y;
            // What happens depends on the phase; playSkeletonTransition ignores the tap outside
            // the idle phases.
            if (collision.getAttachmentAt(touchX, touchY).equals("noThanks_box")) {
                playSkeletonTransition();
            }
            // Each watch-ad button reacts only in its own panel phase.
            if (skeleton.animationIndex == enterIdleAnim && watchAdButton.isTouched(touchX, touchY)) {
                watchAdButton.handleClick();
            }
            if (skeleton.animationIndex == secondIdleAnim && bonusWatchAdButton.isTouched(touchX, touchY)) {
                bonusWatchAdButton.handleClick();
            }
            return;
        }
        for (int i = 0; i < guiObjects.size(); i++) {
            GUIObject object = guiObjects.get(i);
            if (object.contains(x, y)) {
                applyRewardState();
                int objectId = object.getId();
                if (objectId == 0) {
                    Game.playClickSound();
                    ((ViewGameplay) gameView).restartLevel();
                    return;
                }
                if (objectId == 1) {
                    // The next button does nothing on pointer up; navigation comes from
                    // onObjectReleased.
                    return;
                }
                // Id 3 is the double-fruits ad, marked by pendingRewardType 1.
                if (objectId == 3) {
                    // Ad-blocked and ad-free builds ignore the tap but still return.
                    if (!Game.adsBlocked && !Game.adFreeBuild) {
                        Game.playClickSound();
                        Game.pendingRewardType = 1;
                        Game.showRewardedAdWithAnalytics(null, "watchAd_levelClear_doubleFruits", null);
                    }
                    return;
                }
                if (objectId == 4) {
                    // Shows the rate prompt; paintStars and onPointerDown then take over.
                    ratePromptShown = true;
                }
            }
        }
    }

    @Override
    public void disposeScreen() {
        if (disposed)
            return;
        disposed = true;

        if (guiObjects != null) {
            for (int i = 0; i < guiObjects.size(); i++) {
                if (guiObjects.get(i) != null) {
                    guiObjects.get(i).release();
                }
            }
            guiObjects.clear();
        }
        guiObjects = null;
        if (celebrationSkeleton != null) {
            celebrationSkeleton.dispose();
        }
        celebrationSkeleton = null;
        if (gameOverSound != null) {
            gameOverSound.dispose();
        }
        gameOverSound = null;
        if (oneTwoStarBitmap != null) {
            oneTwoStarBitmap.dispose();
        }
        oneTwoStarBitmap = null;
        if (threeFourStarBitmap != null) {
            threeFourStarBitmap.dispose();
        }
        threeFourStarBitmap = null;
        if (fiveStarBitmap != null) {
            fiveStarBitmap.dispose();
        }
        fiveStarBitmap = null;
        if (initialBitmap != null) {
            initialBitmap.dispose();
        }
        initialBitmap = null;
        if (emptyReviewBitmap != null) {
            emptyReviewBitmap.dispose();
        }
        emptyReviewBitmap = null;
        if (fullReviewBitmap != null) {
            fullReviewBitmap.dispose();
        }
        fullReviewBitmap = null;
        if (baseBitmap != null) {
            baseBitmap.dispose();
        }
        baseBitmap = null;
        if (doubleFruitsBitmap != null) {
            doubleFruitsBitmap.dispose();
        }
        doubleFruitsBitmap = null;
        if (submitBitmap != null) {
            submitBitmap.dispose();
        }
        submitBitmap = null;

        if (rateCenterPoint != null) {
            rateCenterPoint.unlock();
        }
        rateCenterPoint = null;

        if (star1Point != null) {
            star1Point.unlock();
        }
        star1Point = null;

        if (star2Point != null) {
            star2Point.unlock();
        }
        star2Point = null;

        if (star3Point != null) {
            star3Point.unlock();
        }
        star3Point = null;

        if (star4Point != null) {
            star4Point.unlock();
        }
        star4Point = null;

        if (star5Point != null) {
            star5Point.unlock();
        }
        star5Point = null;

        if (rateTimer != null) {
            rateTimer.releaseLock();
        }
        rateTimer = null;

        if (submitPoint != null) {
            submitPoint.unlock();
        }
        submitPoint = null;

        if (ScreenLevelClear.door != null) {
            ScreenLevelClear.door._deallocateClass();
        }
        ScreenLevelClear.door = null;
        super.disposeScreen();
        disposed = false;
    }

    @Override
    public void onExit() {
        ConfettiGenerator.setActive(false);
        PlayerProfile.setLives(Player.lives);
        isSpecialLevel = false;
        if (Screen.cachedBitmap != null) {
            Screen.cachedBitmap.dispose();
        }
        Screen.cachedBitmap = null;
    }

    @Override
    public void onBackPressed(int id) {

        if (isPendingPurchase) {
            isPendingPurchase = false;
        }
        if (purchaseType == 4) {
            if (id == 0) {
                StoreHouse.purchaseRealMoneyItem(39, ConfirmationPopup.create(39, null), "screenLevelClear");
            } else {
                purchaseDeclined = true;
            }
        } else if (purchaseType == 5) {
            if (id == 0) {
                StoreHouse.purchaseRealMoneyItem(300, ConfirmationPopup.create(300, null), "screenLevelClear");
            } else {
                purchaseDeclined = true;
            }
        }
    }

    @Override
    public void initButtons() {
        door = Door.getInstance();
        guiObjects = new ArrayList<GUIObject>();
        rateButtons = new ArrayList<GUIObject>();

        nextLevelBitmap = new Bitmap("Images/GUI/gameOverScreen/next_level.png");

        final SkeletonResources resources = new SkeletonResources("Images/GUI/levelClearedScreen/levelClearButtons_skeleton", 1.0f);
        final SpineSkeleton buttonSkeleton = new SpineSkeleton(this, resources);
        String[] animNames = {"levelClearButton", "levelClearButton", "levelClearButtonClick", "levelClearButtonClick"};
        // The next button, id 1, sits at (400, 288) with its idle and click animation names.
        guiObjects.add(GUIObjectAnimated.create(1, buttonSkeleton, 400f, 288, animNames, this));


        restartBitmap = new Bitmap("Images/GUI/gameOverScreen/restart.png");
        doubleFruitsBitmap = new Bitmap("Images/GUI/levelClearedScreen/video2xfruits.png");

        if (!Game.adsBlocked && !Game.adFreeBuild) {
            guiObjects.add(GUIObject.createFromBitmap(3, 704, 400f, doubleFruitsBitmap));
        }


        BitmapCacher.loadLevelClearResources();
        // Both branches build the same celebration skeleton; only the animation and its looping
        // differ.
        if (Player.loopCelebration) {
            celebrationSkeleton = new SpineSkeleton(this, BitmapCacher.celebrationAtlas, BitmapCacher.celebrationSkeletonData);
            celebrationSkeleton.setAnimationLooped(Constants.CELEBRATION_LOOP_ANIM, true);
        } else {
            celebrationSkeleton = new SpineSkeleton(this, BitmapCacher.celebrationAtlas, BitmapCacher.celebrationSkeletonData);
            celebrationSkeleton.setAnimationLooped(Constants.CELEBRATION_ANIM, false);
        }
        celebrationSkeleton.skeleton.setPosition(400f, 160f);

        if (gameOverSound == null) {
            // Created only once per instance.
            gameOverSound = new Sound(100, "audio/gameOver.ogg", 1);
        }

        initialBitmap = new Bitmap("Images/GUI/levelClearedScreen/initial.png");
        oneTwoStarBitmap = new Bitmap("Images/GUI/levelClearedScreen/1and2Star.png");
        threeFourStarBitmap = new Bitmap("Images/GUI/levelClearedScreen/3and4star.png");
        fiveStarBitmap = new Bitmap("Images/GUI/levelClearedScreen/55stars.png");

        emptyReviewBitmap = new Bitmap("Images/GUI/levelClearedScreen/reviewempty.png");
        fullReviewBitmap = new Bitmap("Images/GUI/levelClearedScreen/reviewFull.png");
        baseBitmap = new Bitmap("Images/GUI/levelClearedScreen/base.png");

        submitBitmap = new Bitmap("Images/GUI/levelClearedScreen/submit.png");

        // Layout coordinates in the 800 by 480 space: the prompt is centred, five stars sit in a
        // row at y 328, and submit sits below them.
        rateCenterPoint = new Point(400f, 240f);
        star1Point = new Point(230f, 328f);
        star2Point = new Point(300f, 328f);
        star3Point = new Point(368f, 328f);
        star4Point = new Point(435f, 328f);
        star5Point = new Point(505f, 328f);

        rateTimer = new FrameTimer(2);
        rateTimer.stop();
        submitPoint = new Point(400f, 408f);

        if (PlatformService.shouldShowRateApp() && rateAppEnabled) {
            System.out.println("showing rateApp");
            ratePromptShown = true;
            String temp = Storage.getString("rateAppPrompt", "0");
            int promptCount;
            try {
                // The stored count is incremented: "2" becomes 3. A non-numeric value restarts the
                // count at 1.
                promptCount = Integer.parseInt(temp) + 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                promptCount = 1;
            }
            Storage.putString("rateAppPrompt", promptCount + "");
            System.out.print("rateApp adding review bitmap to controls");

            ButtonSelector.clearButtons();
            // Regions are centred at star x plus half the star width, since star points mark left
            // edges. Ids 0 to 4 are the stars and 5 is submit; onHide registers them.
            rateButtons.add(GUIObject.createRegion(0, star1Point.x + fullReviewBitmap.getWidth() / 2, star1Point.y, fullReviewBitmap.getWidth(), fullReviewBitmap.getHeight()));
            rateButtons.add(GUIObject.createRegion(1, star2Point.x + fullReviewBitmap.getWidth() / 2, star2Point.y, fullReviewBitmap.getWidth(), fullReviewBitmap.getHeight()));
            rateButtons.add(GUIObject.createRegion(2, star3Point.x + fullReviewBitmap.getWidth() / 2, star3Point.y, fullReviewBitmap.getWidth(), fullReviewBitmap.getHeight()));
            rateButtons.add(GUIObject.createRegion(3, star4Point.x + fullReviewBitmap.getWidth() / 2, star4Point.y, fullReviewBitmap.getWidth(), fullReviewBitmap.getHeight()));
            rateButtons.add(GUIObject.createRegion(4, star5Point.x + fullReviewBitmap.getWidth() / 2, star5Point.y, fullReviewBitmap.getWidth(), fullReviewBitmap.getHeight()));
            rateButtons.add(GUIObject.createRegion(5, submitPoint.x, submitPoint.y, submitBitmap.getWidth(), submitBitmap.getHeight()));
        }

        skeleton = new SpineSkeleton(this, BitmapCacher.levelClearPanelResources);

        collision = new SpineCollider(skeleton.skeleton);

        skeleton.skeleton.setX(400f);
        skeleton.skeleton.setY(240f);
        skeleton.setAnimationLooped(panelEnterAnim, false);
        skeleton.update();
        skeleton.update();
        // Both buttons follow the same "button" bone; the bonus one stays disabled until
        // showBonusRewards.
        watchAdButton = new LevelClearWatchADButton(BitmapCacher.watchAdButtonResources, skeleton.skeleton.findBone("button"), false);
        bonusWatchAdButton = new LevelClearWatchADButton(BitmapCacher.watchAdButtonResources, skeleton.skeleton.findBone("button"), true);
        bonusWatchAdButton.disabled = true;


        rewardItems = new ArrayList<RewardItem>();

        // Card types 1 to 3 select each card's taken animations.
        RewardItem rewardItem1 = new RewardItem(BitmapCacher.rewardItemResources, 1);
        RewardItem rewardItem2 = new RewardItem(BitmapCacher.rewardItemResources, 2);
        RewardItem rewardItem3 = new RewardItem(BitmapCacher.rewardItemResources, 3);

        rewardItem1.setAnchorBone(skeleton.skeleton.findBone("card1"));
        rewardItem2.setAnchorBone(skeleton.skeleton.findBone("card2"));
        rewardItem3.setAnchorBone(skeleton.skeleton.findBone("card3"));

        rewardItems.add(rewardItem1);
        rewardItems.add(rewardItem2);
        rewardItems.add(rewardItem3);

        rewardBone = skeleton.skeleton.findBone("reward");
        levelNumberBone = skeleton.skeleton.findBone("levelNumber");

        //extra items
        extraReward = new RewardItem(BitmapCacher.rewardItemResources, 4);
        // The HUD counter starts hidden (taken), at 0.7 scale and highlighted; the card enter
        // completion fills and reveals it.
        extraReward.setReward("fruits", 1);
        extraReward.setItemSlot();
        extraReward.playHudIdle();
        RewardItem.setScale(extraReward, 0.70f);
        RewardItem.setHighlighted(extraReward, true);
        RewardItem.markTaken(extraReward, true);

    }

    @Override
    public void deallocate() {
        disposeScreen();
        disposeStatics();
    }

    //BUTTON HANDLING
    @Override
    public void onDismiss() {
        // Ignored while the rate prompt shows. On the reward panel it plays the phase's click
        // animation, whose completion navigates; otherwise it navigates directly.
        if (!ratePromptShown) {
            if (showReward) {
                playSkeletonTransition();
            } else
                navigateAfterClear();
        }
    }

    /**
     * Acts only in the three idle phases, so taps during other animations leave the panel
     * unchanged.
     */
    public final void playSkeletonTransition() {
        if (skeleton.animationIndex == afterWatchAdIdleAnim) {
            skeleton.setAnimationLooped(afterWatchAdNextClickAnim, false);

        } else if (skeleton.animationIndex == secondIdleAnim) {
            skeleton.setAnimationLooped(secondNextClickAnim, false);
        } else if (skeleton.animationIndex == enterIdleAnim) {
            skeleton.setAnimationLooped(noThanksClickAnim, false);
        }
    }

    /**
     * Purchase flow state: purchaseType 4 or 5 picks the item in onBackPressed, and
     * purchaseDeclined sends updateState to view 501.
     */
    public boolean isPendingPurchase = false;
    public int purchaseType = 0;
    public boolean purchaseDeclined = false;

    public final void navigateAfterClear() {
        // Only sets state for updateState to act on. The ad-free gate at world 2, stage 2 sets
        // needsPurchase without any pendingState. The US-region gate sets both a purchase and
        // state 506. Episodes 2 and 3 end on a levelIndex of -1 with states 510 and 513; otherwise
        // they go to the next level number with state 500.
        switch (ViewEpisodeSelect.nextEpisodeId) {
            case 1:
                // The gate applies when StoreHouse.getItemLevel(39) returns -1.
                if (Game.adFreeBuild && StoreHouse.getItemLevel(39) == -1 && ScreenLevelClear.levelIndex == 2 && ScreenLevelClear.worldIndex == 2) {
                    needsPurchase = true;
                    purchaseType = 4;
                } else if (Game.isUsRegion && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE") && StoreHouse.getItemLevel(300) == -1) {
                    needsPurchase = true;
                    purchaseType = 5;
                    LevelInfo.setLevel(ScreenLevelClear.worldIndex, ScreenLevelClear.levelIndex, ScreenLevelClear.stageIndex);
                    pendingState = 506;
                } else {
                    LevelInfo.setLevel(ScreenLevelClear.worldIndex, ScreenLevelClear.levelIndex, ScreenLevelClear.stageIndex);
                    pendingState = 506;
                }
                break;
            case 2:
                if (ScreenLevelClear.levelIndex == -1) {
                    pendingState = 510;
                    onExit();
                    MusicManager.playMusic(3);
                } else {
                    LevelInfo.setLevelByNumber(ScreenLevelClear.levelIndex, ScreenLevelClear.stageIndex, ViewEpisodeSelect.nextEpisodeId, null);
                    pendingState = 500;
                }
                break;
            case 3:
                if (ScreenLevelClear.levelIndex == -1) {
                    pendingState = 513;
                    onExit();
                    MusicManager.playMusic(3);
                } else {
                    LevelInfo.setLevelByNumber(ScreenLevelClear.levelIndex, ScreenLevelClear.stageIndex, ViewEpisodeSelect.nextEpisodeId, null);
                    pendingState = 500;
                }
                break;
        }
    }

    @Override
    public void onHide() {
        ButtonExtractor.active = false;
        if (ratePromptShown) {
            for (int i = 0; i < rateButtons.size(); i++) {
                ButtonSelector.addSelectable((SelectableButton) rateButtons.get(i), false);
            }
        } else {
            for (int i = 0; i < guiObjects.size(); i++) {
                ButtonSelector.addSelectable((SelectableButton) guiObjects.get(i), false);
            }
        }

        if (needsButtonFocus) {
            needsButtonFocus = false;
            try {
                ButtonSelector.selectAndCenter((SelectableButton) ButtonSelector.buttons.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateState() {


        if (pendingState != -999) {
            Game.changeViewWithAds(pendingState);

            pendingState = -999;
            return;
        }
        if (purchaseDeclined) {
            purchaseDeclined = false;
            Game.changeViewWithAds(501);
            return;
        }

        if (LevelInfo.sequenceActive) {
            Game.changeViewWithAds(506);

            return;
        }

        // The first check clears needsPurchase, so at most one dialog opens per request; the
        // second covers builds that are neither ad-free nor US-region.
        if ((Game.adFreeBuild || Game.isUsRegion) && needsPurchase) {
            needsPurchase = false;
            String[] msg = {"Yes", "No"};
            PlatformService.showDialog("Buy Full Game ",
                    "Please purchase full game to continue playing. Would you like to buy now? "
                    , msg);
        }
        if (needsPurchase) {
            needsPurchase = false;
            String[] msg = {"Yes", "No"};
            PlatformService.showDialog("Buy Full Game ",
                    "Please purchase full game to continue playing. Would you like to buy now? "
                    , msg);
        }
        if (ViewMenu.facebookAnimation != null) {
            // The gift animation is dropped once updateGift reports true.
            if (ViewMenu.facebookAnimation.updateGift()) {
                ViewMenu.facebookAnimation = null;
            }
        }
        if (skeleton != null && showReward) {
            if (MusicManager.isMusic11Playing())
                MusicManager.setVolume(0.0f);
            // The panel stays frozen under the rate prompt, while the buttons and cards keep
            // updating.
            if (!ratePromptShown) {
                skeleton.skeleton.setX(400f);
                skeleton.skeleton.setY(240f);
                skeleton.update();
                collision.updateBounds();
            }

            watchAdButton.update();
            bonusWatchAdButton.update();

            for (int i = 0; i < rewardItems.size(); i++) {
                rewardItems.get(i).updatePosition();
            }
            // The HUD counter is pinned at (48, 244.8) every frame before its skeleton updates.
            RewardItem.getPosition(extraReward).setPosition(48f, 244.79999f);
            extraReward.updatePosition();
        }

        for (int i = 0; i < guiObjects.size(); i++) {
            guiObjects.get(i).update();
        }

    }

    /**
     * Set by navigateAfterClear and cleared by updateState once the purchase dialog is shown.
     */
    public boolean needsPurchase = false;
    public SpineSkeleton celebrationSkeleton;

    /**
     * Rate prompt headlines for ratings 1–2, 3–4 and 5, chosen in paintStars.
     */
    public Bitmap oneTwoStarBitmap;
    public Bitmap threeFourStarBitmap;
    public Bitmap fiveStarBitmap;


    @Override
    public void onMessage(String id) {
    }
}
