/*
 * Stores key-value data in two libGDX Preferences stores. Keys listed in localKeys go to a
 * separate "_local" store, and all other keys go to the main store. init must run first, because
 * every other method reads the stores it creates. When Game.flushOnce is set, writes to the main
 * store are not flushed; they are mirrored in cache until flushCache runs. Otherwise each write is
 * flushed at once.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Game;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Storage {
	public static Preferences prefs;
	public static Preferences localPrefs;
	public static HashSet localKeys;
	/**
	 * Holds values written to the main store since the last flush while Game.flushOnce is set.
	 * getString checks it before either store.
	 */
	public static ConcurrentHashMap cache = new ConcurrentHashMap();
	public static boolean dirty;

	/**
	 * The cache is cleared only after flush succeeds. If flush throws, the pending entries stay in
	 * the cache.
	 */
	public static void flushCache() {
		try {
			prefs.flush();
			cache.clear();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	public static Map getAll(){
		Map ret = null;
		try {
			// Returns null if reading the store throws.
			ret = prefs.get();
		}catch (Exception e){
            e.printStackTrace();
		}
		return ret;
	}

	public static void init() {
		localKeys = new HashSet();
		// Spaces become underscores, so an app named "My Game" uses the stores
		// com.taltavik.My_Game and com.taltavik.My_Game_local.
		String appName = GameGDX.instance.platformUtilities.getAppName().replace(" ", "_");
		prefs = Gdx.app.getPreferences("com.taltavik."+appName);
		localPrefs = Gdx.app.getPreferences("com.taltavik."+appName+"_local");
	}
	
	public static String getString(String key, String defaultValue) {
		try {
            if (cache.containsKey(key)) {
                return (String) cache.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
		// A value in the local store wins over one in the main store. defaultValue is returned
		// only if neither store holds the key.
		String ret =  localPrefs.getString(key, prefs.getString(key, defaultValue));
		Debug.logLevel("STORAGE READ: key: " + key + ", value retrieved: " + ret, (short) 64);
		return ret;
	}

	public static void remove(String key) {
		PlatformService.isAndroid();

		if(localKeys.contains(key)){
			localPrefs.remove(key);
			localPrefs.flush();
		}else{
			// Removing a key from the main store always flushes, even when flushOnce defers
			// writes.
			cache.remove(key);
			prefs.remove(key);
			prefs.flush();
		}
	}
	public static void putString(String key, String value){

		// Writes skip the platform call once the full game is unlocked, but remove always makes
		// it.
		if(!Game.fullGameUnlocked) {
            PlatformService.isAndroid();
        }
		Debug.logLevel("STORAGE SAVE: key: " + key + ", value: " + value, (short) 64);
		try {
            if(localKeys.contains(key)){
                localPrefs.putString(key, value);
                localPrefs.flush();
            }else {
                prefs.putString(key, value);
                if (!Game.flushOnce) {
                    flushCache();
                } else {
                    cache.put(key, value);
                    // Marks that the cache holds writes that have not been flushed.
                    dirty = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}

}
