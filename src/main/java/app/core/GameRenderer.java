package app.core;

import app.levelselect.ViewMenu;
import app.util.Bitmap2;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.UiScreen;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.Targeting;
import store.StoreCharacterScreen;

/**
 * Collects the Spine skeletons and bitmaps drawn during gameplay and passes them on to {@link Targeting}.
 */
public class GameRenderer {

    /**
     * Replaced with a new Position on each maybeDrawEntity call, so it holds the most recently
     * registered bitmap.
     */
    public static Position currentEntity = new Position();
    /**
     * Starts true so the first target added goes to Targeting with the true flag. This class only
     * ever clears it, in maybeDrawEntity.
     */
    public static boolean disposed = true;
    public static boolean enabled = true;
    public static int frameCount;

    /**
     * Updates the bitmap's origin and passes it to the entity filters when its size is in range.
     */
    public static void drawBitmapWithOrigin(
            PolygonSpriteBatch batch,
            Bitmap2 sprite,
            int dx, int dy,
            int unused1, int unused2, int unused3, int unused4, int unused5,
            int unused6, int unused7, int unused8, float unused9, float unused10,
            float unused11, float unused12, float unused13) {

        // While collection is off, the origin is not updated and frameCount does not advance.
        if (!enabled) return;

        // The origin is the centre of the bitmap shifted by dx, dy, using integer halves: width
        // 101 with dx 5 gives 50 + 5 = 55.
        sprite.origin.x = sprite.getWidth() / 2 + dx;
        sprite.origin.y = sprite.getHeight2() / 2 + dy;

        frameCount++;

        if (sprite.enabled) {
            // Only bitmaps inside this size window are passed on. At least one side must exceed
            // 10, so a 5×5 bitmap is skipped but a 5×20 one is not.
            if (sprite.getHeight2() < 436.36362f && sprite.getWidth() < 727.2727f
                    && (sprite.getHeight2() > 10 || sprite.getWidth() > 10)) {
                // Same values as the origin above, passed on as floats.
                int positionX = dx + sprite.getWidth() / 2;
                int positionY = dy + sprite.getHeight2() / 2;
                filterShowEntity(sprite, (float) positionX, (float) positionY);
            }
        }
    }

    /**
     * Passes a skeleton on to the targeting system when it is eligible.
     */
    public static void registerSkeletonForDrawing(Skeleton skeleton, boolean isBeingDrawn) {
        // canDrawSkeleton runs before the enabled check, so its checks are evaluated even while
        // collection is off.
        if (canDrawSkeleton(skeleton) && enabled) {
            Targeting.registerSkeletonTargets(skeleton, isBeingDrawn);
        }
    }

    /**
     * Registers the bitmap as a target at the specified coordinates.
     */
    public static void maybeDrawEntity(Bitmap2 entity, float x, float y) {
        // A new Position each call means a Position already handed to Targeting is not overwritten
        // by later bitmaps.
        currentEntity = new Position(x, y);

        // If reading the path throws, the label stays unset and registration still goes ahead.
        try {
            currentEntity.label = entity.path;
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentEntity.setSizeFrom(entity, false);
        if (disposed) {
            Targeting.addTarget(currentEntity, true);
            disposed = false;
        } else {
            Targeting.addTarget(currentEntity, false);
        }
    }

    /**
     * Enables collection when the game manager and targeting both allow it and restarts the current canvas and its sub views.
     */
    public static void refreshState() {
        // Collection is switched on only when GameManager.enabled is false and Targeting is not
        // disabled. In every other case it is switched off.
        if (!GameManager.enabled && !Targeting.isDisabled()) {
            enabled = true;

            View2 currentCanvas = GameManager.currentCanvas;
            if (currentCanvas != null) {
                // The canvas is hidden and then started again. Its sub views are restarted
                // afterwards, from last to first, and every sub view must be a UiScreen for the
                // casts to succeed.
                currentCanvas.onHide();
                GameManager.currentCanvas.onStart();

                for (int i = GameManager.currentCanvas.subViews.size() - 1; i >= 0; i--) {
                    ((UiScreen) GameManager.currentCanvas.subViews.get(i)).onHide();
                    ((UiScreen) GameManager.currentCanvas.subViews.get(i)).onStart();
                }
            }
            return;
        }
        enabled = false;
    }

    /**
     * Registers the bitmap unless its path is one of the excluded entries, in which case it is disabled.
     */
    public static void filterAndDisplayEntity(Bitmap2 entity, float x, float y) {
        // With no exclusion entries, the bitmap is registered without scanning.
        if (GameManager.currentCanvas.entries.size() == 0) {
            maybeDrawEntity(entity, x, y);
            return;
        }

        boolean hasMatch = false;
        for (int i = 0; i < GameManager.currentCanvas.entries.size(); i++) {
            // A null path never matches. A match disables the bitmap, so drawBitmapWithOrigin
            // skips it on later frames. Duplicate entries just repeat the same effect.
            if (entity.path != null && entity.path.equals(GameManager.currentCanvas.entries.get(i))) {
                entity.enabled = false;
                hasMatch = true;
            }
        }

        if (!hasMatch) {
            maybeDrawEntity(entity, x, y);
        }
    }

    /**
     * Registers the bitmap directly unless its path is listed, in which case it goes through the exclusion filter.
     */
    public static void filterShowEntity(Bitmap2 entity, float x, float y) {
        // With no tempEntries, every bitmap goes through the exclusion filter.
        if (GameManager.currentCanvas.tempEntries.size() == 0) {
            filterAndDisplayEntity(entity, x, y);
            return;
        }

        boolean shouldShow = true;
        // A path listed in tempEntries goes to the exclusion filter. Unlisted paths are registered
        // directly and bypass it.
        for (int i = 0; i < GameManager.currentCanvas.tempEntries.size(); i++) {
            if (entity.path != null && entity.path.equals(GameManager.currentCanvas.tempEntries.get(i))) {
                shouldShow = false;
            }
        }

        if (shouldShow) {
            maybeDrawEntity(entity, x, y);
        } else {
            filterAndDisplayEntity(entity, x, y);
        }
    }

    /**
     * Disables the provided bitmap.
     */
    public static void disableEntity(Bitmap2 entity) {
        entity.enabled = false;
    }

    /**
     * Clears the collected state for the next frame.
     */
    public static void reset() {
        // Targets are cleared only while one is selected.
        if (Targeting.getSelectedTarget() != null) {
            Targeting.clearTargets();
        }
        frameCount = 0;
        // Runs after the counter reset and recomputes enabled for the coming frame.
        refreshState();
    }

    /**
     * Determines whether the provided skeleton should currently be collected.
     */
    public static boolean canDrawSkeleton(Skeleton skeleton) {
        SpineActor pickupActor = ViewMenu.pickupActor;
        // The pickup actor's skeleton is never collected.
        if (pickupActor != null && skeleton.equals(pickupActor.skeleton)) {
            return false;
        }

        // With no skeletonPlayer, every other skeleton passes. Otherwise the skeleton must return
        // a non-null value from j().n().
        return StoreCharacterScreen.skeletonPlayer == null || skeleton.j().n() != null;
    }
}
