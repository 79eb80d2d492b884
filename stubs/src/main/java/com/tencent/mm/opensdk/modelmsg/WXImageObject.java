package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public byte[] imageData;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        return imageData != null || (imagePath != null && !imagePath.isEmpty());
    }

    @Override
    public int type() {
        return 2;
    }
}
