/*
 * Launches CD_IAPCore the way the launcher does and checks what it sends back through
 * UnityPlayer's log, whose lines read "object.method: payload". Covered are purchases, consuming
 * owned items and Facebook login, plus push registration and Flurry session logging. @Before
 * clears the static Session so no sign-in carries over between tests. The own and inventory
 * helpers buy or query through a separate IabHelper on the same activity, so tests can set up and
 * inspect ownership around the activity's calls.
 */
package com.peltania.mandrakegirls2.jpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.logs;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Inventory;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CD_IAPCoreTest {
	private static final String STAR1 = "com.peltania.mandrakegirls2.jpn.star1";
	private static final String STAR2 = "com.peltania.mandrakegirls2.jpn.star2";
	private static final String STAR3 = "com.peltania.mandrakegirls2.jpn.star3";

	@Before
	public void signedOut() {
		Session.signIn(null);
		Session.setActiveSession(null);
	}

	/** CD_IAPCore as the launcher starts it: the manifest's MAIN/LAUNCHER activity. */
	static ActivityController<CD_IAPCore> launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// If the manifest declares no launcher activity, info is null and the next line throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return Robolectric.buildActivity(CD_IAPCore.class, launcher).setup();
	}

	private static String lastUnityMessage() {
		List<String> messages = logs(UnityPlayer.TAG);
		// Throws if nothing has been logged under the tag yet.
		return messages.get(messages.size() - 1);
	}

	private static void own(CD_IAPCore activity, String... skus) {
		// Purchases fail unless paid is set; items bought here are never consumed, so they stay
		// owned.
		IabHelper.setPaid(activity, true);
		IabHelper helper = new IabHelper(activity, "key");
		helper.startSetup(result -> { });
		for (String sku : skus) {
			helper.launchPurchaseFlow(activity, sku, 1, (result, purchase) -> assertTrue(result.isSuccess()));
		}
	}

	private static Inventory inventory(CD_IAPCore activity, String... skus) {
		IabHelper helper = new IabHelper(activity, "key");
		helper.startSetup(result -> { });
		Inventory[] inventory = new Inventory[1];
		// inventory[0] is read right after the call, so this only works because the callback has
		// already run; otherwise the result is null.
		helper.queryInventoryAsync(true, Arrays.asList(skus), (result, inv) -> inventory[0] = inv);
		return inventory[0];
	}

	@Test
	public void launchChecksPushAsksRegistrationOpensSessionAndAnalytics() {
		ActivityController<CD_IAPCore> controller = launch();

		// Launch starts a registration service aimed at GCMIntentService.
		Intent registration = shadowOf(controller.get().getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		assertNotNull(Session.getActiveSession());
		assertFalse(Session.getActiveSession().isClosed());
		assertEquals(Arrays.asList("session started for com.peltania.mandrakegirls2.jpn"), logs("Flurry"));

		// Pausing and stopping ends the Flurry session, which becomes the second log line.
		controller.pause().stop();
		assertEquals("session ended for com.peltania.mandrakegirls2.jpn", logs("Flurry").get(1));
	}

	@Test
	public void pushTokenIsTheIdThePushServiceGaveOnceRegisteredAgain() {
		CD_IAPCore activity = launch().get();
		// Before the service has handled registration, the token is an empty string.
		assertEquals("", CD_IAPCore.GetPushToken());
		Intent registration = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);

		// The token is read again on the next launch, after the service has stored the id.
		launch();

		assertEquals(registration.getStringExtra("registration_id"), CD_IAPCore.GetPushToken());
	}

	@Test
	public void paidPurchaseIsConsumedAndSendsTokenAndOrder() {
		CD_IAPCore activity = launch().get();
		IabHelper.setPaid(activity, true);

		activity.Purchase(STAR1, "Shop", "OnPurchased", "OnFailed", "sender");

		// The payload is the token and the order id, each of word characters or dashes, split by a
		// semicolon.
		assertTrue(lastUnityMessage(), lastUnityMessage().matches("Shop\\.OnPurchased: [\\w-]+;[\\w-]+"));
		// The bought item was consumed, so it no longer shows as owned.
		assertFalse(inventory(activity, STAR1).hasPurchase(STAR1));
	}

	@Test
	public void purchaseFailuresTellUnityWhy() {
		CD_IAPCore activity = launch().get();

		activity.Purchase(STAR1, "Shop", "OnPurchased", "OnFailed", "sender");
		// Failure codes as traced here: not paid gives 0, a null activity gives 1, and an already
		// owned item gives 2.
		assertEquals("Shop.OnFailed: 0", lastUnityMessage());

		IabHelper helper = new IabHelper(activity, "key");
		helper.startSetup(result -> { });
		// Sending the activity's own PurchaseListener routes this failure to the same Unity
		// callback.
		helper.launchPurchaseFlow(null, STAR1, 1, activity.PurchaseListener);
		assertEquals("Shop.OnFailed: 1", lastUnityMessage());

		own(activity, STAR2);
		activity.Purchase(STAR2, "Shop", "OnPurchased", "OnFailed", "sender");
		assertEquals("Shop.OnFailed: 2", lastUnityMessage());
	}

	@Test
	public void consumeAllItemsConsumesTheOwnedStars() {
		CD_IAPCore activity = launch().get();
		own(activity, STAR3, STAR1);

		activity.ConsumeAllItems("Shop", "OnResult", "OnEnd");

		// Owned SKUs come back sorted, each followed by "_", so STAR1 comes before STAR3 even
		// though STAR3 was bought first.
		assertEquals("Shop.OnEnd: " + STAR1 + "_" + STAR3 + "_", lastUnityMessage());
		assertFalse(inventory(activity, STAR1, STAR3).hasPurchase(STAR3));

		activity.ConsumeAllItems("Shop", "OnResult", "OnEnd");
		// With nothing left to consume, the payload is empty.
		assertEquals("Shop.OnEnd: ", lastUnityMessage());
	}

	@Test
	public void facebookLoginSendsEmailAndTokenAndLogoutSendsLogout() {
		CD_IAPCore activity = launch().get();
		activity.FB_Initialize("Login", "OnFacebook");

		// Logging out before any login still reports "Logout".
		activity.FB_Logout();
		assertEquals("Login.OnFacebook: Logout", lastUnityMessage());

		Session.signIn("player@example.com");
		activity.FB_Login();
		// The login result is posted to the main looper and only arrives once it runs.
		shadowOf(Looper.getMainLooper()).idle();
		// The payload joins "Login", the account and a token with "?", and the session is closed
		// afterwards.
		assertTrue(lastUnityMessage(), lastUnityMessage().matches("Login\\.OnFacebook: Login\\?player@example\\.com\\?[\\w-]+"));
		assertTrue(Session.getActiveSession().isClosed());
	}

	@Test
	public void facebookLoginWithNoAccountFails() {
		CD_IAPCore activity = launch().get();
		activity.FB_Initialize("Login", "OnFacebook");

		// No account is signed in, since @Before cleared it, so login fails.
		activity.FB_Login();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Login.OnFacebook: LoginFailed", lastUnityMessage());
	}

	@Test
	public void analyticsEventIsLogged() {
		launch().get().Flurry_WriteLogEvent("stage_clear");

		assertTrue(logs("Flurry").contains("event stage_clear"));
	}
}
