/*
 * Stand-in for the carrier billing SDK, which is not to be had here. Nothing is charged: pay
 * answers unpaid (payFailed with PAY_NOT_PAID) unless a test's own call of setPaidForTest(true)
 * says otherwise. moreGame only logs; exit shows the confirm/cancel choice.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static final String TAG = "EgamePay";
	public static final int PAY_NOT_PAID = -1;

	private static boolean paid = false;

	/** For tests only: whether pay answers paid. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getName());
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, PAY_NOT_PAID);
		}
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		Log.i(TAG, "exit");
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.show();
	}
}
