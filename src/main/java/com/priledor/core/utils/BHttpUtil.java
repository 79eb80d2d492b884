/*
 * Wraps HttpUtil's OkHttp form POST and moves every outcome onto the main thread. Transport
 * errors, non-2xx codes and failed body reads all reach onFailure, and only a 2xx body read fully
 * into a String reaches onResponse.
 */
package com.priledor.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Form POSTs of a parameter map whose answer (the body text) comes on the main thread.
 */
public class BHttpUtil {

    private static BHttpUtil sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static synchronized BHttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BHttpUtil();
        }
        return sInstance;
    }

    public void post(String url, Map<String, Object> params, final BCallback callback) {
        HttpUtil.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx code becomes an IOException such as "HTTP 500", so it takes
                        // the same failure path as a network error.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Read here on OkHttp's thread, because string() blocks and consumes the body;
                    // the main-thread runnable gets only the finished String.
                    body = response.body().string();
                } catch (IOException e) {
                    // Reuses onFailure to post the error to the main thread; the return stops
                    // onResponse from also being posted.
                    onFailure(call, e);
                    return;
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }
}
