/*
 * Holds the push-config server URLs, picked by the debug flag in the request code, and the log
 * tag.
 */
package com.mitanix.sdk.pu.core;

public class PUConstants {
	// PU的调试URL
	public static String point_push_debug_url = "http://192.168.1.252:9100/push";
	
	public static String point_push_url = "http://fps.pushconfig.example:9100/push"; // 实际配置服URL
	public static final String TAG = "sdkpu";

}
