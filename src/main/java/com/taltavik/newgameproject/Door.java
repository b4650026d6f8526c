/*
 * Defines a level-exit door that reads its destination from the "map" property and ends the level
 * once when an object with ID 100 touches it. The constructor parses the destination, sets the box
 * from position plus offsets, then builds a size-only animation and a collider. The format of the
 * map string depends on ViewEpisodeSelect.nextEpisodeId. state is 1 while the door is armed and 2
 * when it has no map or has already fired. On contact the door hands itself and its parsed numbers
 * to ScreenLevelClear, calls ViewGameplay's onLevelClear and locks player input.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Locale;

/**
 * doorType keeps the sign of the horizontal scale as the facing, while scaleX and scaleY keep only
 * the magnitudes. instance is overwritten by each new door, so it refers to the most recently
 * built one.
 */
public class Door extends GameObject {
    public final Rect bounds;
    public float[] boundsOffsets;
    public int targetLevel = -99;
    public String mapName;
    public int state;
    public boolean deallocating = false;
    public int worldNum = -99;
    public int levelNum = -99;
    public int pointNum = -99;
    public int doorType;// door facing
    public boolean isSpecial = false;
    public static Door instance;


    /**
     * Tears down the last constructed door through its reentrancy-guarded _deallocateClass, then
     * clears the static reference.
     */
    public static void _deallocateStatic() {
        if (instance != null) {
            instance._deallocateClass();
        }
        instance = null;
    }

    public static Rect getBounds(Door d) {
        return d.bounds;
    }

    public static Door getInstance() {
        return instance;
    }

    /**
     * Order matters here: boundsOffsets must be set before updateBounds reads it, and updateBounds
     * must fill left/top/right/bottom before bounds is built from them. For example, position
     * (100,200) with offsets {40,-80,-40,0} gives Rect(60,120,80,80). The collider is created
     * last, after position, bounds and animation are set.
     */
    public Door(float x, float y, float[] scale, float[] boundOffsets, DictionaryKeyValue<String, String> properties) {
        BitmapCacher.loadConfetti();

        this.ID = 333;
        this.boundsOffsets = boundOffsets;
        this.parseMap(properties);
        this.doorType = Utility.getSign(scale[0]);
        this.scaleX = Math.abs(scale[0]);
        this.scaleY = Math.abs(scale[1]);
        position = new Point(x, y);
        updateBounds();
        bounds = new Rect(left, top, right - left, bottom - top);
        createAnimation();
        collision = new BoxCollider(this, this.shrinkPercentX, this.shrinkPercentY);
        instance = this;
    }


