/*
 * Opens the campaign bridge screen on intents built the way the offer wall builds them, against a
 * local AdServer that is started before and stopped after each test. Each test follows the join,
 * check and reward steps through the screen's single ImageButton. The helpers are public static so
 * Tutorial_AdvancedTest can reuse them. campaign builds the intent from AdServer.CAMPAIGNS, open
 * waits for the server's participation status, and views and button walk the view tree. click
 * waits until a press opens a page or shows a popup. Images are checked by comparing bitmaps with
 * the PNGs on the classpath, and alert texts against APListJsonParser's strings.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.interfaces.APConstant;

import adserver.AdServer;
import testsupport.HttpClientTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(HttpClientTestRunner.class)
public class ApBridgeActivity_NTTest {
	private static final String PARTNER = "com.example.partnergame";
	/**
	 * Holds the popup messages that alert texts are compared against.
	 */
	private static final APListJsonParser TEXTS = APListJsonParser.getAPListJsonParser();
	private final Context context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void startServer() throws Exception {
		server = AdServer.start("YOUR_ADPOPCORN_HASH_KEY");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The intent the offer wall starts the campaign screen with. */
	public static Intent campaign(String auth, int badgeType) throws Exception {
		// auth must be a key of AdServer.CAMPAIGNS, or the lookup gives null and the loop below
		// throws; item[0] also names the item's image file.
		AdServer.Campaign campaign = AdServer.CAMPAIGNS.get(auth);
		ArrayList<RewardItemInfo> items = new ArrayList<RewardItemInfo>();
		for (String[] item : campaign.items) {
			items.add(new RewardItemInfo(item[0], item[1], item[2], AdServer.IMAGE_URL + item[0] + ".png"));
		}
		// The bridge extra is JSON text with the title, description and portrait and landscape
		// banner URLs, all under AdServer.IMAGE_URL.
		String bridge = new JSONObject().put("CampaignTitle", "Visit the partner").put("CampaignDescription", "Get a gift")
				.put("BannerImage", new JSONObject().put("Portrait", AdServer.IMAGE_URL + "portrait.png")
						.put("Landscape", AdServer.IMAGE_URL + "landscape.png")).toString();
		return new Intent(RuntimeEnvironment.getApplication(), ApBridgeActivity_NT.class)
				.putParcelableArrayListExtra("rewardItem", items).putExtra("campaignKey", campaign.campaignKey)
				.putExtra("auth", auth).putExtra("bridgeConstructor", bridge).putExtra("badgeType", badgeType)
				.putExtra("packageName", campaign.packageName);
	}

	/** The screen once the server has told the participation status. */
	public static ActivityController<ApBridgeActivity_NT> open(Intent intent) {
		// Clears alerts from an earlier open so the wait below sees only this screen's.
		ShadowAlertDialog.reset();
		ActivityController<ApBridgeActivity_NT> controller = Robolectric.buildActivity(ApBridgeActivity_NT.class, intent).setup();
		// Opening is done when the button becomes clickable, meaning the status is known, or when
		// a refusal or error alert appears; a ProgressDialog only means the request is still
		// running.
		await(() -> button(controller.get()).isClickable()
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return controller;
	}

	public static ImageButton button(Activity activity) {
		// Relies on the campaign button being the first ImageButton in the tree.
		return views(activity.getWindow().getDecorView(), ImageButton.class).get(0);
	}

	/** The views of a type in the tree, in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first pre-order, so the root comes before its children and the children follow
		// index order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : views(root, TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	private static boolean shows(ImageView view, String image) {
		// The cast fails if the view holds anything but a BitmapDrawable; sameAs compares size,
		// config and pixels.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(
				ApBridgeActivity_NTTest.class.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/" + image + ".png")));
	}

	/** Clicks the campaign button and waits for the server's answer: a page opened or a popup shown. */
	public static void click(ImageButton button) {
		// Resetting makes sure the dialog found below comes from this click.
		ShadowDialog.reset();
		button.performClick();
		// peekNextStartedActivity leaves the intent in place, so a test can still take it with
		// getNextStartedActivity.
		await(() -> shadowOf((Activity) button.getContext()).peekNextStartedActivity() != null
				|| ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	/** Presses the reward popup's draw button and runs the slot to its end; gives the popup's view. */
	private static View drawReward() {
		View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The popup's first ImageButton is the draw button.
		views(popup, ImageButton.class).get(0).performClick();
		// Thirty seconds of looper time lets the slot finish turning and settle on an item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		return popup;
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void install(String packageName) {
		// The shadow package manager needs applicationInfo set, or the package is not seen as
		// installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void campaignIsJoinedCheckedAndRewarded() throws Exception {
		ApBridgeActivity_NT screen = open(campaign("visit-auth", APConstant.PAGE_TYPE)).get();
		View root = screen.getWindow().getDecorView();
		// Item names from the campaign's items appear beside the title and description.
		assertTrue(texts(root).containsAll(List.of("Visit the partner", "Get a gift", "Gem", "Coin", "Key")));
		assertTrue(shows(button(screen), "event_join_bt"));

		click(button(screen));
		// After joining, the button shows the check image and a page for the campaign URL is
		// started.
		assertTrue(shows(button(screen), "event_join_check_bt"));
		assertEquals("http://live.campaign-api.example/campaigns/visit-auth",
				shadowOf(screen).getNextStartedActivity().getDataString());

		click(button(screen));
		View popup = drawReward();
		String item = views(popup, TextView.class).get(0).getText().toString();
		List<String> names = List.of("Gem", "Coin", "Key");
		// The drawn text is an item name and a fixed suffix, and the flipper stops on that item's
		// index in Gem, Coin, Key order; for example, "Coin" gives child 1.
		assertTrue(item, item.matches("(Gem|Coin|Key) 획득"));
		assertEquals(names.indexOf(item.split(" ")[0]),
				views(popup, ViewFlipper.class).get(0).getDisplayedChild());
	}

	@Test
	public void joinedCampaignOpensWithTheCheckButton() throws Exception {
		// The first screen's join is kept by the server, so a fresh screen for the same campaign
		// opens already joined.
		click(button(open(campaign("visit-auth", APConstant.PAGE_TYPE)).get()));

		ApBridgeActivity_NT screen = open(campaign("visit-auth", APConstant.PAGE_TYPE)).get();

		assertTrue(shows(button(screen), "event_join_check_bt"));
	}

	@Test
	public void installCampaignChecksTheInstalledPackage() throws Exception {
		ApBridgeActivity_NT screen = open(campaign("install-auth", APConstant.INSTALL_TYPE)).get();
		assertTrue(shows(button(screen), "cpi_event_join_bt"));
		click(button(screen));
		assertTrue(shows(button(screen), "cpi_install_check_bt"));
		// An install campaign sends the user to the store page of the partner package.
		assertEquals("market://details?id=" + PARTNER, shadowOf(screen).getNextStartedActivity().getDataString());

		click(button(screen));
		// Checking before the package is installed brings up the no-participation alert.
		assertEquals(TEXTS.no_history_about_participation, alertMessage());

		install(PARTNER);
		ShadowDialog.reset();
		// After the install, pressing the alert's positive button checks again, and this time the
		// reward popup with its one draw button appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageButton.class).size() == 1);
		assertTrue(texts(drawReward()).contains("Gold 획득"));
	}

	@Test
	public void installedAppBeforeJoiningIsRefused() throws Exception {
		// The partner app is installed before joining, so the screen refuses the campaign as soon
		// as it opens.
		install(PARTNER);

		open(campaign("install-auth", APConstant.INSTALL_TYPE));

		assertEquals(TEXTS.error_already_install, alertMessage());
	}

	@Test
	public void serverFailuresShowTheirPopups() throws Exception {
		open(campaign("ended-auth", APConstant.PAGE_TYPE));
		assertEquals(TEXTS.error_campaign_complete_msg, alertMessage());

		// With the server down, the next open fails with the network error alert; a new server is
		// started so @After has one to stop.
		server.stop();
		open(campaign("visit-auth", APConstant.PAGE_TYPE));
		assertEquals(TEXTS.error_network_connection, alertMessage());
		server = AdServer.start("YOUR_ADPOPCORN_HASH_KEY");
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeBuildsTheLandscapeLayout() throws Exception {
		ApBridgeActivity_NT screen = open(campaign("visit-auth", APConstant.PAGE_TYPE)).get();

		// The land qualifier makes the screen ask for sensor landscape and lay its second child
		// out horizontally.
		assertEquals(ApBridgeActivity_NT.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) root.getChildAt(1)).getOrientation());
		assertTrue(texts(root).contains("Visit the partner"));
	}

	@Test
	public void topBarAndHelpLinkLeaveAsTheCodeSays() throws Exception {
		ApBridgeActivity_NT screen = open(campaign("visit-auth", APConstant.PAGE_TYPE).putExtra("isPopiconMode", true)).get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

		// The last child of the content root is the help link, which opens ApCSActivity_NT with
		// the campaign key.
		root.getChildAt(root.getChildCount() - 1).performClick();
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(ApCSActivity_NT.class.getName(), help.getComponent().getClassName());
		assertEquals("visit-campaign-key", help.getStringExtra("campaignKey"));

		// The first RelativeLayout is the top bar: its first ImageView opens the list and its
		// third closes the screen with RESULT_OK and offerWallFinish set.
		List<ImageView> bar = views(views(root, RelativeLayout.class).get(0), ImageView.class);
		bar.get(0).performClick();
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(ApOfferWallActivity_NT.class.getName(), list.getComponent().getClassName());
		assertTrue(list.getStringExtra("adpopcorn_json_list_url").startsWith("http://live.campaign-api.example/"));

		bar.get(2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("offerWallFinish", false));
		assertTrue(screen.isFinishing());
	}
}
