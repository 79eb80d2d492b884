/*
 * Reads one platform's settings from the shared Properties by prefixing each key with the platform
 * name. For example, platform "WX" and key "id" read "WX.id".
 */
package com.evvenia.gup.sharesdk.controller;

import java.util.Properties;

/**
 * One configured platform: its UI id, class name and app ids.
 */
public class MPlatformValue {

    private final String mName;
    private final Properties mValues;

    MPlatformValue(String name, Properties values) {
        mName = name;
        mValues = values;
    }

    public int getmId() {
        // A missing id gives 0. A non-numeric value throws NumberFormatException.
        return Integer.parseInt(get("id", "0"));
    }

    public String getmName() {
        return mName;
    }

    public String getmAppID_Share() {
        return get("MAppID_Share", null);
    }

    String get(String key, String def) {
        return mValues.getProperty(mName + "." + key, def);
    }
}
