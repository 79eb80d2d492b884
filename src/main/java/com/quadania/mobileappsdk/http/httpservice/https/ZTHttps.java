/*
 * Builds a TLS socket factory whose trust decisions come from a ZTTrustManager, and keeps that
 * manager so the client builder can pass the same instance with the factory.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ZTHttps {
    /**
     * Replaced on each createSSLSocketFactory call; null before the first.
     */
    private static ZTTrustManager ztTrustManager;

    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            ztTrustManager = new ZTTrustManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{ztTrustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Throwable e) {
            // On any failure the error is logged and null is returned.
            GiantSDKLog.getInstance().e("error");
        }
        return ssfFactory;
    }


    public static ZTTrustManager getZtTrustManager() {
        return ztTrustManager;
    }
}
