/*
 * Drives the touch star-rating panel. Tapping a star box shows that count through the "star"
 * slot's attachment, and the rate box parses the count shown into RateMeView.lastRating. Ratings
 * up to 4 play tab_rateClick, which onStateChange chains to tab_exit and then to
 * RateMeView.showRatingTab. A higher rating is logged and either opens a store page or closes the
 * screen. openingStore lets onHide close the screen when the activity resumes.
 */
package app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.bitmap.Clock;
import app.bitmap.GameManager;
import app.collections.ObjectMap;
import app.spine.wrapper.MenuController;
import app.spine.wrapper.SkeletonViewHolder;
import app.utility.Utility;

import com.taltavik.riextensions.ExtensionManager;

import analytics.Analytics;

public class StarRatingController implements RatingController {

    /**
     * Animation ids are resolved once and shared by every instance.
     */
    public static int entryTab = Clock.toId("tab_entry");
    public static int exitTab = Clock.toId("tab_exit");
    public static int idleTab = Clock.toId("tab_idle");
    public final boolean enabled = true;
    public final SkeletonViewHolder hitTester;
    public MenuController skeleton;
    /**
     * Once a rating is given, refresh keeps the star attachment at lastRating every frame.
     */
    public boolean rated;
    /**
     * Set when a store page is opened, so the next onHide closes this screen.
     */
    public boolean openingStore;

    public StarRatingController(MenuController skeleton, SkeletonViewHolder hitTester) {
        this.hitTester = hitTester;
        this.skeleton = skeleton;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        if (openingStore) {
            GameManager.disposeScreen();
        }
    }

    @Override
    public void onStateChange(int animationId) {
        // After the entry tab the panel idles with zero stars. tab_rateClick leads to tab_exit,
        // and the end of tab_exit hands over to showRatingTab.
        if (animationId == entryTab) {
            skeleton.setAnimationById(idleTab, false);
            skeleton.update();
            skeleton.skeleton.setAttachment("star", "selected/0");
        } else if (animationId == Clock.toId("tab_rateClick")) {
            skeleton.setAnimation("tab_exit", false);
        } else if (animationId == Clock.toId("tab_exit")) {
            RateMeView.showRatingTab(RateMeView.lastRating);
        }
    }

    @Override
    public void refresh() {
        if (rated) {
            skeleton.skeleton.setAttachment("star", "selected/" + RateMeView.lastRating);
        }
    }

    /**
     * Marks the app as rated and logs the rating. Any failure is swallowed.
     */
    private void logRating(int rating) {
        try {
            Utility.putExtensionString("ri_appRated", "true");
            ObjectMap eventData = new ObjectMap();
            eventData.put("UserRating", "" + rating);
            eventData.put("unlockedLevel", "" + GameManager.platform.getUnlockedLevel());
            Analytics.logEvent("RateApp", eventData, false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onTouchDown(int pointerId, float x, float y) {
        // Acts on press, not release. A name such as "starBox3" becomes the attachment
        // "selected/3".
        String attachmentAt = hitTester.attachmentAt(x, y);
        if (attachmentAt.contains("starBox")) {
            String replace = attachmentAt.replace("starBox", "");
            skeleton.skeleton.setAttachment("star", "selected/" + replace);
            GameManager.updateScreen();

        } else if (attachmentAt.contains("closeBox")) {
            // Closing counts as rated and disposes the screen at once.
            Utility.putExtensionString("ri_appRated", "true");
            GameManager.updateScreen();
            GameManager.disposeScreen();

        } else if (attachmentAt.contains("rateBox")) {
            GameManager.updateScreen();
            if (skeleton.skeleton.getAttachmentName("star") == null) {
                return true;
            }
            StarRatingController self = this;
            rated = true;
            // The rating is read back from the attachment name: "selected/4" gives 4. Pressing
            // rate with no star picked gives 0, which takes the low-rating path.
            RateMeView.lastRating = Integer.parseInt(skeleton.skeleton.getAttachmentName("star").replace("selected/", ""));
            // Ratings of 2 or less, and also 3 and 4, play tab_rateClick and go on to the feedback
            // screen. Only higher ratings are logged here.
            if (RateMeView.lastRating <= 2) {
                skeleton.setAnimation("tab_rateClick", false);
                return true;
            }
            if (RateMeView.lastRating == 3 || RateMeView.lastRating == 4) {
                this.skeleton.setAnimation("tab_rateClick", false);
            } else {
                logRating(RateMeView.lastRating);
                // On Amazon the store opens through openUrl, and restricted platforms just close
                // the screen. Otherwise the activity starts on the UI thread, setting openingStore
                // there.
                if (Clock.isAmazon()) {
                    openingStore = true;
                    Utility.openUrl("amzn://apps/android?p=" + Utility.getPackageId());
                } else if (Clock.isRestrictedPlatform()) {
                    GameManager.disposeScreen();
                } else {
                    ((Activity) ExtensionManager.activity).runOnUiThread(() -> {
                        self.openingStore = true;
                        ((Activity) ExtensionManager.activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=" + ((Activity) ExtensionManager.activity).getApplicationContext().getPackageName())));
                    });

                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Key and release events are consumed without any action.
        return true;
    }

    @Override
    public boolean onTouchUp(int pointerId, float x, float y) {
        return true;
    }

    @Override
    public boolean canExit() {
        // Always false, so this panel never allows exiting.
        return false;
    }

    @Override
    public void attach(MenuController scene2) {
        // Starts the entry animation and shows zero stars. onStateChange switches to idle when the
        // entry tab completes.
        scene2.setAnimationById(entryTab, false);
        scene2.update();
        scene2.skeleton.setAttachment("star", "selected/0");
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        return true;
    }
}
