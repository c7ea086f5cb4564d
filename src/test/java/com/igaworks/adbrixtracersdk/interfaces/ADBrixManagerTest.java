/*
 * Drives the tracking manager through whole app runs against a local AdServer, then checks what
 * reaches the server and what stays in the "activityForTracking" and "demoForTracking" shared
 * preferences. Before each test, newRun clears the manager's static fields by reflection, so no
 * tracer, context, timer or session count carries over. After each test, stopServer shuts down any
 * server the test started. Posting is asynchronous, so tests wait on server or store state with
 * await before asserting. trackingPosts turns each post into sorted "group/activity/param"
 * strings, and stored searches the stored record keys.
 */
package com.igaworks.adbrixtracersdk.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;

import adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The manager is instrumented, so that its clock is the one the tests move on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.igaworks.adbrixtracersdk.interfaces")
public class ADBrixManagerTest {
	/**
	 * The same key starts every AdServer and builds the tracer in tracer() and the parameter in
	 * parameter().
	 */
	private static final String HASH_KEY = "YOUR_ADPOPCORN_HASH_KEY";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Keys in this store are the JSON text of each record, which is why stored() can search them
	 * by substring.
	 */
	private final SharedPreferences tracking = context.getSharedPreferences("activityForTracking", 0);
	private final SharedPreferences demographics = context.getSharedPreferences("demoForTracking", 0);
	private AdServer server;

	/** Each test is a new run of the app: the manager's static state starts over. */
	@Before
	public void newRun() throws Exception {
		// Static fields outlive each test instance, so without this reset one test's tracer and
		// demographics would leak into the next.
		for (String name : Arrays.asList("tracerInstance", "appContext", "localDemographicInfo")) {
			set(name, null);
		}
		// The session timers and the nesting count below go back to zero, so a restart in one test
		// is never measured against another test's end time.
		for (String name : Arrays.asList("endTimer", "endSessionParam", "startSession")) {
			set(name, 0L);
		}
		set("session_stack_count", 0);
	}

	/**
	 * Passing null as the target works only because every named field is static; a misspelled name
	 * throws NoSuchFieldException and fails setup.
	 */
	private static void set(String name, Object value) throws Exception {
		Field field = ADBrixManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@After
	public void stopServer() {
		// Some tests, such as errorWithoutMessageStoresAnEmptyParam, never start a server, so
		// server can still be null here.
		if (server != null) {
			server.stop();
		}
	}

	/** The records of each tracking post, as "group/activity/param". */
	private List<List<String>> trackingPosts() throws Exception {
		List<List<String>> posts = new ArrayList<List<String>>();
		// Each post is a form map whose "j" value is JSON holding the "activity_info" array of
		// records.
		for (Map<String, String> post : server.posted("tracking")) {
			JSONArray records = new JSONObject(post.get("j")).getJSONArray("activity_info");
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				// An empty param leaves a trailing slash, as in "fte/tutorial/".
				names.add(record.getString("group") + "/" + record.getString("activity") + "/" + record.getString("param"));
			}
			// Records within one post have no fixed order, so sorting lets tests compare against
			// an alphabetical list.
			Collections.sort(names);
			posts.add(names);
		}
		return posts;
	}

	private boolean stored(String text) {
		// Matching on raw key text lets a test look for a JSON fragment such as
		// "\"activity\":\"crash\"" without parsing.
		return tracking.getAll().keySet().stream().anyMatch(record -> record.contains(text));
	}

