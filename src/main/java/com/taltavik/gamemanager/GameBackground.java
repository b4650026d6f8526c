/*
 * Owns one background bitmap. disposeBitmap frees it and drops the reference, while deallocate
 * only drops the reference.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

public class GameBackground {
	public Bitmap bitmap;

	public boolean disposing;

	public void disposeBitmap() {
		if (disposing)
			return;
		disposing = true;

		if (bitmap != null)
			bitmap.dispose();
		bitmap = null;
		disposing = false;
	}

	public void deallocate() {
		bitmap = null;		
	}
}
