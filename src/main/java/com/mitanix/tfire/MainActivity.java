/*
 * Concrete game activity that drives the base class's billing flow through TelecomPay. onCreate
 * initialises TelecomPay with Configs.telecomConfigs, and pay forwards a point id only when
 * can_pay grants the lock. The result callback then feeds payFinish and Unity.
 */
package com.mitanix.tfire;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.mitanix.base.PayCallBack;
import com.mitanix.sdk.TelecomPay;

public class MainActivity extends TfireBaseActivity {

	private final String Event_Pay = "pay";
	private TelecomPay	telecomPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		telecomPay = new TelecomPay();
		// callBack is a field initialiser, so it is already set when this runs inside onCreate.
		telecomPay.Init(this, Configs.telecomConfigs, callBack);
	}
	
	@Override
	public void pay(String pointid, String position, String level, int type) {
		Log.i(TAG, pointid + "//" + position + "//" + level + "//" + type);
		if (can_pay(pointid, position, level, type)) {
			telecomPay.Pay(pointid);
		}
	}
	
	private PayCallBack callBack = new PayCallBack(){

		@Override
		public Boolean onResult(int flag, String msg, String money,String paycode,String toastMsg) 
		{
			// Every non-success flag is reported to Unity as RESULT_FAIL.
			int res = flag == PayCallBack.RESULT_SUCCESS ? flag : PayCallBack.RESULT_FAIL;
			payFinish(flag == PayCallBack.RESULT_SUCCESS, money);
			// pointid is the base field recorded by the last accepted can_pay, not a value carried
			// by the callback; the message reads pay|point|result|money|paycode|msg.
			UnityPlayer.UnitySendMessage("Client", "AndroidCallBack", Event_Pay + "|" + pointid + "|" + res + "|"
					+ money +"|"+paycode+"|"+msg);
			return null;
		}

	};

	
	@Override
	public void sdkLoading() {
	}

	@Override
	public void sdkLogin() {
	}

	@Override
	public void gamePause() {
		
	}
	
	@Override
	public void dialog_Exit() 
	{
		new Thread(new Runnable() {
                public void run() {
                  try {
                      // Looper.prepare gives this worker thread a message queue for anything
                      // onKeyDown posts to it; Looper.loop then blocks the thread dispatching
                      // those messages until the looper quits.
                      Looper.prepare();
                      telecomPay.onKeyDown();
                      Looper.loop();
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              }
	       ).start();

	}

	@Override
	public void moreGame() 
	{
		Log.i("xlcw", "moregame");
		telecomPay.MoreGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
