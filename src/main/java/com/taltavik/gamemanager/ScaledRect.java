/*
 * Rectangle whose scale grows it around its centre, with cached edges. x, y, width and height are
 * the unscaled values; the get methods derive scaled ones, and every setter reruns updateBounds to
 * refresh left, right, bottom and top. Fields are public, so writing them directly leaves the
 * cached edges out of date until a setter runs.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.util.Bitmap2;

/*
 ScaledRect

 Ölçeklenebilir bir dikdörtgen.
 Kenar değerleri (left, right, bottom, top) her hesaplamada değil,
 yalnızca setter fonksiyonları çağrıldığında yeniden hesaplanır.

 setX, setY, setWidth, setHeight, setScaleX, setScaleY - bunlar değiştiğinde hesaplama yapılıyor.
 */

public class ScaledRect {
    public float x, y, width, height;
    /**
     * Shared instance at the origin with zero size.
     */
    public static final ScaledRect ZERO = new ScaledRect(0, 0, 0, 0);
    public float scaleX = 1, scaleY = 1;
    public float top, bottom, left, right;

    public boolean blocked = false;


    public ScaledRect() {
        setX(0);
        setY(0);
        setWidth(0);
        setHeight(0);
    }

    public void setY(float y) {
        this.y = y;
        updateBounds();
    }

    /**
     * Edges come from the scaled getters. Example: x 10, width 20, scaleX 2 gives left 0 and right
     * 40, with the centre still at 20.
     */
    public void updateBounds() {

        this.left = getLeft();
        this.right = getRight();
        this.bottom = getBottom();
        this.top = getTop();
    }
    public void unblock()
    {
        if(!blocked) return;
        blocked = false;
    }

    /**
     * Copies the raw fields and the scale, so the copy scales the same way as other.
     */
    public void copyFrom(ScaledRect other) {
        setX(other.x);
        setY(other.y);
        setWidth(other.width);
        setHeight(other.height);
        setScaleAll(other.getScaleX(), other.getScaleY());
    }

    public float getCenterX() {
        return (getLeft() + getRight()) / 2;
    }


    public float getCenterY() {
        return (getBottom() + getTop()) / 2;
    }


    public float getHeight() {
        // Equal to height * scaleY: scale 2 doubles it, 0.5 halves it.
        return height + (getScaleY() - 1) * height;
    }

    public float getLeft() {
        return getX();
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getBottom() {
        return getY();
    }

    public void setRect(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);

    }

    public void drawLabel(PolygonSpriteBatch ps, String s, Point offset, int r, int g, int b, int a, float opacity) {
        // Fills the scaled rect shifted by offset, then draws the text inset by 3% of width and
        // height.
        Bitmap2.drawFilledRectFloat(ps, (int) getX() - offset.x, (int) getY() - offset.y, (int) getWidth(), (int) getHeight(), r, g, b, a, (int) opacity);
        Bitmap2.drawTextColored(ps, s + "", (int) getX() + getWidth() * 0.03f - offset.x, getY() + getHeight() * 0.03f - offset.y,r,g,b,a);
    }


    public void setScale(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    public float getTop() {
        return getY() + getHeight();
    }

    public void setBounds(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    public float getWidth() {
        return width + (getScaleX() - 1) * width;
    }

    public void clear() {
        setX(0);
        setY(0);
        setWidth(0);
        setHeight(0);
    }

    public float getX() {
        // Shifts left by half the added width so the centre stays put; with scale 1 it returns x.
        return x - (width / 2 * (getScaleX() - 1));
    }

    public float getY() {
        return y - (height / 2 * (getScaleY() - 1));
    }

    public ScaledRect(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    @Override
    public ScaledRect clone() {
        ScaledRect c = new ScaledRect();
        c.setX(getX());
        c.setY(getY());
        c.setWidth(getWidth());
        c.setHeight(getHeight());
        return c;
    }

    @Override
    public String toString() {
        return "(x=" + getX() + ", y=" + getY() + ", w=" + getWidth() + ", h=" + getHeight() + ")";
    }

    public void setHeight(float height) {
        this.height = height;

        updateBounds();
    }

    public void setScaleAll(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;

        updateBounds();

    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;

        updateBounds();

    }

    public void setWidth(float width) {
        this.width = width;

        updateBounds();

    }

    public void setX(float x) {
        this.x = x;

        updateBounds();
    }

}
