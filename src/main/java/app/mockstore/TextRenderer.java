/*
 * Wraps a libGDX BitmapFont that the constructor creates on the render thread. It then draws white
 * text at rounded coordinates and measures text with a new GlyphLayout per call. drawText and both
 * measure methods first pass their scale through layoutText.
 */
package app.mockstore;

import app.bitmap.GameManager;
import app.bundles.AssetBundleManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class TextRenderer {
    public final boolean ready = true;
    public BitmapFont font;

    public TextRenderer(String fontHandle) {
        // The font has to be created on the render thread; other threads post the work and wait for it.
        if (Thread.currentThread().getId() != GameManager.threadId) {
            // done is an array so the lambda can set it. The loop re-checks it, so a wake-up
            // before the flag is set does not end the wait, and if the task already finished the
            // wait is skipped. An interrupt ends the wait, and the constructor then returns
            // whether or not loadFont has run.
            Object sync = new Object();
            boolean[] done = new boolean[1];

            Gdx.app.postRunnable(() -> {
                this.loadFont(fontHandle);
                synchronized (sync) {
                    done[0] = true;
                    sync.notify();
                }
            });
            synchronized (sync) {
                try {
                    while (!done[0]) {
                        sync.wait();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            loadFont(fontHandle);
        }
    }

    /**
     * Calls layoutText first so the font gets the same scale setup that measuring applies; the
     * returned layout is discarded. Coordinates are rounded to whole pixels.
     */
    public void drawText(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        layoutText(text, scale);
        font.setColor(1.0f, 1.0f, 1.0f, 1);
        font.draw(g, text, Math.round(x), Math.round(y));
    }

    public final void loadFont(String fontHandle) {
        // Passing true creates the font flipped, for a y-down coordinate system.
        font = new BitmapFont(AssetBundleManager.resolveHandle(fontHandle), true);
        font.A().f().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.l().q = true;
    }

    public GlyphLayout layoutText(String text, float scale) {
        GlyphLayout layout = new GlyphLayout();
        font.l().m(scale);
        layout.setText(font, text);
        return layout;
    }

    public float measureWidth(float scale) {
        // Measures the fixed string "temp" at the given scale, regardless of what text the caller
        // will draw.
        return layoutText("temp", scale).e;
    }

    public float measureHeight(String text, float scale) {
        GlyphLayout temp = new GlyphLayout();
        temp.setText(font, text);
        return layoutText(text, scale).d;
    }
}
