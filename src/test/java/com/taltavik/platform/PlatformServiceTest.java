package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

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

	@Test
	public void readTextClosesTheAssetItRead() throws Exception {
		final boolean[] closed = {false};
		final FileHandle file = new FileHandle("buildInfo.txt") {
			@Override public boolean exists() { return true; }
			@Override public InputStream read() {
				return new ByteArrayInputStream("build 7".getBytes()) {
					@Override public void close() { closed[0] = true; }
				};
			}
		};
		Files before = Gdx.files;
		// Every asset resolves to file; local storage answers false, so no extracted copy is looked for.
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
				(proxy, method, args) -> method.getName().equals("internal") ? file : false);
		try {
			assertEquals("build 7", LoadResources.readText("/buildInfo.txt"));
			assertTrue(closed[0]);
		} finally {
			Gdx.files = before;
		}
	}
}
