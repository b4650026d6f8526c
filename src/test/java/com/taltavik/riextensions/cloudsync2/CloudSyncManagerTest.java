package com.taltavik.riextensions.cloudsync2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.InitTracker;
import com.taltavik.riextensions.sdk.ServicesSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncManagerTest {

	@Test
	public void theExtensionServicesStartCloudSyncWhichStaysOffWhileNothingEnablesIt() {
		ExtensionManager.appContext = RuntimeEnvironment.getApplication();
		new ServicesSdk().initialize();
		assertTrue(InitTracker.results.get("CloudSyncManager.init").startsWith("disabled"));
		assertFalse(CloudSyncManager.initializing);

		// Switched off, it sends nothing and signs nobody in: a sign-in waits for its timeout.
		CloudSyncManager.uploadIfEnabled();
		assertFalse(CloudSyncManager.uploadRunning);
		CloudSyncManager.loginWithGoogle(null);
		assertNull(CloudSyncManager.lastResponse);
		assertNull(CloudSyncManager.googleAmazonLogInApi);
	}
}
