// Stand-in for the ad SDK's offer wall screen: a plain activity.
package com.igaworks.adpopcorn.activity;

import android.app.Activity;

public class ApOfferWallActivity_NT extends Activity {
}
