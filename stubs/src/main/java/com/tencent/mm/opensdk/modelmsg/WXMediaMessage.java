package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK (sign-in, share and billing service): the called members only. */
public class WXMediaMessage {

    public interface IMediaObject {
        boolean checkArgs();

        int type();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
    public String mediaTagName;
    public String messageAction;
    public String messageExt;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public int getType() {
        return mediaObject == null ? 0 : mediaObject.type();
    }
}
