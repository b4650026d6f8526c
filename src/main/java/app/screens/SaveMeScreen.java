/*
 * Shows the save-me panel as a Spine skeleton. The constructor loads the atlas and the binary
 * skeleton data at half scale, picks a priced or a free idle animation, and then builds a
 * SpineCollider from the skeleton. Each frame, update advances the skeleton and then recomputes
 * the collider's bounds, and render draws the skeleton. Of the remaining callbacks, only onEnter
 * does anything.
 */
package app.screens;

import app.util.PlatformService;
import app.util.SpineActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;

public class SaveMeScreen extends GameScreen {

    /**
     * Animation names are hashed once, at class load, into the int ids that playAnimation takes.
     */
    public static final int ANIM_IDLE = PlatformService.hashString("idle");
    public static final int ANIM_IDLE01 = PlatformService.hashString("idle01");
    public static final int ANIM_FRUITS = PlatformService.hashString("fruits");
    public static final int ANIM_VIDEO = PlatformService.hashString("video");
    public static final int ANIM_SAVE_ME_IDLE = PlatformService.hashString("saveMeIdle");
    public static final int ANIM_BACK_PRESS = PlatformService.hashString("backPress");
    public static final int ANIM_SAVE_ME_IDLE_COST = PlatformService.hashString("saveMeIdleCost");

    public Bone bone;
    public SkeletonData skeletonData;
    public SpineActor skeleton;
    public SpineCollider skeletonAnimator;
    public TextureAtlas atlas;
    public int elapsedFrames;

    public SaveMeScreen(int screenId, View2 parent) {
        super(screenId, parent);
        atlas = GameAssets.loadAtlas("Images/GUI/gameOverScreen/saveMe/skeleton" + ".atlas");

        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
        // A scale of 0.5 halves the skeleton's dimensions relative to the exported data.
        skeletonBinary.setScale(0.5f);

        skeletonData = skeletonBinary.readSkeletonData(Gdx.files.a("Images/GUI/gameOverScreen/saveMe/skeleton" + ".skel"));
        skeleton = new SpineActor(this, atlas, skeletonData);

        // The cost idle and "bone8" are used when ads are locked, or when this is not the first
        // launch and there is no episode target data. Otherwise the free idle and "bone3" are
        // used. Each branch updates the skeleton once after setting the animation.
        if (GameController.adsLocked || ((!GameController.firstLaunch) && (LevelInfo.episodeTargetData == null))) {
            skeleton.playAnimation(ANIM_SAVE_ME_IDLE_COST, true);
            skeleton.update();
            bone = skeleton.skeleton.b("bone8");
        } else {
            skeleton.playAnimation(ANIM_SAVE_ME_IDLE, true);
            skeleton.update();
            bone = skeleton.skeleton.b("bone3");
        }
        skeleton.update();

        // The collider is created only after the last constructor update of the skeleton.
        skeletonAnimator = new SpineCollider(skeleton.skeleton);
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void onEnter() {
        // elapsedFrames counts entries into this screen, not rendered frames.
        ++elapsedFrames;
    }

    @Override
    public void onExit() {
    }

    @Override
    public void init() {
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        SpineActor.draw(g, skeleton.skeleton);
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
    }

    @Override
    public void update() {
        // The skeleton advances first and the bounds are recomputed afterwards, within the same
        // frame.
        skeleton.update();
        skeletonAnimator.updateBounds();
    }

    @Override
    public void onStateChange(int i) {
    }

    @Override
    public void onMessage(String s) {
    }
}
