/*
 * Stand-in for the Unity engine's UnityPlayer, which is not to be had here. The project only sends
 * messages to the engine; this stand-in logs each one under the tag "UnityPlayer" as
 * "object.method: message".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	/**
	 * Logs only; Unity calls the object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + ": " + message);
	}
}
