package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public String userName;
    public String path;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && !webpageUrl.isEmpty();
    }

    @Override
    public int type() {
        return 36;
    }
}
