/*
 * Relays JSON text between the JS layer and the activity. setContext must first receive the
 * running MainActivity; callNative then hands each message to it, and callBack evaluates a call in
 * the JS runtime.
 */
package com.veltevio.game;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The bridge between the JS layer and MainActivity. The JS layer calls callNative with a JSON
 * message (jsb.reflection.callStaticMethod); MainActivity answers through callBack.
 */
public class NativeCaller {

    private static final String TAG = "NativeCaller";

    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Entry for the JS layer: hands the message to MainActivity.handleMsg and logs what it throws.
     */
    public static void callNative(String msg) {
        // The cast sits inside the try, so a context that was never set, or one that is not a
        // MainActivity, is logged like any other failure.
        try {
            ((MainActivity) mContext).handleMsg(msg);
        } catch (Exception e) {
            Log.e(TAG, "handleMsg failed: " + msg, e);
        }
    }

    /**
     * Hands the JSON message to the JS layer's NativeCaller.callBack.
     */
    public static void callBack(String json) {
        // json is spliced in as a JavaScript expression, so it must be a complete literal;
        // {"method":"initCB"} becomes NativeCaller.callBack({"method":"initCB"}).
        Cocos2dxJavascriptJavaBridge.evalString("NativeCaller.callBack(" + json + ")");
    }
}
