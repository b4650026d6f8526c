package com.taltavik.localizations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

/**
 * A localised text drawn over a bitmap, read from json/stringsOnBitmap.json.
 */
public class StringOnBitmap {
	public GameFont font;
	public ColorRGBA tint;
	public String text, fontPath;
	public float extraScale = 0f, offsetX = 0.5f, offsetY = 0.5f, scale = 1f, restrictScale = -999f;
	public float pivotX = 0.5f, pivotY = 0.5f;
	public boolean ignoreScaleBelowOne, scaleDownAccordingToBitmap = false, hideForNonEnglish = false, tutorialOnly = false;
	
	/**
	 * "string" is read with no presence check. Offsets default to 0.5 of the bitmap size.
	 */
	public StringOnBitmap(JsonValue root) {
		tint = new ColorRGBA(ColorRGBA.WHITE);
		text = root.getString("string");
		
		if(root.has("offsetX")) { offsetX = root.getFloat("offsetX"); }
		if(root.has("offsetY")) { offsetY = root.getFloat("offsetY"); }
		
		if(root.has("gameFontPath")) { fontPath = root.getString("gameFontPath"); }
		if(root.has("scale")) { scale = root.getFloat("scale"); }
		if(root.has("scale_" + LocalizationManager.getLanguage())) { scale = root.getFloat("scale_" + LocalizationManager.getLanguage()); }
		
		if(root.has("restrictScaleTo")) { restrictScale = root.getFloat("restrictScaleTo"); }
		if(root.has("pivotX")) { pivotX = root.getFloat("pivotX"); }
		if(root.has("pivotY")) { pivotY = root.getFloat("pivotY"); }
		
		if(root.has("ignoreScaleBelowOne")) { ignoreScaleBelowOne = true; }
		if(root.has("scaleDownAccordingToBitmap")) { scaleDownAccordingToBitmap = true; }
		if(root.has("hideForNonEnglish")) { hideForNonEnglish = true;}
		if(root.has("tutorialOnly")) { tutorialOnly = true; }
		
		if(root.has("extraScaleForBitmap_" + LocalizationManager.getLanguage())) { extraScale = root.getFloat("extraScaleForBitmap_" + LocalizationManager.getLanguage()); }
		
		String string = null;
		if(root.has("tint")) { string = root.getString("tint"); }
		// tint is "r,g,b,a" in 0-255. ColorRGBA is rebuilt after each part, so missing parts stay 0,
		// and more than four parts throw.
		String[] stringArray = string != null ? string.split(",") : null;
		
		if(stringArray != null) {
			int[] colorValues = new int[4];
			for(int i = 0; i < stringArray.length; i++) {
				colorValues[i] = Integer.parseInt(stringArray[i]);
				tint = new ColorRGBA(colorValues[0], colorValues[1], colorValues[2], colorValues[3]);
			}
		}
	}

	/**
	 * The text scale grows by scaleX - 1. For example, scaleX 1.5 with scale 0.8 gives 1.3. With
	 * ignoreScaleBelowOne, scaleX <= 1 keeps scale as configured.
	 */
	public void draw(PolygonSpriteBatch batch, Bitmap bitmap, float posX, float posY, float scaleX, float scaleY) {
		float xScaleRemainder = scaleX - 1f;
		float scaleValue = scale + xScaleRemainder;
		
		if(ignoreScaleBelowOne) {
			if(scaleX <= 1f) {
				scaleValue = scale;
			}
		}
		
		// -999 means no restriction was configured.
		if(restrictScale != -999f) {
			scaleValue = scaleValue > restrictScale ? restrictScale : scaleValue;
		}
		
		// Lowers the scale in 0.01 steps until the text fits within 98% of the scaled bitmap
		// width. Needs font to be loaded.
		if(scaleDownAccordingToBitmap) {
			while((font.getStringWidth(text + "") * scaleValue) > (bitmap.getWidth() * scaleX) * 0.98f) {
				scaleValue -= 0.01f;
			}
		}
		
		float x = (posX) - (bitmap.getWidth() * xScaleRemainder) / 2 + (offsetX) * (bitmap.getWidth()) * scaleX - (font.getStringWidth(this.text)) * scaleValue * pivotX;
		float y = (posY) - (bitmap.getHeight() * (scaleY - 1f)) / 2 + (offsetY) * (bitmap.getHeight()) * scaleY - (font.getLineHeight()) * scaleValue * pivotY;

		font.drawTintedScaled(this.text, batch, x, y, tint.red, tint.green, tint.blue, tint.alpha, scaleValue, scaleValue);
	}
	
	public void prepare() {
		try {
			font = (GameFont) StringsOnBitmapManager.textBoxes.get(fontPath);
			if(font == null) {
				font = new GameFont(fontPath, "");
				StringsOnBitmapManager.textBoxes.put(fontPath, font);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
