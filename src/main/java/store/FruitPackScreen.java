/*
 * Shows a scrollable store page of fruit and combo packs, each a StoreItemWidget placed at a bone
 * of a Spine skeleton loaded from the fruitPacks atlas. The constructor loads the atlas, the
 * skeleton data and twelve product images, and builds the main skeleton. onEnter then calls init,
 * which reads the bones, creates the pack skeletons and builds the buttons; this order matters
 * because button positions come from the bones. update, draw and the touch handlers all walk
 * packButtons, so init must run first. Touch state is shared with BaseScreen through
 * activePointerId, lastTouchPosition and dragDistance, with -999 meaning no pointer is held.
 */
package store;

import app.debug.DebugManager;
import app.store.SpineStateBehaviour;
import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.SpineActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.StoreManager;

/**
 * Implements Filter only through matches and excludes, and both return false.
 */
public class FruitPackScreen extends BaseScreen implements Filter {

    /**
     * Twelve anchor bones read from mainSkeleton by loadBones; createPackButtons turns each into a
     * widget position, so they stay null until init runs.
     */
    public Bone fruitPack1Bone, fruitPack2Bone, fruitPack3Bone, fruitPack4Bone,fruitPack5Bone,
            fruitPack6Bone,fruitPack7Bone,fruitPack8Bone,fruitPack9Bone,fruitPack10Bone, fruitPack11Bone, fruitPack12Bone;
    /**
     * Parsed from this screen's own .json by loadSkeleton and used only by mainSkeleton; the pack
     * skeletons take Game's data instead.
     */
    public SkeletonData skeletonData;
    /**
     * Set while dispose runs so a re-entrant call returns at once; reset at the end so a later
     * dispose does the full release again.
     */
    public boolean disposed11 = false;
    public SpineActor mainSkeleton;
    public SpineStateBehaviour backdrop;
    /**
     * A non-null atlas tells loadSkeleton that loading is done; dispose nulls it so the next
     * loadSkeleton reloads both atlas and data.
     */
    public TextureAtlas atlas;
    /**
     * createSkeletons builds twelve of these from Game's atlas and data; dispose checks each for
     * null, so any left unset is skipped.
     */
    public SpineActor packSkeleton1, packSkeleton2, packSkeleton3, packSkeleton4,packSkeleton5,packSkeleton6,packSkeleton7,packSkeleton8, packSkeleton9, packSkeleton10,
            packSkeleton11, packSkeleton12, packSkeleton13;

    /**
     * Product images loaded once in the constructor; the same paths are passed to the canvas in
     * onShow.
     */
    public Bitmap2 watchAdImage, fruitPack1Image, fruitPack2Image, fruitPack3Image, fruitPack4Image,fruitPack5Image, fruitPack6Image, fruitPack7Image,fruitPack8Image,
            comboPack1Image, comboPack2Image, comboPack3Image;

    /**
     * Holds 12 widgets when the watch-ad item is offered and 11 otherwise, depending on the branch
     * taken in createPackButtons.
     */
    public StoreItemWidget packButtons[];

    /**
     * Loads the atlas and skeleton data before building mainSkeleton because the SpineActor needs
     * both; bones and buttons are left to init.
     */
    public FruitPackScreen(int name, View2 parent) {
        super(name, parent);
        loadSkeleton();
        loadImages();
        mainSkeleton = new SpineActor(this, atlas, skeletonData);
        // Every button position adds the skeleton's o() and p() values, so the value given here
        // through x(400.0F, 240.0F) shifts all buttons together.
        mainSkeleton.skeleton.x(400.0F, 240.0F);
    }

    /**
     * Looks each bone up by name; must run after mainSkeleton exists and before createPackButtons,
     * which dereferences all twelve.
     */
    private void loadBones() {
        fruitPack1Bone = mainSkeleton.skeleton.b("fruitPack1");
        fruitPack2Bone = mainSkeleton.skeleton.b("fruitPack2");
        fruitPack3Bone = mainSkeleton.skeleton.b("fruitPack3");
        fruitPack4Bone = mainSkeleton.skeleton.b("fruitPack4");
        fruitPack5Bone = mainSkeleton.skeleton.b("fruitPack5");
        fruitPack6Bone = mainSkeleton.skeleton.b("fruitPack6");
        fruitPack7Bone = mainSkeleton.skeleton.b("fruitPack7");
        fruitPack8Bone = mainSkeleton.skeleton.b("fruitPack8");
        fruitPack9Bone = mainSkeleton.skeleton.b("fruitPack9");
        fruitPack10Bone = mainSkeleton.skeleton.b("fruitPack10");
        fruitPack11Bone = mainSkeleton.skeleton.b("fruitPack11");
        fruitPack12Bone = mainSkeleton.skeleton.b("fruitPack12");
    }

