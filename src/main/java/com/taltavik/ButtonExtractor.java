/*
 * Collects drawn bitmaps and skeletons as selectable buttons for ButtonSelector, using static
 * state shared by all callers. positionBitmap takes each bitmap with its draw position. While
 * collection is active and the bitmap passes a size filter, the bitmap goes through the current
 * view's include list and then its exclude list, and placeBitmap turns it into a named, sized
 * Point. refreshState decides whether collection is on, and reset clears the selector's buttons,
 * zeroes drawCount and calls refreshState again.
 */
package com.taltavik;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.CharacterScreen;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class ButtonExtractor {

    /**
     * Counts positionBitmap calls made while collection is active, whether or not the bitmap then
     * passes the size filter; reset sets it back to 0.
     */
    public static int drawCount;

    public static boolean active = true;	//Whether drawn bitmaps are collected for button selection; set in refreshState.
    public static Point touchPoint = new Point();	//Point most recently handed to ButtonSelector.

    /**
     * Of the draw parameters only x and y are used, and the origin becomes the bitmap's centre at
     * that position. The filter admits enabled bitmaps below both size limits that have at least
     * one side over 10, so a 100×5 bitmap passes and an 8×8 one does not. A bitmap disabled by the
     * exclude list fails this check on every later call.
     */
    public static void positionBitmap(PolygonSpriteBatch batch, Bitmap bitmap, int x, int y, int sx, int sy, int sw, int sh, int flipx, int flipy, int orgx, int orgy, float scaleX, float scaleY, float angle, float alpha, float depth){

        if (active == false) return;

        bitmap.origin.x = bitmap.getWidth()/2 + x;
        bitmap.origin.y = bitmap.getHeight()/2 + y;

        drawCount++;

        if (bitmap.enabled  && bitmap.getHeight() < 436.36362f && bitmap.getWidth() < 727.2727f && (bitmap.getHeight() > 10 || bitmap.getWidth() > 10)){
            applyIncludeList(bitmap, bitmap.getWidth()/2 + x, bitmap.getHeight()/2 + y);
        }

    }

    /**
     * Rejects the menu clock skeleton. Otherwise every skeleton is allowed while CharacterScreen
     * has no character skeleton, and once it has one, only skeletons whose data hash is non-null
     * are allowed.
     */
    public static boolean isSkeletonAllowed(Skeleton skeleton) {
        SpineSkeleton clockSkeleton = ViewMenu.clockSkeleton;
        if (clockSkeleton != null && skeleton.equals(clockSkeleton.skeleton)) {
            return false;
        }
        if (CharacterScreen.characterSkeleton == null) {
            return true;
        }

        return skeleton.getData().getHash()!= null;
    }

    /**
     * Registration needs both the skeleton check and active, so nothing is registered while
     * refreshState has turned collection off.
     */
    public static void updateSkeleton(Skeleton skeleton, boolean flipX){
        if (isSkeletonAllowed(skeleton) && active) ButtonSelector.registerSkeleton(skeleton, flipX);
    }

    /**
     * True for the next placeBitmap call, which passes true to addSelectable and clears this flag;
     * later calls pass false until the flag is set back to true.
     */
    public static boolean firstPass = true;
    public static void placeBitmap(Bitmap bitmap, float x, float y){

        // A new Point is made on each call, so the point handed to ButtonSelector earlier is not
        // changed by later calls.
        touchPoint = new Point(x, y);
        // If reading the file name throws, the exception is printed, and the point is still sized
        // and added.
        try {
            touchPoint.name = bitmap.fileName;
        }catch (Exception e){
            e.printStackTrace();
        }
        touchPoint.setSizeFromBitmap(bitmap, false);

        if (firstPass){
            ButtonSelector.addSelectable(touchPoint, true);
            firstPass = false;
        } else {
            ButtonSelector.addSelectable(touchPoint, false);
        }

    }

    /**
     * Collection is off while the game manager is active or the selector is disabled. Otherwise
     * the current view gets onShow followed by onHide, and then so does each sub-view from last to
     * first. Every entry in subViews must be a GuiSubGameView or the cast throws.
     */
    public static void refreshState(){
        if (GameManager.isActive || ButtonSelector.isDisabled()) {
            active = false;
            return;
        }
        active = true;
        if (GameManager.currentView != null) {
            GameManager.currentView.onShow();
            GameManager.currentView.onHide();
            for (int i = GameManager.currentView.subViews.size()-1; i >= 0 ; i--) {
                ((GuiSubGameView)GameManager.currentView.subViews.get(i)).onShow();
                ((GuiSubGameView)GameManager.currentView.subViews.get(i)).onHide();
            }
        }
    }

    /**
     * Assumes currentView is non-null. A bitmap whose file name equals any pending view name is
     * disabled instead of placed. A null file name never matches, so that bitmap is placed.
     */
    public static void applyExcludeList(Bitmap bitmap, float x, float y){
        if (GameManager.currentView.pendingViews.size() == 0){
            placeBitmap(bitmap, x, y);
        }else {
            boolean isExcluded = false;
            for (int i=0; i < GameManager.currentView.pendingViews.size(); i++){
                if (bitmap.fileName != null){
                    if (bitmap.fileName.equals(GameManager.currentView.pendingViews.get(i))){
                        isExcluded = true;
                        disableBitmap(bitmap);
                    }
                }
            }
            if (isExcluded == false) placeBitmap(bitmap, x, y);
        }
    }


    /**
     * With an empty activeViews list, every bitmap goes on to the exclude list. A null file name
     * never matches an entry, so such a bitmap is placed directly.
     */
    public static void applyIncludeList(Bitmap bitmap, float x, float y){
        if (GameManager.currentView.activeViews.size() == 0){
            applyExcludeList(bitmap, x, y);
        }else {

            boolean isIncluded = true;
            //Bitmaps named in the list still go through the exclude list; all others are placed directly.
            for (int i = 0; i < GameManager.currentView.activeViews.size(); i++) {
                if (bitmap.fileName != null && bitmap.fileName.equals(GameManager.currentView.activeViews.get(i))) {
                    isIncluded = false;
                }
            }

            if (isIncluded){
                placeBitmap(bitmap, x, y);
            }else {
                applyExcludeList(bitmap, x, y);
            }

        }
    }

    public static void disableBitmap(Bitmap bitmap){
        bitmap.enabled = false;
    }

    public static void reset() {

        // Buttons are cleared only when a selection exists.
        if (ButtonSelector.getSelected() != null){
            ButtonSelector.clearButtons();
        }

        drawCount = 0;
        refreshState();
    }
}
