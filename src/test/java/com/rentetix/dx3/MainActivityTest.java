/*
 * Drives the pay SDK test app's single screen under MyApplication. Each of the five buttons is
 * clicked, and what it prints to System.out is captured. Pay results are checked for both the
 * unpaid and the paid billing answer, and the back key's exit dialog is checked both ways.
 * EgamePay answers unpaid unless a test sets it paid, and is reset after each test.
 */
package com.rentetix.dx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.logged;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import cn.egame.terminal.paysdk.EgamePay;

import com.mitanix.qmtt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The pay SDK test app: its screen of five buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MainActivityTest {
	private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};

	@After
	public void answerUnpaid() {
		// Keeps a paid answer from reaching later tests.
		EgamePay.setPaidForTest(false);
	}

	@Test
	public void startsWithFiveButtons() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		for (int id : BUTTONS) {
			Button button = activity.findViewById(id);
			assertTrue(button.isShown());
			assertTrue(button.hasOnClickListeners());
		}
		// Button 1 prints Click1 before anything else.
		String printed = click(activity, R.id.button1);
		assertTrue(printed, printed.startsWith("Click1\n"));
	}

	/** What the activity prints while the button is clicked. */
	private String click(MainActivity activity, int id) {
		return printedBy(() -> activity.findViewById(id).performClick());
	}

	/** What is printed while the action runs and the main looper then idles. */
	private String printedBy(Runnable action) {
		// Swaps System.out for a buffer, runs the action, then idles the main looper so results
		// posted back are printed too. The finally restores the real stream even when the action
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void buttonsPayOpenMoreGamesAndTheBackKeyAsksToExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String printed = click(activity, R.id.button1);
		// Unpaid: result 0, code -1, and point 1's price 2 by ChinaTelecom.
		assertTrue(printed, printed.contains("onResult = 0\nreturnCode = -1\nprice = 2\npayMethod = ChinaTelecom"));
		printed = click(activity, R.id.button3);
		assertTrue(printed, printed.contains("onResult = 0\nreturnCode = -1\nprice = 6\n"));
		EgamePay.setPaidForTest(true);
		printed = click(activity, R.id.button3);
		// Once paid, the same button reports result 1 and code 1.
		assertTrue(printed, printed.contains("onResult = 1\nreturnCode = 1\nprice = 6\n"));

		// Button 2 prints nothing and only opens more games in the billing SDK.
		assertEquals("", click(activity, R.id.button2));
		assertTrue(logged("EgamePay", "moreGame"));
		int logs = ShadowLog.getLogs().size();
		assertEquals("", click(activity, R.id.button4) + click(activity, R.id.button5));
		// Buttons 4 and 5 neither print nor add a log line.
		assertEquals(logs, ShadowLog.getLogs().size());

		// the back key's press and release leave it to the exit choice: Cancel stays, Exit finishes
		pressBack(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPayForAnUnknownPointLeavesThePendingOneAlone() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a second call, for a point with no config, comes before the first pay has run
		String printed = printedBy(() -> {
			// Both calls run before the looper idles. The unknown point 404 does not replace the
			// pending request for point 1, whose unpaid result with price 2 is still printed.
			activity.tel_pay.Pay("1");
			activity.tel_pay.Pay("404");
		});
		assertTrue(printed, printed.contains("onResult = 0\nreturnCode = -1\nprice = 2\n"));
	}

	/**
	 * Clears the previous alert, sends the back key's press and release, runs the looper, and
	 * returns the exit dialog, which must be showing.
	 */
	private AlertDialog pressBack(MainActivity activity) {
		ShadowAlertDialog.reset();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		return exit;
	}
}
