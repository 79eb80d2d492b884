package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /** What WeChat receives with the request. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
        bundle.putString("wx_transaction", transaction);
    }
}
