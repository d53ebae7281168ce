/*
 * Unity base activity for billing and pushed UI. onCreate reads manifest meta-data and starts
 * crash reporting, analytics, location and PUPlatform. PUPlatform answers through puCallback,
 * which relays UI events to Unity's Client object and, on UI_TO_PAY, calls the subclass's pay.
 * can_pay holds a one-second lock and records the request in fields that the callback and
 * payFinish rely on later.
 */
package com.mitanix.tfire;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.mitanix.base.BaseUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.mitanix.location.CityInfo;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.pu.PUPlatform;
import com.mitanix.sdk.pu.PUPlatformCallback;
import com.mitanix.sdk.pu.tools.XlcwIOUtil;
import com.mitanix.sdk.pu.tools.XlcwTextUtil;
import com.mitanix.tools.base.XAndroidUtils;
import com.mitanix.tools.base.XLocUtils;
import com.mitanix.tools.base.XUidUtils;
import com.mitanix.tools.data.XArgsUtils;

public abstract class TfireBaseActivity extends UnityPlayerActivity 
{
	public static String TAG = "tfire";
	
	/**
	 * Pay lock: set by can_pay and cleared only by its own one-second timer, never by payFinish,
	 * so a finished payment still blocks a new one until that second is up.
	 */
	protected boolean paying = false;
	
	protected final static int PAYMETHOD_OTHER = 0;
	protected final static int PAYMETHOD_THIRD = 1;
	
	public String bugly_id,gameid,channelid,version,version_arg;

	/**
	 * Last request, written by can_pay and xlcwShow; null until one of them runs, and a UI_TO_PAY
	 * without a ui_type reuses these values.
	 */
	protected String pointid, position, level;
	
	protected int pay_type = -1;
	protected int pay_method = -1;
	private final String PAYMETHOD_FILENAME = "tfire_sms_third";
	
	/**
	 * A pushed pay request gets TYPE_NEW when ui_type is "1" and TYPE_OLD otherwise; the fallback
	 * replay is always TYPE_OLD.
	 */
	private final int TYPE_NEW = 6;
	private final int TYPE_OLD = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        bugly_id = XAndroidUtils.getMetaDataValue(this, "BUGLY_APPID");
        CrashReport.initCrashReport(getApplicationContext(), bugly_id, false);
        
