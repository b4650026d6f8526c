/*
 * Saves and reads string settings through two libGDX Preferences stores: keys listed in localKeys
 * go to a separate local store and all others to the main store. Saves to the main store are
 * flushed at once unless GameController.deferStorageFlush is set. In that case the value is also
 * kept in cache and read back from there until flush clears it. init must run before any other
 * method, since both stores are null until then.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taltavik.newgameproject.GameController;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentStorage {
    public static Preferences prefs;
    public static Preferences localPrefs;
    public static ConcurrentHashMap cache = new ConcurrentHashMap();
    public static boolean dirty;
    public static HashSet localKeys;

    /**
     * The cache is cleared only after the write, since prefs then holds every cached value.
     */
    public static void flush() {
        try {
            prefs.flush();
            cache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map getAll() {
        try {
            return prefs.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void init() {
        localKeys = new HashSet();
        // Example: an app named "My Game" gives a store name ending in "My_Game", and the local
        // store adds "_local" to that.
        String replace = GameApp.instance.host.getAppName().replace(" ", "_");
        prefs = Gdx.app.getPreferences("com.taltavik." + replace);
        localPrefs = Gdx.app.getPreferences("com.taltavik." + replace + "_local");
    }

    public static String read(String str, String str2) {
        try {
            if (cache.containsKey(str)) {
                return (String) cache.get(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lookup order is the cache, then the local store, then the main store, then the default
        // str2.
        String string = localPrefs.getString(str, prefs.getString(str, str2));
        DebugManager.instance.log("STORAGE READ: key: " + str + ", value retrieved: " + string, (short) 64);
        return string;
    }

    public static void remove(String str) {
        PlatformService.isAndroid();
        // Local keys bypass the cache and the defer setting, and each change to them is flushed
        // right away.
        if (localKeys.contains(str)) {
            localPrefs.remove(str);
            localPrefs.flush();
            return;
        }
        cache.remove(str);
        prefs.remove(str);
        prefs.flush();
    }

    public static void save(String str, String str2) {
        if (!GameController.activationEventEnabled) {
            PlatformService.isAndroid();
        }
        DebugManager.instance.log("STORAGE SAVE: key: " + str + ", value: " + str2, (short) 64);
        try {
            if (localKeys.contains(str)) {
                localPrefs.putString(str, str2);
                localPrefs.flush();
                return;
            }
            prefs.putString(str, str2);
            if (!GameController.deferStorageFlush) {
                flush();
                return;
            }
            // Deferred: keep the value cached until the next flush
            cache.put(str, str2);
            dirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
