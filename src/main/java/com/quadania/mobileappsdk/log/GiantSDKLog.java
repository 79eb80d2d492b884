/*
 * A singleton that writes debug, info and error messages to the Android log, all under one fixed
 * tag.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

public class GiantSDKLog {

    private static final String TAG = "GiantSDK";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GiantSDKLog sInstance = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return sInstance;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
