package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.AvoidingFish;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PickUpsTest;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.RewardPickup;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-3 (map W1L3P1) is a water level: the player swims, each press of the swim button a stroke up, and sinks
 * slowly between strokes, taking the fruits at 600-640 high in the water; the fish at 900 swims off as the player
 * comes near; the sea horse (1500), after the store sold pet health, is ridden with that health and dashes ahead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class PlayerStateSwimTest {

	@Test
	public void thePlayerSwimsPastTheFishAndRidesTheSeaHorse() {
		int[] bought = new int[1];
		Device device = ViewGameplayTest.startLevel(1, () -> {
			LevelInfo.setLevel(1, 3, 1);
			bought[0] = Constants.seahorseHP + 1;
			ConfirmationPopup.fulfillPurchase(15, false);
		});
		assertTrue(Player.inWater);
		AvoidingFish fish = (AvoidingFish) PickUpsTest.named("AvoidingFish_1");
		assertEquals(AvoidingFish.Mode.NORMAL, fish.mode);

		// Eight strokes while swimming right lift the player well off the sea floor, to the fruits.
		ViewGameplayTest.walkRightTo(device, 250);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		boolean swam = false;
		for (int i = 0; i < 8; i++) {
			ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
			ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
			for (int f = 0; f < 8; f++) {
				device.frames(1);
				swam |= ViewGameplay.player.stateMachine.current instanceof PlayerStateSwim;
			}
		}
		assertTrue(swam);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ViewGameplay.player.position.y < 330);
		assertTrue(device.until(() -> PlayerBackpack.totalCollectedFruits >= 3, 3000));
		// Between strokes the player sinks back slowly to the floor.
		float y = ViewGameplay.player.position.y;
		device.frames(10);
		assertTrue(ViewGameplay.player.position.y > y && ViewGameplay.player.position.y - y < 60);
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround, 5000));

		// The fish swims off once the player is near.
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> fish.mode == AvoidingFish.Mode.ESCAPE, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);

		// The sea horse: the player rides it with the bought health; it dashes ahead and swims up.
		PickUpsTest.openAndTake(device, (RewardPickup) PickUpsTest.named("seaHorse_1"));
		assertTrue(device.until(() -> ViewGameplay.player instanceof PetSeahorse, 2000));
		assertNotNull(PetSeahorse.petSeahorseInstance);
		assertEquals(bought[0], ViewGameplay.player.HP);
		float x = ViewGameplay.player.position.x;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		device.frames(20);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ViewGameplay.player.position.x > x + 50);
		float floor = ViewGameplay.player.position.y;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.position.y < floor - 30, 2000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
	}

	@Test
	public void eachFishIsDrawnWithItsOwnTint() {
		ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 3, 1));
		AvoidingFish fish = (AvoidingFish) PickUpsTest.named("AvoidingFish_1");
		fish.tint = new Color(Color.RED);
		Color[] drawn = new Color[1];
		PolygonSpriteBatch batch = new PolygonSpriteBatch() {
			@Override
			public void draw(Texture texture, float[] vertices, int offset, int count) {
				if (drawn[0] == null) drawn[0] = new Color(ViewGameplay.fishAnimator.spineSkeleton.skeleton.getColor());
			}
		};
		batch.begin();
		fish.paint(batch, new Point(0, 0));
		batch.end();
		assertEquals(Color.RED, drawn[0]);
	}
}
