/*
 * Called from SJoyMSDK.showPrivacyPolicy with the button the player pressed.
 */
package com.dalterio.framework.callback;

/**
 * The answer to the privacy-policy dialog: 1 agreed, 0 refused.
 */
public interface RSPolicyResult {
    void onResult(int result);
}
