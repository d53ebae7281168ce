/*
 * Test screen for the telecom pay channel. onCreate builds TelecomPay in debug mode and
 * initializes it with the Configs table and a callback that prints every result field. The click
 * handlers start payments for points "1" and "5" or open more games, and the back key is passed to
 * the SDK instead of closing the activity.
 */
package com.rentetix.dx3;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mitanix.base.PayCallBack;
import com.mitanix.qmtt.R;
import com.mitanix.sdk.TelecomPay;

public class MainActivity extends Activity {
	TelecomPay tel_pay;
	private PayCallBack result = new PayCallBack () {
		@Override
		public Boolean onResult(int Result, String returnCode, String price,
				String payMethod, String toastMsg) {
			System.out.println("onResult = " + Result);
			System.out.println("returnCode = " + returnCode);
			System.out.println("price = " + price);
			System.out.println("payMethod = " + payMethod);
			System.out.println("toastMsg = " + toastMsg);
			return true;
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlsdk_test__activity);
		tel_pay	= new TelecomPay();
		tel_pay.setDebug(true);
		// Runs after setDebug so the debug flag reaches the OtherUtils built inside Init.
		tel_pay.Init(this, Configs.telConfigs, result);
	}
	
	/**
	 * Public with a single View parameter, the form that android:onClick layout handlers need.
	 */
	public void OnClick1(View v){
		System.out.println("Click1");
		tel_pay.Pay("1");
	}
	
	public void OnClick2(View v){
		tel_pay.MoreGame();
	}
	
	public void OnClick3(View v){
		tel_pay.Pay("5");
	}
	
	public void OnClick4(View v){
		
	}
	
	public void OnClick5(View v){
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tel_pay.onKeyDown();
			// Returning true consumes the back key, so the activity does not finish here; the
			// SDK's onKeyDown handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
