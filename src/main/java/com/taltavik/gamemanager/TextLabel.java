package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.localization.LocalizationManager;

/**
 * Multi-line text box with two layouts. The (font, maxWidth, maxHeight, text, scale) constructor
 * wraps into lines, which drawLines and drawSegmentsTinted use. The other constructors build
 * TextSegments, which drawSegments uses.
 */
public class TextLabel {

    public Point2D layer;
    public String text;

    public BitmapFont2 font;
    public float fontScale;
    /** Scaling applied to the font when measuring and drawing the wrapped lines */
    public float scale;
    public int maxWidth;
    public int maxHeight;
    public int alignH, alignV;

    public Point2D outlineLayer;
    public float drawScale;
    public boolean disposing = false;

    public TextSegment segments[];
    public final int padX, padY, lineGap;
    public String[] highlightWords;
    public Color[] highlightColors;
    public ObjectList lines;
    public int lineCount;

    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        if (lines != null) {
            lines.clearItems();
            lines = null;
        }
        // clone shares this font instance, so disposing either label disposes the font for both.
        if (font != null) {
            font.dispose();
        }
        font = null;
        if (layer != null) {
            layer.release();
            layer = null;
        }
        if (outlineLayer != null) {
            outlineLayer.release();
        }
        outlineLayer = null;
        disposing = false;
    }

    public void setAlignH(int align) {
        alignH = align;
    }

    public void setAlignV(int align) {
        alignV = align;
    }

    public TextLabel() {
        padX = padY = lineGap = 0;
    }

    /**
     * Clones this instance.
     *
     * @return a shallow copy of this label
     */
    @Override
    public TextLabel clone() {
        // Font, lines and layer are shared with the original. Segments, highlights, outlineLayer
        // and drawScale are not copied, and the pads end up 0.
        TextLabel textObject = new TextLabel();

        textObject.text = text;
        textObject.font = font;
        textObject.lines = lines;
        textObject.fontScale = fontScale;
        textObject.scale = scale;
        textObject.maxWidth = maxWidth;
        textObject.maxHeight = maxHeight;
        textObject.lineCount = lineCount;
        textObject.alignH = alignH;
        textObject.alignV = alignV;
        textObject.layer = layer;

        return textObject;
    }

    /**
     * Draws the wrapped lines in white.
     *
     * @param g     batch used for drawing
     * @param baseX X of the text box
     * @param baseY Y of the text box
     */
    public void drawLines(PolygonSpriteBatch g, float baseX, float baseY) {
        // The line step is the line height plus 3, scaled by scale only, not fontScale. Line
        // height 20 at scale 0.5 gives 11.5.
        float gap = (font.lineHeight + 3) * scale;
        for (int i = 0; i < lineCount; i++) {
            String line = (String) lines.getItem(i);
            float x = baseX, y = baseY;
            switch (alignH) {
                case 1: // center
                    x += maxWidth / 2 - (float) (font.measureWidth(line) * fontScale * scale * 0.5f);
                    break;
                case 2: // right
                    x += maxWidth - (float) (font.measureWidth(line) * fontScale * scale);
                    break;
            }
            switch (alignV) {
                case 1: // center
                    // Centres the block of lineCount lines around maxHeight / 2, which is integer
                    // division.
                    y += i * gap - (gap * lineCount) * 0.5f + maxHeight / 2;
                    break;
                case 2: // bottom
                    // Each line is shifted down by maxHeight minus one scaled line height.
                    y += i * gap + maxHeight - (float) (font.getLineHeight() * fontScale * scale);
                    break;
                case 0:
                    y += i * gap;
            }
            font.drawScaledColored(line, g, x, y, 255, 255, 255, 255, fontScale * scale);
        }
    }

    /**
     * Draws the laid-out segments, using the highlight colors where a segment has them.
     *
     * @param g     batch used for drawing
     * @param x     X of the text anchor
     * @param y     Y of the text anchor
     * @param scale extra scale applied on top of the draw scale
     * @param red   red component
     * @param green green component
     * @param blue  blue component
     * @param alpha alpha component
     */
    public void drawSegments(PolygonSpriteBatch g, float x, float y, float scale, int red, int green, int blue, int alpha) {
        int length = segments.length;
        for (int i = 0; i < length; i++) {
            TextSegment segment = segments[i];
            if (segment.highlight == null) {
                font.drawScaledColored(segment.text, g, x + segment.offsetX, y + segment.offsetY, red, green, blue, alpha, scale * drawScale);
                continue;
            }
            font.drawColorRanges(segment.text, g, x + segment.offsetX, y + segment.offsetY, segment.highlight, scale * drawScale, scale * drawScale);
        }
    }

    /**
     * Draws the wrapped lines tinted with the given color.
     *
     * @param g         batch used for drawing
     * @param x         X of the text box
     * @param y         Y of the text box
     * @param color     tint color
     * @param bg        background bitmap
     * @param drawScale font scale for this draw
     */
    public void drawSegmentsTinted(PolygonSpriteBatch g, float x, float y, Color2 color, Bitmap2 bg, float drawScale) {
        float gap = (font.lineHeight + 3) * scale;
        for (int i = 0; i < lineCount; i++) {
            String line = (String) lines.getItem(i);
            // Unlike drawLines, centring here is around x itself, not x + maxWidth / 2.
            float lineX = alignH == 1 ? x - font.measureWidth(line) * drawScale * scale * 0.5f : alignH == 2 ? x + maxWidth - font.measureWidth(line) * drawScale * scale : x;
            // An alignV other than 0, 1 or 2 leaves every line at y.
            float lineY = alignV == 0 ? y + i * gap : alignV == 1 ? y + i * gap - (gap * lineCount) * 0.5f : alignV == 2 ? y + i * gap + maxHeight - (float) (font.getLineHeight() * drawScale * scale) : y;
            font.drawScaledColored(line, g, lineX, lineY, color.red, color.green, color.blue, color.alpha, drawScale * scale);
        }
    }

    /**
     * Wraps the text into lines that fit the maximum width.
     */
    public void wrapText() {
        // Splits on single spaces only. Newlines are split out when a line is flushed, and a word
        // wider than maxWidth still gets a line of its own.
        String[] values = text.split(" ");
        lines = new ObjectList();
        String temp = "";
        float width;
        for (String value : values) {
            width = font.measureWidth(temp + " " + value) * scale;
            if (!(width <= maxWidth)) {
                String[] split = temp.split("\n");
                for (String s : split) {
                    lines.addItem(s.trim());
                }
                temp = value;
                continue;
            }
            temp = temp + " " + value;
        }
        String[] split = temp.split("\n");
        for (String s : split) {
            lines.addItem(s.trim());
        }
        // A first word wider than maxWidth flushes an empty temp, which leaves a blank first line.
        // That line is dropped unless the text itself starts with a newline.
        if (((String) lines.getItem(0)).equals("") && !text.startsWith("\n")) {
            lines.removeAt(0);
        }
        // Caps the visible lines using the unscaled line step. maxHeight 100 with line height 20
        // and fontScale 1 gives 100 / 23, which is 4 lines.
        lineCount = (int) (maxHeight / ((font.lineHeight + 3) * fontScale));
        lineCount = lineCount > lines.size() ? lines.size() : lineCount;
    }

    public TextLabel(BitmapFont2 font, int maxWidth, String text, int padX, int padY, float drawScale, int lineGap, String[] words, Color[] colors) {
        // The translated text is used only for layout, and the text field stays null.
        text = LocalizationManager.translate(text);
        this.font = font;
        this.maxWidth = maxWidth;
        this.drawScale = drawScale;
        highlightWords = words;
        highlightColors = colors;
        segments = TextSegment.layoutLines(text, font, maxWidth, maxHeight, padX, padY, lineGap, drawScale, highlightWords, highlightColors);
        // maxHeight follows from the segment count. For example, 3 lines of height 20 with lineGap
        // 4 at drawScale 1 give 72.
        maxHeight = (int) (segments.length * (font.getLineHeight() + lineGap) * drawScale);
        this.padX = padX;
        this.padY = padY;
        this.lineGap = lineGap;
    }

    public TextLabel(BitmapFont2 font, int maxWidth, String text, int padX, int padY, float drawScale, int lineGap) {
        text = LocalizationManager.translate(text);
        this.font = font;
        this.maxWidth = maxWidth;
        this.drawScale = drawScale;
        segments = TextSegment.layoutLines(text, font, maxWidth, maxHeight, padX, padY, lineGap, drawScale, highlightWords, highlightColors);
        maxHeight = (int) (segments.length * (font.getLineHeight() + lineGap) * drawScale);
        this.padX = padX;
        this.padY = padY;
        this.lineGap = lineGap;
    }

    public TextLabel(BitmapFont2 font, int maxWidth, int maxHeight, String text, float scale) {
        this.text = text;
        this.font = font;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scale = scale;
        fontScale = 1f;
        layer = new Point2D();
        setAlignH(0);
        setAlignV(0);
        wrapText();
        padX = padY = lineGap = 0;
    }
}
