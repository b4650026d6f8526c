/*
 * Drops red markers at a game object's position. Each press of key code 153 copies the target's
 * current position into markers, and renderSprites draws every marker as a 10x10 square shifted by
 * the map camera. The static target defaults to the gameplay player on the first press if nothing
 * has set it. Releasing that key more than two seconds after the last press clears all markers.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class DebugPositionMarker extends DebugView {
    public static GameObject target;
    public ArrayList markers = new ArrayList();
    public long lastPressTime;

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void onEvent(int type, int count) {

    }

    public boolean releasing;
    @Override
    public void resetBusy() {
        if (releasing) return;
        releasing = true; // to prevent call loop between inherited gameview and this class resetBusy

        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                // Each stored Point is unlocked before the list is cleared and dropped.
                if (markers.get(i) != null) ((Point) markers.get(i)).unlock();
            }
            markers.clear();
        }
        markers = null;

        super.resetBusy();
        releasing = false;
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int keyCode) {
        if (keyCode == 153) {
            // The coordinates are copied at press time, so a marker stays where the target was and
            // does not follow it.
            if (target == null) target = ViewGameplay.player;
            lastPressTime = PlatformService.now();
            markers.add(new Point(target.position.x, target.position.y));

        }

    }

    @Override
    public void onKeyUp(int keyCode) {
        // A long hold clears the markers: pressed at t=1000 and released at t=3500 gives 2500 >
        // 2000, while a release at t=2500 keeps them. Releases of other keys never clear.
        if( PlatformService.now()-lastPressTime  > 2000 && keyCode == 153) markers.clear();
    }

    @Override
    public void update() {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float worldScale) {
        for(int i =0;i<markers.size();i++){
            // Subtracting the camera position turns the stored world coordinates into screen
            // coordinates.
            Bitmap.drawPixelScaled(spriteBatch, ((Point)markers.get(i)).x-ViewGameplay.map.cameraPosition.x,((Point)markers.get(i)).y-ViewGameplay.map.cameraPosition.y,10,10,255,0,0,255);
        }
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {

    }

    @Override
    public void deallocate() {

    }


}
