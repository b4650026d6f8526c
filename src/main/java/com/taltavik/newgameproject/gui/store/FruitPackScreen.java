/*
 * Builds and runs the fruit-pack page of the store. A Spine layout skeleton supplies anchor bones,
 * and one scrollable palette is placed at each bone for a purchasable pack or, when ads are
 * allowed, a free watch-ad offer. The constructor loads this screen's atlas, skeleton data and
 * product bitmaps and places the layout skeleton. onLoad then runs initialize, which finds the
 * bones, builds the palette skeletons and creates the palettes, so palettes exist only after
 * onLoad. Each frame, update advances the skeleton and palettes and draw paints them. The touch
 * handlers track one finger, so a drag scrolls and only a short press counts as a tap.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.gui.store.popup.StorePopup;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;

/**
 * Extends ShopScreen, from which it inherits pointerId, lastTouchPosition, dragDistance and the
 * spacing, dragging and clamping helpers that the touch and update code here relies on.
 */
public class FruitPackScreen extends ShopScreen implements GUIObjectEventListener {
    public StorePopup popup;
    /**
     * Built by createPalettes: 12 entries when the watch-ad tile is offered, 11 when the build is
     * ad-free or ads are blocked.
     */
    public GUIObjectPalette[] palettes;

    public Bitmap watchAdImage;

    public Bitmap fruitPack1Image, fruitPack2Image, fruitPack3Image, fruitPack4Image, fruitPack5Image, fruitPack6Image, fruitPack7Image, fruitPack8Image, comboPack1Image, comboPack2Image, comboPack3Image;

    public SkeletonData skeletonData;
    public TextureAtlas atlas;

    /**
     * skeleton is the layout skeleton built from this screen's own atlas; skeleton1 to skeleton12
     * are built by createSkeletons from ViewStore's palette atlas and data.
     */
    public SpineSkeleton skeleton, skeleton1, skeleton2, skeleton3, skeleton4, skeleton5, skeleton6, skeleton7, skeleton8, skeleton9, skeleton10, skeleton11, skeleton12, skeleton13;

    /**
     * Anchor bones found by name in the layout skeleton; each bone's position, offset by the
     * skeleton's position, places one palette.
     */
    public Bone fruitPack1Bone, fruitPack2Bone, fruitPack3Bone, fruitPack4Bone, fruitPack5Bone, fruitPack6Bone, fruitPack7Bone, fruitPack8Bone, fruitPack9Bone, fruitPack10Bone, fruitPack11Bone, fruitPack12Bone;

    /**
     * Guards against re-entering dispose while it runs, and is reset at the end of dispose.
     */
    public boolean isDisposing = false;

    /**
     * Skeleton data is loaded first because the SpineSkeleton below is built from atlas and
     * skeletonData. Bitmaps are loaded here so the palette images exist before createPalettes runs
     * from onLoad. The position (400, 240) becomes the origin that createPalettes adds to every
     * bone offset.
     */
    public FruitPackScreen(int screenID, GameView gameScreen) {
        super(screenID, gameScreen);
        loadSkeletonData();
        loadBitmaps();

        skeleton = new SpineSkeleton(this, atlas, skeletonData);
        skeleton.skeleton.setPosition(400, 240);
    }

    /**
     * Requires the layout skeleton from the constructor. Spine's findBone returns null for a name
     * that is absent from the skeleton data, and createPalettes would then fail when it reads that
     * bone.
     */
    private void findBones() {
        fruitPack1Bone = skeleton.skeleton.findBone("fruitPack1");
        fruitPack2Bone  = skeleton.skeleton.findBone("fruitPack2");
        fruitPack3Bone  = skeleton.skeleton.findBone("fruitPack3");
        fruitPack4Bone  = skeleton.skeleton.findBone("fruitPack4");
        fruitPack5Bone  = skeleton.skeleton.findBone("fruitPack5");
        fruitPack6Bone  = skeleton.skeleton.findBone("fruitPack6");
        fruitPack7Bone  = skeleton.skeleton.findBone("fruitPack7");
        fruitPack8Bone  = skeleton.skeleton.findBone("fruitPack8");
        fruitPack9Bone  = skeleton.skeleton.findBone("fruitPack9");
        fruitPack10Bone = skeleton.skeleton.findBone("fruitPack10");
        fruitPack11Bone = skeleton.skeleton.findBone("fruitPack11");
        fruitPack12Bone = skeleton.skeleton.findBone("fruitPack12");


    }

