/*
 * Entry point for WeChat Moments: doShare stores the callback, marks ACTION_WXMOMENTS_SHARE with
 * callback type 0 and runs shareInner, whose requests target the timeline scene, while doLogin
 * only stores the callback.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformWXMoments extends BaseWXPlatform {

    public static String NAME = MPlatformWXMoments.class.getSimpleName();

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        setMarsCallback(callback);
        // 微信无登录
    }

    @Override
    public void doShare(Activity activity, GAShareParams shareParams, int shareType, MShareSDKCallback callback) {
        setMarsCallback(callback);

        actionType = GAShareType.ACTION_WXMOMENTS_SHARE;
        mCallbackType = 0;
        shareInner(activity, shareParams, shareType);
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
        // Timeline is the Moments scene, used by every share type here except mini-program shares.
        return SendMessageToWX.Req.WXSceneTimeline;
    }


}
