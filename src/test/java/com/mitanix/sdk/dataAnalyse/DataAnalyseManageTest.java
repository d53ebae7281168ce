package com.mitanix.sdk.dataAnalyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.until;

import android.content.SharedPreferences;
import android.os.Looper;

import backend.GameBackend;

import com.mitanix.sdk.dataAnalyse.DataManage.DiskData;
import com.mitanix.tfire.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The analytics SDK as the game shell starts it. One test only: every init starts the SDK's
 * writer and sender threads, which live on for the rest of the run. The test leaves writing and
 * sending to those threads, so that it never races them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAnalyseManageTest {

	@Test
	public void loginReachesTheDataServerWithProvinceAndUid() throws Exception {
		GameBackend.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The uid the shell hands to the game; the login event must carry the same one.
		String uid = activity.androidArgs("userid");
		// the province lookup finds nothing here: "Other", kept for the next start
		until("province", 10, () -> "Other".equals(Constant.data_province[1]));
		SharedPreferences saved = activity.getSharedPreferences("DataAnalysePref", 0);
		// The province is saved in the background, so this waits too.
		until("saved province", 5, () -> "-1".equals(saved.getString("provinceId", "")));
		assertEquals("Other", saved.getString("province", ""));

		// The write follows main-looper time, not real time: at 2.9 s, even after 2.5 s of real
		// time, nothing is on disk.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		Thread.sleep(2500);
		assertFalse(DiskData.fileIsExists("dataAnalyse0.txt"));
		// The last 100 ms bring the looper to 3 s, and the writer thread may write.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the writer thread moves the buffered login to the first data file
		until("login on disk", 5, () -> DiskData.readBuffDataToDisk("dataAnalyse0.txt").contains("action=login"));

		// first_start goes with the first login only; pay and custom events follow the same way
		DataAnalyseManage.getInstance().login();
		// Point "3", price "2", as the pay line below shows.
		EventData.getInstance().pay("3", "2", "0", "-1", "ChinaTelecom");
		EventData.getInstance().custom("level_up", new HashMap<String, String>());
		// the engine pauses and resumes the SDK; events after that are written and sent again
		DataAnalyseManage.getInstance().pause();
		// 2.5 s is under the 30 s after which resume logs in again, so no extra login is counted.
		Thread.sleep(2500);
		DataAnalyseManage.getInstance().resume();
		EventData.getInstance().custom("after_resume", new HashMap<String, String>());

		// the SDK's own sender thread posts every 30 s
		until("five events at the data server", 75, () -> GameBackend.dataLines.size() >= 5);
		// Exactly five: two logins, pay, level_up and after_resume.
		assertEquals(5, GameBackend.dataLines.size());
		Map<String, String> login = GameBackend.formParams(GameBackend.dataLines.get(0));
		assertEquals("1001", login.get("appid"));
		assertEquals("80001", login.get("channel"));
		assertEquals("1.0.0", login.get("gameVer"));
		assertEquals("1", login.get("verFlag"));
		assertEquals("Other", login.get("province"));
		assertEquals(uid, login.get("uid"));
		assertEquals("1", login.get("first_start"));
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(width + "*" + height, login.get("resolution"));
		// Local time in the form of getClientTime.
		assertTrue(login.get("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(GameBackend.dataLines.get(1).contains("first_start"));
		// The nested data is encoded once more: "=" as %3D, "&" as %26.
		assertTrue(GameBackend.dataLines.get(2).contains("&action=pay&data=pointid%3D3%26price%3D2"));
		assertTrue(GameBackend.dataLines.get(3).contains("&action=custom&data=type%3Dlevel_up"));
		assertTrue(GameBackend.dataLines.get(4).contains("&action=custom&data=type%3Dafter_resume"));
		// the file went out and is gone
		until("sent file deleted", 5, () -> !DiskData.fileIsExists("dataAnalyse0.txt"));
	}
}
