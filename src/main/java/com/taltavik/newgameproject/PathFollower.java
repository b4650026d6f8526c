package com.taltavik.newgameproject;

import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import debug.Debug2;
import util.Attributes;
import util.DrawUtils;
import util.Registry;

/**
 * Moves along the path attached to this object.
 * Uses a timer to delay the start of movement.
 * Causes the camera to follow it as well.
 */
public class PathFollower extends GameObject {

    /**
     * Process state. Both branches in lerpTowards() clear it only after the lerp completes.
     */
    public boolean active;           // Whether the PathFollower is currently running/moving
    public boolean pausing;          // Whether the PathFollower is currently pausing at the end of a path
    public float yOffset;            // Vertical offset between the object and its parent entity
    public boolean returning;        // Whether the PathFollower is currently returning to its starting point
    public int stopTime;             // Pause length at the end of a path, divided by 16 to get update ticks
    public float scale;              // The scale of the PathFollower
    public int mode;                 // The mode or type of behavior for the PathFollower

    // Shared vertical scroll velocity, cleared when the path end is reached
    public static Point2D sharedVector;

    public float startX;             // The initial X-coordinate of the PathFollower
    public float startY;             // The initial Y-coordinate of the PathFollower
    public boolean pauseStarted;     // Whether the PathFollower has already started its pause
    public int pauseTicks;           // A counter for the number of updates elapsed during a pause
    public boolean pathEndReached;   // Whether the PathFollower has reached the end of the path
    public boolean finished;         // Whether the PathFollower has completed its pause cycle and heads back to the player
    public FrameTimer timer;             // A timer for controlling delays in the PathFollower's movement
    public int cycleCount;           // The number of cycles completed by the PathFollower
    public boolean stopsPlayer;      // Whether events are suspended while this PathFollower has the camera
    public int pathType;             // The path-following type passed to the path (2 when scrolling, else 1)
    public Point2D startPosition;    // The position stored before moving to the player
    public boolean deallocating = false; // A flag to track if the PathFollower is being cleaned up
    public float lerpProgress;       // The progress of the linear interpolation (lerp) used for smooth movement

    public PathFollower() {
        position = new Point2D(0, 0);
        velocity = new Point2D(0, 0);
    }

    /**
     * Releases the shared vector and then drops it, so a second call does nothing.
     */
    public static void _deallocateStatic() {
        if (sharedVector != null) {
            sharedVector.release();
        }
        sharedVector = null;
    }

    public static void _initStatic() {
        sharedVector = null;
    }


    /**
     * Resets all logical flags to their default state.
     */
    public final void resetFlags() {
        active = false;
        pathEndReached = false;
        pauseStarted = false;
        returning = false;
        pausing = false;
        finished = false;
    }

    @Override
    public void _deallocateClass() {

        // Re-entry guard: a nested call during the cleanup below returns at once. The flag is
        // cleared at the end so a later call runs again.
        if (deallocating == true) {
            return;
        }
        deallocating = true;

        if (startPosition != null) {
            startPosition.release();
        }
        startPosition = null;
        if (timer != null) {
            timer.dispose();
        }
        timer = null;
        super._deallocateClass();

        deallocating = false;

    }


    @Override
    public void initialize() {
    }


    @Override
    public void onPathEndReached() {

        Debug2.log("onPathEndReached   ");

        // Stops the shared vertical scroll at the end of the path. Requires sharedVector to be
        // set, which the attribute constructor does.
        sharedVector.y = 0f;
        // Before the pause, reaching the end starts the pause in update(). After the pause, with
        // at least one cycle done, it marks the follower finished so it heads to the player.
        if (!pauseStarted) {
            pathEndReached = true;
        } else if (cycleCount >= 1) {
            finished = true;
        }
    }

    /**
     * Moves the object along its defined path and updates position and velocity.
     */
    public void moveAlongPath() {
        // movementSpeed is used twice: it is handed to the path and then multiplied into the
        // returned velocity.
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathType);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;

