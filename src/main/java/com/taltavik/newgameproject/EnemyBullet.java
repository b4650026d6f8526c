/*
 * Drives a skeleton-animated object that stays hidden until playAnimation shows it and that ends
 * either by itself or through completeDismiss. The constructor reads an ObjectMap through
 * parseConfig, builds the animator from the resolved folder, then snapshots the parsed values so
 * reset can bring them back. When an animation run completes, animationStateComplete either hides
 * the object (mode 1) or, in mode 2, starts ShootControl once and replays the animation. update
 * pins the skeleton to offset each frame before advancing the animator.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import controls.ShootControl;
import engine.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class EnemyBullet extends GameObject {
    public ObjectMap config;
    public boolean hidden = true;

    public int dismissMode;
    public int loopCount;
    public int dismissCount;
    //Animation fields
    public String animationFolder;
    public int animationHash;

    public float[] offset;

    /**
     * parseConfig has to run before the animator is built because it sets animationFolder, and
     * storeInitialValues runs last so the snapshot holds the parsed config.
     */
    public EnemyBullet(float x, float y, float[] offset, ObjectMap config) {
        this.config = config;

        position = new Point(x, y);
        this.offset = offset;
        parseConfig(config);
        if (animation == null) {
            animation  = new SkeletonAnimator(this, animationFolder, "skeleton", 0.26f);
        }
        storeInitialValues();
    }

    public boolean deallocating = false;
    @Override
    public void _deallocateClass() {
        // A nested call made during super._deallocateClass returns here at once instead of
        // clearing the object twice.
        if (deallocating) return;
        deallocating = true;
        offset = null;
        config = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float loopCount, String event) {
    }

    /**
     * Mode 1 ends the object as soon as one animation run completes. In mode 2, triggered makes
     * only the first completion start shooting and replay with loopCount -1; later completions do
     * nothing here and leave the end to completeDismiss.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if (dismissMode == 1) {
            dismissed = true;
            hidden = true;
        } else if (dismissMode == 2) {
            if (!triggered) {
                triggered = true;
                ShootControl.startShoot();
                this.loopCount =-1;
                playAnimation();
            }
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (animation == null) return;
        if (hidden) return;
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, point);
    }
    @Override
    public void reset() {
        // The -1 given to dismissMode does not last: restoreInitialValues below overwrites it,
        // along with loopCount, with the values stored at construction.
        loopCount = 0;
        triggered = false;
        dismissed = false;
        hidden = true;      // hide bullet initially
        dismissMode = -1;

        restoreInitialValues();
    }

    @Override
    public void initialize() {

    }

    public int initLoopCount;
    public int initDismissMode;
    public int initDismissCount;
    public String initFolder;
    public int initHash;

    /**
     * Every key is optional. Missing keys fall back to loopCount 3, dismiss "player", dismissCount
     * 1, animation "doubleJump" and folder "Scene", or "SceneTV" when
     * GameController.bonusPackActive is set. Numbers arrive as strings, so a non-numeric one makes
     * Integer.parseInt throw. Example: an empty map gives dismissMode 2, so loopCount becomes
     * dismissCount, which is 1.
     */
    public final void parseConfig(ObjectMap data) {
        loopCount = Integer.parseInt((String) data.getOrDefault("loopCount", "3"));

        // Determine dismiss mode
        dismissMode = parseDismissMode(data);

        dismissCount = Integer.parseInt((String) data.getOrDefault("dismissCount", "1"));

        if (GameController.bonusPackActive){
             animationFolder = "Images/GameObjects/Tutorial/" + (String) data.getOrDefault("folder", "SceneTV");
        }
        else {
             animationFolder = "Images/GameObjects/Tutorial/" + (String) data.getOrDefault("folder", "Scene");
        }

        // Animation hash
        animationHash = PlatformService.hashString((String) data.getOrDefault("animation", "doubleJump"));

        // Update loopCount for player dismissal if needed
        if (dismissMode == 2) {
            loopCount = dismissCount;
        }
    }


    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public final void storeInitialValues() {
        initLoopCount = loopCount;
        initDismissMode = dismissMode;
        initDismissCount = dismissCount;
        initFolder = animationFolder;
        initHash = animationHash;
    }

    public final void restoreInitialValues() {
        loopCount = initLoopCount;
        dismissMode = initDismissMode;
        dismissCount = initDismissCount;
        animationFolder = initFolder;
        animationHash = initHash;
    }

    public boolean triggered;
    public final int parseDismissMode(ObjectMap data) {
        String dismissType = (String) data.getOrDefault("dismiss", "player");
        // Only the exact string "auto" selects mode 1; any other value, including the default,
        // gives mode 2.
        return dismissType.equals("auto") ? 1 : 2;
    }

    public void playAnimation() {
        // hidden is cleared first so paint draws the skeleton from the moment it plays.
        hidden = false;
        animation.play(animationHash, true, loopCount);
    }

    @Override
    public void update() {
        if (animation == null) return;
        // offset needs at least two elements; both are passed to the skeleton every frame before
        // the animator advances.
        animation.renderer.skeleton.m().y(offset[0], offset[1]);
        animation.update4();
    }

    public void completeDismiss() {
        // Acts only after a mode-2 completion has set triggered, and only once, because dismissed
        // is then set. It also turns off Animation2.updatesEnabled.
        if (triggered && !dismissed) {
            GameController.playClickSound();
            ShootControl.stopShoot();
            dismissed = true;
            hidden = true;
            Animation2.updatesEnabled = false;

        }
    }

    public boolean dismissed;

    public boolean isDismissed() {
        return dismissed;
    }
    public boolean isPlayerDismiss() {
        return dismissMode ==2;
    }

}
