/*
 * Splash screen that shows a centred logo on white while startup work and the remote config load
 * finish. The constructor initialises the platform bridge, turns on dispose-list tracking and
 * registers for the remote config result. It also loads the sound, music and vibrate settings from
 * Storage. updateView counts frames and leaves only once 180 have passed and onRemoteConfigResult
 * has set configLoaded. goToNextScreen then picks view 512 (with pendingLoad) or view 501.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class ViewSplashBlocking extends GameView implements RemoteConfigListener {
    public static boolean pendingLoad;
    public int elapsedFrames;
    public boolean configLoaded;
    public Bitmap logoBitmap;
    public boolean disposing = false;

    public ViewSplashBlocking() {
        super("ViewSplash");
        index = 515;

        Bitmap.resetStatics();

        GameGDX.instance.platformBridge.initialize();

        ListsToDisposeLists.isTracking = true;

        // configLoaded is set only from the listener callback, so updateView never leaves this
        // screen unless a result arrives.
        RemoteConfigManager.addListener(this);

        Debug.log("ViewSplash");

        logoBitmap = new Bitmap("/Images/GUI/company_logo.png");

        ButtonSelector.disable();

        // A setting counts as on only when the stored string is exactly "true"; any other stored
        // text turns it off.
        PlayerProfile.setSfxEnabled(Storage.getString("isSoundEnabled", "true").equals("true"));
        PlayerProfile.setMusicEnabled(Storage.getString("isMusicEnabled", "true").equals("true"), true, null);
        // The vibrate setting is stored into Game.gameReady.
        Game.gameReady = Storage.getString("isVibrateEnabled", "true").equals("true");
    }

    public static void prepare() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onEnter() {
    }

    // Shows the logo for at least 180 frames and until the remote config has arrived.
    @Override
    public void updateView() {
        // Frames are counted only up to 180. After that, each update checks configLoaded and
        // leaves as soon as it is set.
        if (elapsedFrames < 180) {
            elapsedFrames++;
        } else {
            if (configLoaded) {
                goToNextScreen();
            }
        }
    }

    @Override
    public void handleEvent(String event) {
    }

    @Override
    public void handleKey(int keyCode) {
    }

    public final void goToNextScreen() {
        ViewMenu.introPending = true;

        // The ad-free build with an available platform bridge goes to view 512 with pendingLoad
        // set. Every other case initialises the player experience data and opens view 501.
        if (Game.adFreeBuild && GameGDX.instance.platformBridge.isAvailable()) {
            pendingLoad = true;
            Game.changeViewWithAds(512);
        } else {
            PlayerExpAndLastPlayedInfo.initPlayerExpInfo();
            Game.changeViewWithAds(501);
        }
    }

    @Override
    public void resetBusy() {
        if (disposing) return;
        disposing = true;
        if (logoBitmap != null) logoBitmap.dispose();
        logoBitmap = null;

        disposing = false;
    }

    @Override
    public void deallocate() {
        // Disposes the logo through Disposal before resetBusy runs its own null check and dispose
        // on the same field.
        Disposal.disposeBitmap(logoBitmap);
        resetBusy();

        DeallocateStatic.releaseStatics();

        logoBitmap = null;
    }

    @Override
    public void onRemoteConfigResult(RemoteConfigManager.RemoteConfigState state) {
        // Any result state is applied and then marks the config as loaded, so the splash proceeds
        // whatever the state is.
        Game.getInstance().applyRemoteConfig(state);
        configLoaded = true;
    }

    @Override
    public void handleCommand(String command) {
    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void update() {
    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float zoom) {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        Bitmap.clearScreen();
        // Fills the 800×480 screen with opaque white. The logo is then centred on (400, 240) by
        // subtracting half its size.
        Bitmap.drawPixelInt(spriteBatch, 0, 0, 800, 480, 255, 255, 255, 255);
        Bitmap.drawBitmap(spriteBatch, logoBitmap, 400 - (logoBitmap.getWidth() / 2), 240 - (logoBitmap.getHeight() / 2));
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onTouchStart(int actionType, int wx, int wy) {
    }

    @Override
    public void onTouchDragged(int actionType, int x, int y) {

    }

    @Override
    public void onTouchUp(int actionType, int x, int y) {
    }
}
