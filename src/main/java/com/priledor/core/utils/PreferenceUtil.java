/*
 * Reads and writes one private SharedPreferences file, where missing keys read as "" or 0.
 */
package com.priledor.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("priledor_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk asynchronously, so a read right after
        // sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
