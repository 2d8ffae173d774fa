/*
 * Receives the outcome of PlatformCore.loginToServer: a Bundle holding token and uid, or the
 * server's message.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * The SDK server's answer to a login: token and uid, or the failure message.
 */
public interface RSCLoginCallback {
    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