		gameid = XAndroidUtils.getMetaDataValue(this, "GAME_ID");
		channelid = XAndroidUtils.getMetaDataValue(this, "DC_CHANNEL");
		version = XAndroidUtils.getVersion(this);
		version_arg = XAndroidUtils.getMetaDataValue(this, "VERSION_ARG");
		DataAnalyseManage.getInstance().init(this, gameid, channelid, version,version_arg, XUidUtils.getInstance(this).getUid());
		DataAnalyseManage.getInstance().setHttpAddress(Contants.xlcw_data_url);
		// The location answer may arrive later; it forwards province and city to both PUPlatform
		// and XLocUtils.
		CityInfo.getInstance().init(this, new CityInfo.LocCallBack() {
			
			@Override
			public void onResult(String province, String city) 
			{
				Log.i(TAG, "-->loc set");	
				PUPlatform.getInstance().setProvince(province, city);
				XLocUtils.setLocation(province, city);
			}
		});
		PUPlatform.getInstance().init(this, gameid, channelid, version, puCallback);
		
	}
	
	private PUPlatformCallback puCallback = new PUPlatformCallback(){
		// UI_OVER and UI_CLOSE send "ui_push|flag|0|0", UI_SHOW adds the point id and where_level,
		// and other flags are only logged. A where_level without "_" gives lastIndexOf -1, so the
		// whole string becomes the level.
		public void onResult(int resultFlag, String pointId, String where_level, String whereid,String ui_type) 
		{
			Log.i(TAG,"pu:back:" + resultFlag);
			String callback_event = "ui_push";
			switch (resultFlag) 
			{
			case UI_OVER:
				UnityPlayer.UnitySendMessage("Client", "AndroidCallBack", callback_event + "|"  + resultFlag  + "|0|0");
				break;
			case UI_SHOW:
				UnityPlayer.UnitySendMessage("Client", "AndroidCallBack", callback_event + "|"  + resultFlag  + "|" + pointId + "|"+ where_level);
				break;
			case UI_CLOSE:
				UnityPlayer.UnitySendMessage("Client", "AndroidCallBack", callback_event + "|"  + resultFlag  + "|0|0");
				break;
			case UI_TO_PAY:
				// Billing requested: use the pushed point if it came with a UI type, else the last stored one
				if(ui_type != null)
				{
					int type = TYPE_OLD; 
					if("1".equals(ui_type)){
						type = TYPE_NEW;
					}
					// where_level is where + "_" + level, and a where may hold "_" itself:
					// "pvpagainst_successpush_3" passes "3".
					pay(pointId, whereid == null ? "" : whereid, where_level == null ? "" : where_level.substring(where_level.lastIndexOf("_") + 1),type);
				}
				else{
					// With no UI type, replay the request stored by the last can_pay or xlcwShow.
					pay(pointid, position, level, TYPE_OLD);
				}
				break;
			}
			
		}
	};
	
    /**
     * Grants at most one request per second: it returns true and records the request only when the
     * lock is free. A call inside the locked second returns false and leaves the stored fields
     * untouched. An accepted call also snapshots the stored "sum,count" into curSumAndCount.
     */
    public boolean can_pay(String pointid, String position, String level, int type) 
    {
    	boolean result = false;
    	Log.i(TAG, pointid + "//" + position + "//" + level + "//" + type);
    	
        if (!paying)
        {
            paying = true;
            
            // Release the pay lock after one second
            final Handler timeHandler = new Handler(Looper.getMainLooper()){
        		@Override
        		public void handleMessage(Message msg)
        		{
                    if( paying ) 
                    {
                    	paying = false;
                    }
        		}
        	};
        	timeHandler.sendEmptyMessageDelayed(0, 1000);

            this.pointid = pointid;
            this.position = position;
            this.level = level;
            this.pay_type = type;
            
            
        	curSumAndCount = TfireDataManager.read(this);
            result = true;
        }
        
        return result;
    }
    
    /**
     * Posts to the main thread, where PUPlatform is told the payment ended and, on success, data
     * is added to the saved statistics. data must then parse as a double, because
     * TfireDataManager.save parses the price outside its try block.
     */
    public void payFinish(final boolean ok,final String data){
    	
    	final Handler timeHandler = new Handler(Looper.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg)
    		{
    			PUPlatform.getInstance().payFinish();
    			
    			if( ok )
    			{
            		TfireDataManager.save(TfireBaseActivity.this, data);
            		
    			}
    		}
    	};
    	timeHandler.sendEmptyMessage(0);

    }
    
    
    protected int MNO(String appid){
    	return BaseUtils.getMNO(this);
    }
    
    /**
     * A stored "1" means PAYMETHOD_THIRD; any other value, including nothing stored, means
     * PAYMETHOD_OTHER.
     */
    protected int PayMethod(){

    	String result = XlcwIOUtil.getLocalData(this,PAYMETHOD_FILENAME);
    	return "1".equals(result) ? PAYMETHOD_THIRD : PAYMETHOD_OTHER;
    }
    
    protected void ChangePayMethod(int value){
    	
    	// Stored as decimal text, so only 1 reads back as THIRD; 2, for example, reads as OTHER.
    	XlcwIOUtil.save2Local(this,PAYMETHOD_FILENAME, value+"");
    }
    
    /**
     * Holds "sum,count" as read by the last accepted can_pay; empty before that.
     */
    public String curSumAndCount = "";
	
    
	/**
	 * Maps a key from Unity to a device or manifest value, and unknown keys give "". A null name
	 * throws NullPointerException, as any switch on a null String does.
	 */
	public String androidArgs(String name) 
	{
		Log.i(TAG, "--androidArgs->" + name);
		String result = "";
		switch (name) {
		case "gameid":
			result = XAndroidUtils.getMetaDataValue(this, "GAME_ID");
			break;
		case "channelid":
			result = XAndroidUtils.getMetaDataValue(this, "DC_CHANNEL");
			break;
		case "channelname":
			// Resolves the channel id by recursion and prefers the name XArgsUtils maps it to,
			// keeping the id when that name is empty.
			result = androidArgs("channelid");
			String channelname = XArgsUtils.getInstance(this).getChannelName(result);
			if( !TextUtils.isEmpty( channelname ) ){
				
				result = channelname;
			}
			break;
		case "userid":
			result = XUidUtils.getInstance(this).getUid();
			break;
		case "network":
			result = XlcwTextUtil.getNetType(this) + "";
			break;
		case "gameversion":
			result = XAndroidUtils.getVersion(this);
			break;
		case "macaddress":
			result = XAndroidUtils.getMac(this);
			break;
		case "buglyappid":
			result = XAndroidUtils.getMetaDataValue(this, "BUGLY_APPID");
			break;
		case "screenheight":
			result = XAndroidUtils.getScreenHeight(this) + "";
			break;
		case "screenwidth":
			result = XAndroidUtils.getScreenWidth(this) + "";
			break;
		case "":
			result = "";
			break;
		case "tga_appid":
			result = XAndroidUtils.getMetaDataValue(this, "TGA_APPID");
			break;
		default:
			result = "";
			break;
		}
		
		return result;
	}
	
    public abstract void gamePause();
    public abstract void dialog_Exit();
	public abstract void pay(String pointid,String position, String level,int type);
	public abstract void sdkLoading();
	public abstract void sdkLogin();
	public abstract void moreGame();
	
	public void setNetArgs(String data)
	{
		Log.i(TAG, "arg#=" + data);
		PUPlatform.getInstance().setRequestArg(data);
	}
	
	public void xlcwPU(String whereid,String billing_where,String who) 
	{
		Log.i(TAG, "pu:" + whereid + ":"+ billing_where + ":" + who);
		PUPlatform.getInstance().start(whereid, billing_where, who);
	}
	
	/**
	 * Records the request like can_pay but takes no lock and no statistics snapshot, so a later
	 * UI_TO_PAY without a ui_type pays for this point.
	 */
	public void xlcwShow(String pointid,String position, String level,int type)
	{
		this.pointid = pointid;
        this.position = position;
        this.level = level;
        this.pay_type = type;
		PUPlatform.getInstance().start(pointid);

	}

}
