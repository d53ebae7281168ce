package com.mitanix.tools.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Manifest, package and device values that the game asks for.
 */
public class XAndroidUtils {

	/**
	 * The application's meta-data value as text; "" when it is absent. Numeric values come back
	 * from the manifest as Integer, so they are turned into text too.
	 */
	public static String getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all.
			Object value = info.metaData == null ? null : info.metaData.get(name);
			// A boolean value comes back as "true" or "false".
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			// Cannot happen for the running package itself in practice; the "" keeps callers
			// simple.
			Log.e("xlcw", "meta-data " + name + ": " + e.getMessage());
			return "";
		}
	}

	public static String getVersion(Context context) {
		try {
			// versionName is null when the manifest sets none, and that null is returned.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("xlcw", "version: " + e.getMessage());
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		// Display metrics follow the current orientation, so width and height swap on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getMac(Context context) {
		// The application context is used to get WIFI_SERVICE, so the service holds no activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Needs ACCESS_WIFI_STATE; newer Android versions answer a fixed placeholder rather than
		// the real address.
		return info == null ? "" : info.getMacAddress();
	}
}
