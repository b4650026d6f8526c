/*
 * Resets the game's process-wide static state in one fixed sequence, so that a fresh run starts
 * without values left over from an earlier one. initializeAll first initializes storage, the
 * extension layer, debugging, preloaded bundles and platform audio. It then calls a static reset
 * or init method on each of a long list of game classes. Next it runs resetStaticState, which
 * assigns fixed start values to chosen static fields. It ends with VFX and the in-app-purchase
 * worker thread. Because resetStaticState runs after the per-class calls, its assignments are the
 * values left in place wherever the two touch the same class.
 */
package com.taltavik.gamemanager;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ChasingBoulder;
import com.taltavik.newgameproject.CameraTargetObject;
import com.taltavik.newgameproject.CameraTargetObject1;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.newgameproject.FacebookSkinAnimation;
import com.taltavik.newgameproject.FireFlyLight;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.LavaOrSandRising;
import com.taltavik.newgameproject.LavaRisingLower;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.MapScroller;
import com.taltavik.newgameproject.MapScrollerBossChasing;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.PickableInsectSpwaner;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SecretOrBonusArea;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ThrowableObject;
import com.taltavik.newgameproject.TreasurePickUps;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewStory;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.controller.Controller;
import com.taltavik.newgameproject.controller.DpadController;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.dynamicShop.DynamicShopPallete;
import com.taltavik.newgameproject.enemies.BossOwl;
import com.taltavik.newgameproject.enemies.BossShark;
import com.taltavik.newgameproject.enemies.BossUrakaLeaf;
import com.taltavik.newgameproject.enemies.BossWizard;
import com.taltavik.newgameproject.enemies.BossWizardManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyBouncy;
import com.taltavik.newgameproject.enemies.EnemyFishy;
import com.taltavik.newgameproject.enemies.EnemyGrassMonster;
import com.taltavik.newgameproject.enemies.EnemyObjectSmasher;
import com.taltavik.newgameproject.enemies.EnemyPiracle;
import com.taltavik.newgameproject.enemies.EnemyRocky;
import com.taltavik.newgameproject.enemies.LavaStatic;
import com.taltavik.newgameproject.gui.CreditCategory;
import com.taltavik.newgameproject.gui.CreditContent;
import com.taltavik.newgameproject.gui.LevelSelectArea;
import com.taltavik.newgameproject.gui.ViewCredits;
import com.taltavik.newgameproject.gui.ViewLevelSelectDebug;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeThree;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.CharacterScreen;
import com.taltavik.newgameproject.gui.store.GUIObjectPalette;
import com.taltavik.newgameproject.gui.store.InGameShopScreen;
import com.taltavik.newgameproject.gui.store.ShopScreen;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.hud.HUDContainerWeapons;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.BullianPlayer;
import com.taltavik.newgameproject.player.PlayerNormal;
import com.taltavik.newgameproject.player.PetSeahorse;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerStateCannonInside;
import com.taltavik.newgameproject.player.PlayerStateCannonShootInput;
import com.taltavik.newgameproject.player.PlayerStateDance;
import com.taltavik.newgameproject.player.PlayerStateDie;
import com.taltavik.newgameproject.player.PlayerStateFall;
import com.taltavik.newgameproject.player.PlayerStateFallFromSwing;
import com.taltavik.newgameproject.player.PlayerStateFlip;
import com.taltavik.newgameproject.player.PlayerStateHealthTaken;
import com.taltavik.newgameproject.player.PlayerStateHurt;
import com.taltavik.newgameproject.player.PlayerStateIceSlip;
import com.taltavik.newgameproject.player.PlayerStateIceStart;
import com.taltavik.newgameproject.player.PlayerStateIdle;
import com.taltavik.newgameproject.player.PlayerStateInMudSwamp;
import com.taltavik.newgameproject.player.PlayerStateJump;
import com.taltavik.newgameproject.player.PlayerStateJumpFromSwing;
import com.taltavik.newgameproject.player.PlayerStateKick;
import com.taltavik.newgameproject.player.PlayerStateLand;
import com.taltavik.newgameproject.player.PlayerStateManager;
import com.taltavik.newgameproject.player.PlayerStateObjectShootPath;
import com.taltavik.newgameproject.player.PlayerStatePickUpObject;
import com.taltavik.newgameproject.player.PlayerStateRide;
import com.taltavik.newgameproject.player.PlayerStateSlide;
import com.taltavik.newgameproject.player.PlayerStateSlip;
import com.taltavik.newgameproject.player.PlayerStateStand;
import com.taltavik.newgameproject.player.PlayerStateSwim;
import com.taltavik.newgameproject.player.PlayerStateSwing;
import com.taltavik.newgameproject.player.PlayerStateThrowObject;
import com.taltavik.newgameproject.player.PlayerStateThrowStone;
import com.taltavik.newgameproject.player.PlayerStateWalk;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenPlayerDie;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

