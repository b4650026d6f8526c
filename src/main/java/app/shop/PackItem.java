/*
 * Shows one dynamic in-app purchase pack as a Spine animation placed on an anchor bone of a parent
 * skeleton, with price and title text drawn on named bones. All instances share one static
 * skeleton, loaded by the first constructor. A tap on the bounding box plays the click animation.
 * When that animation completes, the idle loop restarts and the purchase begins. update logs an
 * impression once for each stay within the on-screen range.
 */
package app.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiScreen;
import com.taltavik.newgameproject.GameController;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPStore;

import app.analytics.Analytics;
import app.collections.KeyValueMap;
import app.offers.DynamicIAPClient;
import app.util.AnimationListener;
import app.util.PlatformService;
import app.util.SpineActor;
import store.StringCallback;

public class PackItem implements AnimationListener, StringCallback {
    /**
     * Animation ids for the click and idle animations, hashed from their names in the product's
     * spine config.
     */
    public int hideIndex;
    public int showIndex;
    public DynamicIAPClient shopState;
    public Bone anchorBone;
    public Bone priceBone;
    public Bone titleBone;
    public final SpineActor skeletonView;
    public SpineActor animation;
    public final SpriteFont overlay;
    public SpineCollider hitBox;
    /**
     * Static and shared by every item. It is released by dispose or disposeSharedSkeleton and
     * reloaded by the next constructor while null.
     */
    public static SkeletonHolder sharedSkeleton;
    public String placement = "NA";
    /**
     * When non-zero, this replaces the idle animation id once the product is purchased.
     */
    public int pendingFrame;
    public String priceText = "buy";
    public float discount;
    /**
     * Set on the first update inside the range and cleared on leaving it, so each return into view
     * logs one impression.
     */
    public boolean impressionSent;

    public void playProductAnimation(String str) {
    }

    public PackItem(UiScreen uiScreen, DynamicIAPClient dynamicIAPClient, Bone bone, SpineActor skeletonActor, SpriteFont spriteFont) {
        this.overlay = spriteFont;
        this.skeletonView = skeletonActor;
        this.anchorBone = bone;
        this.shopState = dynamicIAPClient;
        // Only the first item builds the skeleton, so that product's scale also applies to every
        // later item.
        if (sharedSkeleton == null) {
            if (DynamicIAPProduct.useBundledSpine) {
                sharedSkeleton = new SkeletonHolder("dynamicShop/" + DynamicIAPStore.getInstance().spineAssets.textureFile.getPath().replace("/data/user/0/com.example.streetfight/app_dynamiciap/dynamicShopPalleteSpine/", "").replace("skeleton.png", ""), dynamicIAPClient.product.spineConfig.scale);
            } else {
                TextureAtlas textureAtlas = new TextureAtlas(new FileHandle(DynamicIAPStore.instance.spineAssets.atlasFile));
                SkeletonData f;
                // The JSON skeleton file is used when it exists; otherwise the binary file is read
                // with the same atlas.
                if (DynamicIAPStore.instance.spineAssets.jsonFile == null || !DynamicIAPStore.instance.spineAssets.jsonFile.exists()) {
                    SkeletonBinary skeletonBinary = new SkeletonBinary(textureAtlas);
                    skeletonBinary.j(dynamicIAPClient.product.spineConfig.scale);
                    f = skeletonBinary.f(new FileHandle(DynamicIAPStore.instance.spineAssets.binaryFile));
                } else {
                    SkeletonJson skeletonJson = new SkeletonJson(textureAtlas);
                    skeletonJson.f(dynamicIAPClient.product.spineConfig.scale);
                    f = skeletonJson.d(new FileHandle(DynamicIAPStore.instance.spineAssets.jsonFile));
                }
                sharedSkeleton = new SkeletonHolder(textureAtlas, f);
            }
        }
        this.animation = new SpineActor(this, sharedSkeleton);
        this.hitBox = new SpineCollider(this.animation.skeleton);
        this.priceBone = this.animation.skeleton.b("priceBone");
        this.showIndex = PlatformService.hashString(dynamicIAPClient.product.spineConfig.idleAnimation);
        this.hideIndex = PlatformService.hashString(dynamicIAPClient.product.spineConfig.clickAnimation);
        this.animation.playAnimation(this.showIndex, true);
        // drop a fractional part made only of zeros from the price
        String[] split = ("" + dynamicIAPClient.product.price).split("\\.");
        // For example, "4.00" gives "4" and "4.50" keeps the full price. "4." splits to just "4",
        // because split drops trailing empty strings.
        if (split.length > 1) {
            boolean z = true;
            for (int i = 0; i < split[1].length(); i++) {
                if (split[1].charAt(i) != '0') {
                    z = false;
                }
            }
            if (z) {
                this.priceText = split[0];
            } else {
                this.priceText = dynamicIAPClient.product.price;
            }
        } else {
            this.priceText = split[0];
        }
        // Items on a ShopScreen log impressions with the "insufficientScreen" placement; elsewhere
        // the placement stays "NA".
        if (uiScreen instanceof ShopScreen) {
            this.discount = ((ShopScreen) uiScreen).topBoneY;
            this.placement = "insufficientScreen";
        }
        if (dynamicIAPClient.product.titleBoneName != null) {
            this.titleBone = this.animation.skeleton.b(dynamicIAPClient.product.titleBoneName);
        }
    }

