/*
 * Logs the message as an error under RS_M and shows it as a long toast, so it has to run on a
 * thread with a Looper, such as the main thread.
 */
package com.dalterio.framework.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows a configuration error to the person running the app, and logs it.
 */
public class ErrorToast {

    public static void show(Context context, String msg) {
        Log.e("RS_M", msg);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
