/*
 * Shows a Spine skeleton, loaded at half scale from a binary file and its texture atlas, looping
 * one of two idle animations. The constructor picks the animation and a matching bone from
 * Game.adsBlocked, Game.defaultEnabled and LevelInfo.timeData. It then builds a SpineCollider over
 * the posed skeleton. Each updateState advances the skeleton and then refreshes the collider
 * bounds, and renderForeground draws it; input and the other callbacks do nothing.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenSaveME extends Screen {
    /**
     * Animation ids are hashes of the animation names, computed once when the class loads, and are
     * passed to SpineSkeleton in place of the names.
     */
    public static final int IDLE_ANIM_ID = PlatformService.hashString("idle");
    public static final int IDLE01_ANIM_ID = PlatformService.hashString("idle01");
    public static final int FRUITS_ANIM_ID = PlatformService.hashString("fruits");
    public static final int VIDEO_ANIM_ID = PlatformService.hashString("video");
    public static final int SAVE_ME_IDLE_ANIM_ID = PlatformService.hashString("saveMeIdle");
    public static final int BACK_PRESS_ANIM_ID = PlatformService.hashString("backPress");
    public static final int SAVE_ME_IDLE_COST_ANIM_ID = PlatformService.hashString("saveMeIdleCost");

    public int frameCount;
    public Bone bone;
    public SpineSkeleton skeleton;
    public SpineCollider collision;
    public SkeletonData skeletonData;
    /**
     * This initializer runs after the Screen constructor returns and before the constructor body,
     * so the atlas is ready for SkeletonBinary but not visible to the superclass constructor.
     */
    public TextureAtlas atlas = BitmapCacher.loadAtlas("Images/GUI/gameOverScreen/saveMe/skeleton" + ".atlas");

    public ScreenSaveME(int ID, GameView v) {
        super(ID, v);

        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
        // The 0.5 scale is applied while the data is read, so bones and attachments come out at
        // half the size stored in the file.
        skeletonBinary.setScale(0.5f);
        skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/saveMe/skeleton" + ".skel"));

        skeleton = new SpineSkeleton(this, atlas, skeletonData);
        // saveMeIdle with bone3 is used when ads are not blocked and either defaultEnabled is set
        // or timeData exists; otherwise saveMeIdleCost with bone8.
        if(!Game.adsBlocked && (Game.defaultEnabled || LevelInfo.timeData != null)) {
            skeleton.setAnimationLooped(SAVE_ME_IDLE_ANIM_ID, true);
            skeleton.update();
            bone = skeleton.skeleton.findBone("bone3");
        } else {
            skeleton.setAnimationLooped(SAVE_ME_IDLE_COST_ANIM_ID, true);
            skeleton.update();
            bone = skeleton.skeleton.findBone("bone8");
        }

        // Posing the skeleton again before SpineCollider is built gives it the current pose to
        // read.
        skeleton.update();
        collision = new SpineCollider(skeleton.skeleton);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void resetLayout() {
        // frameCount counts only resetLayout calls; nothing else in this class changes it.
        frameCount++;
    }

    @Override
    public void onExit() {
    }

    @Override
    public void initButtons() {
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void renderBackground(PolygonSpriteBatch ex) {

    }

    @Override
    public void renderForeground(PolygonSpriteBatch ex) {
        SpineSkeleton.render(ex, skeleton.skeleton);
    }

    @Override
    public void onPointerDown(int touchX, int touchY, int id) {
    }

    @Override
    public void onPointerUp(int touchX, int touchY, int id) {
    }

    @Override
    public void onPointerDrag(int touchX, int touchY, int id) {
    }

    @Override
    public void updateState() {
        skeleton.update();
        // Bounds are refreshed after the skeleton update so the collider matches this frame's
        // pose.
        collision.updateBounds();
    }

    @Override
    public void onBackPressed(int x) {
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
