/*
 * Shows one campaign's detail screen and runs the server exchanges that take a user from joining
 * the campaign to receiving its reward. onCreate reads the intent, locks the orientation and
 * builds a portrait or landscape layout, then starts GetParticipationInfoTask; its answer sets the
 * button image and makes the button clickable. Clicks then chain into ParticipateCampaignTask,
 * CheckPackageNameTask, InstallationSuccessTask and GetCampaignRewardTask, depending on badgeType
 * and on whether the user has already joined. A successful reward opens a dialog whose ViewFlipper
 * spins through the reward items and stops on the one awarded. The tasks share ptid, userStatus,
 * isJoined, the doing* flags and three progress dialogs, and they read and write them from
 * onPreExecute and onPostExecute.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.popicon.APBase64;
import com.igaworks.adpopcorn.interfaces.APConstant;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen Activity started with extras such as campaignKey, auth, bridgeConstructor,
 * badgeType, packageName and rewardItem. The close paths set RESULT_OK with offerWallFinish=true,
 * while the back and list paths slide the screen out without setting a result.
 */
public class ApBridgeActivity_NT extends Activity {
	private final String TAG = "ApBridgeActivity_NT";

	/**
	 * Set to this in initValue and handed to every task and dialog, so tasks built before
	 * initValue has run would receive null.
	 */
	private Context mContext;
	private AdPOPcornParameter params;
	private AdPOPcornSDKVer2 globalSDKInstance;
	private static DisplayMetrics dm;
	private APListJsonParser jsonParser;

	/**
	 * Writes one support log line at launch, after each task finishes and in onDestroy.
	 */
	private APLog csLog = new APLog();

	private String title;
	private String description;

	private ImageButton campaignButton;
	/**
	 * Reset to false in GetIntentParams and set to true when participation info returns status 50
	 * or when ParticipateCampaignTask succeeds; it switches the button click from joining to
	 * checking the reward.
	 */
	private boolean isJoined;
	/**
	 * Campaign type read from the intent, defaulting to STATUS_0 (0). It picks the button images
	 * and which task chain a click starts; values outside the four APConstant types fall into the
	 * default branches.
	 */
	private int badgeType;

	/**
	 * Used in CheckPackageNameTask as the HMAC key that signs the install report, and passed to
	 * the support screen.
	 */
	private String campaignKey;
	/**
	 * Appended to getParticipationInfoUrl for the first request; later requests use ptid instead.
	 */
	private String auth;
	private String bridgeConstructor;

	/**
	 * Each URL field below ends in an open query parameter, and the call site appends its value
	 * (auth, ptid or the encoded install query) to build the final request.
	 */
	private String getParticipateUrl;
	private String getParticipationInfoUrl;
	private String getInstallationUrl;
	/**
	 * Token read from the "Auth" key of the participation info and participate responses. It stays
	 * null until the first response arrives, so joining or reward requests made before then carry
	 * the text "null".
	 */
	private String ptid;
	private String packageName;

	/**
	 * quantity, rewardName, rewardUrl and itemKey are filled from the reward response's Item
	 * object; rotateSlot overwrites rewardUrl and rewardName with the matching list entry.
	 */
	private String quantity;
	private String rewardName;
	private String rewardUrl;
	private String itemKey;

	private String redirectURL;
	private String bannerURL;
	private String logoUrl;

	/**
	 * Set by setConfiguration before GetIntentParams runs, because it chooses the banner variant,
	 * the layout builder, the nav bar height and the popup offsets.
	 */
	private boolean isLandscapeMode = false;
	/**
	 * Becomes true only after InstallationSuccessTask gets Result=true; after that, install-type
	 * clicks go straight to the reward request and skip the package check.
	 */
	private boolean isInstallCheckComplete = false;
	/**
	 * Factor from ApDisplaySetter.getInverseOfScale, multiplied into every fixed pixel size in the
	 * layouts and popups so they scale together.
	 */
	private double densityRate;
	/**
	 * When true, the list button in the nav bar is made INVISIBLE, which keeps its space so the
	 * logo and close button stay in place.
	 */
	private boolean isInlineMode = false;
	/**
	 * When true, the list button and the popup's more button open the offer wall activity instead
	 * of sliding this screen out.
	 */
	private boolean isPopiconMode = false;
	/**
	 * Status bar height passed in by the caller; it is subtracted from the display height, and
	 * zero makes the window full screen.
	 */
	private int statusBarHeight = 0;

	/**
	 * CS_ACTIVITY is the request code for the support screen; PRE_CHECK and POST_CHECK select how
	 * CheckPackageNameTask reacts; ANIMATION_FINISH is the handler message that ends the spin.
	 */
	private final int CS_ACTIVITY = 1;
	private final int PRE_CHECK = 10;
	private final int POST_CHECK = 11;
	private final int ANIMATION_FINISH = 50;
	/**
	 * Server status values handled in GetParticipationInfoTask: 0 and 125 show an active join
	 * button, 50 marks the user as joined, and any other value leaves the button disabled.
	 */
	private final int STATUS_0 = 0;
	private final int STATUS_50 = 50;
	private final int STATUS_125 = 125;

	/**
	 * Starts at STATUS_0 and is replaced by the "Status" field of the participation info or
	 * participate response; POST_CHECK reports the install only when it equals STATUS_50.
	 */
	private int userStatus;
	/**
	 * Guards finishWithAnimation so the exit slide starts once; it is never reset, so later calls
	 * do nothing.
	 */
	private boolean isFinishing = false;
	/**
	 * Set in onPause while the slot spin is running; onResume then rebuilds the reward popup and
	 * ShowSuccessPopup clears the flag after restarting the spin.
	 */
	private boolean onPauseWithAnimating;
	/**
	 * height and width are measured from the default display in the layout builders, with the
	 * status bar subtracted from height; every proportional size and both slide animations use
	 * them.
	 */
	private int height;
	private int width;

	/**
	 * Base of the reward request; ptid is appended.
	 */
	private String getRewardUrl;
	/**
	 * Number of reward items from the intent, 0 when the list is absent, so the reward row and the
	 * slot loop are skipped.
	 */
	private int rewardSize;
	/**
	 * Each doing flag is checked before its task is created so a second request of the same kind
	 * is not started; the task sets it in onPreExecute and clears it in onPostExecute.
	 */
	private boolean doingGetParticipationInfoTask;
	private boolean doingParticipateCampaignTask;
	private boolean doingCheckPackageNameTask;
	private boolean doingInstallationSuccessTask;
	private boolean doingGetCampaignRewardTask;

	/**
	 * Reward popup built by ShowSuccessPopup; afterAnimation resizes its window and adds to its
	 * container, so it must exist before the spin ends.
	 */
	private Dialog dialog;
	/**
	 * Root view of the screen; the entry and exit slide animations run on it.
	 */
	private LinearLayout BridgeRootLayout;
	private LinearLayout giftPopupBeforeClickButtonLayout;
	private ImageView rewardPopupBgImageView;
	private ImageView giftBoxImageView;
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	/**
	 * FrameLayout inside the popup. Its children overlap and are positioned only by top margins or
	 * padding, so the numbers in ShowSuccessPopup and afterAnimation must change together.
	 */
	private FrameLayout container;

	/**
	 * mViewFlipper holds one page per reward item during the spin. mCount is the number of steps
	 * left, mFactor the amount each step's duration grows by, and mSpeed the current step duration
	 * in ms.
	 */
	private ViewFlipper mViewFlipper;
	/**
	 * True from the start of a spin until animationFinish runs; it blocks a second spin and tells
	 * onPause that a spin was interrupted.
	 */
	private boolean mAnimating;
	private int mCount;
	private int mFactor;
	private int mSpeed;

	/**
	 * Progress dialogs are created lazily and reused. The pre dialog covers participation info and
	 * the install pre-check, the post dialog covers the install check, install report and reward
	 * request, and the participate dialog covers joining.
	 */
	private ProgressDialog preCheckProgDialog;
	private ProgressDialog postCheckProgDialog;
	private ProgressDialog participateProgDailog;

	/**
	 * Reward items passed as a Parcelable list; it can be null, in which case rewardSize is 0 and
	 * no code below indexes it.
	 */
	private List<RewardItemInfo> reward;
	/**
	 * Index in reward of the awarded item, or -1 when none matched; it sets how many extra steps
	 * the spin takes.
	 */
	private int selectedItemNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initValue supplies the SDK instance that setConfiguration reads,
		// setConfiguration sets isLandscapeMode before GetIntentParams picks the banner, and the
		// layout must exist before the task updates campaignButton.
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initValue();
		setConfiguration();
		GetIntentParams();
		if (isLandscapeMode)
			InitLayout_landscape();
		else
			InitLayout();
		
		csLog.write_cs_log("launch native bridge["+"title="+title+"][campaignKey="+campaignKey+"]", mContext);

		// First request is keyed by the auth extra; its response supplies ptid for every later
		// request.
		if (!doingGetParticipationInfoTask)
			new GetParticipationInfoTask(mContext, getParticipationInfoUrl + this.auth).execute();

