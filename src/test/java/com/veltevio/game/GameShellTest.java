/*
 * Drives MainActivity through JsLayer as the launcher and the JS layer do, then checks what each
 * message leaves behind in the clipboard, alarms, dialogs, views and the JS log. Each test
 * launches a fresh activity with the SDK singleton cleared.
 */
package com.veltevio.game;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game side of the shell: start, the JS layer's messages, the mini-game views. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    @Test
    public void launcherStartsMainActivityWithItsFrameLayoutAndNativeCallerBound() {
        // The package's launch intent has to resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), JsLayer.launchIntent().getComponent().getClassName());
        MainActivity activity = JsLayer.launch().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's frame layout is the first child of the content view, so views added to it
        // become part of the activity's content.
        assertSame(activity.getmFrameLayout(), content.getChildAt(0));
        assertEquals("Veltevio Game", activity.getApplicationName());
        JsLayer.send("{\"method\":\"goInit\"}");
        // goInit opens the privacy dialog; this test leaves it unanswered.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void copyToClipBoardPutsTheContentOnTheClipboard() {
        MainActivity activity = JsLayer.launch().get();
        JsLayer.send("{\"method\":\"copyToClipBoard\",\"content\":\"GIFT-2026\"}");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void restartSetsAnAlarmForMainActivityThenExits() {
        MainActivity activity = JsLayer.launch().get();
        long now = System.currentTimeMillis();

        // System.exit is stopped and its status captured; 0 is expected after the alarm is set.
        Integer status = JsLayer.runStoppingExit(() -> JsLayer.send("{\"method\":\"restart\"}"));

        assertEquals(Integer.valueOf(0), status);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm must fire about 100 ms after the restart message. For example, if now is 1000
        // and the send returns at 1004, the trigger time must lie between 1100 and 1104.
        assertTrue(alarm.triggerAtTime >= now + 100 && alarm.triggerAtTime <= System.currentTimeMillis() + 100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void exitGameDialogAndOnFinallyExitGameFinishTheActivity() {
        MainActivity first = JsLayer.launch().get();
        JsLayer.send("{\"method\":\"exitGameDialog\"}");
        // The activity must be finishing straight after the message, with no dialog answered.
        assertTrue(first.isFinishing());

        MainActivity second = JsLayer.launch().get();
        JsLayer.send("{\"method\":\"onFinallyExitGame\"}");
        assertTrue(second.isFinishing());
    }

    @Test
    public void minGameOpensTheLevelAndShowsOrDismissesTheGameView() {
        MainActivity activity = JsLayer.launch().get();
        // The loadGame action is checked only through the line it logs under ZKChannelInterface,
        // which carries the level.
        JsLayer.send("{\"method\":\"minGame\",\"params\":{\"action\":\"loadGame\",\"url\":\"http://localhost/mini\",\"level\":3}}");
        List<ShadowLog.LogItem> opened = ShadowLog.getLogsForTag("ZKChannelInterface");
        assertEquals("openMiniGame level=3", opened.get(opened.size() - 1).msg);

        // The view is created by calling loadGame directly, so the game WebView is child 0 of the
        // frame.
        activity.loadGame("http://localhost/mini");
        FrameLayout frame = activity.getmFrameLayout();
        WebView game = (WebView) frame.getChildAt(0);
        // Hidden first, so the next assertion proves that showGame made it visible.
        game.setVisibility(View.GONE);
        JsLayer.send("{\"method\":\"minGame\",\"params\":{\"action\":\"showGame\"}}");
        assertEquals(View.VISIBLE, game.getVisibility());
        JsLayer.send("{\"method\":\"minGame\",\"params\":{\"action\":\"dismissGame\"}}");
        // dismissGame removes the view from the frame.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void loadGameShowsThePageAndItsAdsPromptReachesTheJsLayer() throws Exception {
        MainActivity activity = JsLayer.launch().get();
        activity.loadGame("http://localhost/xyx");
        FrameLayout frame = activity.getmFrameLayout();
        WebView game = (WebView) frame.getChildAt(0);
        assertEquals("http://localhost/xyx", shadowOf(game).getLastLoadedUrl());

        JsPromptResult result = new JsPromptResult(r -> { });
        // Plays the page's prompt; true means the chrome client consumed it instead of showing it.
        assertTrue(shadowOf(game).getWebChromeClient().onJsPrompt(game, "http://localhost/xyx", "js://ads?status=0", "", result));

        JSONObject status = JsLayer.last("onXyxStatusCB");
        assertNotNull(status);
        // The ads result reaches the JS layer as onXyxStatusCB with status as text, level 1 and
        // isSuccess true, and the game view is removed.
        assertEquals("0", status.getString("status"));
        assertEquals(1, status.getInt("level"));
        assertTrue(status.getBoolean("isSuccess"));
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void decorateParamsSignsSortedRawPairsWithTheSaltAndEncodesTheUrl() throws Exception {
        Hashtable<String, String> params = new Hashtable<>();
        // Inserted b before a; Hashtable order is not guaranteed, so the expected output depends
        // on decorateParams sorting the keys.
        params.put("b", "x y");
        params.put("a", "1");

        // The signed text is the sorted pairs joined with & using raw values, so the space stays a
        // space, followed by the sign key and then the salt argument 100.
        assertEquals("47c65f25a791e56ca28888624d9d8223", MainActivity.md5("a=1&b=x yYOUR_SIGN_KEY100"));
        // In the returned query each value is URL-encoded, so the space becomes +, and sign is
        // appended last.
        assertEquals("?a=1&b=x+y&sign=47c65f25a791e56ca28888624d9d8223", MainActivity.decorateParams(params, "100"));
    }
}
