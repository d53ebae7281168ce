/*
 * Runs the app as the launcher would. It starts the local GameBackend servers and lets
 * ShowLogoActivity hand over after 1.5 s of looper time. It then starts MainActivity with the
 * intent the logo sent and keeps both real time and looper time moving for run.seconds (35 unless
 * set). Last, it prints every request the servers kept and each data line they accepted.
 */
package com.mitanix.tfire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.GameBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the game shell as the launcher does, with the backend stand-in running, and prints the
 * log: mvn -q test -Dtest=GameShellRun -Dmaven.test.redirectTestOutputToFile=false [-Drun.seconds=35]
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellRun {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		GameBackend.start();
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(logo).getNextStartedActivity();
		System.out.println("launcher: " + next);
		Robolectric.buildActivity(MainActivity.class, next).setup();
		int seconds = Integer.getInteger("run.seconds", 35);
		for (int i = 0; i < seconds; i++) {
			// The real sleep lets the SDKs' network threads work, and idleFor then runs the
			// main-looper tasks that came due in that second.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		System.out.println("backend stand-in received: " + GameBackend.requests);
		for (String line : GameBackend.dataLines) {
			System.out.println("data server line: " + line);
		}
	}
}
