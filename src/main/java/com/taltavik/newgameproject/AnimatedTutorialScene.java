/*
 * Plays the looping tutorial animation shown inside the panel. The config chooses a folder, an
 * animation, a loop count and a dismiss mode. In auto mode, the first completed playback finishes
 * the scene. In player mode, the first completion switches the D-pad to skip mode and replays with
 * loop count -1. The scene then finishes only when completeScene is called, which clears the
 * panel's running flag. Config values are captured once in the constructor and restored on every
 * reset.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.controller.DpadController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AnimatedTutorialScene extends GameObject {
    public int loopCount;
    public int dismissCount;
    public String folderPath;
    public int animationId;

    // 1: auto dismiss, 2: dismissed by the player
    public int dismissMode;

    public float[] scale;
    public DictionaryKeyValue config;
    public boolean finished;

    public boolean isDeallocated = false;

    public boolean isHidden = true;
    public boolean playerDismissStarted;

    /**
     * These are a snapshot from construction that reset restores after runtime changes, such as
     * loopCount being set to -1.
     */
    public int savedLoopCount;
    public int savedAnimationId;

    public int savedDismissMode;
    public int savedDismissCount;
    public String savedFolderPath;

    public AnimatedTutorialScene(float x, float y, float[] scale, DictionaryKeyValue<String, String> config) {
        this.config = config;
        position = new Point(x, y);
        this.scale = scale;
        loadConfig(config);
        if (animation == null) {
            // The animation is built after loadConfig because it needs folderPath.
            animation = new SkeletonAnimation(this, folderPath, "skeleton", 0.26f);
        }
        saveState();
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocated) {
            return;
        }
        isDeallocated = true;
        scale = null;
        config = null;


        super._deallocateClass();


        isDeallocated = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int stateLayer) {
        // In auto mode, a scene whose animation completes hides and finishes without clearing
        // AnimatedTutorialPanel.tutorialRunning.
        if (dismissMode == 1) {
            finished = true;
            isHidden = true;
        } else if (dismissMode == 2) {
            if (playerDismissStarted) {

            } else {
                playerDismissStarted = true;
                DpadController.setSkipMode();
                // The replay uses loop count -1 and waits for completeScene instead of completing
                // by itself.
                loopCount = -1;

                startAnimation();


            }
        }


    }


    public boolean isFinished() {
        return finished;
    }

    public boolean isDismissedByPlayer() {
        return dismissMode == 2;
    }

    public final int parseDismissMode(DictionaryKeyValue config) {
        // Only the exact value "auto" gives mode 1; anything else, including a missing key, gives
        // player mode 2.
        String dismiss = (String) config.getOrDefault("dismiss", "player");
        if (dismiss.equals("auto")) {
            return 1;
        }
        return 2;
    }


    public void startAnimation() {
        isHidden = false;
        animation.play(animationId, true, loopCount);
    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point position) {

        if (animation == null || isHidden) return;

        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, position);

    }

    public final void restoreSaved() {
        loopCount = savedLoopCount;
        dismissMode = savedDismissMode;
        dismissCount = savedDismissCount;
        folderPath = savedFolderPath;
        animationId = savedAnimationId;
    }

    public final void saveState() {

        savedLoopCount = loopCount;

        savedDismissMode = dismissMode;

        savedDismissCount = dismissCount;
        savedFolderPath = folderPath;

        savedAnimationId = animationId;

    }


    @Override
    public void reset() {
        // dismissMode and loopCount are overwritten by restoreSaved right after, so only the
        // non-saved flags keep these reset values.
        loopCount = 0;

        playerDismissStarted = false;

        finished = false;
        isHidden = true;

        dismissMode = -1;
        restoreSaved();
    }

    public final void loadConfig(DictionaryKeyValue config) {
        // The defaults are 3 loops, player dismiss and a dismiss count of 1.
        loopCount = Integer.parseInt((String) config.getOrDefault("loopCount", "3"));
        dismissMode = parseDismissMode(config);
        dismissCount = Integer.parseInt((String) config.getOrDefault("dismissCount", "1"));
        // Ad-free builds fall back to a different default folder; an explicit "folder" value is
        // used in both cases.
        if (Game.adFreeBuild) {
            folderPath = "Images/GameObjects/Tutorial/" + (String) config.getOrDefault("folder", "SceneTV");
        } else {
            folderPath = "Images/GameObjects/Tutorial/" + (String) config.getOrDefault("folder", "Scene");
        }
        // The animation id is the hash of the name, which is the same value animation.play
        // receives.
        animationId = PlatformService.hashString((String) config.getOrDefault("animation", "doubleJump"));

        if (dismissMode == 2) {
            // In player mode the dismiss count replaces loopCount. With the defaults, one loop
            // plays before the skip phase begins.
            loopCount = dismissCount;
        }

    }


    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public void completeScene() {
        // A press before the first playback completes, or after finishing, is ignored, so the
        // scene cannot be skipped early.
        if (playerDismissStarted && !finished) {

            Game.playClickSound();
            DpadController.clearSkipMode();
            finished = true;
            isHidden = true;

            AnimatedTutorialPanel.tutorialRunning = false;
        }
    }

    @Override
    public void update() {

        if (animation == null) {
            return;
        }
        // scale scene
        animation.spineSkeleton.skeleton.getRootBone().setScale(scale[0], scale[1]);
        animation.update();
    }
}
