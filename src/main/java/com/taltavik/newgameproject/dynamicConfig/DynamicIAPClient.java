/*
 * Runs one dynamically configured in-app offer from its DynamicIAPProduct. The constructor queues
 * loadAssets on the libGDX render thread, which builds the popup skeleton, its hit collider, the
 * minimized icon button and any attached skeletons. After that, update, the two paint methods and
 * onTouch move the product between SHOWING, where a full-screen popup with price and timer text is
 * drawn, and MINIMIZED, where only the icon button is drawn. Clients take turns through
 * DynamicConfigClient.activeClients and productList. A showing POPUP client queues and minimizes
 * the others, and minimize or dismiss resumes the head of the queue. The static fields current,
 * isPainting and repaintPending are shared by every client, and destroy must be the last call on a
 * client.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.ComboProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.ItemAssets;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DynamicIAPClient implements AnimationEventListener, GUIObjectEventListener {

    /**
     * Set to true by showPopup and resume, and by paintOverlay when the state is neither SHOWING
     * nor MINIMIZED. Nothing in this class sets it back to false.
     */
    public static boolean repaintPending = true;
    /**
     * Static, so it reflects the last client that changed it. It is set to true when a popup is
     * opened or painted, and to false on construction, in minimized paint, on paint failures and
     * in destroy.
     */
    public static boolean isPainting = false;
    public static DynamicIAPClient current;
    /**
     * DynamicConfigClient resets this before each client paints: the latest client gets its
     * onShowing call.
     */
    public static final PaintState paintState = new PaintState();
    /**
     * Set by resume and cleared by destroy.
     */
    public boolean impressionSent;
    public boolean active;
    /**
     * When true, both paint methods skip the timer text. Price and combo labels are still drawn.
     */
    public boolean hideText;
    public GUIObject button;
    public SpineSkeleton skeleton;
    /**
     * Collider built over the popup skeleton's attachments. onTouch uses it to find purchase taps,
     * and update refreshes its bounds while the popup is showing.
     */
    public SpineCollider buttonGroup;
    /**
     * Bone in the popup skeleton at which paintOverlay centres and rotates priceText.
     */
    public Bone titleBone;
    /**
     * Bone in the popup skeleton that anchors the timer text. When it is null, no timer is drawn
     * in the popup.
     */
    public Bone priceBone;
    /**
     * Built in loadAssets as currency, a colon and the price, e.g. "USD:4.99". It stays null for
     * combo products.
     */
    public String priceText;
    /**
     * Recomputed from product.timeLeft on every paint that shows it.
     */
    public String timerText;
    /**
     * Bone in the icon skeleton that anchors the timer on the minimized button. It is only set for
     * Spine icons that name a button bone.
     */
    public Bone buttonBone;
    public GameFont textRenderer;
    /**
     * Holds AttachedSkeleton entries. Each is updated every frame and painted over the popup in
     * reverse list order.
     */
    public ArrayList attachedSkeletons = new ArrayList();
    /**
     * Maps each ComboProduct to the popup bone where its label is drawn. It is only filled for
     * COMBO display types.
     */
    public DictionaryKeyValue comboBones;
    public DynamicIAPProduct product;
    /**
     * Popup data of the product, refreshed while the client is showing.
     */
    public Object popupData;
    /**
     * Popup scale applied to the root bone. update eases it toward targetScale, so zeroing it
     * makes the popup grow again from nothing.
     */
    public float currentScale;
    /**
     * Zero means collapsed. Only a non-zero value lets a tap outside a showing popup dismiss it.
     */
    public float targetScale;
    /**
     * Scale of the timer text in the combo layout.
     */
    public float textScale;
    /**
     * Scale used when drawing priceText.
     */
    public float priceScale;
    public int counter;

    /**
     * Assets are loaded later on the render thread, because atlases and textures need the GL
     * context. Until that runnable runs, skeleton, buttonGroup and button are null, and
     * product.state has not been set from initialState.
     */
    public DynamicIAPClient(DynamicIAPProduct product) {
        // The most recently constructed client becomes current. destroy clears it only if it
        // still points at that client.
        current = this;
        isPainting = false;

        this.product = product;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAssets();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception el) {
                        el.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only empties activeClients; the clients in it are not destroyed here.
     */
    public static void clearClients() {
        // activeClients may not exist yet, hence the null guard.
        if (DynamicConfigClient.activeClients != null) {
            DynamicConfigClient.activeClients.clear();
        }
    }

    /**
     * Empty hook that onTouch calls after dismissing a popup by tapping outside it.
     */
    public static void onDismissed() {
    }

    /**
     * Releases skeletons, colliders and the button and nulls product and the lists. The client must
     * not be updated or painted afterwards.
     */
    public void destroy() {
        // All release steps share one try. An exception part way through leaves the later fields
        // as they were.
        try {
            if (skeleton != null) {
                skeleton.dispose();
                skeleton = null;
            }
            if (buttonGroup != null) {
                buttonGroup.dispose();
                buttonGroup = null;
            }
            if (button != null) {
                button.release();
                button = null;
            }
            // Each attached skeleton releases its own skeleton before the list is dropped. The
            // list is set to null afterwards, so update and paint cannot run on this client again.
            if (attachedSkeletons != null) {
                for (int i = 0; i < attachedSkeletons.size(); i++) {
                    AttachedSkeleton attched = (AttachedSkeleton) attachedSkeletons.get(i);
                    if (attched != null) {
                        attched.destroy();
                    }
                }
                attachedSkeletons.clear();
                attachedSkeletons = null;
            }
            if (comboBones != null) {
                comboBones.clear();
                comboBones = null;
            }
            titleBone = null;
            priceBone = null;
            buttonBone = null;
            textRenderer = null;
            product = null;
            isPainting = false;
            impressionSent = false;
            active = false;
            hideText = false;
            currentScale = 0;
            targetScale = 0;
            textScale = 0;
            priceScale = 0;
            counter = 0;
            priceText = null;
            timerText = null;
            // The identity check stops an older client's destroy from clearing a newer client that
            // has since become current.
            if (current == this) {
                current = null;
            }
            System.out.println("DynamicIAPClient destroyed successfully");
        } catch (Exception e) {
            System.out.println("Error destroying DynamicIAPClient: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onObjectPressed(GUIObject entity) {
        return false;
    }

    /**
     * productId selects the rewards through product.getRewards. For IAP-type products a stored
     * "iap_purchased" flag is written first, which canShow can match if a product lists it as a
     * prerequisite with the value "true".
     */
    public void grantRewards(String productId) {
        try {
            final boolean isIap = product.type == DynamicIAPProduct.Type.IAP;
            if (isIap) {
                Storage.putString("iap_purchased", "true");
            }
            ConfirmationPopup.applyPurchases(product.getRewards(productId), isIap, 0);

            // Combo purchases get no thank-you dialog.
            if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                String rewardMessage = "Your have received the rewards.";
                // A non-empty rewardMessage configured on the product replaces the default text.
                if (product != null && product.rewardMessage != null && !product.rewardMessage.isEmpty()) {
                    rewardMessage = product.rewardMessage;
                }
                PlatformService.showSimpleDialog("Thank You",
                        rewardMessage,
                        new String[]{"OK"});
            }
            // Item 201 is granted and its purchase applied after every reward, combo included.
            ConfirmationPopup.fulfillPurchase(201, true);
            StoreHouse.getItem(201).grant();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onObjectReleased(GUIObject entity) {
        return false;
    }

    public DynamicIAPProduct getProduct() {
        return product;
    }

    /**
     * The flag is ignored, and the same product is returned as by the no-argument overload.
     */
    public DynamicIAPProduct getProduct(boolean combo) {
        return product;
    }

    /**
     * When fewer than 5 chances remain, the time is ignored and the text shows chances minus one,
     * e.g. 3 gives "Chances left : 2". Otherwise the milliseconds are split by integer division.
     * For example, 11,109,000 ms is 11,109 s, which is hour 3, min 5, sec 9, giving "3h:5m".
     * Forty-five seconds gives "45s". Under one second, e.g. 999 ms, gives "Last Chance".
     */
    public String formatTimeLeft(long timeInMiliseconds) {
        if (product.chances < 5) {
            return "Chances left : " + (product.chances - 1);
        }
        int day = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        int totalSecond = (int) (timeInMiliseconds / 1000);
        hour = totalSecond / 3600;
        min = (totalSecond - (hour * 3600)) / 60;
        sec = totalSecond - ((hour * 3600) + (min * 60));

        // Days come from whole hours, and the day branch shows only the hours left over. For
        // example, 93,784 s is hour 26, so day 1 and "1D:2H".
        day = hour / 24;
        if (day == 0) {
            if (hour == 0) {
                if (min == 0) {
                    if (sec <= 0) {
                        return "Last Chance";
                    }
                    return sec + "s";
                }
                return min + "m:" + sec + "s";
            }
            return hour + "h:" + min + "m";
        }

        return day + "D:" + (hour - (day * 24)) + "H";
    }

    /**
     * Must run on the render thread, because it creates atlases and textures. Disposal.isEnabled
     * is off from here until the final line. It reads product configuration and also rewrites
     * product.price, product.currency and product.state.
     */
    public void loadAssets() {
        Disposal.isEnabled = false;
        Point positionA = new Point();
        // positionC is never moved from the origin, so a bitmap button starts at 0,0 until
        // paintBody places it for the current view.
        Point positionC = new Point();
        positionA.x = product.posX;
        positionA.y = product.posY;

        targetScale = product.popupScale;
        textScale = product.timerTextScale;
        priceScale = product.priceTextScale;
        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.atlasFile));

        // A JSON skeleton is used when its file exists, otherwise the binary file. A binary
        // failure is only printed, which leaves skeleton null, so the next line throws out of
        // loadAssets into the constructor's catch.
        if (product.jsonFile != null && product.jsonFile.exists()) {// if json file Exists
            SkeletonJson skeletonJson = new SkeletonJson(atlas);
            skeletonJson.setScale(product.skeletonScale);
            SkeletonData data = skeletonJson.readSkeletonData(new FileHandle(product.jsonFile));
            skeleton = new SpineSkeleton(this, atlas, data);
        } else {
            try {
                SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                skeletonBinary.setScale(product.skeletonScale);
                SkeletonData data = skeletonBinary.readSkeletonData(new FileHandle(product.binaryFile));
                skeleton = new SpineSkeleton(this, atlas, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The popup is placed at the product position. Bone world positions do not include this
        // offset, which is why the text drawing adds the skeleton's x and y.
        skeleton.skeleton.setPosition(positionA.x, positionA.y);
        skeleton.setAnimationByNameLooped(product.animationName, true);
        this.titleBone = skeleton.skeleton.findBone(product.titleBoneName);
        if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
            comboBones = new DictionaryKeyValue();
            // Each combo entry's bone is looked up by the entry's boneName. A name the skeleton
            // lacks stores a null bone.
            Object[] array = product.comboProducts.values();
            for (int i = 0; i < array.length; i++) {
                ComboProduct product2 = (ComboProduct) array[i];
                comboBones.put(product2, skeleton.skeleton.findBone(product2.boneName));
            }

        }
        this.priceBone = skeleton.skeleton.findBone(product.priceBoneName);

        // The collider covers the whole popup skeleton, so any of its attachments can take a tap.
        buttonGroup = new SpineCollider(skeleton.skeleton);
        if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
            // price starts at its first digit
            int index = 0;
            for (int i = 0; i < product.price.length(); i++) {
                if (Character.isDigit(product.price.charAt(i))) {
                    index = i;
                    break;
                }
            }
            // For example, "$4.99" finds its first digit at index 1 and becomes "4.99". A price
            // with no digits keeps index 0 and stays unchanged.
            product.price = product.price.substring(index, product.price.length());
            // Only a currency of exactly one space becomes "USD". Other blank values trim to
            // nothing, giving a label such as ":4.99".
            if (product.currency.equalsIgnoreCase(" ")) {
                product.currency = "USD";
            }
            priceText = product.currency.trim() + ":" + product.price.trim();
        }

        timerText = formatTimeLeft(product.timeLeft);
        try {
            // The flag is saved and restored around the font lookup, so it stays off until the end
            // of loadAssets.
            boolean lGlobalPaintFreeze = Disposal.isEnabled;
            textRenderer = GuiViewAssetCacher.dialogFont;
            Disposal.isEnabled = lGlobalPaintFreeze;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With an icon atlas the minimized button is a Spine object that plays enter, idle,
            // click and exit. Without one it is built from the plain icon image.
            if (product.iconAtlasFile.exists()) {
                SpineSkeleton skeletonIconSpine = null;
                // The atlas variable is reused here for the icon atlas. The popup skeleton keeps
                // its own atlas.
                atlas = new TextureAtlas(new FileHandle(product.iconAtlasFile));
                if (product.iconJsonFile != null && product.iconJsonFile.exists()) {// if json file Exists
                    SkeletonJson skeletonJson = new SkeletonJson(atlas);
                    // The icon scale is the product of iconScale and iconScaleFactor, e.g. 0.5
                    // times 2 gives 1.
                    skeletonJson.setScale(product.iconScale * product.iconScaleFactor);
                    SkeletonData data = skeletonJson.readSkeletonData(new FileHandle(product.iconJsonFile));
                    skeletonIconSpine = new SpineSkeleton(this, atlas, data);
                } else {
                    try {
                        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                        skeletonBinary.setScale(product.iconScale * product.iconScaleFactor);
                        SkeletonData data = skeletonBinary.readSkeletonData(new FileHandle(product.iconBinaryFile));
                        skeletonIconSpine = new SpineSkeleton(this, atlas, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final String[] animations = new String[]{
                        "enter",
                        "idle",
                        "click",
                        "exit",
                };
                // The button id is a hash of productId, while the bitmap button below uses the
                // fixed id 1.
                button = GUIObjectAnimated.create(PlatformService.hashString(product.productId), skeletonIconSpine, 0, 0, animations, this);
                // Without a configured name buttonBone stays null, and paintBody then draws the
                // button with no timer.
                if (product.buttonBoneName != null) {
                    try {
                        buttonBone = skeletonIconSpine.skeleton.findBone(product.buttonBoneName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bitmap iconBitmap = new Bitmap();
                Texture animation = new Texture(new FileHandle(product.iconImageFile));
                iconBitmap.texture = animation;
                iconBitmap.sprite = new Sprite(iconBitmap.texture, -200, -200, iconBitmap.texture.getWidth(), iconBitmap.texture.getHeight());
                // The sprite is flipped vertically before the button is built from it.
                iconBitmap.sprite.flip(false, true);
                button = GUIObject.createFromBitmap(1, (int) positionC.x, (int) positionC.y, iconBitmap);
                // Only iconScaleFactor applies here, whereas the Spine icon also multiplies in
                // iconScale.
                button.applyScale(product.iconScaleFactor);
                button.setPosition(positionC.x, positionC.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // adding attached skeletons
        if (product.attachedSkeletons.count() != 0) {
            Object[] array = product.attachedSkeletons.getKeys();
            for (int i = 0; i < array.length; i++) {
                ItemAssets product2 = (ItemAssets) product.attachedSkeletons.getValue(array[i]);
                attachedSkeletons.add(new AttachedSkeleton(skeleton, product2));
            }
        }
        skeleton.update();
        // Matching is case-insensitive. Any other initialState leaves product.state as it was, and
        // paintOverlay then draws nothing and only sets repaintPending.
        if (product.initialState.equalsIgnoreCase("showing")) {
            product.state = DynamicIAPProduct.State.SHOWING;
        } else if (product.initialState.equalsIgnoreCase("minimized")) {
            product.state = DynamicIAPProduct.State.MINIMIZED;
        }
        Disposal.isEnabled = true;
    }

    /**
     * Scales are zeroed so the popup grows from nothing when it is resumed. With showNext, the
     * head of productList is resumed and then removed from the queue. Unlike dismiss, no event is
     * sent.
     */
    public void minimize(boolean showNext) {
        currentScale = 0;
        targetScale = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        if (showNext && DynamicConfigClient.productList.size() > 0) {
            ((DynamicIAPClient) DynamicConfigClient.productList.get(0)).resume(false);
            DynamicConfigClient.productList.remove(0);
        }
    }

    /**
     * Same as minimize(showNext), but it also reports a DISMISS event. The offer is left
     * minimized, not destroyed.
     */
    public void dismiss(boolean showNext) {
        currentScale = 0;
        targetScale = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        product.sendEvent(DynamicIAPProduct.EVENTS.DISMISS, product.productId);
        if (showNext && DynamicConfigClient.productList.size() > 0) {
            ((DynamicIAPClient) DynamicConfigClient.productList.get(0)).resume(false);
            DynamicConfigClient.productList.remove(0);
        }
    }

    /**
     * Starts the store purchase of productId through the product.
     */
    public void requestPurchase(String productId) {
        product.purchase(productId);
    }

    /**
     * Checks run in a fixed order: the -999 sentinel dismisses at once, then a tap on the showing
     * popup's collider, then a tap on the minimized button, and finally any other tap while the
     * popup is showing dismisses it and resumes the next queued client.
     */
    public boolean onTouch(int x, int y) {
        if (x == -999) {
            dismiss(true);
            return true;
        }

        if (buttonGroup != null && buttonGroup.containsPoint(x, y)) {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
                    // The name of the attachment under the touch is mapped to a combo key. SHOP
                    // entries close the popup without buying, and already purchased entries
                    // swallow the tap without acting.
                    String buttonJoin = buttonGroup.getAttachmentAt(x, y);
                    String id = product.getComboKey(buttonJoin);
                    ComboProduct product2 = (ComboProduct) product.comboProducts.get(id);
                    if (product2.actionType == DynamicIAPProduct.ActionType.SHOP) {
                        dismiss(false);
                    } else if (!product2.isPurchased()) {
                        product.purchaseComboItem(id);
                    }
                } else {
                    // A single-product popup buys the whole product wherever its collider is hit.
                    product.purchase(true);
                }
                return true;
            }
        }
        // Tapping the minimized button reopens the popup through showPopup, which sends an
        // impression event.
        if (button != null && button.contains(x, y) && product.state == DynamicIAPProduct.State.MINIMIZED) {
            showPopup();
            return true;
        } else if (targetScale != 0 && product.state == DynamicIAPProduct.State.SHOWING) {
            dismiss(true);
            DynamicIAPClient.onDismissed();
            return true;
        }
        return false;
    }

    /**
     * Follows the same order of checks as onTouch but changes no state. It only reports
     * whether a touch at x, y would be taken.
     */
    public boolean isTouchConsumed(int x, int y) {
        boolean consumed = false;
        if (buttonGroup != null && buttonGroup.containsPoint(x, y)
                && product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }
        if (button != null && button.contains(x, y)
                && product.state == DynamicIAPProduct.State.MINIMIZED) {
            return true;
        } else if (targetScale != 0 && product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }
        return consumed;
    }

    public void paintOverlay(PolygonSpriteBatch g) {
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                DynamicIAPClient.isPainting = true;
                // An 800 by 480 fill is drawn before the skeleton, so the popup renders over it.
                Bitmap.drawPixelScaled(g, 0, 0, 800, 480, 0, 0, 0, 210);
                SpineSkeleton.render(g, skeleton.skeleton);
                if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                    if (titleBone != null) {
                        // Bone world coordinates plus the skeleton origin give the screen point,
                        // and the bone rotation is negated for the text.
                        float titleX = titleBone.getWorldX() + skeleton.skeleton.getX();
                        float titleY = titleBone.getWorldY() + skeleton.skeleton.getY();
                        textRenderer.drawCenteredRotated(g, priceText, titleX, titleY, priceScale, -titleBone.getWorldRotationX());
                    }
                    if (priceBone != null) {
                        timerText = formatTimeLeft(product.timeLeft);

                        if (!hideText) {
                            // The text is centred on the bone. The offset is half the string width
                            // times the bone scale times timerTextScale, e.g. width 100, scale 1
                            // and 0.5 shift it left by 25.
                            textRenderer.draw(g, timerText, priceBone.getWorldX() + skeleton.skeleton.getX() - (textRenderer.getStringWidth(timerText) * priceBone.getScaleX() * product.timerTextScale) / 2, priceBone.getWorldY() + skeleton.skeleton.getY() - (textRenderer.getLineHeight() * priceBone.getScaleY() * product.timerTextScale) / 2, priceBone.getWorldScaleX() * product.timerTextScale);
                        }
                    }
                } else {
                    // Purchased entries show "Purchased", SHOP entries get no label, and the rest
                    // show currency and price at their bone.
                    Object[] array = product.comboProducts.values();
                    for (int i = 0; i < array.length; i++) {
                        ComboProduct product2 = (ComboProduct) array[i];
                        if (product2.isPurchased()) {// to check iff this product is purchased
                            textRenderer.drawCenteredRotated(g, "Purchased", ((Bone) comboBones.get(product2)).getWorldX(), ((Bone) comboBones.get(product2)).getWorldY(), product2.textScale, -((Bone) comboBones.get(product2)).getWorldRotationX());
                        } else if (product2.actionType != DynamicIAPProduct.ActionType.SHOP) {
                            textRenderer.drawCenteredRotated(g, product2.currency.trim() + ":" + product2.price.trim(), ((Bone) comboBones.get(product2)).getWorldX(), ((Bone) comboBones.get(product2)).getWorldY(), product2.textScale, -((Bone) comboBones.get(product2)).getWorldRotationX());
                        }
                    }
                    if (priceBone != null) {
                        timerText = formatTimeLeft(product.timeLeft);

                        if (!hideText) {
                            // The combo timer is offset by product.posX and posY, the position the
                            // skeleton was placed at, and is scaled by textScale alone.
                            textRenderer.draw(g, timerText, priceBone.getWorldX() + product.posX - (textScale * textRenderer.getStringWidth(timerText) / 2), priceBone.getWorldY() + product.posY - (textScale * textRenderer.getLineHeight() / 2), textScale);
                        }
                    }
                }

                // Attached skeletons are painted last, over the popup and its text. Because the
                // loop runs in reverse, the first list entry is drawn on top.
                for (int i = attachedSkeletons.size() - 1; i >= 0; i--) {
                    AttachedSkeleton attched = (AttachedSkeleton) attachedSkeletons.get(i);
                    attched.paint(g);
                }
            } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                // do for minimized/timer
            } else {
                // Any state other than SHOWING or MINIMIZED draws nothing and asks for a repaint.
                repaintPending = true;
                DynamicIAPClient.isPainting = false;
                return;
            }
        } catch (Exception e) {
            DynamicIAPClient.isPainting = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the MINIMIZED state draws here. The button's position comes from per-view maps keyed by
     * the current view's default id, and a view with no entry yields null, which throws on
     * unboxing and is caught below.
     */
    public void paintBody(PolygonSpriteBatch g) {
        try {
            if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                // The minimized position is looked up per view id, so each view can place the
                // button differently.
                button.setPosition((Float) product.minimizedX.get(GameManager.currentView.getDefaultId()), (Float) product.minimizedY.get(GameManager.currentView.getDefaultId()));
                DynamicIAPClient.isPainting = false;
                button.draw(g);
                // Without a button bone only the button is drawn, with no timer text.
                if (buttonBone == null) {
                    return;
                }
                timerText = formatTimeLeft(product.timeLeft);

                if (!hideText) {
                    // The timer is centred on the button centre plus the bone's offset, scaled by
                    // the bone scale and buttonTextScale.
                    textRenderer.draw(g, timerText, buttonBone.getWorldX() + button.getCenterX() - (textRenderer.getStringWidth(timerText) * buttonBone.getScaleX() * product.buttonTextScale) / 2, button.getCenterY() + buttonBone.getWorldY() - (textRenderer.getLineHeight() * buttonBone.getScaleY() * product.buttonTextScale) / 2, buttonBone.getWorldScaleX() * product.buttonTextScale);
                }
            } else {
                return;
            }
        } catch (Exception e) {
            DynamicIAPClient.isPainting = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }

    }

    public void animationEvent(int eventId, float floatValue, String stringValue) {
    }

    /**
     * Empty hook, called by showPopup and by PaintState.reset.
     */
    public void onShowing() {
    }

    /**
     * Reopens the popup from the minimized button. currentScale is not reset here, so the popup
     * grows from whatever value minimize or dismiss left, normally 0. It reports an IMPRESSION
     * with isAutoImpression set to false.
     */
    public void showPopup() {
        onShowing();
        repaintPending = true;
        targetScale = product.popupScale;
        product.state = DynamicIAPProduct.State.SHOWING;
        DynamicIAPClient.isPainting = true;
        DictionaryKeyValue eventAttrubutes = new DictionaryKeyValue();
        eventAttrubutes.put("isAutoImpression", false);
        product.sendEventWithInfo(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId, eventAttrubutes);
    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    /**
     * Shows a queued client again, starting from scale 0. Only a forced resume reports an
     * IMPRESSION, sent without the attribute map.
     */
    public void resume(boolean forced) {
        repaintPending = true;
        currentScale = 0;
        targetScale = product.popupScale;
        product.state = DynamicIAPProduct.State.SHOWING;
        DynamicIAPClient.isPainting = true;

        if (!impressionSent) {
            impressionSent = true;
        }

        if (forced) {
            DictionaryKeyValue eventAttrubutes = new DictionaryKeyValue();
            eventAttrubutes.put("isAutoImpression", false);
            product.sendEvent(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId);
        }
    }

    /**
     * The launch count must exceed minLaunchCount, e.g. a minimum of 3 allows the fourth launch
     * onward. Each prerequisite key's stored string must equal its configured value. With no
     * prerequisites, only the launch check applies.
     */
    public boolean canShow() {
        if (ExtensionManager.launchCount <= product.minLaunchCount) {
            return false;
        }
        Object[] preReqArray = product.prerequisites.keys();
        for (int i = 0; i < preReqArray.length; i++) {
            String value = (String) product.prerequisites.get((String) preReqArray[i]);
            String savedValue = Storage.getString((String) preReqArray[i], "");
            if (!savedValue.equals(value)) {
                return false;
            }
        }
        return true;
    }

    public void update() {
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            // Each frame eases currentScale toward targetScale with factor 0.1 and applies it to
            // the root bone. The collider bounds are refreshed after the skeleton update, so hit
            // tests match the drawn popup.
            currentScale = Utility.lerp(currentScale, targetScale, 0.1f);
            skeleton.skeleton.getRootBone().setScale(currentScale);
            skeleton.update();
            buttonGroup.updateBounds();
        }
        // The button and attached skeletons are updated in every state, not just while the popup
        // is showing.
        if (button != null) {
            button.update();
        }
        for (int i = 0; i < attachedSkeletons.size(); i++) {
            AttachedSkeleton attched = (AttachedSkeleton) attachedSkeletons.get(i);
            attched.update();
        }
        // moves other showing popups to the pending queue
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                for (int i = 0; i < DynamicConfigClient.activeClients.size(); i++) {
                    DynamicIAPClient clients = DynamicConfigClient.activeClients.get(i);
                    // Only other POPUP clients are pushed aside, so scrolling and combo offers can
                    // stay on screen together with this one. minimize(false) keeps the queue
                    // intact; passing true would resume the head of productList straight away,
                    // possibly the client just queued.
                    if (clients.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP && clients != this) {
                        if (clients.getProduct().state == DynamicIAPProduct.State.SHOWING) {
                            DynamicConfigClient.productList.add(clients);
                            clients.minimize(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A secondary skeleton that follows one bone of the popup skeleton in position and scale.
     */
    public static class AttachedSkeleton implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public float scale;

        public Bone attachBone;
        public SpineSkeleton parentSkeleton;

        public AttachedSkeleton(SpineSkeleton parentSkeleton, ItemAssets product) {
            this.parentSkeleton = parentSkeleton;
            // Chooses JSON or binary the same way as loadAssets. Each attached skeleton loads its
            // own atlas.
            if (product.jsonFile != null && product.jsonFile.exists()) {// if json file Exists
                TextureAtlas atlas;

                atlas = new TextureAtlas(new FileHandle(product.atlasFile));
                SkeletonJson skeletonJson = new SkeletonJson(atlas);

                skeletonJson.setScale(product.skeletonScale);
                SkeletonData data = skeletonJson.readSkeletonData(new FileHandle(product.jsonFile));
                skeleton = new SpineSkeleton(this, atlas, data);
            } else {
                try {
                    TextureAtlas atlas;

                    atlas = new TextureAtlas(new FileHandle(product.atlasFile));
                    SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                    skeletonBinary.setScale(product.skeletonScale);
                    SkeletonData data = skeletonBinary.readSkeletonData(new FileHandle(product.binaryFile));
                    skeleton = new SpineSkeleton(this, atlas, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            skeleton.setAnimationByNameLooped((product.animationName), true);
            scale = product.scale;
            // The bone is looked up by name in the parent skeleton, which this object does not
            // own.
            attachBone = parentSkeleton.skeleton.findBone(product.boneName);
        }

        /**
         * Releases only its own skeleton. The parent skeleton is left to the owning client.
         */
        public void destroy() {
            try {
                if (skeleton != null) {
                    skeleton.dispose();
                    skeleton = null;
                }
                attachBone = null;
                scale = 0;
                System.out.println("SkeletonsToAttach destroyed successfully");
            } catch (Exception e) {
                System.out.println("Error destroying SkeletonsToAttach: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void animationEvent(int eventId, float floatValue, String stringValue) {

        }

        @Override
        public void animationStateComplete(int animationId) {


        }

        public void paint(PolygonSpriteBatch g) {
            SpineSkeleton.render(g, skeleton.skeleton);
        }

        public void update() {
            // Follows the bone each frame. The scale is the bone's world scale times the
            // configured scale, e.g. 0.8 times 1.5 gives 1.2, so the attachment grows with the
            // popup's root scale.
            skeleton.skeleton.setPosition(attachBone.getWorldX() + parentSkeleton.skeleton.getX(), attachBone.getWorldY() + parentSkeleton.skeleton.getY());
            skeleton.skeleton.getRootBone().setScale(attachBone.getWorldScaleX() * scale, attachBone.getWorldScaleY() * scale);
            skeleton.update();
        }
    }

    /**
     * Shared paint state of the clients; reset calls onShowing on the current client.
     */
    public static class PaintState {
        public void reset() {
            if (current != null) {
                current.onShowing();
            }
        }
    }
}
