/*
 * Callback by which the SDK hands the game each result.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json_obj);
}
