package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewStoryTest {

	@Test
	public void aNewPlayerSeesTheFirstStoryBeforeLevelOneAndCanSkipItIntoTheLevel() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		// Play, pick a character, episode 1, level 1-1.
		ScreenBoosterV2Test.tapLevelOne(device);

		// json/storyPlacement.json places story1 at 1-1-1: its scenes play instead of the level.
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewStory, 10000));
		ViewStory story = (ViewStory) GameManager.currentView;
		String name = "Images/GUI/story/story1/skeleton";
		assertEquals(name, story.storyName);
		assertEquals("seen1", story.skeleton.getCurrentAnimationName());
		assertFalse(ViewStory.isStoryShown(name));

		// A scene's "next" event holds the story on the next button until a touch.
		assertTrue(device.until(() -> story.nextVisible, 5000));
		float held = story.skeleton.state.getCurrent(0).getTrackTime();
		device.frames(30);
		assertEquals(held, story.skeleton.state.getCurrent(0).getTrackTime(), 0f);
		device.tap(400, 240);
		assertFalse(story.nextVisible);
		assertTrue(device.until(() -> story.frameIndex == 1, 5000));
		assertEquals("seen2", story.skeleton.getCurrentAnimationName());

		// Skip ends the story, marks it shown and hands on to the level.
		device.tap(80, 408);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewGameplay, 5000));
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLoading, 5000));
		assertEquals("true", Storage.getString("storyShown_" + name, null));
		assertTrue(ViewStory.isStoryShown(name));
	}
}
