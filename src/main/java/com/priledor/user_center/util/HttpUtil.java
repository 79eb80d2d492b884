package com.priledor.user_center.util;

import java.util.Map;

import okhttp3.Callback;

/**
 * The user centre's form POSTs of a parameter map; answers come on OkHttp's callback thread.
 */
public class HttpUtil {

    private static HttpUtil sInstance;

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        com.priledor.core.utils.HttpUtil.getInstance().post(url, params, callback);
    }
}
