package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameFlags;
import com.taltavik.newgameproject.ViewItem;

import java.io.IOException;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.PersistentStorage;

public class LevelCard implements ViewItem {
    public float left, right, bottom, top;//to specify the region over which the Card is allowed to respond to clicks/touches
    public String levelId;//id of the level associated with the Card
    public int cost;//cost to unlock the level
    public Position position;//position where all level based info (status, difficulty etc) would be drawn
    public boolean unlocked;//has the level been unlocked yet?
    public boolean completed;//has the level been completed before?
    public float stars;//difficulty rating of the level, in stars
    public float wholeStars;
    public float starFraction;
    public GameEntity image;
    public static SpriteFont font;//font used for the label, the cost and the difficulty text
    public static Bitmap2 emptyStarImage, fullStarImage, halfStarImage;//contains the images which will be used for creating the 'stars' which depict level difficulty

    //drawing positions for level detail
    public Position labelPosition;
    public Position star1Position;
    public Position star2Position;
    public Position star3Position;
    public Position star4Position;
    public Position star5Position;
    public String label;

    public float fontScale = 2f;

    //checks whether the level is unlocked (usually done when the Card is created), which is used in the draw code of this card.
    public LevelCard(String id, float left, float right, float bottom, float top, ObjectMap properties) {
        levelId = id;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        //put the position at the center of the Card
        position = new Position((left + right - LevelSelectScreen.lockTexture.getWidth()) / 2f, (bottom + top - LevelSelectScreen.lockTexture.getHeight()) / 2f);
        // Any stored value under the level id counts as unlocked. Completion is stored under the
        // id plus "_completed".
        unlocked = PersistentStorage.read(id, null) != null;
        completed = PersistentStorage.read(id + "_completed", null) != null;
        if (DebugManager.topLevelDebug)
            completed = true;
        try {
            // font is static, so each new card replaces the instance shared by every card. If
            // loading fails, the previous instance stays in place.
            font = new SpriteFont("Images/GUI/Credits/headingFont", "levelFont");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (id.startsWith("W")) {
            // Ids starting with "W" are read by fixed character positions: charAt(1) is a
            // single-digit, 1-based index into unlockCosts and charAt(3) is the second label
            // digit. For example, "W1L1P1" costs unlockCosts[0] and is labelled "1-1".
            cost = LevelSelectScreen.unlockCosts[Integer.parseInt("" + id.charAt(1)) - 1];
            label = id.charAt(1) + "-" + id.charAt(3);
        } else if (id.startsWith("E2")) {
            // The cost arrives as a string property and defaults to "0" when absent, which makes
            // the level free.
            cost = Integer.parseInt((String) properties.getOrDefault("cost", "0"));
            if (GameController.activationEventEnabled && cost != 0) {
                // Integer division rounds down, so 12 becomes 2 and any cost from 1 to 4 becomes
                // 0. The zero check below then unlocks such a level.
                cost = cost / 5;
            }
            // The label is the text after the first "S". If there is no "S", indexOf returns -1
            // and the whole id is used.
            label = "S - " + id.substring(id.indexOf("S") + 1, id.length());
            if (cost == 0) {
                unlocked = true;
            }
        } else if (id.startsWith("E3")) {
            cost = Integer.parseInt((String) properties.getOrDefault("cost", "0"));
            if (GameController.activationEventEnabled && cost != 0) {
                cost = cost / 5;
            }
            label = "L - " + id.substring(id.indexOf("L") + 1, id.length());
            if (cost == 0) {
                unlocked = true;
            }
        }
        // A completed level is always shown as unlocked, whatever its cost or stored unlock state.
        if (completed)
            unlocked = true;

        // When no rating is given, the level gets 4 stars. For example, 3.5 splits into wholeStars
        // 3 and starFraction 0.5.
        stars = Float.parseFloat((String) properties.getOrDefault("stars", "4.0"));
        wholeStars = (int) stars;
        starFraction = stars - (int) stars;

        //width of the label text at the font scale
        float width = (font.measureWidth(label)) * fontScale;

        //now determine positions of the elements of the level detail

        //set the label position to be horizontally at the center of the width of Card
        labelPosition = new Position();
        // This centres the label horizontally using its width at fontScale.
        labelPosition.x = (right + left - width) / 2f;
        // The label sits 70% of the way up the card.
        labelPosition.y = bottom + 0.7f * (top - bottom);

        // Star positions exist only for episodes 2 and 3. drawDifficulty dereferences all five, so
        // it needs a card built while one of those episodes was selected.
        if (GameFlags.selectedEpisode == 2 || GameFlags.selectedEpisode == 3) {
            //the first star position is use as the reference for setting the rest of the star positions
            star1Position = new Position(left + 0.4f * fullStarImage.getWidth(), top + fullStarImage.getHeight() / 2);
            star2Position = new Position(left + 1.4f * fullStarImage.getWidth(), top + fullStarImage.getHeight() / 2);
            star3Position = new Position(left + 2.4f * fullStarImage.getWidth(), top + fullStarImage.getHeight() / 2);
            star4Position = new Position(left + 3.4f * fullStarImage.getWidth(), top + fullStarImage.getHeight() / 2);
            star5Position = new Position(left + 4.4f * fullStarImage.getWidth(), top + fullStarImage.getHeight() / 2);
        }


        // The first level is unlocked unconditionally. The unlockAllLevels override comes last, so
        // nothing can relock a level after it.
        if (id.equals("W1L1P1"))
            unlocked = true;
        //overriding the locking logic entirely
        if (GameController.unlockAllLevels)
            unlocked = true;
    }

    public static void disposeTextures() {
        if (emptyStarImage != null) emptyStarImage.dispose();
        emptyStarImage = null;
        if (fullStarImage != null) fullStarImage.dispose();
        fullStarImage = null;
        if (halfStarImage != null) halfStarImage.dispose();
        halfStarImage = null;
    }

    /**
     * This drops the star bitmaps without disposing them, unlike disposeTextures, so they stay
     * alive unless disposed elsewhere.
     */
    public static void forgetTextures() {
        emptyStarImage = null;
        fullStarImage = null;
        halfStarImage = null;
    }

    public boolean disposed = false;

    /**
     * This returns every Position with release() and clears the field, so a second pass skips the
     * already released ones.
     */
    public void releaseResources() {
        if (disposed) return;
        disposed = true;
        if (position != null) {
            position.release();
        }
        position = null;

        if (labelPosition != null) {
            labelPosition.release();
        }
        labelPosition = null;

        if (star1Position != null) {
            star1Position.release();
        }
        star1Position = null;

        if (star2Position != null) {
            star2Position.release();
        }
        star2Position = null;

        if (star3Position != null) {
            star3Position.release();
        }
        star3Position = null;
        if (star4Position != null) {
            star4Position.release();
        }
        star4Position = null;
        if (star5Position != null) {
            star5Position.release();
        }
        star5Position = null;
        disposed = false;
    }

    @Override
    public float getScale() {
        return top - bottom;
    }

    @Override
    public float getDepth() {
        return right - left;
    }

    @Override
    public void setOpacity(float a) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public int getHeight() {
        return this.image.height;
    }

    @Override
    public int getWidth() {
        return this.image.width;
    }

    //checks if the coordinates of the touch event lie within the Card
    public boolean containsPoint(float x, float y) {
        // The bounds are strict, so a touch exactly on an edge is outside the card.
        return x > left && x < right && y > bottom && y < top;
    }

    public void drawStatus(PolygonSpriteBatch polygonSpriteBatch, Position orthographicOffset) {
        //draw the lock image if the level is locked
        if (!unlocked)
            Bitmap2.draw(polygonSpriteBatch, LevelSelectScreen.lockTexture, position.x - orthographicOffset.x, position.y - orthographicOffset.y);
        if (completed) {
            // completed forces unlocked, so the lock and the completed background are never drawn
            // together.
            Bitmap2.draw(polygonSpriteBatch, GameFlags.levelBackground, position.x - orthographicOffset.x, position.y - orthographicOffset.y);
        }
        //draw the level label if font was defined
        if (font != null && labelPosition != null)
            font.drawScaledColored(label, polygonSpriteBatch, labelPosition.x - orthographicOffset.x, labelPosition.y - orthographicOffset.y, 255, 255, 255, 255, fontScale);
    }

    @Override
    public int getX() {
        // Later maps take precedence: episode three over episode two over the first screen. When
        // no map exists, Integer.MAX_VALUE is returned.
        Position cameraOffset = null;
        if (LevelSelectScreen.levelMap != null) {
            cameraOffset = LevelSelectScreen.levelMap.cameraOffset;
        }

        if (LevelSelectEpisodeTwo.levelSelectMap != null) {
            cameraOffset = LevelSelectEpisodeTwo.levelSelectMap.cameraOffset;
        }

        if (LevelSelectEpisodeThree.levelMap != null) {
            cameraOffset = LevelSelectEpisodeThree.levelMap.cameraOffset;
        }

        if (cameraOffset == null) return Integer.MAX_VALUE;
        return (int) ((top - bottom) / 2 + bottom - cameraOffset.y);
    }

    @Override
    public int getY() {
        Position cameraOffset = null;
        if (LevelSelectScreen.levelMap != null) {
            cameraOffset = LevelSelectScreen.levelMap.cameraOffset;
        }

        if (LevelSelectEpisodeTwo.levelSelectMap != null) {
            cameraOffset = LevelSelectEpisodeTwo.levelSelectMap.cameraOffset;
        }

        if (LevelSelectEpisodeThree.levelMap != null) {
            cameraOffset = LevelSelectEpisodeThree.levelMap.cameraOffset;
        }

        if (cameraOffset == null) return Integer.MAX_VALUE;
        return (int) ((right - left) / 2 + left - cameraOffset.x);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    //draws the necessary elements to display the cost of the level (for Cards representing locked levels)
    public void drawCost(PolygonSpriteBatch polygonSpriteBatch, Position orthographicOffset) {
        //draw the key image
        Bitmap2.draw(polygonSpriteBatch, LevelSelectScreen.unlockTexture, position.x - orthographicOffset.x - 0.25f * (right - left), position.y - orthographicOffset.y + 0.55f * (top - bottom));
        //draw the cost
        font.drawAtPixel("" + cost, polygonSpriteBatch, position.x - orthographicOffset.x + 0.10f * (right - left), position.y - orthographicOffset.y + 0.605f * (top - bottom));
    }

    //draws the necessary elements to display the level difficulty (for Cards representing unlocked levels)
    public void drawDifficulty(PolygonSpriteBatch polygonSpriteBatch, Position orthographicOffset) {
        //draw the "Difficulty" text label
        font.drawScaledColored("DIFFICULTY", polygonSpriteBatch, position.x - orthographicOffset.x - 0.15f * (right - left), position.y - orthographicOffset.y + 0.725f * (top - bottom), 255, 255, 255, 255, 1.25f);

        //draw the full stars first until the required value and then draw the empty stars
        //this 'if' ladder is more or less quite ugly and can be done with a loop definitely, but whatever!
        if (stars > 0) {
            // Star n (counting from 1) is half when stars exceeds n-1, wholeStars is below n and
            // there is a fraction. It is full when stars exceeds n-1 otherwise, and empty when it
            // does not. For example, 3.5 gives three full stars, one half star and one empty star.
            if (wholeStars < 1 && starFraction > 0)
                Bitmap2.draw(polygonSpriteBatch, halfStarImage, star1Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
            else
                Bitmap2.draw(polygonSpriteBatch, fullStarImage, star1Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
        } else {
            Bitmap2.draw(polygonSpriteBatch, emptyStarImage, star1Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);

        }


        if (stars > 1) {
            if (wholeStars < 2 && starFraction > 0)
                Bitmap2.draw(polygonSpriteBatch, halfStarImage, star2Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
            else
                Bitmap2.draw(polygonSpriteBatch, fullStarImage, star2Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
        } else {
            Bitmap2.draw(polygonSpriteBatch, emptyStarImage, star2Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);

        }


        if (stars > 2) {
            if (wholeStars < 3 && starFraction > 0)
                Bitmap2.draw(polygonSpriteBatch, halfStarImage, star3Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
            else
                Bitmap2.draw(polygonSpriteBatch, fullStarImage, star3Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
        } else {
            Bitmap2.draw(polygonSpriteBatch, emptyStarImage, star3Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);

        }

        if (stars > 3) {
            if (wholeStars < 4 && starFraction > 0)
                Bitmap2.draw(polygonSpriteBatch, halfStarImage, star4Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
            else
                Bitmap2.draw(polygonSpriteBatch, fullStarImage, star4Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
        } else {
            Bitmap2.draw(polygonSpriteBatch, emptyStarImage, star4Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);

        }

        if (stars > 4) {
            if (wholeStars < 5 && starFraction > 0)
                Bitmap2.draw(polygonSpriteBatch, halfStarImage, star5Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
            else
                Bitmap2.draw(polygonSpriteBatch, fullStarImage, star5Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);
        } else {
            Bitmap2.draw(polygonSpriteBatch, emptyStarImage, star5Position.x - orthographicOffset.x, star1Position.y - orthographicOffset.y);

        }
    }

    @Override
    public String toString() {
        return levelId;
    }
}
