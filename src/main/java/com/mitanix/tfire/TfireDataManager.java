/*
 * Keeps a running "sum,count" of prices in a local file; save adds one price and read returns the
 * raw text.
 */
package com.mitanix.tfire;

import android.content.Context;
import android.util.Log;

import com.mitanix.sdk.pu.tools.XlcwIOUtil;


public class TfireDataManager
{
	private static final String fileName = "tfiredatamanager.statistics";

	public static void save(Context context,String price)
	{
		double sum = 0;
		double count = 0;
		
		String read = read(context);
		// A malformed or partial record keeps whatever parsed. For example, "3.0" alone keeps sum
		// 3 with count 0, and "3.0,1.0" plus price "2" saves "5.0,2.0".
		try {
			sum = Double.valueOf(read.split(",")[0]);
			count = Double.valueOf(read.split(",")[1]);
		} catch (Exception e) {
			Log.e(Contants.TAG, "X/DATA s: " + e.getMessage());
		}
		
		String save = (sum + Double.valueOf(price)) +","+ (count + 1);
		
		XlcwIOUtil.save2Local(context,fileName,save);
	}
	
	public static String read(Context context)
	{
		return XlcwIOUtil.getLocalData(context, fileName);
	}
}
