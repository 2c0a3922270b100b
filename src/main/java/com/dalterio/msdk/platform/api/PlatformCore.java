/*
 * Holds the state that the game's calls share: the context stored by mInit, the game's callback,
 * the pay key config, and extra pay data. mInit must run before loginToServer, and the callback
 * must be set before any server answer arrives, because the answer handlers dereference it. Login
 * and ordering build parameters with appParams, sign them through PlatformUtils and POST them. The
 * answer then arrives on the main thread. An order that succeeds is passed on to the overridable
 * mUserPay, and a login goes to the caller's RSCLoginCallback. The protected helpers turn a login
 * or switch outcome into the matching game callback.
 */
package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.framework.utils.g;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.model.bean.AppBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel's platform class. The game creates the platform, hands in its
 * {@link PlatformCallBack} and calls the m* steps; a channel overrides them. Login checks and
 * orders go to the SDK server here.
 */
public class PlatformCore {
    /**
     * When "sdk.server" is set, only the path of these URLs is kept and the scheme and host are
     * replaced.
     */
    private static final String LOGIN_CHECK_URL = "https://apisdk.sdkvendor.example/v2/HuaWeiLogin/check"; // 登录验证
    private static final String PAY_ORDER_URL = "https://apppay.sdkvendor.example/v2/HuaWeiOrder/create"; // 下单
    private static final String META_PAY_KEY = "RS_HW_PAY_KEY"; // 支付公钥

    /**
     * Set only by mInit; loginToServer posts with it.
     */
    private Context mCoreContext;
    private PlatformCallBack platformCallBack;
    private final PlatformConfig platformConfig = new PlatformConfig();
    /**
     * Sent as platform_data with every order. It is never reset after an order, so a value set
     * once also goes with later orders.
     */
    private String platformPayData = "";

    public void setPlatformCallBack(PlatformCallBack callBack) {
        this.platformCallBack = callBack;
    }

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    public PlatformConfig getPlatformConfig() {
        return platformConfig;
    }

    /** Channel data sent with the next order. */
    public void setPlatformPayData(String data) {
        this.platformPayData = data;
    }

    public void sendLog(String msg) {
        Log.d("RaStar", msg);
    }

    public void mInit(Context context) {
        mCoreContext = context;
        // g.i returns "" when the manifest has no such meta-data, so the config's key is then
        // empty.
        platformConfig.setmPayKey(g.i(context, META_PAY_KEY));
    }

    /**
     * This and the following m* methods do nothing here; a channel subclass supplies the
     * behaviour.
     */
    public void mUserLogin(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> params) {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void mRoleCreate(HashMap<String, String> roleInfo) {
    }

    public void mRoleEnterGame(HashMap<String, String> roleInfo) {
    }

    public void mRoleUpgrade(HashMap<String, String> roleInfo) {
    }

    /**
     * Orders on the SDK server, then starts the channel's pay with the game's data plus the
     * answer's r_order_no and order_cch_data. A failed order reaches onPayFail.
     */
    public void userPay(final Context context, final HashMap<String, String> data) {
        // appParams works on a copy, so the game's map is not changed. platform_data is added
        // before signing, so it is covered by the signature.
        HashMap<String, String> params = appParams(context, data);
        params.put("platform_data", platformPayData);
        PlatformUtils.CHttpPost(context, PAY_ORDER_URL, PlatformUtils.addSignParams(context, params), new RSHttpCallback() {
            @Override
            public void onSuccess(String con) {
                try {
                    JSONObject object = new JSONObject(con);
                    JSONObject order = object.optJSONObject("data");
                    // Needs both code 200 and a data object. For example, {"code":200} without
                    // data fails with an empty msg appended; a missing code reads as 0 and also
                    // fails.
                    if (object.optInt("code") != 200 || order == null) {
                        getPlatformCallBack().onPayFail("SDK下单失败：" + object.optString("msg"));
                        return;
                    }
                    // Starts again from the game's original data, not the signed request map, so
                    // app ids, device id and signature fields are not handed to mUserPay.
                    HashMap<String, String> payParams = new HashMap<>(data);
                    payParams.put("r_order_no", order.optString("r_order_no"));
                    payParams.put("order_cch_data", order.optString("order_cch_data"));
                    // Runs on the main thread, inside the HTTP callback.
                    mUserPay(context, payParams);
                } catch (JSONException e) {
                    getPlatformCallBack().onPayFail("SDK下单失败：" + e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                getPlatformCallBack().onPayFail("SDK下单失败：" + msg);
            }
        });
    }

    /**
     * Checks the player on the SDK server. Code 200 gives a Bundle with uid, token and data (the
     * answer's data as a JSON string).
     */
    public void loginToServer(HashMap<String, String> data, final RSCLoginCallback callback) {
        // Uses the context stored by mInit, so mInit has to be called before any login check.
        PlatformUtils.CHttpPost(mCoreContext, LOGIN_CHECK_URL,
                PlatformUtils.addSignParams(mCoreContext, appParams(mCoreContext, data)), new RSHttpCallback() {
            @Override
            public void onSuccess(String con) {
                try {
                    JSONObject object = new JSONObject(con);
                    if (object.optInt("code") != 200) {
                        callback.onFail(object.optString("msg"));
                        return;
                    }
                    // Unlike userPay this uses get*, so a missing data, uid or token throws a
                    // JSONException, which becomes onFail with the exception's message.
                    JSONObject user = object.getJSONObject("data");
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", user.getString("uid"));
                    bundle.putString("token", user.getString("token"));
                    // The whole data object as text, uid and token included.
                    bundle.putString("data", user.toString());
                    callback.onSuccess(bundle);
                } catch (JSONException e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The HTTP code is dropped; the caller only gets the text, e.g. "HTTP 500 Internal
                // Server Error" or an exception string.
                callback.onFail(msg);
            }
        });
    }

    protected void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        if (isSwitch) {
            getPlatformCallBack().onSwitchAccountSuccess(bundle);
        } else {
            getPlatformCallBack().onLoginSuccess(bundle);
        }
    }

    protected void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            getPlatformCallBack().onSwitchAccountFail(msg);
        } else {
            getPlatformCallBack().onLoginFail(msg);
        }
    }

    protected void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
        // A cancel is reported as a failure with the message "user cancel", so the game receives
        // onLoginFail or onSwitchAccountFail.
        handleLoginAndSwitchCallbackFail(isSwitch, "user cancel");
    }

    /** The game's data with the app ids and the device id. */
    private static HashMap<String, String> appParams(Context context, HashMap<String, String> data) {
        // getAppConfig returns null when the config cannot be loaded; the getter calls below then
        // throw before any request is sent.
        AppBean appBean = SJoyMSDK.getInstance().getAppConfig(context);
        HashMap<String, String> params = new HashMap<>(data);
        // These are put after the copy is made, so they replace any same-named keys the game
        // passed in.
        params.put("app_id", appBean.getApp_id().trim());
        params.put("cch_id", appBean.getCch_id().trim());
        params.put("md_id", appBean.getMd_id().trim());
        params.put("device_id", SJoyMSDK.getInstance().getSdkDev(context).trim());
        return params;
    }
}