    /**
     * Requires findBones to have run, because every palette position reads a bone. Each x is the
     * bone's x plus the skeleton's x, and each y is the skeleton's y minus the bone's y. With the
     * skeleton at (400, 240), a bone at (-150, 60) gives a palette at (250, 180).
     */
    public final void createPalettes() {
        // On the first initialize both values are already set, because findBones and
        // createSkeletons run before this method.
        Debug.log("watchadd Skel"+skeleton1 +" Bone"+fruitPack1Bone);

        // Without ads the watch-ad tile is dropped, so the array holds 11 entries. The combo packs
        // take bones 1, 10 and 11, and the fruit packs take bone 12 and then bones 2 to 8.
        if (Game.adFreeBuild || Game.adsBlocked) {
            palettes = new GUIObjectPalette[11];
            palettes[0] = GUIObjectPalette.create(207, fruitPack1Bone.getX() + skeleton.skeleton.getX(), -fruitPack1Bone.getY() + skeleton.skeleton.getY(), this, comboPack1Image, new String[]{StoreHouse.getItemDescription(207)}, "Novice");
            palettes[1] = GUIObjectPalette.create(208, fruitPack10Bone.getX() + skeleton.skeleton.getX(), -fruitPack10Bone.getY() + skeleton.skeleton.getY(), this, comboPack2Image, new String[]{StoreHouse.getItemDescription(208)}, " Adventurer");
            palettes[2] = GUIObjectPalette.create(209, fruitPack11Bone.getX() + skeleton.skeleton.getX(), -fruitPack11Bone.getY() + skeleton.skeleton.getY(), this, comboPack3Image, new String[]{StoreHouse.getItemDescription(209)}, "Master");
            palettes[3] = GUIObjectPalette.create(202, fruitPack12Bone.getX() + skeleton.skeleton.getX(), -fruitPack12Bone.getY() + skeleton.skeleton.getY(), this, fruitPack1Image, new String[]{StoreHouse.getItemDescription(202)}, "Handful of Fruits");
            palettes[4] = GUIObjectPalette.create(203, fruitPack2Bone.getX() + skeleton.skeleton.getX(), -fruitPack2Bone.getY() + skeleton.skeleton.getY(), this, fruitPack2Image, new String[]{StoreHouse.getItemDescription(203)}, "Bowl of Fruits");
            palettes[5] = GUIObjectPalette.create(204, fruitPack3Bone.getX() + skeleton.skeleton.getX(), -fruitPack3Bone.getY() + skeleton.skeleton.getY(), this, fruitPack3Image, new String[]{StoreHouse.getItemDescription(204)}, "Basket of Fruits");
            palettes[6] = GUIObjectPalette.create(205, fruitPack4Bone.getX() + skeleton.skeleton.getX(), -fruitPack4Bone.getY() + skeleton.skeleton.getY(), this, fruitPack4Image, new String[]{StoreHouse.getItemDescription(205)}, "Pile of Fruits");
            palettes[7] = GUIObjectPalette.create(210, fruitPack5Bone.getX() + skeleton.skeleton.getX(), -fruitPack5Bone.getY() + skeleton.skeleton.getY(), this, fruitPack5Image, new String[]{StoreHouse.getItemDescription(210)}, "Crate of Fruits");
            palettes[8] = GUIObjectPalette.create(211, fruitPack6Bone.getX() + skeleton.skeleton.getX(), -fruitPack6Bone.getY() + skeleton.skeleton.getY(), this, fruitPack6Image, new String[]{StoreHouse.getItemDescription(211)}, "Cart of Fruits");
            palettes[9] = GUIObjectPalette.create(212, fruitPack7Bone.getX() + skeleton.skeleton.getX(), -fruitPack7Bone.getY() + skeleton.skeleton.getY(), this, fruitPack7Image, new String[]{StoreHouse.getItemDescription(212)}, "Garden of Fruits");
            palettes[10] = GUIObjectPalette.create(213, fruitPack8Bone.getX() + skeleton.skeleton.getX(), -fruitPack8Bone.getY() + skeleton.skeleton.getY(), this, fruitPack8Image, new String[]{StoreHouse.getItemDescription(213)}, "Farm of Fruits ");
            // Price boxes are shown here for indices 3 to 8, which hold the fruit packs with ids
            // 202 to 205, 210 and 211; the other palettes are not shown by this method.
            palettes[3].priceBox.show();
            palettes[4].priceBox.show();
            palettes[5].priceBox.show();
            palettes[6].priceBox.show();
            palettes[7].priceBox.show();
            palettes[8].priceBox.show();
            // Only the first four fruit packs get product keys, fp1 to fp4, matching ids 202 to
            // 205.
            palettes[3].productKey = "fp1";
            palettes[4].productKey = "fp2";
            palettes[5].productKey = "fp3";
            palettes[6].productKey = "fp4";
        } else {
            // With ads allowed, index 0 is the watch-ad tile at bone 1, with item 206 and no
            // description array. The combo packs sit at bones 10 to 12, and the fruit packs fill
            // bones 2 to 9.
            palettes = new GUIObjectPalette[12];
            palettes[0] = GUIObjectPalette.create(206, fruitPack1Bone.getX() + skeleton.skeleton.getX(), -fruitPack1Bone.getY() + skeleton.skeleton.getY(), this, watchAdImage, null, "Free Fruits");
            palettes[1] = GUIObjectPalette.create(207, fruitPack10Bone.getX() + skeleton.skeleton.getX(), -fruitPack10Bone.getY() + skeleton.skeleton.getY(), this, comboPack1Image, new String[]{StoreHouse.getItemDescription(207)}, "Novice");
            palettes[2] = GUIObjectPalette.create(208, fruitPack11Bone.getX() + skeleton.skeleton.getX(), -fruitPack11Bone.getY() + skeleton.skeleton.getY(), this, comboPack2Image, new String[]{StoreHouse.getItemDescription(208)}, " Adventurer");
            palettes[3] = GUIObjectPalette.create(209, fruitPack12Bone.getX() + skeleton.skeleton.getX(), -fruitPack12Bone.getY() + skeleton.skeleton.getY(), this, comboPack3Image, new String[]{StoreHouse.getItemDescription(209)}, "Master");
            palettes[4] = GUIObjectPalette.create(202, fruitPack2Bone.getX() + skeleton.skeleton.getX(), -fruitPack2Bone.getY() + skeleton.skeleton.getY(), this, fruitPack1Image, new String[]{StoreHouse.getItemDescription(202)}, "Handful of Fruits");
            palettes[5] = GUIObjectPalette.create(203, fruitPack3Bone.getX() + skeleton.skeleton.getX(), -fruitPack3Bone.getY() + skeleton.skeleton.getY(), this, fruitPack2Image, new String[]{StoreHouse.getItemDescription(203)}, "Bowl of Fruits");
            palettes[6] = GUIObjectPalette.create(204, fruitPack4Bone.getX() + skeleton.skeleton.getX(), -fruitPack4Bone.getY() + skeleton.skeleton.getY(), this, fruitPack3Image, new String[]{StoreHouse.getItemDescription(204)}, "Basket of Fruits");
            palettes[7] = GUIObjectPalette.create(205, fruitPack5Bone.getX() + skeleton.skeleton.getX(), -fruitPack5Bone.getY() + skeleton.skeleton.getY(), this, fruitPack4Image, new String[]{StoreHouse.getItemDescription(205)}, "Pile of Fruits");
            palettes[8] = GUIObjectPalette.create(210, fruitPack6Bone.getX() + skeleton.skeleton.getX(), -fruitPack6Bone.getY() + skeleton.skeleton.getY(), this, fruitPack5Image, new String[]{StoreHouse.getItemDescription(210)}, "Crate of Fruits");
            palettes[9] = GUIObjectPalette.create(211, fruitPack7Bone.getX() + skeleton.skeleton.getX(), -fruitPack7Bone.getY() + skeleton.skeleton.getY(), this, fruitPack6Image, new String[]{StoreHouse.getItemDescription(211)}, "Cart of Fruits");
            palettes[10] = GUIObjectPalette.create(212, fruitPack8Bone.getX() + skeleton.skeleton.getX(), -fruitPack8Bone.getY() + skeleton.skeleton.getY(), this, fruitPack7Image, new String[]{StoreHouse.getItemDescription(212)}, "Garden of Fruits");
            palettes[11] = GUIObjectPalette.create(213, fruitPack9Bone.getX() + skeleton.skeleton.getX(), -fruitPack9Bone.getY() + skeleton.skeleton.getY(), this, fruitPack8Image, new String[]{StoreHouse.getItemDescription(213)}, "Farm of Fruits ");
            // Price boxes are shown for the watch-ad tile and for indices 4 to 9. These are the
            // same six fruit-pack ids that get price boxes in the ad-free layout.
            palettes[0].priceBox.show();
            palettes[4].priceBox.show();
            palettes[5].priceBox.show();
            palettes[6].priceBox.show();
            palettes[7].priceBox.show();
            palettes[8].priceBox.show();
            palettes[9].priceBox.show();
            // fp1 to fp4 map to ids 202 to 205 in both branches, so a key names the same item
            // whichever layout is built; the watch-ad tile is keyed watchad.
            palettes[0].productKey = "watchad";
            palettes[4].productKey = "fp1";
            palettes[5].productKey = "fp2";
            palettes[6].productKey = "fp3";
            palettes[7].productKey = "fp4";
        }
        // Spacing runs after both branches, so it sees the final array of 11 or 12 palettes.
        ShopScreen.spacePalettes(palettes);
    }

