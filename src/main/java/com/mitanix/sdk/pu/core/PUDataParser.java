/*
 * Parses a lowercased JSON push config into per-scene lists of entries, each with a mission id,
 * candidate UI ids and a show rate, and then picks which UI id to show for a scene, mission and
 * list of points to exclude. A candidate is dropped when its point id (index 3 of its uiidMaps
 * array) is in the excluded list. The entry's rate is then rolled, and one survivor is drawn by
 * fixed descending weights. A daily show counter is stored locally as "yyyy-MM-dd,count".
 * isExceedLimit compares it with the parsed pushlimit, and saveShowCount bumps it. Until parse
 * succeeds, whereMaps is empty and maxLimit is 0, so getUIID by scene returns null and
 * isExceedLimit returns true.
 */
package com.mitanix.sdk.pu.core;

import android.content.Context;
import android.text.TextUtils;

import com.mitanix.sdk.pu.PUPlatform;
import com.mitanix.sdk.pu.tools.XlcwIOUtil;
import com.mitanix.sdk.pu.tools.XlcwTextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PUDataParser {

	private final String limit_filename = "pu_exceedlimit";

	/**
	 * Set only from "pushlimit" in parse. isExceedLimit compares against it.
	 */
	private int maxLimit = 0;
	/**
	 * Only a cached copy: isExceedLimit and saveShowCount re-read the file through getCurCount.
	 */
	private int curCount = 0;

	class PuEntity {
		String missionid;		
		List<String> ui_ids;
		String rate;
	}

	private Context mContext;
	private Map<String, String> where_ids = new HashMap<String, String>();
	/**
	 * Keyed by UI id. Index 2 must be "0" for the reverse lookup, and index 3 holds the point id.
	 */
	private Map<String, String[]> uiidMaps;
	private Map<String, List<PuEntity>> whereMaps = new HashMap<String, List<PuEntity>>();

	/**
	 * Weights by candidate position. Only the first n are used for n candidates, which caps
	 * selection at five candidates.
	 */
	private final int[] weight = new int[] { 100, 60, 40, 20, 10 };
	private final String[] where_keys = new String[] { "successpush",
			"failpush", "enterpush", "endnesspush", "shoppush", "returnpush",
			"pvpagainst_successpush", "pvpagainst_failpush", "bounty1push",
			"bounty2push", "bounty3push" };

	public PUDataParser(Context context, Map<String, String[]> uiidMaps) {
		mContext = context;
		this.uiidMaps = uiidMaps;
		curCount = getCurCount();
		where_ids.put("successpush", "1");
		where_ids.put("failpush", "2");
		where_ids.put("enterpush", "3");
		where_ids.put("shoppush", "4");
		where_ids.put("endnesspush", "5");
		where_ids.put("returnpush", "6");
		where_ids.put("bounty1push", "7");
		where_ids.put("bounty2push", "8");
		where_ids.put("bounty3push", "14");
		where_ids.put("pvpagainst_successpush", "21");
		where_ids.put("pvpagainst_failpush", "22");
	}

	public void parse(String jsonData) {
		try {
			String json = jsonData;
			// Strips one outer bracket pair, so "[{...}]" becomes "{...}". An empty string throws
			// here and is caught by the generic handler below.
			if (json.charAt(0) == '[') {
				json = jsonData.substring(1, jsonData.length() - 1);
			}
			// The whole text is lowercased, keys and values alike, which is why every later lookup
			// lowercases its key.
			JSONObject root = new JSONObject(XlcwTextUtil.toLowerCase(json));
			// getString throws if "pushlimit" is missing, so picpush is never read. A non-numeric
			// limit throws NumberFormatException into the generic catch.
			String smaxLimit = root.getString("pushlimit");
			if (!TextUtils.isEmpty(smaxLimit)) {
				maxLimit = Integer.valueOf(smaxLimit);
			}
			JSONObject jObj = root.getJSONObject("picpush");

			for (String s : where_keys) {
				s = XlcwTextUtil.toLowerCase(s);
				if (jObj.has(s)) {
					/* 区分场景 */
					JSONArray jArray = jObj.getJSONArray(s);
					List<PuEntity> entitys = new ArrayList<PUDataParser.PuEntity>();
					for (int j = 0; j < jArray.length(); j++) {
						JSONObject singleDataJson = (JSONObject) jArray.get(j);
						// Entries lacking any of the three fields are skipped rather than failing
						// the scene.
						if (!singleDataJson.has("missionid")
								|| !singleDataJson.has("paypoint")
								|| !singleDataJson.has("rate")) {
							continue;
						}
						PuEntity entity = new PuEntity();
						List<String> ids = new ArrayList<String>();
						entity.missionid = singleDataJson.getString("missionid");

						JSONArray paypoint = singleDataJson
								.getJSONArray("paypoint");
						for (int i = 0; i < paypoint.length(); i++) {
							// getInt throws on a non-numeric point, aborting the rest of parse.
							// Scenes already stored stay in whereMaps.
							ids.add(paypoint.getInt(i) + "");
						}
						entity.ui_ids = ids;
						entity.rate = singleDataJson.getString("rate");
						entitys.add(entity);
					}
					// Replaces only this scene's list. whereMaps is never cleared, so a scene
					// missing from a later config keeps its earlier entries.
					whereMaps.put(s, entitys);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PUPlatform.getInstance().LogE("parse error1:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			PUPlatform.getInstance().LogE("parse error2:" + e.getMessage());
		}
	}

	/**
	 * 根据触发点得到相应的id
	 * 
	 * @param where
	 * @return
	 */
	public String getIDByWhere(String where) {
		if (TextUtils.isEmpty(where)) {
			return "";
		}
		// Unknown scenes return null, while an empty scene returns "".
		return where_ids.get(XlcwTextUtil.toLowerCase(where));
	}

	public boolean isExceedLimit() {
		// True once today's count reaches the limit. With limit 3 and a stored count of 3, 3 > 2
		// gives true.
		return getCurCount() > maxLimit - 1;
	}

	public void saveShowCount() {
		// Re-reading the file means a new day restarts the count at 1, not at the cached value
		// plus one.
		curCount = getCurCount() + 1;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String dateString = dateFormat.format(new Date());
		XlcwIOUtil.save2Local(mContext, limit_filename, dateString + ","
				+ curCount);
	}

	/**
	 * 根据计费点id得到uiid
	 * 
	 * @param pointid
	 * @return
	 */
	public String getUIID(String pointid) {
		// Returns the first key, in the map's iteration order, whose array matches, or null when
		// none does.
		String result = null;
		Set<String> keys = uiidMaps.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (uiidMaps.get(key)[3].equals(pointid)
					&& "0".equals(uiidMaps.get(key)[2])) {
				result = key;
				break;
			}
		}
		return result;
	}

	public String getUIID(String where, String missionid, String points) {
		String uiid = null;
		// Mission "0" never yields a push.
		if ("0".equals(missionid)) {
			return uiid;
		}
		where = XlcwTextUtil.toLowerCase(where);
		if (!whereMaps.containsKey(where)) {
			return uiid;
		}
		List<String> unPayIdslist = Arrays.asList(points.split(","));
		List<String> uiids = new ArrayList<String>();
		PuEntity entity = getEntityByMissionid(where, missionid);
		if (entity != null) {
			for (int i = 0; i < entity.ui_ids.size(); i++) {
				String tempid = entity.ui_ids.get(i);
				// A UI id absent from uiidMaps maps to null, which split() never produces, so such
				// ids always stay candidates.
				String tempRealPoint = uiidMaps.containsKey(tempid) ? uiidMaps
						.get(tempid)[3] : null;
				if (!unPayIdslist.contains(tempRealPoint)) {
					uiids.add(tempid);
				}
			}
			// More than five candidates yields null. The rate is rolled only when the size check
			// passes, and a non-numeric rate throws NumberFormatException to the caller.
			if (uiids.size() > 0 && uiids.size() <= weight.length
					&& isRate(Double.valueOf(entity.rate))) {
				uiid = getUIIDByWeight(uiids);
			}
		}
		return uiid;
	}

	/**
	 * 根据权值返回uiid
	 * 
	 * @param weightList
	 * @return
	 */
	private String getUIIDByWeight(List<String> weightList) {
		// With two candidates the sum is 160. A draw of 0–99 picks the first and 100–159 the
		// second. Earlier ranges are tested first, so each candidate wins in proportion to its
		// weight.
		String result = null;
		int weightSum = 0;
		for (int i = 0; i < weightList.size(); i++) {
			weightSum += weight[i];
		}
		int randomIndex = randomIndex(weightSum);
		int weightCount = 0;
		for (int i = 0; i < weightList.size(); i++) {
			weightCount += weight[i];
			int downCount = 0;
			if (i > 0) {
				downCount = weight[i - 1];
			}
			if (randomIndex >= downCount && randomIndex < weightCount) {
				result = weightList.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * 按照概率返回是否出使
	 * 
	 * @param rate
	 * @return
	 */
	private boolean isRate(double rate) {
		// A rate of 0.3 succeeds when the draw in 0–99 is below 30, about 30% of the time.
		if (rate <= 0) {
			return false;
		}
		if (rate >= 1) {
			return true;
		}
		boolean israte = false;
		int randomIndex = randomIndex(100);
		if (randomIndex >= 0 && randomIndex < 100 * rate) {
			israte = true;
		}
		return israte;
	}

	/**
	 * Returns a value from 0 to len - 1.
	 */
	private int randomIndex(int len) {
		double a = Math.random();
		a = a * len;
		return (int) a;
	}

	/**
	 * 根据场景和missionid获得对应的配置项
	 * 
	 * @param where
	 * @param missionid
	 * @return
	 */
	private PuEntity getEntityByMissionid(String where, String missionid) {
		// An exact mission match wins, otherwise the "all" entry is used. Among duplicate mission
		// ids the last one parsed is kept. The caller must check that the scene exists, since a
		// null list throws here.
		List<PuEntity> entitys = whereMaps.get(where);
		Map<String, PuEntity> maps = new HashMap<String, PuEntity>();

		for (PuEntity entity : entitys) {
			maps.put(entity.missionid, entity);
		}
		return maps.containsKey(missionid) ? maps.get(missionid) : ("0"
				.equals(missionid) ? null : maps.get("all"));
	}

	/**
	 * Returns the stored count only when its date is today, otherwise 0. Content without a comma
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int getCurCount() {
		int count = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String dateString = dateFormat.format(new Date());
		String lastSaveData = XlcwIOUtil
				.getLocalData(mContext, limit_filename);
		if (!TextUtils.isEmpty(lastSaveData)) {
			String olddata = lastSaveData.split(",")[0];
			if (dateString.equals(olddata)) {
				count = Integer.valueOf(lastSaveData.split(",")[1]);
			}
		}
		PUPlatform.getInstance().LogI("count-->" + count);
		return count;
	}
}
