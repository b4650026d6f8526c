package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;

/**
 * One laid-out line of text, holding its offset from the anchor and an optional highlight range.
 */
public class TextSegment {
    //LAYOUT
    public int offsetX, offsetY;
    public String text;
    public int highlight[];

    /**
     * Wraps the text into lines and computes each line's offset and highlight range.
     *
     * @param text            text to lay out
     * @param font            font used for measuring
     * @param maxWidth        width to wrap to
     * @param maxHeight       height of the text box
     * @param H               horizontal alignment (0, 1 or 2)
     * @param V               vertical alignment (0, 1 or 2)
     * @param lineGap         extra space between lines
     * @param drawScale       font scale
     * @param highlightWords  words to highlight, may be null
     * @param highlightColors colors of the highlighted words
     * @return one segment per line
     */
    public static TextSegment[] layoutLines(String text, BitmapFont2 font, int maxWidth, int maxHeight, int H, int V, int lineGap, float drawScale, String[] highlightWords, Color[] highlightColors) {
        String[] lines = BitmapFont2.wrapText(text, maxWidth, font, ' ', drawScale);
        TextSegment[] sequence = new TextSegment[lines.length];

        for (int i = 0; i < lines.length; i++) {
            sequence[i] = new TextSegment();
            sequence[i].text = lines[i];

            if (highlightWords != null) {
                for (int j = 0; j < highlightWords.length; j++) {
                    // Only the first occurrence of a word is ranged, and a later matching word
                    // replaces the range, so each line has at most one highlight. "Tap to start"
                    // with "start" gives 7 to 12.
                    if (sequence[i].text.contains(highlightWords[j])) {
                        sequence[i].highlight = new int[6];
                        sequence[i].highlight[0] = sequence[i].text.indexOf(highlightWords[j]);
                        sequence[i].highlight[1] = sequence[i].highlight[0] + highlightWords[j].length();
                        sequence[i].highlight[2] = (int) (highlightColors[j].a * 255);
                        sequence[i].highlight[3] = (int) (highlightColors[j].b * 255);
                        sequence[i].highlight[4] = (int) (highlightColors[j].c * 255);
                        sequence[i].highlight[5] = (int) (highlightColors[j].d * 255);
                    }
                }
            }

            switch (H) {
                case 0:
                    // Case 0 puts the line's right edge at maxWidth / 2. For example, maxWidth 200
                    // and a 60-wide line give 40.
                    sequence[i].offsetX = maxWidth / 2 - (int) (font.measureWidth(sequence[i].text) * drawScale);
                    break;
                case 2:
                    sequence[i].offsetX = -maxWidth / 2;
                    break;
                case 1:
                    // Centres the line on the anchor; any other H leaves offsetX at 0.
                    sequence[i].offsetX = (int) (-font.measureWidth(sequence[i].text) / 2 * drawScale);
                    break;
            }

            switch (V) {
                case 2:
                    // The line step is the truncated scaled line height plus lineGap.
                    sequence[i].offsetY = maxHeight / 2 - (lines.length - i) * ((int) (font.getLineHeight() * drawScale) + lineGap);
                    break;
                case 1:
                    sequence[i].offsetY = -lines.length * ((int) (font.getLineHeight() * drawScale) + lineGap) / 2 + ((int) (font.getLineHeight() * drawScale) + lineGap) * i;
                    break;
                case 0:
                    sequence[i].offsetY = -maxHeight / 2 + ((int) (font.getLineHeight() * drawScale) + lineGap) * i;
                    break;
            }
        }
        return sequence;
    }
}
