/*
 * A PlatformCore whose extension API only logs the received bundle through SdkLog with the
 * inherited mContext.
 */
package com.dalterio.msdk.platform;

import android.os.Bundle;

import com.dalterio.framework.utils.SdkLog;
import com.dalterio.msdk.platform.api.PlatformCore;

public class SJoyPlatform extends PlatformCore {
    @Override
    public void mCallExtendsAPI(Bundle bundle) {
        SdkLog.d(mContext, "mCallExtendsAPI bundle --> " + bundle.toString());
    }
}
