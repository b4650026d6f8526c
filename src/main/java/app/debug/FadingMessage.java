/*
 * A line of green text drawn at 0.7 scale near the bottom centre of an 800x480 area, fading out
 * over duration. draw returns true once the time is up, so the caller can drop the message.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import app.util.Bitmap2;
import app.util.PlatformService;

public class FadingMessage 
{
	public int x;
	public int y;
	
	public String text;
	public int duration;
	public int alpha;
	
	public long startTime;
	
	public FadingMessage(String text, int duration) 
	{
		this.text = text;
		this.duration = duration;
		
		startTime = PlatformService.currentTimeMillis();
		
		// Centred on x = 400: for a text width of 200, x = 400 - 100 * 0.7 = 330.
		x = (int) (400 - Bitmap2.getTextWidth(text)/2 * 0.7f);
		y = (int) (480 - Bitmap2.getFontHeight()*2 * 0.7f);
		
		alpha = 255;
	}
	
	public boolean draw(PolygonSpriteBatch spriteBatch, int line) // true if finished
	{
		long timeElapsed = PlatformService.currentTimeMillis() - startTime;

		if(timeElapsed > duration)
			return true;

		Bitmap2.drawTextFormatted(spriteBatch, text, x, y - line*Bitmap2.getFontHeight()*0.7f, 0,255,0,alpha, 0.7f, 0,0,0);

		// alpha is updated after drawing, so each frame uses the value from the frame before.
		// Halfway through the duration it becomes 127.
		alpha = (int)(255f * (1f-timeElapsed/(float)duration));
		return false;
	}
}
