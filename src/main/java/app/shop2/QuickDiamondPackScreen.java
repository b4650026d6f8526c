/*
 * Shows screen 19, a popup offering six diamond packs. Each pack is a skeleton animation placed on
 * a bone of the shop skeleton and labelled from GemShop.gemItems entries 1 to 6. A touch-down
 * followed by a touch-up on a pack's bounding box starts a purchase on a background thread, or
 * grants the pack directly on desktop. On success, the diamonds are granted on the application
 * thread, the screen closes and onPurchased runs. The close button and the back key also close the
 * screen, opening pendingAction instead when one is set. The inner PackItem reads the screen's
 * shop skeleton and fonts, so packs are built in loadAssets only after those exist.
 */
package app.shop2;

import app.bitmap.Bitmap2;
import app.bitmap.GameEventListener;
import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.bitmap.SpriteFont;
import app.bitmap.UiElement;
import app.collections.ObjectList;
import app.collections.ObjectMap;
import app.spine.wrapper.BoneWrapper;
import app.spine.wrapper.MenuController;
import app.spine.wrapper.SkeletonConfig;
import app.spine.wrapper.SkeletonViewHolder;
import bootstrap.PlacementGrid;
import iap.AdSessionManager;
import iap.PurchaseRecord;
import billing.PurchaseResponse;
import widget.TextLabel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.io.IOException;