    /**
     * The local mapName hides the field, so only the episode 1 path (parseWorldName) stores the
     * text that paint shows. Digits are cut between marker letters with indexOf. In episode 2,
     * "S3P1" gives targetLevel 3 and pointNum 1, and in episode 3, "L4P2" gives 4 and 2. Any name
     * containing "end" sets both to -1. A missing marker or non-numeric text throws from substring
     * or parseInt, and nothing here catches it. Any other episode id leaves state 1 with all
     * numbers at -99.
     */
    public final void parseMap(DictionaryKeyValue properties) {
        String mapName = (String) properties.get("map");
        if (mapName == null) {
            this.state = 2;
            return;
        }

        this.state = 1;
        switch (ViewEpisodeSelect.nextEpisodeId) {
            case 1: {
                this.parseWorldName(mapName);
                break;
            }
            case 2: {
                if (mapName.contains("end")) {
                    this.targetLevel = -1;
                    this.pointNum = -1;
                } else {
                    String tempString = mapName.substring(mapName.indexOf("S") + 1, mapName.indexOf("P"));
                    this.targetLevel = Integer.parseInt(tempString);
                    tempString = mapName.substring(mapName.indexOf("P") + 1, mapName.length());
                    this.pointNum = Integer.parseInt(tempString);
                }
                break;
            }
            case 3: {
                if (mapName.contains("end")) {
                    this.targetLevel = -1;
                    this.pointNum = -1;
                } else {
                    String tempString = mapName.substring(mapName.indexOf("L") + 1, mapName.indexOf("P"));
                    this.targetLevel = Integer.parseInt(tempString);
                    tempString = mapName.substring(mapName.indexOf("P") + 1, mapName.length());
                    this.pointNum = Integer.parseInt(tempString);
                }
                break;
            }
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        // Only state 1 reacts, and every branch sets state to 2, so a door ends the level at most
        // once. Episode 1 passes world, level and point. Episodes 2 and 3 pass -1 as the world and
        // targetLevel as the level. The door sound is stopped whenever an armed door is touched,
        // even if no episode case matched.
        if (obj.ID == 100) {
            if (this.state == 1) {
                switch (ViewEpisodeSelect.nextEpisodeId) {
                    case 1: {
                        if(worldNum == 1 && levelNum == 2){
                            Game.onAdNotified("YOUR_ACHIEVEMENT_ID");
                        }
                        if(pointNum == 1){
                            isSpecial = true;
                        }else{
                            isSpecial = false;
                        }
                        ScreenLevelClear.setDoor(this);
                        ScreenLevelClear.setLevelPosition(this.worldNum, this.levelNum, this.pointNum);
                        ViewGameplay.getInstance().onLevelClear();
                        this.state = 2;
                        Player.inputEnabled = false;
                        Player.reachedDoor = true;
                        break;
                    }
                    case 2: {
                        ScreenLevelClear.setDoor(this);
                        ScreenLevelClear.setLevelPosition(-1, this.targetLevel, this.pointNum);
                        ViewGameplay.getInstance().onLevelClear();
                        this.state = 2;
                        Player.inputEnabled = false;
                        Player.reachedDoor = true;
                        break;
                    }
                    case 3: {
                        ScreenLevelClear.setDoor(this);
                        ScreenLevelClear.setLevelPosition(-1, this.targetLevel, this.pointNum);
                        ViewGameplay.getInstance().onLevelClear();
                        this.state = 2;
                        Player.inputEnabled = false;
                        Player.reachedDoor = true;
                        break;
                    }
                }
                SoundManager.stopSound(Constants.DOOR_SOUND);
            }
        }
        return false;
    }

    /**
     * Strips any ".map" suffix and, for names starting with "W", everything from the first "S". It
     * then upper-cases the name and reads the numbers between W, L and P. For example,
     * "w1l2p3s5.map" becomes "W1L2P3", giving world 1, level 2, point 3. Only
     * StringIndexOutOfBoundsException is caught and logged, so missing markers leave the fields at
     * -99. A NumberFormatException from parseInt still propagates.
     */
    public final void parseWorldName(String mapName) {
        try {
            if (mapName.contains(".map")) {
                mapName = mapName.substring(0, mapName.indexOf(".map"));
            }
            if (mapName.startsWith("W") && mapName.contains("S")) {
                mapName = mapName.substring(0, mapName.indexOf("S"));
            }
            this.mapName = mapName.toUpperCase(Locale.ENGLISH);
            int wIndex = this.mapName.indexOf("W");
            int lIndex = this.mapName.indexOf("L");
            int pIndex = this.mapName.indexOf("P");
            this.worldNum = Integer.parseInt(this.mapName.substring(wIndex + 1, lIndex));
            this.levelNum = Integer.parseInt(this.mapName.substring(lIndex + 1, pIndex));
            this.pointNum = Integer.parseInt(this.mapName.substring(pIndex + 1, this.mapName.length()));
        } catch (StringIndexOutOfBoundsException e) {
            Debug.logLevel("door name: " + this.name, (short) 4);
            Debug.logLevel("map string: " + this.mapName, (short) 4);
            StringIndexOutOfBoundsException ex;
            ex = e;
            ex.printStackTrace();
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String eName) {

    }

    @Override
    public void animationStateComplete(int completedAnimationState) {

    }


    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        // Guard against reentry in case the base class teardown calls back into this method. The
        // flag is cleared afterwards so that a later teardown can run again.
        if (deallocating) {
            return;
        }
        deallocating = true;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void initialize() {
    }

    /**
     * With Debug.topLevelEnabled, draws the destination name 30 px above the collider size text,
     * both 30 px left of the door. The collider outline is drawn in every case.
     */
    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPos) {
        if (this.mapName != null) {
            if (Debug.topLevelEnabled) {
                Bitmap
                        .drawTextColor(spriteBatch, new StringBuilder().append("Door To: ").append(this.mapName).toString(), this.position.x - cameraPos.x - 30.0f, this.position.y - cameraPos.y - (this.collision.getHeight() * 0.0f) / 2.0f - 30.0f, 255, 255, 0, 255);
            }
        }
        if (Debug.topLevelEnabled) {
            Bitmap.drawTextColor(spriteBatch, "" + this.collision.getHeight() + " " + this.collision.getWidth(), this.position.x - cameraPos.x - 30.0f, this.position.y - cameraPos.y - (this.collision.getHeight() * 0.0f) / 2.0f - 0.0f, 255, 255, 0, 255);
        }
        collision.draw(spriteBatch, cameraPos);
    }

    /**
     * The door has no frames, so the animation only reports the door's size from the scaled
     * bounds, made positive and truncated to int. play and update do nothing.
     */
    public final void createAnimation() {
        this.animation = new Animation() {
            @Override
            public int getHeight() {
                return (int) Math.abs(Door.this.getBounds(Door.this).getScaledHeight());
            }

            @Override
            public int getWidth() {
                return (int) Math.abs(Door.this.getBounds(Door.this).getScaledWidth());
            }

            @Override
            public void play(int animationIndex, boolean loop, int yielding) {
            }

            @Override
            public void update() {
            }

            @Override
            public void deallocate() {

            }
        };
    }

    /**
     * Offsets are read in the order right, top, left, bottom, each added to the position.
     */
    public final void updateBounds() {
        right = position.x + boundsOffsets[0];
        top = position.y + boundsOffsets[1];
        left = position.x + boundsOffsets[2];
        bottom = position.y + boundsOffsets[3];
    }

    @Override
    public void updateObjectBounds() {

    }

    /**
     * Only the collider is refreshed each frame. The door never moves, so bounds and the object
     * bounds stay as built.
     */
    @Override
    public void update() {
        this.collision.updateBounds();
    }

}
