package com.zk.chameleon.channel;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the chameleon channel's mini-game entry: there is no mini-game here, so it logs the
 * level it is asked to open.
 */
public class ZKChannelInterface {

    public static void openMiniGame(Map<String, Object> params) {
        Log.i("ZKChannelInterface", "openMiniGame level=" + params.get("level"));
    }
}
