/*
 * Connects the PlatformCore flow to the channel Api singleton for init, login, account switch,
 * payment and quit. mInit stores the context as an Activity and registers one HubAction listener,
 * whose callbacks turn the Api's result codes into calls on getPlatformCallBack(); mOnDestroy
 * unregisters it. Login and switch make the same Api login call and differ only in the
 * isUserSwitch flag, which is read once the channel login and then the platform server login
 * complete. Payment parses a JSON order from the params into a PayInfo before calling Api pay.
 * mInit must run first, since the Api calls pass the Activity it stores and results arrive only
 * through the listener it registers.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

import org.json.JSONObject;

public class MuMuSDK extends PlatformCore {
    /**
     * Set by mInit through a cast, so mInit requires an Activity; each Api call here takes it.
     */
    private Activity mActivity;
    /**
     * Kept so mOnDestroy can unregister the same listener instance that sdkInit registered; null
     * until mInit has run.
     */
    private HubAction mAction;
    /**
     * Read inside the asynchronous login callbacks, so its value at the moment a result arrives
     * decides whether it is reported as a login or a switch.
     */
    private boolean isUserSwitch = false;
    /**
     * Prefix for the channel's log messages.
     */
    private String CCH_name = "MuMu SDK--";

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        // The cast throws ClassCastException for a Context that is not an Activity.
        mActivity = (Activity) context;

        sendLog(CCH_name + "初始化");
        sdkInit();
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(CCH_name + "登录");
        // Cleared before login so that a later successful onLogin is handled as a login, not a
        // switch.
        isUserSwitch = false;
        Api.getInstance().login(mActivity);
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(CCH_name + "切换账号");
        // Same Api call as mUserLogin; only this flag tells the callbacks that the result is a
        // switch.
        isUserSwitch = true;
        Api.getInstance().login(mActivity);
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> params) {
        super.mUserPay(context, params);
        sendLog(CCH_name + "支付");
        sdkPay(params);
    }

    @Override
    public void mExitGame(Context context) {
        // No super call; the game exit is reported only when onQuit later receives true.
        Api.getInstance().quit(mActivity);
    }

    @Override
    public void mOnDestroy() {
        // Guards a destroy that happens without a prior mInit, when no listener exists.
        if (mAction != null){
            Api.getInstance().unregister(mAction);
        }
        super.mOnDestroy();
    }

    /**
     * SDK 初始化
     */
    private void sdkInit() {
        // One listener receives all Api results; the init, login and pay callbacks treat code 0 as
        // success and report anything else as a failure.
        mAction = new HubAction() {
            @Override
            public void onSplash() {
            }

            @Override
            public void onInit(int code, String errMsg) {
                sendLog(CCH_name+"HubAction --> onInit --> code = " + code + ", msg = " + errMsg);
                if (0 == code){
                    getPlatformCallBack().onInitSuccess();
                }else{
                    getPlatformCallBack().onInitFail("渠道SDK初始化失败： " + errMsg);
                }
            }

            @Override
            public void onLogin(int code, String errMsg, UserInfo userInfo) {
                sendLog(CCH_name+"HubAction --> onLogin --> code = " + code + ", msg = " + errMsg + ", userInfo = " + userInfo);
                // On success the channel uid and token are sent to the platform server as user_id
                // and channel_token; the game hears of the login only after that server step in
                // mLogin.
                if (0 == code){
                    sendLog(CCH_name+"渠道登录成功： \nuserInfo = " + userInfo);
                    HashMap params = new HashMap();
                    params.put("user_id", userInfo.getUid());
                    params.put("channel_token", userInfo.getToken());
                            /* 平台登录 */
                    mLogin(params);
                }else{
                    getPlatformCallBack().onLoginFail(errMsg);
                }
            }

            @Override
            public void onPay(int code, String errMsg, PayInfo payInfo) {
                sendLog(CCH_name+"HubAction --> onPay --> code = " + code + ", msg = " + errMsg + ", payInfo = " + payInfo);
                if (0 == code){
                    sendLog(CCH_name+"渠道支付成功");
                    // An empty Bundle: no order data is passed back on success.
                    getPlatformCallBack().onPaySuccess(new Bundle());
                } else if (9002 == code) {
                    sendLog(CCH_name+"用户取消支付： " + errMsg);
                    getPlatformCallBack().onPayFail("pay_cancel");
                } else {
                    sendLog(CCH_name+"渠道支付失败： " + errMsg);
                    getPlatformCallBack().onPayFail("渠道支付失败：" + errMsg);
                }
            }

            @Override
            public void onLogout() {
                sendLog(CCH_name+"HubAction --> onLogout");
                getPlatformCallBack().onLogoutSuccess();
            }

            @Override
            public void onQuit(boolean exitFlag) {
                // When exitFlag is false nothing is reported, and the game keeps running.
                if (exitFlag) {
                    getPlatformCallBack().onExitGameSuccess();
                }
            }
        };

        // The listener is registered before splashCreate, so it is already in place when the Api
        // starts reporting; init success or failure arrives only through onInit.
        Api.getInstance().register(mAction);
        Api.getInstance().splashCreate(mActivity);
    }

    /**
     * 平台登录
     */
    private void mLogin(HashMap<String, String> param) {
        // loginToServer is inherited from PlatformCore; its result is cut down to token and uid
        // and handed on together with the isUserSwitch value current at that moment.
        loginToServer(param, new RSCLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                sendLog(CCH_name+"登录成功："+bundle.toString());
                Bundle loginOrSwitchBundle = new Bundle();
                loginOrSwitchBundle.putString("token", bundle.getString("token"));
                loginOrSwitchBundle.putString("uid", bundle.getString("uid"));
                handleLoginAndSwitchCallbackBundle(isUserSwitch, loginOrSwitchBundle);
            }

            @Override
            public void onFail(String s) {
                // Failures are also routed through isUserSwitch, so a failed switch is reported as
                // a switch failure.
                handleLoginAndSwitchCallbackFail(isUserSwitch, s);
            }
        });
    }


    /**
     * mumusdk 支付
     */
    private void sdkPay(HashMap<String, String> params) {
        // order_cch_data holds the order as JSON text; a missing or malformed value ends in the
        // catch below, which reports a pay failure.
        String order_cch_data = params.get("order_cch_data");

        try {
            JSONObject orderObj = new JSONObject(order_cch_data);

            // getString and getInt throw when a key is absent or not convertible, so every field
            // except reserved is required; optString gives an empty string for a missing reserved.
            String orderId = orderObj.getString("orderId");
            String goodsId = orderObj.getString("goodsId");
            String goodsName = orderObj.getString("goodsName");
            String currency = orderObj.getString("currency");
            int count = orderObj.getInt("count");
            int price = orderObj.getInt("price");
            int orderPrice = orderObj.getInt("orderPrice");
            int actualPrice = orderObj.getInt("actualPrice");
            String callbackUrl = orderObj.getString("callbackUrl");
            String reserved = orderObj.optString("reserved");

            sendLog(CCH_name+" 支付数据：" +
                    "\norderId = " + orderId +
                    "\ngoodsId = " + goodsId +
                    "\ngoodsName = " + goodsName +
                    "\ncurrency = " + currency +
                    "\ncount = " + count +
                    "\nprice = " + price +
                    "\norderPrice = " + orderPrice +
                    "\nactualPrice = " + actualPrice +
                    "\ncallbackUrl = " + callbackUrl +
                    "\nreserved = " + reserved);

            PayInfo payInfo = new PayInfo();
            payInfo.setGameOrderId(orderId);
            payInfo.setGoodsId(goodsId);
            payInfo.setGoodsName(goodsName);
            payInfo.setGoodsCount(count);
            payInfo.setGoodsPrice(price);
            payInfo.setOrderPrice(orderPrice);
            payInfo.setActualPrice(actualPrice);
            payInfo.setCurrency(currency);
            payInfo.setNotifyUrl(callbackUrl);
            // Reserved falls back to the order id when empty; e.g. with reserved absent and
            // orderId "A1", "A1" is sent.
            payInfo.setReserved(!TextUtils.isEmpty(reserved) ? reserved : orderId);

            /* 测试AsyncTask */
            new AsyncTask<String, Integer, Integer>(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    sendLog("这是测试的AsyncTask开始执行");
                }

                @Override
                protected Integer doInBackground(String... params) {
                    sendLog("这是测试的AsyncTask执行中");
                    int count = 10;
                    for (int position = 0;position < count;position++){
                        // Sends (position*10, 100), so onProgressUpdate logs 0% up to 90%; e.g.
                        // position 3 gives 100*30/100 = 30%.
                        publishProgress(position * 10, 100);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return 1;
                }

                @Override
                protected void onPostExecute(Integer data) {
                    super.onPostExecute(data);
                    sendLog("这是测试的AsyncTask执行完成");
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    sendLog("这是测试的AsyncTask执行取消");
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    sendLog("这是测试的AsyncTask执行j进度更新: " + 100*values[0]/values[1] + "%");
                }

                @Override
                protected void onCancelled(Integer integer) {
                    super.onCancelled(integer);
                }
            }.execute("XXXXXXXXXX");

            // The payment outcome comes back later through onPay in the registered listener.
            Api.getInstance().pay(mActivity, payInfo);


        } catch (Exception e) {
            sendLog("订单数据解析失败： " + e.getMessage());
            // Any exception from parsing, from building the PayInfo or from the Api pay call
            // itself ends here as a single generic failure.
            getPlatformCallBack().onPayFail("订单数据解析失败");
        }
    }
}