        // Once the end is reached, the shared vector keeps the zero set by onPathEndReached().
        if (!pathEndReached) {
            sharedVector.y = velocity.y * movementSpeed;
        }
    }

    /**
     * Stores the current position, moves to the player and hands the camera to this object.
     */
    public void beginCycle() {
        // The start must be saved before jumping to the player, since the return lerp targets it.
        // startPosition is null after _deallocateClass().
        startPosition.x = position.x;
        startPosition.y = position.y;
        position.x = ViewGameplay.player.position.x;
        position.y = ViewGameplay.player.position.y;

        if (path != null) {
            path.locateOnPath(this);
        }
        CamManager.setTarget(this);
        if (stopsPlayer) {
            Episode1Controller.suspendEvents();
        } else {
            Episode1Controller.resumeEvents();
        }
        // Enemy updates are skipped exactly when this follower stops the player. Input flags are
        // cleared so nothing held carries over.
        BaseEnemy.skipUpdate = stopsPlayer;
        if (BaseEnemy.skipUpdate) {
            Episode1Controller.resetInputFlags();
        }
        if (parent != null) {
            // Vertical gap to the parent, subtracted from the target's y in lerpTowards().
            yOffset = Math.abs(startPosition.y - parent.position.y);
        }
    }

    /**
     * Linearly interpolates the position between two points over time.
     *
     * @param startPoint Starting position.
     * @param endPoint   Ending position.
     * @param speed      Speed of interpolation.
     */
    public final void lerpTowards(Point2D startPoint, Point2D endPoint, float speed) {
        // Most callers pass position itself as startPoint, so each update covers a fraction of the
        // remaining distance rather than a fixed line. For example, 100 units away with
        // lerpProgress 0.1 moves 10 units.
        position.x = Utility.lerp(startPoint.x, endPoint.x, lerpProgress);
        position.y = Utility.lerp(startPoint.y, endPoint.y - yOffset, lerpProgress);

        // Within one unit of the target the progress grows ten times faster. At speed 0.002 that
        // is 0.02 per update, so 50 updates finish instead of 500.
        if (Utility.distanceSquared(startPoint.x, startPoint.y, endPoint.x, endPoint.y - yOffset) < 1) {
            lerpProgress += 10 * speed;
        } else {
            lerpProgress += speed;
        }

        // Clamped so the final lerp lands exactly on the target.
        if (lerpProgress > 1) {
            lerpProgress = 1;
        }
        if (lerpProgress >= 1) {
            // A finished outward trip hands the camera, events and enemy updates back. Mode 1 then
            // removes the object; other modes only stop it.
            if (!returning) {
                CamManager.setTarget(ViewGameplay.player);
                Episode1Controller.resumeEvents();
                BaseEnemy.skipUpdate = false;
                CamManager.resetCurrentNode();
                if (mode == 1) {
                    this.remove = true;
                } else {
                    active = false;
                }
            } else {
                // A finished return clears the progress so the next lerp starts from zero.
                returning = false;
                lerpProgress = 0;
            }
        }
    }

    /**
     * Updates the behavior of the PathFollower per frame.
     * Handles movement, pausing, returning, and camera targeting.
     */
    @Override
    public void update() {
        if (mode == 1) {
            // In mode 1 the timer delays activation. It is stopped so it fires once, until reset()
            // starts it again.
            if (timer.isRunning() && timer.tickAndCheckExpired()) {
                active = true;
                timer.stop();
            }
            if (active) {
                if (returning) {
                    if (parent == null) {
                        lerpTowards(position, startPosition, 0.002f);
                    } else {
                        // With a parent, it lerps from the player toward the parent, offset by
                        // yOffset.
                        lerpTowards(ViewGameplay.player.position, parent.position, 0.02f);
                    }
                } else if (!pathEndReached && parent == null) {
                    moveAlongPath();
                }
                if (pathEndReached) {
                    // Zero offset so the follower ends exactly on the player.
                    yOffset = 0;

                    lerpTowards(position, ViewGameplay.player.position, 0.002f);
                }
            }
        } else {
            if (active) {
                if (returning) {
                    lerpTowards(position, startPosition, 0.03f);
                } else if (finished) {
                    lerpTowards(position, ViewGameplay.player.position, 0.002f);
                } else {
                    if (pausing) {

                        // The default stopTime of 3000 gives 187 by integer division. The
                        // pre-increment must exceed that, so the pause lasts 188 updates.
                        // pauseTicks is cleared only by reset().
                        if (++pauseTicks > (stopTime / 16)) {
                            pausing = false;
                            // Clearing pathEndReached resumes path movement. The next path end,
                            // with pauseStarted set and cycleCount at least 1, sets finished.
                            pathEndReached = false;
                            cycleCount++;
                        }
                    } else if (!pathEndReached) {
                        moveAlongPath();
                    } else if (pathEndReached && !pauseStarted) {
                        // pauseStarted stays true until resetFlags(), so the pause happens once
                        // per reset.
                        pauseStarted = true;
                        pausing = true;
                        pathEndReached = false;
                    }
                }
            }
        }
    }

    /**
     * Returns whether the object is fully inside the screen rectangle.
     * Always returns true.
     */
    @Override
    public boolean checkIfInsideRect(ScaledRect rect) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject obj2) {
        return false;
    }

    /**
     * Determines whether the object overlaps with the screen rectangle.
     * Always returns true.
     */
    @Override
    public boolean isObjectInsideRect(ScaledRect rect) {
        return true;
    }


    /**
     * Resets the PathFollower to its initial state.
     * Clears flags, repositions, and resets timers.
     */
    @Override
    public void reset() {
        super.reset();

        resetFlags();
        // sharedVector must exist here; the attribute constructor creates it.
        sharedVector.y = 0;

        position.x = startX;
        position.y = startY;
        cycleCount = 0;
        pauseTicks = 0;
        lerpProgress = 0;

        if (path != null) {
            path.locateOnPath(this);
        }

        Checkpoint checkpoint = ViewGameplay.player.checkpoint;

        // With no checkpoint, a checkpoint of variant 2, or a parent, the follower stays idle and
        // the player keeps the camera. Otherwise only mode 1 restarts its start delay and takes
        // the camera.
        if (checkpoint == null || checkpoint.variant == 2 || parent != null) {
            timer.stop();

            CamManager.setTarget(ViewGameplay.player);
        } else {
            if (mode == 1) {
                timer.start();

                CamManager.setTarget(this);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point2D cameraPos) {
        if (Debug2.enabled) {
            DrawUtils.drawRect(g, position.x - cameraPos.x, position.y - cameraPos.y, 5, 5, 0, 0, 255, 255);

            String message = " " + active;
            DrawUtils.drawString(g, message, position.x - cameraPos.x, position.y - cameraPos.y, 255, 0, 0, 255);
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    /**
     * Creates a new PathFollower instance with initial configuration from attributes.
     * Sets position, speed, path type, and movement mode.
     */
    public PathFollower(float x, float y, Attributes attributes) {
        ID = 490;
        position = new Point2D(x, y);
        startX = x;
        startY = y;
        velocity = new Point2D(10, 10);
        // Every new instance replaces the static vector, so all followers read and write the
        // latest one.
        sharedVector = new Point2D(0, 0);
        startPosition = new Point2D(x, y);
        movementSpeed = 10;

        // Attribute values are cast to String. A non-numeric value throws NumberFormatException.
        movementSpeed = Float.parseFloat((String) attributes.getOrDefault("speed", "10"));
        // A "scroll" attribute selects mode 1: its value replaces the speed, path type 2 is used,
        // and the player is stopped only if "stopPlayer" is present. Without it the follower
        // always stops the player.
        if (attributes.containsKey("scroll")) {
            mode = 1;
            CamManager.setTarget(this);
            movementSpeed = Float.parseFloat((String) attributes.get("scroll"));
            stopsPlayer = attributes.containsKey("stopPlayer");
            pathType = 2;
        } else {

            pathType = 1;
            stopsPlayer = true;
        }

        keepAlive = true;
        // The keep-alive registry is created on first use and shared through LevelMap.
        if (LevelMap.keepAliveList == null) {
            LevelMap.keepAliveList = new Registry();
        }
        LevelMap.keepAliveList.add(this);

        stopTime = Integer.parseInt((String) attributes.getOrDefault("stopTime", "3000"));
        timer = new FrameTimer(3f);
        scale = Float.parseFloat((String) attributes.getOrDefault("scale", "-1"));
    }
}
