/*
 * Holds shared static references. releaseAll empties items, calls release on manager, then nulls
 * all three, leaving the per-instance loaded flag untouched.
 */
package app.util;

import com.taltavik.gamemanager.Position;

import java.util.ArrayList;
import java.util.Map;

public class ResourceHolder {

    public static ArrayList items;
    public static Position manager;
    public static Map lookup;
    public boolean loaded = false;


    public static void releaseAll() {
        if (items != null) items.clear();
        items = null;

        if (manager != null) manager.release();
        manager = null;

        lookup = null;
    }

}
