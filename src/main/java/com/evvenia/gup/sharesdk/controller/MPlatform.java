/*
 * Base of each share and login platform. Subclasses implement the abstract login, share and result
 * methods. Any platform's sendSuccessMsg, sendCancelMsg or sendErrorMsg reaches the game through
 * the static actionType and sCallback. MPlatformReflect attaches each instance's MPlatformValue
 * after construction, and getMarsPlatform reads it. setMarsCallback must run before any result is
 * sent, or marsShareSendMessage drops the result.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * A share/login platform. The action under way and the game's callback are shared by all
 * platforms: the last started action wins.
 */
public abstract class MPlatform {

    /** The GAShareType.ACTION_* under way. */
    public static int actionType;
    /**
     * Static, so setMarsCallback on any platform replaces the target for every platform. It is
     * null until some platform sets it.
     */
    private static MShareSDKCallback sCallback;

    /** 0 share, 1 login, 2 user info, 3 favourite share. */
    public int mCallbackType;
    /**
     * Its setter is package-private, so only the controller package can attach it. It stays null
     * on a platform created any other way.
     */
    private MPlatformValue mPlatformValue;

    public MPlatformValue getmPlatformValue() {
        return mPlatformValue;
    }

    void setmPlatformValue(MPlatformValue value) {
        mPlatformValue = value;
    }

    /** A configured value of this platform, such as MAppID or MAppID_Share. */
    public String getMarsPlatform(String key) {
        // Gives null both when no config is attached and when the key is absent. For example, key
        // MAppID on platform "WX" reads the property "WX.MAppID".
        return mPlatformValue == null ? null : mPlatformValue.get(key, null);
    }

    protected void setMarsCallback(MShareSDKCallback callback) {
        sCallback = callback;
    }

    /**
     * With no callback set, the result is dropped without notice.
     */
    public static void marsShareSendMessage(int code, int action, String msg) {
        if (sCallback != null) {
            sCallback.onResult(code, action, msg);
        }
    }

    public void sendSuccessMsg(String json) {
        // Code 0 means success to the game. The action reported is whatever actionType holds at
        // this moment, so if another action has started since, that newer action is reported.
        marsShareSendMessage(0, actionType, json);
    }

    public void sendCancelMsg() {
        marsShareSendMessage(-1, actionType, "cancel");
    }

    public void sendErrorMsg(int code) {
        // Sends an empty message, not null.
        sendErrorMsg(code, "");
    }

    public void sendErrorMsg(int code, String msg) {
        marsShareSendMessage(code, actionType, msg);
    }

    public void onDestroy() {
    }

    public abstract void doLogin(Activity activity, MShareSDKCallback callback);

    public abstract void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback);

    public abstract MPlatform getPlatformType();

    public abstract int getPlatformId();

    public abstract String getPlatformName();

    public abstract String getVersion();

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract void loginInner(Activity activity);

    public abstract void logout();

    public abstract void shareInner(Activity activity, GAShareParams params, int shareType);

    public abstract void userInner(Object obj);
}
