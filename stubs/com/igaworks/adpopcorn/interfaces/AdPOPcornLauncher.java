// Stand-in for the ad SDK's entry point: it reads the app's adPOPcorn_* meta-data, keeps the
// context it was given and makes the one SDK object.
package com.igaworks.adpopcorn.interfaces;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;

public class AdPOPcornLauncher {
	private static Context appContext;
	private static String mediaKey;
	private static AdPOPcornSDKVer2 sdk;

	public static void initAdPOPcorn(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			mediaKey = metaData.getString("adPOPcorn_media_key");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		appContext = context;
	}

	/** The context initAdPOPcorn was given. */
	public static Context getContext() {
		return appContext;
	}

	public static AdPOPcornSDKVer2 getAdPOPcornSDKVer2(Context context) {
		if (sdk == null) {
			if (mediaKey == null) {
				initAdPOPcorn(context);
			}
			sdk = new AdPOPcornSDKVer2(mediaKey);
		}
		return sdk;
	}

	/** Null: the screens load their images from the class path. */
	public static String get_resource_path(Context context) {
		return null;
	}
}
