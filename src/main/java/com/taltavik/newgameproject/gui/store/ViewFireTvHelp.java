/*
 * Shows a centered remote-control help image, either as a timed step while the splash is still
 * loading or as a page the player can leave with its back button. Input handlers only set flags:
 * the static exitRequested while loading, or backPressed when the back button is touched.
 * updateView reads those flags on its next call and switches to view 501. The back button is
 * registered for selection and drawn only when no splash load is pending.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.ViewSplashBlocking;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class ViewFireTvHelp extends GameView {

	/**
	 * Static, so a request set during the splash survives until updateView clears it.
	 */
	public static boolean exitRequested;

	public long startTime;
	public boolean disposing = false;
	public Bitmap backgroundBitmap;
	public GUIObject backButton;
	public Bitmap remoteBitmap;
	public boolean backPressed;

	public ViewFireTvHelp() {
		super("ViewFireTvHelp");

		index = 512;
		backgroundBitmap = new Bitmap("Images/GUI/Help/back");
		// While the splash is loading, the remote image is loaded only for ad-free builds;
		// otherwise remoteBitmap stays null.
		if (ViewSplashBlocking.pendingLoad == true) {
            if(Game.adFreeBuild){
				remoteBitmap = new Bitmap("/Images/GUI/remote4.png");
			}
		} else {
			remoteBitmap = new Bitmap("/Images/GUI/remote4.png");
		}

		startTime = PlatformService.now();

		// Any stored value other than the exact string "true" turns sound or music off; a missing
		// key counts as "true".
		PlayerProfile.setSfxEnabled(Storage.getString("isSoundEnabled", "true").equals("true"));
		PlayerProfile.setMusicEnabled(Storage.getString("isMusicEnabled", "true").equals("true"), true, null);

		backButton = GUIObject.createFromBitmap(0,80,48,backgroundBitmap);
		backPressed = false;

		setupButtons();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void updateView() {
		// Leave after 4 seconds or on any input while the splash is still loading
		if ((PlatformService.now() - startTime > 4000 && ViewSplashBlocking.pendingLoad == true) || (ViewFireTvHelp.exitRequested == true && ViewSplashBlocking.pendingLoad == true)) {
			ViewSplashBlocking.pendingLoad = false;
			ViewFireTvHelp.exitRequested = false;
			ViewMenu.introPending = true;
			Game.changeViewWithAds(501);
		}
		// A back press leaves without changing pendingLoad or introPending.
		if (backPressed) {
			backPressed = false;
			Game.changeViewWithAds(501);
		}
	}

	@Override
	public void handleEvent(String eventName) {

	}

	@Override
	public void handleKey(int key) {
		return;
	}

	@Override
	public void handleCommand(String command) {

	}

	@Override
	public void handleText(String c) {
	}

	public void setupButtons() {
		if (ViewSplashBlocking.pendingLoad == false) {
			ButtonSelector.clearButtons();
			ButtonSelector.updateEnabledState();
			ButtonSelector.addSelectable(backButton, false);
			ButtonSelector.selectAndCenter(backButton);
		}
	}

	@Override
	public void onResize(int w, int h) {
		return;
	}

	@Override
	public void resetBusy() {
		// The disposing flag blocks re-entry only while this runs; it is cleared at the end.
		if (disposing) return;
		disposing = true;
		if (remoteBitmap != null) remoteBitmap.dispose();
		remoteBitmap = null;
		if (backgroundBitmap != null) backgroundBitmap.dispose();
		backgroundBitmap = null;
		if (backButton != null) backButton.release();
		backButton = null;
		disposing = false;
	}

	@Override
	public void deallocate() {
		// backgroundBitmap is nulled before resetBusy, so resetBusy skips its dispose call.
		backgroundBitmap = null;
		resetBusy();
		DeallocateStatic.releaseStatics();
		remoteBitmap = null;
	}

	@Override
	public void onKeyUp(int keycode) {
		return;
	}

	@Override
	public void onKeyDown(int keycode) {

        // Any key only matters while the splash is loading.
        if(ViewSplashBlocking.pendingLoad) {
            exitRequested = true;
        }
	}

	@Override
	public void onTouchStart(int x, int y, int pointer) {
		return;
	}

	@Override
	public void onTouchDragged(int pointer, int x, int y) {
		// A touch on the back button wins over the splash exit request.
		if (backButton.contains(x, y)) {
			Game.playClickSound();
			backPressed = true;
		} else if (ViewSplashBlocking.pendingLoad == true) {
            exitRequested = true;
        }
	}

	@Override
	public void onTouchUp(int x, int y, int pointer) {
		return;
	}

	@Override
	public void update() {
		backPressed=true;
	}

	@Override
	public void renderSprites(PolygonSpriteBatch ph, float delta) {

	}

	@Override
	public void render3D(ModelBatch modelBatch) {
		return;
	}

	@Override
	public void renderOverlay(PolygonSpriteBatch ph) {

		// Centers the image on (400, 240): a width of 200 gives x = 300.
		Bitmap.drawBitmap(ph, remoteBitmap, 400 - remoteBitmap.getWidth() / 2, 240 - remoteBitmap.getHeight() / 2);

		if (!ViewSplashBlocking.pendingLoad)
			backButton.draw(ph);

	}

	@Override
	public void onEnter() {
		return;
	}
}
