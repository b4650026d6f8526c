/*
 * Moves a camera-guided point in one of two modes, both steered from update(). In path mode it
 * follows `path` at scrollSpeed. When onPathEndReached() reports the end, it eases toward the
 * player and removes itself. In active mode it moves along `direction` at targetSpeed and turns
 * back when it passes startPosition. It pauses for about stopTime / 16 frames, then returns
 * control to the player once it passes them. The static sharedOffset carries the scroll speed to
 * other code, and global event and enemy-update flags are restored on reset.
 */
package com.taltavik.newgameproject;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.Vector22;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class MovingPlatform extends GameObject {
    public float scrollSpeed, startSpeed;
    public boolean active;
    public boolean deallocated = false;
    public com.taltavik.gamemanager.Vector22 direction;
    public Point startPosition;
    public static Point sharedOffset;
    public boolean reachedEnd;
    public boolean turning;
    public boolean paused;
    public int stopTime;
    public int frameCounter;
    public float scale;
    public boolean reversed;
    public boolean resetting;
    public boolean chasing;
    public float lerpProgress;
    public boolean usePath;
    public float targetSpeed;

    public MovingPlatform() {
        this.position = new Point(0, 0);
        this.velocity = new Point(0, 0);
    }

    public MovingPlatform(float x, float y, ObjectMap properties) {
        ID = 490;
        this.position = new Point(x, y);
        this.velocity = new Point(10, 10);
        // sharedOffset is static and is replaced by each new platform, so only the latest
        // instance's point is shared.
        sharedOffset = new Point(0, 0);
        this.startPosition = new Point(x, y);

        // A "scroll" property makes this platform the camera target and sets both scroll speed and
        // movementSpeed. Every parse here throws on non-numeric text.
        if (properties.hasKey("scroll")) {
            CamManager.setTarget(this);
            this.scrollSpeed = Float.parseFloat((String) properties.getValue("scroll"));
            this.movementSpeed = this.scrollSpeed;
        }

        targetSpeed = Float.parseFloat((String) properties.getOrDefault("movementSpeed","12"));

        // With the default 3000 and the / 16 in update(), a pause lasts 187 frames. A value of -1
        // disables the timed end of the pause.
        stopTime = Integer.parseInt((String) properties.getOrDefault("stopTime","3000"));

        scale = Float.parseFloat((String) properties.getOrDefault("scale", "-1"));
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animFrame) {

    }

    @Override
    public void onPathEndReached() {
        DebugManager.logInfo("onPathEndReached ");

        // update() reads reachedEnd on the next path-mode frame and starts lerpToPlayer().
        reachedEnd = true;
    }

    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;
        if (startPosition != null) {
            startPosition.release();
        }
        startPosition = null;
        if (direction != null) {
            direction.clearDirty();
        }
        direction = null;
        super._deallocateClass();
        deallocated = false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbds, Point p) {
        // Debug only: draws a 5×5 marker at the platform's screen position.
        if (DebugManager.topLevelDebug)
          Bitmap2.drawPixelRect(pbds, position.x - p.x, position.y - p.y, 5, 5, 0, 0, 255, 255);
    }

    @Override
    public boolean isObjectInsideRect(ScaledRect r) {
        return true;
    }

    public void moveAlongPath() {
        // steer returns the new velocity. The step is velocity times scrollSpeed, and the speed is
        // published through sharedOffset for other readers.
        velocity = path.steer(position, velocity, this.scrollSpeed, 2);
        position.x += velocity.x * scrollSpeed;
        position.y += velocity.y * scrollSpeed;
        sharedOffset.y = this.scrollSpeed;
    }

    public void resetPosition() {
        // The resetting guard skips the body if a reset is already in progress. When stopTime is
        // anything but -1, the platform also removes itself. In every case, flags are cleared,
        // events and enemy updates resume, and the camera and world state return to the player.
        if (!resetting) {
            if (stopTime == -1) {
                resetting = true;
            }else{
                remove = true;
                Episode1Controller.resumeEvents();
                BaseEnemy.skipUpdate = false;
            }
            resetting = false;
            chasing = false;
            BaseEnemy.skipUpdate = false;
            Episode1Controller.resumeEvents();

            CamManager.setTarget(ViewGameplay.player);
            WorldState.setCurrentState(ViewGameplay.player);
            active = false;
            turning = false;
            paused = false;
        }
    }

    public void moveTowardPlayer() {
        paused = false;
        chasing = true;
        // Closes 8% of the gap each frame: a gap of 100 becomes 92, then 84.64. Once the squared
        // distance drops below 2 (about 1.41 units), it snaps onto the player and resets.
        position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, 0.08f);
        position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, 0.08f);

        float pointDistanceSquared = Utility.pointDistanceSquared(position, ViewGameplay.player.position);
        if (pointDistanceSquared < 2) {
            position.x = ViewGameplay.player.position.x;
            position.y = ViewGameplay.player.position.y;

            // resetting is cleared first so resetPosition() is not skipped by its guard.
            resetting = false;
            resetPosition();
        }
    }

    public final void lerpToPlayer() {
        DebugManager.logInfo("lerping....." + lerpProgress);
        // lerpProgress starts at 0 and grows by 0.001 per frame, so the pull strengthens over
        // about 1000 frames. When it reaches 1, the camera goes back to the player and the
        // platform is removed.
        position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, lerpProgress);
        position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, lerpProgress);
        lerpProgress += 0.001f;
        if (lerpProgress >= 1f) {
            CamManager.setTarget(ViewGameplay.player);
            remove = true;
        }
    }

    /**
     * Flips direction and pauses. turning then tells update() to watch for passing the player.
     */
    public final void reverseDirection() {
        paused = true;
        direction.x = -direction.x;
        direction.y = -direction.y;
        turning = true;
    }

    @Override
    public void update() {
        // Path mode takes precedence and ends the frame, so the active-mode logic never runs
        // alongside it.
        if (path != null && usePath) {
            moveAlongPath();
            if (reachedEnd) {
                lerpToPlayer();
            }
            return;
        }
        if (active) {
            // While chasing, only the approach to the player runs.
            if(chasing){
                moveTowardPlayer();
                return;
            }
            // reversed picks which side of startPosition triggers the turn. Normal platforms turn
            // when moving left to x <= start and finish once past the player to the right;
            // reversed ones mirror this. direction must be set before an active update, since this
            // branch reads it.
            if (reversed) {
                if (position.x >= startPosition.x && !turning) {
                    reverseDirection();
                }
                if (turning && position.x < ViewGameplay.player.position.x) {
                    resetPosition();
                }
            } else {
                if (position.x <= startPosition.x && !turning) {
                    reverseDirection();
                }
                if (turning && position.x > ViewGameplay.player.position.x) {
                    resetPosition();
                }
            }

            if (!paused) {
                // movementSpeed becomes the midpoint of startSpeed and targetSpeed (0 and 12 give
                // 6). The step itself uses targetSpeed.
                movementSpeed = Utility.lerp(startSpeed, targetSpeed, 0.5f);
                position.x += direction.x * targetSpeed;
                position.y += direction.y * targetSpeed;
            } else {
                frameCounter++;
                if (stopTime != -1)
                    if (frameCounter > stopTime / 16) {
                        paused = false;
                    }
            }
        }
    }

    public static void _initStatic() {
        sharedOffset = null;
    }

    public static void _deallocateStatic() {
        if (sharedOffset != null) {
            sharedOffset.release();
        }
        sharedOffset = null;
    }
}
