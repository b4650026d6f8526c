/*
 * Credits row made of one or more GUI objects that are drawn, positioned and hit-tested together.
 * layout passes each object its own reported centre x and the given y, and sizes the row from the
 * first object's height plus spacing, so the array must hold at least one object.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;

public class CreditsFloatingButton extends CreditComponent {
    public GUIObject[] gos;

    public CreditsFloatingButton(GUIObject go) {
        this.gos = new GUIObject[]{go};
    }

    public CreditsFloatingButton(GUIObject[] gos) {
        this.gos = gos;

    }

    public float spacing = 5;

    public boolean disposing = false;

    @Override
    public void dispose() {
        if(disposing)   return;
        disposing = true;

        gos = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        for (GUIObject GUIObject : gos) {
            GUIObject.draw(g);
        }
    }

    @Override
    public void layout(float y) {
        this.top = y;
        for (GUIObject GUIObject : gos) {
            GUIObject.setPosition(GUIObject.getCenterX(), (int) y);
        }
        // Example: y=200, first height 40 and spacing 5 give bottom 245.
        bottom = y + gos[0].height + spacing;
    }

    public int getButtonAt(int x, int y) {
        for (GUIObject go : gos) {
            if (go.contains(x, y)) {
                return go.getId();
            }
        }
        // The first object containing the point wins; -999 means none did.
        return -999;
    }


}
