/*
 * Menu section widget that draws an upper-cased heading centred on a fixed horizontal axis and
 * stacks its child widgets below it. layout walks down the children and gives each the position
 * where the previous one ended. draw renders the heading and then each child. The font and gap are
 * static and shared by every group, so setFont must run before layout or draw.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpriteFont;

import app.util.ObjectList;

import java.util.Locale;

public class MenuGroup extends Widget {
    /**
     * Extra vertical gap added after the heading and again after the last child; it is shared by
     * all groups.
     */
    public static int fontSize;
    public static SpriteFont fontRenderer;
    public ObjectList children = new ObjectList();
    public String text;
    public boolean disposed3 = false;

    public MenuGroup(String labelText) {
        // Locale.ENGLISH keeps upper-casing independent of the device locale.
        this.text = labelText.toUpperCase(Locale.ENGLISH);
    }

    public static void releaseFont() {
        if (fontRenderer != null) {
            fontRenderer.dispose();
        }
        fontRenderer = null;
    }

    /**
     * Drops the reference without disposing the font, unlike releaseFont.
     */
    public static void resetFont() {
        fontRenderer = null;
        fontSize = 0;
    }

    public static void setFont(SpriteFont spriteFont, int i) {
        fontRenderer = spriteFont;
        fontSize = i;
    }

    @Override
    public void dispose() {
        // The flag is set only while disposal runs, so a re-entrant call returns early; it is
        // cleared afterwards. After disposal children is null, so the group must not be drawn,
        // laid out or given children again.
        if (disposed3) {
            return;
        }
        disposed3 = true;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                if (this.children.getItem(i) != null) {
                    ((Widget) this.children.getItem(i)).dispose();
                }
            }
            this.children.clearItems();
        }
        this.children = null;
        super.dispose();
        disposed3 = false;
    }

    @Override
    public void addChild(Widget widget) {
        this.children.addItem(widget);
    }

    @Override
    public void draw(PolygonSpriteBatch pixelBatch) {
        // Centres the heading, drawn at scale 1.1, on x=400: a measured width of 200 gives 400 -
        // 220/2 = 290. The vertical position is the start offset that layout stored in x.
        int x = (int) (400.0f - (getFont().measureWidth(this.text) * 1.1f) / 2.0f);
        getFont().drawScaledColored(this.text, pixelBatch, x, (int) getX(), 255, 255, 255, 255, 1.1f);
        for (int i = 0; i < this.children.size(); i++) {
            getChild(i).draw(pixelBatch);
        }
    }

    @Override
    public void layout(float f) {
        this.x = f;
        // The first child starts below the heading line plus the gap: f=100, line height 30 and
        // fontSize 10 put it at 140.
        float lineHeight = f + getFont().getLineHeight() + fontSize;
        for (int i = 0; i < this.children.size(); i++) {
            Widget child = getChild(i);
            child.layout(lineHeight);
            // The next child starts where this one ended. After the last child the gap is added
            // once more, so a last child ending at 180 gives the group an end of 190. With no
            // children the end is 140.
            lineHeight = child.getY();
            if (i == this.children.size() - 1) {
                lineHeight += fontSize;
            }
        }
        this.y = lineHeight;
    }

    public Widget getChild(int index) {
        return (Widget) this.children.getItem(index);
    }

    public SpriteFont getFont() {
        return fontRenderer;
    }
}
