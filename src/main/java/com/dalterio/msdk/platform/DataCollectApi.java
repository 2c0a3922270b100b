/*
 * Reports install and login data to collection endpoints, posts purchase tokens for server-side
 * checking with retries, and reads track and channel values from an app-market content provider.
 * Each network method first builds a string map from the SDK app config. It then picks a signer by
 * the SDK version with its dots removed: 610 or above uses PlatformUtils.addSignParams, and
 * anything lower uses the local addSignParams keyed by the "a_key" value in the "sjoy_pref"
 * preferences. Only the pay notify passes results back to a caller; the collect calls just log
 * them. Both provider readers share one URI and column index and return null on any failure.
 */
package com.dalterio.msdk.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.platform.api.PlatformUtils;
import com.dalterio.open.common.EncodeUtils;
import com.dalterio.open.common.EncryptUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectApi {
    /**
     * 数据收集
     */
    public static final String COLLECT_ACTION_ACTIVE = "active"; // 激活
    public static final String COLLECT_ACTION_LOGIN = "login"; // 登录
    private static final String COLLECT_URL = "https://datacollect.sdkvendor.example/v1/event-data/do"; // 请求地址
    private static final String COLLECT_DEVICE = "https://collect.sdkvendor.example/addata/HuaWeiActive/cl"; // 设备上报
    private static final String COLLECT_LOGIN = "https://collect.sdkvendor.example/addata/HuaWeiLogin/cl"; // 设备登录上报
    private static final String COLLECT_EVENT = "channel_info"; // 事件类型
    private static final String COLLECT_VER = "1.0"; // 协议版本

    /**
     * Upper bound on the attempt number: once the next attempt would exceed 15, the call gives up
     * and reports failure instead of scheduling again.
     */
    private static final int PaySecondRetryTimesMax = 15; // 二次校验最大请求次数
    /**
     * Delay in seconds, indexed by the next attempt number, so attempt 1 waits 1 s and attempt 15
     * waits 15 s. The array needs at least PaySecondRetryTimesMax + 1 entries or the last lookup
     * goes out of bounds.
     */
    private static final int[] PaySecondRetryInterval = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 }; // 轮询间隔(秒)
    private static final String HUAWEI_PAY_NOTIFY = "https://apppay.sdkvendor.example/v2/HuaWeiNotify/notify"; // 二次校验地址

    /**
     * Provider row queried by both getTrackId and getChannelId, with the package name as the only
     * selection argument.
     */
    private static final String APP_PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Zero-based column that is read, so the cursor must have at least five columns for a value to
     * come back.
     */
    private static final int INDEX_TRACKID = 4;

    // 华为，支付回调
    public static void huaWeiPayNotify(final Context context, final String productName, final String productId, final String purchaseToken, final int times, final HttpPayNotifyCallBack callBack) {
        // Sends the product and purchase token for checking and maps the reply onto callBack. Code
        // 200 or 300 gives onSuccess with "msg"; any other code, a missing code or unparsable JSON
        // gives onFail. Only an empty body is retried. Here times is the attempt number of this
        // call, so a caller starting at 0 gets up to 15 retries that wait 1, 2, … 15 seconds, 120
        // seconds in all, before the final failure message.
        final HashMap<String, String> params = new HashMap<>();
        params.put("app_id", SJoyMSDK.getInstance().getAppConfig(context).getApp_id().trim());
        params.put("cch_id", SJoyMSDK.getInstance().getAppConfig(context).getCch_id().trim());
        params.put("sdk_ver", "3.0.0");
        params.put("app_subject", productName); // 商品名称
        params.put("product_id", productId); // 商品id
        params.put("purchase_token", purchaseToken); // 支付令牌
        // SDK version with its dots stripped: "6.1.0" becomes 610 and takes the first branch,
        // while "6.0.9" becomes 609 and takes the second. Any non-digit left over makes parseInt
        // throw before a request is sent.
        int versionCode = Integer
                .parseInt(SJoyMSDK.getInstance().getAppConfig(context).getSdk_version().replaceAll("\\.", ""));
        if (versionCode >= 610)
            PlatformUtils.CHttpPost(context, HUAWEI_PAY_NOTIFY, PlatformUtils.addSignParams(context, params),
                    new RSHttpCallback() {

                        @Override
                        public void onSuccess(String con) {
                            if (!TextUtils.isEmpty(con)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(con);
                                    if (jsonObject.has("code")) {
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {// 成功
                                            // A 200 or 300 reply without "msg" makes getString
                                            // throw, which lands in the catch below and reports
                                            // onFail instead of success.
                                            callBack.onSuccess(jsonObject.getString("msg"));
                                        } else if (code == 300) {
                                            callBack.onSuccess(jsonObject.getString("msg"));
                                        } else {// 失败
                                            callBack.onFail(jsonObject.optString("msg"));
                                        }
                                    } else {
                                        callBack.onFail(jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onFail(e.getMessage());
                                }
                            } else {
                                // An empty body counts as not yet settled and is retried; a
                                // transport failure goes to onFail below and is never retried.
                                final int nextTime = times + 1; // 下次请求的次数
                                if (nextTime <= PaySecondRetryTimesMax) { // 请求未超过次数
                                    // 按轮询间隔延迟后再调用
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("HuaWeiSDK",
                                                    "客户端请求扣款，正在重试：" + nextTime + "延迟：" + PaySecondRetryInterval[nextTime]);
                                            huaWeiPayNotify(context, productName, productId, purchaseToken, nextTime,
                                                    callBack);
                                        }
                                    }, PaySecondRetryInterval[nextTime] * 1000);
                                } else {
                                    callBack.onFail("发货失败，请稍后再试，或联系客服。");
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String con) {
                            // Transport-level failure: the HTTP code is dropped and only the
                            // message text reaches the caller.
                            callBack.onFail(con);
                        }
                    });
        else
            PlatformUtils.CHttpPost(context, HUAWEI_PAY_NOTIFY, addSignParams(params, context
                    .getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).getString("a_key", "")
                    .trim()), new RSHttpCallback() {

                        // Same reply handling and retry schedule as the branch above; only the
                        // signing of the parameters differs.
                        @Override
                        public void onSuccess(String con) {
                            if (!TextUtils.isEmpty(con)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(con);
                                    if (jsonObject.has("code")) {
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {// 成功
                                            callBack.onSuccess(jsonObject.getString("msg"));
                                        } else if (code == 300) {
                                            callBack.onSuccess(jsonObject.getString("msg"));
                                        } else {// 失败
                                            callBack.onFail(jsonObject.optString("msg"));
                                        }
                                    } else {
                                        callBack.onFail(jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onFail(e.getMessage());
                                }
                            } else {
                                final int nextTime = times + 1; // 下次请求的次数
                                if (nextTime <= PaySecondRetryTimesMax) { // 请求未超过次数
                                    // 按轮询间隔延迟后再调用
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("HuaWeiSDK",
                                                    "客户端请求扣款，正在重试：" + nextTime + "延迟：" + PaySecondRetryInterval[nextTime]);
                                            huaWeiPayNotify(context, productName, productId, purchaseToken, nextTime,
                                                    callBack);
                                        }
                                    }, PaySecondRetryInterval[nextTime] * 1000);
                                } else {
                                    callBack.onFail("发货失败，请稍后再试，或联系客服。");
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String con) {
                            callBack.onFail(con);
                        }
                    });
    }

    // 数据收集（登陆上报）
    public static void collectLoginData(final Context context, final String uid) {
        // Sends a login report for uid with the app, channel, md and device ids and the time. The
        // reply is only logged, so callers never learn whether it failed.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", SJoyMSDK.getInstance().getAppConfig(context).getApp_id().trim());
        params.put("cch_id", SJoyMSDK.getInstance().getAppConfig(context).getCch_id().trim());
        params.put("md_id", SJoyMSDK.getInstance().getAppConfig(context).getMd_id().trim());
        params.put("device_id", SJoyMSDK.getInstance().getSdkDev(context).trim());
        params.put("uid", uid);
        // Whole seconds as text, so 12345678 ms becomes "12345".
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        int versionCode = Integer
                .parseInt(SJoyMSDK.getInstance().getAppConfig(context).getSdk_version().replaceAll("\\.", ""));
        if (versionCode >= 610)
            PlatformUtils.CHttpGet(context, COLLECT_LOGIN, PlatformUtils.addSignParams(context, params),
                    new RSHttpCallback() {

                        @Override
                        public void onSuccess(String con) {
                            Log.e("HuaWeiSDK", "华为登录上报成功");
                        }

                        @Override
                        public void onFail(int code, String con) {
                            Log.e("HuaWeiSDK", "华为登录上报失败：" + con);
                        }
                    });
        else
            PlatformUtils.CHttpGet(context, COLLECT_LOGIN, addSignParams(params, context
                    .getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).getString("a_key", "")
                    .trim()), new RSHttpCallback() {

                        @Override
                        public void onSuccess(String con) {
                            Log.e("HuaWeiSDK", "华为登录上报成功");
                        }

                        @Override
                        public void onFail(int code, String con) {
                            Log.e("HuaWeiSDK", "华为登录上报失败：" + con);
                        }
                    });
    }

    /**
     * Signs params in place and returns the same map. Keys are sorted lexicographically, each
     * non-empty value is appended as key=value&, appKey is appended last, and the lowercase hex
     * MD5 of that string is stored under "sign". For example, {b=2, a=1, c=} with key K hashes
     * "a=1&b=2&K" and skips c. A null map returns null.
     */
    public static HashMap<String, String> addSignParams(HashMap<String, String> params, String appKey) {
        if (params != null) {
            // 首先对参数按照key的字典序进行排序
            Set<String> keySet = params.keySet();
            String[] keyArray = new String[keySet.size()];
            int i = 0;
            for (String key : keySet) {
                keyArray[i] = key;
                i++;
            }
            // 进行排序
            Arrays.sort(keyArray);
            StringBuffer sb = new StringBuffer();
            // 循环排序后的参数key数组，按顺序拼接
            for (String k : keyArray) {
                // Null and empty values are left out of the signed string but stay in the map that
                // gets sent.
                if (params.get(k) != null && !TextUtils.isEmpty(params.get(k))) {
                    sb.append(k).append("=").append(params.get(k)).append("&");
                }
            }
            // The key follows the trailing "&" directly, with no name or separator.
            sb.append(appKey);
            String sign = EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase();
            params.put("sign", sign);
            return params;
        }
        return null;
    }

    /**
     * 从华为应用市场的 ContentProvider 读取 trackId
     * <p>
     * 如果contentProvider读不到数据，返回null
     *
     * @param context 上下文信息
     * @return trackId（读不到返回null）
     */
    public static String getTrackId(Context context) {
        // Any exception from the query or the read, such as a cursor with no rows after
        // moveToFirst, is swallowed and leaves trackId null. The cursor is closed in finally
        // either way.
        Uri uri = Uri.parse(APP_PROVIDER_URI);
        Cursor cursor = null;
        String trackId = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, new String[] { context.getPackageName() },
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Fewer than five columns means the field is absent; this is logged and null is
                // returned.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e("HUAWEI", "AppGallery not support");
                }
            }
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackId;
    }

    /**
     * Reads the same provider column as getTrackId, then parses it as a JSON object and returns
     * its "channel" string, so {"channel":"x"} yields "x". An empty or missing value, invalid JSON
     * or a missing "channel" key each yield null.
     */
    public static String getChannelId(Context context) {
        Uri uri = Uri.parse(APP_PROVIDER_URI);
        Cursor cursor = null;
        String channel = null;
        String source = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, new String[] { context.getPackageName() },
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    source = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e("HUAWEI", "AppGallery not support");
                }
            }
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(source)) {
            try {
                JSONObject jsonObject = new JSONObject(source);
                channel = jsonObject.getString("channel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    // 数据收集
    public static void collectData(final Context context, String uid, String action, String ext) {
        // Builds the channel record from the app config and device details, serializes it with
        // toByteArray and Base64-encodes it. An empty uid is sent as 0 and a null ext as "". The
        // app, channel and md ids and any non-empty uid must be decimal integers, or parseInt
        // throws before anything is sent. Results of the signed GET are only logged.
        ChannelComm.BasicInfo basicInfo = ChannelComm.BasicInfo.newBuilder()
                .setAppId(Integer.parseInt(SJoyMSDK.getInstance().getAppConfig(context).getApp_id().trim()))
                .setCchId(Integer.parseInt(SJoyMSDK.getInstance().getAppConfig(context).getCch_id().trim()))
                .setMdId(Integer.parseInt(SJoyMSDK.getInstance().getAppConfig(context).getMd_id().trim()))
                .setDeviceId(SJoyMSDK.getInstance().getSdkDev(context)).build();
        // 收集数据
        ChannelInfoOuterClass.ChannelInfo channelInfo = ChannelInfoOuterClass.ChannelInfo.newBuilder().setBasic(basicInfo)
                .setUid(Integer.parseInt(TextUtils.isEmpty(uid) ? "0" : uid))
                .setSdkVer(SJoyMSDK.getInstance().getAppConfig(context).getSdk_version())
                .setMac(ChannelUtils.getMobileMac(context)).setImei(SJoyMSDK.getInstance().getSdkIMEI(context))
                .setOaid(ChannelUtils.getDeviceOaid(context)).setAndroidId(ChannelUtils.getDeviceAndroidId(context))
                .setDeviceBrand(Build.BRAND).setDeviceModel(ChannelUtils.getModel())
                .setNet(ChannelUtils.getNetWorkTypeName(context)).setOs(1L).setVer(COLLECT_VER).setConvertId("")
                .setAction(action).setAdId("").setExt(TextUtils.isEmpty(ext) ? "" : ext).build();
        // base64
        HashMap<String, String> params = new HashMap<>();
        // Only these four fields plus the signature go out as parameters; every record field
        // travels inside "data".
        params.put("event", COLLECT_EVENT);
        params.put("tm", (System.currentTimeMillis() / 1000) + "");
        params.put("ver", COLLECT_VER);
        params.put("data", EncodeUtils.base64Encode2String(channelInfo.toByteArray()));
        // 为确认base64传输过程中没发生编码问题
        try {
            // Decodes the encoded bytes back and logs ext as a round-trip check. This does not
            // change the request, and a failure here is only printed.
            ChannelInfoOuterClass.ChannelInfo decodedInfo = ChannelInfoOuterClass.ChannelInfo
                    .parseFrom(EncodeUtils.base64Decode(EncodeUtils.base64Encode2String(channelInfo.toByteArray())));
            Log.w("HUAWEISDK", "HUAWEI collect ext:" + decodedInfo.getExt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int versionCode = Integer
                .parseInt(SJoyMSDK.getInstance().getAppConfig(context).getSdk_version().replaceAll("\\.", ""));
        if (versionCode >= 610)
            PlatformUtils.CHttpGet(context, COLLECT_URL, PlatformUtils.addSignParams(context, params),
                    new RSHttpCallback() {
                        @Override
                        public void onSuccess(String con) {
                            Log.e("HUAWEISDK", "收集HUAWEI数据成功");
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Log.e("HUAWEISDK", "收集HUAWEI数据失败：" + msg);
                        }
                    });
        else
            PlatformUtils.CHttpGet(context, COLLECT_URL, addSignParams(params, context
                    .getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).getString("a_key", "")
                    .trim()), new RSHttpCallback() {
                        @Override
                        public void onSuccess(String con) {
                            Log.e("HUAWEISDK", "收集HUAWEI数据成功");
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Log.e("HUAWEISDK", "收集HUAWEI数据失败：" + msg);
                        }
                    });
    }

    /**
     * Result sink for huaWeiPayNotify. onSuccess gets the server "msg" for codes 200 and 300.
     * onFail gets the server message, the transport message, an exception message, or the fixed
     * text after the last retry.
     */
    interface HttpPayNotifyCallBack {
        void onSuccess(String con);
        void onFail(String con);
    }
}
