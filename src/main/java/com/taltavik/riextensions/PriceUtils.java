/*
 * Helpers for showing store prices: they turn micro-unit amounts into display text, check sprite
 * arrays for null entries and measure the leading part of a string's width.
 */
package com.taltavik.riextensions;

import com.taltavik.gamemanager.FontSprite;
import com.taltavik.gamemanager.GameFont;

public class PriceUtils {

    public static boolean hasNullSprite(FontSprite[] sprites){
        // Scans the whole array and returns true if any element is null. An empty array gives
        // false.
        boolean ret = false;
        for (int i = 0; i < sprites.length; i++) {
            if(sprites[i] == null){
                ret = true;
            }

        }
        return ret;
    }

    public static String formatMicros(long micros) {
        return formatPrice(micros);
    }

    public static String formatPrice(long micros) {
        // Micros are millionths of the currency unit, so 1990000 becomes 1.99 and 2990000000
        // becomes 2990.0.
        double price = (0.0D + micros)/1000000.0D;
        String finalString = ""+price;
        try {
            if (price % 1 == 0) {
                int p = (int) price;
                finalString = " "+p;
                // Whole amounts use grouped digits with no decimals, so 2990.0 shows as "2,990" in
                // a locale that groups with commas.
                finalString = "" + String.format("%,d", p);
            }  else {
                finalString = "" + String.format("%,f", price);
            }
        } catch (Exception e) {

        }
        // "%,f" gives six decimals, such as "1.990000", and this loop strips the trailing zeros to
        // give "1.99". String.format follows the default locale, so the trimming runs only when
        // that locale's decimal mark is a point.
        if (price % 1 != 0 && finalString.contains(".")){
            for (int i = finalString.length() - 1; i > 0 ; i--) {
                if (finalString.charAt(i) == '0'){
                    finalString = finalString.substring(0,i);
                } else {
                    break;
                }
            }
        }
        return finalString;
    }

    public static float prefixWidthRatio(GameFont gf, String name, int sufixLen){
        String prefix = name.substring(0, sufixLen);
        // Divides the width of the first sufixLen characters by the full width. For "$4.99" with
        // sufixLen 1, this is the width of "$" over the width of "$4.99".
        return gf.getStringWidth(prefix)*1f/gf.getStringWidth(name);
    }

}
