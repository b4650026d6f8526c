/*
 * Runs a five-star rating prompt on a skeleton menu, driven by the selected placement-grid item,
 * read as a string name such as "3starBox" or one containing "close". onShow stores that name in
 * currentButton and loops the matching star idle animation. onTouchUp then acts on the stored
 * name: ratings of four or below go to RateMeView, and a five-star rating is logged and sends the
 * user to an app store page. awaitingStoreReturn links that store launch to onHide, which disposes
 * the screen once the flag is set.
 */
package app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.bitmap.Clock;

import app.bitmap.GameManager;

import app.spine.wrapper.SkeletonViewHolder;

import app.spine.wrapper.MenuController;

import bootstrap.PlacementGrid;

import app.utility.Utility;

import app.collections.KeyValueMap;

import analytics.Analytics;

import com.taltavik.riextensions.ExtensionManager;

public class StarRatingScreen implements RatingController {

    public final SkeletonViewHolder listener;
    public final MenuController menu;
    /**
     * Animation ids are looked up once, when the class loads, and then compared with the menu's
     * current animation and state ids.
     */
    public static int entryState = Clock.getId("entry");
    public static int exitState = Clock.getId("exit");
    public static int idleStar1 = Clock.getId("idle_star1");
    public static int idleStar2 = Clock.getId("idle_star2");
    public static int idleStar3 = Clock.getId("idle_star3");
    public static int idleStar4 = Clock.getId("idle_star4");
    public static int idleStar5 = Clock.getId("idle_star5");
    public final boolean enabled = true;
    /**
     * Name of the grid item last taken as the selection; it stays null until a String selection is
     * seen, which keeps canExit false and makes onTouchUp do nothing.
     */
    public String currentButton;
    /**
     * Set just before a store page is opened, so that a later onHide disposes the screen.
     */
    public boolean awaitingStoreReturn;

    public StarRatingScreen(MenuController menuController, SkeletonViewHolder skeletonViewHolder) {
        listener = skeletonViewHolder;
        menu = menuController;
    }

    /**
     * Marks the app as rated and logs a RateApp event with the rating and the unlocked level as
     * strings; any exception is swallowed so the rating flow continues even if storage or
     * analytics fail.
     */
    public static void reportRating(int rating) {
        try {
            Utility.putExtensionString("ri_appRated", "true");
            KeyValueMap obj = new KeyValueMap();
            obj.put("UserRating", rating + "");
            obj.put("unlockedLevel", GameManager.platform.getUnlockedLevel() + "");
            Analytics.logEvent("RateApp", obj, false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onShow() {
        // Acts only when the selection differs from the stored one; a change after the first
        // selection also calls GameManager.updateScreen.
        if (currentButton == null || !currentButton.equals(PlacementGrid.getSelected())) {
            if (currentButton != null) {
                GameManager.updateScreen();
            }
            // A non-string selection returns early and leaves currentButton as it was.
            if (!(PlacementGrid.getSelected() instanceof String)) {
                return;
            }
            currentButton = (String) PlacementGrid.getSelected();
            // Names are tested from one star up to five, e.g. "3starBox" loops idleStar3; a name
            // that matches none, such as a close button, keeps the current animation.
            if (((String) PlacementGrid.getSelected()).contains("1starBox")) {
                menu.setAnimation(idleStar1, true);
                return;
            }
            if (((String) PlacementGrid.getSelected()).contains("2starBox")) {
                menu.setAnimation(idleStar2, true);
                return;
            }
            if (((String) PlacementGrid.getSelected()).contains("3starBox")) {
                menu.setAnimation(idleStar3, true);
                return;
            }
            if (((String) PlacementGrid.getSelected()).contains("4starBox")) {
                menu.setAnimation(idleStar4, true);
            } else if (((String) PlacementGrid.getSelected()).contains("5starBox")) {
                menu.setAnimation(idleStar5, true);
            }
        }
    }

    @Override
    public void onHide() {
        // Disposal happens here only after a store launch set the flag; other hides leave the
        // screen alone.
        if (awaitingStoreReturn) {
            GameManager.disposeScreen();
        }
    }

    @Override
    public void onStateChange(int i) {
        // Entering the entry state loops the five-star idle animation.
        if (i == entryState) {
            menu.setAnimation(idleStar5, true);
        }
    }

    @Override
    public void refresh() {
        // With the close button selected, the selector attachment is cleared so that no slot shows
        // it.
        if (currentButton != null && currentButton.contains("close")) {
            menu.skeleton.setAttachment("selector", null);
        }
    }

    @Override
    public boolean onTouchDown(int x, float y, float z) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        return true;
    }

    @Override
    public boolean onTouchUp(int x, float y, float z) {
        // Touches are consumed but ignored while the entry animation is still playing.
        if (menu.getCurrentAnimation() == entryState) {
            return true;
        }
        if (currentButton != null && currentButton.contains("starBox")) {
            GameManager.updateScreen();

            // The name must be a number followed by "starBox", e.g. "4starBox" gives 4; any other
            // text around it makes parseInt throw.
            int rating = Integer.parseInt(currentButton.replace("starBox", ""));
            RateMeView.lastRating = rating;
            // Ratings one to four open RateMeView's tab for that rating, and only five goes on to
            // the store.
            if (rating <= 2)
                RateMeView.showRatingTab(rating);
            else if (rating == 3 || rating == 4) {
                RateMeView.showRatingTab(rating);
            } else {
                reportRating(rating);
                // Amazon builds open the Amazon store link through Utility, and builds with store
                // rating disabled just close the screen.
                if (Clock.isAmazonBuild()) {
                    awaitingStoreReturn = true;
                    Utility.openUrl("amzn://apps/android?p=" + Utility.getPackageId());
                    GameManager.disposeScreen();
                } else if (Clock.isStoreRatingDisabled()) {
                    GameManager.disposeScreen();
                } else {
                    ((Activity) ExtensionManager.activity).runOnUiThread(() -> {
                        // The flag is set inside the UI-thread task, right before the activity
                        // starts, so onHide sees it.
                        awaitingStoreReturn = true;

                        // FireTV and Amazon build types use the amzn scheme, Android TV uses the
                        // market scheme, and all others use the Play Store web URL, each with the
                        // application's package name.
                        if (!Utility.getBuildType().toLowerCase().equals("firetv") && !Utility.getBuildType().toLowerCase().equals("amazon")) {
                            if (Utility.getBuildType().toLowerCase().equals("androidtv")) {
                                ((Activity) ExtensionManager.activity).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + ((Activity) ExtensionManager.activity).getApplicationContext().getPackageName())));
                            } else {
                                ((Activity) ExtensionManager.activity).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + ((Activity) ExtensionManager.activity).getApplicationContext().getPackageName())));
                            }
                        } else {
                            ((Activity) ExtensionManager.activity).startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("amzn://apps/android?p=" + ((Activity) ExtensionManager.activity).getApplicationContext().getPackageName())));
                        }
                        GameManager.disposeScreen();
                    });
                }
            }
        } else if (currentButton != null && currentButton.contains("close")) {
            // Closing also records the app as rated, but logs no event.
            Utility.putExtensionString("ri_appRated", "true");
            GameManager.updateScreen();
            GameManager.disposeScreen();
        }
        // Every touch release that reaches this point is reported as handled.
        return true;
    }

    @Override
    public void attach(MenuController menuController) {
        // Plays the entry animation once, without looping.
        menuController.setAnimationByName("entry", false);
    }

    @Override
    public boolean canExit() {
        // Exit is allowed only once a star box has been selected.
        return currentButton != null && currentButton.contains("starBox");
    }
}
