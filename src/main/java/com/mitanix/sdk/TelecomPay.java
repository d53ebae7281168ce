/*
 * Wraps the EgamePay SDK as a PayBase payment channel. InitSDK initialises the SDK, Pay looks up a
 * TelecomConfig by point id and posts the purchase to the main thread, and a single shared
 * listener reports success, failure or cancel back through mCallBack. MoreGame and onKeyDown
 * likewise post SDK calls to the main looper, and the exit confirmation finishes the activity and
 * kills the process.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.mitanix.base.PayBase;
import com.mitanix.base.PayCallBack;
import com.mitanix.base.PayConfig;

import java.util.HashMap;
import java.util.Map;

public class TelecomPay extends PayBase
{
	public TelecomPay() 
	{
		// The name "ChinaTelecom" is handed to PayBase.
		super("ChinaTelecom");
	}

	@Override
	protected Boolean InitSDK() 
	{
		// mContext must be an Activity here and in every other SDK call in this class, or the cast
		// throws.
		EgamePay.init((Activity)mContext);
		return true;
	}

	private TelecomConfig config;
	public Boolean Pay(String pointid)
	{
		// The config is stored in a field because the listener reads config.money. Results are
		// reported with the money of the most recent Pay call that found a config.
		TelecomConfig found = (TelecomConfig) mConfigs.get(pointid);
		if(found != null){
			config = found;

			// Posting to the main looper makes EgamePay.pay run on the UI thread whatever thread
			// called Pay. Pay returns before the purchase finishes, and the outcome arrives only
			// through the listener.
			new Handler(Looper.getMainLooper()) 
		    {
	    		public void handleMessage(Message msg)
		    	{
	    			Map<String, String> params = new HashMap<String, String>();
			    	params.put("toolsAlias", config.paycode);
	    			EgamePay.pay((Activity)mContext, params, listener);
	    		}
		    }.sendEmptyMessage(0);
		    
		}else {Log.e("xlcw",  " can't find PayConfig by id :" + pointid);}
		// False when no config exists for pointid; the failure is also logged.
		return found != null;
	}

	public void MoreGame()
	{
		new Handler(Looper.getMainLooper()) 
	    {
    		public void handleMessage(Message msg)
	    	{
    		    EgamePay.moreGame((Activity)mContext);
    		}
	    }.sendEmptyMessage(1);
	}
	
	/**
	 * Converts each SDK outcome into a PayCallBack result carrying the current config's money and
	 * mPayMethod.
	 */
	private EgamePayListener listener = new EgamePayListener() 
    {
        @Override
        public void paySuccess(Map<String, String> params) 
        {
       	   	mCallBack.onResult(
				PayCallBack.RESULT_SUCCESS, 
				PayCallBack.DEFAULT_RETURNCODE, 
				config.money, 
				mPayMethod, 
				"");
        }

        @Override
        public void payFailed(Map<String, String> params, int errorCode) 
        {
        	// On failure the SDK error code is passed as the return code and also appended to the
        	// message.
        	mCallBack.onResult(
			PayCallBack.RESULT_FAIL, 
			String.valueOf(errorCode), 
			config.money, 
			mPayMethod, 
			"支付失败" + errorCode);
     
        	Log.e("xlcw", "telecom pay fail:code = " + errorCode);
        }

        @Override
        public void payCancel(Map<String, String> params) 
        {
        	mCallBack.onResult(
    			PayCallBack.RESULT_CANCEL, 
    			PayCallBack.DEFAULT_RETURNCODE, 
    			config.money, 
    			mPayMethod, "");
        }
    };
    
    /**
     * Shows the SDK's exit flow on the main thread. Confirming finishes the activity and then
     * kills the process, while cancelling does nothing.
     */
    public void onKeyDown()
    {
    	new Handler(Looper.getMainLooper()) 
	    {
    		public void handleMessage(Message msg)
	    	{
	    			EgamePay.exit((Activity)mContext, new EgameExitListener() 
	    	    	{
	    	    	    public void exit() 
	    	    	    {
	    	    	    	((Activity)mContext).finish();
	    	                android.os.Process.killProcess(android.os.Process.myPid());
	    	    	    }

	    	    	    public void cancel() 
	    	    	    {}
	    	        });
    		}
	    }.sendEmptyMessage(1);
    }
	
	 /**===============================电信配置===============================*/
    public static class TelecomConfig extends PayConfig
	{
    	public String paycode;
		/**
		 * paycode is the toolsAlias sent to EgamePay.pay.
		 */
		public TelecomConfig(String pointid, String money, String paycode) 
		{
			super(pointid, money);
			this.paycode = paycode;
		}
	}

}
