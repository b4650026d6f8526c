/*
 * Widget for a single line of upper-cased text centred on x=400. It uses a static font and spacing
 * shared by every instance, so setFont must run before layout or draw.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpriteFont;

import java.util.Locale;

public class TextWidget extends Widget {
    public static int spacing;
    public static SpriteFont font;
    public String text;
    public boolean disposed4 = false;

    public TextWidget(String label) {
        this.text = label.toUpperCase(Locale.ENGLISH);
    }

    public static void releaseFont() {
        if (font != null) {
            font.dispose();
        }
        font = null;
    }

    /**
     * Clears the font reference without disposing it, unlike releaseFont.
     */
    public static void resetFont() {
        font = null;
        spacing = 0;
    }

    public static void setFont(SpriteFont spriteFont, int i) {
        font = spriteFont;
        spacing = i;
    }

    @Override
    public void dispose() {
        if (disposed4) {
            return;
        }
        // Set only while super.dispose runs, so a re-entrant call returns early; it is cleared
        // again afterwards.
        disposed4 = true;
        super.dispose();
        disposed4 = false;
    }

    @Override
    public void draw(PolygonSpriteBatch pixelBatch) {
        // Centring uses integer division: a text 121 pixels wide gives 400 - 60 = 340. The
        // vertical position is the start offset that layout stored in x.
        int x = 400 - (getFont().measureWidth(this.text) / 2);
        getFont().drawPixelColored(this.text, pixelBatch, x, (int) getX(), 255, 255, 255, 255);
    }

    @Override
    public void layout(float f) {
        this.x = f;
        // The line ends one line height plus spacing below its start: start 200, line height 24
        // and spacing 6 give 230.
        this.y = this.x + (getFont().getLineHeight() + spacing);
    }

    public SpriteFont getFont() {
        return font;
    }
}
