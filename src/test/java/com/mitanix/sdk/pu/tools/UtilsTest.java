/*
 * Checks the small helpers: XlcwIOUtil's XOR encryption of bytes and strings, its reads from
 * assets and local storage, XlcwTextUtil's case conversion, and the province lookups in Tools.
 */
package com.mitanix.sdk.pu.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitanix.sdk.data.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** XlcwIOUtil, XlcwTextUtil and the province tools. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void xorKeyRepeatsAndDecryptUndoesEncrypt() {
		byte[] data = {1, 2, 3, 4, 5};
		byte[] encrypted = XlcwIOUtil.encrypt(data, "ab");
		// The key repeats: byte i is XORed with key character i modulo the key length, so "ab"
		// gives a, b, a, b, a.
		assertArrayEquals(new byte[] {1 ^ 'a', 2 ^ 'b', 3 ^ 'a', 4 ^ 'b', 5 ^ 'a'}, encrypted);
		assertArrayEquals(data, XlcwIOUtil.decrypt(encrypted, "ab"));
		// An empty key returns the very same array, not a copy.
		assertSame(data, XlcwIOUtil.encrypt(data, ""));
		String text = XlcwIOUtil.encrypt("pushlimit", "key");
		assertNotEquals("pushlimit", text);
		assertEquals("pushlimit", XlcwIOUtil.decrypt(text, "key"));
	}

	@Test
	public void assetsAndLocalFilesAreRead() {
		Map<String, String[]> uiConfig = UIConfigUtils.initMaps(context);
		assertEquals(15, uiConfig.size());
		assertEquals("xl_hl_ui_pre_201", uiConfig.get("201")[1]);
		assertEquals("1", uiConfig.get("201")[2]);
		// A missing asset read through getFromAssetsAndDecrypt gives an empty string, while
		// getFromAssetss below throws NullPointerException for the same file.
		assertEquals("", XlcwIOUtil.getFromAssetsAndDecrypt(context, "none.cfg", "com.uiconfig"));

		assertTrue(XlcwIOUtil.getFromAssetss(context, "channels.properties").endsWith("80001=egame"));
		try {
			XlcwIOUtil.getFromAssetss(context, "none.cfg");
			throw new AssertionError("no exception");
		} catch (NullPointerException expected) {
		}

		// A key never saved reads as an empty string, and a saved value reads back unchanged.
		assertEquals("", XlcwIOUtil.getLocalData(context, "none"));
		XlcwIOUtil.save2Local(context, "kept", "2#6");
		assertEquals("2#6", XlcwIOUtil.getLocalData(context, "kept"));
	}

	@Test
	public void caseChangesOnlyAsciiLetters() {
		assertEquals("pvpagainst_successpush1", XlcwTextUtil.toLowerCase("PvPAgainst_SuccessPush1"));
		assertEquals("SHOP_2", XlcwTextUtil.toUpperCase("shop_2"));
	}

	@Test
	public void provinceLookups() {
		assertEquals(9, Tools.getIdByProvince("Hebei"));
		assertEquals(-1, Tools.getIdByProvince("Mars"));
		assertEquals("Hebei", Tools.GetFinalProvince("\\u6cb3\\u5317", 2));
		// A known province name comes back as it is, and an unknown one becomes "Other".
		assertEquals("Guangdong", Tools.GetFinalProvince("Guangdong", 3));
		assertEquals("Other", Tools.GetFinalProvince("Mars", 3));
		assertEquals("广东", Tools.GetProvinceFind("中国广东省深圳市", 2));
		assertEquals("Other", Tools.GetProvinceFind("火星", 2));
		// setArg pads "12" on the right with zeros to length 5.
		assertEquals("12000", Tools.setArg("12", 5));
	}
}
