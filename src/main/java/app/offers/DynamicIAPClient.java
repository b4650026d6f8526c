package app.offers;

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
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.ResourceCache;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.ComboProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

import iap.config.ItemAssets;
import events.EventAttributes;
import purchase.PurchaseRecord;
import app.store.StorePopup;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.Filter;
import app.util.ObjectList;
import util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;

public class DynamicIAPClient implements AnimationListener, Filter {

    public static boolean repaintPending = true;
    public static boolean isPainting = false;
    public static DynamicIAPClient instance;
    public boolean impressionSent;
    public boolean active;
    public boolean hideText;
    public GameEntity minimizedWidget;
    public SpineActor skeleton;
    public SpineCollider buttonGroup;
    public Bone titleBone;
    public Bone priceBone;
    public String priceText;
    public String timerText;
    public Bone buttonBone;
    public SpriteFont textRenderer;
    public PurchaseRecord backdrop;
    public ObjectList attachedSkeletons = new ObjectList();
    public ObjectMap comboBones;
    public DynamicIAPProduct product;
    public float currentScale;
    public float targetScale;
    public float textScale;
    public float priceScale;
    public int counter;

    public DynamicIAPClient(DynamicIAPProduct product) {
        // The most recently constructed client becomes instance. destroy clears it only if it
        // still points at that client.
        instance = this;
        isPainting = false;

        this.product = product;
        if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
            GameController.scrollingOfferShown = true;
        }
        // Loading is deferred through postRunnable, so skeleton, buttonGroup and the bones stay
        // null until it runs. Any exception it throws is only printed.
        Gdx.a.postRunnable(new Runnable() {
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
     * Only empties activeOffers; the clients in it are not destroyed here.
     */
    public static void clearClients() {
        if (OfferManager.activeOffers != null) {
            OfferManager.activeOffers.clear();
        }
    }

    public static void onDismissed() {
    }

    /**
     * Releases skeletons, colliders and widgets and nulls product and the lists. The client must
     * not be updated or painted afterwards.
     */
    public void destroy() {
        try {
            if (skeleton != null) {
                skeleton.clearResources(true);
                skeleton = null;
            }
            if (buttonGroup != null) {
                buttonGroup.dispose();
                buttonGroup = null;
            }
            if (minimizedWidget != null) {
                minimizedWidget.dispose();
                minimizedWidget = null;
            }
            if (attachedSkeletons != null) {
                for (int i = 0; i < attachedSkeletons.size(); i++) {
                    AttachedSkeleton attched = (AttachedSkeleton) attachedSkeletons.getItem(i);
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
            backdrop = null;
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
            if (instance == this) {
                instance = null;
            }
            System.out.println("DynamicIAPClient destroyed successfully");
        } catch (Exception e) {
            System.out.println("Error destroying DynamicIAPClient: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean matches(GameEntity entity) {
        return false;
    }

    public void grantRewards(String productId) {
        try {
            // For IAP products, "iap_purchased" is stored persistently before the rewards are
            // applied.
            final boolean isIap = product.type == DynamicIAPProduct.Type.IAP;
            if (isIap) {
                PersistentStorage.save("iap_purchased", "true");
            }
            StorePopup.applyStoredItems(product.getRewards(productId), isIap, 0);

            // Combo purchases get no thank-you dialog. Scrolling offers also call
            // PlatformService.dispose after it.
            if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                String rewardMessage = "Your have received the rewards.";
                if (product != null && product.rewardMessage != null && !product.rewardMessage.isEmpty()) {
                    rewardMessage = product.rewardMessage;
                }
                PlatformService.showOptionsDialog("Thank You",
                        rewardMessage,
                        new String[]{"OK"});
                if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
                    PlatformService.dispose();
                }
            }
            // Item 201 is granted and its onPurchased run after every reward, combo included.
            StorePopup.grantItem(201, true);
            StoreManager.getItem(201).onPurchased();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean excludes(GameEntity entity) {
        return false;
    }

    public DynamicIAPProduct getProduct() {
        return product;
    }

    public DynamicIAPProduct getProductFor(boolean combo) {
        return product;
    }

    public String formatTimeLeft(long timeInMiliseconds) {
        // With fewer than 5 chances the text counts chances instead of time, and the time argument
        // is ignored; chances 3 gives "Chances left : 2".
        if (product.chances < 5) {
            return "Chances left : " + (product.chances - 1);
        }
        int day = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        // Integer division truncates, so anything under 1000 ms counts as zero seconds and shows
        // "Last Chance". For example, 93,784,000 ms is 93,784 s, which gives hour 26, min 3, sec
        // 4, day 1 and so "1D:2H". 125,000 ms gives "2m:5s".
        int totalSecond = (int) (timeInMiliseconds / 1000);
        hour = totalSecond / 3600;
        min = (totalSecond - (hour * 3600)) / 60;
        sec = totalSecond - ((hour * 3600) + (min * 60));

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

    public void loadAssets() {
        // ready stays false while loading runs. It is set back to true only when the method
        // reaches its end.
        ResourceCache.ready = false;
        Position positionA = new Position();
        Position positionC = new Position();
        positionA.x = product.posX;
        positionA.y = product.posY;

        targetScale = product.popupScale;
        textScale = product.timerTextScale;
        priceScale = product.priceTextScale;
        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.atlasFile));

        // A JSON skeleton is used when the file is set and exists; otherwise the binary file is
        // read. The same rule applies to the icon and to attached skeletons.
        if (product.jsonFile != null && product.jsonFile.exists()) {// if json file Exists
            SkeletonJson skeletonJson = new SkeletonJson(atlas);
            skeletonJson.f(product.skeletonScale);
            SkeletonData data = skeletonJson.d(new FileHandle(product.jsonFile));
            skeleton = new SpineActor(this, atlas, data);
        } else {
            try {
                SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                skeletonBinary.j(product.skeletonScale);
                SkeletonData data = skeletonBinary.f(new FileHandle(product.binaryFile));
                skeleton = new SpineActor(this, atlas, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        skeleton.setOwner(this);
        skeleton.skeleton.x(positionA.x, positionA.y);
        skeleton.setAnimation(product.animationName, true);
        this.titleBone = skeleton.skeleton.b(product.titleBoneName);
        // Each combo product is mapped to the bone named by its boneName. paint later reads its
        // text position from this map.
        if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
            comboBones = new ObjectMap();
            Object[] array = product.comboProducts.values();
            for (int i = 0; i < array.length; i++) {
                ComboProduct product2 = (ComboProduct) array[i];
                comboBones.put(product2, skeleton.skeleton.b(product2.boneName));
            }

        }
        this.priceBone = skeleton.skeleton.b(product.priceBoneName);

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
            // If the price has no digit, index stays 0 and the whole string is kept. For example,
            // "Rs. 99" becomes "99".
            product.price = product.price.substring(index, product.price.length());
            // Only a currency of exactly one space is replaced. Any other blank value is trimmed
            // as it stands.
            if (product.currency.equalsIgnoreCase(" ")) {
                product.currency = "USD";
            }
            priceText = product.currency.trim() + ":" + product.price.trim();
        }

        timerText = formatTimeLeft(product.timeLeft);
        try {
            // ready is saved and restored here, so fetching the font leaves the loading flag as it
            // was.
            boolean lGlobalPaintFreeze = ResourceCache.ready;
            textRenderer = UiAssets.dialogFont;
            ResourceCache.ready = lGlobalPaintFreeze;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With an icon atlas the minimized widget is a Spine entity that plays enter, idle,
            // click and exit. Without one it is built from the plain icon image.
            if (product.iconAtlasFile.exists()) {
                SpineActor skeletonIconSpine = null;
                atlas = new TextureAtlas(new FileHandle(product.iconAtlasFile));
                if (product.iconJsonFile != null && product.iconJsonFile.exists()) {// if json file Exists
                    SkeletonJson skeletonJson = new SkeletonJson(atlas);
                    // The icon skeleton is scaled by both iconScale and iconScaleFactor.
                    skeletonJson.f(product.iconScale * product.iconScaleFactor);
                    SkeletonData data = skeletonJson.d(new FileHandle(product.iconJsonFile));
                    skeletonIconSpine = new SpineActor(this, atlas, data);
                } else {
                    try {
                        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                        skeletonBinary.j(product.iconScale * product.iconScaleFactor);
                        SkeletonData data = skeletonBinary.f(new FileHandle(product.iconBinaryFile));
                        skeletonIconSpine = new SpineActor(this, atlas, data);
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
                minimizedWidget = SpineEntity.createWithSkeleton(PlatformService.hashString(product.productId), skeletonIconSpine, 0, 0, animations, this);
                if (product.buttonBoneName != null) {
                    try {
                        buttonBone = skeletonIconSpine.skeleton.b(product.buttonBoneName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bitmap2 iconBitmap = new Bitmap2();
                Texture animation = new Texture(new FileHandle(product.iconImageFile));
                iconBitmap.texture = animation;
                iconBitmap.sprite = new Sprite(iconBitmap.texture, -200, -200, iconBitmap.texture.N(), iconBitmap.texture.d0());
                iconBitmap.sprite.a(false, true);
                minimizedWidget = GameEntity.createFromFrame(1, (int) positionC.x, (int) positionC.y, iconBitmap);
                minimizedWidget.setScale(product.iconScaleFactor);
                minimizedWidget.setPosition(positionC.x, positionC.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // adding attached skeletons
        if (product.attachedSkeletons.count() != 0) {
            Object[] array = product.attachedSkeletons.getKeys();
            for (int i = 0; i < array.length; i++) {
                ItemAssets product2 = (ItemAssets) product.attachedSkeletons.getValue(array[i]);
                attachedSkeletons.addItem(new AttachedSkeleton(skeleton, product2));
            }
        }
        skeleton.update();
        // initialState is compared case-insensitively. Any value other than showing or minimized
        // leaves product.state unchanged.
        if (product.initialState.toLowerCase().equals("showing")) {
            product.state = DynamicIAPProduct.State.SHOWING;
        } else if (product.initialState.toLowerCase().equals("minimized")) {
            product.state = DynamicIAPProduct.State.MINIMIZED;
        }
        ResourceCache.ready = true;
    }

    /**
     * Hides the popup without logging. With showNext, the head of pendingOffers is resumed and
     * then removed.
     */
    public void minimize(boolean showNext) {
        currentScale = 0;
        targetScale = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        if (showNext && OfferManager.pendingOffers.size() > 0) {
            ((DynamicIAPClient) OfferManager.pendingOffers.get(0)).resume(false);
            OfferManager.pendingOffers.remove(0);
        }
    }

    /**
     * Same as minimize, but it also logs a DISMISS event for this product.
     */
    public void dismiss(boolean showNext) {
        currentScale = 0;
        targetScale = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, product.productId);
        if (showNext && OfferManager.pendingOffers.size() > 0) {
            ((DynamicIAPClient) OfferManager.pendingOffers.get(0)).resume(false);
            OfferManager.pendingOffers.remove(0);
        }
    }

    public boolean handleTouch(int x, int y) {
        // An x of -999 is taken as a request to dismiss, whatever y is. The next pending offer is
        // then resumed.
        if (x == -999) {
            dismiss(true);
            return true;
        }

        // Order matters. A hit on the buttons while showing is handled first. After that comes
        // reopening from the minimized widget, and last any other touch while showing, which
        // closes the popup.
        if (buttonGroup != null && buttonGroup.contains(x, y)) {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
                    String buttonJoin = buttonGroup.getCollidedName(x, y);
                    String id = product.getComboKey(buttonJoin);
                    ComboProduct product2 = (ComboProduct) product.comboProducts.get(id);
                    // A SHOP action closes the popup without showing the next offer. A combo item
                    // that is already purchased does nothing, but the touch still counts as
                    // consumed.
                    if (product2.actionType == DynamicIAPProduct.ActionType.SHOP) {
                        dismiss(false);
                    } else if (!product2.isPurchased()) {
                        product.purchaseComboItem(id);
                    }
                } else {
                    PlatformService.setValue(400, 240);
                    product.purchase(true);
                }
                return true;
            }
        }
        if (minimizedWidget != null && minimizedWidget.isTouched(x, y) && product.state == DynamicIAPProduct.State.MINIMIZED) {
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
     * Follows the same order of checks as handleTouch but changes no state. It only reports
     * whether a touch at x, y would be taken.
     */
    public boolean isTouchConsumed(int x, int y) {
        boolean consumed = false;
        if (buttonGroup != null && buttonGroup.contains(x, y)
                && product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }
        if (minimizedWidget != null && minimizedWidget.contains(x, y)
                && product.state == DynamicIAPProduct.State.MINIMIZED) {
            return true;
        } else if (targetScale != 0 && product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }
        return consumed;
    }

    public void paint(PolygonSpriteBatch g) {
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                DynamicIAPClient.isPainting = true;
                Bitmap2.fillRect(g, 0, 0, 800, 480, 0, 0, 0, 210);
                SpineActor.draw(g, skeleton.skeleton);
                if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                    // Outside combo mode the title bone carries priceText and the price bone
                    // carries the timer. The timer is recomputed every frame and centred on the
                    // bone.
                    if (titleBone != null) {
                        float titleX = titleBone.n() + skeleton.skeleton.o();
                        float titleY = titleBone.p() + skeleton.skeleton.p();
                        textRenderer.drawRotated(g, priceText, titleX, titleY, priceScale, -titleBone.k());
                    }
                    if (priceBone != null) {
                        timerText = formatTimeLeft(product.timeLeft);

                        if (!hideText) {
                            textRenderer.drawScaled(g, timerText, priceBone.n() + skeleton.skeleton.o() - (textRenderer.getStringWidth(timerText) * priceBone.h() * product.timerTextScale) / 2, priceBone.p() + skeleton.skeleton.p() - (textRenderer.getLineHeight() * priceBone.i() * product.timerTextScale) / 2, priceBone.l() * product.timerTextScale);
                        }
                    }
                } else {
                    Object[] array = product.comboProducts.values();
                    for (int i = 0; i < array.length; i++) {
                        ComboProduct product2 = (ComboProduct) array[i];
                        // Purchased items show "Purchased", SHOP items show no text, and the rest
                        // show currency and price.
                        if (product2.isPurchased()) {// to check iff this product is purchased
                            textRenderer.drawRotated(g, "Purchased", ((Bone) comboBones.getValue(product2)).n(), ((Bone) comboBones.getValue(product2)).p(), product2.textScale, -((Bone) comboBones.getValue(product2)).k());
                        } else if (product2.actionType != DynamicIAPProduct.ActionType.SHOP) {
                            textRenderer.drawRotated(g, product2.currency.trim() + ":" + product2.price.trim(), ((Bone) comboBones.getValue(product2)).n(), ((Bone) comboBones.getValue(product2)).p(), product2.textScale, -((Bone) comboBones.getValue(product2)).k());
                        }
                    }
                    if (priceBone != null) {
                        timerText = formatTimeLeft(product.timeLeft);

                        if (!hideText) {
                            // The combo timer is placed from the bone plus the product position
                            // and sized by textScale alone.
                            textRenderer.drawScaled(g, timerText, priceBone.n() + product.posX - (textScale * textRenderer.getStringWidth(timerText) / 2), priceBone.p() + product.posY - (textScale * textRenderer.getLineHeight() / 2), textScale);
                        }
                    }
                }

                // Attached skeletons are drawn in reverse list order, so the first one added is
                // drawn last, over the others.
                for (int i = attachedSkeletons.size() - 1; i >= 0; i--) {
                    AttachedSkeleton attched = (AttachedSkeleton) attachedSkeletons.getItem(i);
                    attched.paint(g);
                }
            } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                // do for minimized/timer
            } else {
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

    public void paintMinimized(PolygonSpriteBatch g) {
        try {
            if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                // The minimized position is looked up per view id, so each canvas can place the
                // widget differently.
                minimizedWidget.setPosition((Float) product.minimizedX.get(GameManager.currentCanvas.getViewId()), (Float) product.minimizedY.get(GameManager.currentCanvas.getViewId()));
                DynamicIAPClient.isPainting = false;
                minimizedWidget.paint(g);
                // Without a button bone only the widget is drawn, with no timer text.
                if (buttonBone == null) {
                    return;
                }
                timerText = formatTimeLeft(product.timeLeft);

                if (!hideText) {
                    textRenderer.drawScaled(g, timerText, buttonBone.n() + minimizedWidget.getX() - (textRenderer.getStringWidth(timerText) * buttonBone.h() * product.buttonTextScale) / 2, minimizedWidget.getY() + buttonBone.p() - (textRenderer.getLineHeight() * buttonBone.i() * product.buttonTextScale) / 2, buttonBone.l() * product.buttonTextScale);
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

    public void animationEvent(int arg0, float arg1, String arg2) {
    }

    public void onShowing() {
    }

    /**
     * Unlike resume, this does not reset currentScale. It logs an impression marked as not
     * automatic.
     */
    public void showPopup() {
        onShowing();
        repaintPending = true;
        targetScale = product.popupScale;
        product.state = DynamicIAPProduct.State.SHOWING;
        DynamicIAPClient.isPainting = true;
        EventAttributes eventAttrubutes = new EventAttributes();
        eventAttrubutes.put("isAutoImpression", false);
        product.logEventWithAttributes(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId, eventAttrubutes);
    }

    @Override
    public void animationStateComplete(int arg0) {

    }

    /**
     * The popup restarts from scale 0. Only a forced resume logs an impression, and impressionSent
     * is set on the first call.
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
            EventAttributes eventAttrubutes = new EventAttributes();
            eventAttrubutes.put("isAutoImpression", false);
            product.logEvent(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId);
        }
    }

    public boolean canShow() {
        // The launch count must exceed minLaunchCount strictly; a minimum of 3 allows showing from
        // the fourth launch.
        if (ExtensionManager.launchCount <= product.minLaunchCount) {
            return false;
        }
        Object[] preReqArray = product.prerequisites.keys();
        // Every prerequisite key must hold exactly its required value in persistent storage. An
        // empty prerequisite map always passes.
        for (int i = 0; i < preReqArray.length; i++) {
            String value = (String) product.prerequisites.get((String) preReqArray[i]);
            String savedValue = PersistentStorage.read((String) preReqArray[i], "");
            if (!savedValue.equals(value)) {
                return false;
            }
        }
        return true;
    }

    public void update() {
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            // Eases currentScale toward targetScale by a factor of 0.1 each update. Because
            // minimize, dismiss and resume reset currentScale to 0, a reshown popup grows back
            // from nothing.
            currentScale = GeometryUtils.lerp(currentScale, targetScale, 0.1f);
            skeleton.skeleton.m().x(currentScale);
            skeleton.update();
            buttonGroup.update();
        }
        if (minimizedWidget != null) {
            minimizedWidget.update();
        }
        for (int i = 0; i < attachedSkeletons.size(); i++) {
            AttachedSkeleton attched = (AttachedSkeleton) attachedSkeletons.getItem(i);
            attched.update();
        }
        // moves other showing popups to the pending queue
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                for (int i = 0; i < OfferManager.activeOffers.size(); i++) {
                    DynamicIAPClient clients = (DynamicIAPClient) OfferManager.activeOffers.get(i);
                    // Only other POPUP clients are pushed aside, so scrolling and combo offers can
                    // stay on screen together with this one. minimize(false) keeps the queue
                    // intact; passing true would resume the head of pendingOffers straight away,
                    // possibly the client just queued.
                    if (clients.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP && clients != this) {
                        if (clients.getProduct().state == DynamicIAPProduct.State.SHOWING) {
                            OfferManager.pendingOffers.add(clients);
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
     * A skeleton that follows attachBone on the parent skeleton each update, with its scale
     * multiplied by scale.
     */
    public static class AttachedSkeleton implements AnimationListener {
        public SpineActor skeleton;
        public float scale;

        public Bone attachBone;
        public SpineActor parentSkeleton;

        public AttachedSkeleton(SpineActor parentSkeleton, ItemAssets product) {
            this.parentSkeleton = parentSkeleton;
            if (product.jsonFile != null && product.jsonFile.exists()) {// if json file Exists
                TextureAtlas atlas;

                atlas = new TextureAtlas(new FileHandle(product.atlasFile));
                SkeletonJson skeletonJson = new SkeletonJson(atlas);

                skeletonJson.f(product.skeletonScale);
                SkeletonData data = skeletonJson.d(new FileHandle(product.jsonFile));
                skeleton = new SpineActor(this, atlas, data);
            } else {
                try {
                    TextureAtlas atlas;

                    atlas = new TextureAtlas(new FileHandle(product.atlasFile));
                    SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                    skeletonBinary.j(product.skeletonScale);
                    SkeletonData data = skeletonBinary.f(new FileHandle(product.binaryFile));
                    skeleton = new SpineActor(this, atlas, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            skeleton.setAnimation((product.animationName), true);
            scale = product.scale;
            attachBone = parentSkeleton.skeleton.b(product.boneName);
        }

        public void destroy() {
            try {
                if (skeleton != null) {
                    skeleton.clearResources(true);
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
        public void animationEvent(int arg0, float arg1, String arg2) {

        }

        @Override
        public void animationStateComplete(int arg0) {


        }

        public void paint(PolygonSpriteBatch g) {
            SpineActor.draw(g, skeleton.skeleton);
        }

        /**
         * Position and scale are read from the bone every update, so the attached skeleton tracks
         * the parent's animation.
         */
        public void update() {
            skeleton.skeleton.x(attachBone.n() + parentSkeleton.skeleton.o(), attachBone.p() + parentSkeleton.skeleton.p());
            skeleton.skeleton.m().y(attachBone.l() * scale, attachBone.m() * scale);
            skeleton.update();
        }
    }
}
