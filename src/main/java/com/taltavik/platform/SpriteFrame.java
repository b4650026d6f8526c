/*
 * Cuts a sprite sheet into frames. loadFrames reads a text manifest that gives each sprite's name,
 * its rectangle in the sheet and its trim values, then cuts each rectangle out of one sheet image
 * and returns the frames in manifest order. loadBitmaps keeps only the images and drops the trim
 * data. disposeFrames frees the images and clears the references to them.
 */
package com.taltavik.platform;

import java.io.IOException;

public class SpriteFrame {
	public Bitmap bitmap;
	public int trimX;
	public int trimY;
	public int trimWidth;
	public int trimHeight;
	 
	/**
	 * Every element must be a SpriteFrame. Each bitmap is set to null after it is disposed, so
	 * calling this twice on the same array disposes each bitmap only once.
	 */
	public static void disposeFrames(Object[] frames){
        SpriteFrame frame;
        int i,n;
        for (i=0,n=frames.length;i<n;i++) {
            frame = (SpriteFrame)frames[i];
            Bitmap b = frame.bitmap;			
            if (b != null)
            {
                b.dispose();
                frame.bitmap = null;
            }
        }
    }

    /**
     * The trim values of each frame are discarded, and the images are returned in manifest order.
     */
    public static Bitmap[] loadBitmaps(String sprites) throws IOException{
        SpriteFrame[] frames = loadFrames(sprites);

        int i,n;
        Bitmap[] bitmaps = new Bitmap[n = frames.length];
        for (i=0; i<n; i++) {
            bitmaps[i] = frames[i].bitmap;
        }

        return bitmaps;
    }

    public static SpriteFrame[] loadFrames(String sprites) throws IOException{
        // A trailing slash is removed, so "hero/" and "hero" both resolve to hero.sprites and
        // hero.png.
        if (sprites.endsWith("/")) {
            sprites = sprites.substring(0, sprites.length()-1);
        }

        String manifest = LoadResources.readText(sprites + ".sprites");

		int a = 0, b = 0, m = 0;

        // Determine the number of frames.
        while ((a = manifest.indexOf("<spr", a+1)) != -1) {
            m++;
        }

		int i;
		String s;
        SpriteFrame[] frames = new SpriteFrame[m];
        Bitmap sheet = new Bitmap(sprites + ".png");

        // Load frames.
        a = b = 0;
        // Each attribute is found by scanning forward from the previous one, so the manifest must
        // list them in the order name, x, y, w, h, fx, fy, fw, fh. For example, <spr name="run1"
        // x="0" y="0" w="32" h="48" fx="2" fy="1" fw="36" fh="50"/> gives a 32x48 slice at the
        // sheet origin with trimX 2, trimY 1, trimWidth 36 and trimHeight 50.
        for (i=0; i<m; i++) {
            frames[i] = new SpriteFrame();

            a = manifest.indexOf("<spr", a);
            a = manifest.indexOf("name=\"", a) + 6;
            b = manifest.indexOf("\"", a);
            s = manifest.substring(a, b);

            a = manifest.indexOf("x=\"", a) + 3;
            b = manifest.indexOf("\"", a);
            int x = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("y=\"", a) + 3;
            b = manifest.indexOf("\"", a);
            int y = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("w=\"", a) + 3;
            b = manifest.indexOf("\"", a);
            int w = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("h=\"", a) + 3;
            b = manifest.indexOf("\"", a);
            int h = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("fx=\"", a) + 4;
            b = manifest.indexOf("\"", a);
            frames[i].trimX = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("fy=\"", a) + 4;
            b = manifest.indexOf("\"", a);
            frames[i].trimY = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("fw=\"", a) + 4;
            b = manifest.indexOf("\"", a);
            frames[i].trimWidth = Integer.parseInt(manifest.substring(a, b));

            a = manifest.indexOf("fh=\"", a) + 4;
            b = manifest.indexOf("\"", a);
            frames[i].trimHeight = Integer.parseInt(manifest.substring(a, b));

            frames[i].bitmap = Bitmap.subBitmap(sheet, x, y, w, h);
            // Appends "/" and the sprite name to the file name the slice carries, so frames cut
            // from one sheet can be told apart by name.
            frames[i].bitmap.fileName += "/" + s;
            // Moves a to the next tag, so the next iteration starts its attribute search there.
            a = manifest.indexOf("<spr", b);
        }

        return frames;
    }
}
