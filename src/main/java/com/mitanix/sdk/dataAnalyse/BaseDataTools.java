/*
 * Supplies the device fields for each analytics event. init stores the activity that the MAC,
 * resolution, IMEI and IMSI getters read, so it must run before any of them. It also starts a
 * province lookup whose callback writes its answer into slot 1 of Constant.data_province. The
 * time, OS version, model and clock getters need no activity.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mitanix.sdk.data.util.GetRegionCallBackInterface;
import com.mitanix.sdk.data.util.PhoneUtil;
import com.mitanix.tools.base.XAndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device fields that every event carries.
 */
public class BaseDataTools {
	/**
	 * Null until init runs, and getMac, getResolution, getImei and getImsi all reach through it.
	 */
	private static Activity m_activity;

	/**
	 * Also starts the province lookup; its answer is the province of every later event.
	 */
	public static void init(Activity activity) {
		m_activity = activity;
		PhoneUtil.getInstance().init(activity, new GetRegionCallBackInterface() {
			@Override
			public void GetRegionCallBack(String province, String provinceId) {
				Constant.data_province[1] = province;
			}
		});
	}

	public static String getMac() {
		return XAndroidUtils.getMac(m_activity);
	}

	/**
	 * The time in the form of Constant.data_time, such as "2015-11-25 17:05:00".
	 */
	public static String getClientTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	public static String getOsVer() {
		return Build.VERSION.RELEASE;
	}

	public static String getDevice() {
		return Build.MODEL;
	}

	public static String getResolution() {
		// Width then height in pixels, joined by "*": a 1080 by 1920 screen gives "1080*1920".
		return XAndroidUtils.getScreenWidth(m_activity) + "*" + XAndroidUtils.getScreenHeight(m_activity);
	}

	public static String getImei() {
		return getTelephonyManager().getDeviceId();
	}

	public static String getImsi() {
		return getTelephonyManager().getSubscriberId();
	}

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}
}
