package app.offers;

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
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ResourceCache;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

import app.ads.AdSessionManager;
import app.ads.ParsedSubscription;
import app.bitmap.DeferredTask;
import app.platform.PlatformHost;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;

import iap.config.ItemAssets;
import iap.config.ProductPlan;
import iap.config.SubscriptionProduct;

import java.io.File;
import java.util.ArrayList;

public class SubscriptionPopup extends DynamicIAPClient {
    public static ObjectList activeSubs = new ObjectList();
    public static ObjectMap atlasCache = new ObjectMap();
    public ObjectMap subsByPeriod;
    public SpineActor skeletonAnim;
    public ObjectList items;
    public SubscriptionProduct config;

    // Ref-counted atlas entry
    public static class AtlasEntry {
        public TextureAtlas atlas;
        public int refCount = 0;
    }

    public SubscriptionPopup(Object config) {
        super((DynamicIAPProduct) config);
        this.subsByPeriod = new ObjectMap();
        isPainting = false;
        this.config = (SubscriptionProduct) config;
        this.active = true;
    }

    @Override
    public void loadAssets() {
        Position assetPos = new Position();
        Position bonePos = new Position();

        assetPos.x = product.posX;
        assetPos.y = product.posY;
        targetScale = product.popupScale;
        textScale = product.timerScale;
        priceScale = product.labelScale;

        // Load the SkeletonData.
        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.popupAtlasFile));

        File file = product.itemJsonFile;
        if (file == null || !file.exists()) {
            try {
                SkeletonBinary skel = new SkeletonBinary(atlas);
                skel.j(product.skeletonScale);
                SkeletonData skeletonData = skel.f(new FileHandle(product.popupBinaryFile));
                skeletonAnim = new SpineActor(this, atlas, skeletonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SkeletonJson json = new SkeletonJson(atlas);
            json.f(product.skeletonScale);
            SkeletonData skeletonData = json.d(new FileHandle(product.popupJsonFile));
            skeletonAnim = new SpineActor(this, atlas, skeletonData);
        }

        skeletonAnim.setListener(this);
        skeletonAnim.skeleton.x(assetPos.x, assetPos.y);
        skeletonAnim.playAnimationByName(product.openAnimation, true);
        buttonGroup = new SpineCollider(skeletonAnim.skeleton);

        Bone closeBone = skeletonAnim.skeleton.b("close");
        closeBone.v(closeBone.r() - 30, closeBone.s());

        try {
            boolean prev = ResourceCache.isEnabled;
            textRenderer = UiAssets.dialogFont;
            ResourceCache.isEnabled = prev;
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadSkeleton(bonePos);
        initEffects();

        skeletonAnim.update();

        items = new ObjectList();

        Object[] keys = config.subPlans.keyArray();
        final String[] skus = new String[keys.length];

        // Load each product item SpineActor
        for (int i = 0; i < keys.length; i++) {
            ProductPlan plan = (ProductPlan) config.subPlans.lookup(String.valueOf(keys[i]));
            SubscriptionItem subscriptionItem = new SubscriptionItem(plan, skeletonAnim.skeleton.b(plan.placementBoneName));
            items.addItem(subscriptionItem);
            skus[i] = plan.skuId;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (GameManager.currentCanvas == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                applySubscriptionData(SubscriptionPopup.this, skus);
                GameView canvas = GameManager.currentCanvas;
                if (canvas != null) {
                    canvas.onShow();
                }
            }
        }).start();

        if (product.initialState.toLowerCase().equals("showing")) {
            product.state = DynamicIAPProduct.State.SHOWING;
        } else if (product.initialState.toLowerCase().equals("minimized")) {
            product.state = DynamicIAPProduct.State.MINIMIZED;
        }
    }

    public final void initEffects() {
        if (product.effects.size() == 0) {
            return;
        }

        Object[] keysObjects = product.effects.keys();

        for (int i = 0; i < keysObjects.length; i++) {
            attachedSkeletons.addItem(new AttachedSkeleton(skeletonAnim, (ItemAssets) product.effects.get(keysObjects[i])));
        }
    }

    @Override
    public void update() {
        // Only update skeleton when visible
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            currentScale = targetScale;
            skeletonAnim.skeleton.m().x(currentScale);
            skeletonAnim.update();
            buttonGroup.updateBounds();
        }

        if (minimizedWidget != null) {
            minimizedWidget.update();
        }

        for (int i = 0; i < attachedSkeletons.size(); i++) {
            ((AttachedSkeleton) attachedSkeletons.getItem(i)).update();
        }

        if (this.items == null || this.items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ((SubscriptionItem) items.getItem(i)).updateLayout();
        }

        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                ArrayList allProducts = OfferManager.activeOffers;

                for (int i = 0; i < allProducts.size(); i++) {
                    DynamicIAPClient offergen = (DynamicIAPClient) allProducts.get(i);

                    if (offergen.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP) {
                        if (offergen.getProduct().state == DynamicIAPProduct.State.SHOWING) {
                            OfferManager.pendingOffers.add(allProducts.get(i));
                            offergen.minimize(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            if (items == null || items.size() == 0) {
                return;
            }

            if (product.state == DynamicIAPProduct.State.SHOWING) {
                isPainting = true;
                SpineActor.draw(polygonSpriteBatch, skeletonAnim.skeleton);

                if (titleBone != null) {
                    textRenderer.drawCentered(polygonSpriteBatch, priceText, titleBone.n(), titleBone.p(),
                            priceScale * titleBone.h(), -titleBone.k());
                }

                if (priceBone != null) {
                    timerText = formatTimeLeft(product.timeLeft);

                    if (!hideText) {
                        textRenderer.drawScaled(polygonSpriteBatch, timerText, priceBone.n() - (textRenderer.measureWidth(timerText) * priceBone.h() * product.timerScale) / 2.0f, priceBone.p() - (textRenderer.getLineHeight() * priceBone.i() * product.timerScale) / 2.0f, priceBone.l() * product.timerScale);
                    }
                }

                for (int i = attachedSkeletons.size() - 1; i >= 0; i--) {
                    ((AttachedSkeleton) attachedSkeletons.getItem(i)).paint(polygonSpriteBatch);
                }

                for (int i = 0; i < items.size(); i++) {
                    ((SubscriptionItem) items.getItem(i)).draw(polygonSpriteBatch);
                }
            } else if (product.state != DynamicIAPProduct.State.MINIMIZED) {
                repaintPending = true;
                isPainting = false;
            }
        } catch (Exception e) {
            isPainting = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void paintMinimized(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            if (product.state != DynamicIAPProduct.State.MINIMIZED) {
                return;
            }
            minimizedWidget.setPosition((Float) product.minimizedX.lookup(GameManager.currentCanvas.getDefaultId()), (Float) product.minimizedY.lookup(GameManager.currentCanvas.getDefaultId()));
            minimizedWidget.setScale((Float) product.minimizedScale.lookup(GameManager.currentCanvas.getDefaultId()));
            isPainting = false;
            minimizedWidget.draw(polygonSpriteBatch);

            if (buttonBone != null) {
                timerText = formatTimeLeft(product.timeLeft);

                if (!hideText) {
                    textRenderer.drawScaled(polygonSpriteBatch, timerText,
                            buttonBone.n() - (textRenderer.measureWidth(timerText) * buttonBone.h() * product.minimizedTimerScale) / 2.0f,
                            buttonBone.p() - (textRenderer.getLineHeight() * buttonBone.i() * product.minimizedTimerScale) / 2.0f,
                            buttonBone.l() * product.minimizedTimerScale);
                }
            }
        } catch (Exception e) {
            isPainting = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean matches(GameEntity gameEntity) {
        return false;
    }

    @Override
    public boolean excludes(GameEntity gameEntity) {
        return false;
    }

    @Override
    public boolean handleTouch(int x, int y) {
        // A touch at x == -999 dismisses the popup
        if (x == -999) {
            dismiss(true);
            return true;
        }

        // Consume all touches while showing
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }

        // Handle minimized state touch
        return minimizedWidget != null &&
                minimizedWidget.containsPoint(x, y) &&
                product.state == DynamicIAPProduct.State.MINIMIZED;
    }

    @Override
    public boolean isTouchConsumed(int x, int y) {
        // Handle showing state
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            String attachment = buttonGroup.getAttachmentAt(x, y);

            if (attachment.contains("close")) {
                GameController.playClickSound();
                dismiss(true);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    ((SubscriptionItem) items.getItem(i)).onTouch(x, y);
                }
            }
            return true;
        }

        // Touch inside the popup while showing
        if (buttonGroup != null &&
                buttonGroup.hitTest(x, y) &&
                product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }

        // Handle minimized state touch
        if (minimizedWidget != null &&
                minimizedWidget.isInside(x, y) &&
                product.state == DynamicIAPProduct.State.MINIMIZED) {
            onShowing();
            repaintPending = true;
            targetScale = product.popupScale;
            product.state = DynamicIAPProduct.State.SHOWING;
            isPainting = true;
            resume(true);
            return true;
        }

        // Consume touches while showing with a scale set
        if (targetScale != 0 && product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }

        return false;
    }

    @Override
    public DynamicIAPProduct getProduct() {
        return product;
    }

    @Override
    public String formatTimeLeft(long timeLeft) {
        if (product.chances < 5) {
            return "Chances left : " + (product.chances - 1);
        }

        int timeInSecond = (int) (timeLeft / 1000L);
        int hour = timeInSecond / 3600;
        int min = (timeInSecond - hour * 3600) / 60;
        int sec = (timeInSecond - hour * 3600) - min * 60;
        int day = hour / 24;

        if (day == 0) {
            if (hour == 0) {
                if (min == 0) {
                    if (sec <= 0) {
                        return "Last Chance";
                    } else {
                        return sec + "s";
                    }
                } else {
                    return min + "m:" + sec + "s";
                }
            } else {
                return hour + "h:" + min + "m";
            }
        } else {
            return day + "D:" + (hour - day * 24) + "H";
        }
    }

    @Override
    public DynamicIAPProduct getProductFor(boolean sku) {
        return product;
    }

    @Override
    public void grantRewards(String skuID) {
        try {
            int chanceD = 0;
            String info = "";
            for (int i = 0; i < items.size(); i++) {
                SubscriptionItem item = (SubscriptionItem) items.getItem(i);
                if (item.info.skuId.equals(skuID)) {
                    item.active = true;
                    chanceD = item.info.durationDays;
                    info = item.info.rewardsJson;
                }
            }
            long currTime = PlatformService.getServerTime();

            if (currTime == -1) {
                PlatformService.showAlert("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
            } else {
                SubscriptionManager.activateSubscription(currTime,
                        currTime,
                        product.getSkuDetails(skuID),
                        config.findPlanBySku(skuID),
                        skuID,
                        info,
                        true,
                        0,
                        chanceD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < OfferManager.activeOffers.size(); i++) {
                if (((DynamicIAPClient) OfferManager.activeOffers.get(i)).getProduct().productType.equals("removeAds")) {
                    OfferManager.activeOffers.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss(boolean resume) {
        currentScale = 0;
        targetScale = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;

        if (resume && OfferManager.pendingOffers.size() > 0) {
            ((DynamicIAPClient) OfferManager.pendingOffers.get(0)).resume(false);
            OfferManager.pendingOffers.remove(0);
        }

        product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, product.productName);
    }

    @Override
    public void animationEvent(int arg0, float arg1, String arg2) {

    }

    @Override
    public void animationStateComplete(int arg0) {

    }

    public final void loadSkeleton(Position bonePos) {
        try {
            // Create the skeleton
            SpineActor skeleton = null;
            if (!product.buttonAtlasFile.exists()) {
                Bitmap2 butt = new Bitmap2();
                butt.texture = new Texture(new FileHandle(product.buttonImageFile));
                butt.sprite = new Sprite(butt.texture, -200, -200, butt.texture.N(), butt.texture.d0());
                butt.sprite.a(false, true);
                minimizedWidget = GameEntity.createFromFrame(1, (int) bonePos.x, (int) bonePos.y, butt);
                minimizedWidget.setScale(product.buttonScale);
                minimizedWidget.setPosition(bonePos.x, bonePos.y);
                return;
            }

            TextureAtlas atlas = new TextureAtlas(new FileHandle(product.buttonAtlasFile));

            if (product.buttonJsonFile != null && product.buttonJsonFile.exists()) {
                SkeletonJson json = new SkeletonJson(atlas);
                json.f(product.buttonSkeletonScale * product.buttonScale);
                SkeletonData skeletonData = json.d(new FileHandle(product.buttonJsonFile));
                skeleton = new SpineActor(this, atlas, skeletonData);
            } else {
                try {
                    SkeletonBinary skel = new SkeletonBinary(atlas);
                    skel.j(product.buttonSkeletonScale * product.buttonScale);
                    SkeletonData skeletonData = skel.f(new FileHandle(product.buttonBinaryFile));
                    skeleton = new SpineActor(this, atlas, skeletonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String[] anims = new String[]{"press", "idle", "press", "idle"};
            int id = PlatformService.hashString(product.productName);
            minimizedWidget = SpineEntity.createWithSkeleton(id, skeleton, 0, 0, anims, this);

            if (product.timerBoneName != null) {
                try {
                    buttonBone = skeleton.skeleton.b(product.timerBoneName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String message) {
        System.out.println("SUB TES   " + message);
    }

    public String getSubscriptionNames() {

        activeSubs.clearItems();

        for (int i = 0; i < items.size(); i++) {
            if (((SubscriptionItem) items.getItem(i)).active) {
                activeSubs.addItem(items.getItem(i));
            }
        }
        String info = "";

        for (int i = 0; i < activeSubs.size(); i++) {

            String name = ((SubscriptionItem) SubscriptionPopup.activeSubs.getItem(i)).period;
            try {
                info = info + name;

                if (i < activeSubs.size() - 2) {
                    info = info + ", ";
                } else if (i == activeSubs.size() - 2) {
                    info = info + " and ";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (activeSubs.size() == 1) {
            return info + " subscription";
        }

        return info + " subscriptions";
    }

    public static SpineActor getAnimation(SubscriptionPopup popup) {
        return popup.skeletonAnim;
    }

    public static void applySubscriptionData(SubscriptionPopup popup, String[] itemIds) {
        popup.processSubscriptionData(itemIds);
    }

    public final void processSubscriptionData(String[] itemIds) {
        try {
            ParsedSubscription[] data = AdSessionManager.fetchDetails(itemIds);

            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    if (data[i].price.endsWith(".00")) {
                        data[i].price = data[i].price.substring(0, data[i].price.length() - 3);
                    }
                    SubscriptionManager.store.put(data[i].productId,
                            data[i].currencyCode + data[i].price.replace("$", ""));

                    if (data[i].purchaseInfo != null) {
                        for (int j = 0; j < items.size(); j++) {
                            if (((SubscriptionItem) items.getItem(j)).info.skuId.equals(data[i].productId)) {
                                ((SubscriptionItem) items.getItem(j)).active = true;

                                String activeItems = PersistentStorage.read("dynamicSubPurchased", "");
                                log("SUB_TEST cachin ");
                                if (!activeItems.contains(((SubscriptionItem) items.getItem(j)).info.skuId)) {

                                    log("SUB_TEST cachin ID: " + ((SubscriptionItem) items.getItem(j)).info.skuId);

                                    grantRewards(((SubscriptionItem) items.getItem(j)).info.skuId);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TextureAtlas acquireAtlas(String path) {
        AtlasEntry entry = (AtlasEntry) atlasCache.getValue(path);
        if (entry == null) {
            entry = new AtlasEntry();
            entry.atlas = new TextureAtlas(new FileHandle(path));
            atlasCache.put(path, entry);
        }
        entry.refCount++;

        return entry.atlas;
    }

    public static void releaseAtlas(String path) {
        AtlasEntry entry = (AtlasEntry) atlasCache.getValue(path);

        if (entry == null) {
            return;
        }

        entry.refCount--;

        if (entry.refCount <= 0) {
            entry.atlas.a();
            atlasCache.remove(path);
        }
    }

    public static TextureAtlas getAtlas(String key) {
        return acquireAtlas(key);
    }

    public static void unloadAtlas(String key) {
        releaseAtlas(key);
    }

    public static void clearClients() {
        if (OfferManager.activeOffers != null) {
            OfferManager.activeOffers.clear();
        }
        if (atlasCache != null) {
            Object[] keys = atlasCache.getKeys();

            for (int i = 0; i < keys.length; i++) {
                String key = String.valueOf(keys[i]);
                AtlasEntry entry = (AtlasEntry) atlasCache.getValue(key);
                if (entry != null && entry.atlas != null) {
                    try {
                        entry.atlas.a();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            atlasCache.clear();
        }
        atlasCache = new ObjectMap();
        if (activeSubs == null) {
            activeSubs = new ObjectList();
        } else {
            activeSubs.clearItems();
        }
    }

    @Override
    public void destroy() {
        try {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    SubscriptionItem item = (SubscriptionItem) items.getItem(i);
                    if (item != null) {
                        if (activeSubs != null) {
                            activeSubs.removeItem(item);
                        }
                        item.dispose();
                    }
                }
                items.clearItems();
                items = null;
            }

            if (skeletonAnim != null) {
                if (skeletonAnim.atlas != null) {
                    skeletonAnim.atlas.a();
                }
                skeletonAnim.clearResources(true);
                skeletonAnim = null;
            }

            if (minimizedWidget != null) {
                minimizedWidget.releaseFrames();
                minimizedWidget = null;
            }

            if (buttonGroup != null) {
                buttonGroup.releaseReferences();
                buttonGroup = null;
            }

            if (subsByPeriod != null) {
                subsByPeriod.clear();
                subsByPeriod = null;
            }

            if (attachedSkeletons != null) {
                for (int i = 0; i < attachedSkeletons.size(); i++) {
                    AttachedSkeleton skeleton = (AttachedSkeleton) attachedSkeletons.getItem(i);
                }

                attachedSkeletons.clearItems();
            }

            config = null;
            textRenderer = null;

            titleBone = null;
            priceBone = null;
            buttonBone = null;

            isPainting = false;
            active = false;
            repaintPending = false;
            impressionSent = false;
            hideText = false;

            currentScale = 0;
            targetScale = 0;
            textScale = 0;
            priceScale = 0;

            priceText = null;
            timerText = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class SubscriptionItem implements AnimationListener {
        public ProductPlan info;
        public String period;
        public Bone anchorBone;
        public Bone labelBone;
        public SpineActor skeleton;
        public SpineCollider touchButton;
        public String buttonLabel = "BUY";
        public String buttonKey = "priceBox";
        public String atlasKey;
        public boolean active;
        public int pressAnimIndex, idleAnimIndex, loopAnimIndex;
        public ObjectMap animSubs;

        public SubscriptionItem(ProductPlan itemX, Bone boneRef) {
            this.animSubs = new ObjectMap();
            this.info = itemX;

            TextureAtlas atlas;

            this.atlasKey = product.itemAtlasFile.getAbsolutePath();

            atlas = getAtlas(atlasKey);

            File file = product.itemJsonFile;

            if (file == null || !file.exists()) {
                try {
                    SkeletonBinary skel = new SkeletonBinary(atlas);
                    skel.j(product.skeletonScale);
                    SkeletonData skeletonData = skel.f(new FileHandle(product.itemBinaryFile));
                    skeleton = new SpineActor(this, atlas, skeletonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SkeletonJson json = new SkeletonJson(atlas);
                json.f(product.skeletonScale);
                SkeletonData skeletonData = json.d(new FileHandle(product.itemJsonFile));
                skeleton = new SpineActor(this, atlas, skeletonData);
            }

            pressAnimIndex = PlatformService.hashString(itemX.enterState);
            idleAnimIndex = PlatformService.hashString(itemX.exitState);
            loopAnimIndex = PlatformService.hashString(itemX.idleState);
            this.skeleton.setAnimation(pressAnimIndex, 1);
            this.anchorBone = boneRef;
            this.labelBone = this.skeleton.skeleton.b(itemX.priceBoneName);

            if (itemX.boundingBox != null)
                this.buttonKey = itemX.boundingBox;

            this.touchButton = new SpineCollider(this.skeleton.skeleton);

            if (itemX.skuId.contains("month")) {
                this.period = "Monthly";
                subsByPeriod.put("monthly", this);
            } else if (itemX.skuId.contains("week")) {
                this.period = "Weekly";
                subsByPeriod.put("weekly", this);
            } else if (itemX.skuId.contains("year") || itemX.skuId.contains("annual")) {
                this.period = "Annual";
                subsByPeriod.put("yearly", this);
            }
        }

        @Override
        public void animationEvent(int arg0, float arg1, String arg2) {

        }

        @Override
        public void animationStateComplete(int stateIndex) {
            if (pressAnimIndex == stateIndex) {
                this.skeleton.playAnimation(loopAnimIndex, true);
            }
        }

        public void draw(PolygonSpriteBatch b) {
            SpineActor.draw(b, this.skeleton.skeleton);

            if (!active) {
                buttonLabel = "BUY";

                String saleVersion = (String) SubscriptionManager.store.getValue(info.skuId);
                if (saleVersion == null) {
                    textRenderer.drawSized(b, ((String) buttonLabel),
                            this.skeleton.skeleton.o() + this.labelBone.n() - textRenderer.measureWidth(buttonLabel) * (getPopup().product.labelScale * this.labelBone.h()) / 2.0F,
                            this.skeleton.skeleton.p() + this.labelBone.p() - textRenderer.getLineHeight() * (getPopup().product.labelScale * this.labelBone.i()) / 2.0F,
                            this.labelBone.h() * getPopup().product.labelScale,
                            this.labelBone.i() * getPopup().product.labelScale);
                } else {
                    buttonLabel = saleVersion;

                    textRenderer.drawSized(b, buttonLabel,
                            this.skeleton.skeleton.o() + this.labelBone.n() - textRenderer.measureWidth(buttonLabel) * (getPopup().product.labelScale * this.labelBone.h()) / 2.0F,
                            this.skeleton.skeleton.p() + this.labelBone.p() - textRenderer.getLineHeight() * (getPopup().product.labelScale * this.labelBone.i()) / 2.0F,
                            this.labelBone.h() * getPopup().product.labelScale,
                            this.labelBone.i() * getPopup().product.labelScale);
                }
            } else {
                buttonLabel = "ACTIVE";

                textRenderer.drawSized(b, buttonLabel,
                        this.skeleton.skeleton.o() + this.labelBone.n() - textRenderer.measureWidth(buttonLabel) * (getPopup().product.labelScale * this.labelBone.h()) / 2.0F,
                        this.skeleton.skeleton.p() + this.labelBone.p() - textRenderer.getLineHeight() * (getPopup().product.labelScale * this.labelBone.i()) / 2.0F,
                        this.labelBone.h() * getPopup().product.labelScale,
                        this.labelBone.i() * getPopup().product.labelScale);
            }

            Object[] startPositions = info.boneOffsets.keyArray();

            for (int i = 0; i < startPositions.length; i++) {
                String key = String.valueOf(startPositions[i]);
                ProductPlan.BoneReward reward = (ProductPlan.BoneReward) info.boneOffsets.lookup(String.valueOf(startPositions[i]));

                textRenderer.drawSized(b, reward.itemName,
                        this.skeleton.skeleton.o() + this.skeleton.skeleton.b(key).n()
                                - textRenderer.measureWidth(reward.itemName) * this.skeleton.skeleton.b(key).h() * reward.itemScale *
                                (reward.offsetX / 100.0f),
                        this.skeleton.skeleton.p() + this.skeleton.skeleton.b(key).p()
                                - (textRenderer.getLineHeight() * this.skeleton.skeleton.b(key).i() * reward.itemScale *
                                (reward.offsetX / 100.0f)),
                        this.skeleton.skeleton.b(key).h() * reward.itemScale,
                        this.skeleton.skeleton.b(key).i() * reward.itemScale);
            }

        }

        public void onTouch(int x, int y) {
            String attachment = this.touchButton.getAttachmentAt(x, y);
            if (attachment.equals(buttonKey)) {
                if (this.active) {
                    GameController.playInsufficientSound();
                    return;
                }

                getSubscriptionNames();

                if (this.info.skuId.contains("weekly")) {
                    if (((SubscriptionItem) subsByPeriod.getValue("monthly")).active || ((SubscriptionItem) subsByPeriod.getValue("yearly")).active) {
                        GameController.playInsufficientSound();

                        PlatformService.showAlert("Subscription Already Active", "You already have " + getSubscriptionNames() + " active.");
                        return;
                    }
                }

                if (this.info.skuId.contains("monthly")) {
                    if (((SubscriptionItem) subsByPeriod.getValue("yearly")).active) {
                        GameController.playInsufficientSound();

                        PlatformService.showAlert("Subscription Already Active", "You already have " + getSubscriptionNames() + " active.");
                        return;
                    }
                }
                GameController.playClickSound();

                if (activeSubs.size() > 0) {
                    String msg;
                    if (activeSubs.size() == 1) {
                        msg = "Your " + getSubscriptionNames() + " is already active. Do you still want to proceed?";
                    } else {
                        msg = "Your " + getSubscriptionNames() + " are already active. Do you still want to proceed?";
                    }
                    PlatformHost.platform.showDialog("Subscription Already Active",
                            msg,
                            true,
                            new DeferredTask("Cancel", new Runnable() {
                                @Override
                                public void run() {

                                }
                            }),
                            new DeferredTask("Proceed", new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getPopup().product.purchase(info.skuId);
                                        }
                                    }).start();
                                }
                            }));
                    return;
                }

                getPopup().product.purchase(this.info.skuId);
            }
        }

        final SubscriptionPopup getPopup() {
            return SubscriptionPopup.this;
        }

        public void dispose() {
            try {
                if (skeleton != null) {
                    if (skeleton.atlas != null && atlasKey != null) {
                        unloadAtlas(atlasKey);
                    }
                    skeleton.clearResources(true);
                    skeleton = null;
                }

                if (touchButton != null) {
                    touchButton.releaseReferences();
                    touchButton = null;
                }

                if (animSubs != null) {
                    animSubs.clear();
                    animSubs = null;
                }

                period = null;
                info = null;
                anchorBone = null;
                labelBone = null;
                buttonLabel = null;
                buttonKey = null;
                atlasKey = null;

                active = false;
                pressAnimIndex = 0;
                loopAnimIndex = 0;
                idleAnimIndex = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateLayout() {
            this.skeleton.skeleton.m().y(this.anchorBone.l(), this.anchorBone.m());
            this.skeleton.skeleton.x(getAnimation(getPopup()).skeleton.o() + this.anchorBone.n(), getAnimation(getPopup()).skeleton.p() + this.anchorBone.p());

            this.skeleton.update();

            this.touchButton.updateBounds();
        }
    }
}
