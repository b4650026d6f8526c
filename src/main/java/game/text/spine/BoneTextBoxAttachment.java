/*
 * Draws a bone's text as a laid-out block through a TextLabel. loadFont builds the label after the
 * parent loads the font, using the inherited text and scale, the JSON width and a fixed height of
 * 1000.
 */
package game.text.spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.TextLabel;

import app.util.Bitmap2;

public class BoneTextBoxAttachment extends BoneTextAttachment {
	public TextLabel textBox;
	public int width = 80, height = 80;
	
	public BoneTextBoxAttachment(JsonValue root) {
		super(root);
		// Replaces the default width of 80 with root.s("width").
		this.width = root.s("width");
	}
	
	@Override
	public void draw(PolygonSpriteBatch batch, Bitmap2 bitmap, float x, float y, float xScale, float yScale) {
		// offsetX and offsetY are fractions of the bitmap's scaled width and height.
		textBox.drawSegmentsTinted(batch, x + bitmap.getImageWidth() * xScale * offsetX, y + bitmap.getHeight3() * yScale * offsetY, tint, bitmap, scale);
	}

	@Override
    public void loadFont() {
    	super.loadFont();
    	textBox = new TextLabel(font, width, 1000, text, scale);
    	textBox.setAlignH(1);
    	textBox.setAlignV(1);
    }
}
