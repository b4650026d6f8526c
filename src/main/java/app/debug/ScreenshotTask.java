/*
 * Reads a region of the current GL framebuffer into an RGB Pixmap, optionally resizes it, and
 * writes it as a PNG. capture must run before save or run, and save frees the pixmap. run saves
 * without a flip, so a task can be queued on an executor.
 */
package app.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.IOException;

public class ScreenshotTask implements Runnable
{
	public Pixmap pixmap;
	public String path;

	public ScreenshotTask(final String path)
	{ this.path = path; }

	public void capture(int x, int y, int w, int h, float scale)
	{
		// A pack alignment of 1 makes each row exactly w*3 bytes with no padding, which matches
		// the RGB888 Pixmap layout.
		Gdx.g.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		pixmap = new Pixmap(w, h, Pixmap.Format.RGB888);
		Gdx.g.glReadPixels(x, y, w, h, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, pixmap.getPixels());

		// With scale 0.5, an 800x480 capture becomes 400x240.
		Pixmap scaled = new Pixmap((int)(w*scale),(int)(h*scale), Pixmap.Format.RGB888);
		scaled.drawPixmap(pixmap,0,0,w,h, 0,0,(int)(w*scale),(int)(h*scale));
		pixmap.a();
		pixmap = scaled;
	}

	public void save(boolean flip)
	{
		PixmapIO.PNG png = new PixmapIO.PNG();
		// With flip set, rows are reversed, since GL returns them bottom-up.
		png.setFlipY(flip);
		try
		{
			png.write(Gdx.files.c(path), pixmap);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		pixmap.a();
		// The pixmap is cleared after writing, so each save must follow a fresh capture.
		pixmap = null;
	}

	@Override
	public void run()
	{
		save(false);
	}

}
