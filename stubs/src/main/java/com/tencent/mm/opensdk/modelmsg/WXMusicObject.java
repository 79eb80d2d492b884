package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;

    @Override
    public boolean checkArgs() {
        return musicUrl != null && !musicUrl.isEmpty();
    }

    @Override
    public int type() {
        return 3;
    }
}
