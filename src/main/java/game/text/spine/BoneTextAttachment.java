package game.text.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.BitmapFont2;
import com.taltavik.gamemanager.Color2;
import com.taltavik.gamemanager.localization.LocalizationManager;

import java.io.IOException;

import app.util.Bitmap2;

public class BoneTextAttachment {
	public BitmapFont2 font;
	public Color2 tint;
	public String text, fontPath;
	public float extraScale = 0f, offsetX = 0.5f, offsetY = 0.5f, scale = 1f, restrictScale = -999f;
	public float pivotX = 0.5f, pivotY = 0.5f;
	public boolean ignoreScaleBelowOne, scaleDownAccordingToBitmap = false, hideForNonEnglish = false;
	
	/**
	 * "string" is read with no presence check. Offsets default to 0.5 of the bitmap size.
	 */
	public BoneTextAttachment(JsonValue root) {
		tint = new Color2(Color2.white);
		text = root.getString("string");
		
		if(root.z("offsetX")) { offsetX = root.getFloat("offsetX"); }
		if(root.z("offsetY")) { offsetY = root.getFloat("offsetY"); }
		
		if(root.z("gameFontPath")) { fontPath = root.getString("gameFontPath"); }
		if(root.z("scale")) { scale = root.getFloat("scale"); }
		if(root.z("scale_" + LocalizationManager.getLanguage().name())) { scale = root.getFloat("scale_" + LocalizationManager.getLanguage().name()); }
		
		if(root.z("restrictScaleTo")) { restrictScale = root.getFloat("restrictScaleTo"); }
		if(root.z("pivotX")) { pivotX = root.getFloat("pivotX"); }
		if(root.z("pivotY")) { pivotY = root.getFloat("pivotY"); }
		
		if(root.z("ignoreScaleBelowOne")) { ignoreScaleBelowOne = true; }
		if(root.z("scaleDownAccordingToBitmap")) { scaleDownAccordingToBitmap = true; }
		if(root.z("hideForNonEnglish")) { hideForNonEnglish = true;}
		
		if(root.z("extraScaleForBitmap_" + LocalizationManager.getLanguage().name())) { extraScale = root.getFloat("extraScaleForBitmap_" + LocalizationManager.getLanguage().name()); }
		
		String string = null;
		if(root.z("tint")) { string = root.getString("tint"); }
		// tint is "r,g,b,a" in 0-255. Color2 is rebuilt after each part, so missing parts stay 0,
		// and more than four parts throw.
		String[] stringArray = string != null ? string.split(",") : null;
		
		if(stringArray != null) {
			int[] colorValues = new int[4];
			for(int i = 0; i < stringArray.length; i++) {
				colorValues[i] = Integer.parseInt(stringArray[i]);
				tint = new Color2(colorValues[0], colorValues[1], colorValues[2], colorValues[3]);
			}
		}
	}

	/**
	 * The text scale grows by scaleX - 1. For example, scaleX 1.5 with scale 0.8 gives 1.3. With
	 * ignoreScaleBelowOne, scaleX <= 1 keeps scale as configured.
	 */
	public void draw(PolygonSpriteBatch batch, Bitmap2 bitmap, float posX, float posY, float scaleX, float scaleY) {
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
			while((font.measureWidth(text + "") * scaleValue) > (bitmap.getImageWidth() * scaleX) * 0.98f) {
				scaleValue -= 0.01f;
			}
		}
		
		float x = (posX) - (bitmap.getImageWidth() * xScaleRemainder) / 2 + (offsetX) * (bitmap.getImageWidth()) * scaleX - (font.measureWidth(this.text)) * scaleValue * pivotX;
		float y = (posY) - (bitmap.getHeight3() * (scaleY - 1f)) / 2 + (offsetY) * (bitmap.getHeight3()) * scaleY - (font.getLineHeight()) * scaleValue * pivotY;

		font.drawStretched(this.text, batch, x, y, tint.red, tint.green, tint.blue, tint.alpha, scaleValue, scaleValue);
	}
	
	public void loadFont() {
		try {
			font = (BitmapFont2) StringsLoader.textBoxes.getValue(fontPath);
			if(font == null) {
				font = new BitmapFont2(fontPath, "");
				StringsLoader.textBoxes.put(fontPath, font);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
