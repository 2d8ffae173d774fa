/*
 * Plain holder filled by MAppConfig.initConfig and handed out by SJoyMSDK.getAppConfig; only
 * app_id and cch_id have getters.
 */
package com.dalterio.msdk.model.bean;

/**
 * The app's SDK settings, as MAppConfig reads them from assets/sjoys_app.ini.
 */
public class AppBean {
    /**
     * Every string field stays null until its setter runs.
     */
    private String app_id;
    private String cch_id;
    private String md_id;
    private String sdk_version;
    /**
     * false until setDebug is called.
     */
    private boolean debug;
    private String sdk_floatwindow_lacation;
    private String autoRegisterVisitor;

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

    public void setMd_id(String md_id) {
        this.md_id = md_id;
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
}
