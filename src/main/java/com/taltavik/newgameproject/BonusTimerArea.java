/*
 * Keeps a countdown area anchored at a scrolling layer's position. It holds no graphics beyond a
 * debug timer readout. The countdown length is the given seconds plus the static bonusSeconds.
 * Once `armed` is set from outside, update() starts the timer and sets a tint byte on the parent
 * layer. The area removes itself when the timer expires. bonusSeconds is shared by all areas and
 * saved to persistent storage in steps of 10.
 */
package com.taltavik.newgameproject;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.gamemanager.TerrainPolygon;

public class BonusTimerArea extends GameObject {

    public FrameTimer timer;
    public int seconds;

    public TerrainPolygon timerOwner;

    public boolean deallocated = false;
    public boolean timerStarted;
    public ScrollingLayer parentScene;

    public boolean armed = false;

    public BonusTimerArea(ScrollingLayer parentScene, String tmpSeconds) {
        ID = 325;
        this.position = new Point(parentScene.position.x, parentScene.position.y);
        // A missing value falls back to "180". Any text that is not an integer after trimming
        // makes parseInt throw.
        if (tmpSeconds == null) tmpSeconds = "180";
        tmpSeconds = tmpSeconds.trim();
        seconds = Integer.parseInt(tmpSeconds);

        DebugManager.log("Time sec" + seconds, (short) 1);
        this.parentScene = parentScene;

        // An empty animation with zero size and no-op methods, so the object has no visuals or
        // animation events.
        animation = new Animation2()
        {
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
            public void play(int frame, boolean loop, int priority) {

            }
        };

        // The bonus is read once here, so later changes to bonusSeconds do not affect an existing
        // area.
        timer = new FrameTimer(seconds+bonusSeconds);
        collision = new BoxCollider(this, -300, -300);

        DebugManager.log("Secret Area Started", (short) 1);
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollision(GameObject collidingObject) {
        int id = collidingObject.ID;
        // Never reports a collision.
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) { }

    @Override
    public void animationStateComplete(int animFrame) { }

    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;
        if (timer != null) {
            timer.dispose();
        }
        timer = null;
        // The area also tears down its parent layer and disposes its owner polygon, so neither may
        // be used after this.
        if (parentScene != null) {
            parentScene._deallocateClass();
        }
        parentScene = null;
        if (timerOwner != null) {
            timerOwner.dispose();
        }
        timerOwner = null;
        super._deallocateClass();
        deallocated = false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbds, Point p) {

            // Debug only: the text is centred horizontally on x 680 and vertically on y 264.
            if (DebugManager.topLevelDebug)
                Bitmap2.drawTextAtPixel(pbds, "Timer :- " + formatTime(timer.getElapsedFrames()), 680 - Bitmap2.getTextWidth("Timer :- " + formatTime(timer.getElapsedFrames())) / 2, 264 - Bitmap2.getFontHeight() / 2, 255, 255, 255, 255);
    }

    /**
     * For an input of 7200, min is 120, hr is 2 and sec is 120 % 60 = 0. Each part below 10 gets a
     * leading zero, giving "02:00".
     */
    public String formatTime(int seconds) {
        int min, hr, sec;
        min = seconds / 60;
        hr = min / 60;
        sec = min % 60;
        String formattedTime = (sec < 10) ? "0" + sec : "" + sec;
        formattedTime = (hr < 10) ? "0" + hr + ":" + formattedTime : hr + ":" + formattedTime;
        return formattedTime;
    }

    public final void startTimer() {
        // Calling this again does not restart a running timer.
        if (!timer.isActive())
            timer.start();
        parentScene.tintBytes[3] = 50;
        timerStarted = true;
    }

    public void setOwner(TerrainPolygon owner) {
        timerOwner = owner;
    }

    @Override
    public void update() {

        if (armed) {
            // timerStarted ensures startTimer() runs only once after arming.
            if (!timerStarted) {
                startTimer();
            }
        }

        // The timer is ticked every frame, armed or not. On expiry it stops and the area is
        // flagged for removal.
        if (timer.tickAndCheckExpired()) {
            timer.stop();
            remove = true;
        }
    }

    public static int bonusSeconds;
    public static void _initStatic() {
        // Resets the shared bonus at static init; loadBonusSeconds() restores the saved value.
        bonusSeconds = 0;
    }
    public static void _deallocateStatic() {

    }

    public static void addBonusSeconds() {
        // Each call adds 10 seconds and saves the new total as text, so only areas created
        // afterwards get it.
        bonusSeconds+=10;
        PersistentStorage.save("Add_BONUS_LEVEL_SECONDS", "" + bonusSeconds);
    }

    public static void loadBonusSeconds() {
        String mBonusSeconds = "0";
        // Falls back to "0" when nothing is stored. A stored non-integer makes parseInt throw.
        mBonusSeconds = PersistentStorage.read("Add_BONUS_LEVEL_SECONDS", mBonusSeconds);

        bonusSeconds = Integer.parseInt(mBonusSeconds);
    }

    public static void removeBonusSeconds() {
        // No lower bound is applied, so repeated calls can push the saved total below zero.
        bonusSeconds-=10;
        PersistentStorage.save("Add_BONUS_LEVEL_SECONDS", "" + bonusSeconds);
    }
}
