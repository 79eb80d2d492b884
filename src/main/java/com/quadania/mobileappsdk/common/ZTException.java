package com.quadania.mobileappsdk.common;

public class ZTException {

    /** The text shown for a server refusal: the detail followed by its status code. */
    public static String ServerFail(String detail, int statusCode) {
        return detail + " (" + statusCode + ")";
    }
}
