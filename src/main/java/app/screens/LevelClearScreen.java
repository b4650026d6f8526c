/*
 * Handles the end of a cleared level. The static recordLevelClear path saves fruit, completion
 * counters, unlock keys and analytics, and advanceToNextLevel picks the next world, level and
 * stage indices. The screen instance then shows either a plain summary with buttons or, when
 * rewards are enabled, a spine panel: one of three reward cards is granted, and a rewarded ad can
 * multiply it or double fruit. The panel's current animation id acts as the state that decides
 * which buttons react, and animationStateComplete moves it from one state to the next. Navigation
 * is deferred: goToNextScreen and the buy prompt only set pendingAction, buyPromptPending or
 * pendingNotice, and updateLogic acts on them in a later step.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Door;
import com.taltavik.newgameproject.DoubleFruitPowerUp;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameProgress;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OffsetCoordinate;
import com.taltavik.newgameproject.OfflineLevelManager;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SizedObject;
import com.taltavik.newgameproject.SnowEffect;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import analytics.Analytics;
import app.bundles.AssetBundleManager;
import collections.KeyValueMap;
import app.core.GameRenderer;
import app.debug.DebugManager;
import hud.HudManager;
import app.levelselect.ViewMenu;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import app.store.StorePopup;
import app.util.AnimationListener;
import app.util.Bitmap2;
import util.EventLogger;
import app.util.Filter;
import app.util.ObjectList;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.RatingPrompt;
import app.util.SoundEffect;
import app.util.SpineActor;
import app.util.TimedObject;
import app.utility.Utility;

/**
 * Screen instance that also serves as a Filter; excludes turns a hit on entity 1 into
 * goToNextScreen and opens the save-progress overlay for its button.
 */
