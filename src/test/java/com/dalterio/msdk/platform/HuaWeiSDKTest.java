/*
 * Robolectric tests of HuaWeiSDK covering login, switch, payment, role, float window, update,
 * dialog and push flows against TestServer and the Iap, BuoyClient, AppUpdateClient and
 * HiAnalytics classes the tests query. setUp loads the INI, resets Iap and starts the server. It
 * also creates an Activity and records every PlatformCallBack call through a dynamic proxy. It
 * then publishes a fresh RSA public key as RS_HW_PAY_KEY in the app's meta-data and waits for
 * onInitSuccess after mInit. Sign-in and cashier screens are answered by passing a result to
 * mOnActivityResult under the request code of the activity the SDK started for result.
 */
package com.dalterio.msdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.platform.api.PlatformCallBack;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiSDKTest {
    private static final String LOGIN = "/v2/HuaWeiLogin/check";
    private static final String ORDER = "/v2/HuaWeiOrder/create";
    private static final String NOTIFY = "/v2/HuaWeiNotify/notify";
    private static final String DELIVERED = "{\"code\":200,\"msg\":\"delivered\"}";
    /**
     * Each PlatformCallBack call is stored as name:firstArgument; last() reads the newest entry.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The latest Bundle each callback received, keyed by method name, is kept for reading uid and
     * token.
     */
    private final Map<String, Bundle> bundles = new HashMap<>();
    private Application app;
    private Activity activity;
    private HuaWeiSDK sdk;
    private TestServer server;
    /**
     * A new RSA pair is made for each test: purchases are signed with the private key and the SDK
     * gets the public key.
     */
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MAppConfig.initConfig(app);
        Iap.reset();
        server = new TestServer();
        activity = Robolectric.setupActivity(Activity.class);
        sdk = new HuaWeiSDK();
        sdk.setPlatformCallBack((PlatformCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlatformCallBack.class}, (proxy, method, args) -> {
                    // A call with no arguments records an empty value, which is why init shows up
                    // as onInitSuccess: with nothing after the colon.
                    Object value = args == null ? "" : args[0];
                    if (value instanceof Bundle) {
                        bundles.put(method.getName(), (Bundle) value);
                    }
                    calls.add(method.getName() + ":" + value);
                    return null;
                }));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        // The public key's encoded bytes are Base64 without line breaks and are written into the
        // package meta-data before mInit runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("RS_HW_PAY_KEY", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        sdk.mInit(activity);
        // Every test starts after init has reported success, so calls already holds
        // onInitSuccess:.
        awaitCall("onInitSuccess");
    }

    @After
    public void tearDown() {
        server.close();
        Iap.reset();
    }

    @Test
    public void initReportsTheActivationAndShowsTheFloatWindow() throws Exception {
        // The activation report that init sent is a ChannelInfo whose action is active.
        Map<String, String> report = server.take("/v1/event-data/do");
        assertEquals("active", ChannelInfoOuterClass.ChannelInfo.parseFrom(Base64.decode(report.get("data"), Base64.DEFAULT)).getAction());
        assertTrue(BuoyClient.isFloatWindowShown());
        // The push-token success line arrives later, so the looper keeps running until it is
        // logged under RaStar.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("RaStar").stream().anyMatch(l -> l.msg.equals("Get Huawei Push token success: true")));
    }

    @Test
    public void updateCheckShowsTheOfferedUpdate() {
        ApkUpgradeInfo info = new ApkUpgradeInfo();
        // checkUpdate is expected to show this exact instance; the finally block clears it for
        // other tests.
        AppUpdateClient.setUpgradeInfo(info);
        try {
            sdk.checkUpdate(activity);
            assertSame(info, AppUpdateClient.getShownUpdateInfo());
        } finally {
            AppUpdateClient.setUpgradeInfo(null);
        }
    }

    @Test
    public void loginAndSwitchReachTheGameWithUidAndToken() throws Exception {
        // Two login-check answers are queued: the first serves the login and the second serves the
        // switch.
        server.answer(LOGIN, user("10001", "t1", 2), user("10002", "t2", 1));
        sdk.mUserLogin(activity);
        // The account extra is what the sign-in result carries back to the SDK.
        signIn(new Intent().putExtra("account", "Alice"));
        Map<String, String> check = server.take(LOGIN);
        // The check request is signed like other server calls and carries the INI app_id.
        assertEquals(TestServer.sign(check), check.get("sign"));
        assertEquals("1001", check.get("app_id"));
        awaitCall("onLoginSuccess");
        assertEquals("10001", bundles.get("onLoginSuccess").getString("uid"));
        assertEquals("t1", bundles.get("onLoginSuccess").getString("token"));
        // A successful login also sends the login report with the same uid.
        assertEquals("10001", server.take("/addata/HuaWeiLogin/cl").get("uid"));
        assertTrue(events().contains("$RegisterAccount"));
        assertTrue(events().contains("$SignIn"));

        // A switch reuses the sign-in screen and takes the second queued answer, reporting through
        // onSwitchAccountSuccess.
        sdk.mUserSwitch(activity);
        signIn(new Intent().putExtra("account", "Bob"));
        awaitCall("onSwitchAccountSuccess");
        assertEquals("10002", bundles.get("onSwitchAccountSuccess").getString("uid"));
    }

    @Test
    public void signInCancelAndFailuresReachTheGame() {
        sdk.mUserLogin(activity);
        // The 2012 result is reported straight away as user cancel, while 2005 goes through the
        // failed sign-in path. A server code of 401 then passes its msg into onSwitchAccountFail.
        signIn(new Intent().putExtra("statusCode", 2012));
        assertEquals("onLoginFail:user cancel", last());
        sdk.mUserLogin(activity);
        signIn(new Intent().putExtra("statusCode", 2005));
        awaitCall("onLoginFail");
        assertTrue(last().contains("sdk sign in failed"));
        server.answer(LOGIN, "{\"code\":401,\"msg\":\"bad player\"}");
        sdk.mUserSwitch(activity);
        signIn(new Intent().putExtra("account", "Carol"));
        awaitCall("onSwitchAccountFail");
        assertTrue(last().contains("bad player"));
    }

    @Test
    public void payEndsCancelledAtTheUnpaidCashier() throws Exception {
        // The cashier is the activity started for result after the order answer. Its extras carry
        // the product id and the order's R1 as developerPayload.
        ShadowActivity.IntentForResult cashier = pay(cchData());
        Map<String, String> order = server.take(ORDER);
        assertEquals(TestServer.sign(order), order.get("sign"));
        assertEquals("gem_60", order.get("product_id"));
        assertTrue(order.get("platform_data").contains("huawei_ver"));
        assertEquals("gem_60", cashier.intent.getStringExtra("productId"));
        assertEquals("R1", cashier.intent.getStringExtra("developerPayload"));
        // RESULT_CANCELED from the cashier reports pay_cancel, and the checkout event has already
        // been logged by then.
        sdk.mOnActivityResult(cashier.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals("onPayFail:pay_cancel", last());
        assertTrue(events().contains("$StartCheckout"));
    }

    @Test
    public void paidPurchaseIsDeliveredReportedOnceAndConsumed() throws Exception {
        // The same signed purchase is both the paid result and the only owned purchase, so
        // delivery after payment and a rescan could both reach it.
        String purchase = purchase("tok-1");
        Iap.setPaidPurchase(purchase, sign(purchase));
        Iap.addOwnedPurchase(purchase, sign(purchase));
        ShadowActivity.IntentForResult cashier = pay(cchData());
        server.answer(NOTIFY, DELIVERED);
        sdk.mOnActivityResult(cashier.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("tok-1", server.take(NOTIFY).get("purchase_token"));
        awaitCall("onPaySuccess");
        // count waits about 300 ms, so a second notify for the same token would show up here as 1.
        assertEquals(0, server.count(NOTIFY));
        // Exactly one onPay callback is expected, and the owned list is empty after consumption.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("onPay")).count());
        assertTrue(Iap.getOwnedPurchases().isEmpty());
    }

    @Test
    public void badSignatureFailsAndTheRescanDeliversTheOwnedPurchase() throws Exception {
        // The paid tok-1 carries tok-2's signature, so verification fails. The owned tok-3 is
        // validly signed and is the purchase the rescan delivers.
        Iap.setPaidPurchase(purchase("tok-1"), sign(purchase("tok-2")));
        Iap.addOwnedPurchase(purchase("tok-3"), sign(purchase("tok-3")));
        ShadowActivity.IntentForResult cashier = pay(cchData());
        server.answer(NOTIFY, DELIVERED);
        sdk.mOnActivityResult(cashier.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("onPayFail:支付校验失败：消费失败", last());
        assertEquals("tok-3", server.take(NOTIFY).get("purchase_token"));
        TestServer.idleUntil(() -> Iap.getOwnedPurchases().isEmpty());
        // Delivering the rescanned purchase still produces no onPaySuccess.
        assertFalse(calls.toString().contains("onPaySuccess"));
    }

    @Test
    public void orderWithoutChannelDataFailsAtOnce() {
        // This order answer has no order_cch_data, so pay fails with the channel-parameter message
        // and no cashier starts.
        server.answer(ORDER, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"r_order_no\":\"R1\"}}");
        sdk.userPay(activity, product());
        awaitCall("onPayFail");
        assertEquals("onPayFail:SDK下单失败，渠道参数错误", last());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rolesAreTrackedAndEnteringRecoversAnOwnedPurchaseQuietly() throws Exception {
        HashMap<String, String> role = new HashMap<>();
        role.put("roleName", "Knight");
        role.put("roleLevel", "12");
        role.put("serverName", "S1");
        sdk.mRoleCreate(role);
        assertTrue(events().contains("$CreateRole"));
        Iap.addOwnedPurchase(purchase("tok-9"), sign(purchase("tok-9")));
        server.answer(NOTIFY, DELIVERED);
        // Entering the game rescans owned purchases: tok-9 is notified and consumed, and no new
        // callback follows, so the last call is still onInitSuccess:.
        sdk.mRoleEnterGame(role);
        assertTrue(events().contains("$SignInRole"));
        assertEquals("tok-9", server.take(NOTIFY).get("purchase_token"));
        TestServer.idleUntil(() -> Iap.getOwnedPurchases().isEmpty());
        assertEquals("onInitSuccess:", last());
    }

    @Test
    public void pauseAndResumeHideAndShowTheFloatWindowAndCloseTheDialog() {
        // mOnPause is expected to hide the float window and dismiss the pay-waiting dialog, and
        // mOnResume to show the float window again.
        sdk.showPayWaiting(activity);
        assertTrue(sdk.loadWaiting.isShowing());
        sdk.mOnPause();
        assertFalse(BuoyClient.isFloatWindowShown());
        assertFalse(sdk.loadWaiting.isShowing());
        sdk.mOnResume();
        assertTrue(BuoyClient.isFloatWindowShown());
    }

    @Test
    public void payWaitingDialogShowsTheTipAndClosesAfterTenSeconds() {
        HuaweiPayLoadingDialog dialog = new HuaweiPayLoadingDialog(activity);
        dialog.show();
        // The tip is the second child of the parent of the view whose id is 1.
        TextView tips = (TextView) ((android.view.ViewGroup) dialog.findViewById(1).getParent()).getChildAt(1);
        assertEquals(activity.getString(com.solrotra.zgyw.huawei.R.string.huawei_pay_loading_tips), tips.getText().toString());
        // Nine seconds on the main-looper clock leave the dialog open, and one more second closes
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void retryDelayStopsGrowingAtTheEighthAttempt() throws Exception {
        // The method is reached by reflection on sdk. Attempt 7 gives 128000 and attempt 8 gives
        // 256000, the same value attempt 30 returns.
        Method delay = HuaWeiIml.class.getDeclaredMethod("getRetryTimeDelay", int.class);
        delay.setAccessible(true);
        assertEquals(128000, delay.invoke(sdk, 7));
        assertEquals(256000, delay.invoke(sdk, 8));
        assertEquals(256000, delay.invoke(sdk, 30));
    }

    @Test
    public void pushServiceFromTheManifestLogsItsToken() {
        // The manifest must route this action within the package to HWMessageService; a new token
        // is then logged under RaStar.
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(HWMessageService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(HWMessageService.class).create().get().onNewToken("push-token");
        assertTrue(ShadowLog.getLogsForTag("RaStar").stream().anyMatch(l -> l.msg.endsWith("onNewToken: push-token")));
    }

    private ShadowActivity.IntentForResult pay(String cchData) {
        // Queues an order answer that embeds the given channel data, starts pay, then waits until
        // the cashier has been started for result.
        server.answer(ORDER, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"r_order_no\":\"R1\",\"order_cch_data\":" + cchData + "}}");
        sdk.userPay(activity, product());
        ShadowActivity.IntentForResult[] cashier = new ShadowActivity.IntentForResult[1];
        // cashier is an array so the lambda can keep what it polled.
        TestServer.idleUntil(() -> (cashier[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return cashier[0];
    }

    private void signIn(Intent result) {
        // Takes the sign-in screen started by mUserLogin or mUserSwitch, checks its action, passes
        // back the given result under its request code and runs the main looper once.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.huawei.hms.account.action.SIGN_IN", screen.intent.getAction());
        sdk.mOnActivityResult(screen.requestCode, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HashMap<String, String> product() {
        HashMap<String, String> data = new HashMap<>();
        data.put("product_id", "gem_60");
        data.put("product_name", "Gems");
        data.put("amount", "6.00");
        return data;
    }

    private static String cchData() {
        return "{\"productName\":\"Gems\",\"productId\":\"gem_60\",\"amount\":\"6.00\",\"serviceCatalog\":\"game\","
                + "\"sdkChannel\":\"185\",\"extReserved\":\"R1\"}";
    }

    private static String user(String uid, String token, int ltype) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"" + uid + "\",\"token\":\"" + token + "\",\"ltype\":" + ltype + "}}";
    }

    private static String purchase(String token) {
        // The JSON is signed exactly as built, so the text the SDK verifies must match these
        // bytes.
        return "{\"productId\":\"gem_60\",\"productName\":\"Gems\",\"orderId\":\"O-" + token + "\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":0,\"kind\":0}";
    }

    private String sign(String data) throws Exception {
        // SHA256withRSA over the UTF-8 bytes with the test's private key, Base64 without wrapping
        // like the published public key.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private String events() {
        // HiAnalytics' recorded events joined into one string for contains checks.
        return HiAnalytics.getInstance(app).getEvents().toString();
    }

    private String last() {
        return calls.get(calls.size() - 1);
    }

    private void awaitCall(String name) {
        // Only the newest call counts; an earlier call with the same name does not end the wait.
        TestServer.idleUntil(() -> !calls.isEmpty() && last().startsWith(name));
    }
}
