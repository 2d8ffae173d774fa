/*
 * Gives each channel platform a common base. SJoyMSDK sets the game's callback, calls mInit, and
 * later calls the other m-hooks. A subclass turns a channel sign-in into the SDK's token and uid
 * with loginToServer, then routes the result through the handle methods, whose flag picks the
 * login or the switch callback. mContext is set only by this class's mInit, so an override that
 * skips it leaves mContext null.
 */
package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.os.Bundle;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.framework.utils.SdkLog;
import com.dalterio.msdk.SJoyMsdkCallback;
import com.dalterio.msdk.server.SdkServer;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The base of every platform that SJoyMSDK drives. The hooks do nothing here; a platform
 * overrides those its channel needs and reports through getPlatformCallBack().
 */
public abstract class PlatformCore {

    protected Context mContext;

    /**
     * Set by SJoyMSDK.doInit before mInit. The handle methods dereference it, so it must be set
     * before either of them runs.
     */
    private SJoyMsdkCallback mPlatformCallBack;

    public void setPlatformCallBack(SJoyMsdkCallback callback) {
        mPlatformCallBack = callback;
    }

    public SJoyMsdkCallback getPlatformCallBack() {
        return mPlatformCallBack;
    }

    public void mInit(Context context) {
        mContext = context;
    }

    public void mUserLogin(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> params) {
    }

    public void mExitGame(Context context) {
    }

    public void mOnDestroy() {
    }

    public void mCallExtendsAPI(Bundle bundle) {
    }

    protected void sendLog(String msg) {
        // Written by SdkLog under the RS_M tag.
        SdkLog.d(mContext, msg);
    }

    /**
     * Signs the channel's user in on the SDK server: token and uid, or the server's refusal.
     */
    protected void loginToServer(HashMap<String, String> params, RSCLoginCallback callback) {
        // code must be 0 and data must be an object. Otherwise the server's msg, or empty text
        // when it is absent, goes to onFail. A token or uid missing from data becomes empty text,
        // not a failure.
        JSONObject answer = SdkServer.request("user/login", params);
        JSONObject data = answer.optJSONObject("data");
        if (answer.optInt("code", -1) != 0 || data == null) {
            callback.onFail(answer.optString("msg"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("token", data.optString("token"));
        bundle.putString("uid", data.optString("uid"));
        callback.onSuccess(bundle);
    }

    /**
     * isSwitch true sends the bundle to onUserSwitchSuccess and false sends it to onLoginSuccess.
     * The fail method below splits the same way.
     */
    protected void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        if (isSwitch) {
            mPlatformCallBack.onUserSwitchSuccess(bundle);
        } else {
            mPlatformCallBack.onLoginSuccess(bundle);
        }
    }

    protected void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            mPlatformCallBack.onUserSwitchFail(msg);
        } else {
            mPlatformCallBack.onLoginFail(msg);
        }
    }
}
