/*
 * Resets class-level state across the game in one pass: its single static method calls a hook on
 * each of many classes, covering text, collision, maps, bitmaps, camera, input controllers,
 * enemies and bosses, menus and store, HUD, player and pet classes, player states, screen
 * animations, screens and platform helpers. It keeps no state of its own and takes nothing in; the
 * calls run strictly in the order written, grouped by the section comments. Only the first call is
 * guarded, so an exception from any later hook leaves the method and the hooks after it do not
 * run.
 */
package com.taltavik.gamemanager;

import com.taltavik.localizations.StringsOnBitmapManager;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ChasingBoulder;
import com.taltavik.newgameproject.CameraTargetObject;
import com.taltavik.newgameproject.CameraTargetObject1;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.newgameproject.Door;
import com.taltavik.newgameproject.DoubleFruitsPowerUp;
import com.taltavik.newgameproject.FacebookSkinAnimation;
import com.taltavik.newgameproject.FireFlyLight;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.LavaOrSandRising;
import com.taltavik.newgameproject.LavaRisingLower;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.MapScroller;
import com.taltavik.newgameproject.MapScrollerBossChasing;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SecretOrBonusArea;
import com.taltavik.newgameproject.ThrowableObject;
import com.taltavik.newgameproject.TreasurePickUps;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewStory;
import com.taltavik.newgameproject.camera.CamNode;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.controller.Controller;
import com.taltavik.newgameproject.controller.DpadController;
import com.taltavik.newgameproject.enemies.BossOwl;
import com.taltavik.newgameproject.enemies.BossShark;
import com.taltavik.newgameproject.enemies.BossUrakaLeaf;
import com.taltavik.newgameproject.enemies.BossWizard;
import com.taltavik.newgameproject.enemies.BossWizardManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyBouncy;
import com.taltavik.newgameproject.enemies.EnemyBulfy;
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
import com.taltavik.newgameproject.gui.ViewSplashBlocking;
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
import com.taltavik.newgameproject.player.PlayerStateGlide;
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
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.screenanimation.ScreenAnimManager;
import com.taltavik.newgameproject.screens.Screen;
import com.taltavik.newgameproject.screens.ScreenBoosterV2;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.platform.AtlasPacker;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Camera2D;
import com.taltavik.platform.EventInfo;

