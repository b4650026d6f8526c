package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.SizedObject;

/**
 * Generic renderable UI entity (button, label, rect, or animation frame).
 *
 * <ul>
 *   <li>An entity can be a rectangle (invisible), a single frame, an animated frame set,
 *   or a text label.</li>
 *   <li>Hit-testing ({@link #containsPoint(int, int)}) checks a point against the entity bounds.</li>
 *   <li>Public fields ({@code left/right/top/bottom}) are kept in sync by {@link #setPosition(float, float)}.</li>
 * </ul>
 */
public class GameEntity implements SizedObject {

    // 0 = rect, 1 = single frame, 2 = animation, 3 = text label
    public short type;

    public Bitmap2 frames[];
    public int frameIndex;
    public int id;

    //boundaries
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float x;
    public float y;
    public int width;
    public int height;

    public boolean disposing = false;
    public float alpha;

    public float scaleX = 1.0f, scaleY = 1.0f;

    public Filter listener;
    public String text;
    public float textScale;
    public boolean visible;

    /**
     * Creates a rectangle-shaped entity without an associated bitmap frame.
     *
     * @param id stable UI identifier
     * @param x  center X (pixels)
     * @param y  center Y (pixels)
     * @param w  width in pixels
     * @param h  height in pixels
     * @return a new entity configured as a non-visual rectangle
     */
    public static GameEntity createRect(int id, float x, float y, float w, float h) {
        // The int casts truncate the size, so 10.7 becomes 10. Width and height must be set before
        // setPosition, because the bounds are derived from them.
        GameEntity e = new GameEntity(id);
        e.width = (int) w;
        e.height = (int) h;

        e.setPosition(x, y);
        e.type = 0;
        e.visible = false;

        return e;
    }

    /**
     * Creates an entity using a frame's bitmap dimensions.
     *
     * @param id    stable UI identifier
     * @param x     center X (pixels)
     * @param y     center Y (pixels)
     * @param frame bitmap to render
     * @return a new entity rendering a single bitmap frame
     */
    public static GameEntity createFromFrame(final int id, float x, float y, Bitmap2 frame) {
        return createFromFrameSized(id, x, y, frame, frame.getWidth3(), frame.getHeight3());
    }

    /**
     * Creates an entity using a frame, overriding the logical width/height.
     *
     * @param id     stable UI identifier
     * @param x      center X (pixels)
     * @param y      center Y (pixels)
     * @param frame  bitmap to render
     * @param width  logical width in pixels
     * @param height logical height in pixels
     * @return a new entity rendering a single bitmap frame
     */
    public static GameEntity createFromFrameSized(final int id, float x, float y, Bitmap2 frame, float width, float height) {
        // The bounds come from the given size, not from the bitmap. Type and visibility are
        // overwritten after the rect setup.
        GameEntity gameEntity = createRect(id, x, y, width, height);
        gameEntity.frames = new Bitmap2[]{frame};
        gameEntity.frameIndex = 0;
        gameEntity.type = 1;
        gameEntity.visible = true;
        return gameEntity;
    }

    /**
     * Creates a text-label entity.
     *
     * @param id     stable UI identifier
     * @param text   string to draw
     * @param x      center X (pixels)
     * @param y      center Y (pixels)
     * @param width  logical width in pixels
     * @param height logical height in pixels
     * @return a new entity configured as a text label
     */
    public static GameEntity createText(int id, String text, int x, int y, int width, int height) {
        return createTextScaled(id, text, x, y, width, height, 1);
    }

    /**
     * Creates a text-label entity with a scale factor applied to layout calculations.
     *
     * @param id            stable UI identifier
     * @param text          string to draw
     * @param x             center X (pixels)
     * @param y             center Y (pixels)
     * @param width         base width in pixels
     * @param height        base height in pixels
     * @param scalingFactor scale multiplier for the size and the text
     * @return a new entity configured as a text label
     */
    public static GameEntity createTextScaled(int id, String text, int x, int y, int width, int height, float scalingFactor) {
        GameEntity button = new GameEntity(id);

        button.textScale = scalingFactor;
        // The size is scaled before setPosition so the bounds use it. For example, width 100 at
        // factor 1.5 gives 150, and fractions are truncated.
        button.width = (int) (width * scalingFactor);
        button.height = (int) (height * scalingFactor);
        button.setPosition(x, y);
        button.type = 3;
        button.visible = true;
        button.text = text;

        return button;
    }

