/*
 * Keeps one static HUD panel that shows an icon and an "x N" counter. setCount stores the number,
 * then pops the panel in if it is hidden or retracting, or shakes it if it is already visible. It
 * also resets shownFrames so the display timer starts over, and onFinished retracts the panel when
 * that timer runs out. drawContent chooses how to draw by animation phase: rotated by angle while
 * popping or retracting, offset by shakeOffset while shaking, and plain otherwise.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;

public class HUDContainerFruits extends HUDContainer {
    public int count;
    public float iconOffsetX;
    public float iconOffsetY;
    public float textOffsetX;
    public float textOffsetY;
    public static HUDContainerFruits instance;
    public static Bitmap icon;


    public HUDContainerFruits(){
        super("HUDContainerFruits", 0);
        sprite = BitmapCacher.hudContainerBitmap;
        // Width comes from the separator bitmap at 96 percent, so a 100 px separator gives 96.
        scaleX = BitmapCacher.hudSeparatorBitmap.getWidth()*0.96f;
        instance = this;
        icon = BitmapCacher.hudIconBitmap;
        iconOffsetX = 12;
        iconOffsetY = 2;
        textOffsetX = 40;
        textOffsetY = 5;
    }



    public static void createInstance(){
        instance = new HUDContainerFruits();
    }
    public static void disposeInstance(){
        if (instance != null)
        instance.dispose();
        instance = null;
        // The shared cached icon is skipped here because BitmapCacher still holds it; only a
        // different bitmap gets disposed.
        if (icon != null && icon != BitmapCacher.hudIconBitmap)
        icon.dispose();
        icon = null;
    }

    /**
     * Drops the static references without disposing anything.
     */
    public static void clearReferences(){
        instance = null;
        icon = null;
    }


    public boolean disposing = false;
    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;
        super.dispose();
        disposing = false;
    }


    public static void setCount(int coinsToAdd) {
        if(instance == null) return;
        instance.count = coinsToAdd;
        // While the panel is popping neither branch runs, so the count changes without
        // interrupting the pop.
        if (instance.isHidden() || instance.isRetracting()) {
            instance.show();
        } else if (instance.isShown() || instance.isShaking()) {
            instance.startShaking();
        }
        instance.shownFrames = 0;
    }

    @Override
    public void onFinished() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbGlueWindow) {
        String text = "x " + count;
        if (isPopping() || isRetracting()){

            // The icon pivots at (-20, half its height) and the text at (-textOffsetX, half a line
            // height), and both turn together by angle.
            Bitmap.drawBitmapRotated(pbGlueWindow, icon,posX + iconOffsetX,posY + iconOffsetY,-20, icon.getHeight()*0.5f,angle, 1,1);
            BitmapCacher.hudFont.drawRotatedAbout(text, pbGlueWindow,(int)(posX + textOffsetX), (int)(posY + textOffsetY), 255, 255, 255, 255, 0.7f, -textOffsetX, BitmapCacher.hudFont.lineHeight*0.5f, angle);

        } else if(isShaking()){
            Bitmap.drawBitmap(pbGlueWindow, icon,posX + shakeOffset + iconOffsetX,posY + iconOffsetY);
            BitmapCacher.hudFont.drawRotatedAbout(text, pbGlueWindow,(int)(posX + shakeOffset + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, 255, 0.7f, 0, 0, 0);
        } else {

            Bitmap.drawBitmap(pbGlueWindow, icon,posX + iconOffsetX,posY + iconOffsetY);
            BitmapCacher.hudFont.drawRotatedAbout(text, pbGlueWindow,(int)(posX + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, 255, 0.7f, 0, 0, 0);
        }

    }

    @Override
    public void updateContent() {
        // Nothing to refresh: drawContent reads count. The display timer is left running, so
        // onFinished retracts the panel 180 shown updates after the last setCount.
    }

    public void show(){
        // Registers the instance with HUDManager every time it is called.
        instance.startPopping();
        HUDManager.addContainer(instance);
    }

    public static void showIfNeeded(){
        // instance must already exist; nothing happens while the panel is popping, shaking or
        // fully shown.
        if (!instance.isPopping() && !instance.isShaking() && !instance.isShown())
            instance.show();
    }

    public static float getPositionX() {
        return instance.posX;
    }

    public static float getPositionY() {
        return instance.posY;
    }

}
