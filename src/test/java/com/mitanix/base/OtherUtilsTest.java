/*
 * Robolectric tests of the pay helpers, each on a fresh activity with a helper for one channel id.
 * They cover pay-point config loading, boot info saving and the third-pay check, order requests
 * and their failures, the wait dialog, and reading the operator from the IMSI. Both listeners
 * append "|"-joined fields to one list, so outcomes are compared as strings. The backend is
 * started before and after every test, so a test that stops it still leaves a running server for
 * the next one.
 */
package com.mitanix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.logged;
import static support.Robo.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.GameBackend;

import com.mitanix.sdk.TelecomPay;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtherUtilsTest {
	/**
	 * Copy-on-write because answers can be added from a thread other than the test's; order()
	 * clears it before each request and reads its first entry.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	private final PayCallBack callBack = new PayCallBack() {
		public Boolean onResult(int result, String returnCode, String price, String payMethod, String toastMsg) {
			results.add(result + "|" + returnCode + "|" + price + "|" + payMethod);
			return true;
		}
	};
	private final OtherUtils.PayRequestListener listener = new OtherUtils.PayRequestListener() {
		public Boolean onResult(int result, String orderNo, JSONObject payInfo, String strResult) {
			results.add(result + "|" + orderNo + "|" + payInfo + "|" + strResult);
			return true;
		}
	};
	private Activity activity;
	private OtherUtils utils;

	@Before
	public void start() throws Exception {
		GameBackend.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		utils = new OtherUtils(activity, "ChinaTelecom", callBack, false, false);
	}

	@After
	public void backendBack() throws Exception {
		GameBackend.start();
	}

	@Test
	public void initKeepsEveryConfigByPointAndTheTestFlag() {
		TelecomPay pay = new TelecomPay();
		pay.setDebug(true);
		assertTrue(logged("xlcw", "Debug"));
		// Loads the game's ten pay points with the test flag on. The checks show points are keyed
		// by point id, keep their money text, and are stored as the subclass that carries a pay
		// code.
		pay.Init(activity, com.rentetix.dx3.Configs.telConfigs, callBack, true);
		assertEquals(10, pay.mConfigs.size());
		assertEquals("6", pay.mConfigs.get("5").money);
		assertEquals("TOOL10", ((TelecomPay.TelecomConfig) pay.mConfigs.get("4")).paycode);
		assertTrue(pay.mHttpTest);
		assertTrue(logged("xlcw", "ChinaTelecom init succeed"));
	}

	@Test
	public void bootInfoIsSavedAndNamesTheProvincesForThirdPay() throws Exception {
		// data.third holds "9#11": isUseThird is true for "11" but false for "1", so ids match as
		// whole "#"-separated items, not as substrings.
		GameBackend.bootInfo = "{\"data\":{\"third\":\"9#11\"}}";
		utils.initARG("1001", "1.0.0", "80001", "xl_boot");
		// The boot request answers asynchronously, so the test waits up to 5 seconds for the text
		// saved under the given key.
		until("boot info", 5, () -> BaseUtils.getLocalData(activity, "xl_boot").length() > 0);
		String saved = BaseUtils.getLocalData(activity, "xl_boot");
		assertEquals(GameBackend.bootInfo, saved);
		// The four arguments reach the backend as appid, appversion and chan_merchant, with os
		// fixed as Android.
		assertTrue(GameBackend.requests.contains("/bootinfo/getinfo {appid=1001, os=Android, appversion=1.0.0, chan_merchant=80001}"));

		assertTrue(utils.isUseThird(saved, "11", "third"));
		assertFalse(utils.isUseThird(saved, "1", "third"));
		assertFalse(utils.isUseThird(saved, "11", "other"));
		// "-1" as saved boot text, like a key the JSON lacks, gives false.
		assertFalse(utils.isUseThird("-1", "11", "third"));
	}

	/**
	 * Orders point "3" at the given money in yuan, then waits up to 10 seconds for the listener's
	 * first answer.
	 */
	private String order(String money) throws InterruptedException {
		results.clear();
		utils.Request_OrderInfo("u1", "1001", "1.0.0", "80001", "1", "3", money, "2", "5", listener);
		until("order answer", 10, () -> !results.isEmpty());
		return results.get(0);
	}

	@Test
	public void orderComesBackFromTheGatewayWithItsNumberAndPayInfo() throws Exception {
		// Money "0.29" comes back as payfee "29", a hundredfold, along with the point id, the
		// channel id and the unlock level passed in.
		String[] answer = order("0.29").split("\\|");
		assertEquals("1", answer[0]);
		// The order number is checked only for its length of 11 characters.
		assertEquals(11, answer[1].length());
		JSONObject payInfo = new JSONObject(answer[2]);
		assertEquals("29", payInfo.getString("payfee"));
		assertEquals("3", payInfo.getString("PointID"));
		assertEquals("ChinaTelecom", payInfo.getString("channelid"));
		assertEquals("5", payInfo.getString("unlocklevel"));
	}

	@Test
	public void orderFailsWithoutNetworkReplyOrGoodAnswer() throws Exception {
		// With the backend stopped the request gets no reply, and the listener gets result 0, null
		// number and pay info, and the fail text with its first suffix.
		GameBackend.stop();
		assertEquals("0|null|null|" + PayCallBack.STR_FAIL + "，网络异常", order("2"));

		// This server answers every path with reply[0], so the order request is now answered with
		// text the test controls.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		final String[] reply = {"not json"};
		gateway.createContext("/", exchange -> {
			byte[] body = reply[0].getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		gateway.start();
		try {
			assertEquals("0|null|null|" + PayCallBack.STR_FAIL + "，数据异常001", order("2"));
			// Valid JSON with an order number but an empty payinfo counts as a bad answer, the
			// same as text that is not JSON.
			reply[0] = "{\"orderno\":\"1234567890\",\"payinfo\":{}}";
			assertEquals("0|null|null|" + PayCallBack.STR_FAIL + "，数据异常001", order("2"));
		} finally {
			gateway.stop(0);
		}

		// With no active network the failure comes at once: the list is checked right after the
		// call, with no waiting.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		results.clear();
		utils.Request_OrderInfo("u1", "1001", "1.0.0", "80001", "1", "3", "2", "2", "5", listener);
		assertEquals("[0|null|null|" + PayCallBack.STR_NET_ERROR + "]", results.toString());
	}

	@Test
	public void waitDialogShowsAndClosesWithTheCallBack() {
		// Showing and closing go through the main looper, so it is idled before each check.
		utils.showDialog();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		utils.closeDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isShowing());

		utils.showDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing through the callback both dismisses the dialog and forwards result, return code,
		// price and pay method to the pay callback.
		utils.CallBack_CloseDialg(1, "1", "2", "ChinaTelecom", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1|1|2|ChinaTelecom]", results.toString());
		assertFalse(wait.isShowing());
	}

	@Test
	public void operatorByImsiPrefixAndArgPadding() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Pairs of IMSI and expected operator number, where the operator is chosen from the IMSI's
		// leading digits; a prefix outside the listed ones gives 0.
		String[][] operators = {{"460001234567890", "1"}, {"460071234567890", "1"}, {"460011234567890", "2"},
				{"460061234567890", "2"}, {"460111234567890", "3"}, {"454041234567890", "3"}, {"310260000000000", "0"}};
		for (String[] operator : operators) {
			shadowOf(telephony).setSubscriberId(operator[0]);
			assertEquals(operator[0], operator[1], BaseUtils.getMNO(activity) + "");
		}
		// A null IMSI gives 0 as well.
		shadowOf(telephony).setSubscriberId(null);
		assertEquals(0, BaseUtils.getMNO(activity));

		// setArg pads with "0" on the right up to the length, so "12" and 5 give "12000", and cuts
		// longer text to its first characters, so "1234567" and 3 give "123".
		assertEquals("12000", BaseUtils.setArg("12", 5));
		assertEquals("123", BaseUtils.setArg("1234567", 3));
	}
}
