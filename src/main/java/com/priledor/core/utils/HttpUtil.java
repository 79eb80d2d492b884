package com.priledor.core.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Form POSTs of a parameter map; answers come on OkHttp's callback thread.
 */
public class HttpUtil {

    private static HttpUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        mClient.newCall(formPost(url, params)).enqueue(callback);
    }

    /** A form POST of the map; a null value is sent as "", a map or list as its JSON. */
    public static Request formPost(String url, Map<String, Object> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                form.add(entry.getKey(), value == null ? "" : value instanceof String ? (String) value : GsonCreator.create().toJson(value));
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
