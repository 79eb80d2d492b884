package com.quadania.mobileappsdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; a null value is left out.
 */
public class RequestParams {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
    }

    public void remove(String key) {
        mParams.remove(key);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
