/*
 * Models a rectangular screen element placed by its center, with bounds derived from width,
 * height, scale and padding for hit tests and drawing. The factory methods build rectangle, sprite
 * or text elements, and setCenter and setScale rebuild the bounds through updateBounds. draw
 * renders sprite types through the chosen sprite and the text type as a red debug frame with its
 * label, while rectangles draw nothing.
 */
package app.bitmap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class UiElement {

    /**
     * Read only by toString within this class.
     */
    public int elementId;
    /**
     * Left, right, top and bottom bounds
     */
    public float left, right, top, bottom;
    /**
     * Centers and dimensions(in pixels)
     */
    public float centerX, centerY;
    public float width, height;
    /**
     * Padding added to the touch bounds
     */
    public float paddingX;
    public float paddingY;
    /**
     * Type of element to draw: rectangle(0), sprite(1) or text(3)
     */
    public short type;
    /**
     * We can use more than one sprite.
     */
    public Bitmap2[] sprites;
    /**
     * Index of the sprite to draw
     */
    public int spriteIndex;
    /**
     * Rotation and scale
     */
    public float rotation;
    public float scale = 1, scaleX = 1, scaleY = 1;
    /**
     * Whether this element is drawn
     */
    public boolean isText;
    /**
     * Text String
     */
    public String text;

    /**
     * All other fields start at zero or null, with the scales at 1; the bounds stay zero until
     * setCenter runs.
     */
    public UiElement(int id) {
        this.elementId = id;
    }

    /**
     * The offsets are truncated to int, so 10.7 becomes 10, and the size comes from the sprite.
     */
    public static UiElement ofSpriteAt(int id, float offsetx, float offsety, Bitmap2 sprite) {
        return UiElement.ofSpriteSized(id, (int) offsetx, (int) offsety, sprite, sprite.getWidth(), sprite.getHeight());
    }



    public static UiElement ofSprite(int i, int x, int y, Bitmap2 sprite) {
        return UiElement.ofSpriteSized(i, x, y, sprite, sprite.getWidth(), sprite.getHeight());
    }


    /**
     * Built through ofRect, so width and height are truncated to int and the bounds are set, then
     * switched to type 1 with isText true, both of which draw requires. The width and height given
     * here shape only the bounds; draw uses the sprite's own size.
     */
    public static UiElement ofSpriteSized(int i, int x, int y, Bitmap2 sprite, float width, float height) {
        UiElement element = UiElement.ofRect(i, x, y, width, height);
        element.sprites = new Bitmap2[1];
        element.sprites[0] = sprite;
        element.spriteIndex = 0;
        element.type = 1;
        element.isText = true;
        return element;
    }


    /**
     * Width and height arrive as ints, and setCenter computes the bounds with the scale still at
     * 1.
     */
    public static UiElement ofText(int i, String text, float x, float y, int width, int height) {
        UiElement element = new UiElement(i);
        element.width = width;
        element.height = height;
        element.setCenter(x, y);
        element.type = 3;
        element.isText = true;
        element.text = text;
        return element;
    }

    /**
     * Type 0 with isText false, so draw paints nothing for it and only contains uses it.
     */
    public static UiElement ofRect(int i, int x, int y, float width, float height) {
        UiElement element = new UiElement(i);
        element.width = (int) width;
        element.height = (int) height;
        element.setCenter(x, y);
        element.type = 0;
        element.isText = false;
        return element;
    }

    /**
     * Rebuilds the bounds from the center, then reapplies the stored padding, so the padding does
     * not pile up across calls. Example: center (100, 50), width 40, height 20 and scale 2 give
     * left 60, right 140, bottom 30 and top 70 before padding.
     */
    public final void updateBounds(float newScale) {
        left = centerX - this.width * newScale / 2;
        right = centerX + this.width * newScale / 2;
        bottom = centerY - this.height * newScale / 2;
        top = centerY + this.height * newScale / 2;
        expandBounds(this.paddingX, this.paddingY);
    }

    /**
     * The comparisons are strict, so a point exactly on an edge is outside: with left 60, x = 60
     * returns false.
     */
    public boolean contains(float x, float y) {
        if (x > left && x < right && y > bottom && y < top) {
            return true;
        }
        return false;
    }

    /**
     * Exceptions from dispose or from a null array are swallowed, and sprites ends up null in
     * every case.
     */
    public void disposeSprites() {
        try {
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i].dispose();
            }
        } catch (Exception e) {
        }
        this.sprites = null;
    }

    /**
     * Stores the padding for later updateBounds calls. Called directly, it widens the current
     * bounds, so two calls with 5 widen each side by 10 until the next updateBounds.
     */
    public void expandBounds(float paddingX2, float paddingY2) {
        this.paddingX = paddingX2;
        this.paddingY = paddingY2;
        left -= paddingX2;
        right += paddingX2;
        bottom -= paddingY2;
        top += paddingY2;
    }

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * Nothing is drawn unless isText is true and type is not 0; every type other than 3, type 1
     * included, takes the sprite branch.
     */
    public void draw(PolygonSpriteBatch g) {
        if (this.isText && this.type != 0) {
            switch (this.type) {
                default:
                    // Draws the selected sprite centered on the element, rotated about its middle
                    // and scaled by scale on both axes; the element's width and height are not
                    // used.
                    Bitmap2.drawTransformed(g, this.sprites[this.spriteIndex],
                            this.centerX - (this.sprites[this.spriteIndex].getWidth() / 2.0f),
                            this.centerY - (this.sprites[this.spriteIndex].getHeight() / 2.0f),
                            this.sprites[this.spriteIndex].getWidth() / 2.0f, this.sprites[this.spriteIndex].getHeight() / 2.0f,
                            this.rotation, this.scale, this.scale);
                    return;
                case 3:
                    // The label is centered with the measured font size. The white outline uses
                    // left and bottom with the unscaled width and height, while the four red lines
                    // follow the current bounds, which include scale and padding, so the two
                    // frames differ when scale is not 1 or padding is set.
                    float textWidth = (float) Bitmap2.font.measureWidth(this.text);
                    float textHeight = (float) Bitmap2.font.measureHeight();
                    float l = this.left;
                    float b = this.bottom;
                    float r = this.right;
                    float t = this.top;
                    Bitmap2.drawOutline(g, this.left, this.bottom, this.width, this.height, 255, 255, 255, 255);
                    Bitmap2.drawLine(g, l, b, r, b, 1, 255, 0, 0, 255);
                    Bitmap2.drawLine(g, r, b, r, t, 1, 255, 0, 0, 255);
                    Bitmap2.drawLine(g, l, b, l, t, 1, 255, 0, 0, 255);
                    Bitmap2.drawLine(g, l, t, r, t, 1, 255, 0, 0, 255);
                    Bitmap2.drawFontDebug(g, this.text, (int) (this.centerX - (textWidth / 2.0f)), (int) (this.centerY - (textHeight / 2.0f)), 255, 0, 0, 255);
                    return;
            }
        }
    }

    /**
     * Clears nothing; the element keeps all its state.
     */
    public void reset() {
    }

    /**
     * The bounds follow the current scale, so the center and scale can be set in either order.
     */
    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
        updateBounds(this.scale);
    }

    /**
     * Rotation affects only drawing; contains still tests the unrotated bounds.
     */
    public void setRotation(float deg) {
        this.rotation = deg;
    }

    /**
     * Keeps scale, used by draw, in step with the bounds used by contains.
     */
    public void setScale(float newScale) {
        this.scale = newScale;
        updateBounds(newScale);
    }

    /**
     * Only width, left and right change, each truncated to int and without paddingX. top and
     * bottom keep their values. Example: textWidth 50, scale 2 and centerX 100 give width 50,
     * left 50 and right 150.
     */
    public void setText(String text, float textWidth) {
        this.text = text;
        this.width = (int) textWidth;
        this.left = (int) (centerX - (textWidth * scale / 2));
        this.right = (int) (centerX + (textWidth * scale / 2));
    }

    @Override
    public String toString() {
        return super.toString() + " ID : " + this.elementId;
    }
}
