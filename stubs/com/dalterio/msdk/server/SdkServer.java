package com.dalterio.msdk.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's server (sign-in, orders, role reports), run in process, as the real one
 * can't be had here. Each request answers {"code":0,"data":{...}} or {"code":1,"msg":"..."}.
 */
public class SdkServer {

    public static final String TAG = "SdkServer";

    private static final String NOTIFY_URL = "http://localhost/msdk/pay/notify";

    private static final Map<String, String> uids = new HashMap<>();
    private static int orderCount = 0;

    public static synchronized JSONObject request(String path, Map<String, String> params) {
        Log.i(TAG, path + " " + params);
        try {
            if ("user/login".equals(path)) {
                return login(params);
            }
            if ("order/create".equals(path)) {
                return createOrder(params);
            }
            if (path.startsWith("role/")) {
                return answer(new JSONObject());
            }
            return refuse("unknown request " + path);
        } catch (JSONException e) {
            return refuse(e.getMessage());
        }
    }

    /** A channel user gets a uid of its own and a new token at each login. */
    private static JSONObject login(Map<String, String> params) throws JSONException {
        String userId = params.get("user_id");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(params.get("channel_token"))) {
            return refuse("user_id and channel_token are required");
        }
        String uid = uids.get(userId);
        if (uid == null) {
            uid = String.valueOf(100000 + uids.size() + 1);
            uids.put(userId, uid);
        }
        return answer(new JSONObject()
                .put("uid", uid)
                .put("token", UUID.randomUUID().toString().replace("-", "")));
    }

    /** The order's channel data: one unit of the game's order at its money. */
    private static JSONObject createOrder(Map<String, String> params) throws JSONException {
        String orderNo = params.get("order_no");
        if (TextUtils.isEmpty(orderNo)) {
            return refuse("order_no is required");
        }
        int money;
        try {
            money = Integer.parseInt(params.get("money"));
        } catch (NumberFormatException e) {
            return refuse("money is not a number: " + params.get("money"));
        }
        orderCount++;
        String orderId = String.format("SJ%d%04d", System.currentTimeMillis(), orderCount);
        JSONObject cchData = new JSONObject()
                .put("orderId", orderId)
                .put("goodsId", orderNo)
                .put("goodsName", params.get("order_name"))
                .put("currency", "CNY")
                .put("count", 1)
                .put("price", money)
                .put("orderPrice", money)
                .put("actualPrice", money)
                .put("callbackUrl", NOTIFY_URL)
                .put("reserved", params.get("order_ext"));
        return answer(new JSONObject().put("order_id", orderId).put("order_cch_data", cchData));
    }

    private static JSONObject answer(JSONObject data) {
        try {
            return new JSONObject().put("code", 0).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject refuse(String msg) {
        Log.w(TAG, "refused: " + msg);
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
