/*
 * Reads text-drawing options for one Spine slot from a JSON object, then draws that text with a
 * shared BitmapFont2 placed at the slot's bone. The constructor only parses, and loadFont must
 * follow, because draw does nothing while font is null. Each option is read only when value.z is
 * true for its key; otherwise it keeps its default. Drawing combines two bone values with the
 * configured scale, clamps the result, positions the text relative to the skeleton and the holder,
 * and applies rotation and a colour.
 */
package game.text.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.gamemanager.BitmapFont2;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.GameController;

import java.io.IOException;

public class BoneFontAttachment {
	/*
	* useAttachmentPos adds the attachment's position, includeBoneRotation adds the rotation of the slot's bone.
	* limitScaleTo clamps the scale if required.
	*/
	public BitmapFont2 font;
	public Color tint;
	public String text, fontPath, bitmapPath;
	public float scale = 1f, rotation, pivotX = 0.5f, pivotY = 0.5f, offsetX, offsetY;
	public float rotationPivotForFont = 0f, rotationPivotForBitmap = 0f, limitScale, bitmapScale = 1f;
	public boolean nonEnglishOnly = false, isBitmap, hidden, useAttachmentPos = false, includeBoneRotation = false;
	
	public BoneFontAttachment(JsonValue value) {
			// Large default, so the clamp in draw has no effect unless limitScaleTo is given.
			limitScale = 100000000f;
    		if(value.z("string")) {
    			this.text = value.getString("string");
    		}
    		
    		if(value.z("limitScaleTo")) {
    			this.limitScale = value.getFloat("limitScaleTo");
    		}

			if(value.z("includeBoneRotation")) {
				this.includeBoneRotation = value.getBoolean("includeBoneRotation");
			}

			if(value.z("useAttachmentPos")) {
				this.useAttachmentPos = value.getBoolean("useAttachmentPos");
			}
    		
    		if(value.z("gameFontPath")) {
    			this.fontPath = value.getString("gameFontPath");
    		} 

    		if(value.z("scale")) {
    			this.scale = Float.parseFloat(value.getString("scale"));
    		}

    		// The key scale_ plus the current language name overrides the plain scale. Both are
    		// parsed from strings, so a malformed value throws NumberFormatException.
    		if(value.z("scale_" + LocalizationManager.getLanguage().name())) {
    			this.scale = Float.parseFloat(value.getString("scale_" + LocalizationManager.getLanguage().name()));
    		}

    		// The flag depends on the key alone; its value is never read, and the same holds for
    		// hideAttachment.
    		if(value.z("ConsiderOnlyForNonEnglish")) {
    			this.nonEnglishOnly = true;
    		}
    		
    		if(value.z("pivotX")) {
    			this.pivotX = value.getFloat("pivotX");
    		}

    		if(value.z("rotation")) {
    			this.rotation = value.getFloat("rotation");
    		}
    		
    		if(value.z("rotationPivotForFont")) {
    			this.rotationPivotForFont = value.getFloat("rotationPivotForFont");
    		}
    		
    		if(value.z("rotationPivotForBitmap")) {
    			this.rotationPivotForBitmap = value.getFloat("rotationPivotForBitmap");
    		}
    		
    		if(value.z("bitmap")) {
    			this.bitmapPath = value.getString("bitmap");
    			// isBitmap is set only for that one path; any other bitmap path is stored but
    			// leaves it false.
    			if(bitmapPath.contains("Images/greenBaseButtons.png")) {
    				this.isBitmap = true;
    			}
    		}
    		
    		if(value.z("offsetX")) {
    			this.offsetX = value.getFloat("offsetX");
    		} else {
    			this.offsetX = 0f;
    		}
    		
    		if(value.z("offsetY")) {
    			this.offsetY = value.getFloat("offsetY");
    		} else {
    			this.offsetY = 0f;
    		}
    		
    		String string = null;
    		if(value.z("tint")) {
    			string = value.getString("tint");
    		}
    		// tint holds four comma-separated integers from 0 to 255, e.g. "255,128,0,255" gives
    		// Color(1, 0.502, 0, 1). Fewer parts leave the rest at 0, so three parts give alpha 0.
    		// More than four parts throw ArrayIndexOutOfBoundsException.
    		String[] splitArray = string != null ? string.split(",") : null;
    		
    		int[] actualValues = new int[4];
    		if(string != null) {
    			for(int i = 0; i < splitArray.length; i++) {
        			actualValues[i] = Integer.parseInt(splitArray[i]);
        		}
        		this.tint = new Color(actualValues[0] / 255f, actualValues[1] / 255f, actualValues[2] / 255f, actualValues[3] / 255f);
    		}
    		
    		if(value.z("scaleBitmap")) {
    			this.bitmapScale = value.getFloat("scaleBitmap");
    		}
    		
    		if(value.z("hideAttachment")) {
    			this.hidden = true;
    		}
    		
    		// Undoes hideAttachment for non-English-only entries while decoTutorialsEnabled is on,
    		// though draw returns early in that same case.
    		if(this.nonEnglishOnly && GameController.decoTutorialsEnabled) {
    			this.hidden = false;
    		}
    	}
	
	public void draw(PolygonSpriteBatch batch, Skeleton skeleton, Bone bone, Attachment attachmentArray, Position holder, Slot slot) {
		if(GameController.decoTutorialsEnabled && nonEnglishOnly) { return; }
		
		// The alpha from slot.e() is written into whichever Color is chosen, so a stored tint
		// keeps the alpha from its most recent draw.
		Color toUse = tint != null ? tint : slot.e();
		toUse.a = slot.e().a;
		if(font != null) {
			// Each axis is bone.l() or bone.m() minus 1, plus scale; e.g. 1.2 with scale 0.8 gives
			// 1.0.
			float xS = (bone.l() - 1) + scale;
			float yS = (bone.m() - 1) + scale;
			
			
			// If either axis exceeds limitScale, both become limitScale and stay uniform; e.g.
			// limit 1.5 with 2.0 and 1.2 gives 1.5 on both.
			if(xS > limitScale || yS > limitScale) {
				xS = limitScale;
				yS = xS;
			}
			
			float rotValue = includeBoneRotation ? rotation + slot.getBone().g() : rotation;

			float x = skeleton.o() + bone.n() - holder.x;
			float y = skeleton.p() + bone.p() - holder.y;
			
			if(useAttachmentPos) {
				x += attachmentArray.b();
				y -= attachmentArray.c();
			}
			
			// x moves left by pivotX of the scaled text width, and y always moves down by half the
			// scaled line height before the offsets are added. pivotY affects only the rotation
			// origin. Colour channels go from 0..1 floats to 0..255 ints.
			font.drawRotatedColored(text, batch, x - (font.measureWidth(text) * xS) * pivotX + offsetX, y - (font.getLineHeight() * yS ) / 2 + offsetY, (int) (255f * toUse.r), (int) (255f * toUse.g), (int) ((255f * toUse.b)), (int) ((255f * toUse.a)), xS, yS, (font.measureWidth(text) * xS) * pivotX, (font.getLineHeight() * pivotY) * yS, rotValue);
		}
	}

	public void loadFont() {
		if(fontPath != null) {
			try {
				// Fonts are shared through StringsLoader.textBoxes, keyed by path, and a miss
				// creates and caches one. Any exception is printed, leaving font null or
				// unchanged, so draw then draws nothing.
				font = (BitmapFont2) StringsLoader.textBoxes.getValue(fontPath);
				if(font == null) {
					font = new BitmapFont2(fontPath, "");
					StringsLoader.textBoxes.put(fontPath, font);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
