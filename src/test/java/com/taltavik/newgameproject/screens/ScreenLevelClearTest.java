package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.enemies.BossUrakaTest;
import com.taltavik.newgameproject.enemies.DarkOneBoss;
import com.taltavik.newgameproject.gui.LevelSelectArea;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The end of episode 2, after a player has played episode 1 (LevelInfo still holds 1-6): stones beat the DarkUraka
 * boss (S9P2, behind S9's door), and leaving its level clear ends the episode: back on the episode's level select,
 * with S9 ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ScreenLevelClearTest {

	@Test
	public void episodeTwoEndsOnItsLevelSelectAfterItsBoss() {
		Device device = ViewGameplayTest.startLevel(2, () -> {
			ViewEpisodeSelect.nextEpisodeId = 1;
			LevelInfo.setLevel(1, 6, 1);
			ViewEpisodeSelect.nextEpisodeId = 2;
			LevelInfo.setLevelByNumber(9, 2, 2, null);
		});
		assertEquals("maps/episodes/episode2/S9P2/S9P2.map", LevelInfo.getMapPath());
		assertEquals("DarkUraka BOSS", LevelInfo.getLevelName());

		// The player throws stones (down) at the boss until it is beaten.
		BossUrakaTest.stoneUntilDown(device, ViewGameplayTest.find(DarkOneBoss.class));
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLevelClear, 20000));
		assertEquals("DONE", Storage.getString("E2S9_completed", null));

		// Leaving its level clear ends the episode.
		ViewGameplayTest.leaveLevelClear(device);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeTwo, 10000));
		device.frames(30);
		LevelSelectArea s9 = (LevelSelectArea) ViewLevelSelectEpisodeTwo.levelAreas.get(8);
		assertEquals("E2S9", s9.name);
		assertTrue(s9.completed);
	}
}
