/*
 * Builds the parachute store page: six product palettes are placed at the glide bones of a Spine
 * skeleton and drawn over it. The constructor loads the skeleton data, the bitmaps and the main
 * skeleton. onLoad then runs initScreen, which builds the palette skeletons, the bones and the
 * palettes in that order. draw, update, onTouchUp, onResume and onBackPressed walk palettes with
 * no null check, so they need onLoad to have run first. One pointer is tracked at a time through
 * pointerId, with -999 meaning none, and dragDistance tells a drag from a tap.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.gui.store.popup.StorePopup;

public class ParachutScreen extends ShopScreen implements GUIObjectEventListener {
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    /**
     * Filled by createPalettes in a fixed order (leaf, carpet, innerwear, santa hat, rainbow,
     * balloon). Set to null by both deallocate and dispose.
     */
    public GUIObjectPalette[] palettes;

    public Bitmap balloonsBitmap, carpetBitmap, innerWearBitmap, santaHatBitmap, leafBitmap, rainbowBitmap;
    public SpineSkeleton skeleton1, skeleton2, skeleton3, skeleton4, skeleton5, skeleton6, skeleton7;
    public SpineSkeleton skeletonA, skeletonB, skeletonC;
    public Bone glide1Bone, glide2Bone, glide3Bone, glide4Bone, glide5Bone, glide6Bone, glide7Bone, glide8Bone, extraBone1, extraBone2;

    public StorePopup popUp;

    public SpineSkeleton mainSkeleton;
    /**
     * Re-entry guard for dispose. While it is true, a nested call to dispose (for example from
     * super.dispose() or from a disposed child) returns at once instead of releasing resources
     * twice.
     */
    public boolean isDisposing = false;

    /**
     * Order matters here: loadSkeletonData must fill atlas and skeletonData before the main
     * skeleton is built from them. The skeleton is placed at (400, 240), and createPalettes adds
     * that position to every bone offset.
     */
    public ParachutScreen(int id, GameView parentView) {
        super(id, parentView);
        name = "Parachute";
        loadSkeletonData();
        loadBitmaps();
        mainSkeleton = new SpineSkeleton(this, atlas, skeletonData);
        mainSkeleton.skeleton.setPosition(400, 240);
    }

    /**
     * Only glide1 to glide6 are read by createPalettes. This must run after the constructor has
     * built mainSkeleton.
     */
    private void findBones() {
        glide1Bone = this.mainSkeleton.skeleton.findBone("glide1");
        glide2Bone = this.mainSkeleton.skeleton.findBone("glide2");
        glide3Bone = this.mainSkeleton.skeleton.findBone("glide3");
        glide4Bone = this.mainSkeleton.skeleton.findBone("glide4");
        glide5Bone = this.mainSkeleton.skeleton.findBone("glide5");
        glide6Bone = this.mainSkeleton.skeleton.findBone("glide6");
        glide7Bone = this.mainSkeleton.skeleton.findBone("glide7");
        glide8Bone = this.mainSkeleton.skeleton.findBone("glide8");
    }

    private void loadBitmaps() {
        balloonsBitmap = new Bitmap("Images/GUI/products/glide/balloons");
        carpetBitmap = new Bitmap("Images/GUI/products/glide/carpet");
        innerWearBitmap = new Bitmap("Images/GUI/products/glide/innerWear");
        santaHatBitmap = new Bitmap("Images/GUI/products/glide/santaHat");
        leafBitmap = new Bitmap("Images/GUI/products/glide/leaf");
        rainbowBitmap = new Bitmap("Images/GUI/products/glide/rainbow");
    }

    /**
     * Each palette position is the skeleton position plus the bone offset, with the bone's Y
     * subtracted rather than added. Example: with the skeleton at (400, 240) and glide1 at (100,
     * 50), the leaf palette goes to (500, 190). The leaf palette gets null for its text lines,
     * while each other palette gets one line.
     */
    public final void createPalettes() {
        GUIObjectPalette[] palettes = new GUIObjectPalette[6];
        GUIObjectPalette leafPalette = GUIObjectPalette.create(27, this.glide1Bone.getX() + mainSkeleton.skeleton.getX(), -this.glide1Bone.getY() + mainSkeleton.skeleton.getY(), this,leafBitmap, null, "Leaf");
        GUIObjectPalette carpetPalette = GUIObjectPalette.create(29, this.glide2Bone.getX() + mainSkeleton.skeleton.getX(), -this.glide2Bone.getY() + mainSkeleton.skeleton.getY(), this, carpetBitmap, new String[]{"Buy Carpet parachute."}, "Carpet");
        GUIObjectPalette innerWearPalette = GUIObjectPalette.create(30, this.glide3Bone.getX() + mainSkeleton.skeleton.getX(), -this.glide3Bone.getY() + mainSkeleton.skeleton.getY(), this, innerWearBitmap, new String[]{"Buy Innerwear parachute."}, "Innerwear");
        GUIObjectPalette santaHatPalette = GUIObjectPalette.create(32, this.glide4Bone.getX() + mainSkeleton.skeleton.getX(), -this.glide4Bone.getY() + mainSkeleton.skeleton.getY(), this, santaHatBitmap, new String[]{"Buy Santa Hat parachute."}, "Santa Hat");
        GUIObjectPalette rainbowPalette = GUIObjectPalette.create(31, this.glide5Bone.getX() + mainSkeleton.skeleton.getX(), -this.glide5Bone.getY() + mainSkeleton.skeleton.getY(), this, rainbowBitmap, new String[]{"Buy Rainbow parachute."}, "Rainbow");
        GUIObjectPalette balloonPalette = GUIObjectPalette.create(28, this.glide6Bone.getX() + mainSkeleton.skeleton.getX(), -this.glide6Bone.getY() + mainSkeleton.skeleton.getY(), this, balloonsBitmap, new String[]{"Buy Balloon parachute."}, "Balloon");
        palettes[0] = leafPalette;
        palettes[1] = carpetPalette;
        palettes[2] = innerWearPalette;
        palettes[3] = santaHatPalette;
        palettes[4] = rainbowPalette;
        palettes[5] = balloonPalette;
        this.palettes = palettes;

        // The bone names are set after create, so the create call itself cannot see them. They
        // match the bones used for positioning above.
        leafPalette.boneName = "glide1";
        carpetPalette.boneName = "glide2";
        innerWearPalette.boneName = "glide3";
        santaHatPalette.boneName = "glide4";
        rainbowPalette.boneName = "glide5";
        balloonPalette.boneName = "glide6";
        // spacePalettes gets the array only after every entry and bone name is set.
        spacePalettes(palettes);
    }

    public void waitForAssets() {
    }

    @Override
    public void dispose() {
        // A second call while the first is still running returns here.
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        // Each resource is disposed only if present and then set to null. A later dispose
        // therefore skips what is already gone.
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;

        skeletonData = null;
        palettes = null;

        if (balloonsBitmap != null) {
            balloonsBitmap.dispose();
        }
        balloonsBitmap = null;

        if (carpetBitmap != null) {
            carpetBitmap.dispose();
        }
        carpetBitmap = null;

        if (innerWearBitmap != null) {
            innerWearBitmap.dispose();
        }
        innerWearBitmap = null;

        if (santaHatBitmap != null) {
            santaHatBitmap.dispose();
        }
        santaHatBitmap = null;

        if (leafBitmap != null) {
            leafBitmap.dispose();
        }
        leafBitmap = null;

        if (rainbowBitmap != null) {
            rainbowBitmap.dispose();
        }
        rainbowBitmap = null;

        if (skeleton1 != null) {
            skeleton1.dispose();
        }
        skeleton1 = null;

        if (skeleton2 != null) {
            skeleton2.dispose();
        }
        skeleton2 = null;

        if (skeleton3 != null) {
            skeleton3.dispose();
        }
        skeleton3 = null;

        if (skeleton4 != null) {
            skeleton4.dispose();
        }
        skeleton4 = null;

        if (skeleton5 != null) {
            skeleton5.dispose();
        }
        skeleton5 = null;

        if (skeleton6 != null) {
            skeleton6.dispose();
        }
        skeleton6 = null;

        if (skeleton7 != null) {
            skeleton7.dispose();
        }
        skeleton7 = null;

        if (skeletonA != null) {
            skeletonA.dispose();
        }
        skeletonA = null;

        if (skeletonB != null) {
            skeletonB.dispose();
        }
        skeletonB = null;

        if (skeletonC != null) {
            skeletonC.dispose();
        }
        skeletonC = null;

        if (mainSkeleton != null) {
            mainSkeleton.dispose();
        }
        mainSkeleton = null;

        glide1Bone = null;
        glide2Bone = null;
        glide3Bone = null;
        glide4Bone = null;
        glide5Bone = null;
        glide6Bone = null;
        glide7Bone = null;
        glide8Bone = null;
        extraBone1 = null;
        extraBone2 = null;

        if (popUp != null) {
            popUp.dispose();
        }
        popUp = null;

        // super.dispose() runs while isDisposing is still true, so any call back into this method
        // is ignored. The flag is reset afterwards so that a later dispose can run again.
        super.dispose();
        isDisposing = false;
    }

    @Override
    public boolean onObjectPressed(GUIObject obj) {
        ViewStore.switchScreen(null);
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject obj) {
        return true;
    }

    @Override
    public void deallocate() {
        // Releases only what initScreen builds; the atlas, the bitmaps and mainSkeleton are kept.
        // A later onLoad can then rebuild palettes, skeletons and bones from them.
        if (palettes != null)
            for (int i = 0; i < palettes.length; i++) {
                palettes[i].deallocate();
            }
        palettes = null;

        skeleton1 = null;
        skeleton2 = null;
        skeleton3 = null;
        skeleton4 = null;
        skeleton5 = null;
        skeleton6 = null;
        skeleton7 = null;
        skeletonA = null;
        skeletonB = null;
        skeletonC = null;
        glide1Bone = null;
        glide2Bone = null;
        glide3Bone = null;
        glide4Bone = null;
        glide5Bone = null;
        glide6Bone = null;
        glide7Bone = null;
        glide8Bone = null;
        extraBone1 = null;
        extraBone2 = null;
    }

    @Override
    public void onLoad() {
        initScreen();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onBackPressed() {
        Game.playClickSound();
        // Only the first palette is checked. Once it is at status 3, the loop is skipped and the
        // status is not applied again to any palette.
        if (palettes[0].getStatus() == 3)
            return;
        for (GUIObjectPalette palette : palettes) {
            palette.setStatus(3);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        // The skeleton is rendered first, so the palettes are drawn on top of it.
        SpineSkeleton.render(spriteBatch, mainSkeleton.skeleton);

        for (GUIObjectPalette palette : palettes) {
            palette.draw(spriteBatch);
        }
    }

    @Override
    public void onDrag(int id, int x, int y) {
        // Moves from any pointer other than the one recorded in onTouchDown are ignored.
        if (pointerId != id) {
            return;
        }
        dragPalettes(x, y, palettes);
    }

    @Override
    public void onTouchDown(int id, int x, int y) {
        // -999 marks that no pointer is being tracked
        if (pointerId != -999) {
            // A second finger that goes down while one is tracked neither steals tracking nor
            // resets the drag state.
            return;
        }
        pointerId = id;
        // lastTouchPosition and dragDistance start each gesture fresh; onTouchUp reads
        // dragDistance to decide whether this gesture counts as a tap.
        lastTouchPosition = x;
        dragDistance = 0;
    }

    @Override
    public void onTouchUp(int id, int x, int y) {
        // Only the tracked pointer is checked for a drag. Example: a travel of 11 ends the gesture
        // here, while 10 falls through and is hit-tested as a tap. A release by an untracked
        // pointer skips this check entirely.
        if (pointerId == id) {
            pointerId = -999;
            // the touch was a drag, not a tap
            if (dragDistance > 10)
                return;
        }

        // The back button, the fruit counter and the palettes are tested one after another with no
        // early return. One release can therefore trigger more than one of them.
        if (ViewStore.backButton.contains(x, y)) {
            onBackPressed();
        }
        if (ViewStore.fruitCounterButton.contains(x, y)) {
            Game.playClickSound();
            ViewStore.switchScreen(ViewStore.fruitPackScreen);
        }
        for (GUIObjectPalette palette : palettes) {
            // The result of contains is not used here.
            palette.contains(x, y);
        }
    }

    @Override
    public void onResume() {
        for (GUIObjectPalette palette : palettes) {
            palette.refreshTexts();
        }
    }

    @Override
    public void preloadAssets() {
        // Queues the same six product images that loadBitmaps opens, with ".png" added to each
        // path.
        GameManager.currentView.pendingViews.add("Images/GUI/products/glide/balloons.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/glide/carpet.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/glide/innerWear.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/glide/santaHat.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/glide/leaf.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/glide/rainbow.png");
    }

    @Override
    public void update() {
        // waitForAssets is called while the platform is loading or busy or the game is inactive.
        // The palettes are still updated either way.
        if (GameGDX.instance.platformUtilities.isLoading() ||
                GameGDX.instance.platformUtilities.isBusy() || !GameManager.isActive) {
            waitForAssets();
        }

        for (GUIObjectPalette palette : palettes) {
            palette.update();
        }
        // clampScroll runs only when no finger is down, so the drag is not pulled back while it is
        // in progress.
        if (pointerId == -999) {
            clampScroll(palettes, 0.1f);
        }
    }

    public final void createSkeletons() {
        // Every palette skeleton shares ViewStore's atlas and skeleton data. Here only skeleton1
        // to skeleton7 and skeletonA are built, so skeletonB and skeletonC stay null and dispose
        // skips them.
        skeleton1 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton2 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton3 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton4 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton5 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton6 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeleton7 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeletonA = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
    }

    public void initScreen() {
        // findBones needs mainSkeleton, and createPalettes needs the bone fields. Resetting
        // pointerId to -999 clears any pointer still tracked from before.
        createSkeletons();
        findBones();
        createPalettes();
        pointerId = -999;
    }

    public final void loadSkeletonData() {
        // The atlas null check makes repeat calls no-ops until dispose clears atlas. A scale of 1
        // keeps the JSON coordinates unchanged, and those are the bone offsets createPalettes adds
        // to the skeleton position.
        if (atlas == null) {
            atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/parachutes/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/parachutes/skeleton" + ".json"));
        }
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
