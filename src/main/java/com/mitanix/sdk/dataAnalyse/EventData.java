/*
 * Public entry point for the game. init delegates setup to DataAnalyseManage and then replaces the
 * upload address, while pay and custom build a record through GatherDataManage and queue it in the
 * buffer for the background writer.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;

import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;

import java.util.Map;

public class EventData  { 
	private static EventData instance = null; 
	 
	public  static EventData getInstance() { 
		if (instance == null) 
        { 
			instance = new EventData(); 
        } 
        return instance; 
	}
 
	public void init(Activity activity,  String appid,  String channel,  String gameVer,  String verFlag,  String uid,  String address)
	{    
		DataAnalyseManage.getInstance().init(activity,appid,channel,gameVer,verFlag,uid);
		DataAnalyseManage.getInstance().setHttpAddress(address);
 
		}
  
 
	public void pay(String pointid, String price, String result,
			String returnCode, String payMethod) {
						String data = GatherDataManage.getFeeData(pointid,price,result,returnCode,payMethod);
						DataAnalyseManage.showLogV("login data="+data);
						BuffDataManage.getInstance().insertData(data);
				 
					}
 
 
 /**
  * The caller's map is changed: getCustomDepthData puts a "type" entry into it, replacing any
  * existing one.
  */
 public void custom(String type , Map<String, String> map){
 
    			String data = GatherDataManage.getCustomData(type,map);
    			DataAnalyseManage.showLogV("custom data="+data);
    			BuffDataManage.getInstance().insertData(data);
    		}
 
}
