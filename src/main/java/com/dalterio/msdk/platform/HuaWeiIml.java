/*
 * Connects a game to the device's HMS services: sign-in, player lookup, server login, in-app
 * purchases, update checks and push tokens. Login flows from huaWeiLogin through
 * onActivityResultIml and handleSignInResult to a main-thread handler, then currentPlayerInfo and
 * login2RSService. Payment flows from isBillingSupported through the handler to startPay,
 * queryProductInfo and launchPurchaseFlow; the cashier result returns via onActivityResultIml to
 * handlePayResult, doPayNotify and consumePurchase. getOwnedPurchases re-delivers purchases that
 * were paid but not yet consumed. The host must call mInit and huaWeiInit and forward activity
 * results to onActivityResultIml; continuationToken, mRetryOrderId and isUserSwitchAccount are
 * shared across these asynchronous callbacks.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports every login, payment, init and exit outcome through getPlatformCallBack() from
 * PlatformCore, and every diagnostic through sendLog. Work is driven by HMS Task listeners and by
 * mHandler, so most methods return before their result is known.
 */
public class HuaWeiIml extends PlatformCore {
    /**
     * Message codes for mHandler: login success and failure come from handleSignInResult,
     * start-pay comes from isBillingSupported, and pay-notify is the delayed delivery retry posted
     * by doPayNotify.
     */
    private static final int MSG_LOGIN_FAIL = 1001;
    private static final int MSG_LOGIN_SUCCESS = 1000;
    private static final int MSG_PAY_NOTIFY = 1003;
    private static final int MSG_START_PAY = 1002;
    /**
     * Request code for the sign-in activity started in huaWeiLogin; onActivityResultIml matches on
     * it, so it must differ from the 4001 to 4003 request codes below.
     */
    private static final int REQ_SIGN_IN = 8888;

    /**
     * Paging cursor for obtainOwnedPurchases. An empty value makes the next query start from the
     * first page; it is cleared after a cancelled, failed or unverifiable purchase so that the
     * following replenishment scans from the beginning.
     */
    private String continuationToken = "";
    /**
     * Assigned only in mInit. The handler retry, sign-in retry, push token thread and init success
     * listener all read it, and several of them skip their work while it is null.
     */
    private Activity mActivity;

    /**
     * isEnvReady检查IAP环境时拉起登录的请求码。
     */
    private final int REQ_CHECK_BILLING_SERVICE = 4001;
    /**
     * createPurchaseIntent拉起收银台的请求码。
     */
    private final int REQ_CODE_IAP_CONSUMABLE_PAY = 4002;
    /**
     * onActivityResultIml routes this code to handlePayResult as well, but there only the
     * consumable code leads to delivery and consumption.
     */
    private final int REQ_CODE_IAP_SUBSCRIPTION_PAY = 4003;

