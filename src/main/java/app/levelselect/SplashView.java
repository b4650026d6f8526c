/*
 * Startup screen that shows a centred logo on white, restores saved sound settings and waits for
 * remote config before moving on. Each onPause call counts up to 180. After that, each call checks
 * remoteConfigReady, which onRemoteConfigLoaded sets, or which the constructor sets at once on
 * desktop. goToNextScreen then goes to view 512 when the bonus pack is active and the platform
 * allows the ad screen, otherwise to view 501.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.ResourceCache;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.SharedState;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import app.debug.DebugManager;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import app.util.Bitmap2;
import app.util.GameApp;
import app.utility.Preferences2;
import app.util.PersistentStorage;
import app.util.PlatformService;

/**
 * Splash/logo screen view - first view shown at startup.
 * Displays the company logo. After a short delay, once remote config is
 * ready (or immediately on desktop), moves on to the ad screen or the main menu.
 */
public class SplashView extends View2 implements RemoteConfigListener {
    public Bitmap2 logoImage;
    public int frameCounter;
    /**
     * Set by onRemoteConfigLoaded or, on desktop, in the constructor.
     */
    public boolean remoteConfigReady;
    public boolean disposing = false;
    /**
     * Static, so it can still be read after this view is gone; it is set only just before
     * switching to view 512.
     */
    public static boolean pendingAdScreen;

    public SplashView() {
        super("ViewSplash");
        
        id = 515;
        // Resets Bitmap2, initialises the platform and enables ResourceCache before the logo image
        // is loaded.
        Bitmap2.resetState();
        GameApp.instance.platform.init();
        ResourceCache.isEnabled = true;

        // Registered at construction and removed again in dispose.
        RemoteConfigManager.setListener(this);
        DebugManager.logInfo("ViewSplash");
        logoImage = new Bitmap2("/Images/GUI/company_logo.png");
        Targeting.disableTargeting();

        // Restore persisted sound settings
        GameStorage.setSfxEnabled(PersistentStorage.read("isSoundEnabled", "true").equals("true"));
        // Each setting is on only when the stored text equals "true". A missing key falls back to
        // "true", and any other stored text turns the setting off.
        GameStorage.setMusicVolume(PersistentStorage.read("isMusicEnabled", "true").equals("true"), true, null);

        if (PlatformService.isDesktop()) {
            // Desktop: proceed without waiting for remote config
            remoteConfigReady = true;
        }
    }

    public static void initStatic() {

    }

    @Override
    public void onButtonDown(int keyCode) {

    }

    @Override
    public void onButtonUp(int keyCode) {

    }

    @Override
    public void onKeyDown(int keyCode, int pressedOrReleased) {

    }

    @Override
    public void onEvent(String eventName) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onKeyPress(int keyCode) {
        
    }

    @Override
    public void onTextInput(String widget) {

    }

    @Override
    public void onTextInputCancelled(String widget) {

    }

    @Override
    public void onPause() {
        // The first 180 calls only count, so the logo stays up for at least that many calls even
        // when config is already ready.
        if (frameCounter < 180) {
            frameCounter++;
            return;
        }
        if (remoteConfigReady) {
            String pendingPopupTime = Preferences2.getString("LastTimeAdShownTimeInEpoch", null);
            if (pendingPopupTime != null) {
                Long.parseLong(Preferences2.getString("LastTimeAdShownTimeInEpoch", System.currentTimeMillis() + ""));
                System.currentTimeMillis();
            }
            goToNextScreen();
        }
    }

    @Override
    public void onPointerPress(int pointerIndex, int x, int y) {
        
    }

    @Override
    public void onPointerDrag(int pointerIndex, int x, int y) {
        
    }

    @Override
    public void onPointerDown(int pointerIndex, int x, int y) {
        

    }

    @Override
    public void onResume() {
        
    }

    public final void goToNextScreen() {
        // Marks the game ready before either view change.
        CacheStore.isGameReady = true;
        if (GameController.bonusPackActive) {
            if (GameApp.instance.platform.canShowAdScreen()) {
                pendingAdScreen = true;
                GameController.changeViewWithAd(512);
                return;
            }
        }
        // The unlock tracker is initialised only on the path to view 501.
        LevelUnlockTracker.init();
        GameController.changeViewWithAd(501);
    }

    @Override
    public void paintHud(PolygonSpriteBatch gSB, float widthScale) {
        
    }

    @Override
    public void paint(PolygonSpriteBatch gSB) {
        // Fills an 800 by 480 area with white, then centres the logo on (400, 240).
        Bitmap2.drawPixelRectInt(gSB, 0, 0, 800, 480, 255, 255, 255, 255);
        Bitmap2.draw(gSB, logoImage, 400 - logoImage.getWidth3() / 2, 240 - logoImage.getHeight3() / 2);
    }

    @Override
    public void paintModels(ModelBatch mb) {
        
    }

    @Override
    public void dispose() {
        SharedState.disposeAnimation(logoImage);
        update2();
        GameCleanup.disposeAll();
        logoImage = null;
        // Clearing the listener keeps a late config load from calling into this disposed view.
        RemoteConfigManager.setListener(null);
    }

    @Override
    public void update2() {
        // Blocks only re-entrant calls; the flag is cleared at the end.
        if (disposing) {
            return;
        }
        disposing = true;
        if (logoImage != null) {
            logoImage.dispose();
        }
        logoImage = null;
        disposing = false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRemoteConfigLoaded(RemoteConfigManager.RemoteConfigState remoteConfigState) {
        // Config is applied before the flag is raised, so goToNextScreen only runs once it is in
        // place.
        GameController.getInstance().applyRemoteConfig(remoteConfigState);
        remoteConfigReady = true;
    }
}
