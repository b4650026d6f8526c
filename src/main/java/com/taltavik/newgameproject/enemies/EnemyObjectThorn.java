/*
 * Moves a thorn hazard through an endless rise, stay and retract cycle, driven by Spine animation
 * completions and a frame counter. While rising, updateEnemy slides the thorn from one animation
 * height past spawnY back toward spawnY. While retracting, it slides the other way from where the
 * rise stopped. animationStateComplete switches between phases and resets slideProgress, and
 * updateEnemy ends the stay after a fixed frame count. The skeleton runs at half speed, and the
 * rise-to-stay and stay-to-retract changes are mixed over 0.01.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.SpineSkeleton;

public class EnemyObjectThorn extends Enemy {

    /**
     * Percent of the animation height travelled in the current slide. It is reset to 0 when a rise
     * or retract completes.
     */
    public float slideProgress = 0f;
    /**
     * Frames spent in the stay phase. The retract starts once it passes 312, on the 313th frame.
     */
    public int frameTimer = 0;

    public boolean isDeallocatingEnemyObjectThorn = false;

    public EnemyObjectThorn(float x, float y, int rotation) {
        super(1, 1, 1, 1, 1);
        ID = 226;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.thornAtlas, BitmapCacher.thornSkeletonData));
        {
            animation.play(Constants.THORN_RISE, true, 1);
        }
        position = new Point(x, y);
        spawnY = y;
        Debug.logLevel("Thorn created ", (short) 1);
        collision = new SpineCollider(animation.spineSkeleton.skeleton);

        {
            animation.spineSkeleton.setTimeScale(0.5f);
        }
        //INITIALIZE SOME FIELD VALUES TO BE USED BY THE UPDATER METHOD
        fallSpeed = 2;
        movementSpeed = 2;
        saveSpawnState(animation.animationId);
        isAlive = false;
        this.isSpiky = true;
        configureAnimations();
    }

    private void configureAnimations() {
        //PROVIDE THE BEST MIXES OF ANIMATIONS

        {
            animation.spineSkeleton.mix(Constants.THORN_RISE, Constants.THORN_STAY, 0.01f);
            animation.spineSkeleton.mix(Constants.THORN_STAY, Constants.THORN_RETRACT, 0.01f);
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    @Override
    public boolean onSubCollision(GameObject obj) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPos) {
        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPos);
        // The tint is set after rendering, so it shows from the next draw.
        if (tintColor != null) {
            {
                animation.spineSkeleton.skeleton.setColor(tintColor);
            }
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        // Set only while deallocation runs, so a nested call returns at once.
        if (isDeallocatingEnemyObjectThorn)
            return;

        isDeallocatingEnemyObjectThorn = true;

        super._deallocateClass();
        isDeallocatingEnemyObjectThorn = false;
    }

    @Override
    public void initialize() {

    }

    /**
     * The y where the rise last stopped. The retract is offset from it.
     */
    public float lastY;

    /**
     * Resting y recorded at construction. Each rise starts one animation height past it.
     */
    private float spawnY;

    @Override
    public void animationStateComplete(int animationId) {
        // A finished retract restarts the rise, and a finished rise starts the stay. Both reset
        // the slide.
        if (animationId == Constants.THORN_RETRACT) {
            animation.play(Constants.THORN_RISE, true, 1);
            slideProgress = 0;
        }
        if (animationId == Constants.THORN_RISE) {
            animation.play(Constants.THORN_STAY, true, -1);
            slideProgress = 0;
        }
    }

    @Override
    public void updateEnemy() {
        if (animation.animationId == Constants.THORN_RISE) {
            // slideProgress grows by 0.5 per frame, so after 200 frames the offset equals one full
            // getHeight(). lastY keeps where the rise ended, so the retract slides back from
            // that point.
            position.y = animation.getHeight() + spawnY;
            position.y -= slideProgress * animation.getHeight() / 100;
            slideProgress += 0.5f;
            lastY = position.y;
        }
        //COUNT FRAMES WHILE THE STAY ANIMATION PLAYS

        if (animation.animationId == Constants.THORN_STAY) {

            frameTimer++;
            if (frameTimer > 312) {
                frameTimer = 0;
                animation.play(Constants.THORN_RETRACT, true, 1);
            }
        }
        if (animation.animationId == Constants.THORN_RETRACT) {
            // slideProgress was reset when the rise completed and is not changed during the stay,
            // so the retract starts exactly at lastY.
            position.y = lastY;
            position.y += slideProgress * animation.getHeight() / 100;
            slideProgress += 0.5f;
        }

        {
            animation.update();
        }
        collision.updateBounds();
    }
}
