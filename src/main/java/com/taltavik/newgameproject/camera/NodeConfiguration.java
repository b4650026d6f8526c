/*
 * Holds a camera node's settings, parsed from string key-value parameters, where -999 (or 0 for
 * the two scroll locks) marks a setting the parameters did not give. copyFrom merges one
 * configuration into another and overwrites only the settings that were given, though a few fields
 * are copied unconditionally. drawDebugWithColor and toString report the current values. dispose
 * releases the position, node and timer the configuration holds. Scales are stored inverted, so a
 * parsed value of 2 becomes 0.5, and the debug view divides it back into 2.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class NodeConfiguration {
    public CamNode camNode;
    public Point camPosition;
    /**
     * Reciprocal of the parsed scale parameter, or -999 when none was given.
     */
    public float camScale;
    /**
     * Stored as the reciprocal of the parsed maximum, or -999 when absent; copyFrom falls back to
     * the current camScale in that case.
     */
    public float scaleMax;
    public float camOffsetX;
    public float camOffsetY;

    //lock properties
    public byte lockScrollX;
    /**
     * Both locks are tri-state: 1 when the parameter is "true", -1 for any other value, and 0 when
     * the key is absent so that copyFrom keeps the inherited lock.
     */
    public byte lockScrollY;
    /**
     * Index into CamNode.scrollModes, or -999 when unset or unmatched.
     */
    public int scrollFunction;
    public float lerp;

    public int maxActivation;
    /**
     * Parsed seconds multiplied by 60; stays 0 unless a scroll lock is 1.
     */
    public int lockDelay;

    /**
     * The copy constructor does not copy this field, so it leaves this -999 initializer in place.
     */
    public int killPlayerWhenOutOfScreen = -999;

    public boolean isBonusArea;
    /**
     * Created only when a timer parameter exists; copyFrom does not carry it over.
     */
    public Timer timer;


    public NodeConfiguration(DictionaryKeyValue<String,String> eParameters, DictionaryKeyValue<String,String> pParameters) {
        if (pParameters.containsKey("scaleMax")) {
            scaleMax = Float.parseFloat(pParameters.get("scaleMax"));
            // Values below 1 are reported but are still stored, inverted, below.
            if (scaleMax < 1) {
                GameError.reportError("Scale max cannot be less than 1 for " + eParameters.get("name"));

            }
            // Example: scaleMax "4" becomes 0.25.
            scaleMax = 1f / scaleMax;
        } else scaleMax = -999;


        //lockScrollX.........
        if (pParameters.containsKey("lockScrollX"))
            lockScrollX = pParameters.get("lockScrollX").equals("true") ? (byte) 1 : (byte) -1;
        else lockScrollX = 0;

        if (pParameters.containsKey("lockScrollY"))
            lockScrollY = pParameters.get("lockScrollY").equals("true") ? (byte) 1 : (byte) -1;
        else lockScrollY = 0;

        //scrollFunction....
        String scrollFN = pParameters.get("scrollFunction");
        scrollFunction = -999;
        if (scrollFN != null) {
            // Matching ignores case and stops at the first match, so the lowest index wins when
            // names repeat.
            for (int i = 0; i < CamNode.scrollModes.length; i++){
                if (scrollFN.equalsIgnoreCase(CamNode.scrollModes[i])) {
                    scrollFunction = i;
                    break;
                }
            }
            // Only a name that is given but unknown is reported; an absent key leaves -999 without
            // any report.
            if (scrollFunction == -999) {
                GameError.reportError("Unrecognized scrollFunction " + scrollFN + " for " + eParameters.get("name"));
            }
        }


        //lerp
        if (pParameters.containsKey("lerp")) {
            lerp = Float.parseFloat(pParameters.get("lerp"));
        } else lerp = -999;


        //camOffset
        camOffsetX = Float.parseFloat(pParameters.getOrDefault("offsetX", "-999"));
        camOffsetY = Float.parseFloat(pParameters.getOrDefault("offsetY", "-999"));

        //zoom.........
        float zoom;
        if (pParameters.containsKey("scale")) {
            zoom = Float.parseFloat(pParameters.get("scale"));
            // Example: scale "2" gives camScale 0.5.
            camScale = 1f/zoom;
        } else camScale = -999f;

        if (pParameters.containsKey("maxActivation")) {
            // Parsed as a float and truncated, so "2.7" yields 2 and "-0.5" yields 0.
            maxActivation = (int) Float.parseFloat(pParameters.get("maxActivation"));
        } else maxActivation = -999;


        //lock delay ONLY IF THE CAMERA SCROLLING IS LOCKED
        if (lockScrollX == 1 || lockScrollY == 1) {
            if (pParameters.containsKey("lockDelay")) {
                // Example: lockDelay "0.5" becomes 30.
                lockDelay = (int) (Float.parseFloat(pParameters.get("lockDelay")) * 60);
            } else lockDelay = 0;
        } else lockDelay = 0;

        if (pParameters.containsKey("killPlayerWhenOutOfScreen")) {
            killPlayerWhenOutOfScreen = Integer.parseInt(pParameters.get("killPlayerWhenOutOfScreen"));
        } else killPlayerWhenOutOfScreen = -999;

        // The key's presence alone sets the flag; its value is never read.
        isBonusArea = pParameters.containsKey("isBonusArea");
        if(pParameters.containsKey("timer")){
            // Uses Integer.parseInt, so a fractional value such as "1.5" throws
            // NumberFormatException.
            int timeF = Integer.parseInt(pParameters.get("timer"));
            timer = new Timer(timeF);
        } else timer = null;
    }

    /**
     * camNode may be the same object that another configuration received through copyFrom, so
     * disposing it here disposes it for both.
     */
    public void dispose() {
        if (camPosition != null) camPosition.unlock();
        camPosition = null;
        if (camNode != null) camNode.dispose();
        camNode = null;
        if(timer != null)timer._deallocateClass();
        timer = null;
    }



    /**
     * Fields that hold -999 (or a 0 lock) in newConfig are skipped, so this configuration keeps
     * its own value. lockDelay, maxActivation, killPlayerWhenOutOfScreen, isBonusArea and camNode
     * are always overwritten, even with -999. The timer is not copied.
     */
    public void copyFrom(NodeConfiguration newConfig) {
        if (newConfig == null) GameError.reportError("newConfig is null");
        // Coordinates are written into the existing camPosition, which must be non-null whenever
        // newConfig has one.
        if (newConfig.camPosition != null) {
            camPosition.x = newConfig.camPosition.x;
            camPosition.y = newConfig.camPosition.y;
            camPosition.z = newConfig.camPosition.z;
        }
        if (newConfig.camScale != -999) {
            camScale = newConfig.camScale;
        }

        // Runs after camScale is merged: with a newConfig camScale of 0.5 and no scaleMax,
        // scaleMax becomes 0.5, pinning the maximum to the new scale.
        if(newConfig.scaleMax == -999){
            scaleMax = camScale;
        }else{
            scaleMax = newConfig.scaleMax;
        }

        if (newConfig.lockScrollX != 0) {
            lockScrollX = newConfig.lockScrollX;
        }
        if (newConfig.lockScrollY != 0) {
            lockScrollY = newConfig.lockScrollY;
        }
        if (newConfig.scrollFunction != -999) {
            scrollFunction = newConfig.scrollFunction;
        }
        if (newConfig.lerp != -999) {
            lerp = newConfig.lerp;
        }
        if (newConfig.camOffsetX != -999) {
            camOffsetX = newConfig.camOffsetX;
        }
        if (newConfig.camOffsetY != -999) {
            camOffsetY = newConfig.camOffsetY;
        }

        lockDelay = newConfig.lockDelay;

        maxActivation = newConfig.maxActivation;
        killPlayerWhenOutOfScreen = newConfig.killPlayerWhenOutOfScreen;

        isBonusArea = newConfig.isBonusArea;
        camNode = newConfig.camNode;
    }

    public void drawDebug(PolygonSpriteBatch ex, Point cameraPosition, Point drawPosition) {
        drawDebugWithColor(ex, cameraPosition, drawPosition,255,0,0,255);
    }

    /**
     * Each set field adds one half-scale text line, 12.5 units below the previous one, starting at
     * drawPosition shifted into screen space by cameraPosition. i advances only for lines that are
     * drawn, so skipped fields leave no gaps.
     */
    public void drawDebugWithColor(PolygonSpriteBatch ex, Point cameraPosition, Point drawPosition,int r,int g,int b,int a) {
        float v = 12.5f;
        int i = 0;
        if (camPosition != null) {
            Bitmap.drawTextColorScaled(ex, "camPosition: " + camPosition, drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v, r,g,b,a, 0.5f);
        }
        if (camScale != -999) {
            // Scales are inverted back for display, so a stored 0.5 prints as 2.0.
            Bitmap.drawTextColorScaled(ex, "camScale: " + (1f / camScale), drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v, r,g,b,a, 0.5f);
        }

        if (scaleMax != -999) {
            Bitmap.drawTextColorScaled(ex, "scaleMax: " + (1f / scaleMax), drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v, r,g,b,a, 0.5f);
        }

        if (lockScrollX != 0) {
            Bitmap.drawTextColorScaled(ex, "lockX: " + (lockScrollX == 1 ? "TRUE" : "FALSE"), drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v,r,g,b,a, 0.5f);
        }
        if (lockScrollY != 0) {
            Bitmap.drawTextColorScaled(ex, "lockY: " + (lockScrollY == 1 ? "TRUE" : "FALSE"), drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v, r,g,b,a, 0.5f);
        }
        if (scrollFunction != -999) {
            Bitmap.drawTextColorScaled(ex, "scrollFunction: " + CamNode.scrollModes[scrollFunction], drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v,r,g,b,a, 0.5f);
        }
        if (lerp != -999) {
            Bitmap.drawTextColorScaled(ex, "lerp: " + lerp, drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v, r,g,b,a, 0.5f);
        }

        if (camOffsetX != -999) {
            Bitmap.drawTextColorScaled(ex, "camOffsetX: " + camOffsetX, drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v,r,g,b,a, 0.5f);
        }

        if (camOffsetY != -999) {
            Bitmap.drawTextColorScaled(ex, "camOffsetY: " + camOffsetY, drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v,r,g,b,a, 0.5f);
        }

        if (maxActivation != -999) {
            Bitmap.drawTextColorScaled(ex, "maxActivation: " + maxActivation, drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v,r,g,b,a, 0.5f);
        }


        if (killPlayerWhenOutOfScreen != -999) {
            Bitmap.drawTextColorScaled(ex, "killPlayerWhenOutOfScreen: " + killPlayerWhenOutOfScreen, drawPosition.x - cameraPosition.x, drawPosition.y - cameraPosition.y + i++ * v,r,g,b,a, 0.5f);
        }
    }

    /**
     * Lists only the first nine settings, as raw values, with camScale and scaleMax in their
     * stored inverted form.
     */
    public String toString() {
        return "camPosition:" + camPosition + "\n" +
        "camScale:" + camScale + "\n" + "scaleMax:" +
        scaleMax + "\n" + "lockX:" + lockScrollX + "\n" + "lockY:"
        + lockScrollY + "\n" + "scrollFunction:" + scrollFunction + "\n" + "lerp:" + lerp + "\n"
        + "camOffsetX:" + camOffsetX + "\n" + "camOffsetY:" + camOffsetY;
    }

    /**
     * Copies only the settings from camPosition through camOffsetY. maxActivation and lockDelay
     * stay 0, timer and camNode stay null, isBonusArea stays false, and killPlayerWhenOutOfScreen
     * stays -999.
     */
    public NodeConfiguration(NodeConfiguration newConfig) {
        try {
            camPosition = new Point(newConfig.camPosition);
            camScale = newConfig.camScale;
            scaleMax = newConfig.scaleMax;
            lockScrollX = newConfig.lockScrollX;
            lockScrollY = newConfig.lockScrollY;
            scrollFunction = newConfig.scrollFunction;
            lerp = newConfig.lerp;
            camOffsetX = newConfig.camOffsetX;
            camOffsetY = newConfig.camOffsetY;
        } catch (NullPointerException e) {
            Debug.log("SETTING CAMNODE DEFAULT VALUES BECAUSE OF NULLPOINTER EXCEPTION");
            camPosition = new Point(ViewGameplay.player.position);
            camScale = 1;
            scaleMax = 1;
            lockScrollX = -1;
            lockScrollY = -1;
            scrollFunction = 1;
            lerp = 0.1f;
            camOffsetX = 0.5f;
            camOffsetY = 0.7f;
        }


    }


}