    /**
     * update calls this when the platform asks for a refresh or when the game is inactive; the
     * body is empty, so those frames behave like any other.
     */
    public void refresh() {
    }

    @Override
    public void dispose() {
        // Stops a call made while dispose is already running from releasing the same resources
        // twice.
        if (isDisposing) {
            return;
        }
        isDisposing = true;


        // skeletonData is only dereferenced here, while the atlas it draws its regions from is
        // disposed.
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;

        // Each skeleton is null-checked, so fields that were never assigned, such as skeleton13,
        // are skipped. Each is then nulled so that a later dispose finds nothing left to release.
        if (skeleton1 != null)
            skeleton1.dispose();
        skeleton1 = null;

        if (skeleton2 != null)
            skeleton2.dispose();
        skeleton2 = null;

        if (skeleton3 != null)
            skeleton3.dispose();
        skeleton3 = null;

        if (skeleton4 != null)
            skeleton4.dispose();
        skeleton4 = null;

        if (skeleton5 != null)
            skeleton5.dispose();
        skeleton5 = null;

        if (skeleton6 != null)
            skeleton6.dispose();
        skeleton6 = null;

        if (skeleton7 != null)
            skeleton7.dispose();
        skeleton7 = null;

        if (skeleton8 != null)
            skeleton8.dispose();
        skeleton8 = null;

        if (skeleton9 != null)
            skeleton9.dispose();
        skeleton9 = null;

        if (skeleton10 != null)
            skeleton10.dispose();
        skeleton10 = null;

        if (skeleton11 != null)
            skeleton11.dispose();
        skeleton11 = null;

        if (skeleton12 != null)
            skeleton12.dispose();
        skeleton12 = null;

        if (skeleton13 != null)
            skeleton13.dispose();
        skeleton13= null;

        // The bones nulled below belong to this layout skeleton and must not be used once it is
        // disposed.
        if (skeleton != null)
            skeleton.dispose();
        skeleton = null;

        fruitPack1Bone = null;
        fruitPack2Bone = null;
        fruitPack3Bone = null;
        fruitPack4Bone = null;
        fruitPack5Bone = null;
        fruitPack6Bone = null;
        fruitPack7Bone = null;
        fruitPack8Bone = null;
        fruitPack9Bone = null;
        fruitPack10Bone = null;
        fruitPack11Bone = null;
        fruitPack12Bone = null;


        // palettes is only dereferenced, not disposed item by item; the images they were given are
        // the screen's bitmaps, which are released below.
        if (popup != null)
            popup.dispose();
        popup = null;
        palettes = null;

        if (watchAdImage != null)
            watchAdImage.dispose();
        watchAdImage = null;

        if (fruitPack1Image != null)
            fruitPack1Image.dispose();
        fruitPack1Image = null;

        if (fruitPack2Image != null)
            fruitPack2Image.dispose();
        fruitPack2Image = null;

        if (fruitPack3Image != null)
            fruitPack3Image.dispose();
        fruitPack3Image = null;

        if (fruitPack4Image != null)
            fruitPack4Image.dispose();
        fruitPack4Image = null;

        if (fruitPack5Image != null)
            fruitPack5Image.dispose();
        fruitPack5Image = null;

        if (fruitPack6Image != null)
            fruitPack6Image.dispose();
        fruitPack6Image = null;

        if (fruitPack7Image != null)
            fruitPack7Image.dispose();
        fruitPack7Image = null;

        if (fruitPack8Image != null)
            fruitPack8Image.dispose();
        fruitPack8Image = null;

        if (comboPack1Image != null)
            comboPack1Image.dispose();
        comboPack1Image = null;

        if (comboPack2Image != null)
            comboPack2Image.dispose();
        comboPack2Image = null;

        if (comboPack3Image != null)
            comboPack3Image.dispose();
        comboPack3Image = null;


        // The base class is disposed after this screen's own resources.
        super.dispose();

        // Resetting the flag lets dispose run again later; because every field above was nulled, a
        // repeat call releases nothing twice.
        isDisposing = false;
    }

