/*
 * Holds one RGBA colour as four short channels, with shared preset colours and constructors that
 * take ints, bytes, another Color2 or a comma-separated string.
 */
package app.bitmap;

public class Color2
{
    public boolean modified = false;
    /**
     * Every channel defaults to 255, so the no-argument constructor gives opaque white.
     */
    public short alpha = 255;
    public short blue = 255;

    public short green = 255;
    public short red = 255;

    /**
     * Each preset is one shared instance with public mutable fields, so changing a channel on it
     * changes it for every user; copy with Color2(Color2) before changing one.
     */
    public static final Color2 WHITE = new Color2(255, 255, 255, 255);
    public static final Color2 RED = new Color2(255, 0, 0, 255);
    public static final Color2 BLUE = new Color2(0, 0, 255, 255);
    public static final Color2 YELLOW = new Color2(255, 255, 0, 255);
    public static final Color2 LIGHT_GRAY = new Color2(211, 211, 211, 255);
    public static final Color2 BLACK = new Color2(0, 0, 0, 255);
    public static final Color2 MAROON = new Color2(128, 0, 0, 255);
    public static final Color2 GREEN = new Color2(0, 255, 0, 255);
    public static final Color2 DARK_GRAY = new Color2(40, 40, 40, 255);


    public static final Color2 OPAQUE_BLACK = new Color2(0, 0, 0, 255);
    public static final Color2 TRANSPARENT = new Color2(0, 0, 0, 0);

    public Color2()
    {
    }

    public String toString() {
        return "Color " + "(" + this.red + "," + this.green + "," + this.blue + "," + this.alpha + ")";
    }

    public Color2(byte red, byte green, byte blue, byte alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Each int is cast to short, which keeps the low 16 bits and does no clamping, so 300 stays
     * 300 and -1 stays -1.
     */
    public Color2(int red, int green, int blue, int alpha) {
        this.red = (short)red;
        this.green = (short)green;
        this.blue = (short)blue;
        this.alpha = (short)alpha;
    }

    public Color2(Color2 c) {
        this.red = c.red;
        this.green = c.green;
        this.blue = c.blue;
        this.alpha = c.alpha;
    }

    /**
     * Expects red,green,blue,alpha such as "255,0,0,128". Fewer than four parts throws
     * ArrayIndexOutOfBoundsException, and a part with spaces or letters makes Short.parseShort
     * throw NumberFormatException.
     */
    public Color2(String string) {
        String[] s = string.split(",");
        this.red = Short.parseShort(s[0]);
        this.green = Short.parseShort(s[1]);
        this.blue = Short.parseShort(s[2]);
        this.alpha = Short.parseShort(s[3]);
    }
}
