// Stand-in for the ad SDK's support log: one log line each.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;

public class APLog {
	public void write_cs_log(String text, Context context) {
		Log.i("APLog", text);
	}
}
