/*
 * Robolectric tests of DataCollectApi against TestServer. setUp loads the INI config and starts
 * the server, whose constructor points sdk.server at it, and tearDown stops it. Each test triggers
 * a call, takes the recorded request by its path and checks that the sign field matches
 * TestServer.sign. Payment notifications report through HttpPayNotifyCallBack into results. The
 * tests wait for those reports with idleUntil, which runs the main looper between checks.
 */
package com.dalterio.msdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.model.bean.AppBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectApiTest {
    private static final String NOTIFY = "/v2/HuaWeiNotify/notify";
    private Application app;
    private TestServer server;
    /**
     * Callback outcomes in arrival order, each prefixed ok: or fail:, so one assertion can check
     * both order and result.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loading the INI first makes the reports carry 1001, 185, 3001 and 6.4.2.
        MAppConfig.initConfig(app);
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void collectDataSendsSignedProtobufAndLoginReport() throws Exception {
        DataCollectApi.collectData(app, "10001", "login", "track-7");
        Map<String, String> report = server.take("/v1/event-data/do");
        assertEquals(TestServer.sign(report), report.get("sign"));
        assertEquals("channel_info", report.get("event"));
        // The data field is a Base64-encoded ChannelInfo protobuf. Its basic block carries the INI
        // ids and the SDK device id as numbers, the uid string 10001 arrives as the number 10001,
        // action and ext pass through unchanged, and os is 1.
        ChannelInfoOuterClass.ChannelInfo info = ChannelInfoOuterClass.ChannelInfo.parseFrom(
                Base64.decode(report.get("data"), Base64.DEFAULT));
        assertEquals(1001, info.getBasic().getAppId());
        assertEquals(185, info.getBasic().getCchId());
        assertEquals(3001, info.getBasic().getMdId());
        assertEquals(SJoyMSDK.getInstance().getSdkDev(app), info.getBasic().getDeviceId());
        assertEquals(10001, info.getUid());
        assertEquals("login", info.getAction());
        assertEquals("track-7", info.getExt());
        assertEquals("6.4.2", info.getSdkVer());
        assertEquals(1L, info.getOs());

        // The login report goes to a separate path and carries uid and the INI md_id as plain form
        // fields.
        DataCollectApi.collectLoginData(app, "10001");
        Map<String, String> login = server.take("/addata/HuaWeiLogin/cl");
        assertEquals(TestServer.sign(login), login.get("sign"));
        assertEquals("10001", login.get("uid"));
        assertEquals("3001", login.get("md_id"));
    }

    @Test
    public void payNotifySignsTheDeliveryAndTakes200Or300AsSuccess() throws Exception {
        // The four bodies are answered in turn. Codes 200 and 300 both count as success and pass
        // msg on, while 500 and a reply with no code fail.
        server.answer(NOTIFY, "{\"code\":200,\"msg\":\"delivered\"}", "{\"code\":300,\"msg\":\"again\"}",
                "{\"code\":500,\"msg\":\"refused\"}", "{\"msg\":\"busy\"}");
        for (int i = 0; i < 4; i++) {
            notifyDelivery();
            Map<String, String> request = server.take(NOTIFY);
            assertEquals(TestServer.sign(request), request.get("sign"));
            assertEquals("token-1", request.get("purchase_token"));
            // answered copies i so the lambda captures a final value. Each pass waits for its own
            // callback before sending the next notify, which keeps answers and results in step.
            int answered = i + 1;
            TestServer.idleUntil(() -> results.size() == answered);
        }
        assertEquals(List.of("ok:delivered", "ok:again", "fail:refused", "fail:busy"), results);
    }

    @Test
    public void payNotifyFailsAnAnswerThatIsNotJson() {
        // A single queued body is repeated, so both notifies get this HTML.
        server.answer(NOTIFY, "<html>busy</html>");
        AppBean config = SJoyMSDK.getInstance().getAppConfig(app);
        notifyDelivery();
        TestServer.idleUntil(() -> results.size() == 1);
        // The second notify runs under sdk version 6.0.0, and the test expects a failure under
        // both versions. The finally block restores 6.4.2 for later readers of this AppBean.
        config.setSdk_version("6.0.0");
        try {
            notifyDelivery();
            TestServer.idleUntil(() -> results.size() == 2);
        } finally {
            config.setSdk_version("6.4.2");
        }
        assertTrue(results.get(0).startsWith("fail:") && results.get(1).startsWith("fail:"));
    }

    @Test
    public void payNotifyRetriesAnEmptyAnswer() {
        // The empty first body is sent with no content and is expected to schedule a retry instead
        // of reporting. The second body is then repeated for every later request.
        server.answer(NOTIFY, "", "{\"code\":200,\"msg\":\"delivered\"}");
        notifyDelivery();
        server.take(NOTIFY);
        // Waits until a delayed task is queued on the main looper. Advancing the clock by one
        // second then lets it fire and send the second request.
        TestServer.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.take(NOTIFY);
        TestServer.idleUntil(() -> results.size() == 1);
        assertEquals("ok:delivered", results.get(0));
    }

    private void notifyDelivery() {
        DataCollectApi.huaWeiPayNotify(app, "Gems", "gem_60", "token-1", 0, new DataCollectApi.HttpPayNotifyCallBack() {
            @Override
            public void onSuccess(String con) {
                results.add("ok:" + con);
            }

            @Override
            public void onFail(String con) {
                results.add("fail:" + con);
            }
        });
    }
}
