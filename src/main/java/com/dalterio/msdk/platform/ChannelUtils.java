/*
 * Reads device and network details. MAC address, OAID and Android ID are first looked up as
 * strings in the sjoy_pref preferences, and the instance methods getMacAddress and getAndroidID
 * fall back to DeviceUtils when the stored value is empty. getModel and getNetWorkTypeName read
 * Build.MODEL and the current network type directly, and nothing here writes to the preferences.
 */
package com.dalterio.msdk.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dalterio.open.common.DeviceUtils;
import com.dalterio.open.common.NetworkUtils;

public class ChannelUtils {
    /**
     * Uses the same file name as MAppConfig.setStringData, so strings written there are readable
     * here.
     */
    private static String getStringData(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Each of these three getters returns the stored string, or "" when the key is absent.
     */
    public static String getMobileMac(Context context) {
        return getStringData(context,"device_mac","");
    }

    public static String getDeviceOaid(Context context) {
        return getStringData(context,"device_oaid","");
    }

    public static String getDeviceAndroidId(Context context) {
        return getStringData(context,"device_android_id","");
    }
    /**
     * 获取手机型号
     */
    public static String getModel(){
        String model = Build.MODEL;
        // Strips every whitespace character, not only at the ends, so "AB 12 X" becomes "AB12X",
        // and a null model gives "".
        model = null != model ? model.trim().replaceAll("\\s*", "") : "";
        return model;
    }

    public static String getNetWorkTypeName(Context context){
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        String netType;//网络类型
        // Maps each listed NetworkType to a label; any constant not listed falls to "UNKNOWN".
        switch (networkType) {
            case NETWORK_ETHERNET:
                netType="ETHERNET";
                break;
            case NETWORK_5G:
                netType="5G";
                break;
            case NETWORK_WIFI:
                netType="WIFI";
                break;
            case NETWORK_4G:
                netType = "4G";
                break;
            case NETWORK_3G:
                netType="3G";
                break;
            case NETWORK_2G:
                netType="2G";
                break;
            case NETWORK_NO:
                netType = "NO_NETWORK";
                break;
            default:
                netType = "UNKNOWN";
                break;
        }
        return netType;
    }

    /**
     * Prefers the stored MAC and asks DeviceUtils only when that is empty, printing and ignoring
     * its exceptions. Non-word characters are then removed, so "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF", and an empty result gives "".
     */
    public String getMacAddress(Context context){
        String mac = ChannelUtils.getMobileMac(context);
        if (TextUtils.isEmpty(mac)) {
            try {
                mac = DeviceUtils.getMacAddress(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(mac)) {
            return "";
        } else {
            return mac.replaceAll("[^\\w]","");
        }
    }

    /**
     * Uses the same stored-then-DeviceUtils fallback as getMacAddress, but with no exception
     * handling or cleanup. A DeviceUtils failure propagates, and its value is returned unchanged.
     */
    public String getAndroidID(Context context){
        String androidId = ChannelUtils.getDeviceAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtils.getAndroidID(context);
        }
        return androidId;
    }
}
