/*
 * Shows one purchasable pack as a Spine skeleton pinned to a bone of a parent skeleton, draws its
 * price text, and turns a tap into a purchase. All instances share one static SkeletonResources,
 * which the first constructor loads and which stays until releaseResources or deallocate clears
 * it. Each update moves the pack to the anchor bone, keeps it on the idle or complete animation,
 * and logs an impression when the anchor enters the screen; render then draws it. handleTouch
 * starts the one-shot complete animation, and purchase is called only when animationStateComplete
 * reports that animation finished.
 */
package com.taltavik.newgameproject.dynamicShop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.gui.store.PendingItemListener;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class DynamicShopPallete implements AnimationEventListener, PendingItemListener {

    /**
     * Shared by every pallete, so the scale of the first product loaded applies to all later ones
     * until the field is released and set back to null.
     */
    public static SkeletonResources skeletonResources = null;

    public DynamicIAPClient iapClient;
    public SpineSkeleton packSkeleton;
    public final SpineSkeleton parentSkeleton;
    public SpineCollider collision;
    public final GameFont font;
    public int idleAnimation ;
    public int completeAnimation ;

    public Bone anchorBone, priceBone, secondaryPriceBone;

    public String buyText = "buy";
    public float offsetY ;
    public String place="NA";
    public int storedFrame;
    public boolean impressionSent =false;

    public DynamicShopPallete(GuiSubGameView gsgv, DynamicIAPClient iapClient, Bone anchorBone, SpineSkeleton spineSkeleton, GameFont font){
        this.font = font;
        this.parentSkeleton = spineSkeleton;
        this.anchorBone = anchorBone;
        this.iapClient = iapClient;
        if (skeletonResources == null) {
            // For preloaded packs, a fixed app-data directory prefix and the skeleton.png name are
            // removed from the downloaded file path, leaving a folder that is loaded under
            // dynamicShop/ with the product's scale.
            if(DynamicIAPProduct.usePreloaded){
                String atlasPath = DynamicIAPManager.getInstance().paths.file.getPath().replace("/data/user/0/com.taltavik.streetfight/app_dynamiciap/dynamicShopPalleteSpine/", "");
                skeletonResources = new SkeletonResources("dynamicShop/" + atlasPath.replace("skeleton.png", ""),iapClient.product.animationConfig.scale);
            }else {
                TextureAtlas atlas = new TextureAtlas(new FileHandle(DynamicIAPManager.manager.paths.atlasPath));

                SkeletonData skeletonData;
                // Otherwise the atlas is read directly, and the skeleton comes from the JSON file
                // when it exists or else from the binary file; both readers apply the product's
                // scale before reading.
                if (DynamicIAPManager.manager.paths.jsonFile != null && DynamicIAPManager.manager.paths.jsonFile.exists()) {
                    SkeletonJson json = new SkeletonJson(atlas);
                    json.setScale(iapClient.product.animationConfig.scale);
                    skeletonData = json.readSkeletonData(new FileHandle(DynamicIAPManager.manager.paths.jsonFile));

                } else {
                    SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                    skeletonBinary.setScale(iapClient.product.animationConfig.scale);
                    skeletonData = skeletonBinary.readSkeletonData(new FileHandle(DynamicIAPManager.manager.paths.binaryPath));
                }

                skeletonResources = new SkeletonResources(atlas, skeletonData);
            }

        }

        // The collider is built on the pack's own skeleton, so handleTouch tests touches against
        // this skeleton's attachments.
        this.packSkeleton = new SpineSkeleton(this, skeletonResources);
        collision = new SpineCollider(packSkeleton.skeleton);


        // findBone gives null when the skeleton has no priceBone, and render then draws no price.
        priceBone = packSkeleton.skeleton.findBone("priceBone");



        // Animation names are hashed once here; these hashes are what setAnimationLooped takes and
        // what animationIndex and the completion callback are compared with.
        idleAnimation = PlatformService.hashString( iapClient.product.animationConfig.idleName);
        completeAnimation = PlatformService.hashString( iapClient.product.animationConfig.completeName);
        packSkeleton.setAnimationLooped(idleAnimation, true);

        // a fractional part made only of zeros is not shown
        String[] version = ("" + iapClient.product.version).split("\\.");
        // For example, version "2.00" splits into "2" and "00", so buyText is "2"; "2.50" keeps
        // the whole string, and "3" with no dot gives "3".
        if (version.length > 1) {
            boolean isHide = true;
            for(int i=0;i<version[1].length();i++){
                if(version[1].charAt(i)!='0' ){
                    isHide = false;
                }
            }
            if(isHide){
                buyText = version[0];
            }else{
                buyText = iapClient.product.version;
            }

        } else {
            buyText = version[0];
        }
        // Only inside DynamicPackScreen does the pack take the screen's topHeight as offsetY and
        // report the place insufficientScreen; elsewhere place stays NA in impression events.
        if(gsgv instanceof DynamicPackScreen ){
            DynamicPackScreen screen = (DynamicPackScreen)gsgv;
            offsetY = screen.topHeight;
            place = "insufficientScreen";
        }

        // The secondary label is drawn only when the product names a bone and the skeleton has
        // that bone.
        if(iapClient.product.secondaryBone != null){
            secondaryPriceBone = packSkeleton.skeleton.findBone(iapClient.product.secondaryBone);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // The argument is compared with the hashed complete-animation name, so finishing the tap
        // animation triggers onPurchaseStarted, the return to the idle loop and purchase, in that
        // order.
        if (trackIndex == completeAnimation) {
            onPurchaseStarted(iapClient.product.productId);
            packSkeleton.setAnimationLooped(idleAnimation, true);
            purchase();
        }
    }

    /**
     * Empty hook called just before the idle loop restarts and purchase runs; subclasses can
     * override it.
     */
    public void onPurchaseStarted(String productId) {

    }

    public final void sendImpressionAnalytics(){
        try{
            DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
            data.put("product_id",iapClient.product.productId);
            data.put("place",place);
            AnalyticsManager.logEvent("packImpression",data,false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void releaseResources() {
        // Errors from dispose are swallowed, and the static is cleared either way, so the next
        // constructor reloads from files.
        try {
            if (skeletonResources != null) {
                skeletonResources.dispose();
            }
        } catch (Exception e) {

        }
        skeletonResources = null;
    }

    public void update() {

        // Once the product is purchased, a nonzero storedFrame replaces the idle hash, so the
        // check below switches the skeleton to that animation.
        if(iapClient.product.isPurchased && storedFrame !=0){
            idleAnimation = storedFrame;
        }

        // Any animation other than complete or idle is replaced by the idle loop; the complete
        // animation is left to finish so that its completion callback fires.
        if (packSkeleton.animationIndex != completeAnimation && packSkeleton.animationIndex != idleAnimation) {
            packSkeleton.setAnimationLooped(idleAnimation, true);
        }

        // The anchor bone's world position is relative to the parent skeleton, so the parent's
        // position is added to place the pack in the same space.
        packSkeleton.skeleton.setPosition(anchorBone.getWorldX() + parentSkeleton.skeleton.getX(), anchorBone.getWorldY() + parentSkeleton.skeleton.getY());

        packSkeleton.update();
        collision.updateBounds();

        // the impression is logged once each time the pack comes on screen
        if(anchorBone.getWorldY() >=0 && anchorBone.getWorldY() < 480 && anchorBone.getWorldX() >=0 && anchorBone.getWorldX() <=800 ){
            if(!impressionSent) {
                impressionSent = true;
                sendImpressionAnalytics();
            }
        }else{
            resetImpression();
        }
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        // The skeleton position already holds the final coordinates, so the skeleton is drawn with
        // a zero offset.
        SpineSkeleton.renderAt(polygonSpriteBatch, packSkeleton.skeleton, Point.ZERO);

        // Text is centred on the bone, offset by the pack position, and sized at 60% of the bone's
        // x scale, so a scaleX of 1 gives text scale 0.6.
        if(priceBone != null) {
            if(iapClient.product.isPurchased){
                font.drawCentered(polygonSpriteBatch, "Purchased", priceBone.getWorldX() + packSkeleton.skeleton.getX(), priceBone.getWorldY() + packSkeleton.skeleton.getY(), priceBone.getScaleX() * 0.6f);
            }else {
                font.drawCentered(polygonSpriteBatch, iapClient.product.labelPrefix + buyText, priceBone.getWorldX() + packSkeleton.skeleton.getX(), priceBone.getWorldY() + packSkeleton.skeleton.getY(), priceBone.getScaleX() * 0.6f);
            }
        }
        if(secondaryPriceBone != null){
            font.drawCentered(polygonSpriteBatch, iapClient.product.secondaryText, secondaryPriceBone.getWorldX() + packSkeleton.skeleton.getX(), secondaryPriceBone.getWorldY() + packSkeleton.skeleton.getY(), secondaryPriceBone.getScaleX() * 0.6f);
        }

    }




    public final void purchase() {

        // With the dynamic IAP manager enabled, the client is asked to buy and the item is
        // reported as pending; otherwise the product starts its own purchase with the placement of
        // DynamicPackScreen.instance, which must then be set.
        if(DynamicIAPManager.isEnabled){
            iapClient.requestPurchase(iapClient.product.productId);
            onPendingItem(iapClient.product.productId);
        }else{
            iapClient.product.startPurchase(iapClient.product.productId, DynamicPackScreen.instance.placement);
        }

    }

    @Override
    public void onPendingItem(final String itemId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public boolean handleTouch(float x, float y) {
        // Only a hit on the attachment named boundingbox counts; it plays the complete animation
        // once, and the purchase waits for animationStateComplete.
        String attachmentName = collision.getAttachmentAt(x, y);


        if (attachmentName.equals("boundingbox")) {

            Game.playClickSound();
            packSkeleton.setAnimationLooped(completeAnimation, false);


            return true;
        }

        return false;
    }


    /**
     * Disposes the shared static resources as well as this pack's skeleton and collider, then
     * nulls the references, so update, render and handleTouch must not run on this object
     * afterwards.
     */
    public void deallocate() {
        if (skeletonResources != null) {
            skeletonResources.dispose();
            skeletonResources = null;
        }

        if(packSkeleton != null)
            packSkeleton.dispose();

        if (collision != null)
            collision.dispose();

        packSkeleton = null;

        collision = null;

        iapClient = null;
    }

    public void resetImpression(){
        impressionSent =false;

    }

}
