/*
 * Starts the example activity Tutorial_Advanced and checks its buttons and listener. One button
 * fills AdPOPcornStyler's static styles, and another toasts that the tracer app is absent. Its
 * listener toasts when a campaign's reward succeeds and when the campaign screen closes. The
 * second test reuses ApBridgeActivity_NTTest's helpers against its own AdServer, which is stopped
 * in finally even if an assertion fails.
 */
package com.igaworks.adpopcornexample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ImageButton;

import com.igaworks.adpopcorn.activity.ApBridgeActivity_NT;
import com.igaworks.adpopcorn.activity.ApBridgeActivity_NTTest;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import adserver.AdServer;
import testsupport.HttpClientTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpClientTestRunner.class)
public class Tutorial_AdvancedTest {
	@Test
	public void buttonsStyleTheCampaignScreenAndTellTheTracerAppIsMissing() {
		Tutorial_Advanced tutorial = Robolectric.buildActivity(Tutorial_Advanced.class).setup().get();
		Button styling = tutorial.findViewById(R.id.button9);
		assertEquals("N64644435", styling.getText().toString());
		assertEquals(0xFFFDA508, ((ColorDrawable) styling.getBackground()).getColor());

		// Clicking fills the styler's static fields with the offer wall title and the event view's
		// images.
		styling.performClick();
		assertEquals("ADPOPCORN EVENT LIST", AdPOPcornStyler.offerwall.Title);
		assertEquals(R.drawable.adpopcorn, AdPOPcornStyler.eventView.BackgroundImage);
		assertEquals(R.drawable.myapp_popicon_1280x800, AdPOPcornStyler.eventView.LogoImage);

		tutorial.findViewById(R.id.button10).performClick();
		assertEquals("트레이서 앱 없는 듯?", ShadowToast.getTextOfLatestToast());
		// These styler fields are static and would carry over into later tests, so they go back to
		// 0 here.
		AdPOPcornStyler.eventView.BackgroundImage = 0;
		AdPOPcornStyler.eventView.LogoImage = 0;
	}

	@Test
	public void listenerToastsWhenACampaignCompletesAndItsScreenCloses() throws Exception {
		// The tutorial is started first; the toasts checked below come from its listener.
		Robolectric.buildActivity(Tutorial_Advanced.class).setup();
		AdServer server = AdServer.start("YOUR_ADPOPCORN_HASH_KEY");
		try {
			ActivityController<ApBridgeActivity_NT> screen = ApBridgeActivity_NTTest.open(ApBridgeActivity_NTTest.campaign("visit-auth", 1));
			ImageButton button = ApBridgeActivity_NTTest.button(screen.get());
			ApBridgeActivity_NTTest.click(button);
			// Taking the join's started page clears it; otherwise the next click's wait would
			// return at once on this stale intent.
			shadowOf(screen.get()).getNextStartedActivity();
			ApBridgeActivity_NTTest.click(button);
			assertTrue(ShadowToast.getTextOfLatestToast().contains("Get reward Success."));

			// Tearing the screen down through destroy brings the close toast.
			screen.pause().stop().destroy();
			assertTrue(ShadowToast.getTextOfLatestToast().contains("Event Page Closed"));
		} finally {
			server.stop();
		}
	}
}
