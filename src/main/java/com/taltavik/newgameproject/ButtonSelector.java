/*
 * Keeps one static list of selectable screen entries and the entry currently selected, and moves
 * the selection when a direction is pressed. onDirectionPressed hands the press to selectNearest,
 * which only selects a target already fully on screen, or to navigateInDirection, which starts a
 * scroll when the nearest target lies off screen. The scroll then runs one stage per frame in
 * updateScroll, which sends touch events to the current view until the target fits inside the
 * 800-pixel width, then selects the nearest entry left or right. renderSelection prunes
 * near-duplicate entries before each draw and draws a pulsing frame around the selection only
 * while it is still in the list.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

/**
 * Static focus manager for keyboard and controller navigation on an 800x480 screen. getMidX() is
 * used as each entry's x centre and getMidY() as its y centre. With no selection, distances and
 * directions are measured from the screen centre, (400, 240).
 */
public class ButtonSelector {
    /**
     * Shared registry of entries; the navigation methods cast every element to SelectableButton,
     * and several methods recreate the list when it is null.
     */
    public static ArrayList buttons = new ArrayList();

    public static ArrayList otherItems = new ArrayList();
    public static boolean inputLocked = false;
    /**
     * When true, direction presses, scroll updates and getSelected all do nothing; disable sets
     * it, and updateEnabledState sets or clears it.
     */
    public static boolean disabled = false;


    public static SelectableButton currentButton; //The currently selected button

    /**
     * Example: with the selection centred at x 400, an entry at x 412 is neither left nor right of
     * it, because 412 is not above 415.
     */
    public static float navThreshold = 15; //Minimum offset for an element to count as lying in a direction

    /**
     * pulseAngle rises by 5 on each updatePulse call, pulseScale is Utility.sin of it, and
     * paintSelection scales the frame by 1 + pulseScale * 0.1.
     */
    public static float pulseAngle, pulseScale; //The pulsing effect of button selection

    /**
     * currentButton is still null when this initialiser runs, so this starts null; both search
     * methods set it, and updateScroll uses it as the scroll target.
     */
    public static SelectableButton nearestButton = currentButton;

    /**
     * Entry with the smallest x centre seen while removeOverlapping matches targets; each entry
     * that becomes the leftmost is also selected.
     */
    public static SelectableButton leftmostButton;

    /**
     * Only one of targetBitmap and targetName is set at a time, because each setter clears the
     * other; removeOverlapping matches entries against whichever one is set.
     */
    public static Bitmap targetBitmap  = null;

    public static String targetName = null;
    /**
     * When true, onDirectionPressed uses navigateInDirection, which can scroll; when false it uses
     * selectNearest, which never scrolls.
     */
    public static boolean directionalMode = false;

    public static void setDirectionalMode(boolean state) {
        directionalMode = state;
    }

