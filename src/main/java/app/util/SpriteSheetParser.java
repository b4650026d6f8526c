/*
 * Splits a sprite sheet into frames using a text description stored beside the image. For a base
 * path it reads path.sprites, loads path.png once and cuts one sub-bitmap for each <spr entry,
 * also recording that entry's offsets and untrimmed size. loadFrames keeps only the bitmaps, and
 * disposeAll frees the frames of a parsed array.
 */
package app.util;

import java.io.IOException;

public class SpriteSheetParser {
    public int offsetX;
    public int offsetY;
    public Bitmap2 frame;
    public int originalWidth;
    public int originalHeight;

    /**
     * Takes Object[] but casts each element, so an element of any other type throws
     * ClassCastException; frames are set to null so a second call skips them.
     */
    public static void disposeAll(Object[] objArr) {
        int length = objArr.length;
        for (int i = 0; i < length; i++) {
            SpriteSheetParser spriteSheetParser = (SpriteSheetParser) objArr[i];
            if (spriteSheetParser.frame != null) {
                spriteSheetParser.frame.dispose();
                spriteSheetParser.frame = null;
            }
        }
    }

    public static Bitmap2[] loadFrames(String str) throws IOException {
        SpriteSheetParser[] parseSprites = parseSprites(str);
        int length = parseSprites.length;
        Bitmap2[] imageArr = new Bitmap2[length];
        for (int i = 0; i < length; i++) {
            imageArr[i] = parseSprites[i].frame;
        }
        return imageArr;
    }

    public static SpriteSheetParser[] parseSprites(String str) throws IOException {
        // Example: "gfx/hero/" reads gfx/hero.sprites and gfx/hero.png.
        if (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        String readText = AssetUtils.readText(str + ".sprites");
        int i2 = 0;
        int i3 = 0;
        // Count the sprite entries first
        while (true) {
            i3 = readText.indexOf("<spr", i3 + 1);
            if (i3 != -1) {
                i2++;
            } else {
                // The array is sized from the count, and the image is loaded once and shared as
                // the source of every frame.
                SpriteSheetParser[] spriteSheetParserArr = new SpriteSheetParser[i2];
                Bitmap2 bitmap2 = new Bitmap2(str + ".png");
                int i4 = 0;
                for (int i5 = 0; i5 < i2; i5++) {
                    spriteSheetParserArr[i5] = new SpriteSheetParser();
                    // Each attribute is found by a forward search that starts from the previous
                    // match, so every entry must list name, x, y, w, h, fx, fy, fw and fh in that
                    // order. Example: <spr name="run1" x="0" y="32" w="16" h="24" fx="2" fy="1"
                    // fw="20" fh="26"> cuts a 16 by 24 frame at (0,32) with offset (2,1) and an
                    // original size of 20 by 26.
                    int indexOf = readText.indexOf("name=\"", readText.indexOf("<spr", i4)) + 6;
                    String substring = readText.substring(indexOf, readText.indexOf("\"", indexOf));
                    int indexOf2 = readText.indexOf("x=\"", indexOf) + 3;
                    // A non-integer value makes parseInt throw NumberFormatException.
                    int parseInt = Integer.parseInt(readText.substring(indexOf2, readText.indexOf("\"", indexOf2)));
                    int indexOf3 = readText.indexOf("y=\"", indexOf2) + 3;
                    int parseInt2 = Integer.parseInt(readText.substring(indexOf3, readText.indexOf("\"", indexOf3)));
                    int indexOf4 = readText.indexOf("w=\"", indexOf3) + 3;
                    int parseInt3 = Integer.parseInt(readText.substring(indexOf4, readText.indexOf("\"", indexOf4)));
                    int indexOf5 = readText.indexOf("h=\"", indexOf4) + 3;
                    int parseInt4 = Integer.parseInt(readText.substring(indexOf5, readText.indexOf("\"", indexOf5)));
                    int indexOf6 = readText.indexOf("fx=\"", indexOf5) + 4;
                    spriteSheetParserArr[i5].offsetX = Integer.parseInt(readText.substring(indexOf6, readText.indexOf("\"", indexOf6)));
                    int indexOf7 = readText.indexOf("fy=\"", indexOf6) + 4;
                    spriteSheetParserArr[i5].offsetY = Integer.parseInt(readText.substring(indexOf7, readText.indexOf("\"", indexOf7)));
                    int indexOf8 = readText.indexOf("fw=\"", indexOf7) + 4;
                    spriteSheetParserArr[i5].originalWidth = Integer.parseInt(readText.substring(indexOf8, readText.indexOf("\"", indexOf8)));
                    int indexOf9 = readText.indexOf("fh=\"", indexOf8) + 4;
                    int indexOf10 = readText.indexOf("\"", indexOf9);
                    spriteSheetParserArr[i5].originalHeight = Integer.parseInt(readText.substring(indexOf9, indexOf10));
                    spriteSheetParserArr[i5].frame = Bitmap2.subBitmap(bitmap2, parseInt, parseInt2, parseInt3, parseInt4);
                    // Appends "/" and the sprite name to whatever path the sub-bitmap carries.
                    spriteSheetParserArr[i5].frame.path += "/" + substring;
                    // The search for the next entry starts after this entry's fh value.
                    i4 = readText.indexOf("<spr", indexOf10);
                }
                return spriteSheetParserArr;
            }
        }
    }
}
