/*
 * Static helpers for the payment code: a connectivity check, a blocking form-encoded HTTP POST,
 * reading and writing whole UTF-8 strings in app-private files, a classification of the SIM
 * subscriber ID by prefix, and two small string helpers. Each method catches its own failures and
 * reports them through its return value (false, null, "" or 0) instead of throwing, so callers
 * only need to test the result.
 */
package com.mitanix.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseUtils {
	/**
	 * Returns true as soon as any network reported by the system is CONNECTED; a missing service
	 * or an empty list gives false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Blocks the calling thread, so callers run it on a worker thread, as OtherUtils does. The
	 * timeout argument sets only the connect wait in milliseconds, while the read wait is fixed at
	 * 5 seconds. The body is returned, decoded with the platform default charset, only for status
	 * 200; any other status or any exception yields null.
	 */
	public static String request_post(String url, List<NameValuePair> params,
			int timeout) {
		String result = null;
		HttpPost httpRequst = new HttpPost(url);
		try {

			// The parameters become a UTF-8 form-urlencoded body, e.g. appid=7&os=Android.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequst.setEntity(httpentity);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);// 5s
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpRequst);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity new_httpentity = httpResponse.getEntity();
				byte[] b = EntityUtils.toByteArray(new_httpentity);
				result = new String(b);

			} else {
				Log.i("xlcw", "error code:"
						+ httpResponse.getStatusLine().getStatusCode());
			}
			// Each call builds its own client, so this ends that client's connections once the
			// body is already held in memory.
			httpClient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			Log.i("xlcw", "error1:" + e1.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.i("xlcw", "error2:" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("xlcw", "error3:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("xlcw", "error4:" + e.getMessage());
		}

		return result;
	}

	// -------------------------------存取文件------------------------
	/**
	 * 保存获取的数据到本地
	 * 
	 * @param filename
	 * @param content
	 */
	public static void save2Local(Context mContext, String filename,
			String content) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
			// previous contents instead of appending. Failures are only logged.
			fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
			byte[] data = content.getBytes("utf-8");
			fos.write(data);
		} catch (Exception e) {
			Log.e("xlcw", "save2Local：" + e.getMessage());
		} finally {
			closeStream(fos);
		}

	}

	/**
	 * Returns the file as a UTF-8 string, or "" when the file is missing, empty or unreadable, so
	 * callers cannot tell an absent file from an empty one. The buffer size comes from
	 * available().
	 */
	public static String getLocalData(Context mContext, String filename) {
		InputStream is = null;
		try {
			is = mContext.openFileInput(filename);
			if (is == null) {
				return "";
			}
			int len = is.available();
			if (len <= 0) {
				return "";
			}
			byte[] data = new byte[len];
			is.read(data);
			String result = new String(data, "utf-8");

			return result;
		} catch (Exception e) {
			Log.e("xlcw", "getLocalData：" + e.getMessage());
		} finally {
			closeStream(is);
		}
		return "";
	}

	// 关闭文件流
	private static void closeStream(Closeable fos) {
		// The null check lets finally blocks pass a stream that never opened. Errors on close are
		// printed and swallowed.
		if (fos != null) {
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取网络运营商
	public static int getMNO(Context mContext) {
		// 获得tm对象
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The result is 1, 2 or 3 according to which listed prefix group the ID starts with. A
		// null ID, as when no SIM is readable, gives 0, and so does any unlisted prefix.
		String imsi = mTelephonyMgr.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007") || imsi.startsWith("46020")) {
				// 中国移动
				return 1;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				// 中国联通
				return 2;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011") || imsi.startsWith("20404")
					|| imsi.startsWith("45404")) {
				// 中国电信
				return 3;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Replaces every occurrence of a with b. str must not be null.
	 */
	public static String replace(String str, char a, char b ){
		return str.replace(a,b);
	}
	
	/**
	 * Pads a short string with sixteen '0' characters and then cuts it to exactly n, e.g.
	 * setArg("123", 5) gives "12300". A longer string is only truncated. When arg is shorter than
	 * n, n must not exceed arg.length() + 16, or substring throws.
	 */
	public static String setArg( String arg, int n ){
		if( arg.length() < n )
			arg += "0000000000000000";
		
		arg =  arg.substring(0, n);
		return arg;
	}
}
