package com.taltavik.gamemanager;

import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.gui.MenuViewsTest;
import com.taltavik.platform.DictionaryKeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level decorations as the level map makes them: an animated decoration (a Spine skeleton) and a light (a pulsing
 * polygon).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class LevelDecorationsTest {

	/** Colour data is optional for an animated decoration: without it the decoration is made, untinted. */
	@Test
	public void anAnimatedDecorationWithoutColourDataIsMadeUntinted() {
		BillingClient.ownForTest("weekly_ja2");
		MenuViewsTest.readyMenu(new Device().start());
		SkeletonResources skeleton = new SkeletonResources("BoosterAnimation/", 1f);
		DecorationAnimation decoration = new DecorationAnimation("deco", skeleton, new float[]{400, 240, 0}, 0,
				new float[]{1, 1, 1}, null, new DictionaryKeyValue());
		assertNull(decoration.tintColor);
	}
}
