package com.taltavik.newgameproject.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.platform.GameGDX;

/* Starts the game: the libGDX activity that hosts GameGDX and hands the Activity lifecycle on to the extensions*/
public class AndroidLauncher extends AndroidApplication {
	public PlatformUtilitiesAndroid platformUtilities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformUtilities = new PlatformUtilitiesAndroid(this);
		initialize(new GameGDX(platformUtilities), new AndroidApplicationConfiguration());
	}

	/**
	 * Startup step 1 of GameGDX: the native side finishes its setup, then moves the game on to step 3.
	 */
	public void exitApp() {
		GameGDX.instance.initStep = 3;
	}
}
