package com.quadania.mobileappsdk.common;

/**
 * The promoter id configured for the game as config.promoter_id.
 */
public class ZTPromoterUtils {

    private static String sPromoterId;

    public static void init() {
        sPromoterId = IZTLibBase.getUserInfo().get("config.promoter_id");
    }

    public static String getPromoterId() {
        return sPromoterId;
    }
}
