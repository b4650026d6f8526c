/*
 * Builds a bitmap font from a ".sprites" text description and a matching ".png" sheet, then draws
 * and measures strings with it. The constructor cuts each described sprite out of the sheet into
 * the glyphs map, keyed by its one-character name, and takes the space width, line height and
 * baseline from the "1" and "B" glyphs. Every draw method first maps the text to glyphs with
 * toGlyphs, where null marks a character with no glyph and ResourceHolder.instance marks a tab. It
 * then walks left to right, adding each glyph's horizontal advance. Most draw methods, and
 * measureWidth, pass the text through LocalizationManager.translate first.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.localization.LocalizationManager;
import app.core.GameRenderer;
import app.util.AssetUtils;
import app.util.Bitmap2;
import app.util.IteratorCursor;
import app.util.ObjectList;
import app.util.ObjectMap;

import java.io.IOException;

public class SpriteFont {
    /**
     * Tab stops sit at fixed multiples of this many pixels and are never multiplied by scale or
     * size.
     */
    public final int tabWidth = 50;
    /**
     * Base path with no extension; the constructor appends ".sprites" and ".png" to it.
     */
    public String path = null;
    public String directory = null;
    /**
     * Keys are one-character strings and values are ResourceHolder glyphs; unknown characters look
     * up as absent, and the draw methods treat that as a space.
     */
    public ObjectMap glyphs = null;
    public int lineHeight = 0;
    public int baseline = 0;
    public int spaceWidth = 0;
    public String name = null;

    /**
     * The font must define glyphs "1" and "B" with nonzero width and height, because the last
     * three steps read them unconditionally.
     */
    public SpriteFont(String locationOnDisk, String name) throws IOException {
        this.path = locationOnDisk;
        this.glyphs = new ObjectMap();
        // Keeps everything up to and including the last '/', so the path must contain a '/':
        // lastIndexOf returns -1 otherwise, and substring(0, -1) throws.
        this.directory = locationOnDisk.substring(0, locationOnDisk.lastIndexOf("/")) + "/";
        this.name = name;

        // Read file
        String text = AssetUtils.readText(locationOnDisk + ".sprites");

        // Get number of sprite rows
        int spriteCount = 0;
        int cursor = 0;
        // Each "<spr" occurrence counts as one sprite record, and this count bounds the parse loop
        // below.
        while ((cursor = text.indexOf("<spr", cursor + 1)) != -1)
            spriteCount++;

        // Read the image
        Bitmap2 image = new Bitmap2(locationOnDisk + ".png");

        // Read each sprite
        cursor = 0;
        String tmp = "";
        for (int i = 0; i < spriteCount; i++) {

            // Sprite name
            String sprName;
            // 11 is the length of the text <spr name=" so the cursor lands on the first character
            // of the name.
            cursor = text.indexOf("<spr name=\"", cursor) + 11;
            // The name ends at the last quote before the following "x=", so a name may itself
            // contain quote characters.
            sprName = text.substring(cursor, text.lastIndexOf('\"', text.indexOf("x=", cursor)));
            if (sprName.equals("")) sprName = "\""; // An empty name stands for the quote character
            else if (sprName.trim().equals("")) continue; // Blank names are skipped

            // Read values
            int x, y, width, height, offsetX, offsetY;
            // Each attribute is found by searching forward from the previous one, so records must
            // list x, y, w, h, fx, fy in that order; "x=\"" would otherwise also match inside
            // "fx=\"".
            cursor = text.indexOf("x=\"", cursor) + 3;
            tmp = text.substring(cursor, text.indexOf("\"", cursor));
            // A non-integer value makes parseInt throw NumberFormatException out of the
            // constructor.
            x = Integer.parseInt(tmp);
            cursor = text.indexOf("y=\"", cursor) + 3;
            tmp = text.substring(cursor, text.indexOf("\"", cursor));
            y = Integer.parseInt(tmp);
            cursor = text.indexOf("w=\"", cursor) + 3;
            tmp = text.substring(cursor, text.indexOf("\"", cursor));
            width = Integer.parseInt(tmp);
            cursor = text.indexOf("h=\"", cursor) + 3;
            tmp = text.substring(cursor, text.indexOf("\"", cursor));
            height = Integer.parseInt(tmp);
            cursor = text.indexOf("fx=\"", cursor) + 4;
            tmp = text.substring(cursor, text.indexOf("\"", cursor));
            offsetX = Integer.parseInt(tmp);
            cursor = text.indexOf("fy=\"", cursor) + 4;
            tmp = text.substring(cursor, text.indexOf("\"", cursor));
            offsetY = Integer.parseInt(tmp);

            // Glyph
            if (width != 0 && height != 0) {
                // Sprites with zero width or height are not stored, so their character later falls
                // back to space width.
                ResourceHolder spr = new ResourceHolder();
                spr.resource = Bitmap2.subBitmap(image, x, y, width, height);
                spr.resource.path += " > " + sprName;
                // fx becomes the advance added after drawing this glyph, and fy becomes its
                // vertical offset, measured against the baseline.
                spr.frameSlot = offsetX;
                spr.frameCount = offsetY;
                this.glyphs.put(sprName, spr);
            }
        }

        // Space width, line height and baseline
        this.spaceWidth = ((ResourceHolder) this.glyphs.getValue("1")).resource.getWidth();
        this.lineHeight = ((ResourceHolder) this.glyphs.getValue("B")).resource.getHeight3();
        this.baseline = ((ResourceHolder) this.glyphs.getValue("B")).frameCount;
    }

    /**
     * Splits on '\n', then greedily grows each line break by break until the measured, scaled
     * chunk exceeds width. Trace "ab cd" with breakChr ' ', where "ab" fits but "ab c" does not:
     * the lines are "ab " (ending with the break character) and then "cd". An empty part yields an
     * empty line. String.split drops trailing empty parts.
     */
    public static String[] wrapText(String s, int width, SpriteFont monoFont, char breakChr, float scale) {
        if (s == null) return null;

        ObjectList out = new ObjectList();
        String[] parts = s.split("\n");
        for (int i = 0; i < parts.length; i++) {
            // Find long texts that need wrapping
            int segMin = 0, last = -1;
            boolean eol = false;
            while (!eol) {
                int segMax;
                // Advance break by break until the next chunk passes the wrap
                while (true) {
                    // End of line?
                    if (last == parts[i].length() - 1) {
                        eol = true;
                        segMax = last;
                        break;
                    }
                    segMax = parts[i].indexOf(breakChr, last + 1);
                    if (segMax == -1) segMax = parts[i].length() - 1;
                    // The measured substring stops before segMax, so it leaves out the break
                    // character, or the last character of the part.
                    if ((int) (monoFont.measureWidth(parts[i].substring(segMin, segMax)) * scale) > width) break;
                    last = segMax;
                }

                // Substring
                last++;
                // last is incremented first, so the emitted line includes the break character at
                // last.
                out.addItem(parts[i].substring(segMin, last));
                segMin = last;
                last = segMax;
            }
        }

        return (String[]) out.toStringArray();
    }

    public void drawScaled(PolygonSpriteBatch b, String text, float x, float y, float scale) {
        // 255 in every channel draws opaque white.
        drawScaledColored(text, b, x, y, 255, 255, 255, 255, scale);
    }

    public void drawSized(PolygonSpriteBatch b, String text, float x, float y, float sizeX, float sizeY) {
        drawStretched(text, b, x, y, 255, 255, 255, 255, sizeX, sizeY);
    }

    public void drawAtPixel(String text, PolygonSpriteBatch b, float x, float y) {
        // Coordinates are truncated toward zero, so 3.9 becomes 3.
        drawPixelColored(text, b, (int) x, (int) y, 255, 255, 255, 255);
    }

    public void drawRotated(String text, PolygonSpriteBatch b, float x, float y, float scale, float centerX, float centerY, float rotDeg) {
        // The single scale is used for both axes.
        drawRotatedColored(text, b, x, y, 255, 255, 255, 255, scale, scale, centerX, centerY, rotDeg);
    }

    public void drawCentered(PolygonSpriteBatch b, String text, float x, float y, float scale, float rotDeg) {
        // Integer division happens before scaling, and these half-sizes are passed on as the
        // pivot. Width 201 at scale 1 gives 100 here and a pivot of 100.
        float width = this.measureWidth(text) / 2 * scale;
        float height = this.getLineHeight() / 2 * scale;
        // drawRotatedColored adds x back onto the pivot, giving (x - width) + width = x, so the
        // text spins about the given point itself.
        drawRotated(text, b, x - width, y - height, scale, width, height, rotDeg);
    }

    /**
     * Rotates each glyph's position about (x + offsetX, y + offsetY), then draws each glyph spun
     * about its own centre. Unlike the other draw methods, it does not translate the text.
     */
    public void drawRotatedAround(String text, PolygonSpriteBatch b, float x, float y, int r, int g, int b_, int a, float scale, float offsetX, float offsetY, float rotDeg) {
        // Rotation
        rotDeg = -rotDeg;
        float rotOffsetX = offsetX + x;
        float rotOffsetY = offsetY + y;

        // Process
        ResourceHolder[] glyphs = toGlyphs(text);
        float advX = 0.0f;
        int tabMultiply = 0;
        for (int i = 0; i < glyphs.length; i++) {
            // Tab?
            if (glyphs[i] == ResourceHolder.instance) {
                tabMultiply++;
                // Tab stops count tabs rather than measuring the text so far, and are not scaled.
                // The second tab sets advX to 100, and x is added when drawing.
                advX = tabMultiply * tabWidth;
                continue;
            }

            // Space?
            if (glyphs[i] == null) {
                advX += this.spaceWidth * scale;
                continue;
            }

            // Rotate point
            float rotOriginX = x + advX;
            // Vertical offset is fy minus baseline, both scaled: fy 10, baseline 12 and scale 2
            // give y - 4.
            float rotOriginY = y + glyphs[i].frameCount * scale - this.baseline * scale;
            rotOriginX -= rotOffsetX;
            rotOriginY -= rotOffsetY;
            // The original x is saved because rotOriginX is overwritten before the y formula needs
            // it.
            float tmpX = rotOriginX;
            // Standard 2D rotation: x' = cos·x − sin·y, y' = sin·x + cos·y. A caller angle of 90
            // makes rotDeg -90, so (x, y) becomes (y, -x) relative to the pivot.
            rotOriginX = Utility.cosDeg(rotDeg) * rotOriginX - Utility.sinDeg(rotDeg) * rotOriginY;
            rotOriginY = Utility.sinDeg(rotDeg) * tmpX + Utility.cosDeg(rotDeg) * rotOriginY;
            rotOriginX += rotOffsetX;
            rotOriginY += rotOffsetY;

            // Render
            GameRenderer.disableDrawing(glyphs[i].resource);
            // Positions are truncated to int, and the glyph's half width and half height are
            // passed as the origin for its own rotation.
            Bitmap2.drawBitmap(b, glyphs[i].resource, (int) rotOriginX, (int) rotOriginY, -1, -1, -1, -1, r, g, b_, a, glyphs[i].resource.getWidth() / 2, glyphs[i].resource.getHeight3() / 2, -rotDeg, scale, scale);

            // Increment
            advX += glyphs[i].frameSlot * scale;
        }
    }

    /**
     * Scales each axis separately. The pivot is (x + centerX, y + centerY), and glyphs are
     * positioned by rotating about it.
     */
    public void drawRotatedColored(String text, PolygonSpriteBatch b, float x, float y, int r, int g, int b_, int a, float scaleX, float scaleY, float centerX, float centerY, float rotDeg) {
        text = LocalizationManager.translate(text);

        // Rotation
        rotDeg = -rotDeg;
        float rotCenterX = centerX + x;
        float rotCenterY = centerY + y;

        // Process
        ResourceHolder[] glyphs = toGlyphs(text);
        float advX = 0.0f;
        int tabMultiply = 0;
        for (int i = 0; i < glyphs.length; i++) {
            // Tab?
            if (glyphs[i] == ResourceHolder.instance) {
                tabMultiply++;
                advX = tabMultiply * tabWidth;
                continue;
            }

            // Space?
            if (glyphs[i] == null) {
                advX += this.spaceWidth * scaleX;
                continue;
            }

            // Rotate point
            float rotOriginX = x + advX;
            float rotOriginY = y + glyphs[i].frameCount * scaleY - this.baseline * scaleY;
            rotOriginX -= rotCenterX;
            rotOriginY -= rotCenterY;
            float tmpX = rotOriginX;
            rotOriginX = Utility.cosDeg(rotDeg) * rotOriginX - Utility.sinDeg(rotDeg) * rotOriginY;
            rotOriginY = Utility.sinDeg(rotDeg) * tmpX + Utility.cosDeg(rotDeg) * rotOriginY;
            rotOriginX += rotCenterX;
            rotOriginY += rotCenterY;

            // Render
            GameRenderer.disableDrawing(glyphs[i].resource);
            // Positions stay float here and the origin is 0,0, so each glyph also turns about its
            // own corner.
            Bitmap2.drawBitmap(b, glyphs[i].resource, rotOriginX, rotOriginY, -1, -1, -1, -1, r, g, b_, a, 0, 0, -rotDeg, scaleX, scaleY);

            // Increment
            advX += glyphs[i].frameSlot * scaleX;
        }
    }

    /**
     * sizeX and sizeY multiply advances, offsets and glyph scale per axis; there is no rotation.
     */
    public void drawStretched(String text, PolygonSpriteBatch b, float x, float y, final int r, final int g, final int b_, final int a, float sizeX, float sizeY) {
        ResourceHolder[] glyphs = toGlyphs(LocalizationManager.translate(text));
        float advX = 0.0f;
        int tabMultiply = 0;
        for (int i = 0; i < glyphs.length; i++) {
            // Tab?
            if (glyphs[i] == ResourceHolder.instance) {
                tabMultiply++;
                advX = tabMultiply * tabWidth;
                continue;
            }

            // Space?
            if (glyphs[i] == null) {
                advX += this.spaceWidth * sizeX;
                continue;
            }

            GameRenderer.disableDrawing(glyphs[i].resource);
            // Both coordinates are truncated to int before drawing.
            Bitmap2.drawBitmap(b, glyphs[i].resource, (int) (x + advX), (int) (y + glyphs[i].frameCount * sizeY - this.baseline * sizeY), -1, -1, -1, -1, r, g, b_, a, 0, 0, 0.0f, sizeX, sizeY);

            // Increment
            advX += glyphs[i].frameSlot * sizeX;
        }
    }

    /**
     * Float positions, with the same scale on both axes.
     */
    public void drawScaledColored(String text, PolygonSpriteBatch b, float x, float y, final int r, final int g, final int b_, final int a, float scale) {
        text = LocalizationManager.translate(text);

        ResourceHolder[] glyphs = toGlyphs(text);
        float advX = 0.0f;
        int tabMultiply = 0;
        for (int i = 0; i < glyphs.length; i++) {
            // Tab?
            if (glyphs[i] == ResourceHolder.instance) {
                tabMultiply++;
                advX = tabMultiply * tabWidth;
                continue;
            }

            // Space?
            if (glyphs[i] == null) {
                advX += this.spaceWidth * scale;
                continue;
            }

            // Render
            GameRenderer.disableDrawing(glyphs[i].resource);
            Bitmap2.drawBitmap(b, glyphs[i].resource, x + advX, y + glyphs[i].frameCount * scale - this.baseline * scale, -1, -1, -1, -1, r, g, b_, a, 0, 0, 0.0f, scale, scale);

            // Increment
            advX += glyphs[i].frameSlot * scale;
        }
    }

    /**
     * ranges is a flat array of groups of six, {start, end, r, g, b, a}, with inclusive character
     * indices in ascending order. The text is not translated, so the indices match the given
     * string. For "abcdefg" with {0,2,255,0,0,255, 5,6,0,255,0,255}, "abc" is red, "de" is white
     * and "fg" is green.
     */
    public void drawColorRanges(String text, PolygonSpriteBatch b, float x, float y, int[] ranges, float sizeX, float sizeY) {
        ResourceHolder[] glyphs = toGlyphs(text);
        float advX = 0.0f;
        // Index of the start of the current six-value group.
        int curRgba = 0;
        int tabMultiply = 0;
        for (int i = 0; i < glyphs.length; i++) {
            // Space?
            if (glyphs[i] == null) {
                advX += this.spaceWidth * sizeX;
                continue;
            }

            // Color
            int r, g, b_, a;
            // Only the current group is checked. Groups that end before this index are skipped
            // first, so a group whose end falls on a space is still left.
            while (i > ranges[curRgba + 1] && ranges.length > curRgba + 6)
                curRgba += 6;
            if (i >= ranges[curRgba] && i <= ranges[curRgba + 1]) {
                r = ranges[curRgba + 2];
                g = ranges[curRgba + 3];
                b_ = ranges[curRgba + 4];
                a = ranges[curRgba + 5];

                // Next range
                if (i == ranges[curRgba + 1] && ranges.length > curRgba + 6)
                    curRgba += 6;
            } else {
                // Outside of any range: white
                r = 255;
                g = 255;
                b_ = 255;
                a = 255;
            }

            // Tab?
            if (glyphs[i] == ResourceHolder.instance) {
                // Tabs pass through the colour step before jumping, so a group ending on a tab is
                // still advanced past, while spaces skip colouring entirely.
                tabMultiply++;
                advX = tabMultiply * tabWidth;
                continue;
            }

            // Render
            GameRenderer.disableDrawing(glyphs[i].resource);
            Bitmap2.drawBitmap(b, glyphs[i].resource, (int) (x + advX), (int) (y + glyphs[i].frameCount * sizeY - this.baseline * sizeY), -1, -1, -1, -1, r, g, b_, a, 0, 0, 0.0f, sizeX, sizeY);

            // Increment
            advX += glyphs[i].frameSlot * sizeX;
        }
    }

    /**
     * Whole pixels, unscaled. A tab moves to the next multiple of tabWidth after the current
     * advance: 70 goes to 100, and 100 goes to 150.
     */
    public void drawPixelColored(String text, PolygonSpriteBatch b, int x, int y, int r, int g, int b_, int a) {
        ResourceHolder[] glyphs = toGlyphs(LocalizationManager.translate(text));
        int advX = 0;
        for (int i = 0; i < glyphs.length; i++) {
            // Tab?
            if (glyphs[i] == ResourceHolder.instance) {
                advX = (advX / tabWidth + 1) * tabWidth;
                continue;
            }

            // Space?
            if (glyphs[i] == null) {
                advX += this.spaceWidth;
                continue;
            }

            GameRenderer.disableDrawing(glyphs[i].resource);
            // fy minus baseline gives the vertical offset, with no scaling.
            Bitmap2.drawAt(b, glyphs[i].resource, x + advX, y + glyphs[i].frameCount - baseline, r, g, b_, a);

            // Increment
            advX += glyphs[i].frameSlot;
        }
    }

    /**
     * Unlike drawCentered, the full scaled width is halved as a float, so width 201 gives an
     * offset of 100.5.
     */
    public void drawCenteredScaled(PolygonSpriteBatch b, String text, float x, float y, float scale) {
        float width = this.measureWidth(text) * scale;
        float height = this.getLineHeight() * scale;
        drawScaled(b, text, x - width / 2, y - height / 2, scale);
    }

    /**
     * Same centring as drawCenteredScaled, with the colour passed through.
     */
    public void drawCenteredColored(PolygonSpriteBatch b, String text, float x, float y, float scale, int r, int g, int b_, int a) {
        float width = this.measureWidth(text) * scale;
        float height = this.getLineHeight() * scale;
        drawScaledColored(text, b, x - width / 2, y - height / 2, r, g, b_, a, scale);
    }

    /**
     * Returns one entry per UTF-16 char, and null input gives an empty array. Characters with no
     * glyph stay null, and a tab always becomes the shared ResourceHolder.instance, even if a
     * glyph is keyed by "\t".
     */
    public ResourceHolder[] toGlyphs(String s) {
        if (s == null) s = "";
        ResourceHolder[] spr = new ResourceHolder[s.length()];
        for (int i = 0; i < s.length(); i++) {
            spr[i] = (ResourceHolder) this.glyphs.getValue(String.valueOf(s.charAt(i)));
            if (s.charAt(i) == '\t') spr[i] = ResourceHolder.instance; // Symbol for tab
        }
        return spr;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Sums unscaled advances of the translated text, using spaceWidth for characters with no
     * glyph. A tab is looked up like any other character here, so it adds spaceWidth unless a
     * glyph is keyed by it, although drawing jumps it to a tab stop.
     */
    public int measureWidth(String s) {
        s = LocalizationManager.translate(s);
        int ret = 0;
        for (int i = 0; i < s.length(); i++) {
            ResourceHolder spr = (ResourceHolder) this.glyphs.getValue(String.valueOf(s.charAt(i)));
            ret += spr == null ? this.spaceWidth : spr.frameSlot;
        }
        return ret;
    }

    /**
     * Disposes each glyph's bitmap and drops the reference before emptying the map.
     */
    public void dispose() {
        IteratorCursor keys = glyphs.keyIterator();
        for (; keys.advance(); ) {
            ((ResourceHolder) glyphs.getValue((String) keys.getCurrent())).resource.dispose();
            ((ResourceHolder) glyphs.getValue((String) keys.getCurrent())).resource = null;
        }
        // Cleared only after the loop, because the loop reads values back through the map.
        glyphs.clear();
    }
}
