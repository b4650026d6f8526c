/*
 * Provides an invisible point for the camera to follow during scripted camera moves, drawn only as
 * a debug pixel. An instance built with a "scroll" entry makes itself the camera target and
 * travels its path at scrollSpeed; once the path reports its end, it eases onto the player, hands
 * the camera back and marks itself for removal. Without a path it runs only while active: it
 * either homes onto the player or moves along direction, pausing and reversing near its start and
 * deactivating after passing the player.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Vector22;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CameraTargetObject1 extends GameObject {
    public boolean isDeallocating = false;
    /**
     * Static, so every instance shares one point: each constructor replaces it, moveAlongPath
     * writes scrollSpeed into its y, and _deallocateStatic unlocks it.
     */
    public static Point cachedPoint = null;
    public boolean active = false;
    public Vector22 direction;
    public boolean facingLeft;
    public boolean hasTurned;
    public boolean isPaused;
    public int pauseTicks;
    public boolean isStopping;
    public boolean isHoming;
    public float scale;
    public boolean pathEnded;
    public float currentSpeed;
    public boolean pathActive;
    public float lerpProgress;
    public Point startPosition;
    public float scrollSpeed;
    public float speed;
    public int stopTime;
    public CameraTargetObject1(){
        this.position = new Point(0,0);
        this.velocity = new Point(0,0);
    }
    public static void _initStatic() {
        cachedPoint = null;
    }
    public static void _deallocateStatic() {
        if (cachedPoint != null) {
            cachedPoint.unlock();
        }
        cachedPoint = null;
    }
    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;

        if (startPosition !=null)
            startPosition.unlock();
        startPosition = null;

        if (direction != null)
            direction.clearDirty();
        direction = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void deallocate() {
        PlayerInput.unblockInput();
        Enemy.skipUpdates = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {

        if (path != null && pathActive) {
            moveAlongPath();
            if (pathEnded) {
                lerpToTarget();
            }
        } else if (active) {
            if (isHoming){
                moveTowardTarget();
                return;
            }
            if (facingLeft) {
                // Facing left, the first turn happens once x is at or right of the start x; after
                // turning, the object deactivates as soon as it is left of the player. The else
                // branch mirrors this for the other side.
                if (position.x >= startPosition.x && !hasTurned) reverseDirection();
                if (hasTurned && position.x < ViewGameplay.player.position.x) deactivate();
            } else {
                if (position.x <= startPosition.x && !hasTurned) reverseDirection();
                if (hasTurned && position.x > ViewGameplay.player.position.x) deactivate();
            }

            if (!isPaused) {
                this.movementSpeed = Utility.lerp(currentSpeed, this.speed, 0.5f);
                this.position.x += direction.x * speed;
                this.position.y += direction.y * speed;
            } else {
                pauseTicks++;
                // A stopTime of -1 keeps the pause until something else clears isPaused; with the
                // default 3000, the pause ends once pauseTicks exceeds 3000 / 16 = 187 (integer
                // division).
                if (stopTime != -1 && pauseTicks > stopTime / 16) {
                    isPaused = false;
                }

            }
        }
    }
    public void moveAlongPath() {
        // The path returns a direction in velocity, which is then scaled by scrollSpeed to get
        // this frame's step.
        this.velocity = path.followPathWithEvent(this.position, this.velocity,this.scrollSpeed,2);
        this.position.x += velocity.x * this.scrollSpeed;
        this.position.y += velocity.y * this.scrollSpeed;
        cachedPoint.y = this.scrollSpeed;
    }
    public final void lerpToTarget() {
        Debug.log("lerping....." + lerpProgress);
        // Each frame covers lerpProgress of the remaining gap, e.g. at 0.1 with a gap of 200 the
        // point moves 20 units; progress rises 0.001 per frame, so reaching 1 takes about 1000
        // frames.
        position.x = Utility.lerp(this.position.x, ViewGameplay.player.position.x, lerpProgress);
        position.y = Utility.lerp(this.position.y, ViewGameplay.player.position.y, lerpProgress);
        lerpProgress += .001f;

        if (lerpProgress >= 1f) {
            CameraController.setTarget(ViewGameplay.player);
            remove = true;
        }
    }


    public final void reverseDirection() {
        isPaused = true;
        direction.x *= -1;
        direction.y *= -1;
        hasTurned = true;
    }
    @Override
    public void onPathEndReached() {
        Debug.log("onPathEndReached " );
        this.pathEnded = true;
    }
    /**
     * Returns early if a stop is already in progress. Only a stopTime other than -1 marks the
     * object for removal; in both cases input and enemy updates are unblocked, the camera and map
     * scroller return to the player, and the movement flags are cleared.
     */
    public void deactivate() {
        if (isStopping) {
            return;
        }

        if (this.stopTime == -1) {
            isStopping = true;
        } else {
            remove = true;
            PlayerInput.unblockInput();
            Enemy.skipUpdates = false;
        }
        isStopping = false;
        isHoming = false;
        Enemy.skipUpdates = false;
        PlayerInput.unblockInput();
        CameraController.setTarget(ViewGameplay.player);
        MapScroller.setTarget(ViewGameplay.player);
        active = false;
        hasTurned = false;
        isPaused = false;
    }
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Shows a 5 by 5 marker in screen space only while top-level debug drawing is enabled;
        // otherwise nothing is drawn.
        if (Debug.topLevelEnabled) {
            Bitmap.drawPixelScaled(polygonSpriteBatch, position.x - point.x, position.y - point.y, 5, 5, 0, 0, 255, 255);
        }
    }
    public void moveTowardTarget() {
        isPaused = false;
        isHoming = true;
        // Closes 8% of the remaining gap per frame, e.g. a gap of 100 shrinks to 92 and then
        // 84.64.
        position.x = Utility.lerp(this.position.x, ViewGameplay.player.position.x, 0.08f);
        position.y = Utility.lerp(this.position.y, ViewGameplay.player.position.y, 0.08f);

        float distance = Utility.distance(this.position, ViewGameplay.player.position);

        // Within 2 units it snaps exactly onto the player and clears isStopping first, so
        // deactivate does not return early.
        if (distance < 2) {
            this.position.x = ViewGameplay.player.position.x;
            this.position.y = ViewGameplay.player.position.y;
            isStopping = false;
            deactivate();
        }
    }
    /**
     * A "scroll" entry makes this the camera target with that speed; missing entries fall back to
     * speed 12, stopTime 3000 and scale -1. Malformed numbers throw NumberFormatException.
     */
    public CameraTargetObject1( float x, float y, DictionaryKeyValue<String, String> data) {
        ID = 490;

        this.position = new Point(x,y);
        this.velocity = new Point(10,10);
        cachedPoint = new Point(0, 0);
        startPosition = new Point(x,y);
        if (data.containsKey("scroll")) {
            CameraController.setTarget(this);
            scrollSpeed = Float.parseFloat(data.get("scroll"));
            this.movementSpeed = scrollSpeed;
        }
        speed = Float.parseFloat(data.getOrDefault("movementSpeed", "12"));
        stopTime = Integer.parseInt(data.getOrDefault("stopTime", "3000"));
        scale = Float.parseFloat(data.getOrDefault("scale", "-1"));
    }
    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void animationEvent(int trackEntry, float time, String eventName) {

    }

    @Override
    public boolean isObjectInsideRect(Rect cameraRect) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject go) {
        return false;
    }
}
