// Stand-in for the Unity engine's activity, which hosts the game; here a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
