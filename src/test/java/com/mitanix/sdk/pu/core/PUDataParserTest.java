/*
 * Checks PUDataParser against one fixed config: which shipped ui id getUIID picks for a where, a
 * mission and the points to leave out, what getIDByWhere answers, and how the daily show count is
 * kept. The @Before method builds a fresh parser from UIConfigUtils' shipped table and parses
 * CONFIG before each test. The show count lives in local storage under "pu_exceedlimit", so a
 * parser made later on the same context reads what earlier ones saved.
 */
package com.mitanix.sdk.pu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitanix.sdk.pu.tools.UIConfigUtils;
import com.mitanix.sdk.pu.tools.XlcwIOUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which dialog a push shows, and how many a day. Shipped ui ids 1..5 stand for points 3, 4, 5, 9, 11. */
@RunWith(RobolectricTestRunner.class)
public class PUDataParserTest {
	/**
	 * PushLimit 2 allows two shows a day. The "all" row has rate 0, and each row's paypoint list
	 * holds ui ids, not points.
	 */
	private static final String CONFIG = "[{\"PushLimit\":\"2\",\"picpush\":{\"successpush\":["
			+ "{\"missionid\":\"all\",\"paypoint\":[1],\"rate\":\"0\"},"
			+ "{\"missionid\":\"2\",\"paypoint\":[1],\"rate\":\"1\"},"
			+ "{\"missionid\":\"3\",\"paypoint\":[1,2,3,4,5,6],\"rate\":\"1\"},"
			+ "{\"missionid\":\"4\",\"paypoint\":[1,2],\"rate\":\"1\"},"
			+ "{\"missionid\":\"5\",\"paypoint\":[1,2,3],\"rate\":\"1\"},"
			+ "{\"missionid\":\"6\",\"paypoint\":[1]}]}}]";

	private Context context;
	private PUDataParser parser;

	@Before
	public void parse() {
		context = RuntimeEnvironment.getApplication();
		parser = new PUDataParser(context, UIConfigUtils.initMaps(context));
		parser.parse(CONFIG);
	}

	@Test
	public void dialogByWhereMissionRateAndLeftOutPoints() {
		// Mission 2 offers only ui id 1, and the where matches whatever its letter case.
		assertEquals("1", parser.getUIID("SuccessPush", "2", ""));
		// rate 0 never shows; a mission without its own row takes "all"
		assertNull(parser.getUIID("successpush", "9", ""));
		// more dialogs than weights, mission 0, unknown where
		assertNull(parser.getUIID("successpush", "3", ""));
		assertNull(parser.getUIID("successpush", "0", ""));
		assertNull(parser.getUIID("failpush", "2", ""));
		// the points given are left out
		assertEquals("2", parser.getUIID("successpush", "4", "3"));
		// Points 3 and 4 are ui ids 1 and 2, so leaving both out empties mission 4's list and
		// nothing is shown.
		assertNull(parser.getUIID("successpush", "4", "3,4"));

		assertEquals("1", parser.getIDByWhere("SuccessPush"));
		assertEquals("21", parser.getIDByWhere("pvpagainst_successpush"));
		assertEquals("", parser.getIDByWhere(""));
	}

	@Test
	public void weightsFavourTheFirstDialogs() {
		// Indexed by ui id. Mission 5 offers ids 1 to 3, so index 0 stays unused.
		int[] picked = new int[4];
		for (int i = 0; i < 2000; i++) {
			picked[Integer.parseInt(parser.getUIID("successpush", "5", ""))]++;
		}
		// weights 100, 60, 40 of 200
		assertTrue(picked[1] > 850 && picked[1] < 1150);
		// Of 2000 picks, 60 of 200 expects 600, and each window allows 150 either side of the
		// expected count.
		assertTrue(picked[2] > 450 && picked[2] < 750);
		assertTrue(picked[3] > 250 && picked[3] < 550);
	}

	@Test
	public void dialogForAPointIsOneOfType0() {
		// Point 9 is shipped ui id 4.
		assertEquals("4", parser.getUIID("9"));
		// point 1 has a dialog of type 1 only
		assertNull(parser.getUIID("1"));
	}

	@Test
	public void dailyLimitCountsShowsOfToday() {
		assertFalse(parser.isExceedLimit());
		parser.saveShowCount();
		assertFalse(parser.isExceedLimit());
		parser.saveShowCount();
		assertTrue(parser.isExceedLimit());

		// counted on another day: today starts at 0
		XlcwIOUtil.save2Local(context, "pu_exceedlimit", "2000-01-01,9");
		PUDataParser nextStart = new PUDataParser(context, UIConfigUtils.initMaps(context));
		// Before parse, the stored count 9 is read as it stands and counts as over the limit.
		assertTrue(nextStart.isExceedLimit());
		nextStart.parse(CONFIG);
		assertFalse(nextStart.isExceedLimit());
	}
}
