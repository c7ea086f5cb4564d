/*
 * Records analytics events (session start and end, named activities, demographic key/value pairs)
 * and hands them to one shared tracer, with all state held in static fields. Each event becomes a
 * JSON-fragment string stored as both key and value in the "activityForTracking"
 * SharedPreferences; demographics go to "demoForTracking". startSession sets the application
 * context, builds the request parameter, flushes stored events and decides whether a new session
 * begins. endSession unwinds nested sessions, flushes at the outermost end and stores a
 * session-end event carrying the session length.
 */
package com.igaworks.adbrixtracersdk.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;
import com.igaworks.adbrixtracersdk.cores.AdPOPcornTracer2;
import com.igaworks.adpopcorn.org.openudid.OpenUDID_manager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ADBrixManager {
	private static String TAG = "ADBrixManager";


	/**
	 * Created once by createTracerInstance and reused afterwards; later calls only swap its
	 * context.
	 */
	private static ADBrixTracer tracerInstance = null;
	private static ATRequestParameter parameter;
	/**
	 * appkey, hashkey and marketInfo are filled from manifest meta-data when the tracer is first
	 * created, and are then copied into each new request parameter.
	 */
	private static String appkey="";
	private static String hashkey="";
	private static String marketInfo="";
	private static boolean security_enable = false;
	private static boolean test_server_enable=false;
	private static List<String> localDemographicInfo;
	/**
	 * Wall-clock millis at which the current session began; kept unchanged when a session is
	 * resumed, so the reported length spans the short gap.
	 */
	private static long startSession=0;
	private static long endSession=0;
	/**
	 * Time of the last outermost endSession, or 0 while a session is running or before any has
	 * ended.
	 */
	private static long endTimer=0;
	/**
	 * Length last written into a session-end event; startSession matches it to find and drop that
	 * event when a session resumes.
	 */
	private static long endSessionParam=0;
	/**
	 * A gap of up to 60000 ms (60 s) between an outermost end and the next start continues the
	 * same session.
	 */
	private static long ContinueSessionMillis=60000;
	private static boolean shouldSendCompleteCall=false;
	/**
	 * Nesting depth of startSession/endSession pairs; it only grows when enableDetailAdbrix is
	 * true, otherwise it stays 0.
	 */
	private static int session_stack_count=0;
	private static Context appContext;
	private static boolean enableDetailAdbrix=false; 
	/**
	 * Codes passed to setGender and stored as the strings "2" or "1".
	 */
	public class Gender
	{
		public static final int MALE=2;
		public static final int FEMALE=1;
	}


	private static void init(Context context)
	{
		Log.d("TracerLauncher","init");
		// The tracer must be created first, because its creation loads appkey, hashkey, marketInfo
		// and security_enable, which the following setters read.
		tracerInstance=createTracerInstance(context);
		parameter=new ATRequestParameter(context);
		parameter.setAppKey(appkey);
		parameter.setMc(appkey);
		parameter.setActivityName("start");
		parameter.setMarketPlace(marketInfo);
		parameter.setSecurity_enable(security_enable);
		parameter.setHashkey(hashkey);
	}

	/**
	 * Points the shared tracer at the given activity id and then refreshes its custom icon.
	 */
	private static void activity(final String activityName,final Context context)
	{
		AdPOPcornTracer2 tracer2 = createTracerInstance(context);
		tracer2.setActivityId(activityName);
		tracer2.initCustomIcon();
	}

	private static ADBrixTracer createTracerInstance(final Context context)
	{
		if(tracerInstance!=null)
		{
			tracerInstance.setContext(context);
		}
		else
		{
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				
				// Three meta-data layouts: the adPOPcorn keys plus an explicit tracking flag, the
				// adPOPcorn keys alone (detail tracking off), or the tracer keys (detail tracking
				// on).
				if(ai.metaData.containsKey("adPOPcorn_enable_adbrix_tracking")){
					appkey = (String)ai.metaData.get("adPOPcorn_media_key");
					hashkey = (String)ai.metaData.get("adPOPcorn_hash_key");
					marketInfo = (String)ai.metaData.get("adPOPcorn_market_info");
					enableDetailAdbrix = (Boolean)ai.metaData.get("adPOPcorn_enable_adbrix_tracking");
					Log.e(TAG,"1. ADPOPCORN meta-data used in sdk instead of adbrix meta-data. >> isEnable : "+enableDetailAdbrix);
				}else if(ai.metaData.containsKey("adPOPcorn_media_key")){
					appkey = (String)ai.metaData.get("adPOPcorn_media_key");
					hashkey = (String)ai.metaData.get("adPOPcorn_hash_key");
					marketInfo = (String)ai.metaData.get("adPOPcorn_market_info");
					enableDetailAdbrix = false;
					Log.e(TAG,"2. ADPOPCORN meta-data used in sdk instead of adbrix meta-data. >> isEnable : "+enableDetailAdbrix);
				}else{
					// String.valueOf turns a missing tracer key into the text "null" rather than
					// failing.
					appkey=String.valueOf(ai.metaData.get("tracer_app_key"));
					hashkey=String.valueOf(ai.metaData.get("tracer_hash_key"));
					marketInfo=String.valueOf(ai.metaData.get("tracer_market_info"));
					enableDetailAdbrix = true;
					Log.e(TAG,"3. ADBRIX meta-data used in sdk. >> isEnable : "+enableDetailAdbrix);
				}

				if (ai.metaData.containsKey("tracer_high_security")) {
					security_enable = (Boolean) ai.metaData
							.get("tracer_high_security");
				} else {
					security_enable = false;
				}

				if (ai.metaData.containsKey("use_test_server")) {
					test_server_enable = (Boolean) ai.metaData
							.get("use_test_server");
					// A test server always forces security off, even if tracer_high_security was
					// true.
					if(test_server_enable){
						security_enable = false;
					}
				}else{
					test_server_enable = false;
				}
				
				
				tracerInstance=new ADBrixTracer(appkey, hashkey, marketInfo, security_enable, test_server_enable, context);
				OpenUDID_manager.sync(context);
				// A fresh tracer starts with no open nested sessions.
				session_stack_count=0;
			} catch (Exception ex) {
				// Any failure here, such as a missing package, absent meta-data or a value of an
				// unexpected type failing its cast, is rethrown unchecked.
				throw new RuntimeException(ex);
			}
		}
		return tracerInstance;
	}


	/**
	 * Builds an unbraced fragment such as
	 * "group":"buy","activity":"item","param":"","created_at":"<14 digits>" and stores it under
	 * itself as the key. Two identical events within the same second therefore collapse into one
	 * entry.
	 */
	private static void activity(String group, final String activityName,String param,final Context context)
	{
		String activity_info = "";
		String dateFormat="yyyyMMddHHmmss";
		if(appContext==null)
		{
			Log.e(TAG,"application context error, please check context value. startSession() should be called at least once.");
		}else
		{
			
			createTracerInstance(appContext);	

			Calendar mDateAndTime = Calendar.getInstance();
			Date date = mDateAndTime.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.KOREA);
			String created_at = sdf.format(date);

			Log.d(TAG,"activity"+" : "+activityName+ " param : "+ param +" created_at : "+ created_at);
			// A null param is stored as an empty string; quote escapes quotes and backslashes.
			if (param != null)
				activity_info +=
					"\"group\":" + JSONObject.quote(String.valueOf(group)) + "," +
					"\"activity\":" + JSONObject.quote(String.valueOf(activityName)) + "," +
					"\"param\":" + JSONObject.quote(param) + "," +
					"\"created_at\":" + "\"" + created_at + "\"";

			else
				activity_info +=
					"\"group\":" + JSONObject.quote(String.valueOf(group)) + "," +
					"\"activity\":" + JSONObject.quote(String.valueOf(activityName)) + "," +
					"\"param\":" + "\"\"" + "," +
					"\"created_at\":" + "\"" + created_at + "\"";


			SharedPreferences trackingSP = context.getSharedPreferences(
					"activityForTracking", Context.MODE_PRIVATE);
			SharedPreferences.Editor trackingEditor = trackingSP.edit();
			trackingEditor.putString(activity_info,activity_info);
			trackingEditor.commit();
		}
	}
	public static void startSession(final Context context)
	{
		boolean session_continue=false;
		appContext=context;
		
		tracerInstance=createTracerInstance(appContext);
		parameter=new ATRequestParameter(appContext);
		parameter.setAppKey(appkey);
		parameter.setMc(appkey);
		parameter.setActivityName("start");
		parameter.setMarketPlace(marketInfo);
		parameter.setSecurity_enable(security_enable);
		parameter.setHashkey(hashkey);
		tracerInstance.initCustomIcon();
		// Only the outermost start decides continuation. For example, an end at t followed by a
		// start at t+30000 gives 30000 <= 60000, so the session continues; a start at t+90000
		// begins a new session and resets startSession.
		if(session_stack_count==0)
		{
			if(endTimer>0)
			{
				long background_time = System.currentTimeMillis() - endTimer;
				if(background_time<=ContinueSessionMillis)
				{
					session_continue=true;
					shouldSendCompleteCall=false;
				}else
				{
					shouldSendCompleteCall=true;
					startSession=System.currentTimeMillis();
				}
			}else
			{
				shouldSendCompleteCall=true;
				startSession=System.currentTimeMillis();
			}
		}else
		{
			session_continue=true;
			shouldSendCompleteCall=false;
		}
		// Flushes every stored event to the tracer, including the session-end event queued by the
		// previous endSession.
		SharedPreferences tracerSP = appContext.getSharedPreferences("activityForTracking", Context.MODE_PRIVATE);

		Collection<?> trackingCollection = tracerSP.getAll().values();
		int save_num = trackingCollection.size();

		if(save_num != 0)
		{
			Iterator<?> itForRetry = trackingCollection.iterator();
			ArrayList<String> activity_info_list = new ArrayList<String>();
			while(itForRetry.hasNext())
			{

				String activity = (String)itForRetry.next();
				// When an outermost session resumes, the stored session-end whose param equals
				// endSessionParam is dropped, so the short gap does not split the session.
				if(session_stack_count==0 && session_continue)
				{	
					if(activity.contains("\"group\":\"session\",\"activity\":\"end\",\"param\":\"" + endSessionParam + "\""))
					{
						Log.d(TAG,"SESSION CONTINUE!!!!");
					}
					else
					{
						activity_info_list.add(activity);
					}
				}
				else
				{
					activity_info_list.add(activity);
					endSessionParam = 0;
				}
				
				
			}	
			SharedPreferences.Editor trackingEditor = tracerSP.edit();
			// The store is emptied before sending, so the listed events are not kept in
			// preferences after this point.
			trackingEditor.clear();
			trackingEditor.commit();
			if(activity_info_list.size()>0)
			{
				tracerInstance.trackingForADBrix(parameter, appContext, activity_info_list);
			}
		}


		// Only a truly new session records a session-start event; it stays stored until the next
		// flush.
		if(!session_continue)
			activity("session", "start", null, appContext);
		endTimer=0;
		
		// Without detail tracking the depth stays 0, so every start is treated as outermost and
		// every end as closing the session.
		if(enableDetailAdbrix){
			session_stack_count++;	
		}
		
	}

	public static void endSession()
	{
		
		if(appContext==null)
		{
			Log.e(TAG,"application context error, please check context value. startSession() should be called at least once");
		}else{
			
			ADBrixTracer adBrixTracer = createTracerInstance(appContext);
			endSession=System.currentTimeMillis();
			// The depth never drops below zero, even when there are more ends than starts.
			if(session_stack_count>0)
			{
				session_stack_count--;	
			}
			
			long sessionTime = 0;
			// Only the outermost end stamps endTimer and measures the session; for example,
			// startSession=1000 and endSession=61000 give 60000 ms.
			if(session_stack_count==0)
			{
				endTimer=endSession;
				sessionTime = endSession-startSession;
				endSessionParam = sessionTime;
			}else
			{
				endTimer=0;
			}
			
			if(session_stack_count==0)
			{
				SharedPreferences tracerSP = appContext.getSharedPreferences("activityForTracking", Context.MODE_PRIVATE);

				Collection<?> trackingCollection = tracerSP.getAll().values();
				int save_num = trackingCollection.size();

				if(save_num != 0)
				{
					Iterator<?> itForRetry = trackingCollection.iterator();
					ArrayList<String> activity_info_list = new ArrayList<String>();
					while(itForRetry.hasNext())
					{

						String activity = (String)itForRetry.next();
						Log.d(TAG,"endSession >> send activity : " + activity);
						activity_info_list.add(activity);
					}	
					SharedPreferences.Editor trackingEditor = tracerSP.edit();
					trackingEditor.clear();
					trackingEditor.commit();
					if(activity_info_list.size()>0)
					{
						adBrixTracer.trackingForADBrix(parameter, appContext, activity_info_list);
					}
				}
				
			}

			// Demographics saved before any context existed were buffered in memory; here they
			// move into preferences, and the tracer is called whenever any are stored.
			SharedPreferences demoPref=appContext.getSharedPreferences("demoForTracking", Context.MODE_PRIVATE);
			if(localDemographicInfo != null)
			{
				if(localDemographicInfo.size()>0)
				{
					SharedPreferences.Editor demoEditor = demoPref.edit();			
					for(int i=0;i<localDemographicInfo.size();i++)
					{
						String demo=localDemographicInfo.get(i);
						demoEditor.putString(demo, demo);
					}
					demoEditor.commit();
					localDemographicInfo.clear();
				}
			}
			Collection<?> demographicCollection = demoPref.getAll().values();
			if(demographicCollection.size()!=0) {
				adBrixTracer.demographicCallForADBrix(parameter, appContext);
			}


			// The session-end event is stored after the flush, so it is sent by the next
			// startSession, which may drop it if the session resumes.
			if(session_stack_count==0)
				activity("session", "end", Long.toString(sessionTime), appContext);
		}
	}

	/**
	 * Each public wrapper fixes the group label and records through the shared appContext, logging
	 * an error if startSession was never called.
	 */
	public static void firstTimeExperience(final String activityName)
	{
		activity("fte", activityName, null, appContext);
	}
	public static void viral(final String activityName)
	{
		activity("viral", activityName, null, appContext);
	}
	public static void retention(final String activityName)
	{
		activity("ret", activityName, null, appContext);
	}
	public static void buy(final String activityName)
	{
		activity("buy", activityName, null, appContext);
	}
	public static void error(final String activityName,final String errorMsg)
	{
		activity("error", activityName, errorMsg, appContext);
	}
	/**
	 * A null exception message is stored as an empty param.
	 */
	public static void error(final String activityName, final Exception ex)
	{
		activity("error",activityName, ex.getMessage(), appContext);
	}
	public static void custom(final String activityName)
	{
		activity("custom",activityName,null, appContext);
	}

	/**
	 * The first argument becomes the group label, not a param.
	 */
	public static void custom(final String params, final String activityName)
	{
		activity(params,activityName,null, appContext);
	}

	public static void setAge(int age)
	{
		save_demographic("age", Integer.toString(age));
	}
	public static void setGender(int gender)
	{
		save_demographic("gender", Integer.toString(gender));
	}
	public static void setUserId(String uid)
	{
		save_demographic("userId", uid);
	}
	public static void setDemographic(String key, String value)
	{
		save_demographic(key, value);
	}

	/**
	 * Builds {"demo_key":...,"demo_value":...}, where String.valueOf renders null as "null". The
	 * pair is buffered in memory until a context exists, and is then stored under itself as the
	 * key so repeated pairs collapse.
	 */
	private static void save_demographic(String key, String value)
	{
		String demo = "";
		demo += "{\"demo_key\":" + JSONObject.quote(String.valueOf(key)) + ",";
		demo += "\"demo_value\":" + JSONObject.quote(String.valueOf(value)) + "}";
		Log.d(TAG,"save_demographic() : key " + key  +" value : " + value );
		if(appContext==null)
		{
			if(localDemographicInfo==null)localDemographicInfo=new ArrayList<String>();
			localDemographicInfo.add(demo);
		}else
		{
			SharedPreferences demoPref=appContext.getSharedPreferences("demoForTracking", Context.MODE_PRIVATE);
			SharedPreferences.Editor demoEditor = demoPref.edit();
			demoEditor.putString(demo, demo);
			demoEditor.commit();
		}
	}
}
