package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;

    @Override
    public boolean checkArgs() {
        return videoUrl != null && !videoUrl.isEmpty();
    }

    @Override
    public int type() {
        return 4;
    }
}