	@Test
	public void sessionEventsArePostedAtTheEndOfTheSession() throws Exception {
		server = AdServer.start(HASH_KEY);
		ADBrixManager.startSession(context);
		ADBrixManager.firstTimeExperience("tutorial");
		ADBrixManager.viral("invite");
		ADBrixManager.retention("day2");
		ADBrixManager.buy("star1");
		ADBrixManager.error("login", "timeout");
		ADBrixManager.error("save", new Exception("disk full"));
		ADBrixManager.custom("tap");
		ADBrixManager.custom("ui", "open_shop");
		// Events only collect locally until the session ends, so nothing has been posted yet.
		assertEquals(0, server.posted("tracking").size());

		ADBrixManager.endSession();

		await(() -> server.posted("tracking").size() == 1);
		// All nine records, the session start among them, arrive in one post.
		assertEquals(Arrays.asList("buy/star1/", "custom/tap/", "error/login/timeout", "error/save/disk full",
				"fte/tutorial/", "ret/day2/", "session/start/", "ui/open_shop/", "viral/invite/"), trackingPosts().get(0));
		// The session end is held back in storage rather than posted; the next test shows it goes
		// out only when a later start comes after more than a minute.
		assertEquals(1, tracking.getAll().size());
		assertTrue(stored("\"group\":\"session\",\"activity\":\"end\""));
	}

	@Test
	public void restartWithinAMinuteContinuesTheSessionAndALaterOneSendsTheEnd() throws Exception {
		server = AdServer.start(HASH_KEY);
		ADBrixManager.startSession(context);
		ADBrixManager.endSession();
		await(() -> server.posted("tracking").size() == 1);

		// Restarting right after the end leaves nothing stored: the pending end is dropped and no
		// new start is written, so the session continues.
		ADBrixManager.startSession(context);
		assertEquals(0, tracking.getAll().size());
		ADBrixManager.endSession();

		// Moves the main looper's clock 61 seconds, past the one-minute limit; the manager reads
		// this clock because its package is instrumented.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		ADBrixManager.startSession(context);
		await(() -> server.posted("tracking").size() == 2);
		// The second post carries only the held-back end, while the new session's start waits in
		// storage.
		assertEquals(1, trackingPosts().get(1).size());
		assertTrue(trackingPosts().get(1).get(0).startsWith("session/end/"));
		assertTrue(stored("\"group\":\"session\",\"activity\":\"start\""));
	}

	@Test
	public void failedPostsKeepTheRecordsForTheNextOne() throws Exception {
		// No server is running yet, so the post fails and the record must remain stored.
		ADBrixManager.startSession(context);
		ADBrixManager.custom("no_server");
		ADBrixManager.endSession();
		await(() -> stored("no_server"));

		server = AdServer.start(HASH_KEY);
		// The server now answers but refuses: the post counts as received, yet its records stay
		// stored.
		server.answerResult(false);
		ADBrixManager.custom("refused");
		ADBrixManager.endSession();
		await(() -> server.posted("tracking").size() == 1 && stored("refused"));
		// Records left by the earlier failed post are kept as well.
		assertTrue(stored("no_server"));

		// An error page in place of a result is also handled as a failure that keeps the records.
		server.answerErrorPage(true);
		ADBrixManager.custom("error_page");
		ADBrixManager.endSession();
		await(() -> server.posted("tracking").size() == 2 && stored("error_page"));
		assertTrue(stored("refused"));
	}

	@Test
	public void quotesAndBackslashesArePostedIntact() throws Exception {
		server = AdServer.start(HASH_KEY);
		ADBrixManager.startSession(context);
		// The Java literal is the text no "slot" in C:\save, whose quotes and backslash must
		// survive JSON building unchanged.
		ADBrixManager.error("save", "no \"slot\" in C:\\save");
		ADBrixManager.setDemographic("nickname", "\"Mandy\"");

		ADBrixManager.endSession();

		await(() -> server.posted("tracking").size() == 1 && server.posted("setuserdemographic").size() == 1);
		assertTrue(trackingPosts().get(0).contains("error/save/no \"slot\" in C:\\save"));
		assertEquals("\"Mandy\"", new JSONObject(server.posted("setuserdemographic").get(0).get("j"))
				.getJSONArray("demographics").getJSONObject(0).getString("demo_value"));
	}

	@Test
	public void errorWithoutMessageStoresAnEmptyParam() {
		ADBrixManager.startSession(context);

		// The exception has no message, and the param is stored as an empty string rather than as
		// "null".
		ADBrixManager.error("crash", new NullPointerException());

		assertTrue(stored("\"activity\":\"crash\",\"param\":\"\""));
	}

