/*
 * Uniform spatial grid over a rectangular world area, with fixed 960 by 576 cells stored row by
 * row in one array. Collision polygons and entities are clamped into the area, and getCellIndices
 * turns their bounding boxes into the indices of the cells they cover. Each of those cells
 * registers the object, and the index list is also stored on the object. View queries copy the
 * camera rectangle into the shared bounds field and reuse the same conversion, so those calls
 * overwrite bounds.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.camera.CameraController;

public class Grid {
    public int cellWidth = 960;
    public int cellHeight = 576;
    public GridCell[] cells;
    public float gridX;
    public float gridY;
    public float gridWidth;
    public float gridHeight;
    public int rows = 1;
    public int columns = 1;
    public Rect bounds = new Rect();
    public boolean disposing = false;

    public Grid(float x, float y, float width, float height) {
        this.gridX = x;
        this.gridY = y;
        this.gridWidth = width;
        this.gridHeight = height;

        // Float division then ceil, so a partial cell still counts as a whole cell: a 2000 by 1000
        // area gives ceil(1000/576)=2 rows and ceil(2000/960)=3 columns, 6 cells.
        this.rows = (int) Math.ceil(height / cellHeight);
        this.columns = (int) Math.ceil(width / cellWidth);

        cells = new GridCell[rows * columns];

        for (int i = 0; i < cells.length; i++) {
            cells[i] = new GridCell(i, columns, cellWidth, cellHeight, x, y);
        }
    }

    /**
     * The disposing flag stops a nested call from running teardown twice; afterwards cells and
     * bounds are null, so no other method may be called on this grid.
     */
    public void deallocate(){
        if (disposing)
            return;
        disposing = true;
        cells=null;
        if(bounds!=null)
            bounds.deallocate();
        bounds=null;
        disposing = false;
    }

    public void addCollisionPoly(CollisionPoly poly) {
        // Each edge is pulled one unit inside the grid so every corner maps to a cell; the
        // polygon's own bounds are changed in place.
        if (poly.boundsMinX < gridX)
            poly.boundsMinX = gridX + 1;

        if (poly.boundsMaxX >= gridX + gridWidth)
            poly.boundsMaxX = gridX + gridWidth - 1;

        if (poly.boundsMinY < gridY)
            poly.boundsMinY = gridY + 1;

        if (poly.boundsMaxY >= gridY + gridHeight)
            poly.boundsMaxY = gridY + gridHeight - 1;

        int indices[] = getCellIndices(poly.boundsMinX, poly.boundsMaxX, poly.boundsMinY, poly.boundsMaxY);

        poly.attachedIds = indices;

        for (int i = 0; i < indices.length; i++) {
            if (indices[i] >= 0) {
                cells[indices[i]].addEvent(poly);
            }
        }
    }

    public void addEntity(Entity entity) {
        // Same clamping as for polygons, but the right and bottom edges move only when strictly
        // beyond the grid edge.
        entity.left = entity.left < gridX ? gridX + 1 : entity.left;
        entity.right = entity.right > gridX + gridWidth ? gridX + gridWidth - 1 : entity.right;
        entity.top = entity.top < gridY ? gridY + 1 : entity.top;
        entity.bottom = entity.bottom > gridY + gridHeight ? gridY + gridHeight - 1 : entity.bottom;
        int indices[] = getCellIndices(entity.left, entity.right, entity.top, entity.bottom);
        for (int i = 0; i < indices.length; i++) {
            // An index outside the cell array throws here; the entity is then logged and flagged
            // for removal instead of being stored.
            try {
                if (indices[i] >= 0)
                    cells[indices[i]].addObject(entity);
            } catch (Exception e) {
                Debug.log("Not inside grid Name "+entity.name );
                entity.remove = true;
            }
        }
    }

    public void insertEntity(Entity entity) {
        // No clamping here, so indices off the grid are skipped by the range check below rather
        // than adjusted.
        int indices[] = getCellIndices(entity.left, entity.right, entity.top, entity.bottom);
        entity.cellID = indices;
        for (int i = 0; i < indices.length; i++) {
            if (indices[i] >= 0 && indices[i]<cells.length)
                cells[indices[i]].addQueuedObject(entity);
        }
    }


    public int[] getCellsAt(float x, float y) {
        // Writes the camera view into the shared bounds rectangle before it is scaled by x and y.
        CameraController.copyViewRect(bounds);
        bounds.setScale2(x, y);
        return getCellIndices(bounds.getLeft(), bounds.getRight(), bounds.getTop(), bounds.getBottom());
    }


    public GridCell getCell(int cellID) {
        return cells[cellID];
    }

    public int getCellIndex(float x, float y) {
        // rowIndex holds the horizontal cell number and colIndex the vertical one; for a grid at
        // 0,0 with 3 columns, point (2000, 700) gives 2 + 1*3 = 5.
        int rowIndex = (int) ((x - gridX) / cellWidth);
        int colIndex = (int) ((y - gridY) / cellHeight);
        return rowIndex + colIndex * columns;
    }

    public int[] getCellIndices(float minX, float maxX, float minY, float maxY) {
        // Three corners fix the box: start is the top-left cell, end the bottom-left and next the
        // top-right. With 3 columns, a box from (100,100) to (2000,700) gives start 0, end 3 and
        // next 2. That means 3 columns and 3/3+1 = 2 rows, returned column by column as
        // 0,3,1,4,2,5.
        int startIndex = getCellIndex(minX, minY);
        int endIndex = getCellIndex(minX, maxY);
        int nextIndex = getCellIndex(maxX, minY);
        // A box inside one cell returns a single index without building the loop array.
        if (startIndex == endIndex && endIndex == nextIndex) {
            return new int[]{startIndex};
        }

        int columnsToMove = Math.abs(startIndex - nextIndex) + 1;
        int rowsToMove = Math.abs(startIndex - endIndex) / columns + 1;

        int i = 0;
        int[] indices = new int[rowsToMove * columnsToMove];
        // The loop variable shadows the columns field, which is why the step below uses
        // this.columns.
        for (int columns = 0; columns < columnsToMove; ++columns) {
            indices[i++] = startIndex;
            int tmpIndex = startIndex;
            for (int row = 1; row < rowsToMove; ++row) {
                tmpIndex += this.columns;
                indices[i++] = tmpIndex;
            }
            startIndex++;
        }
        return indices;
    }

    /**
     * Cells overlapping the current camera view, found by the same corner-based conversion.
     */
    public int[] getCellsInView() {
        CameraController.copyViewRect(bounds);
        return getCellIndices(bounds.getLeft(), bounds.getRight(), bounds.getTop(), bounds.getBottom());
    }

    public void debugDraw(PolygonSpriteBatch ex, Point cameraPos) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].debugDraw(ex, cameraPos);
        }
    }
}
