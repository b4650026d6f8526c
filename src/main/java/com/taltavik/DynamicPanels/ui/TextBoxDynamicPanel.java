package com.taltavik.DynamicPanels.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.TextBox;

/**
 * The text box of a panel label, whose text and scale change when the panel values arrive.
 */
public class TextBoxDynamicPanel extends TextBox {
    public TextBoxDynamicPanel(GameFont font, int width, String text, int alignH, int alignV, float scale, int lineSpacing, String[] highlightWords, Color[] highlightColors) {
        super(font, width, text, alignH, alignV, scale, lineSpacing, highlightWords, highlightColors);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Wraps the current text again after setText or setScale.
     */
    public void refresh() {
        wrapText();
    }

    public void draw(PolygonSpriteBatch batch, float x, float y, float scale, int r, int g, int b, int a) {
        drawHighlightedLines(batch, x, y, scale, r, g, b, a);
    }
}
