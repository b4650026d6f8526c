/*
 * Hosts the star-rating screen. It loads the rating skeleton and uses StarRatingScreen on TV
 * devices or StarRatingController elsewhere, forwarding selection, input, exit checks and each
 * frame's update to that controller. The static lastRating passes the chosen rating to the
 * controllers and to FeedbackView. showRatingTab either reports the rating directly on restricted
 * platforms or opens screen 18, the feedback screen. The view joins the extension lifecycle
 * listeners so the controller's onHide runs on activity resume, and deallocate leaves that list
 * and frees the skeleton and overlay.
 */
package app.feedback;

import app.bitmap.Bitmap2;
import app.bitmap.Clock;
import app.bitmap.GameEventListener;
import app.bitmap.GameManager;
import app.bitmap.IapState;

import app.collections.ObjectMap;
import app.events.ActivityListener;
import app.spine.wrapper.MenuController;
import app.spine.wrapper.SkeletonConfig;
import app.spine.wrapper.SkeletonViewHolder;
import app.utility.Utility;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.ExtensionManager;

import analytics.Analytics;

public class RateMeView extends IapState implements GameEventListener, ActivityListener {


    public static float rateScale = 0.6f;
    /**
     * Written when the rate box is pressed and read later by FeedbackView. It stays 0 until a
     * rating is given.
     */
    public static int lastRating;
    public final boolean ready;
    public MenuController rateSkeleton;
    public SkeletonViewHolder hitTester;
    public RatingController controller;
    public Bitmap2 cornerImage;

    public RateMeView() {
        // Screen id 17; showRatingTab opens 18 next.
        super("RateMe", 17, null);
        this.ready = true;
        this.rateSkeleton = new MenuController(this, new SkeletonConfig("extensionRequiredAssets/rating", rateScale));
        this.hitTester = new SkeletonViewHolder(this.rateSkeleton.skeleton);
        this.rateSkeleton.skeleton.setPosition(GameManager.platform.getWidth() / 2.0f, GameManager.platform.getHeight() / 2.0f);
        this.rateSkeleton.advance(0.0f);
        if (ExtensionManager.isTvDevice) {
            this.controller = new StarRatingScreen(this.rateSkeleton, this.hitTester);
        } else {
            this.controller = new StarRatingController(this.rateSkeleton, this.hitTester);
        }
        // attach starts the entry animation and shows zero stars.
        this.controller.attach(this.rateSkeleton);
        this.showGradientBg = true;
        logRateImpression();
        try {
            // Unlike FeedbackView, this installs its overlay even when one already exists.
            cornerImage = new Bitmap2("extensionRequiredAssets/feedback/selectionCorner.png");
            Bitmap2.setOverlay(cornerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registering here makes onResume reach resumeRating; deallocate removes the registration.
        ExtensionManager.lifecycleListeners.add(this);

    }

    /**
     * Restricted platforms report the rating and close this screen at once. Everywhere else the
     * feedback screen opens.
     */
    public static void showRatingTab(int rating) {
        if (Clock.isRestrictedPlatform()) {
            StarRatingScreen.reportRating(rating);
            GameManager.disposeScreen();
            return;
        }
        GameManager.openScreen(18);
    }

    @Override
    public void deallocate() {
        ExtensionManager.lifecycleListeners.remove(this);
        Bitmap2.setOverlay(null);
        if (this.rateSkeleton != null) {
            this.rateSkeleton.dispose();
        }
        this.rateSkeleton = null;
        this.hitTester = null;
        if (this.cornerImage != null) {
            this.cornerImage.dispose();
        }
        this.cornerImage = null;
    }

    @Override
    public void onSelect(int animationId) {
        this.controller.onStateChange(animationId);
    }

    @Override
    public void update() {
        // hitTester and rateSkeleton are null after deallocate, so update returns before using
        // the controller or either of them.
        if (this.hitTester == null || this.rateSkeleton == null) {
            return;
        }
        this.controller.onShow();
        this.rateSkeleton.update();
        this.hitTester.update();
        this.controller.refresh();
    }

    public void paint(PolygonSpriteBatch spriteBatch2) {
        Bitmap2.drawPixelRect(spriteBatch2, -500, -500, 1000 + GameManager.getScreenHeight(), 1000 + GameManager.getScreenWidth(), 0, 0, 0, GameManager.platform.getDimAlpha());
        MenuController.draw(spriteBatch2, this.rateSkeleton.skeleton);
    }

    public boolean pointerPressed(int pointerId, float x, float y) {
        return this.controller.onTouchDown(pointerId, x, y);
    }

    public boolean pointerReleased(int pointerId, float x, float y) {
        return this.controller.onTouchUp(pointerId, x, y);
    }

    public boolean keyPressed(int keyCode) {
        return this.controller.onKeyDown(keyCode);
    }

    public boolean keyReleased(int keyCode) {
        return this.controller.onKeyUp(keyCode);
    }

    public boolean canExit() {
        return this.controller.canExit();
    }

    public void onMove(int id, int value) {
    }

    public void onEvent(int id, float time, String name) {
    }

    /**
     * Sets the same rated flag as the close box, so backing out counts as rated, then closes the
     * screen.
     */
    public boolean onBackPressed() {
        Utility.putExtensionString("ri_appRated", "true");
        GameManager.disposeScreen();
        return false;
    }

    private void logRateImpression() {
        try {
            ObjectMap eventData = new ObjectMap();
            eventData.put("unlockedLevel", "" + GameManager.platform.getUnlockedLevel());
            Analytics.logEvent("rateMeImpression", eventData, false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    /**
     * Each activity resume calls the controller's onHide. StarRatingController closes the screen
     * there if it had opened a store page.
     */
    public void onResume(Object data) {
        resumeRating();
    }

    public void onPause(Object data) {
    }

    @Override
    public void onBackKey(Object o) {

    }

    /**
     * Always returns false.
     */
    public boolean resumeRating() {
        controller.onHide();
        return false;
    }

    public void onStop() {
    }

    public void onExit(Object data) {
    }

    public void onFocusChanged(boolean hasFocus, String source) {

    }
}
