package com.mitanix.sdk.data.util;

/**
 * Receives the province name and id of one region lookup.
 */
public interface GetRegionCallBackInterface {
	/**
	 * The province id comes as text, not as a number.
	 */
	void GetRegionCallBack(String province, String provinceId);
}
