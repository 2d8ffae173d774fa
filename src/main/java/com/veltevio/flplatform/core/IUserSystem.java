/*
 * Lists the actions the shell performs for the JS layer, and results travel back only as text
 * passed to callJS. The two purchase methods are the only ones that may throw, and only
 * UnsupportedEncodingException.
 */
package com.veltevio.flplatform.core;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * What the game shell offers the JS layer: MainActivity.handleMsg dispatches each message to one
 * of these, and callJS answers back.
 */
public interface IUserSystem {

    void callJS(String value);

    void copyToClipBoard(String sourceStr);

    void onGoLogin();

    void onGoSwitchUser();

    void onGoLogout();

    void onGoPurchase(JSONObject data) throws UnsupportedEncodingException;

    void onGoPaySubs(JSONObject data) throws UnsupportedEncodingException;

    void invokeLog(JSONObject object);

    void getChannelName();

    void executeCommand(JSONObject data);

    void onShowTool(JSONObject data);

    void runRuntime();

    void restart();

    void onExitGameDialog();

    void onFinallyExitGame();
}
