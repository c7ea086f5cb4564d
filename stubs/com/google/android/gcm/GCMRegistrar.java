// Stand-in for Google's push client library and its push service, which no registry serves.
// register() plays the push service: it answers by starting the app's GCMIntentService
// with a registration intent that carries a new id.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Checks only the C2D_MESSAGE permission; the library also checks the app's push receivers.
	 */
	public static void checkManifest(Context context) {
		String permissionName = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			boolean declared = false;
			if (info.permissions != null) {
				for (PermissionInfo permission : info.permissions) {
					declared |= permission.name.equals(permissionName);
				}
			}
			if (!declared || info.requestedPermissions == null
					|| !Arrays.asList(info.requestedPermissions).contains(permissionName)) {
				throw new IllegalStateException("Application does not define permission " + permissionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
		}
	}

	/**
	 * Replies at once with a random id; the library asks Google's push service, whose reply
	 * reaches the app's broadcast receiver.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		Log.i("GCMRegistrar", "registration asked for senders " + Arrays.toString(senderIds));
		context.startService(intent);
	}

	/**
	 * The library also clears the id after an app version change.
	 */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}
}
