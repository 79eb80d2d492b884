package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key/value store of game, account, role and config.* values.
 */
public class ZTUserInfo {

    private final Map<String, String> mValues = new HashMap<String, String>();

    public synchronized String get(String key) {
        return mValues.get(key);
    }

    public synchronized void set(String key, String value) {
        mValues.put(key, value);
    }
}
