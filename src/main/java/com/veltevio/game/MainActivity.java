package com.veltevio.game;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.veltevio.flplatform.core.IUserSystem;
import com.veltevio.flplatform.util.frameworks.LogUtil;
import com.dalterio.framework.callback.RSPolicyResult;
import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.SJoyMsdkCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppActivity implements IUserSystem {

    /**
     * Holds the most recently created instance, assigned in onCreate; callJS, the SDK callbacks,
     * openURL and the minGame path all go through it, so none of them work before onCreate has
     * run.
     */
    private static MainActivity app;
    private final String TAG = "MainActivity";
    private boolean recharging = false;
    /**
     * The same key is passed to the privacy-policy dialog and to doInit in goInit.
     */
    private static String appkey = "YOUR_APP_KEY";
    /**
     * True only after the SDK reports onInitSuccess; false on creation and after onInitFail. While
     * false, goLogin does nothing, and once true, goInit answers at once without re-initialising.
     */
    private boolean isInit;
    /**
     * Set by onLogoutSuccess so that the next goLogin calls userSwitch instead of userLogin;
     * onGoLogin clears it when used, so only one login after each logout is a switch.
     */
    private boolean switchLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // NativeCaller gets the context before any message from the game can reach it.
        NativeCaller.setContext(this);
        // A freshly created activity must be initialised again through goInit before login
        // requests are honoured.
        isInit = false;
    }


    private void setExternalInterfaces() {
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to the SDK
     * singleton, so the SDK tracks the activity's state in step with the engine.
     */
    @Override
    public void onStart() {
        super.onStart();
        SJoyMSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SJoyMSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SJoyMSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SJoyMSDK.getInstance().onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SJoyMSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SJoyMSDK.getInstance().onRestart();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SJoyMSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Forwarding results lets SDK screens started from this activity, such as login or payment,
     * receive their outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SJoyMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SJoyMSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SJoyMSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SJoyMSDK.getInstance().onNewIntent(intent);
    }


    /**
     * Every reply to the game passes through here; value is a JSON string whose "method" names the
     * JS handler. It is posted to the GL thread because the JS engine runs there, and the log
     * shows whether the caller was on the main thread.
     */
    @Override
    public void callJS(final String value) {
        app.runOnGLThread(
                new Runnable() {
                    public void run() {
                        LogUtil.log("callJS" + (Looper.getMainLooper().getThread() == Thread.currentThread()), value);
                        NativeCaller.callBack(value);
                    }
                }
        );
    }

    /**
     * An empty body keeps the back button from finishing the activity; dispatchKeyEvent already
     * turns back presses into the SDK exit flow.
     */
    @Override
    public void onBackPressed() {
        //不执行父类点击事件
    }

    /**
     * Only null-checked and removed here, never given a view in this class, so showGame and
     * disposeWebview skip it while it is null.
     */
    private ImageButton mImageBtn = null;
    /**
     * Non-null only between loadGame and disposeWebview; loadGame refuses to create a second page
     * while it is set.
     */
    private WebView mWebView = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Closing the mini game removes and destroys the WebView rather than hiding it, so showing it
     * again requires a new load.
     */
    public void dismissGame(){
        disposeWebview();
    }

    /**
     * Makes whichever of the two views exist visible again; with neither present it has no effect.
     */
    public void showGame(){
        if(mImageBtn!=null){
            mImageBtn.setVisibility(View.VISIBLE);
        }
        if(mWebView!=null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the mini game through a channel class found by name at runtime. Only the level is
     * passed on, inside a map under the key "level"; url is not used.
     */
    public void loadGame2(String url, int level) {

        try {
            Class<?> channelClass = Class.forName("com.zk.chameleon.channel.ZKChannelInterface"); //通过类的路径获取Class对象

            Method openMiniGame = channelClass.getMethod("openMiniGame", Map.class);

            Map<String, Object> params = new HashMap<>();
            params.put("level", level);
            // A null target works because openMiniGame is looked up as a static method. Any
            // failure here, such as the class or method being absent, is printed and swallowed, so
            // the call silently does nothing.
            openMiniGame.invoke(null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void loadGame(final String url){

        // Guards against stacking a second WebView over the first; the caller must dispose the
        // current one before loading another URL.
        if(mWebView!=null ){
            return;
        }
        if (url.equals("")) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //初始化WebView
        mWebView = new WebView(getApplicationContext());
        mWebView.setLayoutParams(layoutParams);

        //添加WebChromeClient 重载onJsPrompt方法，获取H5传来的状态
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String status;
                Uri uri = Uri.parse(message);  //解析形如 js://ads?status= 的message
                // Any js-scheme prompt is confirmed and consumed, even when the authority is not
                // ads or status is missing, so no prompt dialog ever appears for it; other prompts
                // fall back to the default handling.
                if ("js".equals(uri.getScheme())) {
                    if ("ads".equals(uri.getAuthority())) {
                        //解析这个参数
                        status = uri.getQueryParameter("status");
                        if (status!=null) {
                            // Status reports from the page always carry level 1.
                            updateXYXStatus(status, 1);
                        }
                    }
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        // The view is attached before its settings are applied; loadUrl is the last step, so the
        // page only starts loading once JavaScript and DOM storage are enabled.
        getmFrameLayout().addView(mWebView);
        mWebView.setVisibility(View.VISIBLE);

        //设置WebViewSetting
        WebSettings webSettings = mWebView.getSettings();//获取webview设置属性
        // DOM storage and JavaScript are both needed for the H5 page to run and to call prompt()
        // back into onJsPrompt.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setTextZoom(100);//设置文本的缩放倍数，默认为 100
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        //加载游戏链接，并等待H5回调
        mWebView.loadUrl(url);
    }

    /**
     * Removes the button if present, then removes, destroys and clears the WebView so loadGame can
     * create a new one. Returns true only when a WebView existed; a repeat call returns false and
     * changes nothing.
     */
    public boolean disposeWebview() {
        if(mImageBtn!=null) {
            getmFrameLayout().removeView(mImageBtn);
        }

        if(mWebView!=null ){
            getmFrameLayout().removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            return true;
        }
        return false;
    }

    //更新xyx返回的状态，并通知js层
    public void updateXYXStatus(String status, int level) {
        // Applies the page's status to the WebView, then always reports onXyxStatusCB to the game
        // with status, level and isSuccess. isSuccess is true only for "0"; an unknown status
        // changes no view but is still reported with isSuccess false. For example, status "2" with
        // level 1 disposes the page and sends status "2", level 1, isSuccess false.
        boolean isSuccess = false;
        //0、关闭webview,并且通知js层
        //1、显示webview,并且通知js层
        //2、关闭webview
        //3、关闭webview,并且通知js层
        switch(status) {
            case "0":
                // Only the first disposeWebview here does any work; the later calls find the
                // WebView already cleared and return false.
                disposeWebview();
                disposeWebview();
                isSuccess = true;
                disposeWebview();
                break;
            case "1":
                // Shows the page fully: visible and fully opaque.
                mWebView.setVisibility(View.VISIBLE);
                mWebView.setAlpha(1.0f);
                break;
            case "2":
                disposeWebview();
                break;
            case "3":
                disposeWebview();
                isSuccess = false;
                disposeWebview();
                break;
        }

        // The reply is sent for every status, including ones the switch does not recognise.
        JSONObject data = new JSONObject();
        try {
            data.put("method", "onXyxStatusCB");
            data.put("status", status);
            data.put("level", level);
            data.put("isSuccess", isSuccess);
            callJS(data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a signed query string. Keys are sorted; the string that gets signed joins raw
     * key=value pairs with "&", while the returned string uses URL-encoded values and starts with
     * "?". The salt (sign key plus timestamp) is appended before hashing, and the lowercase MD5 is
     * added as a final sign parameter.
     */
    public static String decorateParams(Dictionary map, String timestamp) throws UnsupportedEncodingException {
        String salt = "YOUR_SIGN_KEY" + timestamp;
        String noActionMD5 = "";
        String getUrl = "";
        // Values must be Strings because of the cast in the loop, and keys must be mutually
        // comparable for the sort.
        List mapKeys = new ArrayList();
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            mapKeys.add(e.nextElement());
        }
        // Sorting makes the signature independent of the Dictionary's enumeration order. Example:
        // {b:"x y", a:"1"} is signed as "a=1&b=x y" plus the salt and returned as
        // "?a=1&b=x+y&sign=<hash>", since URLEncoder writes a space as "+".
        Collections.sort(mapKeys);
        for (Object key : mapKeys) {
            String action = URLEncoder.encode((String) map.get(key), "UTF-8");
            if (getUrl == "") {
                noActionMD5 += String.format("%s=%s", key, map.get(key));
                getUrl += String.format("?%s=%s", key, action);
            } else {
                noActionMD5 += String.format("&%s=%s", key, map.get(key));
                getUrl += String.format("&%s=%s", key, action);
            }
        }
        // With an empty map no pair is added, so the result is just "&sign=" followed by the hash
        // of the salt alone.
        noActionMD5 += salt;
        noActionMD5 = md5(noActionMD5).toLowerCase();
        getUrl += ("&sign=" + noActionMD5);
        return getUrl;
    }

    /**
     * Finds this process's name by matching its pid against the running processes; onLoginSuccess
     * sends the result to the game as package_id.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid

        int pid = android.os.Process.myPid();

        //任务管理类

        ActivityManager manager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);

        //遍历所有应用

        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();

        // Returns on the first matching pid; if none matches, the method falls through to an empty
        // string.
        for (ActivityManager.RunningAppProcessInfo info : infos) {

            if (info.pid == pid)//得到当前应用

                return info.processName;//返回进程名

        }

        return "";

    }

    /**
     * Starts the SDK login only after a successful init; the result comes back through
     * onLoginSuccess or onLoginFail.
     */
    private void onLogin() {
        if (isInit) {
            SJoyMSDK.getInstance().userLogin(MainActivity.this);
        }
    }

    /**
     * Returns the MD5 of the string as 32 lowercase hex characters, or an empty string if MD5 is
     * unavailable. The bytes come from the platform default charset.
     */
    public static String md5(String waitMd5Str) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(waitMd5Str.getBytes());
            byte[] digest = msgDigest.digest();

            StringBuilder hexString = new StringBuilder();
            String tmp;
            for (byte dig : digest) {
                // Masking with 0xFF keeps a negative byte from turning into an eight-digit hex
                // string: byte -1 becomes 255 and then "ff". A byte of 10 gives "a", which the
                // padding turns into "0a", so every byte takes exactly two characters.
                tmp = Integer.toHexString(dig & 0xFF);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                hexString.append(tmp);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a "lan" value from the first configured locale: the locale list on Android N and
     * above, the single locale before that. For example, language "zh" with country "CN" gives
     * "zh-CN", and an empty country gives "zh-".
     */
    protected void sendStartInfo(JSONObject data) {
        try {
            JSONObject jsonObject = new JSONObject();
            Locale l;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                l = getResources().getConfiguration().getLocales().get(0);
            } else {
                l = getResources().getConfiguration().locale;
            }
            jsonObject.put("lan", l.getLanguage() + "-" + l.getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the current primary clip with a plain-text clip labelled "Label".
     */
    @Override
    public void copyToClipBoard(String sourceStr) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", sourceStr);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Asks the SDK for an account switch; the outcome arrives in onUserSwitchSuccess or
     * onUserSwitchFail.
     */
    @Override
    public void onGoSwitchUser() {
        SJoyMSDK.getInstance().userSwitch(MainActivity.this);
    }

    public void pushJSCallStackToPHP() {
        String jscallstack = getJSCallStack();
        Log.e("egret", "js call stack:" + jscallstack);
    }

    public String getJSCallStack() {
        return "";
    }

    /**
     * getString throws JSONException when "url" is missing, and that exception propagates out of
     * handleMsg. The page opens in the SDK's own web view using the "rs_web_normal_type" style.
     */
    protected void openURL(JSONObject data) throws JSONException {
        String openURL = data.getString("url");
        SJoyMSDK.getInstance().openSdkWebPage(app, openURL, "rs_web_normal_type");
    }

    protected void scoreInApp(JSONObject data) {
    }

    @Override
    public void getChannelName() {

    }

    @Override
    public void executeCommand(JSONObject data) {
        JSONObject params = data.optJSONObject("params");
        // A message without a params object is ignored.
        if(params == null) {
           return;
        }
        // optString returns an empty string when type is absent, which maps to -1 and does
        // nothing.
        String type = params.optString("type");
        int t;
        switch (type) {
            case "redbag_submit":
                t = 0;
                break;
            case "goGM":
                t = 2;
                break;
            case "productInfo":
                t = 1;
                break;
            case "addPush":
                t = 3;
                break;
            case "rmPush":
                t = 4;
                break;
            case "hideLanchView":
                t = 5;
                break;
            default:
                t = -1;
                break;
        }
        // Of the mapped commands, only productInfo, addPush and rmPush reach a helper; the other
        // codes end without an action.
        switch (t) {
            case 0:
                String json = params.optString("data");
                break;
            case 1:
                try {
                    JSONArray jsonArray = params.optJSONArray("data");
                    updateProductInfo(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                break;
            case 3:
                addPush(params);
                break;
            case 4:
                rmPush(params);
                break;
            case 5:
            default:
                break;
        }
    }

    /**
     * Relaunches the app: an alarm fires this activity again 100 ms later, then the process is
     * killed.
     */
    @Override
    public void restart() {
        Intent mStartActivity = new Intent(this, MainActivity.class);
        int mPendingIntentId = 0;
        // FLAG_CANCEL_CURRENT discards any earlier pending intent with the same request code 0, so
        // only the newest restart intent is used.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // The alarm has to be registered before exit, because nothing in this process runs
        // afterwards.
        System.exit(0);
    }

    @Override
    public void onGoLogout() {
    }

    @Override
    public void onShowTool(JSONObject data) {


    }

    @Override
    public void runRuntime() {
    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    /**
     * Reports role events to the SDK. The game's field names are mapped to the SDK's keys, and the
     * value of type chooses the call: StartGameLogic enters the game, CreateRole creates a role,
     * RoleUpLevel upgrades it and RoleRename updates it. Absent fields become empty strings
     * through optString, and any other type is ignored.
     */
    @Override
    public void invokeLog(JSONObject object) {
        String type = object.optString("type");
        JSONObject data = object.optJSONObject("data");
        String serverId = data.optString("sid");
        String serverName = data.optString("s_name");
        String roleId = data.optString("role_id");
        String roleName = data.optString("role_name");
        String roleLevel = data.optString("role_level");
        String partyName = data.optString("party_name");
        String vipLevel = data.optString("vip_level");
        String extra = data.optString("extra");
        String money = data.optString("money");
        String roleCreateTime = data.optString("roleCreateDt");

        LogUtil.log("invokeLog", type);
        Log.e("cocos", "invokeLog:"+type);

        JSONObject params = object.optJSONObject("params");
        Map<String, String> map = new HashMap<>();

        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);

        map.put("serverId", serverId);
        map.put("serverName", serverName);

        // The same server id and name are reported as both the displayed and the real server.
        map.put("realServerId", serverId);
        map.put("realServerName", serverName);

        map.put("balance", money);
        map.put("vip", vipLevel);
        map.put("partyName", partyName);
        map.put("timeCreate", roleCreateTime);
        // The SDK's extra key is always sent empty; the game's extra value is used only as
        // lastRoleName on rename.
        map.put("extra", "");
        switch(type) {
            case "StartGameLogic":
                SJoyMSDK.getInstance().roleEnterGame(map);
                break;
            case "CreateRole":
                SJoyMSDK.getInstance().roleCreate(map);
                break;
            case "RoleUpLevel":
                // Seconds since the epoch as a decimal string; for example, 12345678 ms gives
                // "12345".
                map.put("timeLevelUp", System.currentTimeMillis() / 1000 + "");
                SJoyMSDK.getInstance().roleUpgrade(map);
                break;
            case "RoleRename":
                map.put("lastRoleName", extra);
                SJoyMSDK.getInstance().roleUpdate(map);
                break;
            default:
                break;

        }
    }

    /**
     * finishAffinity closes this activity together with the activities below it in the task that
     * share its affinity.
     */
    @Override
    public void onExitGameDialog() {
        MainActivity.this.finishAffinity();
    }

    /**
     * Ignored until init has succeeded. After a logout, switchLogin makes this one call a
     * userSwitch and clears the flag, so later calls go back to userLogin.
     */
    @Override
    public void onGoLogin() {
        if (isInit) {
            if(switchLogin) {
                switchLogin = false;
                SJoyMSDK.getInstance().userSwitch(MainActivity.this);
            } else {
                onLogin();
            }

        }
    }

    @Override
    public void onFinallyExitGame() {
        MainActivity.this.finishAffinity();
    }

    @Override
    public void onGoPaySubs(JSONObject data) throws UnsupportedEncodingException {
        String action = data.optString("action");
        LogUtil.log("onGoPaySubs action", action);
        JSONObject params = data.optJSONObject("params");
        int t = -1;
        // Maps the action string, including its spellings "cancle" and "prolicy", to a code; an
        // unknown action stays at -1.
        switch (action) {
            case "recover":
                t = 1;
                break;
            case "pay":
                t = 0;
                break;
            case "cancle":
                t = 2;
                break;
            case "clause":
                t = 3;
                break;
            case "prolicy":
                t = 4;
                break;
        }
        // pay and recover both go to paySubs with the params object. cancle and clause only read
        // productID, and prolicy or -1 fall through with no action.
        switch (t) {
            case 0:
            case 1:
                this.paySubs(params);
                break;
            case 2:
            case 3:
                String productID = params.optString("productID");

                break;
        }


    }

    /**
     * Builds the SDK payment map from the game's order fields and starts payment; the outcome
     * comes back as buyCB from onPaySuccess or onPayFail.
     */
    @Override
    public void onGoPurchase(JSONObject data) throws UnsupportedEncodingException {
        recharging = true;
        String uuid = data.optString("uuid");
        String itemPrice = data.optString("itemPrice");
        // itemPrice must parse as a whole number: an empty or decimal value throws
        // NumberFormatException before any payment starts, although the map still sends the
        // original string.
        int orderCount = Integer.parseInt(itemPrice);
        int count = data.optInt("count");
        String orderId = data.optString("orderId");
        String itemId = data.optString("itemId");
        String itemName = data.optString("itemName");
        String itemDesc = data.optString("itemDesc");
        String reserved = data.optString("reserved");
        String prepare_id = data.optString("prepare_id");
        // reserved is URL-decoded and then Base64-encoded from its UTF-8 bytes without line
        // breaks; for example, "a%3D1" becomes "a=1" and then "YT0x".
        String orderExt = Base64.encodeToString(URLDecoder.decode(reserved, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
        String itemSDKId = data.optString("itemSDKId");
        String playerId = data.optString("playerId");
        String name = data.optString("name");
        int level = data.optInt("level");
        String vipLevel = data.optString("vipLevel");
        String serverId = data.optString("serverId");
        String serverName = data.optString("serverName");
        String priceCurrencyCode = data.optString("price_currency_code");

        Log.e("cocos", "uuid:"+uuid + " roldid" + itemSDKId);
        Currency currency = Currency.getInstance(Locale.US);

        Map<String, String> map = new HashMap<>();

        map.put("money", itemPrice);
        map.put("order_no", orderId);
        map.put("order_name", itemName);
        map.put("order_ext", orderExt);

        map.put("role_id", playerId);
        map.put("role_name", name);
        // An absent level reads as 0 through optInt and is sent as "0".
        map.put("role_level", "" + level);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("prepare_id", prepare_id);

        SJoyMSDK.getInstance().userPay(app, map);
    }


    /**
     * Reads and decodes the subscription fields; itemDesc is decoded twice, so "%2520" becomes
     * "%20" and then a space.
     */
    public void paySubs(JSONObject data) throws UnsupportedEncodingException {
        recharging = true;
        String uuid = data.optString("uuid");
        String itemPrice = data.optString("itemPrice");
        String orderId = data.optString("orderId");
        String itemId = data.optString("itemId");
        String itemName = URLDecoder.decode(data.optString("itemName"), "UTF-8");
        String itemDesc = URLDecoder.decode(URLDecoder.decode(data.optString("itemDesc"), "UTF-8"), "UTF-8");
        String reserved = URLDecoder.decode(data.optString("reserved"), "UTF-8");
        String itemSDKId = data.optString("itemSDKId");
        String playerId = data.optString("playerId");
        String name = data.optString("name");
        String level = data.optString("level");
        String serverId = data.optString("serverId");
        String serverName = data.optString("serverName");
        String priceCurrencyCode = data.optString("price_currency_code");

        Locale locale = Locale.US;
        // Currency.getInstance throws IllegalArgumentException when the code is not a known ISO
        // 4217 code, including the empty string returned when price_currency_code is absent.
        Currency currency = Currency.getInstance(priceCurrencyCode);
    }


    public void rmPush(JSONObject data) {
        String noticeId = data.optString("noticeId");

    }

    public void addPush(JSONObject data) {
        String title = data.optString("title");
        String subTitle = data.optString("subTitle");
        String content = data.optString("content");
        String noticeId = data.optString("noticeId");
        String timeString = data.optString("timeString");

    }

    public void updateProductInfo(JSONArray jsonArray) throws JSONException {
        final ArrayList<String> productArr = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is cast to String, so a number or object in the array throws
            // ClassCastException.
            String productId = (String) jsonArray.get(i);

            productArr.add(productId);
        }
    }

    public void registerReward(JSONObject data) {
        String playerId = data.optString("player_id");
        String name = data.optString("name");
        String serverId = data.optString("server_id");
        String serverName = data.optString("server_name");
        String uuid = data.optString("uuid");
        String level = data.optString("level");
        String osCode = data.optString("os_code");
        String platform = data.optString("platform");
        String registerDt = data.optString("regist_dt");
        String subPlatform = data.optString("sub_platform");
        String serVer = data.optString("serVer");
        String project = data.optString("project");
        String t = data.optString("time");


    }

    public boolean onKeyUp(final int keyCode, final KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    /**
     * A back key-down is consumed and handed to the SDK's exit flow; key-ups and all other keys go
     * through normal dispatch. A confirmed exit arrives in onExitGameSuccess.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SJoyMSDK.getInstance().doExitGame(this);

            //sdk返回按键拦截
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives every SDK result and turns each one that the game must know about into a JSON reply
     * through callJS.
     */
    private SJoyMsdkCallback mSJoyMsdkCallback = new SJoyMsdkCallback() {
        @Override
        public void onInitSuccess() {
            LogUtil.log("SDK初始化成功！");
            // The flag is set before the reply is sent, so a goLogin that the game sends in
            // response to initCB is already allowed.
            isInit = true;
            JSONObject data = new JSONObject();
            try {
                data.put("method", "initCB");
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onInitFail(String msg) {
            LogUtil.log("SDK初始化失败，重新调用SDK初始化接口！");
            // The failure reply carries the same bare initCB as success, so the game cannot tell
            // the two apart from this message alone.
            isInit = false;
            JSONObject data = new JSONObject();
            try {
                data.put("method", "initCB");
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onExitGameSuccess() {
            LogUtil.log("SDK退出成功！");
            finish();
            // finish alone would leave the process running; System.exit ends it straight after.
            System.exit(0);
        }

        @Override
        public void onExitGameFail() {
            LogUtil.log("SDK退出取消！");
        }

        // Replies loginCB with the SDK token and the app id, channel id and process name from the
        // SDK config. A failed or cancelled login sends loginCB without these fields, so their
        // absence is what marks a failure.
        @Override
        public void onLoginSuccess(Bundle bundle) {
            LogUtil.log("SDK登录成功");
            String appID = SJoyMSDK.getInstance().getAppConfig(app).getApp_id();
            String cchID = SJoyMSDK.getInstance().getAppConfig(app).getCch_id();
            String pkName = getAppProcessName(app);


            JSONObject params = new JSONObject();
            // If the bundle has no token, getString returns null and put with a null value leaves
            // verify_token out of the reply.
            String token = bundle.getString("token");
            try {
                params.put("verify_token", token);
                params.put("cch_id", cchID);
                params.put("app_id", appID);
                params.put("package_id", pkName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                params.put("method", "loginCB");
                callJS(params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoginFail(String msg) {
            String mm;
            // Cancel and failure differ only in the logged text; both send the same reply.
            if ("login_cancel".equals(msg)) {
                mm = "取消登录" + ":\n" + msg;
            } else {
                mm = "登录失败:\n" + msg;
            }

            LogUtil.log(mm);
            JSONObject data = new JSONObject();
            try {
                data.put("method", "loginCB");
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLogoutSuccess() {
            LogUtil.log("SDK注销成功！");
            // Makes the next goLogin perform an account switch instead of a fresh login.
            switchLogin = true;
            JSONObject data = new JSONObject();
            try {
                data.put("method", "logoutCB");
                data.put("code", 8);
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLogoutFail(String msg) {
            LogUtil.log("SDK注销失败！");
        }

        @Override
        public void onPaySuccess(Bundle bundle) {
            LogUtil.log("SDK支付成功，请在游戏内发货！");

            JSONObject data = new JSONObject();
            try {
                data.put("method", "buyCB");
                // payResult is 0 on success and -1 on failure, where the SDK message is added as
                // well.
                data.put("payResult", 0);
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayFail(String msg) {
            LogUtil.log("SDK支付失败！：" + msg);

            JSONObject data = new JSONObject();
            try {
                data.put("method", "buyCB");
                data.put("payResult", -1);
                data.put("message", msg);
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Sends the same logoutCB code 8 as onLogoutSuccess, so the game handles a switch like a
        // logout. switchLogin is not set here.
        @Override
        public void onUserSwitchSuccess(Bundle bundle) {
            LogUtil.log("SDK切换帐号成功");
            JSONObject data = new JSONObject();
            try {
                data.put("method", "logoutCB");
                data.put("code", 8);
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed or cancelled switch is only logged; the game gets no reply.
        @Override
        public void onUserSwitchFail(String msg) {
            String mm;
            if ("switch_cancel".equals(msg)) {
                mm = "取消切换" + ":\n" + msg;
            } else {
                mm = "切换失败:\n" + msg;
            }

            LogUtil.log(mm);
        }


    };

    private void goInit() {
        if (!isInit) {
            // The first init shows the privacy-policy dialog, and doInit runs only from its result
            // callback, whatever result value it gets. A repeated goInit before init succeeds
            // shows the dialog again.
            SJoyMSDK.getInstance().showPrivacyPolicy(MainActivity.this, appkey, new RSPolicyResult() {
                @Override
                public void onResult(int i) {
                    Log.d(TAG, "onResult: 同意协议了");
                    SJoyMSDK.getInstance().doInit(app, appkey, mSJoyMsdkCallback);
                }
            });
        } else {
            // When the SDK is already initialised, the game gets initCB at once without a new
            // dialog.
            JSONObject data = new JSONObject();
            try {
                data.put("method", "initCB");
                callJS(data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleMsg(String msg) throws UnsupportedEncodingException, JSONException {

        Log.d("cocos handleMsg", msg);
        // Malformed text throws JSONException to the caller; a message without "method" is
        // ignored.
        JSONObject data = new JSONObject(msg);
        if (!data.has("method")) {
            return;
        }
        String method = data.getString("method");
        LogUtil.log("method:%s", method);

        // Each method string maps to one handler, and unknown methods are ignored. Handlers that
        // read fields receive the whole message object, except invokeLog, which receives its
        // "data" object; getJSONObject there throws when "data" is missing.
        switch (method) {
            case "goInit":
                goInit();
                break;
            case "goLogin":
                onGoLogin();
                break;
            case "goSwitchUser":
                onGoSwitchUser();
                break;
            case "goLogout":
                onGoLogout();
                break;
            case "goPurchase":
                onGoPurchase(data);
                break;
            case "scoreInApp":
                scoreInApp(data);
                break;
            case "invokeLog":
                invokeLog(data.getJSONObject("data"));
                break;
            case "onFinallyExitGame":
                onFinallyExitGame();
                break;
            case "restart":
                restart();
                break;
            case "exitGameDialog":
                onExitGameDialog();
                break;
            case "runRuntime":
                runRuntime();
                break;
            case "goPaySubs":
                onGoPaySubs(data);
                break;
            case "executeCommand":
                executeCommand(data);
                break;
            case "showTool":
                onShowTool(data);
                break;
            case "registerReward":
                registerReward(data);
                break;
            case "getChannelName":
                getChannelName();
                break;
            case "openURL":
                openURL(data);
                break;
            case "saveArea":
                sendStartInfo(data);
                break;
            case "copyToClipBoard":
                copyToClipBoard(data.optString("content"));
                break;
            case "minGame":
                // Mini-game actions add, show or remove views, so they are posted to the UI thread
                // whatever thread handleMsg runs on.
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = data.optJSONObject("params");
                        app.minGame(object);
                    }
                });
                break;

        }
    }
    /**
     * loadGame goes through loadGame2's runtime channel call, not the WebView loader. showGame and
     * dismissGame act on the views held by this activity, and other actions are ignored.
     */
    public void minGame(JSONObject data) {
        String action = data.optString("action");
        switch(action) {
            case "loadGame":
                String url = data.optString("url");
                int level = data.optInt("level");
                loadGame2(url, level);
                break;
            case "showGame":
                showGame();
                break;
            case "dismissGame":
                dismissGame();
                break;
            default:
                break;
        }
    }
}
