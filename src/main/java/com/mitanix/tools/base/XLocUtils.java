package com.mitanix.tools.base;

/**
 * The player's location as the location SDK last reported it.
 */
public class XLocUtils {
	public static String province = "";
	public static String city = "";

	/**
	 * Both fields are "" until the first report; each call replaces both.
	 */
	public static void setLocation(String province, String city) {
		XLocUtils.province = province;
		XLocUtils.city = city;
	}
}
