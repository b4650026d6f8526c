/*
 * Maps on-screen objects to their rectangles by probing the platform's hit-test across the view,
 * and keeps one of them selected with an animated highlight. tick counts frames and reruns
 * rebuildGrid every scanLimit calls. rebuildGrid scans the view on a stepX by stepY raster and
 * measures each new object's extent with findEdge; updateSelection then clips the rectangles,
 * swaps them into nodes and keeps or replaces the selection. updateCamera eases the highlight
 * toward the selected rectangle each frame, and drawDebug draws it. All state is static, so the
 * class holds one shared grid.
 */
package bootstrap;

import app.bitmap.BaseState;
import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.GameManager;
import app.bitmap.MathUtil;
import app.bitmap.ObjectIterator;
import app.collections.ObjectList;
import app.utility.Registry;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class PlacementGrid {
    public static boolean enabled = true;
    /**
     * Number of tick calls between rescans.
     */
    public static int scanLimit = 20;
    /**
     * Column spacing of the scan raster, which also caps the horizontal step size in findEdge;
     * stepY plays the same part for rows.
     */
    public static int stepX = 20;
    public static int stepY = 20;
    /**
     * Maps each hit object to its GridNode; each rebuild replaces it as a whole.
     */
    public static Registry nodes;
    public static Object selected;
    public static float angle;
    public static float pulse;
    public static float baseHeight;
    public static float baseWidth;
    public static float focusX;
    public static float focusY;
    public static boolean debugDraw = false;
    public static BaseState viewBounds;
    public static float zoom = 60.0F;
    public static int frameCounter = 0;
    /**
     * Number of hit-tests made, reset at the start of each rebuild; probes made by findEdge are
     * counted too.
     */
    public static int queryCount = 0;

    public static void reset() {
        if (nodes != null) nodes.clear();
        selected = null;
    }

    public static void clearSelection() {
        selected = null;
    }

    // Finds how far the given object extends from a point in one direction
    public static int findEdge(Object subject, int fromX, int fromY, int normX, boolean horizontal) {
        // Probing is confined to the view rectangle along the chosen axis.
        int limitMin = (int) (horizontal ? viewBounds.getLeft() : viewBounds.getTop());
        int limitMax = (int) (horizontal ? viewBounds.getRight() : viewBounds.getBottom());
        int cursor = horizontal ? fromX : fromY;
        int stepLimit = Math.max(1, horizontal ? stepX : stepY);
        int multiplier = 1;

        while (true) {
            // step outwards with a doubling step while the object is still hit
            int nextPos = cursor + normX * multiplier;
            if (nextPos >= limitMin && nextPos <= limitMax) {
                boolean matches = horizontal ? hasObjectAt(subject, nextPos, fromY) : hasObjectAt(subject, fromX, nextPos);
                if (matches) {
                    multiplier = Math.min(multiplier << 1, stepLimit);
                    cursor = nextPos;
                    continue;
                }
            } else {
                // Past the view edge, the first out-of-range coordinate is treated as the miss, so
                // the search below never probes outside the view.
                nextPos = normX > 0 ? limitMax + 1 : limitMin - 1;
            }

            // binary search between the last hit and the first miss
            while (Math.abs(nextPos - cursor) > 1) {
                int mid = cursor + (nextPos - cursor) / 2;
                boolean midMatches = horizontal ? hasObjectAt(subject, mid, fromY) : hasObjectAt(subject, fromX, mid);
                if (midMatches) {
                    cursor = mid;
                } else {
                    nextPos = mid;
                }
            }

            return cursor;
        }
    }

    public static Object getSelected() {
        return selected;
    }

    /**
     * Picks the id whose node's top-left corner is nearest the origin. Ids without a node are
     * skipped, and if none has a node the first id is returned, so ids must be non-empty.
     */
    public static Object findClosest(ObjectList ids, Registry nodeMap) {
        Object nearest = ids.get(0);
        float minDistance = Float.MAX_VALUE;

        for (int i = 0; i < ids.length(); ++i) {
            GridNode node = (GridNode) nodeMap.get(ids.get(i));
            if (node == null) continue;

            float dist = MathUtil.distance(0.0F, 0.0F, node.x, node.y);
            if (dist < minDistance) {
                nearest = ids.get(i);
                minDistance = dist;
            }
        }

        return nearest;
    }

    public static void initView() {
        viewBounds = new BaseState(0.0F, 0.0F, GameManager.getScreenHeight(), GameManager.getScreenWidth());
    }

    /**
     * A hit counts only when the primary lookup, or the fallback lookup when the primary finds
     * nothing, returns an object equal to the reference.
     */
    public static boolean hasObjectAt(Object reference, int x, int y) {
        ++queryCount;
        Object located = GameManager.platform.getObjectAt(0, x, y);
        if (located == null) located = GameManager.platform.getFallbackObjectAt(0, x, y);
        return located != null && located.equals(reference);
    }

    public static void drawDebug(PolygonSpriteBatch pixelBatch) {
        try {
            if (selected != null) {
                // The highlight is scaled by 1 + pulse*0.1 around the eased centre and size.
                Bitmap2.drawSelection(pixelBatch, focusX, focusY, baseWidth * (1.0F + pulse * 0.1F), baseHeight * (1.0F + pulse * 0.1F));

                if (debugDraw) {
                    String label = selected.getClass().getSimpleName() + " :: " + selected;
                    Bitmap2.drawFont(pixelBatch, "selected: " + label + " :: (" + focusX + ", "
                            + focusY + ")", 0.0F, 0.0F, 72, 140, 0, 255, 0.7F);
                }
            }

            if (debugDraw && nodes != null) {
                ObjectIterator iterator = nodes.iterator();

                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    GridNode node = (GridNode) nodes.get(key);

                    node.drawBorder(pixelBatch);
                    String label = key.getClass().getSimpleName() + "@" + Integer.toHexString(key.hashCode());
                    Bitmap2.drawTextCentered(pixelBatch, "" + label, node.getCenterX(), node.getCenterY() + 30.0F, Camera2.textColor, 0.5F);
                }
            }
        } catch (Exception e) {
            // Any failure while drawing is printed and swallowed, so a bad entry cannot stop the
            // frame.
            e.printStackTrace();
        }
    }

    public static void rebuildGrid() {
        int tileWidth;
        int tileHeight;

        // With no screen and an empty map, or with a modal screen, the grid and selection are
        // dropped and nothing is scanned.
        if (GameManager.currentScreen == null && GameManager.platform.isEmptyMap()) {
            reset();
            return;
        }

        if (GameManager.currentScreen != null && GameManager.currentScreen.isModal()) {
            reset();
            return;
        }

        if (GameManager.currentScreen != null && GameManager.currentScreen.isModal()) {
            reset();
            return;
        }

        tileWidth = GameManager.getScreenHeight();
        tileHeight = GameManager.getScreenWidth();

        if (tileWidth <= 0 || tileHeight <= 0) return;

        // The view rectangle is rebuilt only when the screen size has changed.
        if (viewBounds == null || (int) viewBounds.getRight() != tileWidth || (int) viewBounds.getBottom() != tileHeight) {
            viewBounds = new BaseState(0.0F, 0.0F, tileWidth, tileHeight);
        }

        ObjectList uniqueIds = new ObjectList();
        Registry newNodes = new Registry();
        int cols = GameManager.platform.getMapWidth() / stepX;
        int rows = GameManager.platform.getMapHeight() / stepX;
        int probeX;
        int probeY;
        queryCount = 0;

        probeX = (int) viewBounds.getLeft();
        probeY = (int) viewBounds.getTop();

        // scan the view row by row and measure the extent of every object hit
        while (true) {
            ++queryCount;
            Object hit = GameManager.platform.getObjectAt(0, probeX, probeY);
            if (hit == null) hit = GameManager.platform.getFallbackObjectAt(0, probeX, probeY);

            // A hit equal to the string "-999" is treated as empty.
            if (hit != null && !hit.equals("-999")) {
                GridNode node = (GridNode) newNodes.get(hit);

                // A new object gets its full extent measured once, from the first point that hit
                // it; later hits on the same object only grow its node.
                if (node == null) {
                    node = new GridNode();
                    node.x = probeX;
                    node.y = probeY;
                    node.onPlaced(hit);

                    if (debugDraw) node.region = GridNode.colorFor(hit.hashCode());

                    newNodes.put(hit, node);
                    uniqueIds.add(hit);

                    int left = findEdge(hit, probeX, probeY, -1, true);
                    int right = findEdge(hit, probeX, probeY, 1, true);
                    int top = findEdge(hit, probeX, probeY, -1, false);
                    int bottom = findEdge(hit, probeX, probeY, 1, false);

                    // The node starts as a zero-size box at the probe point, and these four calls
                    // stretch it to the measured left, right, top and bottom edges.
                    node.moveBoundedTo(left, probeY);
                    node.moveBoundedTo(right, probeY);
                    node.moveBoundedTo(probeX, top);
                    node.moveBoundedTo(probeX, bottom);
                } else {
                    node.moveBoundedTo(probeX, probeY);
                }

                // Scanning resumes one pixel past the node's right edge, which skips the rest of
                // the object on this row.
                probeX = (int) (node.getRight() + 1.0F);
                if (probeX > viewBounds.getRight()) {
                    probeX = (int) viewBounds.getLeft();
                    probeY += stepY;
                    if (probeY >= viewBounds.getBottom()) break;
                }
            } else {
                // An empty probe steps by stepX. At the end of a row the scan moves down by stepY
                // and stops once it reaches the bottom of the view.
                probeX += stepX;
                if (probeX > viewBounds.getRight()) {
                    probeX = 0;
                    probeY += stepY;
                    if (probeY >= viewBounds.getBottom()) break;
                }
            }
        }

        Object defaultId = GameManager.platform.getDefaultSelection();
        // The platform's default selection is offered as the preferred id.
        updateSelection(newNodes, uniqueIds, defaultId);
    }

    public static void updateSelection(Registry newNodes, ObjectList allIds, Object preferredId) {
        Object[] allNodes = newNodes.values();

        for (int i = 0; i < allNodes.length; ++i) {
            GridNode node = (GridNode) allNodes[i];
            node.clipTo(viewBounds);
        }

        // The new map is published only after every node has been clipped.
        nodes = newNodes;

        GridNode current = (GridNode) newNodes.get(selected);
        // An existing selection survives the rebuild if it still maps to a node. Otherwise the
        // preferred id is selected when it has a node, or else the object nearest the origin; with
        // no preferred id nothing stays selected.
        if (selected == null || current == null) {
            clearSelection();

            if (preferredId != null) {
                if (newNodes.containsKey(preferredId)) {
                    select(preferredId);
                } else if (allIds.size() > 0) {
                    select(findClosest(allIds, newNodes));
                }
            }
        }
    }

    public static void select(Object id) {
        if (nodes == null) return;

        clearSelection();
        if (id == null) return;

        selected = id;
        // Seeding the eased values with the node's own size and centre makes the highlight start
        // on the target instead of sliding over from the previous one.
        angle = 0.0F;

        GridNode node = (GridNode) nodes.get(selected);
        if (node != null) {
            baseHeight = node.getHeight();
            baseWidth = node.getWidth();
            focusX = node.getCenterX();
            focusY = node.getCenterY();
            GameManager.onTouchUp(node.getCenterX(), node.getCenterY());
        }
    }

    public static void setZoom(float value) {
        zoom = value;
    }

    public static void tick() {
        ++frameCounter;
        // With scanLimit 20, rebuilds happen on the 20th, 40th and later multiples of 20 calls.
        if (frameCounter == scanLimit) {
            rebuildGrid();
            frameCounter = 0;
        }

        updateCamera();
    }

    public static void updateCamera() {
        if (selected == null || nodes == null) return;
        GridNode node = (GridNode) nodes.get(selected);
        if (node == null) return;

        // The touch-up at the node centre is repeated on every frame while something is selected.
        GameManager.onTouchUp(node.getCenterX(), node.getCenterY());
        angle += 5.0F;
        if (angle > 360.0F) angle = 360.0F - angle;
        pulse = MathUtil.sin(angle);
        // Size and centre ease toward the node with a factor of 0.1 per call, so the highlight
        // follows the object as it moves and resizes.
        baseHeight = MathUtil.lerp(baseHeight, node.getHeight(), 0.1F);
        baseWidth = MathUtil.lerp(baseWidth, node.getWidth(), 0.1F);
        focusX = MathUtil.lerp(focusX, node.getCenterX(), 0.1F);
        focusY = MathUtil.lerp(focusY, node.getCenterY(), 0.1F);
    }
}
