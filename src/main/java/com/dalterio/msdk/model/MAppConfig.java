/*
 * Reads the sjoys_app.ini asset into Properties, checks its required keys, stores the values
 * through SdkSettings and returns them in an AppBean. Every failure returns null: a missing or
 * unreadable file is logged with Log.w, while an empty required key or a rejected sdkversion is
 * shown through ErrorToast. The debug key decides how strictly the rest is checked and whether the
 * optional keys get defaults. SdkSettings is written only after all checks pass, and before the
 * AppBean is filled.
 */
package com.dalterio.msdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalterio.framework.f.SdkSettings;
import com.dalterio.framework.utils.AssetsUtil;
import com.dalterio.framework.utils.ErrorToast;
import com.dalterio.msdk.model.bean.AppBean;

import java.util.Properties;

/**
 * App 配置文件读取
 */
public class MAppConfig {

    /**
     * 标志:app配置文件名
     */
    private static String CONFIG_FILE_NAME = "sjoys_app.ini";

    /**
     * 加载并返回配置文件中的AppBean
     */
    public static AppBean initConfig(Context context) {
        // Created before the file is read but returned only on success; every failure path returns
        // null instead of this object.
        AppBean appBean = new AppBean();

        // A null result sends control to the else branch at the end, which logs a warning and
        // returns null.
        Properties sjoysProps = AssetsUtil.loadProperties(context, CONFIG_FILE_NAME);
        if(sjoysProps != null) {
            String appId = sjoysProps.getProperty("app_id");
            String cchId = sjoysProps.getProperty("cch_id");
            String mdId = sjoysProps.getProperty("md_id");
            String isDebug = sjoysProps.getProperty("debug");
            String sdkVersion = sjoysProps.getProperty("sdkversion");
            String floatWindowLocation = sjoysProps.getProperty("sdk_floatwindow_lacation");
            String requestPermission = sjoysProps.getProperty("requestPermissions");
            String autoRegisterVisitor = sjoysProps.getProperty("autoRegisterVisitor");

            // app_id, cch_id, md_id and sdkversion are required; the first empty one is reported
            // through ErrorToast and aborts before anything is stored through SdkSettings.
            if(TextUtils.isEmpty(appId)) {
                ErrorToast.show(context, "please check assets/sjoys_app.ini，app_id is null!");
                return null;
            }

            if(TextUtils.isEmpty(cchId)) {
                ErrorToast.show(context, "please cheak assets/sjoys_app.ini，cch_id  is null!");
                return null;
            }

            if(TextUtils.isEmpty(mdId)) {
                ErrorToast.show(context, "please cheak assets/sjoys_app.ini，md_id  is null!");
                return null;
            }

            if(TextUtils.isEmpty(sdkVersion)) {
                ErrorToast.show(context, "please cheak assets/sjoys_app.ini，sdkVersion is null!");
                return null;
            }

            // Any non-empty debug value, even "0", enables this branch: sdkversion must then be
            // exactly "6.0.4", and the three optional keys left empty default to "0".
            if(!TextUtils.isEmpty(isDebug)) {
                if(!"6.0.4".equals(sdkVersion)) {
                    ErrorToast.show(context, "please cheak assets/sjoys_app.ini，sdkversion is illegal!");
                    return null;
                }
                else {
                    if(TextUtils.isEmpty(floatWindowLocation)) {
                        floatWindowLocation = "0";
                    }
                    if(TextUtils.isEmpty(requestPermission)) {
                        requestPermission = "0";
                    }
                    if(TextUtils.isEmpty(autoRegisterVisitor)) {
                        autoRegisterVisitor = "0";
                    }
                }
            } else {
                // 如果debug未配置，则默认为“0”
                isDebug = "0";
            }

            // Reached only when all checks pass. With debug empty the optional values are not
            // defaulted, so a key missing from the file reaches these setters as null.
            SdkSettings.setAppId(context, appId);
            SdkSettings.setCchId(context, cchId);
            SdkSettings.setMdId(context, mdId);
            SdkSettings.setSdkVersion(context, sdkVersion);
            SdkSettings.setFloatWindowLocation(context, floatWindowLocation);
            SdkSettings.setRequestPermissions(context, requestPermission);
            // Reads the version back through SdkSettings.getSdkVersion(context), so it stays after the
            // store above; if that returns the stored value, "6.0.4" gives "android_6.0.4".
            SdkSettings.setSdkPlatformVersion(context, String.format("android_%s", SdkSettings.getSdkVersion(context)));
            SdkSettings.setAutoRegisterVisitor(context, autoRegisterVisitor);

            appBean.setApp_id(appId);
            appBean.setCch_id(cchId);
            appBean.setMd_id(mdId);
            appBean.setSdk_version(sdkVersion);
            // Debug is true only for the exact text "1"; "0", "true" or any other text gives
            // false, though any non-empty value still enabled the version check above.
            appBean.setDebug("1".equals(isDebug));
            appBean.setSdk_floatwindow_lacation(floatWindowLocation);
            // requestPermission is kept only through SdkSettings; no bean field is set for it
            // here.
            appBean.setAutoRegisterVisitor(autoRegisterVisitor);
        } else {
            Log.w("RS_M", "sjoys_app.ini params read exception, appBean is null.");
            return null;
        }

        return appBean;
    }

}
