package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's AppActivity (the engine is not part of this project): an
 * Activity whose content view is the FrameLayout the engine would draw its GL view in.
 * runOnGLThread runs the Runnable on the UI thread, as there is no GL thread here.
 */
public class AppActivity extends Activity {

    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    /**
     * In the engine this queues the Runnable on the GL thread even when called from the UI thread;
     * here runOnUiThread runs it at once when already on the UI thread and posts it otherwise.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
