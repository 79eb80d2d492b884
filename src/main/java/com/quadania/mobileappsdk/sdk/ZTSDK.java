/*
 * The fields of a login answer, filled by ParseJson.parseJson3, plus a ZTMessage.
 */
package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.ZTMessage;

/** The game server's login answer. */
public class ZTSDK {
    public String uid;
    public String account;
    public String token;
    public String auth_code;
    public String account_3rd;
    public String access_token;
    public String data_openid;
    public ZTMessage message;
}
