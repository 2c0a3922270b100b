/*
 * Robolectric tests of the application object that RuntimeEnvironment hands back, which is the
 * manifest's SjoysApplication. The first test checks the singleton, the UUID and the analytics key
 * and channel that startup leaves behind. The second test reruns onCreate under two other cch_id
 * values.
 */
package com.dalterio.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalterio.framework.f.b;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.model.bean.AppBean;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SjoysApplicationTest {

    @Test
    public void startsFromTheManifestInTheMainProcess() {
        SjoysApplication app = (SjoysApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SjoysApplication.getInstance());
        assertNotNull(SjoysApplication.getUuid());
        assertTrue(b.c0(app));
        // The analytics key and channel are read straight from UMConfigure's static fields.
        assertEquals("sjoys_um_appkey", UMConfigure.sAppkey);
        assertEquals("huawei", UMConfigure.sChannel);
        assertNull(SjoysApplication.testCore);
    }

    @Test
    public void privacyModeFollowsTheChannelRanges() {
        SjoysApplication app = (SjoysApplication) RuntimeEnvironment.getApplication();
        AppBean config = SJoyMSDK.getInstance().getAppConfig(app);
        try {
            // The adjacent values 221 and 222 are expected to give opposite results, and onCreate
            // is called again by hand after each change.
            config.setCch_id("221");
            app.onCreate();
            assertTrue(b.c0(app));
            config.setCch_id("222");
            app.onCreate();
            assertFalse(b.c0(app));
        } finally {
            // The finally block puts cch_id back to 185 even if an assertion fails, so whatever
            // reads this AppBean later is not left on 222.
            config.setCch_id("185");
        }
    }
}
