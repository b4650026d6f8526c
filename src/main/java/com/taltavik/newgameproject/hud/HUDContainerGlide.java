/*
 * Tracks glide energy in the static glideEnergy, kept between 0 and maxGlide, and shows it on a
 * HUD panel with a bar. drainGlide spends energy on each call and reports whether any is left.
 * updateContent refills energy while the player is not gliding, clamps it, rescales the fill bar
 * and keeps the panel from timing out until energy is full. drawContent draws the icon by
 * animation phase, then the back, fill and base bars in that order.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BitmapBuffer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

public class HUDContainerGlide extends HUDContainer {
    public Bitmap icon;
    public float iconOffsetX;
    public float iconOffsetY;
    public static int maxGlide = 2000;

    public static float glideEnergy;
    public static HUDContainerGlide instance;

    public float barWidth;
    public float barHeight;
    public BitmapBuffer barFill;
    public BitmapBuffer barBack;
    public BitmapBuffer barBase;
    public float barMaxWidth;
    public float barFillWidth;

    public HUDContainerGlide(){
        super("HUDContainerGlide", 2);
        sprite = BitmapCacher.hudContainerBitmap;
        icon = BitmapCacher.hudIconBitmap;
        iconOffsetX = 10;
        iconOffsetY = 10;
        instance = this;
        barWidth = 20f;
        barHeight = 10f;
        barBack = new BitmapBuffer(new Bitmap("Images/GUI/HUD/glideBarBack"));
        barBase = new BitmapBuffer(new Bitmap("Images/GUI/HUD/glideBarBase"));
        barFill = new BitmapBuffer(new Bitmap("Images/GUI/HUD/glideBarFill"));

        barMaxWidth = 85;
        barFillWidth = barMaxWidth;
    }

    /**
     * Resets energy to 0 and drops the instance without disposing it.
     */
    public static void clearReferences(){
        glideEnergy = 0;
        instance = null;
    }
    public static boolean hasGlideEnergy(){
        return glideEnergy > 0;
    }

    public static void createInstance(){
        instance = new HUDContainerGlide();
    }

    public static void disposeInstance(){
        if (instance != null)
            instance.dispose();
        instance = null;
    }
    public static void refillGlide(){
        glideEnergy = maxGlide;
    }

    public static void recreateFillBar() {
        Debug.log("Reset ");
        if (instance == null){
            createInstance();
        }
        // A missing instance is created first so the new fill buffer has a panel to belong to.
        instance.barFill = new BitmapBuffer(new Bitmap("Images/GUI/HUD/glideBarFill"));
    }

    public static void showIfIdle(){
        // Shows the panel when it is not in the HUD or is retracting; instance must already exist.
        if(!instance.isAdded || instance.isRetracting()){
            instance.show();
        }
    }

    public boolean disposing = false;
    @Override
    public void dispose() {
        if(disposing){
            return;
        }
        disposing = true;
        // The cached HUD icon stays alive because other panels use it too; only a separate bitmap
        // is disposed.
        if (icon != null && icon != BitmapCacher.hudIconBitmap) {
            icon.dispose();
        }
        icon = null;
        if (barFill != null) {
            barFill.dispose();
        }
        barFill = null;
        if (barBack != null) {
            barBack.dispose();
        }
        barBack = null;
        if (barBase != null) {
            barBase.dispose();
        }
        barBase = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onFinished() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbGlueGlobal) {

        if(isPopping() || isRetracting()){

            Bitmap.drawBitmapRotated(pbGlueGlobal, icon, posX + iconOffsetX,posY + iconOffsetY,-20, icon.getHeight()*0.5f,angle, 1,1);

        } else if(isShaking()){
            Bitmap.drawBitmap(pbGlueGlobal, icon, posX + shakeOffset + iconOffsetX,posY + iconOffsetY);
        } else {
            Bitmap.drawBitmap(pbGlueGlobal, icon, posX + iconOffsetX,posY + iconOffsetY);
        }
        Bitmap.drawBuffer(pbGlueGlobal, barBack, posX, posY);
        // The fill sits 7 px right of the back and base bars, and its -7 rotation pivot in
        // updateContent matches that shift so all three turn about the same spot.
        Bitmap.drawBuffer(pbGlueGlobal, barFill, posX + 7, posY);
        Bitmap.drawBuffer(pbGlueGlobal, barBase, posX, posY);
    }

    @Override
    public void updateContent(){
        if (!Player.getPlayer().isGlideActive()){
            // Refill is 8 per update, so an empty bar takes 250 updates to reach 2000.
            glideEnergy += 8;
        }
        // drainGlide can overshoot below zero; for example, 10 minus 16.6666 gives -6.67, which is
        // clamped back to 0.
        if (glideEnergy < 0){
            glideEnergy = 0;
        }
        if(glideEnergy > maxGlide){
            glideEnergy = maxGlide;
        }
        // At 1000 energy the width is 1000*85/2000 = 42.5, which is then divided by the fill
        // bitmap's width to get the x scale.
        barFillWidth = (glideEnergy*barMaxWidth/maxGlide);
        // Holding shownFrames at 0 while energy is below full keeps the display timer from
        // running, so the panel only retracts after the bar has refilled.
        if (glideEnergy < maxGlide && glideEnergy >= 0)
            shownFrames = 0;
        barBack.rotateTo(0, 10, angle);
        barBase.rotateTo(0, 10, angle);
        barFill.scaleTo(0, 0, barFillWidth/barFill.bitmap.getWidth(),1).rotateTo(-7, 10, angle);

    }

    public void show(){
        instance.startPopping();
        HUDManager.addContainer(instance);
    }

    public static boolean drainGlide(){
        // drains a fixed amount per call
        glideEnergy -= 16.6666f;
        return hasGlideEnergy();
    }



}
