package com.taltavik.newgameproject.dynamicConfig;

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
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Game;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.ItemAssets;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.ProductPlan;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SubscriptionProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

import java.io.File;

public class DynamicSubClient extends DynamicIAPClient {
    public static ArrayList activeSubs = new ArrayList();
    public static DictionaryKeyValue atlasCache = new DictionaryKeyValue();
    public DictionaryKeyValue subsByPeriod;
    public SpineSkeleton skeletonAnim;
    public ArrayList items;
    public SubscriptionProduct config;

    // Ref-counted atlas entry
    public static class AtlasEntry {
        public TextureAtlas atlas;
        public int refCount = 0;
    }

    public DynamicSubClient(Object config) {
        super((DynamicIAPProduct) config);
        this.subsByPeriod = new DictionaryKeyValue();
        isPainting = false;
        this.config = (SubscriptionProduct) config;
        this.active = true;
    }

    @Override
    public void loadAssets() {
        Point assetPos = new Point();
        Point bonePos = new Point();

        assetPos.x = product.posX;
        assetPos.y = product.posY;
        targetScale = product.popupScale;
        textScale = product.timerScale;
        priceScale = product.labelScale;

        // Load the SkeletonData.
        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.popupAtlasFile));

        File file = product.popupJsonFile;
        if (file == null || !file.exists()) {
            try {
                SkeletonBinary skel = new SkeletonBinary(atlas);
                skel.setScale(product.skeletonScale);
                SkeletonData skeletonData = skel.readSkeletonData(new FileHandle(product.popupBinaryFile));
                skeletonAnim = new SpineSkeleton(this, atlas, skeletonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(product.skeletonScale);
            SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.popupJsonFile));
            skeletonAnim = new SpineSkeleton(this, atlas, skeletonData);
        }

        skeletonAnim.setListener(this);
        skeletonAnim.skeleton.setPosition(assetPos.x, assetPos.y);
        skeletonAnim.setAnimationByNameLooped(product.openAnimation, true);
        buttonGroup = new SpineCollider(skeletonAnim.skeleton);

        Bone closeBone = skeletonAnim.skeleton.findBone("close");
        closeBone.setPosition(closeBone.getX() - 30, closeBone.getY());

        try {
            boolean prev = Disposal.isEnabled;
            textRenderer = GuiViewAssetCacher.dialogFont;
            Disposal.isEnabled = prev;
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadSkeleton(bonePos);
        initEffects();

        skeletonAnim.update();

        items = new ArrayList();

        Object[] keys = config.subPlans.keyArray();
        final String[] skus = new String[keys.length];

        // Load each product item SpineSkeleton
        for (int i = 0; i < keys.length; i++) {
            ProductPlan plan = (ProductPlan) config.subPlans.lookup(String.valueOf(keys[i]));
            SubscriptionItem subscriptionItem = new SubscriptionItem(plan, skeletonAnim.skeleton.findBone(plan.placementBoneName));
            items.add(subscriptionItem);
            skus[i] = plan.skuId;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (GameManager.currentView == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                applySubscriptionData(DynamicSubClient.this, skus);
                GameView canvas = GameManager.currentView;
                if (canvas != null) {
                    canvas.onShow();
                }
            }
        }).start();

        if (product.initialState.equalsIgnoreCase("showing")) {
            product.state = DynamicIAPProduct.State.SHOWING;
        } else if (product.initialState.equalsIgnoreCase("minimized")) {
            product.state = DynamicIAPProduct.State.MINIMIZED;
        }
    }

    public final void initEffects() {
        if (product.effects.size() == 0) {
            return;
        }

        Object[] keysObjects = product.effects.keys();

        for (int i = 0; i < keysObjects.length; i++) {
            attachedSkeletons.add(new AttachedSkeleton(skeletonAnim, (ItemAssets) product.effects.get(keysObjects[i])));
        }
    }

    @Override
    public void update() {
        // Only update skeleton when visible
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            currentScale = targetScale;
            skeletonAnim.skeleton.getRootBone().setScale(currentScale);
            skeletonAnim.update();
            buttonGroup.updateBounds();
        }

        if (button != null) {
            button.update();
        }

        for (int i = 0; i < attachedSkeletons.size(); i++) {
            ((AttachedSkeleton) attachedSkeletons.get(i)).update();
        }

        if (this.items == null || this.items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ((SubscriptionItem) items.get(i)).updateLayout();
        }

        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                java.util.ArrayList allProducts = DynamicConfigClient.activeClients;

                for (int i = 0; i < allProducts.size(); i++) {
                    DynamicIAPClient offergen = (DynamicIAPClient) allProducts.get(i);

                    if (offergen.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP) {
                        if (offergen.getProduct().state == DynamicIAPProduct.State.SHOWING) {
                            DynamicConfigClient.productList.add(allProducts.get(i));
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
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            if (items == null || items.size() == 0) {
                return;
            }

            if (product.state == DynamicIAPProduct.State.SHOWING) {
                isPainting = true;
                SpineSkeleton.render(polygonSpriteBatch, skeletonAnim.skeleton);

                if (titleBone != null) {
                    textRenderer.drawCenteredRotated(polygonSpriteBatch, priceText, titleBone.getWorldX(), titleBone.getWorldY(),
                            priceScale * titleBone.getScaleX(), -titleBone.getWorldRotationX());
                }

                if (priceBone != null) {
                    timerText = formatTimeLeft(product.timeLeft);

                    if (!hideText) {
                        textRenderer.draw(polygonSpriteBatch, timerText, priceBone.getWorldX() - (textRenderer.getStringWidth(timerText) * priceBone.getScaleX() * product.timerScale) / 2.0f, priceBone.getWorldY() - (textRenderer.getLineHeight() * priceBone.getScaleY() * product.timerScale) / 2.0f, priceBone.getWorldScaleX() * product.timerScale);
                    }
                }

                for (int i = attachedSkeletons.size() - 1; i >= 0; i--) {
                    ((AttachedSkeleton) attachedSkeletons.get(i)).paint(polygonSpriteBatch);
                }

                for (int i = 0; i < items.size(); i++) {
                    ((SubscriptionItem) items.get(i)).draw(polygonSpriteBatch);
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
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            if (product.state != DynamicIAPProduct.State.MINIMIZED) {
                return;
            }
            button.setPosition((Float) product.minimizedX.get(GameManager.currentView.getDefaultId()), (Float) product.minimizedY.get(GameManager.currentView.getDefaultId()));
            button.applyScale((Float) product.minimizedScale.get(GameManager.currentView.getDefaultId()));
            isPainting = false;
            button.draw(polygonSpriteBatch);

            if (buttonBone != null) {
                timerText = formatTimeLeft(product.timeLeft);

                if (!hideText) {
                    textRenderer.draw(polygonSpriteBatch, timerText,
                            buttonBone.getWorldX() - (textRenderer.getStringWidth(timerText) * buttonBone.getScaleX() * product.minimizedTimerScale) / 2.0f,
                            buttonBone.getWorldY() - (textRenderer.getLineHeight() * buttonBone.getScaleY() * product.minimizedTimerScale) / 2.0f,
                            buttonBone.getWorldScaleX() * product.minimizedTimerScale);
                }
            }
        } catch (Exception e) {
            isPainting = false;
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onObjectPressed(GUIObject gameEntity) {
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject gameEntity) {
        return false;
    }

    @Override
    public boolean onTouch(int x, int y) {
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
        return button != null &&
                button.contains(x, y) &&
                product.state == DynamicIAPProduct.State.MINIMIZED;
    }

    @Override
    public boolean isTouchConsumed(int x, int y) {
        // Handle showing state
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            String attachment = buttonGroup.getAttachmentAt(x, y);

            if (attachment.contains("close")) {
                Game.playClickSound();
                dismiss(true);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    ((SubscriptionItem) items.get(i)).onTouch(x, y);
                }
            }
            return true;
        }

        // Touch inside the popup while showing
        if (buttonGroup != null &&
                buttonGroup.containsPoint(x, y) &&
                product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        }

        // Handle minimized state touch
        if (button != null &&
                button.contains(x, y) &&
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
    public DynamicIAPProduct getProduct(boolean sku) {
        return product;
    }

    @Override
    public void grantRewards(String skuID) {
        try {
            int chanceD = 0;
            String info = "";
            for (int i = 0; i < items.size(); i++) {
                SubscriptionItem item = (SubscriptionItem) items.get(i);
                if (item.info.skuId.equals(skuID)) {
                    item.active = true;
                    chanceD = item.info.durationDays;
                    info = item.info.rewardsJson;
                }
            }
            long currTime = PlatformService.getServerTime();

            if (currTime == -1) {
                PlatformService.showMessage("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
            } else {
                SubscriptionPurchaseManager.activateSubscription(currTime,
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
            for (int i = 0; i < DynamicConfigClient.activeClients.size(); i++) {
                if (((DynamicIAPClient) DynamicConfigClient.activeClients.get(i)).getProduct().productType.equals("removeAds")) {
                    DynamicConfigClient.activeClients.remove(i);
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

        if (resume && DynamicConfigClient.productList.size() > 0) {
            ((DynamicIAPClient) DynamicConfigClient.productList.get(0)).resume(false);
            DynamicConfigClient.productList.remove(0);
        }

        product.sendEvent(DynamicIAPProduct.EVENTS.DISMISS, product.productName);
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    public final void loadSkeleton(Point bonePos) {
        try {
            // Create the skeleton
            SpineSkeleton skeleton = null;
            if (!product.buttonAtlasFile.exists()) {
                Bitmap butt = new Bitmap();
                butt.texture = new Texture(new FileHandle(product.buttonImageFile));
                butt.sprite = new Sprite(butt.texture, -200, -200, butt.texture.getWidth(), butt.texture.getHeight());
                butt.sprite.flip(false, true);
                button = GUIObject.createFromBitmap(1, (int) bonePos.x, (int) bonePos.y, butt);
                button.applyScale(product.buttonScale);
                button.setPosition(bonePos.x, bonePos.y);
                return;
            }

            TextureAtlas atlas = new TextureAtlas(new FileHandle(product.buttonAtlasFile));

            if (product.buttonJsonFile != null && product.buttonJsonFile.exists()) {
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(product.buttonSkeletonScale * product.buttonScale);
                SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.buttonJsonFile));
                skeleton = new SpineSkeleton(this, atlas, skeletonData);
            } else {
                try {
                    SkeletonBinary skel = new SkeletonBinary(atlas);
                    skel.setScale(product.buttonSkeletonScale * product.buttonScale);
                    SkeletonData skeletonData = skel.readSkeletonData(new FileHandle(product.buttonBinaryFile));
                    skeleton = new SpineSkeleton(this, atlas, skeletonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String[] anims = new String[]{"press", "idle", "press", "idle"};
            int id = PlatformService.hashString(product.productName);
            button = GUIObjectAnimated.create(id, skeleton, 0, 0, anims, this);

            if (product.timerBoneName != null) {
                try {
                    buttonBone = skeleton.skeleton.findBone(product.timerBoneName);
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

        activeSubs.clear();

        for (int i = 0; i < items.size(); i++) {
            if (((SubscriptionItem) items.get(i)).active) {
                activeSubs.add(items.get(i));
            }
        }
        String info = "";

        for (int i = 0; i < activeSubs.size(); i++) {

            String name = ((SubscriptionItem) DynamicSubClient.activeSubs.get(i)).period;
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

    public static SpineSkeleton getAnimation(DynamicSubClient popup) {
        return popup.skeletonAnim;
    }

    public static void applySubscriptionData(DynamicSubClient popup, String[] itemIds) {
        popup.processSubscriptionData(itemIds);
    }

    public final void processSubscriptionData(String[] itemIds) {
        try {
            IAPProduct[] data = IAP.getProducts(itemIds);

            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    if (data[i].price.endsWith(".00")) {
                        data[i].price = data[i].price.substring(0, data[i].price.length() - 3);
                    }
                    SubscriptionPurchaseManager.pendingSubscriptions.put(data[i].productId,
                            data[i].currencyCode + data[i].price.replace("$", ""));

                    if (data[i].purchase != null) {
                        for (int j = 0; j < items.size(); j++) {
                            if (((SubscriptionItem) items.get(j)).info.skuId.equals(data[i].productId)) {
                                ((SubscriptionItem) items.get(j)).active = true;

                                String activeItems = Storage.getString("dynamicSubPurchased", "");
                                log("SUB_TEST cachin ");
                                if (!activeItems.contains(((SubscriptionItem) items.get(j)).info.skuId)) {

                                    log("SUB_TEST cachin ID: " + ((SubscriptionItem) items.get(j)).info.skuId);

                                    grantRewards(((SubscriptionItem) items.get(j)).info.skuId);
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
            entry.atlas.dispose();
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
        if (DynamicConfigClient.activeClients != null) {
            DynamicConfigClient.activeClients.clear();
        }
        if (atlasCache != null) {
            Object[] keys = atlasCache.getKeys();

            for (int i = 0; i < keys.length; i++) {
                String key = String.valueOf(keys[i]);
                AtlasEntry entry = (AtlasEntry) atlasCache.getValue(key);
                if (entry != null && entry.atlas != null) {
                    try {
                        entry.atlas.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            atlasCache.clear();
        }
        atlasCache = new DictionaryKeyValue();
        if (activeSubs == null) {
            activeSubs = new ArrayList();
        } else {
            activeSubs.clear();
        }
    }

    @Override
    public void destroy() {
        try {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    SubscriptionItem item = (SubscriptionItem) items.get(i);
                    if (item != null) {
                        if (activeSubs != null) {
                            activeSubs.remove(item);
                        }
                        item.dispose();
                    }
                }
                items.clear();
                items = null;
            }

            if (skeletonAnim != null) {
                if (skeletonAnim.atlas != null) {
                    skeletonAnim.atlas.dispose();
                }
                skeletonAnim.dispose();
                skeletonAnim = null;
            }

            if (button != null) {
                button.deallocate();
                button = null;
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
                    AttachedSkeleton skeleton = (AttachedSkeleton) attachedSkeletons.get(i);
                }

                attachedSkeletons.clear();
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


    public class SubscriptionItem implements AnimationEventListener {
        public ProductPlan info;
        public String period;
        public Bone anchorBone;
        public Bone labelBone;
        public SpineSkeleton skeleton;
        public SpineCollider touchButton;
        public String buttonLabel = "BUY";
        public String buttonKey = "priceBox";
        public String atlasKey;
        public boolean active;
        public int pressAnimIndex, idleAnimIndex, loopAnimIndex;
        public DictionaryKeyValue animSubs;

        public SubscriptionItem(ProductPlan itemX, Bone boneRef) {
            this.animSubs = new DictionaryKeyValue();
            this.info = itemX;

            TextureAtlas atlas;

            this.atlasKey = product.itemAtlasFile.getAbsolutePath();

            atlas = getAtlas(atlasKey);

            File file = product.itemJsonFile;

            if (file == null || !file.exists()) {
                try {
                    SkeletonBinary skel = new SkeletonBinary(atlas);
                    skel.setScale(product.skeletonScale);
                    SkeletonData skeletonData = skel.readSkeletonData(new FileHandle(product.itemBinaryFile));
                    skeleton = new SpineSkeleton(this, atlas, skeletonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(product.skeletonScale);
                SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.itemJsonFile));
                skeleton = new SpineSkeleton(this, atlas, skeletonData);
            }

            pressAnimIndex = PlatformService.hashString(itemX.enterState);
            idleAnimIndex = PlatformService.hashString(itemX.exitState);
            loopAnimIndex = PlatformService.hashString(itemX.idleState);
            this.skeleton.setAnimation(pressAnimIndex, 1);
            this.anchorBone = boneRef;
            this.labelBone = this.skeleton.skeleton.findBone(itemX.priceBoneName);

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
        public void animationEvent(int eventId, float floatValue, String stringValue) {

        }

        @Override
        public void animationStateComplete(int stateIndex) {
            if (pressAnimIndex == stateIndex) {
                this.skeleton.setAnimationLooped(loopAnimIndex, true);
            }
        }

        public void draw(PolygonSpriteBatch b) {
            SpineSkeleton.render(b, this.skeleton.skeleton);

            if (!active) {
                buttonLabel = "BUY";

                String saleVersion = (String) SubscriptionPurchaseManager.pendingSubscriptions.get(info.skuId);
                if (saleVersion == null) {
                    textRenderer.drawScaled(b, buttonLabel,
                            this.skeleton.skeleton.getX() + this.labelBone.getWorldX() - textRenderer.getStringWidth(buttonLabel) * (getPopup().product.labelScale * this.labelBone.getScaleX()) / 2.0F,
                            this.skeleton.skeleton.getY() + this.labelBone.getWorldY() - textRenderer.getLineHeight() * (getPopup().product.labelScale * this.labelBone.getScaleY()) / 2.0F,
                            this.labelBone.getScaleX() * getPopup().product.labelScale,
                            this.labelBone.getScaleY() * getPopup().product.labelScale);
                } else {
                    buttonLabel = saleVersion;

                    textRenderer.drawScaled(b, buttonLabel,
                            this.skeleton.skeleton.getX() + this.labelBone.getWorldX() - textRenderer.getStringWidth(buttonLabel) * (getPopup().product.labelScale * this.labelBone.getScaleX()) / 2.0F,
                            this.skeleton.skeleton.getY() + this.labelBone.getWorldY() - textRenderer.getLineHeight() * (getPopup().product.labelScale * this.labelBone.getScaleY()) / 2.0F,
                            this.labelBone.getScaleX() * getPopup().product.labelScale,
                            this.labelBone.getScaleY() * getPopup().product.labelScale);
                }
            } else {
                buttonLabel = "ACTIVE";

                textRenderer.drawScaled(b, buttonLabel,
                        this.skeleton.skeleton.getX() + this.labelBone.getWorldX() - textRenderer.getStringWidth(buttonLabel) * (getPopup().product.labelScale * this.labelBone.getScaleX()) / 2.0F,
                        this.skeleton.skeleton.getY() + this.labelBone.getWorldY() - textRenderer.getLineHeight() * (getPopup().product.labelScale * this.labelBone.getScaleY()) / 2.0F,
                        this.labelBone.getScaleX() * getPopup().product.labelScale,
                        this.labelBone.getScaleY() * getPopup().product.labelScale);
            }

            Object[] startPositions = info.boneOffsets.keyArray();

            for (int i = 0; i < startPositions.length; i++) {
                String key = String.valueOf(startPositions[i]);
                ProductPlan.BoneReward reward = (ProductPlan.BoneReward) info.boneOffsets.lookup(String.valueOf(startPositions[i]));

                textRenderer.drawScaled(b, reward.itemName,
                        this.skeleton.skeleton.getX() + this.skeleton.skeleton.findBone(key).getWorldX()
                                - textRenderer.getStringWidth(reward.itemName) * this.skeleton.skeleton.findBone(key).getScaleX() * reward.itemScale *
                                (reward.offsetX / 100.0f),
                        this.skeleton.skeleton.getY() + this.skeleton.skeleton.findBone(key).getWorldY()
                                - (textRenderer.getLineHeight() * this.skeleton.skeleton.findBone(key).getScaleY() * reward.itemScale *
                                (reward.offsetX / 100.0f)),
                        this.skeleton.skeleton.findBone(key).getScaleX() * reward.itemScale,
                        this.skeleton.skeleton.findBone(key).getScaleY() * reward.itemScale);
            }

        }

        public void onTouch(int x, int y) {
            String attachment = this.touchButton.getAttachmentAt(x, y);
            if (attachment.equals(buttonKey)) {
                if (this.active) {
                    Game.playInsufficientSound();
                    return;
                }

                getSubscriptionNames();

                if (this.info.skuId.contains("weekly")) {
                    if (((SubscriptionItem) subsByPeriod.getValue("monthly")).active || ((SubscriptionItem) subsByPeriod.getValue("yearly")).active) {
                        Game.playInsufficientSound();

                        PlatformService.showMessage("Subscription Already Active", "You already have " + getSubscriptionNames() + " active.");
                        return;
                    }
                }

                if (this.info.skuId.contains("monthly")) {
                    if (((SubscriptionItem) subsByPeriod.getValue("yearly")).active) {
                        Game.playInsufficientSound();

                        PlatformService.showMessage("Subscription Already Active", "You already have " + getSubscriptionNames() + " active.");
                        return;
                    }
                }
                Game.playClickSound();

                if (activeSubs.size() > 0) {
                    String msg;
                    if (activeSubs.size() == 1) {
                        msg = "Your " + getSubscriptionNames() + " is already active. Do you still want to proceed?";
                    } else {
                        msg = "Your " + getSubscriptionNames() + " are already active. Do you still want to proceed?";
                    }
                    PlatformService.showDialogWithActions("Subscription Already Active",
                            msg,
                            new String[]{"Cancel", "Proceed"},
                            new Runnable[]{new Runnable() {
                                @Override
                                public void run() {

                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getPopup().product.purchase(info.skuId);
                                        }
                                    }).start();
                                }
                            }});
                    return;
                }

                getPopup().product.purchase(this.info.skuId);
            }
        }

        final DynamicSubClient getPopup() {
            return DynamicSubClient.this;
        }

        public void dispose() {
            try {
                if (skeleton != null) {
                    if (skeleton.atlas != null && atlasKey != null) {
                        unloadAtlas(atlasKey);
                    }
                    skeleton.dispose();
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
            this.skeleton.skeleton.getRootBone().setScale(this.anchorBone.getWorldScaleX(), this.anchorBone.getWorldScaleY());
            this.skeleton.skeleton.setPosition(getAnimation(getPopup()).skeleton.getX() + this.anchorBone.getWorldX(), getAnimation(getPopup()).skeleton.getY() + this.anchorBone.getWorldY());

            this.skeleton.update();

            this.touchButton.updateBounds();
        }
    }
}