    /**
     * Bound to the main looper, so the messages posted from IAP and sign-in listeners run
     * startPay, currentPlayerInfo and the delivery retries on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    currentPlayerInfo();
                    break;
                case MSG_LOGIN_FAIL:
                    // For a failed sign-in, msg.obj holds the error text built in
                    // handleSignInResult.
                    handleLoginAndSwitchCallbackFail(isUserSwitchAccount, (String) msg.obj);
                    break;
                case MSG_START_PAY: {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                    // arg1 carries the price type (0 consumable, 2 subscription) set in
                    // isBillingSupported, and obj carries the game's pay parameters.
                    startPay(msg.arg1, params);
                    break;
                }
                case MSG_PAY_NOTIFY:
                    // 发货失败后的重试
                    if (mActivity != null) {
                        // The bundle keys match those written by doPayNotify's onFail, which is
                        // the only sender of this message.
                        Bundle bundle = (Bundle) msg.obj;
                        if (bundle != null) {
                            String purchaseData = bundle.getString("purchaseData", "");
                            String purchaseDataSignature = bundle.getString("purchaseDataSignature", "");
                            // Increments the retry count carried in arg1, so each round waits
                            // twice as long. onPayFlow is false so the game is not told about the
                            // retry outcome, and retryWhenFail is true so a failed retry schedules
                            // the next one.
                            doPayNotify(mActivity, purchaseData, purchaseDataSignature, false, msg.arg1 + 1, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public HuaWeiIml() {
    }

    /**
     * Connects the HMS API client, starts analytics, and then runs JOS init. The init success
     * listener uses mActivity, which only mInit assigns, so mInit is expected to have run before
     * that listener fires.
     */
    public void huaWeiInit(Activity activity) {
        huaweiApiClientInit(activity);
        HuaWeiAnalytics.getInstance().init(activity.getApplicationContext());
        init(activity);
    }

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        // The context passed here must be an Activity; any other Context type fails this cast.
        mActivity = (Activity) context;
        // Sends an activation event with an empty user id, because no account is known yet at this
        // point.
        String trackId = DataCollectApi.getTrackId(mActivity);
        DataCollectApi.collectData(mActivity, "", DataCollectApi.COLLECT_ACTION_ACTIVE, trackId);
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        // Hides the pay waiting dialog on both resume and pause, so it does not stay on screen
        // after the cashier or sign-in screen returns control.
        hidePayWaiting();
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        hidePayWaiting();
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleInfo) {
        super.mRoleCreate(roleInfo);
        String roleName = roleInfo.get("roleName");
        String serverName = roleInfo.get("serverName");
        // Forwards the role name and server name to analytics; a missing key is passed on as null.
        HuaWeiAnalytics.getInstance().trackRoleCreate(roleName, serverName);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleInfo) {
        super.mRoleEnterGame(roleInfo);
        String roleName = roleInfo.get("roleName");
        // Stays 0 when roleLevel is missing or not numeric, because parseInt throws on null or bad
        // text and the exception is ignored.
        int roleLevel = 0;
        try {
            roleLevel = Integer.parseInt(roleInfo.get("roleLevel"));
        } catch (Exception ignore) {}
        String serverName = roleInfo.get("serverName");
        HuaWeiAnalytics.getInstance().trackRoleEnter(roleName, roleLevel, serverName);
        // 判断消耗型(0)和订阅型(2)商品是否存在未消耗订单
        isBillingSupported(mActivity, 0, null);
        isBillingSupported(mActivity, 2, null);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleInfo) {
        super.mRoleUpgrade(roleInfo);
    }

    /**
     * Created lazily by showPayWaiting with the first activity given, then reused for every later
     * show and hide.
     */
    protected HuaweiPayLoadingDialog loadWaiting;

    /**
     * Checks that IAP can run for the signed-in account. With params it starts the payment on the
     * handler; without params it only replenishes unconsumed purchases of the given price type.
     * Failures are logged and tracked, and a not-signed-in error opens the sign-in screen, whose
     * result arrives in onActivityResultIml under REQ_CHECK_BILLING_SERVICE.
     */
    protected void isBillingSupported(Activity activity, final int priceType, final HashMap<String, String> params) {
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // 没有支付参数时只处理未消耗订单
                if (params == null) {
                    // In the replenishment-only case the return code is not checked;
                    // getOwnedPurchases runs with up to 5 attempts.
                    hidePayWaiting();
                    // Obtain the information about unconsumed or unacknowledged bills.
                    getOwnedPurchases(5, activity, priceType);
                } else {
                    if (result != null && result.getReturnCode() == 0) {
                        // 支持IAP，开始支付
                        Message msg = mHandler.obtainMessage(MSG_START_PAY, params);
                        msg.arg1 = priceType;
                        mHandler.sendMessage(msg);
                        sendLog("isBillingSupported: " + result.getReturnCode());
                    } else {
                        hidePayWaiting();
                        sendLog("isBillingSupported: no");
                        // A null result still hides the dialog and logs, but it is not tracked,
                        // since there is no return code to record.
                        if (mActivity != null && result != null) {
                            RSPlatformTracker.trackPlatformPayApiError(mActivity,
                                    RSPlatformTracker.createObjStr(result.getReturnCode(), "isBillingSupported: no"));
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only IapApiException failures are handled; other exception types are not acted
                // on here.
                if (e instanceof IapApiException) {
                    hidePayWaiting();
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Status status = apiException.getStatus();
                    sendLog("isBillingSupported:returnCode: " + returnCode);
                    if (mActivity != null) {
                        RSPlatformTracker.trackPlatformPayApiError(mActivity,
                                RSPlatformTracker.createObjStr(returnCode, returnCode == 60054 ? "当前服务地不支持IAP" : "isBillingSupported: no"));
                    }
                    if (returnCode == 60050) {
                        // 未登录华为账号，拉起登录
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, REQ_CHECK_BILLING_SERVICE);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (returnCode == 60054) {
                        sendLog("当前服务地不支持IAP");
                        getPlatformCallBack().onPayFail("当前服务地不支持IAP");
                    }
                }
            }
        });
    }

    /**
     * 处理检查IAP环境、华为登录和支付的回调。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param activity
     */
    public void onActivityResultIml(int requestCode, int resultCode, Intent data, final Activity activity) {
        // The host activity must forward its onActivityResult here, otherwise sign-in, the IAP
        // sign-in resolution and the cashier result are never processed.
        if (requestCode == REQ_CHECK_BILLING_SERVICE) {
            // 未登录处理逻辑展示。 The login screen is displayed if the user is not signed in.
            int returnCode = 1;
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            if (returnCode == 0) {
                // 获取当前账户的所有内购商品的有效未消耗订单中，若订单已发货成功，则需要发起消耗请求
                getOwnedPurchases(5, activity, 0);
                getOwnedPurchases(5, activity, 2);
            } else if (returnCode == 60054) {
                sendLog("当前服务地不支持IAP");
                getPlatformCallBack().onPayFail("当前服务地不支持IAP");
                RSPlatformTracker.trackPlatformPayApiError(activity,
                        RSPlatformTracker.createObjStr(returnCode, "当前服务地不支持IAP"));
            } else {
                getPlatformCallBack().onPayFail("user cancel login");
            }
        } else if (requestCode == REQ_SIGN_IN) {
            // 处理华为登录结果
            handleSignInResult(data);
        } else if (requestCode == REQ_CODE_IAP_CONSUMABLE_PAY || requestCode == REQ_CODE_IAP_SUBSCRIPTION_PAY) {
            // 支付结果
            handlePayResult(activity, requestCode, data);
        }
    }

    /**
     * 处理华为登录结果
     *
     * @param intent
     */
    private void handleSignInResult(Intent intent) {
        // A null intent only logs and returns, so neither success nor failure reaches the game in
        // that case.
        if (null == intent) {
            Log.i("TAG", "signIn inetnt is null");
            return;
        }
        // Parses the sign-in result asynchronously; exactly one of the two listeners below reports
        // the outcome.
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(intent);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiAccount) {
                // 账号登录成功 The login is successful.
                sendLog("sdk 登录成功: " + huaweiAccount.toString());
                // 登录成功后获取玩家信息
                Message msg = new Message();
                msg.what = MSG_LOGIN_SUCCESS;
                msg.obj = huaweiAccount;
                mHandler.sendMessage(msg);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                ApiException apiException = (ApiException) exception;
                Log.e("TAG", "parseAuthResultFromIntent failed" + apiException.getStatusCode() + apiException.getStatusMessage());
                // Code 7021 restarts the sign-in screen when mActivity is set. Code 2012 is
                // reported through the cancel callback, and every other code goes to the failure
                // path.
                if (apiException.getStatusCode() == 7021 && mActivity != null) {
                    huaWeiLogin(mActivity);
                } else if (apiException.getStatusCode() == 2012) {
                    handleLoginAndSwitchCallbackCancel(isUserSwitchAccount);
                } else {
                    // 登录失败。 Failed to sign in.
                    // 参考错误码列表进行处理。 Check the error code list for details.
                    sendLog("sdk sign in failed, status:" + apiException.getStatusCode());
                    // The failure text is built from the exception message, while the log line
                    // above uses the status code.
                    Message msg = new Message();
                    msg.what = MSG_LOGIN_FAIL;
                    msg.obj = "sdk sign in failed, status:" + exception.getMessage();
                    mHandler.sendMessage(msg);
                    if (mActivity != null) {
                        RSPlatformTracker.trackPlatformLoginApiError(mActivity,
                                RSPlatformTracker.createObjStr(apiException.getStatusCode(), exception.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Order ids whose server delivery has been started but not yet confirmed. An id enters the
     * list on the first doPayNotify call and leaves it on success, and getOwnedPurchases enables
     * delivery retries only for ids still listed.
     */
    private List<String> mRetryOrderId = new ArrayList<>(0);

    /**
     * 处理支付结果
     *
     * @param activity
     * @param requestCode
     * @param data
     */
    private void handlePayResult(final Activity activity, int requestCode, Intent data) {
        // Reads the cashier's outcome from the returned intent. The switch handles success,
        // cancel, failure and already-owned; any other code is ignored.
        PurchaseResultInfo result = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        sendLog("支付结果: " + result.getReturnCode());
        switch (result.getReturnCode()) {
            case 0:
                // 支付成功
                if (REQ_CODE_IAP_CONSUMABLE_PAY == requestCode) {
                    // 一次性消耗型
                    String purchaseInfo = result.getInAppPurchaseData();
                    String sign = result.getInAppDataSignature();
                    // Retry count starts at 0 with retry enabled, so a failed delivery is
                    // re-attempted after 1 second, then 2, 4 and so on. Subscription payments are
                    // not delivered here.
                    doPayNotify(mActivity, purchaseInfo, sign, true, 0, true);
                }
                break;
            case 60000:
                sendLog("支付取消--->ReturnCode：60000");
                // 用户取消
                getPlatformCallBack().onPayFail("pay_cancel");
                // Clearing the token makes the replenishment below start from the first page.
                continuationToken = "";

                if (REQ_CODE_IAP_CONSUMABLE_PAY == requestCode) {
                    // A cancelled consumable purchase may still have been charged, so owned
                    // consumables are re-queried and delivered if needed.
                    getOwnedPurchases(5, activity, 0);
                }
                break;
            case -1:
                sendLog("支付失败--->ReturnCode：" + result.getReturnCode());
                getPlatformCallBack().onPayFail("支付失败--->ReturnCode：" + result.getReturnCode());
                continuationToken = "";

                if (REQ_CODE_IAP_CONSUMABLE_PAY == requestCode) {
                    getOwnedPurchases(5, activity, 0);
                }
                RSPlatformTracker.trackPlatformPayApiError(activity,
                        RSPlatformTracker.createObjStr(result.getReturnCode(), result.getErrMsg()));
                break;
            // The product is already owned, so the earlier unconsumed purchase is delivered
            // through replenishment before the failure is reported.
            case 60051:
                // 已拥有该商品，补单
                if (REQ_CODE_IAP_CONSUMABLE_PAY == requestCode) {
                    getOwnedPurchases(5, activity, 0);
                }
                getPlatformCallBack().onPayFail("支付失败--->ReturnCode：" + result.getReturnCode());
                RSPlatformTracker.trackPlatformPayApiError(activity,
                        RSPlatformTracker.createObjStr(result.getReturnCode(), result.getErrMsg()));
                break;
            default:
                break;
        }
    }

    /**
     * 校验订单签名后通知服务端发货，发货成功后消耗商品
     *
     * @param purchaseInfo
     * @param signature
     */
    private void doPayNotify(final Activity activity, String purchaseInfo, final String signature,
                             final boolean onPayFlow,
                             final int retryTimes, final boolean retryWhenFail) {
        // Missing data or signature ends the call silently, with no callback even when onPayFlow
        // is true.
        if (TextUtils.isEmpty(purchaseInfo) || TextUtils.isEmpty(signature)) {
            return;
        }

        // Verifies the purchase data with the pay key from the platform config; a mismatch takes
        // the else branch, which restarts replenishment.
        boolean isCorrect = CipherUtil.doCheck(purchaseInfo, signature, getPlatformConfig().getmPayKey());
        if (isCorrect) {
            try {
                final JSONObject jsonObject = new JSONObject(purchaseInfo);
                // getString throws JSONException when purchaseToken, productId or productName is
                // missing, which sends control to the catch below; orderId is optional and
                // defaults to "".
                final String purchaseToken = jsonObject.getString("purchaseToken");
                final String productId = jsonObject.getString("productId");
                final String productName = jsonObject.getString("productName");
                final String orderId = jsonObject.optString("orderId", "");
                sendLog("productId:" + productId + "  productName:" + productName);

                // Guarded so that repeated retries of the same order do not add duplicate entries.
                if (!mRetryOrderId.contains(orderId)) {
                    // 第一次失败
                    mRetryOrderId.add(orderId);
                }

                DataCollectApi.huaWeiPayNotify(activity, productName, productId, purchaseToken,
                        0, new DataCollectApi.HttpPayNotifyCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                sendLog("支付成功，已通知cp发货");
                                // onPayFlow is true only for a live cashier payment, so
                                // replenishment and retries never send a second success or failure
                                // to the game.
                                if (onPayFlow) {
                                    getPlatformCallBack().onPaySuccess(new Bundle());
                                }

                                // consume & verify
                                consumePurchase(activity, purchaseInfo, signature);
                                // Removing the id means later replenishment of this order, if
                                // consumption failed, runs without scheduling retries.
                                mRetryOrderId.remove(orderId);
                            }

                            @Override
                            public void onFail(String msg) {
                                sendLog("支付成功，发货失败");
                                if (onPayFlow) {
                                    getPlatformCallBack().onPayFail("支付成功，发货失败");
                                }

                                // Retries are posted to mHandler with the original data and
                                // signature; nothing limits the count, and the delay stops growing
                                // at 256 seconds.
                                if (retryWhenFail) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("purchaseData", purchaseInfo);
                                    bundle.putString("purchaseDataSignature", signature);

                                    // Both arg1 and arg2 carry retryTimes, but the handler reads
                                    // only arg1.
                                    mHandler.sendMessageDelayed(
                                            mHandler.obtainMessage(MSG_PAY_NOTIFY, retryTimes, retryTimes, bundle),
                                            getRetryTimeDelay(retryTimes)
                                    );
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed purchase JSON reports a failure on a live payment, and no retry or
                // consumption follows.
                if (onPayFlow) {
                    getPlatformCallBack().onPayFail("支付校验失败：订单数据解析失败");
                }
            }
        } else {
            if (onPayFlow) {
                getPlatformCallBack().onPayFail("支付校验失败：消费失败");
            }

            // A failed signature check restarts a full consumable replenishment from the first
            // page using mActivity.
            continuationToken = "";
            getOwnedPurchases(5, mActivity, 0);
        }
    }

    /**
     * Returns 2 to the power of the retry count, capped at 8, in milliseconds times 1000. For
     * example, 0 gives 1000 ms, 3 gives 8000 ms, and 10 is capped to 256000 ms.
     */
    private int getRetryTimeDelay(int retryTimes) {
        return (int) Math.pow(2, Math.min(retryTimes, 8)) * 1000;
    }

    /**
     * 从IAP服务器补单
     *
     * @param failTimes
     * @param priceType
     */
    private void getOwnedPurchases(final int failTimes, final Activity activity, final int priceType) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(priceType);
        // A non-empty token continues from where the previous page ended; the token is shared with
        // every other call, so concurrent scans of types 0 and 2 use the same field.
        if (!continuationToken.isEmpty()) {
            ownedPurchasesReq.setContinuationToken(continuationToken);
        }
        // 调用obtainOwnedPurchases接口获取当前所有已购的消耗型商品的购买信息 / 或订阅型商品
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 获取查询结果
                if (result != null) {
                    // 获取用于表示查询后续数据的信息。若存在后续数据，该API会返回一个token，据此可以从下一个位置开始继续查询。 若所有数据都已返回，则不包含该信息。
                    continuationToken = result.getContinuationToken();
                    sendLog("getPurchases onSuccess:" + result.getItemList().toString());
                    // 可以校验订单签名
                    List<String> purchaseInfoList = result.getInAppPurchaseDataList();
                    if (purchaseInfoList != null) {
                        for (int i = 0; i < purchaseInfoList.size(); i++) {
                            String purchaseInfo = purchaseInfoList.get(i);
                            // The signature list is indexed in parallel with the purchase data
                            // list, so entry i of one belongs to entry i of the other.
                            String sign = result.getInAppSignature().get(i);
                            try{
                                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseInfo);
                                // Only purchases in state 0 are handled. Kind 0 (consumable) is
                                // sent to delivery; for kind 2 (subscription) nothing is delivered
                                // or consumed here.
                                if (inAppPurchaseData.getPurchaseState() == 0) {
                                    if (inAppPurchaseData.getKind() == 0) {
                                        // onPayFlow is false so the game gets no callback. Retries
                                        // are enabled only when this order id has an unconfirmed
                                        // delivery from the current process run; other orders get
                                        // one delivery attempt per scan.
                                        doPayNotify(activity, purchaseInfo, sign, false, 0, mRetryOrderId.contains(inAppPurchaseData.getOrderID()));
                                    } else if (inAppPurchaseData.getKind() == 2) {
                                        inAppPurchaseData.isSubValid();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // Fetches the next page with the same failTimes budget; the recursion ends
                    // when the token comes back empty or null.
                    if (! TextUtils.isEmpty(continuationToken)) {
                        getOwnedPurchases(failTimes, activity, priceType);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = status.getStatusCode();
                    sendLog("getPurchases faile code:" + returnCode + "  msg:" + status.getStatusMessage());
                    // The retry is immediate and has no delay. Starting from 5, failures run
                    // failTimes 5, 4, 3, 2 and 1, and stop at 0, so up to 5 attempts are made; a
                    // start of 3 allows up to 3.
                    int newFailTimes = failTimes - 1;
                    if (newFailTimes > 0){
                        getOwnedPurchases(newFailTimes, activity, priceType);
                    }
                }
            }
        });
    }

    /**
     * 消耗商品，仅限消耗型
     *
     * @param activity
     * @param purchaseInfo
     * @param signature
     */
    public void consumePurchase(Activity activity, String purchaseInfo, final String signature) {
        // If the data cannot be parsed the token stays "" and the consume request is still sent
        // with it. The outcome is only logged; doPayNotify does not wait for it.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseInfo);
            purchaseToken = inAppPurchaseData.getPurchaseToken();
        } catch (JSONException e) {
        }
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                sendLog("消耗成功-->ReturnCode：" + result.getReturnCode());

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    sendLog("消耗失败consumePurchase fail,returnCode: " + returnCode);
                } else {
                    sendLog("消耗失败 Other external errors");
                }
            }
        });
    }

    /**
     * Opens the account sign-in screen with game auth parameters; the result arrives in
     * onActivityResultIml under REQ_SIGN_IN.
     */
    protected void huaWeiLogin(final Activity activity) {
        // 华为登录
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();

        // get sign in intent.
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(activity, authParams);
        Intent intent = authService.getSignInIntent();
        activity.startActivityForResult(intent, REQ_SIGN_IN);
    }

    /**
     * Replaced with a new client each time huaweiApiClientInit runs, including after a suspended
     * connection.
     */
    protected HuaweiApiClient apiClient;

    /**
     * 华为sdk初始化
     *
     * @param activity
     */
    protected void huaweiApiClientInit(final Activity activity) {
        // Builds a client with the game API; connection results are only logged and never reach
        // the game's callbacks.
        apiClient = new HuaweiApiClient.Builder(activity).addApi(HuaweiGame.GAME_API).
                addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        sendLog("connect success");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        sendLog("connect Suspended");
                        // 异常断开后需要重新连接
                        huaweiApiClientInit(activity);
                    }
                }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Each known error code maps to a log message only; unlisted codes are
                        // silently ignored.
                        int errorCode = connectionResult.getErrorCode();
                        switch (errorCode) {
                            case 1:
                                sendLog("connect fail:设备上未安装HMS ");
                                break;
                            case 2:
                                sendLog("connect fail:设备上安装的HMS需要升级  ");
                                break;
                            case 3:
                                sendLog("connect fail:设备上的HMS已经不可用  ");
                                break;
                            case 4:
                                sendLog("connect fail:用户未登录  ");
                                break;
                            case 5:
                                sendLog("connect fail:HMS 无效的帐号  ");
                                break;
                            case 6:
                                sendLog("connect fail:HMS SDK内部错误  ");
                                break;
                            case 7:
                                sendLog("connect fail");
                                break;
                            case 8:
                                sendLog("connect fail:发生内部错误  ");
                                break;
                            case 9:
                                sendLog("connect fail:设备上安装的HMS不是真实的  ");
                                break;
                            case 10:
                                sendLog("connect fail:HMS SDK内部错误，获取不到aidl句柄  ");
                                break;
                            case 11:
                                sendLog("connect fail:License检查失败  ");
                                break;
                            case 13:
                                sendLog("connect fail:用户在HMS升级提示框取消升级  ");
                                break;
                            case 14:
                                sendLog("connect fail:HMS升级时下载升级包超时 ");
                                break;
                            case 19:
                                sendLog("connect fail");
                                break;
                            case 21:
                                sendLog("connect fail:设备版本太老不支持HMS ");
                                break;
                            case 1000:
                                sendLog("connect fail");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build();

        apiClient.connect(activity);
    }

    /**
     * 版本升级.
     */
    protected ApkUpgradeInfo apkUpgradeInfo;

    /**
     * Called from the init success listener, so the update check runs only after JOS init
     * succeeds.
     */
    private void huaweiUpdateClientInit(Activity activity) {
        checkUpdate(activity);
    }

    public void checkUpdate(final Activity activity) {
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // Only an ApkUpgradeInfo in this extra counts as an available update; anything
                    // else is logged as a failed check.
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        sendLog("checkupdate success");
                        apkUpgradeInfo = (ApkUpgradeInfo) info;
                        // 弹出升级提示框
                        checkUpdatePop(false, activity);
                    } else {
                        sendLog("checkupdate failed");
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                sendLog("AppGallery is not installed");
            }

            @Override
            public void onMarketStoreError(int status) {
                sendLog("checkupdate failed, onMarketStoreError, status: " + status);
            }

            @Override
            public void onUpdateStoreError(int status) {
                sendLog("checkupdate failed, onUpdateStoreError, status: " + status);
            }
        });
    }

    public void checkUpdatePop(boolean isForceUpdate, Activity activity) {
        // Relies on apkUpgradeInfo having been filled by checkUpdate beforehand.
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, apkUpgradeInfo, isForceUpdate);
    }


    /**
     * Passed to the handleLoginAndSwitchCallback methods to choose between login and
     * account-switch reporting, and reset to false after the server login finishes either way.
     */
    protected boolean isUserSwitchAccount = false;
    /**
     * 记录SDK是否初始化成功。
     */
    protected boolean isInit = false;

    /**
     * 华为SDK初始化
     */
    protected void init(final Activity activity) {
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;

        ResourceLoaderUtil.setmContext(activity);
        // The anti-addiction exit callback is reported to the game as a successful game exit.
        appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                getPlatformCallBack().onExitGameSuccess();
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                isInit = true;
                sendLog("SDK init success");
                // 显示悬浮窗
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Games.getBuoyClient(mActivity).showFloatWindow();
                    }
                });

                // The game is told init succeeded before the update check and the push token
                // request start.
                getPlatformCallBack().onInitSuccess();
                huaweiUpdateClientInit(activity);
                getPushToken();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                isInit = false;
                sendLog("SDK init failed");
                if (e instanceof ApiException) {
                    int returnCode = ((ApiException) e).getStatusCode();
                    // These codes restart init at once, without a delay and without calling
                    // onInitFail; any other failure reports onInitFail with the exception message.
                    if (7400 == returnCode || 7401 == returnCode) {
                        init(mActivity);
                        return;
                    } else if (returnCode == 907135003) {
                        sendLog("init statusCode=" + returnCode);
                        init(mActivity);
                        return;
                    }
                }

                getPlatformCallBack().onInitFail(e.getMessage());
            }
        });
    }

    /**
     * 开始支付
     *
     * @param priceType
     * @param params
     */
    private void startPay(int priceType, HashMap<String, String> params) {
        // order_cch_data must hold the order JSON and r_order_no the game's order number; an empty
        // JSON string fails the payment before any HMS call.
        String orderInfoJson = params.get("order_cch_data");
        String orderNo = params.get("r_order_no");

        if (TextUtils.isEmpty(orderInfoJson)) {
            sendLog("SDK下单失败，渠道参数错误");
            getPlatformCallBack().onPayFail("SDK下单失败，渠道参数错误");
            return;
        }

        String productName;
        String productId;
        String amount;
        String serviceCatalog;
        String sdkChannel;
        String extReserved;
        // All six keys are required; a missing one throws, which reports "华为支付异常。" and stops the
        // payment.
        try {
            final JSONObject orderInfoObject = new JSONObject(orderInfoJson);
            productName  = orderInfoObject.getString("productName");
            productId = orderInfoObject.getString("productId");
            amount = orderInfoObject.getString("amount");
            serviceCatalog = orderInfoObject.getString("serviceCatalog");
            sdkChannel = orderInfoObject.getString("sdkChannel");
            extReserved = orderInfoObject.getString("extReserved");
        } catch (Exception e) {
            e.printStackTrace();
            sendLog(" pay exception --> " + e.toString());
            getPlatformCallBack().onPayFail("华为支付异常。");
            return;
        }

        String orderInfoLog = "Order data --> "
                + "\nproductName --> " + productName
                + "\nproductId --> " + productId
                + "\namount --> " + amount
                + "\nserviceCatalog --> " + serviceCatalog
                + "\nsdkChannel --> " + sdkChannel
                + "\nextReserved --> " + extReserved;
        sendLog(orderInfoLog);

        // track hw
        String roleName = params.get("role_name");
        // The amount stays 0 for analytics when it is not numeric, and the currency is always
        // reported as CNY.
        double dAmount = 0;
        try {
            dAmount = Double.valueOf(amount);
        } catch (Exception ignore) {}
        HuaWeiAnalytics.getInstance().trackStartPay(dAmount, "CNY", orderNo, roleName);

        // 向华为服务查询是否有商品
        queryProductInfo(mActivity, productId, priceType, extReserved);
    }

    /**
     * 向华为服务查询是否有商品
     *
     * @param activity
     * @param productId
     * @param priceType
     */
    private void queryProductInfo(final Activity activity, final String productId, final int priceType, final String orderHash) {
        // Queries exactly one product id, so an empty result list means the id is not configured
        // for this price type.
        List<String> productIdList = new ArrayList<String>();
        productIdList.add(productId);

        ProductInfoReq req = new ProductInfoReq();
        //设置商品类型
        req.setPriceType(priceType);
        //设置商品ID列表，商品ID信息由开发者负责创建并保存，对应AppGallery Connect网站上的商品ID。
        req.setProductIds(productIdList);
        // 该接口用于获取应用下的商品信息，包括商品ID、价格、商品名称等。
        Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // An empty list stops the flow with a failure, so the cashier is never opened for
                // an unknown product.
                if (result.getProductInfoList().isEmpty()) {
                    getPlatformCallBack().onPayFail("未找到托管商品：" + productId);
                    RSPlatformTracker.trackPlatformPayApiError(activity, "未找到托管商品：" + productId);
                    return;
                }
                launchPurchaseFlow(activity, productId, priceType, orderHash);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    int returnCode = apiException.getStatusCode();
                    getPlatformCallBack().onPayFail("查询托管商品失败：" + returnCode);
                    RSPlatformTracker.trackPlatformPayApiError(activity,
                            RSPlatformTracker.createObjStr(returnCode, e.getMessage()));
                } else {
                    getPlatformCallBack().onPayFail("查询托管商品失败：" + e.getMessage());
                    RSPlatformTracker.trackPlatformPayApiError(activity, e.getMessage());
                }
            }
        });
    }

    /**
     * 华为支付流程
     *
     * @param activity
     * @param productId
     * @param priceType
     */
    private void launchPurchaseFlow(final Activity activity, final String productId, final int priceType, String orderHash) {
        // The developer payload carries extReserved from the order data, linking the purchase to
        // the game's order.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setPriceType(priceType);
        req.setProductId(productId);
        req.setDeveloperPayload(orderHash);
        // 发起购买商品请求，接收响应数据。
        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 获取响应结果 IAP api返回码。
                Status status = result.getStatus();
                sendLog("getBuyIntentWithPrice: " + status.getStatusCode() + " " + status.getStatusMessage() + " " + status.getErrorString());
                // When the result offers no resolution, only the log line is produced and the game
                // receives no callback.
                if (status.hasResolution()) {
                    try {
                        // 拉起收银台
                        status.startResolutionForResult(activity, REQ_CODE_IAP_CONSUMABLE_PAY);
                    } catch (IntentSender.SendIntentException exp) {
                        getPlatformCallBack().onPayFail("处理支付失败：" + exp.getMessage());
                        RSPlatformTracker.trackPlatformPayApiError(activity, "处理支付失败：" + exp.getMessage());
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {

                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();

                    String errMsg;
                    // The resolution returns under REQ_CHECK_BILLING_SERVICE, so after sign-in
                    // onActivityResultIml runs replenishment and does not resume this purchase.
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(mActivity, REQ_CHECK_BILLING_SERVICE);
                            } catch (IntentSender.SendIntentException exp) {
                                getPlatformCallBack().onPayFail("支付失败" + exp.getMessage());
                                RSPlatformTracker.trackPlatformPayApiError(activity, "支付失败" + exp.getMessage());
                            }
                        }
                        errMsg = "未登录";
                    } else if (status.getStatusCode() == 60051) {
                        // 内购商品已经持有，则需要消耗该商品
                        getOwnedPurchases(3, activity, priceType);
                        errMsg = "已拥有该商品";
                    } else if (status.getStatusCode() == 60055) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(mActivity, REQ_CHECK_BILLING_SERVICE);
                            } catch (IntentSender.SendIntentException exp) {
                                getPlatformCallBack().onPayFail("支付失败" + exp.getMessage());
                                RSPlatformTracker.trackPlatformPayApiError(activity, "支付失败" + exp.getMessage());
                            }
                        }
                        errMsg = "";
                    } else {
                        errMsg = "getBuyIntentWithPrice错误码：" + status.getStatusCode();
                    }
                    // Every IapApiException branch ends with one log line, one onPayFail and one
                    // tracked error carrying the status code.
                    sendLog(errMsg);
                    getPlatformCallBack().onPayFail(errMsg);

                    RSPlatformTracker.trackPlatformPayApiError(activity,
                            RSPlatformTracker.createObjStr(status.getStatusCode(), errMsg));
                } else {
                    getPlatformCallBack().onPayFail("支付失败：" + e.getMessage());
                    RSPlatformTracker.trackPlatformPayApiError(activity, "支付失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取当前玩家信息
     */
    private void currentPlayerInfo() {
        // Fetches the signed player data needed for server verification; failure reports
        // onLoginFail directly, without the switch-account flag.
        Games.getPlayersClient(mActivity).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                sendLog("getPlayerInfo Success, player info: \n playid:" + player.getPlayerId()
                        + "\n displayName:" + player.getDisplayName()
                        + "\n signTs:" + player.getSignTs() + "\n level:" + player.getLevel());
                login2RSService(player);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String errMsg = "getPlayerInfo failed, status: " + e.getMessage();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    // For API errors the message uses the status code instead of the exception
                    // text.
                    errMsg =
                            "getPlayerInfo failed, status: " + apiException.getStatusCode();
                    sendLog("getPlayerInfo failed, status: " + apiException.getStatusCode());
                }

                getPlatformCallBack().onLoginFail(errMsg);
            }
        });
    }

    /**
     * 登录验证服务器
     *
     * @param player
     */
    private void login2RSService(Player player) {
        // Sends the player's signature, timestamp, id and level to the game server for login
        // verification; isAuth and version are fixed values.
        HashMap<String, String> params = new HashMap<>();
        params.put("ts", player.getSignTs());
        params.put("playerId", player.getPlayerId());
        params.put("playerLevel", String.valueOf(player.getLevel()));
        params.put("playerSSign", player.getPlayerSign());
        params.put("isAuth", "1");
        params.put("version", "3.0.0");

        loginToServer(params, new RSCLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                sendLog("验证登录成功");
                // Only token and uid from the server response are forwarded to the game.
                Bundle loginBundle = new Bundle();
                loginBundle.putString("token", bundle.getString("token"));
                loginBundle.putString("uid", bundle.getString("uid"));

                HuaWeiAnalytics.getInstance().setUserId(bundle.getString("uid"));

                String trackId = DataCollectApi.getTrackId(mActivity);
                DataCollectApi.collectData(mActivity, bundle.getString("uid"), DataCollectApi.COLLECT_ACTION_LOGIN, trackId);
                DataCollectApi.collectLoginData(mActivity, bundle.getString("uid"));

                // The flag is read before being reset, so an account switch is reported once and
                // the next login is treated as a normal login.
                handleLoginAndSwitchCallbackBundle(isUserSwitchAccount, loginBundle);
                isUserSwitchAccount = false;

                // 统计注册
                String data = bundle.getString("data");
                try {
                    JSONObject obj = new JSONObject(data);
                    int ltype = obj.optInt("ltype", -1);
                    sendLog("ltype:" + ltype);
                    if (ltype == 2) {
                        HuaWeiAnalytics.getInstance().trackRegister();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HuaWeiAnalytics.getInstance().trackLogin();
            }

            @Override
            public void onFail(String msg) {
                sendLog("验证登录失败：" + msg);
                // A server rejection goes through the same fail callback as a sign-in failure,
                // with the server message prefixed.
                handleLoginAndSwitchCallbackFail(isUserSwitchAccount, "验证登录失败：" + msg);
                isUserSwitchAccount = false;
            }
        });
    }

    /**
     * 获取华为推送Token
     */
    private void getPushToken() {
        // Runs on a new thread so the token request does not run on the main thread; the token
        // itself is only logged as present or absent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    return;
                }
                try {
                    // read from agconnect-services.json
                    String appId = AGConnectServicesConfig.fromContext(mActivity).getString("client/app_id");
                    final String token = HmsInstanceId.getInstance(mActivity).getToken(appId, "HCM");
                    sendLog("Get Huawei Push token success: " + !TextUtils.isEmpty(token));
                }catch (ApiException e){
                    sendLog("Get Huawei Push token with exception: " + e.getStatusCode() + " --- " + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Synchronized with hidePayWaiting so show and dismiss do not interleave. Any Throwable, for
     * example from a finishing activity, is caught and only printed.
     */
    protected synchronized void showPayWaiting(Activity activity) {
        try {
            if (loadWaiting == null) {
                loadWaiting = new HuaweiPayLoadingDialog(activity);
            }
            if (!loadWaiting.isShowing()) {
                loadWaiting.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when the dialog was never created or is already hidden, since both cases are
     * checked before dismissing.
     */
    protected synchronized void hidePayWaiting() {
        try {
            if (loadWaiting != null && loadWaiting.isShowing()) {
                loadWaiting.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void notifyDelivery(final Bundle priDelParams, final boolean hasDelivery, final boolean needRetry) {
    }
}
