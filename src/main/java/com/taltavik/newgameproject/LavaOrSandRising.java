/*
 * Lava or sand piece that is either placed side by side with others or floats at a fixed spot.
 * Non-floating pieces are placed through the static cursor nextFreeX, starting at
 * LevelMap.paintRect's left edge. A type-0 piece also writes its y into LavaRisingLower.baseY.
 * Floating pieces (riseType 2) share one animation time. On reset, a non-floating piece drops to
 * baseY, loses its collider and goes inactive; its next update moves it to the camera's bottom
 * edge and reactivates it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Collider;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class LavaOrSandRising extends GameObject {
    public Point startPosition;
    public Bone riseBone;
    public Collider collisionShape;
    public int riseType;
    public float baseY;
    public boolean isActive = true;
    /**
     * A value of 0 means no piece has been placed yet. _initStatic and resetPlacement set it back
     * to 0.
     */
    public static float nextFreeX = 0;
    /**
     * -1 means no floating piece has recorded a time yet.
     */
    public static float sharedPlayedTime = -1;
    public Point floatStart;
    public boolean isDeallocating = false;

    public static void _initStatic() {
        nextFreeX = 0;
        sharedPlayedTime = -1;
    }

    public static void _deallocateStatic() {

    }

    public LavaOrSandRising(float x, float y, int type, DictionaryKeyValue<String, String> properties) {
        super();
        ID = 307;
        position = new Point(x, y);
        riseType = type;

        // This must run while riseType still holds the constructor's type, because that type picks
        // the lava or sand skeleton. A floating piece switches to riseType 2 afterwards and keeps
        // the skeleton chosen here.
        initAnimation();

        collision = new SpineCollider(animation.spineSkeleton.skeleton);

        SoundManager.loadSplashSound();
        if (properties.containsKey("isFloating")) {
            riseType = 2;
            position.x = x;
            position.y = y;
            floatStart = new Point(position.x, position.y);
        } else {
            // Sand pieces abut by animation width. With width 200, the first piece sits at
            // paintRect's left edge (say 0) and sets nextFreeX to 100. The second piece goes to
            // 200 and moves nextFreeX to 300.
            if(type == 0) {
                LavaRisingLower.baseY = y;

                placeOnTerrain();
            } else {
            if(nextFreeX != 0)
                position.x = nextFreeX + animation.getWidth()/2;
            else position.x = LevelMap.paintRect.getLeft();

            nextFreeX = position.x + animation.getWidth()/2;
            }
            baseY = position.y;
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        riseBone = null;
        if(startPosition !=null)
            startPosition.unlock();
        startPosition = null;
        if(collisionShape!=null)
            collisionShape.dispose();
        collisionShape = null;
        if(floatStart !=null)
            floatStart.unlock();
        floatStart = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String animationName) {
    }

    @Override
    public void animationStateComplete(int animID) {
    }

    @Override
    public void deallocate() {
    }

    public static void resetPlacement() {
        nextFreeX = 0;
        LavaRisingLower.resetPlacement();
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isInsideRect(Rect objectRect) {
            // Floating pieces use the inherited visibility test. Every other piece reports itself
            // as inside any rect.
            if(riseType == 2)
                return super.isInsideRect(objectRect);
        return true;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    public final void initAnimation() {
        if (riseType == 0) {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.lavaRiseAtlas, BitmapCacher.lavaRiseJson));
            animation.play(Constants.lavaRiseAnimation, true, -1);

        } else {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.sandAtlas, BitmapCacher.sandJson));
            animation.play(Constants.sandRiseAnimation, true, -1);
        }
    }

    public final void placeOnTerrain() {
        if (nextFreeX != 0)
            position.x = nextFreeX + collision.getWidth() / 2f - 2;
        else position.x = LevelMap.paintRect.getLeft();
        // Type 0 positions by collider width with a 2-unit overlap. For example, width 200 and
        // nextFreeX 100 put the piece at 198 and move nextFreeX to 298.
        nextFreeX = position.x + collision.getWidth() / 2f;
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point camera) {
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, camera);
        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);
        if (collision != null)
            collision.draw(pbatch, camera);
    }

    @Override
    public void reset() {
        if(riseType == 2) {
            position.x = floatStart.x;
            position.y = floatStart.y;
        } else {
            saveOldParameters();
            super.reset();
            position.y = baseY;
            updateChildren();
            isActive = false;
            // With collision null, paint and update skip the collider for this piece.
            collision = null;
        }
    }

    @Override
    public void update() {
        saveOldParameters();
        // The first floating piece reads the played time after animation.update(). Later updates set every
        // floating piece to that time, keeping the pose fixed.
        if(riseType == 2){
            if(sharedPlayedTime != -1)
                animation.spineSkeleton.setTime(sharedPlayedTime);
            animation.update();
            if(sharedPlayedTime == -1)
                sharedPlayedTime = animation.spineSkeleton.getPlayedTime();
            if(collision != null)
                collision.updateBounds();
        } else if(isActive) {
            // While active, the piece follows the camera target's vertical offset on every update.
            if(CameraController.getTarget() != null)
                if (CameraTargetObject.cameraOffset != null)
                    position.y += CameraTargetObject.cameraOffset.y;
            animation.update();
            if(collision != null)
                collision.updateBounds();
        } else {
            Rect cameraRect = new Rect();
            CameraController.copyViewRect(cameraRect);
            // Reactivation places the piece at the camera's bottom edge minus half its animation
            // height. If the player's state id is 2, it goes to baseY instead.
            position.y = cameraRect.getBottom() - animation.getHeight()*.5f;
            int cameraTargetState = ViewGameplay.player.stateMachine.current.stateId;
            if (cameraTargetState == 2)
                position.y = baseY;
            isActive = true;
            animation.update();

        }
        updateChildren();
    }
}
