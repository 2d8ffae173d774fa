/*
 * Runs as one Robolectric test in a fixed order: launch, then init, then the goLogin request, then
 * the sign-in, and only afterwards reads what came back, so every message is printed together at
 * the end.
 */
package com.veltevio.game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app and plays the JS layer's part: goInit (the policy agreed), then goLogin with the
 * account given as -Daccount=NAME. Prints every message that comes back to the JS layer.
 * Run: mvn -B -q test -Pstart -Daccount=NAME
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        JsLayer.launch();
        JsLayer.init();
        JsLayer.send("{\"method\":\"goLogin\"}");
        // Without -Daccount the sign-in uses player1.
        JsLayer.signIn(System.getProperty("account", "player1"));
        for (JSONObject message : JsLayer.received(null)) {
            System.out.println("to JS: " + message);
        }
    }
}
