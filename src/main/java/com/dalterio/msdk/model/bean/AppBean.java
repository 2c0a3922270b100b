/*
 * A mutable holder for the values loaded from the ini config. PlatformCore.appParams reads app_id,
 * cch_id and md_id and calls trim on each, so these three must be non-null once a bean is loaded,
 * or building request parameters throws a NullPointerException. The other fields can only be set
 * through the methods shown.
 */
package com.dalterio.msdk.model.bean;

/**
 * The values of assets/sjoys_app.ini.
 */
public class AppBean {
    private String app_id;
    private String cch_id;
    private String md_id;
    private String sdk_version;
    /**
     * A primitive, so it is false until setDebug is called.
     */
    private boolean debug;
    private String sdk_floatwindow_lacation;
    private String autoRegisterVisitor;
    private String gameEncryptAppKey;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCch_id() {
        return cch_id;
    }

    public void setCch_id(String cch_id) {
        this.cch_id = cch_id;
    }

    public String getMd_id() {
        return md_id;
    }

    public void setMd_id(String md_id) {
        this.md_id = md_id;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSdk_floatwindow_lacation(String sdk_floatwindow_lacation) {
        this.sdk_floatwindow_lacation = sdk_floatwindow_lacation;
    }

    public void setAutoRegisterVisitor(String autoRegisterVisitor) {
        this.autoRegisterVisitor = autoRegisterVisitor;
    }

    public void setGameEncryptAppKey(String gameEncryptAppKey) {
        this.gameEncryptAppKey = gameEncryptAppKey;
    }
}
