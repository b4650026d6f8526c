/*
 * Places Spine-animated platforms: type 0 uses the lava-rising skeleton and other types the
 * coconut skeleton, while an isFloating parameter makes any platform type 2. Non-floating
 * platforms are laid out left to right through the static lastPositionX, starting at the paint
 * rectangle's left edge, so the statics must be reset between layouts. Type 2 platforms share one
 * animation time through savedAnimationTime. The others follow camera movement vertically and are
 * placed at the camera's top on the first update after reset.
 */
package com.taltavik.newgameproject;

import app.util.ObjectMap;
import app.util.SpineActor;
import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Collider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;

public class CoconutPlatform extends GameObject {

    public float baseY;
    public Point scratchPoint;
    public Collider boundsCollision;
    public Bone anchorBone;
    public Point startPosition;

    /**
     * reset clears this, so the next update places the platform at the camera's top.
     */
    public boolean positioned = true;
    /**
     * Right edge of the last placed platform; 0 means none has been placed.
     */
    public static float lastPositionX = 0;
    /**
     * -1 means unset. The first type 2 update records the track end, and every type 2 platform
     * then sets its time to it.
     */
    public static float savedAnimationTime = -1;
    public int type;
    public boolean disposed = false;

    public CoconutPlatform(float x, float y, int type, ObjectMap params) {
        this.ID = 307;
        position = new Point(x , y);
        this.type = type;
        setupAnimation();
        collision = new SpineCollider(animation.actor.skeleton);
        SoundBank.loadSplashSound();
        // Floating platforms return early: they skip the layout chain, leave lastPositionX
        // untouched and keep baseY at 0, and reset uses startPosition instead.
        if(params.hasKey("isFloating")){
            this.type = 2;
            position.x = x;
            position.y = y;
            startPosition = new Point(position.x, position.y);
            return;
        }
        if(type == 0){
            LavaFire.spawnY = y;
            placeAfterPrevious();
        }else{
            if(lastPositionX != 0) {
                // Lays out by animation width; for example, lastPositionX 100 and width 40 give x
                // = 120 and the next lastPositionX is 140.
                position.x = lastPositionX + animation.getWidth()/2;
            }else{
                position.x = LevelMap.paintRect.getLeft();
            }
            lastPositionX = position.x + animation.getWidth()/2;
        }
        baseY = position.y;
    }

    public static void _initStatic() {
        lastPositionX = 0;
        savedAnimationTime = -1;
    }

    public static void _deallocateStatic() {

    }

    /**
     * Clears the layout chain but, unlike _initStatic, leaves savedAnimationTime as it is.
     */
    public static void resetStatic() {
        lastPositionX = 0;
        LavaFire.resetLastEnd();
    }

    @Override
    public void _deallocateClass() {
        // Guards re-entry during teardown, and the flag is false again on return.
        if (disposed) {
            return;
        }

        disposed = true;

        anchorBone = null;
        if (scratchPoint != null) {
            scratchPoint.release();
        }
        scratchPoint = null;
        if (boundsCollision != null) {
            boundsCollision.dispose();
        }
        boundsCollision = null;
        if (startPosition != null) {
            startPosition.release();
        }
        startPosition = null;
        super._deallocateClass();

        disposed = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int s) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isInsideRect(ScaledRect paint_rect) {
        // Only floating platforms are culled by the paint rect.
        if(type == 2) {
            return super.isInsideRect(paint_rect);
        }else{
            return true;
        }
    }

    public final void setupAnimation(){
        if(type == 0) {
            animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.lavaRisingAtlas, BitmapCacher.lavaRisingSkeleton));
            animation.play(Constants.COCONUT_PLATFORM_LAVA_RISE, true, -1);
        }else {
            animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.coconutAtlas, BitmapCacher.coconutSkeleton));
            animation.play(Constants.COCONUT_PLATFORM_SAND_RISE, true, -1);
        }
    }

    /**
     * Overlaps the previous platform by 2; for example, lastPositionX 100 and collider width 40
     * give x = 118 and the next lastPositionX is 138.
     */
    public final void placeAfterPrevious() {
        if(lastPositionX != 0) {
            position.x = lastPositionX + collision.getWidth()/2f - 2f;
        }else{
            position.x = LevelMap.paintRect.getLeft();
        }

        lastPositionX = position.x + collision.getWidth()/2f;
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineActor.drawWithOptions(polyBatch, animation.actor.skeleton, cameraPoint);

        if (tintColor != null) animation.actor.skeleton.t(tintColor);
        if (collision != null) collision.draw(polyBatch, cameraPoint);
    }

    @Override
    public void reset() {
        // Non-floating platforms go back to baseY, drop their collider so that later updates skip
        // bounds refresh, and are re-placed on the next update.
        if (type != 2) {
            saveOldParameters();
            super.reset();
            position.y = baseY;
            updateChildren();
            positioned = false;
            collision = null;
        }else{
            position.x = startPosition.x;
            position.y = startPosition.y;
        }
    }

    @Override
    public void update() {
        saveOldParameters();
        if(type == 2){
            // Every type 2 platform is forced to the shared time before advancing.
            if(savedAnimationTime != -1) {
                animation.actor.setTime(savedAnimationTime);
            }
            animation.update4();
            if(savedAnimationTime == -1) {
                savedAnimationTime = animation.actor.getTrackEnd();
            }
            if(collision != null){
                collision.updateBounds();
            }
        }else {
            if (positioned) {
                if (CamManager.getTarget() != null) {
                    // While the camera has a target, the y of PathFollower.sharedVector is added
                    // on every frame.
                    Point nextCameraPos = PathFollower.sharedVector;
                    if (nextCameraPos != null) {
                        position.y += nextCameraPos.y;
                    }
                }
                animation.update4();
                if (collision != null) {
                    collision.updateBounds();
                }
            } else {
                ScaledRect camViewport = new ScaledRect();
                CamManager.copyViewport(camViewport);
                // Places the platform so that its centre sits half its height below the viewport
                // top.
                position.y = camViewport.getTop() - animation.getHeight() * 0.5f;

                // player in state 2: keep the platform at its starting y
                if (ViewGameplay.player.stateMachine.currentStateId == 2) {
                    position.y = baseY;
                }
                positioned = true;

                animation.update4();
            }
        }
        updateChildren();
    }
}
