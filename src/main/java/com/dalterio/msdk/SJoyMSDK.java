/*
 * A single shared instance holds the app config, loaded lazily, and hands out device identifiers.
 * It makes a random device id and stores it in "sjoy_pref", and it reads the IMEI only when
 * permission allows. getAppConfig and getSdkDev are synchronized so that concurrent first calls
 * load the config once and create one id.
 */
package com.dalterio.msdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.open.common.EncryptUtils;

import java.util.UUID;

public class SJoyMSDK {
    private static final SJoyMSDK mInstance = new SJoyMSDK();
    private static final String KEY_SDK_DEV = "sdk_dev";
    private AppBean appBean;

    private SJoyMSDK() {
    }

    public static SJoyMSDK getInstance() {
        return mInstance;
    }

    /**
     * The config of assets/sjoys_app.ini, loaded once; null while it cannot be loaded.
     */
    public synchronized AppBean getAppConfig(Context context) {
        // A null result is not cached, so each later call tries to load the config again until it
        // succeeds.
        if (appBean == null) {
            appBean = MAppConfig.initConfig(context);
        }
        return appBean;
    }

    /**
     * A device id made on first use and kept in "sjoy_pref".
     */
    public synchronized String getSdkDev(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE);
        String dev = preferences.getString(KEY_SDK_DEV, "");
        if (TextUtils.isEmpty(dev)) {
            // MD5 of a random UUID, 32 upper-case hex digits, turned to lower case. Once stored,
            // later calls and later runs return the same value unless the preferences are cleared.
            dev = EncryptUtils.encryptMD5ToString(UUID.randomUUID().toString()).toLowerCase();
            preferences.edit().putString(KEY_SDK_DEV, dev).apply();
        }
        return dev;
    }

    /**
     * The device IMEI where the permission and the system allow it, else "".
     */
    public String getSdkIMEI(Context context) {
        // Checks the permission before touching TelephonyManager; without it the answer is "" and
        // no system call is made.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
