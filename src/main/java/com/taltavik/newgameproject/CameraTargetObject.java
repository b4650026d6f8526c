/*
 * A level object that takes over the camera for a while, travels along its path and then eases
 * back to the player. The constructor reads speed, scroll, stopPlayer, stopTime and scale from the
 * map variables; with scroll it works in mode 1, otherwise in mode 0. In mode 1, update waits for
 * stopTimer, follows the path until onPathEndReached sets reachedEnd, then lerpToward hands the
 * camera back to the player and removes the object. In mode 0, a following object pauses once at
 * the path's end for stopTime / 16 updates, then follows the path again until finalReached is set
 * and eases toward the player. cameraOffset is a single static point shared by every instance, and
 * each constructor replaces it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CameraTargetObject extends GameObject {
    /**
     * Parsed from "scale", and -1 when that variable is absent.
     */
    public float scale;
    public FrameTimer stopTimer;
    /**
     * Taken from "stopTime" (default 3000); mode 0 pauses for stopTime / 16 updates, and with the
     * default, integer division gives 187, so the pause ends on the 188th update.
     */
    public int stopTime;
    /**
     * 1 when the map gives "scroll", otherwise 0; it selects the branch taken in update and
     * decides whether finishing an ease removes the object or only stops it following.
     */
    public int mode;
    public boolean stopPlayer;
    public int pathMode; //Traversal mode passed to Path.update

    /**
     * Holds the vertical movement of the most recent path step and is cleared when the path end is
     * reached or on reset.
     */
    public static Point cameraOffset;

    /**
     * Within this class, following becomes true only when the mode 1 stopTimer fires.
     */
    public boolean following;
    public boolean reachedEnd;
    public boolean stopBegun;
    public boolean returning;
    public boolean pauseActive;
    public boolean finalReached;
    public int pauseFrames;
    public int completedStops;

    /**
     * Progress of the current ease from 0 to 1; it is clamped at 1 and set back to 0 only by reset
     * or by the end of a return ease.
     */
    public float lerpT;
    /**
     * Position recorded by snapToPlayer just before the object jumps to the player; the returning
     * ease heads back to it.
     */
    public Point homePosition;
    public boolean deallocating = false;

    public CameraTargetObject() {
        position = new Point(0.0f, 0.0f);
        velocity = new Point(0.0f, 0.0f);
    }

    public static void _deallocateStatic() {
        if (cameraOffset != null) {
            cameraOffset.unlock();
        }
        cameraOffset = null;
    }

    public static void _initStatic() {
        cameraOffset = null;
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;

        // The deallocating flag makes a nested call return at once, so the points and timer are
        // not released twice while super._deallocateClass runs.
        deallocating = true;

        if (homePosition != null) {
            homePosition.unlock();
        }
        homePosition = null;
        if (stopTimer != null) {
            stopTimer.releaseLock();
        }
        stopTimer = null;


        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void deallocate() {
        // Only gives control back: it unblocks player input and lets enemies update again.
        PlayerInput.unblockInput();
        Enemy.skipUpdates = false;
    }

    /**
     * Vertical gap subtracted from the destination of every ease; snapToPlayer sets it from the
     * parent, and the mode 1 path end clears it.
     */
    public float yOffset;

    public float startX;
    public float startY;

    public CameraTargetObject(float x, float y, DictionaryKeyValue<String, String> var) {
        super();

        ID = 490;

        position = new Point(x, y);
        startX = x;
        startY = y;
        velocity = new Point(10.0f, 10.0f);

        cameraOffset = new Point(0.0f, 0.0f);

        homePosition = new Point(x, y);

        // This 10 is replaced at once by "speed" (default "10"), and replaced again by "scroll"
        // when that key is present; a non-numeric value makes parseFloat throw.
        movementSpeed = 10.0f;

        String p = var.getOrDefault("speed", "10");
        movementSpeed = Float.parseFloat(p);


        if (var.containsKey("scroll")) {
            // Scroll mode takes the camera immediately and uses pathMode 2, and it stops the
            // player only when "stopPlayer" is given, whereas mode 0 always stops the player.
            mode = 1;
            CameraController.setTarget(this);
            p = var.get("scroll");
            movementSpeed = Float.parseFloat(p);
            stopPlayer = var.containsKey("stopPlayer");
            pathMode = 2;
        } else {
            pathMode = 1;
            stopPlayer = true;
        }

        keepAlive = true;


        if (LevelMap.pool == null)
            LevelMap.pool = new ArrayList();
        LevelMap.pool.add(this);

        p = var.getOrDefault("stopTime", "3000");
        stopTime = Integer.parseInt(p);
        // The timer is built with a fixed 3.0 rather than stopTime, which drives only the mode 0
        // pause.
        stopTimer = new FrameTimer(3.0f);

        scale = Float.parseFloat(var.getOrDefault("scale", "-1"));
    }

    public void moveAlongPath() {
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);

        // Example: a returned velocity of (0, 0.5) at speed 10 moves the object 5 down and sets
        // cameraOffset.y to 5, as long as the end has not been reached.
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;

        if (!this.reachedEnd)
            cameraOffset.y = movementSpeed * velocity.y;
    }

    public final void lerpToward(Point src, Point dest, float speed) {
        // Callers pass position itself as src, so each frame lerps again from the already moved
        // point while lerpT keeps growing, and the approach speeds up toward the end.
        position.x = Utility.lerp(src.x, dest.x, lerpT);
        position.y = Utility.lerp(src.y, dest.y - yOffset, lerpT);

        if (Utility.distance(src.x, src.y, dest.x, dest.y - yOffset) < 1) {
            // Within 1 pixel of the destination the step is ten times larger; at speed 0.002 that
            // is 0.02 per frame instead of 500 frames to reach 1.
            lerpT += speed * 10;
        } else
            lerpT += speed;
        if (lerpT > 1) lerpT = 1;

        if (lerpT >= 1) {
            // An outbound ease gives the camera, input and enemy updates back to the player; a
            // return ease only resets lerpT so the next ease starts again from 0.
            if (!returning) {
                CameraController.setTarget(ViewGameplay.player);

                PlayerInput.unblockInput();
                Enemy.skipUpdates = false;

                CameraController.updateCurrentNode();

                if (mode == 1) {
                    remove = true;
                } else
                    following = false;
            } else {
                returning = false;
                lerpT = 0;
            }
        }
    }

    public final void resetFlags() {
        following = false;
        reachedEnd = false;
        stopBegun = false;
        returning = false;
        pauseActive = false;
        finalReached = false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onPathEndReached() {
        Debug.log("onPathEndReached   ");
        // Before the pause has begun this marks the first end; once at least one pause has
        // finished it marks the final end; an end reached in between only clears the offset.
        cameraOffset.y = 0;

        if (!stopBegun)
            reachedEnd = true;
        else if (completedStops >= 1)
            finalReached = true;
    }

    /**
     * Saves the current position as home, jumps to the player, places itself on the path and takes
     * the camera; when stopPlayer is set, input is blocked and enemies are frozen.
     */
    public void snapToPlayer() {
        homePosition.x = position.x;
        homePosition.y = position.y;

        position.x = ViewGameplay.player.position.x;
        position.y = ViewGameplay.player.position.y;
        if (path != null)
            path.locateOnPath(this);

        CameraController.setTarget(this);

        if (stopPlayer) {
            PlayerInput.blockInput();
        } else
            PlayerInput.unblockInput();

        Enemy.skipUpdates = stopPlayer;
        if (Enemy.skipUpdates) PlayerInput.resetInputFlags();

        if (parent != null) {
            // The vertical distance between home and the parent is later subtracted from each ease
            // destination.
            yOffset = Math.abs(homePosition.y - parent.position.y);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraPosition) {
        if (Debug.topLevelEnabled) {
            Bitmap.drawPixelScaled(g, position.x - cameraPosition.x, position.y - cameraPosition.y, 5, 5, 0, 0, 255, 255);
            Bitmap.drawTextColor(g, " " + following, position.x - cameraPosition.x, position.y - cameraPosition.y, 255, 0, 0, 255);
        }
    }

    @Override
    public boolean checkIfInsideRect(Rect objRect) {
        // Every rect counts as overlapping, and onCollision never reacts.
        return true;
    }

    @Override
    public boolean onCollision(GameObject obj) {

        return false;
    }

    @Override
    public boolean isObjectInsideRect(Rect otherRect) {
        return true;
    }


    @Override
    public void reset() {
        // Goes back to the start point. The camera returns to the player when there is no
        // checkpoint, when the checkpoint's variant is 2, or when the object has a parent;
        // otherwise only a mode 1 object restarts its timer and takes the camera again.
        super.reset();
        resetFlags();
        cameraOffset.y = 0;
        position.x = startX;
        position.y = startY;
        completedStops = 0;
        lerpT = 0;

        pauseFrames = 0;

        if (path != null) {
            path.locateOnPath(this);
        }

        Checkpoint cp = ViewGameplay.player.lastCheckpoint;

        if (cp == null || cp.variant == 2 || parent != null) {
            stopTimer.stop();
            CameraController.setTarget(ViewGameplay.player);
        } else {
            if (mode == 1) {
                stopTimer.start();
                CameraController.setTarget(this);
            }
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String event) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void update() {
        if (mode == 1) {
            if (stopTimer.isRunning()) {
                if (stopTimer.tick()) {
                    following = true;
                    stopTimer.stop();
                }
            }

            if (following) {
                if (returning) {
                    // Without a parent the return eases back to homePosition; with one it eases
                    // from the player's position toward the parent, ten times faster.
                    if (parent == null) {
                        lerpToward(position, homePosition, 0.002f);
                    } else {
                        lerpToward(ViewGameplay.player.position, parent.position, 0.02f);
                    }
                } else {
                    if (!reachedEnd && parent == null)
                        moveAlongPath();
                }
                // Checked after any path step on the same frame, so the frame on which reachedEnd
                // is set already starts the ease toward the player.
                if (reachedEnd) {
                    yOffset = 0;
                    lerpToward(position, ViewGameplay.player.position, 0.002f);
                }
            }
        } else {
            if (following) {
                if (returning) {
                    lerpToward(position, homePosition, 0.03f);
                } else if (finalReached) {
                    lerpToward(position, ViewGameplay.player.position, 0.002f);
                } else {
                    if (pauseActive) {
                        // Counts updates, not time, so the pause lasts stopTime / 16 frames
                        // whatever the frame rate is.
                        if (++pauseFrames > stopTime / 16) {
                            pauseActive = false;
                            reachedEnd = false;
                            completedStops++;
                        }
                    } else {
                        if (!reachedEnd) {
                            moveAlongPath();
                        } else {
                            // stopBegun lets the pause happen only once; clearing reachedEnd lets
                            // the path resume after the pause.
                            if (!stopBegun) {
                                stopBegun = true;
                                pauseActive = true;
                                reachedEnd = false;
                            }
                        }
                    }
                }
            }
        }

    }
}
