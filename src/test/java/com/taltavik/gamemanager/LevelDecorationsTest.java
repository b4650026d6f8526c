package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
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

	/** A light 500 behind the level plane gets depth -0.5 from its z, as the map makes it in level 1-4. */
	@Test
	public void aLightBehindTheLevelPlaneTakesItsDepthFromItsZ() {
		ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 4, 1));
		DictionaryKeyValue attr = new DictionaryKeyValue();
		attr.put("name", "light");
		attr.put("position", "400,240,500");
		attr.put("bounds", "-50,-50,50,50");
		attr.put("vertices", "(-50,-50,0),(50,-50,0),(50,50,0)");
		attr.put("uvs", "(0,0),(1,0),(1,1)");
		attr.put("triangles", "0,1,2");
		attr.put("texture", "bg");
		attr.put("attributes", "lockX=false");
		StaticLight light = ViewGameplay.gameMap.createStaticLight(attr);
		assertEquals(-0.5f, light.depth, 0.0001f);
	}
}
