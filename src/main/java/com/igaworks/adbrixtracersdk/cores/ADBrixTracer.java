/*
 * Sends three kinds of encrypted reports (activity tracking, campaign completion and user
 * demographics), each as a form POST on its own daemon thread, and handles the answers through a
 * Handler on the thread that built the tracer. Each public call encrypts a payload taken from
 * ATRequestParameter and starts HttpThreadForPostTracking with a request-type code. That thread
 * posts a Message whose what selects the matching callback. The callbacks keep unsent tracking
 * records in shared preferences, drop acknowledged completion records, clear stored demographics,
 * and update the live-campaign state and the static campaign list.
 */
package com.igaworks.adbrixtracersdk.cores;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ADBrixTracer extends AdPOPcornTracer2 {
	private final String TAG = "ADBrixTracer";
	private final String TRACKING_REQUEST_URL_FOR_ADBrix = "http://api.tracking-service.example/tracker/mqservice/tracking/TrackingRESTService.svc/tracking";// tracking
	private final String DEMOGRAPHIC_REQUEST_URL_FOR_ADBrix = "http://api.tracking-service.example/tracker/mqservice/tracking/TrackingRESTService.svc/setuserdemographic";// demographic
	private final String COMPLETE_REQUEST_URL_FOR_ADBrix = "http://staging.campaign-service.example/campaigns/2/api/mobile/mobileservice.svc/eventcomplete";// complete
	private final String RESULT = "Result";
	/**
	 * Values of isLiveCampaign: LIVE when a successful completion response lists campaign
	 * activities, NO_LIVE when it succeeds with none, and UNKNWON at construction and after any
	 * failure or refusal.
	 */
	private final int LIVE = 100;
	private final int NO_LIVE = 101;
	private final int UNKNWON = 102;
	private int isLiveCampaign;

	/**
	 * Request-type codes; each is both the thread's requestType and the Message.what that
	 * HttpThreadHandler switches on.
	 */
	private static final int TRACKING_CALLBACK = 0;
	private static final int COMPLETE_CALLBACK = 1;
	private static final int DEMOGRAPHIC_CALLBACK = 2;	
	/**
	 * Static, so a list set by one tracer's completion callback is seen by every instance.
	 */
	private static List<String> completeCampaignList;	
	private static final int NETWORK_ERROR = 3;
	private static final int RESPONSE_ERROR = 4;
	
	private static ATLogger adv_Log = new ATLogger();

	public ADBrixTracer(String appkey, String hashkey, String vendor,
			boolean security_enable, boolean test_server_enable, Context context) {
		super(appkey, hashkey, vendor, security_enable, test_server_enable,
				context);
		// Starts in the unknown state until a completion response has been handled.
		setIsLiveCampaign(UNKNWON);
	}

	/**
	 * Encrypts the tracking parameters for the given activity records with the hashkey and posts
	 * them in the background. The records travel with the thread so the callback can store them
	 * again if the send fails. Failures before the thread starts are only logged, and the records
	 * are then not stored.
	 */
	public void trackingForADBrix(ATRequestParameter param, Context context, ArrayList<String> activity_info_list) {
		String request_url = TRACKING_REQUEST_URL_FOR_ADBrix;
		try {
			Log.d("ADBrixTracer", "trackingForADBrix");
			String trackingParam = ATAESGetTrackParam.encrypt(param.getTrackingParameterForADBrix(activity_info_list), param.getHashkey());
			Thread threadW = new HttpThreadForPostTracking(request_url, trackingParam, param.getAppkey(), activity_info_list,  TRACKING_CALLBACK);
			// Daemon threads do not keep the process alive, so a report still in flight can be
			// lost at exit.
			threadW.setDaemon(true);
			threadW.start();
		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace(); 
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * Same flow as tracking, but it uses encrypt_hashkey and the completion payload; for this type
	 * the thread also adds the appkey as its own form field.
	 */
	public void completeCallForADBrix(ATRequestParameter param, Context context, ArrayList<String> activity_info_list) {
		String request_url = COMPLETE_REQUEST_URL_FOR_ADBrix;
		try {
			Log.d("ADBrixTracer", "completeCallForADBrix");
			String completeParam = ATAESGetTrackParam.encrypt_hashkey(param.getCompleteParameterForADBrix(activity_info_list), param.getHashkey());
			Thread threadW = new HttpThreadForPostTracking(request_url, completeParam, param.getAppkey(), activity_info_list, COMPLETE_CALLBACK);
			threadW.setDaemon(true);
			threadW.start();
		} catch (Exception e) {
			// Only a synchronous failure resets the state here; network failures of the completion
			// request send no message, so isLiveCampaign keeps its last value.
			setIsLiveCampaign(UNKNWON);
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace(); 
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * Demographic reports carry no activity list, so null is passed and the callback only reads
	 * the response.
	 */
	public void demographicCallForADBrix(ATRequestParameter param, Context context) {
		String request_url = DEMOGRAPHIC_REQUEST_URL_FOR_ADBrix;
		try {
			String demographicParam = ATAESGetTrackParam.encrypt(param.getDemographicParameter(), param.getHashkey());
			Log.d("ADBrixTracer", "demographicCallForADBrix >> param : " + demographicParam);			
			Thread threadW = new HttpThreadForPostTracking(request_url, demographicParam, param.getAppkey(), null, DEMOGRAPHIC_CALLBACK);
			threadW.setDaemon(true);
			threadW.start();
		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace(); 
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread constructing the
	 * tracer, so that thread needs a Looper, and all three callbacks run on it rather than on the
	 * network threads. obj is always the response String set by the sender.
	 */
	Handler HttpThreadHandler = new Handler() {	    
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRACKING_CALLBACK:
				callbackTrackingADBrix(msg.obj.toString(), msg.getData().getStringArrayList("data"), msg.getData().getBoolean("save"));
				break;
			case COMPLETE_CALLBACK:
				callbackCompleteADBrix(msg.obj.toString(), msg.getData().getStringArrayList("data"));
				break;

			case DEMOGRAPHIC_CALLBACK:
				callbackDemographicADBrix(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores records the server did not accept in the activityForTracking preferences, each under
	 * a key equal to its own text, so duplicates collapse into one entry.
	 */
	public void callbackTrackingADBrix(String responseString, ArrayList<String> activity_info_list, boolean save) {
		try {			
			// An empty response arrives with save true after a network exception or a missing
			// entity; a present but empty body arrives with save false, so nothing is stored and
			// only the thrown exception is logged.
			if (responseString == null || responseString.equals("")) {
				if (save) {
					SharedPreferences trackingPref = context.getSharedPreferences("activityForTracking", Context.MODE_PRIVATE);
					SharedPreferences.Editor trackingEditor = trackingPref.edit();
					for (int i = 0; i < activity_info_list.size(); i++) {
						String activity = activity_info_list.get(i);
						trackingEditor.putString(activity, activity);
					}
					trackingEditor.commit();
				}
				// Thrown after saving so the empty response is logged through the shared catch
				// below.
				throw new Exception("responseResult null Error");
			}

			JSONObject json;
			try {
				json = new JSONObject(responseString);
			} catch (JSONException e) {
				// A body that is not JSON, such as a server's error page, is a refusal: the records are kept.
				json = new JSONObject().put(RESULT, false);
			}
			
			// Only an explicit false stores the records; a JSON body without a Result key makes
			// getBoolean throw into the catch below, and the records are then only logged.
			if(!json.getBoolean(RESULT)){
				if(activity_info_list != null && activity_info_list.size() != 0){
					adv_Log.Logging(TAG, "responseResult " + responseString, 3);					
					SharedPreferences trackingPref = context.getSharedPreferences("activityForTracking", Context.MODE_PRIVATE);
					SharedPreferences.Editor trackingEditor = trackingPref.edit();
					for (int i = 0; i < activity_info_list.size(); i++) {
						String created = activity_info_list.get(i);
						trackingEditor.putString(created, created);
					}
					trackingEditor.commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace(); 
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}

	}

	/**
	 * Parses the completion response; on success it records the returned campaign activities,
	 * marks the sent records done and may show a popup, otherwise the live state drops to unknown.
	 */
	public void callbackCompleteADBrix(String responseString, ArrayList<String> activity_info_list) {
		try {			
			if (responseString == null) {
				throw new Exception("responseResult null Error");
			}
			
			adv_Log.Logging(TAG, "responseResult " + responseString, 3);
			
			ATCampaignJsonParser parseResult = parsingCompleteActivityJSON(responseString);
			boolean result = parseResult.getResult();
			
			if(result){				
				// Example: a successful response listing two campaign activities stores that list
				// and sets LIVE; an empty or absent list sets NO_LIVE and leaves the stored list
				// as it was.
				if( (parseResult.getCampaignActivity() != null) && (parseResult.getCampaignActivity().size() > 0) ){	
					setCompleteCampaignList(parseResult.getCampaignActivity());
					setIsLiveCampaign(LIVE);					
				}else{
					setIsLiveCampaign(NO_LIVE);					
				}
				
				// Acknowledged records are removed from activityForComplete; a failed response
				// leaves them in place.
				if (activity_info_list != null && activity_info_list.size() > 0) {
					SharedPreferences completePref = context.getSharedPreferences("activityForComplete", Context.MODE_PRIVATE);
					SharedPreferences.Editor completeEditor = completePref.edit();
					for (int i = 0; i < activity_info_list.size(); i++) {
						String tempActivity = activity_info_list.get(i);
						if (completePref.contains(tempActivity)) {
							completeEditor.remove(tempActivity);
						}
					}
					completeEditor.commit();
				}

				boolean isPopup = parseResult.getIsPopUp();
				String popupTitle = parseResult.getTitle();
				String popupMessage = parseResult.getMessage();
				int max = parseResult.getMaxStep();
				int current = parseResult.getCurrentStep();

				// The popup is shown only when the response asks for it; title, message and step
				// counts are passed on as parsed.
				if (isPopup) {					
					makeToastPopup(isPopup, popupTitle, popupMessage, max, current);
				}
				
			}else{
				setIsLiveCampaign(UNKNWON);
			}
		} catch (Exception e) {
			setIsLiveCampaign(UNKNWON);
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace(); 
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * A true Result clears every stored entry in demoForTracking; a false or unparsable response
	 * leaves them for a later send.
	 */
	public void callbackDemographicADBrix(String responseString) {
		try {
			if (responseString == null) {
				throw new Exception("responseResult null Error");
			}

			JSONObject json = new JSONObject(responseString);
			boolean result = json.getBoolean(RESULT);
			if (result) {
				SharedPreferences trackingPref = context.getSharedPreferences("demoForTracking", Context.MODE_PRIVATE);
				SharedPreferences.Editor trackingEditor = trackingPref.edit();
				trackingEditor.clear();
				trackingEditor.commit();
			} else {
				adv_Log.Logging(TAG, "callbackDemographicDSP " + " false", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace(); 
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * Performs one form-encoded POST and reports the outcome to HttpThreadHandler according to
	 * requestType.
	 */
	class HttpThreadForPostTracking extends Thread {
		private String url = "";
		private String param = "";
		private String appkey = "";
		private String httpResponseString = "";
		private int requestType = 0;
		private ArrayList<String> activity_info_list;

		public HttpThreadForPostTracking(String url_, String param, String appkey, ArrayList<String> activity_info_list, int requestType) {
			this.url = url_;
			this.param = param;
			this.requestType = requestType;
			this.appkey = appkey;
			this.activity_info_list = activity_info_list;
		}

		public void run() {
			HttpClient httpClient = null;
			try {
				HttpParams params = new BasicHttpParams();
				// 5000 ms each for connecting and for waiting on data.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				httpClient = new DefaultHttpClient(params);
				HttpPost post = new HttpPost(url);
				List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();

				if(this.requestType == COMPLETE_CALLBACK)
					paramValuePair.add(new BasicNameValuePair("appkey", this.appkey) );

				// The encrypted payload always goes in the field j.
				paramValuePair.add(new BasicNameValuePair("j", this.param) );			

				adv_Log.Logging(TAG, "HttpThreadForPostTracking >> param " + this.param, 3);

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair, "UTF-8");
				post.setEntity(ent);				
				HttpResponse responsePOST = httpClient.execute(post);
				HttpEntity httpEntity = responsePOST.getEntity();

				if (httpEntity != null) {
					this.httpResponseString = EntityUtils.toString(httpEntity);
					adv_Log.Logging(TAG, "HttpThreadForPostTracking >> responseResult " + this.httpResponseString, 3);
					
					// A received body is forwarded for every type; for tracking, save is false, so
					// the callback stores records only on an explicit refusal.
					if (this.requestType == TRACKING_CALLBACK) {
						Message message = new Message();
						message.what = this.requestType;
						message.obj = this.httpResponseString;
						Bundle data = new Bundle();
						data.putStringArrayList("data", this.activity_info_list);
						data.putBoolean("save", false);
						message.setData(data);
						HttpThreadHandler.sendMessage(message);
					} else if (this.requestType == DEMOGRAPHIC_CALLBACK) {
						Message message = new Message();
						message.what = this.requestType;
						message.obj = this.httpResponseString;
						HttpThreadHandler.sendMessage(message);
					
					} else if ( this.requestType == COMPLETE_CALLBACK) {
						Message message = new Message();
						message.what = this.requestType;
						message.obj = this.httpResponseString;
						Bundle data = new Bundle();
						data.putStringArrayList("data", this.activity_info_list);
						message.setData(data);
						HttpThreadHandler.sendMessage(message);
					}					
			
				} else {
					// Without a body, only tracking is reported, with the empty initial response
					// and save true so its records are stored; the other types get no callback.
					Log.d("ADBrixTracer", "HttpThreadForPostTracking >> httpEntity == null");
					if (this.requestType == TRACKING_CALLBACK) {
						Message message = new Message();
						message.what = this.requestType;
						message.obj = this.httpResponseString;
						Bundle data = new Bundle();
						data.putStringArrayList("data",this.activity_info_list);
						data.putBoolean("save", true);
						message.setData(data);
						HttpThreadHandler.sendMessage(message);
					}

				}

			} catch (Exception e) {
				if(e!=null){
					e.printStackTrace();
					StackTraceElement[] Trace = new Throwable().getStackTrace(); 
					adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
				}
				// On any network or encoding failure, only tracking is reported, again with an
				// empty response and save true.
				if (this.requestType == TRACKING_CALLBACK) {
					Message message = new Message();
					message.what = this.requestType;
					message.obj = "";
					Bundle data = new Bundle();
					data.putStringArrayList("data",this.activity_info_list);
					data.putBoolean("save", true);
					message.setData(data);
					HttpThreadHandler.sendMessage(message);
				}

			} finally {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or threw.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Wraps the response in ATCampaignJsonParser and runs its analysis before the result and popup
	 * fields are read.
	 */
	private ATCampaignJsonParser parsingCompleteActivityJSON(String responseString)	throws Exception, JSONException {
		ATCampaignJsonParser activity_Json = new ATCampaignJsonParser(responseString);
		activity_Json.AnalyzeCampaignActivityResponse();
		return activity_Json;
	}
	
	/**
	 * Returns the shared static list, which stays null until a successful completion response has
	 * listed activities.
	 */
	public List<String> getCompleteCampaignList() {
		return completeCampaignList;
	}

	public static void setCompleteCampaignList(List<String>completeCampaignList) {
		ADBrixTracer.completeCampaignList = completeCampaignList;
	}

	/**
	 * Written by the callbacks on the Handler's thread, and on the caller's thread by
	 * completeCallForADBrix's catch.
	 */
	public void setIsLiveCampaign(int isLiveCampaign) {
		this.isLiveCampaign = isLiveCampaign;
	}

	public int getIsLiveCampaign() {
		return isLiveCampaign;
	}
	
}
