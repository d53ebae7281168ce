/*
 * Fetches the push config from the server on a background thread and passes the resulting text to
 * the callback. On first run the constructor seeds two local files, the default config decrypted
 * from assets and "1#1" for pay user and operate level, then starts a request at once.
 * setRequestArg triggers a new request only when that stored pair changes. The worker waits
 * briefly for province and city, posts the parameters and caches a successful response. It falls
 * back to the cached config when the post returns null. The callback runs on the worker thread.
 */
package com.mitanix.sdk.pu.core;

import android.content.Context;

import com.mitanix.base.BaseUtils;
import com.mitanix.sdk.pu.PUPlatform;
import com.mitanix.sdk.pu.tools.XlcwIOUtil;
import com.mitanix.sdk.pu.tools.XlcwTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 线上策略拉取的处理
 */
public class PUObtainData {

	private Context mContext;
	/**
	 * Local file holding "payuser#operatelevel", read back and split on '#' by the request thread.
	 */
	private String user_operate = "user_xlcw_operate_pu";
	/**
	 * Local file holding the last config saved, used as the fallback when the post fails.
	 */
	private String filename = "pu_xlcw_default_config";
	private String mGameID, mChannelID, mGameVersion;
	private DataCallback mCallback;
   
	/**
	 * 设置回调函数执行操作
	 * @param context
	 * @param gameid
	 * @param channelid
	 * @param gameversion
	 * @param callback
	 */
	public PUObtainData(Context context, String gameid, String channelid, String gameversion, DataCallback callback){
		mContext = context;
		mGameID = gameid;
		mChannelID = channelid;
		mGameVersion = gameversion;
		mCallback = callback;
		
		// 拉取的策略不存在则复制一份
		if(!new File(context.getFilesDir().getPath()+"/"+filename).exists()){
			XlcwIOUtil.save2Local(mContext, filename, getAssetsJson());
		}
		
		if(!new File(context.getFilesDir().getPath()+"/"+user_operate).exists()){
			XlcwIOUtil.save2Local(mContext, user_operate, "1#1"); // payuser# operatelevel
		}
		
		request();
	}
   
	/**
	 * 保存请求策略时使用的付费用户和运营等级参数，有变化时重新请求
	 * @param payuserAndOperatelevel
	 */
	public void setRequestArg(String payuserAndOperatelevel){
		String local_str = XlcwIOUtil.getLocalData(mContext, user_operate);
		// The argument must contain '#'. The request thread splits on it and reads index 1, so a
		// value without '#' throws there.
		if(!local_str.equals(payuserAndOperatelevel)){
			XlcwIOUtil.save2Local(mContext, user_operate, payuserAndOperatelevel);
			request();
		}
	}
	
	/**
	 * 请求过程放到子线程中，并通过回调返回服务器数据
	 */
	private void request(){
		new Thread(){
			@Override
			public void run() {
				// 判断网络连接状态
				int nettype = XlcwTextUtil.getNetType(mContext);
				// No connection only logs. The post is still attempted.
				if(nettype == -1){
					PUPlatform.getInstance().LogE("pu network null");
				}
				
				// 拉取线上策略的时候需要根据地区不同分别推送
				// 由于地区在拉取策略时才获取，所以这里做容错，让地区字串不为空时再拉取
	            int count = 0;
	            // Gives up after eight completed sleeps, about eight seconds, then sends whatever
	            // strings are set. An interrupted sleep skips count++ and so does not count toward
	            // the eight.
	            while(("".equals(PUPlatform.getInstance().province) || "".equals(PUPlatform.getInstance().city)) && count < 8){
	            	try {
	            		Thread.sleep(1000);
	            		count ++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            } 
	            
				String def = XlcwIOUtil.getLocalData(mContext, user_operate);
				String payuser = def.split("#")[0];
				String operatelevel = def.split("#")[1];
				
				// 1.参数列表
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appid", mGameID));
				params.add(new BasicNameValuePair("os", "Android"));
				params.add(new BasicNameValuePair("gameversion", mGameVersion));
				params.add(new BasicNameValuePair("chan_merchant", mChannelID));
				params.add(new BasicNameValuePair("province", PUPlatform.getInstance().province));
				params.add(new BasicNameValuePair("city", PUPlatform.getInstance().city));
				params.add(new BasicNameValuePair("payuser", payuser));
				params.add(new BasicNameValuePair("operatelevel", operatelevel));
				params.add(new BasicNameValuePair("nettype", nettype + ""));
				
				String uri = PUConstants.point_push_url;
				if(PUPlatform.getInstance().isDebug){// 如果是测试则使用调试链接
					uri = PUConstants.point_push_debug_url;
				}
				PUPlatform.getInstance().DebugLogI("uri="+uri);			
				PUPlatform.getInstance().DebugLogI("params="+params);	
				// 发送POST请求
				String result = BaseUtils.request_post(uri, params, 15000);			
				if(result != null){ // 请求成功
					PUPlatform.getInstance().LogI("result y. ");
					// A "-1" reply replaces the result with the assets default, and that default
					// then overwrites the cached config.
					if("-1".equals(result)){// -1 failed
						PUPlatform.getInstance().LogI("result -1.");
						result = getAssetsJson();
					}
					XlcwIOUtil.save2Local(mContext, filename, result);
				}else{ // 请求失败从本地读取
					PUPlatform.getInstance().LogI("result n.");
					result = XlcwIOUtil.getLocalData(mContext, filename);
				}
				PUPlatform.getInstance().DebugLogI("result="+result);	
				// Called on this worker thread, so callers must switch threads themselves before
				// touching UI.
				mCallback.onResult(result);				
			};			
		}.start();
	}
	
	/**
	 * 从assets目录读取默认策略
	 * @return
	 */
	private String getAssetsJson(){
		// Reads defaultconfig.cfg from assets and decrypts it with the given key.
		return XlcwIOUtil.getFromAssetsAndDecrypt(mContext, "defaultconfig.cfg", "DECRYPT_KEY_PLACEHOLDER");
	}

	/**
	 * 反馈回调
	 */
	public interface DataCallback {
		void onResult(String data);
	}
}
