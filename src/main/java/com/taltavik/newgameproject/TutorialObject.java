/*
 * Places a spine-animated tutorial panel in the level. When an object with ID 100 touches it, the
 * panel freezes the player, enemies and camera, plays an open animation, runs a hint on a
 * companion TutorialObject2, then closes and unfreezes everything. Control flows from onCollision
 * through resetTutorial into the open animation. animationStateComplete starts the hint and the
 * idle loop, updateState plays the close once the hint completes, and the close callback restores
 * updates and starts idleTimer. readConfig sets how many times the panel may fire, counted per
 * object, per session in the static tutorialData map, or across runs in persistent storage.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import camera.CamManager;
import app.debug.DebugManager;
import app.levelselect.HelpView;
import app.util.Bitmap2;
import util.KeyValueMap;
import app.util.PersistentStorage;
import app.util.SpineActor;

public class TutorialObject extends GameObject {
    public float textScale;
    public float collisionScaleX;
    public float collisionScaleY;
    public String textKey;
    public float displayWidth;
    public String animKey;
    /**
     * 4 for "level" counts, which are held only on this object; 2 for "session" counts, kept in
     * tutorialData; 3 for any other value, whose counts are persisted.
     */
    public int activationType;
    /**
     * Number of activations allowed before the panel stops triggering; isActivationLimitReached
     * compares playCount against it.
     */
    public int activationLimit;
    public int playCount;
    public boolean activated;
    /**
     * Set true on each activation and cleared by every constructor call.
     */
    public static boolean tutorialCompleted;
    /**
     * Session play counts keyed by animKey. _initStatic replaces it with an empty map and
     * _deallocateStatic drops it.
     */
    public static KeyValueMap tutorialData;
    /**
     * Started when the panel closes; once it elapses outside the idle animation, the panel can
     * activate again.
     */
    public FrameTimer idleTimer;
    public Bone anchorBone;
    public Bone secondaryBone;
    public Bone labelBone;
    public Bone attachBone;
    public TutorialObject2 helperSprite;
    /**
     * True while the panel is hidden; paint draws the panel, helper and text only when it is
     * false.
     */
    public boolean isFinished;
    public boolean destroyed;

    public static void _initStatic() {
        tutorialCompleted = false;
        tutorialData = new KeyValueMap();
    }

    /**
     * scale must hold at least two entries, used as X and Y. Building this object also resets the
     * static tutorialCompleted flag. The static tutorialData map is created only when absent, so
     * the session play counts survive across panels.
     */
    public TutorialObject(float x, float y, float[] scale, KeyValueMap map) {
        idleTimer = new FrameTimer(5f);
        // Starts true so nothing is drawn before the first activation.
        isFinished = true;
        destroyed = false;
        tutorialCompleted = false;
        if (tutorialData == null)
            tutorialData = new KeyValueMap();
        position = new Point(x, y);
        ID = 402;
        gameObject = this;
        isTutorialObj = true;
        // For session counts, readConfig reads tutorialData, which is why the map is created just
        // above.
        readConfig(map);
        
        BitmapCacher.loadTutorialPanel();
        animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.tutorialPanelAtlas, BitmapCacher.tutorialPanelSkeleton));
        // anchorBone and secondaryBone are looked up by the same bone name. labelBone places the
        // text, and attachBone is used for vertical alignment and the debug marker.
        anchorBone = animation.renderer.skeleton.b("bone");
        
        secondaryBone = animation.renderer.skeleton.b("bone");
        labelBone = animation.renderer.skeleton.b("title");
        attachBone = animation.renderer.skeleton.b("attach");

        // The helper starts at the anchor's world position, which is the bone offset plus the
        // panel position; syncBone keeps it there on each update.
        float secondX = anchorBone.n() + position.x;
        float secondY = anchorBone.p() + position.y;
        scaleX = scale[0];
        scaleY = scale[1];
        helperSprite = new TutorialObject2(secondX, secondY, scale, map);
        collision = new SpineCollider(animation.renderer.skeleton);
        animation.update4();
        collision.updateBounds();

    }

    /**
     * Freezes player, enemy and camera updates, resets the helper and starts the open animation.
     * The matching unfreeze happens when the close animation completes.
     */
    private void resetTutorial() {
        SoundBank.onTutorialStart();
        Episode1Controller.resetInputFlags();
        Player.isUpdateLocked = true;
        BaseEnemy.skipUpdate = true;
        CamManager.pauseUpdates();
        helperSprite.reset();
        playOpenAnimation();
        isFinished = false;
        isTutorialObj = true;
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard; the helper and the timer are released before the parent deallocation
        // runs.
        if(destroyed) return;
        destroyed = true;
        anchorBone = null;

        if (helperSprite != null) {
            helperSprite._deallocateClass();
            helperSprite = null;
        }
        if (idleTimer != null) {
            idleTimer.deallocate();
            idleTimer = null;
        }
        secondaryBone = null;
        labelBone = null;
        attachBone = null;
        super._deallocateClass();
        destroyed = false;
    }

    public static void _deallocateStatic() {
        tutorialData = null;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject collidingObject) {
        if (GameController.showDecoAnimTutorials) return false;
        // Only an object with ID 100 triggers the panel, and that object is notified before the
        // panel aligns and opens; the method always returns false.
        if (collidingObject.ID == 100) {
            if (!activated) {
                // Levels whose name contains "1-1" ignore activationLimit. Elsewhere, with the
                // default limit of 1, a touch after the panel reactivates is refused because
                // playCount is already 1.
                if (LevelInfo.getLevelName().contains("1-1") || !isActivationLimitReached()) {
                        collidingObject.onCollision(this);
                        alignVerticalPosition();
                        resetTutorial();
                        activated = true;
                        tutorialCompleted = true;
                        playCount++;
                        saveActivationCount();
                }
            }
        }
        return false;
    }

    public void updateHint() {
        helperSprite.advanceHint();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (!isFinished) {
            SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraPosition);
            helperSprite.paint(polygonSpriteBatch, cameraPosition);
            drawText(polygonSpriteBatch, cameraPosition);
        }
        // The collider is drawn whether or not the panel is showing.
        collision.draw(polygonSpriteBatch, cameraPosition);
        if (DebugManager.topLevelDebug) {
            Bitmap2.drawMarkerOffset(polygonSpriteBatch, attachBone.n() + position.x, attachBone.p() + position.y, cameraPosition);
        }
    }

    @Override
    public void update() {
        // The helper moves to the anchor before it updates. Bone scales are set before the
        // skeleton update, and only then are the collision bounds recomputed.
        syncBone();
        helperSprite.update();
        updateState();
        secondaryBone.y(collisionScaleX, collisionScaleY);
        animation.renderer.skeleton.m().y(scaleX, scaleY);
        animation.update4();
        collision.updateBounds();
    }

    public final boolean isActivationLimitReached() {
        return (playCount >= activationLimit);
    }

    /**
     * True while the hint is running, meaning it has started but has not completed.
     */
    public boolean isHintDone() {
        return (helperSprite.isHintStarted() && !helperSprite.isHintCompleted());
    }

    public final void updateState() {
        // Hints advance only while the controller reports an active flag and no touch is held.
        if (Episode1Controller.hasActiveFlag()) {
            if (!Episode1Controller.isTouchHeld) {
                updateHint();
            }
        }
        // The close check runs only while frameCount equals the idle constant. At other times the
        // idle timer decides when activated is cleared.
        if (animation.frameCount == Constants.TUTORIAL_PANEL_IDLE) {
            if (helperSprite.isHintCompleted())
                animation.play(Constants.TUTORIAL_PANEL_CLOSE, false, 1);
        }
        else if (idleTimer.hasElapsed()) {
            isTutorialObj = false;
            activated = false;
            idleTimer.stop();
        }
    }

    public final void playOpenAnimation() {
        animation.play(Constants.TUTORIAL_PANEL_OPEN, false, 1);
    }

    @Override
    public void animationStateComplete(int animationName) {
        // Open finished: the hint starts and the idle animation loops (-1) until updateState plays
        // the close.
        if (animationName == Constants.TUTORIAL_PANEL_OPEN) {
            helperSprite.startHint();
               animation.play(Constants.TUTORIAL_PANEL_IDLE, false, -1);
        } else if (animationName == Constants.TUTORIAL_PANEL_CLOSE) {
            CamManager.resumeUpdates();
            idleTimer.start();
            isFinished = true;
            Player.isUpdateLocked = false;
            BaseEnemy.skipUpdate = false;
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
    }

    public final void syncBone() {
        float XInWOrld = anchorBone.n() + position.x;
        float YInWorld = anchorBone.p() + position.y;
        helperSprite.moveTo(XInWOrld, YInWorld);
    }

    // Pushes the panel down so its attach point stays below the top of the view.
    public final void alignVerticalPosition() {
        // With the attach point at world y 620 and the viewport top at 600, delta is 20 and y is
        // lowered by 20, which puts the attach point at 600. A delta of zero or less leaves the
        // panel where it is.
        float delta = (attachBone.p() + position.y) - CamManager.getViewportTop();
        if (delta > 0) {
            position.y -= delta;
        }
    }

    public final void drawText(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Centers the label horizontally on labelBone using the scaled width and vertically by
        // half a line height, then subtracts the camera position to get screen coordinates.
        float localX = (labelBone.n() + position.x) - displayWidth / 2;
        float localY = (labelBone.p() + position.y) - (BitmapCacher.gameFont.getLineHeight() / 2);
        BitmapCacher.gameFont.drawScaledColored(textKey, polygonSpriteBatch, (int) (localX - cameraPosition.x), (int) (localY - cameraPosition.y), 253, 232, 61, 255, textScale);
    }

    public final void saveActivationCount() {
        // Level counts (type 4) live only in playCount, so every new panel object starts again at
        // 0.
        if (activationType == 3) {
            PersistentStorage.save("tutActiCount_" + animKey, "" + playCount);
        } else if (activationType == 2) {
            tutorialData.put(animKey, playCount);
        }
    }

    public void readConfig(KeyValueMap bundle) {
        // Example: activationCountType "session" with activationMaxCount "3" gives type 2 and a
        // limit of 3, and playCount resumes from tutorialData if this animation was already
        // counted.
        String type = (String) bundle.getOrDefault("activationCountType", "level");
        if (type.equals("level")) {
            activationType = 4;
        } else if (type.equals("session")) {
            activationType = 2;
        } else {
            activationType = 3;
        }
        // Integer.parseInt throws when activationMaxCount is not numeric.
        activationLimit = Integer.parseInt((String) bundle.getOrDefault("activationMaxCount", "1"));
        if (activationType == 3) {
            animKey = (String) bundle.getValue("animation");
            // Stored as text under "tutActiCount_" plus the animation name, with "0" as the
            // default when nothing has been saved.
            String activationCount = PersistentStorage.read("tutActiCount_" + animKey, "0");
            if (activationCount != null) {
                playCount = Integer.parseInt(activationCount);
            }
        }
        if (activationType == 2) {
            animKey = (String) bundle.getValue("animation");
            if (tutorialData.hasKey(animKey)) {
                playCount = (Integer) tutorialData.getValue(animKey);
            }
        }
        // The label comes from the animation name through HelpView and is drawn at scale 1.2; a
        // measured width of 200 gives a displayWidth of 240.
        String textLabel = HelpView.toDisplayLabel((String) bundle.getValue("animation"));
        textKey = textLabel;
        float width = BitmapCacher.gameFont.measureWidth(textLabel);
        float scale = 1.2f;
        textScale = scale;
        displayWidth = width * textScale;
        // Defaults of 0.3 and 1; update applies both to secondaryBone every frame.
        collisionScaleX = Float.parseFloat((String) bundle.getOrDefault("collisionScaleX", "0.3"));
        collisionScaleY = Float.parseFloat((String) bundle.getOrDefault("collisionScaleY", "1"));

    }
}
