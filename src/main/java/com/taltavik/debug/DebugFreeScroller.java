/*
 * Lets a debug camera roam the map apart from the player. While the scroller is on, a
 * FreeScrollObject placed in the map's entity list is the target of both MapScroller and
 * CameraController, and key presses and releases are passed to FreeScrollObject's static handlers
 * to move it. One key code toggles the scroller and another drops the player at the scroll
 * object's position. Touch drags in fixed screen zones stand in for those keys.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.MapScroller;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;

public class DebugFreeScroller extends DebugView {

	public static DebugFreeScroller instance;

	public static boolean scrollerActive = false;
	public static FreeScrollObject scrollObject;
	public boolean isRefreshing = false;
	
		public static DebugFreeScroller getInstance(){
			if(instance == null){
				instance= new DebugFreeScroller();
			}
			return instance;
		}

		/**
		 * Undoes what enabling the scroller set up: the scroll object leaves the entity list and
		 * both camera systems follow the player again.
		 */
		public final void returnCameraToPlayer()
		{
			ViewGameplay.map.entities.remove(scrollObject);
			MapScroller.setTarget(ViewGameplay.player);
			CameraController.setTarget(ViewGameplay.player);
		}

		public final void snapPlayerToScroller()
		{
			// Writes into the player's own Point object, so the player moves in place; this is
			// only reached while scrollerActive is true, when scrollObject has been created.
			Point position = ViewGameplay.player.position;
			position.x = scrollObject.position.x;
			position.y = scrollObject.position.y;

			scrollerActive = false;
			returnCameraToPlayer();
		}

		@Override
		public void mouseMoved(int x, int y) {

		}
		@Override
		public void keyPressed(int keyCode) {
			// Turning the scroller on creates a new scroll object at the player's current
			// position, so the camera starts from where the player stands.
			if(keyCode == 159)
			{
				scrollerActive = !scrollerActive;
				if (scrollerActive) {
					scrollObject = new FreeScrollObject(ViewGameplay.player.position.x, ViewGameplay.player.position.y);
					ViewGameplay.map.entities.add(scrollObject);
					MapScroller.setTarget(scrollObject);
					CameraController.setTarget(scrollObject);
				} else {
					returnCameraToPlayer();
				}
			}

			// Checked before the key is forwarded below; after a snap scrollerActive is false, so
			// this key never reaches FreeScrollObject.
			if(scrollerActive && keyCode == 160)
			{
				snapPlayerToScroller();
			}
			
			// The key that just turned the scroller on is also forwarded here, because
			// scrollerActive is already true.
			if (scrollerActive)
			{
				FreeScrollObject.onKeyDown(keyCode);
			}
		}

		@Override
		public void keyReleased(int keyCode) {
			// Releases are forwarded only while the scroller is on.
			if (scrollerActive)
			{
				FreeScrollObject.onKeyUp(keyCode);
			}
		}

		@Override
		public void onResume() {

		}

		@Override
		public void onEnter() {
			
		}

		@Override
		public void update() {
			
		}

		@Override
		public void updateView() {
			
		}

		@Override
		public void onStart(String message) {
			
		}

		@Override
		public void onStop(String message) {
		
		}

		@Override
		public void render(PolygonSpriteBatch pbg, float transparency) {
		
		}

		@Override
		public void render3D(ModelBatch mb) {
			
		}

		@Override
		public void renderOnScreen(PolygonSpriteBatch pbg) {
			
		}

		@Override
		public void pointerPressed(int pointerId, int x, int y) {
		}

		// touch zones: centre snaps the player, screen edges act as direction keys
		@Override
		public void pointerDragged(int pointerId, int x, int y) {
			// The snap zone lies inside the last branch's zone too, so a drag at (400, 240) first
			// snaps the player and then calls keyPressed(115), which does nothing more because the
			// scroller is already off.
			if(scrollerActive && x > 350 && x < 450 && y > 200 && y < 280)
			{
				snapPlayerToScroller();
			}
			if (x < 100 && y > 200 && y < 280)
			{
				keyPressed(116);
			}
			else if (x > 700 && y > 200 && y < 280)
			{
				keyPressed(117);
			}
			else if (x > 350 && x < 450 && y < 100)
			{
				keyPressed(114);
			}
			else if (x > 350 && x < 450 && y > 100)
			{
				keyPressed(115);
			}
		}

		@Override
		public void pointerReleased(int pointerId, int x, int y) {
			// All four zone key codes are released whatever zone the drag ended in, so lifting the
			// pointer stops any key a drag started.
			keyReleased(116);
			keyReleased(117);
			keyReleased(114);
			keyReleased(115);
		}

		@Override
		public void deallocate() {
			
		}

		@Override
		public void textInput(String key) {
			
			
		}

		@Override
		public void resetBusy() {
			
			// Same re-entry guard as in the other panels, so a call back from super.resetBusy
			// returns without recursing.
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
