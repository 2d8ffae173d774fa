/*
 * Holds one process-wide SDK state: the config read from assets, the game's callback and a
 * platform object created by reflection. doInit fills all three and must succeed first. Login,
 * switch, pay and extension calls then go to the platform; pay first gets an order from the SDK
 * server, and role events go only to the server. Results reach the game through the
 * SJoyMsdkCallback given to doInit, either directly or through the platform.
 */
package com.dalterio.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalterio.framework.callback.RSPolicyResult;
import com.dalterio.framework.utils.SdkLog;
import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.msdk.platform.api.PlatformCore;
import com.dalterio.msdk.server.SdkServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's facade. doInit reads the config and creates the platform that the manifest's
 * meta-data "sjoy_platform" names; the calls after it go to that platform or to the SDK server.
 */
public class SJoyMSDK {

    /**
     * Key of the application meta-data whose value must be the fully qualified name of a
     * PlatformCore subclass.
     */
    private static final String PLATFORM_META_DATA = "sjoy_platform";

    /**
     * Created lazily by getInstance. The tests reset it to null so that each launch starts with no
     * platform, config or callback.
     */
    private static SJoyMSDK instance;

    private PlatformCore platform;
    private SJoyMsdkCallback callback;
    private AppBean appBean;

    /**
     * synchronized, so two threads calling at the same moment can't build two instances.
     */
    public static synchronized SJoyMSDK getInstance() {
        if (instance == null) {
            instance = new SJoyMSDK();
        }
        return instance;
    }

    /**
     * Asks the player to agree to the privacy policy: agree gives onResult(1), refuse onResult(0).
     */
    public void showPrivacyPolicy(Activity activity, String appKey, final RSPolicyResult result) {
        // The dialog is not cancelable, so only one of its two buttons can close it and result
        // always hears 1 or 0. Showing it needs a live activity on the UI thread.
        new AlertDialog.Builder(activity)
                .setTitle("Privacy policy")
                .setMessage("The game and its SDK collect your account, device and payment data to run the service.")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.onResult(1);
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.onResult(0);
                    }
                })
                .show();
    }

    public void doInit(Context context, String appKey, SJoyMsdkCallback callback) {
        // Stored before the config check, so the failure below can be reported to this callback.
        this.callback = callback;
        appBean = MAppConfig.initConfig(context);
        // null means the ini could not be read or lacked a required value. Init stops here and
        // platform stays unset.
        if (appBean == null) {
            callback.onInitFail("assets/sjoys_app.ini is missing or incomplete");
            return;
        }
        try {
            // Any failure here ends init through the catch below with onInitFail: no meta-data, no
            // sjoy_platform key, an unknown class, a class that is not a PlatformCore, or no
            // accessible no-argument constructor.
            String name = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(PLATFORM_META_DATA);
            platform = (PlatformCore) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            SdkLog.d(context, "the platform can't be created: " + e);
            callback.onInitFail("the platform can't be created");
            return;
        }
        // The callback is set before mInit so the platform can report the init result through it;
        // doInit itself never calls onInitSuccess.
        platform.setPlatformCallBack(callback);
        platform.mInit(context);
    }

    /**
     * Returns the config from the last doInit, or null before it or when it failed. The context is
     * not read.
     */
    public AppBean getAppConfig(Context context) {
        return appBean;
    }

    /**
     * Needs a successful doInit, because platform is assigned only there.
     */
    public void userLogin(Context context) {
        platform.mUserLogin(context);
    }

    public void userSwitch(Context context) {
        platform.mUserSwitch(context);
    }

    /**
     * The SDK server makes the order; its channel data goes to the platform as order_cch_data.
     */
    public void userPay(Context context, Map<String, String> order) {
        // Success needs code 0 and a data object. A missing code counts as -1 and so as a failure,
        // and a missing msg reaches onPayFail as empty text.
        JSONObject answer = SdkServer.request("order/create", order);
        JSONObject data = answer.optJSONObject("data");
        if (answer.optInt("code", -1) != 0 || data == null) {
            callback.onPayFail(answer.optString("msg"));
            return;
        }
        // Copies the order so the caller's map is left unchanged. The platform gets every key of
        // the order plus order_cch_data, which is empty text when data lacks that key.
        HashMap<String, String> params = new HashMap<>(order);
        params.put("order_cch_data", data.optString("order_cch_data"));
        platform.mUserPay(context, params);
    }

    public void doExitGame(Context context) {
        // Null-checked, so this does nothing when init never created a platform.
        if (platform != null) {
            platform.mExitGame(context);
        }
    }

    /**
     * Shows url in a full-screen dialog. The WebViewClient keeps link navigation inside this
     * WebView, and JavaScript is enabled so the page's scripts run.
     */
    public void openSdkWebPage(Activity activity, String url, String type) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(url);
    }

    public void roleEnterGame(Map<String, String> role) {
        // The server's answer is dropped, and no callback reports how a role event went; the three
        // methods below work the same way.
        SdkServer.request("role/enterGame", role);
    }

    public void roleCreate(Map<String, String> role) {
        SdkServer.request("role/create", role);
    }

    public void roleUpgrade(Map<String, String> role) {
        SdkServer.request("role/upgrade", role);
    }

    public void roleUpdate(Map<String, String> role) {
        SdkServer.request("role/update", role);
    }

    public void callExtendsAPI(Bundle bundle) {
        platform.mCallExtendsAPI(bundle);
    }

    public void onDestroy() {
        // Null-checked, so this may run without doInit; the test destroys an activity that was
        // never initialised.
        if (platform != null) {
            platform.mOnDestroy();
        }
    }

    /**
     * This hook and the remaining lifecycle hooks below do no work.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }
}
