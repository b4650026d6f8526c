package com.taltavik.localizations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The localised texts drawn over bitmaps, keyed by the bitmap's path without its extension.
 */
public class StringsOnBitmapManager {
	public static StringsOnBitmapManager instance = new StringsOnBitmapManager();
	public static DictionaryKeyValue stringsOnBitmaps = new DictionaryKeyValue();
	
	/**
	 * Font cache keyed by font path and shared by every text.
	 */
	public static DictionaryKeyValue textBoxes = new DictionaryKeyValue();

	public static void initialize() {
		JsonValue bitmapRoot = new JsonReader().parse(Gdx.files.internal("json/stringsOnBitmap.json"));
		for(int i = 0; i < bitmapRoot.size; i++) {
			StringOnBitmap[] attachmentBitmap = new StringOnBitmap[bitmapRoot.get(i).size];
			// The array keeps the JSON order, grouped under the parent name.
			for(int j = 0; j < attachmentBitmap.length; j++) {
				attachmentBitmap[j] = new StringOnBitmap(bitmapRoot.get(i).get(j));
			}
			stringsOnBitmaps.put(bitmapRoot.get(i).name, attachmentBitmap);
		}
	}

	/**
	 * Releases the cached fonts; texts prepared again load them anew.
	 */
	public void deallocate() {
		Object[] fonts = textBoxes.valuesArray();
		for (int i = 0; i < fonts.length; i++) {
			((GameFont) fonts[i]).dispose();
		}
		textBoxes.clear();
	}
}
