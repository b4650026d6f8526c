/*
 * Builds a bitmap font from a sprite sheet and draws text with it. The constructor parses a text
 * index of named glyph rectangles and cuts each one out of a PNG into a map keyed by its
 * character. Most drawing methods first resolve a localization key, then turn the text into a
 * glyph array through getSprites, which gives null for characters with no glyph and a shared
 * sentinel for tabs. They walk that array left to right, advancing a pen by each glyph's frame
 * width, or by a fixed space width for gaps, and place every glyph vertically relative to the B
 * glyph. getStringWidth uses the same per-glyph advances, so centering and wrapping match drawing
 * (tabs aside), and dispose releases every glyph bitmap and empties the map.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public class GameFont{
    public String path;
    /**
     * Maps a one-character string to its FontSprite; whitespace names and zero-sized entries are
     * never stored, so lookups for them return null and are drawn as a gap.
     */
    public DictionaryKeyValue sprites;
    /**
     * The path up to and including its last '/', set only by the constructor.
     */
    public String directory;
    public String alias;

    public int lineHeight;
    /**
     * The frame height of the B glyph; each glyph is shifted by (its frameHeight - baselineOffset)
     * so that it lines up with B.
     */
    public int baselineOffset;
    /**
     * The bitmap width of the 1 glyph, used as the advance for any character without a glyph,
     * including space.
     */
    public int spaceWidth;
    /**
     * Tab stop spacing in unscaled units; the scaled draw methods add it without multiplying by
     * the scale.
     */
    public final int tabSize = 50;

    /**
     * Splits on newlines, then breaks each line at delimiter positions so its scaled width fits
     * textWidth. Each line keeps its trailing delimiter, an empty source line yields one empty
     * line, and null text returns null. Example: "aa bb cc" with a space delimiter, where every
     * pair of words is too wide, yields "aa ", "bb " and "cc".
     */
    public static String[] wrapText(String text, int textWidth, GameFont gameFont, char delimitter, float scale) {
        if (text == null) return null;
        ArrayList<String> lines = new ArrayList<>();

        for (String textLine : text.split("\n")) {
            int offset = 0;
            int end = -1;
            boolean cont = true;
            while (cont) {
                int next;
                // extend the line word by word until it no longer fits; the first word of a line
                // is always taken, even when it alone is too wide
                while (true) {
                    // Once end reaches the last index the line is used up; an empty line stops
                    // here at once because length - 1 and end are both -1, so it yields a single
                    // empty string.
                    if (end == textLine.length() - 1) {
                        cont = false;
                        next = end;
                        break;
                    }
                    next = textLine.indexOf(delimitter, end + 1);
                    if (next == -1) next = textLine.length() - 1;

                    // Measures from offset up to, but not including, next; when no delimiter
                    // remains, next is the last index.
                    int length = gameFont.getStringWidth(textLine.substring(offset, next));
                    if ((int) (length * scale) > textWidth && end >= offset) break;
                    end = next;
                }
                // end points at the last kept character (the delimiter), so the +1 makes the
                // substring include it.
                end += 1;
                String lineStr = textLine.substring(offset, end);
                lines.add(lineStr);
                offset = end;
                // After a break, next is the delimiter after the word that overflowed, so the new
                // line starts with that word already committed. In the "aa bb cc" trace, the first
                // line ends at index 2 ("aa "), end becomes 5, and "bb" opens the second line
                // without being measured again.
                end = next;
            }
        }
        return lines.toStringArray();
    }

    /**
     * Reads pr + ".sprites" and pr + ".png". pr must contain '/', or the substring below throws.
     * The sheet must define glyphs named 1 and B, which set spaceWidth, lineHeight and
     * baselineOffset; without them the casts below end in a NullPointerException.
     */
    public GameFont(String pr, String alias) throws IOException {
        path = pr;
        sprites = new DictionaryKeyValue();
        String file = path;
        int pos = file.lastIndexOf("/");
        directory = file.substring(0, pos) + "/";
        this.alias = alias;

        String data = LoadResources.readText(pr + ".sprites");
        int offset = 0;
        int count = 0;
        // The first pass only counts "<spr" tags, so the second pass knows how many entries to
        // parse.
        while (true) {
            offset = data.indexOf("<spr", offset + 1);
            if (offset == -1) {
                break;
            }
            count++;
        }
        offset = 0;
        Bitmap large = new Bitmap(pr + ".png");
        for (int i = 0; i < count; i++) {
            // Each entry must list name, x, y, w, h, fx and fy in that order, because every search
            // starts after the previous attribute's value.
            int sNameIndex = data.indexOf("<spr name=\"", offset) + "<spr name=\"".length();
            int eNameIndex = data.indexOf("x=", sNameIndex);
            // The name ends at the last quote before "x=". An empty name is stored under the
            // double-quote key, and names made only of whitespace are skipped.
            eNameIndex = data.lastIndexOf('\"', eNameIndex);
            // Advancing offset past the name lets the next search find the following entry, even
            // when this one is skipped.
            offset = eNameIndex;
            String name = data.substring(sNameIndex, eNameIndex);
            if (name.equals("")) {
                name = "\"";
            } else if (name.trim().equals("")) {
                continue;
            }
            int sXIndex = data.indexOf("x=\"", sNameIndex) + "x=\"".length();
            int eXIndex = data.indexOf("\"", sXIndex);
            int x = Integer.parseInt(data.substring(sXIndex, eXIndex));
            int sYIndex = data.indexOf("y=\"", eXIndex) + "y=\"".length();
            int eYIndex = data.indexOf("\"", sYIndex);
            int y = Integer.parseInt(data.substring(sYIndex, eYIndex));
            int sWIndex = data.indexOf("w=\"", eYIndex) + "w=\"".length();
            int eWIndex = data.indexOf("\"", sWIndex);
            int w = Integer.parseInt(data.substring(sWIndex, eWIndex));
            int sHIndex = data.indexOf("h=\"", eWIndex) + "h=\"".length();
            int eHIndex = data.indexOf("\"", sHIndex);
            int h = Integer.parseInt(data.substring(sHIndex, eHIndex));
            int fxSIndex = data.indexOf("fx=\"", sHIndex) + "fx=\"".length();
            int fxEIndex = data.indexOf("\"", fxSIndex);
            int fx = Integer.parseInt(data.substring(fxSIndex, fxEIndex));
            int fySIndex = data.indexOf("fy=\"", fxEIndex) + "fy=\"".length();
            offset = data.indexOf("\"", fySIndex);
            int fy = Integer.parseInt(data.substring(fySIndex, offset));
            // Zero-width or zero-height rectangles are dropped only after parsing, so offset has
            // already moved past fy.
            if (w == 0 || h == 0) continue;

            FontSprite temp = new FontSprite();
            temp.bitmap = Bitmap.subBitmap(large, x, y, w, h);
            temp.bitmap.fileName += " > " + name;
            // fx is the horizontal advance and fy the vertical frame offset; neither is the bitmap
            // size.
            temp.frameWidth = fx;
            temp.frameHeight = fy;
            sprites.put(name, temp);
        }
        spaceWidth = ((FontSprite) sprites.get("1")).bitmap.getWidth();
        lineHeight = ((FontSprite) sprites.get("B")).bitmap.getHeight();
        baselineOffset = ((FontSprite) sprites.get("B")).frameHeight;
    }

    /**
     * Loads path.sprites and path.png with no alias.
     */
    public GameFont(String path) throws IOException {
        this(path, "");
    }

    /**
     * drawString and drawText are the same call: both forward a localization key to drawTinted.
     */
    public void drawString(String key, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale) {
        drawTinted(key, g, x, y, r, gr, b, a, scale);
    }

    public void drawText(String key, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale) {
        drawTinted(key, g, x, y, r, gr, b, a, scale);
    }

    /**
     * Draws at the bone's world position, scaled with the bone.
     */
    public void drawStringOnBone(PolygonSpriteBatch g, String key, BoneRI bone) {
        draw(g, key, bone.getWorldX(), bone.getWorldY(), bone.getScale());
    }

    /**
     * getStringWidth(key) / 2 is integer division done before scaling, so a width of 101 at scale
     * 2 gives w = 100. Drawing starts at (x - w, y - h) with the pivot offset (w, h), so the text
     * turns about (x, y).
     */
    public void drawCenteredRotated(PolygonSpriteBatch g, String key, float x, float y, float scale, float theta) {
        float w = getStringWidth(key) / 2 * scale;
        float h = (getLineHeight() / 2 * scale);
        drawRotated(key, g, x - w, y - h, scale, w, h, theta);
    }

    public void draw(PolygonSpriteBatch g, String key, float x, float y, float scale) {
        drawTinted(key, g, x, y, 255, 255, 255, 255, scale);
    }

    public void drawScaled(PolygonSpriteBatch g, String key, float x, float y, float scaleX, float scaleY) {
        drawTintedScaled(key, g, x, y, 255, 255, 255, 255, scaleX, scaleY);
    }

    /**
     * Truncates the position to int and draws untinted through drawIntTinted, so tabs follow the
     * tab-stop rule there.
     */
    public void drawAt(String key, PolygonSpriteBatch g, float x, float y) {
        drawIntTinted(key, g, (int) x, (int) y, 255, 255, 255, 255);
    }

    public void dispose() {
        // Once the map is cleared, every character has no glyph and is drawn as a spaceWidth gap.
        for (Iterator it = sprites.iterateKeys(); it.hasNext(); ) {
            Object key = it.next();
            ((FontSprite) sprites.get(key)).bitmap.dispose();
            ((FontSprite) sprites.get(key)).bitmap = null;
        }

        sprites.clear();
    }

    /**
     * originNX and originNY are offsets from (x, y) to the rotation pivot.
     */
    public void drawRotated(String key, PolygonSpriteBatch g, float x, float y, float scale, float originNX, float originNY, float angle) {
        drawRotatedTinted(key, g, x, y, 255, 255, 255, 255, scale, scale, originNX, originNY, angle);
    }

    /**
     * Takes a localization key, not raw text. Vertical shift example: if B's frameHeight is 20 and
     * a glyph's is 24, at scale 2 that glyph is drawn at y + 8.
     */
    public void drawTinted(String key, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale) {
        String text = LocalizationManager.getLocalizedString(key);

        FontSprite[] fontSprites = getSprites(text);
        float xOff = 0;
        int tabCount = 0;
        for (int i = 0; i < fontSprites.length; i++) {
            if (fontSprites[i] == null) {
                xOff += spaceWidth * scale;
                continue;
            } else if (fontSprites[i] == FontSprite.instance) {
                tabCount++;
                // The n-th tab moves drawing to x + n * tabSize, whatever text came before, and
                // tabSize is not scaled.
                xOff = tabCount * tabSize;
                continue;
            }
            ButtonExtractor.disableBitmap(fontSprites[i].bitmap);
            Bitmap.drawBitmapFull(g, fontSprites[i].bitmap, x + xOff, y + fontSprites[i].frameHeight * scale - (baselineOffset * scale), -1, -1, -1, -1, r, gr, b, a, 0, 0, 0, scale, scale);
            xOff += fontSprites[i].frameWidth * scale;
        }
    }

    public void drawTintedScaled(String key, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scaleX, float scaleY) {
        String text = LocalizationManager.getLocalizedString(key);

        FontSprite[] fontSprites = getSprites(text);
        float xOff = 0;
        int tabCount = 0;
        for (int i = 0; i < fontSprites.length; i++) {
            if (fontSprites[i] == null) {
                xOff += spaceWidth * scaleX;
                continue;
            } else if (fontSprites[i] == FontSprite.instance) {
                tabCount++;
                xOff = tabCount * tabSize;
                continue;
            }
            ButtonExtractor.disableBitmap(fontSprites[i].bitmap);
            // Unlike drawTinted, both coordinates are truncated to int before drawing.
            Bitmap.drawBitmapFull(g, fontSprites[i].bitmap, (int) (x + xOff), (int) (y + fontSprites[i].frameHeight * scaleY - (baselineOffset * scaleY)), -1, -1, -1, -1, r, gr, b, a, 0, 0, 0, scaleX, scaleY);
            xOff += fontSprites[i].frameWidth * scaleX;
        }
    }

    /**
     * Takes raw text, not a key. Each glyph's unrotated position is turned about the pivot (x +
     * rx, y + ry), and the glyph is then drawn with its origin at its bitmap centre.
     */
    public void drawRotatedAbout(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale, float rx, float ry, float angle) {
        // The position rotation uses the negated angle, while drawBitmapFull below receives the
        // original angle again through -angle.
        angle = -angle;
        float origX = rx;
        float origY = ry;
        float newOrigCoordX = origX + x;
        float newOrigCoordY = origY + y;
        FontSprite[] fontSprites = getSprites(text);
        float xOff = 0;
        int tabCount = 0;
        for (int i = 0; i < fontSprites.length; i++) {
            if (fontSprites[i] == null) {
                xOff += spaceWidth * scale;
                continue;
            } else if (fontSprites[i] == FontSprite.instance) {
                tabCount++;
                xOff = tabCount * tabSize;
                continue;
            }
            float relativeX = x + xOff - newOrigCoordX;
            float relativeY = y + fontSprites[i].frameHeight * scale - (baselineOffset * scale) - newOrigCoordY;
            //Use rotation matrix to apply required transformation
            float rotatedX = Utility.cos(angle) * relativeX - Utility.sin(angle) * relativeY;
            float rotatedY = Utility.sin(angle) * relativeX + Utility.cos(angle) * relativeY;
            ButtonExtractor.disableBitmap(fontSprites[i].bitmap);
            Bitmap.drawBitmapFull(g, fontSprites[i].bitmap, (int) (rotatedX + newOrigCoordX), (int) (rotatedY + newOrigCoordY), -1, -1, -1, -1, r, gr, b, a, fontSprites[i].bitmap.getWidth() / 2, fontSprites[i].bitmap.getHeight() / 2, -angle, scale, scale);
            xOff += fontSprites[i].frameWidth * scale;
        }
    }

    /**
     * Works like drawRotatedAbout, but it localizes the key, keeps float positions, and gives
     * drawBitmapFull the origin (0, 0).
     */
    public void drawRotatedTinted(String key, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scaleX, float scaleY, float ox, float oy, float angle) {
        String text = LocalizationManager.getLocalizedString(key);

        angle = -angle;
        float origX = ox;
        float origY = oy;
        float newOrigCoordX = origX + x;
        float newOrigCoordY = origY + y;
        FontSprite[] fontSprites = getSprites(text);
        float xOffset = 0;
        int tabCount = 0;
        for (int i = 0; i < fontSprites.length; i++) {
            if (fontSprites[i] == null) {
                xOffset += spaceWidth * scaleX;
                continue;
            } else if (fontSprites[i] == FontSprite.instance) {
                tabCount++;
                xOffset = tabCount * tabSize;
                continue;
            }
            float relativeX = x + xOffset - newOrigCoordX;
            float relativeY = y + fontSprites[i].frameHeight * scaleY - (baselineOffset * scaleY) - newOrigCoordY;
            //Use rotation matrix to apply required transformation
            float rotatedX = Utility.cos(angle) * relativeX - Utility.sin(angle) * relativeY;
            float rotatedY = Utility.sin(angle) * relativeX + Utility.cos(angle) * relativeY;
            ButtonExtractor.disableBitmap(fontSprites[i].bitmap);
            Bitmap.drawBitmapFull(g, fontSprites[i].bitmap, rotatedX + newOrigCoordX, rotatedY + newOrigCoordY, -1, -1, -1, -1, r, gr, b, a, 0, 0, -angle, scaleX, scaleY);
            xOffset += fontSprites[i].frameWidth * scaleX;
        }
    }

    /**
     * Ranges are consumed in order, so groups must be sorted by start and must not overlap.
     * Indices are character positions in text, spaces included. An empty array throws on the first
     * drawn glyph.
     */
    public void drawColorRanges(String text, PolygonSpriteBatch g, float x, float y, int[] ranges, float scaleX, float scaleY) {
        // Takes raw text, not a localization key.
        FontSprite[] fontSprites = getSprites(text);
        float xOff = 0;
        int tabCount = 0;
        int rangeIndex = 0;
        int red, green, blue, att;
        for (int i = 0; i < fontSprites.length; i++) {
            if (fontSprites[i] == null) {
                xOff += spaceWidth * scaleX;
                // A space at the current group's end also moves on to the next group.
                if (ranges.length > rangeIndex + 6 && i == ranges[rangeIndex + 1]) rangeIndex = rangeIndex + 6;
                continue;
            }
            // ranges holds groups of {start, end, r, g, b, a}
            if ((i >= ranges[rangeIndex]) && (i <= ranges[rangeIndex + 1])) {
                red = ranges[rangeIndex + 2];
                green = ranges[rangeIndex + 3];
                blue = ranges[rangeIndex + 4];
                att = ranges[rangeIndex + 5];
                if (i == ranges[rangeIndex + 1]) {
                    if (ranges.length > rangeIndex + 6) rangeIndex = rangeIndex + 6;
                }
            } else {
                red = 255;
                green = 255;
                blue = 255;
                att = 255;
            }
            // Tabs are checked only after the colour step, so a tab at a group's end still moves
            // on to the next group.
            if (fontSprites[i] == FontSprite.instance) {
                tabCount++;
                xOff = tabCount * tabSize;
                continue;
            }
            ButtonExtractor.disableBitmap(fontSprites[i].bitmap);
            Bitmap.drawBitmapFull(g, fontSprites[i].bitmap, (int) (x + xOff), (int) (y + fontSprites[i].frameHeight * scaleY - (baselineOffset * scaleY)), -1, -1, -1, -1, red, green, blue, att, 0, 0, 0, scaleX, scaleY);
            xOff += fontSprites[i].frameWidth * scaleX;
        }
    }

    /**
     * Draws at scale 1 with integer coordinates through drawBitmapInt.
     */
    public void drawIntTinted(String key, PolygonSpriteBatch g, int x, int y, int r, int gr, int b, int a) {
        String text = LocalizationManager.getLocalizedString(key);

        FontSprite[] fontSprites = getSprites(text);
        int xOffset = 0;
        for (int i = 0; i < fontSprites.length; i++) {
            if (fontSprites[i] == null) {
                xOffset += spaceWidth;
                continue;
            } else if (fontSprites[i] == FontSprite.instance) {
                // The tab goes to the next multiple of tabSize past the current pen, not to the
                // n-th stop: 70 goes to 100, and 100 goes to 150.
                int jumpFrames = (xOffset / tabSize);
                xOffset = tabSize * (jumpFrames + 1);
                continue;
            }
            ButtonExtractor.disableBitmap(fontSprites[i].bitmap);
            Bitmap.drawBitmapInt(g, fontSprites[i].bitmap, (x + xOffset), (y + fontSprites[i].frameHeight - baselineOffset), r, gr, b, a);
            xOffset += fontSprites[i].frameWidth;
        }
    }

    public void drawCentered(PolygonSpriteBatch g, String key, float x, float y, float scale) {
        // Offsets the start by half the scaled width and half the scaled line height, so the text
        // is centred on (x, y).
        draw(g, key, x - (getStringWidth(key) * scale / 2), y - ((getLineHeight() * scale) / 2), scale);
    }

    public void drawCenteredTinted(PolygonSpriteBatch g, String key, float x, float y, float scale, int r, int gr, int b, int a) {
        drawTinted(key, g, x - (getStringWidth(key) * scale / 2), y - ((getLineHeight() * scale) / 2), r, gr, b, a, scale);
    }

    /**
     * Returns one entry per character, in order. Null text gives an empty array. The text is used
     * as given, so callers localize it first.
     */
    public FontSprite[] getSprites(String text) {
        if (text == null) {
            text = "";
        }
        FontSprite[] fontSprites = new FontSprite[text.length()];
        for (int i = 0; i < text.length(); i++) {
            fontSprites[i] = ((FontSprite) sprites.get(String.valueOf(text.charAt(i))));
            // The tab check comes after the lookup and overrides any map result with the shared
            // sentinel.
            if (text.charAt(i) == '\t') {
                fontSprites[i] = FontSprite.instance;
            }
        }
        return fontSprites;
    }

    /**
     * getLineHeight, getHeight and getFontHeight all return the unscaled bitmap height of the B
     * glyph.
     */
    public int getLineHeight() {
        return lineHeight;
    }

    public int getHeight() {
        return lineHeight;
    }

    public int getFontHeight() {
        return lineHeight;
    }

    public int measureWidth(String key) {
        return getStringWidth(key);
    }

    /**
     * The int coordinates are widened to float for drawTinted.
     */
    public void drawScaledColored(String key, PolygonSpriteBatch g, int x, int y, int r, int gr, int b, int a, float scale) {
        drawTinted(key, g, x, y, r, gr, b, a, scale);
    }

    /**
     * Localizes the text first and returns an unscaled width. A tab has no glyph, so it counts as
     * spaceWidth here, even though drawing jumps to a tab stop.
     */
    public int getStringWidth(String text) {
        text = LocalizationManager.getLocalizedString(text);

        int totalWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            FontSprite temp= ((FontSprite) sprites.get(String.valueOf(text.charAt(i))));
            totalWidth += temp == null ? spaceWidth : temp.frameWidth;
        }
        return totalWidth;
    }


}
