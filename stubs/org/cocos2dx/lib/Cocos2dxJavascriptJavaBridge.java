package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's JS bridge: there is no JS engine here, so each script it
 * is given is logged under TAG.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJSBridge";

    /**
     * In the engine evalString is native and runs the script in the JS runtime; this stub never
     * runs the script and only logs it.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
