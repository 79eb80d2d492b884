package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.http.okhttp3.internal.tls.OkHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host only when the server's certificate names it.
 */
public class ZTSafeHostVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
