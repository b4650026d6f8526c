/*
 * Credits heading that draws its title centred on x=400 and stacks child credit components beneath
 * it. All categories share one font and gap through static fields, so configure must run before
 * layout or paint, which read the font's line height and string width. reset and deallocate only
 * drop the font reference, while disposeFont also disposes it. layout fixes the heading's top,
 * places each child in order from the previous child's bottom and stores the resulting bottom;
 * paint then draws at those stored positions.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import java.util.ArrayList;

import java.util.Locale;

public class CreditCategory extends CreditComponent {
    public String title;
    public ArrayList<CreditComponent> children = new ArrayList<>();
    public static GameFont font;
    public static int gap; // Vertical gap after the heading and after the last child
    public boolean disposing = false;

    public CreditCategory(String title) {
        // Titles are upper-cased with the English locale so the casing does not depend on the
        // device locale.
        this.title = title.toUpperCase(Locale.ENGLISH);
    }

    public static void deallocate(){
        font = null;
    }

    public static void disposeFont(){
        if(font != null){
            font.dispose();
        }
        font = null;
    }

    public static void reset(){
        font = null;
        gap = 0;
    }

    public static void configure(GameFont font, int interline) {
        CreditCategory.font = font;
        CreditCategory.gap = interline;
    }

    @Override
    public void dispose() {
        // The disposing flag stops a re-entrant call from walking the children again while they
        // are being disposed; afterwards the category holds no child list.
        if(disposing)   return;
        disposing = true;

        if(children != null){
            for(int i=0; i<children.size(); i++){
                if(children.get(i) != null){
                    children.get(i).dispose();
                }
            }
            children.clear();
        }
        children = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void add(CreditComponent child) {
        children.add(child);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        int tw = font.getStringWidth(title);
        int y = (int) getTop();
        // The title is drawn at scale 1.1, so half the scaled width is taken from 400: a 200-pixel
        // title gives x = 400 - 110 = 290.
        int x = (int) (400f - tw * 1.1f / 2f);

        font.drawTinted(title, g, x, y, 255, 255, 255, 255, 1.1f);

        for (int i = 0; i < children.size(); ++i) {
            getChild(i).paint(g);
        }
    }

    @Override
    public void layout(float y) {
        this.top = y;
        // Example: y=100, line height 30 and gap 10 put the first child at 140; if the last child
        // ends at 170 the gap is added once more, giving bottom 180. With no children the bottom
        // is top plus line height plus gap.
        y += getFont().getLineHeight() + gap;

        for (int i = 0; i < children.size(); ++i) {
            CreditComponent child = getChild(i);
            child.layout(y);
            y = child.getBottom();
            if (i == children.size() - 1) {
                y += gap;
            }
        }
        this.bottom = y;
    }

    public CreditComponent getChild(int index) {
        return children.get(index);
    }

    public GameFont getFont() {
        return CreditCategory.font;
    }
}
