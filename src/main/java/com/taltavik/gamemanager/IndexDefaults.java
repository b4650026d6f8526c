/*
 * Static defaults for index spacing and time dilation, both plain integers.
 */
package com.taltavik.gamemanager;

public class IndexDefaults {
    public static int defaultIndexOffset=2;
    public static int defaultTimeDilation=1;

}
