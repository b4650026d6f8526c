package com.taltavik.newgameproject.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/* Starts the game: the libGDX activity that hosts GameGDX and hands the Activity lifecycle on to the extensions*/
public class AndroidLauncher extends AndroidApplication {
	public PlatformUtilitiesAndroid platformUtilities;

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
		// The view GameGDX redraws each frame through shareApp.
		platformUtilities.saveObject(gameView);
		layout.addView(gameView);
		setContentView(layout);
		ExtensionManager.layout = layout;
		ExtensionManager.init();
	}

	/**
	 * Startup step 1 of GameGDX: once the extensions have finished their setup, the game moves on to step 3.
	 */
	public void exitApp() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExtensionManager.onBackKey(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
