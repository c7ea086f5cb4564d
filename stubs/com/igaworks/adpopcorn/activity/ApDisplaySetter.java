// Stand-in for the ad SDK's display helper: the screens are designed for a 480 pixel wide
// display, and their sizes are multiplied by this display's width over that.
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ApDisplaySetter {
	public static double getInverseOfScale(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels) / 480.0;
	}
}
