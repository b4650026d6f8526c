/*
 * Uniform grid of cells, each 960 by 576 world units, laid over a rectangle from an origin and
 * used to find which cells a box covers. Polygons and entities are inserted into every cell their
 * bounds overlap, after those bounds are clamped into the grid. registerObject instead records the
 * cell ids on the entity and queues it without clamping. Camera-based helpers copy the view rect
 * into the shared bounds field and turn it into cell ids. Cell ids are row-major: column plus row
 * times columns.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.camera.CameraController;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class SpatialGrid {
    public GridCell[] cells;
    public int cellWidth = 480 * 2;
    public int cellHeight = 288 * 2;
    public int rows = 1;
    public int columns = 1;
    public Rect bounds = new Rect();
    public boolean disposed = false;
    public float originX, originY, gridHeight, gridWidth;

    public SpatialGrid(float originX, float originY, float width, float height) {
        this.originX = originX;
        this.originY = originY;
        gridHeight = height;
        gridWidth = width;
        // Counts are rounded up so partial cells at the edges exist; e.g. width 2000 and height
        // 600 give 3 columns, 2 rows and 6 cells.
        rows = (int) Math.ceil(height / cellHeight);
        columns = (int) Math.ceil(width / cellWidth);
        cells = new GridCell[rows * columns];

        for (int i = 0; i < cells.length; i++) {
            cells[i] = new GridCell(i, columns, cellWidth, cellHeight, originX, originY);
        }
    }

    /**
     * Drops the cell array and unlocks the bounds rect; the flag only guards re-entry and is reset
     * at the end.
     */
    public void dispose() {
        if (disposed) return;
        disposed = true;

        cells = null;

        if (bounds != null)
            bounds.unlock();

        bounds = null;

        disposed = false;
    }

    public void insertRect(CollisionPoly polygon) {
        // Bounds are clamped in place on the polygon itself, one unit inside the grid, so an
        // out-of-range polygon is stored against edge cells and its own recorded bounds change.
        if (polygon.boundsMinX < originX) {
            polygon.boundsMinX = originX + 1;
        }
        if (polygon.boundsMaxX >= originX + gridWidth) {
            polygon.boundsMaxX = originX + gridWidth - 1;
        }
        if (polygon.boundsMinY < originY) {
            polygon.boundsMinY = originY + 1;
        }
        if (polygon.boundsMaxY >= originY + gridHeight) {
            polygon.boundsMaxY = originY + gridHeight - 1;
        }
        int[] cells = getCellIds(polygon.boundsMinX, polygon.boundsMaxX, polygon.boundsMinY, polygon.boundsMaxY);
        polygon.attachedIds = cells;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] >= 0)
                this.cells[cells[i]].addEvent(polygon);
        }
    }

    public void insertObject(Entity entity) {
        // Applies the same in-place clamping, which alters the entity's own bounds.
        if (entity.left < originX) {
            entity.left = originX + 1;
        }
        if (entity.right > originX + gridWidth) {
            entity.right = originX + gridWidth - 1;
        }
        if (entity.top < originY) {
            entity.top = originY + 1;
        }
        if (entity.bottom > originY + gridHeight) {
            entity.bottom = originY + gridHeight - 1;
        }

        int[] cells = getCellIds(entity.left, entity.right, entity.top, entity.bottom);
        for (int i = 0; i < cells.length; i++) {
            // Any failure while adding to a cell is logged and marks the entity for removal; the
            // loop then continues with the remaining ids.
            try {
                if (cells[i] >= 0) this.cells[cells[i]].addObject(entity);
            } catch (Exception e) {
                Debug.log("Not inside grid Name " + entity.name);
                entity.remove = true;
            }

        }
    }

    public void registerObject(Entity entity) {

        // Bounds are not clamped here, unlike insertObject, so out-of-range ids can occur and are
        // skipped below. The full id list, including skipped ids, is stored in cellID.
        int[] cells = getCellIds(entity.left, entity.right, entity.top, entity.bottom);
        entity.cellID = cells;
        for (int i = 0; i < cells.length; i++) {

            if (cells[i] < 0 || cells[i] >= this.cells.length) continue;

            this.cells[cells[i]].addQueuedObject(entity);
        }
    }


    /**
     * Registers the entity again in the cells its current bounds cover, after it has moved.
     */
    public void updateEntity(Entity entity) {
        registerObject(entity);
    }

    public void updateObject(Entity entity) {
        updateEntity(entity);
    }

    public void update(Entity entity) {
        updateEntity(entity);
    }

    public int[] getCellIdsAt(float percentX, float percentY) {
        // Writes into the shared bounds rect, so it overwrites whatever getBoundsCellIds left
        // there.
        CameraController.copyViewRect(bounds);
        bounds.setScale2(percentX, percentY);

        return getCellIds(bounds.getLeft(), bounds.getRight(), bounds.getTop(), bounds.getBottom());
    }

    public int getCellIndex(float x, float y) {
        // E.g. origin 0 with 3 columns: x 1000 and y 700 give column 1 and row 1, so index 4. The
        // int casts truncate toward zero, so points just left of or above the origin still land in
        // column or row 0.
        return (int) ((x - originX) / cellWidth) + (int) ((y - originY) / cellHeight) * columns;
    }

    public int[] getCellIds(float right, float left, float top, float bottom) {
        // The first x argument is the starting edge; the top-start, bottom-start and top-other
        // corners give the column and row spans.
        int startIndex = getCellIndex(right, top);
        int endIndex = getCellIndex(right, bottom);
        int rightIndex = getCellIndex(left, top);

        if (startIndex == endIndex && endIndex == rightIndex)
            return new int[]{startIndex};

        int xCount = Math.abs(startIndex - rightIndex) + 1;
        // The row count comes from the index gap between the top and bottom corners divided by
        // columns.
        int yCount = (Math.abs(startIndex - endIndex) / columns) + 1;
        int total = xCount * yCount;

        int[] range = new int[total];

        int index = 0;
        int startPoint = 0;
        // Ids are emitted column by column, top to bottom; e.g. with 3 columns, x 100 to 1000 and
        // y 100 to 700 give corners 0, 3 and 1, so a 2 by 2 block and the list [0, 3, 1, 4].
        for (int i = 0; i < xCount; i++) {
            range[index] = startIndex;
            index++;
            startPoint = startIndex;
            for (int j = 1; j < yCount; j++) {
                startPoint += columns;
                range[index] = startPoint;
                index++;
            }
            startIndex++;
        }

        return range;

    }

    public int[] getBoundsCellIds() {
        CameraController.copyViewRect(bounds);
        return getCellIds(bounds.getLeft(), bounds.getRight(), bounds.getTop(), bounds.getBottom());
    }

    public void drawCells(PolygonSpriteBatch pbr, Point cameraPosition) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].debugDraw(pbr, cameraPosition);
        }
    }

    public GridCell getCell(int index) {
        // There is no range check; callers such as checkCollisions filter the index first.
        return cells[index];
    }

}
