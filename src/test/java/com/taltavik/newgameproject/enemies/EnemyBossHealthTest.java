package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.junit.Test;

public class EnemyBossHealthTest {

	@Test
	public void bossHealthComesFromTheRemoteKeysUnderTheNamesTheBossesRead() {
		Game.remoteConfigValues = new DictionaryKeyValue();
		String[] keys = {"hp_boss_uraka", "hp_boss_dark_uraka", "hp_boss_dragon", "hp_boss_scaar", "hp_boss_owl", "hp_boss_wizard", "hp_boss_shark"};
		for (int i = 0; i < keys.length; i++) Game.remoteConfigValues.put(keys[i], "" + (31 + i));
		Enemy.loadBossHealth();
		// BossUraka reads BOSS_URAKA_HP, DarkOneBoss O0, BossDragon bossDragonHp, BossScaar P0, BossOwl BOSS_OWL_HP,
		// BossWizard BOSS_WIZARD_HP and BossShark BOSS_SHARK_HP.
		assertEquals(31, Constants.BOSS_URAKA_HP);
		assertEquals(32, Constants.BOSS_DARK_ONE_HP);
		assertEquals(33, Constants.bossDragonHp);
		assertEquals(34, Constants.BOSS_SCAAR_HP);
		assertEquals(35, Constants.BOSS_OWL_HP);
		assertEquals(36, Constants.BOSS_WIZARD_HP);
		assertEquals(37, Constants.BOSS_SHARK_HP);

		// A value that is not a number stops the reading there: that boss and the ones after it keep their HP.
		Game.remoteConfigValues.put("hp_boss_dragon", "many");
		Game.remoteConfigValues.put("hp_boss_uraka", "50");
		Game.remoteConfigValues.put("hp_boss_shark", "60");
		assertThrows(NumberFormatException.class, Enemy::loadBossHealth);
		assertEquals(50, Constants.BOSS_URAKA_HP);
		assertEquals(33, Constants.bossDragonHp);
		assertEquals(37, Constants.BOSS_SHARK_HP);
	}
}