    /**
     * Creates an animated entity from a set of frames, sized by the first frame.
     *
     * @param id     stable UI identifier
     * @param x      center X (pixels)
     * @param y      center Y (pixels)
     * @param frames frame list, expected non-empty
     * @return a new entity with an animation frame sequence
     */
    public static GameEntity createAnimation(int id, int x, int y, Bitmap2[] frames) {
        // The size is taken from the first frame, so an empty or null array throws here.
        return createAnimationSized(id, x, y, frames, frames[0].getWidth3(), frames[0].getHeight3());
    }

    /**
     * Creates an animated entity from a set of frames with a forced logical size.
     *
     * @param id     stable UI identifier
     * @param x      center X (pixels)
     * @param y      center Y (pixels)
     * @param frames frame list, expected non-empty
     * @param width  logical width in pixels
     * @param height logical height in pixels
     * @return a new entity with an animation frame sequence
     */
    public static GameEntity createAnimationSized(final int id, int x, int y, Bitmap2[] frames, float width, float height) {
        // The null frame only borrows the sized, visible setup. The frames array replaces it on
        // the next line.
        GameEntity gameEntity = createFromFrameSized(id, x, y, null, width, height);
        gameEntity.frames = frames;
        gameEntity.frameIndex = 0;
        gameEntity.type = 2;

        return gameEntity;
    }

    /**
     * Renders this entity using the provided batch.
     *
     * @param g batch used for GPU 2D drawing
     */
    public void draw(PolygonSpriteBatch g) {
        // Rects are never drawn, and hidden entities of any type are skipped.
        if (type == 0 || !visible) {
            return;
        }
        if(type == 3) {
            drawTextWithBounds(g);
            return;
        }
        Bitmap2 frame = frames[frameIndex];
        // The bitmap is centred on (x, y) using the bitmap's own size, not width/height, so the
        // drawn image can differ from the bounds. Halves use integer division: a 101-wide frame at
        // x 50 starts at 0.
        Bitmap2.draw(g, frame, (int) x - frame.getWidth3() / 2, (int) y - frames[frameIndex].getHeight3() / 2);
    }

    /**
     * Renders this entity at an arbitrary scale factor.
     *
     * @param g     batch used for GPU 2D drawing
     * @param scale render scale applied to the underlying bitmap
     */
    public void drawScaled(PolygonSpriteBatch g, float scale) {
        if (type == 0 || !visible) {
            return;
        }
        if(type == 3) {
            drawTextWithBounds(g);
            return;
        }
        Bitmap2 frame = frames[frameIndex];
        // The offsets use the scaled bitmap size so the image stays centred. For example, a
        // 100-wide frame at scale 0.5 starts 25 left of x.
        Bitmap2.drawScaled(g, frame, x - frame.getWidth3() * scale / 2, y - frames[frameIndex].getHeight3() * scale / 2, 0, 0, 0, scale);
    }

    /**
     * Per-frame update hook (override as needed).
     */
    public void update() {
    }

