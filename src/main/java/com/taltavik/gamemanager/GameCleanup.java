/*
 * Tears down the game's static state in one pass: disposeAll calls a static reset, release, init
 * or dispose method on each listed world, enemy, menu, store, HUD, player, player-state and screen
 * class, one after another, and checks no results. The class keeps no state of its own between
 * these calls. Only the first call is wrapped in a try/catch, so an exception thrown by any later
 * call ends the method and leaves every class after it in the sequence untouched.
 */
package com.taltavik.gamemanager;

import camera.CamManager;
import camera.CamNode;
import com.taltavik.newgameproject.BonusTimerArea;
import com.taltavik.newgameproject.BouncingProjectile;
import com.taltavik.newgameproject.ChasingBoulder;
import com.taltavik.newgameproject.CoconutPlatform;
import com.taltavik.newgameproject.Door;
import com.taltavik.newgameproject.DoubleFruitPowerUp;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.FacebookGiftScreen;
import com.taltavik.newgameproject.FruitPickup;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.InputState;
import com.taltavik.newgameproject.InstanceHolder;
import com.taltavik.newgameproject.LavaFire;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.MovingPlatform;
import com.taltavik.newgameproject.PathFollower;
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
import com.taltavik.newgameproject.player.PlayerGlideState;
import com.taltavik.newgameproject.player.PlayerNormal;
import com.taltavik.newgameproject.player.PlayerStateFall;
import controls.ControlButton;
import app.controls.GameController;
import app.enemies.BulfyEnemy;
import app.enemies.DiveEnemy;
import app.enemies.FishyEnemy;
import app.enemies.Missile;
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
import app.levelselect.SplashView;
import app.levelselect.TextWidget;
import app.levelselect.ViewMenu;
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
import app.screens.BoosterPopup;
import app.screens.GameOverScreen;
import app.screens.GameScreen;
import app.screens.LevelClearScreen;
import app.screens.LoadingScreen;
import app.screens.PauseMenu;
import app.store.StorePopup;
import statemachine.StateHolder;
import statemachine.StateMachine;
import store.BaseScreen;
import store.InGameShop;
import store.StoreCharacterScreen;
import store.StoreItemWidget;
import store.ViewStore;
import game.text.spine.StringsLoader;
import app.util.Bitmap2;
import app.util.CameraManager;
import app.util.PackedAtlas;

