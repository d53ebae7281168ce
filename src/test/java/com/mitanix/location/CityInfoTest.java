/*
 * Robolectric tests of the city lookup. Before each test the shared instance and the province,
 * province id and city statics are cleared, so no result carries over. They check the fallback
 * answer and its cache, the parsing of place text into province id, name and city, and reading a
 * page in its own charset with a regex.
 */
package com.mitanix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.until;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityInfoTest {
	private final List<String> answers = new ArrayList<String>();
	private Activity activity;

	@Before
	public void freshLookup() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CityInfo.cityInfo = null;
		PhoneIPUtil.m_province = "";
		PhoneIPUtil.m_provinceId = "";
		PhoneIPUtil.m_city = "";
	}

	private void locate() {
		CityInfo.getInstance().init(activity, new CityInfo.LocCallBack() {
			public void onResult(String provinceId, String city) {
				answers.add(provinceId + "," + city);
			}
		});
	}

	@Test
	public void noPageAnswersGivesOtherAtOnceAndIsCachedForTheNextStart() throws Exception {
		long started = System.currentTimeMillis();
		// With no page answering, the answer must still come within 10 seconds, as "-1,other", and
		// is saved under xl_default_loc.
		locate();
		until("location", 10, () -> !answers.isEmpty());
		assertTrue(System.currentTimeMillis() - started < 10000);
		assertEquals("[-1,other]", answers.toString());
		assertEquals("-1,other", LocIOUtils.getLocalData(activity, "xl_default_loc"));

		// the next start without a network answers the cached location
		CityInfo.cityInfo = null;
		// Without a network the second locate answers from the saved value, synchronously: the
		// list is checked right after the call.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		locate();
		assertEquals("[-1,other, -1,other]", answers.toString());
		// init once more on the same instance, as when the activity is made again
		locate();
		assertEquals("[-1,other, -1,other, -1,other]", answers.toString());
	}

	@Test
	public void pageTextGivesProvinceIdAndCity() {
		PhoneIPUtil lookup = PhoneIPUtil.getInstance();
		// One parse sets the province id, the province name and the city, and the city comes back
		// in pinyin.
		lookup.ParseLocationData("宁夏固原市");
		assertEquals("19", lookup.getProvinceIdStr());
		assertEquals("Ningxia Huizu Zizhiqu", lookup.getProvinceStr());
		assertEquals("guyuan", PhoneIPUtil.m_city);

		lookup.ParseLocationData("河北省石家庄市");
		assertEquals("9", lookup.getProvinceIdStr());
		assertEquals("shijiazhuang", PhoneIPUtil.m_city);

		// one shared character is no match, and what was found before stays
		lookup.ParseLocationData("河南");
		assertEquals("10", lookup.getProvinceIdStr());
		lookup.ParseLocationData("火星");
		assertEquals("10", lookup.getProvinceIdStr());

		PhoneIPUtil.m_province = "";
		// With the province cleared, empty text falls back to id "-1" and city "other".
		lookup.ParseLocationData("");
		assertEquals("-1", lookup.getProvinceIdStr());
		assertEquals("other", PhoneIPUtil.m_city);
	}

	@Test
	public void lookupPageIsReadInItsCharset() throws Exception {
		// Port 0 takes any free port. The body is encoded in gb2312, so decoding it in another
		// charset would keep the regex from matching.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<p>该IP所在地为：中国河北省石家庄市 电信</p>".getBytes("gb2312");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		try {
			String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
			// The first group is returned: the place text after the fixed prefix, up to the next
			// space.
			assertEquals("河北省石家庄市", PhoneIPUtil.GetProvinceToText(url, "gb2312",
					"该IP所在地为：[<>a-zA-Z \t]*中国([^&a-zA-Z; \t]*)"));
			// The "/" context also serves "/none", so the page arrives; it is the pattern that
			// does not match, which gives "".
			assertEquals("", PhoneIPUtil.GetProvinceToText(url + "none", "gb2312", "来自：(.*)"));
		} finally {
			page.stop(0);
		}
	}
}
