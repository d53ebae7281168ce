/*
 * Stand-in for the Unity engine's UnityPlayerActivity, which is not to be had here: a plain
 * activity with no game view. The engine hands the back key to the game, whose script answers it
 * by calling the activity's dialog_Exit by name; the stand-in does that call.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

public class UnityPlayerActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unity forwards keys to the engine instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				getClass().getMethod("dialog_Exit").invoke(this);
				return true;
			} catch (Exception e) {
				Log.e(UnityPlayer.TAG, "dialog_Exit: " + e);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
