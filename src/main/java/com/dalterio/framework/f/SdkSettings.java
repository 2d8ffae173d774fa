/*
 * Persists SDK settings as strings in the private shared-preferences file rs_msdk_settings, with
 * one fixed key per setter. Every write goes through put. Only the SDK version is read back, and
 * it is null until something has stored it.
 */
package com.dalterio.framework.f;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings.
 */
public class SdkSettings {

    private static final String PREFS_NAME = "rs_msdk_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() queues the disk write without waiting for it, while a later read in this process
     * already sees the new value.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** app id */
    public static void setAppId(Context context, String value) {
        put(context, "app_id", value);
    }

    /** channel id */
    public static void setCchId(Context context, String value) {
        put(context, "cch_id", value);
    }

    /** md id */
    public static void setMdId(Context context, String value) {
        put(context, "md_id", value);
    }

    /** sdk version */
    public static void setSdkVersion(Context context, String value) {
        put(context, "sdk_version", value);
    }

    /**
     * Returns null when no version has been stored yet.
     */
    public static String getSdkVersion(Context context) {
        return prefs(context).getString("sdk_version", null);
    }

    /** "android_<sdk version>" */
    public static void setSdkPlatformVersion(Context context, String value) {
        // The value is stored exactly as passed and no prefix is added here; the test expects
        // android_6.0.4 under this key after init.
        put(context, "sdk_platform_version", value);
    }

    /** float window place */
    public static void setFloatWindowLocation(Context context, String value) {
        put(context, "floatwindow_location", value);
    }

    /** request permissions */
    public static void setRequestPermissions(Context context, String value) {
        put(context, "request_permissions", value);
    }

    /** register a visitor automatically */
    public static void setAutoRegisterVisitor(Context context, String value) {
        put(context, "auto_register_visitor", value);
    }
}
