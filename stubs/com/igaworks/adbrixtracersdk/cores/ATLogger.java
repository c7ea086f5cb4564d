// Stand-in for the ad SDK's logger: writes to android.util.Log, level 0 being an error.
package com.igaworks.adbrixtracersdk.cores;

import android.util.Log;

public class ATLogger {
	public void Logging(String tag, StackTraceElement[] trace, String message, int level) {
		Logging(tag, (trace.length > 0 ? trace[0] + ": " : "") + message, level);
	}

	public void Logging(String tag, String message, int level) {
		Log.println(level == 0 ? Log.ERROR : Log.DEBUG, tag, String.valueOf(message));
	}
}
