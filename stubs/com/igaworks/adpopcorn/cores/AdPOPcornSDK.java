// Stand-in for the ad SDK's SDK object: it hands the campaign screen's events to the app's
// IAdPOPcornEventListener, the context initAdPOPcorn was given when it is one.
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.cores.notification.APNotificationMessageModel;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornSDK;

public class AdPOPcornSDK implements IAdPOPcornSDK {
	public static boolean IS_DEV = false;

	public static void onCompletedEvent() {
		Context context = AdPOPcornLauncher.getContext();
		if (context instanceof IAdPOPcornEventListener) {
			((IAdPOPcornEventListener) context).OnCompletedEvent();
		}
	}

	public static void onClosedAdPage() {
		Context context = AdPOPcornLauncher.getContext();
		if (context instanceof IAdPOPcornEventListener) {
			((IAdPOPcornEventListener) context).OnClosedAdPage();
		}
	}

	public void notificationMessageRead(APNotificationMessageModel model) {
		Log.i("AdPOPcornSDK", "notification read: " + model.getTitle());
	}
}
