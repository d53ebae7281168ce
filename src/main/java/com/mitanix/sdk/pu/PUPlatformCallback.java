/*
 * Host callback with the status codes PUPlatform reports; payway, area, pointid and price may be
 * empty or null depending on the code.
 */
package com.mitanix.sdk.pu;

/**
 * 内弹窗回调
 */
public interface PUPlatformCallback {
	public static final int UI_OVER = 0;
	public static final int UI_SHOW = 1;
	public static final int UI_CLOSE = 2;
	public static final int UI_TO_PAY = 3;
	public static final int PU_CONFIG = 4;
	/**
	 * @param code 关闭状态码，UI_XX
	 */
	public void onResult(int code, String payway, String area, String pointid, String price);
	
}