    /**
     * Advances this entity's frame index.
     *
     * <p>Text labels toggle between frame 0 and 1 (bounds highlight); animations loop
     * back to the first frame after the last one.
     */
    public void nextFrame() {
        // For labels, frameIndex is only a 0/1 flag. At 1, drawTextWithBounds adds the green
        // rectangle.
        if (type == 3) {
            frameIndex++;
            if (frameIndex > 1) {
                frameIndex = 0;
            }
        }
        // Wraps to 0 after the last frame, so frames must be non-null here.
        if (type == 2) {
            frameIndex++;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }
        }
    }

    /**
     * Drops the references to the frames and the listener.
     */
    public void dispose() {
        if (disposing) {
            return;
        }
        // Only the references are dropped here. The bitmaps are disposed only by releaseFrames.
        frames = null;

        listener = null;
        disposing = false;
    }

    /**
     * Sets the horizontal and vertical scale used for the reported size.
     *
     * @param scale  horizontal scale
     * @param scaleY vertical scale
     */
    public void setScaleXY(float scale, float scaleY) {
        scaleX = scale;
        this.scaleY = scaleY;
    }

    /**
     * Sets the listener.
     *
     * @param filter filter to attach as listener
     */
    public void setListener(Filter filter) {
        listener = filter;
    }

    /**
     * Sets the position.
     *
     * <p>Updates the public coordinate fields ({@code x/y}) and recomputes
     * {@code left/top/right/bottom} to match width/height with integer division.</p>
     *
     * @param x center X (pixels)
     * @param y center Y (pixels)
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // width / 2 is integer division, so odd sizes lose a pixel. Width 11 at x 50 gives left 45
        // and right 55.
        left = (int) (x - width / 2);
        right = (int) (x + width / 2);
        top = (int) (y - height / 2);
        bottom = (int) (y + height / 2);
    }

    public void setScale(float textScale) {
        this.textScale = textScale;
    }
//get/is

    @Override
    public float getScale() {
        // Returns the bounds height (bottom - top) multiplied by scaleY.
        return (getBottom() - getTop()) * scaleY;
    }

    public int getBottom() {
        return this.bottom;
    }

    public int getId() {
        return this.id;
    }

    public int getLeft() {
        return this.left;
    }

    public int getRight() {
        return this.right;
    }

    public int getTop() {
        return this.top;
    }

    @Override
    public float getDepth() {
        // Returns the bounds width (right - left) multiplied by scaleX.
        return (getRight() - getLeft()) * scaleX;
    }

    @Override
    public void setOpacity(float alpha) {

    }

    @Override
    public void setVisible(boolean visible) {
        this.alpha = 1;
    }

    @Override
    public int getX() {
        return (int) (getPosY());
    }

    @Override
    public int getY() {
        return (int) (getPosX());
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Checks whether the point is inside.
     *
     * @param x point X (pixels)
     * @param y point Y (pixels)
     * @return boolean
     */
    public boolean containsPoint(int x, int y) {
        // Rects are hit-tested even though they are never visible; other types only hit when
        // visible. Edges are exclusive, so a point exactly on left or top misses.
        if (type == 0) {
            return x > left && x < right && y > top && y < bottom;
        }
        return visible && x > left && x < right && y > top && y < bottom;
    }

    /**
     * Checks whether the point is inside.
     *
     * @param x point X (pixels)
     * @param y point Y (pixels)
     * @return boolean
     */
    public boolean isInside(int x, int y) {
        return containsPoint(x, y);
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Disposes and releases the frames.
     */
    public void releaseFrames() {
        // The loop stops at the first dispose that throws, and later frames are not disposed.
        // frames is cleared either way.
        try {
            for (int i = 0; i < frames.length; i++) {
                frames[i].dispose();
            }
        } catch (Exception e) {
            // ignore, frames may already be released
        }

        frames = null;
    }

    @Override
    public String toString() {
        return super.toString() + " ID : " + id;
    }

    /** Draws the label text centered on the entity and outlines its bounds. */
    public final void drawTextWithBounds(PolygonSpriteBatch g) {
        // The rectangle is drawn before the text so the text lands on top of it.
        if(frameIndex > 0) {
            Bitmap2.drawPixelRectInt(g, left, top, right - left, bottom - top, 0, 255, 0, 255);
        }

        // The text is centred on (x, y) by its measured size times textScale. For example, 80 wide
        // at scale 0.5 starts 20 left of x.
        float Textwidth = Bitmap2.font.measureWidth(text);
        Textwidth *= textScale;

        float Textheight = Bitmap2.font.getLineHeight();
        Textheight *= textScale;
        Bitmap2.drawTextScaled(g, text, x - Textwidth / 2, y - Textheight / 2, textScale);
        // The red outline is drawn for every label, whatever frameIndex is.
        Bitmap2.drawLine(g, left, top, right, top, 1, 255, 0, 0, 255);
        Bitmap2.drawLine(g, right, top, right, bottom, 1, 255, 0, 0, 255);
        Bitmap2.drawLine(g, left, top, left, bottom, 1, 255, 0, 0, 255);
        Bitmap2.drawLine(g, left, bottom, right, bottom, 1, 255, 0, 0, 255);
    }

    public float getPosX() {
        return x;
    }

    public float getPosY() {
        return y;
    }

    /**
     * Fields not set here keep Java defaults (type 0, visible false, alpha 0, textScale 0) until a
     * factory sets them.
     */
    public GameEntity(int id) {
        this.id = id;
        this.listener = null;
    }
}