public class GameCleanup {
    /**
     * Runs straight through in the written order and stores nothing, so calling it twice simply
     * repeats every call; what a repeat does depends on each target method.
     */
    public static void disposeAll() {
        // The text-box disposal is isolated so that an exception there is only printed and the
        // rest of the teardown still runs.
        try {
            StringsLoader.textBoxes.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These unqualified names have no import, so they resolve to classes in this same
        // com.taltavik.gamemanager package.
        ViewSwitcher.initialize();
        ObjectLinker.clearAll();
        TerrainPolygon.initialize();
        GameObject2._deallocateStatic();
        DrawOrderManager.clear();
        // This ResourceHolder is the one in this package; the util.ResourceHolder released near
        // the end is a different class, and both are released.
        ResourceHolder.releaseInstance();
        CollisionManager.dispose();
        LevelMap.releaseSharedData();
        TutorialObject._deallocateStatic();
        BitmapCacher.releaseAll();
        Bitmap2.flushPackers();
        ChasingBoulder._deallocateStatic();
        // CamManager and CamNode come from the camera package, separate from
        // app.util.CameraManager, which is released at the end of the method.
        CamManager.dispose();
        CamNode.initStatic();
        PathFollower._deallocateStatic();
        MovingPlatform._deallocateStatic();
        // Control and controller statics are re-initialised through initStatic rather than
        // released, as are several menu and screen classes further down.
        ControlButton.initStatic();
        GameController.initStatic();
        SharedState.init();
        Door._deallocateStatic();
        // Bosses
        BossOwl._deallocateStatic();
        BossShark._deallocateStatic();
        Missile._deallocateStatic();
        BossWizard._deallocateStatic();
        WizardCloneManager.dispose();
        // Enemies
        BaseEnemy._deallocateStatic();
        JumpingEnemy._deallocateStatic();
        BulfyEnemy._deallocateStatic();
        FishyEnemy._deallocateStatic();
        DiveEnemy._deallocateStatic();
        Smasher._deallocateStatic();
        SpitterEnemy._deallocateStatic();
        RockyEnemy._deallocateStatic();
        SpikyEnemy._deallocateStatic();

        FacebookGiftScreen._deallocateStatic();


        // Objects
        InstanceHolder.releaseCachedInstance();
        FruitPickup._deallocateStatic();
        GenieObject._deallocateStatic();
        // Menu and text-widget fonts, level-card textures and the store's shared atlases, static
        // widgets, buttons and popup resources are released here; the store classes are written
        // with their package name although they are also imported, which names the same types.
        MenuGroup.releaseFont();
        TextWidget.releaseFont();
        LevelCard.disposeTextures();
        store.StoreCharacterScreen.disposeSharedAtlas();
        store.StoreItemWidget.disposeStatics();
        InGameShop.disposeStaticButtons();
        StorePopup.disposeResources();
        store.BaseScreen.disposeSharedAtlas();

        // The store, credits, debug level-select, episode level-select, menu and splash views are
        // reset with initStatic instead of a dispose method.
        ViewStore.initStatic();
        CreditsScreen.initStatic();
        LevelSelectDebugView.initStatic();


        LevelSelectScreen.initStatic();
        LevelSelectEpisodeThree.initStatic();
        LevelSelectEpisodeTwo.initStatic();
        ViewMenu.initStatic();
        SplashView.initStatic();
        // The three HUD containers are disposed before HudManager.disposeAll runs.
        FruitsContainer.disposeInstance();
        GlideContainer.disposeInstance();
        WeaponsContainer.disposeInstance();
        HudManager.disposeAll();

        CoconutPlatform._deallocateStatic();
        LavaFire._deallocateStatic();
        MagnetPowerUp._deallocateStatic();
        DoubleFruitPowerUp._deallocateStatic();


        WorldState.disposeAll();
        // InputState.update is the only update call in the sequence and runs after the world state
        // has been disposed.
        InputState.update();

        BullianPlayer._deallocateStatic();
        PlayerNormal._deallocateStatic();
        PetSeahorse._deallocateStatic();
        Player._deallocateStatic();
        // GameStorage.onLoad is called once the player classes have released their statics and
        // before the player-state classes release theirs.
        GameStorage.onLoad();

        // Player-state classes from both the app.player.state and newgameproject.player packages
        // release their statics in this block, with PlayerStateManager's cooldown disposed partway
        // through.
        PlayerState.releaseStatics();
        CarryState.releaseStatics();
        PlayerStateCannon.releaseStatics();
        PathState.releaseStatics();
        PlayerStateEnemyGrab.releaseStatics();
        PlayerStateDeath.releaseStatics();
        PlayerStateFall.releaseStatics();
        PlayerStateIdle.releaseStatics();
        PlayerStateWalk.releaseStatics();
        PlayerGlideState.releaseStatics();
        PlayerStateCarry.releaseStatics();
        PlayerStateHurt.releaseStatics();
        PlayerStateSkid.releaseStatics();
        PlayerStateStop.releaseStatics();
        PlayerStateCrouch.releaseStatics();
        PlayerStateSlide.releaseStatics();
        PlayerStateJump.releaseStatics();
        PlayerStateWallJump.releaseStatics();
        PlayerStateAction.releaseStatics();
        PlayerStateLand.releaseStatics();
        PlayerStateManager.disposeCooldown();
        PathState.releaseStatics();
        PickupState.releaseStatics();
        RideState.releaseStatics();
        PlayerStateRun2.releaseStatics();
        ContinueState.releaseStatics();
        MoveState.releaseStatics();
        PathState.releaseStatics();
        ShrinkState.releaseStatics();
        PlayerStateAttachBone.releaseStatics();
        PlayerStateThrow.releaseStatics();
        PlayerStateShoot.releaseStatics();
        PlayerStateRun.releaseStatics();
        // Episode1Controller is destroyed after the player states and before the state machine and
        // its holder are reset.
        Episode1Controller.destroy();


        // The generic StateMachine and StateHolder statics are reset only after every player state
        // has released its own.
        StateMachine.reset();
        StateHolder.clear();


        GameScreen.resetStatics();

        GameOverScreen.resetStatics();
        LevelClearScreen.clearHook();
        LoadingScreen.resetStatics();

        PauseMenu.disposeStatics();


        BonusTimerArea._deallocateStatic();
        BouncingProjectile._deallocateStatic();
        TreasurePickUp2._deallocateStatic();
        VFX._deallocateStatic();


        EpisodeSelectScreen.initStatic();
        ViewGameplay.initStatic();


        StoryScreen.initStatic();


        // Packed atlases, the app.util camera manager, the util package's ResourceHolder and the
        // booster popup come last, after every other class in this method.
        PackedAtlas.disposeAll();

        CameraManager.release();

        util.ResourceHolder.releaseAll();

        BoosterPopup.clearStatics();
    }
}
