/*
 * Shows a titled block of text: one or two lines picked at random from a built-in table, replaced
 * by another random entry every seven seconds. createTip fills the table with gameplay tips and a
 * "TIP :" title. createAnimated uses loading lines with no title and a dot suffix that cycles
 * while drawing. paint drives both timers, so rotation and dot animation only advance while the
 * message is drawn. A pick method must run before paint, since drawing indexes messages directly.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.PlatformService;

public class TipMessage {
    public GameFont font;
    public Point position;

    /**
     * Each row is one message, and each string in a row is drawn on its own line.
     */
    public String[][] messages;
    /**
     * Row currently shown, chosen by the pick methods and by updateTipRotation.
     */
    public int currentIndex;
    public int displayIndex;

    /**
     * Starts at 0, so the first paint always rotates and replaces the factory's pick with a fresh
     * random one.
     */
    public long lastRotationTime;
    public final ColorRGBA titleColor = new ColorRGBA(255, 255, 255, 255);
    public final ColorRGBA messageColor = new ColorRGBA(255, 255, 255, 255);

    public boolean animatedDots;
    /**
     * Also starts at 0, so the first animated paint moves the suffix straight to two dots.
     */
    public long lastDotTime;
    /**
     * The suffix runs through one, two and three dots and then none, a full cycle every 1.6
     * seconds.
     */
    public long dotInterval = 400; // milliseconds
    public String dotSuffix = ".";

    public String title = "";

    /**
     * Makes a nested dispose call return early.
     */
    public boolean disposing = false;


    /**
     * Leaves messages null; a pick method must run before paint or updateTipRotation.
     */
    public TipMessage(GameFont font, int x, int y) {
        position = new Point();
        position.x = x;
        position.y = y;
        this.font = font;
        this.animatedDots = false;
    }

    public static TipMessage createAnimated(GameFont font, int x, int y) {
        TipMessage tipMessage = new TipMessage(font, x, y);
        // Loading rows are mostly single lines and have no title, so the text starts at the left
        // edge plus one pixel.
        tipMessage.pickRandomLoadingMessage();
        tipMessage.animatedDots = true; // enable animated dots
        return tipMessage;
    }

    public static TipMessage createTip(GameFont font, int x, int y) {
        TipMessage tipMessage = new TipMessage(font, x, y);
        tipMessage.pickRandomTipMessage();
        // The title's scaled width later offsets the message lines to its right.
        tipMessage.title = "TIP :";
        return tipMessage;
    }


    /**
     * Releases the font through dispose and the position through unlock before dropping the
     * references; deallocate only drops them. paint must not run afterward, because
     * updateTipRotation reads messages.
     */
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;

        messages = null;
        if (font != null) font.dispose();
        font = null;
        if (position != null) position.unlock();
        position = null;

        disposing = false;
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Rotation is checked first so a newly chosen row is drawn in the same frame.
        updateTipRotation();

        if (font != null) {
            font.drawTinted(
                    title,
                    polygonSpriteBatch,
                    (int) position.x,
                    (int) position.y,
                    titleColor.red,
                    titleColor.green,
                    titleColor.blue,
                    titleColor.alpha,
                    0.6f
            );

            // Title and messages are both drawn at scale 0.6, so the title's width is scaled to
            // match. Example: a 100-pixel title gives an offset of 60, which becomes 61 after the
            // one-pixel step on the first line, and every later line keeps 61.
            int offsetX = (int) (font.getStringWidth(title) * 0.6f);
            // Lines sit 85% of a font line apart: with a 40-pixel line height, the second line is
            // 34 below the first.
            int lineHeight = (int) (font.getLineHeight() * 0.85f);


            if (animatedDots) {
                // The suffix only advances once more than dotInterval has passed since the last
                // change, and then the timestamp is reset.
                if (System.currentTimeMillis() - lastDotTime > dotInterval) {
                    if (dotSuffix.equals(".")) dotSuffix = "..";
                    else if (dotSuffix.equals("..")) dotSuffix = "...";
                    else if (dotSuffix.equals("...")) dotSuffix = "";
                    else dotSuffix = ".";
                    lastDotTime = System.currentTimeMillis();
                }
            }

            for (int i = 0; i < messages[currentIndex].length; i++) {
                String message = messages[currentIndex][i];
                if (i == 0) {
                    // offsetX is not reset, so the one-pixel nudge applies to every line of the
                    // row.
                    offsetX++;
                }
                int yOffset = (int) position.y + lineHeight * i;

                // Single-line rows are shifted down by a quarter of the font line height, for
                // example 10 for a 40-pixel line.
                if (messages[currentIndex].length == 1) {
                    yOffset += font.getLineHeight() / 4;
                }

                // Dots are appended to every line of the row, not only the last.
                font.drawTinted(
                        message + (animatedDots ? dotSuffix : ""),
                        polygonSpriteBatch,
                        (int) (position.x + offsetX),
                        yOffset,
                        messageColor.red,
                        messageColor.green,
                        messageColor.blue,
                        messageColor.alpha,
                        0.6f
                );
            }
        }
    }

    /**
     * Drops references without disposing the font or unlocking the position.
     */
    public void deallocate() {
        messages = null;
        font = null;
        position = null;
    }

    public final void pickRandomLoadingMessage() {
        messages = new String[][]{
                {"Hiding treasures"},
                {"Want to see more games like this?", "Press Google +1 on main menu to support us."},
                {"Building jungles"},
                {"Love this game?", "please rate 5 stars to help us make more."},
                {"Heating up the lava"},
                {"Visit www.gamestudio.example for more games."},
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
        // Index drawn with PlatformService.randomInt over the row count.
        currentIndex = PlatformService.randomInt(messages.length);
    }

    public final void pickRandomTipMessage() {
        // Tip rows have two strings. Some use a blank second string, so they count as two-line
        // rows and skip the single-line shift in paint.
        messages = new String[][]{
                {"Addu can pick up bomb thrown by his enemy ", "and throw it back to hurt them. "},
                {"Want to see more games like this?", "Press Google +1 on main menu to support us."},
                {"Try to explore full map, ", "you may find something useful."},
                {"Collecting every fruit may reward ", "you something useful."},
                {"Search for bonus levels to earn", "some extra fruits and treasures."},
                {"Visit www.gamestudio.example for more games.", " "},
                {"Spend your earned fruit in store to", "buy something as per your playing style."},
                {"You can visit store from menu ", "and in game pause screen. "},
                {"Store has many useful power ups which ", "can ease your journey. "},
                {"Is it too tough to play? Then its right", "time to visit store and buy something."},
                {"Addu can jump over most of enemies' head ", "and pick them up "},
                {"Boomerang count will not reduce,", "If you catch boomerang back after throw."},
                {"While running, Bullian can kill all enemies", " in his way without getting hurt."},
                {"you get limited stones in an area, ", "so use carefully."},
                {"You can buy health, life and stones in-game using ", "buttons at top right corner  without going to store."},
                {"Compete in a bonus level challenge", "to win a very rare treasure."},
                {"Treasure has very high fruits value,", "find them in bonus levels."},
                {"Want to earn some extra fruits? Compete in ", "the boss rush challenge to win some rare treasures."},
                {"To get future updates about this game, like", "us on facebook www.facebook.com/GameStudio"},
                {"Want to see more games like this? press", "Google+ on main menu to support us."},
                {"You can change control positions in pause", "menu to suit your playing style."},
                {"Love this game? Please rate 5 stars to ", "help us improve. "},
                {"Press jump button twice to jump higher.", " "},
                {"Be careful with spiky enemies, ", "Addu can not jump" + "over them. "},
                {"Every map has some secret area, try", "to find each one to get some extra fruits."},
                {"Need help to complete your journey?", "Go to store and buy some stuff."},
                {"Wish to see Addu in new Avatars?", "Visit store to unlock them."},
                {"Beware of enemy made up of rocks, ", "they can not be killed."},
                {"You can jump over Boss when he is stunned.", " "},
                {"Break every egg to get amazing ", "power ups."},
                {"Boss rush is a survival mode where you face random", "bosses one after the other in a series."}
        };

        currentIndex = PlatformService.randomInt(messages.length);
    }

    public final void updateTipRotation() {
        // Every 7000 ms a new row is drawn at random, which can repeat the current one;
        // displayIndex is reset along with it.
        if (System.currentTimeMillis() - lastRotationTime > 7000) {
            currentIndex = PlatformService.randomInt(messages.length);
            Debug.logLevel("currentTipMessage " + currentIndex, (short) 1);
            displayIndex = 0;
            lastRotationTime = System.currentTimeMillis();
        }
    }
}
