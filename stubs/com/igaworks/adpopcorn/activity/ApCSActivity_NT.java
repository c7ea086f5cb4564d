// Stand-in for the ad SDK's help screen: a plain activity.
package com.igaworks.adpopcorn.activity;

import android.app.Activity;

public class ApCSActivity_NT extends Activity {
}
