/*
 * Builds the app configuration from the sjoys_app.ini asset. readProperties loads the file as Java
 * properties. initConfig then checks the required keys, fills defaults, writes each value into the
 * sjoy_pref shared preferences and returns an AppBean carrying them. A non-zero numeric channel id
 * from DataCollectApi takes the place of md_id from the file. A missing required value shows a
 * short toast and returns null, as does a missing or unreadable asset, so callers must handle a
 * null result.
 */
package com.dalterio.msdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalterio.framework.utils.ToastUtils;
import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.msdk.platform.DataCollectApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MAppConfig {


    /**
     * Each key name is used both to read sjoys_app.ini and as the key in sjoy_pref. Renaming one
     * therefore changes both the expected asset entry and the stored key.
     */
    private static String KEY_APPID = "app_id";
    private static String KEY_MDID = "md_id";
    private static String KEY_CCHID = "cch_id";
    private static String KEY_VERSION = "sdkversion"; //当前SDK版本号
    /**
     * Never read from the asset; it is only written, derived from sdkversion and
     * autoRegisterVisitor.
     */
    private static String KEY_NODEVERSION = "sdknodeversion"; //上报节点的版本号

    private static String KEY_FLOATWINDOW_LACATION = "sdk_floatwindow_lacation"; //浮窗初始显示的位置
    private static String KEY_REQUESTPERMISSIONS = "requestPermissions"; //请求权限
    private static String KEY_AUTOREGISTERVISITOR = "autoRegisterVisitor";//默认静默注册
    private static String KEY_ONEKEY_LOGIN = "oneKey_login";//一键登录
    /**
     * Optional: it is stored and set on the bean only when non-empty, so a value stored earlier is
     * left untouched when the asset omits the key.
     */
    private static String KEY_APPKEY = "a_key";//游戏参数加密key

    public static AppBean initConfig(Context context) {
        AppBean appBean = new AppBean();

        Properties properties = readProperties(context, "sjoys_app.ini");
        if (properties != null) {

            String appId = properties.getProperty(KEY_APPID);
            String cch = properties.getProperty(KEY_CCHID);
            String channel = DataCollectApi.getChannelId(context);
            System.out.println("Rastar HuaWei channel:" + channel);
            String md = properties.getProperty(KEY_MDID);
            // The channel replaces md only when it is non-empty, not "0" and all digits. For
            // example, "1234" replaces md_id, while "", "0" or "12a" keep the value from the file.
            if (TextUtils.isEmpty(channel) || channel.equals("0") || !channel.matches("^[0-9]*$")){

            } else {
                md = channel;
            }
            String sdkversion = properties.getProperty(KEY_VERSION);
            String debug = properties.getProperty("debug");
            String sdk_floatwindow_lacation = properties.getProperty(KEY_FLOATWINDOW_LACATION);
            String requestPermissions = properties.getProperty(KEY_REQUESTPERMISSIONS);
            String autoRegisterVisitor = properties.getProperty(KEY_AUTOREGISTERVISITOR);
            String oneKeyLogin = properties.getProperty(KEY_ONEKEY_LOGIN);
            String appKey = properties.getProperty(KEY_APPKEY);

            Log.e("XXXXX", "appId = "+appId+"\n"+
                    "cchId = "+cch+"\n"+
                    "channel = "+channel+"\n"+
                    "mdid = "+md+"\n"+
                    "sdkversion = "+sdkversion);

            //检查配置
            if (TextUtils.isEmpty(appId)) {
                ToastUtils.showShort(context, "please check assets/sjoys_app.ini，app_id is null!");
                return null;
            }

            // Checks run in the order app_id, cch_id, md_id, sdkversion and stop at the first
            // empty one. At most one toast shows, and nothing has been written to preferences yet.
            if (TextUtils.isEmpty(cch)) {
                ToastUtils.showShort(context, "please cheak assets/sjoys_app.ini，cch_id  is null!");
                return null;
            }

            if (TextUtils.isEmpty(md)) {
                ToastUtils.showShort(context, "please cheak assets/sjoys_app.ini，md_id  is null!");
                return null;
            }

            if(TextUtils.isEmpty(sdkversion)) {
                ToastUtils.showShort(context, "please cheak assets/sjoys_app.ini，sdkVersion is null!");
                return null;
            }

            // A missing debug key counts as "0". Any non-empty value enters the branch below, but
            // only exactly "1" makes the bean's debug flag true.
            if (TextUtils.isEmpty(debug)) {
                debug = "0";
            }else{
                //调试模式，检查参数~~
                if(!"6.4.2".equals(sdkversion)){
                    ToastUtils.showShort(context, "please cheak assets/sjoys_app.ini，sdkversion is illegal!");
                    return null;
                }

                // Empty options default to "0" here, except oneKey_login, which defaults to "1".
                if(TextUtils.isEmpty(sdk_floatwindow_lacation)){
                    sdk_floatwindow_lacation = "0";
                }

                if(TextUtils.isEmpty(requestPermissions)){
                    requestPermissions = "0";
                }

                if(TextUtils.isEmpty(autoRegisterVisitor)){
                    autoRegisterVisitor = "0";
                }
                if(TextUtils.isEmpty(oneKeyLogin)) {
                    oneKeyLogin = "1";
                }
            }

            // setStringData uses apply, so each value is visible at once to later reads of
            // sjoy_pref in this process, while the disk write finishes in the background.
            setStringData(context,KEY_APPID,appId);
            setStringData(context,KEY_CCHID,cch);
            setStringData(context,KEY_MDID,md);

            setStringData(context,KEY_VERSION,sdkversion);
            setStringData(context,KEY_FLOATWINDOW_LACATION,sdk_floatwindow_lacation);
            setStringData(context,KEY_REQUESTPERMISSIONS,requestPermissions);
            setStringData(context,KEY_ONEKEY_LOGIN,oneKeyLogin);

            // The suffix follows autoRegisterVisitor: "0" gives A, "1" gives B, anything else or a
            // missing key gives C. For example, sdkversion "6.4.2" with "1" stores
            // "android_6.4.2_B".
            if ("0".equals(autoRegisterVisitor)){
                setStringData(context, KEY_NODEVERSION,String.format("android_%s",sdkversion+"_A"));
            }else if ("1".equals(autoRegisterVisitor)){
                setStringData(context, KEY_NODEVERSION,String.format("android_%s",sdkversion+"_B"));
            }else {
                setStringData(context, KEY_NODEVERSION,String.format("android_%s",sdkversion+"_C"));
            }
            setStringData(context,KEY_AUTOREGISTERVISITOR,autoRegisterVisitor);
            if (!TextUtils.isEmpty(appKey)){
                setStringData(context,KEY_APPKEY,appKey);
                appBean.setGameEncryptAppKey(appKey);
            }
            // requestPermissions and oneKey_login are stored in preferences but not set on the
            // bean, so readers of those two must go to sjoy_pref.
            appBean.setApp_id(appId);
            appBean.setCch_id(cch);
            appBean.setMd_id(md);
            appBean.setSdk_version(sdkversion);
            appBean.setDebug("1".equals(debug));
            appBean.setSdk_floatwindow_lacation(sdk_floatwindow_lacation);
            appBean.setAutoRegisterVisitor(autoRegisterVisitor);
        }else{
            // Reached only when the asset could not be opened or loaded; it logs a warning rather
            // than showing a toast.
            appBean = null;
            Log.w("RS_M" , "sjoys_app.ini params read exception, appBean is null.");
        }
        return appBean;

    }


    /**
     * Opens the named asset and loads it through an InputStreamReader with the platform default
     * charset. Any IOException, including a missing asset, yields null, and the raw stream is
     * closed in every case.
     */
    private static Properties readProperties(Context context, String name) {
        InputStream in = null;
        Properties properties = null;
        try {
            in = context.getResources().getAssets().open(name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            properties = new Properties();
            properties.load(reader);
        } catch (IOException e) {
            properties = null;

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;

    }

    /**
     * 设置string型的数据
     */
    public static void setStringData(Context context, String key, String value) {

        // Opens the private sjoy_pref file on each call and writes one key. Passing a null value
        // to putString removes that key.
        SharedPreferences preferences = context.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }



}
