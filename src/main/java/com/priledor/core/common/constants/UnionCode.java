/*
 * Builds broadcast action names by prefixing the running app's package name, so each app gets its
 * own names. For example, package "com.example.game" gives
 * "com.example.game.ACITON_USER_CENTER_TARGET".
 */
package com.priledor.core.common.constants;

import android.content.Context;

public class UnionCode {

    /** Broadcast actions, scoped to the app's package. */
    public static class IntentParam {

        public static String getUserCenterTarget(Context context) {
            return context.getPackageName() + ".ACITON_USER_CENTER_TARGET";
        }

        public static String getUserCenterUpdate(Context context) {
            return context.getPackageName() + ".ACITON_USER_CENTER_UPDATE";
        }
    }
}
