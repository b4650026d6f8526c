package com.taltavik.newgameproject.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.newgameproject.android.ControllerSupport.ControllerManagerV2;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/* Starts the game: the libGDX activity that hosts GameGDX and hands the Activity lifecycle on to the extensions*/
public class AndroidLauncher extends AndroidApplication {
	public PlatformUtilitiesAndroid platformUtilities;
	public HomeWatcher homeWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExtensionManager.setAppContext(getApplicationContext());
		ExtensionManager.onCreate(this);
		// The ad units the built-in waterfall loads.
		DictionaryKeyValue ids = new DictionaryKeyValue();
		ids.put("admob_start", "admob_start");
		ids.put("admob_middle", "admob_middle");
		ids.put("admobVideo_unitID", "admobVideo_unitID");
		ExtensionManager.initStatic(this, ids, null);
		platformUtilities = new PlatformUtilitiesAndroid(this);
		RelativeLayout layout = new RelativeLayout(this);
		View gameView = initializeForView(new GameGDX(platformUtilities), new AndroidApplicationConfiguration());
		// The view GameGDX redraws each frame through redrawGameView.
		platformUtilities.setGameView(gameView);
		layout.addView(gameView);
		setContentView(layout);
		// The game's views handle the back key themselves.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				refreshGameView();
			}

			@Override
			public void onRecentAppsPressed() {
				refreshGameView();
			}
		});
		homeWatcher.startWatchingSafely();
		ExtensionManager.layout = layout;
		ExtensionManager.init();
	}

	/**
	 * Startup step 1 of GameGDX: once the extensions have finished their setup, the game moves on to step 3.
	 */
	public void startGameWhenExtensionsReady() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!ExtensionManager.isInitFinished) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
				GameGDX.instance.initStep = 3;
			}
		}, "exitApp").start();
	}

	/** The home and recent-apps keys reach the current view on the game's thread. */
	public void refreshGameView() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				GameGDX.instance.refreshView();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		ExtensionManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExtensionManager.onResume(this);
	}

	@Override
	protected void onPause() {
		ExtensionManager.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ExtensionManager.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ExtensionManager.onExit(this);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ExtensionManager.onFocusChanged(hasFocus, "AndroidLauncher", "windowFocus");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ExtensionManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ExtensionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ExtensionManager.onNewIntent(intent);
	}

	/**
	 * The back key goes to the extensions first. Keys of a TV remote or a gamepad go to the controller that maps
	 * them to the game's actions; other keys go to the game's view.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ExtensionManager.onBackKey(this);
		}
		if ((event.isFromSource(InputDevice.SOURCE_DPAD) || event.isFromSource(InputDevice.SOURCE_GAMEPAD)
				|| event.isFromSource(InputDevice.SOURCE_JOYSTICK)) && event.getDevice() != null) {
			ControllerManagerV2.getInstance();
			ControllerManagerV2.selectController(event.getDevice().getName(), event.getSource());
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				ControllerManagerV2.currentController.keyPressed(event.getKeyCode());
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				ControllerManagerV2.currentController.keyReleased(event.getKeyCode());
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
