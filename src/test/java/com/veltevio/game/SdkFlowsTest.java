/*
 * Drives the SDK's flows end to end: the JS layer's messages, the player's dialog answers and the
 * channel's calls go in, and the messages logged to the JS layer, toasts, dialogs and server log
 * lines are checked. Most tests call JsLayer.init first, because the platform and the channel
 * exist only after the policy is agreed.
 */
package com.veltevio.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.platform.SJoyPlatform;
import com.dalterio.msdk.platform.api.PlatformCore;
import com.dalterio.msdk.server.SdkServer;
import com.netease.yofun.external.Api;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's flows, driven from MainActivity as the JS layer and the player drive them. */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowsTest {

    /**
     * A full goPurchase message; replacing G100 with empty text yields an order without an id.
     */
    private static final String PURCHASE = "{\"method\":\"goPurchase\",\"itemPrice\":\"6\",\"orderId\":\"G100\","
            + "\"itemName\":\"Gems\",\"reserved\":\"a%3D1\",\"playerId\":\"p1\",\"name\":\"Hero\",\"level\":5,"
            + "\"serverId\":\"1\",\"serverName\":\"S1\",\"prepare_id\":\"P1\"}";

    @Test
    public void goInitAnswersInitCBAfterThePolicyAndAtOnceTheSecondTime() throws Exception {
        JsLayer.launch();
        JsLayer.send("{\"method\":\"goInit\"}");
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing reaches the JS layer until the policy is answered.
        assertTrue(JsLayer.received("initCB").isEmpty());

        JsLayer.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, JsLayer.received("initCB").size());

        // A second goInit answers at once; the latest dialog is still the first policy dialog, so
        // no new one opened.
        JsLayer.send("{\"method\":\"goInit\"}");
        assertEquals(2, JsLayer.received("initCB").size());
        assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theIniIsCheckedAndItsVersionStored() throws Exception {
        MainActivity activity = JsLayer.launch().get();
        JsLayer.init();
        // The ini's version ends up under sdk_platform_version in rs_msdk_settings with the
        // android_ prefix.
        assertEquals("android_6.0.4", activity.getSharedPreferences("rs_msdk_settings", Context.MODE_PRIVATE)
                .getString("sdk_platform_version", null));

        // An empty app_id shows the toast compared below, written exactly as the code shows it.
        activity = launchWithIni("app_id=\ncch_id=56\nmd_id=1\nsdkversion=6.0.4\n");
        JsLayer.init();
        assertEquals("please check assets/sjoys_app.ini，app_id is null!", ShadowToast.getTextOfLatestToast());
        // initCB is still sent, making two in the log together with the first launch's.
        assertEquals(2, JsLayer.received("initCB").size());
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        JsLayer.send("{\"method\":\"goLogin\"}");
        // goLogin after the failed init opens no dialog; the latest one is still the policy
        // dialog.
        assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());

        launchWithIni("app_id=1001\ncch_id=56\nmd_id=1\nsdkversion=6.0.3\ndebug=1\n");
        JsLayer.init();
        // A version other than 6.0.4 is refused with this toast, compared as written.
        assertEquals("please cheak assets/sjoys_app.ini，sdkversion is illegal!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goLoginAnswersLoginCBWithTheTokenAndIdsOrWithoutThemOnCancel() throws Exception {
        JsLayer.launch();
        JsLayer.init();
        JsLayer.send("{\"method\":\"goLogin\"}");
        JsLayer.signIn("alice");

        JSONObject login = JsLayer.last("loginCB");
        // The login answer carries a 32-character verify_token plus the ini's cch_id and app_id
        // and the app's package name.
        assertEquals(32, login.getString("verify_token").length());
        assertEquals("56", login.getString("cch_id"));
        assertEquals("1001", login.getString("app_id"));
        assertEquals("com.veltevio.game", login.getString("package_id"));

        JsLayer.send("{\"method\":\"goLogin\"}");
        // Cancelling the sign-in still answers loginCB, but without verify_token.
        JsLayer.answer(DialogInterface.BUTTON_NEGATIVE);
        List<JSONObject> logins = JsLayer.received("loginCB");
        assertEquals(2, logins.size());
        assertFalse(JsLayer.last("loginCB").has("verify_token"));
    }

    @Test
    public void goSwitchUserAnswersLogoutCBWithCode8() throws Exception {
        JsLayer.launch();
        JsLayer.init();
        JsLayer.send("{\"method\":\"goSwitchUser\"}");
        JsLayer.signIn("bob");

        // A switch reaches the JS layer as logoutCB with code 8 and never as loginCB.
        assertEquals(8, JsLayer.last("logoutCB").getInt("code"));
        assertNull(JsLayer.last("loginCB"));
    }

    @Test
    public void theChannelsLogoutAnswersLogoutCBAndTheNextGoLoginSwitchesOnce() throws Exception {
        JsLayer.launch();
        JsLayer.init();
        // The channel logs out on its own; idling runs what it posted, which sends the first
        // logoutCB.
        Api.getInstance().logout();
        ShadowLooper.idleMainLooper();
        JsLayer.send("{\"method\":\"goLogin\"}");
        JsLayer.signIn("carol");
        // The first login after that counts as a switch, so it adds a second logoutCB and no
        // loginCB.
        assertEquals(2, JsLayer.received("logoutCB").size());
        assertNull(JsLayer.last("loginCB"));

        JsLayer.send("{\"method\":\"goLogin\"}");
        JsLayer.signIn("carol");
        assertEquals(2, JsLayer.received("logoutCB").size());
        // The second login is an ordinary one: no new logoutCB, and loginCB carries a token.
        assertTrue(JsLayer.last("loginCB").has("verify_token"));
    }

    @Test
    public void goPurchaseAnswersBuyCBWithTheChannelsResult() throws Exception {
        MainActivity activity = JsLayer.launch().get();
        JsLayer.init();
        // Snapshot of live threads, used below to check that three purchases leave at most one new
        // thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        JsLayer.send(PURCHASE);
        // The order's reserved field must appear under RS_M in the form the test expects.
        assertTrue(loggedUnder("RS_M", "reserved = YT0x"));
        // With no pay code set, the channel reports unpaid, giving payResult -1 and this message.
        assertBuy(-1, "渠道支付失败：unpaid");

        // Code 0 gives payResult 0 and no message; code 9002 gives -1 with pay_cancel.
        Api.getInstance().setNextPayCode(0);
        JsLayer.send(PURCHASE);
        assertBuy(0, null);

        Api.getInstance().setNextPayCode(9002);
        JsLayer.send(PURCHASE);
        assertBuy(-1, "pay_cancel");
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        assertTrue("three pays started " + started, started.size() <= 1);

        JsLayer.send(PURCHASE.replace("G100", ""));
        // An empty orderId is refused before the channel runs, and the refusal's message is passed
        // through.
        assertBuy(-1, "order_no is required");

        // Reaches the platform directly to hand it order_cch_data whose count is not a number,
        // which must end in buyCB with the parse-failure message.
        PlatformCore platform = ReflectionHelpers.getField(SJoyMSDK.getInstance(), "platform");
        HashMap<String, String> badOrder = new HashMap<>();
        badOrder.put("order_cch_data", "{\"orderId\":\"SJ1\",\"count\":\"one\"}");
        platform.mUserPay(activity, badOrder);
        assertBuy(-1, "订单数据解析失败");
    }

    @Test
    public void invokeLogReportsTheFourRoleEventsToTheServer() {
        JsLayer.launch();
        // Each invokeLog type paired with the server path it must reach.
        String[][] events = {{"StartGameLogic", "role/enterGame"}, {"CreateRole", "role/create"},
                {"RoleUpLevel", "role/upgrade"}, {"RoleRename", "role/update"}};
        for (String[] event : events) {
            JsLayer.send("{\"method\":\"invokeLog\",\"data\":{\"type\":\"" + event[0] + "\",\"data\":"
                    + "{\"sid\":\"1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"extra\":\"OldHero\"}}}");
            // SdkServer logs the path followed by a space and the request body.
            assertTrue(event[1], loggedUnder(SdkServer.TAG, event[1] + " {"));
        }
        // The level-up report carries timeLevelUp, and the rename report sends extra as
        // lastRoleName.
        assertTrue(loggedUnder(SdkServer.TAG, "timeLevelUp="));
        assertTrue(loggedUnder(SdkServer.TAG, "lastRoleName=OldHero"));
    }

    @Test
    public void openURLShowsThePageInAWebView() {
        JsLayer.launch();
        JsLayer.send("{\"method\":\"openURL\",\"url\":\"http://localhost/help\"}");

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The page's WebView is the first child of the dialog's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/help", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksTheChannelToQuitAndExitsOnlyWhenConfirmed() {
        MainActivity activity = JsLayer.launch().get();
        JsLayer.init();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The back key is consumed. Refusing the channel's quit dialog keeps the activity;
        // confirming it exits with status 0 and finishes.
        assertTrue(activity.dispatchKeyEvent(back));
        JsLayer.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(back);
        Integer status = JsLayer.runStoppingExit(() -> JsLayer.answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onDestroyUnregistersTheChannelListenerAndNeedsNoInit() throws Exception {
        // Destroying an activity that was never initialised must not fail.
        JsLayer.launch().pause().stop().destroy();

        ActivityController<MainActivity> controller = JsLayer.launch();
        JsLayer.init();
        controller.pause().stop().destroy();
        Api.getInstance().logout();
        ShadowLooper.idleMainLooper();
        // After an initialised activity is destroyed, a channel logout must no longer reach the JS
        // layer.
        assertNull(JsLayer.last("logoutCB"));
    }

    @Test
    public void callExtendsAPIReachesSJoyPlatformWhenTheManifestNamesIt() {
        MainActivity activity = JsLayer.launch().get();
        // The meta-data is written after launch but before init, because doInit reads it at that
        // point to choose the platform class.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("sjoy_platform", SJoyPlatform.class.getName());
        JsLayer.init();

        Bundle bundle = new Bundle();
        bundle.putString("action", "share");
        SJoyMSDK.getInstance().callExtendsAPI(bundle);
        // SJoyPlatform logs the bundle it received under RS_M.
        assertTrue(loggedUnder("RS_M", "mCallExtendsAPI bundle --> Bundle[{action=share}]"));
    }

    /** Starts the app with this text as its assets/sjoys_app.ini. */
    private static MainActivity launchWithIni(String ini) throws Exception {
        MainActivity activity = JsLayer.launch().get();
        // Builds a temporary zip holding a single assets/sjoys_app.ini entry, which the asset
        // manager then finds through addAssetPath.
        File apk = File.createTempFile("ini", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/sjoys_app.ini"));
            out.write(ini.getBytes(StandardCharsets.UTF_8));
        }
        activity.getAssets().addAssetPath(apk.getPath());
        return activity;
    }

    private static void assertBuy(int payResult, String message) throws Exception {
        JSONObject buy = JsLayer.last("buyCB");
        assertEquals(payResult, buy.getInt("payResult"));
        // The null default makes an absent message compare equal to null, as in the success case.
        assertEquals(message, buy.optString("message", null));
        // Clears the log so the next check sees only the next purchase's lines; loggedUnder calls
        // made before this still see the current purchase.
        ShadowLog.reset();
    }

    /**
     * Returns true when any line under the tag contains the text.
     */
    private static boolean loggedUnder(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
