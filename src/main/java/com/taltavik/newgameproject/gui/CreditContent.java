/*
 * Single line of credits text, upper-cased with the English locale and drawn centred on x=400 at
 * its laid-out top. It reads a font and gap from static fields that configure must set before
 * layout or paint, and its height is always one line height plus that gap.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;

import java.util.Locale;

public class CreditContent extends CreditComponent {
    public String text;
    public static GameFont font;
    public static int gap;
    public boolean disposing = false;

    public CreditContent(String text) {
        this.text = text.toUpperCase(Locale.ENGLISH);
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
        CreditContent.font = font;
        CreditContent.gap = interline;
    }

    @Override
    public void dispose() {
        if(disposing)   return;
        disposing = true;

        super.dispose();
        disposing = false;
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        int tw = font.getStringWidth(text);
        int y = (int) getTop();
        // Integer halving: a 101-pixel string gives x = 400 - 50 = 350.
        int x = 400 - tw / 2;

        font.drawIntTinted(text, g, x, y, 255, 255, 255, 255);
    }

    @Override
    public void layout(float y) {
        this.top = y;
        int fh = getFont().getLineHeight() + gap;
        this.bottom = this.top + fh;
    }

    public GameFont getFont() {
        return font;
    }
}