		// Slides the root in from the right edge, starting at x=width and ending at 0 over 300 ms;
		// width is known only after a layout builder has run.
		TranslateAnimation animIn = new TranslateAnimation(width, 0, 0, 0);
		animIn.setDuration(300);
		animIn.setFillAfter(false);
		this.BridgeRootLayout.startAnimation(animIn);

	}
	
	private void initValue() {
		// The image downloader gets its context here, before any banner, logo or item download
		// starts.
		mContext = this;
		APListImageDownloader.setContext(mContext);
		jsonParser = APListJsonParser.getAPListJsonParser();
		userStatus = STATUS_0;
		dm = getResources().getDisplayMetrics();
		densityRate = ApDisplaySetter.getInverseOfScale(this);

		// The SDK instance supplies the shared parameters (for the offer wall list URL) and the
		// sensor-landscape setting.
		globalSDKInstance = AdPOPcornLauncher.getAdPOPcornSDKVer2(mContext);
		params = globalSDKInstance.getParameter();

		// IS_DEV picks one of two host sets; each path is the same in both sets, so only the host
		// differs between builds.
		if (AdPOPcornSDK.IS_DEV) {
			getParticipationInfoUrl = "https://staging.campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo?authKey=";
			getParticipateUrl = "https://staging.campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/participateevent?authKey=";
			getInstallationUrl = "https://staging.campaign-api.example/adpopcorn/2/api/Mobile/mobileservice.svc/RequestAppSchemeRewardEncode?q=";
			getRewardUrl = "https://staging.campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetRewardedItem?tpid=";
		} else {
			getParticipationInfoUrl = "https://live.campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo?authKey=";
			getParticipateUrl = "https://live.campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/participateevent?authKey=";
			getInstallationUrl = "https://live.campaign-api.example/adpopcorn/2/api/Mobile/mobileservice.svc/RequestAppSchemeRewardEncode?q=";
			getRewardUrl = "https://live.campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetRewardedItem?tpid=";
		}
	}
	
	private void setConfiguration() {
		// Locks the orientation to the one the activity started in, so the single layout built in
		// onCreate stays valid.
		Configuration config = getResources().getConfiguration();
		switch (config.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isLandscapeMode = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// Orientations other than portrait and landscape leave isLandscapeMode false and
			// request no lock.
			isLandscapeMode = true;

			// 랜드스케이프 가동이 가능할 경우 랜드스케이프 모드로 가동, 불가능할 경우 가로고정 가동.
			if (globalSDKInstance.isSensorLandscapeEnable()) {
				// The sensor-landscape constant 6 is requested only on API 9 and above; on older
				// releases this branch requests no orientation at all.
				if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
					setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}
	
	private void GetIntentParams() {
		isJoined = false;
		Intent intent = getIntent();
		// The extras are read without checks; any missing string is null and any missing int or
		// boolean takes the default shown.
		reward = intent.getParcelableArrayListExtra("rewardItem");
		campaignKey = intent.getStringExtra("campaignKey");
		auth = intent.getStringExtra("auth");
		bridgeConstructor = intent.getStringExtra("bridgeConstructor");
		badgeType = intent.getIntExtra("badgeType", STATUS_0);
		packageName = intent.getStringExtra("packageName");
		statusBarHeight = intent.getIntExtra("adpopcorn_statusbar_h", 0);
		isInlineMode = intent.getBooleanExtra("isInlineMode", false);
		logoUrl = intent.getStringExtra("logo");
		isPopiconMode = intent.getBooleanExtra("isPopiconMode", false);

		if (reward != null) {
			// rewardSize is the loop bound for the reward row and for rotateSlot, so it must match
			// the list length.
			rewardSize = reward.size();
		} else {
			rewardSize = 0;
		}

		try {
			// A null bridgeConstructor, or the literal text "null", leaves title, description and
			// banner empty instead of parsing.
			if (bridgeConstructor != null && !bridgeConstructor.equalsIgnoreCase("null")) {
				JSONObject jsonObject = new JSONObject(bridgeConstructor);
				title = jsonObject.getString("CampaignTitle");
				description = jsonObject.getString("CampaignDescription");
				// BannerImage holds two URLs, and isLandscapeMode picks which one to use. On a
				// JSONException, fields read before the failing key keep their values; for
				// example, a missing BannerImage leaves the title and description set and
				// bannerURL null, which later skips the download.
				JSONObject cjsonObject = jsonObject.getJSONObject("BannerImage");

				if (isLandscapeMode) {
					bannerURL = cjsonObject.getString("Landscape");
				} else {
					bannerURL = cjsonObject.getString("Portrait");
				}
			} else {
				title = "";
				description = "";
				bannerURL = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared here so a fresh launch never treats itself as resuming an interrupted spin.
		onPauseWithAnimating = false;
		Log.d(TAG, "PACKAGE_NAME = " + packageName);
	}
	
	private void InitLayout() {
		// Assets Path 변수
		AssetManager assetmanager = getResources().getAssets();
		// relative_path decides where bundled images come from: null loads them from the class
		// loader under the package's res folder, "assets" opens them from the app assets, and any
		// other value leaves the image unset.
		String relative_path = AdPOPcornLauncher.get_resource_path(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();

		// Vertical sizes are fractions of this height: banner 0.3938, title 0.0998, description
		// 0.0730, button 0.1020, notice 0.0473, reward row 0.1497 and support link 0.06, which add
		// up to 0.9256, with the rest going to the nav bar and the 1 px line. For example, with a
		// 1280 px display and a 50 px status bar, height is 1230 and the banner is 484 px.
		height = height - statusBarHeight;
		if (statusBarHeight == 0)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		BridgeRootLayout = new LinearLayout(this);
		ViewGroup.LayoutParams BridgeRootParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		BridgeRootLayout.setOrientation(LinearLayout.VERTICAL);
		BridgeRootLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		BridgeRootLayout.setLayoutParams(BridgeRootParams);
		setContentView(BridgeRootLayout);

		BridgeRootLayout.addView(makeTopNaviBar());

		ImageView campaignImageView = new ImageView(this);
		// Tapping the banner runs the same listener as the join button, so it follows the same
		// isJoined and badgeType rules.
		ViewGroup.LayoutParams campaignImageParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.3938));
		campaignImageView.setLayoutParams(campaignImageParam);
		campaignImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		BridgeRootLayout.addView(campaignImageView);
		if (bannerURL != null) {
			APListImageDownloader.download(bannerURL, campaignImageView, false);
		}
		campaignImageView.setOnClickListener(campaignButtonClickListener);

		LinearLayout LineLayout = new LinearLayout(this);
		ViewGroup.LayoutParams LineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
		LineLayout.setBackgroundColor(Color.parseColor("#373b36"));
		LineLayout.setLayoutParams(LineParams);
		BridgeRootLayout.addView(LineLayout);

		TextView campaignTitle = makeTextView(title, 18, 0, Color.parseColor("#685859"), null, android.graphics.Typeface.BOLD, false, TruncateAt.END);
		ViewGroup.LayoutParams campaignTitleParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.0998));
		campaignTitle.setLayoutParams(campaignTitleParam);
		campaignTitle.setGravity(Gravity.CENTER);
		campaignTitle.setPadding(5, (int) (11 * densityRate), 5, 0);
		BridgeRootLayout.addView(campaignTitle);

		if (description != null && description.length() > 0) {
			Log.d(TAG, "description : " + description);
			// Turns every opening div tag into a line break before makeTextView passes the text
			// through Html.fromHtml.
			if (description.contains("<div>")) {
				description = description.replace("<div>", "<br>");
			}
			Log.d(TAG, "description : " + description);
		}

		TextView campaignDescription = makeTextView(description, 12, 0, Color.parseColor("#847e7e"), null, android.graphics.Typeface.BOLD, false, TruncateAt.END);
		ViewGroup.LayoutParams campaignDescriptionParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.0730));
		campaignDescription.setLayoutParams(campaignDescriptionParam);
		campaignDescription.setGravity(Gravity.CENTER);
		campaignDescription.setPadding(5, (int) (5 * densityRate), 5, 0);
		BridgeRootLayout.addView(campaignDescription);

		LinearLayout buttonLayout = new LinearLayout(this);
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.1020));
		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		buttonLayout.setGravity(Gravity.CENTER);

		campaignButton = new ImageButton(this);
		// The button has a fixed 219x57 size scaled by densityRate, independent of the row height
		// that holds it.
		ViewGroup.LayoutParams imgBtnParam = new ViewGroup.LayoutParams((int) (219 * densityRate),
				(int) (57 * densityRate));
		campaignButton.setLayoutParams(imgBtnParam);
		campaignButton.setScaleType(ImageView.ScaleType.FIT_XY);
		campaignButton.setOnClickListener(campaignButtonClickListener);
		campaignButton.setBackgroundColor(Color.TRANSPARENT);
		campaignButton.setPadding(0, (int) (5 * densityRate), 0, 0);

		Bitmap campaignButtonBitmap = null;
		// Until the server answers, page, register and unknown types show the gray join image and
		// execute and install types show the "before" image; GetParticipationInfoTask replaces it
		// later.
		switch (badgeType) {
		case APConstant.PAGE_TYPE:
		case APConstant.REGISTER_TYPE:
			if (relative_path == null) {
				ClassLoader classloader = getClassLoader();
				InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt_gray.png");
				campaignButtonBitmap = BitmapFactory.decodeStream(is);
			} else if (relative_path.equals("assets")) {
				try {
					InputStream is = assetmanager.open("res/event_join_bt_gray.png");
					campaignButtonBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		case APConstant.EXECUTE_TYPE:
		case APConstant.INSTALL_TYPE:
			if (relative_path == null) {
				ClassLoader classloader = getClassLoader();
				InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_event_join_bt_before.png");
				campaignButtonBitmap = BitmapFactory.decodeStream(is);
			} else if (relative_path.equals("assets")) {
				try {
					InputStream is = assetmanager.open("res/cpi_event_join_bt_before.png");
					campaignButtonBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		default:
			if (relative_path == null) {
				ClassLoader classloader = getClassLoader();
				InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt_gray.png");
				campaignButtonBitmap = BitmapFactory.decodeStream(is);
			} else if (relative_path.equals("assets")) {
				try {
					InputStream is = assetmanager.open("res/event_join_bt_gray.png");
					campaignButtonBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		}
		if (campaignButtonBitmap != null) {
			campaignButton.setImageBitmap(campaignButtonBitmap);
		}

		// Must come after setOnClickListener, which makes the view clickable again; the button
		// stays inert until participation info enables it.
		campaignButton.setClickable(false);
		buttonLayout.addView(campaignButton);

		BridgeRootLayout.addView(buttonLayout);

		ImageView rewardDescriptionImageView = new ImageView(this);
		ViewGroup.LayoutParams rewardImageParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.0473));
		rewardDescriptionImageView.setLayoutParams(rewardImageParam);
		rewardDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap rewardImageBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpc_item_notice.png");
			rewardImageBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/cpc_item_notice.png");
				rewardImageBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (rewardImageBitmap != null) {
			rewardDescriptionImageView.setImageBitmap(rewardImageBitmap);
		}
		BridgeRootLayout.addView(rewardDescriptionImageView);

		LinearLayout rewardItemsLayout = new LinearLayout(this);
		ViewGroup.LayoutParams rewardItemsLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.1497));
		rewardItemsLayout.setLayoutParams(rewardItemsLayoutParam);
		rewardItemsLayout.setGravity(Gravity.CENTER);
		rewardItemsLayout.setOrientation(LinearLayout.HORIZONTAL);

		Bitmap bmImg = null;

		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/item_bg.png");
			bmImg = BitmapFactory.decodeStream(is);

		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/item_bg.png");
				bmImg = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		if (bmImg != null) {
			BitmapDrawable background = new BitmapDrawable(bmImg);
			rewardItemsLayout.setBackgroundDrawable(background);
		}

		// Right margin between reward cells, chosen by item count. For example, 3 items give cells
		// of 90 each with margins of 44 after the first two, so the row content is 3*90+2*44 = 358
		// units times densityRate; other counts use 20.
		int itemPadding;
		switch (rewardSize) {
		case 2:
			itemPadding = 41;
			break;
		case 3:
			itemPadding = 44;
			break;
		case 4:
			itemPadding = 18;
			break;
		case 5:
			itemPadding = 10;
			break;
		default:
			itemPadding = 20;
			break;
		}

		for (int i = 0; i < rewardSize; i++) {

			LinearLayout rewardOneLayout = new LinearLayout(this);
			LinearLayout.LayoutParams rewardOneLayoutParam = new LinearLayout.LayoutParams((int) (90 * densityRate), ViewGroup.LayoutParams.FILL_PARENT);

			// The last cell gets no right margin, so the centered row is not shifted left.
			if (i != rewardSize - 1) {
				rewardOneLayoutParam.setMargins(0, 0, (int) (itemPadding * densityRate), 0);
			}

			rewardOneLayout.setLayoutParams(rewardOneLayoutParam);
			rewardOneLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rewardOneLayout.setOrientation(LinearLayout.VERTICAL);

			ImageView tempImgView = new ImageView(mContext);
			// The icon is a square half the row height, with a top margin of a tenth of it; at
			// height 1230 the row is 184 px and the icon 92 px.
			LinearLayout.LayoutParams tempImgParam = new LinearLayout.LayoutParams((int) (height * 0.1497 * 0.5), (int) (height * 0.1497 * 0.5));
			tempImgParam.setMargins(0, (int) (height * 0.1497 * 0.1), 0, 0);
			tempImgView.setLayoutParams(tempImgParam);
			// The view id equals the item's index in the reward list.
			tempImgView.setId(i);
			tempImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			APListImageDownloader.download(reward.get(i).getImageUrl(), tempImgView, false);

			TextView tempTextView = makeTextView(reward.get(i).getName(), 10, 0, Color.parseColor("#322c29"), null, android.graphics.Typeface.BOLD, false, TruncateAt.END);
			LinearLayout.LayoutParams tempTextViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tempTextView.setLayoutParams(tempTextViewParam);
			tempTextView.setGravity(Gravity.CENTER);
			tempTextView.setPadding(0, (int) (height * 0.1497 * 0.061), 0, 0);

			rewardOneLayout.addView(tempImgView);
			rewardOneLayout.addView(tempTextView);
			rewardItemsLayout.addView(rewardOneLayout);
		}

		BridgeRootLayout.addView(rewardItemsLayout);

		ImageView csDescriptionImageView = new ImageView(this);
		ViewGroup.LayoutParams csDescriptionImageParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(height*0.06));
		csDescriptionImageView.setLayoutParams(csDescriptionImageParam);
		csDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap csImageBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cs_link.png");
			csImageBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/cs_link.png");
				csImageBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (csImageBitmap != null) csDescriptionImageView.setImageBitmap(csImageBitmap);
		BridgeRootLayout.addView(csDescriptionImageView);
		// Opens the support screen for result; onActivityResult decides whether to close
		// afterwards.
		csDescriptionImageView.setOnClickListener(csImageClickListener);
	}
	
	/**
	 * Landscape variant: under the nav bar, the left column (0.389 of width) holds the banner, a 1
	 * px divider follows, and the right column (0.613 of width) stacks the same views at the
	 * heights title 0.18, description 0.106, button 0.161, notice 0.073, reward row 0.251 and
	 * support link 0.096.
	 */
	private void InitLayout_landscape() {
		// Assets Path 변수
		AssetManager assetmanager = getResources().getAssets();
		String relative_path = AdPOPcornLauncher.get_resource_path(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();

		height = height - statusBarHeight;
		if (statusBarHeight == 0)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		BridgeRootLayout = new LinearLayout(this);
		// The root is sized to the exact width and corrected height here, unlike the portrait
		// root, which fills its parent.
		ViewGroup.LayoutParams pParams = new ViewGroup.LayoutParams(width, height);
		BridgeRootLayout.setOrientation(LinearLayout.VERTICAL);
		BridgeRootLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		BridgeRootLayout.setLayoutParams(pParams);
		setContentView(BridgeRootLayout);

		BridgeRootLayout.addView(makeTopNaviBar());

		LinearLayout contentsLayout = new LinearLayout(this);
		ViewGroup.LayoutParams cParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
		contentsLayout.setLayoutParams(cParams);
		contentsLayout.setOrientation(LinearLayout.HORIZONTAL);
		BridgeRootLayout.addView(contentsLayout);

		LinearLayout leftScreenLayout = new LinearLayout(this);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams((int) (width * 0.389), ViewGroup.LayoutParams.FILL_PARENT);
		leftScreenLayout.setLayoutParams(lParams);
		contentsLayout.addView(leftScreenLayout);

		ImageView campaignImageView = new ImageView(this);
		// Reuses the column's LayoutParams object, so the banner takes the column's full width and
		// height.
		campaignImageView.setLayoutParams(lParams);
		campaignImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		leftScreenLayout.addView(campaignImageView);
		if (bannerURL != null) {
			APListImageDownloader.download(bannerURL, campaignImageView, false);
		}
		campaignImageView.setOnClickListener(campaignButtonClickListener);

		ImageView divider = new ImageView(this);
		ViewGroup.LayoutParams LineParams = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT);
		divider.setLayoutParams(LineParams);
		divider.setBackgroundColor(Color.parseColor("#473b36"));
		contentsLayout.addView(divider);

		LinearLayout RightScreenLayout = new LinearLayout(this);
		RightScreenLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams rParams = new ViewGroup.LayoutParams((int) (width * 0.613), ViewGroup.LayoutParams.FILL_PARENT);
		RightScreenLayout.setLayoutParams(rParams);
		RightScreenLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		contentsLayout.addView(RightScreenLayout);

		TextView campaignTitle = makeTextView(title, 18, 0, Color.parseColor("#685859"), null, android.graphics.Typeface.BOLD, false, TruncateAt.END);
		ViewGroup.LayoutParams campaignTitleParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.18));
		campaignTitle.setLayoutParams(campaignTitleParam);
		campaignTitle.setGravity(Gravity.CENTER);
		campaignTitle.setPadding(5, (int) (15 * densityRate), 5, 0);
		RightScreenLayout.addView(campaignTitle);

		if (description != null && description.length() > 0) {
			Log.d(TAG, "description : " + description);
			if (description.contains("<div>")) {
				description = description.replace("<div>", "<br>");
			}
			Log.d(TAG, "description : " + description);
		}

		TextView campaignDescription = makeTextView(description, 12, 0, Color.parseColor("#847e7e"), null, android.graphics.Typeface.BOLD, false, TruncateAt.END);
		ViewGroup.LayoutParams campaignDescriptionParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.106));
		campaignDescription.setLayoutParams(campaignDescriptionParam);
		campaignDescription.setGravity(Gravity.CENTER);
		campaignDescription.setPadding(5, (int) (3 * densityRate), 5, 0);
		RightScreenLayout.addView(campaignDescription);

		LinearLayout buttonLayout = new LinearLayout(this);
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.161));
		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		campaignButton = new ImageButton(this);
		ViewGroup.LayoutParams imgBtnParam = new ViewGroup.LayoutParams((int) (219 * densityRate),
				(int) (57 * densityRate));
		campaignButton.setLayoutParams(imgBtnParam);
		campaignButton.setScaleType(ImageView.ScaleType.FIT_XY);
		campaignButton.setOnClickListener(campaignButtonClickListener);
		campaignButton.setBackgroundColor(Color.TRANSPARENT);
		campaignButton.setPadding(0, (int) (5 * densityRate), 0, 0);

		Bitmap campaignButtonBitmap = null;
		switch (badgeType) {
		case APConstant.PAGE_TYPE:
		case APConstant.REGISTER_TYPE:
			if (relative_path == null) {
				ClassLoader classloader = getClassLoader();
				InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt_gray.png");
				campaignButtonBitmap = BitmapFactory.decodeStream(is);
			} else if (relative_path.equals("assets")) {
				try {
					InputStream is = assetmanager.open("res/event_join_bt_gray.png");
					campaignButtonBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		case APConstant.EXECUTE_TYPE:
		case APConstant.INSTALL_TYPE:
			if (relative_path == null) {
				ClassLoader classloader = getClassLoader();
				InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_event_join_bt_before.png");
				campaignButtonBitmap = BitmapFactory.decodeStream(is);
			} else if (relative_path.equals("assets")) {
				try {
					InputStream is = assetmanager.open("res/cpi_event_join_bt_before.png");
					campaignButtonBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		default:
			if (relative_path == null) {
				ClassLoader classloader = getClassLoader();
				InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt_gray.png");
				campaignButtonBitmap = BitmapFactory.decodeStream(is);
			} else if (relative_path.equals("assets")) {
				try {
					InputStream is = assetmanager.open("res/event_join_bt_gray.png");
					campaignButtonBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			break;
		}
		if (campaignButtonBitmap != null) {
			campaignButton.setImageBitmap(campaignButtonBitmap);
		}
		// Unlike the portrait layout, no setClickable(false) follows, so the listener set above
		// leaves this button clickable before the server answers.
		buttonLayout.addView(campaignButton);

		RightScreenLayout.addView(buttonLayout);

		ImageView rewardDescriptionImageView = new ImageView(this);
		ViewGroup.LayoutParams rewardImageParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (height * 0.073));
		rewardDescriptionImageView.setLayoutParams(rewardImageParam);
		rewardDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap rewardImageBitmap = null;

		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpc_item_notice.png");
			rewardImageBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/cpc_item_notice.png");
				rewardImageBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (rewardImageBitmap != null) {
			rewardDescriptionImageView.setImageBitmap(rewardImageBitmap);
		}
		RightScreenLayout.addView(rewardDescriptionImageView);

		LinearLayout rewardItemsLayout = new LinearLayout(this);
		ViewGroup.LayoutParams rewardItemsLayoutParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.251));
		rewardItemsLayout.setGravity(Gravity.CENTER);
		rewardItemsLayout.setLayoutParams(rewardItemsLayoutParam);
		rewardItemsLayout.setOrientation(LinearLayout.HORIZONTAL);

		Bitmap bmImg = null;

		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/item_bg.png");
			bmImg = BitmapFactory.decodeStream(is);

		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/item_bg.png");
				bmImg = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		if (bmImg != null) {
			BitmapDrawable background = new BitmapDrawable(bmImg);
			rewardItemsLayout.setBackgroundDrawable(background);
		}

		int itemPadding;
		switch (rewardSize) {
		case 2:
			itemPadding = 41;
			break;
		case 3:
			itemPadding = 44;
			break;
		case 4:
			itemPadding = 18;
			break;
		case 5:
			itemPadding = 10;
			break;
		default:
			itemPadding = 20;
			break;
		}

		// Same cell rules as the portrait row, but icon size, icon margin and text padding use the
		// taller 0.251 row fraction.
		for (int i = 0; i < rewardSize; i++) {

			LinearLayout rewardOneLayout = new LinearLayout(this);

			LinearLayout.LayoutParams rewardOneLayoutParam = new LinearLayout.LayoutParams(
					(int) (90.0 * densityRate), LinearLayout.LayoutParams.FILL_PARENT);
			if (i != rewardSize - 1) {
				rewardOneLayoutParam.setMargins(0, 0, (int) (itemPadding * densityRate), 0);
			}

			rewardOneLayout.setLayoutParams(rewardOneLayoutParam);
			rewardOneLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rewardOneLayout.setOrientation(LinearLayout.VERTICAL);

			ImageView tempImgView = new ImageView(mContext);
			LinearLayout.LayoutParams tempImgParam = new LinearLayout.LayoutParams(
					(int) (height * 0.251 * 0.5), (int) (height * 0.251 * 0.5));
			tempImgParam.setMargins(0, (int) (height * 0.251 * 0.1), 0, 0);
			tempImgView.setLayoutParams(tempImgParam);
			tempImgView.setId(i);
			tempImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			APListImageDownloader.download(reward.get(i).getImageUrl(), tempImgView,
					false);

			TextView tempTextView = makeTextView(reward.get(i).getName(), 10, 0,
					Color.parseColor("#322c29"), null, android.graphics.Typeface.BOLD, false,
					TruncateAt.END);
			LinearLayout.LayoutParams tempTextViewParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tempTextView.setLayoutParams(tempTextViewParam);
			tempTextView.setGravity(Gravity.CENTER);
			tempTextView.setPadding(0, (int) (height * 0.251 * 0.057), 0, 0);

			rewardOneLayout.addView(tempImgView);
			rewardOneLayout.addView(tempTextView);
			rewardItemsLayout.addView(rewardOneLayout);
		}

		RightScreenLayout.addView(rewardItemsLayout);

		ImageView csDescriptionImageView = new ImageView(this);
		ViewGroup.LayoutParams csDescriptionImageParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(height*0.096));
		csDescriptionImageView.setLayoutParams(csDescriptionImageParam);
		csDescriptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap csImageBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cs_link.png");
			csImageBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/cs_link.png");
				csImageBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (csImageBitmap != null) csDescriptionImageView.setImageBitmap(csImageBitmap);
		RightScreenLayout.addView(csDescriptionImageView);
		csDescriptionImageView.setOnClickListener(csImageClickListener);
	}

	private LinearLayout makeTopNaviBar() {

		// f_h is the larger screen side, so the bar height doesn't shrink when width exceeds
		// height.
		int f_w = width;
		int f_h;
		if (width > height) {
			f_h = width;
		} else {
			f_h = height;
		}

		LinearLayout topNaviBar = new LinearLayout(mContext);
		ViewGroup.LayoutParams naviParams;

		// Landscape uses 7.87% and portrait 13.7% of f_h, scaled by densityRate and capped at
		// 60*densityRate. For example, portrait with f_h 1230 and densityRate 1.5 gives 252 px,
		// which is capped to 90.
		if (isLandscapeMode) {
			naviParams = new ViewGroup.LayoutParams(f_w,
				(int)(f_h * 0.0787 * densityRate));
		} else {
			naviParams = new ViewGroup.LayoutParams(f_w, (int) (f_h * 0.137 * densityRate));
		}

		if (naviParams.height > 60 * densityRate) {
			naviParams.height = (int) (60 * densityRate);
		}

		topNaviBar.setLayoutParams(naviParams);

		RelativeLayout topNaviLayout = new RelativeLayout(mContext);

		String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
		AssetManager assetmanager = mContext.getResources().getAssets();

		Bitmap topBgBitmap = null;

		// Resource ids set in the styler take precedence over the bundled images; the same check
		// is repeated for the list button, logo and close button.
		if (AdPOPcornStyler.eventView.BackgroundImage != 0) {
			topNaviLayout.setBackgroundResource(AdPOPcornStyler.eventView.BackgroundImage);
		} else if (relative_path == null) {
			ClassLoader classloader = mContext.getClassLoader();
			InputStream is = classloader
					.getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_topbar_bg.png");
			topBgBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/adpopcorn_topbar_bg.png");
				topBgBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (topBgBitmap != null) {
			Drawable topBgDrawable = new BitmapDrawable(topBgBitmap);
			topNaviLayout.setBackgroundDrawable(topBgDrawable);
		}
		// The inner layout is a fixed 60*densityRate tall, which equals the cap on the outer bar.
		topNaviLayout.setLayoutParams(new ViewGroup.LayoutParams(
				f_w, (int) (60 * densityRate)));
		topNaviLayout.setGravity(Gravity.CENTER_VERTICAL);

		// 리스트 화면 이동 버튼
		ImageView listImageButton = new ImageView(mContext);
		Bitmap listImage = null;

		if (AdPOPcornStyler.eventView.ListButtonImage != 0) {
			listImageButton.setBackgroundResource(AdPOPcornStyler.eventView.ListButtonImage);
		} else if (relative_path == null) {
			ClassLoader classloader = mContext.getClassLoader();
			InputStream is = classloader
					.getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_topbar_adlist_bt_45.png");
			listImage = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/adpopcorn_topbar_adlist_bt_45.png");
				listImage = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (listImage != null) {
			// Marks the bitmap as high density, so Android scales it against the screen density
			// when drawing it.
			listImage.setDensity(DisplayMetrics.DENSITY_HIGH);
			listImageButton.setImageBitmap(listImage);
		}

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listParams.addRule(RelativeLayout.CENTER_VERTICAL);
		listParams.leftMargin = 5;
		listImageButton.setLayoutParams(listParams);

		listImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		listImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In popicon mode the list button opens the offer wall as single top and finishes
				// this screen at once; otherwise the screen slides out to whatever is below it.
				if (isPopiconMode) {
					Intent listIntent = new Intent(mContext,
							ApOfferWallActivity_NT.class)
							.putExtra("adpopcorn_statusbar_h", statusBarHeight)
							.putExtra("adpopcorn_json_list_url",
									params.getCampaignJsonListUrl())
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(listIntent);

					finish();
				} else {
					finishWithAnimation();
				}
			}
		});
		if (isInlineMode == false) {
			listImageButton.setVisibility(View.VISIBLE);
		} else {
			listImageButton.setVisibility(View.INVISIBLE);
		}

		ImageView adpopcornLogo = new ImageView(mContext);
		// When the logo is disabled, adpopcornLogo is still added below with no image and no
		// layout params.
		if (AdPOPcornStyler.eventView.EnableLogoImage == AdPOPcornStyler.eventView.ENABLE_LOGO_IMAGE) {
			// A logo URL from the intent is downloaded instead of using a styler or bundled logo.
			if (logoUrl == null) {
				Bitmap logoImage = null;
				if (AdPOPcornStyler.eventView.LogoImage != 0) {
					adpopcornLogo.setBackgroundResource(AdPOPcornStyler.eventView.LogoImage);
				} else if (relative_path == null) {
					ClassLoader classloader = mContext.getClassLoader();
					InputStream is = classloader
							.getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_logo_g35.png");
					logoImage = BitmapFactory.decodeStream(is);
				} else if (relative_path.equals("assets")) {
					try {
						InputStream is = assetmanager.open("res/adpopcorn_logo_g35.png");
						logoImage = BitmapFactory.decodeStream(is);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				if (logoImage != null) {
					adpopcornLogo.setImageBitmap(logoImage);
				}
			} else {
				APListImageDownloader.download(logoUrl, adpopcornLogo);
			}

			adpopcornLogo.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
					(int) (179 * densityRate), (int) (35 * densityRate));
			logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
			adpopcornLogo.setLayoutParams(logoParams);
		}

		// 닫기 버튼
		ImageView closeImageButton = new ImageView(mContext);
		Bitmap closeImage = null;

		if (AdPOPcornStyler.eventView.CloseButtonImage != 0) {
			closeImageButton.setBackgroundResource(AdPOPcornStyler.eventView.CloseButtonImage);
		} else if (relative_path == null) {
			ClassLoader classloader = mContext.getClassLoader();
			InputStream is = classloader
					.getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_topbar_close_bt_45.png");
			closeImage = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/adpopcorn_topbar_close_bt_45.png");
				closeImage = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (closeImage != null) {
			closeImage.setDensity(DisplayMetrics.DENSITY_HIGH);
			closeImageButton.setImageBitmap(closeImage);
		}

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = 5;
		closeImageButton.setLayoutParams(closeParams);

		closeImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets RESULT_OK with offerWallFinish=true for the caller and finishes without the
				// exit slide.
				Intent intent = new Intent();
				Bundle extra = new Bundle();
				extra.putBoolean("offerWallFinish", true);
				intent.putExtras(extra);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		if (jsonParser != null) {
			// The parser's test flag adds a test badge 30 px from the left; tapping it removes it
			// from layout.
			if (jsonParser.isTest()) {
				Log.d(TAG, "isTEST!!");
				ImageView testImageButton = new ImageView(this);
				Bitmap testImage = null;
				if (relative_path == null) {
					ClassLoader classloader = this.getClassLoader();
					InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/test_ad.png");
					testImage = BitmapFactory.decodeStream(is);
				} else if (relative_path.equals("assets")) {
					try {
						InputStream is = assetmanager.open("res/test_ad.png");
						testImage = BitmapFactory.decodeStream(is);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (testImage != null) {
					testImage.setDensity(DisplayMetrics.DENSITY_HIGH);
					testImageButton.setImageBitmap(testImage);
				}

				RelativeLayout.LayoutParams testParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				testParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				testParams.addRule(RelativeLayout.CENTER_VERTICAL);
				testParams.leftMargin = 30;
				testImageButton.setLayoutParams(testParams);

				testImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
				testImageButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
					}
				});

				topNaviLayout.addView(testImageButton);
			}
		}

		// Children drawn later sit on top, so the list button, logo and close button are drawn
		// above the test badge.
		topNaviLayout.addView(listImageButton);
		topNaviLayout.addView(adpopcornLogo);
		topNaviLayout.addView(closeImageButton);

		topNaviBar.addView(topNaviLayout);
		return topNaviBar;
	}

	/**
	 * Builds a centered, sp-sized label. Null or empty text leaves the view blank; other text goes
	 * through Html.fromHtml, so markup in server strings is rendered, and maxWidth 0 means no
	 * width limit.
	 */
	private TextView makeTextView(String text, int size, int maxWidth,
			int color, Typeface tf, int style, boolean isSingleLine,
			TruncateAt ellipsize) {
		TextView textView = new TextView(this);

		textView.setGravity(Gravity.CENTER);
		if (text != null && text.length() > 0) {
			textView.setText(Html.fromHtml(text));
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		if (maxWidth != 0) {
			textView.setMaxWidth(maxWidth);
		}
		textView.setTextColor(color);
		textView.setTypeface(tf, style);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);

		return textView;
	}

	/**
	 * Opens the support screen with this campaign's key; its result comes back in onActivityResult
	 * under CS_ACTIVITY.
	 */
	View.OnClickListener csImageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent csActivity = new Intent(mContext, ApCSActivity_NT.class);
			csActivity.putExtra("campaignKey", campaignKey);
			ApBridgeActivity_NT.this.startActivityForResult(csActivity, CS_ACTIVITY);
			
		}
	};
	
	/**
	 * Click state machine. Before joining, the four known types request participation with ptid.
	 * After joining, page, register and execute types request the reward, while the install type
	 * first confirms the install with a POST_CHECK package scan until isInstallCheckComplete is
	 * set. Unknown types do nothing.
	 */
	View.OnClickListener campaignButtonClickListener = new View.OnClickListener() {

		
		public void onClick(View v) {
			Log.d(TAG, "badgeType = " + badgeType);
			if (!isJoined) {
				// isJoined이 false일때 참여하기 동작
				switch (badgeType) {
				case APConstant.PAGE_TYPE:
				case APConstant.REGISTER_TYPE:
				case APConstant.EXECUTE_TYPE:
				case APConstant.INSTALL_TYPE:
					if (!doingParticipateCampaignTask)
						new ParticipateCampaignTask(mContext, getParticipateUrl + ptid).execute();
					Log.d(TAG, "campaignJoinButton was clicked.");
					break;
				default:
					break;
				}
			} else {
				// isJoined이 true일때 슬롯결과 보기 동작
				switch (badgeType) {
				case APConstant.PAGE_TYPE:
				case APConstant.REGISTER_TYPE:
				case APConstant.EXECUTE_TYPE:
					if (!doingGetCampaignRewardTask)
						new GetCampaignRewardTask(mContext, getRewardUrl + ptid).execute();
					Log.d(TAG, "ConfirmRewardButton was clicked.");
					break;
				case APConstant.INSTALL_TYPE:
					if (!isInstallCheckComplete) {
						if (!doingCheckPackageNameTask)
							new CheckPackageNameTask(mContext, POST_CHECK).execute();
					} else {
						if (!doingGetCampaignRewardTask)
							new GetCampaignRewardTask(mContext, getRewardUrl + ptid).execute();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * First request. It shows the pre dialog, fetches the user's participation state, and in
	 * onPostExecute sets ptid, userStatus and the button image and clickability, or shows a
	 * failure popup that closes the screen.
	 */
	private class GetParticipationInfoTask extends AsyncTask<String, Object, Void> {
		private final String TAG = "GetParticipationInfoTask";
		private Context mContext;
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;

		private GetParticipationInfoTask(Context context, String url) {
			this.mContext = context;
			this.httpurl = url;
			this.serverTimeout = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog stays open until a branch of onPostExecute dismisses it; for execute and
			// install types at status 0 it passes to CheckPackageNameTask, which dismisses it in
			// its PRE_CHECK branch.
			if (preCheckProgDialog == null)
				preCheckProgDialog = new ProgressDialog(mContext);
			preCheckProgDialog.setMessage(jsonParser.loading);
			preCheckProgDialog.setIndeterminate(false);
			preCheckProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			preCheckProgDialog.setCancelable(false);
			try {
				preCheckProgDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... strs) {
			try {
				Log.d(TAG, "GetParticipationInfoTask doInBackground");
				Log.d(TAG, "GetParticipationInfoTask url = " + httpurl);
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				HttpParams params = httpClient.getParams();

				// Connect and read timeouts of 3000 ms set serverTimeout; any other failure leaves
				// httpResponseString empty, which takes the network error branch instead.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				HttpResponse httpResponse = httpClient.execute(httpGet);

				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);

			} catch (SocketTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.d(TAG, "GetParticipationInfoTask onPostExecute");
			if (serverTimeout) {
				if (preCheckProgDialog != null)
					preCheckProgDialog.dismiss();
				csLog.write_cs_log("GetParticipationInfoTask"+" onPost serverTimeout", mContext);
				ShowFailurePopup(jsonParser.error,
						jsonParser.error_default, true);
			} else {
				// Expects ResultMsg, ResultCode and Result, plus Auth and Status on success; a
				// missing key throws JSONException and lands in the checking/error popup.
				if (httpResponseString.length() > 0) {
					try {
						Log.d(TAG, "return string = " + httpResponseString);
						JSONObject jsonObject = new JSONObject(
								httpResponseString);
						String resultMsg = jsonObject.getString("ResultMsg");
						int resultCode = jsonObject.getInt("ResultCode");
						boolean join_result = jsonObject.getBoolean("Result");
						csLog.write_cs_log("GetParticipationInfoTask"+" onPost [result="+join_result+"][resultCode="+resultCode+"][resultMsg="+resultMsg+"]", mContext);
						if (join_result) {
							ptid = jsonObject.getString("Auth");
							userStatus = jsonObject.getInt("Status");

							Bitmap campaignButtonBitmap = null;
							String relative_path = AdPOPcornLauncher
									.get_resource_path(mContext);
							AssetManager assetmanager = mContext.getResources()
									.getAssets();

							// Status 0 shows the active join image for page and register types, or
							// runs the install pre-check for execute and install types; 50 means
							// the user already joined; 125 shows the active join image again
							// without setting isJoined; any other value only dismisses the dialog
							// and leaves the button disabled.
							switch (userStatus) {
							case STATUS_0:
								switch (badgeType) {
								case APConstant.PAGE_TYPE: // 방문하기, 아이템 받기
								case APConstant.REGISTER_TYPE:
									if (preCheckProgDialog != null)
										preCheckProgDialog.dismiss();
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this
												.getClassLoader();
										InputStream is = classloader
												.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt.png");
										campaignButtonBitmap = BitmapFactory
												.decodeStream(is);
									} else if (relative_path
											.equals("assets")) {
										try {
											InputStream is = assetmanager
													.open("res/event_join_bt.png");
											campaignButtonBitmap = BitmapFactory
													.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									if (campaignButtonBitmap != null) {
										campaignButton.setImageBitmap(campaignButtonBitmap);
									}

									campaignButton.setClickable(true);
									break;
								case APConstant.EXECUTE_TYPE: // 액션후 버튼
								case APConstant.INSTALL_TYPE: // 앱 설치 버튼
									// For app types the button stays disabled here;
									// CheckPackageNameTask enables it only if the app isn't
									// installed yet.
									if (!doingCheckPackageNameTask)
										new CheckPackageNameTask(mContext, PRE_CHECK).execute();
									break;
								default:
									if (preCheckProgDialog != null)
										preCheckProgDialog.dismiss();
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/event_join_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									if (campaignButtonBitmap != null) {
										campaignButton.setImageBitmap(campaignButtonBitmap);
									}

									campaignButton.setClickable(true);
								}
								break;
							case STATUS_50:
								if (preCheckProgDialog != null)
									preCheckProgDialog.dismiss();

								// Already joined, so the next click goes to the reward check
								// instead of joining again.
								isJoined = true;
								switch (badgeType) {
								case APConstant.PAGE_TYPE: //방문하기, 아이템받기
								case APConstant.REGISTER_TYPE:
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_check_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/event_join_check_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									break;
								case APConstant.EXECUTE_TYPE: //액션후버튼
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_action_check_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/cpi_action_check_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									break;
								case APConstant.INSTALL_TYPE: //앱 설치 버튼
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_install_check_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/cpi_install_check_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									break;
								default:
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_check_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/event_join_check_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								}

								if (campaignButtonBitmap != null) {
									campaignButton.setImageBitmap(campaignButtonBitmap);
								}

								campaignButton.setClickable(true);
								break;
							case STATUS_125:
								if (preCheckProgDialog != null)
									preCheckProgDialog.dismiss();

								switch (badgeType) {
								case APConstant.PAGE_TYPE:
								case APConstant.REGISTER_TYPE:
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/event_join_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									break;
								case APConstant.EXECUTE_TYPE: // 액션후 버튼
								case APConstant.INSTALL_TYPE: // 앱 설치 버튼
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_event_join_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager.open("res/cpi_event_join_bt.png");
											campaignButtonBitmap = BitmapFactory.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									break;
								default:
									if (relative_path == null) {
										ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
										InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} else if (relative_path.equals("assets")) {
										try {
											InputStream is = assetmanager
													.open("res/event_join_bt.png");
											campaignButtonBitmap = BitmapFactory
													.decodeStream(is);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								}
								if (campaignButtonBitmap != null) {
									campaignButton
											.setImageBitmap(campaignButtonBitmap);
								}

								campaignButton.setClickable(true);

								break;
							default:
								if (preCheckProgDialog != null)
									preCheckProgDialog.dismiss();
								break;
							}
						} else {
							if (preCheckProgDialog != null)
								preCheckProgDialog.dismiss();
							// Result code 2000 gets the campaign-complete message and any other
							// failure code gets the generic server error; both popups close the
							// screen when dismissed.
							if (resultCode == 2000) {
								ShowFailurePopup(jsonParser.error,
										jsonParser.error_campaign_complete_msg, true);
							} else {
								ShowFailurePopup(jsonParser.error,
										jsonParser.server_error_has_occurred, true);
							}
						}
					} catch (JSONException e) {
						if (preCheckProgDialog != null)
							preCheckProgDialog.dismiss();
						ShowFailurePopup(jsonParser.checking,
								jsonParser.error, true);
						e.printStackTrace();
					}
				} else {
					if (preCheckProgDialog != null)
						preCheckProgDialog.dismiss();
					csLog.write_cs_log("GetParticipationInfoTask"+" onPost httpResponseString's length is zero", mContext);
					ShowFailurePopup(jsonParser.checking,
							jsonParser.error_network_connection, true);
				}
			}
		}
	}

	/**
	 * Joins the campaign with ptid, opens the returned redirect URL in a viewer, and switches the
	 * button to its joined image.
	 */
	public class ParticipateCampaignTask extends AsyncTask<String, Object, Void> {
		private final String TAG = "ParticipateCampaignTask";
		private Context mContext;
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;

		public ParticipateCampaignTask(Context context, String url) {
			this.mContext = context;
			this.httpurl = url;
			this.serverTimeout = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			doingParticipateCampaignTask = true;
			if (participateProgDailog == null)
				participateProgDailog = new ProgressDialog(mContext);

			participateProgDailog.setMessage(jsonParser.loading);
			participateProgDailog.setIndeterminate(false);
			participateProgDailog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			participateProgDailog.setCancelable(false);
			try {
				participateProgDailog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... strs) {
			try {
				Log.d(TAG, "ParticipateCampaignTask doInBackground");
				Log.d(TAG, "ParticipateCampaignTask url = " + httpurl);
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				HttpParams params = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);

			} catch (SocketTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The flag is cleared before the response is handled, so a click during the failure
			// popup can start a new join.
			doingParticipateCampaignTask = false;
			Log.d(TAG, "ParticipateCampaignTask onPostExecute");
			
			// The participate dialog is dismissed 500 ms later through
			// dismaissParticipateProgDailog, not right away.
			Handler h = new Handler();
			h.postDelayed(dismaissParticipateProgDailog, 500);
			
			// Timeout and empty-response popups pass false, so the screen stays open and the user
			// can tap again.
			if (serverTimeout) {
				csLog.write_cs_log("ParticipateCampaignTask"+" onPost serverTimout", mContext);
				ShowFailurePopup(jsonParser.error,
						jsonParser.error_default, false);
			} else {
				if (httpResponseString.length() > 0) {
					try {
						Log.d(TAG, "return string = " + httpResponseString);
						JSONObject jsonObject = new JSONObject(
								httpResponseString);
						boolean join_result = jsonObject.getBoolean("Result");
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						// RedirectURL is read before Result is checked, so a failure response
						// without that key throws JSONException and shows the closing
						// checking/error popup.
						redirectURL = jsonObject.getString("RedirectURL");
						csLog.write_cs_log("ParticipateCampaignTask onPost [result="+join_result+"][resultCode="+resultCode+"][resultMsg="+resultMsg+"]", mContext);
						if (join_result) {
							Log.d(TAG, "join successfully, redirectURL = " + redirectURL);
							isJoined = true;

							// The join response replaces ptid and userStatus, and later reward and
							// install requests use these values.
							ptid = jsonObject.getString("Auth");
							userStatus = jsonObject.getInt("Status");

							Intent joinCampaign = new Intent(Intent.ACTION_VIEW);
							Uri redirectUri = Uri.parse(redirectURL);
							joinCampaign.setData(redirectUri);
							// If no activity can open the URL, a closing popup is shown, but the
							// button image below is still switched.
							try {
								mContext.startActivity(joinCampaign);

							} catch (Exception e) {
								ShowFailurePopup(jsonParser.participate_check, jsonParser.ivalid_redirect_url, true);
								e.printStackTrace();
							}

							Bitmap campaignButtonBitmap = null;
							String relative_path = AdPOPcornLauncher
									.get_resource_path(mContext);
							AssetManager assetmanager = mContext.getResources()
									.getAssets();

							// Only the image changes here; the button is already clickable from
							// the participation info step.
							switch (badgeType) {
							case APConstant.PAGE_TYPE: // 방문하기, 아이템 받기
							case APConstant.REGISTER_TYPE:
								if (relative_path == null) {
									ClassLoader classloader = ApBridgeActivity_NT.this
											.getClassLoader();
									InputStream is = classloader
											.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_check_bt.png");
									campaignButtonBitmap = BitmapFactory
											.decodeStream(is);

								} else if (relative_path
										.equals("assets")) {
									try {
										InputStream is = assetmanager
												.open("res/event_join_check_bt.png");
										campaignButtonBitmap = BitmapFactory
												.decodeStream(is);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}

								break;
							case APConstant.EXECUTE_TYPE: // 액션후 버튼
								if (relative_path == null) {
									ClassLoader classloader = ApBridgeActivity_NT.this
											.getClassLoader();
									InputStream is = classloader
											.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_action_check_bt.png");
									campaignButtonBitmap = BitmapFactory
											.decodeStream(is);
								} else if (relative_path
										.equals("assets")) {
									try {
										InputStream is = assetmanager
												.open("res/cpi_action_check_bt.png");
										campaignButtonBitmap = BitmapFactory
												.decodeStream(is);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								break;
							case APConstant.INSTALL_TYPE: // 앱설치 버튼
								if (relative_path == null) {
									ClassLoader classloader = ApBridgeActivity_NT.this
											.getClassLoader();
									InputStream is = classloader
											.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_install_check_bt.png");
									campaignButtonBitmap = BitmapFactory
											.decodeStream(is);
								} else if (relative_path
										.equals("assets")) {
									try {
										InputStream is = assetmanager
												.open("res/cpi_install_check_bt.png");
										campaignButtonBitmap = BitmapFactory
												.decodeStream(is);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								break;
							default:
								if (relative_path == null) {
									ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
									InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_check_bt.png");
									campaignButtonBitmap = BitmapFactory.decodeStream(is);
								} else if (relative_path.equals("assets")) {
									try {
										InputStream is = assetmanager.open("res/event_join_check_bt.png");
										campaignButtonBitmap = BitmapFactory.decodeStream(is);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							}
							if (campaignButtonBitmap != null) {
								campaignButton.setImageBitmap(campaignButtonBitmap);
							}
						} else {
							// The server's ResultMsg is shown as the message, and dismissing it
							// closes the screen.
							ShowFailurePopup(jsonParser.participate_check,
									resultMsg, true);
						}
					} catch (JSONException e) {
						ShowFailurePopup(jsonParser.checking,
								jsonParser.error, true);
						e.printStackTrace();
					}
				} else {
					csLog.write_cs_log("ParticipateCampaignTask"+" onPost httpResponseString's length is zero ", mContext);
					ShowFailurePopup(jsonParser.checking,
							jsonParser.error_network_connection, false);
				}
			}
		}
	}
	
	/**
	 * Reports a confirmed install with the signed, encoded query appended to getInstallationUrl.
	 * It shows no dialog of its own and relies on the post dialog opened by the POST_CHECK package
	 * scan.
	 */
	public class InstallationSuccessTask extends AsyncTask<String, Object, Void> {
		private final String TAG = "InstallationSuccessTask";
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean serverTimeout;

		public InstallationSuccessTask(String url) {
			this.httpurl = url;
			this.serverTimeout = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			doingInstallationSuccessTask = true;
		}

		@Override
		protected Void doInBackground(String... strs) {
			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(httpurl);

				HttpParams params = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				HttpResponse httpResponse = httpClient.execute(httpGet);

				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);

			} catch (SocketTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingInstallationSuccessTask = false;
			Log.d(TAG, "InstallationSuccessTask onPostExecute");

			// Every failure branch dismisses the post dialog; the success branch leaves it open
			// for GetCampaignRewardTask, which skips showing it for install types but dismisses it
			// when done.
			if (serverTimeout) {
				if (postCheckProgDialog != null)
					postCheckProgDialog.dismiss();
				csLog.write_cs_log("InstallationSuccessTask"+" onPost serverTimeout", mContext);
				ShowFailurePopup(jsonParser.error,
						jsonParser.error_default, false);
			} else {
				if (httpResponseString.length() > 0) {
					try {
						Log.d(TAG, "InstallationSuccessTask url = " + httpurl);
						Log.d(TAG, "return string = " + httpResponseString);
						JSONObject jsonObject = new JSONObject(
								httpResponseString);
						boolean confirm_result = jsonObject.getBoolean("Result");
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						csLog.write_cs_log("InstallationSuccessTask"+" onPost [result="+confirm_result+"][resultCode="+resultCode+"][resultMsg="+resultMsg+"]", mContext);
						if (confirm_result) {
							// Set before chaining, so later retries skip the package scan and
							// install report.
							isInstallCheckComplete = true;
							if (!doingGetCampaignRewardTask)
								new GetCampaignRewardTask(mContext, getRewardUrl + ptid).execute();
						} else {
							if (postCheckProgDialog != null)
								postCheckProgDialog.dismiss();
							ShowFailurePopup(jsonParser.participate_check, resultMsg, true);
						}
					} catch (JSONException e) {
						if (postCheckProgDialog != null)
							postCheckProgDialog.dismiss();
						ShowFailurePopup(jsonParser.checking, jsonParser.error, true);
						e.printStackTrace();
					}
				} else {
					if (postCheckProgDialog != null)
						postCheckProgDialog.dismiss();
					csLog.write_cs_log("InstallationSuccessTask"+" onPost httpResponseString's length is zero", mContext);
					ShowFailurePopup(jsonParser.checking,
							jsonParser.error_network_connection, false);
				}
			}
		}
	}
	
	/**
	 * Builds the reward popup: a 407x366 background, a gift box at top margin 105 pulsing between
	 * scale 1.0 and 1.5 every 300 ms, and a button at top padding 261 that starts rotateSlot. It
	 * is called after a successful reward and again from onResume if a spin was interrupted.
	 */
	public void ShowSuccessPopup() {
		String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
		AssetManager assetmanager = mContext.getResources().getAssets();

		// The old dialog is dismissed only when rebuilding after a pause, before it is replaced.
		if (dialog != null && onPauseWithAnimating) {
			dialog.dismiss();
		}

		dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		if (isLandscapeMode) {
			wmlp.y = 0;
		} else {
			// The window is anchored to top center; portrait drops it by height*0.08*densityRate,
			// for example 1230*0.08*1.5 = 147 px, while landscape keeps it at the top.
			wmlp.y = (int) (height * 0.08 * densityRate);
		}

		dialog.getWindow().setAttributes(wmlp);

		container = new FrameLayout(this);
		FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		container.setLayoutParams(containerParam);
		container.setBackgroundColor(Color.TRANSPARENT);

		rewardPopupBgImageView = new ImageView(this);
		ViewGroup.LayoutParams rewardPopupBgImageParam = new ViewGroup.LayoutParams(
				(int) (407 * densityRate),
				(int) (366 * densityRate));
		rewardPopupBgImageView.setLayoutParams(rewardPopupBgImageParam);
		rewardPopupBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		Bitmap rewardPopupBgBeforeClickBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/reward_popup_bg01_landscape.png");
			rewardPopupBgBeforeClickBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/reward_popup_bg01_landscape.png");
				rewardPopupBgBeforeClickBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (rewardPopupBgBeforeClickBitmap != null) {
			rewardPopupBgImageView.setImageBitmap(rewardPopupBgBeforeClickBitmap);
		}
		container.addView(rewardPopupBgImageView);

		giftBoxImageView = new ImageView(this);
		FrameLayout.LayoutParams imgViewParam = new FrameLayout.LayoutParams(
				(int) (100 * densityRate),
				(int) (100 * densityRate), Gravity.CENTER_HORIZONTAL);
		imgViewParam.setMargins(0, (int) (105 * densityRate), 0, 0);
		giftBoxImageView.setLayoutParams(imgViewParam);
		giftBoxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap bm = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/gift_box_landscape.png");
			bm = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager
						.open("res/gift_box_landscape.png");
				bm = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (bm != null) {
			giftBoxImageView.setImageBitmap(bm);
		}
		// The pivot is the view's own center (0.5, 0.5), so the box grows in place.
		final Animation giftBoxAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f,
				1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		giftBoxAnimation.setDuration(300);
		giftBoxAnimation.setRepeatCount(Animation.INFINITE);
		giftBoxImageView.startAnimation(giftBoxAnimation);
		container.addView(giftBoxImageView);

		giftPopupBeforeClickButtonLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams giftPopupBeforeClickLayoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		giftPopupBeforeClickButtonLayout.setLayoutParams(giftPopupBeforeClickLayoutParam);
		giftPopupBeforeClickButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		giftPopupBeforeClickButtonLayout.setBackgroundColor(Color.TRANSPARENT);
		// A padding of 261 puts the button below the gift box, which ends at 105+100 = 205 scaled
		// units.
		giftPopupBeforeClickButtonLayout.setPadding(0, (int) (261 * densityRate), 0, 0);

		ImageButton giftPopupBeforeClickButton = new ImageButton(this);
		LinearLayout.LayoutParams giftPopupBeforeClickParam = new LinearLayout.LayoutParams(
				(int) (346 * densityRate), (int) (59 * densityRate), 1f);
		giftPopupBeforeClickButton.setLayoutParams(giftPopupBeforeClickParam);
		giftPopupBeforeClickButton.setScaleType(ImageView.ScaleType.FIT_XY);
		giftPopupBeforeClickButton.setBackgroundColor(Color.TRANSPARENT);
		giftPopupBeforeClickButton.setPadding(0, 0, 0, 0);

		Bitmap giftPopupBeforeClickButtonBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/reward_lot_bt_landscape.png");
			giftPopupBeforeClickButtonBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/reward_lot_bt_landscape.png");
				giftPopupBeforeClickButtonBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (giftPopupBeforeClickButtonBitmap != null) {
			giftPopupBeforeClickButton
					.setImageBitmap(giftPopupBeforeClickButtonBitmap);
		}
		
		giftPopupBeforeClickButton.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The pulse is stopped before rotateSlot removes this button and replaces the box
				// with the flipper.
				giftBoxAnimation.cancel();	
				rotateSlot();
			}
		});
		giftPopupBeforeClickButtonLayout.addView(giftPopupBeforeClickButton);

		container.addView(giftPopupBeforeClickButtonLayout);

		dialog.setContentView(container);

		// Back dismisses the dialog and slides the screen out; returning true consumes every key,
		// so no other key reaches the dialog.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finishWithAnimation();
				}
				return true;
			}
		});

		try {
			// When resuming an interrupted spin, the dialog is shown and the spin restarts at
			// once, with no second tap needed.
			if (onPauseWithAnimating) {
				dialog.show();
				giftBoxAnimation.cancel();
				rotateSlot();
				onPauseWithAnimating = false;
			} else {
				dialog.show();
			}
		} catch (Exception e) {
			// If the dialog can't be shown, a short toast tells the user the gift was given.
			Toast.makeText(this, "선물이 정상적으로 지급되었습니다.",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * One spin step: up() advances the flipper, then the runnable re-posts itself after mSpeed ms
	 * while mCount is 1 or more. When mCount falls below 1 it posts animationFinish after
	 * mSpeed+mFactor ms, which leaves time for the last slide.
	 */
	private Runnable slot = new Runnable() {
		public void run() {
			up();
			if (mCount < 1) {
				Handler h = new Handler();
				h.postDelayed(animationFinish, mSpeed + mFactor);
			} else {
				Handler h = new Handler();
				h.postDelayed(slot, mSpeed);
			}
		}
	};
	
	/**
	 * Finds the awarded item and either shows it at once or starts the slot spin. The button
	 * layout is removed first so it can't be tapped again.
	 */
	private void rotateSlot() {
		container.removeView(giftPopupBeforeClickButtonLayout);
		selectedItemNum = -1;

		for (int i = 0; i < rewardSize; i++) {
			// Integration version 7 and above match the list entry by the response's Quantity, and
			// older versions match by ItemKey; the first match wins.
			if (jsonParser.getIntegrationVersion() >= 7) {
				if (reward.get(i).getQuantity().equals(quantity)) {
					selectedItemNum = i;
					rewardUrl = reward.get(i).getImageUrl();
					rewardName = reward.get(i).getName();
					break;
				}
			} else {
				if (reward.get(i).getItemKey().equals(itemKey)) {
					selectedItemNum = i;
					rewardUrl = reward.get(i).getImageUrl();
					rewardName = reward.get(i).getName();
					break;
				}
			}
		}

		// 일치하는 아이템이 없으면 슬롯 없이 바로 결과 표시
		if (selectedItemNum == -1) {
			APListImageDownloader.download(rewardUrl, giftBoxImageView, false);
			afterAnimation();
		} else {
			if (rewardSize != 1) {
				// The empty gift box stays under the flipper, which uses the same 100x100 size and
				// 105 top margin so it sits in the same spot.
				giftBoxImageView.setImageBitmap(null);
				mViewFlipper = new ViewFlipper(mContext);
				FrameLayout.LayoutParams mViewFlipperParam = new FrameLayout.LayoutParams(
						(int) (100 * densityRate),
						(int) (100 * densityRate), Gravity.CENTER_HORIZONTAL);
				mViewFlipperParam.setMargins(0, (int) (105 * densityRate), 0, 0);
				mViewFlipper.setLayoutParams(mViewFlipperParam);

				for (int i = 0; i < rewardSize; i++) {

					LinearLayout tempLayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams tempLayoutParam = new LinearLayout.LayoutParams(
							(int) (100 * densityRate),
							(int) (100 * densityRate));
					tempLayout.setLayoutParams(tempLayoutParam);

					ImageView tempImgView = new ImageView(mContext);
					LinearLayout.LayoutParams tempImgParam = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);

					tempImgView.setLayoutParams(tempImgParam);
					tempImgView.setScaleType(ImageView.ScaleType.FIT_XY);
					APListImageDownloader.download(reward.get(i).getImageUrl(),
							tempImgView, false);

					tempLayout.addView(tempImgView);
					mViewFlipper.addView(tempLayout);
				}
				container.addView(mViewFlipper);
				try {
					// Spins 2*rewardSize + selectedItemNum steps, that is two full turns plus the
					// offset to the winner. For example, 3 items with winner 1 give mCount 7,
					// mFactor 180/7 = 25, and step durations 50, 75, … 200; starting at child 0, 7
					// steps land on index 7 mod 3 = 1. When resuming while mAnimating is still
					// true, no new sequence starts, and the pending steps keep calling up() on the
					// new mViewFlipper field.
					if (!mAnimating) {
						mAnimating = true;
						mCount = rewardSize * 2 + selectedItemNum;
						mFactor = 180 / mCount;
						mSpeed = mFactor;
						Handler h = new Handler();
						h.postDelayed(slot, mSpeed);
					}
				} catch (ArithmeticException e) {
					mAnimating = false;
					return;
				}
			} else {
				APListImageDownloader.download(rewardUrl, giftBoxImageView, false);
				afterAnimation();
			}
		}
	}
	
	/**
	 * Advances the flipper one page: mCount is counted down, the step grows by mFactor, and the
	 * new page slides up from below while the old one leaves through the top with accelerating
	 * motion. The growing durations make the spin slow down.
	 */
	private void up() {
		mCount--;
		mSpeed += mFactor;
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		inFromBottom.setDuration(mSpeed);

		Animation outToTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		outToTop.setInterpolator(new AccelerateInterpolator());
		outToTop.setDuration(mSpeed);

		mViewFlipper.clearAnimation();
		mViewFlipper.setInAnimation(inFromBottom);
		mViewFlipper.setOutAnimation(outToTop);

		// Wraps from the last page to page 0, so the displayed index is always the step count mod
		// rewardSize.
		if (mViewFlipper.getDisplayedChild() == rewardSize - 1) {
			mViewFlipper.setDisplayedChild(0);
		} else {
			mViewFlipper.showNext();
		}
	}
	
	/**
	 * Ends the spin by clearing mAnimating and sending ANIMATION_FINISH to giftboxHandler, which
	 * calls afterAnimation.
	 */
	private Runnable animationFinish = new Runnable() {
		public void run() {
			mAnimating = false;
			giftboxHandler.sendMessage(Message.obtain(giftboxHandler,
					ANIMATION_FINISH));
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so afterAnimation runs on the
	 * UI thread.
	 */
	private Handler giftboxHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANIMATION_FINISH:
				afterAnimation();
				break;
			}
		}
	};
	
	/**
	 * Turns the popup into the result view: the window shifts, the background grows to 407x465,
	 * the gift box moves to margin 118, and the reward text (padding 280), the delay notice (322)
	 * and the close and more buttons (375) are stacked into the container.
	 */
	private void afterAnimation() {
		String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
		AssetManager assetmanager = mContext.getResources().getAssets();

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		if (isLandscapeMode) {
			// Landscape sets y to -1 and portrait uses height*0.075*densityRate, slightly higher
			// than before the spin.
			wmlp.y = -1;
		} else {
			wmlp.y = (int) (height * 0.075 * densityRate);
		}
		dialog.getWindow().setAttributes(wmlp);

		FrameLayout.LayoutParams imgViewParam = (FrameLayout.LayoutParams) giftBoxImageView.getLayoutParams();
		imgViewParam.setMargins(0, (int) (118 * densityRate), 0, 0);
		giftBoxImageView.setLayoutParams(imgViewParam);

		ViewGroup.LayoutParams rewardPopupBgImageParam = rewardPopupBgImageView.getLayoutParams();
		rewardPopupBgImageParam.width = (int)(407 * densityRate);
		rewardPopupBgImageParam.height = (int) (465 * densityRate);
		rewardPopupBgImageView.setLayoutParams(rewardPopupBgImageParam);
		Bitmap rewardPopupBgAfterClickBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/reward_popup_bg02_landscape.png");
			rewardPopupBgAfterClickBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/reward_popup_bg02_landscape.png");
				rewardPopupBgAfterClickBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (rewardPopupBgAfterClickBitmap != null) {
			rewardPopupBgImageView.setImageBitmap(rewardPopupBgAfterClickBitmap);
		}

		// The reward name is inserted into an HTML font tag and rendered by makeTextView, so
		// markup in the name is interpreted.
		String getItemText = String.format("<font color='#e97685'>%s</font> 획득", rewardName);
		TextView getItemDescriptionTextView = makeTextView(getItemText, 18, 0,
				Color.parseColor("#41332a"), null, Typeface.NORMAL, false, TruncateAt.END);
		FrameLayout.LayoutParams getItemDescriptionParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		getItemDescriptionTextView.setLayoutParams(getItemDescriptionParam);
		getItemDescriptionTextView.setGravity(Gravity.CENTER);
		getItemDescriptionTextView.setPadding(0, (int) (280 * densityRate),0, 0);
		container.addView(getItemDescriptionTextView);

		// Fixed two-line notice, split by the br tag, about delivery delay.
		String networkInfoText = "네트웍 사정에 따라 아이템 지급은<br/>최대 6분까지 걸릴 수 있습니다.";
		TextView networkInfoTextView = makeTextView(networkInfoText, 11, 0,
				Color.parseColor("#6f3f45"), null, Typeface.NORMAL, false, TruncateAt.END);
		FrameLayout.LayoutParams networkInfoParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		networkInfoTextView.setLayoutParams(networkInfoParam);
		networkInfoTextView.setGravity(Gravity.CENTER);
		networkInfoTextView.setPadding(0, (int) (322 * densityRate), 0, 0);
		container.addView(networkInfoTextView);

		LinearLayout giftPopupAfterClickButtonLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams giftPopupAfterClickParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		giftPopupAfterClickButtonLayout.setLayoutParams(giftPopupAfterClickParams);
		giftPopupAfterClickButtonLayout
				.setOrientation(LinearLayout.HORIZONTAL);
		giftPopupAfterClickButtonLayout.setBackgroundColor(Color.TRANSPARENT);
		giftPopupAfterClickButtonLayout.setPadding(0, (int) (375 * densityRate), 0,
				0);

		ImageButton giftPopupAfterClickCloseButton = new ImageButton(mContext);
		LinearLayout.LayoutParams giftPopupAfterClickCloseParam = new LinearLayout.LayoutParams(
				(int) (116 * densityRate), (int) (54 * densityRate), 1f);
		giftPopupAfterClickCloseButton
				.setLayoutParams(giftPopupAfterClickCloseParam);
		giftPopupAfterClickCloseButton
				.setScaleType(ImageView.ScaleType.FIT_XY);
		giftPopupAfterClickCloseButton.setBackgroundColor(Color.TRANSPARENT);
		giftPopupAfterClickCloseButton.setPadding(0, 0, (int) (2 * densityRate),
				0);

		Bitmap giftPopupAfterClickCloseButtonBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/reward_popup_close_bt_landscape.png");
			giftPopupAfterClickCloseButtonBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/reward_popup_close_bt_landscape.png");
				giftPopupAfterClickCloseButtonBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (giftPopupAfterClickCloseButtonBitmap != null) {
			giftPopupAfterClickCloseButton.setImageBitmap(giftPopupAfterClickCloseButtonBitmap);
		}

		// Closing after the reward sets RESULT_OK with offerWallFinish=true, like the nav bar
		// close button.
		giftPopupAfterClickCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				Bundle extra = new Bundle();
				extra.putBoolean("offerWallFinish", true);
				intent.putExtras(extra);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		giftPopupAfterClickButtonLayout.addView(giftPopupAfterClickCloseButton);

		ImageButton giftPopupAfterClickMoreButton = new ImageButton(mContext);
		LinearLayout.LayoutParams giftPopupAfterClickMoreParam = new LinearLayout.LayoutParams(
				(int) (217 * densityRate), (int) (54 * densityRate), 1f);
		giftPopupAfterClickMoreButton.setLayoutParams(giftPopupAfterClickMoreParam);
		giftPopupAfterClickMoreButton.setScaleType(ImageView.ScaleType.FIT_XY);
		giftPopupAfterClickMoreButton.setBackgroundColor(Color.TRANSPARENT);
		giftPopupAfterClickMoreButton.setPadding(0, 0, 0, 0);

		Bitmap giftPopupAfterClickMoreButtonBitmap = null;
		if (relative_path == null) {
			ClassLoader classloader = getClassLoader();
			InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/reward_popup_more_bt_landscape.png");
			giftPopupAfterClickMoreButtonBitmap = BitmapFactory.decodeStream(is);
		} else if (relative_path.equals("assets")) {
			try {
				InputStream is = assetmanager.open("res/reward_popup_more_bt_landscape.png");
				giftPopupAfterClickMoreButtonBitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (giftPopupAfterClickMoreButtonBitmap != null) {
			giftPopupAfterClickMoreButton.setImageBitmap(giftPopupAfterClickMoreButtonBitmap);
		}

		giftPopupAfterClickMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// In popicon mode it opens the offer wall and also passes isLandscapeMode;
				// otherwise the screen slides out.
				if (isPopiconMode) {
					Intent listIntent = new Intent(mContext,
							ApOfferWallActivity_NT.class)
							.putExtra("adpopcorn_statusbar_h", statusBarHeight)
							.putExtra("adpopcorn_json_list_url",params.getCampaignJsonListUrl())
							.putExtra("isLandscapeMode", isLandscapeMode)
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(listIntent);

					finish();
				} else {
					finishWithAnimation();
				}
			}
		});

		giftPopupAfterClickButtonLayout.addView(giftPopupAfterClickMoreButton);

		container.addView(giftPopupAfterClickButtonLayout);
	}
	
	/**
	 * Shows an alert with one close button. Dismissing it by that button or by back slides the
	 * screen out only when activityFinish is true; callers pass false where the user can retry in
	 * place.
	 */
	private void ShowFailurePopup(String title, String description,
			final boolean activityFinish) {
		AlertDialog.Builder showMessageAlert = new AlertDialog.Builder(mContext);

		showMessageAlert.setTitle(title);
		showMessageAlert.setMessage(description);
		showMessageAlert.setCancelable(true);
		showMessageAlert.setNegativeButton(jsonParser.error_alert_close_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (activityFinish) {
							finishWithAnimation();
						}
					}
				});
		// Returns true for every key, so keys other than back are swallowed while the alert is
		// open.
		showMessageAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					if (activityFinish) {
						finishWithAnimation();
					}
				}
				return true;
			}
		});
		try {
			showMessageAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the awarded item with ptid. On Result=true it stores the Item fields, opens the
	 * reward popup and signals completion to the SDK; on false it offers a retry. Timeout and
	 * empty responses show popups that keep the screen open.
	 */
	public class GetCampaignRewardTask extends AsyncTask<String, Object, Void> {
		private final String TAG = "GetCampaignRewardTask";
		private String httpResponseString = "";
		private String httpurl = "";
		private Context mContext;
		private boolean serverTimeout;

		public GetCampaignRewardTask(Context context, String url) {
			this.mContext = context;
			this.httpurl = url;
			this.serverTimeout = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			doingGetCampaignRewardTask = true;
			// Install types skip showing the post dialog here, because the package scan already
			// opened it; it is dismissed below in either case.
			if (badgeType != APConstant.INSTALL_TYPE) {
				if (postCheckProgDialog == null)
					postCheckProgDialog = new ProgressDialog(mContext);
				postCheckProgDialog.setMessage(jsonParser.loading);
				postCheckProgDialog.setIndeterminate(false);
				postCheckProgDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				postCheckProgDialog.setCancelable(false);
				try {
					postCheckProgDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(String... strs) {
			try {
				Log.d(TAG, TAG + " doInBackground");
				Log.d(TAG, TAG + " url = " + httpurl);
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(httpurl);
				HttpParams params = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);

			} catch (SocketTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				this.serverTimeout = true;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingGetCampaignRewardTask = false;
			Log.d(TAG, TAG + " onPostExecute");
			if (postCheckProgDialog != null)
				postCheckProgDialog.dismiss();
			if (serverTimeout) {
				csLog.write_cs_log(TAG+" onPost serverTimeout", mContext);
				ShowFailurePopup(jsonParser.error, jsonParser.error_default, false);	
			} else {
				if (httpResponseString.length() > 0) {
					try {
						Log.d(TAG, "return string = " + httpResponseString);
						JSONObject jsonObject = new JSONObject(
								httpResponseString);
						boolean confirm_result = jsonObject.getBoolean("Result");
						String resultCode = jsonObject.getString("ResultCode");
						String resultMsg = jsonObject.getString("ResultMsg");
						csLog.write_cs_log(TAG+" onPost [result="+confirm_result+"][resultCode="+resultCode+"][resultMsg="+resultMsg+"]", mContext);
						if (confirm_result) {
							// Item must hold ImageURL, ItemName, ItemKey and Quantity; rotateSlot
							// later uses ItemKey or Quantity to match the local list.
							JSONObject cObject = jsonObject.getJSONObject("Item");
							rewardUrl = cObject.getString("ImageURL");
							rewardName = cObject.getString("ItemName");
							itemKey = cObject.getString("ItemKey");
							quantity = cObject.getString("Quantity");
							csLog.write_cs_log(TAG+" Result=true [rewardName="+rewardName+"]", mContext);
							ShowSuccessPopup();
							// The SDK is told about completion once the popup is built, whether or
							// not the dialog itself could be shown.
							AdPOPcornSDK.onCompletedEvent();
						} else {
							// Result=false leads to a popup that lets the user re-join or check
							// again, not to a closing error.
							ShowRetryPopup();
						}
					} catch (JSONException e) {
						csLog.write_cs_log(TAG+" onPost"+" httpResponseString's length is zero", mContext);
						ShowFailurePopup(jsonParser.checking,
								jsonParser.error, true);
						e.printStackTrace();
					}
				} else {
					ShowFailurePopup(jsonParser.checking,
							jsonParser.error_network_connection, false);
				}
			}
		}
	}
	
	/**
	 * The negative button re-runs the join request so the user can take part again; the positive
	 * button repeats the same check the joined-state click performs, including the install path.
	 */
	private void ShowRetryPopup() {
		AlertDialog.Builder showMessageAlert = new AlertDialog.Builder(mContext);

		showMessageAlert.setTitle(jsonParser.participate_check);
		showMessageAlert.setMessage(jsonParser.no_history_about_participation);
		showMessageAlert.setCancelable(true);
		showMessageAlert.setNegativeButton(jsonParser.go_to_campaign_page,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (badgeType) {
						case APConstant.PAGE_TYPE:
						case APConstant.REGISTER_TYPE:
						case APConstant.EXECUTE_TYPE:
						case APConstant.INSTALL_TYPE:
							if (!doingParticipateCampaignTask)
								new ParticipateCampaignTask(mContext, getParticipateUrl + ptid).execute();
							Log.d(TAG, "campaignJoinButton was clicked.");
							break;
						}
					}
				});
		showMessageAlert.setPositiveButton(jsonParser.check_again,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (badgeType) {
						case APConstant.PAGE_TYPE:
						case APConstant.REGISTER_TYPE:
						case APConstant.EXECUTE_TYPE:
							if (!doingGetCampaignRewardTask)
								new GetCampaignRewardTask(mContext, getRewardUrl + ptid).execute();
							Log.d(TAG, "ConfirmRewardButton was clicked.");
							break;
						case APConstant.INSTALL_TYPE:
							if (!isInstallCheckComplete) {
								if (!doingCheckPackageNameTask)
									new CheckPackageNameTask(mContext, POST_CHECK).execute();
							} else {
								if (!doingGetCampaignRewardTask)
									new GetCampaignRewardTask(mContext, getRewardUrl + ptid).execute();
							}
							break;
						}
						dialog.dismiss();
					}
				});

		try {
			showMessageAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Scans installed apps for packageName off the main thread. PRE_CHECK decides whether the user
	 * may still join; POST_CHECK decides whether to report the install.
	 */
	public class CheckPackageNameTask extends
			AsyncTask<String, Object, Void> {
		private boolean packageCheckException;
		private Context mContext;
		private boolean retVal;
		private int type;

		public CheckPackageNameTask(Context context, int type) {
			this.mContext = context;
			this.retVal = false;
			this.type = type;
			this.packageCheckException = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			doingCheckPackageNameTask = true;
			// Only POST_CHECK shows the post dialog; PRE_CHECK relies on the pre dialog that
			// participation info left open.
			if (type == POST_CHECK) {
				if (postCheckProgDialog == null)
					postCheckProgDialog = new ProgressDialog(mContext);
				postCheckProgDialog.setMessage(jsonParser.loading);
				postCheckProgDialog.setIndeterminate(false);
				postCheckProgDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				postCheckProgDialog.setCancelable(false);
				try {
					postCheckProgDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(String... strs) {
			Log.d(TAG, "PACKAGE_NAME =" + packageName);
			// A null name or "default_schema" skips the scan, so retVal stays false, which counts
			// as not installed.
			if (packageName != null && !packageName.equals("default_schema")) {
				List<ApplicationInfo> ApplicationInfos = null;
				try {
					ApplicationInfos = mContext
							.getPackageManager()
							.getInstalledApplications(0);

					// A null list also returns with retVal false.
					if (ApplicationInfos == null)
						return null;

					for (ApplicationInfo appInfo : ApplicationInfos) {
						// System apps are skipped, so a package that exists only as a system app
						// never counts as installed.
						if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							if (appInfo.packageName.equals(packageName)) {
								retVal = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					packageCheckException = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			doingCheckPackageNameTask = false;
			// A scan exception dismisses both dialogs and shows a closing error popup, whichever
			// mode was used.
			if (packageCheckException) {
				if (preCheckProgDialog != null)
					preCheckProgDialog.dismiss();
				if (postCheckProgDialog != null)
					postCheckProgDialog.dismiss();
				ShowFailurePopup(jsonParser.error,
						jsonParser.error_default, true);
			} else {
				switch (type) {
				case PRE_CHECK:
					if (preCheckProgDialog != null)
						preCheckProgDialog.dismiss();

					// An app that is already installed can't earn the install reward, so the
					// screen closes after the popup; otherwise the join button is enabled with its
					// active image.
					if (retVal) {
						ShowFailurePopup(jsonParser.participate_check, jsonParser.error_already_install, true);
					} else {
						Bitmap campaignButtonBitmap = null;
						String relative_path = AdPOPcornLauncher.get_resource_path(mContext);
						AssetManager assetmanager = mContext.getResources().getAssets();

						switch (badgeType) {
						case APConstant.PAGE_TYPE:
						case APConstant.REGISTER_TYPE:
							if (relative_path == null) {
								ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
								InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt.png");
								campaignButtonBitmap = BitmapFactory.decodeStream(is);
							} else if (relative_path.equals("assets")) {
								try {
									InputStream is = assetmanager.open("res/event_join_bt.png");
									campaignButtonBitmap = BitmapFactory.decodeStream(is);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							break;
						case APConstant.EXECUTE_TYPE:
						case APConstant.INSTALL_TYPE:
							if (relative_path == null) {
								ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
								InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/cpi_event_join_bt.png");
								campaignButtonBitmap = BitmapFactory.decodeStream(is);
							} else if (relative_path.equals("assets")) {
								try {
									InputStream is = assetmanager.open("res/cpi_event_join_bt.png");
									campaignButtonBitmap = BitmapFactory.decodeStream(is);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							break;
						default:
							if (relative_path == null) {
								ClassLoader classloader = ApBridgeActivity_NT.this.getClassLoader();
								InputStream is = classloader.getResourceAsStream("com/igaworks/adpopcorn/res/event_join_bt.png");
								campaignButtonBitmap = BitmapFactory.decodeStream(is);
							} else if (relative_path.equals("assets")) {
								try {
									InputStream is = assetmanager.open("res/event_join_bt.png");
									campaignButtonBitmap = BitmapFactory.decodeStream(is);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}
						if (campaignButtonBitmap != null) {
							campaignButton.setImageBitmap(campaignButtonBitmap);
						}
						campaignButton.setClickable(true);
					}
					break;
				case POST_CHECK:
					if (retVal) {
						// The install is reported only for a joined user (status 50). For example,
						// puid P and ptid T give the plain text P+T, which is signed with
						// campaignKey and placed in "puid=P&ptid=T&sign=S", and that query is
						// Base64 encoded before being appended to the URL.
						if (userStatus == STATUS_50) {
							String parameterFormat = "puid=%s&ptid=%s&sign=%s";
							String puid = APConfigHelper.getAESPuid(mContext);
							String plainText = puid + ptid;
							String key = campaignKey;
							try {
								String signedValue = APConfigHelper.getHmacParam(key, plainText);
								String parameterUrl = APBase64.encodeString(String.format(parameterFormat, puid, ptid, signedValue));

								// The post dialog stays open for InstallationSuccessTask to
								// dismiss or pass on.
								if (!doingInstallationSuccessTask)
									new InstallationSuccessTask(getInstallationUrl + parameterUrl).execute();
								Log.d(TAG, "ConfirmRewardButton was clicked.");

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (postCheckProgDialog != null) {
								postCheckProgDialog.dismiss();
							}

							// Installed but not joined leads to a closing popup saying no
							// participation was found.
							ShowFailurePopup(jsonParser.participate_check,
									jsonParser.no_history_about_participation,
									true);
						}
					} else {
						if (postCheckProgDialog != null) {
							postCheckProgDialog.dismiss();
						}
						// App not found: the retry popup lets the user go to the campaign page
						// again or check once more.
						ShowRetryPopup();
					}
					break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes through the slide-out rather than finishing at once.
		this.finishWithAnimation();
	}
	
	/**
	 * Slides the root right by width over 500 ms and finishes only when the animation ends; the
	 * isFinishing guard stops repeated calls from restarting it.
	 */
	public void finishWithAnimation() {

		if (!this.isFinishing) {
			this.isFinishing = true;
			TranslateAnimation animOut = new TranslateAnimation(0, width, 0, 0);
			animOut.setDuration(500);
			animOut.setFillAfter(false);
			animOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ApBridgeActivity_NT.this.finish();
				}
			});
			this.BridgeRootLayout.startAnimation(animOut);
		}
	}
	
	
	/**
	 * Posted 500 ms after ParticipateCampaignTask ends, so the spinner stays visible briefly while
	 * the redirect opens.
	 */
	private Runnable dismaissParticipateProgDailog = new Runnable() {
		
		@Override
		public void run() {
			if(participateProgDailog != null)
				participateProgDailog.dismiss();
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs the close and tells the SDK the ad page closed, whichever path ended the screen.
		csLog.write_cs_log("close native bridge", mContext);
		AdPOPcornSDK.onClosedAdPage();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause, mAnimating = " + mAnimating);

		// Only a running spin is remembered; a finished reward popup is not rebuilt on resume.
		if (mAnimating) {
			onPauseWithAnimating = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume, onPauseWithAnimating = " + onPauseWithAnimating);

		// Rebuilds the reward popup and restarts the spin at once through the resume path in
		// ShowSuccessPopup.
		if (onPauseWithAnimating) {
			ShowSuccessPopup();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support screen can ask this screen to close through the bridgeFinish extra; in
		// popicon mode the offer wall is then opened in its place.
		if(requestCode == CS_ACTIVITY){
			if (resultCode == RESULT_OK) {
				boolean isFinish = data.getExtras().getBoolean("bridgeFinish", false);
				
				if(isFinish){
					finish();
					if(isPopiconMode) {
						Log.d(TAG, "isPopiconMode : " + isPopiconMode);
						Intent listIntent = new Intent(mContext, ApOfferWallActivity_NT.class)
							.putExtra("adpopcorn_statusbar_h", statusBarHeight)
							.putExtra("adpopcorn_json_list_url", params.getCampaignJsonListUrl())
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(listIntent);
					}
				}
			}
		}
	}
}
