/*
 * The contract a login and pay implementation fulfils: a version and the conversion and pay URLs,
 * plus the two operations that convert a channel login and create a game order, reporting through
 * ZTConvertSimple and ZTPayIntf.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.util.HashMap;

/**
 * The game-server side of login conversion and order creation.
 */
public interface QuadaNiaListener {

    int getCurrentVersion();

    String getPayUrl();

    String getConvertUrl();

    /**
     * extraMap carries the values sent with the conversion, and controlSuccessMap holds boolean
     * switches for it. Results arrive through the listener.
     */
    void convertAccount(Activity mActivity, IZTLibBase ztBase, HashMap<String, Object> extraMap,
                        HashMap<String, Boolean> controlSuccessMap, ZTConvertSimple listener);

    void payQuadaNia(Activity mActivity, ZTPayInfo payInfo, IZTLibBase libBase, ZTPayIntf payIntf);
}
