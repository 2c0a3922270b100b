/*
 * Sets up the app process at startup. Android calls attachBaseContext before onCreate, and it
 * starts the track helper entry only in the main process. onCreate then, in every process, creates
 * a new lowercase random UUID for this launch, passes it to b.Q, and sets the runtime's hidden-API
 * warning flag by reflection. Only in the main process, where the process name equals the package
 * name, does it publish the static instance, call b.m with a flag taken from the channel id,
 * optionally pre-initialise Umeng and load a test core by class name.
 */
package com.dalterio.module;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalterio.framework.f.b;
import com.dalterio.framework.utils.g;
import com.dalterio.module.testcore.RastarTestAbs;
import com.dalterio.module.trackcore.RastarTrackHelper;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.platform.HuaWeiGameApplication;
import com.dalterio.open.common.ProcessUtils;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class SjoysApplication extends HuaWeiGameApplication {
    /**
     * Set only in the main process during onCreate, so getInstance returns null in other processes
     * and before onCreate runs.
     */
    private static SjoysApplication instance;
    public static SjoysApplication getInstance(){
        return instance;
    }

    private static String uuid;

    /**
     * On API 28 and above it makes PackageParser$Package's String constructor accessible. It then
     * sets ActivityThread's mHiddenApiWarningShown to true on the current thread object. Below 28
     * it returns at once, and any reflection failure is printed and swallowed so startup goes on.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        } else {
            try {
                Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
                clazz.getDeclaredConstructor(String.class).setAccessible(true);

                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the main-process check, so every process gets its own value, which stays
        // fixed until that process restarts.
        uuid = UUID.randomUUID().toString().toLowerCase();
        b.Q(this, uuid);
        disableHiddenApiWarning();

        String processName = ProcessUtils.getCurrentProcessName(this);
        // Secondary processes, whose names carry a suffix after the package name, fail this
        // equality and skip all the setup below.
        boolean mainProcess = processName.equals(getPackageName());
        if(mainProcess) {
            instance = this;
            setPrivacyMode();

            // Umeng pre-init runs only when b.c0 returns true for this context.
            if (b.c0(this)){
                initUmeng();
            }
            // A null result from g.b skips the notification, and testCore stays null.
            testCore = (RastarTestAbs) g.b("com.dalterio.module.test.RastarTestCore");
            if (testCore != null){
                testCore.notifyChange("onCreate(Application)");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        String processName = ProcessUtils.getCurrentProcessName(base);
        boolean mainProcess = processName.equals(base.getPackageName());
        if(mainProcess) {
            RastarTrackHelper.initEntry(base);
        }
    }

    /**
     * Both values come from g.i, and if either is empty Umeng pre-init is skipped entirely.
     */
    private void initUmeng() {
        String umengAppkey = g.i(this, "RS_UM_APPKEY");
        String umengChannel = g.i(this, "RS_UM_CHANNEL");
        if (!TextUtils.isEmpty(umengAppkey) && !TextUtils.isEmpty(umengChannel)){
            UMConfigure.preInit(this, umengAppkey, umengChannel);
        }
    }

    /**
     * Parses the configured cch_id as a decimal int and passes true to b.m for 100, 185, 212 to
     * 221 or 807 to 1006, bounds inclusive, and false otherwise. For example, "215" gives true and
     * "222" gives false.
     */
    private void setPrivacyMode() {
        String appCch = SJoyMSDK.getInstance().getAppConfig(this).getCch_id();
        int appCchInt = Integer.parseInt(appCch);

        if (appCchInt == 100 || appCchInt == 185 || (appCchInt >= 212 && appCchInt <= 221) || (appCchInt >= 807 && appCchInt <= 1006)) {
            b.m(this, true);
        } else {
            b.m(this, false);
        }
    }

    /**
     * Written only in the main process's onCreate, so it stays null elsewhere or when g.b returned
     * null.
     */
    public static RastarTestAbs testCore;

    public static String getUuid() {
        return uuid;
    }
}
