/*
 * Checks how events are formatted into the shared buffer and when a resume logs in again. Before
 * each test the buffer is drained by pairing getBuffData with deleBuffData until it is empty,
 * because reading alone leaves the lines in place. The last test checks that a province cached in
 * preferences is applied at init.
 */
package com.mitanix.sdk.dataAnalyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.GameBackend;

import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

	@Before
	public void emptyBuffer() {
		while (BuffDataManage.getInstance().isHaveData()) {
			BuffDataManage.getInstance().getBuffData();
			BuffDataManage.getInstance().deleBuffData();
		}
	}

	/**
	 * Reads without removing; an empty buffer gives no events.
	 */
	private String[] buffered() {
		String data = BuffDataManage.getInstance().getBuffData();
		return data.isEmpty() ? new String[0] : data.split("\n");
	}

	@Test
	public void payAndCustomEventsNestTheirData() throws Exception {
		EventData.getInstance().pay("3", "2", "1", "1", "ChinaTelecom");
		Map<String, String> custom = new HashMap<String, String>();
		custom.put("level", "5\n6");
		EventData.getInstance().custom("level_up", custom);
		// custom puts the type key into the caller's own map.
		assertEquals("level_up", custom.get("type"));

		String[] events = buffered();
		assertEquals(2, events.length);
		Map<String, String> pay = GameBackend.formParams(events[0]);
		assertEquals("pay", pay.get("action"));
		// Pay fields nest in one data value in a fixed order: point id, price, result, return
		// code, pay method.
		assertEquals("pointid=3&price=2&result=1&returnCode=1&payMethod=ChinaTelecom", pay.get("data"));
		Map<String, String> level = GameBackend.formParams(GameBackend.formParams(events[1]).get("data"));
		assertEquals("custom", GameBackend.formParams(events[1]).get("action"));
		// The newline survives the double decoding, so the event still fits on one buffered line.
		assertEquals("5\n6", level.get("level"));
		assertEquals("level_up", level.get("type"));
	}

	@Test
	public void resumeAfterThirtySecondsLogsInAgain() {
		DataAnalyseManage manage = DataAnalyseManage.getInstance();
		manage.pause();
		assertTrue(manage.m_isPause);
		manage.resume();
		assertFalse(manage.m_isPause);
		assertEquals(0, buffered().length);

		manage.pause();
		// Moving the start time 30 seconds back makes the pause count as long, so resume buffers
		// one fresh login event.
		manage.startTime -= 30000;
		manage.resume();
		assertEquals(1, buffered().length);
		assertTrue(buffered()[0].contains("action=login"));
	}

	@Test
	public void provinceComesFromTheCacheAtOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("DataAnalysePref", 0).edit()
				.putString("province", "Hebei").putString("provinceId", "9").commit();
		Constant.data_province[1] = "";
		// The cached province is applied during init, before any lookup answers, so the slot holds
		// it right after the call.
		BaseDataTools.init(activity);
		assertEquals("Hebei", Constant.data_province[1]);
	}
}
