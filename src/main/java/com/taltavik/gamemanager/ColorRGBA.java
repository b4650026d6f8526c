/*
 * Holds one color as four short channels (red, green, blue, alpha) built from ints, with shared
 * opaque color constants, a copy constructor and a readable text form.
 */
package com.taltavik.gamemanager;

public class ColorRGBA {

    /**
     * The color white. RGBA values are: 255, 255, 255, 255.
     */
    public static final ColorRGBA WHITE = new ColorRGBA(255,255,255,255);
    public static final ColorRGBA RED = new ColorRGBA(255,0,0,255);
    public static final ColorRGBA BLUE = new ColorRGBA(0,0,255,255);
    public static final ColorRGBA YELLOW = new ColorRGBA(255,255,0,255);
    public static final ColorRGBA LIGHT_GRAY = new ColorRGBA(211,211,211,255);
    public static final ColorRGBA MAROON = new ColorRGBA(128,0,0,255);
    public static final ColorRGBA GREEN = new ColorRGBA(0,255,0,255);
    public static final ColorRGBA BLACK = new ColorRGBA(0,0,0,255);

    public boolean dirty=false;

    public short red, green, blue, alpha;


    /**
     * Copies the four channels only; dirty starts false in the copy.
     */
    public ColorRGBA(ColorRGBA c)
    {
        this.red = c.red;
        this.green = c.green;
        this.blue = c.blue;
        this.alpha = c.alpha;
    }


    @Override
    public String toString() {
        return "Color (" + (int)red + "," + (int)green + "," + (int)blue+","+(int)alpha + ")";
    }
    /**
     * Each int is cast to short with no clamping, so 300 stays 300 and values outside the short
     * range wrap.
     */
    public ColorRGBA(int r, int g, int b, int a) {
        this.red = (short)r;
        this.green = (short)g;
        this.blue = (short)b;
        this.alpha = (short)a;
    }

}
