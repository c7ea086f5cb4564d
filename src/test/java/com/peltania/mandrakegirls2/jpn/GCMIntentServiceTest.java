/*
 * Feeds GCMIntentService a RECEIVE push through onHandleIntent and checks the notification and
 * vibration that follow. A push shows a notification with its title and message, and its content
 * intent opens CD_IAPCore. The device vibrates unless the ringer is silent.
 */
package com.peltania.mandrakegirls2.jpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void receive(String title, String message) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title).putExtra("message", message);
		// Calling onHandleIntent directly runs the work at once on the test thread, so the checks
		// need no waiting.
		Robolectric.buildService(GCMIntentService.class, push).create().get().onHandleIntent(push);
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void pushMessageNotifiesWithTitleAndMessageOpeningTheGameAndVibrates() {
		receive("Event", "Double stars today");

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 0.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Event", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Double stars today", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(CD_IAPCore.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(vibrating());
	}

	@Test
	public void pushWhileSilentDoesNotVibrate() {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);

		receive("Event", "Double stars today");

		// A silent ringer still leaves exactly one notification; only the vibration is skipped.
		assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertFalse(vibrating());
	}
}