    /**
     * Any press, from any caller, switches the store screen via ViewStore.switchScreen(null)
     * without checking which object was pressed; the method returns false in every case.
     */
    @Override
    public boolean onObjectPressed(GUIObject caller) {
        ViewStore.switchScreen(null);
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject caller) {
        return false;
    }

    /**
     * Drops references to the layout skeleton, skeletons 1 to 5, the palettes and the first five
     * images without calling dispose on them. draw, update and createPalettes dereference skeleton
     * or palettes, so none of them may run after this.
     */
    @Override
    public void deallocate() {

        skeleton1 = null;
        skeleton2 = null;
        skeleton3 = null;
        skeleton4 = null;
        skeleton5 = null;
        skeleton = null;
        palettes = null;

        watchAdImage = null;
        fruitPack1Image = null;
        fruitPack2Image = null;
        fruitPack3Image = null;
        fruitPack4Image = null;
    }

    @Override
    public void onLoad() {
        initialize();
    }

    @Override
    public void onHide() {

    }

    /**
     * Sets status 3 on every palette. If the first palette already has it, the loop is skipped, so
     * repeated back presses only play the click sound. Reading palettes[0] requires the palettes
     * to exist, which holds after onLoad.
     */
    @Override
    public void onBackPressed() {
        Game.playClickSound();
        if (palettes[0].getStatus() == 3)
            return;
        for (GUIObjectPalette palette : palettes) {
            palette.setStatus(3);
        }
    }


