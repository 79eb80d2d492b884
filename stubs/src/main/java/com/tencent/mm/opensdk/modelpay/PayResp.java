package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
