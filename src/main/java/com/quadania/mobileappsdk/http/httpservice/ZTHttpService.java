/*
 * Holds one process-wide OkHttpClient and the Application, and hands out a new request builder
 * from each factory method. The client is either supplied through initZtHttpClient or built lazily
 * on the first getHttpClient call. A lazily built client gets ChangeIpDomainIntercepter,
 * ZTSafeHostVerifier, a small connection pool and the TLS factory and trust manager from ZTHttps.
 * Builders read getApplication for their online check and getHttpClient to send. cancelByTag reads
 * the shared client's dispatcher to cancel matching calls.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;

import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ChangeIpDomainIntercepter;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.okhttp3.Call;
import com.quadania.mobileappsdk.http.okhttp3.ConnectionPool;
import com.quadania.mobileappsdk.http.okhttp3.OkHttpClient;
import com.quadania.mobileappsdk.http.okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ZTHttpService {
    /**
     * Null until initZtHttpClient supplies a client or init builds one; once set, neither path
     * replaces it.
     */
    private static OkHttpClient mZtOkHttpClient;
    /**
     * Overwritten on every initZtHttpClient call, even when the client was already set, and null
     * before the first call.
     */
    private static Application mApplication;
    /**
     * Read only inside init, so it must be set before the first getHttpClient call to add BODY
     * logging; a client passed to initZtHttpClient ignores it.
     */
    public static boolean isDebug = false;

    public static Application getApplication() {
        return mApplication;
    }


    /**
     * Double-checked build: the outer null check skips the lock once a client exists, and the
     * inner check stops a thread that waited on the lock from building a second client.
     */
    private static OkHttpClient init() {
        if (mZtOkHttpClient == null) {
            synchronized (ZTHttpService.class) {
                if (mZtOkHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new ChangeIpDomainIntercepter());
                    builder.hostnameVerifier(new ZTSafeHostVerifier());
                    // Keeps at most 3 idle connections, each evicted after 2 idle minutes.
                    builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));
                    // Arguments are evaluated left to right, so createSSLSocketFactory runs first
                    // and sets the trust manager that getZtTrustManager then returns.
                    builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(), ZTHttps.getZtTrustManager());

                    // The logger is added after ChangeIpDomainIntercepter, so it sees the request
                    // as that interceptor passed it on.
                    if (isDebug) {
                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        builder.addInterceptor(loggingInterceptor);
                    }
                    mZtOkHttpClient = builder.build();
                }
            }
        }
        return mZtOkHttpClient;
    }

    /**
     * The client is installed only if none exists yet, so after init or an earlier call the
     * argument is ignored.
     */
    public static void initZtHttpClient(OkHttpClient okHttpClient, Application application) {
        if (mZtOkHttpClient == null) {
            mZtOkHttpClient = okHttpClient;
        }
        mApplication = application;
    }

    /**
     * Falls back to init when unset; init checks again under the lock.
     */
    public static OkHttpClient getHttpClient() {
        return null == mZtOkHttpClient ? init() : mZtOkHttpClient;
    }

    /**
     * Each factory below returns a new builder object; the request is sent by that builder's
     * enqueue or execute.
     */
    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }


    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder();
    }


    public static ZTPostFileBuilder postFile() {
        return new ZTPostFileBuilder();
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder();
    }

    public static ZTDownloadBuilder download() {
        return new ZTDownloadBuilder();
    }


    /**
     * 根据 tag 取消排队中和执行中的请求
     *
     * @param tag 标签
     */
    public static void cancelByTag(Object tag) {
        // The client is built if none exists yet; tag must be non-null.
        // Queued and running calls are gathered into one list so both are matched in a single
        // pass.
        List<Call> allWaitingCalls = new ArrayList<>(getHttpClient().dispatcher().queuedCalls());
        allWaitingCalls.addAll(getHttpClient().dispatcher().runningCalls());
        for (Call call : allWaitingCalls) {
            // The call's tag is the argument to equals, so calls sent without a tag never match.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


}
