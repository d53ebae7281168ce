package com.mitanix.tools.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user id of this device: made on the first call and kept in preferences from then on.
 */
public class XUidUtils {
	private static final String PREF_NAME = "xl_uid";
	private static final String KEY_UID = "uid";

	private final Context mContext;

	private XUidUtils(Context context) {
		mContext = context;
	}

	public static XUidUtils getInstance(Context context) {
		// A new instance on each call; the uid lives in preferences, so every instance returns the
		// same one.
		return new XUidUtils(context);
	}

	public String getUid() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String uid = prefs.getString(KEY_UID, "");
		if (uid.length() == 0) {
			// 32 hex characters: a random UUID without its four dashes.
			uid = UUID.randomUUID().toString().replace("-", "");
			// commit writes before returning, so the uid is stored by the time the caller has it.
			prefs.edit().putString(KEY_UID, uid).commit();
		}
		return uid;
	}
}