    /**
     * Guarded by atlas, so repeated calls reuse what is loaded; the .json path is the atlas path
     * with a different extension.
     */
    public final void loadSkeleton() {
        if (atlas == null) {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/fruitPacks/skeleton" + ".atlas");
            // The SkeletonJson is given the atlas so the parsed data can resolve its attachments
            // against it.
            SkeletonJson json = new SkeletonJson(atlas);

            json.f(1.0F);
            skeletonData = json.d(Gdx.e.a("Images/GUI/storeScreen/fruitPacks/skeleton" + ".json"));
        }
    }

    /**
     * Each x is the bone's r() plus the skeleton's o(), and each y is the negated bone s() plus
     * the skeleton's p(). With no bonus pack and ads not locked, the free watch-ad item 206 takes
     * the first bone and 12 buttons are made; otherwise it is dropped and the other 11 items each
     * move one bone earlier.
     */
    public final void createPackButtons() {
        DebugManager.logInfo("watchadd Skel" + packSkeleton1 + " Bone" + fruitPack1Bone);
        // For example, item 207 Novice sits at fruitPack10 in this branch but at fruitPack1 in the
        // else branch, and item 213 moves from fruitPack9 to fruitPack8.
        if (!GameController.bonusPackActive && !GameController.adsLocked) {
            packButtons = new StoreItemWidget[12];
            // The watch-ad button gets a null description array; the paid items take their text
            // from StoreManager by item id.
            packButtons[0] = StoreItemWidget.create(206, (fruitPack1Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack1Bone.s()) + mainSkeleton.skeleton.p(), this, watchAdImage, null, "Free Fruits" );
            packButtons[1] = StoreItemWidget.create(207, (fruitPack10Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack10Bone.s()) + mainSkeleton.skeleton.p(), this, comboPack1Image, new String[]{StoreManager.getItemDescription(207)}, "Novice");
            packButtons[2] = StoreItemWidget.create(208, (fruitPack11Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack11Bone.s()) + mainSkeleton.skeleton.p(), this, comboPack2Image, new String[]{StoreManager.getItemDescription(208)}, " Adventurer");
            packButtons[3] = StoreItemWidget.create(209, (fruitPack12Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack12Bone.s()) + mainSkeleton.skeleton.p(), this, comboPack3Image, new String[]{StoreManager.getItemDescription(209)}, "Master");
            packButtons[4] = StoreItemWidget.create(202, (fruitPack2Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack2Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack1Image, new String[]{StoreManager.getItemDescription(202)}, "Handful of Fruits");
            packButtons[5] = StoreItemWidget.create(203, (fruitPack3Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack3Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack2Image, new String[]{StoreManager.getItemDescription(203)}, "Bowl of Fruits");
            packButtons[6] = StoreItemWidget.create(204, (fruitPack4Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack4Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack3Image, new String[]{StoreManager.getItemDescription(204)}, "Basket of Fruits");
            packButtons[7] = StoreItemWidget.create(205, (fruitPack5Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack5Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack4Image, new String[]{StoreManager.getItemDescription(205)}, "Pile of Fruits");
            packButtons[8] = StoreItemWidget.create(210, (fruitPack6Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack6Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack5Image, new String[]{StoreManager.getItemDescription(210)}, "Crate of Fruits");
            packButtons[9] = StoreItemWidget.create(211, (fruitPack7Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack7Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack6Image, new String[]{StoreManager.getItemDescription(211)}, "Cart of Fruits");
            packButtons[10] = StoreItemWidget.create(212, (fruitPack8Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack8Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack7Image, new String[]{StoreManager.getItemDescription(212)}, "Garden of Fruits");
            packButtons[11] = StoreItemWidget.create(213, (fruitPack9Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack9Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack8Image, new String[]{StoreManager.getItemDescription(213)}, "Farm of Fruits ");

            // infoLabel.f() is called on the watch-ad item and the single packs 202 to 205, 210
            // and 211; the combo packs and items 212 and 213 are left as created.
            packButtons[0].infoLabel.f();
            packButtons[4].infoLabel.f();
            packButtons[5].infoLabel.f();
            packButtons[6].infoLabel.f();
            packButtons[7].infoLabel.f();
            packButtons[8].infoLabel.f();
            packButtons[9].infoLabel.f();

            // Only the watch-ad item and packs 202 to 205 get a trackId here; the rest keep
            // whatever StoreItemWidget.create gives them.
            packButtons[0].trackId = "watchad";
            packButtons[4].trackId = "fp1";
            packButtons[5].trackId = "fp2";
            packButtons[6].trackId = "fp3";
            packButtons[7].trackId = "fp4";
            // Layout runs only after every slot is filled, since it takes the whole array.
            BaseScreen.layoutButtons(packButtons);
        } else {
            // Same items as the other branch minus 206, so every index drops by one: the single
            // packs are now 3 to 8, and fp1 to fp4 sit at 3 to 6.
            packButtons = new StoreItemWidget[11];
            packButtons[0] = StoreItemWidget.create(207, (fruitPack1Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack1Bone.s()) + mainSkeleton.skeleton.p(), this, comboPack1Image, new String[]{StoreManager.getItemDescription(207)}, "Novice");
            packButtons[1] = StoreItemWidget.create(208, (fruitPack10Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack10Bone.s()) + mainSkeleton.skeleton.p(), this, comboPack2Image, new String[]{StoreManager.getItemDescription(208)}, " Adventurer");
            packButtons[2] = StoreItemWidget.create(209, (fruitPack11Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack11Bone.s()) + mainSkeleton.skeleton.p(), this, comboPack3Image, new String[]{StoreManager.getItemDescription(209)}, "Master");
            packButtons[3] = StoreItemWidget.create(202, (fruitPack12Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack12Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack1Image, new String[]{StoreManager.getItemDescription(202)}, "Handful of Fruits");
            packButtons[4] = StoreItemWidget.create(203, (fruitPack2Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack2Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack2Image, new String[]{StoreManager.getItemDescription(203)}, "Bowl of Fruits");
            packButtons[5] = StoreItemWidget.create(204, (fruitPack3Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack3Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack3Image, new String[]{StoreManager.getItemDescription(204)}, "Basket of Fruits");
            packButtons[6] = StoreItemWidget.create(205, (fruitPack4Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack4Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack4Image, new String[]{StoreManager.getItemDescription(205)}, "Pile of Fruits");
            packButtons[7] = StoreItemWidget.create(210, (fruitPack5Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack5Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack5Image, new String[]{StoreManager.getItemDescription(210)}, "Crate of Fruits");
            packButtons[8] = StoreItemWidget.create(211, (fruitPack6Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack6Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack6Image, new String[]{StoreManager.getItemDescription(211)}, "Cart of Fruits");
            packButtons[9] = StoreItemWidget.create(212, (fruitPack7Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack7Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack7Image, new String[]{StoreManager.getItemDescription(212)}, "Garden of Fruits");
            packButtons[10] = StoreItemWidget.create(213, (fruitPack8Bone.r()) + mainSkeleton.skeleton.o(),  (-fruitPack8Bone.s()) + mainSkeleton.skeleton.p(), this, fruitPack8Image, new String[]{StoreManager.getItemDescription(213)}, "Farm of Fruits ");


            packButtons[3].infoLabel.f();
            packButtons[4].infoLabel.f();
            packButtons[5].infoLabel.f();
            packButtons[6].infoLabel.f();
            packButtons[7].infoLabel.f();
            packButtons[8].infoLabel.f();

            packButtons[3].trackId = "fp1";
            packButtons[4].trackId = "fp2";
            packButtons[5].trackId = "fp3";
            packButtons[6].trackId = "fp4";

            BaseScreen.layoutButtons(packButtons);
        }
    }

    /**
     * Empty; update calls it when the host is paused or busy or GameManager is disabled.
     */
    public void onTick() {

    }

    /**
     * Each resource is disposed only when non-null and then nulled, so a partly built screen can
     * be released and a repeat run finds nothing left to free.
     */
    @Override
    public void dispose() {
        if (disposed11)
            return;

        disposed11 = true;

        // The atlas is released through a(), and skeletonData is dropped alongside it so that
        // loadSkeleton rebuilds both together.
        if (atlas != null)
            atlas.a();

        atlas = null;

        skeletonData = null;

        if (packSkeleton1 != null)
            packSkeleton1.dispose();

        packSkeleton1 = null;

        if (packSkeleton2 != null)
            packSkeleton2.dispose();

        packSkeleton2 = null;

        if (packSkeleton3 != null)
            packSkeleton3.dispose();

        packSkeleton3 = null;

        if (packSkeleton4 != null)
            packSkeleton4.dispose();

        packSkeleton4 = null;

        if (packSkeleton5 != null)
            packSkeleton5.dispose();

        packSkeleton5 = null;

        if (packSkeleton6 != null)
            packSkeleton6.dispose();

        packSkeleton6 = null;



        if (packSkeleton7 != null)
            packSkeleton7.dispose();

        packSkeleton7 = null;

        if (packSkeleton8 != null)
            packSkeleton8.dispose();

        packSkeleton8 = null;




        if (packSkeleton9 != null)
            packSkeleton9.dispose();

        packSkeleton9 = null;

        if (packSkeleton10 != null)
            packSkeleton10.dispose();

        packSkeleton10 = null;




        if (packSkeleton11 != null)
            packSkeleton11.dispose();

        packSkeleton11 = null;

        if (packSkeleton12 != null)
            packSkeleton12.dispose();

        packSkeleton12 = null;





        if (packSkeleton13 != null)
            packSkeleton13.dispose();

        packSkeleton13 = null;















        // mainSkeleton is disposed after the pack skeletons, and the bone references read from it
        // are nulled next.
        if (mainSkeleton != null)
            mainSkeleton.dispose();
        mainSkeleton = null;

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

        if (backdrop != null) {
            backdrop.dispose();
        }
        backdrop = null;



        // Widgets are only dropped, not disposed; the images they were given are released below.
        packButtons = null;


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


        // super.dispose runs while disposed11 is still true, so any call back into dispose from
        // the base returns early.
        super.dispose();

        disposed11 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }

    /**
     * Calls Game.setScreen(null) and reports no match each time.
     */
    @Override
    public boolean matches(GameEntity entity) {
        Game.setScreen(null);
        return false;
    }

    @Override
    public boolean excludes(GameEntity entity) {
        return false;
    }

    /**
     * Drops references without calling dispose. Only the first five pack skeletons, mainSkeleton,
     * the buttons and the first five images are cleared; the rest stay set.
     */
    @Override
    public void unloadAssets() {
        packSkeleton1 = null;
        packSkeleton2 = null;
        packSkeleton3 = null;
        packSkeleton4 = null;
        packSkeleton5 = null;
        mainSkeleton = null;

        packButtons = null;
        watchAdImage = null;
        fruitPack1Image = null;
        fruitPack2Image = null;
        fruitPack3Image = null;
        fruitPack4Image = null;
    }

    /**
     * Rebuilds bones, skeletons and buttons through init on every entry.
     */
    @Override
    public void onEnter() {
        init();
    }

    @Override
    public void onExit() {
    }

    /**
     * The click sound plays before the check, so it sounds even when nothing changes. The first
     * widget stands in for all: if it already has status 3 the loop is skipped, otherwise every
     * widget is set to 3.
     */
    @Override
    public void hideAll() {
        GameController.playClickSound();
        if (packButtons[0].getStatus() == 3) return;
        for (StoreItemWidget b : packButtons)
            b.setStatus(3);
    }

    /**
     * Draws the main skeleton first and then the widgets in array order, so the buttons appear
     * over it.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        SpineActor.draw(polygonSpriteBatch, mainSkeleton.skeleton);
        for (StoreItemWidget b : packButtons)
            b.draw(polygonSpriteBatch);
    }

    /**
     * Scrolling is left to BaseScreen.scrollByDrag, which receives the whole button array.
     */
    @Override
    public void onDrag(int pointer, int toX, int toY) {
        scrollByDrag(toX, toY, packButtons);
    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {
        // While no pointer is active, the first pointer down claims the screen, records its x as
        // the drag start and zeroes dragDistance; later pointers are ignored until it lifts.
        if (activePointerId == -999) {
            activePointerId = pointer;
            lastTouchPosition = x;
            dragDistance = 0;
        }
        if (activePointerId == -999) {
            activePointerId = pointer;
            lastTouchPosition = x;
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointer, int x, int y){
        // a touch that ended a drag is not treated as a tap
        if (activePointerId == pointer) {
            // Releasing the pointer lets update resume scrollButtons and lets the next touch claim
            // the screen.
            activePointerId = -999;
            // A drag of exactly 10 still counts as a tap, while 11 returns here. A pointer other
            // than the active one skips this check entirely.
            if (dragDistance > 10) return;
        }

        // A tap on the back button calls hideAll but does not stop the widget loop below.
        if (Game.backButton.containsPoint(x, y)) hideAll();

        // Every widget is offered the point; the boolean result is not used here, so any reaction
        // happens inside containsPoint.
        for (StoreItemWidget b : packButtons)
            b.containsPoint(x, y);
    }


    /**
     * The null check covers a pause before init, or after dispose or unloadAssets has cleared the
     * array.
     */
    @Override
    public void onPause() {
        if (packButtons != null) {
            for (StoreItemWidget widget : packButtons)
                widget.refreshSlots();
        }
    }

    /**
     * Passes the same twelve image paths used in loadImages to the canvas entries through a(),
     * including the capital P in fruitPack1.png; a path changed in one place must change in both.
     */
    @Override
    public void onShow() {
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitPack1.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack2.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack3.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack4.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack5.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack6.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack7.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/fruitpack8.png");

        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/comboPack2.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/comboPack3.png");
        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/comboPack1.png");

        GameManager.currentCanvas.entries.a("Images/GUI/products/fruitPacks/watchAd.png");
    }

    /**
     * Advances the main skeleton, then each widget; the pause check gates only the empty onTick,
     * not the rest of the frame.
     */
    @Override
    public void update() {
        mainSkeleton.update();
        if (GameApp.instance.host.isPaused() || GameApp.instance.host.isBusy() || !GameManager.enabled)
            onTick();
        for (StoreItemWidget packButton : packButtons)
            packButton.update();

        // scrollButtons runs only while no pointer is held, so drag scrolling and this per-frame
        // call never act in the same frame.
        if (activePointerId == -999) {
            scrollButtons(packButtons, 0.1f);
        }
    }

    /**
     * Builds twelve actors, all from Game.atlas and Game.skeletonData rather than this screen's
     * own atlas and data.
     */
    public final void createSkeletons() {

        packSkeleton1 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton2 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton3 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton4 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton5 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton6 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton7 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton8 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton9 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton10 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton11 = new SpineActor(this, Game.atlas, Game.skeletonData);
        packSkeleton12 = new SpineActor(this, Game.atlas, Game.skeletonData);
    }

    /**
     * Bones must come before buttons, which read their values. Skeletons are created before the
     * buttons, so the debug log in createPackButtons prints the new actor. Resetting
     * activePointerId to -999 clears any touch left from a previous visit.
     */
    public void init() {
        loadBones();
        createSkeletons();
        createPackButtons();

        activePointerId = -999;
    }

    /**
     * Loads twelve Bitmap2 images, one per widget in the 12-button layout; the 11-button layout
     * leaves watchAdImage unused. Only fruitPack1.png has a capital P in its path, matching
     * onShow.
     */
    public final void loadImages() {
        watchAdImage = new Bitmap2("Images/GUI/products/fruitPacks/watchAd.png");
        fruitPack1Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack1.png");
        fruitPack2Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack2.png");
        fruitPack3Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack3.png");
        fruitPack4Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack4.png");
        fruitPack5Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack5.png");
        fruitPack6Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack6.png");
        fruitPack7Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack7.png");
        fruitPack8Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitpack8.png");


        comboPack1Image = new Bitmap2("Images/GUI/products/fruitPacks/comboPack1.png");
        comboPack2Image = new Bitmap2("Images/GUI/products/fruitPacks/comboPack2.png");
        comboPack3Image = new Bitmap2("Images/GUI/products/fruitPacks/comboPack3.png");
    }
}