public class DeallocateStatic {
    /**
     * Callers get no result: a failure in the first hook is printed and skipped, while a failure
     * anywhere else is thrown to the caller with part of the reset already done. The hooks are not
     * all releases; some classes get onLoad, prepare, initialize, reset or warmUp, and the method
     * runs whichever hook each class exposes.
     */
    public static void releaseStatics() {

        //General
        try {
            // The static instance field is read directly; if it is null, the NullPointerException
            // is caught and printed to standard error like any other Exception from deallocate,
            // and the reset continues. Errors that are not Exceptions are not caught.
            StringsOnBitmapManager.instance.deallocate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ChangeViewOnThread, ObjectLinker, CollisionPoly, Entity, DrawOrderManager, FontSprite,
        // CollisionManager and LevelMap carry no import, so they resolve in this same package.
        ChangeViewOnThread.reserved();
        ObjectLinker.clearAll();
        CollisionPoly.warmUp();
        // Each subclass below is named explicitly because a static method call binds at compile
        // time to the class named; running the Entity hook does not run a hook that a subclass
        // declares itself.
        Entity._deallocateStatic();

        DrawOrderManager.clear();
        FontSprite.disposeInstance();
        CollisionManager.dispose();
        // LevelMap also supplies the cameraOffset that DecorationAnimation reads through
        // ViewLevelSelectEpisodeTwo.levelMap when it computes its screen midpoint.
        LevelMap.releaseSharedData();
        AnimatedTutorialPanel._deallocateStatic();
        BitmapCacher.disposeAll();
        // Bitmap here is the platform class from com.taltavik.platform, as are AtlasPacker,
        // Camera2D and EventInfo at the end of the method.
        Bitmap.disposePackers();

        //Game Entity
        ChasingBoulder._deallocateStatic();
        // DecorationAnimation.paint positions its skeleton from CameraController.getViewCenterX
        // and getViewCenterY, so it reads this class's static view center.
        CameraController.release();
        CamNode.unload();
        CameraTargetObject._deallocateStatic();
        CameraTargetObject1._deallocateStatic();
        // The two controller classes get their onLoad hooks here, not a dispose call, between the
        // camera hooks and Disposal.prepare.
        Controller.onLoad();
        DpadController.onLoad();
        Disposal.prepare();
        Door._deallocateStatic();

        //Enemies
        BossOwl._deallocateStatic();
        BossShark._deallocateStatic();
        BossUrakaLeaf._deallocateStatic();
        BossWizard._deallocateStatic();
        BossWizardManager.deallocate();
        // The Enemy hook runs after all boss hooks and before the individual enemy types. Only the
        // calls listed here run, so a new enemy class with its own static hook needs its own line
        // to be reset.
        Enemy._deallocateStatic();
        EnemyBouncy._deallocateStatic();
        EnemyBulfy._deallocateStatic();
        EnemyFishy._deallocateStatic();
        EnemyGrassMonster._deallocateStatic();
        EnemyObjectSmasher._deallocateStatic();
        EnemyPiracle._deallocateStatic();
        EnemyRocky._deallocateStatic();
        LavaStatic._deallocateStatic();

        //Game Entity
        FacebookSkinAnimation._deallocateStatic();
        FireFlyLight.releaseSharedLight();
        Fruit._deallocateStatic();
        GenieObject._deallocateStatic();

        //GUI
        CreditCategory.disposeFont();
        CreditContent.disposeFont();
        LevelSelectArea.disposeBitmaps();

        //Store
        CharacterScreen.disposeSharedAtlas();
        GUIObjectPalette.disposeAssets();
        InGameShopScreen.disposeStatics();
        ConfirmationPopup.disposeAssets();
        ShopScreen.disposeSharedAtlas();
        ViewStore.prepare();
        //GUI
        ViewCredits.prepare();
        ViewLevelSelectDebug.prepare();
        ViewLevelSelectEpisodeOne.prepare();
        ViewLevelSelectEpisodeThree.prepare();
        // DecorationAnimation reads this view's static levelMap, and while it or its cameraOffset
        // is null its midpoint methods return Integer.MAX_VALUE.
        ViewLevelSelectEpisodeTwo.prepare();
        ViewMenu.prepare();
        ViewSplashBlocking.prepare();

        //Hud
        HUDContainerFruits.disposeInstance();
        HUDContainerGlide.disposeInstance();
        HUDContainerWeapons.disposeInstance();
        HUDManager.releaseResources();

        //Game Entity
        LavaOrSandRising._deallocateStatic();
        LavaRisingLower._deallocateStatic();
        Magnet._deallocateStatic();
        DoubleFruitsPowerUp._deallocateStatic();
        MapScroller.releaseStatic();
        MapScrollerBossChasing.stopChasing();

        //Pet
        BullianPlayer._deallocateStatic();
        // Each pet and player-type class runs its own static hook before the Player hook.
        PlayerNormal._deallocateStatic();
        PetSeahorse._deallocateStatic();

        //Player
        Player._deallocateStatic();
        // PlayerProfile gets initialize rather than a release. DecorationAnimation checks
        // PlayerProfile.isSfxOn() on each animation event before playing its sound, so that check
        // depends on the profile state this call leaves.
        PlayerProfile.initialize();
        // The PlayerState hook runs first, then one call per state class, with
        // PlayerStateManager.releaseTimer inside the run and PlayerInput.releaseController after
        // it. PlayerStateObjectShootPath.releaseResources appears three times in this list, so
        // that hook must tolerate being run again within one reset.
        PlayerState.releaseResources();
        PlayerStateCannonInside.releaseResources();
        PlayerStateCannonShootInput.releaseResources();
        PlayerStateObjectShootPath.releaseResources();
        PlayerStateDance.releaseResources();
        PlayerStateDie.releaseResources();
        PlayerStateFall.releaseResources();
        PlayerStateFallFromSwing.releaseResources();
        PlayerStateFlip.releaseResources();
        PlayerStateGlide.releaseResources();
        PlayerStateHealthTaken.releaseResources();
        PlayerStateHurt.releaseResources();
        PlayerStateIceSlip.releaseResources();
        PlayerStateIceStart.releaseResources();
        PlayerStateIdle.releaseResources();
        PlayerStateInMudSwamp.releaseResources();
        PlayerStateJump.releaseResources();
        PlayerStateJumpFromSwing.releaseResources();
        PlayerStateKick.releaseResources();
        PlayerStateLand.releaseResources();
        PlayerStateManager.releaseTimer();
        PlayerStateObjectShootPath.releaseResources();
        PlayerStatePickUpObject.releaseResources();
        PlayerStateRide.releaseResources();
        PlayerStateSlide.releaseResources();
        PlayerStateSlip.releaseResources();
        PlayerStateStand.releaseResources();
        PlayerStateObjectShootPath.releaseResources();
        PlayerStateSwim.releaseResources();
        PlayerStateSwing.releaseResources();
        PlayerStateThrowObject.releaseResources();
        PlayerStateThrowStone.releaseResources();
        PlayerStateWalk.releaseResources();
        PlayerInput.releaseController();


        //Screen Animation
        ScreenAnimImageRotate.resetStatics();
        // Both screen-animation hooks run before any screen is disposed.
        ScreenAnimManager.disposeAll();

        //Screen
        Screen.disposeStatics();
        // Screen.disposeStatics has already run just above, before its subclasses; ScreenBoosterV2
        // is handled separately at the very end of the method.
        ScreenGameOver.disposeStatics();
        ScreenLevelClear.disposeStatics();
        ScreenLoading.disposeStatics();
        ScreenPause.disposeStatics();
        SecretOrBonusArea._deallocateStatic();

        //Game Entity
        ThrowableObject._deallocateStatic();
        TreasurePickUps._deallocateStatic();
        VFX._deallocateStatic();

        //View
        ViewEpisodeSelect.prepare();
        // The views here are prepared after every entity hook, followed by the platform-level
        // statics and ScreenBoosterV2.
        ViewGameplay.prepare();
        ViewStory.prepare();
        AtlasPacker.disposeStatic();
        Camera2D.clearStatic();
        EventInfo.reset();
        ScreenBoosterV2.disposeStatics();
    }
}
