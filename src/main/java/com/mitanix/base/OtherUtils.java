/*
 * Talks to the payment server and drives a blocking wait dialog for a single pay channel. Network
 * calls run on new background threads and report through PayRequestListener on that thread. The
 * dialog is shown and dismissed only through a Handler bound to the main looper, so any thread may
 * call showDialog or closeDialog. An order request goes from Request_OrderInfo to
 * BaseUtils.request_post, then Parse_Info, then the listener. initARG stores a boot-info response
 * in a private file.
 */
package com.mitanix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUtils {
    private Context mContext = null;
    /**
     * Sent as the channelid parameter of every order request.
     */
    private String mPayMethod = "-1";
    private PayCallBack mCallBack = null;
    /**
     * When true, request parameters, the URL and raw responses are logged.
     */
    private boolean isDebug = false;
    /**
     * Chooses request_path_test over request_path for order requests. initARG always uses path.
     */
    private boolean mHttpTest = false;
    private ProgressDialog dialog;

    private static String request_path_test = "http://192.168.3.200:8086/paygate/info";
    private static String request_path = "http://pay.example/paygate/info";

    private String path = "http://pay.example/bootinfo/getinfo";

    /**
     * On success orderNo and payInfo are non-null. On failure both are null and strResult holds a
     * user-facing message. The call comes on the worker thread, or on the caller's thread when
     * offline.
     */
    public interface PayRequestListener {
        public static final int RESULT_SUCCESS = 1;
        public static final int RESULT_FAIL = 0;

        public Boolean onResult(int result, String orderNo, JSONObject payInfo, String strResult);
    }

    public OtherUtils(Context context, String payMethod, PayCallBack callBack, boolean debug, boolean httpTest) {
        mContext = context;
        mPayMethod = payMethod;
        mCallBack = callBack;
        isDebug = debug;
        mHttpTest = httpTest;
        InitWaitDialog(mContext);
    }

    // 获取ARG数据
    public void initARG(final String gameID, final String gameVersion, final String channelID, final String filename) {
        // Offline, no request is made and nothing is saved. Otherwise the POST runs on a new
        // thread, so the caller returns at once.
        if (BaseUtils.isConnected(mContext)) {
            new Thread() {
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("appid", gameID));
                    params.add(new BasicNameValuePair("os", "Android"));
                    params.add(new BasicNameValuePair("appversion", gameVersion));
                    params.add(new BasicNameValuePair("chan_merchant", channelID));
                    String result = BaseUtils.request_post(path, params, 15000);
                    if (isDebug) Log.i("xlcw", "initARG result-->>>" + result);
                    // Only a non-null response is written, so a failed request leaves any earlier
                    // saved copy in place.
                    if (result != null) {
                        Log.i("xlcw", "initARG-true");
                        BaseUtils.save2Local(mContext, filename, result);
                    }
                }
            }.start();
        }

    }

    /**
     * Expects JSON shaped like {"data":{itemUse:"11#31#44"}}. Returns true only when provinceId
     * equals one '#'-separated entry, so "31" matches but "3" does not. A missing key or malformed
     * JSON gives false.
     */
    public boolean isUseThird(String json, String provinceId, String itemUse) {
        Log.i("xlcw", "----parse: " + itemUse + ":city:" + provinceId);
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject jsonObject = jsonObj.getJSONObject("data");

            String str = jsonObject.getString(itemUse);
            String[] groups = str.split("#");
            for (String s : groups) {
                if (s.equals(provinceId))
                    return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // -----------------------------计费点订单请求--------------------------------
    public void Request_OrderInfo(final String uid, final String gameid,
                                  final String version, final String channelid,
                                  final String versionarg, final String pointid,
                                  final String money, final String pointlocation,
                                  final String unlocklevel, final PayRequestListener listener) {
        // Offline, this fails immediately on the calling thread with the network-error text and
        // starts no thread.
        if (!BaseUtils.isConnected(mContext)) {
            listener.onResult(PayRequestListener.RESULT_FAIL, null, null, PayCallBack.STR_NET_ERROR);
        } else {
            new Thread() {
                public void run() {
                    // 元转分，四舍五入避免浮点误差
                    String price = "" + (int) Math.round(Double.valueOf(money) * 100);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("xl_uid", uid));
                    params.add(new BasicNameValuePair("appid", gameid));
                    params.add(new BasicNameValuePair("gameversion", version));
                    params.add(new BasicNameValuePair("chan_merchant", channelid));
                    params.add(new BasicNameValuePair("versionFlag", versionarg));
                    params.add(new BasicNameValuePair("PointID", pointid));
                    params.add(new BasicNameValuePair("payfee", price));
                    params.add(new BasicNameValuePair("currency", "CNY"));
                    params.add(new BasicNameValuePair("pointlocation", pointlocation));
                    params.add(new BasicNameValuePair("unlocklevel", unlocklevel));
                    params.add(new BasicNameValuePair("channelid", mPayMethod));

                    // The connect timeout here is 5000 ms, shorter than the 15000 ms used by
                    // initARG.
                    String result;
                    if (mHttpTest)
                        result = BaseUtils.request_post(request_path_test, params, 5000);
                    else
                        result = BaseUtils.request_post(request_path, params, 5000);

                    if (isDebug) {
                        Log.i("xlcw", "Request_OrderInfo params= " + params);
                        Log.i("xlcw", "Request_OrderInfo url= " + (mHttpTest ? request_path_test : request_path));
                        Log.i("xlcw", "Request_OrderInfo result--> " + result);
                    }

                    // Any non-null body goes to Parse_Info, even one that is not JSON; that case
                    // then reports a data error.
                    if (result != null) {
                        Log.i("xlcw", "third order-true");
                        Parse_Info(result, listener);
                    } else {
                        listener.onResult(PayRequestListener.RESULT_FAIL, null, null, PayCallBack.STR_FAIL + "，网络异常");
                    }

                }
            }.start();
        }

    }

    /**
     * Success needs an "orderno" string exactly 11 characters long and a "payinfo" object. A parse
     * error, a missing field or any other length gives the same data-error failure. This runs on
     * the request thread, so the listener is called there.
     */
    private void Parse_Info(String json, PayRequestListener listener) {
        String orderno = null;
        JSONObject payinfo = null;

        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("orderno")) {
                orderno = jsonObj.getString("orderno");
            }
            if (jsonObj.has("payinfo")) {
                payinfo = jsonObj.getJSONObject("payinfo");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xlcw", "Parse_Info-->>" + e.getMessage());
        }

        if (orderno == null || payinfo == null || orderno.length() != 11) {
            listener.onResult(PayRequestListener.RESULT_FAIL, null, null, PayCallBack.STR_FAIL + "，数据异常001");
        } else {
            listener.onResult(PayRequestListener.RESULT_SUCCESS, orderno, payinfo, "");
        }
    }

    // 回调SDK的结果，同时关闭等待窗口
    public void CallBack_CloseDialg(int Result, String returnCode, String price, String payMethod, String toastMsg) {
        mCallBack.onResult(Result, returnCode, price, payMethod, toastMsg);
        closeDialog();
    }

    private void InitWaitDialog(Context context) {
        // Non-cancelable, so the back key cannot remove it; only closeDialog or the 30-second
        // watcher dismisses it.
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("请稍后...");
    }

    // 关闭等待
    public void closeDialog() {
        // Message 1 asks the main-thread handler to dismiss; it does nothing if the dialog is not
        // showing.
        dialogHandler.sendEmptyMessage(1);
    }

    // 打开等待，30秒自动关闭
    public void showDialog() {
        // Posts a show (message 0) and starts a watcher thread that checks once per second. If the
        // dialog is still showing after 30 checks, the watcher posts a dismiss. If the dialog
        // closed earlier, for example after 10 s with count at 10, the loop ends and nothing is
        // posted.
        dialogHandler.sendEmptyMessage(0);
        new Thread() {
            public void run() {
                int count = 0;
                try {
                    // The first check comes a second after the show was posted, once it is shown.
                    do {
                        if (count < 30) {
                            count++;
                            Thread.sleep(1000);
                        } else
                            break;
                    } while (dialog.isShowing());
                    if (count >= 30)
                        dialogHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Bound to the main looper so show and dismiss run on the UI thread whichever thread sends the
     * message. Each case checks isShowing, so repeated messages are harmless.
     */
    private Handler dialogHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (!dialog.isShowing()) dialog.show();
                    break;
                case 1:
                    if (dialog.isShowing()) dialog.dismiss();
                    break;
            }
        }
    };

}