    /**
     * The current entry is always deselected first, so passing null leaves nothing selected; a new
     * entry gets scale 1, its pulse restarts at angle 0 and the touch position moves to its
     * centre, and any exception is printed and swallowed.
     */
    public static void selectButton(SelectableButton button) {
        try {
            deselectCurrent();
            if (button != null) {
                currentButton = button;
                currentButton.setSelected(true);
                currentButton.setScale(1);
                pulseAngle = 0;
                GameManager.setTouchPosition(currentButton.getMidX(), currentButton.getMidY());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * x of the touch sent to the view during a scroll; startScroll does not reset it, so each
     * scroll starts from where the previous one stopped.
     */
    public static int scrollX;
    /**
     * Stages of one scroll: startScroll sets scrolling and scrollStarted, and updateScroll then
     * moves from started to waiting to ending, one stage per call.
     */
    public static boolean scrolling, scrollStarted,scrollEnding,scrollWaiting;
    /**
     * Set by navigateInDirection to -1 when the target lies left of the source x, otherwise 1.
     */
    public static int scrollDirection;

    /**
     * Only sets flags; the touch-down itself is sent on the next updateScroll call.
     */
    public static void startScroll() {
        scrolling = true;
        scrollStarted = true;
        scrollWaiting = false;
        scrollEnding = false;
    }

    public static void updateScroll() {
        // This early return also skips the pulse update below, so the frame stops pulsing while
        // disabled or while GameManager.isActive.
        if (disabled || GameManager.isActive) return;

        if (scrolling) {
            if (scrollStarted) {
                // The first stage sends a touch-down at scrollX and at height 240 with touch id
                // 1000, then returns so the drag begins on the next frame.
                GameManager.currentView.onTouchDown(1000,scrollX, 240);
                scrollStarted = false;
                scrollWaiting = true;
                return;
            }
            if (scrollWaiting) {

                // The step is 5% of 800 minus the target's right edge minus its width; for a
                // target at x 1000 with width 100 and scrollDirection 1 that is (800 - 1000 - 50 -
                // 100) * 0.05 = -17.5 per frame.
                if (nearestButton != null) {
                    if (scrollDirection >0) {
                        scrollX += (800 - nearestButton.getMidX() - nearestButton.getWidth()/2 - nearestButton.getWidth()) * 0.05f * scrollDirection;
                    } else {
                        scrollX -= (800 - nearestButton.getMidX() - nearestButton.getWidth()/2 - nearestButton.getWidth()) * 0.05f * scrollDirection;
                    }
                    GameManager.currentView.onTouchStart(1000,scrollX, 240);
                }
            }

            if(nearestButton != null)
            {
                // Only the horizontal extent is tested here; once the target fits between 0 and
                // 800, waiting ends, the target is dropped and the next frame takes the ending
                // branch.
                if (nearestButton.getMidX() + nearestButton.getWidth() / 2 < 800 && nearestButton.getMidX() - nearestButton.getWidth() / 2 > 0 && scrollWaiting) {
                    scrollWaiting = false;
                    scrollEnding = true;
                    nearestButton = null;
                    return;
                }
            }
            // The ending stage selects the nearest entry left or right of the still-current
            // selection, not the scroll target, which was already cleared.
            if (scrollEnding) {
                scrollEnding = false;
                scrolling = false;
                // 116 = left, 117 = right
                if(scrollDirection<0)
                    selectNearest(116);
                else
                    selectNearest(117);
            }
        }



        // Runs on every frame that passes the guard at the top, whether or not a scroll is in
        // progress.
        if (currentButton != null) {
            updatePulse();
        }
    }

    public static void setTargetBitmap(Bitmap bitmap) {
        targetBitmap = bitmap;
        targetName = null;
    }

    public static void setTargetName(String targetName) {
        ButtonSelector.targetName = targetName;
        targetBitmap = null;
    }


    public static void updatePulse() {
        pulseAngle += 5;
        // The angle wraps to 1 after it passes 360: 360 is kept, and the next call makes it 365,
        // which becomes 1.
        if (pulseAngle > 360)
            pulseAngle = 1;

        pulseScale = Utility.sin(pulseAngle);

        // Moving the touch position every frame keeps it on the selected entry's centre if that
        // entry moves.
        if (currentButton != null)
            GameManager.setTouchPosition(currentButton.getMidX(), currentButton.getMidY());
    }


    //Register a skeleton as selectable
    public static void registerSkeleton(Skeleton skeleton, boolean selectFirst) {

        if (buttons == null)
            buttons = new ArrayList();

        // Returns without registering anything when this lookup is null. Each bounding-box
        // attachment the skeleton shows becomes a button.
        if (skeleton.getData().getDefaultSkin() == null)
            return;

        // Bounding-box attachments are collected from the skeleton's slots first, then added to
        // the list in slot order.
        ArrayList boxes = new ArrayList();
        for (Slot slot : skeleton.getSlots()) {
            if (slot.getAttachment() instanceof BoundingBoxAttachment)
                boxes.add(new BoundingBoxButton((BoundingBoxAttachment) slot.getAttachment(), skeleton));
        }

        Iterator it = boxes.iterator() ;
        while (it.hasNext()) {
            BoundingBoxButton button = (BoundingBoxButton) it.next();

            addButton(button);

            //Select the first eligible on-screen button
            if (selectFirst && !button.isEnabled() && isOnScreen(button)) {
                selectButton(button);
                selectFirst = false;
            }
        }


    }

    /**
     * Accepts any GUIObject, but the navigation methods cast list entries to SelectableButton.
     */
    public static void addObject(GUIObject obj) {
        if (buttons == null)
            buttons = new ArrayList();

        buttons.add(obj);
    }

    public static void addSelectable(SelectableButton button, boolean select)
    {
        if (buttons == null)
            buttons = new ArrayList();

        buttons.add(button);
        if (select)
            selectButton(button);
    }

    /**
     * Unlike addObject and addSelectable, this does not create the list when it is null.
     */
    public static void addButton(SelectableButton button) {
        buttons.add(button);
    }

    /**
     * Finds, in the given direction, the entry whose centre is closest by Utility.getDistance to
     * the selected entry's centre, or to the screen centre when nothing is selected; because the
     * comparison is strict, ties go to the earlier entry. If that entry is not fully on screen,
     * nothing is selected, but nearestButton keeps it.
     */
    public static void selectNearest(int direction) {

        nearestButton = null;

        if (buttons == null)
            buttons = new ArrayList();
        Iterator iterator = buttons.iterator();

        // initialize the minimum distance
        float minDistance = Float.MAX_VALUE;
        float distance;

        Point src = new Point();
        Point dest = new Point();

        while(iterator.hasNext()) {
            com.taltavik.newgameproject.SelectableButton button = (com.taltavik.newgameproject.SelectableButton) iterator.next();
            // The selected entry itself never passes, because its offset from itself is 0, which
            // is below navThreshold.
            if(isInDirection(button, currentButton, direction)){
                if (currentButton != null) {
                    src.x = currentButton.getMidX();
                    src.y = currentButton.getMidY();
                } else {
                    src.x = 400;
                    src.y = 240;
                }
                dest.x = button.getMidX();
                dest.y = button.getMidY();

                distance = Utility.getDistance(dest, src);
                if(distance < minDistance){
                    nearestButton = button;
                    minDistance = distance;
                }
            }
        }

        if (nearestButton != null && isOnScreen(nearestButton)) {
            selectButton(nearestButton);
        }
    }

    /**
     * Runs the same search as selectNearest and differs only in how it handles a target that is
     * off screen.
     */
    public static void navigateInDirection(int direction) {

        nearestButton = null;

        if (buttons == null)
            buttons = new ArrayList();
        Iterator iterator = buttons.iterator();

        // initialize the minimum distance
        float minDistance = Float.MAX_VALUE;
        float distance;

        Point src = new Point();
        Point dest = new Point();

        while(iterator.hasNext()) {
            com.taltavik.newgameproject.SelectableButton button = (com.taltavik.newgameproject.SelectableButton) iterator.next();
            if(isInDirection(button, currentButton, direction)){
                if (currentButton != null) {
                    src.x = currentButton.getMidX();
                    src.y = currentButton.getMidY();
                } else {
                    src.x = 400;
                    src.y = 240;
                }
                dest.x = button.getMidX();
                dest.y = button.getMidY();

                distance = Utility.getDistance(dest, src);
                if(distance < minDistance){
                    nearestButton = button;
                    minDistance = distance;
                }
            }
        }
        // An off-screen target starts a scroll toward it instead of being selected. The scroll
        // direction comes from comparing its x with the current button's, or with the screen
        // centre's 400 when there is no current button. No new scroll starts while one is still
        // waiting.
        if (nearestButton != null && !isOnScreen(nearestButton) && !scrollWaiting) {
            if((currentButton != null ? currentButton.getMidX() : 400) > nearestButton.getMidX())
                  scrollDirection = -1;
            else
                  scrollDirection = 1;
            startScroll();
        }
        else
        {
            // Reached when the target is on screen, or when it is off screen while a scroll is
            // still waiting; in that second case the off-screen target is selected directly.
            if (nearestButton != null) {
                selectButton(nearestButton);
            }
        }
    }

    //Checks if a target button is in a particular direction of the source button.
    public static boolean isInDirection(SelectableButton dest, SelectableButton src, int direction){

        // if current button is NULL then the src is the centre of the screen
        float srcGroup, srcIndex;
        if (src != null) {
            srcGroup    = src.getMidX();
            srcIndex    = src.getMidY();
        } else {
            srcGroup    = 400;
            srcIndex    = 240;
        }
        // Only the axis of the direction is tested, so an entry far up and to the right still
        // counts as up; with the source at y 240, up needs a centre y below 225.
        switch (direction)
        {
            case 114: return (dest.getMidY() < (srcIndex - navThreshold));   // up
            case 115: return (dest.getMidY() > (srcIndex + navThreshold));   // down
            case 116: return (dest.getMidX() < (srcGroup - navThreshold));   // left
            case 117: return (dest.getMidX() > (srcGroup + navThreshold));   // right
        }

        // Any code other than 114 to 117 matches no entry.
        return false;

    }
    /**
     * Runs on every renderSelection call. First, when a target is set, each matching entry goes
     * through extractButtonAt and updateLeftmost, which can select it. Then any later entry whose
     * centre lies within 10 pixels of an earlier entry on both axes is removed.
     */
    public static void removeOverlapping() {
        int temp = 0;

        // Entries that are Points are matched by position against targetBitmap's origin; all other
        // entries are matched by toString against targetName.
        if (targetBitmap != null || targetName != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (!(buttons.get(i) instanceof Point)) {
                    if (targetName != null && targetName.equals(((SelectableButton) buttons.get(i)).toString())) {
                        extractButtonAt(i);
                        updateLeftmost(i);
                    }
                } else {
                    if (targetBitmap != null && targetBitmap.origin.x == ((SelectableButton) buttons.get(i)).getMidX() &&
                            targetBitmap.origin.y == ((SelectableButton) buttons.get(i)).getMidY()) {
                        extractButtonAt(i);
                        updateLeftmost(i);
                    }
                }
            }
        }

        // Example: entries centred at (100, 50) and (105, 58) differ by 5 and 8, both under 10, so
        // the second one is removed.
        for(int i = 0; i < buttons.size(); i++) {
            temp = i+1;
            for(int j = temp; j < buttons.size(); j++) {
                if(Math.abs(((SelectableButton) buttons.get(i)).getMidX() - ((SelectableButton) buttons.get(j)).getMidX()) < 10 &&
                        Math.abs(((SelectableButton) buttons.get(i)).getMidY() - ((SelectableButton) buttons.get(j)).getMidY()) < 10) {
                    buttons.removeAt(j);
                }
            }
        }
    }

    /**
     * Acts only while ButtonExtractor.firstPass is set, and clears that flag, so only the first
     * matching entry is selected and recorded here.
     */
    public static void extractButtonAt(int i) {
        if(ButtonExtractor.firstPass) {
            ButtonExtractor.firstPass = false;
            selectAndCenter((SelectableButton)buttons.get(i));
            leftmostButton = (SelectableButton) buttons.get(i);
        }
    }

    /**
     * Selects the entry when there is no leftmost entry yet or when its x centre is strictly
     * smaller; on equal x the earlier entry is kept.
     */
    public static void updateLeftmost(int index) {
        if(leftmostButton == null) {
            leftmostButton = (SelectableButton) buttons.get(index);
            selectAndCenter((SelectableButton)buttons.get(index));
        } else if(leftmostButton.getMidX() > ((SelectableButton)buttons.get(index)).getMidX()){
            selectAndCenter((SelectableButton)buttons.get(index));
            leftmostButton = (SelectableButton) buttons.get(index);
        }
    }

    public static void deselectCurrent() {
        if (currentButton != null) {
            currentButton.setSelected(false);
            currentButton = null;
        }
    }

    /**
     * Nothing in this method clears the flag again; updateEnabledState can clear it.
     */
    public static void disable(){
        disabled = true;
        selectButton(null); //deselect everything
        currentButton = null;
    }

    /**
     * Example: with pulseScale 0.5, a button with scaled width 200 gets a frame 200 * 1.05 = 210
     * wide; drawing exceptions are dropped without output.
     */
    public static void paintSelection(PolygonSpriteBatch g) {
        try {
            if (currentButton != null){
            Bitmap.drawSelectionFrame(g, currentButton.getMidX(), currentButton.getMidY(), currentButton.getScaledWidth() * (pulseScale * 0.1f + 1), currentButton.getScaledHeight() * (pulseScale * 0.1f + 1));

            }
        } catch (Exception e) {
        }
    }

    /**
     * Navigation stays enabled on any platform other than Android; on Android it stays enabled
     * only while a controller or keyboard is connected, and otherwise the selection is dropped.
     */
    public static void updateEnabledState() {
        if (!PlatformService.isAndroid() || GameGDX.instance.platformUtilities.isControllerConnected() || GameGDX.instance.platformUtilities.isKeyboardConnected()) {
            disabled = false;
        } else {
            disabled = true;
            selectButton(null);
            currentButton = null;
        }
    }

    /**
     * The button must not be null: selectButton(null) leaves currentButton null, and the next line
     * reads from it.
     */
    public static void selectAndCenter(SelectableButton button)
    {
        selectButton(button);
        GameManager.setTouchPosition(currentButton.getMidX(), currentButton.getMidY());
    }

    /**
     * Non-Point entries match by toString and Point entries by exact centre, so a different but
     * matching entry also counts; renderSelection draws the frame only when this returns true.
     */
    public static boolean isSelectedInList() {
        for(int i = 0; i < buttons.size(); i++) {
            if(!(buttons.get(i) instanceof Point)) {
                if (currentButton != null && currentButton.toString().equals(((SelectableButton) buttons.get(i)).toString()))
                    return true;
            }
            else {
                if (currentButton != null && currentButton.getMidX() == ((SelectableButton) buttons.get(i)).getMidX() && currentButton.getMidY() == ((SelectableButton) buttons.get(i)).getMidY())
                    return true;
            }
        }
        return false;
    }

    public static ArrayList getButtons(){
        return buttons;
    }

    /**
     * Returns null while disabled or while GameManager.isActive, even though currentButton is
     * kept.
     */
    public static SelectableButton getSelected()
    {
        if(disabled || GameManager.isActive)
            return null;
        return currentButton;
    }

    /**
     * An entry whose isEnabled() returns true is never treated as on screen. Otherwise its whole
     * box must lie strictly inside 800 by 480; an entry 100 wide centred at x 50 fails because 50
     * - 50 is not above 0.
     */
    public static boolean isOnScreen(SelectableButton button)
    {
        if(button.isEnabled())
            return false;
        float group = button.getMidX();
        float index = button.getMidY();

        if(group - button.getWidth()/2 > 0 && group + button.getWidth()/2 < 800 && index - button.getHeight()/2 > 0 && index + button.getHeight()/2 < 480)
            return true;
        return false;
    }

    public static void onDirectionPressed(int direction) {
        if (!disabled && !GameManager.isActive) {
         // Only the four direction codes 114 to 117 are acted on; any other code is ignored.
         switch (direction) {
                case 116:
                case 117:
                case 114:
                case 115:
                    if (directionalMode)
                        navigateInDirection(direction);
                    else
                        selectNearest(direction);
                    break;
            }
        }
    }


    public static void onDirectionReleased(int direction) {
    }

    public static boolean isDisabled(){
        return disabled;
    }
    public static void renderSelection(PolygonSpriteBatch g) {
        // The list is pruned before the checks, so duplicates are removed even on frames when no
        // frame is drawn.
        removeOverlapping();
        if (!disabled && !GameManager.isActive && currentButton != null && isSelectedInList()) {
            paintSelection(g);
        }
    }

    /**
     * Only empties the list; currentButton and nearestButton are left as they were.
     */
    public static void clearButtons() {
        try {
            if(buttons != null)
                buttons.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        clearButtons();
    }

    public static void addSkeletonButtons(Skeleton skeleton, boolean selectFirst) {
        registerSkeleton(skeleton, selectFirst);
    }

    public static void addPoint(Point point, boolean select) {
        addSelectable(point, select);
    }

    /**
     * Draws without the disabled, isActive and in-list checks that renderSelection applies.
     */
    public static void paint(PolygonSpriteBatch g) {
        paintSelection(g);
    }
}
