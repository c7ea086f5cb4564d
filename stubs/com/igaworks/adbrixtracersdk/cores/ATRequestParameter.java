// Stand-in for the ad SDK's request parameters: the app's keys and this device's id, with the
// records to send, as JSON text.
package com.igaworks.adbrixtracersdk.cores;

import android.content.Context;

import com.igaworks.adpopcorn.org.openudid.OpenUDID_manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ATRequestParameter {
	private final Context context;
	private String appkey;
	private String mc;
	private String activityName;
	private String marketPlace;
	private boolean security_enable;
	private String hashkey;

	public ATRequestParameter(Context context) {
		this.context = context;
	}

	public void setAppKey(String appkey) {
		this.appkey = appkey;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setMarketPlace(String marketPlace) {
		this.marketPlace = marketPlace;
	}

	public void setSecurity_enable(boolean security_enable) {
		this.security_enable = security_enable;
	}

	public void setHashkey(String hashkey) {
		this.hashkey = hashkey;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getHashkey() {
		return hashkey;
	}

	/** Each record is the inside of a JSON object, without its braces. */
	public String getTrackingParameterForADBrix(List<String> activity_info_list) throws JSONException {
		return withRecords("activity_info", activity_info_list, "{", "}").toString();
	}

	public String getCompleteParameterForADBrix(List<String> activity_info_list) throws JSONException {
		return withRecords("complete_info", activity_info_list, "{", "}").toString();
	}

	/** The records of the "demoForTracking" store, each a whole JSON object. */
	public String getDemographicParameter() throws JSONException {
		List<String> demographics = new ArrayList<String>();
		for (Object demo : context.getSharedPreferences("demoForTracking", 0).getAll().values()) {
			demographics.add((String) demo);
		}
		return withRecords("demographics", demographics, "", "").toString();
	}

	private JSONObject withRecords(String name, List<String> records, String open, String close) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("appkey", appkey);
		json.put("mc", mc);
		json.put("activity", activityName);
		json.put("market", marketPlace);
		json.put("security", security_enable);
		json.put("puid", OpenUDID_manager.getOpenUDID(context));
		JSONArray array = new JSONArray();
		for (String record : records) {
			array.put(new JSONObject(open + record + close));
		}
		json.put(name, array);
		return json;
	}
}
