// Stand-in for the ad servers (tracking and campaign API), which can't be reached here: one
// small server on 127.0.0.1, HTTP on port 80 and HTTPS on port 443 (the campaign API only there,
// with the key and certificate that the build makes for the tests), which tests start;
// stubs/hosts maps the hosts the code names to it. It keeps what the tracker posts, answers from
// a small campaign table of its own and serves placeholder images for the campaigns' image URLs.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class AdServer {
	public static final String IMAGE_URL = "http://live.campaign-api.example/images/";
	/** The activities of the tracking campaign that is live on the server. */
	public static final List<String> LIVE_CAMPAIGN_ACTIVITIES = Arrays.asList("tutorial", "first_buy");

	/** A campaign of the table; items are {key, name, quantity}. */
	public static class Campaign {
		public final String authKey;
		public final String campaignKey;
		public final String packageName;
		public final boolean finished;
		public final String[][] items;

		Campaign(String authKey, String campaignKey, String packageName, boolean finished, String[]... items) {
			this.authKey = authKey;
			this.campaignKey = campaignKey;
			this.packageName = packageName;
			this.finished = finished;
			this.items = items;
		}
	}

	public static final Map<String, Campaign> CAMPAIGNS = new HashMap<String, Campaign>();
	static {
		add(new Campaign("visit-auth", "visit-campaign-key", null, false,
				new String[] { "gem", "Gem", "10" }, new String[] { "coin", "Coin", "100" }, new String[] { "key", "Key", "1" }));
		add(new Campaign("install-auth", "install-campaign-key", "com.example.partnergame", false,
				new String[] { "gold", "Gold", "50" }));
		add(new Campaign("ended-auth", "ended-campaign-key", null, true, new String[] { "gem", "Gem", "10" }));
	}

	private static void add(Campaign campaign) {
		CAMPAIGNS.put(campaign.authKey, campaign);
	}

	private final HttpServer server;
	private final HttpsServer https;
	private final byte[] hashKey;
	private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private final Map<String, Integer> statusByParticipation = new ConcurrentHashMap<String, Integer>();
	private final Random random = new Random();
	private volatile boolean result = true;
	private volatile boolean errorPage = false;

	private AdServer(String hashKey) throws Exception {
		this.hashKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(hashKey.getBytes(StandardCharsets.UTF_8)), 16);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https.createContext("/", this::handle);
		https.start();
	}

	/** Starts the server; hashKey is the app's, with which the tracker encrypts what it posts. */
	public static AdServer start(String hashKey) throws Exception {
		return new AdServer(hashKey);
	}

	public void stop() {
		server.stop(0);
		https.stop(0);
	}

	/** What the tracking paths answer in Result. */
	public void answerResult(boolean result) {
		this.result = result;
	}

	/** Whether the tracking paths answer a server error's HTML page instead of JSON. */
	public void answerErrorPage(boolean errorPage) {
		this.errorPage = errorPage;
	}

	/** What was posted to a path (its last segment): the decrypted j and the appkey field. */
	public List<Map<String, String>> posted(String path) {
		List<Map<String, String>> list = posts.get(path);
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			if (path.startsWith("/images/")) {
				send(exchange, 200, "image/png", image(name));
				return;
			}
			if (path.toLowerCase().startsWith("/adpopcorn/") && !(exchange instanceof HttpsExchange)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery(), true);
			JSONObject answer;
			switch (name.toLowerCase()) {
			case "tracking":
			case "setuserdemographic":
				keep(name, exchange);
				if (errorPage) {
					send(exchange, 500, "text/html", "<html><body>Server Error</body></html>".getBytes(StandardCharsets.UTF_8));
					return;
				}
				answer = new JSONObject().put("Result", result);
				break;
			case "eventcomplete":
				answer = eventComplete(keep(name, exchange));
				break;
			case "getparticipationinfo":
				answer = participationInfo(query.get("authKey"));
				break;
			case "participateevent":
				answer = participate(query.get("authKey"));
				break;
			case "getrewardeditem":
				answer = reward(query.get("tpid"));
				break;
			case "requestappschemerewardencode":
				answer = installed(query.get("q"));
				break;
			default:
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private Map<String, String> keep(String name, HttpExchange exchange) throws Exception {
		Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hashKey, "AES"));
		fields.put("j", new String(cipher.doFinal(Base64.getDecoder().decode(fields.get("j"))), StandardCharsets.UTF_8));
		posts.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>()).add(fields);
		return fields;
	}

	private JSONObject eventComplete(Map<String, String> fields) throws JSONException {
		JSONArray records = new JSONObject(fields.get("j")).getJSONArray("complete_info");
		int current = 0;
		for (int i = 0; i < records.length(); i++) {
			if (LIVE_CAMPAIGN_ACTIVITIES.contains(records.getJSONObject(i).optString("activity"))) {
				current++;
			}
		}
		return new JSONObject().put("Result", result).put("CampaignActivity", new JSONArray(LIVE_CAMPAIGN_ACTIVITIES))
				.put("IsPopUp", current > 0).put("Title", "Mission").put("Message", "Mission step done")
				.put("MaxStep", LIVE_CAMPAIGN_ACTIVITIES.size()).put("CurrentStep", current);
	}

	private JSONObject failure(int code, String message) throws JSONException {
		return new JSONObject().put("Result", false).put("ResultCode", code).put("ResultMsg", message).put("RedirectURL", "");
	}

	private JSONObject success(Campaign campaign) throws JSONException {
		String participation = "pt-" + campaign.authKey;
		Integer status = statusByParticipation.get(participation);
		return new JSONObject().put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success")
				.put("Auth", participation).put("Status", status == null ? 0 : status);
	}

	/** The campaign of an auth key, or of a participation id ("pt-" and the auth key). */
	private Campaign campaign(String key) {
		return key == null ? null : CAMPAIGNS.get(key.startsWith("pt-") ? key.substring(3) : key);
	}

	private JSONObject participationInfo(String authKey) throws JSONException {
		Campaign campaign = campaign(authKey);
		if (campaign == null) {
			return failure(1000, "Unknown campaign");
		}
		return campaign.finished ? failure(2000, "Campaign finished") : success(campaign);
	}

	private JSONObject participate(String participation) throws JSONException {
		Campaign campaign = campaign(participation);
		if (campaign == null || campaign.finished) {
			return participationInfo(participation);
		}
		statusByParticipation.put("pt-" + campaign.authKey, 50);
		String page = campaign.packageName != null ? "market://details?id=" + campaign.packageName
				: "http://live.campaign-api.example/campaigns/" + campaign.authKey;
		return success(campaign).put("RedirectURL", page);
	}

	private JSONObject reward(String participation) throws JSONException {
		Campaign campaign = campaign(participation);
		if (campaign == null || campaign.finished || !Integer.valueOf(50).equals(statusByParticipation.get(participation))) {
			return failure(3000, "No participation");
		}
		String[] item = campaign.items[random.nextInt(campaign.items.length)];
		return success(campaign).put("Item", new JSONObject().put("ItemKey", item[0]).put("ItemName", item[1])
				.put("Quantity", item[2]).put("ImageURL", IMAGE_URL + item[0] + ".png"));
	}

	/** An app-install campaign's check: puid, ptid and their HMAC signature with the campaign key. */
	private JSONObject installed(String q) throws Exception {
		Map<String, String> fields = form(new String(Base64.getUrlDecoder().decode(q), StandardCharsets.UTF_8), false);
		Campaign campaign = campaign(fields.get("ptid"));
		if (campaign == null || !Integer.valueOf(50).equals(statusByParticipation.get(fields.get("ptid")))) {
			return failure(3000, "No participation");
		}
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(campaign.campaignKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal((fields.get("puid") + fields.get("ptid")).getBytes(StandardCharsets.UTF_8)));
		return sign.equals(fields.get("sign")) ? success(campaign) : failure(4000, "Invalid signature");
	}

	/** The fields of a query or form; the signed install check's are not URL-encoded. */
	private static Map<String, String> form(String text, boolean urlEncoded) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					String value = pair.substring(at + 1);
					fields.put(pair.substring(0, at), urlEncoded ? URLDecoder.decode(value, "UTF-8") : value);
				}
			}
		}
		return fields;
	}

	/** A placeholder: one solid square, its colour made from the name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
