/*
 * Drives MainActivity through the calls the engine makes on it (pay, androidArgs, xlcwPU,
 * xlcwShow, setNetArgs, moreGame and the exit flow) and reads the answers from the UnityPlayer log
 * through support.Robo. Every test starts the local GameBackend, which keeps running once started,
 * and start() waits for the push config to be parsed before anything else is called. Engine
 * messages are split by pipes: pay results give point, result, price, operator and billing code,
 * and push answers give ui_push with 1 for shown, 2 for closed and 0 for no dialog. EgamePay
 * answers unpaid unless a test sets it paid.
 */
package com.mitanix.tfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Robo.engineMessages;
import static support.Robo.lastEngineMessage;
import static support.Robo.logged;
import static support.Robo.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import backend.GameBackend;
import cn.egame.terminal.paysdk.EgamePay;

import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.pu.PUPlatform;
import com.mitanix.sdk.pu.tools.XlcwIOUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The calls that the engine makes on MainActivity, and what it hears back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// PUUiDialog's fixed view ids
	private static final int COMMIT_BUTTON = 1977184519;
	private static final int CLOSE_BUTTON = 1148131142;

	private MainActivity activity;

	@Before
	public void startBackend() throws Exception {
		GameBackend.start();
		// The servers outlive each test, so the config set by
		// setNetArgsFetchesThePushConfigWhenItChanges is cleared here; with none, /push answers
		// -1.
		GameBackend.pushConfig = null;
	}

	@After
	public void answerUnpaid() {
		// Resets the billing answer so a test that set it paid does not change the next one.
		EgamePay.setPaidForTest(false);
	}

	private MainActivity start() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the push config (here the shipped default, as the stand-in holds none) is parsed
		until("push config", 20, () -> logged("tfire", "pu:back:4"));
		return activity;
	}

	/**
	 * Moves the main looper's clock on by millis, running the tasks posted for that time; 0 runs
	 * only what is already due.
	 */
	private void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startUpReadsTheManifestAndStartsTheSdks() throws Exception {
		start();
		assertEquals("b0a1c2d3e4", activity.bugly_id);
		assertEquals("1001", activity.gameid);
		assertEquals("80001", activity.channelid);
		assertEquals("1.0.0", activity.version);
		assertEquals("1", activity.version_arg);
		assertEquals("1001", Constant.data_appid[1]);
		assertEquals(Contants.xlcw_data_url, Constant.sendHttpAddress);
		assertTrue(logged("EgamePay", "init"));
		assertEquals("-1", PUPlatform.getInstance().province);
		assertEquals("other", PUPlatform.getInstance().city);
		// Start-up has already posted to /push with the manifest's game id.
		assertTrue(GameBackend.requests.toString().contains("/push {appid=1001"));
	}

	@Test
	public void payReportsTheBillingResultAndKeepsPaidTotals() throws Exception {
		start();
		activity.pay("3", "1", "2", 7);
		idleFor(0);
		// An unpaid answer reports result 0 with EgamePay's code and adds nothing to the totals.
		assertEquals("pay|3|0|2|ChinaTelecom|" + EgamePay.PAY_NOT_PAID, lastEngineMessage());
		assertEquals("", TfireDataManager.read(activity));

		// inside the one-second lock a second request is dropped
		EgamePay.setPaidForTest(true);
		activity.pay("3", "1", "2", 7);
		idleFor(0);
		// Still one message: the dropped request sent nothing to the engine.
		assertEquals(1, engineMessages().size());

		idleFor(1000);
		activity.pay("3", "1", "2", 7);
		idleFor(0);
		assertEquals("pay|3|1|2|ChinaTelecom|1", lastEngineMessage());
		// Totals are kept as the sum paid and the count of paid payments, so one payment of 2
		// gives "2.0,1.0".
		assertEquals("2.0,1.0", TfireDataManager.read(activity));

		idleFor(1000);
		activity.pay("4", "1", "2", 7);
		idleFor(0);
		assertEquals("pay|4|1|0.1|ChinaTelecom|1", lastEngineMessage());
		// Point 4 costs 0.1, so the sum becomes 2.1 and the count 2.
		assertEquals("2.1,2.0", TfireDataManager.read(activity));

		idleFor(1000);
		activity.pay("99", "1", "2", 7);
		idleFor(0);
		assertTrue(logged("xlcw", "can't find PayConfig by id :99"));
		// An unknown point is only logged, and the engine still has just the three messages from
		// before.
		assertEquals(3, engineMessages().size());
	}

	@Test
	public void totalsRestartFromUnreadableData() {
		Context context = RuntimeEnvironment.getApplication();
		// Stored text that can't be read as totals is dropped, so saving 29 starts from zero and
		// gives one payment of 29.
		XlcwIOUtil.save2Local(context, "tfiredatamanager.statistics", "broken");
		TfireDataManager.save(context, "29");
		assertEquals("29.0,1.0", TfireDataManager.read(context));
	}

	@Test
	public void androidArgsAnswersEveryName() throws Exception {
		start();
		assertEquals("1001", activity.androidArgs("gameid"));
		assertEquals("80001", activity.androidArgs("channelid"));
		assertEquals("egame", activity.androidArgs("channelname"));
		String uid = activity.androidArgs("userid");
		// The user id is 32 characters long, the same on each call, and matches what the data SDK
		// was given.
		assertEquals(32, uid.length());
		assertEquals(uid, activity.androidArgs("userid"));
		assertEquals(Constant.data_uid[1], uid);
		assertEquals("1.0.0", activity.androidArgs("gameversion"));
		assertEquals("b0a1c2d3e4", activity.androidArgs("buglyappid"));
		assertEquals("tga5f1e2d3c4b5a6978", activity.androidArgs("tga_appid"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "", activity.androidArgs("screenwidth"));
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels + "", activity.androidArgs("screenheight"));
		// Six two-digit groups and five separators make 17 characters.
		assertEquals(17, activity.androidArgs("macaddress").length());
		// An empty or unknown name answers an empty string rather than null.
		assertEquals("", activity.androidArgs(""));
		assertEquals("", activity.androidArgs("nosuchname"));

		// network: 1 on wifi, 0 on another network, -1 with none
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals("0", activity.androidArgs("network"));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("1", activity.androidArgs("network"));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("-1", activity.androidArgs("network"));

		// a channel that the shipped names do not know keeps its id
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("DC_CHANNEL", "70007");
		// channelname reads DC_CHANNEL from the meta-data at call time, since changing it here
		// changes the answer without a restart.
		assertEquals("70007", activity.androidArgs("channelname"));
	}

	/**
	 * Returns the newest dialog Robolectric has seen, and fails if none was shown.
	 */
	private Dialog pushDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	@Test
	public void pushDialogShowsClosesAndPays() throws Exception {
		start();
		activity.xlcwPU("successpush", "3", "");
		until("push dialog", 5, () -> lastEngineMessage() != null);
		// successpush, every mission: ui ids 1, 2, 3 for points 3, 4, 5
		String shown = lastEngineMessage();
		assertTrue(shown, shown.matches("ui_push\\|1\\|[345]\\|successpush_3"));
		String point = shown.split("\\|")[2];
		// Points 3, 4 and 5 belong to ui ids 1, 2 and 3, so the ui id is the point less 2, and the
		// dialog's background must be the matching xl_hl_ui_pre_ drawable.
		String uiId = "" + (Integer.parseInt(point) - 2);
		Dialog dialog = pushDialog();
		assertTrue(dialog.isShowing());
		int image = shadowOf(dialog.findViewById(-876041564).getBackground()).getCreatedFromResId();
		assertEquals(activity.getResources().getIdentifier("xl_hl_ui_pre_" + uiId, "drawable", activity.getPackageName()), image);

		dialog.findViewById(CLOSE_BUTTON).performClick();
		// Closing reports 2 with zeros and dismisses the dialog without paying.
		assertEquals("ui_push|2|0|0", lastEngineMessage());
		assertFalse(dialog.isShowing());

		// Leaving out point 9 leaves only point 11, so the pick is certain.
		activity.xlcwPU("failpush", "7", "9");
		until("second push dialog", 5, () -> lastEngineMessage().startsWith("ui_push|1|"));
		// failpush: ui ids 4, 5 for points 9, 11; point 9 is left out
		assertEquals("ui_push|1|11|failpush_7", lastEngineMessage());
		pushDialog().findViewById(COMMIT_BUTTON).performClick();
		idleFor(0);
		// Committing pays point 11: the unpaid billing answer reaches the engine in the same form
		// as pay() gives, and the dialog closes.
		assertTrue(logged("tfire", "11//2//7//7"));
		assertEquals("pay|11|0|2|ChinaTelecom|" + EgamePay.PAY_NOT_PAID, lastEngineMessage());
		assertFalse(pushDialog().isShowing());
	}

	@Test
	public void pushDialogPaysWithTheLevelOfAnUnderscoredWhere() throws Exception {
		start();
		activity.xlcwPU("pvpagainst_successpush", "2", "");
		until("push dialog", 5, () -> lastEngineMessage() != null);
		// Under the shipped config, mission 2 of this where offers a single dialog, point 13.
		assertEquals("ui_push|1|13|pvpagainst_successpush_2", lastEngineMessage());
		pushDialog().findViewById(COMMIT_BUTTON).performClick();
		idleFor(0);
		// 21 is getIDByWhere's answer for the whole underscored where and 2 is the mission, so the
		// pay request is logged with the where's id and the mission after the point.
		assertTrue(logged("tfire", "13//21//2//7"));
	}

	@Test
	public void pushIsOverForUnknownWhereMissionZeroAndASpentDailyLimit() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		// Today's date with 4 shows already made, so start()'s parse keeps the count because the
		// date matches.
		XlcwIOUtil.save2Local(RuntimeEnvironment.getApplication(), "pu_exceedlimit", today + ",4");
		start();
		activity.xlcwPU("nosuchpush", "3", "");
		// No dialog is possible, so the answer comes back at once without waiting on the looper.
		assertEquals("ui_push|0|0|0", lastEngineMessage());
		activity.xlcwPU("successpush", "0", "");
		assertEquals("ui_push|0|0|0", lastEngineMessage());

		// the shipped limit is 5 a day: the fifth show is allowed, the sixth is not
		activity.xlcwPU("shoppush", "1", "");
		until("fifth push", 5, () -> lastEngineMessage().startsWith("ui_push|1|"));
		pushDialog().findViewById(CLOSE_BUTTON).performClick();
		activity.xlcwPU("shoppush", "1", "");
		assertEquals("ui_push|0|0|0", lastEngineMessage());
	}

	@Test
	public void showDialogForAPointPaysTheStoredRequest() throws Exception {
		start();
		// xlcwShow shows the dialog for point 9 but, unlike xlcwPU, sends the engine nothing until
		// the dialog is answered.
		activity.xlcwShow("9", "shop", "12", 2);
		idleFor(0);
		Dialog dialog = pushDialog();
		assertTrue(dialog.isShowing());
		assertTrue(engineMessages().isEmpty());
		dialog.findViewById(COMMIT_BUTTON).performClick();
		idleFor(0);
		assertTrue(logged("tfire", "9//shop//12//7"));
		// Point 9 costs 6, and the request saved by xlcwShow is paid on commit.
		assertEquals("pay|9|0|6|ChinaTelecom|" + EgamePay.PAY_NOT_PAID, lastEngineMessage());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closingADialogForAPointLeavesTheNextPushCounted() throws Exception {
		start();
		activity.xlcwShow("9", "shop", "12", 2);
		idleFor(0);
		pushDialog().findViewById(CLOSE_BUTTON).performClick();
		assertEquals("ui_push|2|0|0", lastEngineMessage());
		activity.xlcwPU("failpush", "7", "9");
		until("push dialog", 5, () -> lastEngineMessage().startsWith("ui_push|1|"));
		// Closing this dialog leaves the next push free to show, and that push still leaves out
		// point 9.
		assertEquals("ui_push|1|11|failpush_7", lastEngineMessage());
	}

	/**
	 * Counts the /push requests the servers have kept so far.
	 */
	private int pushRequests() {
		int count = 0;
		for (String request : GameBackend.requests) {
			if (request.startsWith("/push")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void setNetArgsFetchesThePushConfigWhenItChanges() throws Exception {
		start();
		int before = pushRequests();
		// Lower-case pushlimit 3 and one returnpush row for every mission, offering ui id 4, which
		// is point 9.
		GameBackend.pushConfig = "{\"pushlimit\":\"3\",\"picpush\":{\"returnpush\":[{\"missionid\":\"all\",\"paypoint\":[4],\"rate\":\"1\"}]}}";
		activity.setNetArgs("2#6");
		// Changed net args post a new /push carrying payuser 2 and operatelevel 6, and are stored
		// under user_xlcw_operate_pu.
		until("new push request", 10, () -> pushRequests() == before + 1);
		assertTrue(GameBackend.requests.get(GameBackend.requests.size() - 1).contains("payuser=2, operatelevel=6"));
		assertEquals("2#6", XlcwIOUtil.getLocalData(activity, "user_xlcw_operate_pu"));
		// A second "pu:back:4", after start()'s first, marks the fetched config as parsed.
		until("fetched config", 10, () -> ShadowLog.getLogsForTag("tfire").stream()
				.filter(item -> item.msg.equals("pu:back:4")).count() == 2);
		activity.xlcwPU("returnpush", "1", "");
		idleFor(0);
		assertEquals("ui_push|1|9|returnpush_1", lastEngineMessage());

		// The same value again posts nothing, and half a second is given for any request to
		// arrive.
		activity.setNetArgs("2#6");
		Thread.sleep(500);
		assertEquals(before + 1, pushRequests());
	}

	/**
	 * Waits up to 5 s for an alert dialog and returns the newest one.
	 */
	private AlertDialog exitChoice() throws InterruptedException {
		until("exit choice", 5, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void moreGameAndTheExitFlowReachTheBillingSdk() throws Exception {
		start();
		activity.moreGame();
		idleFor(0);
		assertTrue(logged("EgamePay", "moreGame"));

		activity.dialog_Exit();
		exitChoice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(activity.isFinishing());

		// Forgets the first dialog so exitChoice waits for the one the back key opens.
		ShadowAlertDialog.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming finishes the activity, while cancelling above left it running.
		exitChoice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payMethodAndOperatorHelpers() throws Exception {
		start();
		assertEquals(TfireBaseActivity.PAYMETHOD_OTHER, activity.PayMethod());
		activity.ChangePayMethod(TfireBaseActivity.PAYMETHOD_THIRD);
		assertEquals(TfireBaseActivity.PAYMETHOD_THIRD, activity.PayMethod());
		activity.ChangePayMethod(2);
		assertEquals(TfireBaseActivity.PAYMETHOD_OTHER, activity.PayMethod());

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("460030123456789");
		// An IMSI with the network prefix 46003 makes MNO answer 3.
		assertEquals(3, activity.MNO("1001"));
	}
}
