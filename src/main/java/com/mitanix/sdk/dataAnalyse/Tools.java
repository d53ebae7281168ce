package com.mitanix.sdk.dataAnalyse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Tools {

	/**
	 * Splits text into lines and each line at its first key-value separator: "a=1\nb=2" gives
	 * {a=1, b=2}. A line without the separator is left out.
	 */
	public static Map<String, String> getMapByString(String text, String lineSeparator, String keyValueSeparator) {
		Map<String, String> map = new HashMap<String, String>();
		// lineSeparator is a regular expression, as String.split takes it, and trailing empty
		// lines are dropped.
		for (String line : text.split(lineSeparator)) {
			int index = line.indexOf(keyValueSeparator);
			// index > 0 also drops a line that starts with the separator, whose key would be
			// empty.
			if (index > 0) {
				// Only the first separator splits: "a=b=c" gives key a, value "b=c". A later line
				// with the same key wins.
				map.put(line.substring(0, index), line.substring(index + keyValueSeparator.length()));
			}
		}
		return map;
	}

	/**
	 * Reads the stream to its end, as UTF-8 text, and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded once at the end, so a character whose bytes fall across two reads stays
			// whole.
			return out.toString("utf-8");
		} finally {
			in.close();
		}
	}
}
