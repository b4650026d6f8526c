/*
 * Presents four subscription plans as a horizontally scrolling row of buttons and keeps plan
 * state, held in static GameController flags, in step with purchases and expirations. A tap flows
 * through onPointerDown to onProductClicked, which asks ItemCatalog to buy the plan's item. The
 * static onPurchaseComplete and revokeSubscription then set or clear the matching flag, grant or
 * revoke the store item and persist the state. onTouchDown, onTouchDragged and onPointerDown share
 * the touch and scroll fields, and updateScroll turns the velocity into button positions through
 * layoutProducts. renderOverlay reads the same flags to mark plans that are already active.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ItemCatalog;
import app.debug.DebugManager;
import app.store.StorePopup;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;

public class SubscriptionView extends View2 {


    /**
     * Returns true only for the fixed set of view ids listed; every other id, negatives included,
     * gives false.
     */
    public static boolean isSubscriptionScreen(int viewID) {
        return viewID == 0
                || viewID == 1
                || viewID == 2
                || viewID == 3
                || viewID == 36
                || viewID == 37
                || viewID == 40
                || viewID == 301
                || viewID == 302;
    }
    // Scroll mechanics
    public int activeTouchId = -999;
    /**
     * lastTouchX is the x of the previous drag sample; scrollDistance sums the pixel movement
     * since the current touch began, and onPointerDown uses it to tell a tap from a scroll.
     */
    public int lastTouchX, scrollDistance;
    /**
     * Smoothed horizontal drag delta; updateScroll adds it to scrollOffset.x, so a positive value
     * moves the buttons right.
     */
    public float scrollVelocity = 0f;
    /**
     * Blend factor updateScroll uses to ease the velocity toward zero on each call.
     */
    public float scrollDamping = 0.1f;
    /**
     * scrollOffset.x is the x of the first button; layoutProducts spaces the other buttons 300
     * apart from it.
     */
    public Position scrollOffset;

    // UI elements
    public GameEntity[] productButtons;
    /**
     * Overlay images drawn over plans that are already active, indexed like productButtons.
     */
    public Bitmap2[] productImages;
    public Bitmap2 backgroundImage;
    public GameEntity backButton;

    /**
     * Angle in degrees that drives the pulsing button scale in renderOverlay; it advances by 2 per
     * frame and resets to 0 once past 360.
     */
    public float spinAngle;

    /**
     * Only the four exact plan ids return true, and the match is case-sensitive; a null id throws
     * NullPointerException because a String switch calls hashCode.
     */
    public static boolean isSubscriptionProduct(String productId) {
        switch (productId) {
            case "annual_ja2":
                return true;
            case "weekly_ja2":
                return true;
            case "monthly_ja2":
                return true;
            case "quarter_ja2":
                return true;
        }
        return false;
    }

    /**
     * Delegates straight to buyProduct, which picks a number per plan.
     */
    public static void startPurchase(String productId) {
        buyProduct(productId);
    }

    /**
     * For each plan it sets the in-memory flag, shows an alert, grants the store item (304 to 307)
     * and stores "true" under the plan's key, which revokeSubscription later reads to decide
     * whether to alert. An id that matches no case does nothing.
     */
    public static void onPurchaseComplete(String productId) {
        switch (productId) {
            case "weekly_ja2":
                GameController.weeklyPackActive = true;
                PlatformService.showAlert("Purchase Complete", "Congratulations your Weekly Subscription is active now.");
                StorePopup.grantItem(304, false);
                PersistentStorage.save("weekly_pack_active", "true");
                break;
            case "monthly_ja2":
                GameController.monthlyPackActive = true;
                PlatformService.showAlert("Purchase Complete", "Congratulations your Monthly Subscription is active now.");
                StorePopup.grantItem(305, false);
                PersistentStorage.save("monthly_pack_active", "true");
                break;
            case "quarter_ja2":
                GameController.quarterlyPackActive = true;
                PlatformService.showAlert("Purchase Complete", "Congratulations your Quarterly Subscription is active now.");
                StorePopup.grantItem(306, false);
                PersistentStorage.save("quarterly_pack_active", "true");
                break;
            case "annual_ja2":
                GameController.monthlyPackChecked = true;
                PlatformService.showAlert("Purchase Complete", "Congratulations your Yearly Subscription is active now.");
                StorePopup.grantItem(307, false);
                PersistentStorage.save("monthly_pack_active", "true");
                break;
        }
    }

    /**
     * Prefixes every message with a fixed subscription tag before it goes to DebugManager.
     */
    public static void logSubscription(String message2) {
        DebugManager.logInfo("<SUBSCRIPTION>" + message2);
    }

    /**
     * The flag is cleared first. The expiry alert and the stored "false" happen only when the
     * stored value was "true", so revoking the same plan twice shows a single alert. Items are
     * revoked and ads rolled back only when no other plan flag remains set; for example, revoking
     * weekly while monthly is active keeps item 304.
     */
    public static void revokeSubscription(String productId) {

        logSubscription("Revoke Subscription");
        switch (productId) {
            case "weekly_ja2":
                logSubscription("IAP WEEKLY");
                GameController.weeklyPackActive = false;
                if (PersistentStorage.read("weekly_pack_active", "false").equals("true")) {
                    PlatformService.showAlert("Subscription Expired", "Your Weekly Subscription is expired.");
                    PersistentStorage.save("weekly_pack_active", "false");
                }
                // This check runs after the flag above is cleared, so the plan that just expired
                // no longer counts as active.
                if (!hasActiveSubscription()) {
                    StorePopup.revokeSubscriptionItems(304);
                    StorePopup.rollbackSubscriptionAds();
                }
                break;
            case "monthly_ja2":
                logSubscription("IAP MONTHLY");
                GameController.monthlyPackActive = false;
                if (PersistentStorage.read("monthly_pack_active", "false").equals("true")) {
                    PlatformService.showAlert("Subscription Expired", "Your Monthly Subscription is expired.");
                    PersistentStorage.save("monthly_pack_active", "false");
                }
                if (!hasActiveSubscription()) {
                    StorePopup.revokeSubscriptionItems(305);
                    StorePopup.rollbackSubscriptionAds();
                }
                break;
            case "quarter_ja2":
                logSubscription("IAP QUARTERLY");
                GameController.quarterlyPackActive = false;
                if (PersistentStorage.read("quarterly_pack_active", "false").equals("true")) {
                    PlatformService.showAlert("Subscription Expired", "Your QUARTERLY Subscription is expired.");
                    PersistentStorage.save("quarterly_pack_active", "false");
                }
                if (!hasActiveSubscription()) {
                    StorePopup.revokeSubscriptionItems(306);
                    StorePopup.rollbackSubscriptionAds();
                }
                break;
            case "annual_ja2":
                logSubscription("IAP ANNUAL");
                GameController.monthlyPackChecked = false;
                if (PersistentStorage.read("monthly_pack_active", "false").equals("true")) {
                    PlatformService.showAlert("Subscription Expired", "Your Yearly Subscription is expired.");
                    PersistentStorage.save("monthly_pack_active", "false");
                }
                if (!hasActiveSubscription()) {
                    StorePopup.revokeSubscriptionItems(307);
                    StorePopup.rollbackSubscriptionAds();
                }
                break;
        }
        // Runs for every id, including ids that match no case.
        FruitWallet.refresh();
    }

    /**
     * Sends each plan id with a fixed per-plan number to ItemCatalog.refreshHud. Any unmatched id
     * falls to the default branch and is sent as the annual plan; a null id throws
     * NullPointerException.
     */
    public static void buyProduct(String productID) {
        switch (productID) {
            case "weekly_ja2":
                ItemCatalog.refreshHud(20000, "weekly_ja2");
                return;
            case "monthly_ja2":
                ItemCatalog.refreshHud(40000, "monthly_ja2");
                return;
            case "quarter_ja2":
                ItemCatalog.refreshHud(80000, "quarter_ja2");
                return;
            default:
                ItemCatalog.refreshHud(100000, "annual_ja2");
        }
    }

    public SubscriptionView() {
        super("ViewSubscription");
        this.id = 517;
        scrollOffset = new Position(0, 0);

        productButtons = new GameEntity[4];
        backgroundImage = new Bitmap2("Images/GUI/Menu/menubg.png");

        GameAssets.loadSubscriptionBackground();
        // Must run before the loop at the end of the constructor, which reads
        // GameAssets.activeTextImage.
        GameAssets.loadActiveText();

        // Every button starts at (400, 240), the centre of the 800x480 layout. The frame ids are
        // what the click and render code test: 1234 is weekly, 1236 monthly, 1235 quarterly and
        // 1237 annual, which is not their array order.
        productButtons[0] = GameEntity.createFromFrame(1234, 400, 240, new Bitmap2("Images/GUI/subscription/weekly.png"));
        productButtons[1] = GameEntity.createFromFrame(1236, 400, 240, new Bitmap2("Images/GUI/subscription/monthly.png"));
        productButtons[2] = GameEntity.createFromFrame(1235, 400, 240, new Bitmap2("Images/GUI/subscription/quarterly.png"));
        productButtons[3] = GameEntity.createFromFrame(1237, 400, 240, new Bitmap2("Images/GUI/subscription/annual.png"));

        backButton = GameEntity.createFromFrame(1238, 40, 441.6f, new Bitmap2("Images/GUI/HUD/back.png"));

        // Set before layoutProducts, this places the buttons at x = 160, 460, 760 and 1060, while
        // y stays at 240.
        scrollOffset.x = 160;
        layoutProducts();
        productImages = new Bitmap2[4];
        // All four slots hold the same image reference.
        for (int i = 0; i < 4; i++) {
            productImages[i] = GameAssets.activeTextImage;
        }
    }

    /**
     * Reads only the in-memory GameController flags, never the persisted keys.
     */
    public static boolean hasActiveSubscription() {
        return GameController.weeklyPackActive || GameController.monthlyPackActive || GameController.quarterlyPackActive || GameController.monthlyPackChecked;
    }

    /**
     * When the tracked pointer is released, tracking is reset, and a gesture that moved more than
     * 10 px in total counts as a scroll, so no button fires. Releases from other pointers, and
     * short drags, fall through to the hit tests. A plan whose flag is already set ignores taps.
     * The back button is tested after the products.
     */
    @Override
    public void onPointerDown(int pointerID, int pointerX, int pointerY) {
        if (activeTouchId == pointerID) {
            activeTouchId = -999;
            if (scrollDistance > 10) return;
        }

        for (int i = 0; i < productButtons.length; i++) {
            if (productButtons[i].containsPoint(pointerX, pointerY)) {
                DebugManager.logInfo("GUI Object Clicked : " + productButtons[i].getId());
                if (productButtons[i].getId() == 1234 && !GameController.weeklyPackActive) {
                    onProductClicked(productButtons[i]);
                } else if (productButtons[i].getId() == 1236 && !GameController.monthlyPackActive) {
                    onProductClicked(productButtons[i]);
                } else if (productButtons[i].getId() == 1235 && !GameController.quarterlyPackActive) {
                    onProductClicked(productButtons[i]);
                } else if (productButtons[i].getId() == 1237 && !GameController.monthlyPackChecked) {
                    onProductClicked(productButtons[i]);
                }
            }
        }

        if (backButton.containsPoint(pointerX, pointerY)) {
            onBack3();
        }
    }

    @Override
    public void onResume() {
        // No implementation for resume
    }

    @Override
    public void onPause() {
        // Each call advances the scroll by one step of the current velocity.
        updateScroll();
    }

    @Override
    public void onEvent(String event) {
    }

    @Override
    public void onKeyPress(int keyCode) {
    }


    /**
     * Plays the click sound, then maps the button frame id to a store item: 1234 to 304, 1236 to
     * 305, 1235 to 306 and 1237 to 307, the same item ids onPurchaseComplete grants. Any other id
     * only plays the sound.
     */
    public final void onProductClicked(GameEntity button) {
        GameController.playClickSound();

        switch (button.getId()) {
            case 1237:
                ItemCatalog.purchaseItem(307, null, "ViewSubscription");
                break;
            case 1234:
                ItemCatalog.purchaseItem(304, null, "ViewSubscription");
                break;
            case 1236:
                ItemCatalog.purchaseItem(305, null, "ViewSubscription");
                break;
            case 1235:
                ItemCatalog.purchaseItem(306, null, "ViewSubscription");
                break;
        }
    }

    @Override
    public void onDispose() {

    }

    @Override
    public void onNotify(String event) {

    }

    @Override
    public void onMessageEvent(String event) {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onBack3() {
        // Leaves for view 501 through the ad-aware view change.
        GameController.changeViewWithAd(501);
    }

    /**
     * Blends the velocity halfway toward the x movement since the last sample; touchY is unused. A
     * velocity above 100 returns before the distance is added, while negative values of any size
     * add their magnitude.
     */
    public void onDragScroll(int touchX, int touchY) {
        scrollVelocity = GeometryUtils.lerp(scrollVelocity, (float) (touchX - lastTouchX), 0.5F);
        lastTouchX = touchX;

        if (scrollVelocity > 100.0F) {
            return;
        }

        scrollDistance += (int) Math.abs(scrollVelocity);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        // The background is centred on (400, 240), and the subscription image is stretched from
        // the origin to 800x480.
        Bitmap2.clearScreen();
        Bitmap2.draw(polygonSpriteBatch, backgroundImage, 400.0F - backgroundImage.getWidth3() / 2.0F, 240.0F - backgroundImage.getHeight3() / 2.0F);
        Bitmap2.drawRotatedScaled(polygonSpriteBatch, GameAssets.subscriptionBackgroundImage, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 800.0F, 480.0F);
        // If sinDeg stays within -1 to 1, the scale pulses between 1.03 and 1.07 around 1.05.
        float scale = GeometryUtils.sinDeg(spinAngle) * .02f + 1.05f;
        spinAngle += 2;
        if (spinAngle > 360) spinAngle = 0;
        for (int i = 0; i < productButtons.length; i++) {
            productButtons[i].drawScaled(polygonSpriteBatch, scale);

            // The overlay is centred on the button position and drawn unscaled, after the button,
            // so it sits on top.
            if (productButtons[i].getId() == 1234 && GameController.weeklyPackActive) {
                Bitmap2.draw(polygonSpriteBatch, productImages[i], productButtons[i].getPosX() - productImages[i].getWidth3() / 2, productButtons[i].getPosY() - productImages[i].getHeight3() / 2);
            } else if (productButtons[i].getId() == 1236 && GameController.monthlyPackActive) {
                Bitmap2.draw(polygonSpriteBatch, productImages[i], productButtons[i].getPosX() - productImages[i].getWidth3() / 2, productButtons[i].getPosY() - productImages[i].getHeight3() / 2);
            } else if (productButtons[i].getId() == 1235 && GameController.quarterlyPackActive) {
                Bitmap2.draw(polygonSpriteBatch, productImages[i], productButtons[i].getPosX() - productImages[i].getWidth3() / 2, productButtons[i].getPosY() - productImages[i].getHeight3() / 2);
            } else if (productButtons[i].getId() == 1237 && GameController.monthlyPackChecked) {
                Bitmap2.draw(polygonSpriteBatch, productImages[i], productButtons[i].getPosX() - productImages[i].getWidth3() / 2, productButtons[i].getPosY() - productImages[i].getHeight3() / 2);
            }
        }
        // The back button is drawn last at its fixed spot and never scrolls.
        backButton.draw(polygonSpriteBatch);
    }

    @Override
    public void resetTouchTracking() {

    }

    @Override
    public void onTouchDragged(int pointerID, int pointerX, int pointerY) {
        // Only drags from the pointer claimed in onTouchDown feed the scroll.
        if (activeTouchId == pointerID) {
            onDragScroll(pointerX, pointerY);
        }
    }

    @Override
    public void onTouchDown(int pointerID, int pointerX, int pointerY) {
        // The first pointer down claims tracking and resets the gesture distance; further pointers
        // are ignored until onPointerDown sets the id back to -999.
        if (activeTouchId == -999) {
            activeTouchId = pointerID;
            lastTouchX = pointerX;
            scrollDistance = 0;
        }
    }

    /**
     * The bounds are checked before moving. Leftward motion stops once the last button's x is
     * below 560 (offset below -340), and rightward motion stops once the first button's x is past
     * 160. Because these returns skip the damping, the velocity is kept, and one step can
     * overshoot a bound by its size.
     */
    public final void updateScroll() {
        if (scrollVelocity < 0f && productButtons[productButtons.length - 1].getPosX() < 560.0f) {
            return;
        }
        if (scrollVelocity > 0f && productButtons[0].getPosX() > 160.0f) {
            return;
        }

        scrollOffset.x += scrollVelocity;
        scrollVelocity = GeometryUtils.lerp(scrollVelocity, 0, scrollDamping);
        layoutProducts();
    }

    /**
     * Keeps each y and sets x = offset + i * 300; the loop assumes exactly four buttons.
     */
    public final void layoutProducts() {
        for (int i = 0; i < 4; i++) {
            GameEntity btn = productButtons[i];
            btn.setPosition(scrollOffset.x + i * 300, btn.getPosY());
        }
    }
}
