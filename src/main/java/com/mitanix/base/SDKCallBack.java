/*
 * Callback for non-payment SDK events, identified by what (for example SDK_EXIT_CONFIRM), with an
 * untyped payload.
 */
package com.mitanix.base;

public abstract class SDKCallBack {
	
	public static final int SDK_EXIT_CONFIRM = 1;
	public abstract Boolean onResult(int what, Object data );
	
}
