/*
 * Holds shared static state for picking one on-screen target at a time, with a pulsing selection
 * drawn around it. Direction keys search targets for the nearest one in that direction from the
 * current target, or from the screen centre (400, 240). In manual mode an off-screen pick starts
 * an auto-scroll: updateTracking drives currentCanvas pointer moves and drags over several frames,
 * then selects from the new view. renderTargeting prunes duplicates and lock matches before
 * drawing. Positions are read with getY as the horizontal coordinate within an 800 wide area and
 * getX as the vertical one within 480.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;

import app.core.GameRenderer;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.IteratorCursor;
import app.util.ObjectList;
import app.util.PlatformService;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;

public class Targeting {
    /**
     * Every selectable object. Items are read as SizedObject, and entries that are also Points are
     * matched by position rather than by toString.
     */
    public static ObjectList targets = new ObjectList();
    public static ObjectList pendingTargets = new ObjectList();

    public static boolean startRequested; // set by beginSwitch()
    public static boolean completionRequested; // once auto-scroll has finished

    public static boolean isMovingForTarget;

    public static int scrollOffset; // current scroll offset accumulated
    // Nearest target found by the last directional search, scrolled to while switching
    public static SizedObject selectedTarget = Targeting.currentTarget;
    // Cursor pulse and its angle
    public static float cursorRadius;
    public static float currentAngle;
    /**
     * The selection: the only target drawn, and the one the cursor follows.
     */
    public static SizedObject currentTarget;
    /**
     * The lock-matching target with the smallest horizontal position seen by trackClosest.
     */
    public static SizedObject closestTarget;
    public static boolean isActive = false;

    /**
     * Dead zone for direction tests, so targets almost level with the current one are not counted
     * as lying in that direction.
     */
    public static float snapDistance = 15.0F;
    public static Bitmap2 lockedImage = null;
    public static String lockedName = null;
    public static boolean forceTarget = false;
    /**
     * Set to -1 or 1 by switchToNearest and used as the sign of the scroll.
     */
    public static int switchDirection = 0;

    public static void setManualMode(boolean value) {
        // When true, onDirectionKey uses switchToNearest, which can scroll, instead of
        // selectNearestInDirection.
        forceTarget = value;
    }

    public static void selectTarget(SizedObject target) {
        try {
            // The previous target is hidden first; a null argument only clears the selection.
            deselectTarget();
            if (target != null) {
                currentTarget = target;
                currentTarget.setVisible(true);
                currentTarget.setOpacity(1f);
                // Resets the pulse so the new selection starts at normal size.
                currentAngle = 0;
                GameManager.setCursorPosition(currentTarget.getY(), currentTarget.getX());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void beginSwitch() {
        // Starts an auto-scroll run that updateTracking steps through; isActive ends when the run
        // completes.
        isActive = true;
        startRequested = true;
        isMovingForTarget = false;
        completionRequested = false;
    }

    // Scrolls toward an off-screen target, then selects the nearest target in the switch direction
    public static void updateTracking() {
        if (disabled) return;
        if (GameManager.enabled) return;

        if (isActive) {
            if (startRequested) {
                // First frame of a run: a pointer move is sent at (1000, scrollOffset, 240) and
                // the method returns, so dragging begins on the next frame.
                GameManager.currentCanvas.onPointerMoved(1000, scrollOffset, 240);

                startRequested = false;
                isMovingForTarget = true;
                return;
            } else if (isMovingForTarget) {
                if (selectedTarget != null) {
                    if (switchDirection > 0) {
                        // The step is 5% of (800 minus y minus 1.5 widths). For example, y 900,
                        // width 100 and direction 1 give -250 × 0.05 = -12.5, so an offset of 0
                        // becomes -12 after int truncation.
                        scrollOffset = (int) (scrollOffset + (800 - selectedTarget.getY() - selectedTarget.getWidth() / 2 - selectedTarget.getWidth()) * 0.05F * switchDirection);
                    } else {
                        scrollOffset = (int) (scrollOffset - (800 - selectedTarget.getY() - selectedTarget.getWidth() / 2 - selectedTarget.getWidth()) * 0.05F * switchDirection);
                    }

                    GameManager.currentCanvas.onPointerDragged(1000, scrollOffset, 240);
                }
            }

            // Scrolling stops once the target lies fully inside 0..800 horizontally.
            // selectedTarget is cleared and completion runs on the next frame.
            if (selectedTarget != null && (selectedTarget.getY() + selectedTarget.getWidth() / 2 < 800) && (selectedTarget.getY() - selectedTarget.getWidth() / 2 > 0)) {
                if (isMovingForTarget) {
                    isMovingForTarget = false;
                    completionRequested = true;
                    selectedTarget = null;
                    return;
                }
            }

            if (completionRequested) {
                completionRequested = false;
                isActive = false;

                // Selects from the new view: 116 looks toward smaller horizontal positions and 117
                // toward larger ones.
                if (switchDirection < 0) selectNearestInDirection(116);
                else selectNearestInDirection(117);
            }
        }

        // The pulse runs whenever a target is selected, not only during a switch.
        if (currentTarget != null) updatePulse();
    }

    public static void updatePulse() {
        // Advances 5 degrees per call and restarts at 1 after passing 360. The sine lies in -1..1,
        // so drawSelection scales between 0.9 and 1.1.
        currentAngle += 5f;
        if (currentAngle > 360)
            currentAngle = 1f;
        cursorRadius = Utility.sinDeg(currentAngle);

        if (currentTarget != null) {
            GameManager.setCursorPosition(currentTarget.getY(), currentTarget.getX());
        }
    }

    public static void registerSkeletonTargets(Skeleton skeleton, boolean firstFrame) {
        if (targets == null) {
            targets = new ObjectList();
        }

        if (skeleton.j().j() == null) return;

        if (skeleton.h() == null) {
            skeleton.a();
        }

        IteratorCursor entries = skeleton.h().e();
        SpineBoundingBox area;

        // Each bounding box becomes a target. When firstFrame is true, the first box that is
        // inactive and fully on screen is selected, and the local flag is then cleared so only one
        // box is picked.
        while (entries.advance()) {
            area = (SpineBoundingBox) entries.getCurrent();
            registerTarget(area);
            if (firstFrame && !area.isActive() && isOnScreen(area)) {
                selectTarget(area);
                firstFrame = false;
            }
        }
    }

    public static void addWidgetTarget(GameEntity target) {
        // Creates the list on demand; registerTarget does not, so it needs targets to exist
        // already.
        if (targets == null) {
            targets = new ObjectList();
        }

        targets.addItem(target);
    }

    public static void addTarget(SizedObject target, boolean isFirstTarget) {
        if (targets == null) {
            targets = new ObjectList();
        }

        targets.addItem(target);
        if (isFirstTarget) selectTarget(target);
    }

    public static void registerTarget(SizedObject target) {
        targets.addItem(target);
    }

    public static void selectNearestInDirection(int direction) {
        selectedTarget = null;
        if (targets == null)
            targets = new ObjectList();
        IteratorCursor itemIter = targets.iterator();
        Point origin = new Point();
        Point targetPosition = new Point();

        float minDistance = Float.MAX_VALUE;
        float dist;

        while (itemIter.advance()) {
            SizedObject target = (SizedObject) itemIter.getCurrent();

            // The origin is the current target, or (400, 240) when none is selected. The strict <
            // keeps the earlier of equally near targets.
            if (isInDirection(target, currentTarget, direction)) {
                if (currentTarget != null) {
                    origin.x = currentTarget.getY();
                    origin.y = currentTarget.getX();
                } else {
                    origin.x = 400;
                    origin.y = 240;
                }

                targetPosition.x = target.getY();
                targetPosition.y = target.getX();

                dist = Utility.pointDistance(targetPosition, origin);
                if (dist < minDistance) {
                    minDistance = dist;
                    selectedTarget = target;
                }
            }
        }
        // An off-screen winner stays in selectedTarget but is not selected.
        if (selectedTarget != null && isOnScreen(selectedTarget)) {
            selectTarget(selectedTarget);
        }
    }

    public static void switchToNearest(int direction) {
        selectedTarget = null;

        if (targets == null)
            targets = new ObjectList();

        IteratorCursor itemIter = targets.iterator();
        Point origin = new Point();
        Point targetPosition = new Point();
        float minDistance = Float.MAX_VALUE;
        float dist;

        while (itemIter.advance()) {
            SizedObject target = (SizedObject) itemIter.getCurrent();

            if (isInDirection(target, currentTarget, direction)) {
                if (currentTarget != null) {
                    origin.x = currentTarget.getY();
                    origin.y = currentTarget.getX();
                } else {
                    origin.x = 400;
                    origin.y = 240;
                }

                targetPosition.x = target.getY();
                targetPosition.y = target.getX();

                dist = Utility.pointDistance(targetPosition, origin);
                if (dist < minDistance) {
                    minDistance = dist;
                    selectedTarget = target;
                }
            }
        }

        // If the pick is off screen and no scroll is running, the direction comes from comparing
        // horizontal positions; for example, current 300 and pick 900 give 1. beginSwitch then
        // starts the scroll. If a scroll is already running, the pick is selected directly.
        if (selectedTarget != null && !isOnScreen(selectedTarget) && !isMovingForTarget) {
            if ((currentTarget != null ? currentTarget.getY() : 400) > selectedTarget.getY())
                switchDirection = -1;
            else
                switchDirection = 1;

            beginSwitch();
        } else if (selectedTarget != null) {
            selectTarget(selectedTarget);
        }
    }

    public static void pruneTargets() {

        // Finds targets matching the lock: Points by origin (lock x against getY, lock y against
        // getX), others by toString against lockedName. selectAt focuses the first match only once
        // per firstFrame, and trackClosest moves focus to the match with the smallest horizontal
        // position.
        for (int i = 0; i < targets.size(); i++) {
            if (targets.getItem(i) instanceof Point) {
                if (lockedImage != null && lockedImage.origin.x == ((SizedObject) targets.getItem(i)).getY() && lockedImage.origin.y == ((SizedObject) targets.getItem(i)).getX()) {
                    selectAt(i);
                    trackClosest(i);
               }
            } else {
                if (lockedName != null && lockedName.equals(((SizedObject) targets.getItem(i)).toString())) {
                    selectAt(i);
                    trackClosest(i);
                }
            }
        }

        // Drops a later target that lies within 10 units of an earlier one on both axes, keeping
        // the earlier one.
        for (int i = 0; i < targets.size(); i++) {
            for (int j = i + 1; j < targets.size(); j++) {
                if (Math.abs(((SizedObject) targets.getItem(i)).getY() - ((SizedObject) targets.getItem(j)).getY()) < 10 && Math.abs(((SizedObject) targets.getItem(i)).getX() - ((SizedObject) targets.getItem(j)).getX()) < 10) {
                    targets.removeAt(j);
                }
            }
        }
       
    }

    public static void selectAt(int index) {
        // Consumes GameRenderer.firstFrame, so only the first match after it is raised gets focus
        // here.
        if (GameRenderer.firstFrame) {
            GameRenderer.firstFrame = false;
            focusOn((SizedObject) targets.getItem(index));
            closestTarget = (SizedObject) targets.getItem(index);
        }
    }

    public static void trackClosest(int index) {
        if (closestTarget == null) {
            closestTarget = (SizedObject) targets.getItem(index);
            focusOn((SizedObject) targets.getItem(index));
            return;
        }
        // Focus moves only to a match further toward smaller horizontal positions than the current
        // closest.
        if (closestTarget.getY() > ((SizedObject) targets.getItem(index)).getY()) {
            focusOn((SizedObject) targets.getItem(index));
            closestTarget = (SizedObject) targets.getItem(index);
        }
    }

    public static void deselectTarget() {
        if (currentTarget != null) {
            currentTarget.setVisible(false);
            currentTarget = null;
        }
    }

    public static boolean disabled = false;
    public static boolean paused = false;

    public static void disableTargeting() {
        disabled = true;
        // Passing null hides any current selection.
        selectTarget(null);
        currentTarget = null;
    }

    public static void drawSelection(PolygonSpriteBatch batch) {
        try {
            if (currentTarget != null) {
                // Both size arguments are scaled by 1 + 0.1 × cursorRadius. Exceptions from
                // drawing are swallowed.
                Bitmap2.drawNineSlice(batch, currentTarget.getY(), currentTarget.getX(), currentTarget.getDepth() * (cursorRadius * 0.1F + 1.0F), currentTarget.getScale() * (cursorRadius * 0.1F + 1.0F));
            }
        } catch (Exception e) { }
    }

    public static void checkTargetingEnabled() {
        // On Android, targeting is enabled only if either host check passes, and turning it off
        // clears the selection. Other platforms always enable it.
        if (PlatformService.isAndroid() ) {
            if(GameApp.instance.host.m() || GameApp.instance.host.n()){
                disabled = false;
            }
            else {
                disabled = true;
                selectTarget(null);
                currentTarget = null;
            }
        } else {
            disabled = false;
        }
    }

    public static void focusOn(SizedObject target) {
        selectTarget(target);
        GameManager.setCursorPosition(currentTarget.getY(), currentTarget.getX());
    }

    public static boolean isSelectedVisible() {
        // The current target counts as visible only while an equal entry remains in the list: by
        // position for Points, by toString for others.
        for (int i = 0; i < targets.size(); i++) {
            if (targets.getItem(i) instanceof Point) {
                if (currentTarget != null && ((currentTarget.getY() == ((SizedObject) targets.getItem(i)).getY()) && (currentTarget.getX() == ((SizedObject) targets.getItem(i)).getX())))
                    return true;
            } else {
                if (currentTarget != null && currentTarget.toString().equals(((SizedObject) targets.getItem(i)).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ObjectList getTargets() {
        return targets;
    }

    public static SizedObject getSelectedTarget() {
        // Returns null while targeting is disabled or GameManager.enabled is set, even if a target
        // is stored.
        if (disabled || GameManager.enabled) return null;
        return currentTarget;
    }

    public static void renderTargeting(PolygonSpriteBatch batch) {
        // Pruning runs on every render, even while disabled, so lock matching and duplicate
        // removal continue.
        pruneTargets();

        if (!disabled && !GameManager.enabled) {
            if (currentTarget != null && isSelectedVisible()) {
                drawSelection(batch);
            }
        }
    }

    public static boolean isInDirection(SizedObject target, SizedObject current, int direction) {
        float cx = current != null ? current.getY() : 400;
        float cy = current != null ? current.getX() : 240;

        // 115 means a larger vertical position, 117 a larger horizontal, 116 a smaller horizontal
        // and 114 a smaller vertical, each by more than snapDistance. For example, with the
        // current target at horizontal 400, a target at 410 is not above 415, so it does not count
        // for 117.
        switch (direction) {
            case 115:
                return target.getX() > cy + snapDistance;
            case 117:
                return target.getY() > cx + snapDistance;
            case 116:
                return target.getY() < cx - snapDistance;
            case 114:
                return target.getX() < cy - snapDistance;
            default:
                return false;
        }
    }

    public static boolean isOnScreen(SizedObject target) {
        // Active targets never count. Others must fit fully inside 800 by 480 using half sizes;
        // for example, width 100 at 760 reaches 810, so it is off screen.
        if (target.isActive()) return false;
        float px = target.getY();
        float py = target.getX();

        return px - target.getWidth() / 2 > 0 && px + target.getWidth() / 2 < 800 && py - target.getHeight() / 2 > 0 && py + target.getHeight() / 2 < 480;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void onDirectionKey(int keyCode) {
        if (disabled || GameManager.enabled) return;

        // Only these four codes act; forceTarget chooses the search that can scroll.
        if (keyCode == 117 || keyCode == 116 || keyCode == 114 || keyCode == 115) {
            if (!forceTarget)
                selectNearestInDirection(keyCode);
            else
                switchToNearest(keyCode);
        }
    }

    public static void onKeyReleased(int keyCode) {
    }

    public static void clearTargets() {
        try {
            // Only empties the list; currentTarget is kept.
            if (targets != null) {
                targets.clearItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setLockedName(String target) {
        // Locking by name and locking by image exclude each other: setting one clears the other.
        lockedName = target;
        lockedImage = null;
    }
    public static void setLockedImage(Bitmap2 target) {
        lockedImage = target;
        lockedName = null;
    }
}
