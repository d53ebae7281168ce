/*
 * Checks ShowLogoActivity under a landscape configuration. The channel logo is the background of
 * the content's first child, and the screen is held landscape. After exactly 1.5 s of looper time
 * the activity starts MainActivity, finishes and sets its enter and exit animations.
 */
package com.mitanix.tfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.mitanix.hlqx.mgdd.egame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowLogoActivityTest {

	@Test
	@Config(qualifiers = "land")
	public void logoLeadsToMainActivityAfterOneAndAHalfSeconds() {
		ShowLogoActivity logo = Robolectric.buildActivity(ShowLogoActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(logo);
		ViewGroup content = logo.findViewById(android.R.id.content);
		assertEquals(R.drawable.xlcw_channel_logo,
				shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, logo.getRequestedOrientation());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		// At 1400 ms nothing has started yet, and the next 100 ms reach the 1500 ms delay.
		assertNull(shadow.peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// The logo's in and out animations are set as the pending transition for the switch.
		assertEquals(R.anim.xlcw_channel_logo_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.xlcw_channel_logo_out, shadow.getPendingTransitionExitAnimationResourceId());
	}
}