public class QuickDiamondPackScreen
        extends IapState
        implements GameEventListener {
    /**
     * This field is static and shared across screens. Each new screen resets it to null, and any
     * pack whose gem item has setSelector sets it.
     */
    public static PackItem selectedPack;
    public static float packScale = 0.8f, packsAnimScale = 0.55f, shopScale =
            0.67f, closeButtonScale = 0.8f;

    /**
     * This field is static, so a new purchase thread starts only when no earlier one, from any
     * screen, is still alive. A tap made during a running purchase is dropped.
     */
    public static Thread purchaseThread;
    // -999 means no screen to return to
    public int pendingAction = -999;
    public MenuController shopAnimation;
    public SpriteFont priceFont, gemFont;
    public ObjectList packs;
    public UiElement closeButton;
    /**
     * Set on touch-down and cleared on touch-up, so a touch-up with no touch-down on this screen
     * is ignored.
     */
    public boolean touchDown;
    public Runnable onPurchased;
    public String place;

    public QuickDiamondPackScreen(ObjectMap params) {
        super("QuickDiamondPack", 19, params);
        // The selection is cleared before loadAssets, so only packs built by this screen can set
        // it.
        selectedPack = null;
        loadAssets();
        GameManager.platform.setBannerVisible(false, false);
        PlacementGrid.reset();
    }

    /**
     * The static accessors below take the screen explicitly. PackItem and the purchase callback
     * reach the outer screen's fields through them.
     */
    public static ObjectList getPacks(QuickDiamondPackScreen screen) {
        return screen.packs;
    }

    public static void requestClose(QuickDiamondPackScreen screen) {
        screen.closeShop();
    }

    public static Runnable getOnPurchased(QuickDiamondPackScreen screen) {
        return screen.onPurchased;
    }

    public static MenuController getShopAnimation(QuickDiamondPackScreen screen) {
        return screen.shopAnimation;
    }

    public static SpriteFont getGemFont(QuickDiamondPackScreen screen) {
        return screen.gemFont;
    }

    /**
     * Returns the pack it stores, so the call can be used as an expression.
     */
    public static PackItem setSelectedPack(PackItem pack) {
        selectedPack = pack;
        return pack;
    }

    public static SpriteFont getPriceFont(QuickDiamondPackScreen screen) {
        return screen.priceFont;
    }

    public void setPendingAction(int action) {
        this.pendingAction = action;
    }

    /**
     * With no pending action (-999) or with pending action 20, this screen is disposed. Any other
     * value opens that screen, and this method does not dispose this one.
     */
    public final void closeShop() {
        if (pendingAction != -999) {
            if (pendingAction == 20) {
                GameManager.disposeScreen();
                return;
            }
            GameManager.openScreen(pendingAction);
        } else {
            GameManager.disposeScreen();
        }
    }

    /**
     * An IOException from any of the three loads is printed, and the steps after it run on with
     * whatever was created.
     */
    public void loadAssets() {
        try {
            shopAnimation = new MenuController(this, new SkeletonConfig(
                    "extensionRequiredAssets/energy/quickShop", shopScale));
            priceFont =
                    new SpriteFont("extensionRequiredAssets/energy/fonts/priceCount/fonts");
            gemFont =
                    new SpriteFont("extensionRequiredAssets/energy/fonts/gemCount/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The shop skeleton is centred in the viewport and updated before the packs are built,
        // because each PackItem reads a bone of it.
        shopAnimation.play("idle", true);
        shopAnimation.skeleton.setPosition(
                GameManager.platform.getViewportWidth()/2f,
                GameManager.platform.getViewportHeight()/2f

        );
        shopAnimation.update();
        shopAnimation.update();
        float packsScale = QuickDiamondPackScreen.packsAnimScale;
        SkeletonConfig packSkeletonConfig = new SkeletonConfig(
                "extensionRequiredAssets/energy/quickShopPacks", packsScale);
        packs = new ObjectList();
        // All six packs share one skeleton config. Pack i reads GemShop.gemItems at the same index
        // i, from 1 to 6.
        for (int i = 1; i <= 6; i++) {
            packs.add(new PackItem(i, packSkeletonConfig));
        }
        // Close button id 2 sits at 90% of the viewport width and 10% of its height.
        closeButton = UiElement.ofSpriteAt(
                2,
                GameManager.platform.getViewportWidth()*0.9f,
                GameManager.platform.getViewportHeight()*0.1f,
                new Bitmap2(
                        "extensionRequiredAssets/energy/close.png"));
        closeButton.setScale(closeButtonScale);
    }

    /**
     * On desktop, onDone runs at once on the calling thread and no purchase is made; a null onDone
     * means nothing happens there. On other platforms, the work runs on purchaseThread.
     */
    public void runWithPurchaseCheck(
            String productId,
            Runnable onDone
    ) {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (onDone != null) {
                onDone.run();
                return;
            }
        } else {
            try {
                if (
                        purchaseThread == null || !purchaseThread.isAlive()
                ) {
                    // The worker calls AdSessionManager.purchase and treats only response codes
                    // 101 and 103 as success. On any other code, or after an exception, it ends
                    // without calling onDone or consuming.
                    purchaseThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PurchaseRecord purchaseRecord = null;
                            // This value stays -1 if purchase throws, so the success test below
                            // fails.
                            int responseCode = -1;
                            try {
                                PurchaseResponse response = AdSessionManager.purchase(productId, true, true);
                                responseCode = response.responseCode;
                                purchaseRecord = response.purchase;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The worker thread is marked interrupted and then falls through
                                // to the code check, which fails.
                                Thread.currentThread().interrupt();
                            }
                            if (responseCode == 101 || responseCode == 103) {
                                if (onDone != null) {
                                    // postRunnable runs onDone on the libGDX application thread
                                    // rather than this worker. onDone changes screens and grants
                                    // diamonds.
                                    Gdx.app.postRunnable(onDone);
                                }
                                // The purchase record is consumed only when the purchase returned
                                // one.
                                if (purchaseRecord != null) AdSessionManager.consume(purchaseRecord);
                            }
                        }
                    });
                    purchaseThread.start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnPurchased(Runnable onDone) {
        this.onPurchased = onDone;
    }

    @Override
    public void addParams(ObjectMap jsonObject) {
        String place_ = "place";
        Object json = params.get("place", "NA");
        place = String.valueOf(json);
        jsonObject.put(place_, place);
        super.addParams(jsonObject);
    }

    @Override
    public void onEnter() {
        GameManager.platform.resetBackground();
    }

    @Override
    public void onSelect(int id) {}

    @Override
    public void onMove(int id, int dir) {}

    @Override
    public void onEvent(int id, float value, String data) {}

    @Override
    public boolean onKeyDown(int seed) {
        // Key presses are reported as handled and otherwise ignored; the back key goes through
        // onBackPressed.
        return true;
    }

    @Override
    public boolean onKeyUp(int code) {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        closeShop();
        return false;
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // This background-coloured rectangle extends beyond the screen and is drawn first, so the
        // shop skeleton, packs and close button appear over it.
        Bitmap2.drawOutline(
                batch,
                -GameManager.getScreenHeight() * 0.2f,
                -GameManager.getScreenWidth() * 0.2f,
                GameManager.getScreenHeight() * 1.4f,
                GameManager.getScreenWidth() * 1.4f,
                0,
                0,
                0,
                GameManager.platform.getBackgroundColor()
        );
        MenuController.render(batch, shopAnimation.skeleton);
        for (int i = 0; i < packs.size(); i++)
            ((PackItem)packs.get(i)).render(batch);
        closeButton.draw(batch);
    }

    @Override
    public boolean touchDown(
            int pointer,
            float x,
            float y
    ) {
        touchDown = true;
        return true;
    }

    @Override
    public boolean touchUp(
            int pointer,
            float x,
            float y
    ) {
        // The flag is cleared here, so a second touch-up without a new touch-down is ignored.
        if (!touchDown) return true;
        touchDown = false;
        int index = 0;
        while (index < packs.size()) {
            String attachment =
                    ((PackItem)packs.get(index)).renderer.attachmentAt(x, y);
            if (attachment.equals("boundingbox")) {
                // The loop index is copied into an effectively final local so the anonymous
                // callback can look the pack up later.
                int id = index;

                // The pack's description, which holds the gem item's iapId, is passed as the
                // product id.
                runWithPurchaseCheck(
                        ((PackItem)packs.get(index)).description,
                        new Runnable() {
                            @Override
                            public void run() {
                                // This runs after a successful purchase, or at once on desktop. It
                                // grants the pack's diamonds under its iapId and this screen's
                                // place, closes the shop, and then runs onPurchased if it is set.
                                GameManager.updateScreen();
                                GameManager.platform.flushPending();
                                Diamonds.earn(
                                     PackItem.getDiamondCount(  (PackItem)QuickDiamondPackScreen.getPacks(QuickDiamondPackScreen.this).get( id)),
                                        ( (PackItem)QuickDiamondPackScreen.getPacks(QuickDiamondPackScreen.this).get( id)).description,

                                        place
                                );
                                closeShop();
                                if (QuickDiamondPackScreen.getOnPurchased(QuickDiamondPackScreen.this) != null)
                                    QuickDiamondPackScreen.getOnPurchased(QuickDiamondPackScreen.this).run();
                            }
                        }
                );
                // A pack hit returns before the close-button test, so one tap never both buys and
                // closes.
                return true;
            } else index++;
        }
        if (closeButton.contains(x, y)) {
            GameManager.updateScreen();
            closeShop();
        }
        return true;
    }

    @Override
    public void onPause() {
        shopAnimation.update();
        for (int i = 0; i < packs.size(); i++)
        ((PackItem)packs.get(i)).dispose();
    }

    /**
     * An inner, non-static class, so each pack holds its screen and reads the screen's shop
     * skeleton and fonts.
     */
    public class PackItem implements GameEventListener {
        public BoneWrapper fruitCostSlot;

        public int diamondCount;
        public String name;
        public String description;
        public String productId;


        public BoneWrapper packSlot;
        public BoneWrapper priceSlot;
        public BoneWrapper headingSlot;
        public MenuController animation;
        public SkeletonViewHolder renderer;
        public float headingWidth;
        public float priceScale, scale;
        public TextLabel rewardDisplay;

        public PackItem(int i,
                        SkeletonConfig config) {
            animation = new MenuController(this, config);
            animation.play("pack" + i, true);
            // The pack is positioned from the shop skeleton's bone named "pack" plus its number,
            // for example "pack3" for the third.
            packSlot =
                    QuickDiamondPackScreen.getShopAnimation(QuickDiamondPackScreen.this).skeleton.findBone("pack" + i);
            animation.skeleton.setPosition(
                    packSlot.getScaleY(),
                    packSlot.getBoneWorldY()
            );
            headingSlot = animation.skeleton.findBone("heading");
            headingWidth = headingSlot.getWorldY();
            fruitCostSlot = animation.skeleton.findBone("fruitCost");
            priceScale = QuickDiamondPackScreen.packScale;
            priceSlot = animation.skeleton.findBone("priceee");
            scale = priceSlot.getWorldY();
            // Only this read is wrapped. If it throws, productId stays null and the reward label
            // is built with that null text.
            try {
                productId = ((GemShop.GemItem) GemShop.gemItems.get(i)).title;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The fields do not follow their sources' names: name holds the price text drawn in
            // the price slot, description holds the iapId used for the purchase, and productId
            // holds the title shown by rewardDisplay.
            name = ((GemShop.GemItem) GemShop.gemItems.get(i)).price;
            description = ((GemShop.GemItem) GemShop.gemItems.get(i)).iapId;
            diamondCount = ((GemShop.GemItem) GemShop.gemItems.get(i)).gems;

            rewardDisplay =
                    new TextLabel(
                            QuickDiamondPackScreen.getGemFont(QuickDiamondPackScreen.this),
                            100,
                            productId,
                            1,
                            3,
                            headingWidth,
                            0,
                            null,
                            null
                    );
            renderer = new SkeletonViewHolder(animation.skeleton);
            // When several gem items set setSelector, the last pack built among them stays
            // selected.
            if (((GemShop.GemItem) GemShop.gemItems.get(i)).setSelector) {
                QuickDiamondPackScreen.setSelectedPack(this);
            }
        }

        public static int getDiamondCount(PackItem pack) {
            return pack.diamondCount;
        }

        @Override
        public void onSelect(int id) {}

        @Override
        public void onMove(int id, int groupId) {}

        @Override
        public void onEvent(
                int id,
                float duration,
                String text
        ) {
        }

        /**
         * Draws the pack skeleton first. Then it draws the price text, placed about the price slot
         * at scale times packScale and offset by half its scaled width and line height. Last it
         * draws "~" and the diamond count centred on the fruitCost slot at priceScale.
         */
        public void render(PolygonSpriteBatch batch) {
            MenuController.render(batch, animation.skeleton);
            QuickDiamondPackScreen.getPriceFont(QuickDiamondPackScreen.this).drawScaledPair(
                    batch,
                    name,
                    priceSlot.getScaleY() -
                            QuickDiamondPackScreen.getPriceFont(QuickDiamondPackScreen.this).getWidth(
                                    name
                            ) *
                                    scale *
                                    packScale /
                                    2,
                    priceSlot.getBoneWorldY() -
                            QuickDiamondPackScreen.getPriceFont(QuickDiamondPackScreen.this).getLineHeight() *
                                    scale *
                                    packScale /
                                    2,
                    scale * packScale,
                    packScale * scale
            );
            QuickDiamondPackScreen.getPriceFont(QuickDiamondPackScreen.this).drawCentered(
                    batch,
                    "~" + diamondCount,
                    fruitCostSlot.getScaleY(),
                    fruitCostSlot.getBoneWorldY(),
                    priceScale
            );
        }

        /**
         * Releases nothing; it only updates the animation and the renderer.
         */
        public void dispose() {
            animation.update();
            renderer.update();
        }
    }
}
