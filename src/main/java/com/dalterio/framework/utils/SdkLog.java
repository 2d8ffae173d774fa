/*
 * Writes debug lines to Logcat under the RS_M tag, the same tag ErrorToast uses.
 */
package com.dalterio.framework.utils;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's debug log.
 */
public class SdkLog {

    private static final String TAG = "RS_M";

    public static void d(Context context, String msg) {
        Log.d(TAG, msg);
    }
}
