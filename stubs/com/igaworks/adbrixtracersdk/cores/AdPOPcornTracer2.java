// Stand-in for the ad SDK's tracer base, which no registry serves: it keeps the app's keys
// and context, and shows the server's campaign message to the user.
package com.igaworks.adbrixtracersdk.cores;

import android.content.Context;
import android.widget.Toast;

public class AdPOPcornTracer2 {
	protected Context context;
	protected String appkey;
	protected String hashkey;
	protected String vendor;
	protected boolean security_enable;
	protected boolean test_server_enable;
	protected String activityId;

	public AdPOPcornTracer2(String appkey, String hashkey, String vendor, boolean security_enable,
			boolean test_server_enable, Context context) {
		this.appkey = appkey;
		this.hashkey = hashkey;
		this.vendor = vendor;
		this.security_enable = security_enable;
		this.test_server_enable = test_server_enable;
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/** The ad SDK's campaign icon; this stand-in shows none. */
	public void initCustomIcon() {
	}

	public void makeToastPopup(boolean isPopup, String title, String message, int max, int current) {
		if (isPopup) {
			Toast.makeText(context, title + "\n" + message + " (" + current + "/" + max + ")", Toast.LENGTH_LONG).show();
		}
	}
}
