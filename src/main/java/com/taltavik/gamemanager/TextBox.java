/*
 * Lays text out in a box and draws it in one of two ways. The constructor that takes a height
 * wraps the text into `lines` through wrapText(). drawText and drawTextColored then place each
 * line from horizontalAlign, verticalAlign and lineCount. The other two constructors localize the
 * text and let TextLine.layoutLines precompute textLines, each with offsets from the box centre
 * and an optional highlight range, which drawHighlightedLines draws. In those constructors height
 * is derived from the number of lines. dispose releases the font and both points.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.localization.LocalizationListener;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class TextBox  implements LocalizationListener {
    /**
     * The ALIGN_ codes drive horizontalAlign in drawText and drawTextColored. There, VERTICAL_LEFT
     * stacks lines down from y, VERTICAL_CENTER centres the block, and VERTICAL_RIGHT pins the
     * last line to the bottom of height.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int VERTICAL_LEFT = 0;
    public static final int VERTICAL_CENTER = 1;
    public static final int VERTICAL_RIGHT = 2;
    public String text;
    public GameFont font;
    public int width;
    public int height;
    /**
     * Holds Strings, filled only by wrapText(); the draw methods read the first lineCount entries.
     */
    public ArrayList lines;
    public float scale;
    public float textScale;
    public Point position;
    public int horizontalAlign;// Alignment
    public int verticalAlign;
    public int lineCount;// The number of lines the text will fit on based on the height set

    /**
     * These are final, so every constructor must assign them. The layout constructors record their
     * alignment and spacing; the others record 0.
     */
    public final int layoutHAlign;
    public final int layoutVAlign;
    public final int layoutSpacing;
    public Point origin;
    public float lineScale;

    /**
     * Filled only by the layout constructors; drawHighlightedLines reads it.
     */
    public TextLine[] textLines;

    public String[]  highlightWords;
    public Color[] highlightColors;
    public boolean disposing = false;

    public void deallocate() {
        dispose();
    }

    /**
     * The flag guards against re-entry while disposing. clone() copies the font, lines and
     * position references, so disposing one copy also disposes the font and unlocks the position
     * that the other still holds.
     */
    public void dispose() {

        if(disposing) return;
        disposing = true;

        if(lines!= null) lines.clear();
        lines= null;

        if(font!= null) font.dispose();
        font= null;

        if(position!= null) position.unlock();
        position= null;

        if(origin!= null) origin.unlock();
        origin= null;
        disposing = false;
    }

    /**
     * Used by clone(); the final layout fields are 0.
     */
    public TextBox() { layoutHAlign = 0; layoutVAlign = 0; layoutSpacing = 0; }

    public TextBox(GameFont font, int width, int height, String text, float scale)
    {
        this.text = text;
        this.font = font;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.textScale = 1.0f;
        position = new Point();

        setHorizontalAlign(TextBox.ALIGN_LEFT);
        setVerticalAlign(TextBox.VERTICAL_LEFT);

        // Runs after text, font, width, height and scale are set, because wrapping and lineCount
        // read all of them; a null text would fail in split().
        wrapText();

        this.layoutHAlign = 0; this.layoutVAlign = 0; this.layoutSpacing = 0;
    }


    public TextBox(GameFont font, int width, String text, int alignH, int alignV, float scale, int lineSpacing, String[] highlightWords, Color[] highlightColors) {
        // Only the layout constructors localize; the height-based constructor uses text as given.
        String localizedText = LocalizationManager.localize(text);
        this.font = font;
        this.width = width;
        this.lineScale = scale;
        this.highlightWords = highlightWords;
        this.highlightColors = highlightColors;

        // height has not been assigned yet in this constructor, so layoutLines receives 0 as the
        // box height.
        textLines = TextLine.layoutLines(localizedText, font, width, height, alignH, alignV, lineSpacing, scale, highlightWords, highlightColors);

        // For example, 3 lines with line height 20, spacing 4 and scale 1 give 3 * 24 * 1 = 72.
        height = (int) (textLines.length * (font.getLineHeight() + lineSpacing) * scale);

        this.layoutHAlign = alignH; this.layoutVAlign = alignV; this.layoutSpacing = lineSpacing;
    }

    public TextBox(GameFont font, int width, String text, int alignH, int alignV, float scale, int lineSpacing) {
        String localizedText = LocalizationManager.localize(text);
        this.font = font;
        this.width = width;
        this.lineScale = scale;

        // This constructor never sets highlightWords or highlightColors, so null is passed, no
        // line gets a highlight, and drawHighlightedLines tints every line.
        textLines = TextLine.layoutLines(localizedText, font, width, height, alignH, alignV, lineSpacing, scale, highlightWords, highlightColors);

        height = (int) (textLines.length * (font.getLineHeight() + lineSpacing) * scale);

        this.layoutHAlign = alignH; this.layoutVAlign = alignV; this.layoutSpacing = lineSpacing;
    }

    /**
     * A shallow copy that leaves out textLines, origin, lineScale and the highlights; the final
     * layout fields are 0 from the no-arg constructor.
     */
    @Override
    public TextBox clone() {
        TextBox clonedTextBox         = new TextBox();
        clonedTextBox.text            = this.text;
        clonedTextBox.font            = this.font;
        clonedTextBox.lines           = this.lines;
        clonedTextBox.textScale       = this.textScale;
        clonedTextBox.scale           = this.scale;
        clonedTextBox.width           = this.width;
        clonedTextBox.height          = this.height;
        clonedTextBox.lineCount       = this.lineCount;
        clonedTextBox.horizontalAlign = this.horizontalAlign;
        clonedTextBox.verticalAlign   = this.verticalAlign;
        clonedTextBox.position        = this.position;
        return clonedTextBox;
    }

    /**
     * A TextBox has no hidden state: it is drawn whenever its owner draws it, so this sets nothing.
     */
    public void show() {
    }

    public void setHorizontalAlign(int alignment)
    {
        horizontalAlign = alignment;
    }

    public void setVerticalAlign(int alignment)
    {
        verticalAlign = alignment;
    }

    public void wrapText()
    {
        String lastWord = "";

        // Words are split only on spaces. A newline stays inside a word until its line is flushed,
        // and is then split out below.
        String[] words = text.split(" ");
        lines = new ArrayList();

        for (String word : words)
        {
            // lastWord starts empty, so the first test measures " word" with a leading space;
            // trim() removes it when the line is stored.
            if ((this.font.getStringWidth(lastWord + " " + word) * this.scale <= this.width))
            {
                lastWord += " " + word;
            }
            else
            {
                // Split by new line breaks as well as by space character
                for(String s : lastWord.split("\n"))
                    lines.add(s.trim());
                lastWord = word;
            }
        }

        // Split by new line breaks as well as by space character
        for(String s : lastWord.split("\n"))
            lines.add(s.trim());
        // An empty first line appears when the first word alone is wider than the box: the else
        // branch then flushes the still-empty lastWord as "".
        if(((String)lines.get(0)).equals("") && !text.startsWith("\n"))// remove empty first line from string.
            lines.removeAt(0);
        // For example, height 100, lineHeight 22 and scale 1 give 100 / 25 = 4. The result is
        // then capped at the number of wrapped lines; lines beyond lineCount are not drawn.
        lineCount = (int)(this.height / ((font.lineHeight + 3) * scale));
        lineCount = lineCount > lines.size() ? lines.size() : lineCount;// Only use as many lines as needed.
    }

    /**
     * Requires wrapText() to have run, since it reads lines and lineCount.
     */
    public void drawText(PolygonSpriteBatch polygonSpriteBatch, float x, float y)
    {
        // The row pitch is the line height plus a fixed gap of 3, scaled by scale. wrapText() uses
        // the same figure.
        float verticalOffset = ((this.font.lineHeight + 3) * scale);
        // Half the height of the drawn block: 4 lines at a pitch of 25 give 50, so VERTICAL_CENTER
        // starts at y - 50 + height / 2.
        float offsetFromCenter = verticalOffset * ((float)lineCount/2.0f);
        int lines = this.lineCount;

        for (int i = 0; i < lines; i++)
        {
            String line = (String) this.lines.get(i);
            float lineX = x;
            float lineY = y;
            switch (this.horizontalAlign)
            {
                case TextBox.ALIGN_LEFT:
                    break;
                case TextBox.ALIGN_CENTER:
                    // width / 2 is integer division before the float arithmetic, so an odd width
                    // loses half a pixel.
                    lineX   = x + (this.width / 2)  - ((font.getStringWidth(line) * textScale * scale)* 0.5f);
                    break;
                case TextBox.ALIGN_RIGHT:
                    lineX   = x + (this.width)      - (font.getStringWidth(line) * textScale * scale);
                    break;
            }

            switch (this.verticalAlign)
            {
                case TextBox.VERTICAL_LEFT:
                    lineY = y + (i * verticalOffset);
                    break;
                case TextBox.VERTICAL_CENTER:
                    lineY = y + (i * verticalOffset) - offsetFromCenter + (this.height / 2);
                    break;
                case TextBox.VERTICAL_RIGHT:
                    // The last line (i = lines - 1) lands at y + height minus one scaled line
                    // height, and each earlier line sits one pitch above it.
                    lineY = y - ((lines - 1 - i) * verticalOffset) + this.height - (font.getLineHeight() * textScale * scale);
                    break;
            }

            font.drawTinted(line, polygonSpriteBatch, lineX, lineY,255, 255, 255, 255, textScale * scale);
        }// for
    }

    /**
     * x and y are the box centre, since TextLine offsets run about zero. The given scale
     * multiplies lineScale. Highlighted lines ignore r, g, b and alpha and take their colours from
     * the highlight array through drawColorRanges.
     */
    public void drawHighlightedLines(PolygonSpriteBatch polygonSpriteBatch, float x, float y, float scale, int r, int g, int b, int alpha){

        int totalWrappedLines = textLines.length;

        for (int i =0; i< totalWrappedLines; i++){

            TextLine line = textLines[i];

            if(line.highlight == null){
                font.drawTinted(line.text, polygonSpriteBatch, x + line.offsetX, y + line.offsetY, r, g, b, alpha, scale * lineScale);
            }
            else{
                GameFont font   = this.font;
                String text     = line.text;

                float posX      = x + line.offsetX;
                float posY      = y + line.offsetY;

                float scaleH    = scale * lineScale;
                float scaleV    = scale * lineScale;

                font.drawColorRanges(text, polygonSpriteBatch, posX, posY, line.highlight, scaleH, scaleV);
            }
        }
    }

    /**
     * The scale argument multiplies this.scale. In this method ALIGN_CENTER centres on x itself,
     * and VERTICAL_CENTER centres on y without adding height / 2.
     */
    public void drawTextColored(PolygonSpriteBatch polygonSpriteBatch, float x, float y, ColorRGBA color, Bitmap text, float scale)
    {
        float verticalOffset = ((this.font.lineHeight + 3) * this.scale);
        float offsetFromCenter = verticalOffset * ((float)lineCount/2.0f);
        int lines = this.lineCount;

        for (int i = 0; i < lines; i++)
        {
            String line = (String) this.lines.get(i);
            float lineX = x;
            float lineY = y;
            switch (this.horizontalAlign)
            {
                case TextBox.ALIGN_LEFT:
                    break;
                case TextBox.ALIGN_CENTER:
                    lineX = x - ((this.font.getStringWidth(line) * scale * this.scale) * 0.5f);
                    break;
                case TextBox.ALIGN_RIGHT:
                    lineX = x + this.width - (this.font.getStringWidth(line) * scale * this.scale);
                    break;
            }

            switch (this.verticalAlign)
            {
                case TextBox.VERTICAL_LEFT:
                    lineY = y + (i * verticalOffset);
                    break;
                case TextBox.VERTICAL_CENTER:
                    lineY = y + (i * verticalOffset) - offsetFromCenter;
                    break;
                case TextBox.VERTICAL_RIGHT:
                    lineY = y - ((lines - 1 - i) * verticalOffset) + this.height - (font.getLineHeight() * scale * this.scale);
                    break;
            }

            font.drawTinted(line, polygonSpriteBatch, lineX, lineY, color.red, color.green, color.blue, color.alpha, scale * this.scale);

        }//for
    }
}
