package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Results of the login conversion; a channel overrides the ones it needs.
 */
public class ZTConvertSimple {

    public void onSuccess(ZTSDK sdk, IZTLibBase ztBase) {
    }

    /** A non-zero code from the game server. */
    public void onSuccess(int code, IZTLibBase ztBase) {
    }

    public void onFailure(Throwable e, String msg, IZTLibBase ztBase) {
    }
}
