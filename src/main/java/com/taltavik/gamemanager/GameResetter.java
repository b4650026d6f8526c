/*
 * Puts the game's global static state back to a starting condition through one entry point,
 * resetAll. It first clears resource caches and sets storage, platform services and view switching
 * up again. It then copies the music setting into GameStorage, requesting audio focus when music
 * is on. After that it calls the static reset of each subsystem, from enemies, bosses and player
 * states to HUD containers, screens, store and level select. resetStaticDefaults then writes fixed
 * values into chosen statics. Failures in bundle preloading, audio focus and the IAP loader thread
 * are printed and do not stop the reset.
 */
package com.taltavik.gamemanager;

import camera.CamManager;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.BouncingProjectile;
import com.taltavik.newgameproject.ChasingBoulder;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.CoconutPlatform;
import com.taltavik.newgameproject.Collectible;
import com.taltavik.newgameproject.EffectsManager;
import com.taltavik.newgameproject.EnemySpawner;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.FacebookGiftScreen;
import com.taltavik.newgameproject.FruitPickup;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.InputState;
import com.taltavik.newgameproject.InstanceHolder;
import com.taltavik.newgameproject.ItemCatalog;
import com.taltavik.newgameproject.LavaFire;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.MovingPlatform;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelManager;
import com.taltavik.newgameproject.PathFollower;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SecretAreaDecoration;
import com.taltavik.newgameproject.SharedState;
import com.taltavik.newgameproject.StoryScreen;
import com.taltavik.newgameproject.TreasurePickUp2;
import com.taltavik.newgameproject.TutorialObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.WorldState;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.enemies.BossOwl;
import com.taltavik.newgameproject.enemies.BossShark;
import com.taltavik.newgameproject.enemies.BossWizard;
import com.taltavik.newgameproject.enemies.JumpingEnemy;
import com.taltavik.newgameproject.enemies.RockyEnemy;
import com.taltavik.newgameproject.enemies.SpikyEnemy;
import com.taltavik.newgameproject.player.BullianPlayer;
import com.taltavik.newgameproject.player.PetSeahorse;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerNormal;
import com.taltavik.newgameproject.player.PlayerStateFall;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import controls.ControlBase;
import controls.GameController;
import app.debug.DebugManager;
import enemies.BossMinion;
import app.enemies.DiveEnemy;
import app.enemies.FishyEnemy;
import app.enemies.Smasher;
import app.enemies.SpitterEnemy;
import app.enemies.WizardCloneManager;
import hud.FruitsContainer;
import hud.GlideContainer;
import hud.HudManager;
import hud.WeaponsContainer;
import app.levelselect.CreditsScreen;
import app.levelselect.LevelCard;
import app.levelselect.LevelSelectDebugView;
import app.levelselect.LevelSelectEpisodeThree;
import app.levelselect.LevelSelectEpisodeTwo;
import app.levelselect.LevelSelectScreen;
import app.levelselect.MenuGroup;
import app.levelselect.TextWidget;
import app.levelselect.ViewMenu;
import app.offers.DynamicIAPClient;
import app.offers.SubscriptionPopup;
import platform.GameEnvironment;
import app.player.state.CarryState;
import app.player.state.ContinueState;
import app.player.state.GameStorage;
import app.player.state.MoveState;
import app.player.state.PathState;
import app.player.state.PickupState;
import app.player.state.PlayerState;
import app.player.state.PlayerStateAction;
import app.player.state.PlayerStateAttachBone;
import app.player.state.PlayerStateCannon;
import app.player.state.PlayerStateCarry;
import app.player.state.PlayerStateCrouch;
import app.player.state.PlayerStateDeath;
import app.player.state.PlayerStateEnemyGrab;
import app.player.state.PlayerStateHurt;
import app.player.state.PlayerStateIdle;
import app.player.state.PlayerStateJump;
import app.player.state.PlayerStateLand;
import app.player.state.PlayerStateManager;
import app.player.state.PlayerStateRun;
import app.player.state.PlayerStateRun2;
import app.player.state.PlayerStateShoot;
import app.player.state.PlayerStateSkid;
import app.player.state.PlayerStateSlide;
import app.player.state.PlayerStateStop;
import app.player.state.PlayerStateThrow;
import app.player.state.PlayerStateWalk;
import app.player.state.PlayerStateWallJump;
import app.player.state.RideState;
import app.player.state.ShrinkState;
import app.store.StorePopup;
import app.screens.GameOverScreen;
import app.screens.LevelClearScreen;
import app.screens.LoadingScreen;
import app.screens.PauseMenu;
import app.screens.PlayerDieScreen;
import app.shop.PackItem;
import app.shop.ShopScreen;
import store.BaseScreen;
import store.InGameShop;
import store.StoreCharacterScreen;
import store.StoreItemWidget;
import store.ViewStore;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.MusicTrack;
import app.util.ObjectList;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SoundEffect;

