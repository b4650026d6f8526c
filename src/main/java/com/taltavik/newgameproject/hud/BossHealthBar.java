/*
 * Draws a boss health bar from three bitmaps and animates its fill toward a target set by
 * setScale. Each update turns scale into a target width, clamps small values, and blends
 * fillAmount toward that width divided by the fill bitmap's height. draw then stacks the
 * background, the fill and the frame.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public class BossHealthBar {

    public Bitmap bgFill;
    public Bitmap fill;
    public Bitmap frame;

    public float scale;

    public Point barPosition;
    public float maxWidth;
    public Point fillPosition;
    public Rect bounds;

    public float fillAmount;
    public boolean disposing = false;

    public void release() {
        // The disposing flag stops re-entry; release also unlocks the Point and Rect objects
        // before dropping them.
        if (disposing) {
            return;
        }
        disposing = true;
        if (bgFill != null)
            this.bgFill.dispose();
        this.bgFill = null;
        if (fill != null)
            this.fill.dispose();
        this.fill = null;
        if (frame != null)
            this.frame.dispose();
        this.frame = null;
        if (barPosition != null)
            barPosition.unlock();
        this.barPosition = null;
        if (fillPosition != null)
            this.fillPosition.unlock();
        this.fillPosition = null;
        if (bounds != null)
            this.bounds.unlock();
        this.bounds = null;
        disposing = false;
    }

    public BossHealthBar(){
        bgFill = new Bitmap("Images/GUI/bossHealth/bossBgFill");
        fill = new Bitmap("Images/GUI/bossHealth/bossFill");
        frame = new Bitmap("Images/GUI/bossHealth/bossFrame");
        scale = 1;
        barPosition = new Point(710,50);
        maxWidth = 240f;
        fillPosition = new Point(710,355);
        bounds = new Rect(0,0,fill.getWidth(), fill.getHeight());

    }

    public void draw(PolygonSpriteBatch pbGlueWindow) {
        Bitmap.drawBitmap(pbGlueWindow, bgFill, barPosition.x, barPosition.y);
        // fillAmount goes in the final argument, with the pivot at half the fill's width; drawing
        // the fill between background and frame keeps the frame on top.
        Bitmap.drawBitmapRotated(pbGlueWindow, fill, (int) fillPosition.x, (int) fillPosition.y, fill.getWidth() / 2, 1, 0, 1F, fillAmount);
        Bitmap.drawBitmap(pbGlueWindow, frame, barPosition.x, barPosition.y);
    }

    public void setScale(float scale){
        this.scale = scale;
    }
    public void update(){
        float fillW = maxWidth*scale;
        // Example with maxWidth 240: scale 0.5 gives 120; scale 0.03 gives 7.2, which is raised to
        // the minimum of 12; any scale below 0.01 gives 0.
        if (scale < 0.01){
            fillW = 0;
        } else if (fillW < 12){
            fillW = 12;
        }
        // Blending with factor 0.1 on each update moves the bar gradually instead of jumping
        // straight to the new value.
        fillAmount = Utility.lerp(fillAmount,fillW/fill.getHeight(), 0.1f);
    }

    public void dispose(){
        bgFill.dispose();
        bgFill = null;
        fill.dispose();
        fill = null;
    }
}
