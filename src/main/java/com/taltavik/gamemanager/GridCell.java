/*
 * One rectangle of a uniform spatial grid, placed from its index in row-major order. Entities are
 * gathered with addObject, then buildArray moves them into the fixed cells array that getCount and
 * getObject read. Events and queued entities are collected in sets, and dispose releases the
 * gathered entities and drops every collection.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.HashSet;
import com.taltavik.newgameproject.camera.CameraController;

public class GridCell {

	public int index, row, column;
	public float left, right, top, bottom;
	public ArrayList allObjects = new ArrayList();

	public Entity[] cells;
	public HashSet queue = new HashSet(), registeredObjects = new HashSet();

    public boolean disposed = false;

	/**
	 * Cells are numbered row by row: index 7 with columnCount 3 gives row 2, column 1, and with
	 * cellWidth 100 and xOffset 0 the cell spans left 100 to right 200.
	 */
	public GridCell(int index, int columnCount, int cellWidth, int cellHeight, float xOffset, float yOffset) {
		this.index = index;
		row = index / columnCount;
		column = (index) % columnCount;
		left = xOffset + column * cellWidth;
		right = left + cellWidth;
		top = yOffset + row * cellHeight;
		bottom = top + cellHeight;
	}

	public void dispose(){
        if(disposed)
            return;

        disposed = true;

        // After buildArray, allObjects holds only the entities added since then, so only those get
        // _deallocateClass; the entities in cells are just dropped.
        if(allObjects!=null){
            for (int i = 0; i < allObjects.size(); i++) {
                if(allObjects.get(i)!=null)
                    ((Entity)allObjects.get(i))._deallocateClass();
            }

            allObjects.clear();
        }
        allObjects = null;

        cells = null;

        queue = null;
        registeredObjects = null;

        disposed = false;
    }

	/**
	 * Events go into queue (read by getQueue), while queued objects go into registeredObjects
	 * (read by getRegisteredObjects).
	 */
	public void addEvent(CollisionPoly event) {
		queue.add(event);
	}

	public void addObject(Entity object) {
		allObjects.add(object);
	}

	public void addQueuedObject(Entity object) {
		registeredObjects.add(object);
	}

	public void buildArray() {
		// cells is null until this runs, so getCount and getObject throw NullPointerException
		// before the first call and after dispose.
		cells = new Entity[allObjects.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = (Entity) allObjects.get(i);
		}
		// Clearing lets the next round of addObject start empty while cells keeps this round.
		allObjects.clear();
	}

	public HashSet getQueue() {
		return queue;
	}

	public int getCount() {
		return cells.length;
	}

	public Entity getObject(int i) {
		return cells[i];
	}

	public HashSet getRegisteredObjects() {
		return registeredObjects;
	}

	public HashSet getContents() {
		return getRegisteredObjects();
	}

	public void debugDraw(PolygonSpriteBatch pb, Point camPos) {

		// The four lines outline the cell in screen space by subtracting the camera position from
		// each corner.
		Bitmap.drawLine(pb, left - camPos.x, top - camPos.y, left - camPos.x, bottom - camPos.y, (int) CameraController.displayScale, 255, 69, 0, 255);
		Bitmap.drawLine(pb, right - camPos.x, top - camPos.y, right - camPos.x, bottom - camPos.y, (int) CameraController.displayScale, 255, 69, 0, 255);
		Bitmap.drawLine(pb, right - camPos.x, top - camPos.y, left - camPos.x, top - camPos.y, (int) CameraController.displayScale, 255, 69, 0, 255);
		Bitmap.drawLine(pb, right - camPos.x, bottom - camPos.y, left - camPos.x, bottom - camPos.y, (int) CameraController.displayScale, 255, 69, 0, 255);
		Bitmap.drawTextColor(pb,index+" ("+row+","+column+") ",left - camPos.x, top - camPos.y, 255, 69, 0, 255);
		// The "Go" count shows registeredObjects, which holds the queued objects.
		Bitmap.drawTextColor(pb,"Go  "+registeredObjects.size(),left - camPos.x, top - camPos.y+25, 255, 69, 0, 255);

	}

}
