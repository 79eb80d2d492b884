/*
 * Base URLs are non-final static fields, so they can be reassigned at run time.
 */
package com.quadania.mobileappsdk.common;

public class ZTConsts {

    public static class Config {
        /** Game server base URLs. */
        public static String CONFIG_V3_LOGIN_URL = "https://login.gameserver.example";
        public static String CONFIG_V3_CREATE_ORDER_URL = "https://order.gameserver.example";
    }
}
