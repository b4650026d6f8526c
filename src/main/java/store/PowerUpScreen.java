/*
 * Store screen that shows ten power-up items as StoreItemWidget buttons over one Spine skeleton.
 * The constructor loads this screen's atlas, skeleton data and ten images and builds mainLayer.
 * onEnter runs initScreen, which builds spare layers from Game's atlas, reads bones from mainLayer
 * and places widgets at their positions. One pointer is tracked: dragging scrolls the widget row,
 * and a release with little drag acts as a tap on the hide, back and item buttons. update advances
 * skeleton and widgets and eases the row back into range while no finger is down.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;

import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.SpineActor;
import app.utility.Logger;

public class PowerUpScreen extends BaseScreen implements Filter
{
    public SkeletonData skeletonData;
    /**
     * mainLayer draws this screen's skeleton; the nine spare layers come from Game's atlas in
     * createLayers and are disposed here but not drawn by draw.
     */
    public SpineActor mainLayer,spareLayer1,spareLayer2,spareLayer3,spareLayer4,spareLayer5,spareLayer6,spareLayer7,spareLayer8,spareLayer9;
    public StoreItemWidget[] powerUps;
    /**
     * Filled by loadBones; createButtons reads every one of them, so loadBones must run first.
     */
    public Bone doubleFruitBone,playerHealthBone,magnetBone,maleJinnieBone,evaJinnieBone,checkpointHealthBone,checkpointInvisibleBone,unlimitedStonesBone,hurtlessThrownEnemiesBone,parachuteResistanceBone;
    public Bitmap2 healthImage,magnetImage,parachuteImage,maleGenieImage,evaGenieImage,checkpointHealthImage,
            checkpointInvisibleImage,unlimitedStonesImage,thrownEnemiesImage,doubleFruitImage;
    public TextureAtlas atlas;
    /**
     * Set while dispose runs so a nested call returns at once.
     */
    public boolean disposing = false;
    /**
     * loadSkeleton must set atlas and skeletonData before mainLayer is built from them. Bones and
     * widgets are not made here, so powerUps stays null until onEnter.
     */
    public PowerUpScreen(int screenId, View2 term) {
        super(screenId, term);
        screenName="Powerup";
        loadSkeleton();
        loadBitmaps();
        mainLayer = new SpineActor(this,atlas, skeletonData);
        mainLayer.skeleton.x(400,240);
    }

    /**
     * Each widget sits at its bone's coordinates plus the skeleton's, with the bone's second
     * coordinate negated. Ids run 4 to 12, then 16. Description arrays hold one or several texts;
     * only the invisibility texts go through LocalizationManager, built from a translated prefix,
     * a seconds count and a translated suffix.
     */
    private void createButtons() {
        powerUps = new StoreItemWidget[]
                {
                        StoreItemWidget.create(4, playerHealthBone.r() + mainLayer.skeleton.o(), -playerHealthBone.s() + mainLayer.skeleton.p(), this, healthImage, new String[]{"Increase overall health of Addu, makes Addu strong."},"HEALTH"),
                        StoreItemWidget.create(5, parachuteResistanceBone.r() + mainLayer.skeleton.o(), -parachuteResistanceBone.s() + mainLayer.skeleton.p(), this, parachuteImage, new String[]{"Increase gliding duration, so you can fly longer."},"GLIDE"),
                        StoreItemWidget.create(6, magnetBone.r() + mainLayer.skeleton.o(), -magnetBone.s() + mainLayer.skeleton.p(), this, magnetImage, new String[]{ "Increase magnet duration, so you can gather more fruits."},"MAGNET"),
                        StoreItemWidget.create(7, maleJinnieBone.r() + mainLayer.skeleton.o(), -maleJinnieBone.s() + mainLayer.skeleton.p(), this, maleGenieImage, new String[]{ "Increase duration of Bobo jinnie, so he stays with you longer."},"BOBO"),
                        StoreItemWidget.create(8, evaJinnieBone.r() + mainLayer.skeleton.o(), -evaJinnieBone.s() + mainLayer.skeleton.p(), this, evaGenieImage, new String[]{ "Increase duration of Eva jinnie, so she stays with you longer."},"EVA"),
                        StoreItemWidget.create(9, checkpointHealthBone.r() + mainLayer.skeleton.o(), -checkpointHealthBone.s() + mainLayer.skeleton.p(), this, checkpointHealthImage, new String[]{"Receive small health everytime you reach checkpoint.", "Receive medium health everytime you reach checkpoint.", "Receive full health everytime you reach checkpoint."},"CHKPT HEALTH "),
                        StoreItemWidget.create(10, checkpointInvisibleBone.r() + mainLayer.skeleton.o(), -checkpointInvisibleBone.s() + mainLayer.skeleton.p(), this, checkpointInvisibleImage, new String[]{LocalizationManager.getText("Become invisible for") + " 5 "+LocalizationManager.getText("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getText("Become invisible for") + " 8 "+LocalizationManager.getText("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getText("Become invisible for") + " 12 "+LocalizationManager.getText("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getText("Become invisible for") + " 15 "+LocalizationManager.getText("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getText("Become invisible for")  + " 20 "+LocalizationManager.getText("seconds to enemies everytime you reach checkpoint.")},"INVISIBILITY"),
                        StoreItemWidget.create(11, unlimitedStonesBone.r() + mainLayer.skeleton.o(), -unlimitedStonesBone.s() + mainLayer.skeleton.p(), this, unlimitedStonesImage, new String[]{"Gives you unlimited stones."},"` STONE"),
                        StoreItemWidget.create(12, hurtlessThrownEnemiesBone.r() + mainLayer.skeleton.o(), -hurtlessThrownEnemiesBone.s() + mainLayer.skeleton.p(), this, thrownEnemiesImage, new String[]{ "Thrown enemy will not hurt you."},"Throw+"),
                        StoreItemWidget.create(16, doubleFruitBone.r() + mainLayer.skeleton.o(), -doubleFruitBone.s() + mainLayer.skeleton.p(), this, doubleFruitImage, new String[]{ "Gives you 2 fruits for each fruit collected."},"Double fruits"),
                };
        // Labels are set by array index, so they must follow the creation order above: index 1 is
        // the glide item, and index 9 gets no label here.
        powerUps[0].label="playerHealth";
        powerUps[2].label="magnetDuration";
        powerUps[3].label="maleGinei";
        powerUps[4].label="evaGinei";
        powerUps[5].label="checkpointHealth";
        powerUps[6].label="checkptInvisibal";
        powerUps[7].label="unlimitedStone";
        powerUps[8].label="hurtleseeThrowEnemy";
        powerUps[1].label="parachuteResistance";

        // Staggers the ten widgets' delays from 50 to 500 in steps of 50.
        layoutButtons(powerUps);
    }

    private void loadBones() {
        // Every bone is read from mainLayer's skeleton by name, so mainLayer must exist; the
        // constructor guarantees that before onEnter.
        playerHealthBone=mainLayer.skeleton.b("playerHealth");
        parachuteResistanceBone=mainLayer.skeleton.b("parachuteResistance");
        magnetBone=mainLayer.skeleton.b("magnetDuration");
        maleJinnieBone=mainLayer.skeleton.b("maleJinnie");
        evaJinnieBone=mainLayer.skeleton.b("evaJinnie");
        checkpointHealthBone=mainLayer.skeleton.b("checkpointHealth");
        checkpointInvisibleBone=mainLayer.skeleton.b("checkpointInvisible");
        unlimitedStonesBone=mainLayer.skeleton.b("unlimitedStones");
        hurtlessThrownEnemiesBone=mainLayer.skeleton.b("hurtlessThrownEnemies");
        doubleFruitBone=mainLayer.skeleton.b("doubleFruit");
    }

    private void loadBitmaps()
    {
        Logger.log("------inside loadBitmap of PowerUpScreen------");
        // These paths must stay in step with onShow, which lists the same ten files.
        healthImage= new Bitmap2("Images/GUI/products/powerUp/health.png");
        magnetImage= new Bitmap2("Images/GUI/products/powerUp/magnet.png");
        parachuteImage= new Bitmap2("Images/GUI/products/powerUp/parachute.png");
        maleGenieImage= new Bitmap2("Images/GUI/products/powerUp/maleGenie.png");
        evaGenieImage= new Bitmap2("Images/GUI/products/powerUp/evaGenie.png");
        checkpointHealthImage= new Bitmap2("Images/GUI/products/powerUp/checkpointHealth.png");
        checkpointInvisibleImage= new Bitmap2("Images/GUI/products/powerUp/checkpointInvisible.png");
        unlimitedStonesImage= new Bitmap2("Images/GUI/products/powerUp/unlimtedStones.png");
        thrownEnemiesImage= new Bitmap2("Images/GUI/products/powerUp/thrownEnemies.png");
        doubleFruitImage= new Bitmap2("Images/GUI/products/powerUp/doubleFruit.png");

    }

    public final void loadSkeleton() {
        // Guarded by atlas being null, so a second call keeps the first load; after dispose nulls
        // atlas, a call would load again.
        if(atlas==null)
        {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/powerUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.f(1.0f);
            skeletonData = json.d(Gdx.e.a("Images/GUI/storeScreen/powerUps/skeleton" + ".json"));
            Logger.log("-----inside loadPowerUpScreen-------");
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    /**
     * Called by update when the host is paused or stopped or GameManager is disabled; it does
     * nothing, and update carries on with the rest of the frame.
     */
    public void skipFrame() {

    }

    @Override
    public void dispose() {
        // Guard is cleared at the end, so a later dispose runs in full again.
        if (disposing) return;
        disposing = true;

        // The screen's own atlas is released first; skeletonData built from it is dropped with it.
        if (atlas != null) atlas.a();

        atlas = null;
        skeletonData = null;

        // Each layer and image is disposed only when present, then nulled, so a dispose after
        // unloadAssets skips the fields it already cleared.
        if (mainLayer != null) mainLayer.dispose();
        mainLayer = null;

        if (spareLayer1 != null) spareLayer1.dispose();
        spareLayer1 = null;

        if (spareLayer2 != null) spareLayer2.dispose();
        spareLayer2 = null;

        if (spareLayer3 != null) spareLayer3.dispose();
        spareLayer3 = null;

        if (spareLayer4 != null) spareLayer4.dispose();
        spareLayer4 = null;

        if (spareLayer5 != null) spareLayer5.dispose();
        spareLayer5 = null;

        if (spareLayer6 != null) spareLayer6.dispose();
        spareLayer6 = null;

        if (spareLayer7 != null) spareLayer7.dispose();
        spareLayer7 = null;

        if (spareLayer8 != null) spareLayer8.dispose();
        spareLayer8 = null;

        if (spareLayer9 != null) spareLayer9.dispose();
        spareLayer9 = null;

        if (healthImage != null) healthImage.dispose();
        healthImage = null;

        if (magnetImage != null) magnetImage.dispose();
        magnetImage = null;

        if (parachuteImage != null) parachuteImage.dispose();
        parachuteImage = null;

        if (maleGenieImage != null) maleGenieImage.dispose();
        maleGenieImage = null;

        if (evaGenieImage != null) evaGenieImage.dispose();
        evaGenieImage = null;

        if (checkpointHealthImage != null) checkpointHealthImage.dispose();
        checkpointHealthImage = null;

        if (checkpointInvisibleImage != null) checkpointInvisibleImage.dispose();
        checkpointInvisibleImage = null;

        if (unlimitedStonesImage != null) unlimitedStonesImage.dispose();
        unlimitedStonesImage = null;

        if (thrownEnemiesImage != null) thrownEnemiesImage.dispose();
        thrownEnemiesImage = null;

        if (doubleFruitImage != null) doubleFruitImage.dispose();
        doubleFruitImage = null;

        // Widgets are dropped by reference, not disposed one by one.
        powerUps = null;

        doubleFruitBone = null;

        // Base cleanup runs after this screen's own resources are released.
        super.dispose();
        disposing = false;
    }

    @Override
    public boolean matches(GameEntity obj) {
        Game.switchScreen(null);
        return false;
    }

    @Override
    public boolean excludes(GameEntity obj) {
        return false;
    }

    /**
     * Drops references only, calling no dispose; atlas, skeletonData, bones and doubleFruitImage
     * stay set, so a later dispose still releases those.
     */
    @Override
    public void unloadAssets() {
        mainLayer=null;
        spareLayer1=null;
        spareLayer2=null;
        spareLayer3=null;
        spareLayer4=null;
        spareLayer5=null;
        spareLayer6=null;
        spareLayer7=null;
        spareLayer8=null;
        spareLayer9=null;
        powerUps=null;
        healthImage=null;
        magnetImage=null;
        parachuteImage=null;
        maleGenieImage=null;
        evaGenieImage=null;
        checkpointHealthImage=null;
        checkpointInvisibleImage=null;
        unlimitedStonesImage=null;
        thrownEnemiesImage=null;
    }

    @Override
    public void onEnter()
    {
        // Each entry rebuilds layers, bones and widgets, replacing those from an earlier entry.
        initScreen();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void hideAll() {
        GameController.playClickSound();
        // State 3 goes to every widget unless the first already has it, so the first widget stands
        // for the whole row; the click sound plays either way.
        if(powerUps[0].getState()!=3)
        {
            for(StoreItemWidget su:powerUps)
            {
                su.setState(3);
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch)
    {
        // Skeleton first so widgets draw on top; powerUps must already exist, which onEnter
        // ensures.
        SpineActor.draw(spriteBatch, mainLayer.skeleton);
        for(StoreItemWidget su:powerUps)
        {
            su.draw(spriteBatch);
        }
    }

    @Override
    public void onDrag(int id, int x, int y)
    {
        // Only the pointer captured in onTouchDown scrolls the row; other fingers are ignored.
        if(activePointerId!=id) return;
        scrollByDrag(x,y,powerUps);
    }

    @Override
    public void onTouchDown(int id, int x, int y)
    {
        // A second finger while one is tracked is ignored; the first finger resets the drag
        // baseline and distance.
        if(activePointerId!=-999)
        {
            return;
        }
        activePointerId =id;
        lastTouchPosition=x;
        dragDistance=0;
    }

    @Override
    public void onTouchUp(int id, int x, int y)
    {
        // Releasing the tracked pointer frees the slot. Drags of 4 and 5 px sum to 9, still a tap;
        // 11 px total ends here as a scroll. Releases of other pointers fall through to the button
        // checks.
        if(activePointerId==id)
        {
            activePointerId =-999;
            // a pointer that was dragged too far is not a tap
            if(dragDistance>10) return;
        }
        // Hide and back are tested separately, so a point inside both triggers both.
        if(Game.hideButton.contains(x,y))
        {
            hideAll();
        }
        if(Game.backButton.contains(x,y))
        {
            GameController.playClickSound();
            Game.switchScreen(Game.backScreen);
        }
        for(StoreItemWidget su:powerUps)
        {
            // Each widget tests the point itself; the returned value is not used here.
            su.containsPoint(x,y);
        }
    }

    @Override
    public void onPause() {
        // On pause every widget refreshes its slots.
        for(StoreItemWidget su:powerUps)
        {
            su.refreshSlots();
        }

    }

    @Override
    public void onShow()
    {
        // Registers with the current canvas the same ten image paths that loadBitmaps opens.
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/health.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/magnet.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/parachute.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/maleGenie.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/evaGenie.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/checkpointHealth.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/checkpointInvisible.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/thrownEnemies.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/doubleFruit.png");
        GameManager.currentCanvas.entries.add("Images/GUI/products/powerUp/unlimtedStones.png");
    }

    @Override
    public void update()
    {
        mainLayer.update();
        if(GameApp.instance.host.isPaused() || GameApp.instance.host.isStopped() || !GameManager.enabled)
        {
            skipFrame();
        }
        for(StoreItemWidget btn:powerUps)
        {
            btn.update();
        }
        // Easing back toward the 30..770 bounds runs only while no finger is down, so it does not
        // fight a drag.
        if(activePointerId ==-999)
        {
            scrollButtons(powerUps, 0.1f);
        }
    }

    public final void createLayers()
    {
        // These layers use Game's atlas and skeleton data, not this screen's, and are rebuilt on
        // every initScreen call.
        spareLayer1 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer2 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer3 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer4 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer5 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer6 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer7 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer8 = new SpineActor(this,Game.atlas, Game.skeletonData);
        spareLayer9 = new SpineActor(this,Game.atlas, Game.skeletonData);
    }

    public void initScreen()
    {
        createLayers();
        loadBones();
        createButtons();
        // Resets pointer tracking so a pointer still recorded from a previous visit does not block
        // the first touch here.
        activePointerId =-999;
    }
}
