/*
 * Builds and runs the utility page of the store: a Spine skeleton whose named bones give the
 * screen positions of the product widgets, plus one image per product. The constructor loads the
 * skeleton atlas and the images and places the main skeleton at (400, 240). initPanel then creates
 * the palette animations, looks up the bones and builds the StoreItemWidget array that drawing,
 * updating, clicks and scrolling all iterate. Which products appear depends on the ad settings and
 * on whether GameProgress.episodeWaveData is set. Pointer input is tracked through
 * activePointerId, where -999 means no pointer is held, so drags scroll the row and short taps
 * reach the buttons.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Director;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameProgress;
import com.taltavik.newgameproject.ItemCatalog;

import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.SpineActor;

public class UtilitiesStoreScreen extends BaseScreen implements Filter {


    /**
     * Reentrancy guard for disposePanel; true only while that method runs.
     */
    public boolean disposing = false;

    //SPINE
    public SpineActor mainAnimation;

    /**
     * Twelve actors that createAnimations builds from the palette atlas and skeleton held by
     * ViewStore; this class only creates them and drops them.
     */
    public SpineActor animation1;
    public SpineActor animation2;
    public SpineActor animation3;
    public SpineActor animation4;
    public SpineActor animation5;
    public SpineActor animation6;
    public SpineActor animation7;
    public SpineActor animation8;
    public SpineActor animation9;
    public SpineActor animation10;
    public SpineActor animation11;
    public SpineActor animation12;


    //Bones
    public Bone oneUpBone, twoUpBone, fiveUpBone, healthBone, stoneBone, iceBallBone, boomerangBone, removeAdsBone, nextLevelUnlockBone, halfPriceBone, tenSecBonusBone, bossRushBone;

    //Store Items
    public StoreItemWidget[] items;

    /**
     * One image per product, opened in the constructor from the same paths registerAssets lists;
     * disposePanel releases them.
     */
    public Bitmap2 oneUpImage, twoUpImage, fiveUpImage, healthImage, stoneImage, iceBallImage, boomerangImage, removeAdsImage, nextLevelUnlockImage, halfPriceImage, tenSecBonusImage, bossRushImage;
    /**
     * A non-null atlas marks the skeleton as loaded, and loadSkeleton skips loading while it is
     * set.
     */
    public TextureAtlas atlas;
    public SkeletonData skeletonData;

    public UtilitiesStoreScreen(int id, View2 parent) {
        super(id, parent);
        screenName = "Utility";
        // The skeleton must load before the SpineActor is built, since the actor takes both atlas
        // and skeletonData.
        loadSkeleton();
        loadImages();
        mainAnimation = new SpineActor(this, atlas, skeletonData);
        // createItems adds this position to every bone offset, so moving it moves every widget.
        mainAnimation.skeleton.setPosition(400,240);

    }

    public final void loadSkeleton() {
        // Loads only once; after disposePanel sets atlas back to null, a later call loads again.
        if (atlas == null) {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/utilities/skeleton.atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            // A scale of 1.0 leaves the bone coordinates that createItems reads unscaled.
            json.setScale(1.0f);
            skeletonData = json.readSkeletonData(Gdx.e.a("Images/GUI/storeScreen/utilities/skeleton.json"));
        }
    }

    /**
     * Called from updatePanel on each frame where the host is busy or waiting or Director is
     * disabled; its body is empty.
     */
    public void onHostBusy() {
    }


    @Override
    public void disposePanel() {
        if (disposing) {
            return;
        }
        disposing = true;

        // Disposes the atlas and every product image and nulls each one, so a second call finds
        // nothing to release. items is dropped without calling release; onPanelExit releases
        // widgets and checks items for null.
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;
        items = null;
        if (oneUpImage != null) {
            oneUpImage.dispose();
        }
        oneUpImage = null;
        if (twoUpImage != null) {
            twoUpImage.dispose();
        }
        twoUpImage = null;
        if (fiveUpImage != null) {
            fiveUpImage.dispose();
        }
        fiveUpImage = null;
        if (healthImage != null) {
            healthImage.dispose();
        }
        healthImage = null;
        if (stoneImage != null) {
            stoneImage.dispose();
        }
        stoneImage = null;
        if (iceBallImage != null) {
            iceBallImage.dispose();
        }
        iceBallImage = null;
        if (boomerangImage != null) {
            boomerangImage.dispose();
        }
        boomerangImage = null;
        if (removeAdsImage != null) {
            removeAdsImage.dispose();
        }
        removeAdsImage = null;
        if (nextLevelUnlockImage != null) {
            nextLevelUnlockImage.dispose();
        }
        nextLevelUnlockImage = null;
        if (halfPriceImage != null) {
            halfPriceImage.dispose();
        }
        halfPriceImage = null;
        if (tenSecBonusImage != null) {
            tenSecBonusImage.dispose();
        }
        tenSecBonusImage = null;
        if (bossRushImage != null) {
            bossRushImage.dispose();
        }
        bossRushImage = null;
        super.disposePanel();
        disposing = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean exitTarget(GameEntity currentPoint) {
        // Moving focus past this panel's targets hands control back to ViewStore with no panel
        // selected; false is returned in every case.
        ViewStore.switchPanel(null);
        return false;
    }


    @Override
    public boolean enterTarget(GameEntity currentTarget) {
        return false;
    }

    @Override
    public void clearReferences() {
        // Drops references only, without disposing anything; the atlas and images are released in
        // disposePanel.
        mainAnimation = null;
        animation1 = null;
        animation2 = null;
        animation3 = null;
        animation4 = null;
        animation5 = null;
        animation6 = null;
        animation7 = null;
        animation8 = null;
        animation9 = null;
        animation10 = null;
        animation11 = null;
        animation12 = null;

        items = null;
        oneUpImage = null;
        twoUpImage = null;
        fiveUpImage = null;
        healthImage = null;
        stoneImage = null;
        iceBallImage = null;
        boomerangImage = null;
        removeAdsImage = null;
        nextLevelUnlockImage = null;
        halfPriceImage = null;
        tenSecBonusImage = null;
        bossRushImage = null;


    }

    @Override
    public void initPanel() {
        // All widget setup happens here rather than in the constructor, so items stays null until
        // the panel is initialised.
        setupPanel();
    }

    @Override
    public void onPanelEnter() {

    }

    @Override
    public void onBackPressed() {
        GameController.onButtonPressed();


        // Only the first widget's state is checked. When it differs from 3, every widget is set to
        // 3; a second back press, with the first widget already at 3, changes nothing.
        if (items[0].getState() != 3) {
            for (StoreItemWidget item : items) {
                item.setState(3);
            }
        }

    }

    @Override
    public void drawPanel(PolygonSpriteBatch batch) {
        // Needs initPanel to have run, because items is null before that.
        for (StoreItemWidget item : items) {
            item.draw(batch);

        }

    }

    @Override
    public void onPointerDragged(int id, int x, int y) {
        // Only the pointer that started the gesture scrolls the row; other fingers are ignored.
        if (activePointerId == id) {
            scrollByDrag(x, y, items);
        }
    }

    @Override
    public void onPointerPressed(int id, int x, int y) {
        // -999 means no pointer is held, so the first finger down claims the gesture, and later
        // fingers do not reset lastTouchPosition or dragDistance.
        if (activePointerId == -999) {
            activePointerId = id;
            lastTouchPosition = x;
            dragDistance = 0;
        }

    }

    @Override
    public void onPointerReleased(int id, int x, int y) {

        // When the tracked pointer's dragDistance is over 10, the release ends a drag and no
        // button fires. A release from any other pointer skips this check and is treated as a tap.
        if (activePointerId == id) {
            activePointerId = -999;
            if (dragDistance > 10) {
                return;
            }
        }

        // Back and home are checked in turn, so both can fire on one tap; home switches to the
        // fruit packs panel.
        if (ViewStore.backButton.handleClick(x, y)) {
            onBackPressed();
        }

        if (ViewStore.homeButton.handleClick(x, y)) {
            GameController.onButtonPressed();
            ViewStore.switchPanel(ViewStore.fruitPacksPanel);
        }


        // Every widget is offered the same release point and checks the hit itself.
        for (StoreItemWidget item : items) {
            item.handleClick(x, y);

        }
    }

    @Override
    public void onPanelExit() {
        // The null check covers an exit after disposePanel or clearReferences has dropped the
        // array.
        if (items != null) {
            for (StoreItemWidget item : items) {
                item.release();
            }
        }
    }

    @Override
    public void registerAssets() {
        // Lists the same twelve paths that loadImages opens, health included; keep both lists in
        // step when a product image changes.
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/OneUp.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/TwoUp.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/FiveUp.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/health.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/stone.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/iceBall.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/boomerang.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/RemoveAds.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/nextLevelUnlock.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/HalfPriceOff.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/TenSecBonusLevel.png");
        Director.currentCanvas.entries.add("Images/GUI/products/Utilities/bossRush.png");
    }


    @Override
    public void updatePanel() {

        // The hook runs before the widgets update, on every frame the condition holds.
        if (GameApp.instance.host.isBusy() || GameApp.instance.host.isWaiting() || !Director.enabled) {
            onHostBusy();
        }
        for (StoreItemWidget item : items) {
            item.update();
        }
        // Automatic scrolling, with 0.1 as its factor, runs only while no finger is down, so it
        // never competes with a drag.
        if (activePointerId == -999) {
            scrollButtons(items, 0.1f);
        }

    }


    private void createAnimations() {
        // All twelve share ViewStore's palette atlas and skeleton data, which must be loaded
        // before setupPanel runs.
        animation1 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation2 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation3 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation4 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation5 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation6 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation7 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation8 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation9 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation10 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation11 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
        animation12 = new SpineActor(this, ViewStore.paletteAtlas, ViewStore.paletteSkeleton);
    }

    private void findBones() {
        // Bone names must match the skeleton JSON. Spine's findBone returns null for an unknown
        // name, and createItems would then fail when it reads that bone.
        oneUpBone = mainAnimation.skeleton.findBone("1Up");
        twoUpBone = mainAnimation.skeleton.findBone("2Up");
        fiveUpBone = mainAnimation.skeleton.findBone("5Up");

        healthBone = mainAnimation.skeleton.findBone("health");
        stoneBone = mainAnimation.skeleton.findBone("stone");
        iceBallBone = mainAnimation.skeleton.findBone("iceBall");
        boomerangBone = mainAnimation.skeleton.findBone("boomerang");
        removeAdsBone = mainAnimation.skeleton.findBone("RemoveAds");
        nextLevelUnlockBone = mainAnimation.skeleton.findBone("nextLevelUnlock");
        halfPriceBone = mainAnimation.skeleton.findBone("halfCostStoreItems");
        tenSecBonusBone = mainAnimation.skeleton.findBone("10SecBonusLevel");
        bossRushBone = mainAnimation.skeleton.findBone("bossRushMode");


    }

    private void loadImages() {
        oneUpImage = new Bitmap2("Images/GUI/products/Utilities/OneUp.png");
        twoUpImage = new Bitmap2("Images/GUI/products/Utilities/TwoUp.png");
        fiveUpImage = new Bitmap2("Images/GUI/products/Utilities/FiveUp.png");

        healthImage = new Bitmap2("Images/GUI/products/Utilities/health.png");

        stoneImage = new Bitmap2("Images/GUI/products/Utilities/stone.png");
        iceBallImage = new Bitmap2("Images/GUI/products/Utilities/iceBall.png");
        boomerangImage = new Bitmap2("Images/GUI/products/Utilities/boomerang.png");
        removeAdsImage = new Bitmap2("Images/GUI/products/Utilities/RemoveAds.png");
        nextLevelUnlockImage = new Bitmap2("Images/GUI/products/Utilities/nextLevelUnlock.png");
        halfPriceImage = new Bitmap2("Images/GUI/products/Utilities/HalfPriceOff.png");
        tenSecBonusImage = new Bitmap2("Images/GUI/products/Utilities/TenSecBonusLevel.png");
        bossRushImage = new Bitmap2("Images/GUI/products/Utilities/bossRush.png");

    }

    private void createItems() {
        // Each description is a one-element array, the form StoreItemWidget.create takes for its
        // text.
        String[] oneUpLabel = new String[]{"Gives you 1 additional Life, for next play."};
        String[] twoUpLabel = new String[]{"Gives you 2 additional Lives, for next play."};
        String[] fiveUpLabel = new String[]{"Gives you 5 additional Lives, for next play."};
        String[] stonesUpLabel = new String[]{"Gives you 10 additional stones."};
        String[] iceBallUpLabel = new String[]{"Gives you 10 additional iceballs."};
        String[] boomerangUpLabel = new String[]{"Gives you 10 additional boomerangs."};
        String[] halfPriceUpLabel = new String[]{"Reduces cost of all store products by half."};
        String[] tenSecBonusUpLabel = new String[]{"Gives you additional 10 seconds for all bonus levels."};
        String[] bossRushUpLabel = new String[]{"Unlock Boss Rush mini game."};
        StoreItemWidget oneUp = null, twoUp = null, fiveUp = null, stones = null, iceBall = null, boomerang = null, removeAds = null, halfprice = null, tenSecBonus = null, bossRush = null;


        // With ads active, each product sits on its own bone and Remove Ad is listed.
        if (!GameController.noAdsMode && !GameController.adsDisabled) {
            // Position is the bone's r() plus the skeleton x, and the negated s() plus the
            // skeleton y. Example: with the skeleton at (400, 240), r() of 120 and s() of 50 give
            // a widget at (520, 190).
            oneUp = StoreItemWidget.create(17, oneUpBone.r() + mainAnimation.skeleton.getX(), (-oneUpBone.s()) + mainAnimation.skeleton.getY(), this, oneUpImage, oneUpLabel, "1up");
            twoUp = StoreItemWidget.create(18, twoUpBone.r() + mainAnimation.skeleton.getX(), (-twoUpBone.s()) + mainAnimation.skeleton.getY(), this, twoUpImage, twoUpLabel, "2up");
            fiveUp = StoreItemWidget.create(19, fiveUpBone.r() + mainAnimation.skeleton.getX(), (-fiveUpBone.s()) + mainAnimation.skeleton.getY(), this, fiveUpImage, fiveUpLabel, "5Up");

            stones = StoreItemWidget.create(20, stoneBone.r() + mainAnimation.skeleton.getX(), (-stoneBone.s()) + mainAnimation.skeleton.getY(), this, stoneImage, stonesUpLabel, "Stones");
            // Ice ball gets id 22 and boomerang gets id 21, the reverse of their creation order.
            iceBall = StoreItemWidget.create(22, iceBallBone.r() + mainAnimation.skeleton.getX(), (-iceBallBone.s()) + mainAnimation.skeleton.getY(), this, iceBallImage, iceBallUpLabel, "IceBall");
            boomerang = StoreItemWidget.create(21, boomerangBone.r() + mainAnimation.skeleton.getX(), (-boomerangBone.s()) + mainAnimation.skeleton.getY(), this, boomerangImage, boomerangUpLabel, "Boomerang");

            // Remove Ad's text comes from ItemCatalog by its id 201 rather than from a local
            // string.
            removeAds = StoreItemWidget.create(201, removeAdsBone.r() + mainAnimation.skeleton.getX(), (-removeAdsBone.s()) + mainAnimation.skeleton.getY(), this, removeAdsImage, new String[]{ItemCatalog.getItemDescription(201)}, "Remove Ad");
            halfprice = StoreItemWidget.create(25, halfPriceBone.r() + mainAnimation.skeleton.getX(), (-halfPriceBone.s()) + mainAnimation.skeleton.getY(), this, halfPriceImage, halfPriceUpLabel, "50% off");
            tenSecBonus = StoreItemWidget.create(23, tenSecBonusBone.r() + mainAnimation.skeleton.getX(), (-tenSecBonusBone.s()) + mainAnimation.skeleton.getY(), this, tenSecBonusImage, tenSecBonusUpLabel, "Bonus Timer");
            bossRush = StoreItemWidget.create(24, bossRushBone.r() + mainAnimation.skeleton.getX(), (-bossRushBone.s()) + mainAnimation.skeleton.getY(), this, bossRushImage, bossRushUpLabel, "Boss Rush");
            // Without episode wave data, the three life packs lead the list (10 widgets); with it
            // they are left out (7 widgets).
            if (GameProgress.episodeWaveData == null) {
                items = new StoreItemWidget[]{oneUp, twoUp, fiveUp, stones, iceBall, boomerang, removeAds, halfprice, tenSecBonus, bossRush};

            } else {
                items = new StoreItemWidget[]{stones, iceBall, boomerang, removeAds, halfprice, tenSecBonus, bossRush};

            }
            // Labels are set on all ten widgets, including those left out of items; every one was
            // created just above, so none is null.
            oneUp.label = "oneUp";
            twoUp.label = "twoUp";
            fiveUp.label = "fiveUp";
            stones.label = "stone";
            iceBall.label = "iceball";
            boomerang.label = "boomrang";
            removeAds.label = "removeAd";
            halfprice.label = "halfcostStoreitem";
            tenSecBonus.label = "tensecBonusLevel";
            bossRush.label = "bossRush";
        } else {
            oneUp = StoreItemWidget.create(17, oneUpBone.r() + mainAnimation.skeleton.getX(), (-oneUpBone.s()) + mainAnimation.skeleton.getY(), this, oneUpImage, oneUpLabel, "1up");
            twoUp = StoreItemWidget.create(18, twoUpBone.r() + mainAnimation.skeleton.getX(), (-twoUpBone.s()) + mainAnimation.skeleton.getY(), this, twoUpImage, twoUpLabel, "2up");
            fiveUp = StoreItemWidget.create(19, fiveUpBone.r() + mainAnimation.skeleton.getX(), (-fiveUpBone.s()) + mainAnimation.skeleton.getY(), this, fiveUpImage, fiveUpLabel, "5Up");

            stones = StoreItemWidget.create(20, stoneBone.r() + mainAnimation.skeleton.getX(), (-stoneBone.s()) + mainAnimation.skeleton.getY(), this, stoneImage, stonesUpLabel, "Stones");
            iceBall = StoreItemWidget.create(22, iceBallBone.r() + mainAnimation.skeleton.getX(), (-iceBallBone.s()) + mainAnimation.skeleton.getY(), this, iceBallImage, iceBallUpLabel, "IceBall");
            boomerang = StoreItemWidget.create(21, boomerangBone.r() + mainAnimation.skeleton.getX(), (-boomerangBone.s()) + mainAnimation.skeleton.getY(), this, boomerangImage, boomerangUpLabel, "Boomerang");

            // Boss Rush takes the Remove Ad slot; the Remove Ad item is not listed
            bossRush = StoreItemWidget.create(24, removeAdsBone.r() + mainAnimation.skeleton.getX(), (-removeAdsBone.s()) + mainAnimation.skeleton.getY(), this, bossRushImage, bossRushUpLabel, "Boss Rush");
            halfprice = StoreItemWidget.create(25, halfPriceBone.r() + mainAnimation.skeleton.getX(), (-halfPriceBone.s()) + mainAnimation.skeleton.getY(), this, halfPriceImage, halfPriceUpLabel, "50% off");
            tenSecBonus = StoreItemWidget.create(23, tenSecBonusBone.r() + mainAnimation.skeleton.getX(), (-tenSecBonusBone.s()) + mainAnimation.skeleton.getY(), this, tenSecBonusImage, tenSecBonusUpLabel, "Bonus Timer");
            // Remove Ad is placed on the Boss Rush bone, so the two swap positions in this branch.
            removeAds = StoreItemWidget.create(201, bossRushBone.r() + mainAnimation.skeleton.getX(), (-bossRushBone.s()) + mainAnimation.skeleton.getY(), this, removeAdsImage, new String[]{ItemCatalog.getItemDescription(201)}, "Remove Ad");

            // 9 widgets without episode wave data, 6 with it; Boss Rush follows boomerang, where
            // Remove Ad stands in the ad list.
            if (GameProgress.episodeWaveData == null) {
                items = new StoreItemWidget[]{oneUp, twoUp, fiveUp, stones, iceBall, boomerang, bossRush, halfprice, tenSecBonus};

            } else {
                items = new StoreItemWidget[]{stones, iceBall, boomerang, bossRush, halfprice, tenSecBonus};
            }
            oneUp.label = "oneUp";
            twoUp.label = "twoUp";
            fiveUp.label = "fiveUp";
            stones.label = "stone";
            iceBall.label = "iceball";
            boomerang.label = "boomrang";
            removeAds.label = "removeAd";
            halfprice.label = "halfcostStoreitem";
            tenSecBonus.label = "tensecBonusLevel";
            bossRush.label = "bossRush";

        }

        // Runs once items holds the final list from either branch.
        BaseScreen.layoutButtons(items);
    }

    public void setupPanel() {
        // Order matters: findBones needs mainAnimation from the constructor, createItems needs the
        // bones and images, and the pointer reset comes last so input starts with no pointer held.
        createAnimations();
        findBones();
        createItems();
        activePointerId = -999;
    }

}
