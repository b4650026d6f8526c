package com.taltavik.newgameproject.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class SubscriptionGateTest {

	@Test
	public void withoutASubscriptionTheGameNeverStarts() {
		Device device = new Device().start();
		device.frames(300);
		device.tap(400, 250);
		assertFalse(Game.subscriptionActive);
		assertEquals(0, GameGDX.instance.initStep);
		assertNull(GameManager.currentView);
	}
}
