package com.taltavik.riextensions.remoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.Game;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager.RemoteConfigState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

	@Test
	public void listenersHearEachSetOfValuesAndARefetchReachesTheValuesTheGameReads() throws Exception {
		ExtensionManager.appContext = RuntimeEnvironment.getApplication();
		List<RemoteConfigState> heard = new ArrayList<>();
		RemoteConfigManager.addListener(new RemoteConfigListener() {
			@Override
			public void onRemoteConfigAvailable(RemoteConfigState state) {
				heard.add(state);
				// What Game.applyRemoteConfig does first: it keeps the value map and reads its keys from it.
				Game.populateRemoteConfigValues(state);
			}
		});

		RemoteConfigManager.updateConfig(new JSONObject("{\"remote_config\":{\"showSubscription\":\"true\",\"rateMeLevel\":\"4\"}}"), RemoteConfigState.fetched);
		assertEquals("true", Game.getRemoteString("showSubscription"));
		assertEquals("4", Game.getRemoteString("rateMeLevel"));

		// A refetch replaces the values the game reads; a key it no longer has reads as "".
		RemoteConfigManager.updateConfig(new JSONObject("{\"remote_config\":{\"showSubscription\":\"false\"}}"), RemoteConfigState.refetched);
		assertEquals("false", Game.getRemoteString("showSubscription"));
		assertEquals("", Game.getRemoteString("rateMeLevel"));
		assertEquals(Arrays.asList(RemoteConfigState.fetched, RemoteConfigState.refetched), heard);
		assertTrue(Game.remoteConfigUpdated);

		// A start whose feedback does not come in time uses the stored values.
		RemoteConfigManager.onFetchTimeout(0);
		assertEquals(2, heard.size());
		RemoteConfigManager.ready = false;
		RemoteConfigManager.onFetchTimeout(0);
		assertEquals(RemoteConfigState.timeout, heard.get(2));
		assertEquals("false", Game.getRemoteString("showSubscription"));
		// A key the refetch dropped does not come back from the stored values.
		assertEquals("", Game.getRemoteString("rateMeLevel"));
	}
}
