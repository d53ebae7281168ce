/*
 * Singleton controller that decides whether to show an in-app dialog at a pay point or a named
 * point and reports each stage to the host's PUPlatformCallback. init loads the ui id table, then
 * creates the dialog, data fetcher and parser; it must run before start, setRequestArg or
 * payFinish, which use those objects. start resolves a ui_id through the parser and checks it
 * against the table and a drawable resource. It then posts to a main-thread Handler, which shows
 * the dialog and turns dialog results into callback codes. The fetcher's callback passes server
 * config to the parser and forwards it to the host as PU_CONFIG.
 */
package com.mitanix.sdk.pu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mitanix.sdk.pu.core.PUDataParser;
import com.mitanix.sdk.pu.core.PUObtainData;
import com.mitanix.sdk.pu.tools.UIConfigUtils;
import com.mitanix.sdk.pu.ui.PUUiDialog;

import java.util.Map;

/**
 * 主要控制器
 */
public class PUPlatform {
	private static PUDataParser mDataParser;
	private static PUObtainData mData;
	private Context mContext;
	private PUPlatformCallback mCallback;
	private static PUUiDialog uiDialog;
	private static PUPlatform platform;
	public boolean isDebug = false; // 默认为正式版配置
	
	public static synchronized PUPlatform getInstance(){
		if(platform == null){
			platform = new PUPlatform();
		}
		return platform;
	}
	private String where;
	private String level;
	private String unPayPoints;
	private String ui_id;
	
	/**
	 * When false, neither start overload does anything, not even call back, and no dialog is
	 * created.
	 */
	private boolean useDialog = true;// 默认使用小弹幕
	/**
	 * Set for dialogs opened by point id: these skip show counting and UI_SHOW, and send UI_TO_PAY
	 * without details. It is cleared on close or hide.
	 */
	private boolean startPointid = false;
	
	private PUPlatform(){};
	
	public void setDebug(boolean e){
		isDebug = e;
		if(isDebug){
			// Posting through the handler makes the toast show on the main thread, whichever
			// thread calls this.
			puHandler.sendMessage(puHandler.obtainMessage(SHOW_TOAST, "push sdk:isDebug=true 现在是测试模式，正式包要删除!!"));
		}
	}
	
	/**
	 * 针对计费点
	 * @param context
	 * @param gameid 游戏id
	 * @param channelid 渠道id
	 * @param version 包版本
	 * @param callback 回调
	 */
	public void init(Context context, String gameid, String channelid, String version, PUPlatformCallback callback){
		mContext = context;
		mCallback = callback;
		
		// The id table must be loaded first, because the dialog and the parser both receive it.
		initMaps(context);
		
		if(useDialog){
			uiDialog = new PUUiDialog(context, idMaps);
		}
		mData = new PUObtainData(context, gameid, channelid, version, dataCallback);
		mDataParser = new PUDataParser(context, idMaps);
	}
	/**
	 * 开关模式，
	 * @param context
	 * @param gameid 游戏id
	 * @param channelid 渠道id
	 * @param version 包版本
	 * @param callback 回调
	 * @param useDialog 是否打开小弹幕
	 */
	public void init(Context context, String gameid, String channelid, String version, PUPlatformCallback callback, boolean useDialog){
		this.useDialog = useDialog;
		init(context, gameid, channelid, version, callback);
	}
		
	// 计费点
	public void start(String where, String level, String unPayPoints){
		DebugLogI("args->>"+where+"/"+level+"/"+unPayPoints);
		this.LogI("X/i ");
		// Each rejection path reports UI_OVER with empty strings.
		if(useDialog){
			if(uiDialog.isShowing()){
				mCallback.onResult(PUPlatformCallback.UI_OVER, "", "", "", "");
			}else if(mDataParser.isExceedLimit()){ // check limit for paycouter
				DebugToast("< - ExceedLimit - >");
				mCallback.onResult(PUPlatformCallback.UI_OVER, "", "", "", "");
			}else{
				// The arguments are stored only on this path; the handler's callbacks later build
				// the area string and point id from them.
				this.where = where;
				this.level = level;
				this.unPayPoints = unPayPoints;
				ui_id = mDataParser.getUIID(this.where, this.level, this.unPayPoints);
				DebugToast("show ui_id - >"+ui_id);
				DebugLogI("ui_id - >"+ui_id);
				
				// start show
				if(TextUtils.isEmpty(ui_id) || !idMaps.containsKey(ui_id) || !imageExist(ui_id)){
					this.LogE("X/i Can't find ui_id in ui table: "+ui_id);
					mCallback.onResult(PUPlatformCallback.UI_OVER, "", "", "", "");
				}else{
					puHandler.sendEmptyMessage(SHOW_DIALOG);
				}
			}
		}
	}
	
	
	// 指定 扇出点
	public void start(String pointid){
		DebugLogI("args-p->>"+pointid);
		this.LogI("X/ii "+pointid);
		if(useDialog){
			if(uiDialog.isShowing()){
				mCallback.onResult(PUPlatformCallback.UI_OVER, "", "", "", "");
			}else{
				ui_id = mDataParser.getUIID(pointid);
				DebugToast("show ui - >"+ui_id+"//"+pointid);
		
				// start show
				if(TextUtils.isEmpty(ui_id) || !idMaps.containsKey(ui_id) || !imageExist(ui_id)){
					LogE("X/ii Can't find ui_id in ui table: "+ui_id);
					mCallback.onResult(PUPlatformCallback.UI_OVER, "", "", "", "");
				}else{
					// Set before posting, so the dialog callbacks already see point-id mode.
					startPointid = true;
					puHandler.sendEmptyMessage(SHOW_DIALOG);
				}
			}
		}
	}
	
	
	// 支付过程结束后，调用此方法
	public void payFinish(){
		puHandler.sendEmptyMessage(HIDE_DIALOG);
	}
	
