/*
 * Coordinates event collection as a singleton. Records built by GatherDataManage go into an
 * in-memory buffer, a writer thread moves them to numbered disk files every WRITE_DATA_TIME, and a
 * sender thread compresses each file and posts it to Constant.sendHttpAddress every
 * SEND_DATA_TIME. Both loops update the shared file bookkeeping in DiskFileConfigManage, and
 * pause/resume halt both loops and may record a fresh login. init must run first, since it fills
 * the shared Constant fields and, outside debug mode, starts the threads.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskData;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;
import com.mitanix.sdk.dataAnalyse.netWork.ZipUtil;

import org.json.JSONObject;

public class DataAnalyseManage  { 
	private static DataAnalyseManage instance = null; 
	static Activity m_activity;
	long  startTime=0;
	/**
	 * Volatile because pause and resume set it on the caller's thread while both background loops
	 * read it.
	 */
	public  volatile boolean m_isPause=false;
	public  boolean m_isSend=false;
	public  static DataAnalyseManage getInstance() { 
		if (instance == null) 
        { 
			instance = new DataAnalyseManage(); 
        } 
        return instance; 
	}
 
	/**
	 * Order matters: identity fields must be in Constant before any record is built, and
	 * BaseDataTools.init must precede setDataValue, which reads device values from it.
	 */
	public void init(Activity activity,  String appid,  String channel,  String gameVer,  String verFlag,  String uid)
	{    
		GatherDataManage.setLoginData(appid,channel,gameVer,verFlag);
		Constant.data_uid[1]=uid; 
		m_activity=activity;
	    setDataDefault();
		BaseDataTools.init(activity); 
		setDataValue(); 
	    if (!Constant.isDebug) { 
	    	 
	    	  startWriteUpdate();
		      startUpdateServer();
	    	
			}
		DiskData.init(activity);
		DiskFileConfigManage.getInstance().readConfig();
		showLogV("登录游戏-----游戏初始化");
		if (!Constant.isDebug) { 
		// Records the first login DELAY_LOGIN_TIME (3000 ms) later on the main thread; in debug
		// mode no login is recorded here.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {  
            @Override  
            public void run() {   
            	login();
            }  
		}, Constant.DELAY_LOGIN_TIME);   
	  }
	}
	
	public void setHttpAddress(String address) 
	{
		Constant.sendHttpAddress=address; 
	}
 
 
	public void login()
	{
 
		String data=GatherDataManage.getLoginData();
		showLogV("login data="+data);
		BuffDataManage.getInstance().insertData(data);
 
	}
  
  /**
   * Synchronized on the singleton, as sendDataServer is, so a flush never interleaves with an
   * upload pass over the same DiskFileConfigManage state.
   */
  public synchronized void buffDataWrite ()
  {
	  try {
		if( BuffDataManage.getInstance().isHaveData()==true){
		 
		if(DiskFileConfigManage.getInstance().isEndFileFull()){
		 DiskFileConfigManage.getInstance().m_endFileDataNumber=0;
		 }
		
		int number =   BuffDataManage.getInstance().getBuffWriteFileNumber();
		// Each record is appended (true) to the current write file and only then removed from the
		// buffer, so a failed write leaves it buffered.
		for(int i=0;i<number;i++){
		  DiskData.writeBuffDataToDisk(DiskFileConfigManage.getInstance().
				  getWriteFileName(),BuffDataManage.getInstance().getBuffData(),true);
		  BuffDataManage.getInstance().deleBuffData();
		  showLogV("m_endFileDataNumber 1= "+DiskFileConfigManage.getInstance().m_endFileDataNumber);  
		
		}
	 
	  DiskFileConfigManage.getInstance().checkFileIsFull();
	  DiskFileConfigManage.getInstance().writeConfig();
	  showLogV("m_endFileDataNumber 2= "+DiskFileConfigManage.getInstance().m_endFileDataNumber); 
	   
	  }
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
  
  public  void  seedDataToServer() throws Exception{
	  if(DiskFileConfigManage.getInstance().isCanNeedServer()){
	  m_isSend=true;  
	  }
 }
  
  public  void  startWriteUpdate()
	{
	  new Thread(){
			@Override
			public void run() {
			try { 
				// An exception escaping the loop, such as an interrupt during sleep, ends this
				// thread for good; while paused, nothing is written.
				while (true) {
					  if(!m_isPause)	{ 
						  DataAnalyseManage.getInstance().buffDataWrite();
						  sleep(Constant.WRITE_DATA_TIME);
				   }
				}
			}catch (Exception e) {
				e.printStackTrace();
			}}
	}.start();
}
  
  public static void  setTeseHttpStr(String httpStr)
	{
	  Constant.sendHttpAddress = httpStr;
	} 
	
  /**
   * Uploads files in index order from m_startFileIndex across getFileNumber files and stops at the
   * first failed post or non-success status, so later files wait for the next pass and order is
   * kept.
   */
  public synchronized void  sendDataServer()
  {
		 
	   showLogV("m_endFileDataNumber 3= "+DiskFileConfigManage.getInstance().m_endFileDataNumber); 
	  if(DiskFileConfigManage.getInstance().isCanNeedServer()){
		 showLogV("m_endFileDataNumber 4= "+DiskFileConfigManage.getInstance().m_endFileDataNumber); 
		   
	 int  size = DiskFileConfigManage.getInstance().getFileNumber(); 
	 showLogV("size = "+size);  
	 int startFileIndex=DiskFileConfigManage.getInstance().m_startFileIndex;
	 // The end file stays marked full for the whole pass; both early returns below skip the reset
	 // at the end, leaving the mark set.
	 DiskFileConfigManage.getInstance().setEndFileFull(true);
		for(int i=0;i<size;i++){
		String  fileName = DiskFileConfigManage.getInstance().getFileName(startFileIndex+i);
		String seedData =  DiskData.readBuffDataToDisk(fileName);
		 
		if(seedData.equals("")){
			DiskFileConfigManage.getInstance().deleteSeedFile();
			DiskFileConfigManage.getInstance().writeConfig(); 
			continue;
			}
		showLogV("seedData = "+seedData); 
		showLogV("seed file name = "+fileName); 
		
		try {
		 byte[] zipData = ZipUtil.compress(seedData.getBytes()); 
	   
	    String result = HttpUtil.sendPostByte(Constant.sendHttpAddress, zipData); 
	    showLogV("result = "+result); 
        JSONObject object = new JSONObject(result);
        // If status arrives as a JSON string such as "0" rather than a number, the cast throws and
        // the catch treats the upload as failed.
        Integer status = Integer.class.cast(object.get(Constant.DATA_STATUS)); 
	
        // the file is removed only after the server acknowledged it
        if((""+status).equals(Constant.SUCCEED_CODE))
        { 
         DiskFileConfigManage.getInstance().deleteSeedFile();
		 DiskFileConfigManage.getInstance().writeConfig(); 
        }
        else return;
	   } catch (Exception e) { 
		showLogV("seed file name = error"); 
		e.printStackTrace();
		return;
	}
		   }
 DiskFileConfigManage.getInstance().setEndFileFull(false);
	 }
	}
  
  
  public void startUpdateServer()
	{
	  new Thread(){
			@Override
			public void run() {
			try { 
				while (true) {
					  if(!m_isPause)	{ 
						  
						  // The flag is cleared before sending and set again after every sleep, so
						  // a pass runs every SEND_DATA_TIME whatever seedDataToServer does; the
						  // first pass runs at once because setDataDefault set it.
						  if(m_isSend){
							  m_isSend=false;
						  sendDataServer();
						  }
						  
					      sleep(Constant.SEND_DATA_TIME);
						  
						  m_isSend=true;
				 }
				}
			}catch (Exception e) {
				e.printStackTrace();
			}}
	}.start();
	 
}
 public void setDataDefault()
  {
	  m_isSend=true;
	 
  }
 public void setDataValue()
  {
	  Constant.data_mac[1] = BaseDataTools.getMac();
	  Constant.data_time[1] = BaseDataTools.getClientTime();
	  Constant.data_osVer[1] = BaseDataTools.getOsVer();
	  Constant.data_device[1] = BaseDataTools.getDevice();
	  Constant.data_resolution[1] = BaseDataTools.getResolution();
	  Constant.data_imei[1] = BaseDataTools.getImei();
	  Constant.data_imsi[1] = BaseDataTools.getImsi();
  }
 
 public static  void showMakeText(String info){
	 if(Constant.isDebug){
		 Toast toast = Toast.makeText(m_activity,info, Toast.LENGTH_SHORT);
		 toast.show();
			 
	}
}
 
 public static  void showLogV(String str){
	 if(Constant.isDebug){
		Log.v(Constant.DATAANALYSE_TAG,str);
	}
}
 
 public static  void showLogE(String str){
	 if(Constant.isDebug){
		Log.e(Constant.DATAANALYSE_TAG,str);
	}
}
  public void  pause()
  {  m_isPause=true;
	startTime =  BaseDataTools.getTime();
	showLogV("pause");
  }
  
  public void  resume()
  {  

	  if(startTime!=0){
		  m_isPause=false;
		long nowTime =  BaseDataTools.getTime();
		// Example: a difference of 45000 gives 45, which reaches LOGIN_MIN_TIMES (30) and records
		// a login; a difference of 20000 gives 20 and records nothing.
		long  lastTime = ((nowTime-startTime)/1000);
		showLogV("从后台返回间隔时间 = "+lastTime);
		if(lastTime>=Constant.LOGIN_MIN_TIMES){
			showLogV("登录游戏-----从后台返回");
			if(!Constant.isDebug){
			login();
			}
		}
	}
	
	showLogV("resume");
  }
 
}
