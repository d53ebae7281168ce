/*
 * Drawable names for the two button sets; a value of "1" in a config row's field 2 selects the 1
 * variants.
 */
package com.mitanix.sdk.pu.ui;

public class UIConstants {
	//提交按钮
	public static final String commit0 = "xl_pu_ui_btn_pay";
	public static final String commit1 = "xl_pu_ui_btn_sure";
	//关闭按钮
	public static final String close0 = "xl_pu_ui_btn_close0";
	public static final String close1 = "xl_pu_ui_btn_close1";
}