	public String province = "";
	public String city = "";
	public void setProvince(String inProvince, String inCity){
		DebugLogI("args-c->>"+inProvince+"/"+inCity);
		province = inProvince;
		city = inCity;
	}
	public void setRequestArg(String payuserAndOperatelevel){
		DebugLogI("args-u->>"+payuserAndOperatelevel);
		mData.setRequestArg(payuserAndOperatelevel);
	}
	
	/**
	 * Maps each ui_id to a string array. The code here reads index 1 as a drawable name, 2 as the
	 * price and 3 as the payway passed to the callback.
	 */
	Map<String, String[]> idMaps = null;
	private void initMaps(Context context){
		idMaps = UIConfigUtils.initMaps(context);
	}
	
	private boolean imageExist(String ui_id){
		// getIdentifier returns 0 when no drawable with that name exists in the app package.
		int drawableId = mContext.getResources().getIdentifier(idMaps.get(ui_id)[1], "drawable", mContext.getPackageName());
		return drawableId != 0;
	}
	
	
	
	
	private final int SHOW_TOAST = 0;
	private final int SHOW_DIALOG = 1;
	private final int HIDE_DIALOG = 2;
	/**
	 * Bound to the main looper, so toasts and dialog changes run on the UI thread; ui_id is read
	 * when the message is handled.
	 */
	private Handler puHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_TOAST:
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case SHOW_DIALOG:
				uiDialog.show(ui_id, new PUUiDialog.UICallback() {
					@Override
					public void onResult(int code) {
						switch (code) {
						case UI_CANNOT_SHOW:
							// area is where + "_" + level, e.g. "shop_3" for where "shop" and
							// level "3". In point-id mode, where and level keep the values of the
							// last pay-point start, or null.
							mCallback.onResult(PUPlatformCallback.UI_OVER, idMaps.get(ui_id)[3], where + "_" + level, mDataParser.getIDByWhere(where), null);
							break;
						case UI_IS_SHOW:
							if(!startPointid){
								// Point-id dialogs neither add to the show count nor report
								// UI_SHOW.
								mDataParser.saveShowCount();
								mCallback.onResult(PUPlatformCallback.UI_SHOW, idMaps.get(ui_id)[3], where + "_" + level, mDataParser.getIDByWhere(where), null);
							}
							break;
						case CLOSE:
							uiDialog.hide();
							startPointid = false;
							mCallback.onResult(PUPlatformCallback.UI_CLOSE, idMaps.get(ui_id)[3], where + "_" + level, mDataParser.getIDByWhere(where), null);
							break;
						case COMMIT:
							if(startPointid)mCallback.onResult(PUPlatformCallback.UI_TO_PAY, null, null, null, null);
							else mCallback.onResult(PUPlatformCallback.UI_TO_PAY, idMaps.get(ui_id)[3], where + "_" + level, mDataParser.getIDByWhere(where), idMaps.get(ui_id)[2]);
							break;
						default:
							break;
						}
					}
				});
				break;
			case HIDE_DIALOG:
				// Without dialog mode uiDialog was never created, so hiding is skipped.
				if(!useDialog)return;
				// hide
				uiDialog.hide();
				if(startPointid){
					startPointid = false;
				}
				break;
			}
		}
	};
	private PUObtainData.DataCallback dataCallback = new PUObtainData.DataCallback() {
		@Override
		public void onResult(String from) {
			// Config is parsed only in dialog mode, but the host always receives it as PU_CONFIG.
			if(useDialog){
				mDataParser.parse(from);
			}
				mCallback.onResult(PUPlatformCallback.PU_CONFIG, from, null, null,null);
		}
	};
	
	
	
	public void LogE(String log){
		Log.e("xlcwpu", log);
	}
	public void LogI(String log){
		Log.i("xlcwpu", log);
	}
	
	/**
	 * Debug logs and toasts appear only after setDebug(true).
	 */
	public void DebugLogI(String log){
		if(isDebug)Log.i("xlcwpu", log);
	}
	
	public void DebugToast(String toast){
		if(isDebug)puHandler.sendMessage(puHandler.obtainMessage(SHOW_TOAST, toast));
	}

}
