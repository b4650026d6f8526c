/*
 * Rectangular GUI element placed by its center. Its type field (region, image, animation or text)
 * decides how it is drawn, hit-tested and stepped between frames. The static factories build on
 * one another: createImage and createAnimationSized start from createRegion's invisible box, then
 * add a frame array, a type and visibility. setPosition turns the center and size into integer
 * left, right, top and bottom edges, which contains, the scaled-size getters and drawBounds all
 * read. release only drops references, while deallocate also disposes the frame bitmaps.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

public class GUIObject implements SelectableButton {

    public int width;
    public int height;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public float centerX;
    public float centerY;
    public int frameIndex;
    public Bitmap[] frames;
    public boolean visible;
    public boolean enabled;
    public String text;
    public float scale;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public short type;// 0=invisible region,1=image,2=animation,3=text

    public boolean disposing = false;
    public int objectId;
    public GUIObjectEventListener eventListener;

    public GUIObject(int id) {
        objectId = id;
        eventListener = null;
    }

    public static GUIObject createFromBitmap(int id, float x, float y, Bitmap bitmap) {
        return createImage(id, x, y, bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    public static GUIObject createText(int id, String text, int x, int y, int width, int height) {
        return createTextScaled(id, text, x, y, width, height, 1.0f);
    }

    /**
     * Width and height are scaled at creation, so 100x40 at scale 1.5 becomes 150x60. setPosition
     * runs after they are set because it derives the edges from them.
     */
    public static GUIObject createTextScaled(int id, String text, int x,
                                             int y, int width, int height, float scale) {
        GUIObject object = new GUIObject(id);
        object.scale = scale;
        object.width = (int) (width * scale);
        object.height = (int) (height * scale);
        object.setPosition(x, y);
        object.type = 3;// text
        object.visible = true;
        object.text = text;

        return object;
    }

    public static GUIObject createAnimation(int id, int x, int y, Bitmap[] frames) {
        // The size is taken from the first frame, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        return createAnimationSized(id, x, y, frames, frames[0].getWidth(), frames[0].getHeight());
    }

    public static GUIObject createAnimationSized(int id, int x, int y, Bitmap[] frames, float width, float height) {
        // createImage leaves frames as an array holding one null entry, which is replaced here;
        // visible stays true from createImage and the type becomes 2.
        GUIObject button = createImage(id, x, y, null, (int) width, (int) height);
        button.frames = frames;
        button.frameIndex = 0;
        button.type = 2;

        return button;
    }

    public static GUIObject createImage(int id, float centerX, float centerY, Bitmap bitmap, float width, float height) {
        GUIObject button = createRegion(id, centerX, centerY, (int) width, (int) height);
        button.frames = new Bitmap[]{bitmap};
        button.frameIndex = 0;
        button.type = 1;
        button.visible = true;

        return button;
    }

    public static GUIObject createRegion(int id, float x, float y, float width, float height) {
        GUIObject object = new GUIObject(id);
        object.width = (int) width;
        object.height = (int) height;
        // Must run after width and height are assigned, since the edges come from them.
        object.setPosition(x, y);
        object.type = 0;// invisible
        object.visible = false;

        return object;
    }

    public void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setEventListener(GUIObjectEventListener guiObjectEventListener) {
        eventListener = guiObjectEventListener;
    }

    public void setPosition(float x, float y) {
        this.centerX = x;
        this.centerY = y;

        // width / 2 is integer division, so a center of 100 with width 51 gives left 75 and right
        // 125: the box is one pixel narrower than width.
        this.left = (int) (centerX - (width / 2));
        this.right = (int) (centerX + (width / 2));
        this.top = (int) (centerY - (height / 2));
        this.bottom = (int) (centerY + (height / 2));
    }

    public void applyScale(float scale) {
        this.scale = scale;
    }

    /**
     * For text objects frameIndex toggles between 0 and 1, which switches drawBounds' green
     * rectangle on and off; animations cycle through their frames; regions and images do not
     * change.
     */
    public void nextFrame() {
        if (type == 3) {
            frameIndex++;
            if (frameIndex > 1) {
                frameIndex = 0;
            }
        }
        if (type != 2) {
            return;
        }

        frameIndex++;

        if (frameIndex >= frames.length) {
            frameIndex = 0;
        }
    }

    public void update() {
        // not needed here
    }

    /**
     * Drops the frames and the listener without disposing the bitmaps; deallocate is the method
     * that disposes them.
     */
    public void release() {
        if (disposing)
            return;

        frames = null;
        eventListener = null;

        disposing = false;
    }

    @Override
    public float getScaledHeight() {
        // Uses the edge distance rather than height, so top 10, bottom 50 and scaleY 2 give 80.
        return (getBottom() - getTop()) * scaleY;
    }

    public boolean contains(int x, int y) {
        // Regions register hits even while invisible; every other type must be visible. The edges
        // are exclusive, so a point exactly on left or top misses.
        if (type == 0) {
            return x > this.left && x < this.right && y > this.top && y < this.bottom;
        } else {
            return this.visible && x > this.left && x < this.right && y > this.top && y < this.bottom;
        }
    }

    @Override
    public float getScaledWidth() {
        return (getRight() - getLeft()) * scaleX;
    }

    public void deallocate() {
        // Any exception, such as a null array or a null entry, ends the loop silently and leaves
        // the remaining bitmaps undisposed; frames is set to null in every case.
        try {
            for (int i = 0; i < frames.length; i++)
                frames[i].dispose();
        } catch (Exception ex) {
        }
        frames = null;
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public void setSelected(boolean b) {
        fadeAlpha = 1f;
    }

    public float fadeAlpha;
    /**
     * Used to draw text objects. The text is centered by its measured width and the font height at
     * the current scale, then a red outline is drawn along the edges.
     */
    public final void drawBounds(PolygonSpriteBatch spriteBatch) {
        if (frameIndex > 0) {
            Bitmap.drawPixelInt(spriteBatch, left, top, right - left,
                    bottom - top, 0, 255, 0, 255);// green rect
        }

        float stringWidth = Bitmap.font.getStringWidth(text) * scale;
        float stringHeight = Bitmap.font.getFontHeight() * scale;

        Bitmap.drawTextScaled(spriteBatch, text, centerX - stringWidth / 2, centerY - stringHeight / 2, scale);

        Bitmap.drawLine(spriteBatch, left, (top), right, (top), 1, 255, 0, 0, 255);
        Bitmap.drawLine(spriteBatch, (right), (top), (right), (bottom), 1, 255, 0, 0, 255);
        Bitmap.drawLine(spriteBatch, (left), (top), (left), (bottom), 1, 255, 0, 0, 255);
        Bitmap.drawLine(spriteBatch, (left), (bottom), (right), (bottom), 1, 255, 0, 0, 255);

    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public int getBottom() {
        return bottom;
    }

    public int getId() {
        return objectId;
    }

    @Override
    public int getMidY() {
        return (int) getCenterY();
    }

    @Override
    public int getMidX() {
        return (int) getCenterX();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    @Override
    public String toString() {
        return super.toString() + " ID : " + objectId;
    }


    public int getTop() {
        return top;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }


    public void paint(PolygonSpriteBatch spriteBatch) {
        draw(spriteBatch);
    }

    public void draw(PolygonSpriteBatch spriteBatch) {

        if (type == 0 || !visible)
            return;

        if (type == 3) {
            drawBounds(spriteBatch);
            return;
        }

        // The frame is centered using the bitmap's own size, not the object's width and height.
        Bitmap.drawBitmap(spriteBatch, frames[frameIndex], (int) centerX - frames[frameIndex].getWidth() / 2, (int) centerY - frames[frameIndex].getHeight() / 2);
    }

    public void drawScaled(PolygonSpriteBatch spriteBatch, float scale) {
        if (type == 0 || !visible)
            return;

        if (type == 3) {
            drawBounds(spriteBatch);
            return;
        }

        // Scales by the argument rather than the scale field, and keeps the frame centered on
        // centerX and centerY.
        Bitmap.drawBitmapScaled(spriteBatch, frames[frameIndex], centerX - (frames[frameIndex].getWidth() * scale) / 2, centerY - (frames[frameIndex].getHeight() * scale) / 2, 0, 0, 0, scale);
    }

}
