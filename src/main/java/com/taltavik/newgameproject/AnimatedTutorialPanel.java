/*
 * Runs an in-level tutorial panel and its AnimatedTutorialScene. When a collider with ID 100
 * touches the panel, it freezes the player, enemies and camera, then plays an enter animation.
 * When that animation ends, the scene starts and the panel idles. Once the scene reports finished,
 * the panel plays its exit animation, restores the frozen systems and starts a cooldown. When the
 * cooldown expires, the panel can trigger again. An activation counter limits repeats per level,
 * per session through the shared static map, or across runs through Storage.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gui.ViewHelp;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class AnimatedTutorialPanel extends GameObject {
    /**
     * Set true on activation and cleared by the constructor, _initStatic and the scene's
     * completeScene.
     */
    public static boolean tutorialRunning = false;
    public int activationCount;


    public Bone anchorBone, collisionBone, titleBone, attachBone;


    /**
     * Keys are the config "animation" names and values are activation counts; these survive panel
     * rebuilds until _deallocateStatic.
     */
    public static DictionaryKeyValue sessionActivationCounts;
    public AnimatedTutorialScene scene;

    public float textScale;
    public float textWidth;
    public float collisionScaleX;
    public float collisionScaleY;
    public String text;
    public int maxActivationCount;
    // 4: per level, 2: per session, 3: saved in storage
    public int countType;
    public String animationName;
    /**
     * Started when the exit animation ends; ticked in updateState while the panel is not on its
     * idle animation.
     */
    public FrameTimer cooldownTimer = new FrameTimer(5.0f);

    public boolean activated;
    public boolean isIdle = true;
    public boolean isDeallocated = false;

    public AnimatedTutorialPanel(float x, float y, float scale[], DictionaryKeyValue<String, String> config) {
        // Constructing any panel clears the shared running flag, and creates the session counts
        // only if they are absent.
        tutorialRunning = false;
        if (sessionActivationCounts == null)
            sessionActivationCounts = new DictionaryKeyValue<>();
        position = new Point(x, y);
        ID = 402;
        gameObject = this;
        this.isTutorialObj = true;
        // loadParameters must run before the scene is built, because it computes the text width
        // from the font loaded here.
        loadParameters(config);
        // play animation
        BitmapCacher.loadTutorialPanel();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.tutorialPanelAtlas, BitmapCacher.tutorialPanelSkeletonData));
        this.anchorBone = animation.spineSkeleton.skeleton.findBone("bone");
        this.collisionBone = animation.spineSkeleton.skeleton.findBone("bone");
        this.titleBone = animation.spineSkeleton.skeleton.findBone("title");
        this.attachBone = animation.spineSkeleton.skeleton.findBone("attach");

        //load scene
        float sceneX = anchorBone.getWorldX() + position.x;
        float sceneY = anchorBone.getWorldY() + position.y;

        scaleX = scale[0];
        scaleY = scale[1];
        scene = new AnimatedTutorialScene(sceneX, sceneY, scale, config);

        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        // Updating the animation once before updateBounds gives the collider posed bones on the
        // first frame.
        animation.update();
        collision.updateBounds();
    }

    public static void _deallocateStatic() {
        sessionActivationCounts = null;
    }

    public static void _initStatic() {
        AnimatedTutorialPanel.tutorialRunning = false;
        sessionActivationCounts = new DictionaryKeyValue<>();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    private void startTutorial() {
        SoundManager.onTutorialStart();

        PlayerInput.resetInputFlags();
        Player.inTutorial = true;
        Enemy.skipUpdates = true;
        CameraController.pauseUpdates();
        scene.reset();
        playStartAnimation();

        this.isIdle = false;

        this.isTutorialObj = true;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while teardown runs; the flag is reset at the end so a reused
        // object can be torn down again.
        if (isDeallocated) {
            return;
        }
        isDeallocated = true;
        anchorBone = null;

        if (scene != null)
            scene._deallocateClass();
        scene = null;

        if (cooldownTimer != null)
            cooldownTimer.releaseLock();
        cooldownTimer = null;

        collisionBone = null;
        titleBone = null;
        attachBone = null;
        super._deallocateClass();


        isDeallocated = false;
    }

    @Override
    public boolean onCollision(GameObject collider) {


        if (Game.decoAnimTutorials) {
            return false;
        }
        // Level names containing "1-1" bypass the limit. Elsewhere the default max of 1 allows a
        // single activation, because the count 1 >= max 1 afterwards.
        if (collider.ID == 100 && !activated && (LevelInfo.getLevelName().contains("1-1") || !isActivationLimitReached())) {
            // The collider is notified back before the tutorial starts.
            collider.onCollision(this);
            alignToGround();
            startTutorial();

            activated = true;
            tutorialRunning = true;
            activationCount++;
            // Must follow the increment so the stored value includes this activation.
            saveActivationCount();
        }
        return false;
    }


    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int stateLayer) {
        // The enter animation hands off to the scene and a looping idle; the exit animation undoes
        // what startTutorial froze.
        if (stateLayer == Constants.TUTORIAL_PANEL_ENTER) {

            scene.startAnimation();
            animation.play(Constants.TUTORIAL_PANEL_IDLE, false, -1);
        } else if (stateLayer == Constants.TUTORIAL_PANEL_EXIT) {

            CameraController.resumeUpdates();

            cooldownTimer.start();
            isIdle = true;
            Player.inTutorial = false;
            Enemy.skipUpdates = false;


        }
    }

    public void dismiss() {

        // This has no effect until the scene has begun its player-dismiss phase (see
        // completeScene).
        scene.completeScene();


    }

    public final boolean isActivationLimitReached() {
        return activationCount >= maxActivationCount;
    }

    public final void alignToGround() {

        // If the attach bone is above the view bottom by 12 units, the panel is moved down 12;
        // otherwise it stays put.
        float collisionTop = attachBone.getWorldY();
        float screenBottom = CameraController.getViewBottom();
        float overlap = collisionTop - screenBottom;

        if (overlap > 0) {
            position.y -= overlap - 0;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point position) {

        // The skeleton, scene and title are drawn only between activation and the end of the exit
        // animation.
        if (!isIdle) {
            SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, position);
            scene.paint(polygonSpriteBatch, position);


            paintText(polygonSpriteBatch, position);
        }


        collision.debugDraw(polygonSpriteBatch, position);


        if (Debug.topLevelEnabled)
            Bitmap.drawPointOffset(polygonSpriteBatch, attachBone.getWorldX(), attachBone.getWorldY(), position);

    }

    public boolean isAwaitingPlayerDismiss() {
        return scene.isDismissedByPlayer() && !scene.isFinished();
    }

    public final void updateState() {


        // dismiss on player input
        if (PlayerInput.isAnyActionPressed() && !PlayerInput.isLeftJustPressed) {
            dismiss();
        }


        // The exit animation starts only from idle once the scene has finished.
        if (animation.animationId == Constants.TUTORIAL_PANEL_IDLE) {
            if (scene.isFinished()) {

                animation.play(Constants.TUTORIAL_PANEL_EXIT, false, 1);
            }
        } else {
            // The cooldown expiring re-arms the panel for another collision.
            if (cooldownTimer.tick()) {


                isTutorialObj = false;
                activated = false;
                cooldownTimer.stop();

            }
        }
    }

    public final void playStartAnimation() {
        animation.play(Constants.TUTORIAL_PANEL_ENTER, false, 1);
    }


    public final void paintText(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        // The text is centred on the title bone using the scaled width from loadParameters and
        // half the font line height.
        float textX = titleBone.getWorldX() - textWidth / 2;
        float textY = titleBone.getWorldY() - BitmapCacher.tutorialTextFont.getLineHeight() / 2;
        // The world coordinates are converted to screen space by subtracting the paint offset.
        BitmapCacher.tutorialTextFont.drawText(text, polygonSpriteBatch, (int) (textX - position.x), (int) (textY - position.y), 253, 232, 61, 255, textScale);
    }

    public final void updateBonePosition() {

        float sceneX = anchorBone.getWorldX();
        float sceneY = anchorBone.getWorldY();
        scene.setPosition(sceneX, sceneY);
    }


    public final void saveActivationCount() {
        // Type 4 (per level) is never persisted, so a fresh panel starts counting from zero.
        if (countType == 3) {

            Storage.putString("tutActiCount_" + animationName, activationCount + "");
        } else if (countType == 2) {
            sessionActivationCounts.put(animationName, activationCount);
        }
    }


    public void loadParameters(DictionaryKeyValue config) {
        // "level" maps to 4 and "session" to 2. Any other value, including a typo, maps to 3
        // (stored).
        String countTypeString = (String) config.getOrDefault("activationCountType", "level");

        if (countTypeString.equals("level")) {
            countType = 4;
        } else if (countTypeString.equals("session")) {
            countType = 2;
        } else {
            countType = 3;
        }

        maxActivationCount = Integer.parseInt((String) config.getOrDefault("activationMaxCount", "1"));

        if (countType == 3) {
            animationName = (String) config.get("animation");
            // The key matches saveActivationCount; a missing entry reads as "0".
            String activationCountString = Storage.getString("tutActiCount_" + animationName, "0");

            if (activationCountString != null) {

                activationCount = Integer.parseInt(activationCountString);

            }
        }

        if (countType == 2) {
            animationName = (String) config.get("animation");

            if (sessionActivationCounts.containsKey(animationName)) {
                activationCount = (Integer) sessionActivationCounts.get(animationName);
            }
        }


        text = (String) config.get("animation");

        text = ViewHelp.getDisplayName(text);
        textWidth = BitmapCacher.tutorialTextFont.getStringWidth(text);
        textScale = 1.2f;
        // The width is scaled after measuring so it matches the 1.2 draw scale used in paintText.
        textWidth *= textScale;

        collisionScaleX = Float.parseFloat((String) config.getOrDefault("collisionScaleX", "0.3"));
        collisionScaleY = Float.parseFloat((String) config.getOrDefault("collisionScaleY", "1"));
    }

    @Override
    public void update() {
        updateBonePosition();
        scene.update();
        updateState();

        // The scales are applied before animation.update so the posed skeleton and the refreshed
        // collider bounds reflect them this frame.
        collisionBone.setScale(collisionScaleX, collisionScaleY);
        animation.spineSkeleton.skeleton.getRootBone().setScale(scaleX, scaleY);
        animation.update();
        collision.updateBounds();
    }
}
