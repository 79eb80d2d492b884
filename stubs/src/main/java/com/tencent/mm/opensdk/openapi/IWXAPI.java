package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Turns WeChat's reply intent into onResp; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    void detach();
}
