/*
 * Queues two notices in APNotificationManager and checks that ShowNotification shows only the
 * first one as an alert. Closing it logs it as read under the AdPOPcornSDK tag, and then the next
 * notice is shown.
 */
package com.igaworks.adpopcorn.cores.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.logs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class APNotificationManagerTest {
	@Test
	public void noticesShowOneAtATimeAndCloseReportsThemRead() {
		APNotificationManager manager = new APNotificationManager(new AdPOPcornSDK());
		manager.SetNotificationQueue(Arrays.asList(new APNotificationMessageModel("Maintenance", "Tonight 2-4"),
				new APNotificationMessageModel("Event", "Double rewards")));

		manager.ShowNotification(Robolectric.buildActivity(Activity.class).setup().get());
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maintenance", shadowOf(first).getTitle().toString());
		assertEquals("Tonight 2-4", shadowOf(first).getMessage().toString());

		// The negative button is the close that marks the notice as read.
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The click's handling is posted to the main looper, so it must run before the log and the
		// next alert are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("notification read: Maintenance"), logs("AdPOPcornSDK"));
		assertEquals("Event", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
