/*
 * Keeps the gameplay HUD as static state shared by the whole game: the frame bitmaps, an arc that
 * shows the player's health, a blue glide arc, the lives counter, stacked HUD containers and an
 * optional boss health bar. load() must run first, because it takes the bitmaps from BitmapCacher,
 * creates the container list and sets the arc position, the full alpha and the hide timer. Each
 * frame update() eases both arc angles toward values derived from the player's HP, advances and
 * prunes the containers, and re-shows the HUD when health changes. paint() then draws the
 * containers under the bars, the boss bar and the booster overlay.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BitmapBuffer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Deallocate;

public class HUDManager {
    public boolean visible = false;
    public static Bitmap topFrame;
    public static Bitmap baseFrame;
    public static Bitmap bottomFrame;
    public static Bitmap healthArc;
    public static Bitmap overlayBitmap;

    public static BitmapBuffer bitmapBuffer;

    /**
     * Degrees of the health arc: update() eases it toward the HP ratio times a full turn and
     * clamps it to [0, 359.999].
     */
    public static float healthAngle;
    public static float arcX;
    public static float arcY;
    /**
     * Last frame's healthAngle, compared in update() to detect a visible health change.
     */
    public static float previousHealthAngle;

    public static float glideAngle;
    public static float previousGlideAngle;

    public static int colorR;
    public static int colorG;
    public static int colorB;
    /**
     * updateColors sets this to 255, but paintHealthArc overwrites it with hudAlpha before
     * drawing, so the arc fades together with the frames.
     */
    public static int drawAlpha;
    public static ArrayList containers;
    /**
     * Countdown that update() lowers by 16 per frame while the HUD is fully opaque and holds at 0,
     * reset to 3000 by load() and by any health change.
     */
    public static int hideTimer;
    /**
     * Alpha used for the frames, the counter and the health arc; load() and any health change set
     * it to 255.
     */
    public static int hudAlpha;
    public static BossHealthBar bossHealthBar;
    public static Bitmap bossBarBitmap;

    /**
     * Disposes every held bitmap, the buffer, each non-null container and the boss bar, then nulls
     * the fields; after this, load() must run again before addContainer, paint or update.
     */
    public static void releaseResources(){
        if(topFrame != null){
            topFrame.dispose();
        }
        topFrame = null;
        if(baseFrame != null){
            baseFrame.dispose();
        }
        baseFrame = null;
        if(bottomFrame != null){
            bottomFrame.dispose();
        }
        bottomFrame = null;
        if(healthArc != null){
            healthArc.dispose();
        }
        healthArc = null;
        if(overlayBitmap != null){
            overlayBitmap.dispose();
        }
        overlayBitmap = null;
        if(bitmapBuffer != null){
            bitmapBuffer.dispose();
        }
        bitmapBuffer = null;
        if(containers != null){
            for(int i = 0;i < containers.size();i++){
                if(containers.get(i) != null)
                {
                    ((HUDContainer)containers.get(i)).dispose();
                }
            }
            containers.clear();
        }
        containers = null;
        if(bossHealthBar != null){
            bossHealthBar.dispose();
        }
        bossHealthBar = null;
        if(bossBarBitmap != null){
            bossBarBitmap.dispose();
        }
        bossBarBitmap = null;
    }

    /**
     * Unlike releaseResources, this drops the references without disposing anything, and leaves an
     * empty container list rather than null.
     */
    public static void resetState() {
        topFrame = null;
        baseFrame = null;
        bottomFrame = null;
        healthArc = null;
        overlayBitmap = null;
        bitmapBuffer = null;
        healthAngle = 0;
        arcX = 0;
        arcY = 0;
        previousHealthAngle = 0;
        colorR = 0;
        colorG = 0;
        colorB = 0;
        drawAlpha = 0;
        containers = new ArrayList();
        hideTimer = 0;
        hudAlpha = 0;
        bossHealthBar = null;
        bossBarBitmap = null;
    }

    /**
     * A container already added is ignored. Otherwise it takes the lowest free slot and is stacked
     * below the base frame. This needs load() to have run so that baseFrame and containers are
     * set.
     */
    public static void addContainer(HUDContainer c){
        if (c.isAdded)
            return;
        c.slot = findFreePosition();
        // Slots stack downward by sprite height: a 40-pixel sprite in slot 2 under a 100-pixel
        // base frame gets posY 40 * 2 + 100 = 180.
        c.posY = c.sprite.getHeight() * c.slot + baseFrame.getHeight();
        containers.add(c);
        c.isAdded = true;
    }

    // Blends the arc colour from red through yellow to green depending on the angle
    public static void updateColors(float angle) {
        if(angle >= 180) {
            colorR = (int) Utility.interpolate(360, 0, angle, 180, 255);
            colorG = (int) Utility.interpolate(360, 255, angle, 180, 255);
            colorB = (int) Utility.interpolate(360, 0, angle, 180, 0);
        } else {
            colorR = (int) Utility.interpolate(180, 255, angle, 0, 255);
            colorG = (int) Utility.interpolate(180, 255, angle, 0, 0);
            colorB = (int) Utility.interpolate(180, 0, angle, 0, 0);
        }
        drawAlpha = 255;

    }

    public static void deallocate(){
        Deallocate.release(HUDManager.class,null,true);
    }
    public static void paintHealthArc(PolygonSpriteBatch batch, float angle){

        updateColors(angle);

        drawAlpha = hudAlpha;
        // A failing draw is printed and logged instead of thrown, so paintBars still draws the
        // frames that follow.
        try {
            Bitmap.drawSector(batch, healthArc, (int)arcX, (int)arcY, angle, 90, 1f, 1f, colorR, colorG, colorB, drawAlpha);
        }catch (Exception ex){
            ex.printStackTrace();
            Debug.log("");
        }
    }

    public static void paintGlideArc(PolygonSpriteBatch batch, float angle){
        drawAlpha = hudAlpha;
        try {
            // Uses the health arc bitmap and position, tinted pure blue at alpha 255, so this arc
            // does not follow hudAlpha.
            Bitmap.drawSector(batch, healthArc, (int)arcX, (int)arcY, angle, 90, 1f, 1f, 0, 0, 255, 255);
        }catch (Exception ex){
            ex.printStackTrace();
            Debug.log("");
        }
    }

    /**
     * The arcs are drawn between the base frame and the bottom and top frames, so both frames
     * overlap the arcs.
     */
    public static void paintBars(PolygonSpriteBatch g){
        paintCounter(g);
        Bitmap.drawBitmapInt(g, baseFrame, 0, 0, 255, 255, 255, hudAlpha);
        paintHealthArc(g, healthAngle);
        if(!Player.isTransformed && !Player.isPoweredUp) {paintGlideArc(g,glideAngle);}
        Bitmap.drawBitmapInt(g,bottomFrame,0,0,255,255,255,hudAlpha);
        Bitmap.drawBitmapInt(g,topFrame,0,0,255,255,255, hudAlpha);
    }

    public static void paintCounter(PolygonSpriteBatch batch){
        BitmapCacher.hudCounterFont.drawIntTinted("x" + Player.lives, batch, 75, 55, 255, 255, 255, hudAlpha);
    }

    // Returns the lowest slot index (0-4) not taken by a container, or 5 if all are taken
    public static int findFreePosition(){
        for(int i = 0;i < 5;i++){
            boolean occupied = false;
            for(int j = 0;j < containers.size();j++){
                if(((HUDContainer)containers.get(j)).slot == i){
                    occupied = true;
                    break;
                }
            }
            if(!occupied){
                return i;
            }
        }
        Debug.log("All container positions are occupied!!!");
        // Slot 5 lies past the five normal positions, so a sixth container is placed one sprite
        // height below the fifth.
        return 5;
    }

    public static void load(){
        topFrame = BitmapCacher.hudTopFrame;
        baseFrame = BitmapCacher.hudBaseFrame;
        bottomFrame = BitmapCacher.hudBottomFrame;
        overlayBitmap = BitmapCacher.hudOverlay;
        healthArc = BitmapCacher.hudHealthArc;
        // A fresh list is created here because initContainers below, and any later addContainer,
        // call findFreePosition, which reads it.
        containers = new ArrayList();
        arcX = 7;
        arcY = 5;
        bitmapBuffer = new BitmapBuffer(topFrame);
        hudAlpha = 255;
        hideTimer = 3000;
        initContainers();
    }

    public static void initContainers(){
        HUDContainerFruits.createInstance();
        HUDContainerWeapons.createInstance();
        HUDContainerGlide.createInstance();
    }

    /**
     * Containers go first so the bars, the boss bar and the booster overlay are drawn on top of
     * them.
     */
    public static void paint(PolygonSpriteBatch batch){
        paintContainers(batch);
        paintBars(batch);
        if(HUDManager.bossHealthBar != null){
            HUDManager.bossHealthBar.draw(batch);
        }
        if(ViewGameplay.boosterScreen != null)
        {
            ViewGameplay.boosterScreen.paintOverlay(batch);
        }
    }

    public static void paintContainers(PolygonSpriteBatch g){
        // Drawn from the last index to the first, so the earliest-added container is painted last
        // and lies on top where containers overlap.
        for(int i = containers.size() - 1;i >= 0;i--){
            ((HUDContainer)containers.get(i)).draw(g);
        }
    }

    public static void update(){
        if(hudAlpha == 255) {
            // 1000 / 60 is integer division and gives 16, so the 3000 start lasts 188 frames
            // before it is clamped to 0.
            hideTimer -= 1000 / 60;
        }

        hideTimer = hideTimer < 0 ? 0 : hideTimer;

        if(Player.isTransformed){
            // The HP is divided by the maximum for the player's current form, and 359.9999 keeps a
            // full bar just under one turn; at half of the maximum the target is about 180
            // degrees.
            healthAngle = Utility.lerp(healthAngle,((float) ViewGameplay.player.HP / Constants.TRANSFORMED_MAX_HP ) * 359.9999f, 0.1f);
        } else if (Player.isPoweredUp) {
            healthAngle = Utility.lerp(healthAngle,((float) ViewGameplay.player.HP / Constants.POWERED_UP_MAX_HP ) * 359.9999f,0.1f);
        } else
        {
            healthAngle = Utility.lerp(healthAngle, ((float) ViewGameplay.player.HP / Constants.PLAYER_MAX_HP ) * 359.9999f,0.1f);
        }

        // Only HP above PLAYER_MAX_HP feeds the glide arc; each extra point is half a turn (max +
        // 1 gives about 180). Below the max, glideAngle shrinks towards zero.
        if(ViewGameplay.player.HP >= Constants.PLAYER_MAX_HP) {
            glideAngle = Utility.lerp(previousGlideAngle,((ViewGameplay.player.HP - Constants.PLAYER_MAX_HP) / 2.0f) * 359.9999f,0.1f);
        } else {
            glideAngle = Utility.lerp(previousGlideAngle, 0, 0.1f);
        }

        // Clamping keeps both angles in [0, 359.999] even when HP is above the form's maximum or
        // below zero.
        healthAngle = healthAngle < 0 ? 0 : healthAngle;
        healthAngle = healthAngle > 359.999f ? 359.999f : healthAngle;

        glideAngle = glideAngle < 0 ? 0 : glideAngle;
        glideAngle = glideAngle > 359.999f ? 359.999f : glideAngle;

        // A change of more than one degree since last frame counts as a health change, so the HUD
        // returns to full alpha and the timer restarts.
        if(Math.abs(healthAngle - previousHealthAngle) > 1){
            hudAlpha = 255;
            hideTimer = 3000;
        }
        // Runs before previousHealthAngle is stored; the boss bar is updated last.
        removeFinishedContainers();
        previousHealthAngle = healthAngle;
        previousGlideAngle = glideAngle;
        if(HUDManager.bossHealthBar != null){
            HUDManager.bossHealthBar.update();
        }
    }

    public static void removeFinishedContainers(){
        for(int i = 0;i < containers.size();i++){
            HUDContainer c = (HUDContainer)containers.get(i);
            // Each container's updateState is advanced from here, and a container that reports
            // hidden is dropped from the list and may be added again.
            c.updateState();
            if(c.isHidden()){
                Debug.log("Removing " + c);
                containers.remove(i);
                c.isAdded = false;
            }
        }
    }
}
