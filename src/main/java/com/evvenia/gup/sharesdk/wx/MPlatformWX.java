/*
 * Entry point for WeChat chat and the only shown subclass that logs in: doLogin and doShare store
 * the callback, set the action type and callback type, then hand off to loginInner or shareInner,
 * and shares target the chat session scene.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformWX extends BaseWXPlatform {

    public static String NAME = MPlatformWX.class.getSimpleName();

    @Override
    public void doLogin(Activity activity, MShareSDKCallback mCallback) {
        setMarsCallback(mCallback);

        actionType = GAShareType.ACTION_WX_LOGIN;
        mCallbackType = 1;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback mCallback) {
        setMarsCallback(mCallback);

        // ACTION_WX_SHARE is read by shareInner's error reports through the inherited actionType
        // field.
        actionType = GAShareType.ACTION_WX_SHARE;
        mCallbackType = 0;
        shareInner(activity, params, shareType);
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public int getPlatformId() {
        return 0;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    int getShareType() {
        return SendMessageToWX.Req.WXSceneSession;
    }

}
