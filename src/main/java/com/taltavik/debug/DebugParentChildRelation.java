/*
 * Game view that draws parent and child links between entities. When key code 165 turns the static
 * showRelations flag on, each entity on the gameplay map draws its relations relative to the
 * camera, and a colour legend appears at the top of the screen. Because the flag is static, every
 * instance shares the same toggle. deallocate runs resetBusy and then releases statics through
 * DeallocateStatic.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class DebugParentChildRelation extends GameView {
    public static boolean showRelations = false;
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
    public void handleKey(int keyCode) {

    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void handleCommand(String args) {

    }

    @Override
    public void handleText(String args) {

    }

    public boolean releasing;
    @Override
    public void resetBusy() {
        if (releasing) return;
        releasing = false;
    }

    @Override
    public void deallocate() {
        resetBusy();
        DeallocateStatic.releaseStatics();
    }

    @Override
    public void onKeyDown(int keyCode) {
        if (keyCode == 165) {
            showRelations = !showRelations;
        }
    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void update() {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float worldScale) {
        if (showRelations) {
            // Reads ViewGameplay.map every frame, so the map must exist whenever showRelations is
            // on.
            for (int i = 0; i < ViewGameplay.map.entities.size(); i++) {
                ((Entity) ViewGameplay.map.entities.get(i)).showRelations(spriteBatch, ViewGameplay.map.cameraPosition);
            }
            // Legend colours are orange for the child, white for the separator and green for the
            // parent, placed at x 480, 544 and 576.
            Bitmap.drawTextColor(spriteBatch, "Child", 480.000031f, 14.4f, 255, 165, 0, 255);
            Bitmap.drawTextColor(spriteBatch, "---", 544.000000f, 14.4f, 255, 255, 255, 255);
            Bitmap.drawTextColor(spriteBatch, "Parent", 576.000000f, 14.4f, 0, 255, 0, 255);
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


}
