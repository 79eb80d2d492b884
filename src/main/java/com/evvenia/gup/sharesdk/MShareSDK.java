package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * The share plug-in's entry: shares on a platform by name and reports to the game's callback.
 */
public class MShareSDK {

    private static MShareSDK sInstance;
    private Context mContext;
    private MShareSDKCallback mCallback;

    public static synchronized MShareSDK getInstance() {
        if (sInstance == null) {
            sInstance = new MShareSDK();
        }
        return sInstance;
    }

    /** The game's result callback for every share and login. */
    public void setCallback(MShareSDKCallback callback) {
        mCallback = callback;
    }

    /** The application context of the last share, else the game's. */
    public Context getContext() {
        if (mContext == null && IZTLibBase.getInstance() != null) {
            mContext = IZTLibBase.getInstance().getContext().getApplicationContext();
        }
        return mContext;
    }

    public void doShare(Activity activity, String platformName, GAShareParams params, int shareType) {
        mContext = activity.getApplicationContext();
        MPlatform platform = MPlatformReflect.getMPlatform(platformName);
        if (platform != null) {
            platform.doShare(activity, params, shareType, mCallback);
        }
    }
}
