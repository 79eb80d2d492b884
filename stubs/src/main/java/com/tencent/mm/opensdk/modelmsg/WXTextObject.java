package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && !text.isEmpty();
    }

    @Override
    public int type() {
        return 1;
    }
}
