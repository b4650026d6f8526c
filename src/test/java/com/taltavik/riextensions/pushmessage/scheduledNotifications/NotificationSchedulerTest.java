package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltavik.riextensions.ExtensionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

	@Test
	public void aNotificationPingWaitsInWorkManagerForTheNetworkUntilItsTagIsCancelled() throws Exception {
		// WorkManager starts from the manifest's provider, as in the app.
		Robolectric.setupContentProvider(InitializationProvider.class);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExtensionManager.activity = activity;

		// No ping URL configured: nothing is queued.
		NotificationScheduler.enqueueNotificationPing(activity, "{}", "a=b", 8L, "no_url");
		assertTrue(workTagged(activity, "no_url").isEmpty());

		NotificationScheduler.getPrefs(activity).edit().putString("notificationPingURL", "http://127.0.0.1:9/ping").commit();
		NotificationScheduler.enqueueNotificationPing(activity, "{\"ID\":1001}", "a=b", 8L, "1001_ping");
		List<WorkInfo> work = workTagged(activity, "1001_ping");
		assertEquals(1, work.size());
		// Robolectric reports no connected network: past its delay the ping stays queued for one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(WorkInfo.State.ENQUEUED, workTagged(activity, "1001_ping").get(0).getState());

		NotificationScheduler.cancelWorkByTag(activity, "1001_ping");
		assertEquals(WorkInfo.State.CANCELLED, workTagged(activity, "1001_ping").get(0).getState());
	}

	private static List<WorkInfo> workTagged(Activity activity, String tag) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		return WorkManager.getInstance(activity).getWorkInfosByTag(tag).get();
	}
}
