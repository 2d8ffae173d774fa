/*
 * Carries every SDK result back to the game. Failures that have a cause pass a message, exit
 * failure passes none, and login, pay and switch successes pass a Bundle.
 */
package com.dalterio.msdk;

import android.os.Bundle;

/**
 * What the SDK reports to the game.
 */
public interface SJoyMsdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String msg);
}
