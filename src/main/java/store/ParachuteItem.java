/*
 * Builds and runs the parachute store screen. The constructor loads the screen's skeleton atlas
 * and data, opens six product images and wraps the skeleton in parachuteAnim. init later builds
 * the buyable widgets from that skeleton's glide bones. buildScreen has a fixed order: slot
 * actors, then bone lookup, then widgets whose coordinates come from those bones, and last the
 * pointer tracker is set to its idle value. Each frame, draw and update walk the items array, and
 * the touch handlers share activePointerId, lastTouchPosition and dragDistance with BaseScreen to
 * tell a drag-scroll from a tap.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.Director;
import com.taltavik.gamemanager.TouchEvent;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;

import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.SpineActor;

public class ParachuteItem extends BaseScreen implements Filter {
    public SpineActor parachuteAnim;
    /**
     * Widgets in layout order, filled by createParachutes. draw, update, onTouchUp, onPause and
     * activate all loop over it or index it, so init must have run before any of them.
     */
    public StoreItemWidget[] items;
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    /**
     * Each glide bone is looked up by name in bindBones, and glide1Bone to glide6Bone supply
     * widget coordinates. releaseItems and dispose clear every glide bone field.
     */
    public Bone glide1Bone;
    public Bone glide2Bone;
    public Bone glide3Bone;
    public Bone glide4Bone;
    public Bone glide5Bone;
    public Bone glide6Bone;
    public Bone glide7Bone;
    public Bone glide8Bone;
    public Bone glide9Bone;
    public Bone glide10Bone;
    /**
     * Slot actors are built from the shared Game.uiAtlas and Game.uiSkeletonData. dispose calls
     * dispose on each slot that is still set.
     */
    public SpineActor leafSlot;
    public SpineActor carpetSlot;
    public SpineActor innerwearSlot;
    public SpineActor santaHatSlot;
    public SpineActor rainbowSlot;
    public SpineActor balloonSlot;
    public SpineActor glide7Slot;
    public SpineActor glide8Slot;
    public SpineActor spareSlotB;
    public SpineActor spareSlotC;
    public ProductInfoPanel panel;
    public Bitmap2 leafImage;
    public Bitmap2 carpetImage;
    public Bitmap2 innerwearImage;
    public Bitmap2 santaHatImage;
    public Bitmap2 rainbowImage;
    public Bitmap2 balloonImage;
    /**
     * True only while dispose runs, so a call made during teardown returns at once; it is false
     * again once dispose finishes.
     */
    public boolean disposed12 = false;

    public ParachuteItem(int id, View2 view) {
        super(id, view);
        this.screenName = "Parachute";
        // loadAssets must come before the actor is built, because the SpineActor below is created
        // from the atlas and skeletonData that it fills.
        loadAssets();
        loadImages();
        parachuteAnim = new SpineActor(this, this.atlas, this.skeletonData);
        parachuteAnim.skeleton.x(400.0F, 240.0F);
    }

    private void loadImages() {
        balloonImage = new Bitmap2("Images/GUI/products/glide/balloons");
        carpetImage = new Bitmap2("Images/GUI/products/glide/carpet");
        innerwearImage = new Bitmap2("Images/GUI/products/glide/innerWear");
        santaHatImage = new Bitmap2("Images/GUI/products/glide/santaHat");
        leafImage = new Bitmap2("Images/GUI/products/glide/leaf");
        rainbowImage = new Bitmap2("Images/GUI/products/glide/rainbow");
    }

    /**
     * The body runs only while atlas is null, so a second call keeps the data already loaded.
     * After dispose nulls atlas, a call would load both again.
     */
    public final void loadAssets() {
        if (atlas == null) {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/parachutes/skeleton" + ".atlas");
            // The JSON reader resolves attachments against the atlas just loaded, so the atlas
            // must exist first. Scale 1 keeps the skeleton at its authored size.
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1);
            skeletonData = json.readSkeletonData(Gdx.e.a("Images/GUI/storeScreen/parachutes/skeleton" + ".json"));
        }
    }

    public void onEnter() {

    }

    @Override
    public void dispose() {
        if (disposed12) {
            return;
        }

        disposed12 = true;

        // Each field below is null-checked before its dispose call and then cleared, so fields
        // that were never created, or were already cleared by releaseItems, are skipped.
        if (atlas != null) {
            atlas.a();
        }
        atlas = null;
        skeletonData = null;

        items = null;

        if (balloonImage != null) {
            balloonImage.dispose();
        }
        balloonImage = null;

        if (carpetImage != null) {
            carpetImage.dispose();
        }
        carpetImage = null;

        if (innerwearImage != null) {
            innerwearImage.dispose();
        }
        innerwearImage = null;

        if (santaHatImage != null) {
            santaHatImage.dispose();
        }
        santaHatImage = null;

        if (leafImage != null) {
            leafImage.dispose();
        }
        leafImage = null;

        if (rainbowImage != null) {
            rainbowImage.dispose();
        }
        rainbowImage = null;


        if (leafSlot != null) {
            leafSlot.dispose();
        }
        leafSlot = null;
        if (carpetSlot != null) {
            carpetSlot.dispose();
        }
        carpetSlot = null;
        if (innerwearSlot != null) {
            innerwearSlot.dispose();
        }
        innerwearSlot = null;
        if (santaHatSlot != null) {
            santaHatSlot.dispose();
        }
        santaHatSlot = null;
        if (rainbowSlot != null) {
            rainbowSlot.dispose();
        }
        rainbowSlot = null;
        if (balloonSlot != null) {
            balloonSlot.dispose();
        }
        balloonSlot = null;
        if (glide7Slot != null) {
            glide7Slot.dispose();
        }
        glide7Slot = null;
        if (glide8Slot != null) {
            glide8Slot.dispose();
        }
        glide8Slot = null;
        if (spareSlotB != null) {
            spareSlotB.dispose();
        }
        spareSlotB = null;
        if (spareSlotC != null) {
            spareSlotC.dispose();
        }
        spareSlotC = null;

        if (parachuteAnim != null) {
            parachuteAnim.dispose();
        }
        parachuteAnim = null;

        glide1Bone = null;
        glide2Bone = null;
        glide3Bone = null;
        glide4Bone = null;
        glide5Bone = null;
        glide6Bone = null;
        glide7Bone = null;
        glide8Bone = null;
        glide9Bone = null;
        glide10Bone = null;

        if (panel != null) {
            panel.dispose();
        }
        panel = null;
        // BaseScreen's teardown runs last, after every resource this class created has been
        // handled.
        super.dispose();
        disposed12 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean matches(TouchEvent e) {
        Game.changeScreen(null);
        return false;
    }

    @Override
    public boolean excludes(TouchEvent e) {
        return true;
    }

    private void createSlotAnimations() {
        // All eight actors share Game.uiAtlas and Game.uiSkeletonData, which this class never
        // disposes itself.
        leafSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        carpetSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        innerwearSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        santaHatSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        rainbowSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        balloonSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        glide7Slot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        glide8Slot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
    }

    private void bindBones() {
        // Each name is passed to the skeleton's b method. createParachutes dereferences glide1Bone
        // to glide6Bone, so this must run before it.
        glide1Bone = parachuteAnim.skeleton.b("glide1");
        glide2Bone = parachuteAnim.skeleton.b("glide2");
        glide3Bone = parachuteAnim.skeleton.b("glide3");
        glide4Bone = parachuteAnim.skeleton.b("glide4");
        glide5Bone = parachuteAnim.skeleton.b("glide5");
        glide6Bone = parachuteAnim.skeleton.b("glide6");
        glide7Bone = parachuteAnim.skeleton.b("glide7");
        glide8Bone = parachuteAnim.skeleton.b("glide8");
    }

    private void createParachutes() {
        // Each widget's first coordinate is the skeleton's o() plus the bone's r(), and its second
        // is the skeleton's p() minus the bone's s(). For example, o() 400 with r() -120 gives
        // 280, and p() 240 with s() 60 gives 180. The leaf widget gets null instead of a
        // description array.
        StoreItemWidget i0 = StoreItemWidget.create(27, parachuteAnim.skeleton.o() + glide1Bone.r(), parachuteAnim.skeleton.p() - (glide1Bone.s()), this, leafImage, null, "Leaf");
        StoreItemWidget i1 = StoreItemWidget.create(29, parachuteAnim.skeleton.o() + glide2Bone.r(), parachuteAnim.skeleton.p() - (glide2Bone.s()), this, carpetImage, new String[]{"Buy Carpet parachute."}, "Carpet");
        StoreItemWidget i2 = StoreItemWidget.create(30, parachuteAnim.skeleton.o() + glide3Bone.r(), parachuteAnim.skeleton.p() - (glide3Bone.s()), this, innerwearImage, new String[]{"Buy Innerwear parachute."}, "Innerwear");
        StoreItemWidget i3 = StoreItemWidget.create(32, parachuteAnim.skeleton.o() + glide4Bone.r(), parachuteAnim.skeleton.p() - (glide4Bone.s()), this, santaHatImage, new String[]{"Buy Santa Hat parachute."}, "Santa Hat");
        StoreItemWidget i4 = StoreItemWidget.create(31, parachuteAnim.skeleton.o() + glide5Bone.r(), parachuteAnim.skeleton.p() - (glide5Bone.s()), this, rainbowImage, new String[]{"Buy Rainbow parachute."}, "Rainbow");
        StoreItemWidget i5 = StoreItemWidget.create(28, parachuteAnim.skeleton.o() + glide6Bone.r(), parachuteAnim.skeleton.p() - (glide6Bone.s()), this, balloonImage, new String[]{"Buy Balloon parachute."}, "Balloon");

        // Array order is the order layoutButtons receives, and it makes the leaf widget items[0],
        // the widget that activate inspects.
        items = new StoreItemWidget[]{
                i0, i1, i2, i3, i4, i5
        };

        // Widgets i0 to i5 take animation names glide1 to glide6, matching the bones their
        // positions came from.
        i0.animationName = "glide1";
        i1.animationName = "glide2";
        i2.animationName = "glide3";
        i3.animationName = "glide4";
        i4.animationName = "glide5";
        i5.animationName = "glide6";
        // This runs after the array and the animation names are set, so layout sees the complete
        // list.
        layoutButtons(items);
    }

    @Override
    public void releaseItems() {
        // Each widget's release runs before the array is dropped. The slot and bone fields are
        // only cleared here, with no dispose calls.
        if (items != null) {
            for (StoreItemWidget i : items) {
                i.release();
            }
        }
        items = null;

        leafSlot = null;
        carpetSlot = null;
        innerwearSlot = null;
        santaHatSlot = null;
        rainbowSlot = null;
        balloonSlot = null;
        glide7Slot = null;
        glide8Slot = null;

        spareSlotB = null;
        spareSlotC = null;

        glide1Bone = null;
        glide2Bone = null;
        glide3Bone = null;
        glide4Bone = null;
        glide5Bone = null;
        glide6Bone = null;
        glide7Bone = null;
        glide8Bone = null;

        glide9Bone = null;
        glide10Bone = null;
    }

    @Override
    public void init() {
        buildScreen();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void activate() {
        // The click sound plays on every call. Widget states change only when items[0] is not
        // already 3, and then every widget is set to 3. For example, states 1,3,3,3,3,3 all become
        // 3, while 3,1,1,1,1,1 is left unchanged.
        GameController.playClickSound();
        if (items[0].getState() != 3) {
            for (StoreItemWidget i : items) {
                i.setState(3);
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch g) {
        // The skeleton is drawn first and the widgets after it, so the widgets appear over the
        // skeleton.
        SpineActor.draw(g, parachuteAnim.skeleton);
        for (StoreItemWidget i : items) {
            i.draw(g);
        }
    }

    @Override
    public void onDrag(int pointerId, int x, int y) {
        // Only the pointer captured in onTouchDown scrolls; moves from any other finger are
        // ignored.
        if (activePointerId == pointerId) {
            scrollByDrag(x, y, items);
        }
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // -999 means no pointer is being tracked yet
        if (activePointerId == -999) {
            // Later fingers are ignored until this one lifts. lastTouchPosition stores only x, and
            // dragDistance restarts at 0 for the tap test in onTouchUp.
            activePointerId = pointerId;
            lastTouchPosition = x;
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // A touch-up from an untracked pointer skips both the reset and the drag test and goes
        // straight to hit testing.
        if (activePointerId == pointerId) {
            activePointerId = -999;
            // a longer drag is a scroll, not a tap
            if (dragDistance > 10) {
                return;
            }
        }

        // The back and menu checks are separate ifs, so a point inside both would run both.
        if (Game.backButton.containsPoint(x, y)) {
            activate();
        }
        if (Game.menuButton.containsPoint(x, y)) {
            GameController.playClickSound();
            Game.changeScreen(Game.mainMenuScreen);
        }
        // Every widget receives the point, and the boolean result is not used by this loop.
        for (StoreItemWidget i : items) {
            i.containsPoint(x, y);
        }
    }

    @Override
    public void onPause() {
        // Calls each widget's refreshSlots; like the other loops, this needs the items built by
        // init.
        for (StoreItemWidget i : items) {
            i.refreshSlots();
        }
    }

    @Override
    public void loadTextures() {
        // Passes the PNG file for each of the six product images to the current canvas's entries,
        // using the same base paths that loadImages opens.
        Director.currentCanvas.entries.accept("Images/GUI/products/glide/balloons.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/glide/carpet.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/glide/innerWear.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/glide/santaHat.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/glide/leaf.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/glide/rainbow.png");
    }

    @Override
    public void update() {
        // onEnter is called while the host is loading or paused, or while Director is disabled. In
        // this class onEnter has an empty body.
        if (GameApp.instance.host.isLoading() || GameApp.instance.host.isPaused() || !Director.enabled) {
            onEnter();
        }
        // Widgets update every frame. scrollButtons runs with 0.1f only while no pointer is
        // tracked; during a drag, onDrag moves the items through scrollByDrag instead.
        for (StoreItemWidget i : items) {
            i.update();
        }
        if (activePointerId == -999) {
            scrollButtons(items, 0.1f);
        }
    }

    public void buildScreen() {
        // Order matters: bindBones reads parachuteAnim, createParachutes reads the bones, and
        // setting activePointerId last leaves the screen ready for a fresh touch.
        createSlotAnimations();
        bindBones();
        createParachutes();
        activePointerId = -999;
    }

}
