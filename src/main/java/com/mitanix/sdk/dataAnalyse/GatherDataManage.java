/*
 * Builds the text of each event record from the shared Constant field arrays. getCommonData
 * gathers the identity and device fields, and each event builder adds an action. Pay and custom
 * events serialize their own fields first and store that string as the "data" field, so the
 * payload is nested inside the outer record. All serialization goes through
 * HttpUtil.getStringParamsByMap.
 */
package com.mitanix.sdk.dataAnalyse;

import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;


public class GatherDataManage {
	
public static String getLoginData(){
  
    Map<String, String> sendParams = getCommonData(); 
	
	sendParams.put(Constant.data_action[0], Constant.ACTION_LOGIN);
	// The flag is cleared here, so only the first login built while it is true carries
	// first_start.
	if(DiskFileConfigManage.m_isFirst){
		DiskFileConfigManage.m_isFirst=false;
		sendParams.put(Constant.data_first_start[0], Constant.data_first_start[1]);
	}
	

    return HttpUtil.getStringParamsByMap(sendParams);

}

public static Map<String, String> getCommonData() {
	 
	// Time is refreshed for every record, while the device fields keep the values set once at
	// init.
	Constant.data_time[1] = BaseDataTools.getClientTime();
	// LinkedHashMap keeps insertion order, so fields serialize in this fixed order, and the action
	// and data fields put by callers come last.
	Map<String, String> sendParams = new LinkedHashMap<String, String>();
	sendParams.put(Constant.data_appid[0], Constant.data_appid[1]);
	sendParams.put(Constant.data_channel[0], Constant.data_channel[1]);
	sendParams.put(Constant.data_gameVer[0], Constant.data_gameVer[1]);
	sendParams.put(Constant.data_verFlag[0], Constant.data_verFlag[1]); 
	sendParams.put(Constant.data_os[0], Constant.data_os[1]); 
	sendParams.put(Constant.data_osVer[0], Constant.data_osVer[1]); 
	sendParams.put(Constant.data_device[0], Constant.data_device[1]); 
	sendParams.put(Constant.data_resolution[0], Constant.data_resolution[1]);
	sendParams.put(Constant.data_imei[0], Constant.data_imei[1]);
	sendParams.put(Constant.data_imsi[0], Constant.data_imsi[1]);
	sendParams.put(Constant.data_mac[0], Constant.data_mac[1]);
	sendParams.put(Constant.data_province[0], Constant.data_province[1]);
	sendParams.put(Constant.data_time[0], Constant.data_time[1]);
	sendParams.put(Constant.data_break[0], Constant.data_break[1]); 
	sendParams.put(Constant.data_flag[0], Constant.data_flag[1]); 
    sendParams.put(Constant.data_delay[0], Constant.data_delay[1]);
    sendParams.put(Constant.data_sdkVersion[0], Constant.data_sdkVersion[1]);
    sendParams.put(Constant.data_uid[0], Constant.data_uid[1]);
    return  sendParams;
	
}
 /**
  * Called by DataAnalyseManage.init before any record is built; the values persist in Constant for
  * the life of the process.
  */
 public  static void  setLoginData(String appid,  String channel,  String gameVer,  String verFlag)
{
	Constant.data_appid[1] = appid;
	Constant.data_channel[1] = channel;
	Constant.data_gameVer[1] = gameVer;
	Constant.data_verFlag[1] = verFlag; 
 
	
}

 public static String getFeeData( String pointid, String price,
			String result, String returnCode, String payMethod){
	 
	 // The fee fields become one serialized string here, which is then placed as the value of
	 // "data" and serialized again with the common fields.
	 Constant.data_data[1] = getFeeDepthData(  pointid,  price,
				 result,  returnCode,  payMethod);
     
     
     Map<String, String> sendParams = GatherDataManage.getCommonData(); 
 	
 	sendParams.put(Constant.data_action[0], Constant.ACTION_PAY);
  
    sendParams.put(Constant.data_data[0], Constant.data_data[1]);
 
     return HttpUtil.getStringParamsByMap(sendParams);
	 
 }

public static String getFeeDepthData( String pointid, String price,
		String result, String returnCode, String payMethod){
	 Constant.data_pointid[1] = pointid;
	 Constant.data_price[1] = price;
	 Constant.data_result[1] = result;
	 Constant.data_returnCode[1] = returnCode;
	 Constant.data_payMethod[1] = payMethod;
	 	
		Map<String, String> sendParams = new LinkedHashMap<String, String>();
		sendParams.put(Constant.data_pointid[0], Constant.data_pointid[1]);
		sendParams.put(Constant.data_price[0], Constant.data_price[1]);
		sendParams.put(Constant.data_result[0], Constant.data_result[1]);
		sendParams.put(Constant.data_returnCode[0], Constant.data_returnCode[1]);
		sendParams.put(Constant.data_payMethod[0], Constant.data_payMethod[1]);
	     return HttpUtil.getStringParamsByMap(sendParams);
}

		   
public static String getCustomData(String type , Map<String, String> map){
 
	 
	Constant.data_data[1] = getCustomDepthData(  type ,  map);
    
    Map<String, String> sendParams = getCommonData(); 
 	
	sendParams.put(Constant.data_action[0], Constant.ACTION_CUSTOM);
 
   sendParams.put(Constant.data_data[0], Constant.data_data[1]);

    return HttpUtil.getStringParamsByMap(sendParams);
	 
}

public static String getCustomDepthData(String type , Map<String, String> map){
	 
	// Writes into the caller's map, so an existing "type" key is overwritten and a null map
	// throws; where the entry lands in the output order depends on the map type the caller passed.
	map.put(Constant.data_type[0], type);
	
     return HttpUtil.getStringParamsByMap(map);
	 
}

}
