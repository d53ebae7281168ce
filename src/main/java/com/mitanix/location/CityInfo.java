/*
 * Resolves the user's region once per init: a saved province/city pair becomes the default. When
 * offline that default is reported at once; otherwise PhoneIPUtil is asked for an IP-based result.
 * A background timer also reports the default after about 15 seconds. Whichever call reaches
 * mcallback first goes to the LocCallBack and is saved back, and isReturn makes later calls
 * no-ops.
 */
package com.mitanix.location;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 用于获取用户归属地
 */
public class CityInfo {

	public boolean isDebug;
	private Context mContext;

	private String provinceid = "-1";
	private String city = "0";
	/**
	 * Timer ticks of 1000 ms each, so the fallback fires after roughly 15 seconds.
	 */
	private final int count = 15;

	private String filename = "xl_default_loc";

	private boolean isReturn = false;

	public void setDebug(boolean isdebug) {
		this.isDebug = isdebug;
	}

	private LocCallBack locCallBack;
	public interface LocCallBack {
		/**
		 * @param provinceId
		 * @param city
		 *            为0时代表 定位失败
		 */
		void onResult(String provinceId, String city);
	}

	public static CityInfo cityInfo = null;

	private CityInfo() {
	}

	public static CityInfo getInstance() {
		if (cityInfo == null) {
			cityInfo = new CityInfo();
		}
		return cityInfo;
	}

	public void init(final Activity activity, LocCallBack cb) {
		this.mContext = activity;
		this.locCallBack = cb;
		// Reset so each init call can deliver exactly one fresh result.
		isReturn = false;
		Log.i("xlcw", "init入口");
		if (this.isDebug) {
			Log.i("init", "IP定位 ");
		}
		InitDefault();
		StartTimer();
		if (!LocIOUtils.isNet(mContext)) {
			mcallback.GetRegionCallBack("0", provinceid, city);
		} else {
			PhoneIPUtil.getInstance().init(activity,mcallback);
		}

	}

	private void StartTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int index = 0;
				while (!isReturn && index < count) {
					try {
						Thread.sleep(1000);
						index++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Also runs after an early return, but mcallback then ignores it.
				mcallback.GetRegionCallBack("0", provinceid, city);
			}
		}).start();
	}

	private void InitDefault() {
		String local = LocIOUtils.getLocalData(mContext, filename);
		try {
			if (!TextUtils.isEmpty(local)) {
				// Saved text is "provinceId,city", e.g. "12,3" gives provinceid "12" and city "3";
				// text without a comma sets provinceid and then throws, leaving city unchanged.
				provinceid = local.split(",")[0];
				city = local.split(",")[1];
			}
		} catch (Exception e) {
			Log.e("xlcw", "local:" + e.getMessage());
		}
	}

	private GetRegionCallBackInterface mcallback = new GetRegionCallBackInterface() {
		@Override
		public synchronized void GetRegionCallBack(String newProvince, String newProvinceID, String city) {
			// Only the first result of each init is delivered and saved; later calls from the timer
			// or the IP lookup are ignored once isReturn is set.
			if (!isReturn) {
				Log.i("xlcw", "com.android.os--->1564986798321");
				locCallBack.onResult(newProvinceID, city);
				LocIOUtils.save2Local(mContext, filename, newProvinceID + "," + city);
				isReturn = true;
			}
		}
	};

}
