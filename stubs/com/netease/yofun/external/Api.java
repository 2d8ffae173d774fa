package com.netease.yofun.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the MuMu channel SDK, a sign-in and billing service that can't be had here. It
 * answers the registered HubAction on the main thread: init succeeds; login asks for an account
 * in a dialog; pay answers unpaid unless a test has set the next pay's code; quit asks in a
 * dialog; logout is the channel's own sign-out (its float window), fired by a test.
 */
public class Api {

    /** the code pay answers when no billing took place */
    public static final int CODE_UNPAID = 1;
    public static final int CODE_LOGIN_EMPTY = 2;
    public static final int CODE_LOGIN_CANCEL = 3;

    private static final Api INSTANCE = new Api();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HubAction action;
    private int nextPayCode = CODE_UNPAID;

    public static Api getInstance() {
        return INSTANCE;
    }

    public void register(HubAction hubAction) {
        action = hubAction;
    }

    public void unregister(HubAction hubAction) {
        if (action == hubAction) {
            action = null;
        }
    }

    public void splashCreate(Activity activity) {
        answer(new Runnable() {
            @Override
            public void run() {
                action.onSplash();
                action.onInit(0, "");
            }
        });
    }

    /**
     * Asks for an account: a name signs in as that account, an empty one or cancel fails.
     */
    public void login(Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("Account");
        new AlertDialog.Builder(activity)
                .setTitle("MuMu sign-in")
                .setView(account)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = account.getText().toString().trim();
                        answer(new Runnable() {
                            @Override
                            public void run() {
                                if (name.isEmpty()) {
                                    action.onLogin(CODE_LOGIN_EMPTY, "empty account", null);
                                } else {
                                    action.onLogin(0, "", new UserInfo(name, UUID.randomUUID().toString()));
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(new Runnable() {
                            @Override
                            public void run() {
                                action.onLogin(CODE_LOGIN_CANCEL, "login_cancel", null);
                            }
                        });
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * No billing takes place here: the answer is unpaid, unless setNextPayCode chose it.
     */
    public void pay(Activity activity, final PayInfo payInfo) {
        final int code = nextPayCode;
        nextPayCode = CODE_UNPAID;
        answer(new Runnable() {
            @Override
            public void run() {
                action.onPay(code, code == CODE_UNPAID ? "unpaid" : "code " + code, payInfo);
            }
        });
    }

    /**
     * For tests: the code that the next pay answers.
     */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }

    public void quit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onQuit(true);
                    }
                })
                .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onQuit(false);
                    }
                })
                .show();
    }

    /**
     * The channel's own sign-out.
     */
    public void logout() {
        answer(new Runnable() {
            @Override
            public void run() {
                action.onLogout();
            }
        });
    }

    private void answer(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (action != null) {
                    result.run();
                }
            }
        });
    }
}
