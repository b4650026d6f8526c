/*
 * Holds the time limit for a secret or bonus area and a frame timer built from that limit plus a
 * saved bonus shared by all areas. The limit comes from the constructor string and defaults to 180
 * when that string is null. Once triggered is true, the next update starts the timer a single
 * time; when timer.tick reports true, the timer stops and the object marks itself for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class SecretOrBonusArea extends GameObject {

    /**
     * Shared by all areas and saved to Storage as a decimal string under one key, so it carries
     * over between sessions once loadBonusSeconds runs.
     */
    public static int bonusSeconds;

    public static void _initStatic() {
        bonusSeconds = 0;
    }

    public static void addBonusSeconds() {
        // Each call adds 10 and writes the new total straight to Storage; removeBonusSeconds does
        // the reverse, and the total can go below zero.
        bonusSeconds = bonusSeconds + 10;
        Storage.putString("Add_BONUS_LEVEL_SECONDS", "" + bonusSeconds);
    }

    public static void loadBonusSeconds() {
        // Reads "0" when the key is absent; a stored value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        bonusSeconds = Integer.parseInt(Storage.getString("Add_BONUS_LEVEL_SECONDS", "0"));
    }

    public static void removeBonusSeconds() {
        bonusSeconds = bonusSeconds - 10;
        Storage.putString("Add_BONUS_LEVEL_SECONDS", "" + bonusSeconds);
    }

    public CollisionPoly collisionPoly;
    public boolean triggered = false, timerStarted;
    public ScrollingLayer polygon;
    public FrameTimer timer;
    public int timeLimitSeconds;
    public boolean deallocated = false;

    public SecretOrBonusArea(ScrollingLayer position, String bonusSeconds) {
        ID = 325;

        this.position = new Point(position.position.x, position.position.y);
        if (bonusSeconds == null)
            bonusSeconds = "180";
        // Whitespace is trimmed before parsing, so " 90 " gives 90; other non-numeric text throws
        // NumberFormatException.
        timeLimitSeconds = Integer.parseInt(bonusSeconds.trim());
        Debug.logLevel("Time sec" + timeLimitSeconds, (short) 1);
        this.polygon = position;
        // A stub animation with zero size and empty methods, so the object has a non-null
        // animation that draws and plays nothing.
        animation = new Animation() {
            @Override
            public int getWidth() {
                return 0;
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void update() {
            }

            @Override
            public void play(int p0, boolean p1, int p2) {

            }

            @Override
            public void deallocate() {
            }
        };
        // The bonus is read once, when the area is built. For example, 180 plus a saved 20 gives
        // 200, and later changes to the bonus do not affect this timer.
        timer = new FrameTimer(timeLimitSeconds + SecretOrBonusArea.bonusSeconds);
        collision = new BoxCollider(this, -300, -300);
        Debug.logLevel("Secret Area Started", (short) 1);
    }

    @Override
    public void animationEvent(int eventId, float elapsedTime, String eventName) {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        int id = obj.ID;
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (Debug.topLevelEnabled) {
            String preTimer = "Timer :- " + formatTime(timer.getElapsedFrames());
            Bitmap.drawTextInt(polygonSpriteBatch, preTimer, 680 - Bitmap.getStringWidth(preTimer) / 2, 264 - Bitmap.getFontHeight()/ 2,
                    255, 255, 255, 255);
        }
    }

    // formats a frame count as "hh:mm" style text with two digits per part
    public String formatTime(int seX) {
        String form = "";
        // Example: 7500 becomes 125 here; hours is then 2 and the remainder 5, padded to "05",
        // giving "02:05".
        seX = seX / 60;
        int hours = seX / 60;
        seX %= 60;
        if (seX < 10) {
            form += "0";
        } else {
            form = "";
        }
        form += seX;
        if (hours < 10) {
            form = "0" + hours + ":" + form;
        } else {
            form = hours + ":" + form;
        }
        return form;
    }

    public final void startTimer() {
        if (!timer.isActive())
            timer.start();
        // Sets the fourth tint byte of the linked layer to 50 when the timer starts.
        polygon.tintBytes[3] = 50;
        // Keeps update from calling startTimer again on later frames.
        timerStarted = true;
    }

    public void setCollisionPoly(CollisionPoly collisionPoly) {
        this.collisionPoly = collisionPoly;
    }

    @Override
    public void update() {
        if (triggered && !timerStarted)
            startTimer();
        if (timer.tick()) {
            timer.stop();
            remove = true;

        }
    }

    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;
        // The timer lock is released and the linked layer and collision polygon are torn down
        // here, along with the area itself.
        if (timer != null) timer.releaseLock();
        timer = null;
        if (polygon != null) polygon._deallocateClass();
        polygon = null;
        if (collisionPoly != null) collisionPoly.dispose();
        collisionPoly = null;
        super._deallocateClass();
        deallocated = false;
    }

    public static void _deallocateStatic() {
    }


    @Override
    public void animationStateComplete(int animationId) {

    }
}
