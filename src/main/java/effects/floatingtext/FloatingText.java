/*
 * Holds one fading on-screen message whose position and start time are fixed when it is built.
 * Each updateAndDraw call draws it one row lower per index and fades it linearly until its
 * duration passes.
 */
package effects.floatingtext;

import utils.Bitmap2;
import app.bitmap.Clock;
import utils.GameManager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class FloatingText
{
  public String text;
  public int x;
  public int y;
  public int alpha;
  public long startTime;
  public int duration;

  public FloatingText(String text, int duration)
  {
    this.text = text;
    this.duration = duration;
    this.startTime = Clock.now();
    this.x = (int)(GameManager.getScreenHeight() / 2 - Bitmap2.textWidth(text) / 2 * 0.8F);
    this.y = (int)(GameManager.getScreenWidth() / 2.0F - Bitmap2.fontHeight() * 2 * 0.8F);
    this.alpha = 255;
  }

  // Returns true once the text has outlived its duration and should be removed.
  public boolean updateAndDraw(PolygonSpriteBatch batch, int index)
  {
    long elapsed = Clock.now() - this.startTime;
    if (elapsed > this.duration)
    {
      return true;
    }
    Bitmap2.drawFontWrapped(batch, this.text, this.x, this.y - Bitmap2.fontHeight() * index * 0.8F, 255, 100, 0, this.alpha, 0.8F, 0.0F, 0.0F, 0.0F);
    // Alpha is set after drawing, so each frame shows the previous frame's fade; duration 1000 and
    // elapsed 250 give (1 - 0.25) * 255 = 191.
    this.alpha = ((int)((1.0F - (float)elapsed / this.duration) * 255.0F));

    return false;
  }
}
