package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlatformServiceTest {

	@Test
	public void animationIdsAreNameHashesThatLeadBackToTheName() {
		// h = 17, then h = 31 * h + each character: "a" gives 17 * 31 + 97.
		assertEquals(624, PlatformService.hashString("a"));
		assertEquals(17 * 31 * 31 + 'r' * 31 + 'u', PlatformService.hashString("ru"));
		// Overflow wraps and a negative hash is negated, so ids are never negative.
		int id = PlatformService.hashString("celebrate_end_loop_long_name");
		assertTrue(id >= 0);
		assertEquals("celebrate_end_loop_long_name", PlatformService.getStringByHash(id));
		// A restart of the game's statics keeps the names behind the ids hashed before it.
		PlatformService.resetState();
		assertEquals("a", PlatformService.getStringByHash(624));
	}
}
