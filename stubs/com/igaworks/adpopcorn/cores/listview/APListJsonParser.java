// Stand-in for the ad SDK's campaign list parser: the one parser, and the screen's texts.
package com.igaworks.adpopcorn.cores.listview;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;

public class APListJsonParser {
	private static APListJsonParser parser;

	public String loading = "Loading...";
	public String error = "Error";
	public String error_default = "Something went wrong. Please try again later.";
	public String error_campaign_complete_msg = "This campaign has ended.";
	public String server_error_has_occurred = "A server error has occurred.";
	public String checking = "Checking";
	public String error_network_connection = "Please check your network connection.";
	public String participate_check = "Participation check";
	public String ivalid_redirect_url = "The campaign page could not be opened.";
	public String error_alert_close_btn = "Close";
	public String no_history_about_participation = "You have not taken part in this campaign yet.";
	public String go_to_campaign_page = "Go to the campaign page";
	public String check_again = "Check again";
	public String error_already_install = "This app is already installed, so it can't earn the reward.";

	public static APListJsonParser getAPListJsonParser() {
		if (parser == null) {
			parser = new APListJsonParser();
		}
		return parser;
	}

	/** Campaigns of the staging server are test campaigns. */
	public boolean isTest() {
		return AdPOPcornSDK.IS_DEV;
	}

	public int getIntegrationVersion() {
		return 7;
	}
}
