/*
 * Test helper that plays the launcher, the JS layer and the player against a Robolectric
 * MainActivity. Messages go in through NativeCaller.callNative; answers come back out of the log
 * lines the bridge writes under its TAG. After each step the main looper is idled so that posted
 * work has finished before a test asserts.
 */
package com.veltevio.game;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dalterio.msdk.SJoyMSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the launcher's, the JS layer's and the player's part, for the tests and the start example.
 */
public final class JsLayer {

    private JsLayer() {
    }

    /** The launcher's intent for this package. */
    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the launcher's activity with the SDK as a new process has it. */
    public static ActivityController<MainActivity> launch() {
        // SJoyMSDK keeps its instance in a static field. Without this reset, a second launch
        // within one test would reuse the previous platform and callback.
        ReflectionHelpers.setStaticField(SJoyMSDK.class, "instance", null);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
    }

    /** Sends a message as the JS layer does, then lets the main thread run what it posted. */
    public static void send(String json) {
        NativeCaller.callNative(json);
        // Runs whatever the message posted to the main thread, so callbacks have reached the JS
        // log before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Every message that reached the JS layer with this method, oldest first. */
    public static List<JSONObject> received(String method) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Takes the text between the first '(' and the last ')'.
            // NativeCaller.callBack({"method":"initCB"}) yields {"method":"initCB"}, and
            // parentheses inside the JSON survive because the last ')' is used. A null method
            // keeps every message.
            JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf('(') + 1, item.msg.lastIndexOf(')')));
            if (method == null || method.equals(message.optString("method"))) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** The newest message with this method, or null. */
    public static JSONObject last(String method) throws JSONException {
        List<JSONObject> messages = received(method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Presses a button of the newest dialog. */
    public static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles after the click so work posted by the button handler has finished.
        ShadowLooper.idleMainLooper();
    }

    /** goInit, with the privacy policy agreed. */
    public static void init() {
        send("{\"method\":\"goInit\"}");
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Gives the account to the channel's sign-in dialog that a goLogin or goSwitchUser opened. */
    public static void signIn(String account) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Runs the action with System.exit stopped; returns the status it asked for, or null. */
    public static Integer runStoppingExit(Runnable action) {
        // An array, so the anonymous SecurityManager can write the captured status.
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        // Permits every permission check so the action runs normally. Only checkExit records the
        // status and throws, which turns System.exit into a SecurityException that returns control
        // to this method.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit " + exitStatus);
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
            // the exit that was stopped
        } finally {
            // Restored in finally, so later tests run with the previous manager even when the
            // action fails another way.
            System.setSecurityManager(before);
        }
        // Stays null when the action never tried to exit.
        return status[0];
    }
}
