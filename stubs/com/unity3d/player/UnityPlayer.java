// Stand-in for the Unity engine: a message to a game object is logged, one line each,
// so a run shows what the game receives.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		// Real Unity instead runs that method on the named game object.
		Log.i(TAG, objectName + "." + methodName + ": " + message);
	}
}