public class LevelClearScreen
  extends GameScreen
  implements Filter
{
  /**
   * When true, watching the multiply ad or refusing the card offer leads to the fruit-double offer
   * instead of leaving. load sets it from RewardConfig and clears it when ads are locked.
   */
  public static boolean adRewardMode = false;
  /**
   * Hashed enter and idle animation ids for the chosen card. load picks the pair from the chosen
   * card's index 0 to 2, and several checks compare panelActor.animationId with cardIdleAnim.
   */
  public static int cardEnterAnim;
  public static int cardIdleAnim;
  public Position centerPoint;
  public boolean disposed = false;
  /**
   * Two-second timer that init creates stopped and deallocate releases.
   */
  public FrameTimer rewardEffect = null;
  /**
   * Left positions of the five rating stars; drawing and hit tests treat x as the left edge and y
   * as the vertical center.
   */
  public Position starPos1 = null;
  public Position starPos2 = null;
  public Position starPos3 = null;
  public Position starPos4 = null;
  public Position starPos5 = null;
  public Position submitPos;
  public boolean exitPending = false;
  public SpineActor exitPanel;
  public SoundEffect gameOverAudio;
  public Bitmap2 oneTwoStarImage;
  public Bitmap2 threeFourStarImage;
  public Bitmap2 fiveStarImage;
  public Bitmap2 initialStarImage;
  public Bitmap2 emptyReviewImage;
  public Bitmap2 fullReviewImage;
  public Bitmap2 baseImage;
  public Bitmap2 videoIconImage;
  /**
   * Set by goToNextScreen and consumed by updateLogic, which shows the buy dialog. pendingAdStep
   * (4 or 5) tells onAdResult which store item the answer refers to.
   */
  public boolean buyPromptPending = false;
  public int pendingAdStep;
  /**
   * Set when the buy dialog is declined; the next updateLogic then changes view with 501.
   */
  public boolean pendingNotice = false;
  public SpineEntity saveProgressButton = null;
  public ScreenSaveYourProgress saveProgressScreen = null;
  public Bitmap2 submitImage;
  /**
   * Ad button for the first card stage; it multiplies the selected card's reward.
   */
  public RewardButton multiplyButton;
  /**
   * Ad button for the second stage (secondIdleAnim). It starts disabled and is enabled by
   * showDoubleOffer.
   */
  public RewardButton fruitDoubleButton;
  /**
   * Indices 0 to 2 hold the three choice cards. awardReward appends further award cards after
   * them, and load trims the list back to three.
   */
  public ObjectList cardList;
  /**
   * The choice card that RewardConfig picked; every award adds to its amount.
   */
  public RewardCard selectedCard;
  /**
   * Amount of the chosen reward option at load time. The fruit-double button and the multiply
   * button's label multiply this value, not the card's running amount.
   */
  public int chosenReward;
  public Bone rewardBone;
  public Bone levelNumberBone;
  public SpriteFont levelFont;
  /**
   * Card with the player's balance of the rewarded item, drawn at 0.7 scale. init starts it
   * finished so it stays hidden until the card enter animation ends.
   */
  public RewardCard bonusCard;
  /**
   * When false, the screen draws the plain summary and buttons instead of the reward panel;
   * isFinished returns its negation.
   */
  public static boolean showRewards = false;
  /**
   * Plain-mode entities by id: 0 retry, 1 next level, 3 watch-ad double fruit, 4 open the rate
   * popup.
   */
  public ObjectList controls;
  /**
   * Hit rectangles for the five stars and the submit button, built in init only when the popup is
   * shown. onResume registers these instead of controls while rateAppShown is true.
   */
  public ObjectList rateControls;
  /**
   * True until the first onResume, which then focuses the first registered target.
   */
  public boolean firstResume;
  /**
   * Level name captured by recordLevelClear and drawn on the panel as "LEVEL " plus this value.
   */
  public static String levelId;
  /**
   * Static, so the popup state carries over between screen instances until submit clears it.
   */
  public static boolean rateAppShown;
  public static boolean bonusLevel = false;
  public SpineActor panelActor;
  public SpineCollider panelHitTester;
  /**
   * -999 means no action is pending. Any other value is passed to changeViewWithAd on the next
   * updateLogic and then reset.
   */
  public int pendingAction = -999;
  /**
   * Gate for showing the rate popup in init; resetStaticState sets it back to true.
   */
  public static boolean canPromptRate = true;
  
  public static Door levelState = null;
  /**
   * Next world, level and stage, filled through setLevelPosition. -1 in all three marks the end of
   * an episode; unlockNextLevel and goToNextScreen read these values.
   */
  public static int worldIndex = 0;
  public static int levelIndex = 0;
  public static int stageIndex = 0;
  /**
   * Animation ids are hashed names so they can be compared with panelActor.animationId, which
   * holds the current state of the panel.
   */
  public static int screenIdleAnim = PlatformService.hashString("2ndScreen_idle");
  public static int panelEnterAnim = PlatformService.hashString("panel_enter");
  public static int noThanksClickAnim = PlatformService.hashString("1st_noThanks_click");
  public static int secondIdleAnim = PlatformService.hashString("2nd_idle");
  public static int secondNextClickAnim = PlatformService.hashString("2nd_next_click");
  public static int firstAfterAdIdleAnim = PlatformService.hashString("1st_afterWatchAd_idle");
  public static int firstAfterAdNextClickAnim = PlatformService.hashString("1st_afterWatchAd_nextClick");
  /**
   * Rating chosen in the popup: 0 before any star is tapped, 1 to 5 after.
   */
  public int selectedRating;
  
  /**
   * Bookkeeping for a cleared level: completion counters and flags, the unlock of the next level
   * in episode 1, and analytics. Only fixed levels (GameProgress.levelLoaded false) touch the
   * completion counters; loaded levels go straight to the analytics block.
   */
  public static void recordLevelClear()
  {
    // Offline levels are only added when a network connection is reported.
    if (Utility.isNetworkConnected()) {
      OfflineLevelManager.addOfflineLevels();
    }
    AssetBundleManager.evictIfOverBudget();
    FruitWallet.saveFruits();
    levelId = GameProgress.getLevelName();
    markBonusLevel();
    String levelCode;
    if (!GameProgress.levelLoaded)
    {
      switch (EpisodeSelectScreen.selectedEpisode)
      {
      case 1: 
        // Key for the cleared world and level; for example, world 2 level 3 gives "W2L3P1".
        String k = "W" + GameProgress.getWorld() + "L" + GameProgress.getLevel() + "P1";
        // The total goes up only when the level has no "_completed" entry yet, so a level already
        // marked done leaves it unchanged.
        if (PersistentStorage.read(k + "_completed", null) == null) {
          PersistentStorage.save("totalNoOfCompletedLevels", "" + 
            (Integer.parseInt(PersistentStorage.read("totalNoOfCompletedLevels", "0")) + 1));
        }
        // The completion mark for episode 1 is only written when the current door is a start door.
        if ((levelState != null) && (levelState.isStartDoor)) {
          PersistentStorage.save(k + "_completed", "DONE");
        }
        // Reads the static next position that setLevelPosition stores.
        unlockNextLevel();
        break;
      case 2: 
        // Episode 2 and 3 keys use only the stage number; stage 4 gives "E2S4" or "E3L4". Both are
        // marked done on every clear.
        levelCode = "E2S" + GameProgress.stage;
        int[][] stageSequence = GameProgress.levelSequence;
        if (PersistentStorage.read(levelCode + "_completed", null) == null) {
          PersistentStorage.save("totalNoOfCompletedLevels", "" + 
            (Integer.parseInt(PersistentStorage.read("totalNoOfCompletedLevels", "0")) + 1));
        }
        PersistentStorage.save(levelCode + "_completed", "DONE");
        break;
      case 3: 
        levelCode = "E3L" + GameProgress.stage;
        int[][] levelSequence = GameProgress.levelSequence;
        if (PersistentStorage.read(levelCode + "_completed", null) == null) {
          PersistentStorage.save("totalNoOfCompletedLevels", "" + 
            (Integer.parseInt(PersistentStorage.read("totalNoOfCompletedLevels", "0")) + 1));
        }
        PersistentStorage.save(levelCode + "_completed", "DONE");
      }
    }
    // An exception while building or sending the event is logged and skips the rest of this block,
    // including the attempt counter reset.
    try
    {
      KeyValueMap data = new KeyValueMap();
      data.put("lives", "" + Player.lives);
      data.put("currency", "" + FruitWallet.getFruitBalance());
      data.put("level", "" + GameProgress.getLevelName());
      data.put("attempt", ViewGameplay.attemptCount);
      data.put("unlockedLevel", PersistentStorage.read("LatestUnlocked", GameProgress.getLevelName()));
      EventLogger.logEvent("Level_Clear", data, false);
      // The counter is reset to 1 before it is recorded, so the attempt dictionary stores 1 for
      // this level; the saved string is rebuilt from the whole dictionary.
      ViewGameplay.attemptCount = 1;
      GameController.attemptDict.record(GameProgress.getLevelName(), ViewGameplay.attemptCount);
      PersistentStorage.save("attemptDict", GameController.attemptDict.toString());
    }
    catch (Exception e)
    {
      DebugManager.logInfo("Error While Creating Analytics Level clear Event");
    }
    FruitWallet.logFruitsCollected("levelClear_fruitsCollected", FruitWallet.levelFruits, levelId);
    // The activation event is only sent when ads are not locked and one is pending.
    if ((!GameController.adsLocked) && (GameController.activationEventPending)) {
      logMultiplyRewardEvent();
    }
  }
  /**
   * Restores the statics that carry over between levels. rateAppShown, levelState and the flags
   * set in load are not touched here.
   */
  public static void resetStaticState()
  {
    canPromptRate = true;
    bonusLevel = false;
    worldIndex = 0;
    levelIndex = 0;
    stageIndex = 0;
  }
  /**
   * Sends "activateEvent" with the experiment name and variant, only when the configured reward
   * type is "multiplyReward".
   */
  public static void logMultiplyRewardEvent()
  {
    if (RewardConfig.rewardType.equals("multiplyReward")) {
      try
      {
        KeyValueMap params = new KeyValueMap();
        params.put("experiment", RewardConfig.experimentName);
        params.put("variant", RewardConfig.experimentVariant);
        params.put("level", "" + GameProgress.getLevelName());
        Analytics.logEvent("activateEvent", params, false);
      }
      catch (Exception ex)
      {
        DebugManager.logInfo("Error while logging event");
      }
    }
  }
  
  /**
   * Sets bonusLevel for the listed level codes. It never clears the flag; resetStaticState and
   * unload do that.
   */
  public static void markBonusLevel() {
    switch (GameProgress.getLevelCode()) {
    case 161: 
    case 261: 
    case 361: 
    case 461: 
    case 563: 
    case 564: 
      bonusLevel = true;
    }
  }
  
  /**
   * init runs at construction. firstResume makes the first onResume focus a target.
   */
  public LevelClearScreen(int id, View2 parentView) { super(id, parentView);
    screenName = "LevelClear";
    init();
    firstResume = true;
    GameRenderer.firstFrame = true;
  }
  
  /**
   * Linear index with five levels per world; world 3 level 2 gives (3 - 1) * 5 + 2 = 12. Used for
   * the rating prompt check.
   */
  private int computeLevelIndex()
  {
    return (GameProgress.getWorld() - 1) * 5 + GameProgress.getLevel();
  }
  
  public static void setLevelState(Door door) { levelState = door; }
  
  public static void clearHook() {}
  
  /**
   * Chooses the position after the current one. Worlds 1 to 4 go to level 1 stage 1 of the next
   * world, so world 2 becomes 3, 1, 1. In world 5, level 8 moves to level 9 stage 1, and level 9
   * moves to stage 2. Anything else gives all -1 when GameProgress.stage is 9 and all 0 otherwise.
   */
  public static void advanceToNextLevel()
  {
    int nextWorld = 0;
    int nextLevel = 0;
    int nextStage = 0;
    if ((GameProgress.getWorld() >= 1) && (GameProgress.getWorld() < 5))
    {
      nextWorld = GameProgress.getWorld() + 1;
      nextLevel = 1;
      nextStage = 1;
    }
    else if ((GameProgress.getWorld() == 5) && (GameProgress.getLevel() == 8))
    {
      nextWorld = GameProgress.getWorld();
      nextLevel = GameProgress.getLevel() + 1;
      nextStage = 1;
    }
    else if ((GameProgress.getWorld() == 5) && (GameProgress.getLevel() == 9))
    {
      nextWorld = GameProgress.getWorld();
      nextLevel = GameProgress.getLevel();
      nextStage = 2;
    }
    else {
      // nextLevel and nextStage copy nextWorld, so all three carry the same -1 or 0 marker.
      nextWorld = GameProgress.stage == 9 ? -1 : 0;
      nextLevel = nextWorld;
      nextStage = nextWorld;
    }
    // Loaded levels advance through GameProgress at once; fixed levels only record the position
    // for unlockNextLevel and goToNextScreen.
    if (GameProgress.levelLoaded)
    {
      GameProgress.advanceSequence();
      GameProgress.advanceLevel(nextWorld, nextLevel, nextStage);
    }
    else
    {
      setLevelPosition(nextWorld, nextLevel, nextStage);
    }
  }
  
  public static void setLevelPosition(int world, int level, int stage) { worldIndex = world;
    levelIndex = level;
    stageIndex = stage;
  }
  
  /**
   * Writes the unlock key for the stored next position and records it as "LatestUnlocked". For
   * most positions the key comes from worldIndex and levelIndex, so 2 and 1 give "W2L1P1"; the
   * listed level codes map to fixed keys instead. An existing key is left alone, so experience is
   * recalculated only on the first unlock.
   */
  public static void unlockNextLevel()
  {
    String k = "W" + worldIndex + "L" + levelIndex + "P1";
    switch (GameProgress.levelCodeFor(worldIndex, levelIndex, stageIndex)) {
    case 161: 
      k = "W1L5P1";
      break;
    case 261: 
      k = "W2L5P1";
      break;
    case 361: 
      k = "W3L5P1";
      break;
    case 461: 
      k = "W4L5P1";
      break;
    case 563: 
    case 564: 
    case 565: 
      k = "W5L7P1";
    }
    if (PersistentStorage.read(k, null) == null)
    {
      PersistentStorage.save(k, "DONE");
      PersistentStorage.save("LatestUnlocked", k);
      LevelUnlockTracker.readAndCalcExperience();
    }
  }
  
  /**
   * Called from RewardButton.commitAmount after an ad reward, once awardItem has already granted
   * the extra amount. The panel state picks the branch: cardIdleAnim means the multiply button,
   * secondIdleAnim means the fruit-double button, and any other state ignores the call. Each
   * branch adds the amount to selectedCard and appends an award card that starts at (400, 240) and
   * plays its taken animation.
   */
  public final void awardReward(int amount, String item) {
    if (panelActor.animationId == cardIdleAnim)
    {
      // With adRewardMode, the multiply reward leads straight into the fruit-double offer through
      // showDoubleOffer.
      if (adRewardMode) {
        showDoubleOffer();
        selectedCard.amount += amount;
        // Slot 4 makes this an award card: when its taken animation completes it finishes and
        // stops drawing, rather than idling like slots 1 to 3.
        RewardCard card = new RewardCard(GameAssets.itemSkeletonDialog, 4);
        card.setItem(item, amount);
        card.applyItemSkin();
        card.position.setXY(400.0F, 240.0F);
        card.takeItem();
        cardList.addItem(card);
        return;
      }
      
      // Without adRewardMode, the other two choices are hidden and the panel moves to the after-ad
      // state, where only "no thanks" is left.
      hideOtherCards();
      selectedCard.setItemBone(rewardBone);
      selectedCard.playCollectAnim();
      selectedCard.amount += amount;
      RewardCard card = new RewardCard(GameAssets.itemSkeletonDialog, 4);
      card.setItem(item, amount);
      card.applyItemSkin();
      card.position.setXY(400.0F, 240.0F);
      card.takeItem();
      cardList.addItem(card);
      
      panelActor.playAnimation(firstAfterAdIdleAnim, true);
      multiplyButton.disabled = true;
      showPanelAnimation();
    }
    else if (panelActor.animationId == secondIdleAnim)
    {
      // The button is disabled first so it cannot fire again, and a slot 5 award card is added.
      fruitDoubleButton.disabled = true;
      selectedCard.amount += amount;
      RewardCard card = new RewardCard(GameAssets.itemSkeletonDialog, 5);
      card.setItem(item, amount);
      card.applyItemSkin();
      card.position.setXY(400.0F, 240.0F);
      card.takeItem();
      cardList.addItem(card);
      
      panelActor.playAnimation(firstAfterAdIdleAnim, true);
      showPanelAnimation();
    }
  }
  
  public void logFruitDoubleAdClick() {
    try {
      KeyValueMap params = new KeyValueMap();
      params.put("level", "" + GameProgress.getLevelName());
      Analytics.logEvent("fruitDoubleAdClick", params, false);
    }
    catch (Exception ex) {
      DebugManager.logInfo("Error while logging event");
    }
  }
  
  /**
   * Fruit goes to the wallet with the "LevelClearReward" source. The three weapon names go to
   * TreasureItem with indices 3, 2 and 0, and any other name grants nothing.
   */
  public void awardItem(String item, int amount) {
    if (item.equals("fruits"))
      FruitWallet.addFruits(amount, true, true, "LevelClearReward", "NA");
    else if (item.equals("boomerang"))
      TreasureItem.addScore(3, amount);
    else if (item.equals("iceballs"))
      TreasureItem.addScore(2, amount);
    else if (item.equals("stones")) {
      TreasureItem.addScore(0, amount);
    }
  }
  
  /**
   * Marks every choice card except selectedCard finished, which stops its drawing and sounds.
   * Expects the three choice cards at indices 0 to 2.
   */
  public final void hideOtherCards() { for (int i = 0; i < 3; i++) {
      RewardCard card = (RewardCard)cardList.getItem(i);
      if (card != selectedCard) {
        card.setFinished(true);
      }
    }
  }
  
  /**
   * x is tested from the left edge and y around the center, both with strict bounds. For an image
   * 60 wide and 50 high at (230, 328), taps with 230 < x < 290 and 303 < y < 353 hit.
   */
  public final boolean isWithinImage(float touchX, float touchY, Position pos, Bitmap2 img)
  {
    if ((touchX > pos.x) && (touchX < pos.x + img.getWidth()) && 
      (touchY > pos.y - img.getHeight() / 2) && (touchY < pos.y + 
      img.getHeight() / 2)) {
      return true;
    }
    return false;
  }
  
  /**
   * Logs the full factor; RewardButton passes multiplier + 1 because it stores only the extra
   * part.
   */
  public void logMultiplyAdClick(int multiplierVal)
  {
    try {
      KeyValueMap params = new KeyValueMap();
      params.put("multiplicationValue", "" + multiplierVal);
      params.put("level", "" + GameProgress.getLevelName());
      Analytics.logEvent("multiplyAdClick", params, false);
    }
    catch (Exception ex) {
      DebugManager.logInfo("Error while logging event");
    }
  }
  
  /**
   * Cards are logged through RewardCard.toString as "item-amount", for example "fruits-20".
   */
  public void logMultiplyImpression(ObjectList cards, RewardConfig.RewardOption reward) {
    try {
      KeyValueMap params = new KeyValueMap();
      params.put("card1", "" + cards.getItem(0));
      params.put("card2", "" + cards.getItem(1));
      params.put("card3", "" + cards.getItem(2));
      params.put("cardChosen", "" + reward);
      params.put("level", "" + GameProgress.getLevelName());
      Analytics.logEvent("multiplyImpression", params, false);
    }
    catch (Exception ex)
    {
      DebugManager.logInfo("Error while logging event");
    }
  }
  
  /**
   * Starts the exit animation that belongs to the current stage; animationStateComplete acts when
   * it ends. In any other state nothing plays.
   */
  public final void playNoThanksAnim() {
    if (panelActor.animationId == firstAfterAdIdleAnim) {
      panelActor.playAnimation(firstAfterAdNextClickAnim, false);
    }
    else if (panelActor.animationId == secondIdleAnim) {
      panelActor.playAnimation(secondNextClickAnim, false);
    }
    else if (panelActor.animationId == cardIdleAnim) {
      panelActor.playAnimation(noThanksClickAnim, false);
    }
  }
  
  /**
   * Decides where to go after the panel or the next button. Episode 1 may set up a buy prompt;
   * otherwise it advances GameProgress to the stored position and requests view 506. Episodes 2
   * and 3 treat levelIndex -1 as the end of the episode: they unload and switch the music. Any
   * other value loads the next episode level and requests view 500.
   */
  public final void goToNextScreen()
  {
    switch (EpisodeSelectScreen.selectedEpisode) {
    case 1: 
      // With bonusPackActive, item 39 not owned and world 2 level 2 as the next position, only the
      // prompt is set up here; the level is not advanced on this path.
      if ((GameController.bonusPackActive) && 
        (StoreManager.getItemLevel(39) == -1) && (levelIndex == 2) && (worldIndex == 2)) {
        buyPromptPending = true;
        pendingAdStep = 4;
      }
      else if ((GameController.usUser) && (!IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE")) && 
        (StoreManager.getItemLevel(300) == -1)) {
        buyPromptPending = true;
        pendingAdStep = 5;
        GameProgress.advanceLevel(worldIndex, levelIndex, stageIndex);
        pendingAction = 506;
      }
      else {
        GameProgress.advanceLevel(worldIndex, levelIndex, stageIndex);
        pendingAction = 506;
      }
      break;
    case 3: 
      if (levelIndex == -1) {
        pendingAction = 513;
        unload();
        MusicManager.playMusic(3);
      }
      else {
        GameProgress.loadEpisodeLevel(levelIndex, stageIndex, EpisodeSelectScreen.selectedEpisode, null);
        pendingAction = 500;
      }
      break;
    case 2: 
      if (levelIndex == -1) {
        pendingAction = 510;
        unload();
        MusicManager.playMusic(3);
      }
      else {
        GameProgress.loadEpisodeLevel(levelIndex, stageIndex, EpisodeSelectScreen.selectedEpisode, null);
        pendingAction = 500;
      }
      break;
    }
    // The save-progress overlay is closed on every path through this method.
    ScreenSaveYourProgress.active = false;
  }
  
  // Rate-app popup: base panel, the picture for the chosen rating, five stars and the submit button.
  public final void renderStars(PolygonSpriteBatch spriteBatch)
  {
    // A white layer at alpha 200 dims the whole 800 by 480 view behind the popup.
    if (rateAppShown) {
      Bitmap2.drawPixelRectInt(spriteBatch, 0, 0, 800, 480, 255, 255, 255, 200);
      Bitmap2.draw(spriteBatch, baseImage, centerPoint.x - baseImage.getWidth() / 2, 
        centerPoint.y - baseImage.getHeight() / 2);
      // The picture depends on the rating range: 0, 1 or 2, 3 or 4, and anything else. Each
      // picture is placed relative to the base panel; for a 400 by 300 base and rating 0, y is 240
      // + 300 * 0.09 - 150 = 117.
      if (selectedRating == 0) {
        Bitmap2.draw(spriteBatch, initialStarImage, 
          centerPoint.x - baseImage.getWidth() * 0.4F - initialStarImage.getWidth() / 2, 
          centerPoint.y + baseImage.getHeight() * 0.09F - baseImage.getHeight() / 2);
      }
      else if ((selectedRating == 1) || (selectedRating == 2)) {
        Bitmap2.draw(spriteBatch, oneTwoStarImage, 
          centerPoint.x - baseImage.getWidth() * 0.3F - oneTwoStarImage.getWidth() / 2, 
          centerPoint.y + baseImage.getHeight() * 0.2F - baseImage.getHeight() / 2);
      }
      else if ((selectedRating == 3) || (selectedRating == 4)) {
        Bitmap2.draw(spriteBatch, threeFourStarImage, 
          centerPoint.x - baseImage.getWidth() * 0.4F - threeFourStarImage.getWidth() / 2, 
          centerPoint.y + baseImage.getHeight() * 0.09F - baseImage.getHeight() / 2);
      }
      else {
        Bitmap2.draw(spriteBatch, fiveStarImage, 
          centerPoint.x - baseImage.getWidth() * 0.5F - fiveStarImage.getWidth() / 2, 
          centerPoint.y + baseImage.getHeight() * 0.13F - baseImage.getHeight() / 2);
      }
      // Star n is full once selectedRating reaches n; a rating of 3 fills the first three stars
      // and leaves two empty.
      if (selectedRating > 0) {
        Bitmap2.draw(spriteBatch, fullReviewImage, starPos1.x, starPos1.y - 
          emptyReviewImage.getHeight() / 2);
      } else {
        Bitmap2.draw(spriteBatch, emptyReviewImage, starPos1.x, starPos1.y - 
          emptyReviewImage.getHeight() / 2);
      }
      if (selectedRating > 1) {
        Bitmap2.draw(spriteBatch, fullReviewImage, starPos2.x, starPos2.y - 
          emptyReviewImage.getHeight() / 2);
      } else {
        Bitmap2.draw(spriteBatch, emptyReviewImage, starPos2.x, starPos2.y - 
          emptyReviewImage.getHeight() / 2);
      }
      if (selectedRating > 2) {
        Bitmap2.draw(spriteBatch, fullReviewImage, starPos3.x, starPos3.y - 
          emptyReviewImage.getHeight() / 2);
      } else {
        Bitmap2.draw(spriteBatch, emptyReviewImage, starPos3.x, starPos3.y - 
          emptyReviewImage.getHeight() / 2);
      }
      if (selectedRating > 3) {
        Bitmap2.draw(spriteBatch, fullReviewImage, starPos4.x, starPos4.y - 
          emptyReviewImage.getHeight() / 2);
      } else {
        Bitmap2.draw(spriteBatch, emptyReviewImage, starPos4.x, starPos4.y - 
          emptyReviewImage.getHeight() / 2);
      }
      if (selectedRating > 4) {
        Bitmap2.draw(spriteBatch, fullReviewImage, starPos5.x, starPos4.y - 
          emptyReviewImage.getHeight() / 2);
      } else {
        Bitmap2.draw(spriteBatch, emptyReviewImage, starPos5.x, starPos4.y - 
          emptyReviewImage.getHeight() / 2);
      }
      // The submit image is centered on submitPos, matching the hit test in onTouchDown.
      Bitmap2.draw(spriteBatch, submitImage, 
        submitPos.x - submitImage.getWidth() / 2, submitPos.y - 
        submitImage.getHeight() / 2);
    }
  }
  
  /**
   * Runs before any plain-mode button action and when the reward panel loads. It passes the stored
   * fruit count to setWeaponCount and turns off magnet and double-fruit state.
   */
  public final void resetGameState() {
    GameStorage.setWeaponCount(FruitWallet.getStoredFruits());
    MagnetPowerUp.active = false;
    DoubleFruitPowerUp.phase = 1;
  }
  
  /**
   * Moves the panel to the second stage: enables the fruit-double button, disables multiply, hides
   * the other cards and attaches the selected card to the reward bone.
   */
  public final void showDoubleOffer() {
    panelActor.playAnimation(secondIdleAnim, true);
    fruitDoubleButton.disabled = false;
    multiplyButton.disabled = true;
    fruitDoubleButton.initAnimations();
    hideOtherCards();
    selectedCard.setItemBone(rewardBone);
    selectedCard.playCollectAnim();
  }
  
  // Plays the sound bound to a spine animation event.
  public final void handleEventCode(int eventCode) {
    if (eventCode == 21) {
      SoundBank.playSound(Constants.SOUND_EVENT_21);
    } else if (eventCode == 22) {
      SoundBank.playSound(Constants.SOUND_EVENT_22);
    } else if (eventCode == 23) {
      GameController.playClickSound();
    } else if (eventCode == 24) {
      SoundBank.playSound(Constants.SOUND_EVENT_24);
    } else if (eventCode == 25) {
      SoundBank.playSound(Constants.SOUND_EVENT_25);
    } else if (eventCode == 26) {
      SoundBank.playSound(Constants.SOUND_EVENT_26);
    }
  }
  
  /**
   * Removes entities with id 3 from controls; exceptions are printed and ignored.
   */
  public void removeDoubleFruitsButton() {
    try {
      for (int i = 0; i < controls.size(); i++) {
        if (((GameEntity)controls.getItem(i)).getId() == 3) {
          controls.removeAt(i);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Forwards events to the save-progress overlay while it is open, then plays the event's sound.
   */
  @Override
  public void animationEvent(int eventCode, float time, String data) {
    if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
      saveProgressScreen.animationEvent(eventCode, time, data);
    }
    handleEventCode(eventCode);
  }
  
  /**
   * Drives the panel states. Each exit animation leads to goToNextScreen, the panel enter chains
   * into the card enter and then the card idle, and the end of the card enter grants the chosen
   * card.
   */
  @Override
  public void animationStateComplete(int animationId) {
    if (animationId == firstAfterAdNextClickAnim) {
      panelActor.playAnimation(firstAfterAdIdleAnim, true);
      goToNextScreen();
      return;
    }
    if (animationId == secondNextClickAnim) {
      panelActor.playAnimation(secondIdleAnim, true);
      goToNextScreen();
      return;
    }
    if (animationId == noThanksClickAnim) {
      // With adRewardMode, refusing the card offer leads to the fruit-double offer instead of
      // leaving.
      if (adRewardMode) {
        showDoubleOffer();
        return;
      }
      goToNextScreen();
      return;
    }
    if (animationId == panelEnterAnim) {
      panelActor.playAnimation(cardEnterAnim, false);
      return;
    }
    if (animationId == cardEnterAnim) {
      panelActor.playAnimation(cardIdleAnim, true);
      // The bonus card shows the player's balance of the same item before the award: the wallet
      // balance for fruit, or the weapon count only when that weapon is the selected one,
      // otherwise 0.
      bonusCard.setItem(selectedCard.itemName, 0);
      bonusCard.applyItemSkin();
      bonusCard.playHudIdle();
      bonusCard.finished = false;
      String item = bonusCard.itemName;
      if (item != null) {
        if (item.equals("fruits")) {
          bonusCard.amount = FruitWallet.getFruitBalance();
        }
        else {
          int weaponType;
          if (item.equals("boomerang")) {
            weaponType = 3;
          } else if (item.equals("iceballs")) {
            weaponType = 2;
          } else {
            weaponType = 0;
          }
          if (weaponType != GameStorage.getSelectedWeaponType()) {
            bonusCard.amount = 0;
          } else {
            bonusCard.amount = GameStorage.getWeaponCount();
          }
        }
      }
      // Granted after the bonus card reads the balance. When the taken animation ends, RewardCard
      // refreshes the bonus card.
      awardItem(selectedCard.itemName, selectedCard.amount);
      selectedCard.takeItem();
    }
  }
  
  /**
   * Releases children and resources and drops the shared static levelState. The disposed flag
   * blocks re-entry during the release and is cleared again at the end.
   */
  @Override
  public void deallocate()
  {
    if (disposed) {
      return;
    }
    disposed = true;
    if (controls != null) {
      for (int i = 0; i < controls.size(); i++) {
        if (controls.getItem(i) != null) {
          ((GameEntity)controls.getItem(i)).deallocate();
        }
      }
      controls.clear();
    }
    controls = null;
    if (exitPanel != null) {
      exitPanel.deallocate();
    }
    exitPanel = null;
    if (gameOverAudio != null) {
      gameOverAudio.dispose();
    }
    gameOverAudio = null;
    if (oneTwoStarImage != null) {
      oneTwoStarImage.dispose();
    }
    oneTwoStarImage = null;
    if (threeFourStarImage != null) {
      threeFourStarImage.dispose();
    }
    threeFourStarImage = null;
    if (fiveStarImage != null) {
      fiveStarImage.dispose();
    }
    fiveStarImage = null;
    if (initialStarImage != null) {
      initialStarImage.dispose();
    }
    initialStarImage = null;
    if (emptyReviewImage != null) {
      emptyReviewImage.dispose();
    }
    emptyReviewImage = null;
    if (fullReviewImage != null) {
      fullReviewImage.dispose();
    }
    fullReviewImage = null;
    if (baseImage != null) {
      baseImage.dispose();
    }
    baseImage = null;
    if (videoIconImage != null) {
      videoIconImage.dispose();
    }
    videoIconImage = null;
    if (submitImage != null) {
      submitImage.dispose();
    }
    submitImage = null;
    if (centerPoint != null) {
      centerPoint.deallocate();
    }
    centerPoint = null;
    if (starPos1 != null) {
      starPos1.deallocate();
    }
    starPos1 = null;
    if (starPos2 != null) {
      starPos2.deallocate();
    }
    starPos2 = null;
    if (starPos3 != null) {
      starPos3.deallocate();
    }
    starPos3 = null;
    if (starPos4 != null) {
      starPos4.deallocate();
    }
    starPos4 = null;
    if (starPos5 != null) {
      starPos5.deallocate();
    }
    starPos5 = null;
    if (rewardEffect != null) {
      rewardEffect.deallocate();
    }
    rewardEffect = null;
    if (submitPos != null) {
      submitPos.deallocate();
    }
    submitPos = null;
    if (levelState != null) {
      levelState._deallocateClass();
    }
    levelState = null;
    super.deallocate();
    disposed = false;
  }
  
  public final void resetMultiplyButton() {
    multiplyButton.initEntryAnims();
  }
  
  /**
   * Filter callback that accepts no entity.
   */
  @Override
  public boolean matches(GameEntity entity) { return false; }
  
  /**
   * Prepares the reward panel each time the screen is shown. Rewards appear only when RewardConfig
   * enables them and ads are not locked; for fixed levels, the reward must also be available for
   * this episode, world and level.
   */
  @Override
  public void load()
  {
    GameScreen.nextLevelImage = new Bitmap2("Images/GUI/gameOverScreen/next_level.png");
    SoundBank.loadLevelClearSounds();
    
    try
    {
      ScreenSaveYourProgress.loadResources();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    showRewards = RewardConfig.rewardsEnabled;
    adRewardMode = RewardConfig.adRewardEnabled;
    
    if (GameController.adsLocked) {
      showRewards = false;
      adRewardMode = false;
    }
    if ((!GameProgress.levelLoaded) && (!RewardConfig.isRewardAvailable(EpisodeSelectScreen.selectedEpisode, 
      GameProgress.getWorld(), GameProgress.getLevel()))) {
      showRewards = false;
    }
    
    if (showRewards) {
      try {
        levelFont = new SpriteFont("Images/GUI/levelClearedScreen/levelClear_font/fonts", 
          "levelClearRewardFont");
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // RewardConfig supplies the options and picks one of them. The chosen option's index decides
      // the enter and idle animations and selectedCard.
      ObjectList rewardOptions = RewardConfig.createRewardOptions();
      RewardConfig.RewardOption chosenReward = RewardConfig.pickChosenReward(rewardOptions);
      int index = 0;
      // Drop award cards left from an earlier flow and restore the three cards and ad buttons.
      while (cardList.size() > 3) {
        cardList.removeAt(cardList.size() - 1);
      }
      multiplyButton.disabled = false;
      fruitDoubleButton.disabled = true;
      for (int i = 0; i < 3; i++) {
        RewardConfig.RewardOption option = (RewardConfig.RewardOption)rewardOptions.getItem(i);
        RewardCard card = (RewardCard)cardList.getItem(i);
        card.setFinished(false);
        card.showValue = false;
        // Each choice card is attached to its "cardN" bone again, undoing takeItem, which cleared
        // the bone.
        card.setItemBone(panelActor.skeleton.b("card" + (i + 1)));
        card.setItem(option.itemName, option.amount);
        card.applyItemSkin();
        card.playIdle();
        if (chosenReward == option) {
          index = i;
        }
      }
      // index stays 0 if no option matches the chosen one, so the first card is used.
      switch (index) {
      case 0: 
        cardEnterAnim = PlatformService.hashString("1st_enter1");
        cardIdleAnim = PlatformService.hashString("1st_enter1_idle");
        selectedCard = ((RewardCard)cardList.getItem(0));
        break;
      case 1: 
        cardEnterAnim = PlatformService.hashString("1st_enter2");
        cardIdleAnim = PlatformService.hashString("1st_enter2_idle");
        selectedCard = ((RewardCard)cardList.getItem(1));
        break;
      case 2: 
        cardEnterAnim = PlatformService.hashString("1st_enter3");
        cardIdleAnim = PlatformService.hashString("1st_enter3_idle");
        selectedCard = ((RewardCard)cardList.getItem(2));
      }
      
      logMultiplyImpression(cardList, chosenReward);
      // Kept apart from selectedCard.amount, which grows with each award, so fruit-double values
      // stay based on the original amount.
      this.chosenReward = chosenReward.amount;
      panelActor.playAnimation(panelEnterAnim, false);
      // Music is turned down while the panel runs; updateLogic mutes it whenever
      // MusicManager.isMusic11Playing reports true.
      MusicManager.setMusicVolume(0.3F);
      resetGameState();
    }
    try {
      // The rating prompt check runs only for episode 1 part 1, with the linear level index.
      if ((EpisodeSelectScreen.selectedEpisode == 1) && 
        (GameProgress.getPart() == 1)) {
        RatingPrompt.checkAndShow(computeLevelIndex());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The save-progress overlay and its button exist only when cloud sync is eligible. The button
    // position falls back to "400,400" when none was set.
    if (GameController.isCloudSyncEligible()) {
      saveProgressScreen = new ScreenSaveYourProgress(Constants.SAVE_PROGRESS_SCREEN, parentView, "saveYourProgress", this);
      if (GameController.cloudBtnPosition == null) {
        GameController.cloudBtnPosition = new OffsetCoordinate("400,400");
      }
      SkeletonHolder saveYourProgressSkeleton = new SkeletonHolder("Images/GUI/buttons_skeleton/", 0.8F);
      String[] anims = { "saveYourProgress", "saveYourProgress", "saveYourProgressPreassed", "saveYourProgressPreassed" };
      saveProgressButton = SpineEntity.create(11111, saveYourProgressSkeleton, GameController.cloudBtnPosition.getX(), GameController.cloudBtnPosition.getY(), anims, this);
    }
  }
  
  /**
   * Passes "bossPanel" or "levelPanel" with "levelPanel", depending on
   * GameProgress.isSpecialLevel. Called whenever the panel enters a later stage.
   */
  public final void showPanelAnimation()
  {
    if (GameProgress.isSpecialLevel()) {
      panelActor.skeleton.q("levelPanel", "bossPanel");
    } else {
      panelActor.skeleton.q("levelPanel", "levelPanel");
    }
  }
  
  /**
   * A hit on the save-progress button opens its overlay and returns true. Entity 1 calls
   * goToNextScreen and returns false.
   */
  @Override
  public boolean excludes(GameEntity entity)
  {
    if ((saveProgressButton != null) && (entity.getId() == saveProgressButton.getId())) {
      saveProgressScreen.load();
      return true;
    }
    if (entity.getId() == 1) {
      goToNextScreen();
    }
    return false;
  }
  
  /**
   * Turns off snow, stores the current lives, clears bonusLevel and drops the shared overlay
   * image.
   */
  @Override
  public void unload()
  {
    SnowEffect.setEnabled(false);
    GameStorage.setLifeCount(Player.lives);
    bonusLevel = false;
    if (GameScreen.overlayImage != null) {
      GameScreen.overlayImage.dispose();
    }
    GameScreen.overlayImage = null;
  }
  
  /**
   * Builds the controls, images, positions, reward panel, buttons and cards; load later fills the
   * cards with values.
   */
  @Override
  public void init()
  {
    levelState = Door.getInstance();
    controls = new ObjectList();
    rateControls = new ObjectList();
    GameScreen.nextLevelImage = new Bitmap2("Images/GUI/gameOverScreen/next_level.png");
    SpineActor levelClearButton = new SpineActor(this, new SkeletonHolder("Images/GUI/levelClearedScreen/levelClearButtons_skeleton", 1.0F));
    // Entity 1 is the next-level button at (400, 288).
    controls.addItem(SpineEntity.createWithSkeleton(1, levelClearButton, 400.0F, 288, new String[] { "levelClearButton", "levelClearButton", "levelClearButtonClick", "levelClearButtonClick" }, this));
    GameScreen.restartImage = new Bitmap2("Images/GUI/gameOverScreen/restart.png");
    videoIconImage = new Bitmap2("Images/GUI/levelClearedScreen/video2xfruits.png");
    // The video double-fruit button (id 3) is added only when ads are unlocked and no bonus pack
    // is active. onTouchUp checks the same condition again.
    if ((!GameController.adsLocked) && (!GameController.bonusPackActive)) {
      controls.addItem(GameEntity.createFromFrame(3, 704, 400.0F, videoIconImage));
    }
    // The exit animation loops when gravity is inverted and plays once otherwise.
    if (Player.isGravityInverted) {
      exitPanel = new SpineActor(this, GameAssets.exitSkeleton, GameAssets.exitAtlas);
      exitPanel.playAnimation(Constants.ANIM_EXIT_INVERTED, true);
    }
    else
    {
      exitPanel = new SpineActor(this, GameAssets.exitSkeleton, GameAssets.exitAtlas);
      exitPanel.playAnimation(Constants.ANIM_EXIT, false);
    }
    exitPanel.skeleton.x(400.0F, 160.0F);
    if (gameOverAudio == null) {
      gameOverAudio = new SoundEffect(100, "audio/gameOver.ogg", 1);
    }
    initialStarImage = new Bitmap2("Images/GUI/levelClearedScreen/initial.png");
    oneTwoStarImage = new Bitmap2("Images/GUI/levelClearedScreen/1and2Star.png");
    threeFourStarImage = new Bitmap2("Images/GUI/levelClearedScreen/3and4star.png");
    fiveStarImage = new Bitmap2("Images/GUI/levelClearedScreen/55stars.png");
    emptyReviewImage = new Bitmap2("Images/GUI/levelClearedScreen/reviewempty.png");
    fullReviewImage = new Bitmap2("Images/GUI/levelClearedScreen/reviewFull.png");
    baseImage = new Bitmap2("Images/GUI/levelClearedScreen/base.png");
    submitImage = new Bitmap2("Images/GUI/levelClearedScreen/submit.png");
    centerPoint = new Position(400.0F, 240.0F);
    starPos1 = new Position(230.0F, 328.0F);
    starPos2 = new Position(300.0F, 328.0F);
    starPos3 = new Position(368.0F, 328.0F);
    starPos4 = new Position(435.0F, 328.0F);
    starPos5 = new Position(505.0F, 328.0F);
    rewardEffect = new FrameTimer(2.0F);
    rewardEffect.stop();
    submitPos = new Position(400.0F, 408.0F);
    
    // The popup is shown when the platform is initialized, canPromptRate is true and the completed
    // level count has reached GameController.rateMeLevel. Each showing increments "rateAppPrompt",
    // starting from 1 if the stored value is not a number.
    int totalCompletedLevels = Integer.parseInt(PersistentStorage.read("totalNoOfCompletedLevels", "0"));
    if ((PlatformService.isInitialized()) && (canPromptRate) && 
      (totalCompletedLevels >= GameController.rateMeLevel))
    {
      System.out.println("showing rateApp");
      rateAppShown = true;
      int numberOfTimesPromptShown = 0;
      try {
        numberOfTimesPromptShown = Integer.parseInt(PersistentStorage.read("rateAppPrompt", "0")) + 1;
      } catch (NumberFormatException e) {
        e.printStackTrace();
        numberOfTimesPromptShown = 1;
      }
      PersistentStorage.save("rateAppPrompt", "" + numberOfTimesPromptShown);
      
      System.out.print("rateApp adding review bitmap to controls");
      // Existing focus targets are cleared so that onResume can register the popup's hit areas.
      Targeting.clearTargets();
      // Stars are drawn from their left edge, so each rectangle is given the star's center x; a 60
      // pixel star at 230 gives 260. Ids 0 to 4 are the stars, and 5 is submit.
      rateControls.addItem(GameEntity.createRect(0, starPos1.x + fullReviewImage.getWidth() / 2, starPos1.y, 
        fullReviewImage.getWidth(), fullReviewImage.getHeight()));
      rateControls.addItem(GameEntity.createRect(1, starPos2.x + fullReviewImage.getWidth() / 2, starPos2.y, 
        fullReviewImage.getWidth(), fullReviewImage.getHeight()));
      rateControls.addItem(GameEntity.createRect(2, starPos3.x + fullReviewImage.getWidth() / 2, starPos3.y, 
        fullReviewImage.getWidth(), fullReviewImage.getHeight()));
      rateControls.addItem(GameEntity.createRect(3, starPos4.x + fullReviewImage.getWidth() / 2, starPos4.y, 
        fullReviewImage.getWidth(), fullReviewImage.getHeight()));
      rateControls.addItem(GameEntity.createRect(4, starPos5.x + fullReviewImage.getWidth() / 2, starPos5.y, 
        fullReviewImage.getWidth(), fullReviewImage.getHeight()));
      rateControls.addItem(GameEntity.createRect(5, submitPos.x, submitPos.y, 
        submitImage.getWidth(), submitImage.getHeight()));
    }
    GameAssets.loadLevelClearedPanels();
    panelActor = new SpineActor(this, GameAssets.panelSkeletonDialog);
    panelHitTester = new SpineCollider(panelActor.skeleton);
    panelActor.skeleton.B(400.0F);
    panelActor.skeleton.C(240.0F);
    // The panel starts with its enter animation; when it completes, the card enter chosen by load
    // follows.
    panelActor.playAnimation(panelEnterAnim, false);
    panelActor.update();
    panelActor.update();
    // Both ad buttons use the panel's "button" bone; load and showDoubleOffer enable one and
    // disable the other.
    multiplyButton = new RewardButton(GameAssets.buttonSkeletonDialog, panelActor.skeleton.b("button"), false);
    fruitDoubleButton = new RewardButton(GameAssets.buttonSkeletonDialog, panelActor.skeleton.b("button"), true);
    fruitDoubleButton.disabled = true;
    cardList = new ObjectList();
    // Slots 1 to 3 are the choice cards; the slot number also picks each card's taken animations.
    RewardCard card1 = new RewardCard(GameAssets.itemSkeletonDialog, 1);
    RewardCard card2 = new RewardCard(GameAssets.itemSkeletonDialog, 2);
    RewardCard card3 = new RewardCard(GameAssets.itemSkeletonDialog, 3);
    card1.setItemBone(panelActor.skeleton.b("card1"));
    card2.setItemBone(panelActor.skeleton.b("card2"));
    card3.setItemBone(panelActor.skeleton.b("card3"));
    cardList.addItem(card1);
    cardList.addItem(card2);
    cardList.addItem(card3);
    rewardBone = panelActor.skeleton.b("reward");
    levelNumberBone = panelActor.skeleton.b("levelNumber");
    // Slot 4 gives the bonus card the same taken animations as an award card.
    bonusCard = new RewardCard(GameAssets.itemSkeletonDialog, 4);
    bonusCard.setItem("fruits", 1);
    bonusCard.applyItemSkin();
    bonusCard.playHudIdle();
    bonusCard.scale = 0.7F;
    bonusCard.useBigFont = true;
    bonusCard.finished = true;
  }
  
  @Override public void onPhaseStart(int phase) {}
  
  @Override public void onPhaseEnd(int phase) {}
  
  @Override
  public void updateOverlay() {
    // The save-progress overlay is not updated while the rate popup is open.
    if (!rateAppShown) {
      if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
        saveProgressScreen.updateOverlay();
      }
    }
  }
  
  /**
   * Reports finished when no reward panel is shown.
   */
  @Override public boolean isFinished() { return !showRewards; }
  
  @Override
  public void beginRender(PolygonSpriteBatch spriteBatch)
  {
    Bitmap2.clearScreen();
  }
  
  /**
   * Without a reward panel, fixed levels get the plain summary: title, fruit and treasure counts,
   * and the controls. In both modes the rate popup, the save-progress overlay and any active menu
   * dialog are drawn on top.
   */
  @Override
  public void render(PolygonSpriteBatch spriteBatch) { if ((panelActor == null) || (!showRewards)) {
      if (!GameProgress.levelLoaded) {
        Bitmap2.drawRotatedScaled(spriteBatch, GameScreen.backgroundImage, 0.0F, 0.0F, 400.0F, 240.0F, 0.0F, 1.0F, 1.0F);
        
        HudManager.render(spriteBatch);
        // The title is centered at x 400 using its measured width times the 1.2 scale.
        float width = font.measureWidth(LocalizationManager.g("LEVEL CLEARED") + " ");
        font.drawScaledColored(LocalizationManager.g("LEVEL CLEARED") + " ", 
          spriteBatch, 400.0F - width * 1.2F / 2.0F, 45.6F, 
          255, 255, 255, 255, 1.2F);
        
        String countStr = Integer.toString(GameStorage.fruitsCollected);
        width = GameAssets.statFont.measureWidth(LocalizationManager.g("FRUITS COLLECTED") + ":  " + countStr);
        GameAssets.statFont.drawScaledColored(LocalizationManager.g("FRUITS COLLECTED") + ":  " + countStr, 
          spriteBatch, 400.0F - width / 2.0F, 144.0F, 253, 232, 61, 255, 1.0F);
        
        countStr = Integer.toString(FruitWallet.treasureCount);
        width = GameAssets.statFont.measureWidth(LocalizationManager.g("TREASURE COLLECTED") + ":  " + countStr);
        GameAssets.statFont.drawScaledColored(LocalizationManager.g("TREASURE COLLECTED") + ":  " + countStr, 
          spriteBatch, 400.0F - width / 2.0F, 192.0F, 253, 232, 61, 255, 1.0F);
        
        GameStorage.drawFruitCountAtPosition(spriteBatch, 1.0F, font, 16.0F, 465.6F, GameAssets.fruitIcon);
        
        for (int i = 0; i < controls.size(); i++) {
          ((GameEntity)controls.getItem(i)).draw(spriteBatch);
        }
      }
      renderStars(spriteBatch);
      if (!rateAppShown) {
        if (saveProgressButton != null) {
          saveProgressButton.draw(spriteBatch);
        }
        // While the save-progress overlay is open it is drawn last, and the dialog and fruit count
        // are skipped.
        if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
          saveProgressScreen.render(spriteBatch);
          return;
        }
      }
      if (ViewMenu.activeDialog != null) {
        ViewMenu.activeDialog.paint(spriteBatch, Position.ZERO);
      }
      GameStorage.drawFruitCountAtPosition(spriteBatch, 1.0F, font, 16.0F, 465.6F, GameAssets.fruitIcon);
      return;
    }
    Bitmap2.drawRotatedScaled(spriteBatch, GameScreen.backgroundImage, 0.0F, 0.0F, 400.0F, 240.0F, 0.0F, 1.0F, 1.0F);
    // An oversized black rectangle at alpha 210 dims everything behind the panel.
    Bitmap2.drawPixelRectInt(spriteBatch, -500, -500, 1800, 1480, 0, 0, 0, 210);
    SnowEffect.getInstance();
    // Snow is drawn over the dimmed background and below the panel.
    SnowEffect.drawScaled(spriteBatch, RewardConfig.snowScale);
    SpineActor.draw(spriteBatch, panelActor.skeleton);
    bonusCard.render(spriteBatch);
    multiplyButton.render(spriteBatch);
    fruitDoubleButton.render(spriteBatch);
    for (int i = 0; i < cardList.size(); i++) {
      ((RewardCard)cardList.getItem(i)).render(spriteBatch);
    }
    
    panelHitTester.draw(spriteBatch, Position.ZERO);
    renderStars(spriteBatch);
    // The save-progress button appears only once the panel has reached a later stage.
    if ((panelActor.animationId == secondIdleAnim) || 
      (panelActor.animationId == secondNextClickAnim) || 
      (panelActor.animationId == firstAfterAdIdleAnim) || 
      (panelActor.animationId == firstAfterAdNextClickAnim))
    {
      if (!rateAppShown) {
        if (saveProgressButton != null) {
          saveProgressButton.draw(spriteBatch);
        }
        if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
          saveProgressScreen.render(spriteBatch);
          return;
        }
      }
    }
    // The level caption is drawn at the "levelNumber" bone, also only in the later stages.
    String levelIdToShow = levelId;
    if ((panelActor.animationId == secondIdleAnim) || (panelActor.animationId == secondNextClickAnim) || (panelActor.animationId == firstAfterAdIdleAnim) || (panelActor.animationId == firstAfterAdNextClickAnim)) {
      levelFont.drawCenteredScaled(spriteBatch, LocalizationManager.g("LEVEL") + " " + levelIdToShow, 
        levelNumberBone.n() + levelNumberBone.j().o(), 
        levelNumberBone.p() + levelNumberBone.j().p(), 
        levelNumberBone.h());
    }
    
    // The fruit counter is hidden while the rate popup is open.
    if (!rateAppShown) {
      GameStorage.drawFruitCountAtPosition(spriteBatch, 1.0F, font, 16.0F, 456.0F, GameAssets.fruitIcon);
    }
  }
  
  @Override
  public void onTouchDragged(int pointer, int x, int y) {}
  
  /**
   * Touch-down handles the rate popup and the save-progress controls; choices on the reward panel
   * are handled on touch-up.
   */
  @Override
  public void onTouchDown(int pointer, int x, int y)
  {
    // A tap on the refill area takes priority unless the rate popup is open.
    if ((!rateAppShown) && (GameStorage.handleRefillTap(x, y))) {
      GameController.playClickSound();
      return;
    }
    // An active menu dialog swallows touch-down.
    if (ViewMenu.activeDialog != null)
      return;
    // Stars are tested left to right, so the first matching star wins. Taps elsewhere on the popup
    // do nothing.
    if (rateAppShown) {
      if (isWithinImage(x, y, starPos1, fullReviewImage)) {
        selectedRating = 1;
      }
      else if (isWithinImage(x, y, starPos2, fullReviewImage)) {
        selectedRating = 2;
      }
      else if (isWithinImage(x, y, starPos3, fullReviewImage)) {
        selectedRating = 3;
      }
      else if (isWithinImage(x, y, starPos4, fullReviewImage)) {
        selectedRating = 4;
      }
      else if (isWithinImage(x, y, starPos5, fullReviewImage)) {
        selectedRating = 5;
      }
      else if ((x > submitPos.x - submitImage.getWidth() / 2) && 
        (x < submitPos.x + submitImage.getWidth() / 2) && 
        (y > submitPos.y - submitImage.getHeight() / 2) && 
        (y < submitPos.y + submitImage.getHeight() / 2)) {
        // Submit closes the popup and logs "RateApp" with the rating, prompt count and currency. A
        // rating of 5 also logs "GoodRating", 1 to 4 log "BadRating", and 0 logs neither.
        GameController.playClickSound();
        rateAppShown = false;
        try {
          KeyValueMap data = new KeyValueMap();
          data.put("RateApp", "" + selectedRating);
          data.put("promptCount", PersistentStorage.read("rateAppPrompt", "1"));
          data.put("currency", FruitWallet.getFruitBalance());
          Analytics.logEvent("RateApp", data, false);
        }
        catch (Exception e) {
          DebugManager.logInfo("Error while logging event");
        }
        if (selectedRating == 5) {
          try {
            KeyValueMap data = new KeyValueMap();
            data.put("RateApp", "" + selectedRating);
            data.put("promptCount", PersistentStorage.read("rateAppPrompt", "1"));
            data.put("currency", FruitWallet.getFruitBalance());
            Analytics.logEvent("GoodRating", data, false);
          }
          catch (Exception e)
          {
            DebugManager.logInfo("Error while logging event");
          }
        } else if (selectedRating != 0)
          try {
            KeyValueMap data = new KeyValueMap();
            data.put("RateApp", "" + selectedRating);
            data.put("promptCount", PersistentStorage.read("rateAppPrompt", "1"));
            data.put("currency", FruitWallet.getFruitBalance());
            Analytics.logEvent("BadRating", data, false);
          }
          catch (Exception e)
          {
            DebugManager.logInfo("Error while logging event");
          }
        // Marks the app as rated and removes the rate control (id 4) from the plain controls.
        PersistentStorage.save("rateApp", "rated");
        for (int i = 0; i < controls.size(); i++) {
          if (((GameEntity)controls.getItem(i)).getId() == 4) {
            controls.removeAt(i);
          }
        }
        // Ratings 1 to 4 get a thank-you alert; a 5 calls PlatformService.reset unless activation
        // events are enabled.
        if ((selectedRating <= 4) && (selectedRating != 0)) {
          PlatformService.showAlert("Jungle Adventures 2", "Thank you for rating");
        }
        if ((selectedRating == 5) && (!GameController.activationEventEnabled)) {
          PlatformService.reset();
        }
        return;
      }
    }
    // Before the later panel stages, the save-progress controls react only when rewards are off;
    // in the later stages they react either way.
    if (!rateAppShown) {
      if ((panelActor.animationId != secondIdleAnim) && 
        (panelActor.animationId != secondNextClickAnim) && 
        (panelActor.animationId != firstAfterAdIdleAnim) && 
        (panelActor.animationId != firstAfterAdNextClickAnim))
      {
        if (!showRewards) {
          if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
            saveProgressScreen.onTouchDown(pointer, x, y);
            return;
          }
          if (saveProgressButton != null) {
            saveProgressButton.containsPoint(x, y);
            return;
          }
        }
      }
      else {
        if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
          saveProgressScreen.onTouchDown(pointer, x, y);
          return;
        }
        if (saveProgressButton != null) {
          saveProgressButton.containsPoint(x, y);
        }
      }
    }
  }
  
  /**
   * Touch-up drives the buttons. The save-progress overlay comes first, then a menu dialog unless
   * premium is active, then the reward panel, or the plain controls when there are no rewards.
   */
  @Override public void onTouchUp(int pointer, int x, int y) { if (!rateAppShown) {
      if ((panelActor.animationId == 
        secondIdleAnim) || 
        (panelActor.animationId == 
        secondNextClickAnim) || 
        (panelActor.animationId == 
        firstAfterAdIdleAnim) || 
        (panelActor.animationId == 
        firstAfterAdNextClickAnim))
      {
        if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
          saveProgressScreen.onTouchUp(pointer, x, y);
          return; }
      }
      if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
        saveProgressScreen.onTouchUp(pointer, x, y);
        return;
      }
      if ((!GameController.premiumActive) && (ViewMenu.activeDialog != null)) {
        ViewMenu.activeDialog.onClaimClicked(x, y);
        return;
      }
      // While any card is playing its taken animation, touches are ignored so an award is not
      // interrupted.
      if (showRewards) {
        for (int i = 0; i < cardList.size(); i++) {
          RewardCard card = (RewardCard)cardList.getItem(i);
          if (card.isReadyToClick())
            return;
        }
        // The tapped attachment decides the action; "noThanks_box" plays the exit animation for
        // the current stage.
        String attachment = panelHitTester.getAttachmentAt(x, y);
        if (attachment.equals("noThanks_box"))
          playNoThanksAnim();
        // Each ad button reacts only in its own stage and only when isHit passes.
        if ((panelActor.animationId == cardIdleAnim) && (multiplyButton.isHit(x, y))) {
          multiplyButton.activate();
        }
        if ((panelActor.animationId == secondIdleAnim) && (fruitDoubleButton.isHit(x, y))) {
          fruitDoubleButton.activate();
        }
        return;
      }
      if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
        saveProgressScreen.onTouchUp(pointer, x, y);
        return;
      }
      // A hit resets game state and then acts by entity id.
      for (int i = 0; i < controls.size(); i++) {
        GameEntity entity = (GameEntity)controls.getItem(i);
        if (!entity.containsPoint(x, y))
          continue;
        resetGameState();
        switch (entity.getId()) {
        case 0: 
          GameController.playClickSound();
          ((ViewGameplay)parentView).onLevelRetry();
          return;
        // Next level is handled through excludes, so nothing more happens here.
        case 1: 
          return;
        
        // Requests a rewarded ad with pendingRewardType 1 and no listener.
        case 3: 
          if ((!GameController.adsLocked) && (!GameController.bonusPackActive)) {
            GameController.playClickSound();
            GameController.pendingRewardType = 1;
            GameController.showRewardedAd(null, "watchAd_levelClear_doubleFruits", null);
          }
          return;
        // Opens the rate popup without returning, so the loop goes on.
        case 4: 
          rateAppShown = true;
        }
        
      }
    }
  }
  
  /**
   * Disables GameRenderer and registers either the rate popup's hit areas or the plain controls as
   * focus targets. On the first resume the first target gets focus, and any error there is
   * printed.
   */
  @Override
  public void onResume() {
    GameRenderer.enabled = false;
    if (rateAppShown) {
      for (int i = 0; i < rateControls.size(); i++) {
        Targeting.addTarget((SizedObject)rateControls.getItem(i), false);
      }
    }
    else {
      for (int i = 0; i < controls.size(); i++) {
        Targeting.addTarget((SizedObject)controls.getItem(i), false);
      }
    }
    if (firstResume) {
      firstResume = false;
      try {
        Targeting.focusOn((SizedObject)Targeting.targets.getItem(0));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  @Override public void onMessage(String message) {}
  
  /**
   * One step per frame. Pending view changes go first and end the step, and loaded levels change
   * to view 506 at once. Otherwise the buy prompt, dialog, panel, buttons, cards and controls are
   * updated, then the save-progress overlay or button.
   */
  @Override
  public void updateLogic()
  {
    if (pendingAction != -999) {
      GameController.changeViewWithAd(pendingAction);
      pendingAction = -999;
      return;
    }
    if (pendingNotice) {
      pendingNotice = false;
      GameController.changeViewWithAd(501);
      return;
    }
    
    if (GameProgress.levelLoaded) {
      GameController.changeViewWithAd(506);
      return;
    }
    
    // The flag is cleared before the dialog is shown, so the check below cannot show it again in
    // the same step.
    if ((GameController.bonusPackActive) || (GameController.usUser)) {
      if (buyPromptPending) {
        buyPromptPending = false;
        PlatformService.showOptionsDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[] { "Yes", "No" });
      }
    }
    
    if (buyPromptPending) {
      buyPromptPending = false;
      PlatformService.showOptionsDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[] { "Yes", "No" });
    }
    
    if ((ViewMenu.activeDialog != null) && (ViewMenu.activeDialog.updateAndCheckDone())) {
      ViewMenu.activeDialog = null;
    }
    
    // While rewards show, the panel and its hit bounds are updated except while the rate popup is
    // open. The buttons and cards are updated every step.
    if ((panelActor != null) && (showRewards)) {
      if (MusicManager.isMusic11Playing()) {
        MusicManager.setMusicVolume(0.0F);
      }
      if (!rateAppShown) {
        panelActor.skeleton.B(400.0F);
        panelActor.skeleton.C(240.0F);
        panelActor.update();
        panelHitTester.updateBounds();
      }
      multiplyButton.updateSlot();
      fruitDoubleButton.updateSlot();
      for (int i = 0; i < cardList.size(); i++) {
        ((RewardCard)cardList.getItem(i)).updateLayout();
      }
      // The bonus card has no bone, so its position is set every step before updateLayout uses it.
      bonusCard.position.setXY(48.0F, 244.79999F);
      bonusCard.updateLayout();
    }
    for (int i = 0; i < controls.size(); i++) {
      ((GameEntity)controls.getItem(i)).update();
    }
    if ((saveProgressScreen != null) && (ScreenSaveYourProgress.active)) {
      saveProgressScreen.updateLogic();
      return;
    }
    if (saveProgressButton != null) {
      // Reads loginProvider from saveProgressScreen; load creates both together.
      saveProgressButton.actor.skeleton.q("botton", saveProgressScreen.loginProvider);
      saveProgressButton.update();
    }
  }
  
  // Answer of the buy prompt: 0 is "Yes".
  @Override
  public void onAdResult(int res) {
    // The answer matters only for prompt steps 4 and 5, which buy store items 39 and 300.
    // Declining sets pendingNotice for the next updateLogic.
    if (exitPending) {
      exitPending = false;
    }
    if (pendingAdStep == 4) {
      if (res == 0)
        StoreManager.purchaseRealMoneyItem(39, StorePopup.createStorePopup(39, null), "screenLevelClear");
      else {
        pendingNotice = true;
      }
    } else if (pendingAdStep == 5) {
      if (res == 0)
        StoreManager.purchaseRealMoneyItem(300, StorePopup.createStorePopup(300, null), "screenLevelClear");
      else
        pendingNotice = true;
    }
  }
  
  /**
   * Ad button attached to a panel bone. Pressing it plays a click animation, then shows a rewarded
   * ad; a reward sets clicked, and the next updateSlot grants the amount.
   */
  public class RewardButton implements AnimationListener, TimedObject {
    public SpineActor panel;
    public SpineCollider hitTester;
    /**
     * Stores only the extra factor: for a full factor of 3 it holds 2, so the original amount plus
     * 2 times it gives 3 times in total.
     */
    public float multiplier;
    public boolean fruitMode;
    public boolean disabled;
    public boolean clicked;
    public Bone anchorBone;
    public Bone countBone;
    public int watchAnim = -1;
    public int idleAnim = -1;
    public int clickAnim = -1;
    
    public RewardButton(SkeletonHolder skeletonData, Bone anchorBone, boolean fruitMode) {
      disabled = false;
      panel = new SpineActor(this, skeletonData);
      hitTester = new SpineCollider(panel.skeleton); this.anchorBone = anchorBone;
      this.fruitMode = fruitMode;
      countBone = panel.skeleton.b("count");
    }
    
    @Override
    public boolean isActive() { return true; }
    
    /**
     * A hit needs the button enabled, an attachment name other than the empty string under the
     * point, and the idle animation, so taps during enter or click animations are ignored.
     */
    public boolean isHit(float x, float y)
    {
      return (!disabled) && 
        (!hitTester.getAttachmentAt(x, y).equals("")) && 
        (panel.animationId == idleAnim);
    }
    
    /**
     * Plays the click animation and logs the press; the ad itself starts when the click animation
     * completes.
     */
    public void activate() {
      panel.playAnimation(clickAnim, false);
      if (fruitMode) {
        logFruitDoubleAdClick();
      }
      else {
        logMultiplyAdClick((int)(multiplier + 1.0F));
      }
    }
    
    /**
     * Only sets a flag; the amount is granted in updateSlot.
     */
    @Override
    public void onRewarded() {
      clicked = true;
    }
    
    @Override
    public void animationEvent(int action, float f, String s) {
      if (!disabled) {
        handleEventCode(action);
      }
    }
    
    @Override
    public void animationStateComplete(int animationId) {
      // After the enter animation the button idles, and the multiply button passes the selected
      // card's item name with "item".
      if (animationId == watchAnim) {
        panel.playAnimation(idleAnim, true);
        if ((!fruitMode) && (selectedCard != null)) {
          panel.skeleton.q("item", selectedCard.itemName);
        }
      }
      if (animationId == clickAnim) {
        panel.playAnimation(idleAnim, true);
        GameController.showRewardedAd(this, "LevelClearTripleRewardWatchAd", null);
      }
    }
    
    /**
     * Computes the bonus. The multiply button uses the selected card's current amount, so 20 times
     * 2 gives 40; the fruit-double button uses chosenReward times RewardConfig.multiplyFactor.
     * awardItem grants the amount first, then awardReward adds it to the card and moves the panel
     * on.
     */
    public final void commitAmount() {
      int amount = (int)(selectedCard.amount * multiplier);
      if (fruitMode) {
        amount = (int)(chosenReward * multiplier);
      }
      String item = selectedCard.itemName;
      LevelClearScreen.this.awardItem(item, amount);
      LevelClearScreen.this.awardReward(amount, item);
    }
    
    public void render(PolygonSpriteBatch spriteBatch) {
      if (disabled) {
        return;
      }
      SpineActor.draw(spriteBatch, panel.skeleton);
      
      // In fruit mode the value is shown only when it is above 1. The multiply button shows
      // "+value" in green during idle and click, based on chosenReward.
      if ((fruitMode) && (selectedCard != null)) {
        int value = (int)(chosenReward * multiplier);
        if (value > 1)
          levelFont.drawCenteredColored(spriteBatch, "" + value, countBone.n() + 
            countBone.j().o(), countBone.p() + countBone
            .j().p(), 
            countBone.h(), 255, 255, 255, 255);
      }
      else if ((!fruitMode) && (selectedCard != null) && 
        ((panel.animationId == idleAnim) || (panel.animationId == clickAnim))) {
        levelFont.drawCenteredColored(spriteBatch, "+" + (int)(chosenReward * multiplier), countBone.n() + 
          countBone.j().o(), countBone.p() + countBone
          .j().p(), 
          countBone.h(), 8, 98, 11, 255);
      }
    }
    /**
     * Sets up the second-stage animations and reads the multiplier from RewardConfig; selectedCard
     * must already be set.
     */
    public void initAnimations() {
      idleAnim = PlatformService.hashString("2nd_idle");
      clickAnim = PlatformService.hashString("2nd_click");
      panel.playAnimation(idleAnim, true);
      panel.skeleton.q("item", selectedCard.itemName);
      multiplier = RewardConfig.multiplyFactor;
    }
    
    /**
     * Picks one of the listed entry animations at random together with its factor, then subtracts
     * 1; "1st_enter2" gives 3 and stores 2.
     */
    public void initEntryAnims() {
      switch (PlatformService.randomInt(3)) {
      case 0: 
        watchAnim = PlatformService.hashString("1st_enter1");
        multiplier = 2.0F;
        break;
      case 1: 
        watchAnim = PlatformService.hashString("1st_enter2");
        multiplier = 3.0F;
        break;
      case 2: 
        watchAnim = PlatformService.hashString("1st_enter3");
        multiplier = 4.0F;
        break;
      case 3: 
        watchAnim = PlatformService.hashString("1st_enter4");
        multiplier = 5.0F;
      }
      
      multiplier -= 1.0F;
      panel.playAnimation(watchAnim, false);
      idleAnim = PlatformService.hashString("1st_idle");
      clickAnim = PlatformService.hashString("1st_click");
    }
    
    /**
     * Runs every step: grants a pending reward, passes values read from anchorBone to the panel's
     * skeleton and refreshes the hit bounds.
     */
    public void updateSlot() {
      if (clicked) {
        commitAmount();
        clicked = false;
      }
      if (anchorBone != null) {
        panel.skeleton.B(anchorBone.n() + 
          anchorBone.j().o());
        panel.skeleton.C(anchorBone.p() + 
          anchorBone.j().p());
      }
      // During the multiply button's enter animation, null is passed with "smallPanel".
      if ((!fruitMode) && (panel.animationId == watchAnim)) {
        panel.skeleton.q("smallPanel", null);
      }
      panel.update();
      hitTester.updateBounds();
    }
    
    /**
     * Fixed values 400 and 240, the same as the screen center used elsewhere.
     */
    @Override
    public float getAlpha() { return 400.0F; }
    
    @Override
    public float getProgress()
    {
      return 240.0F;
    }
    
    @Override
    public void setVisible(boolean visible) {}
  }
  
  /**
   * Card showing an item and amount on the panel. Slots 1 to 3 are the choices, 4 is an award card
   * or the bonus card, and 5 is a fruit-double award card. The slot selects the "takenN" and
   * "takenIdle_N" animations.
   */
  public class RewardCard implements AnimationListener
  {
    public SpineActor panel;
    public Bone nameBone;
    public Bone nameBone2;
    public Bone itemBone;
    public Position position;
    public int slot;
    public int amount;
    public boolean showValue;
    public int takenAnim;
    public int takenIdleAnim;
    public boolean finished;
    public String itemName;
    public float scale;
    public boolean useBigFont;
    
    public RewardCard(SkeletonHolder skeletonData, int slot)
    {
      amount = 0;
      itemName = "";
      scale = 1.0F;
      useBigFont = false;
      panel = new SpineActor(this, skeletonData);
      this.slot = slot;
      position = new Position();
      nameBone = panel.skeleton.b("name");
      nameBone2 = panel.skeleton.b("name2");
      takenAnim = PlatformService.hashString("taken" + slot);
      takenIdleAnim = PlatformService.hashString("takenIdle_" + slot);
    }
    
    /**
     * Finished cards play no sounds.
     */
    @Override
    public void animationEvent(int action, float f, String s) {
      if (!finished) {
        handleEventCode(action);
      }
    }
    
    /**
     * When the taken animation ends, award cards finish and disappear, while choice cards loop
     * their taken idle and reset the multiply button. The bonus card then reads the new balance,
     * using the weapon count for any item other than fruit.
     */
    @Override
    public void animationStateComplete(int animationId) {
      if (animationId == takenAnim) {
        if ((slot == 4) || (slot == 5)) {
          finished = true;
        } else {
          resetMultiplyButton();
          panel.playAnimation(takenIdleAnim, true);
        }
        if (bonusCard.itemName != null) {
          if (bonusCard.itemName.equals("fruits")) {
            bonusCard.amount = FruitWallet.getFruitBalance();
          }
          else {
            bonusCard.amount = GameStorage.getWeaponCount();
          }
        }
      }
    }
    
    /**
     * True only while the taken animation plays; onTouchUp ignores touches during that time.
     */
    public boolean isReadyToClick() { return (!finished) && (panel.animationId == takenAnim); }
    
    public void render(PolygonSpriteBatch spriteBatch) {
      if (finished) {
        return;
      }
      SpineActor.draw(spriteBatch, panel.skeleton);
      
      // Nothing is written for an amount of 0. After takeItem the value is also written at
      // "name2".
      if (amount > 0) {
        if (showValue) {
          levelFont.drawCenteredColored(spriteBatch, amount + "", nameBone2.n() + 
            nameBone2.j().o(), nameBone2.p() + nameBone2
            .j().p(), nameBone2.h(), 
            255, 255, 255, 255);
        }
        if (useBigFont) {
          levelFont.drawCenteredColored(spriteBatch, amount + "", nameBone.n() + 
            nameBone.j().o(), nameBone.p() + nameBone
            .j().p(), nameBone.h(), 255, 
            255, 255, 255);
        }
        else
          levelFont.drawCenteredColored(spriteBatch, amount + "", nameBone.n() + 
            nameBone.j().o(), nameBone.p() + nameBone
            .j().p(), nameBone.h(), 135, 
            42, 16, 255);
      }
    }
    
    /**
     * Drops the bone so that updateLayout keeps the card at its current position and uses scale;
     * the item name is passed with "item2".
     */
    public void takeItem() {
      itemBone = null;
      panel.playAnimation(takenAnim, false);
      panel.skeleton.q("item2", itemName);
      showValue = true;
    }
    
    public void playCollectAnim() {
      panel.playAnimation(screenIdleAnim, true);
      LevelClearScreen.this.showPanelAnimation();
    }
    
    public void applyItemSkin() { panel.skeleton.q("item", itemName); }
    
    public void setItemBone(Bone bone)
    {
      itemBone = bone;
    }
    
    public void playIdle() { panel.playAnimationByName("idle", true); }
    
    public void playHudIdle() {
      panel.playAnimationByName("hud_idle", true);
    }
    
    public void setFinished(boolean yes) { finished = yes; }
    
    /**
     * Only stores the values; applyItemSkin must be called for the change to show.
     */
    public void setItem(String name, int amount) {
      this.amount = amount;
      itemName = name;
    }
    
    /**
     * With a bone, the position comes from values read off itemBone; without one, the card keeps
     * its position and uses scale.
     */
    public void updateLayout()
    {
      if (itemBone != null) {
        position.setXY(itemBone.n() + 
          itemBone.j().o(), itemBone.p() + 
          itemBone.j().p());
        panel.skeleton.m().x(itemBone.h());
      }
      else {
        panel.skeleton.m().x(scale);
      }
      panel.skeleton.B(position.x);
      panel.skeleton.C(position.y);
      panel.update();
    }
    
    /**
     * Used in analytics as "item-amount".
     */
    @Override
    public String toString()
    {
      return itemName + "-" + amount;
    }
  }
}
