package com.taltavik.gamemanager;

/**
 * Color with RGBA components stored as shorts.
 **/

public class Color2 {

    /**
     * These are shared mutable instances. The components are public, so changing one here changes
     * it for every user.
     */
    public static final Color2 white = new Color2( 255, 255, 255, 255 );
    public static final Color2 red2 = new Color2( 255, 0, 0, 255 );
    public static final Color2 blue2 = new Color2( 0, 0, 255, 255 );
    public static final Color2 yellow = new Color2( 255, 255, 0, 255 );
    public static final Color2 lightGray = new Color2( 211, 211, 211, 255 );
    public static final Color2 maroon = new Color2( 128,0,0, 255 );
    public static final Color2 green2 = new Color2( 0, 255, 0, 255 );
    public static final Color2 black = new Color2( 0, 0, 0, 255 );

    /** RGBA components */
    public short red, green, blue, alpha;
    public boolean flag = false;

    /**
     * Creates a new Color2 object with RGBA set to 255
     */
    public Color2() {
        red = green = blue = alpha = 255;
    }

    @Override
    public String toString(){
        return "Color ("+red+","+green+","+blue+","+alpha+")";
    }

    /**
     * Creates a new Color2 object with the same values as
     * the given object.
     */
    public Color2( Color2 c ) {
        red = c.red;
        green = c.green;
        blue = c.blue;
        alpha = c.alpha;
    }

    /**
     * Values should be in the range -128 to 127.  You may
     * need to cast whole numbers to byte in order to get negative
     * numbers correctly:  (byte)255
     */
    public Color2( byte r, byte g, byte b, byte a ) {
        // Bytes widen to short with their sign, so (byte)255 stores -1 and (byte)200 stores -56,
        // not 200.
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    /**
     * Values should be in the 0 to 255 range
     */
    public Color2( int r, int g, int b, int a ) {
        // There is no clamping. 300 stays 300, and a value past the short range keeps its low 16
        // bits, e.g. 70000 becomes 4464.
        red = (short)r;
        green = (short)g;
        blue = (short)b;
        alpha = (short)a;
    }

}
