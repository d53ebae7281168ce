/*
 * Abstract base for one payment channel. A subclass passes its method id to the constructor and
 * implements InitSDK. Callers use setDebug and then Init, which indexes the PayConfig entries by
 * pointid and builds the OtherUtils helper before InitSDK runs. OtherUtils copies isDebug and
 * mHttpTest when it is built, so both must be set before Init.
 */
package com.mitanix.base;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class PayBase {
    public static final String TAG = "xlcw";

    public boolean isDebug = false;
    public String mPayMethod = "-1";
    public Map<String, PayConfig> mConfigs = null;
    public PayCallBack mCallBack = null;
    public Context mContext = null;
    public OtherUtils mOtherUtils = null;
    public boolean mHttpTest = false;

    public PayBase( String method ) {
        if( mConfigs == null ) {
            mConfigs = new HashMap<String, PayConfig>();
        }
        mPayMethod = method;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
        if (isDebug) Log.e(TAG, "现在是Debug模式 (正式上线，记得删除setDebug()，或者设置为false！！！)");
    }


    /**
     * An entry with a repeated pointid replaces the earlier one, and a null array leaves the map
     * empty. Returns true even when InitSDK fails; that failure is only logged.
     */
    public Boolean Init(Context context, PayConfig[] configs, PayCallBack callBack) {
        mContext = context;
        mCallBack = callBack;

        if (configs != null) {
            for (int i = 0; i < configs.length; i++) {
                mConfigs.put(configs[i].pointid, configs[i]);
            }
        }
        mOtherUtils = new OtherUtils(mContext, mPayMethod, mCallBack, isDebug, mHttpTest);
        Log.i(TAG, mPayMethod + (InitSDK() ? " init succeed！" : "init fail"));

        return true;
    }

    public Boolean Init(Context context, PayConfig[] configs, PayCallBack callBack, boolean httpTest ) {//测试用
        // Set before delegating so the OtherUtils built inside Init uses the test server.
        mHttpTest = httpTest;
        return Init(context, configs, callBack );
    }

    abstract protected Boolean InitSDK();


}
