package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * Stand-in for the MuMu channel SDK's listener (see Api): every channel result arrives here.
 */
public interface HubAction {
    void onSplash();

    void onInit(int code, String errMsg);

    void onLogin(int code, String errMsg, UserInfo userInfo);

    void onPay(int code, String errMsg, PayInfo payInfo);

    void onLogout();

    void onQuit(boolean exitFlag);
}