    public static void disposeSharedSkeleton() {
        try {
            if (sharedSkeleton != null) {
                sharedSkeleton.dispose();
            }
        } catch (Exception e) {
            // failures while disposing are ignored
        }
        // The field is cleared even when dispose throws, so the next constructor reloads the
        // skeleton instead of reusing a half-released one.
        sharedSkeleton = null;
    }

    @Override
    public void animationStateComplete(int i) {
        // Only the end of the click animation reacts: the idle loop restarts and the purchase flow
        // begins, so buying waits for the click animation to finish.
        if (i == this.hideIndex) {
            DynamicIAPProduct dynamicIAPProduct = this.shopState.product;
            playProductAnimation(dynamicIAPProduct.productId);
            this.animation.playAnimation(this.showIndex, true);
            onBuyClicked();
        }
    }

    public void dispose() {
        // Releases the shared skeleton for all items, not just this one. This item must not be
        // updated, rendered or touched afterwards, because its animation, hit box and shop state
        // are nulled.
        SkeletonHolder skeletonHolder = sharedSkeleton;
        if (skeletonHolder != null) {
            skeletonHolder.dispose();
            sharedSkeleton = null;
        }
        SpineActor spineActor = this.animation;
        if (spineActor != null) {
            spineActor.dispose();
        }
        SpineCollider spineCollider = this.hitBox;
        if (spineCollider != null) {
            spineCollider.dispose();
        }
        this.animation = null;
        this.hitBox = null;
        this.shopState = null;
    }

    @Override
    public void animationEvent(int i, float f, String str) {
    }

    public void update() {
        // After purchase, a non-zero pendingFrame becomes the idle id. The check below then
        // switches to it, since only the click or idle animation may keep running.
        if (this.shopState.product.purchased && this.pendingFrame != 0) {
            this.showIndex = this.pendingFrame;
        }
        SpineActor spineActor = this.animation;
        if (spineActor.animationId != this.hideIndex && spineActor.animationId != this.showIndex) {
            this.animation.playAnimation(this.showIndex, true);
        }
        // The skeleton is passed the anchor bone's n() and p() values, offset by the parent
        // skeleton's o() and p() values, before the animation and hit box are updated.
        this.animation.skeleton.x(this.anchorBone.n() + this.skeletonView.skeleton.o(), this.anchorBone.p() + this.skeletonView.skeleton.p());
        this.animation.update();
        this.hitBox.updateBounds();
        // an impression is only counted while the anchor lies on screen
        if (!(this.anchorBone.p() >= 0.0f && this.anchorBone.p() < 480.0f && this.anchorBone.n() >= 0.0f && this.anchorBone.n() <= 800.0f)) {
            resetImpression();
            return;
        }
        if (!this.impressionSent) {
            this.impressionSent = true;
            sendImpressionEvent();
        }
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        SpineActor.drawWithOptions(polygonSpriteBatch, this.animation.skeleton, Position.ZERO);
        // Price text is drawn only when the skeleton has a priceBone. It reads "Purchased" or the
        // currency symbol plus the trimmed price, scaled to 0.6 of the bone's h() value.
        if (this.priceBone != null) {
            if (this.shopState.product.purchased) {
                this.overlay.drawCenteredScaled(polygonSpriteBatch, "Purchased", this.priceBone.n() + this.animation.skeleton.o(), this.priceBone.p() + this.animation.skeleton.p(), this.priceBone.h() * 0.6f);
            } else {
                SpriteFont spriteFont = this.overlay;
                String str = this.shopState.product.currencySymbol + this.priceText;
                Bone bone = this.priceBone;
                spriteFont.drawCenteredScaled(polygonSpriteBatch, str, bone.n() + this.animation.skeleton.o(), this.priceBone.p() + this.animation.skeleton.p(), this.priceBone.h() * 0.6f);
            }
        }
        // The title is drawn only when titleBone is set.
        if (this.titleBone != null) {
            SpriteFont spriteFont2 = this.overlay;
            String str2 = this.shopState.product.title;
            Bone bone2 = this.titleBone;
            spriteFont2.drawCenteredScaled(polygonSpriteBatch, str2, bone2.n() + this.animation.skeleton.o(), this.titleBone.p() + this.animation.skeleton.p(), this.titleBone.h() * 0.6f);
        }
    }

    public final void onBuyClicked() {
        // In debug purchase mode, rewards are granted directly and accept is called. Otherwise the
        // purchase uses ShopScreen.instance's placement, not this item's placement field.
        if (DynamicIAPStore.debugPurchases) {
            this.shopState.grantRewards(this.shopState.product.productId);
            accept(this.shopState.product.productId);
            return;
        }
        DynamicIAPProduct dynamicIAPProduct = this.shopState.product;
        dynamicIAPProduct.purchase(dynamicIAPProduct.productId, ShopScreen.instance.placement);
    }

    public boolean handleTouch(float f, float f2) {
        // Only a hit on the attachment named "boundingbox" counts. The click animation then plays
        // once, and the purchase follows from animationStateComplete.
        if (!this.hitBox.getAttachmentAt(f, f2).equals("boundingbox")) {
            return false;
        }
        GameController.playClickSound();
        this.animation.playAnimation(this.hideIndex, false);
        return true;
    }

    public void resetImpression() {
        this.impressionSent = false;
    }

    @Override
    public void accept(String str) {
        Gdx.a.postRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public final void sendImpressionEvent() {
        try {
            // Exceptions while logging are printed and swallowed, so update carries on after a
            // failed impression event.
            KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("product_id", this.shopState.product.productId);
            keyValueMap.put("place", this.placement);
            Analytics.logEvent("packImpression", keyValueMap, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
