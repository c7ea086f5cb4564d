// Stand-in for the ad SDK's device id: one random id made for this device and kept in the
// app's preferences.
package com.igaworks.adpopcorn.org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static final String PREFERENCES = "openudid_prefs";
	private static final String KEY = "openudid";

	public static void sync(Context context) {
		getOpenUDID(context);
	}

	public static String getOpenUDID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (!preferences.contains(KEY)) {
			preferences.edit().putString(KEY, UUID.randomUUID().toString()).commit();
		}
		return preferences.getString(KEY, null);
	}
}
