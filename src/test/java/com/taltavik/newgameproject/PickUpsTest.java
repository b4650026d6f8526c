package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-4 (map W1L4P1) walked from its start at x 120: single fruits and a multi fruit (260-640), a big and a small
 * chest (760, 880), stones, a boomerang and a snowball (1000-1180), a falling papaya that hurts (1150, above the path),
 * a 1UP and a 2UP (1240, 1300), health (1360-1480), the twelve treasures (1600-2150) and the fruits of a reward basket
 * (2150-2250), which open it. Then reward pickups, opened by a touch and taken at the next: a magnet (2560), double
 * fruits (3050, a cherry after them at 3460) and a male genie (3750), each acting for its time (the first two cut to
 * 2 s here, the genie's full 25 s) and ending; after the genie a falling watermelon (2300) hurts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class PickUpsTest {

	/** The level's object of that map name. */
	public static GameObject named(String name) {
		return (GameObject) LevelMap.namedObjects.get(name);
	}

	/** Walks toward the object and, 60 px from it, jumps into it while still walking; returns once landed. */
	public static void touch(Device device, GameObject target) {
		int key = target.position.x > ViewGameplay.player.position.x ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		ViewGameplayTest.keyDown(device, key);
		assertTrue(device.until(() -> Math.abs(target.position.x - ViewGameplay.player.position.x) < 60, 10000));
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		device.frames(10);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, key);
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround, 5000));
	}

	/** A reward pickup: a touch knocks its container open, it lands and shows its reward, the next touch takes it. */
	public static void openAndTake(Device device, RewardPickup pickup) {
		touch(device, pickup);
		assertTrue(device.until(() -> pickup.isLanded && !pickup.locked, 5000));
		touch(device, pickup);
	}

	/** A reward pickup made during play (as a spawner or a watched ad makes it) lands and, left untaken, blinks and goes. */
	@Test
	public void aRewardPickupMadeDuringPlayBlinksAndGoesWhenLeft() {
		Device device = ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 4, 1));
		BitmapCacher.loadGenie();
		RewardPickup reward = new RewardPickup(ViewGameplay.player.position.x + 300, ViewGameplay.player.position.y - 100, 17, 1);
		ViewGameplay.gameMap.entities.add(reward);
		ViewGameplay.gameMap.gameObjects.add(reward);
		assertTrue(device.until(() -> reward.isLanded, 5000));
		assertTrue(device.until(() -> reward.blinkVisible, 30000));
		assertTrue(device.until(() -> reward.remove, 30000));
	}

	@Test
	public void fruitsTreasuresLivesHealthAndWeaponsAreTakenAndPowerUpsActForTheirTime() {
		Device device = ViewGameplayTest.startLevel(1, () -> {
			LevelInfo.setLevel(1, 4, 1);
			Constants.magnetTime = 2;
			Constants.DOUBLE_FRUITS_DURATION = 2;
		});
		Player player = ViewGameplay.player;
		int wallet = PlayerBackpack.getFruitCount();

		// Fruits count into the level tally and the wallet alike; the multi fruit (it flies after the player) counts 10,
		// the chests open and pay 50 and 20.
		ViewGameplayTest.walkRightTo(device, 950);
		int fruits = PlayerBackpack.totalCollectedFruits;
		assertTrue(fruits >= 7 + 10 + 50 + 20);
		assertEquals(wallet + fruits, PlayerBackpack.getFruitCount());
		assertEquals(TreasureItem.class, named("BigTreasure_1").getClass());

		// Stones, boomerang and snowball: 3 each.
		int weapons = PlayerBackpack.getWeaponCount();
		int lives = Player.lives;
		ViewGameplayTest.walkRightTo(device, 1190);
		assertEquals(weapons + 12, PlayerBackpack.getWeaponCount());

		// The falling papaya hurts at a touch; the 1UP and 2UP give three lives, the health heals.
		int hp = player.HP;
		touch(device, named("papayaFalling_1"));
		assertEquals(hp - 1, player.HP);
		ViewGameplayTest.walkRightTo(device, 1500);
		assertEquals(lives + 3, Player.lives);
		assertEquals(Constants.HEAL_AMOUNT, player.HP);

		// Every treasure is taken and pays its fruits, as do the basket's three bananas; with them gone the basket opens.
		int before = PlayerBackpack.getFruitCount();
		RewardObject basket = (RewardObject) named("rewardBasket_1");
		ViewGameplayTest.walkRightTo(device, 2300);
		device.frames(60);
		assertEquals(0, basket.childrenList.size());
		assertTrue(basket.lever.isActivated());
		assertNull(ViewGameplayTest.find(TreasurePickUps.class));
		assertTrue(TreasurePickUps.collectedTotal > 0);
		assertEquals(before + TreasurePickUps.collectedTotal + 3, PlayerBackpack.getFruitCount());
		// The basket's spawner has made its three fruits, the last on the frame it went: each is in the level, and a player
		// who walks back over them takes them all.
		java.util.List<Fruit> made = new java.util.ArrayList<>();
		for (int k = 0; k < ViewGameplay.gameMap.gameObjects.size(); k++) {
			Object o = ViewGameplay.gameMap.gameObjects.get(k);
			if (o instanceof Fruit && ((Fruit) o).name == null) made.add((Fruit) o);
		}
		assertEquals(3, made.size());
		assertTrue(made.stream().allMatch(f -> f.collected || ViewGameplay.gameMap.entities.items.contains(f)));
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(device.until(() -> made.stream().allMatch(f -> f.collected), 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_LEFT);

		// The magnet follows the player for its time, then ends.
		openAndTake(device, (RewardPickup) named("magnet_1"));
		assertTrue(Magnet.magnetActive);
		assertTrue(device.until(() -> !Magnet.magnetActive, 5000));

		// Double fruits: a cherry counts two while they act; then fruits count one again.
		openAndTake(device, (RewardPickup) named("doubleFruits_1"));
		assertEquals(2, DoubleFruitsPowerUp.fruitState);
		int wallet2 = PlayerBackpack.getFruitCount();
		ViewGameplayTest.walkRightTo(device, 3480);
		assertEquals(wallet2 + 2 * Fruit.doubleFruitsMultiplier, PlayerBackpack.getFruitCount());
		assertTrue(device.until(() -> DoubleFruitsPowerUp.fruitState == 1, 5000));

		// The male genie comes out of its pickup; touched, it follows the player and guards it for its full time (25 s),
		// then the falling watermelon hurts the player again.
		touch(device, named("genieMale_1"));
		assertTrue(device.until(() -> ViewGameplayTest.find(GenieObject.class) != null, 5000));
		GenieObject genie = ViewGameplayTest.find(GenieObject.class);
		touch(device, genie);
		assertTrue(genie.active);
		assertTrue(GenieObject.genieActive);
		assertEquals(1, Player.controlState);
		assertEquals(25 * 60, genie.genieTimer.durationFrames, 1);
		assertTrue(device.until(() -> !GenieObject.genieActive, 60000));
		assertEquals(0, Player.controlState);
		int hp2 = player.HP;
		touch(device, named("watermellonFalling_1"));
		assertEquals(hp2 - 1, player.HP);
	}

	/** The map's falling watermelon is built as the watermelon (fruit 6), not as a second papaya (fruit 4). */
	@Test
	public void theFallingWatermelonIsAWatermelon() {
		ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 4, 1));
		assertEquals(Constants.FRUIT_6_IDLE, ((com.taltavik.newgameproject.enemies.FruitAndFallingBombs) named("watermellonFalling_1")).idleAnimation);
	}

	/** The fruit counter pops in as the first fruits are taken and, once none is taken for a while, swings out and leaves its slot. */
	@Test
	public void theFruitCounterGoesWhenNoFruitIsTaken() {
		Device device = ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 4, 1));
		ViewGameplayTest.walkRightTo(device, 300);
		assertTrue(PlayerBackpack.totalCollectedFruits > 0);
		assertTrue(HUDContainerFruits.instance.isAdded);
		assertTrue(device.until(() -> HUDContainerFruits.instance.isHidden() && !HUDContainerFruits.instance.isAdded, 10000));
	}
}
