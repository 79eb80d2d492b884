/*
 * Initialises SdkInfo and DeviceInfo with the application at process start, before any activity.
 * It also records the SDK init time in whole seconds.
 */
package com.priledor.core;

import android.app.Application;

import com.priledor.core.common.bean.DeviceInfo;
import com.priledor.core.common.bean.SdkInfo;
import com.priledor.core.server.account.VariableStatusCache;

public class UnionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInfo.getInstance().init(this);
        DeviceInfo.getInstance().init(this);
        VariableStatusCache.SDK_INIT_TIME = System.currentTimeMillis() / 1000;
    }
}
