/*
 * Launches the pay SDK test app, sends the log to standard output, and prints the view tree under
 * the content frame. Each view gets one line, each level is indented two more spaces, and buttons
 * are shown by resource entry name and label.
 */
package com.rentetix.dx3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the pay SDK test app as the launcher does and prints the log and its screen:
 * mvn -q test -Dtest=PayTestAppRun -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PayTestAppRun {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs anything the start-up posted before the screen is printed.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup screen = (ViewGroup) activity.findViewById(android.R.id.content);
		print(screen, "");
	}

	/**
	 * Depth-first: a view prints itself before its children, in child order.
	 */
	private static void print(View view, String indent) {
		String name = view.getClass().getSimpleName();
		if (view instanceof Button) {
			name += " " + view.getResources().getResourceEntryName(view.getId()) + " \"" + ((Button) view).getText() + "\"";
		}
		System.out.println("screen: " + indent + name);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
