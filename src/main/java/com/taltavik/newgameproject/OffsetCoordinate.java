/*
 * Parses text such as "100+offset,50,2" into x and y, flags each part that carried the marker, and
 * reads an optional third field as the scale. getX and getY push flagged values inward by the
 * platform offset: an x below 400 or a y below 240 gains the offset, and larger values lose it.
 */
package com.taltavik.newgameproject;

import com.taltavik.ext_gamemanager.ExtensionGDX;

/*
    Reads a coordinate pair whose parts may be marked "+offset", with an optional scale.
 */
public class OffsetCoordinate {
    public float x;
    public float y;
    public boolean xIsOffset;
    public boolean yIsOffset;
    public float scale = 1f;

    public OffsetCoordinate(String string) {
        // Input with fewer than two comma-separated parts throws on the index, and text that is
        // not a number makes Float.parseFloat throw.
        String[] strings = string.split(",");
        parseX(strings[0]);
        parseY(strings[1]);
        if(strings.length > 2){
            setScale(strings[2]);
        }
    }

    public float getX() {
        if (xIsOffset) {
            // With an offset of 20, "100+offset" returns 120, while "700+offset" returns 680.
            if (x < 400) {
                return x + ExtensionGDX.platform.getOffset();
            }else
                return x - ExtensionGDX.platform.getOffset();
        }
        return x;
    }

    public float getY() {
        if (yIsOffset) {
            if (y < 240) {
                return y + ExtensionGDX.platform.getOffset();
            }else
                return y - ExtensionGDX.platform.getOffset();
        }
        return  y;
    }

    public final void setScale(String string){
        this.scale = Float.parseFloat(string);
    }

    public final void parseX(String xString) {
        // The flag is set when "offset" appears anywhere, and only the exact "+offset" text is
        // stripped before parsing, e.g. "120+offset" parses as 120.
        if(xString.contains("offset")) {
            xIsOffset = true;
            xString = xString.replace("+offset","");
        }
        x = Float.parseFloat(xString);
    }

    public final void parseY(String yString) {
        if(yString.contains("offset")) {
            yIsOffset = true;
            yString = yString.replace("+offset","");
        }
        y = Float.parseFloat(yString);
    }
}
