/*
 * A singleton debug component holding two flags that change what onPause does. Releasing key 110
 * flips throttled, and disabling the component clears both flags. Most other callbacks are empty.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;

import app.util.PlatformService;

public class DebugOverlay extends ToggleComponent
{
    /**
     * getInstance creates this object on its first call and returns the same object after that.
     */
    public static DebugOverlay instance;
	public boolean throttled;
	public boolean stressEnabled;
    public int WIDTH  = 400;
    public int HEIGHT = 80;

    public boolean isUpdating = false; // guard flag

    public static DebugOverlay getInstance() {
        if (instance == null) instance = new DebugOverlay();
        return instance;
    }

	@Override
	public void onInput(int pointerType, int id) {

	}

	@Override
	public void onEnable(String type) {

	}

	@Override
	public void onDisable(String type) {
		// Both flags are cleared here, so a later enable starts with neither pause effect active.
		throttled = false;
		stressEnabled = false;
	}

	@Override
	public void onEvent(String str) {

	}

	@Override
	public void onPointerDown(int x, int y, int pointer) {

	}

	@Override
	public void onPause() {
		// While throttled, each pause blocks the calling thread through
		// PlatformService.sleepThread(450) before it returns.
		if (throttled) PlatformService.sleepThread(450);
		// With stressEnabled set, each pause of this component is passed on to the current view
		// twice.
		if (stressEnabled) {
			GameManager.currentView.onPause();
			GameManager.currentView.onPause();
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void update() {

	}

	@Override
	public void update2()
	{
        // A call that arrives while super.update2 is still running returns without doing anything;
        // the guard is cleared afterwards.
        if (isUpdating) return; // prevent re-entry
        isUpdating = true;
		super.update2();

        isUpdating = false; // release guard
	}

	@Override
	public void onKeyPressed(int keyCode)
	{
	}

	@Override
	public void onKeyReleased(int keyCode) {
		// 110 toggles frame throttling
		if (keyCode == 110)
		{
			// Each release flips the flag; onKeyPressed ignores this key.
			throttled = !throttled;
		}
	}

	@Override
	public void onHide2() {

	}

	@Override
	public void onShow2() {

	}

	@Override
	public void onTouchDragged(int x, int y, int pointer) {

	}

	@Override
	public void onTouchDown(int x, int y) {

	}

	@Override
	public void onTouchUp(int x, int y, int pointer) {

	}

	@Override
	public void renderOverlay(PolygonSpriteBatch spriteBatch, float transparency) {

	}

	@Override
	public void render3d(ModelBatch batch) {

	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch) {

	}
}