	@Test
	public void demographicsArePostedAndClearedWhenTheServerTakesThem() throws Exception {
		server = AdServer.start(HASH_KEY);
		ADBrixManager.setAge(20);
		ADBrixManager.startSession(context);
		// The age was set before the session started, yet nothing sits in the demographics store
		// right after the start.
		assertEquals(0, demographics.getAll().size());
		ADBrixManager.setGender(ADBrixManager.Gender.FEMALE);
		ADBrixManager.setUserId("player1");
		ADBrixManager.setDemographic("level", "5");

		ADBrixManager.endSession();

		// The store is emptied only after the server takes the post, so the test waits for both.
		await(() -> server.posted("setuserdemographic").size() == 1 && demographics.getAll().isEmpty());
		JSONArray posted = new JSONObject(server.posted("setuserdemographic").get(0).get("j")).getJSONArray("demographics");
		List<String> pairs = new ArrayList<String>();
		for (int i = 0; i < posted.length(); i++) {
			pairs.add(posted.getJSONObject(i).getString("demo_key") + "=" + posted.getJSONObject(i).getString("demo_value"));
		}
		Collections.sort(pairs);
		// FEMALE is sent as "1", and the numeric age is sent as the text "20".
		assertEquals(Arrays.asList("age=20", "gender=1", "level=5", "userId=player1"), pairs);
	}

	private ADBrixTracer tracer() {
		return new ADBrixTracer("YOUR_ADPOPCORN_MEDIA_KEY", HASH_KEY, "market", false, false, context);
	}

	/**
	 * Writes one finished "fte" record into "activityForComplete", with key and value equal, and
	 * returns that same record as the list handed to completeCallForADBrix.
	 */
	private ArrayList<String> completed(String activity) {
		String record = "\"group\":\"fte\",\"activity\":\"" + activity + "\",\"param\":\"\",\"created_at\":\"20261216120000\"";
		context.getSharedPreferences("activityForComplete", 0).edit().putString(record, record).commit();
		return new ArrayList<String>(Arrays.asList(record));
	}

	private ATRequestParameter parameter() {
		ATRequestParameter parameter = new ATRequestParameter(context);
		parameter.setAppKey("YOUR_ADPOPCORN_MEDIA_KEY");
		parameter.setHashkey(HASH_KEY);
		return parameter;
	}

	@Test
	public void campaignCompletionKeepsLiveCampaignsRemovesRecordsAndShowsThePopup() throws Exception {
		server = AdServer.start(HASH_KEY);
		ADBrixTracer tracer = tracer();

		tracer.completeCallForADBrix(parameter(), context, completed("tutorial"));

		SharedPreferences complete = context.getSharedPreferences("activityForComplete", 0);
		// The completion store empties once the server accepts the call.
		await(() -> complete.getAll().isEmpty());
		assertEquals(AdServer.LIVE_CAMPAIGN_ACTIVITIES, tracer.getCompleteCampaignList());
		// After an accepted call the status reads 100; after a refusal, in the next test, it reads
		// 102.
		assertEquals(100, tracer.getIsLiveCampaign());
		// The toast shows a title line and a step count taken from the server's answer.
		assertEquals("Mission\nMission step done (1/2)", ShadowToast.getTextOfLatestToast());
		assertEquals("YOUR_ADPOPCORN_MEDIA_KEY", server.posted("eventcomplete").get(0).get("appkey"));
	}

	@Test
	public void campaignCompletionRefusedLeavesTheStatusUnknown() throws Exception {
		server = AdServer.start(HASH_KEY);
		server.answerResult(false);
		ADBrixTracer tracer = tracer();

		tracer.completeCallForADBrix(parameter(), context, completed("tutorial"));

		await(() -> server.posted("eventcomplete").size() == 1);
		// Runs anything the answer posted to the main looper before the status is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(102, tracer.getIsLiveCampaign());
		// A refused completion keeps its record for a later call.
		assertEquals(1, context.getSharedPreferences("activityForComplete", 0).getAll().size());
	}
}
