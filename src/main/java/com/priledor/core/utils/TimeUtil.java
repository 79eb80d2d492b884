package com.priledor.core.utils;

public class TimeUtil {

    /** Unix time in seconds, as text. */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
