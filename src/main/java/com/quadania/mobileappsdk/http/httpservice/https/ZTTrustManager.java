/*
 * Delegates every trust check to the platform's default X509 trust manager, which it finds through
 * TrustManagerFactory.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform's default trust store trusts.
 */
public class ZTTrustManager implements X509TrustManager {

    private final X509TrustManager mDefault;

    public ZTTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                // The loop does not stop at the first match, so the last X509TrustManager in the
                // array is the one kept.
                found = (X509TrustManager) tm;
            }
        }
        mDefault = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDefault.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain the default manager rejects throws CertificateException, and the TLS handshake
        // fails.
        mDefault.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefault.getAcceptedIssuers();
    }
}
