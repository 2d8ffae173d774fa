/*
 * Formats a debug line and writes it to Logcat under the FLPlatform tag.
 */
package com.veltevio.flplatform.util.frameworks;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static final String TAG = "FLPlatform";

    /**
     * Logs msg to Logcat. A msg with a format specifier is formatted with args; otherwise the
     * args follow it.
     */
    public static void log(String msg, Object... args) {
        // For example, log("level=%d", 3) gives level=3 and log("open", "a", 1) gives open a 1.
        // Any % sends msg through String.format, so a literal percent sign has to be written as
        // %%.
        String text;
        if (msg.contains("%")) {
            text = String.format(msg, args);
        } else {
            text = args.length == 0 ? msg : msg + " " + TextUtils.join(" ", args);
        }
        Log.d(TAG, text);
    }
}
