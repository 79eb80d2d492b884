/*
 * Maps a JSON login answer onto a new ZTSDK. uid is required, and every other field is optional.
 */
package com.quadania.mobileappsdk.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

    /** Reads a version-3 login answer; the channel's openid sits under "data". */
    public static ZTSDK parseJson3(JSONObject json) throws JSONException {
        ZTSDK sdk = new ZTSDK();
        // getString throws JSONException when uid is absent, so a response without it fails
        // instead of yielding a partial ZTSDK.
        sdk.uid = json.getString("uid");
        // optString gives an empty string, not null, for an absent key.
        sdk.account = json.optString("account");
        sdk.token = json.optString("token");
        sdk.auth_code = json.optString("auth_code");
        sdk.account_3rd = json.optString("account_3rd");
        sdk.access_token = json.optString("access_token");
        JSONObject data = json.optJSONObject("data");
        // data_openid is null only when there is no "data" object; a data object without openid
        // gives an empty string.
        sdk.data_openid = data == null ? null : data.optString("openid");
        return sdk;
    }
}