/**
 * Has no instance state; both entry points are static and work only on other classes' static
 * fields.
 */
public class StaticInitializer
{

    /**
     * Later steps depend on earlier ones here. Storage.init runs first. ExtensionGDX gets its
     * client interface before initialize(). The music setting is read before MusicManager.reset()
     * runs further down.
     */
    public static void initializeAll() {
        Storage.init(); // Initialize first , static function
        BlankGUIView.resetInstance();
        // The interface is assigned before ExtensionGDX.initialize() so that it is already in
        // place when that call runs.
        ExtensionGDX.gameClientInterface = new ExtensionGameClientInterface();
        ExtensionGDX.initialize();
        ChangeViewOnThread.clearThread();
        GuiViewAssetCacher.clearPatches();
        // Drops the tracked bitmap, atlas and pixmap lists and turns tracking off, so nothing from
        // a previous run stays listed.
        ListsToDisposeLists.bitmaps = null;
        ListsToDisposeLists.atlases = null;
        ListsToDisposeLists.pixmaps = null;
        ListsToDisposeLists.isTracking = false;
        Debug.init();
        try {
            // A failed download is only printed, and startup goes on to
            // AssetsBundleManager.initialize() either way.
            Game.downloadPreloadedBundles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bundles are initialised at start, so the server feedback (and the ads and analytics
        // it feeds) need not wait for the remote config.
        AssetsBundleManager.initialize();
        GameGDX.doNothing();
        PlatformService.resetState();
        Bitmap.initStatics();
        Music.resetInstanceCount();
        // When music is enabled, audio focus is set true and the extension manager is told, with a
        // null argument. Otherwise focus is only set false and no extension call is made.
        if (MusicManager.isMusicEnabled()) {
            PlayerProfile.setAudioFocused(true);
            ExtensionManager.onMusicEnabled(null);
        } else {
            PlayerProfile.setAudioFocused(false);
        }
        Sound.initialize();
        OfflineLevelWallet.resetWallet();
        GameManager.reset();
        CollisionManager.reset();

        DynamicPackScreen.clearInstance();
        DynamicShopPallete.releaseResources();
        ChangeViewOnThread.resetPendingViewId();

        // The per-class calls from here to VFX each touch only their own class. Several of these
        // classes, such as Enemy, BossWizardManager, Player, Fruit and ViewGameplay, get fields
        // reassigned again by resetStaticState below.
        AnimatedTutorialPanel._initStatic();
        BitmapCacher.clearAllFields();
        ChasingBoulder._initStatic();
        CameraController.reset();
        CameraTargetObject._initStatic();
        CameraTargetObject1._initStatic();
        Checkpoint._initStatic();
        Controller.resetDragMode();
        DpadController.resetModes();
        Disposal.resetState();
        BossOwl._initStatic();
        BossShark._initStatic();
        BossUrakaLeaf._initStatic();
        BossWizard._initStatic();
        BossWizardManager.reset();
        Enemy._initStatic();
        EnemyBouncy._initStatic();
        EnemyFishy._initStatic();
        EnemyGrassMonster._initStatic();
        EnemyObjectSmasher._initStatic();
        EnemyPiracle._initStatic();
        EnemyRocky._initStatic();
        LavaStatic._initStatic();
        FacebookSkinAnimation._initStatic();
        FireFlyLight.clearSharedLight();
        Fruit._initStatic();
        Game.resetGameState();
        GenieObject._initStatic();
        CreditCategory.reset();
        CreditContent.reset();
        LevelSelectArea.resetBitmaps();
        CharacterScreen.clearSharedAssets();
        GUIObjectPalette.resetStaticAssets();
        ConfirmationPopup.clearAssets();
        ShopScreen.clearSharedAssets();
        ViewStore.clearStatics();
        ViewCredits.reset();
        ViewLevelSelectDebug.resetStatics();
        ViewLevelSelectEpisodeOne.resetStatics();
        ViewLevelSelectEpisodeTwo.initStatics();
        ViewLevelSelectEpisodeThree.resetStatics();
        ViewMenu.resetDefaults();
        HUDContainerFruits.clearReferences();
        HUDContainerGlide.clearReferences();
        HUDContainerWeapons.clearInstance();
        HUDManager.resetState();
        LavaOrSandRising._initStatic();
        LavaRisingLower._initStatic();
        LevelInfo.reset();
        Magnet._initStatic();
        MapScroller.resetStatic();
        MapScrollerBossChasing.resetOffsets();
        MusicManager.reset();
        PickableInsectSpwaner.resetSpawnIds();
        // The player singleton is cleared by assigning its field directly, not through a method.
        PlayerNormal.playerNormalInstance = null;
        Player._initStatic();
        PlayerProfile.resetState();
        PlayerState.clearReferences();
        PlayerStateCannonInside.clearReferences();
        PlayerStateCannonShootInput.clearReferences();
        PlayerStateDance.clearReferences();
        PlayerStateDie.clearReferences();
        PlayerStateFall.clearReferences();
        PlayerStateFallFromSwing.clearReferences();
        PlayerStateFlip.clearReferences();
        PlayerStateHealthTaken.clearReferences();
        PlayerStateHurt.clearReferences();
        PlayerStateIceSlip.clearReferences();
        PlayerStateIceStart.clearReferences();
        PlayerStateIdle.clearReferences();
        PlayerStateInMudSwamp.clearReferences();
        PlayerStateJump.clearReferences();
        PlayerStateJumpFromSwing.clearReferences();
        PlayerStateKick.clearReferences();
        PlayerStateLand.clearReferences();
        PlayerStateManager.resetStatics();
        PlayerStateObjectShootPath.clearReferences();
        PlayerStatePickUpObject.clearReferences();
        PlayerStateRide.clearReferences();
        PlayerStateSlide.clearReferences();
        PlayerStateSlip.clearReferences();
        PlayerStateStand.clearReferences();
        PlayerStateSwim.clearReferences();
        PlayerStateSwing.clearReferences();
        PlayerStateThrowObject.clearReferences();
        PlayerStateThrowStone.clearReferences();
        PlayerStateWalk.clearReferences();
        PlayerBackpack.resetBackpack();
        PlayerInput.resetState();
        ScreenGameOver.resetStaticState();
        ScreenLevelClear.resetStatics();
        ScreenLoading.clearPaintError();
        ScreenPause.clearStatics();
        ScreenPlayerDie.preload();
        SecretOrBonusArea._initStatic();
        SoundManager.initDictionaries();
        StoreHouse.resetStore();
        ThrowableObject._initStatic();
        TreasurePickUps._initStatic();
        ViewEpisodeSelect.resetStatics();
        ViewGameplay.resetStatics();
        ViewStory.releaseStatic();
        // Placed after the per-class calls so that its fixed values override anything those calls
        // set. VFX is initialized only after it.
        resetStaticState();
        VFX._initStatic();

        // Only a live thread is interrupted and its reference cleared; a finished thread's
        // reference stays.
        try {

            // If workerThread is null, isAlive() throws NullPointerException, which the catch
            // prints before startup continues. Clearing the field after an interrupt means a later
            // initializeAll reaches that case.
            if (DynamicIAPProduct.workerThread.isAlive()) {
                DynamicIAPProduct.workerThread.interrupt();
                DynamicIAPProduct.workerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Assigns fixed start values to static fields of enemies, bosses, the player, lava, menus and
     * gameplay views. It is public, so it can run on its own as well as from the end of
     * initializeAll.
     */
    public static void resetStaticState() {
        BossWizardManager.clearAll();
        // A new list is assigned rather than the old one cleared, so any code still holding the
        // old list keeps its contents.
        Enemy.frozenEnemies = new ArrayList<>();
        BossWizardManager.clearAll();
        Enemy.frozenEnemies = new ArrayList<>();
        Enemy.skipUpdates = false;
        Enemy.isThrowActive = false;

        EnemyFishy.wobbleAngle = 0;
        EnemyRocky.reconstructTimeMs = 8000;

        LavaStatic.savedStartTime = -1;

        ViewCredits.screenId = -1;
        ViewMenu.unlockPending = true;

        BullianPlayer.jumpVelocity = 12;
        // The player and pet singleton references are nulled so that the next level builds new
        // ones.
        BullianPlayer.bullianPlayerInstance = null;
        PetSeahorse.petSeahorseInstance = null;

        Player.resetStatics();

        ChasingBoulder.boulderActive = false;
        // A new Point is created on each call, so no earlier caller shares the offset object.
        Fruit.targetOffset = new Point(8.0f, 4.7999997f);
        GenieObject.genieActive = false;

        // The shared rising-lava timer goes back to -1 and the next placement x back to 0 before
        // resetPlacement() runs.
        LavaOrSandRising.sharedPlayedTime = -1;
        LavaOrSandRising.nextFreeX = 0.0f;
        LavaOrSandRising.resetPlacement();

        LavaRisingLower.resetPlacement();
        // Music is released here, after the audio-focus step of initializeAll has already read the
        // music setting.
        MusicManager.releaseMusic();
        PlayerBackpack.restoreWeaponState();
        PlayerInput.resetInputFlags();

        // The frame counter, speed factor and last selection of the gameplay view go back to 0, 1
        // and -1.
        ViewGameplay.frameCount = 0;
        ViewGameplay.speedFactor = 1;
        ViewGameplay.lastSelection = -1;

        InGameShopScreen.resetPurchaseLock();
    }
}
