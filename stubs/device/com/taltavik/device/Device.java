package com.taltavik.device;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.newgameproject.android.AndroidLauncher;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone: starts the game's launcher Activity under Robolectric, plays the GL thread (a GPU-less
 * GL20, a 800x480 surface, one onDrawFrame per frame) and sends taps and keys through the real Android view.
 * Run inside a Robolectric test with {@code @Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)}.
 */
public class Device {
	public static final String SCREEN = "w800dp-h480dp-land";
	private final GL10 gl10 = StandInGL.create(GL10.class);
	public ActivityController<AndroidLauncher> controller;
	public AndroidGraphics graphics;

	public Device start() {
		// The media player plays any music file as 10 minutes of silence, ready at once: long enough that a looping
		// track never comes round in a run, as Robolectric's player posts each round's end twice, doubling them.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Android starts the manifest's content providers with the app; Robolectric leaves that to the test.
		Robolectric.setupContentProvider(InitializationProvider.class);
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		graphics = (AndroidGraphics) controller.get().getGraphics();
		graphics.setGL20(StandInGL.create(GL20.class));
		graphics.onSurfaceChanged(gl10, 800, 480);
		return this;
	}

	public AndroidLauncher activity() {
		return controller.get();
	}

	/** Runs n frames; after each, the UI thread runs what was posted to it and its clock moves on by one frame. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			graphics.onDrawFrame(gl10);
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs frames until done holds or the time is up (the game's own threads run meanwhile); says whether it holds. */
	public boolean until(BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frames(1);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** A finger down and up at (x, y) of the 800x480 screen, y from the top, one frame each. */
	public void tap(float x, float y) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}

	/** A finger held at (x, y) of the 800x480 screen, y from the top, for n frames, then lifted. */
	public void hold(float x, float y, int n) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(n);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16L * n, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}

	/** A key held down for n frames, then released, through the Activity as a device delivers it. */
	public void holdKey(int code, int n) {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(n);
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	/** A key pressed and released, one frame each, through the Activity as a device delivers it; code is an android KeyEvent code. */
	public void key(int code) {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}
}
