// Stand-in for Flurry analytics: each call is logged, one line each.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	public static final String TAG = "Flurry";

	/**
	 * Only logs; apiKey is ignored and nothing reaches Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started for " + context.getPackageName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended for " + context.getPackageName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
