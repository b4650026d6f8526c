/*
 * Provides a free-moving crosshair for repositioning the player. Key 159 switches recording on or
 * off; turning it on spawns the crosshair at the player's position and makes it the world's
 * current state and the camera target. While recording, key events go to CrosshairSprite. Key 160,
 * or a drag in the centre box, moves the player to the crosshair and ends recording. Drags in edge
 * regions become presses of keys 116, 117, 114 and 115, and pointer-down releases them.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.WorldState;

import camera.CamManager;

public class PositionRecorder extends ToggleComponent {
    public static PositionRecorder instance;
    /**
     * Static crosshair entity; it sits in the map's entity list only while recording.
     */
    public static CrosshairSprite snapshot;
    public static boolean recording;
    public boolean busy = false;

    public PositionRecorder() {
    }

    public static PositionRecorder getInstance() {
        if (instance == null) {
            instance = new PositionRecorder();
        }
        return instance;
    }

    /**
     * The releases go through onKeyReleased, so they reach CrosshairSprite only while recording.
     */
    @Override
    public void onPointerDown(int pointer, int screenX, int screenY) {
        // release all four direction keys
        onKeyReleased(116);
        onKeyReleased(117);
        onKeyReleased(114);
        onKeyReleased(115);
    }

    /**
     * The forward at the end runs after the toggle, so key 159 reaches pressKey when it turns
     * recording on but not when it turns it off. Key 160 ends recording before the forward, so it
     * is never forwarded.
     */
    @Override
    public void onKeyPressed(int keyCode) {
        // 159 toggles the free crosshair, 160 moves the player to it
        if (keyCode == 159) {
            recording = !recording;
            if (recording) {
                // removeSnapshot undoes exactly these three steps.
                snapshot = new CrosshairSprite(ViewGameplay.player.position.x, ViewGameplay.player.position.y);
                ViewGameplay.gameMap.entities.addItem(snapshot);
                WorldState.setCurrentState(snapshot);
                CamManager.setTarget(snapshot);
            } else {
                removeSnapshot();
            }
        }
        if (recording && keyCode == 160) {
            restoreSnapshot();
        }
        if (recording) {
            CrosshairSprite.pressKey(keyCode);
        }
    }

    /**
     * The recording flag is not changed and snapshot is not cleared here, so callers must manage
     * both.
     */
    public final void removeSnapshot() {
        ViewGameplay.gameMap.entities.removeItem(snapshot);
        WorldState.setCurrentState(ViewGameplay.player);
        CamManager.setTarget(ViewGameplay.player);
    }

    /**
     * The position is copied before the crosshair is removed, so the player lands where the
     * crosshair was.
     */
    public final void restoreSnapshot() {
        ViewGameplay.player.position.x = snapshot.position.x;
        ViewGameplay.player.position.y = snapshot.position.y;
        recording = false;
        removeSnapshot();
    }

    @Override
    public void onKeyReleased(int keyCode) {
        if (recording) {
            CrosshairSprite.releaseKey(keyCode);
        }
    }


    @Override
    public void onTouchDragged(int pointer, int screenX, int screenY) {
        // After a restore in the centre box, the checks below still match the last branch and
        // press 115, but recording is now false, so nothing is forwarded. Key presses repeat on
        // every drag event until a pointer-down releases them. A drag at exactly y 100 in the
        // middle column matches no branch.
        if (recording && screenX > 350 && screenX < 450 && screenY > 200 && screenY < 280) {
            restoreSnapshot();
        }
        if (screenX < 100 && screenY > 200 && screenY < 280) {
            onKeyPressed(116);
        } else if (screenX > 700 && screenY > 200 && screenY < 280) {
            onKeyPressed(117);
        } else if (screenX > 350 && screenX < 450 && screenY < 100) {
            onKeyPressed(114);
        } else if (screenX > 350 && screenX < 450 && screenY > 100) {
            onKeyPressed(115);
        }
    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {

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

    }

    @Override
    public void onDisable(String name) {

    }

    @Override
    public void onInput(int screenX, int screenY) {

    }

    @Override
    public void update() {

    }

    @Override
    public void update2() {
        // The busy flag turns away re-entrant calls while the superclass runs.
        if (busy) return;
        busy = true;
        super.update2();
        busy = false;
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void render3d(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch, float delta) {

    }

    @Override
    public void onShow3() {

    }

    @Override
    public void onHide3() {

    }
}
