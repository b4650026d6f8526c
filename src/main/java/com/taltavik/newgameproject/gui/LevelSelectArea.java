/*
 * Hit-testable level tile on a level-select map, defined by a rectangle in map coordinates and
 * configured from a storage key and an attribute dictionary. The constructor reads unlock and
 * completion flags from Storage, derives cost and label from the key's format, splits the star
 * rating into whole and fractional parts, and precomputes where the lock icon, label and stars go.
 * The paint methods draw at those stored points minus a drawPoint offset, and getMidX and getMidY
 * give the centre in screen terms using whichever level map is loaded. The star bitmaps and level
 * font are static and shared by every tile.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

import java.io.IOException;

public class LevelSelectArea implements SelectableButton {
    public GUIObject button;
    public static Bitmap emptyStar;
    public static Bitmap fullStar;
    public static Bitmap halfStar;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public Point position;

    @Override
    public float getScaledHeight() {
        // Scaled size comes from the map rectangle, not from the button.
        return bottom - top;
    }

    @Override
    public float getScaledWidth() {
        return right - left;
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public int getHeight() {
        return button.height;
    }

    @Override
    public int getWidth() {
        return button.width;
    }

    public static GameFont levelFont;
    public float labelScale = 2.0f;
    public boolean locked;
    public int cost;
    public String label;
    public String name;

    public float stars;
    public float wholeStars;
    public float partialStar;

    public Point labelPosition;
    public Point star1Position;
    public Point star2Position;
    public Point star3Position;
    public Point star4Position;
    public Point star5Position;
    public boolean disposing = false;

    public boolean completed;

    public LevelSelectArea(String key, float left, float right, float top, float bottom, DictionaryKeyValue<String, String> attributes) {
        this.name = key;

        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        // Top-left corner that centres the lock bitmap in the rectangle: left 100, right 200 and a
        // 40-wide lock give x = (300 - 40) / 2 = 130, so the lock spans 130 to 170. The lock
        // bitmap must be loaded before any tile is built.
        this.position = new Point((right + left - ViewLevelSelectEpisodeOne.lockBitmap.getWidth()) / 2f, (top + bottom - ViewLevelSelectEpisodeOne.lockBitmap.getHeight()) / 2f);
        // locked is true whenever the key is present in Storage at all; paintLabel draws the lock
        // icon only while locked is false.
        locked = Storage.getString(key, null) != null;
        completed = Storage.getString(key + "_completed", null) != null;

        // The debug flag marks every tile completed.
        if(Debug.topLevelEnabled) completed = true;

        try {
            // Each tile assigns a new font to the shared static field, replacing the previous one;
            // if loading throws, the stack trace is printed and the old font stays.
            LevelSelectArea.levelFont = new GameFont("Images/GUI/Credits/headingFont", "levelFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (key.startsWith("W")) {
            // For W keys the digit at index 1 picks a 1-based fruit cost entry and the label joins
            // the characters at indexes 1 and 3, so W1L1P1 costs fruitCosts[0] and is labelled
            // 1-1.
            cost = ViewLevelSelectEpisodeOne.fruitCosts[Integer.parseInt(key.charAt(1)+"")-1];
            label = key.charAt(1)+"-"+key.charAt(3);
        } else if(key.startsWith("E2")){

            // Episode 2 keys take their cost from the attributes, defaulting to 0.
            cost = Integer.parseInt(attributes.getOrDefault("cost", "0"));

            // With the full game unlocked a non-zero cost drops to a fifth by integer division: 12
            // becomes 2, and 4 becomes 0.
            if(Game.fullGameUnlocked && cost!=0) cost = cost / 5;

            // The label is everything after the first S in the key, so E2S4 gives S - 4; with no S
            // the whole key follows.
            label = "S - "+key.substring(key.indexOf("S") + 1,key.length());

            // A zero cost, including one cut to zero above, sets locked.
            if(cost==0) locked =true;

        } else if(key.startsWith("E3")){

            cost = Integer.parseInt(attributes.getOrDefault("cost", "0"));

            if(Game.fullGameUnlocked && cost!=0) cost = cost / 5;

            // Same scheme as episode 2, keyed on the first L.
            label = "L - "+key.substring(key.indexOf("L") + 1,key.length());

            if(cost==0) locked =true;

        }

        // Completion, and the key W1L1P1 below, both force locked to true whatever Storage holds.
        if (completed) locked = true;

        // stars defaults to 4.0; 2.5 gives wholeStars 2 and partialStar 0.5.
        stars = Float.parseFloat(attributes.getOrDefault("stars", "4.0"));
        wholeStars = (int) stars;
        partialStar = (stars) - (int) (stars);

        labelPosition = new Point();
        // Centres the label, drawn at labelScale, between left and right and puts it 70% of the
        // way down: a 30-pixel label at scale 2 in 100..200 starts at x = (300 - 60) / 2 = 120.
        labelPosition.x = (((right + left) - (levelFont.getStringWidth(label) * labelScale)) / 2);
        labelPosition.y = top + ((bottom - top) * 0.7f);

        // Star positions exist only for episodes 2 and 3, and paintStars reads them. They sit one
        // full-star width apart starting 0.4 widths in from left, half a star height below the
        // rectangle's bottom, so fullStar must be loaded by now.
        if (ViewEpisodeSelect.nextEpisodeId == 2 || ViewEpisodeSelect.nextEpisodeId == 3) {
            star1Position = new Point(left + fullStar.getWidth()*0.4f, bottom+(fullStar.getHeight()/2));
            star2Position = new Point(left + fullStar.getWidth()*1.4f, bottom+(fullStar.getHeight()/2));
            star3Position = new Point(left + fullStar.getWidth()*2.4f, bottom+(fullStar.getHeight()/2));
            star4Position = new Point(left + fullStar.getWidth()*3.4f, bottom+(fullStar.getHeight()/2));
            star5Position = new Point(left + fullStar.getWidth()*4.4f, bottom+(fullStar.getHeight()/2));
        }

        if(key.equals("W1L1P1")) {
            locked = true;
        }

    }

    public static void disposeBitmaps(){
        if(emptyStar != null) emptyStar.dispose();
        emptyStar = null;

        if(fullStar != null) fullStar.dispose();
        fullStar = null;

        if(halfStar != null) halfStar.dispose();
        halfStar = null;
    }

    public static void resetBitmaps(){
        emptyStar = null;
        fullStar = null;
        halfStar = null;
    }

    public void dispose(){
        // Each precomputed Point is unlocked and dropped; the null checks let dispose run again on
        // a partly built or already disposed tile.
        if(disposing) return;
        disposing = true;

        if(position != null) {
            position.unlock();
        }
        position = null;

        if(labelPosition != null){
            labelPosition.unlock();
        }
        labelPosition = null;

        if(star1Position != null){
            star1Position.unlock();
        }
        star1Position = null;

        if(star2Position != null){
            star2Position.unlock();
        }
        star2Position = null;

        if(star3Position != null){
            star3Position.unlock();
        }
        star3Position = null;

        if(star4Position != null){
            star4Position.unlock();
        }
        star4Position = null;

        if(star5Position != null){
            star5Position.unlock();
        }
        star5Position = null;

        disposing = false;
    }

    @Override
    public void setSelected(boolean b) {

    }

    public boolean contains(float x, float y) {
        // Strict comparisons, so points on the edges are outside.
        return (x > left && x < right && y > top && y < bottom);
    }

    public void paintLabel(PolygonSpriteBatch g, Point drawPoint) {
        // Subtracting drawPoint turns map coordinates into screen ones. The lock icon appears
        // while locked is false and the tick while completed is true, and both use the lock's
        // centred position.
        if (!locked) Bitmap.drawBitmap(g, ViewLevelSelectEpisodeOne.lockBitmap, position.x -drawPoint.x, position.y - drawPoint.y);
        if (completed) Bitmap.drawBitmap(g, ViewEpisodeSelect.tickBitmap, position.x -drawPoint.x, position.y -drawPoint.y);

        // Skipped after dispose, which nulls labelPosition.
        if (levelFont != null && labelPosition != null) {
            levelFont.drawTinted(label, g, labelPosition.x -drawPoint.x, labelPosition.y -drawPoint.y, 255, 255, 255, 255, labelScale);
        }

    }

    @Override
    public int getMidY() {
            Point cameraOffset = null;
            // Maps are checked in episode order, and a later non-null map overrides an earlier
            // one. With no map loaded the tile reports Integer.MAX_VALUE.
            if(ViewLevelSelectEpisodeOne.levelMap != null) cameraOffset = ViewLevelSelectEpisodeOne.levelMap.cameraOffset;
            if(ViewLevelSelectEpisodeTwo.levelMap != null) cameraOffset = ViewLevelSelectEpisodeTwo.levelMap.cameraOffset;
            if(ViewLevelSelectEpisodeThree.levelMap != null) cameraOffset = ViewLevelSelectEpisodeThree.levelMap.cameraOffset;

        if (cameraOffset == null) return Integer.MAX_VALUE;
        // Example: top 300, bottom 400 and camera y 250 give 350 - 250 = 100.
        return (int) (((bottom-top)/2) + top - cameraOffset.y);
    }

    @Override
    public int getMidX() {
        Point cameraOffset = null;
        if(ViewLevelSelectEpisodeOne.levelMap != null) cameraOffset = ViewLevelSelectEpisodeOne.levelMap.cameraOffset;
        if(ViewLevelSelectEpisodeTwo.levelMap != null) cameraOffset = ViewLevelSelectEpisodeTwo.levelMap.cameraOffset;
        if(ViewLevelSelectEpisodeThree.levelMap != null) cameraOffset = ViewLevelSelectEpisodeThree.levelMap.cameraOffset;

        if(cameraOffset == null) return Integer.MAX_VALUE;
        // Screen x of the rectangle centre, picked from maps the same way as getMidY.
        return (int) (((right - left)/2) + left - cameraOffset.x);
    }

    @Override
    public boolean isEnabled() {
        // Always reports disabled.
        return false;
    }

    public void paintCost(PolygonSpriteBatch g, Point drawPoint) {
        // The cost icon sits a quarter of the tile width left of the lock position and 55% of the
        // tile height lower; the number starts a tenth of the width right of the lock position,
        // slightly lower still.
        Bitmap.drawBitmap(g, ViewLevelSelectEpisodeOne.unlockBitmap, position.x -drawPoint.x - ((right - left) * 0.25f), position.y - drawPoint.y + ((bottom - top) * 0.55f));
        levelFont.drawAt(cost+"", g, position.x -drawPoint.x + ((right - left) * 0.1f), position.y - drawPoint.y + ((bottom - top) * 0.605f));
    }

    public void paintStars(PolygonSpriteBatch g, Point drawPoint) {
        // Caption at scale 1.25, offset from the lock position.
        levelFont.drawTinted("DIFFICULTY", g, position.x -drawPoint.x - ((right - left) * 0.15f), position.y -drawPoint.y + ((bottom - top) * 0.725f),255,255,255,255,1.25f);
        //Whole Stars
        if(stars>0){
            // Star k is empty unless stars exceeds k-1. Otherwise it is half when wholeStars is
            // below k and there is a fraction, and full if not. For 2.5 this draws full, full,
            // half, empty, empty.
            if(wholeStars<1 && partialStar>0) Bitmap.drawBitmap(g,halfStar,star1Position.x-drawPoint.x,star1Position.y-drawPoint.y);
            else Bitmap.drawBitmap(g,fullStar,star1Position.x-drawPoint.x,star1Position.y-drawPoint.y);
        }
        else Bitmap.drawBitmap(g,emptyStar,star1Position.x-drawPoint.x,star1Position.y-drawPoint.y);


        if(stars>1){
            // From the second star on, each star takes its y from the first star, so all five
            // share one row.
            if(wholeStars<2 && partialStar>0) Bitmap.drawBitmap(g,halfStar,star2Position.x-drawPoint.x,star1Position.y-drawPoint.y);
            else  Bitmap.drawBitmap(g,fullStar,star2Position.x-drawPoint.x,star1Position.y-drawPoint.y);
        }
        else Bitmap.drawBitmap(g,emptyStar,star2Position.x-drawPoint.x,star1Position.y-drawPoint.y);

        if(stars>2){
            if(wholeStars<3 && partialStar>0) Bitmap.drawBitmap(g,halfStar,star3Position.x-drawPoint.x,star1Position.y-drawPoint.y);
            else Bitmap.drawBitmap(g,fullStar,star3Position.x-drawPoint.x,star1Position.y-drawPoint.y);
        }
        else Bitmap.drawBitmap(g,emptyStar,star3Position.x-drawPoint.x,star1Position.y-drawPoint.y);

        if(stars>3){
            if(wholeStars<4 && partialStar>0) Bitmap.drawBitmap(g,halfStar,star4Position.x-drawPoint.x,star1Position.y-drawPoint.y);
            else Bitmap.drawBitmap(g,fullStar,star4Position.x-drawPoint.x,star1Position.y-drawPoint.y);
        }
        else Bitmap.drawBitmap(g,emptyStar,star4Position.x-drawPoint.x,star1Position.y-drawPoint.y);

        if(stars>4){
            if(wholeStars<5 && partialStar>0) Bitmap.drawBitmap(g,halfStar,star5Position.x-drawPoint.x,star1Position.y-drawPoint.y);
            else Bitmap.drawBitmap(g,fullStar,star5Position.x-drawPoint.x,star1Position.y-drawPoint.y);
        }
        else Bitmap.drawBitmap(g,emptyStar,star5Position.x-drawPoint.x,star1Position.y-drawPoint.y);

    }

    @Override
    public String toString(){
        // Returns the storage key.
        return name;
    }

}
