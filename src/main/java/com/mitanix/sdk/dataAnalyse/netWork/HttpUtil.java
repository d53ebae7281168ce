package com.mitanix.sdk.dataAnalyse.netWork;

import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.Tools;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/**
	 * "k=v&k=v" in the map's order. Each value is URL-encoded, so a nested "k=v&k=v" value stays
	 * one value and an event stays one line.
	 */
	public static String getStringParamsByMap(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			// Keys are not encoded; a key holding '&' or '=' would break the pairs.
			builder.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return builder.toString();
	}

	private static String encode(String value) {
		try {
			// A null value is sent as an empty one: "k=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run.
			return "";
		}
	}

	/**
	 * Posts the bytes to the address and returns the reply's text.
	 */
	public static String sendPostByte(String address, byte[] data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// The same limit, in milliseconds, for connecting and for each read.
			conn.setConnectTimeout(Constant.SERVE_CONNECT_TIME);
			conn.setReadTimeout(Constant.SERVE_CONNECT_TIME);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// For a 4xx or 5xx status getInputStream throws IOException, so an error reply reaches
			// the caller as an exception, not as text.
			return Tools.readText(conn.getInputStream());
		} finally {
			// Runs on every path, error or not.
			conn.disconnect();
		}
	}
}