    /**
     * The layout skeleton is rendered first, so the palettes drawn after it appear on top.
     */
    @Override
    public void draw(PolygonSpriteBatch polySpriteBatch) {
        SpineSkeleton.render(polySpriteBatch, skeleton.skeleton);

        for (GUIObjectPalette palette : palettes) {
            palette.draw(polySpriteBatch);
        }
    }


    /**
     * Handle drag behaviour by scrolling the palettes.
     *
     * @param pointer : Finger ID.
     * @param x       : Drag x co-ordinate
     * @param y       : Drag y co-ordinate
     */
    @Override
    public void onDrag(int pointer, int x, int y) {
        // The drag of every pointer is passed on, not only the drag of the tracked finger.
        dragPalettes(x, y, palettes);
    }

    /**
     * Handle finger down. Here it records the pointer and the touch start.
     * @param pointer : Finger ID.
     * @param x       : touch x co-ordinate
     * @param y       : touch y co-ordinate
     */
    @Override
    public void onTouchDown(int pointer, int x, int y) {
        // -999 means no finger is tracked. Only the first finger down is recorded, and others are
        // ignored until it lifts. dragDistance restarts at zero so onTouchUp can tell a tap from a
        // drag.
        if (pointerId == -999) {
            pointerId = pointer;
            lastTouchPosition = x;
            dragDistance = 0;
        }
        if (pointerId == -999) {
            pointerId = pointer;
            lastTouchPosition = x;
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
        // When the tracked finger lifts, tracking ends. If it moved more than 10 it counts as a
        // drag and no tap is handled: a dragDistance of 4 goes on to the hit tests, while 15
        // returns here.
        if (pointerId == pointer) {
            pointerId = -999;
            if (dragDistance > 10)
                return;
        }

        // Hit tests run for short presses and for any finger that was not tracked, which skips the
        // drag check above.
        if (ViewStore.backButton.contains(x, y)) {
            onBackPressed();
        }

        // Every palette is tested against the point, and the result of contains is not used here.
        for (GUIObjectPalette palette : palettes) {
            palette.contains(x, y);
        }
    }

    /**
     * palettes is null before the first onLoad and after dispose or deallocate, hence the check
     * before each palette refreshes its texts.
     */
    @Override
    public void onResume() {
        if (palettes != null) {
            for (GUIObjectPalette palette : palettes) {
                palette.refreshTexts();
            }
        }
    }

    /**
     * Queues the same twelve image paths that loadBitmaps opens, in a different order. A path
     * changed in one method must change in the other with the same letter case, since fruitPack1
     * is cased differently from the other fruit packs.
     */
    @Override
    public void preloadAssets() {

        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitPack1.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack2.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack3.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack4.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack5.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack6.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack7.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/fruitpack8.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/comboPack2.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/comboPack3.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/comboPack1.png");

        GameManager.currentView.pendingViews.add("Images/GUI/products/fruitPacks/watchAd.png");

    }

    /**
     * Requires the screen to be loaded, because skeleton and palettes are dereferenced without
     * checks.
     */
    @Override
    public void update() {
        skeleton.update();
        // Fires when the platform reports a needed refresh or a pending update, or whenever the
        // game is not active.
        if (GameGDX.instance.platformUtilities.needsRefresh() || GameGDX.instance.platformUtilities.hasPendingUpdate()||(!GameManager.isActive)) {
            refresh();
        }

        for (GUIObjectPalette palette : palettes) {
            palette.update();
        }

        // clampScroll runs only while no finger is tracked, so it never acts against an active
        // drag; it receives 0.1f.
        if (pointerId == -999) {
            clampScroll(palettes, 0.1f);
        }
    }

    /**
     * Animation events and completions are ignored on this screen.
     */
    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    /**
     * The twelve skeletons share ViewStore's static palette atlas and skeleton data rather than
     * this screen's. skeleton13 is not created here, and dispose tolerates that.
     */
    public final void createSkeletons() {
        skeleton1 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton2 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton3 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton4 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton5 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton6 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton7 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton8 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton9 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton10 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton11 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton12 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
    }

    /**
     * Order matters: bones must be found before createPalettes reads their positions. pointerId is
     * reset last, so the first touch after loading is tracked.
     */
    public void initialize() {
        findBones();
        createSkeletons();
        createPalettes();
        pointerId = -999;

    }

    /**
     * These are the images that createPalettes hands to the palettes: watchAd for item 206,
     * comboPack1 to 3 for items 207 to 209, and fruitPack1 to 8 for the fruit packs.
     */
    public final void loadBitmaps() {
        watchAdImage = new Bitmap("Images/GUI/products/fruitPacks/watchAd.png");
        fruitPack1Image = new Bitmap("Images/GUI/products/fruitPacks/fruitPack1.png");
        fruitPack2Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack2.png");
        fruitPack3Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack3.png");
        fruitPack4Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack4.png");
        fruitPack5Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack5.png");
        fruitPack6Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack6.png");
        fruitPack7Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack7.png");
        fruitPack8Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack8.png");
        comboPack1Image = new Bitmap("Images/GUI/products/fruitPacks/comboPack1.png");
        comboPack2Image = new Bitmap("Images/GUI/products/fruitPacks/comboPack2.png");
        comboPack3Image = new Bitmap("Images/GUI/products/fruitPacks/comboPack3.png");
    }

    /**
     * Loads only while atlas is null, so repeat calls reuse the loaded data; after dispose nulls
     * atlas, a new call loads it again. Reading at scale 1 keeps the bone positions used by
     * createPalettes in the units stored in the file.
     */
    public final void loadSkeletonData() {
        if (atlas == null) {
            // SkeletonJson resolves attachments against this atlas, so the atlas must load before
            // the JSON is read.
            atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/fruitPacks/" + "skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/fruitPacks/skeleton" + ".json"));
        }
    }
}
