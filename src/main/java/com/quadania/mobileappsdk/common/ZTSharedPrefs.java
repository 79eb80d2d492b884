/*
 * Keeps strings in the private "ztsdk" preferences file; putPair writes in the background through
 * apply, and getString returns null for a missing key.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ZTSharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ztsdk", Context.MODE_PRIVATE);
    }

    public static void putPair(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
