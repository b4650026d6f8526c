/*
 * Runs the pet store screen with the same lifecycle as ParachuteItem. The constructor loads the
 * pets skeleton and three product images, and init builds three widgets placed from named bones.
 * The widget array is ordered Bullian Health, Coco Health, then Iron legs, which differs from
 * creation order and decides which widget activate checks. When infoPanel is set, update calls its
 * reset before the widgets update, and draw renders it after the widgets.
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

public class PetItem extends BaseScreen implements Filter {
    public SpineActor petAnim;
    public StoreItemWidget[] items;
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public SpineActor healthSlot;
    public SpineActor spikeSlot;
    public SpineActor seahorseSlot;
    public Bone walkOnSpikesBone;
    public Bone bullHealthBone;
    public Bone seahorseHealthBone;
    public ProductInfoPanel infoPanel;
    public Bitmap2 bullHealthImage;
    public Bitmap2 walkOnSpikesImage;
    public Bitmap2 seahorseHealthImage;
    /**
     * True only while dispose runs, so a call made during teardown returns at once; it is false
     * again afterward.
     */
    public boolean disposed13 = false;

    public PetItem(int screenId, View2 view2D) {
        super(screenId, view2D);
        this.screenName = "Pet";
        // The atlas and skeletonData must be loaded before petAnim is built from them.
        loadAssets();
        loadImages();
        petAnim = new SpineActor(this, atlas, skeletonData);
        petAnim.skeleton.x(400.0F, 240.0F);
    }

    private void loadImages() {
        // These are the same three PNG paths that loadTextures passes to the canvas.
        bullHealthImage = new Bitmap2("Images/GUI/products/pet/bullHealth.png");
        seahorseHealthImage = new Bitmap2("Images/GUI/products/pet/seahorseHealth.png");
        walkOnSpikesImage = new Bitmap2("Images/GUI/products/pet/bullianWalkOnSpikes.png");
    }

    /**
     * The body runs only while atlas is null; dispose nulls atlas, which lets a later call reload
     * it.
     */
    public final void loadAssets() {
        if (atlas == null) {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/pets/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1);
            skeletonData = json.readSkeletonData(Gdx.e.a("Images/GUI/storeScreen/pets/skeleton" + ".json"));
        }
    }

    public void onEnter() {

    }

    @Override
    public void dispose() {
        if (disposed13) {
            return;
        }

        disposed13 = true;

        // Each field is null-checked before its dispose call and then cleared, so pieces that are
        // missing or already released are skipped.
        if (atlas != null) {
            atlas.a();
        }
        atlas = null;
        skeletonData = null;
        items = null;
        if (healthSlot != null) {
            healthSlot.dispose();
        }
        healthSlot = null;
        if (spikeSlot != null) {
            spikeSlot.dispose();
        }
        spikeSlot = null;
        if (seahorseSlot != null) {
            seahorseSlot.dispose();
        }
        seahorseSlot = null;

        if (petAnim != null) {
            petAnim.dispose();
        }
        petAnim = null;
        walkOnSpikesBone = null;
        bullHealthBone = null;
        seahorseHealthBone = null;

        if (infoPanel != null) {
            infoPanel.dispose();
        }
        infoPanel = null;
        if (bullHealthImage != null) {
            bullHealthImage.dispose();
        }
        bullHealthImage = null;

        if (walkOnSpikesImage != null) {
            walkOnSpikesImage.dispose();
        }
        walkOnSpikesImage = null;

        if (seahorseHealthImage != null) {
            seahorseHealthImage.dispose();
        }
        seahorseHealthImage = null;

        super.dispose();
        disposed13 = false;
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

    private void createSlots() {
        // All three slots share Game.uiAtlas and Game.uiSkeletonData, which dispose leaves
        // untouched.
        healthSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        spikeSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
        seahorseSlot = new SpineActor(this, Game.uiAtlas, Game.uiSkeletonData);
    }

    private void bindBones() {
        // Each name is passed to the skeleton's b method. createButtons dereferences all three
        // bones, so this runs before it.
        bullHealthBone = petAnim.skeleton.b("bullionHealth");
        walkOnSpikesBone = petAnim.skeleton.b("bullianWalkOnSpikes");
        seahorseHealthBone = petAnim.skeleton.b("seahorseHealth");
    }

    private void createButtons() {
        // The position formula matches the parachute screen: skeleton o() plus bone r(), and
        // skeleton p() minus bone s(). For example, p() 240 with s() 40 gives 200.
        StoreItemWidget i1 = StoreItemWidget.create(14, petAnim.skeleton.o() + walkOnSpikesBone.r(), (petAnim.skeleton.p() - (walkOnSpikesBone.s())), this, walkOnSpikesImage, new String[]{"Makes Bullain walk on spikes without getting hurt."}, "Iron legs");
        StoreItemWidget i2 = StoreItemWidget.create(13, petAnim.skeleton.o() + bullHealthBone.r(), petAnim.skeleton.p() - (bullHealthBone.s()), this, bullHealthImage, new String[]{"Increase overall health of Bullian, makes Bullian stronger."}, "Bullian Health");
        StoreItemWidget i3 = StoreItemWidget.create(15, petAnim.skeleton.o() + seahorseHealthBone.r(), petAnim.skeleton.p() - (seahorseHealthBone.s()), this, seahorseHealthImage, new String[]{"Increase overall health of Coco, makes Coco stronger."}, "Coco Health");
        // items[0] is i2, the Bullian Health widget, so activate checks that one. i1 is created
        // first but placed last.
        items = new StoreItemWidget[]{
                i2, i3, i1
        };
        i1.animationName = "petBullian_Walk_On_spike";
        i2.animationName = "petBullianHealth";
        i3.animationName = "petSeaHourseHealth";
        // Layout runs after all three animation names are assigned.
        layoutButtons(items);
    }

    @Override
    public void releaseItems() {
        if (items != null) {
            for (StoreItemWidget i : items) {
                i.release();
            }
        }
        items = null;
        healthSlot = null;
        spikeSlot = null;
        seahorseSlot = null;

        walkOnSpikesBone = null;
        bullHealthBone = null;
        seahorseHealthBone = null;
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
        GameController.playClickSound();
        // The click always plays. Only when items[0] is not in state 3 are all three widgets set
        // to 3; for example, 2,3,3 becomes 3,3,3.
        if (items[0].getState() != 3) {
            for (StoreItemWidget i : items) {
                i.setState(3);
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch g) {
        SpineActor.draw(g, petAnim.skeleton);
        for (StoreItemWidget i : items) {
            i.draw(g);
        }
        // The panel is drawn after the skeleton and the widgets, only while infoPanel is non-null.
        if (infoPanel != null) {
            infoPanel.render(g);
        }
    }

    @Override
    public void onDrag(int pointerId, int x, int y) {
        if (activePointerId == pointerId) {
            scrollByDrag(x, y, items);
        }
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // -999 means no pointer is being tracked yet
        if (activePointerId == -999) {
            activePointerId = pointerId;
            lastTouchPosition = x;
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // A drag longer than 10 ends here; otherwise, or for an untracked pointer, the touch falls
        // through to the button and widget hit tests.
        if (activePointerId == pointerId) {
            activePointerId = -999;
            // a longer drag is a scroll, not a tap
            if (dragDistance > 10) {
                return;
            }
        }

        if (Game.backButton.containsPoint(x, y)) {
            activate();
        }
        if (Game.menuButton.containsPoint(x, y)) {
            GameController.playClickSound();
            Game.changeScreen(Game.mainMenuScreen);
        }
        for (StoreItemWidget i : items) {
            i.containsPoint(x, y);
        }
    }

    @Override
    public void onPause() {
        for (StoreItemWidget i : items) {
            i.refreshSlots();
        }
    }

    @Override
    public void loadTextures() {
        Director.currentCanvas.entries.accept("Images/GUI/products/pet/bullHealth.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/pet/seahorseHealth.png");
        Director.currentCanvas.entries.accept("Images/GUI/products/pet/bullianWalkOnSpikes.png");
    }

    @Override
    public void update() {
        // Runs every frame before the widgets update, and only when a panel exists.
        if (infoPanel != null) {
            infoPanel.reset();
        }
        if (GameApp.instance.host.isLoading() || GameApp.instance.host.isPaused() || !Director.enabled) {
            onEnter();
        }
        for (StoreItemWidget i : items) {
            i.update();
        }
        if (activePointerId == -999) {
            scrollButtons(items, 0.1f);
        }
    }

    public void buildScreen() {
        // bindBones reads petAnim, and createButtons reads the bones, so this order is required.
        createSlots();
        bindBones();
        createButtons();
        activePointerId = -999;
    }

}
