package com.mitanix.tools.data;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Names of the distribution channels, read from the asset channels.properties ("id=name" lines).
 */
public class XArgsUtils {
	private static final String CHANNEL_FILE = "channels.properties";

	private final Context mContext;

	private XArgsUtils(Context context) {
		mContext = context;
	}

	public static XArgsUtils getInstance(Context context) {
		return new XArgsUtils(context);
	}

	/**
	 * The name of the channel, or "" when the file names no such channel.
	 */
	public String getChannelName(String channelId) {
		// Read again on every call; nothing is cached.
		Properties names = new Properties();
		try {
			InputStream is = mContext.getAssets().open(CHANNEL_FILE);
			try {
				// Loaded through a UTF-8 Reader, since Properties.load from a stream would read
				// ISO-8859-1 and garble non-Latin names.
				names.load(new InputStreamReader(is, "utf-8"));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("xlcw", "channel names: " + e.getMessage());
		}
		return names.getProperty(channelId, "");
	}
}
