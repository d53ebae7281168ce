/*
 * Result callback for the pay SDK, plus shared constants: user-facing messages and result codes.
 * OtherUtils uses STR_NET_ERROR when offline and prefixes STR_FAIL to its other failure reasons.
 */
package com.mitanix.base;

public abstract class PayCallBack {
	
	public static final String STR_NET_ERROR = "支付失败！网络未连接";
	public static final String STR_LOGIN_TIPS = "支付失败，请登录后重试！";
	public static final String STR_NOTICE = "支付失败！尝试联网后再支付吧";
	public static final String STR_CANCEL = "取消支付";
	public static final String STR_FAIL = "支付失败";
	public static final String STR_SUCCESS = "支付成功";
	
	public static final int RESULT_CANCEL = -1;		//取消
    public static final int RESULT_SUCCESS = 1;		//成功
    public static final int RESULT_FAIL = 0;		//失败
    public static final int RESULT_FAIL_USE_THIRD = 2;	//失败，使用第三方SDK
    
    public static final int REPLACEMENT_PRO = 666;
    public static final int USE_MNO = 888;
    public static final int SDK_CALL_BACK = 111;		//回调SDK

	
	public static final String DEFAULT_RETURNCODE = "1";
	public static final String PAY_ERR_TYPE_PAYINFOARGS=" can't find PayConfig by id ";
	
	/**
	 * Result carries a code such as RESULT_SUCCESS. OtherUtils.CallBack_CloseDialg calls this just
	 * before posting the dialog dismiss.
	 */
	public abstract Boolean onResult(int Result, String returnCode, String price, String payMethod, String toastMsg);
	
}
