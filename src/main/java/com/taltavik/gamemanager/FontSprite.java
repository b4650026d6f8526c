/*
 * Shared holder of a font bitmap and its frame size. disposeInstance disposes that bitmap and sets
 * the static instance to null, so any code that reads instance afterwards gets null.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

public class FontSprite {
	public static FontSprite instance = new FontSprite();

	public int frameHeight;
	public int frameWidth;
	public Bitmap bitmap;
	public boolean disposing = false;

	public FontSprite() {
	}

	public static void disposeInstance() {
		if (instance != null) {
			instance.disposeBitmap();
		}
		instance = null;
	}

	public void disposeBitmap() {
		// The disposing flag makes a nested call during disposal return at once instead of
		// disposing twice.
		if (disposing)
			return;
		disposing = true;

		if (bitmap != null)
			bitmap.dispose();
		bitmap = null;
		disposing = false;
	}

}