public class GameResetter {
   public static void resetAll() {
      // The cache is reset and switched off before storage and views are set up again, so nothing
      // in that set-up goes through the old cache.
      ResourceCache.reset();
      ResourceCache.isEnabled = false;

      PersistentStorage.init();
      LevelInfo.countCompletedLevels();

      NullView.clearInstance();
      GameEnvironment.initialize();
      ViewSwitcher.resetState();
      UiAssets.clearPatches();

      // Cache fields are nulled and caching is switched off again after storage, environment and
      // view state are set up, so any cache those calls created is dropped.
      ResourceCache.rendererCache = null;
      ResourceCache.atlasCache = null;
      ResourceCache.pixmapCache = null;
      ResourceCache.isEnabled = false;

      DebugManager.resetLogMask();

      // A failed preload is only printed, so the remaining resets still run.
      try {
         com.taltavik.newgameproject.GameController.downloadPreloadedBundles();
      } catch (Exception e) {
         e.printStackTrace();
      }
      GameApp.noop();

      PlatformService.initialize();
      ScreenSaveYourProgress.isActive = false;
      Bitmap2.init();
      MusicTrack.resetCount();

      // The music flag read from MusicManager is mirrored into GameStorage. Audio focus is
      // requested only when music is on, and any Throwable, Errors included, is caught so the
      // reset goes on.
      if (MusicManager.isMusicEnabled()) {

         GameStorage.setMusicEnabled(true);
         try {
            ExtensionManager.requestAudioFocusSafe(null);
         } catch (Throwable e) {

            e.printStackTrace();
         }
      } else {

         GameStorage.setMusicEnabled(false);
      }

      SoundEffect.initStatics();
      OfflineLevelManager.resetOfflineLevels();
      GameManager.resetState();
      CollisionManager.reset();
      ShopScreen.clearInstance();
      PackItem.disposeSharedSkeleton();
      DynamicIAPClient.clearClients();
      SubscriptionPopup.clearClients();

      // Clears the requested view as a separate step after the wider ViewSwitcher state reset
      // above.
      ViewSwitcher.resetRequestedView();

      TutorialObject._initStatic();
      BitmapCacher.clearAllReferences();

      // From here each call clears the statics of one class. Bosses, the wizard clone manager and
      // the enemy base class come before the concrete enemy types.
      ChasingBoulder._initStatic();
      CamManager.clearState();
      PathFollower._initStatic();
      MovingPlatform._initStatic();
      Checkpoint._initStatic();
      ControlBase.resetPause();
      GameController.resetPause();
      SharedState.reset();
      BossOwl._initStatic();
      BossShark._initStatic();
      BossMinion._initStatic();

      BossWizard._initStatic();
      WizardCloneManager.reset();
      BaseEnemy._initStatic();
      JumpingEnemy._initStatic();

      FishyEnemy._initStatic();
      DiveEnemy._initStatic();
      Smasher._initStatic();
      SpitterEnemy._initStatic();
      RockyEnemy._initStatic();
      SpikyEnemy._initStatic();
      FacebookGiftScreen._initStatic();
      InstanceHolder.clearCachedInstance();
      FruitPickup._initStatic();
      com.taltavik.newgameproject.GameController.resetState();
      GenieObject._initStatic();
      // Fonts and textures held by level select and menu widgets are released so they are loaded
      // again on next use.
      MenuGroup.resetFont();
      TextWidget.resetFont();
      LevelCard.forgetTextures();

      StoreCharacterScreen.clearShared();
      StoreItemWidget.resetStatics();
      StorePopup.clearResources();
      BaseScreen.clearShared();
      ViewStore.clearStatics();

      CreditsScreen.reset();

      LevelSelectDebugView.resetStatics();
      LevelSelectScreen.initStatics();
      LevelSelectEpisodeTwo.resetStatics();
      LevelSelectEpisodeThree.initStatics();
      ViewMenu.resetStaticState();
      FruitsContainer.clearInstance();
      GlideContainer.resetInstance();
      WeaponsContainer.clearInstance();
      HudManager.reset();
      CoconutPlatform._initStatic();
      LavaFire._initStatic();
      LevelInfo.reset();
      MagnetPowerUp._initStatic();
      WorldState.reset();
      InputState.resetTouch();
      MusicManager.reset();
      EnemySpawner.resetTypes();
      // Player statics are reset before the per-state classes below, and the PlayerStateManager
      // statics sit in the middle of the state list.
      PlayerNormal._initStatic();
      Player._initStatic();
      GameStorage.resetAll();
      PlayerState.clearStatics();
      CarryState.clearStatics();
      PlayerStateCannon.clearStatics();
      PlayerStateEnemyGrab.clearStatics();
      PlayerStateDeath.clearStatics();
      PlayerStateFall.clearStatics();
      PlayerStateIdle.clearStatics();
      PlayerStateWalk.clearStatics();
      PlayerStateCarry.clearStatics();
      PlayerStateHurt.clearStatics();
      PlayerStateSkid.clearStatics();
      PlayerStateStop.clearStatics();
      PlayerStateCrouch.clearStatics();
      PlayerStateSlide.clearStatics();
      PlayerStateJump.clearStatics();
      PlayerStateWallJump.clearStatics();
      PlayerStateAction.clearStatics();
      PlayerStateLand.clearStatics();
      PlayerStateManager.resetStatics();

      PathState.clearStatics();
      PickupState.clearStatics();
      RideState.clearStatics();
      PlayerStateRun2.clearStatics();

      ContinueState.clearStatics();
      MoveState.clearStatics();
      ShrinkState.clearStatics();
      PlayerStateAttachBone.clearStatics();
      PlayerStateThrow.clearStatics();
      PlayerStateShoot.clearStatics();
      PlayerStateRun.clearStatics();
      Collectible.releaseStatics();

      // The effects reset comes after the collectible statics are released and before the screen
      // statics are reset.
      EffectsManager.resetAll();

      GameOverScreen.resetStatics();
      LevelClearScreen.resetStaticState();
      LoadingScreen.resetError();
      PauseMenu.releaseStatics();
      PlayerDieScreen.clearState();
      SecretAreaDecoration._initStatic();
      Audio.initSoundPools();
      ItemCatalog.reset();
      BouncingProjectile._initStatic();
      TreasurePickUp2._initStatic();
      EpisodeSelectScreen.resetStaticData();
      ViewGameplay.resetStaticState();
      StoryScreen.clearStaticAssets();

      // Runs after the per-class reset calls above, so where both touch the same static, the value
      // assigned here is the one that remains.
      resetStaticDefaults();

      // VFX statics are set up after the defaults are written.
      VFX._initStatic();
      try {
         // Stops a running IAP loader thread and drops the reference. A null loaderThread makes
         // isAlive throw, which the catch absorbs, so resetAll still finishes.
         if (DynamicIAPProduct.loaderThread.isAlive()) {
            DynamicIAPProduct.loaderThread.interrupt();
            DynamicIAPProduct.loaderThread = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Writes fixed starting values into statics of several classes: RockyEnemy.reconstructTimeMs
    * becomes 8000, ViewGameplay.retryCount becomes 1 and frameCount 0. It also clears singleton
    * references such as the Bullian player and the pet seahorse.
    */
   public static void resetStaticDefaults() {
      WizardCloneManager.resetAll();
      // A new ObjectList replaces the old one instead of emptying it, so code still holding the
      // old list keeps its contents.
      BaseEnemy.sharedList = new ObjectList();
      WizardCloneManager.resetAll();
      BaseEnemy.sharedList = new ObjectList();
      BaseEnemy.skipUpdate = false;
      BaseEnemy.isBouncing = false;
      FishyEnemy.angle = 0;
      RockyEnemy.reconstructTimeMs = 8000;
      SpikyEnemy.cachedAnimDuration = -1.0f;

      CreditsScreen.pendingScreen = -1;

      ViewMenu.freezeActive = true;

      BullianPlayer.jumpVelocity = 12;
      BullianPlayer.bullianPlayerInstance = null;
      PetSeahorse.petSeahorseInstance = null;

      // The Player statics reset comes before the boulder flag and the pickup exit point are set.
      Player.resetStatics();
      ChasingBoulder.boulderActive = false;

      // A new Point on each reset means changes made to the previous exit point do not carry over.
      FruitPickup.exitPosition = new Point(8.0f, 4.7999997f);

      GenieObject.enabled = false;
      CoconutPlatform.savedAnimationTime = -1f;
      CoconutPlatform.lastPositionX = 0f;

      CoconutPlatform.resetStatic();
      LavaFire.resetLastEnd();
      // Music is disposed here after MusicManager.reset has already run in resetAll.
      MusicManager.disposeMusic();
      Collectible.resetStatics();
      EffectsManager.resetInputFlags();

      // These three ViewGameplay fields go back to their starting counts, and the shop busy state
      // is cleared last.
      ViewGameplay.frameCount = 0;
      ViewGameplay.retryCount = 1;
      ViewGameplay.pendingLevelState = -1;
      InGameShop.clearBusy();
   }
}
