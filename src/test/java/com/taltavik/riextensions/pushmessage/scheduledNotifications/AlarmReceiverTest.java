package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltavik.riextensions.ExtensionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void aScheduledNotificationIsPostedWhenItsAlarmGoesOffWhileTheGameIsAway() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExtensionManager.activity = activity;
		ExtensionManager.inForeground = false;

		long before = System.currentTimeMillis();
		NotificationScheduler.scheduleNotification(activity, 1001, 2 * 60 * 60 * 1000L, "Your chest is ready", "Come back and open it!",
				null, null, null, null, null, "{\"notificationSource\":\"custom\"}");

		// An exact wall-clock alarm two hours on, whose intent goes to AlarmReceiver.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 2 * 60 * 60 * 1000L);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

		// The alarm goes off: the receiver builds the notification and posts it under the alarm's id.
		new AlarmReceiver().onReceive(activity, fired);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(manager).getNotification(1001) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Notification notification = shadowOf(manager).getNotification(1001);
		assertNotNull(notification);
		assertEquals("Your chest is ready", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back and open it!", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("default", notification.getChannelId());
		// Opening it launches the game with the notification's id and payload.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(1001, open.getIntExtra("ID", 0));
		assertEquals("{\"notificationSource\":\"custom\"}", open.getStringExtra("payload_data"));
	}

	@Test
	public void noNotificationIsPostedWhileTheGameIsInFront() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExtensionManager.activity = activity;
		ExtensionManager.inForeground = true;
		NotificationScheduler.scheduleNotification(activity, 1002, 60000L, "Title", "Content", null, null, null, null, null, "{}");
		Intent fired = shadowOf(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();

		new AlarmReceiver().onReceive(activity, fired);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
