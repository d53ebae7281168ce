package com.mitanix.sdk.pu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class XlcwTextUtil {

	/**
	 * 大写所有字母转小写
	 */
	public static String toLowerCase(String str){
		char[] chars = str.toCharArray();
		StringBuilder builder = new StringBuilder();
		// Works char by char, so only ASCII A–Z change; every other char is kept as it is.
		for (char c : chars) {
			if(c >= 65 && c <= 90){
				c=(char) (c-65+97);
			}
			builder.append(c);
		}
		return builder.toString();
	}
	
	/**
	 * 小写字母转大写
	 */
	public static String toUpperCase(String str){
		char[] chars = str.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (char c : chars) {
			// Only ASCII a–z (97–122) are shifted by -32; every other char passes through as it is.
			if(c >= 97 && c <= 122){
				c=(char) (c-97+65);
			}
			builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * 获取当前网络类型
	 * @return 0:不是wfi,1:wfi,-1:无可用网络
	 */
	public static int getNetType(Context mContext){
		// Stays -1 when there is no active network; any non-WiFi type maps to 0.
		int type = -1;
		ConnectivityManager connectMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if(info != null){
			 type = info.getType();
			 if(type == ConnectivityManager.TYPE_WIFI){
				 type = 1;
			 }else{
				 type = 0;
			 }
		}
		return type;
	}
	
}
