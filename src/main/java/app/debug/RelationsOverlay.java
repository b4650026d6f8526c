/*
 * Draws an overlay over the game view: relation markers for every entity in the current map, link
 * lines for EventTrigger entities, and a fixed colour legend. Drawing needs both the inherited
 * active flag and the static enabled flag. onEnable and onDisable set enabled, and each
 * construction resets it to false.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameObject2;
import com.taltavik.newgameproject.EventTrigger;
import com.taltavik.newgameproject.ViewGameplay;

import app.util.Bitmap2;

public class RelationsOverlay extends ToggleComponent {

    /**
     * Static, so it is shared across instances.
     */
    public static boolean enabled;
    public static RelationsOverlay instance;
    public boolean rendering = false;

    public RelationsOverlay() {
        enabled = false;
    }

    public static RelationsOverlay getInstance() {
        if (instance == null) {
            instance = new RelationsOverlay();
        }
        return instance;
    }

    @Override
    public void onPointerDown(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onTouchDragged(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(String name) {

    }

    @Override
    public void onEnable(String name) {
        enabled = true;
    }

    @Override
    public void onDisable(String name) {
        enabled = false;
    }

    @Override
    public void onInput(int screenX, int screenY) {

    }

    @Override
    public void update() {

    }

    @Override
    public void update2() {
        // The rendering flag only turns away re-entrant update2 calls; it plays no part in
        // drawing.
        if (rendering) return;
        rendering = true;
        super.update2();
        rendering = false;
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void render3d(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch, float delta) {

        if (!active || !enabled) {
            return;
        }
        // Nothing is drawn until a map and its entity list exist.
        if (ViewGameplay.gameMap == null || ViewGameplay.gameMap.entities == null) {
            return;
        }
        // Every entity must be a GameObject2 for this cast. Each one gets the map's camera offset
        // to place its markers on screen.
        for (int index = 0; index < ViewGameplay.gameMap.entities.size(); index++) {
            GameObject2 par = (GameObject2) ViewGameplay.gameMap.entities.getItem(index);
            par.showRelations(batch, ViewGameplay.gameMap.cameraOffset);
            if (par instanceof EventTrigger) {
                ((EventTrigger) par).debugDrawLinks(batch, ViewGameplay.gameMap.cameraOffset);
            }
        }
        // The legend labels sit at fixed top-right positions, with colours given as RGBA: orange,
        // green, cyan and blue.
        Bitmap2.drawTextColored(batch, "Child", 480.00003f, 14.4f, 255, 165, 0, 255);
        Bitmap2.drawTextColored(batch, "Parent", 576.0f, 14.4f, 0, 255, 0, 255);
        Bitmap2.drawTextColored(batch, "Switch", 480.00003f, 48.0f, 0, 255, 255, 255);
        Bitmap2.drawTextColored(batch, "Actor", 576.0f, 48.0f, 0, 153, 255, 255);
    }

    @Override
    public void onShow3() {

    }

    @Override
    public void onHide3() {

    }
}
