/*
 * Draws a tip of one or two lines at a fixed screen point. It has a loading mode with animated
 * trailing dots and a gameplay mode with a "TIP :" prefix. The factories build an instance, load
 * one of the two message tables and set the mode. The bare constructor loads no messages, so a
 * load method must run before paint. Each paint first calls rotateTip, which swaps in a random
 * entry after seven seconds, then draws the prefix and every line of the current entry at 0.6
 * scale. dispose releases the font and the position and clears the table.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Color2;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SpriteFont;
import app.debug.DebugManager;
import app.util.PlatformService;

public class TipMessageDisplay {

    public SpriteFont font;
    public Point position;
    /**
     * Each entry is one tip, and its strings are drawn as separate lines from top to bottom.
     */
    public String[][] tipMessages;
    /**
     * Index into tipMessages of the tip being shown; the load methods and rotateTip set it at
     * random.
     */
    public int tipIndex;
    public int tipCounter;
    /**
     * Used for the prefix text, while textColor below is used for the tip lines.
     */
    public final Color2 shadowColor = new Color2(255, 255, 255, 255);
    public final Color2 textColor = new Color2(255, 255, 255, 255);
    /**
     * Both timestamps start at 0, so the first paint already counts as overdue for a rotation and
     * for a dots step.
     */
    public long lastTipTime;
    public long lastDotsTime;
    /**
     * Milliseconds between dots steps; a full cycle through the four dot states takes at least 1.6
     * seconds.
     */
    public long dotsInterval = 400;
    public boolean showDots;
    public String tipPrefix = "";
    /**
     * Cycles through one, two, three and no dots, then back to one; it is appended only when
     * showDots is set.
     */
    public String dots = ".";
    /**
     * Stops dispose from running again while it is in progress; the flag is set back to false when
     * dispose ends.
     */
    public boolean disposed = false;

    /**
     * Stores only the font and the position; tipMessages stays null and showDots false until a
     * factory or load method sets them.
     */
    public TipMessageDisplay(SpriteFont font, int x, int y) {
        position = new Point();
        position.x = x;
        position.y = y;
        this.font = font;
        showDots = false;
    }

    /**
     * Loading mode: loading lines with animated dots and no prefix.
     */
    public static TipMessageDisplay createLoadingTip(SpriteFont font, int x, int y) {
        TipMessageDisplay tip = new TipMessageDisplay(font, x, y);
        tip.loadLoadingTips();
        tip.showDots = true;
        return tip;
    }

    /**
     * Gameplay mode: two-line hints after the "TIP :" prefix, with no dots.
     */
    public static TipMessageDisplay createTip(SpriteFont font, int x, int y) {
        TipMessageDisplay tip = new TipMessageDisplay(font, x, y);
        tip.loadGameTips();
        tip.tipPrefix = "TIP :";
        return tip;
    }

    public void dispose() {
        if (disposed) return;
        disposed = true;
        tipMessages = null;

        // The font passed in is disposed here, so the caller should not draw with it after this
        // display is disposed.
        if (font != null)
            font.dispose();

        font = null;
        if (position != null)
            position.release();
        position = null;
        disposed = false;
    }


    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Rotation runs before drawing, so the index used below is already current for this frame.
        rotateTip();
        if (font != null) {
            font.drawScaledColored(tipPrefix, polygonSpriteBatch, (int)position.x,(int)position.y, shadowColor.red, shadowColor.green, shadowColor.blue, shadowColor.alpha, 0.6f);
            int offset = 0;
            int heightPerLine = (int) (font.getLineHeight() * 0.85f);
            // Tip text starts after the prefix as drawn at 0.6 scale. A prefix that measures 100
            // gives an offset of 60, and the loop below adds 1 more.
            offset += (int) (font.measureWidth(tipPrefix) * 0.6f);

            if (showDots) {
                // Advances the dots at most once per dotsInterval, whatever the frame rate, and
                // then re-reads the clock.
                if (System.currentTimeMillis() - lastDotsTime > dotsInterval) {
                    if (dots.equals("."))
                        dots = "..";
                    else if (dots.equals(".."))
                        dots = "...";
                    else if (dots.equals("..."))
                        dots = "";
                    else
                        dots = ".";

                    lastDotsTime = System.currentTimeMillis();
                }
            }

            // The dots are appended to every line of the entry, so a two-line loading tip shows
            // them on both lines.
            for (int i = 0; i < tipMessages[tipIndex].length; i++) {
                String currentMessage = tipMessages[tipIndex][i];
                // offset is not reset inside the loop, so this extra pixel also applies to every
                // later line.
                if (i == 0)
                    offset += 1;
                int yRead = (int) position.y + heightPerLine * i;

                int xRead = (int) (position.x + offset);
                // A single-line entry is moved down by a quarter of the line height; a line height
                // of 40 moves it 10 pixels.
                if (tipMessages[tipIndex].length == 1) {
                    yRead += font.getLineHeight() / 4;
                }


                font.drawScaledColored(currentMessage + (showDots ? dots : ""), polygonSpriteBatch, xRead,yRead, textColor.red, textColor.green, textColor.blue, textColor.alpha, 0.6f);
            }
        }

    }

    /**
     * Replaces the table with the loading lines, which mix one-line and two-line entries, and
     * picks a random starting index.
     */
    public final void loadLoadingTips() {
        String[][] message = new String[][]
                {
                        {"Hiding treasures"},
                        {"Want to see more games like this?", "Press Google +1 on main menu to support us."},
                        {"Building jungles"},
                        {"Love this game?", "please rate 5 stars to help us make more."},
                        {"Heating up the lava"},
                        {"Visit www.examplestudio.example for more games."},
                        {"Teaching birds to fly"},
                        {"Seeding fruits"},
                        {"Spawning villains to make things tough"},
                        {"Mining the desert"},
                        {"Feeding the bull"},
                        {"Oiling machines and platforms"},
                        {"Sharpening spikes"},
                        {"Placing fruits in the jungle"},
                        {"Adding hidden bonus areas"},
                        {"Deciding what messege to display next"},
                        {"Making boulders to fall from above"},
                        {"Cleaning the water"},
                        {"Caressing the animals"},
                        {"Packing powers into the egg"},
                        {"Scrubbing the terrain"},
                        {"Putting timer clock into the bonus areas"},
                        {"Adjusting gravity"},
                        {"Preparing cake for addu's birthday"},
                        {"Calculating 2+1 = ?"},
                        {"Scattering eggs in the world"},
                        {"Shining the ice"},
                        {"Breeding fishes"},
                        {"Populating the jungle"},
                        {"Waking Addu up from sleep"},
                        {"Sweetening the fruits"},
                        {"Unable to reveal current activity"},
                        {"Making Addu stronger"},
                        {"Constructing secret areas"},
                        {"Making pleasing visuals"},
                        {"Adding evil bosses to scare you"},
                        {"Resolving fights between the evil bosses"},
                        {"Sending jinnie for addu's rescue"},
                        {"Dreaming of faster computers"},
                        {"Counting backwards from infinity"},
                        {"Preparing for awesomeness"},
                        {"Scratching Addu's back"},
                        {"Making rats bigger in size"},
                        {"Teaching Addu to swim"},
                        {"Adding spikes to puffer fishes"},
                        {"Giving magical powers to jinnie"},
                        {"Testing your patience"},
                        {"Praying god to bless you"},
                        {"Asking evils to show kindness"},
                        {"Removing rotten fruits"},
                        {"Building caves and castles"},
                        {"Adding cool background music"},
                        {"Adding deadly traps"},
                        {"Adding awesomeness"},
                        {"Teaching dance to Addu"},
                        {"Adding fragrance to the wind"},
                        {"Improving your reading skills"},
                        {"Loading slower so that you can read this"},
                        {"Watering the plants"},
                        {"Filling treasure chest with fruits"}
                };
        tipMessages = message;
        tipIndex = PlatformService.randomInt(message.length);
    }

    public final void loadGameTips() {
        // All 31 slots, 0 through 30, are filled below and every entry has two lines. Entries
        // whose second line is a single space still use the two-line layout in paint and do not
        // get the quarter-line drop.
        String[][] message = new String[31][];
        String[] one = new String[2];
        one[0] = "Addu can pick up bomb thrown by his enemy ";
        one[1] = "and throw it back to hurt them. ";
        message[0] = one;

        String[] two = new String[2];
        two[0] = "Want to see more games like this?";
        two[1] = "Press Google +1 on main menu to support us.";
        message[1] = two;

        String[] three = new String[2];
        three[0] = "Try to explore full map, ";
        three[1] = "you may find something useful.";
        message[2] = three;

        String[] four = new String[2];
        four[0] = "Collecting every fruit may reward ";
        four[1] = "you something useful.";
        message[3] = four;

        String[] five = new String[2];
        five[0] = "Search for bonus levels to earn";
        five[1] = "some extra fruits and treasures.";
        message[4] = five;

        String[] six = new String[2];
        six[0] = "Visit www.examplestudio.example for more games.";
        six[1] = " ";
        message[5] = six;

        String[] seven = new String[2];
        seven[0] = "Spend your earned fruit in store to";
        seven[1] = "buy something as per your playing style.";
        message[6] = seven;


        String[] eight = new String[2];
        eight[0] = "You can visit store from menu ";
        eight[1] = "and in game pause screen. ";
        message[7] = eight;

        String[] nine = new String[2];
        nine[0] = "Store has many useful power ups which ";
        nine[1] = "can ease your journey. ";
        message[8] = nine;

        String[] ten = new String[2];
        ten[0] = "Is it too tough to play? Then its right";
        ten[1] = "time to visit store and buy something.";
        message[9] = ten;

        String[] eleven = new String[2];
        eleven[0] = "Addu can jump over most of enemies' head ";
        eleven[1] = "and pick them up ";
        message[10] = eleven;

        String[] twelve = new String[2];
        twelve[0] = "Boomerang count will not reduce,";
        twelve[1] = "If you catch boomerang back after throw.";
        message[11] = twelve;

        String[] thirteen = new String[2];
        thirteen[0] = "While running, Bullian can kill all enemies";
        thirteen[1] = " in his way without getting hurt.";
        message[12] = thirteen;

        String[] fourteen = new String[2];
        fourteen[0] = "you get limited stones in an area, ";
        fourteen[1] = "so use carefully.";
        message[13] = fourteen;

        String[] fifteen = new String[2];
        fifteen[0] = "You can buy health, life and stones in-game using ";
        fifteen[1] = "buttons at top right corner  without going to store.";
        message[14] = fifteen;

        String[] sixteen = new String[2];
        sixteen[0] = "Compete in a bonus level challenge";
        sixteen[1] = "to win a very rare treasure.";
        message[15] = sixteen;

        String[] seventeen = new String[2];
        seventeen[0] = "Treasure has very high fruits value,";
        seventeen[1] = "find them in bonus levels.";
        message[16] = seventeen;

        String[] eightteen = new String[2];
        eightteen[0] = "Want to earn some extra fruits? Compete in ";
        eightteen[1] = "the boss rush challenge to win some rare treasures.";
        message[17] = eightteen;

        String[] nineteen = new String[2];
        nineteen[0] = "To get future updates about this game, like";
        nineteen[1] = "us on facebook www.facebook.com/ExampleStudio";
        message[18] = nineteen;

        String[] twenty = new String[2];
        twenty[0] = "Want to see more games like this? press";
        twenty[1] = "Google+ on main menu to support us.";
        message[19] = twenty;

        String[] twentyone = new String[2];
        twentyone[0] = "You can change control positions in pause";
        twentyone[1] = "menu to suit your playing style.";
        message[20] = twentyone;

        String[] twentytwo = new String[2];
        twentytwo[0] = "Love this game? Please rate 5 stars to ";
        twentytwo[1] = "help us improve. ";
        message[21] = twentytwo;

        String[] twentythree = new String[2];
        twentythree[0] = "Press jump button twice to jump higher.";
        twentythree[1] = " ";
        message[22] = twentythree;

        String[] twentyfour = new String[2];
        twentyfour[0] = "Be careful with spiky enemies, ";
        twentyfour[1] = "Addu can not jumpover them. ";
        message[23] = twentyfour;

        String[] twentyfive = new String[2];
        twentyfive[0] = "Every map has some secret area, try";
        twentyfive[1] = "to find each one to get some extra fruits.";
        message[24] = twentyfive;

        String[] twentysix = new String[2];
        twentysix[0] = "Need help to complete your journey?";
        twentysix[1] = "Go to store and buy some stuff.";
        message[25] = twentysix;

        String[] twentyseven = new String[2];
        twentyseven[0] = "Wish to see Addu in new Avatars?";
        twentyseven[1] = "Visit store to unlock them.";
        message[26] = twentyseven;

        String[] twentyeight = new String[2];
        twentyeight[0] = "Beware of enemy made up of rocks, ";
        twentyeight[1] = "they can not be killed.";
        message[27] = twentyeight;

        String[] twentynine = new String[2];
        twentynine[0] = "You can jump over Boss when he is stunned.";
        twentynine[1] = " ";
        message[28] = twentynine;

        String[] thirty = new String[2];
        thirty[0] = "Break every egg to get amazing ";
        thirty[1] = "power ups.";
        message[29] = thirty;

        String[] results = new String[2];
        results[0] = "Boss rush is a survival mode where you face random";
        results[1] = "bosses one after the other in a series.";
        message[30] = results;

        // The starting index is random, but rotateTip replaces it on the first paint because
        // lastTipTime is still 0.
        tipMessages = message;
        tipIndex = PlatformService.randomInt(message.length);
    }


    public final void rotateTip() {
        // Each tip lasts seven seconds. The next index is drawn at random, so the same tip can
        // appear twice in a row.
        if (System.currentTimeMillis() - lastTipTime > 7000) {
            tipIndex = PlatformService.randomInt(tipMessages.length);
            DebugManager.log("currentTipMessage " + tipIndex, (short) 1);
            tipCounter = 0;
            lastTipTime = System.currentTimeMillis();
        }

    }

}
