// Stand-in for the ad SDK's parser of the server's eventcomplete answer.
package com.igaworks.adbrixtracersdk.cores;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ATCampaignJsonParser {
	private final String response;
	private boolean result;
	private List<String> campaignActivity;
	private boolean isPopUp;
	private String title;
	private String message;
	private int maxStep;
	private int currentStep;

	public ATCampaignJsonParser(String response) {
		this.response = response;
	}

	public void AnalyzeCampaignActivityResponse() throws JSONException {
		JSONObject json = new JSONObject(response);
		result = json.getBoolean("Result");
		JSONArray activities = json.optJSONArray("CampaignActivity");
		campaignActivity = new ArrayList<String>();
		for (int i = 0; activities != null && i < activities.length(); i++) {
			campaignActivity.add(activities.getString(i));
		}
		isPopUp = json.optBoolean("IsPopUp");
		title = json.optString("Title");
		message = json.optString("Message");
		maxStep = json.optInt("MaxStep");
		currentStep = json.optInt("CurrentStep");
	}

	public boolean getResult() {
		return result;
	}

	public List<String> getCampaignActivity() {
		return campaignActivity;
	}

	public boolean getIsPopUp() {
		return isPopUp;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public int getMaxStep() {
		return maxStep;
	}

	public int getCurrentStep() {
		return currentStep;
	}
}
