package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waiting on the SDKs' threads, and what reached the engine. */
public class Robo {

	/** Runs the main looper's due work until the condition holds, failing after the seconds. */
	public static void until(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		// The deadline is on the wall clock. idle only runs work already due and does not move the
		// looper clock.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The condition is checked once more before this, so even 0 seconds gets one
				// check.
				fail("no " + what + " within " + seconds + " s");
			}
			// The sleep gives the SDK threads time to post their results.
			Thread.sleep(50);
		}
	}

	/** The messages sent with UnityPlayer.UnitySendMessage("Client", "AndroidCallBack", ...). */
	public static List<String> engineMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			// The message is the text after the first ": ". Without one, indexOf gives -1 and only
			// the first character is dropped.
			messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
		}
		return messages;
	}

	public static String lastEngineMessage() {
		List<String> messages = engineMessages();
		// null when nothing has reached the engine yet.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// A log line matches when it contains the text anywhere.
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
