/*
 * Shows a help screen with a centered remote-control picture and a back button, and also serves as
 * a timed screen whenever SplashView.pendingAdScreen is set. Input callbacks only set flags
 * (closeRequested and the static exitPending). updateView reads those flags each frame and does
 * the switch to view 501, so view changes happen on the update pass rather than inside input
 * handlers. In pending-ad mode the button is neither drawn nor targeted, and the screen leaves
 * after 4000 ms or on any key or tap, asking the menu to play its intro.
 */
package store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.Targeting;

import app.levelselect.SplashView;
import app.levelselect.ViewMenu;
import app.player.state.GameStorage;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;

public class FireTvHelpView extends View2 {

    public long startTime;
    /**
     * Static, so a pending exit is shared by every instance; only updateView clears it, and only
     * while pendingAdScreen is set.
     */
    public static boolean exitPending = false;
    /**
     * Reentrancy guard for disposeResources; true only while that method runs.
     */
    public boolean isDisposing = false;

    public Bitmap2 backImage, remoteImage;
    public boolean closeRequested;
    public GameEntity helpButton;

    public FireTvHelpView() {
        super("ViewFireTvHelp");

        id = 512;

        //  Images
        backImage = new Bitmap2("Images/GUI/Help/back");
        // In pending-ad mode the remote picture is loaded only when remote help is enabled;
        // otherwise remoteImage stays null and paint skips it.
        if (SplashView.pendingAdScreen) {
            if (GameController.remoteHelpEnabled) {
                remoteImage = new Bitmap2( "/Images/GUI/remote4.png");
            }
        } else {
            remoteImage = new Bitmap2("/Images/GUI/remote4.png");
        }
        // Start of the 4000 ms timeout that updateView checks.
        startTime = PlatformService.currentTimeMillis();
        // Both preferences default to "true" when no value is stored, so sound and music start
        // enabled.
        GameStorage.setSfxEnabled(PersistentStorage.read("isSoundEnabled", "true").equals("true"));
        GameStorage.setMusicVolume(PersistentStorage.read("isMusicEnabled", "true").equals("true"), true, null);
        helpButton = GameEntity.createFromFrame(0, 80, 48, backImage);
        closeRequested = false;
        // Must run after helpButton is created, because it registers and focuses that button.
        setupTargeting();

    }

    @Override
    public void actionPerformed(String actionID) {

    }

    @Override
    public void actionEvent(String actionID) {

    }

    @Override
    public void actionMessage(String actionID) {

    }

    @Override
    public void keyReleased(int dir) {

    }

    @Override
    public void keyPressed(int dir) {
        // Outside pending-ad mode key presses do nothing here; closing then goes through
        // backPressed or the button.
        if(SplashView.pendingAdScreen){
            exitPending = true;
        }
    }

    @Override
    public void keyRepeated(int x2) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // A hit on the button closes the screen in either mode; any other tap matters only in
        // pending-ad mode, where it ends the screen early.
        if (helpButton.handleClick(x, y)) {
            GameController.onButtonPressed();
            closeRequested = true;
        }else{
        if(SplashView.pendingAdScreen){
            exitPending = true;
        }
    }
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void viewHidden() {

    }

    @Override
    public void backPressed() {
        closeRequested = true;
    }

    @Override
    public void updateView() {
        // Example: startTime 10000 and now 14001 gives 4001 > 4000, so the screen leaves. Both
        // parts require pendingAdScreen, so exitPending alone never triggers this branch.
        if ((PlatformService.currentTimeMillis() - startTime > 4000 && SplashView.pendingAdScreen) || (exitPending && SplashView.pendingAdScreen)) {

            // Clearing pendingAdScreen keeps this branch from firing again on the next frame.
            SplashView.pendingAdScreen = false;
            exitPending = false;
            ViewMenu.playIntro = true;
            GameController.changeView(501);
        }
        if (closeRequested) {
            // Reset before the view change so the request is acted on only once.
            closeRequested = false;
            GameController.changeView(501);
        }
    }

    @Override
    public void destroy() {
        backImage=null;
        disposeResources();
        GameCleanup.disposeAll();
        remoteImage = null;

    }

    @Override
    public void disposeResources() {
        // Returns early while a dispose is already running, so a nested call cannot dispose the
        // same images twice.
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (remoteImage != null) {
            remoteImage.dispose();
        }
        remoteImage = null;
        if (backImage != null) {
            backImage.dispose();
        }
        backImage = null;
        if (helpButton != null) {
            helpButton.deallocate();
        }
        helpButton = null;
        isDisposing = false;
    }

    @Override
    public void paint(PolygonSpriteBatch ex) {

        if (remoteImage != null) {
            // Centers the picture on (400, 240); for example, a 300x200 image is drawn at (250,
            // 140).
            Bitmap2.drawBitmap(ex, remoteImage, 400 - remoteImage.getWidth() / 2, 240 - remoteImage.getHeight3() / 2);
        }
        if (!SplashView.pendingAdScreen) {
            helpButton.draw(ex);
        }


    }

    @Override
    public void refresh() {

    }

    public void setupTargeting() {
        // In pending-ad mode no targets are set up, so the button never gets focus.
        if (!SplashView.pendingAdScreen) {
            Targeting.clearTargets();
            Targeting.checkTargetingEnabled();
            Targeting.addTarget(helpButton, false);
            Targeting.focusOn(helpButton);
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintTransition(PolygonSpriteBatch ex, float alpha) {

    }


}
