/*
 * Thin wrappers over android.util.Log; the one-argument d uses the fixed tag "giant", the others
 * log under the caller's tag.
 */
package com.quadania.mobileappsdk.common;

import android.util.Log;

public class ZTGiantCommonUtils {

    public static class ZTLog {
        private static final String TAG = "giant";

        public static void d(String msg) {
            Log.d(TAG, msg);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }
    }
}
