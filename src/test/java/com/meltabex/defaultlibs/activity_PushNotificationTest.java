/*
 * Starts activity_PushNotification with one string extra and checks its message view. A "message"
 * extra is shown, and OK finishes the activity. With only a title, or with no extras at all, the
 * view shows "Error".
 */
package com.meltabex.defaultlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class activity_PushNotificationTest {
	private activity_PushNotification start(String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_PushNotification.class).putExtra(key, value);
		// setup runs the activity through create, start and resume, so its views are in place.
		return Robolectric.buildActivity(activity_PushNotification.class, intent).setup().get();
	}

	@Test
	public void showsTheMessageUntilOk() {
		activity_PushNotification popup = start("message", "Your stamina is full");

		assertEquals("Your stamina is full", ((TextView) popup.findViewById(R.id.message)).getText().toString());
		popup.findViewById(R.id.ok).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void showsErrorWithoutAMessage() {
		activity_PushNotification popup = start("title", "Stamina");

		assertEquals("Error", ((TextView) popup.findViewById(R.id.message)).getText().toString());

		// Second case: an intent that carries no extras at all.
		popup = Robolectric.buildActivity(activity_PushNotification.class).setup().get();
		assertEquals("Error", ((TextView) popup.findViewById(R.id.message)).getText().toString());
	}
}
