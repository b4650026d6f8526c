/*
 * Draws how map entities relate to each other, using a static showRelations flag that onStart sets
 * and onStop clears. render only draws when the panel is active, the flag is set and the gameplay
 * map and its entities exist. Each entity then draws its own relations with the camera offset,
 * switches also draw their links, and a four-label colour legend is drawn at fixed coordinates.
 * The remaining input and lifecycle overrides do nothing.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.Switch;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class DebugEntityRelation extends DebugView {

	public static DebugEntityRelation instance;
	public static boolean showRelations = false;
	public boolean isRefreshing = false;

	
	public DebugEntityRelation(){
		// showRelations is static, so creating a new instance also clears it for the previous one.
		showRelations = false;
	}

	public static DebugEntityRelation getInstance() {
		if (instance == null) {
			instance = new DebugEntityRelation();
		}
		return instance;
	}
	
	@Override
	public void pointerPressed(int pointerId, int x, int y) {
	}

	@Override
	public void pointerDragged(int pointerId, int x, int y) {
		
	}

	@Override
	public void pointerReleased(int pointerId, int x, int y) {

	}

	@Override
	public void keyPressed(int keyCode) {
		
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void update() {
		
	}

	@Override
	public void render(PolygonSpriteBatch pbg, float transparency) {
		if(active == false)
			return;

		if(showRelations && ViewGameplay.map != null && ViewGameplay.map.entities != null)
		{
			
			
			for(int i = 0 ; i<ViewGameplay.map.entities.size() ; i++){
				Entity e = (Entity)ViewGameplay.map.entities.get(i);
				e.showRelations(pbg,ViewGameplay.map.cameraOffset);
				if(e instanceof Switch){
					((Switch)e).drawDebugLinks(pbg, ViewGameplay.map.cameraOffset);
				}
			}
	
			// colour legend
			Bitmap.drawTextColor(pbg, "Child", 480.00003f, 14.4f, 255, 165, 0,255);
			// Legend colours as RGBA from 0 to 255: orange for Child, green for Parent, cyan for
			// Switch and blue for Actor.
			Bitmap.drawTextColor(pbg, "Parent", 576.0f, 14.4f, 0, 255, 0,255);
			Bitmap.drawTextColor(pbg, "Switch", 480.00003f, 48.0f, 0, 255, 255,255);
			Bitmap.drawTextColor(pbg, "Actor", 576.0f, 48.0f, 0, 153, 255,255);
		}
	}

	@Override
	public void render3D(ModelBatch mb) {
	
	}

	@Override
	public void renderOnScreen(PolygonSpriteBatch pbg) {
		
	}

	@Override
	public void onStart(String message) {
		showRelations = true;
	
	}

	@Override
	public void onStop(String message) {
		showRelations = false;
		
		
	}

	@Override
	public void mouseMoved(int x, int y) {
		
	}

	@Override
	public void keyReleased(int keyCode) {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void deallocate() {
		
	}

	@Override
	public void textInput(String key) {
		
	}

	@Override
	public void onEnter() {
		
	}
	
	@Override
	public void resetBusy() {
		
		// Guards against re-entry: if super.resetBusy calls back into this method, the inner call
		// returns at once instead of recursing.
		if(isRefreshing) {
			return;
		}
		isRefreshing = true;
		super.resetBusy();
		isRefreshing = false;
	}
	
	@Override
	public void onEvent(int eventCode, int busyType) {
		
	}
}
