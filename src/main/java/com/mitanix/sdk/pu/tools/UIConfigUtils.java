/*
 * Builds a lookup from the UIConfig.cfg asset. The asset is XOR-decoded with a fixed key, parsed
 * as a JSON array of rows, and each five-field row is stored under its first field.
 */
package com.mitanix.sdk.pu.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class UIConfigUtils {
	private static final String name = "UIConfig.cfg";
	public static Map<String, String[]> initMaps(Context context){
		return getMap(context);
	}

	/**
	 * 初始化{消息id：该行的5个配置项}，跳过第一行
	 */
	private static Map<String,String[]> getMap(Context context){
		Map<String,String[]> map = new HashMap<String, String[]>();
		JSONArray array;
		try {
			String json = XlcwIOUtil.getFromAssetsAndDecrypt(context, name, "com.uiconfig");
			JSONArray jsonArray = new JSONArray(json);
			// Row 0 is skipped as a header. An empty decode result makes new JSONArray throw,
			// which leaves the map empty, and when two rows share a first field the later row
			// wins.
			for(int i = 1;i<jsonArray.length();i++){
				array = (JSONArray)jsonArray.get(i);
				if(array.length() == 5){
					String[] strings = new String[]{(String)array.get(0),(String)array.get(1),(String)array.get(2),(String)array.get(3),(String)array.get(4)};
					map.put((String)array.get(0), strings);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}
	
}
