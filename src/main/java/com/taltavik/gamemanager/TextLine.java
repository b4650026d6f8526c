/*
 * Wraps text to a box width with GameFont.wrapText, then gives each wrapped line an x and y offset
 * from the box centre and at most one highlight range with its colour. TextBox stores the result
 * and draws each line at its centre point plus these offsets.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;

class TextLine
{

        public String text;
        public int offsetX;
        public int offsetY;
        /**
         * When set, it holds six ints: start index, end index (exclusive), then red, green, blue
         * and alpha, each 0 to 255.
         */
        public int highlight[];

        public static TextLine[] layoutLines(String text, GameFont font, int boxWidth, int boxHeight, int alignH, int alignV, int lineSpacing, float scale, String highlightWords[], Color highlightColors[]){

            String[] strings = GameFont.wrapText(text, boxWidth, font, ' ', scale);

            TextLine lines[] = new TextLine[strings.length];

            for (int t = 0; t < strings.length; t++)
            {

                lines[t] = new TextLine();
                lines[t].text = strings[t];

                //compute color ranges
                if(highlightWords!= null)
                    for (int i = 0; i < highlightWords.length; i++) {

                        if (lines[t].text.contains(highlightWords[i])) {
                            int startHighlight = lines[t].text.indexOf(highlightWords[i]);
                            int endHighlight = startHighlight + highlightWords[i].length();
                            lines[t].highlight = new int[6];
                            lines[t].highlight[0] = startHighlight;
                            lines[t].highlight[1] = endHighlight;
                            lines[t].highlight[2] = (int) (highlightColors[i].r * 255);
                            lines[t].highlight[3] = (int) (highlightColors[i].g * 255);
                            lines[t].highlight[4] = (int) (highlightColors[i].b * 255);
                            lines[t].highlight[5] = (int) (highlightColors[i].a * 255);
                        }
                    }

                //compute horizontal align
                switch (alignH){
                    // The line's right edge meets the box's right edge: boxWidth 200 and a string
                    // width of 50 at scale 1 give offset 50, so the line spans 50 to 100. An
                    // alignH outside 0 to 2 leaves offsetX at 0.
                    case 0: //right edge
                        lines[t].offsetX = boxWidth / 2 - (int)(font.getStringWidth(lines[t].text) * scale);
                        break;
                    case 1: //center
                        lines[t].offsetX = (int)(-font.getStringWidth(lines[t].text) / 2 * scale);
                        break;
                    case 2: //left edge
                        lines[t].offsetX = -boxWidth/2;
                        break;
                }

                //compute vertical align
                switch (alignV)
                {
                    case 0: // top
                        lines[t].offsetY = -boxHeight/2 + ((int)(font.getLineHeight()* scale)+lineSpacing) * t;
                        break;
                    case 1: // center
                        // The block is centred on zero: 3 lines at a pitch of 20 start at -30, so
                        // the lines sit at -30, -10 and 10.
                        lines[t].offsetY = - (strings.length * ((int)(font.getLineHeight()* scale)+lineSpacing))/2 + ((int)(font.getLineHeight()* scale)+lineSpacing) * t;
                        break;
                    case 2: // bottom
                        // The last line (t = length - 1) sits one pitch above boxHeight / 2. An
                        // alignV outside 0 to 2 leaves offsetY at 0.
                        lines[t].offsetY = (boxHeight/2 - (strings.length-t) * ((int)(font.getLineHeight()* scale)+lineSpacing));
                }
            }


            return lines;
        }

        public TextLine() {}

}
